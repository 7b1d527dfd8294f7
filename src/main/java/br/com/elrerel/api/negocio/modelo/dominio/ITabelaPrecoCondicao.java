package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Index of a payment condition within a price table.
 */
public interface ITabelaPrecoCondicao {

	long getTabelaPrecoCodigo();

	int getCondicaoPagamentoCodigo();

	double getIndice();

	double getIndiceOferta();
}
