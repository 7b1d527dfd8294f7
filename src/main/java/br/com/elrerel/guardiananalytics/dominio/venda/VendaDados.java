/*
 * Base sales figures: a revenue amount as a double and a count of sales as an int. The
 * classification and mix variants extend it.
 */
package br.com.elrerel.guardiananalytics.dominio.venda;

import java.io.Serializable;

public class VendaDados implements Serializable{

	private static final long serialVersionUID = 1L;

	private double faturamentoValor;	
	private int quantidadeVendas;
	
	/**
	 * Subclass constructors call this one implicitly, so their figures start at zero until the
	 * setters run.
	 */
	public VendaDados(){}
	
	public VendaDados(double faturamentoValor, int quantidadeVendas){
		this.faturamentoValor = faturamentoValor;
		this.quantidadeVendas = quantidadeVendas;
	}

	public double getFaturamentoValor() {
		return faturamentoValor;
	}

	public void setFaturamentoValor(double faturamentoValor) {
		this.faturamentoValor = faturamentoValor;
	}

	public int getQuantidadeVendas() {
		return quantidadeVendas;
	}

	public void setQuantidadeVendas(int quantidadeVendas) {
		this.quantidadeVendas = quantidadeVendas;
	}
		
	
}
