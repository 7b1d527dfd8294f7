/*
 * Declares an operation nature's outgoing CST, CSOSN and fiscal code, its isentas and outras
 * percentages, and flags for ICMS, outgoing IPI and tax calculation.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface INaturezaOperacaoImposto {
	
	String getCodigo();
	String getCstSaida();
	String getCsosnCodigoSaida();
	String getCodigoFiscalSaida();
	double getIsentasPercentual();
	double getOutrasPercentual();
	boolean isCalculaIcms();
	boolean isCalculaIpiSaida();
	boolean isCalculaImposto();
	
}
