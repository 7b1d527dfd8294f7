/*
 * Order error for the session status, carrying caller-built message text.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoStatusSessaoExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoStatusSessaoExcecao(String mensagem) {
		super(mensagem);
	}

}
