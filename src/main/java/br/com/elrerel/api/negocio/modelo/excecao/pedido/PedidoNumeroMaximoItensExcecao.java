/*
 * Order error for too many items; the caller formats the message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoNumeroMaximoItensExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoNumeroMaximoItensExcecao(String mensagem) {
		super(mensagem);
	}

}
