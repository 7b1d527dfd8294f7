/*
 * Sales figures with two extra counts, mixCliente and mixProduto, on top of the inherited revenue
 * and sales count.
 */
package br.com.elrerel.guardiananalytics.dominio.venda;

import java.io.Serializable;

public class VendaDadosMix extends VendaDados implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int mixCliente;
	private int mixProduto;
	
	public VendaDadosMix(){}
	
	/**
	 * Revenue and sales count are not parameters here and stay zero until set through the
	 * inherited setters.
	 */
	public VendaDadosMix(int mixCliente, int mixProduto){
		this.mixCliente = mixCliente;
		this.mixProduto = mixProduto;
	}

	public int getMixCliente() {
		return mixCliente;
	}

	public void setMixCliente(int mixCliente) {
		this.mixCliente = mixCliente;
	}

	public int getMixProduto() {
		return mixProduto;
	}

	public void setMixProduto(int mixProduto) {
		this.mixProduto = mixProduto;
	}	
	
}
