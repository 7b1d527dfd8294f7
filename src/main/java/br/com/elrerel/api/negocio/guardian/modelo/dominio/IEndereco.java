/*
 * Address contract that exposes only the state abbreviation.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio;

public interface IEndereco {

	String getUfSigla();
	
}
