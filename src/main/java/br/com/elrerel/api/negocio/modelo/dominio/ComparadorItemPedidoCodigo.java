/*
 * Sorts order lines by ascending product code.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import java.util.Comparator;

/**
 * Orders order lines by product code.
 */
public class ComparadorItemPedidoCodigo implements Comparator<IItemPedido> {

	@Override
	public int compare(IItemPedido item1, IItemPedido item2) {
		// Integer.compare gives the sign without the overflow a subtraction of two codes could
		// produce.
		return Integer.compare(item1.getProdutoCodigo(), item2.getProdutoCodigo());
	}
}
