package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Operation nature of an order: which checks run (stock, limit, price, customer situation), the
 * sale type, minimum values and results, and how prices and costs are chosen.
 */
public interface INaturezaOperacao {

	String getCodigo();

	String getDescricao();

	/**
	 * "I" internal or "E" external sale.
	 */
	String getTipoVenda();

	String getTipoPreco();

	int getFlagAtualizaEstoque();

	int getFlagConsisteLimite();

	int getFlagConsisteEstoque();

	int getFlagConsistePreco();

	int getFlagConsisteSituacaoCliente();

	int getFlagPermiteRepeticaoProduto();

	int getFlagPermiteAlterarPreco();

	int getFlagExibeLucratividade();

	double getValorMinimoVenda();

	int getNumeroMaximoItens();

	double getResultadoMinimoValor();

	double getResultadoMinimoPercentual();

	double getResultadoMinimoSemImpostoValor();

	double getResultadoMinimoSemImpostoPercentual();

	int getConfiguracaoOrigemTabelaPreco();

	int getConfiguracaoPrecoSugerido();

	int getFlagTabelaClientePrioritaria();

	boolean getMantemDescontoItemPedidoViking();

	boolean isParticipaAcrescimoDespesaEntrega();

	boolean isLancaPrecoUnitario();

	/**
	 * The boxed values below may be null.
	 */
	Integer getFlagSelecionaCustoSaida();

	Integer getCustoSaidaResultado();

	Integer getLocalEstoquePadrao();

	Integer getFlagSugereLocalEstoquePadrao();

	Integer getFlagLancaLocalLotePedidoSaida();
}
