package br.com.elrerel.api.android.excecao;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

/**
 * Lancada quando o aparelho nao tem conexao com a internet.
 */
public class ConectividadeInternetExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ConectividadeInternetExcecao(String mensagem) {
		super(mensagem);
	}
}
