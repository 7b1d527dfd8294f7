/*
 * Declares one setter that records the IPI calculation base.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria;

public interface IpiMemoriaCalculo {

	void setBaseCalculoIpi(double baseCalculoIpi);
	
}
