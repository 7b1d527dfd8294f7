package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * A product unit as promotions see it: unit, quantity, stock factor and which standard unit it is.
 */
public interface IProdutoUnidadeBase {

	long getProdutoCodigo();

	String getUnidade();

	int getQuantidade();

	double getFatorEstoque();

	boolean isUnidadePadraVenda();

	boolean isUnidadePadraEstoque();

	boolean isUnidadePadraArmazenamento();

	boolean isUnidadePadraCompra();
}
