package br.com.elrerel.guardiananalytics.dominio.venda;

import br.com.elrerel.guardiananalytics.dominio.pessoa.Cliente;

import java.io.Serializable;

/**
 * Posição de um cliente no ranking de um período: quantidade e valor vendidos.
 */
public class RankingCliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private Cliente cliente;
	private double quantidade;
	private double valor;

	public Cliente getCliente() {
		return cliente;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public double getValor() {
		return valor;
	}

}
