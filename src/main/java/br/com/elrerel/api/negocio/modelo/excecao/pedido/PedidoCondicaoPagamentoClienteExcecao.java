/*
 * Order error for a payment condition not allowed for the customer's person type, which is passed
 * as text into the alerta.pedido.condicaopagamento.tipo.pessoa message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoCondicaoPagamentoClienteExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoCondicaoPagamentoClienteExcecao(Propriedade propriedade, String tipoPessoa) {
		super(propriedade.getMensagem("alerta.pedido.condicaopagamento.tipo.pessoa", tipoPessoa));
	}

}
