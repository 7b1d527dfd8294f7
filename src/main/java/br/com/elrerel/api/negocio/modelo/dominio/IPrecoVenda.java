package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Sale price of one product unit: sale, suggested and table prices, the offer used and the
 * minimum and maximum values.
 */
public interface IPrecoVenda {

	int getProdutoCodigo();

	String getUnidade();

	int getQuantidadeUnidade();

	double getFatorVenda();

	double getFatorEstoque();

	double getPrecoVenda();

	double getPrecoSugerido();

	double getPrecoTabela();

	int getNumeroOferta();

	double getValorPrecoMinimo();

	double getValorPrecoMaximo();
}
