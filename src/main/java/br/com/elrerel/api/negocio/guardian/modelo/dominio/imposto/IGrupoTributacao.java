/*
 * Declares an ICMS taxation group. The ICMS rate, isentas, outras and base are boxed Double
 * values, so they may be null.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IGrupoTributacao {

	int getCodigo();
	String getCsosnCodigo();
	String getCstCodigo();
	Double getAliquotaIcms();
	Double getIsentasPercentual();
	Double getOutrasPercentual();
	Double getBaseCalculo();
	double getAliquotaFem();
	
}
