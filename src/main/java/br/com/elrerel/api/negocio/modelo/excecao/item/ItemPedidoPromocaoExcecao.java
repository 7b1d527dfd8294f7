/*
 * Order-item error for the promotion rule, with two ways to build its message from the same key,
 * alerta.pedido.item.promocao.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;

public class ItemPedidoPromocaoExcecao extends ItemPedidoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoPromocaoExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.item.promocao"));
	}

	/**
	 * Adds the item's product description as the message argument, so itemPedido and its product
	 * must be non-null or construction fails with a NullPointerException.
	 */
	public ItemPedidoPromocaoExcecao(Propriedade propriedade, IItemPedido itemPedido) {
		super(propriedade.getMensagem("alerta.pedido.item.promocao", itemPedido.getProduto().getDescricao()));
	}

}
