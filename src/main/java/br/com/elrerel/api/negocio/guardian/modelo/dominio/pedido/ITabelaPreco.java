/*
 * Price table with nullable commission group codes for regular and offer prices.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

public interface ITabelaPreco extends br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco
{
	Integer getGrupoComissao();
	
	Integer getGrupoComissaoOferta();
}
