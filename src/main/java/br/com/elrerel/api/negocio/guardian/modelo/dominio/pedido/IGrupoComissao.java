/*
 * Commission group identified by code, with its commission type and profit-without-tax flag.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

public interface IGrupoComissao
{
	int getCodigo();

	String getTipoComissao();

	boolean isLucroSemImposto();
}
