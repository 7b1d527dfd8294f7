/*
 * Base of the order line exceptions: a SpaceExcecao built from a message text that is already
 * formatted.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class ItemPedidoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoExcecao(String mensagem) {
		super(mensagem);
	}

}
