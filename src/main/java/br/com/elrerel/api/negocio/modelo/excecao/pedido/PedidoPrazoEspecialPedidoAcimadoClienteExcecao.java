/*
 * Order error for a special term above the customer's. The customer's special term, an int, is the
 * message argument for alerta.pedido.prazoespecial.acimadocliente.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoPrazoEspecialPedidoAcimadoClienteExcecao extends PedidoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoPrazoEspecialPedidoAcimadoClienteExcecao(Propriedade propriedade, int prazoEspecialCliente) {
		super(propriedade.getMensagem("alerta.pedido.prazoespecial.acimadocliente", prazoEspecialCliente));
	}

}
