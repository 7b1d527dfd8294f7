/*
 * Sorts order lines by product description in String's case-sensitive natural order.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import java.util.Comparator;

/**
 * Orders order lines by product description.
 */
public class ComparadorIItemPedido implements Comparator<IItemPedido> {

	@Override
	public int compare(IItemPedido item1, IItemPedido item2) {
		// A null product or a null description on either line throws NullPointerException.
		return item1.getProduto().getDescricao().compareTo(item2.getProduto().getDescricao());
	}
}
