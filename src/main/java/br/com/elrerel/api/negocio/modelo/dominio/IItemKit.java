package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;

/**
 * One product of a kit with its quantity per kit and registered prices. The prices are boxed and
 * may be null; the sale price is loaded by the pricing.
 */
public interface IItemKit {

	int getKitCodigo();

	int getProdutoCodigo();

	String getUnidade();

	int getQuantidadeUnidade();

	double getQuantidade();

	Double getPreco();

	void setPreco(Double preco);

	Double getPrecoTabela();

	Double getPrecoOriginal();

	PrecoVenda getPrecoVenda();

	void setPrecoVenda(PrecoVenda precoVenda);

	/**
	 * A frozen item keeps its registered price even when the kit price is variable.
	 */
	boolean isCongelarPrecoProduto();

	IProduto getProduto();

	IProdutoUnidade getProdutoUnidade();
}
