/*
 * Carries one representative's row of the positivation report: code, name and the count of
 * customers with sales. All are set once by the constructor and only read afterwards.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import java.io.Serializable;

/**
 * Número de clientes positivados (com venda) de um representante no período pedido.
 */
public class RelatorioRepPositivadoCliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private long codigoRepresentante;
	private String nomeRepresentante;
	/**
	 * A count of customers, so an int; 0 means no customer bought in the period.
	 */
	private int positivacao;

	/**
	 * Preenchido pelo servidor.
	 */
	public RelatorioRepPositivadoCliente(long codigoRepresentante, String nomeRepresentante, int positivacao) {
		this.codigoRepresentante = codigoRepresentante;
		this.nomeRepresentante = nomeRepresentante;
		this.positivacao = positivacao;
	}

	public long getCodigoRepresentante() {
		return codigoRepresentante;
	}

	public String getNomeRepresentante() {
		return nomeRepresentante;
	}

	public int getPositivacao() {
		return positivacao;
	}

}
