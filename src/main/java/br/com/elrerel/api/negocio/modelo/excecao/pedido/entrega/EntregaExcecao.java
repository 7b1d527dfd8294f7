/*
 * Base of the delivery errors. It is itself an order error, so anything catching PedidoExcecao
 * also receives it.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido.entrega;

import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoExcecao;

public class EntregaExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public EntregaExcecao(String mensagem) {
		super(mensagem);
	}

}
