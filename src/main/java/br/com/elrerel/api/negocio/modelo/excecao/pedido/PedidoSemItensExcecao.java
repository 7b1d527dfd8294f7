/*
 * Order error for an order with no items, using the alerta.pedido.vazio message without arguments.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoSemItensExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoSemItensExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.vazio"));
	}

}
