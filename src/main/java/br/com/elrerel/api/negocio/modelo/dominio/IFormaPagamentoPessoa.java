package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Payment form allowed for one customer.
 */
public interface IFormaPagamentoPessoa {

	int getPessoaCodigo();

	String getFormaPagamentoCodigo();
}
