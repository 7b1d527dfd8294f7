/*
 * Seller-not-found error whose message comes from propriedade under alerta.pedido.vendedor, with
 * no arguments.
 */
package br.com.elrerel.api.negocio.modelo.excecao.vendedor;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class VendedorNaoEncontradoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public VendedorNaoEncontradoExcecao(Propriedade propriedade) {
		super(propriedade.getMensagem("alerta.pedido.vendedor"));
	}

}
