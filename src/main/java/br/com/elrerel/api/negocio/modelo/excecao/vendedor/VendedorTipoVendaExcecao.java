/*
 * Seller sale-type error, with its text from the key alerta.vendedor.tipovenda, outside the
 * alerta.pedido keys used by the other seller errors.
 */
package br.com.elrerel.api.negocio.modelo.excecao.vendedor;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class VendedorTipoVendaExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public VendedorTipoVendaExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.vendedor.tipovenda"));
	}

}
