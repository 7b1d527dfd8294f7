/*
 * Declares the ICMS base, rate and base-with-tax setters, which IcmsMemoriaCalculo inherits by
 * extending this interface.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria;

public interface IcmsMemoriaCalculoBase {

	void setBaseCalculoIcms(double baseCalculioIcms);
	void setAliquotaIcms(double aliquotaIcms);
	void setBaseCalculoIcmsComTaxa(double baseCalculoIcmsComTaxa);
	
}
