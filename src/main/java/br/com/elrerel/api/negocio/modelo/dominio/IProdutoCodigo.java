package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Anything that names a product by its code.
 */
public interface IProdutoCodigo {

	int getCodigo();
}
