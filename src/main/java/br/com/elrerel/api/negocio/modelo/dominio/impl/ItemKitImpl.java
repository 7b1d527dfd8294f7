package br.com.elrerel.api.negocio.modelo.dominio.impl;

import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;

import java.io.Serializable;

/**
 * Base of a kit item: keeps the sale price the pricing loads for it.
 */
public abstract class ItemKitImpl implements IItemKit, Serializable {

	private static final long serialVersionUID = 1L;

	private PrecoVenda precoVenda = null;

	@Override
	public PrecoVenda getPrecoVenda() {
		return precoVenda;
	}

	@Override
	public void setPrecoVenda(PrecoVenda precoVenda) {
		this.precoVenda = precoVenda;
	}

	/**
	 * The registered price of the item in the kit.
	 */
	@Override
	public Double getPrecoOriginal() {
		return getPreco();
	}

	/**
	 * Sale price times the quantity per kit; the sale price must be loaded.
	 */
	public double getPrecoTotal() {
		return precoVenda.getPrecoVenda() * getQuantidade();
	}
}
