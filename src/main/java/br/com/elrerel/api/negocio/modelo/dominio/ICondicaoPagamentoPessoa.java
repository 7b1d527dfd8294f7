package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Payment condition allowed for one customer.
 */
public interface ICondicaoPagamentoPessoa {

	int getPessoaCodigo();

	int getCondicaoPagamentoCodigo();
}
