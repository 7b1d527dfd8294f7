/*
 * Order error whose message text the caller builds beforehand.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoBalancoAtivoExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoBalancoAtivoExcecao(String mensagem) {
		super(mensagem);
	}

}
