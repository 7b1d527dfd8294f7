/*
 * Invalid price table error. One constructor uses alerta.pedido.tabelapreco; the other takes a key
 * first, then propriedade, to resolve a different message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoTabelaPrecoInvalidaExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoTabelaPrecoInvalidaExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.tabelapreco"));
	}

	public PedidoTabelaPrecoInvalidaExcecao(String chaveMensagem, Propriedade propriedade) {
		super(propriedade.getMensagem(chaveMensagem));
	}

}
