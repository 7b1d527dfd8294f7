/*
 * Kit error for a kit that cannot be found, with the kit's description as the argument for
 * alerta.pedido.kit.naoencontrado, so a kit object must still be passed.
 */
package br.com.elrerel.api.negocio.modelo.excecao.kit;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;

public class KitNaoEncotradoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public KitNaoEncotradoExcecao(Propriedade propriedade, Ikit kit) {
		super(propriedade.getMensagem("alerta.pedido.kit.naoencontrado", kit.getDescricao()));
	}

}
