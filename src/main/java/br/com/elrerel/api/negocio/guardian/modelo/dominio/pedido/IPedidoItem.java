/*
 * An order together with its items, typed as any subtype of IItemPedido.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

import java.util.List;

public interface IPedidoItem extends IPedido
{
	public List<? extends IItemPedido> getItensPedido();
}
