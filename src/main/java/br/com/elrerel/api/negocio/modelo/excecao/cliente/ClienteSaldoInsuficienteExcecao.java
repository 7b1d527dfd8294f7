/*
 * Exception for a customer without enough credit, carrying only the message read from the
 * customer-credit property key.
 */
package br.com.elrerel.api.negocio.modelo.excecao.cliente;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class ClienteSaldoInsuficienteExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ClienteSaldoInsuficienteExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.cliente.credito"));
	}

}
