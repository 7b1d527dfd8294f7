package br.com.elrerel.api.negocio.modelo.dominio.impl;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IPrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;

import java.io.Serializable;
import java.util.List;

/**
 * Base of a kit: keeps the sale price the pricing loads for it, weighs it and spreads a
 * negotiated price over its items.
 */
public abstract class KitImpl implements Ikit, Serializable {

	private static final long serialVersionUID = 1L;

	private IPrecoVenda precoVenda = null;

	public abstract void setValor(double valor);

	public IPrecoVenda getPrecoVenda() {
		return precoVenda;
	}

	@Override
	public void setPrecoVenda(IPrecoVenda precoVenda) {
		this.precoVenda = precoVenda;
	}

	/**
	 * The items whose stock makes up the kit's stock: all of them.
	 */
	public <T extends IItemKit> List<T> getItemKitsEstoque() {
		return getItemKits();
	}

	/**
	 * Net weight of one kit: each item's product weight times its quantity and stock factor.
	 * Items whose product or unit is not found weigh nothing.
	 */
	public double getPeso() {
		double peso = 0;
		for (IItemKit item : getItemKits()) {
			IProduto produto = item.getProduto();
			if (produto != null && item.getProdutoUnidade() != null) {
				peso += produto.getPesoLiquido() * item.getQuantidade() * item.getProdutoUnidade().getFatorEstoque();
			}
		}
		return peso;
	}

	/**
	 * Turns the negotiated price into a surcharge or discount on the suggested one: every item
	 * with a sale price gets its suggested price times preco / precoSugerido, rounded to
	 * casasDecimais, and the kit value becomes the sum of the items, which can differ from preco
	 * by the rounding. For a suggested 100.00 and a price of 90.00, an item suggested at 25.00
	 * goes to 22.50.
	 */
	public void setAcrescimoDesconto(double preco, double precoSugerido, int casasDecimais) {
		double fator = preco / precoSugerido;
		double valor = 0;
		for (IItemKit item : getItemKits()) {
			PrecoVenda precoItem = item.getPrecoVenda();
			if (precoItem != null) {
				double precoNovo = Conversao.arredondar(precoItem.getPrecoSugerido() * fator, casasDecimais);
				precoItem.setPrecoVenda(precoNovo);
				item.setPreco(precoNovo);
				valor += precoNovo * item.getQuantidade();
			}
		}
		setValor(Conversao.arredondar(valor, casasDecimais));
	}
}
