/*
 * Order error for too many installments, with a message the caller has already formatted.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoCondicaoPagamentoMaximoParcelasExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoCondicaoPagamentoMaximoParcelasExcecao(String mensagem) {
		super(mensagem);
	}

}
