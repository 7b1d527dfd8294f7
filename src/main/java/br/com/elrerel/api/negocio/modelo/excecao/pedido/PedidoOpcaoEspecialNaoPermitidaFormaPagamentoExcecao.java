/*
 * Order error for a special option not allowed with the payment form; its text comes from
 * alerta.pedido.formapagamento.opcaoespecial.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.formapagamento.opcaoespecial"));
	}

}
