/*
 * Carries one row of quantity sold per representative and unit. The constructor sets the four
 * fields once, and the getters only read them.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import java.io.Serializable;

/**
 * Quantidade vendida por um representante em uma unidade, no período pedido.
 */
public class RelatorioRepresentantePositivado implements Serializable {

	private static final long serialVersionUID = 1L;

	private long codigoRepresentante;
	private String nomeRepresentante;
	private String unidadeVendida;
	/**
	 * Measured in unidadeVendida, so rows for the same representative with different units cannot
	 * be summed directly.
	 */
	private double quantidadeVendida;

	/**
	 * Preenchido pelo servidor.
	 */
	public RelatorioRepresentantePositivado(long codigoRepresentante, String nomeRepresentante, String unidadeVendida, double quantidadeVendida) {
		this.codigoRepresentante = codigoRepresentante;
		this.nomeRepresentante = nomeRepresentante;
		this.unidadeVendida = unidadeVendida;
		this.quantidadeVendida = quantidadeVendida;
	}

	public long getCodigoRepresentante() {
		return codigoRepresentante;
	}

	public String getNomeRepresentante() {
		return nomeRepresentante;
	}

	public String getUnidadeVendida() {
		return unidadeVendida;
	}

	public double getQuantidadeVendida() {
		return quantidadeVendida;
	}

}
