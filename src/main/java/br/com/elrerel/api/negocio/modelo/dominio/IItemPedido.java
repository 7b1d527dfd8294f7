/*
 * Contract for a stored order line. It keeps its own identity (order number, series, item number),
 * the product and unit with sale and stock factors, and mutable prices, costs and discounts.
 * Line-level discount and surcharge fields sit beside the fields for the line's share of the
 * order's. The product, product unit, kit code and two promotion state checks are read-only.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Order line: product and unit, quantity, prices, discounts and surcharges of the line and its
 * share of the order's, promotion and offer state, and the values kept before an edit. Every
 * order line is a promotional sale line.
 */
public interface IItemPedido extends IPersistent, ICustos, IVendaItemPromocional {

	int getNumeroPedido();

	void setNumeroPedido(int numeroPedido);

	int getNumeroItem();

	void setNumeroItem(int numeroItem);

	String getSeriePedidoCodigo();

	void setSeriePedidoCodigo(String seriePedidoCodigo);

	int getProdutoCodigo();

	void setProdutoCodigo(int produtoCodigo);

	IProduto getProduto();

	IProdutoUnidade getProdutoUnidade();

	String getUnidade();

	void setUnidade(String unidade);

	int getQuantidadeUnidade();

	void setQuantidadeUnidade(int quantidadeUnidade);

	double getFatorVenda();

	void setFatorVenda(double fatorVenda);

	double getFatorEstoque();

	void setFatorEstoque(double fatorEstoque);

	/**
	 * Read-only here, and IKitPedido holds the lines created for its items in its own list.
	 */
	int getKitCodigo();

	/**
	 * No quantity getter is declared in this interface itself.
	 */
	void setQuantidade(double quantidade);

	/**
	 * Quantity before the current edit, set separately from setQuantidade.
	 */
	double getQuantidadeAnterior();

	void setQuantidadeAnterior(double quantidadeAnterior);

	double getPrecoVenda();

	void setPrecoVenda(double precoVenda);

	double getPrecoLiquido();

	void setPrecoLiquido(double precoLiquido);

	double getPrecoSugerido();

	void setPrecoSugerido(double precoSugerido);

	/**
	 * Sets the cost in use that ICustos.getCusto reads, while the ten cost slots have no setters
	 * here.
	 */
	void setCusto(double custo);

	double getDescontoPercentual();

	void setDescontoPercentual(double descontoPercentual);

	double getDescontoValor();

	void setDescontoValor(double descontoValor);

	double getAcrescimoPercentual();

	void setAcrescimoPercentual(double acrescimoPercentual);

	double getAcrescimoValor();

	void setAcrescimoValor(double acrescimoValor);

	/**
	 * The line's share of the order discount and surcharge.
	 */
	double getDescontoPedidoValor();

	void setDescontoPedidoValor(double descontoPedidoValor);

	double getAcrescimoPedidoValor();

	void setAcrescimoPedidoValor(double acrescimoPedidoValor);

	/**
	 * Expense is write-only in this interface.
	 */
	void setDespesa(double despesa);

	int getFlagDebitoCredito();

	void setFlagDebitoCredito(int flagDebitoCredito);

	/**
	 * The offer number is an int and the offer-use flag a boolean, each with its own setter.
	 */
	int getOfertaNumero();

	void setOfertaNumero(int ofertaNumero);

	boolean getFlagUtilizaOferta();

	void setFlagUtilizaOferta(boolean flagUtilizaOferta);

	String getOperacao();

	void setOperacao(String operacao);

	/**
	 * Read as a boxed Integer that may be null, but the setter takes a primitive int, so it cannot
	 * set the number back to null.
	 */
	Integer getPromocaoNumero();

	void setPromocaoNumero(int promocaoNumero);

	/**
	 * isEmPromocao and isalteracaoConcedePromocao have no setters, unlike the promotion flags
	 * around them.
	 */
	boolean isEmPromocao();

	boolean getPromocaoAplicadaPorItem();

	void setPromocaoAplicadaPorItem(boolean promocaoAplicadaPorItem);

	boolean getConcedeDescontoPorPromocao();

	void setConcedeDescontoPorPromocao(boolean concedeDescontoPorPromocao);

	boolean isalteracaoConcedePromocao();

	boolean getUtilizaPrecoComValorPromocao();

	void setUtilizaPrecoComValorPromocao(boolean utilizaPrecoComValorPromocao);

	/**
	 * Prices and promotion held before an edit, so the edit can be undone.
	 */
	double getPrecoVendaAnterior();

	void setPrecoVendaAnterior(double precoVendaAnterior);

	double getPrecoLiquidoAnterior();

	void setPrecoLiquidoAnterior(double precoLiquidoAnterior);

	double getPrecoSugeridoAnterior();

	void setPrecoSugeridoAnterior(double precoSugeridoAnterior);

	/**
	 * The earlier promotion is kept as a whole IPromocao object, not as its number.
	 */
	IPromocao getPromocaoItensAnterior();

	void setPromocaoItensAnterior(IPromocao promocaoItensAnterior);
}
