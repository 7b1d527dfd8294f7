/*
 * Minimum-fraction error for a product; the minimum arrives already formatted as a String and
 * fills the alerta.pedido.item.fracaominima message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class ProdutoFracionamentoMinimoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ProdutoFracionamentoMinimoExcecao(Propriedade propriedade, String fracaoMinima) {
		super(propriedade.getMensagem("alerta.pedido.item.fracaominima", fracaoMinima));
	}

}
