/*
 * Order error for the maximum surcharge, taking its message text already built.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

public class PedidoAcrescimoMaximoExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoAcrescimoMaximoExcecao(String mensagem) {
		super(mensagem);
	}

}
