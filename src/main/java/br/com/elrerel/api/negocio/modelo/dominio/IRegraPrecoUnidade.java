package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Price rule of a product unit: the index applied to the unit's price.
 */
public interface IRegraPrecoUnidade {

	double getIndice();
}
