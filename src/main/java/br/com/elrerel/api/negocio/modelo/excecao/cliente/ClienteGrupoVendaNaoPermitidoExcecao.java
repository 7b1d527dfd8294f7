/*
 * Exception for a customer whose sale group is not allowed, carrying only the message read from
 * the customer sale-group property key.
 */
package br.com.elrerel.api.negocio.modelo.excecao.cliente;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class ClienteGrupoVendaNaoPermitidoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ClienteGrupoVendaNaoPermitidoExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.cliente.grupovenda"));
	}

}
