/*
 * Invalid payment condition error. One constructor uses the fixed key
 * alerta.pedido.condicaopagamento, and the other lets the caller pick the message key; both
 * resolve the text through propriedade.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoCondicaoPagamentoInvalidaExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoCondicaoPagamentoInvalidaExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.condicaopagamento"));
	}

	public PedidoCondicaoPagamentoInvalidaExcecao(String chaveMensagem, Propriedade propriedade) {
		super(propriedade.getMensagem(chaveMensagem));
	}

}
