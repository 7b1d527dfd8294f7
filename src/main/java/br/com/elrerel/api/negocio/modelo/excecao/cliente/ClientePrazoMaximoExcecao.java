/*
 * Exception for the customer's maximum term, carrying only a message read from the customer
 * maximum-term property key.
 */
package br.com.elrerel.api.negocio.modelo.excecao.cliente;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;

public class ClientePrazoMaximoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ClientePrazoMaximoExcecao(Propriedade propriedade, ICliente cliente) {
		// The customer's maximum term fills the message, so the customer must not be null.
		super(propriedade.getMensagem("alerta.cliente.prazomaximo", cliente.getPrazoMaximo()));
	}

}
