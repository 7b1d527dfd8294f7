/*
 * Order error for the customer's payment form, with a caller-built message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoFormaPagamentoClienteExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoFormaPagamentoClienteExcecao(String mensagem) {
		super(mensagem);
	}

}
