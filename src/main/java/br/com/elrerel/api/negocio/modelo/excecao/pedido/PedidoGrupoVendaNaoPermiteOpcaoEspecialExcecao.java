/*
 * Sales group error for a special option the group does not allow. The item's product description
 * fills the message, so the item and its product must be non-null.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;

public class PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao(Propriedade propriedade, IItemPedido itemPedido) {
		super(propriedade.getMensagem("alerta.pedido.grupovendanaopermiteopcaoespecialatual", itemPedido.getProduto().getDescricao()));
	}

}
