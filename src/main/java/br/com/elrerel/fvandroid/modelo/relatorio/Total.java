package br.com.elrerel.fvandroid.modelo.relatorio;

import java.io.Serializable;

/**
 * Total do relatório ou do grupo, exibido como "titulo = valor".
 */
public class Total implements Serializable {

	private static final long serialVersionUID = 1L;

	private String titulo = null;
	private String valor = null;

	public String getTitulo() {
		return titulo;
	}

	public String getValor() {
		return valor;
	}
}
