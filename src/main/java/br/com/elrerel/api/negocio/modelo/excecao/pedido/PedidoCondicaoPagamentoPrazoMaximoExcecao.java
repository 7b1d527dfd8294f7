/*
 * Order error for a payment condition beyond its maximum term; the caller supplies the message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoCondicaoPagamentoPrazoMaximoExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoCondicaoPagamentoPrazoMaximoExcecao(String mensagem) {
		super(mensagem);
	}

}
