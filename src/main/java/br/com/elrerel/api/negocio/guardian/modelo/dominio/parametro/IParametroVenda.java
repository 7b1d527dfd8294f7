/*
 * Adds the commission type and commission base to the general sales settings.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametroVenda extends br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda
{
	String getBaseComissao();

	String getTipoComissao();
}
