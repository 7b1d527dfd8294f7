/*
 * A sibling of PedidoResultadoMinimoExcecao, not a subclass, for the minimum without taxes. It has
 * its own key and no arguments.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoResultadoMinimoSemImpostosExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoResultadoMinimoSemImpostosExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.resultado.minimo.sem.impostos"));
	}

}
