package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Financial parameters: which of the customer's four situations block a sale.
 */
public interface IParametroFinanceiro {

	int getFlagSituacaoCliente1();

	int getFlagSituacaoCliente2();

	int getFlagSituacaoCliente3();

	int getFlagSituacaoCliente4();
}
