/*
 * Product maximum-term error. The public constructor builds its own message from the int term,
 * while the protected one lets subclasses supply a message resolved from a different key.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class ProdutoPrazoMaximoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ProdutoPrazoMaximoExcecao(Propriedade propriedade, int prazoMaximo) {
		super(propriedade.getMensagem("alerta.pedido.produtoPrazoMaximo", prazoMaximo));
	}

	protected ProdutoPrazoMaximoExcecao(String mensagem) {
		super(mensagem);
	}

}
