/*
 * Declares a pauta value keyed by a product code and a state abbreviation.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IPautaUF {

	int getProdutoCodigo();
	String getUFSigla();
	double getPauta();
	
}
