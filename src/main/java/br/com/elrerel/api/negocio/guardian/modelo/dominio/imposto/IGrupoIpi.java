/*
 * Declares a single getter that returns the IPI group's outgoing CSI code as text.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IGrupoIpi {

	String getCsiSaidaCodigo();
	
}
