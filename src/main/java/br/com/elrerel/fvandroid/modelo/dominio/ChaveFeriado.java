package br.com.elrerel.fvandroid.modelo.dominio;

import java.io.Serializable;

/**
 * Chave composta do feriado (dia, mês e ano).
 */
public class ChaveFeriado implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dia;
	private int mes;
	private int ano;

	public ChaveFeriado() {
	}
}
