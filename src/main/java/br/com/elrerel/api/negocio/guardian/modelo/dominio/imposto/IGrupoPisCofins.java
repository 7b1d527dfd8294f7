/*
 * Declares a PIS/COFINS group with separate rates, CST codes and natureza codes for each of the
 * two taxes.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IGrupoPisCofins {
	
	int getCodigo();
	double getAliquotaPis();
	double getAliquotaCofins();
	String getCstPis();
	String getCstCofins();
	String getNaturezaPisCodigo();
	String getNaturezaCofinsCodigo();
	
}
