/*
 * Base of the order errors, passing the message straight to SpaceExcecao.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class PedidoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoExcecao(String mensagem) {
		super(mensagem);
	}

}
