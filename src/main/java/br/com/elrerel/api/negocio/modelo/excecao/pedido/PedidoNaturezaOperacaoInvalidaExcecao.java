/*
 * Invalid nature-of-operation error, taking its text from propriedade under
 * alerta.pedido.naturezaoperacao with no arguments.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoNaturezaOperacaoInvalidaExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoNaturezaOperacaoInvalidaExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.naturezaoperacao"));
	}

}
