/*
 * Declares a branch as a numeric code plus a UF abbreviation.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IFilialImposto {

	String getUfSigla();
	int getCodigo();
	
}
