package br.com.elrerel.fvandroid.modelo.relatorio;

import java.util.ArrayList;

/**
 * Linha do relatório: as colunas de um registro identificado pelo número.
 */
public class Registro extends ArrayList<Coluna> {

	private static final long serialVersionUID = 1L;

	private String numero = null;

	public Registro(String numero) {
		this.numero = numero;
	}

	public String getNumero() {
		return numero;
	}
}
