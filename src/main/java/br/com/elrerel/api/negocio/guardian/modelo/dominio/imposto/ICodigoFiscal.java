/*
 * Declares a fiscal code with PIS and COFINS calculation flags and their CST codes.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface ICodigoFiscal {

	String getCodigo();
	boolean isCalculaPis();
	boolean isCalculaCofins();
	String getCstPis();
	String getCstCofins();
	
}
