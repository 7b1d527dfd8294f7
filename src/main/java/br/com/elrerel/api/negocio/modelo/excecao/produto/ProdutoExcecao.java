/*
 * Base product error that passes caller-built text straight to SpaceExcecao.
 */
package br.com.elrerel.api.negocio.modelo.excecao.produto;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class ProdutoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ProdutoExcecao(String mensagem) {
		super(mensagem);
	}

}
