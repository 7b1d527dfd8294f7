package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Price of a product in one base price list, with its minimum and maximum as value or percentage.
 */
public interface IProdutoPreco {

	int getProdutoCodigo();

	void setProdutoCodigo(int produtoCodigo);

	int getPrecoBaseCodigo();

	void setPrecoBaseCodigo(int precoBaseCodigo);

	double getPrecoVenda();

	void setPrecoVenda(double precoVenda);

	double getPrecoMinimoValor();

	void setPrecoMinimoValor(double precoMinimoValor);

	double getPrecoMaximoValor();

	void setPrecoMaximoValor(double precoMaximoValor);

	double getPrecoMinimoPercentual();

	void setPrecoMinimoPercentual(double precoMinimoPercentual);

	double getPrecoMaximoPercentual();

	void setPrecoMaximoPercentual(double precoMaximoPercentual);
}
