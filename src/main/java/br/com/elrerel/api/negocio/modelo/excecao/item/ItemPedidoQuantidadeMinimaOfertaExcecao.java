/*
 * Item error for a quantity below an offer's minimum; the Double quantity is passed as it is to
 * the message lookup for alerta.pedido.item.quantidademinima.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class ItemPedidoQuantidadeMinimaOfertaExcecao extends ItemPedidoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoQuantidadeMinimaOfertaExcecao(Propriedade propriedade, Double quantidade) {
		super(propriedade.getMensagem("alerta.pedido.item.quantidademinima", quantidade));
	}

}
