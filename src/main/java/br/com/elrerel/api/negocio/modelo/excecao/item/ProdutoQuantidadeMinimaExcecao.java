/*
 * Product minimum-quantity error that reuses the alerta.pedido.item.quantidademinima key of the
 * offer minimum error, but takes the quantity as preformatted text.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class ProdutoQuantidadeMinimaExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ProdutoQuantidadeMinimaExcecao(Propriedade propriedade, String quantidadeMinima) {
		super(propriedade.getMensagem("alerta.pedido.item.quantidademinima", quantidadeMinima));
	}

}
