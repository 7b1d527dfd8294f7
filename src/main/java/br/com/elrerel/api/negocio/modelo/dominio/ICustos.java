package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Cost slots of a product or order line. The sale parameters choose which of the ten is the
 * standard cost; getCusto is the cost in use.
 */
public interface ICustos {

	double getCusto();

	double getCusto1();

	double getCusto2();

	double getCusto3();

	double getCusto4();

	double getCusto5();

	double getCusto6();

	double getCusto7();

	double getCusto8();

	double getCusto9();

	double getCusto10();
}
