package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.api.spa.model.domain.ValueInAutomated;

/**
 * Product as pricing and order rules see it: classification, costs, stock, weights, maximum term,
 * sale group and the sale price loaded for it.
 */
public interface IProduto extends IPersistent, IProdutoCodigo, IProdutoClassificacao, ICustos, ValueInAutomated {

	String getDescricao();

	double getEstoque();

	double getPesoLiquido();

	Double getPesoBruto();

	int getGrupoVendaCodigo();

	IGrupoVenda getGrupoVenda();

	int getFlagDebitoCredito();

	int getFlagControlaPrazoMaximo();

	int getPrazoMaximo();

	double getValorAcrescimoDespesaEntrega();

	Integer getFlagControlaLote();

	Integer getFlagControlaValidade();

	IPrecoVenda getPrecoVenda();

	void setPrecoVenda(IPrecoVenda precoVenda);
}
