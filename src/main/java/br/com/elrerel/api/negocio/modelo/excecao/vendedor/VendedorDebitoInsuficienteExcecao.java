/*
 * Seller error for insufficient debit, built like the credit one; the preformatted maximum debit
 * fills alerta.pedido.debito.vendedor.
 */
package br.com.elrerel.api.negocio.modelo.excecao.vendedor;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class VendedorDebitoInsuficienteExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public VendedorDebitoInsuficienteExcecao(Propriedade propriedade, String maximoDebito) {
		super(propriedade.getMensagem("alerta.pedido.debito.vendedor", maximoDebito));
	}

}
