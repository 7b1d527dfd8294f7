package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Special option of an order, ranked by its hierarchy, with a minimum sale value.
 */
public interface IOpcaoEspecial {

	int getCodigo();

	int getHierarquia();

	double getValorMinimoVenda();
}
