package br.com.elrerel.fvandroid.modelo.relatorio;

import java.util.ArrayList;
import java.util.List;

/**
 * Grupo de registros do relatório, com identificador, título e totais.
 */
public class Grupo extends ArrayList<Registro> {

	private static final long serialVersionUID = 1L;

	private String id = null;
	private String titulo = null;
	private List<Total> totais = null;

	public Grupo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public List<Total> getTotais() {
		return totais;
	}

	/**
	 * Registro do número informado (sem espaços nas pontas), ou null.
	 */
	public Registro getRegistro(String numero) {
		for (Registro registro : this) {
			if (registro.getNumero() != null && numero != null && registro.getNumero().trim().equals(numero.trim()))
				return registro;
		}
		return null;
	}
}
