/*
 * Order line that combines the general item model with costs (ICustos) and tax item data
 * (IVendaImpostoItem). It adds a commission group, stock location, lot, weights, volumes and cubic
 * metres. The five commission percentages and the weight, cubic-metre, freight and write-off
 * status fields have setters, so they can be filled in after the item exists.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IVendaImpostoItem;
import br.com.elrerel.api.negocio.modelo.dominio.ICustos;

public interface IItemPedido extends br.com.elrerel.api.negocio.modelo.dominio.IItemPedido, ICustos,IVendaImpostoItem
{
	/**
	 * Boxed Integer and Double getters may return null, unlike the primitive commission
	 * percentages.
	 */
	Integer getGrupoComissaoCodigo();
	
	Integer getLocalEstoqueCodigo();
	
	String getLote();
	
	Double getMetroCubico();
	
	double getPercentualComissao1();
	
	double getPercentualComissao2();
	
	double getPercentualComissao3();
	
	double getPercentualComissao4();
	
	double getPercentualComissao5();
	
	Double getPesoBrutoProduto();
	
	Double getPesoLiquidoProduto();
	
	Double getQuantidadeVolumes();
	
	@Override
	double getValorFrete();
	
	void setMetroCubico(Double metroCubico);
	
	void setPercentualComissao1(double percentualComissao1);
	
	void setPercentualComissao2(double percentualComissao2);
	
	void setPercentualComissao3(double percentualComissao3);
	
	void setPercentualComissao4(double percentualComissao4);
	
	void setPercentualComissao5(double percentualComissao5);
	
	void setPesoBrutoProduto(Double pesoBrutoProduto);
	
	void setPesoLiquidoProduto(Double pesoLiquidoProduto);
	
	void setStatusBaixa(String statusBaixa);
	
	void setValorFrete(double valorFrete);
}
