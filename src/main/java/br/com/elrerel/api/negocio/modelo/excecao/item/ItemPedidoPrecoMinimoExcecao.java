/*
 * Minimum/maximum price line exception that also keeps the minimum price the line fell below, for
 * each minimum-price subclass to hand back.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;

public class ItemPedidoPrecoMinimoExcecao extends ItemPedidoPrecoMinimoMaximoExcecao {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor and only read afterwards.
	 */
	private double precoMinimo;

	public ItemPedidoPrecoMinimoExcecao(String mensagem, IItemPedido itemPedido, double precoMinimo) {
		super(mensagem, itemPedido);
		this.precoMinimo = precoMinimo;
	}

	public double getPrecoMinimo() {
		return precoMinimo;
	}

}
