/*
 * Order-level promotion error, separate from the item one, using the alerta.pedido.promocao
 * message with no arguments.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoPromocaoExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoPromocaoExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.promocao"));
	}

}
