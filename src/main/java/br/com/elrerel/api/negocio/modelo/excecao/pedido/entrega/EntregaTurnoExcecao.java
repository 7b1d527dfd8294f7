/*
 * Delivery shift error whose text comes from alerta.pedido.turnoentrega, looked up at construction
 * without arguments.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido.entrega;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class EntregaTurnoExcecao extends EntregaExcecao {

	private static final long serialVersionUID = 1L;

	public EntregaTurnoExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.turnoentrega"));
	}

}
