/*
 * Declares a standalone ST rule: its pauta value, the ST, MVA, ICMS and poverty-fund rates, and
 * the MVA reduction.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IRegraStAvulso {

	double getValorPauta();
	double getAliquotaST();
	double getReducaoMVA();
	double getAliquotaMVA();
	double getAliquotaICMS();
	double getAliquotaFundoEstadualCombatePobreza();
	
}
