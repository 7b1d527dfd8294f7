/*
 * Read-only contract for a sale promotion: no member has a setter. Product-targeting codes come
 * from IPromocaoItem, while the activity and payment condition codes here are primitives and
 * cannot be null. Fixed prices, quantity discount, discount product and two bonus flags are
 * primitives too.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import java.util.Date;

/**
 * Sale promotion: its period and scenario (person type, sale type, customer, seller hierarchy,
 * tables, form and condition), quantity and value ranges, discounts, fixed prices and bonus
 * products. The boxed getters may return null, meaning "not set".
 */
public interface IPromocao extends IPromocaoItem {

	int getNumero();

	String getDescricao();

	String getSituacao();

	Date getData();

	Date getDataInicio();

	Date getDataFim();

	Date getDataVencimentoFixo();

	Integer getPrazoPromocao();

	String getTipoPromocao();

	Integer getTipoPromocaoItem();

	Integer getTipoPromocaoPedidoItem();

	Integer getFlagPessoaFisica();

	Integer getFlagPessoaJuridica();

	Integer getFlagInterna();

	Integer getFlagExterna();

	int getAtividadeCodigo();

	Integer getPessoaCodigo();

	Integer getColaboradorCodigo();

	Integer getColaboradorCodigoSupervisor();

	Integer getColaboradorCodigoGerente();

	Integer getTabelaPrecoCodigo();

	Integer getTabelaPrecoQuantidadeCodigo();

	Integer getPrecoBaseQuantidadeCodigo();

	String getFormaPagamentoCodigo();

	int getCondicaoPagamentoCodigo();

	Double getFaixaValorInicio();

	Double getFaixaValorFim();

	Double getQuantidadeInicio();

	Double getQuantidadeFim();

	Integer getFlagQuantidadeProdutoTotal();

	Integer getFlagOpcaoQuantidade();

	Double getQuantidadeMaxima();

	Double getQuantidadeMaximaPorPedido();

	Double getQuantidadeMaximaPorCliente();

	Double getQuantidadeVendida();

	/**
	 * The standard unit appears both as a boxed code and as four booleans that mirror the four
	 * is-methods of IProdutoUnidadeBase.
	 */
	Integer getUnidadePadrao();

	boolean isUnidadePadraVenda();

	boolean isUnidadePadraEstoque();

	boolean isUnidadePadraArmazenamento();

	boolean isUnidadePadraCompra();

	/**
	 * Indices and maximum discount and surcharge come in pairs, one for the normal price and one
	 * for the offer price.
	 */
	Double getIndiceNormal();

	Double getIndiceOferta();

	Double getDescontoMaximoNormal();

	Double getAcrescimoMaximoNormal();

	Double getDescontoMaximoOferta();

	Double getAcrescimoMaximoOferta();

	Double getPercentualDescontoItem();

	/**
	 * The quantity-discount percentage and the product quantity that triggers it are primitive
	 * doubles and ints.
	 */
	double getPercentualDescontoEmQuantidade();

	int getQuantidadeProdutoAlicarDesconto();

	double getPrecoFixoNormal();

	double getPrecoFixoOferta();

	/**
	 * Discount product: code, unit and unit quantity name one product unit, with its own normal
	 * and offer indices and a quantity.
	 */
	int getProdutoDescontoCodigo();

	String getProdutoDescontoUnidade();

	int getProdutoDescontoUnidadeQuantidade();

	double getProdutoDescontoIndiceNormal();

	double getProdutoDescontoIndiceOferta();

	double getProdutoDescontoQuantidade();

	/**
	 * Four commission groups, split by normal or offer price and by internal or external sale.
	 */
	Integer getGrupoComissaoNormalInterna();

	Integer getGrupoComissaoNormalExterna();

	Integer getGrupoComissaoOfertaInterna();

	Integer getGrupoComissaoOfertaExterna();

	/**
	 * Bonus: the product, unit and quantity given away, and how the bonus is settled.
	 */
	boolean isBonificacaoProduto();

	/**
	 * Bonus product code, description, unit and unit quantity, with the bonus quantity as a boxed
	 * double.
	 */
	Integer getPrdutoCodigoBonificado();

	String getDescricaoProdutoBonificado();

	String getUnidadeBonificada();

	Integer getUnidadeQuantidadeBonificada();

	Double getQuantidadeBonificada();

	/**
	 * The bonus carries its own operation nature, payment form and condition codes, apart from the
	 * order's.
	 */
	String getNaturezaOperacaoBonificacao();

	String getFormaPagamentoBonificacao();

	Integer getCondicaoPagamentoBonificacao();

	String getFlagTruncaArredondaBonificacao();

	int getFlagPermiteConverterDescontoBonificacao();

	int getFlagBonificacaoLista();
}
