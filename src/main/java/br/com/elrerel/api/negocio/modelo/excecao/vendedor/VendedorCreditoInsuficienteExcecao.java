/*
 * Seller error for insufficient credit; the maximum credit, already formatted as text, fills the
 * alerta.pedido.credito.vendedor message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.vendedor;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class VendedorCreditoInsuficienteExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public VendedorCreditoInsuficienteExcecao(Propriedade propriedade, String maximoCredito) {
		super(propriedade.getMensagem("alerta.pedido.credito.vendedor", maximoCredito));
	}

}
