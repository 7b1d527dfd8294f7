/*
 * Read-only ST index and base reduction, plus switches for IPI, freight, ICMS deduction and the RJ
 * regime.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametro4
{
	double getIndiceMinimoSt();

	double getReducaoBaseSt();

	boolean isConsideraAcrescimoDescotoPedidoCalculoIPI();

	boolean isConsideraFreteBaseCalculoPisCofins();

	boolean isDeduzValorIcmsPisCofins();

	boolean isRegimeEspecialRJ();
}
