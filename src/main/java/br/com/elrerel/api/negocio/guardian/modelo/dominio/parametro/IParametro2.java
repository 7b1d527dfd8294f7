/*
 * Read-only special-regime values (flag, presumed credit, base reduction) and stock balance
 * control per location and lot.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametro2
{
	double getCreditoPresumidoRegimeEspecial();

	int getFlagControlaSaldoEstoqueLocalLote();

	double getReducaoBaseRegimeEspecial();

	boolean isControlaSaldoEstoqueLocalLote();

	boolean isRegimeEspecial();
}
