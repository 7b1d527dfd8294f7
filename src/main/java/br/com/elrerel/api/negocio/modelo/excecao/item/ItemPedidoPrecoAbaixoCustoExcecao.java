/*
 * Authorizable line exception for a price below cost. The message names the product by its
 * description. The order line is kept so the authorization can be keyed and valued from it.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;

public class ItemPedidoPrecoAbaixoCustoExcecao extends ItemPedidoExcecao implements IExcecaoAutorizavel {

	private static final long serialVersionUID = 1L;

	private IItemPedido itemPedido;

	public ItemPedidoPrecoAbaixoCustoExcecao(Propriedade propriedade, IItemPedido itemPedido, IProduto produto, ICliente cliente,
			IVendedor vendedor, IFormaPagamento formaPagamento, ICondicaoPagamento condicaoPagamento) {
		// The product must not be null, since its description fills the message.
		super(propriedade.getMensagem("alerta.preco.baixocusto", produto.getDescricao()));
		// Only the line is kept; the other arguments are not stored.
		this.itemPedido = itemPedido;
	}

	public String getChave() {
		// Order number and product code joined by a semicolon, so order 350 with product 1020
		// gives "350;1020".
		return itemPedido.getNumeroPedido() + ";" + itemPedido.getProdutoCodigo();
	}

	public String getCodigoMensagem() {
		// This case has an empty message code, while the minimum and maximum price exceptions use
		// a fixed code.
		return "";
	}

	public String getNomePrograma() {
		return getClass().getSimpleName();
	}

	public String getObservacao() {
		return "{regraMensagem}";
	}

	public double getValor() {
		// The value to authorize is the line's sale price.
		return itemPedido.getPrecoVenda();
	}

}
