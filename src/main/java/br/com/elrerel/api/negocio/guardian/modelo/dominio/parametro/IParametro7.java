/*
 * Two read-only switches: ST/ICMS guideline values and weighted average cost under the special
 * regime.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametro7
{
	boolean isConsideraPautaStIcms();

	boolean isRegimeEspecialCustoMedioPonderado();
}
