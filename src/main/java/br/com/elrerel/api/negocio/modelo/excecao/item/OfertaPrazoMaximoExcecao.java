/*
 * Offer-term error that extends SpaceExcecao directly rather than the item error base; the int
 * maximum term is the argument of the alerta.pedido.ofertaPrazoMaximo message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class OfertaPrazoMaximoExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public OfertaPrazoMaximoExcecao(Propriedade propriedade, int prazoMaximo) {
		super(propriedade.getMensagem("alerta.pedido.ofertaPrazoMaximo", prazoMaximo));
	}

}
