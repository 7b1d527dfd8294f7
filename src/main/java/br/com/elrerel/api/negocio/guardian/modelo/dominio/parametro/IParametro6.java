/*
 * Exposes a single interstate ICMS incentive rate, read by ParametroImpostoImpl.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametro6
{
	double getAliquotaIncentivoIcmsInterestadual();
}
