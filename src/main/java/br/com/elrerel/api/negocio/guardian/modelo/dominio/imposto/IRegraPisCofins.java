/*
 * Declares a PIS/COFINS rule with two rates but one CST and one natureza code shared by both
 * taxes.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IRegraPisCofins {

	double getAliquotaPis();
	double getAliquotaCofins();
	int getCodigo();
	String getCstPisCofins();
	String getNaturezaPisCofinsCodigo();
	
}
