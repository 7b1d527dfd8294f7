package br.com.elrerel.api.core.modelo.dominio;

import java.io.Serializable;

/**
 * Item de domínio identificado por código, com descrição.
 */
public class CodigoDescricao implements Serializable {

	private static final long serialVersionUID = 1L;

	private int codigo;
	private String descricao;

	public CodigoDescricao() {
	}

	public CodigoDescricao(int codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * Código e descrição, ex.: "10 - ANA"; identifica o item em listas e chaves.
	 */
	@Override
	public String toString() {
		return codigo + " - " + descricao;
	}

}
