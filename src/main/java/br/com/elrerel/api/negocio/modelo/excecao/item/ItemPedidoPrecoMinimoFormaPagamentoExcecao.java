/*
 * Minimum-price break on an order line against the payment form's limit, raised as an authorizable
 * exception. Its message comes from the payment-form minimum-price property key. The line and the
 * minimum price pass to the base, which keys and values the authorization from the line.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;

public class ItemPedidoPrecoMinimoFormaPagamentoExcecao extends ItemPedidoPrecoMinimoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoPrecoMinimoFormaPagamentoExcecao(Propriedade propriedade, IItemPedido itemPedido, IProduto produto, ICliente cliente,
			IVendedor vendedor, IFormaPagamento formaPagamento, ICondicaoPagamento condicaoPagamento, double precoMinimo, int codigo) {
		// The message has no arguments, so a handler reads the limit from getPrecoMinimo.
		super(propriedade.getMensagem("alerta.preco.minimo.formapagamento"), itemPedido, precoMinimo);
	}

}
