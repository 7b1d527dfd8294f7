/*
 * A commission group entry with five percentages, numbered like the five percentage slots on
 * IItemPedido.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

public interface IGrupoComissaoItem
{
	double getPercentualComissao1();

	double getPercentualComissao2();

	double getPercentualComissao3();

	double getPercentualComissao4();

	double getPercentualComissao5();
}
