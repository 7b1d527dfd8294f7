/*
 * Base of the minimum-value order errors, taking finished message text.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoValorMinimoExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoValorMinimoExcecao(String mensagem) {
		super(mensagem);
	}

}
