/*
 * Maximum-term error for a product's unit. It is a ProdutoPrazoMaximoExcecao built through the
 * protected message constructor, using its own key.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class ProdutoUnidadePrazoMaximoExcecao extends ProdutoPrazoMaximoExcecao {

	private static final long serialVersionUID = 1L;

	public ProdutoUnidadePrazoMaximoExcecao(Propriedade propriedade, int prazoMaximo) {
		super(propriedade.getMensagem("alerta.pedido.unidadeProdutoPrazoMaximo", prazoMaximo));
	}

}
