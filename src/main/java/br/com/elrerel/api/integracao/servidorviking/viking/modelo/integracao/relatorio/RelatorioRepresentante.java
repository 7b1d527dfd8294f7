/*
 * Carries one representative's sales totals for five fixed periods. The totals are set once by the
 * constructor and exposed only through getters, with no computation in the class.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import java.io.Serializable;

/**
 * Vendas de um representante: do dia, de ontem, do mês corrente, do mês anterior e dos últimos doze meses.
 */
public class RelatorioRepresentante implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive doubles, so none can be null. The Double fields of RelatorioRepresentanteAll can
	 * be.
	 */
	private double vendaDia;
	private double vendaOntem;
	private double vendaMesCorrente;
	private double vendaMesAnterior;
	private double vendaUltimosDozeMeses;

	/**
	 * Preenchido pelo servidor.
	 */
	public RelatorioRepresentante(double vendaDia, double vendaOntem, double vendaMesCorrente, double vendaMesAnterior, double vendaUltimosDozeMeses) {
		this.vendaDia = vendaDia;
		this.vendaOntem = vendaOntem;
		this.vendaMesCorrente = vendaMesCorrente;
		this.vendaMesAnterior = vendaMesAnterior;
		this.vendaUltimosDozeMeses = vendaUltimosDozeMeses;
	}

	public double getVendaDia() {
		return vendaDia;
	}

	public double getVendaOntem() {
		return vendaOntem;
	}

	public double getVendaMesCorrente() {
		return vendaMesCorrente;
	}

	public double getVendaMesAnterior() {
		return vendaMesAnterior;
	}

	public double getVendaUltimosDozeMeses() {
		return vendaUltimosDozeMeses;
	}

}
