/*
 * Item error for an offer quantity rule, with the quantity as the single argument to the
 * alerta.pedido.item.quantidade.oferta message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class ItemPedidoQuantidadeOfertaExcecao extends ItemPedidoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoQuantidadeOfertaExcecao(Propriedade propriedade, Double quantidade) {
		super(propriedade.getMensagem("alerta.pedido.item.quantidade.oferta", quantidade));
	}

}
