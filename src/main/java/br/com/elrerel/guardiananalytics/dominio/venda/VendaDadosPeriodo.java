package br.com.elrerel.guardiananalytics.dominio.venda;

import br.com.elrerel.api.core.util.data.Periodo;

import java.io.Serializable;

/**
 * Resumo das vendas de um período (o tipo do período identifica o resumo no painel rápido).
 */
public class VendaDadosPeriodo extends VendaDados implements Serializable {

	private static final long serialVersionUID = 1L;

	private Periodo periodo;

	public VendaDadosPeriodo() {
	}

	public VendaDadosPeriodo(Periodo periodo, double faturamentoValor, int quantidadeVendas) {
		super(faturamentoValor, quantidadeVendas);
		this.periodo = periodo;
	}

	public Periodo getPeriodo() {
		return periodo;
	}

}
