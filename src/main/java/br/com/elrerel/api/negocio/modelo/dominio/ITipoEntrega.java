/*
 * Exposes a delivery type's code and its integer active flag.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Delivery type.
 */
public interface ITipoEntrega {

	String getCodigo();

	int getAtivo();
}
