/*
 * Line exception for an item already in the order, carrying only the message from the
 * duplicate-item property key.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class ItemPedidoDuplicadoExcecao extends ItemPedidoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoDuplicadoExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.item.duplicado"));
	}

}
