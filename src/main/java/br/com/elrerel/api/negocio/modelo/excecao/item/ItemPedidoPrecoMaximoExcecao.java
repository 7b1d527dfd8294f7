/*
 * Minimum/maximum price line exception that also keeps the maximum price the line went above, for
 * each maximum-price subclass to hand back.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;

public class ItemPedidoPrecoMaximoExcecao extends ItemPedidoPrecoMinimoMaximoExcecao {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once by the constructor and only read afterwards.
	 */
	private double precoMaximo;

	public ItemPedidoPrecoMaximoExcecao(String mensagem, IItemPedido itemPedido, double precoMaximo) {
		super(mensagem, itemPedido);
		this.precoMaximo = precoMaximo;
	}

	public double getPrecoMaximo() {
		return precoMaximo;
	}

}
