/*
 * Minimum-value error for the payment condition. As a PedidoValorMinimoExcecao it is caught with
 * the other minimum-value errors, and the minimum arrives as text.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoValorMinimoCondicaoPagamentoExcecao extends PedidoValorMinimoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoValorMinimoCondicaoPagamentoExcecao(Propriedade propriedade, String valorMinimo) {
		super(propriedade.getMensagem("alerta.pedido.valor.minimo.condicaopagamento", valorMinimo));
	}

}
