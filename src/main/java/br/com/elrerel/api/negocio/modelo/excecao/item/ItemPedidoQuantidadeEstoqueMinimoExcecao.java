/*
 * Minimum-stock error for an order item that takes a ready-made message. Like the stock error, it
 * answers the authorization lookup with the item's order number, product code and quantity.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;

public class ItemPedidoQuantidadeEstoqueMinimoExcecao extends ItemPedidoExcecao implements IExcecaoAutorizavel {

	private static final long serialVersionUID = 1L;

	private IItemPedido itemPedido;

	public ItemPedidoQuantidadeEstoqueMinimoExcecao(String mensagem, IItemPedido itemPedido) {
		super(mensagem);
		this.itemPedido = itemPedido;
	}

	public String getChave() {
		return itemPedido.getNumeroPedido() + ";" + itemPedido.getProdutoCodigo();
	}

	public String getCodigoMensagem() {
		return "";
	}

	public String getNomePrograma() {
		// Uses the runtime class name, so a subclass or a rename changes the program name sent to
		// the authorization lookup.
		return getClass().getSimpleName();
	}

	public String getObservacao() {
		return "{regraMensagem}";
	}

	public double getValor() {
		return itemPedido.getQuantidade();
	}

}
