/*
 * Declares a sale line for tax calculation. Its classification codes, quantity, price, charges and
 * branch have getters only, while each tax amount has both a getter and a setter.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IVendaImpostoItem {

	double getQuantidade();
	int getFilialCodigo();
	int getProdutoCodigo();
	int getGrupoProdutoCodigo();
	int getSubGrupoProdutoCodigo();
	int getCategoriaProdutoCodigo();
	int getSubCategoriaProdutoCodigo();
	double getAliquotaIcms();
	double getBaseCalculoIcms();
	/**
	 * Tax amounts are boxed Double values and may be null, while rates, bases and prices are
	 * primitives.
	 */
	Double getValorIcms();
	Double getValorPis();
	Double getValorCofins();
	Double getValorIpi();
	double getPrecoVenda();
	int getGrupoPisCofinsCodigo();
	/**
	 * This nested product view supplies the item's IPI group code and IPI rate.
	 */
	IProdutoImposto getProdutoImposto();
	double getAcrescimoPedidoValor();
	double getDescontoPedidoValor();
	double getFatorEstoque();
	Double getValorSubstituicao();
	Double getValorSubstituicaoAvulso();
	double getDespesa();
	double getValorFrete();
	double getValorIcmComTaxa();
	int getGrupoSTCodigo();
	String getCstIpiCodigo();
	Double getValorIcmsDesonerado();
	int getGrupoTributacaoCodigo();
	int getOrigemCodigo();
	/**
	 * The public modifier is implicit on interface methods and changes nothing here.
	 */
	public double getValorFcp();
	
	void setValorPis(Double valorPis);
	void setValorCofins(Double valorCofins);
	void setValorIcms(Double valorIcms);
	void setValorIpi(Double valorIpi);
	void setValorIcmsDesonerado(Double valorIcmsDesonerado);
	void reiniciarValoresImpostos();
	double getValorFundoEstadualCombatePobreza();
	void setValorSubstituicaoAvulso(Double valorSubstituicaoAvulso);
	void setValorSubstituicao(Double valor);
	void setValorIcmComTaxa(Double valor);
	void setValorFundoEstadualCombatePobreza(double valorFundoEstadualCombatePobreza);
	void setCstIpiCodigo(String cstIpiCodigo);
	/**
	 * Only a setter is declared for the IPI rate; the item has no getter for it.
	 */
	void setPercentualIpi(Double aliquotaIpi);
	void setValorFcp(double valorFcp);
	
}
