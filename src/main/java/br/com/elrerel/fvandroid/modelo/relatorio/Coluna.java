/*
 * Describes one report cell or column header by title, alignment and value; the title and value
 * setters store null as an empty string, and a null alignment reads back as center.
 */
package br.com.elrerel.fvandroid.modelo.relatorio;

import java.io.Serializable;

public class Coluna implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String ALINHAMENTO_CENTRO = "center";
	public static final String ALINHAMENTO_ESQUERDA = "left";
	public static final String ALINHAMENTO_DIREITA = "rigth";
	
	private String titulo = null;
	private String alinhamento = null;
	private String valor = null;
	
	
	/**
	 * Leaves titulo and valor null until a setter runs; the other constructors always pass valor
	 * through setValor.
	 */
	public Coluna(){
		
	}
	
	/**
	 * Alignment is assigned directly, so null is accepted here and getAlinhamento then reports
	 * ALINHAMENTO_CENTRO.
	 */
	public Coluna( String valor, String alinhamento ){
		setValor(valor);
		this.alinhamento = alinhamento; 
	}
	
	public Coluna( String titulo, String alinhamento, String valor ){
		setTitulo(titulo);
		this.alinhamento = alinhamento;
		setValor(valor);
	}
	
	
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = ( titulo == null ? "" : titulo );
	}
	public String getAlinhamento() {
		return ( alinhamento == null ? ALINHAMENTO_CENTRO : alinhamento );
	}
	public void setAlinhamento(String alinhamento) {
		this.alinhamento = alinhamento;
	}
	public String getValor() {
		return valor;
	}
	public void setValor(String valor) {
		this.valor = ( valor == null ? "" : valor );
	}
}
