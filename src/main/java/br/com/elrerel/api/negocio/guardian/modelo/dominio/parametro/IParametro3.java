/*
 * Read-only boolean switches for whether ST, IPI, surcharges and discounts enter the PIS/COFINS
 * base and whether discounts enter ST, plus boleto fee and DAV cancellation options.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametro3
{
	boolean isAddTaxaBoletaNf();

	boolean isCancelarPedidoComDav();

	boolean isConsideraAcrescimoBaseCalculoPisCofins();

	boolean isConsideraDescontoBaseCalculoPisCofins();

	boolean isConsideraDescontoCalculoSt();

	boolean isConsideraIpiBaseCalculoPisCofins();

	boolean isConsideraStBaseCalculoPisCofins();

	boolean isNaoTaxaBoleta();
}
