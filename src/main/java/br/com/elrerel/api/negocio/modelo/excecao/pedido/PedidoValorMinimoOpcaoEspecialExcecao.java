/*
 * Minimum-value error for the special option; the minimum, already formatted, fills
 * alerta.pedido.valor.minimo.opcaoespecial.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;

public class PedidoValorMinimoOpcaoEspecialExcecao extends PedidoValorMinimoExcecao {

	private static final long serialVersionUID = 1L;

	public PedidoValorMinimoOpcaoEspecialExcecao(Propriedade propriedade, String valorMinimo) {
		super(propriedade.getMensagem("alerta.pedido.valor.minimo.opcaoespecial", valorMinimo));
	}

}
