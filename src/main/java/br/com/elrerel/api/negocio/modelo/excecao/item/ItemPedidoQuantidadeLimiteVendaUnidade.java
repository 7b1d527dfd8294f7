/*
 * Error for an item quantity above the sale limit of its unit. The message gets the limit and then
 * the item's unit, in that order, under the key alerta.pedido.quantidadeacimalimiteunidade.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;

public class ItemPedidoQuantidadeLimiteVendaUnidade extends ItemPedidoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoQuantidadeLimiteVendaUnidade(IItemPedido itemPedido, Propriedade propriedade, double limiteQuantidadeVenda) {
		super(propriedade.getMensagem("alerta.pedido.quantidadeacimalimiteunidade", limiteQuantidadeVenda, itemPedido.getUnidade()));
	}

}
