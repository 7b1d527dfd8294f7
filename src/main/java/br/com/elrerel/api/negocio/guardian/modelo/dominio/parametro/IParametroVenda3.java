/*
 * Adds one switch to the sales settings: whether IPI is calculated on a DAV.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametroVenda3 extends br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda3
{
	boolean isCalculaIpiDav();
}
