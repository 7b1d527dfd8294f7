/*
 * Declares a taxation rule with an ST group link and a flag for keeping that group, ICMS figures,
 * CST, CSOSN, pauta and Fem rate. All of its numbers are primitives.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IRegraTributacao {

	int getCodigo();
	int getGrupoStCodigo();
	double getAliquotaIcms();
	String getCodigoFiscalCodigo();
	String getCsosnCodigo();
	String getCst();
	double getIsentasPercentual();
	double getOutrasPercentual();
	double getBaseCalculo();
	boolean isMantemGrupoSt();
	double getValorPauta();
	double getAliquotaFem();
	
}
