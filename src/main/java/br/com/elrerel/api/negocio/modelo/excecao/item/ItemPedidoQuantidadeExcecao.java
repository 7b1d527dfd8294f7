/*
 * Order-item quantity error whose message is looked up from propriedade under
 * alerta.pedido.item.quantidade when it is constructed.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class ItemPedidoQuantidadeExcecao extends ItemPedidoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoQuantidadeExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.item.quantidade"));
	}

}
