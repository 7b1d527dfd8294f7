package br.com.elrerel.api.negocio.modelo.negocio;

/**
 * What is being done to an order line: including it, changing it, or adding to its quantity.
 */
public enum OperacaoItem {
	INCLUIR,
	ALTERAR,
	SOMAR
}
