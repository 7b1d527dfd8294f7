package br.com.elrerel.api.negocio.modelo.negocio;

/**
 * Rounds values and quantities to the decimal places in use.
 */
public interface IArredondador {

	double arredondarValor(double valor);

	double arredondarQuantidade(double quantidade);
}
