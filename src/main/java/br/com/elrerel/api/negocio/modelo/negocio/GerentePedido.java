/*
 * Builds and checks a sales order in memory, validating the header (seller, client, price table,
 * payment form and condition, special option), each item line and the order totals, and writing
 * changes through the inherited dao when one is set. Lines enter through adicionarItem,
 * alterarItem and excluirItem; the kit methods build on those calls and restore the item list when
 * a step fails. Authorizable rule breaks go through verificarAutorizacao, and tolerated ones land
 * in two alert lists that each validation run clears first. alterarNegociacao swaps the
 * negotiation and reprices the lines, undoing the swap on failure. Stock, freight, commission and
 * status steps are empty hooks here.
 */
package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.ComparadorIItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.ComparadorItemPedidoCodigo;
import br.com.elrerel.api.negocio.modelo.dominio.IAutorizacao;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamentoPessoa;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamentoPessoa;
import br.com.elrerel.api.negocio.modelo.dominio.IGrupoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IGrupoVendaNaoPermitidoCliente;
import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacao;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacaoFilial;
import br.com.elrerel.api.negocio.modelo.dominio.IOferta;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecial;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecialFilial;
import br.com.elrerel.api.negocio.modelo.dominio.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPrecoCondicao;
import br.com.elrerel.api.negocio.modelo.dominio.IUsuarioTabela;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroCusto;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroFinanceiro;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda2;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda3;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda4;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda6;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametros;
import br.com.elrerel.api.negocio.modelo.dominio.produto.Precificacao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.AlertaAutorizadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.AlertaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IAlertaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteGrupoVendaNaoPermitidoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteNaoEncontradoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClientePrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteSaldoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteSituacaoIrregularExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoDuplicadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoOfertaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoAbaixoCustoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoAbaixoMargemCustoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoCondicaoPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoPromocaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoVendedorExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoCondicaoPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoPromocaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoVendedorExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoTabelaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoVendaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueOutrosExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeLimiteVendaUnidade;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeMinimaOfertaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeOfertaClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeOfertaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoUnidadeExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.OfertaPrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoFracionamentoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoPrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoQuantidadeMinimaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoUnidadePrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.kit.KitDuplicadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.kit.KitNaoEncotradoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoAcrescimoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoBalancoAtivoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoMaximoParcelasExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoPrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoDescontoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoFormaPagamentoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoFormaPagamentoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoGrupoVendaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoNaturezaOperacaoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoNumeroMaximoItensExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoOpcaoEspecialClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoPrazoEspecialPedidoAcimadoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoResultadoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoResultadoMinimoSemImpostosExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoSemItensExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoStatusSessaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoTabelaPrecoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoValorMinimoCondicaoPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoValorMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoValorMinimoFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoValorMinimoNaturezaOperacaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoValorMinimoOpcaoEspecialExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.entrega.EntregaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.entrega.EntregaFreteMinimoRegiaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.entrega.EntregaTurnoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.produto.ProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorCreditoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorDebitoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorNaoEncontradoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorTipoVendaExcecao;
import br.com.elrerel.api.negocio.sistema.IDSistema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the concrete order type T and must implement the minimum-stock check, the list
 * of sales groups forbidden to the client, item and kit creation, item taxes and the branch
 * operation nature used to pick the default price table.
 */
public abstract class GerentePedido<T extends IPedido> extends GerentePedidoGenerico<T, IItemPedido> implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int RESULT_ITEM_ADD_SUCESSO			   = 1;	
	public static final int RESULT_ITEM_ADD_DUPLICADO	       = 2;
	public static final int RESULT_ITEM_ADD_INVALIDO		   = 3;

	public static final int RESULT_ITEM_ADD_MESCLADO_SUCESSO        = 4;
	public static final int RESULT_ITEM_ADD_MESCLADO_NAO_ENCONTRADO = 5;

	/**
	 * Tolerated rule breaks that were not authorized; adicionarAlerta routes
	 * AlertaAutorizadoExcecao instances to alertasAutorizados instead, and limparAlertas empties
	 * both lists at the start of every order or item validation.
	 */
	private List<AlertaExcecao> alertas = null;
	private List<AlertaAutorizadoExcecao> alertasAutorizados = null;

	private IOpcaoEspecialFilial opcaoEspecialFilial   = null;	
	/**
	 * Price table in force before the last alterarNegociacao call; it is restored when that call
	 * fails and reused by recuperaTabelaPrecoAnterior.
	 */
	private ITabelaPreco tabAnt						   = null;

	/**
	 * Repricing choice from the last alterarNegociacao call; getItensPedido drops line promotions
	 * while it is AssumirPrecoTabela, and validarPrecoVendaItem forwards it to the pricing rules.
	 */
	private GerentePedidoGenerico.AcaoAlteracaoNegociacao acao = null;

	private IGrupoVenda grupoVenda = null;

	private Precificacao precificao = null;

	private PromocaoVenda promocaoVenda = null;

	/**
	 * Cached result of carregarCondicoesPagamento, reused only while the price table and client
	 * match the codes recorded in the two fields further down.
	 */
	public List<ICondicaoPagamento> condicoesPagamentoPermitidas = null;

	protected List<IFormaPagamento> formasPagamentoPermitidas = null;

	private List<IUsuarioTabela> usuarioTabelas = null;

	/**
	 * Only a default: the constructor replaces it with the value from parametroVenda, and item
	 * quantities are rounded to this many places before they are checked.
	 */
	private int casasDecimaisQuantidade = 3;

	/**
	 * Identifies the session to the authorization manager and to price validation.
	 */
	private int sessaoCodigo = 0;

	/**
	 * Number given to the next line added; adicionarItem advances it only after a line is fully
	 * accepted, so a rejected line does not use up a number.
	 */
	private int numeroItemPedidoProximo = 1;

	private IParametroVenda  parametroVenda  = null;
	private IParametroVenda2 parametroVenda2 = null;
	public  IParametroVenda3 parametroVenda3 = null;
	private IParametroVenda4 parametroVenda4 = null;
	private IParametroVenda6 parametrovenda6 = null;
	private IParametroCusto  parametroCusto  = null;
	private IParametroFinanceiro parametroFinanceiro  = null;

	/**
	 * True only while validarPedido runs, so that validarPreRequisitosPedido keeps the alerts
	 * gathered in that run instead of clearing them; the finally block in validarPedido resets it
	 * even when validation throws.
	 */
	protected boolean flagValidandoPedido = false;

	/**
	 * Table and client codes used by the last full load of payment conditions; 0 stands for no
	 * table or no client.
	 */
	protected int tabelaPrecoCodigoUsadaCarregarCondicoes = 0;
	protected int clienteCodigoUsadoCarregarCondicoes = 0;

	private IFabricaGerentePedido fabricaGerentePedido;
	private GerenteAutorizacao gerenteAutorizacao;

	/**
	 * parametros and its getParametroVenda() result must not be null, because both decimal
	 * precisions are read from parametroVenda right away; parametroCusto and parametroFinanceiro
	 * are null-checked where they are read.
	 */
	public GerentePedido(IDSistema idSistema, int sessaoCodigo, Precificacao precificacao, Propriedade propriedade,
			IParametros parametros, IFabricaGerentePedido fabricaGerentePedido, GerenteAutorizacao gerenteAutorizacao) {
		super(propriedade);

		this.idSistema = idSistema;
		this.sessaoCodigo = sessaoCodigo;
		this.precificao = precificacao;
		this.fabricaGerentePedido = fabricaGerentePedido;

		this.alertas = new ArrayList<>();
		this.alertasAutorizados = new ArrayList<>();
		this.gerenteAutorizacao = gerenteAutorizacao;

		this.parametroVenda  = parametros.getParametroVenda();
		this.parametroVenda2 = parametros.getParametroVenda2();
		this.parametroVenda3 = parametros.getParametroVenda3();
		this.parametroVenda4 = parametros.getParametroVenda4();
		this.parametrovenda6 = parametros.getParametroVenda6();
		this.parametroCusto  = parametros.getParametroCusto();
		this.parametroFinanceiro  = parametros.getParametroFinanceiro();

		this.setCasasDecimaisPrecoVenda(this.parametroVenda.getCasasDecimaisPrecoVenda());
		this.setCasasDecimaisQuantidade(this.parametroVenda.getCasasDecimaisQuantidade());
	}

	/**
	 * Shortcut for rule breaks not tied to a line, so no post-authorization change to an item can
	 * run.
	 */
	protected <E extends Exception & IExcecaoAutorizavel> void verificarAutorizacao(E e) throws E {
		verificarAutorizacao(e, null);
	}

	/**
	 * Hands an authorizable rule break to the authorization manager, passing forcaConfirmacao
	 * through; callers catch the same exception type to decide between failing and recording an
	 * alert.
	 */
	protected <E extends Exception & IExcecaoAutorizavel> void verificarAutorizacao(E e, IItemPedido item, boolean forcaConfirmacao) throws E {
		// With no authorization manager there is no way to approve the break, so the exception
		// propagates unchanged.
		if (gerenteAutorizacao == null) {
			throw e;
		}

		// Any alert returned is filed by adicionarAlerta, whose instanceof test places authorized
		// alerts in alertasAutorizados.
		IAlertaExcecao alerta = gerenteAutorizacao.verificarAutorizacao(e, sessaoCodigo, forcaConfirmacao);

		if (alerta != null) {
			this.adicionarAlerta((AlertaExcecao) alerta);
		}

		// Reached only when the manager call returned normally, so the item adjustment never
		// happens for a break that ended up thrown.
		this.realizarAcaoAposConfirmacaoDeAutorizacao(e, item);
	}

	protected <E extends Exception & IExcecaoAutorizavel> void verificarAutorizacao(E e, IItemPedido item) throws E {
		verificarAutorizacao(e, item, false);
	}

	protected <E extends Exception & IExcecaoAutorizavel> void realizarAcaoAposConfirmacaoDeAutorizacao(E e, IItemPedido item) {
		// For one specific message code, with an item present and parametroVenda's
		// release-on-authorization flag at 1, the item leaves seller debit/credit by having its
		// flag zeroed.
		if (item != null && e.getCodigoMensagem().equals("SI248") && this.getParametroVenda().getFlagLiberaDebitoCreditoCasoAutorizado() == 1) {
			item.setFlagDebitoCredito(0);
		}
	}

	public PromocaoVenda getPromocaoVenda() {
		return promocaoVenda;
	}

	protected void setPromocaoVenda(PromocaoVenda promocaoVenda) {
		this.promocaoVenda = promocaoVenda;
	}


	public IParametroVenda getParametroVenda() {
		return parametroVenda;
	}

	public IParametroVenda2 getParametroVenda2() {
		return parametroVenda2;
	}

	@Override
	public IParametroVenda3 getParametroVenda3() {
		return parametroVenda3;
	}

	public IParametroVenda4 getParametroVenda4() {
		return parametroVenda4;
	}

	public IParametroVenda6 getParametroVenda6() {
		return parametrovenda6;
	}

	@Override
	public boolean isRateiaDescontoPedidoItensEmOferta() {
		return this.getParametroVenda4().isRateiaDescontoPedidoItensEmOferta();
	}

	public IParametroCusto getParametroCusto() {
		return parametroCusto;
	}

	public Precificacao getPrecificacao() {
		return precificao;
	}

	public int getCasasDecimaisQuantidade() {
		return casasDecimaisQuantidade;
	}

	public void setCasasDecimaisQuantidade(int casasDecimaisQuantidade) {
		this.casasDecimaisQuantidade = casasDecimaisQuantidade;
	}

	@Override
	public double getValorCalculoResultadoPercentual() {
		return getValorCalculoResultadoPercentual(getValorTotalCusto(), getValorTotalPedido());
	}

	@Override
	public double getValorCalculoResultadoPercentual(double valorTotalCusto, double valorTotalPedido) {
		// Returns the base for percentage results: with cost parameters and a base other than "C"
		// (ignoring case) it is the order total, with base "C" the cost total, and without cost
		// parameters the inherited no-argument value. Cost 80 and order 100 give 80 under "C" and
		// 100 otherwise.
		if (getParametroCusto() != null) {
			if (!"C".equalsIgnoreCase(getParametroCusto().getBaseCalculoResultado())) {
				valorTotalCusto = valorTotalPedido;
			}
		}
		else {
			valorTotalCusto = super.getValorCalculoResultadoPercentual();
		}
		return valorTotalCusto;
	}

	public double getValorTotalSugeridoDebitoCredito() {
		return getPedido().getValorSugeridoDebitoCredito();
	}

	public double getValorTotalVendaDebitoCredito() {
		return getPedido().getValorVendaDebitoCredito();
	}

	protected void renumerarItens() {
	}


	@Override
	protected void finalizarAlteracaoPedido() {
	}

	@Override
	protected void atualizarStatusPedido() {
	}

	@Override
	protected void inserirLogPedido(String Observacao) {
	}



	public void validarStatusPedido() throws PedidoStatusSessaoExcecao{
	}

	public void validarBalancoAtivo() throws PedidoBalancoAtivoExcecao {
	}



	@Override
	public void validarPedido() throws Exception {
		try {
			limparAlertas();

			limparAutorizacoes();

			preencherAtributosPedido();

			this.flagValidandoPedido = true;

			// An order with no lines is rejected before any other rule runs.
			if (itensPedido == null || itensPedido.size() == 0) {
				throw new PedidoSemItensExcecao(this.getPropriedade());
			}

			this.validarStatusPedido();

			this.validarBalancoAtivo();

			this.validarPreRequisitosPedido();

			this.validarPreRequisitosItens();

			this.validarValorPedido();

			this.validarFrete();

			this.validarAcrescimoDescontoPedido();

			this.validarLimiteCliente(false);

			this.validarDebitoCreditoVendedor();

			this.getPedido().getOpcaoEspecialCodigo();
			this.getCliente().getOpcaoEspecialCodigo();

			this.validarDadosEntrega();
		}
		finally {
			this.flagValidandoPedido = false;
		}
	}

	public void validarNaturezaOperacao() throws PedidoNaturezaOperacaoInvalidaExcecao {
		if (this.getNaturezaOperacao() == null)
			throw new PedidoNaturezaOperacaoInvalidaExcecao(this.getPropriedade());
	}

	public void validarTabelaPreco() throws PedidoTabelaPrecoInvalidaExcecao {
		validarTabelaPreco(this.getTabelaPreco());
	}

	/**
	 * Rejects a missing table, and a table flagged as not taking part in sales promotions while
	 * any line carries a promotion number.
	 */
	public void validarTabelaPreco(ITabelaPreco tabelaPreco) throws PedidoTabelaPrecoInvalidaExcecao {
		if (tabelaPreco == null) {
			throw new PedidoTabelaPrecoInvalidaExcecao(this.getPropriedade());
		}

		if (tabelaPreco.getFlagNaoParticipaPromocaoVenda() == 1 && this.isItensVendidosComPromocaoVenda()) {
			throw new PedidoTabelaPrecoInvalidaExcecao("alerta.pedido.tabelapreco.nao.permite.promocao", this.getPropriedade());
		}
	}

	/**
	 * After alterarNegociacao has run, puts back the table in force before it, both on the manager
	 * and as the order's table code; before any such call the current table is simply set again.
	 */
	public void recuperaTabelaPrecoAnterior() {
		if (this.tabAnt == null) {
			this.setTabelaPreco(this.getTabelaPreco());
			this.getPedido().setTabelaPrecoCodigo(this.getPedido().getTabelaPrecoCodigo());
		} else {
			this.setTabelaPreco(this.tabAnt);
			this.getPedido().setTabelaPrecoCodigo(this.tabAnt.getCodigo());
		}		
	}

	public void validarFormaPagamento(IFormaPagamento formaPagamento) throws PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoFormaPagamentoClienteExcecao {
		if (formaPagamento == null) {
			throw new PedidoFormaPagamentoInvalidaExcecao(this.getPropriedade());
		}
		this.validarFormaPagametoOpcaoEspecial(formaPagamento, this.getOpcaoEspecial());
	}

	public void validarFormaPagamento() throws PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoFormaPagamentoClienteExcecao{
		validarFormaPagamento(this.getFormaPagamento());
	}

	/**
	 * Only a real special option (code above 0) together with a payment form is checked; a form
	 * whose flag forbids special options then rejects it.
	 */
	public void validarFormaPagametoOpcaoEspecial(IFormaPagamento formaPagamento, IOpcaoEspecial opcaoEspecial) throws PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao {
		if (opcaoEspecial != null && opcaoEspecial.getCodigo() > 0 && formaPagamento != null) {
			if (formaPagamento.getFlagNaoPermiteOpcaoEspecial() == 1) {
				throw new PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao(this.getPropriedade());
			}
		}
	}

	/**
	 * True as soon as one line has a promotion number above 0; null numbers count as 0, and an
	 * empty or invalid line list gives false.
	 */
	protected boolean isItensVendidosComPromocaoVenda() {
		boolean existe = false;
		if(ListUtil.isValida(this.getItensPedido())) {
			for(IItemPedido item : this.getItensPedido()) {
				if(Conversao.nvlInteger(item.getPromocaoNumero(), 0) > 0) {
					existe = true;
					break;
				}
			}
		}

		return existe;
	}

	/**
	 * Checks a payment condition in this order: presence, promotion compatibility, client person
	 * type, special term against the client's allowance, the payment form's term window, and last
	 * the client's maximum term.
	 */
	public void validarCondicaoPagamento(ICondicaoPagamento condicaoPagamento) throws PedidoCondicaoPagamentoInvalidaExcecao, PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao, PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoCondicaoPagamentoClienteExcecao, PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ClientePrazoMaximoExcecao {
		int prazoPedido;

		if (condicaoPagamento == null) {
			throw new PedidoCondicaoPagamentoInvalidaExcecao(this.getPropriedade());
		}

		if (condicaoPagamento.getFlagNaoParticipaPromocaoVenda() == 1 && this.isItensVendidosComPromocaoVenda()) {
			throw new PedidoCondicaoPagamentoInvalidaExcecao("alerta.pedido.condicaopagamento.nao.permite.promocao", this.getPropriedade());
		}

		// A condition restricted to one person type (anything non-blank other than "T") must match
		// the client's type ignoring case; the message names the client's own type.
		if (this.getCliente() != null && condicaoPagamento.getTipoPessoa() != null && !condicaoPagamento.getTipoPessoa().equalsIgnoreCase("T") && StringUtil.isValida(condicaoPagamento.getTipoPessoa())) {
			if (!condicaoPagamento.getTipoPessoa().equalsIgnoreCase(this.getCliente().getTipoPessoa())) {
				throw new PedidoCondicaoPagamentoClienteExcecao(this.getPropriedade(),
						(this.getCliente().getTipoPessoa().equalsIgnoreCase("F") ? "Física" : "Jurídica"));
			}
		}

		// Only special days not coming from a promotion count against the client: an order special
		// term of 30 with 10 promotion days is 20, which exceeds a client allowance of 15 and is
		// rejected.
		if (this.getCliente() != null && (this.getPedido().getPrazoEspecial() - this.getPedido().getPrazoPromocao()) > this.getCliente().getPrazoEspecial()) {
			throw new PedidoPrazoEspecialPedidoAcimadoClienteExcecao(this.getPropriedade(), this.getCliente().getPrazoEspecial());
		}

		// When the payment form limits terms, the full term from getPrazoPedido must lie within
		// the form's minimum and maximum, both inclusive.
		if (this.getFormaPagamento() != null && this.getFormaPagamento().getFlagUtilizaPrazoMaximo() == 1) {
			prazoPedido = this.getPrazoPedido(condicaoPagamento);

			if (prazoPedido > this.getFormaPagamento().getPrazoMaximoVencimento() || prazoPedido < this.getFormaPagamento().getPrazoMinimo()) {
				throw new PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao(this.getPropriedade());
			}
		}

		this.validarPrazoCliente(this.getCliente(), condicaoPagamento);
	}

	public void validarCondicaoPagamento() throws PedidoCondicaoPagamentoInvalidaExcecao, PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao, PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoCondicaoPagamentoClienteExcecao, PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ClientePrazoMaximoExcecao{
		this.validarCondicaoPagamento(getCondicaoPagamento());
	}

	/**
	 * Looks up the client's own special option through the factory and rejects an option whose
	 * hierarchy value is lower than the client's; with no client, no option or no client option
	 * found, nothing is checked.
	 */
	public void validarOpcaoEspecial(IOpcaoEspecial op) throws PedidoOpcaoEspecialClienteExcecao {
		if (this.getCliente() != null) {
			if (op != null) {
				IOpcaoEspecial opcaoEspecialCliente = fabricaGerentePedido.recuperarOpcaoEspecial(this.dao, this.getCliente().getOpcaoEspecialCodigo());

				if (opcaoEspecialCliente != null) {
					if (op.getHierarquia() < opcaoEspecialCliente.getHierarquia()) {
						throw new PedidoOpcaoEspecialClienteExcecao(this.getPropriedade());
					}
				}
			}
		}
	}

	public void validarOpcaoEspecial() throws PedidoOpcaoEspecialClienteExcecao{		
		this.validarOpcaoEspecial(getOpcaoEspecial());
	}

	/**
	 * Header checks in order: operation nature, price table, payment form, payment condition and
	 * special option. The final test groups as (internal sale and table not internal) or (external
	 * sale and table not external), rejecting a table not released for the nature's sale type.
	 */
	public void validarNegociacao() throws PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao, PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao, PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao, PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ClientePrazoMaximoExcecao, PedidoOpcaoEspecialClienteExcecao {
		this.validarNaturezaOperacao();

		this.validarTabelaPreco();

		this.validarFormaPagamento();

		this.validarCondicaoPagamento();

		this.validarOpcaoEspecial();

		if(this.getNaturezaOperacao().getTipoVenda().equals("I") && this.getTabelaPreco().getFlagInterno() == 0 || this.getNaturezaOperacao().getTipoVenda().equals("E") && this.getTabelaPreco().getFlagExterno() == 0){
			throw new PedidoTabelaPrecoInvalidaExcecao(this.getPropriedade());
		}
	}

	public void validarFrete() throws EntregaFreteMinimoRegiaoExcecao {
	}

	/**
	 * Compares the order value from getValorTotalPedidoParaValidacao, which subclasses may
	 * replace, with each minimum in turn; the first shortfall throws.
	 */
	public void validarValorPedido() throws PedidoValorMinimoExcecao, PedidoResultadoMinimoExcecao, PedidoResultadoMinimoSemImpostosExcecao {
		double valorMinimoFormaPagamento;
		double valorMinimoCondPagto;
		double valorPedido = this.getValorTotalPedidoParaValidacao();

		if (valorPedido < this.getNaturezaOperacao().getValorMinimoVenda()) {
			throw new PedidoValorMinimoNaturezaOperacaoExcecao(this.getPropriedade(),
					(new Double(this.getNaturezaOperacao().getValorMinimoVenda())).toString());
		}

		// With the per-installment flag on, the form minimum is multiplied by the installments: 50
		// over 3 installments requires 150, though the message still shows 50.
		valorMinimoFormaPagamento = this.getFormaPagamento().getValorMinimo();
		if (this.getParametroVenda3().getFlagConsistenValorMinimoFormaPagamentoPorParcela() == 1) {
			valorMinimoFormaPagamento *= this.getCondicaoPagamento().getNumeroParcelas();
		}

		if (valorPedido < valorMinimoFormaPagamento) {
			throw new PedidoValorMinimoFormaPagamentoExcecao(this.getPropriedade(),
					(new Double(this.getFormaPagamento().getValorMinimo())).toString());
		}

		// The condition minimum is per installment, so 40 per installment over 3 installments
		// requires an order of at least 120.
		valorMinimoCondPagto = this.getCondicaoPagamento().getValorMinimoParcela()
				* this.getCondicaoPagamento().getNumeroParcelas();
		if (valorPedido < valorMinimoCondPagto) {
			throw new PedidoValorMinimoCondicaoPagamentoExcecao(this.getPropriedade(),
					(new Double(valorMinimoCondPagto).toString()));
		}

		if (this.getOpcaoEspecial() != null) {
			if (valorPedido < this.getOpcaoEspecial().getValorMinimoVenda()) {
				throw new PedidoValorMinimoOpcaoEspecialExcecao(this.getPropriedade(),
						Double.toString(this.getOpcaoEspecial().getValorMinimoVenda()));
			}
		}

		// Result rules run only when the nature sets a positive minimum value or percentage;
		// either the inherited valorResultadoPedido falling short of the value or the computed
		// percentage falling short of the percentage rejects the order.
		if ((this.getNaturezaOperacao().getResultadoMinimoValor() > 0)
				|| (this.getNaturezaOperacao().getResultadoMinimoPercentual() > 0)) {
			double resultadoPercentual = this.getPercentualResultadoPedido();

			if ((this.valorResultadoPedido < this.getNaturezaOperacao().getResultadoMinimoValor())
					|| (resultadoPercentual < this.getNaturezaOperacao().getResultadoMinimoPercentual())) {
				throw new PedidoResultadoMinimoExcecao(this.getPropriedade());
			}
		}

		// Same test for the result without taxes, using valorResultadoPedidoSemImpostos and its
		// own minimums.
		if ((this.getNaturezaOperacao().getResultadoMinimoSemImpostoValor() > 0)
				|| (this.getNaturezaOperacao().getResultadoMinimoSemImpostoPercentual() > 0)) {
			double resultadoPercentual = this.getPercentualResultadoPedidoSemImpostos();

			if ((this.valorResultadoPedidoSemImpostos < this.getNaturezaOperacao().getResultadoMinimoSemImpostoValor())
					|| (resultadoPercentual < this.getNaturezaOperacao().getResultadoMinimoSemImpostoPercentual())) {
				throw new PedidoResultadoMinimoSemImpostosExcecao(this.getPropriedade());
			}
		}
	}

	/**
	 * Hook for the value used in minimum-value and credit checks; here it is the order total.
	 */
	protected double getValorTotalPedidoParaValidacao() {
		return this.getValorTotalPedido();
	}

	public void validarCliente() throws ClienteNaoEncontradoExcecao, ClienteSituacaoIrregularExcecao {
		validarCliente(getCliente());
	}

	/**
	 * A missing client is rejected. Each of the four situation fields counts only when there are
	 * no financial parameters or its matching flag is 1, and a non-blank value after trimming
	 * marks the client as irregular.
	 */
	public void validarCliente(ICliente cliente) throws ClienteNaoEncontradoExcecao, ClienteSituacaoIrregularExcecao {
		if (cliente == null) {
			throw new ClienteNaoEncontradoExcecao(this.getPropriedade());
		}

		boolean validaSit1 = this.parametroFinanceiro == null || this.parametroFinanceiro.getFlagSituacaoCliente1() == 1;
		boolean validaSit2 = this.parametroFinanceiro == null || this.parametroFinanceiro.getFlagSituacaoCliente2() == 1;
		boolean validaSit3 = this.parametroFinanceiro == null || this.parametroFinanceiro.getFlagSituacaoCliente3() == 1;
		boolean validaSit4 = this.parametroFinanceiro == null || this.parametroFinanceiro.getFlagSituacaoCliente4() == 1;

		String situacao1 = (String)Conversao.nvl(cliente.getSituacao1(),"");
		String situacao2 = (String)Conversao.nvl(cliente.getSituacao2(),"");
		String situacao3 = (String)Conversao.nvl(cliente.getSituacao3(),"");
		String situacao4 = (String)Conversao.nvl(cliente.getSituacao4(),"");

		// The situation test runs only when the current nature asks for it, and the irregularity
		// is offered to authorization before it can fail the order.
		if(this.getNaturezaOperacao() != null && getNaturezaOperacao().getFlagConsisteSituacaoCliente() == 1){
			try {
				if ((validaSit1 && situacao1.trim().length() > 0) || (validaSit2 && situacao2.trim().length() > 0)
						|| (validaSit3 && situacao3.trim().length() > 0)	|| (validaSit4 && situacao4.trim().length() > 0)){
					verificarAutorizacao(new ClienteSituacaoIrregularExcecao(getPropriedade(), this.getPedido(), cliente));
				}
			} catch (ClienteSituacaoIrregularExcecao e) {
				if (this.idSistema != IDSistema.SpaceViking) {
					throw e;
				}

				this.adicionarAlerta(new AlertaExcecao(e));
			}
		}

	}

	/**
	 * The loading hook runs first so credit and debit are current; the balance is credit minus
	 * debit rounded to two places, so 1500 minus 320.456 gives 1179.54.
	 */
	public double getSaldoCliente() {
		this.recuperarCamposLimiteCredito();

		return Conversao.arredondar(getCliente().getValorCredito() - getCliente().getValorDebito(), 2);
	}

	/**
	 * Credit is enforced only when both the nature and a present payment form flag it; with no
	 * payment form it is not enforced.
	 */
	public boolean isConsisteLimite() {
		return (getNaturezaOperacao().getFlagConsisteLimite() == 1) && (getFormaPagamento() != null && getFormaPagamento().getFlagConsisteLimite() == 1);
	}

	/**
	 * When credit is enforced and the balance is below the order value, the shortfall is thrown
	 * for most systems; for the two identifiers tested it is recorded as an alert instead and the
	 * caller continues.
	 */
	public void validarLimiteCliente(boolean validandoItem) throws ClienteSaldoInsuficienteExcecao {
		if (this.isConsisteLimite()) {
			double saldoCliente = getSaldoCliente();

			if (saldoCliente < this.getValorTotalPedidoParaValidacao()) {
				try {
					throw new ClienteSaldoInsuficienteExcecao(this.getPropriedade());
				} catch (ClienteSaldoInsuficienteExcecao e) {
					if (this.idSistema != IDSistema.SpaceViking && this.idSistema != IDSistema.Sirius) {
						throw e;
					}

					this.adicionarAlerta(new AlertaExcecao(e));
				}
			}
		}
	}

	protected void recuperarCamposLimiteCredito() {
	}

	/**
	 * A delivery shift is demanded only when parametroVenda uses shifts, the order has shift code
	 * 0 and parametroVenda6's requirement setting is anything but 1.
	 */
	public void validarDadosEntrega() throws EntregaExcecao, EntregaTurnoExcecao {
		if(this.parametroVenda.getUtilizaTurnoEntrega() == 1 && this.getPedido().getTurnoEntregaCodigo() == 0 && this.parametrovenda6.getObrigatoriedadeTurno() != 1) {
			throw new EntregaTurnoExcecao(this.getPropriedade());
		}
	}

	public void validarVendedor() throws VendedorNaoEncontradoExcecao, VendedorTipoVendaExcecao {
		validarVendedor(getVendedor());
	}

	/**
	 * A missing seller is rejected, as is a seller not released for the nature's sale type, with
	 * the same internal/external grouping used for price tables.
	 */
	public void validarVendedor(IVendedor vendedor) throws VendedorNaoEncontradoExcecao, VendedorTipoVendaExcecao {
		if (vendedor == null) {
			throw new VendedorNaoEncontradoExcecao(this.getPropriedade());
		}

		if(this.getNaturezaOperacao().getTipoVenda().equals("I") && vendedor.getFlagInterno() == 0 || this.getNaturezaOperacao().getTipoVenda().equals("E") && vendedor.getFlagExterno() == 0){
			throw new VendedorTipoVendaExcecao(this.getPropriedade());
		}
	}

	/**
	 * Checks the seller's running debit/credit balance after this order. The seller must be valid
	 * and a client present; if either does not take part (flag not 1) nothing more is checked.
	 */
	public void validarDebitoCreditoVendedor() throws VendedorDebitoInsuficienteExcecao, VendedorCreditoInsuficienteExcecao, VendedorNaoEncontradoExcecao, ClienteNaoEncontradoExcecao, VendedorTipoVendaExcecao {
		double valorDebitoCredito;

		this.validarVendedor();

		if (this.getCliente() == null) {
			throw new ClienteNaoEncontradoExcecao(this.getPropriedade());
		}

		if ((this.getVendedor().getFlagDebitoCredito() != 1)
				|| (this.getCliente().getFlagDebitoCredito() != 1))
		{
			return;
		}

		// Projected balance is sale value minus suggested value plus the seller's current balance
		// minus the previous saved version's contribution: 1000 - 950 + 200 - 30 = 220.
		valorDebitoCredito = (this.getPedido().getValorVendaDebitoCredito()
				- this.getPedido().getValorSugeridoDebitoCredito()
				+ this.getVendedor().getSaldoAtual()
				- this.getValorDebitoCreditoPedidoAnterior());

		// A positive balance is checked against the maximum credit and a negative one, by absolute
		// value, against the maximum debit; a maximum of 0 means no limit, so a credit maximum of
		// 200 rejects the 220 above.
		if (valorDebitoCredito > 0) {
			if ((Math.abs(valorDebitoCredito) > this.getVendedor().getMaximoCredito()) && (this.getVendedor().getMaximoCredito() > 0)) {
				throw new VendedorCreditoInsuficienteExcecao(this.getPropriedade(),
						(new Double(this.getVendedor().getMaximoCredito()).toString()));
			}
		}

		if (valorDebitoCredito < 0) {
			if ((Math.abs(valorDebitoCredito) > this.getVendedor().getMaximoDebito()) && (this.getVendedor().getMaximoDebito() > 0)) {
				throw new VendedorDebitoInsuficienteExcecao(this.getPropriedade(),
						(new Double(this.getVendedor().getMaximoDebito()).toString()));
			}
		}
	}


	/**
	 * Works in stock units, sale quantity times stock factor: 3 boxes with factor 12 need 36,
	 * which exceeds a stock of 30.
	 */
	public void validarEstoqueProduto(IItemPedido itemPedido) throws ItemPedidoQuantidadeEstoqueExcecao, ItemPedidoQuantidadeEstoqueOutrosExcecao, ItemPedidoQuantidadeEstoqueMinimoExcecao {
		double quantidadeItensProduto = itemPedido.getQuantidade() * itemPedido.getFatorEstoque();

		if (quantidadeItensProduto > itemPedido.getProduto().getEstoque()) {
			try {
				// The shortage goes to authorization; if refused it fails the line, except for one
				// system identifier that records an alert instead.
				verificarAutorizacao(
						new ItemPedidoQuantidadeEstoqueExcecao(this.getPropriedade(), this.getPedido(), itemPedido, itemPedido.getProduto(), getCliente(),
								getVendedor(), itemPedido.getProduto().getEstoque()), itemPedido);
			} catch (ItemPedidoQuantidadeEstoqueExcecao e) {
				if (this.idSistema != IDSistema.SpaceViking) {
					throw e;
				}

				this.adicionarAlerta(new AlertaExcecao(e));
			}
		}

		// The minimum-stock check belongs to the subclass; its exception goes to authorization
		// with no alert fallback.
		try {
			validarEstoqueMinimoProduto(itemPedido);
		} catch (ItemPedidoQuantidadeEstoqueMinimoExcecao e) {
			verificarAutorizacao(e, itemPedido);
		}
	}

	protected abstract void validarEstoqueMinimoProduto(IItemPedido itemPedido) throws ItemPedidoQuantidadeEstoqueMinimoExcecao;

	/**
	 * Clears the order's sales group first when there are no lines, so the first line never
	 * clashes with a group left by removed lines.
	 */
	public void validarGrupoVenda(IItemPedido itemPedido) throws PedidoGrupoVendaExcecao, ClienteGrupoVendaNaoPermitidoExcecao, PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao {
		analizarGrupoVendaPedidoVazio();

		IGrupoVenda grupoVendaItem = itemPedido.getProduto().getGrupoVenda();
		int grupoVendaItemCodigo = itemPedido.getProduto().getGrupoVendaCodigo();

		// Sales groups listed as forbidden to the client reject the line outright.
		if (grupoVendaItem != null && this.isGrupoVendaNaoPermitidoCliente(grupoVendaItem.getCodigo())) {
			throw new ClienteGrupoVendaNaoPermitidoExcecao(this.getPropriedade());
		}

		boolean pedidoSemItens = this.isPedidoSemItens();
		boolean pedidoAceitaGV= (this.getPedido().getGrupoVenda() == null || this.getPedido().getGrupoVenda().getFlagExclusivo() == 0);
		boolean itemAceitaOutroGV = (grupoVendaItem == null || grupoVendaItem.getFlagExclusivo() == 0);
		boolean GVPedidoIgualDoItem = this.getPedido().getGrupoVendaCodigo() == grupoVendaItemCodigo;

		// In a non-empty order a line passes when both the order's and the line's groups are
		// non-exclusive, or when the group codes match: with order group 5 exclusive, a group 7
		// line is rejected and a group 5 line passes.
		if (!pedidoSemItens && !(pedidoAceitaGV && itemAceitaOutroGV)
				&& !(GVPedidoIgualDoItem))
		{
			throw new PedidoGrupoVendaExcecao(this.getPropriedade());
		}

		this.validarGrupoVendaItemComOpcaoEspecial(itemPedido, this.getOpcaoEspecial());
	}

	/**
	 * A sales group tied to a special option (code above 0) accepts a line only when the order's
	 * special option has exactly that code; no option counts as a mismatch.
	 */
	private void validarGrupoVendaItemComOpcaoEspecial(IItemPedido itemPedido, IOpcaoEspecial opcaoEspecial) throws PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao {
		if (itemPedido.getProduto().getGrupoVenda() != null && itemPedido.getProduto().getGrupoVenda().getOpcaoEspecialCodigo() > 0) {
			if (opcaoEspecial == null || itemPedido.getProduto().getGrupoVenda().getOpcaoEspecialCodigo() != opcaoEspecial.getCodigo()) {
				throw new PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao(this.getPropriedade(), itemPedido);
			}
		}
	}

	/**
	 * With no lines, the group code and object are reset so the next exclusive line can set a new
	 * group.
	 */
	private void analizarGrupoVendaPedidoVazio() {
		boolean pedidoSemItens = this.isPedidoSemItens();
		if (pedidoSemItens) {
			this.getPedido().setGrupoVendaCodigo(0);
			this.getPedido().setGrupoVenda(null);
		}
	}

	/**
	 * Linear scan of the client's forbidden groups; a null or empty list forbids nothing.
	 */
	public boolean isGrupoVendaNaoPermitidoCliente(int grupoVendaCodigo) {
		List<? extends IGrupoVendaNaoPermitidoCliente> naoPermitidoClientes = getGrupoVendaNaoPermitidoCliente();

		if (naoPermitidoClientes == null || naoPermitidoClientes.size() <= 0) {
			return false;
		}

		for (IGrupoVendaNaoPermitidoCliente grupoVendaNaoPermitido : naoPermitidoClientes) {
			if (grupoVendaNaoPermitido.getGrupoVendaCodigo() == grupoVendaCodigo) {
				return true;
			}
		}

		return false;
	}

	protected abstract List<? extends IGrupoVendaNaoPermitidoCliente> getGrupoVendaNaoPermitidoCliente();

	/**
	 * Outside validarPedido this starts a fresh run by clearing alerts and authorizations; inside
	 * it they are kept. The seller and then the client are validated.
	 */
	public void validarPreRequisitosPedido() throws SpaceExcecao {
		if (this.flagValidandoPedido == false) {
			this.limparAlertas();
			this.limparAutorizacoes();
		}

		this.validarVendedor();

		this.validarCliente();
	}

	public void validarPreRequisitosItens() throws PedidoNaturezaOperacaoInvalidaExcecao,
			PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao,
			PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao,
			PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, PedidoNumeroMaximoItensExcecao,
			PedidoCondicaoPagamentoPrazoMaximoExcecao, PedidoCondicaoPagamentoMaximoParcelasExcecao,
			ClienteNaoEncontradoExcecao, PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao,
			PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ClientePrazoMaximoExcecao,
			VendedorNaoEncontradoExcecao, VendedorTipoVendaExcecao, PedidoOpcaoEspecialClienteExcecao {
		// Item prerequisites: the full negotiation header, then the seller.
		this.validarNegociacao();

		this.validarVendedor();
	}

	public void validarProdutoItemPedido(IItemPedido item) throws ProdutoExcecao, ItemPedidoDuplicadoExcecao {

		// Looks for a line with the same product, kit, unit and units per package; a match with
		// the item's own number is the line being edited, not a duplicate.
		IItemPedido itemDuplicado = this.pesquisaItemPedido(item.getProdutoCodigo(),
															item.getKitCodigo(),
															item.getUnidade(),
															item.getQuantidadeUnidade());
		if (itemDuplicado != null && itemDuplicado.getNumeroItem() != item.getNumeroItem()){

			// Kit lines may never appear twice.
			if(item.getKitCodigo() != 0){
				throw new ItemPedidoDuplicadoExcecao(this.getPropriedade()); 
			}

			// Plain lines may repeat only when the nature allows repeated products; here the unit
			// is compared case-sensitively.
			boolean permiteRepeticao = (this.getNaturezaOperacao().getFlagPermiteRepeticaoProduto() == 1);

			if(item.getUnidade().equals(itemDuplicado.getUnidade()) && 
					itemDuplicado.getQuantidadeUnidade() == item.getQuantidadeUnidade() &&
					permiteRepeticao == false) {
				throw new ItemPedidoDuplicadoExcecao(this.getPropriedade());
			}
		}

	}

	/**
	 * First line with this product and kit code, or null for an empty list.
	 */
	public IItemPedido pesquisaItemPedido(int produtoCodigo, int kitCodigo) {
		IItemPedido item = null;

		if (this.itensPedido == null || this.itensPedido.size() <= 0) {
			return null;
		}

		for (IItemPedido itemPedido : this.itensPedido) {
			if ((itemPedido.getProdutoCodigo() == produtoCodigo) && itemPedido.getKitCodigo() == kitCodigo) {
				item = itemPedido;
				break;
			}
		}

		return item;
	}

	public IItemPedido pesquisaItemPedido(int produtoCodigo, int kitCodigo, String unidade, double quantidadeUnidade) {
		return pesquisaItemPedido(itensPedido, produtoCodigo, kitCodigo, unidade, quantidadeUnidade);
	}

	public IItemPedido pesquisaItemPedido(ArrayList<? extends IItemPedido> itensPedido, IItemPedido item) {
		return pesquisaItemPedido(itensPedido, item.getProdutoCodigo(), item.getKitCodigo(), item.getUnidade(), item.getQuantidadeUnidade());
	}
	
	/**
	 * First line matching product, kit, unit ignoring case and the exact units-per-package value;
	 * null for a null or empty list.
	 */
	public IItemPedido pesquisaItemPedido(ArrayList<? extends IItemPedido> itensPedido, int produtoCodigo, int kitCodigo, String unidade,
			double quantidadeUnidade) {
		IItemPedido item = null;

		if (itensPedido == null || itensPedido.size() <= 0) {
			return null;
		}

		for (IItemPedido itemPedido : itensPedido) {
			if (itemPedido.getProdutoCodigo() == produtoCodigo
					&& itemPedido.getKitCodigo() == kitCodigo
					&& itemPedido.getUnidade().equalsIgnoreCase(unidade)
					&& itemPedido.getQuantidadeUnidade() == quantidadeUnidade) {
				item = itemPedido;
				break;
			}
		}

		return item;
	}

	/**
	 * Same kind of search pinned to one item number.
	 */
	public IItemPedido pesquisaItemPedido(int produtoCodigo, int kitCodigo, int numeroItemPedido) {
		IItemPedido item = null;

		if (this.itensPedido == null || this.itensPedido.size() <= 0) {
			return null;
		}

		for (IItemPedido itemPedido : this.itensPedido) {
			if (itemPedido.getProdutoCodigo() == produtoCodigo
					&& itemPedido.getKitCodigo() == kitCodigo
					&& itemPedido.getNumeroItem() == numeroItemPedido) {
				item = itemPedido;
				break;
			}
		}

		return item;
	}

	/**
	 * Full check for one line before it is added or changed. Alerts and authorizations are cleared
	 * first, so when lines are checked one after another only the last line's alerts remain.
	 */
	public void validarItemPedido(IItemPedido item) throws ProdutoFracionamentoMinimoExcecao,
			ProdutoQuantidadeMinimaExcecao, ProdutoPrazoMaximoExcecao, VendedorDebitoInsuficienteExcecao,
			VendedorCreditoInsuficienteExcecao, PedidoGrupoVendaExcecao, PedidoNaturezaOperacaoInvalidaExcecao,
			PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao,
			PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao,
			PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, VendedorNaoEncontradoExcecao,
			ClienteNaoEncontradoExcecao, ItemPedidoPrecoMinimoMaximoExcecao, ClienteGrupoVendaNaoPermitidoExcecao,
			PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao, ProdutoExcecao, PedidoNumeroMaximoItensExcecao,
			PedidoCondicaoPagamentoPrazoMaximoExcecao,
			PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoFormaPagamentoClienteExcecao,
			PedidoCondicaoPagamentoClienteExcecao, ItemPedidoDuplicadoExcecao, ItemPedidoQuantidadeExcecao,
			ItemPedidoPrecoTabelaExcecao,
			ItemPedidoPrecoVendaExcecao, ItemPedidoUnidadeExcecao, PedidoPrazoEspecialPedidoAcimadoClienteExcecao,
			ItemPedidoPrecoAbaixoCustoExcecao, ItemPedidoPrecoAbaixoMargemCustoExcecao,
			ClientePrazoMaximoExcecao, ItemPedidoQuantidadeOfertaExcecao, ItemPedidoQuantidadeOfertaClienteExcecao,
			ItemPedidoOfertaExcecao, VendedorTipoVendaExcecao,PedidoOpcaoEspecialClienteExcecao, ItemPedidoQuantidadeLimiteVendaUnidade, OfertaPrazoMaximoExcecao, ItemPedidoQuantidadeMinimaOfertaExcecao {

		this.limparAlertas();

		this.limparAutorizacoes();

		// Mandatory fields come first, so later steps can divide by the quantity and use product
		// and unit without null checks.
		this.validarPropriedadesObrigatorias(item);

		this.validarPreRequisitosItens();

		this.validarProdutoItemPedido(item);

		this.validarPrazoProduto(item);

		this.validarGrupoVenda(item);

		// Quantity and price are rounded to the configured decimals before the quantity and price
		// rules, so those rules see the stored values.
		item.setQuantidade(Conversao.arredondar(item.getQuantidade(), this.casasDecimaisQuantidade));
		item.setPrecoVenda(Conversao.arredondar(item.getPrecoVenda(), this.casasDecimaisPrecoVenda));

		this.validarQuantidadeMinimaProduto(item);

		this.validarQuantidadeLimiteUnidade(item);

		this.validarQuantidadeOferta(item);

		// Price rules run only when the nature asks for them; the three out-of-range and
		// below-cost exceptions are offered to authorization, and any other pricing exception
		// propagates.
		if (this.getNaturezaOperacao().getFlagConsistePreco() == 1) {
			try {
				this.validarPrecoVendaItem(item);
			}
			catch (ItemPedidoPrecoMinimoMaximoExcecao e) {
				verificarAutorizacao(e, item);
			}
			catch (ItemPedidoPrecoAbaixoCustoExcecao e) {
				verificarAutorizacao(e, item);
			}
			catch (ItemPedidoPrecoAbaixoMargemCustoExcecao e) {
				verificarAutorizacao(e, item);
			}
		}
	}

	/**
	 * Rejects a missing product or unit and any quantity, suggested price or sale price of 0 or
	 * below.
	 */
	public void validarPropriedadesObrigatorias(IItemPedido item) throws ProdutoExcecao, ItemPedidoUnidadeExcecao, ItemPedidoQuantidadeExcecao, ItemPedidoPrecoTabelaExcecao, ItemPedidoPrecoVendaExcecao {
		if (item.getProduto() == null) {
			throw new ProdutoExcecao(this.getPropriedade().getMensagem("alerta.pedido.item.produto"));
		}

		if (item.getProdutoUnidade() == null) {
			throw new ItemPedidoUnidadeExcecao(this.getPropriedade());
		}

		if (item.getQuantidade() <= 0) {
			throw new ItemPedidoQuantidadeExcecao(this.getPropriedade());
		}

		if (item.getPrecoSugerido() <= 0) {
			throw new ItemPedidoPrecoTabelaExcecao(this.getPropriedade());
		}

		if (item.getPrecoVenda() <= 0) {
			throw new ItemPedidoPrecoVendaExcecao(this.getPropriedade());
		}
	}

	public void validarItensPedido()
			throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao, ProdutoPrazoMaximoExcecao,
			VendedorDebitoInsuficienteExcecao, VendedorCreditoInsuficienteExcecao,
			PedidoGrupoVendaExcecao, ItemPedidoExcecao,
			PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao,
			PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao,
			PedidoCondicaoPagamentoInvalidaExcecao,
			PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, VendedorNaoEncontradoExcecao,
			ClienteNaoEncontradoExcecao, ClienteGrupoVendaNaoPermitidoExcecao,
			PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao,
			ItemPedidoPrecoMinimoExcecao, ItemPedidoPrecoMaximoExcecao, ProdutoExcecao,
			PedidoNumeroMaximoItensExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao,
			PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoFormaPagamentoClienteExcecao,
			PedidoCondicaoPagamentoClienteExcecao,
			PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ClientePrazoMaximoExcecao, VendedorTipoVendaExcecao,
			PedidoOpcaoEspecialClienteExcecao, ItemPedidoQuantidadeLimiteVendaUnidade,
			OfertaPrazoMaximoExcecao {
		// Checks every line in list order and stops at the first failure; each call clears the
		// alerts the previous line left.
		for (IItemPedido itemPedido : itensPedido) {
			this.validarItemPedido(itemPedido);
		}
	}

	/**
	 * Rechecks every line against a candidate special option, as validarGrupoVenda does for one
	 * line; an empty order passes.
	 */
	public void validarGrupoVendaItensComOpcaoEspecial(IOpcaoEspecial opcaoEspecial)
			throws PedidoGrupoVendaExcecao, ClienteGrupoVendaNaoPermitidoExcecao,
			PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao {
		if(!this.isPedidoSemItens()) {
			for (IItemPedido itemPedido : itensPedido) {
				validarGrupoVendaItemComOpcaoEspecial(itemPedido, opcaoEspecial);
			}
		}
	}

	/**
	 * Delegates to the pricing rules, marking offer lines (offer number above 0).
	 */
	public void validarPrecoVendaItem(IItemPedido itemPedido) throws ItemPedidoPrecoMinimoProdutoExcecao,
			ItemPedidoPrecoMaximoProdutoExcecao, ItemPedidoPrecoMinimoClienteExcecao,
			ItemPedidoPrecoMaximoClienteExcecao, ItemPedidoPrecoMinimoVendedorExcecao,
			ItemPedidoPrecoMaximoVendedorExcecao, ItemPedidoPrecoMinimoCondicaoPagamentoExcecao,
			ItemPedidoPrecoMaximoCondicaoPagamentoExcecao, ItemPedidoPrecoMinimoFormaPagamentoExcecao,
			ItemPedidoPrecoMaximoFormaPagamentoExcecao, ItemPedidoPrecoAbaixoCustoExcecao,
			ItemPedidoPrecoAbaixoMargemCustoExcecao, ItemPedidoPrecoMinimoPromocaoExcecao,
			ItemPedidoPrecoMaximoPromocaoExcecao {

		boolean ofertaItem = (itemPedido.getOfertaNumero() > 0);

		// The header surcharge and discount shares on the line are line totals, so they are
		// divided by the quantity to give per-unit values: 12.00 over 4 units is 3.00 each. The
		// quantity is above 0 because validarPropriedadesObrigatorias runs first in
		// validarItemPedido.
		this.getPrecificacao().validarPrecoVenda(this.sessaoCodigo,
				itemPedido,
				itemPedido.getProdutoCodigo(),
				itemPedido.getUnidade(),
				itemPedido.getQuantidadeUnidade(),
				itemPedido.getPrecoVenda(),
				itemPedido.getAcrescimoPedidoValor() / itemPedido.getQuantidade(),
				itemPedido.getDescontoPedidoValor() / itemPedido.getQuantidade(),
				itemPedido.getPromocao(),
				ofertaItem,
				acao);
	}

	public void validarAcrescimoDescontoPedido() throws PedidoAcrescimoMaximoExcecao, PedidoDescontoMaximoExcecao{}

	/**
	 * The order term is compared with the unit's maximum when the unit controls terms, otherwise
	 * with the product's maximum when the product does; the product setting is ignored whenever
	 * the unit controls terms.
	 */
	public void validarPrazoProduto(IItemPedido item) throws ProdutoPrazoMaximoExcecao, OfertaPrazoMaximoExcecao {
		int prazoPedido = this.getPrazoPedido();

		if (item.getProdutoUnidade().getFlagControlaPrazoMaximo() == 1) {
			if (item.getProdutoUnidade().getPrazoMaximo() < prazoPedido) {
				throw new ProdutoUnidadePrazoMaximoExcecao(this.getPropriedade(), item.getProdutoUnidade().getPrazoMaximo());
			}
		}
		else {
			if (item.getProduto().getFlagControlaPrazoMaximo() == 1) {
				if (item.getProduto().getPrazoMaximo() < prazoPedido) {
					throw new ProdutoPrazoMaximoExcecao(this.getPropriedade(), item.getProduto().getPrazoMaximo());
				}
			}
		}

		// An offer with a positive maximum term also caps the order term; an offer that cannot be
		// found is not treated as an error here.
		if (item.getOfertaNumero() > 0 && this.getPrecificacao() != null) {
			IOferta oferta = this.getPrecificacao().recuperarOferta(item.getOfertaNumero());
			if (oferta != null && oferta.getPrazoMaximo() > 0 && oferta.getPrazoMaximo() < prazoPedido) {
				throw new OfertaPrazoMaximoExcecao(this.getPropriedade(), oferta.getPrazoMaximo());
			}
		}
	}

	/**
	 * A client maximum of 0 means no limit; otherwise the term without promotion days must not
	 * exceed it: a term of 95 with 10 promotion days gives 85, rejected for a maximum of 60.
	 */
	public void validarPrazoCliente(ICliente cliente, ICondicaoPagamento condicaoPagamento) throws ClientePrazoMaximoExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao {
		if ((cliente != null) && (cliente.getPrazoMaximo() != 0)) {
			if (cliente.getPrazoMaximo() < (this.getPrazoPedido(condicaoPagamento) - this.getPedido().getPrazoPromocao())) {
				throw new ClientePrazoMaximoExcecao(this.getPropriedade(), cliente);
			}
		}
	}

	public void validarPrazoCliente(ICliente cliente) throws ClientePrazoMaximoExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao{
		validarPrazoCliente(cliente, this.getCondicaoPagamento());
	}

	public void validarQuantidadeLimiteUnidade(IItemPedido item) throws ItemPedidoQuantidadeLimiteVendaUnidade {
		// Per-unit sale limits apply only to lines outside kits and only when the limit is above
		// 0.
		if (item.getProdutoUnidade().getLimiteQuantidadeVenda() > 0 && item.getKitCodigo() == 0) {
			double totalVendido = item.getQuantidade();
			// Adds the quantities of other lines with the same product, unit ignoring case and
			// package quantity, skipping the item's own number so an edited line is not counted
			// twice. With a limit of 10, an existing 6 and a new 5, the total 11 is rejected.
			for(IItemPedido iItemPedido :  this.getItensPedido()){
				if(item.getProdutoCodigo() == iItemPedido.getProdutoCodigo() &&
						item.getUnidade().equalsIgnoreCase(iItemPedido.getUnidade()) &&
						item.getProdutoUnidade().getQuantidade() == iItemPedido.getProdutoUnidade().getQuantidade() &&
						item.getNumeroItem() != iItemPedido.getNumeroItem()){

					totalVendido += iItemPedido.getQuantidade();
				}
			}

			if(totalVendido > item.getProdutoUnidade().getLimiteQuantidadeVenda()){
				throw new ItemPedidoQuantidadeLimiteVendaUnidade(item, this.getPropriedade(),item.getProdutoUnidade().getLimiteQuantidadeVenda());
			}
		}
	}

	public void validarQuantidadeMinimaProduto(IItemPedido item) throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao {
		double fracaoMinima;
		double quantidadeMinima;
		IProdutoUnidade pu = item.getProdutoUnidade();

		if (pu != null) {
			fracaoMinima = item.getProdutoUnidade().getFracionamentoMinimo();

			// A unit that cannot be split is sold in whole numbers, so its step becomes 1.
			if (pu.getFlagPermiteFracionamento() == 0) {
				fracaoMinima = 1.0;
			}

			// the quantity must be a whole multiple of the minimum fraction
			if (fracaoMinima > 0) {
				// Divides the quantity by the step and compares it with its nearest whole number
				// after rounding to three places: with step 0.5, 1.75 gives 3.5, off by 0.5, and
				// is rejected, while 1.5 gives exactly 3.
				if (((Conversao.arredondar((Math.round(item.getQuantidade() / fracaoMinima) - (item.getQuantidade() / fracaoMinima)), 3)
						.doubleValue() * -1) != 0.0))
				{
					throw new ProdutoFracionamentoMinimoExcecao(this.getPropriedade(), (new Double(fracaoMinima)).toString());
				}
			}

			// The minimum sale quantity is checked after the step, in sale units; with no product
			// unit nothing at all is checked.
			quantidadeMinima = item.getProdutoUnidade().getQuantidadeMinimaVenda();

			if (item.getQuantidade() < quantidadeMinima) {
				throw new ProdutoQuantidadeMinimaExcecao(this.getPropriedade(), (new Double(quantidadeMinima)).toString());
			}
		}
	}

	/**
	 * Works in stock units, quantity times stock factor, and reports limits back in sale units
	 * rounded to the quantity decimals.
	 */
	public void validarQuantidadeOferta(IItemPedido itemPedido)
			throws ItemPedidoQuantidadeOfertaExcecao, ItemPedidoQuantidadeOfertaClienteExcecao, ItemPedidoOfertaExcecao,
			ItemPedidoQuantidadeMinimaOfertaExcecao {

		if (itemPedido.getOfertaNumero() > 0) {
			double quantidade = itemPedido.getQuantidade() * itemPedido.getFatorEstoque();
			IOferta of = this.precificao.recuperarOferta(itemPedido.getOfertaNumero());

			// An offer number the pricing object cannot resolve rejects the line.
			if (of == null) {
				throw new ItemPedidoOfertaExcecao(this.getPropriedade());
			}

			// When the offer has a set quantity, its remaining balance caps the line: 2 boxes with
			// factor 12 need 24, over a balance of 20, and the message offers about 1.667 boxes.
			if (of.getQuantidadeOfertada() > 0 && quantidade > of.getSaldoOferta()) {
				throw new ItemPedidoQuantidadeOfertaExcecao(this.getPropriedade(),
						Conversao.arredondar(of.getSaldoOferta() / itemPedido.getFatorEstoque(), this.getCasasDecimaisQuantidade()));
			}

			// A positive per-client maximum, and below it a positive minimum, also bound the line
			// in stock units.
			if (of.getQuantidadeMaximaCliente() > 0 && quantidade > of.getQuantidadeMaximaCliente()) {
				throw new ItemPedidoQuantidadeOfertaClienteExcecao(this.getPropriedade(),
						Conversao.arredondar(of.getQuantidadeMaximaCliente() / itemPedido.getFatorEstoque(), this.getCasasDecimaisQuantidade()));
			}

			if (of.getQuantidadeMinimaOferta() > 0 && quantidade < of.getQuantidadeMinimaOferta()) {
				throw new ItemPedidoQuantidadeMinimaOfertaExcecao(this.getPropriedade(),
						Conversao.arredondar(of.getQuantidadeMinimaOferta() / itemPedido.getFatorEstoque(), this.getCasasDecimaisQuantidade()));
			}
		}
	}

	@Override
	public void calcularComissao(){
	}

	public void calcularDebitoCreditoItem(IItemPedido item){
	}

	@Override
	public void calcularFretePedido(){
	}

	public void calcularDebitoCredito(){
	}

	@Override
	protected void atualizarDebitoCliente() {
		// Adds the whole order total to the client's debit in memory and saves the client only
		// when a dao is set.
		this.getCliente().setValorDebito(this.getCliente().getValorDebito() + this.getValorTotalPedido());

		if (this.dao != null) {
			this.atualizarCliente(this.getCliente());
		}
	}

	@Override
	protected void atualizarDebitoCreditoVendedor() {
		double valorDebitoCredito;

		// Applies the order's debit/credit only when both seller and client take part, using the
		// same difference as validarDebitoCreditoVendedor.
		if ((this.getVendedor().getFlagDebitoCredito() == 1) && (this.getCliente().getFlagDebitoCredito() == 1)) {
			valorDebitoCredito = (this.getPedido().getValorVendaDebitoCredito() - this.getPedido().getValorSugeridoDebitoCredito());

			// Subtracting the previous version's contribution keeps a re-saved order from counting
			// twice: balance 200, difference 50 and previous 30 give 220.
			this.getVendedor().setSaldoAtual((this.getVendedor().getSaldoAtual() + valorDebitoCredito - this.getValorDebitoCreditoPedidoAnterior()));

			if (this.dao != null) {
				this.atualizarVendedor(this.getVendedor());
			}
		}
	}

	/**
	 * Adds a kit as a group of lines. The kit must not already be in the order; each component
	 * goes through adicionarItem with all line checks, then stock is reserved, the kit row
	 * inserted and the kit listed.
	 */
	public void adicionarKit(IKitPedido kitPedido) throws SpaceExcecao {

		Ikit kit = kitPedido.getKit();
		this.validarStatusPedido();
		this.validarBalancoAtivo();
		this.validarInsercaoKit(kit);

		List<IItemPedido> iItensPedidosKit;
		try {
			iItensPedidosKit = this.adicinarItensKit(kit.getItemKits(), kitPedido.getQuantidade(), 0d);
			kitPedido.setIItensPedido(iItensPedidosKit);

			kitPedido.setPedidoNumero(this.getPedido().getNumero());
			kitPedido.setSeriePedidosCodigo(this.getPedido().getSerieCodigo());
			this.reservarEstoqueConfirmacaoKit(kitPedido, iItensPedidosKit);

			this.inserirKitPedido(kitPedido);
			this.kitsPedido.add(kitPedido);


		} catch (Exception e) {
			// On any failure every line carrying the kit's code leaves the in-memory list and
			// totals are recalculated; other exception types are wrapped in SpaceExcecao with the
			// original kept as suppressed.
			this.excluirDaListaDeItensPedidoOsItensDoKit(kit.getCodigo());
			calcularTotais();
			if(e instanceof SpaceExcecao){
				throw (SpaceExcecao)e;
			}else{
				SpaceExcecao se = new SpaceExcecao(e.getMessage());
				se.addSuppressed(e);
				throw se;
			}
		}
	}

	protected void reservarEstoqueConfirmacaoKit(IKitPedido kitPedido, List<IItemPedido> iItensPedidosKit) throws SpaceExcecao {
	}

	/**
	 * Creates the order kit through the subclass and adds it as above.
	 */
	public void adicionarKit(Ikit kit, double quantidade) throws SpaceExcecao {
		IKitPedido kitPedido = criarKitPedido(kit, quantidade);

		adicionarKit(kitPedido);
	}

	/**
	 * getKitPedido throws KitNaoEncotradoExcecao when the kit is absent, the normal case for a new
	 * kit; it is caught here so insertion proceeds, while a kit already present is rejected as a
	 * duplicate.
	 */
	private void validarInsercaoKit(Ikit kit) throws KitDuplicadoExcecao {
		try {
			IKitPedido iKitPedido = this.getKitPedido(kit);

			if(iKitPedido != null){
				throw new KitDuplicadoExcecao(this.getPropriedade(), kit);
			}
		} catch (KitNaoEncotradoExcecao e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates one line per component for the kit quantity, makes sure the order has a number and
	 * adds it through adicionarItem. The previous quantity is the component quantity times the
	 * previous kit quantity: 2 per kit with 3 kits before gives 6, and a new kit passes 0.
	 */
	protected List<IItemPedido> adicinarItensKit(List<? extends IItemKit> iItemKits, double quantidade, double quantidadeAnterior) throws SpaceExcecao {
		List<IItemPedido> iItensPedidosKit = new ArrayList<>();
		for (IItemKit itemKit : iItemKits) {
			IItemPedido itemPedidoKit = criarItemPedido(itemKit, quantidade);
			this.verificarNumeroPedidoItem(itemPedidoKit);
			itemPedidoKit.setQuantidadeAnterior(itemKit.getQuantidade() * quantidadeAnterior);
			this.adicionarItem(itemPedidoKit);
			iItensPedidosKit.add(itemPedidoKit);
		}

		return iItensPedidosKit;
	}

	/**
	 * Changes a kit's quantity by removing all its lines and adding them again; a shallow copy of
	 * the line list is kept so a failure can restore it.
	 */
	public void alterarKit(Ikit kit, double quantidade) throws SpaceExcecao {

		this.validarStatusPedido();
		this.validarBalancoAtivo();

		int indiceKitPedido = this.getKitPedidoIndice(kit);
		if(indiceKitPedido < 0){
			throw new KitNaoEncotradoExcecao(this.getPropriedade(), kit);
		}

		ArrayList<IItemPedido> iItemPedidosClonados = (ArrayList<IItemPedido>) this.getItensPedido().clone();

		IKitPedido kitPedidoClonado;
		kitPedidoClonado = this.getKitsPedido().get(indiceKitPedido);

		try {
			// The kit entry is changed on a clone and written back to the kit list only after
			// every step succeeded, so a failure leaves the listed kit as it was.
			kitPedidoClonado = (IKitPedido) kitPedidoClonado.clone();
			this.excluirItensPedidoDoKit(kitPedidoClonado);


			// The old kit quantity is passed so each new line records the quantity it replaces.
			List<IItemPedido> iItemPedidosKit = adicinarItensKit(kit.getItemKits(), quantidade, kitPedidoClonado.getQuantidade());

			kitPedidoClonado.setPreco(kit.getValor());
			kitPedidoClonado.setPrecoTabela(kit.getValorTabela());
			kitPedidoClonado.setQuantidade(quantidade);
			kitPedidoClonado.setIItensPedido(iItemPedidosKit);

			this.alterarEstoqueConfirmacaoKit(kitPedidoClonado, iItemPedidosKit);

			this.atualizarKitPedido(kitPedidoClonado);

			this.getKitsPedido().set(indiceKitPedido,kitPedidoClonado);

		} catch (Exception e) {
			// Restores the saved line list, recalculates totals and rethrows as SpaceExcecao.
			this.voltarListaItensPedidosELancarSpaceException(iItemPedidosClonados, e);

		}
	}

	protected void alterarEstoqueConfirmacaoKit(IKitPedido kitPedidoClonado, List<IItemPedido> iItemPedidosKit) throws SpaceExcecao {
	}

	/**
	 * Removes each kit line through excluirItem, which deletes it in the dao, returns stock and
	 * drops it from the list; the removed lines are returned for stock reversal.
	 */
	private List<IItemPedido> excluirItensPedidoDoKit(IKitPedido kitPedido) throws SpaceExcecao {
		this.validarStatusPedido();
		this.validarBalancoAtivo();

		List<IItemPedido> itensPedidoKit = this.getItensKitPedido(kitPedido);

		if (itensPedidoKit != null && itensPedidoKit.size() > 0) {
			for (IItemPedido iItemPedido : itensPedidoKit) {
				this.excluirItem(iItemPedido);
			}
		}

		return itensPedidoKit;
	}	

	public List<IItemPedido> getItensKitPedido(IKitPedido kitPedido){
		// When the kit has no cached lines but the order has lines, they are collected by kit code
		// and cached on the kit; otherwise the cached list is returned as it is.
		if (!ListUtil.isValida(kitPedido.getIItensPedido()) && ListUtil.isValida(this.getItensPedido())) {
			List<IItemPedido> iItemPedidosKitAux = new ArrayList<>();

			for (IItemPedido iItemPedido : this.getItensPedido()) {
				if (iItemPedido.getKitCodigo() == kitPedido.getKitCodigo()) {
					iItemPedidosKitAux.add(iItemPedido);
				}
			}

			kitPedido.setIItensPedido(iItemPedidosKitAux);
		}

		return (List<IItemPedido>) kitPedido.getIItensPedido();
	}

	/**
	 * Removes a kit, its lines and its row; an absent kit throws KitNaoEncotradoExcecao from the
	 * index lookup, and any later failure restores the line list.
	 */
	public void excluirKit(Ikit kit) throws SpaceExcecao{

		this.validarStatusPedido();
		this.validarBalancoAtivo();

		int indiceKitPedido = this.getKitPedidoIndice(kit);

		if(indiceKitPedido >= 0){
			IKitPedido kitPedido;

			ArrayList<IItemPedido> itemPedidosClonados = (ArrayList<IItemPedido>) this.getItensPedido().clone();

			try {
				kitPedido = getKitPedido(kit);
				List<IItemPedido> itensExcuidos = excluirItensPedidoDoKit(kitPedido);
				this.estornarEstoqueConfirmacaoKit(kitPedido, itensExcuidos);
				this.deletarKitPedido(kitPedido);
				this.getKitsPedido().remove(kitPedido);
			} catch (Exception e) {
				this.voltarListaItensPedidosELancarSpaceException(itemPedidosClonados, e);
			}
		}
	}

	protected void estornarEstoqueConfirmacaoKit(IKitPedido kitPedido, List<IItemPedido> itensPedidoKit) throws SpaceExcecao {
	}

	/**
	 * Puts the given backup back as the line list, recalculates totals and ends by throwing in
	 * both branches, wrapping causes that are not SpaceExcecao.
	 */
	private void voltarListaItensPedidosELancarSpaceException(ArrayList<IItemPedido> iItemPedidosBackup, Throwable e) throws SpaceExcecao {
		this.itensPedido = iItemPedidosBackup;
		calcularTotais();

		if(e instanceof SpaceExcecao){
			throw (SpaceExcecao)e;
		}else{
			SpaceExcecao se = new SpaceExcecao(e.getMessage());
			se.addSuppressed(e);
			throw se;
		}
	}	

	/**
	 * First order kit with this kit code, or null when there is none.
	 */
	public IKitPedido getKitPedido(int kitCodigo) {
		if (ListUtil.isValida(getKitsPedido())) {
			for (IKitPedido iKitPedido : getKitsPedido()) {
				if (iKitPedido.getKitCodigo() == kitCodigo) {
					return iKitPedido;
				}
			}
		}

		return null;
	}

	/**
	 * Resolves through getKitPedidoIndice, so an absent kit surfaces as KitNaoEncotradoExcecao.
	 */
	public IKitPedido getKitPedido(Ikit kit) throws KitNaoEncotradoExcecao {
		int indice = this.getKitPedidoIndice(kit);

		return indice >= 0 ? getKitsPedido().get(indice) : null;
	}

	/**
	 * Position of the first order kit whose code matches the kit's; throws KitNaoEncotradoExcecao
	 * when none matches, including a null or empty kit list.
	 */
	private int getKitPedidoIndice(Ikit kit) throws KitNaoEncotradoExcecao {
		int indice = -1;
		if(this.getKitsPedido() != null && this.getKitsPedido().size() > 0){
			for (int i = 0; i < this.getKitsPedido().size(); i++) {
				IKitPedido kitPedido = getKitsPedido().get(i);
				if(kitPedido.getKitCodigo() == kit.getCodigo()){
					indice = i;
					break;
				}
			}
		}

		if(indice < 0){
			throw new KitNaoEncotradoExcecao(this.getPropriedade(), kit);
		}

		return indice;
	}

	/**
	 * Matching lines are gathered first and removed afterwards, so the list is not changed while
	 * it is being iterated.
	 */
	public void excluirDaListaDeItensPedidoOsItensDoKit(int codigoDoKit) {
		if(this.itensPedido != null && this.itensPedido.size() > 0){
			List<IItemPedido> itemPedidosKitExclusao = new ArrayList<>();
			for (IItemPedido item : this.itensPedido) {
				if (item.getKitCodigo() == codigoDoKit){
					itemPedidosKitExclusao.add(item);
				}
			}

			if(itemPedidosKitExclusao.size() > 0){
				this.itensPedido.removeAll(itemPedidosKitExclusao);
			}
		}
	}

	/**
	 * Finds the stored line with the same item number, the identity alterarItem and excluirItem
	 * use; null when none.
	 */
	protected IItemPedido pesquisarItemPedido(IItemPedido itemPedido) {
		for (Iterator<IItemPedido> iterator = this.getItensPedido().iterator(); iterator.hasNext();) {
			IItemPedido item = iterator.next();

			if (item.getNumeroItem() == itemPedido.getNumeroItem()) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Exact search by product, case-sensitive unit, whole units per package and kit; alterarItem
	 * falls back to it when the item number matches nothing.
	 */
	public IItemPedido pesquisarProdutoPedido(int codigoProduto, String unidade, int quantidadeUnidade,
			int kitCodigo) {
		for (Iterator<IItemPedido> iterator = this.getItensPedido().iterator(); iterator.hasNext();) {
			IItemPedido item = iterator.next();

			if ((item.getProdutoCodigo() == codigoProduto) && (item.getUnidade().equals(unidade))
					&& (item.getQuantidadeUnidade() == quantidadeUnidade) && (item.getKitCodigo() == kitCodigo)) {
				return item;
			}
		}

		return null;
	}

	/**
	 * True when a line with the same product, unit, package quantity and kit exists, whatever its
	 * item number.
	 */
	public boolean verificarItemDuplicado(IItemPedido itemPedido) {
		return (pesquisarProdutoPedido(itemPedido.getProdutoCodigo(), itemPedido.getUnidade(),
					itemPedido.getQuantidadeUnidade(), itemPedido.getKitCodigo()) != null);
	}

	/**
	 * Every read of the lines passes here and may reorder them: with an ordering parameter of "C"
	 * or "D" the list is sorted in place with the matching comparator.
	 */
	@Override
	public ArrayList<IItemPedido> getItensPedido() {
		int itemVerificado = 0;

		// The scan stops at the first line with no product, which also disables sorting for this
		// call, so lines after it keep their promotion.
		for(IItemPedido item : itensPedido) {
			if(item.getProduto() == null) {
				itemVerificado++;
				break;
			}

			// While the last negotiation change took table prices, promotions left on lines are
			// cleared.
			if(item.getPromocaoNumero() != 0 && this.acao == AcaoAlteracaoNegociacao.AssumirPrecoTabela) {
				item.setPromocao(null);
			}
		}

		if((this.parametroVenda2.getOrdenacaoPedido() != null) && itemVerificado == 0) {
			if(this.parametroVenda2.getOrdenacaoPedido().equalsIgnoreCase("C")) {
				Collections.sort(itensPedido, new ComparadorItemPedidoCodigo());
			} else if(this.parametroVenda2.getOrdenacaoPedido().equalsIgnoreCase("D")) {
				Collections.sort(itensPedido, new ComparadorIItemPedido());
			}
		}

		return itensPedido;
	}

	/**
	 * Adds one line. Status checks, header share, line and stock checks run before the line joins
	 * the list; totals, client credit, order number, persistence and stock reservation follow. A
	 * failure after the line joined removes it again and recalculates totals.
	 */
	@Override
	public void adicionarItem(IItemPedido itemPedido) throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao, ProdutoPrazoMaximoExcecao, VendedorDebitoInsuficienteExcecao, VendedorCreditoInsuficienteExcecao, PedidoGrupoVendaExcecao, ItemPedidoExcecao, PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao, PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, VendedorNaoEncontradoExcecao, ClienteNaoEncontradoExcecao, ItemPedidoPrecoMinimoExcecao, ItemPedidoPrecoMaximoExcecao, ClienteSaldoInsuficienteExcecao, ClienteGrupoVendaNaoPermitidoExcecao, PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao, ProdutoExcecao, PedidoExcecao, ItemPedidoQuantidadeEstoqueExcecao, ItemPedidoQuantidadeEstoqueOutrosExcecao, PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao, ClientePrazoMaximoExcecao, PedidoStatusSessaoExcecao, PedidoBalancoAtivoExcecao, VendedorTipoVendaExcecao, PedidoOpcaoEspecialClienteExcecao, ItemPedidoQuantidadeEstoqueMinimoExcecao, SpaceExcecao {
		boolean adicionouLista = false;
		boolean operacaoSucesso = false;

		try {
			this.validarBalancoAtivo();

			this.validarStatusPedido();

			// The header surcharge/discount is spread onto the line before validation, so price
			// checks see the per-line share.
			this.ratearAcrescimoDescontoPedidoItem(itemPedido);

			if (getNaturezaOperacao() != null) {
				// The nature's maximum minus one is handed to the hook, so a maximum of 20 passes
				// 19; the hook is empty here.
				validarNumeroMaximoItensPedido(getNaturezaOperacao().getNumeroMaximoItens() - 1);
			}

			this.validarItemPedido(itemPedido);

			// The stock check runs only when the nature asks for it.
			if (this.getNaturezaOperacao().getFlagConsisteEstoque() == 1) {
				this.validarEstoqueProduto(itemPedido);
			}

			// The number is assigned here so the line is saved with it, but the counter moves only
			// once everything succeeded.
			itemPedido.setNumeroItem(this.numeroItemPedidoProximo);

			this.calcularPesoVolumeItem(itemPedido);

			// Goes through getItensPedido, so the list may be re-sorted before the new line is
			// appended at its end.
			this.getItensPedido().add(itemPedido);

			adicionouLista = true;

			// Totals must include the new line before the credit check, which compares the balance
			// with the new order value.
			this.calcularTotais();

			this.validarLimiteCliente(true);

			// Makes sure the order itself is saved and numbered before the line is inserted.
			this.verificarNumeroPedidoItem(itemPedido);

			this.verificaPercentuaisDoItem(itemPedido);

			if (this.dao != null) {
				this.inserirItemPedido(itemPedido);
			}


			if (this.getFlagAtualizaEstoque() == 1) {
				this.reservarEstoqueConfirmacao(itemPedido, false);
			}

			IGrupoVenda grupoVendaItem = itemPedido.getProduto().getGrupoVenda();
			// The first line of an exclusive sales group gives the order that group when it has
			// none; later lines are then restricted by validarGrupoVenda.
			if(grupoVendaItem != null && this.getPedido().getGrupoVendaCodigo() == 0 && itemPedido.getProduto().getGrupoVenda().getFlagExclusivo() == 1) {
				this.getPedido().setGrupoVendaCodigo(itemPedido.getProduto().getGrupoVendaCodigo());
				this.getPedido().setGrupoVenda(itemPedido.getProduto().getGrupoVenda());
			}

			this.numeroItemPedidoProximo++;

			operacaoSucesso = true;
		} finally {
			// Only a line that reached the list and then failed is removed; an exception before
			// that leaves the list untouched.
			if (adicionouLista && ! operacaoSucesso) {
				this.getItensPedido().remove(itemPedido);
				this.calcularTotais();
			}
		}
	}

	/**
	 * Percentages above 100 on the line are reset to 0.
	 */
	private void verificaPercentuaisDoItem(IItemPedido itemPedido) {
		if(itemPedido.getAcrescimoPercentual() > 100){
			itemPedido.setAcrescimoPercentual(0);
		}

		if(itemPedido.getDescontoPercentual() > 100){
			itemPedido.setDescontoPercentual(0);
		}

	}

	protected void validarNumeroMaximoItensPedido(int quantidadeMaximaItens) throws PedidoNumeroMaximoItensExcecao {
	}

	protected void calcularPesoVolumeItem(IItemPedido itemPedido) {
	}

	@Override
	protected void calcularPesoVolumePedido() {
	}


	/**
	 * Changes an existing line through a clone: the stored line is located, the clone takes the
	 * new values and is fully validated, and only then is it saved and swapped into the list. If
	 * no line is found nothing happens.
	 */
	@Override
	public void alterarItem(IItemPedido itemPedido, OperacaoItem operacao) throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao, ProdutoPrazoMaximoExcecao, VendedorDebitoInsuficienteExcecao, VendedorCreditoInsuficienteExcecao, CloneNotSupportedException, PedidoGrupoVendaExcecao, ItemPedidoExcecao, PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao, PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, VendedorNaoEncontradoExcecao, ClienteNaoEncontradoExcecao, ClienteSaldoInsuficienteExcecao, ClienteGrupoVendaNaoPermitidoExcecao, PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao, ItemPedidoPrecoMinimoExcecao, ItemPedidoPrecoMaximoExcecao, ProdutoExcecao, PedidoNumeroMaximoItensExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao, PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao, PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ItemPedidoQuantidadeEstoqueExcecao, ItemPedidoQuantidadeEstoqueOutrosExcecao, ClientePrazoMaximoExcecao, PedidoStatusSessaoExcecao, PedidoBalancoAtivoExcecao, VendedorTipoVendaExcecao, PedidoOpcaoEspecialClienteExcecao, ItemPedidoQuantidadeEstoqueMinimoExcecao, SpaceExcecao {
		this.validarBalancoAtivo();

		this.validarStatusPedido();

		IItemPedido item = pesquisarItemPedido(itemPedido);

		// Without a matching item number the line is looked up by product, unit, package quantity
		// and kit.
		if (item == null) {
			item = pesquisarProdutoPedido(itemPedido.getProdutoCodigo(), itemPedido.getUnidade(),
					itemPedido.getQuantidadeUnidade(), itemPedido.getKitCodigo());


			if(item != null && item.getPromocaoNumero() != 0 && itemPedido.getPromocaoNumero() == 0){
				item.setPromocao(null);
			}
		}

		if (item != null) {
			// An incoming item with no promotion removes the promotion from the stored line.
			if (item.getPromocaoNumero() != 0 && itemPedido.getPromocaoNumero() == 0) {
				item.setPromocao(null);
			}

			// Working on a clone keeps the stored line unchanged if validation throws.
			IItemPedido item2 = (IItemPedido) item.clone();

			this.atualizarPropriedadeDoItem(itemPedido, operacao, item2);

			this.validarItemPedido(item2);

			if (this.getNaturezaOperacao().getFlagConsisteEstoque() == 1) {
				this.validarEstoqueProduto(item2);
			}

			this.calcularPesoVolumeItem(item2);

			if (this.dao != null) {
				this.atualizarItemPedido(item2);
			}

			if (this.getFlagAtualizaEstoque() == 1) {
				// Stock reservation receives the incoming item with estornaAnterior set to true.
				this.reservarEstoqueConfirmacao(itemPedido, true);
			}

			// Swaps the clone in place, keeping the line's position in the list.
			java.util.Collections.replaceAll(this.itensPedido, item, item2);

			this.calcularTotais();

			// Credit is checked against the new totals; a shortfall swaps the old line back and
			// recalculates totals before rethrowing.
			try {
				this.validarLimiteCliente(true);
			} catch (ClienteSaldoInsuficienteExcecao e) {
				java.util.Collections.replaceAll(this.itensPedido, item2, item);
				this.calcularTotais();

				throw e;
			}
		}
	}

	/**
	 * SOMAR adds the incoming quantity, ALTERAR replaces it and any other operation keeps it;
	 * prices, surcharges, discounts and promotion are always copied, and the header share is
	 * spread again for the new values.
	 */
	protected void atualizarPropriedadeDoItem(IItemPedido itemPedidoSource, OperacaoItem operacao, IItemPedido itemAlvo) {
		if (operacao == OperacaoItem.SOMAR) {
			itemAlvo.setQuantidade(itemAlvo.getQuantidade() + itemPedidoSource.getQuantidade());
		}
		else if (operacao == OperacaoItem.ALTERAR) {
			itemAlvo.setQuantidade(itemPedidoSource.getQuantidade());
		}

		itemAlvo.setPrecoVenda(itemPedidoSource.getPrecoVenda());
		itemAlvo.setPrecoSugerido(itemPedidoSource.getPrecoSugerido());
		itemAlvo.setAcrescimoPercentual(itemPedidoSource.getAcrescimoPercentual());
		itemAlvo.setAcrescimoValor(itemPedidoSource.getAcrescimoValor());
		itemAlvo.setDescontoPercentual(itemPedidoSource.getDescontoPercentual());
		itemAlvo.setDescontoValor(itemPedidoSource.getDescontoValor());
		itemAlvo.setPromocao(itemPedidoSource.getPromocao());

		this.ratearAcrescimoDescontoPedidoItem(itemAlvo);
	}

	@Override
	public void excluirItem(IItemPedido itemPedido) throws SpaceExcecao {
		this.validarBalancoAtivo();

		this.validarStatusPedido();

		IItemPedido item = pesquisarItemPedido(itemPedido);

		if (item != null) {
			if (this.dao != null) {
				this.deletarItemPedido(item);
			}

			if (this.getFlagAtualizaEstoque() == 1) {
				this.estornarEstoqueConfirmacao(itemPedido, false);
			}

			this.getItensPedido().remove(item);
			this.analizarGrupoVendaPedidoVazio();

			this.calcularTotais();
		}

	}

	public PrecoVenda obterPrecoVendaSugerido(int produtoCodigo, IProdutoUnidade unidade, IPromocao promocao, boolean forcarRefreshOferta, boolean naoForcaOfertaPreco) {
		return this.getPrecificacao().obterPrecoVendaSugerido(produtoCodigo, unidade, promocao,forcarRefreshOferta, naoForcaOfertaPreco);
	}

	/**
	 * Pushes the current negotiation into the pricing object; any exception it throws is rethrown
	 * unchecked.
	 */
	public void alterarNegociacaoPrecificacao() {
		try {
			if (this.getPrecificacao() != null) {
				this.getPrecificacao().alterarNegociacao(getPropriedade(),
						getCliente(),
						getTabelaPreco(),
						getCondicaoPagamento(),
						getFormaPagamento(),
						getVendedor(),
						getOpcaoEspecialFilial(),
						0,
						0,
						getNaturezaOperacao());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * True when the special option changes (appearing, disappearing or changing number), when the
	 * current condition or table is missing, when the condition or table code differs, or when the
	 * nature code differs. The new table, condition and nature must not be null whenever those
	 * comparisons are reached.
	 */
	public boolean isNegociacaoDiferente(ITabelaPreco tabelaPreco, ICondicaoPagamento condicaoPagamento, IOpcaoEspecialFilial opcaoEspecialFilial, INaturezaOperacao naturezaOperacao) {
		boolean resultado = false;

		IOpcaoEspecialFilial oepFilialAnt = this.getOpcaoEspecialFilial();
		boolean trocaOep = ((opcaoEspecialFilial == null && oepFilialAnt != null)
				|| (oepFilialAnt == null && opcaoEspecialFilial != null) || ((oepFilialAnt != null && opcaoEspecialFilial != null)
						&& (opcaoEspecialFilial.getNumeroOpcaoEspecial() != oepFilialAnt.getNumeroOpcaoEspecial())));

		boolean negociacaoDiferente = ((this.getCondicaoPagamento() == null || this.getTabelaPreco() == null)
				|| (this.getCondicaoPagamento().getCodigo() != condicaoPagamento.getCodigo())
				|| (this.getTabelaPreco().getCodigo() != tabelaPreco.getCodigo()));

		resultado = negociacaoDiferente || trocaOep || ! this.getNaturezaOperacao().getCodigo().equals(naturezaOperacao.getCodigo());
		return resultado;
	}

	/**
	 * Switches table, condition, special option and nature together. Nothing changes unless
	 * isNegociacaoDiferente says so; the new table and condition are validated before being set,
	 * pricing is updated, and lines are repriced when there are any and an action is given. Any
	 * failure restores all four values and the pricing state before rethrowing.
	 */
	public void alterarNegociacao(ITabelaPreco tabelaPreco, ICondicaoPagamento condicaoPagamento, IOpcaoEspecialFilial opcaoEspecialFilial, INaturezaOperacao naturezaOperacao, AcaoAlteracaoNegociacao acao) throws Exception {
		ICondicaoPagamento condAnt = this.getCondicaoPagamento();
		// The previous table is kept in a field so recuperaTabelaPrecoAnterior can return to it
		// later.
		this.tabAnt = this.getTabelaPreco();
		this.acao = acao;

		IOpcaoEspecialFilial oepFilialAnt = this.getOpcaoEspecialFilial();
		INaturezaOperacao naturezaOperacaoAnt = this.getNaturezaOperacao();

		try {
			boolean negociacaoDiferente = this.isNegociacaoDiferente(tabelaPreco, condicaoPagamento, opcaoEspecialFilial, naturezaOperacao);

			if (negociacaoDiferente) {
				// These checks run against the old nature, form and special option, since the new
				// ones are set only afterwards.
				this.validarTabelaPreco(tabelaPreco);

				this.validarCondicaoPagamento(condicaoPagamento);

				this.setCondicaoPagamento(condicaoPagamento);
				this.setTabelaPreco(tabelaPreco);
				this.setOpcaoEspecialFilial(opcaoEspecialFilial);
				this.setNaturezaOperacao(naturezaOperacao);

				// Pricing must see the new negotiation before prices are requested below.
				this.alterarNegociacaoPrecificacao();

				if ((this.itensPedido.size() > 0) && (acao != null)) {
					double difTabela;
					double precoSugeridoComPromocao;
					double descontoValor;
					double descontoPercentual;
					double acrescimoValor;
					double acrescimoPercentual;
					double percDif;
					double valorTotalComDesconto;
					double valorDoDesconto;
					double valorDoAcrescimo;

					PrecoVenda pv;
					// Lines are repriced on clones and applied through alterarItem, which finds
					// each stored line by item number; a copy of the original list is kept to
					// restore on failure.
					ArrayList<IItemPedido> itens2 = new ArrayList<>();
					ArrayList<IItemPedido> itensOriginais = new ArrayList<>(this.itensPedido);

					for (IItemPedido item : this.itensPedido) {
						IItemPedido item2 = (IItemPedido) item.clone();

						itens2.add(item2);
					}

					if (this.itensPedido.size() != itens2.size()) {
						throw new Exception("Falha ao copiar os itens.");
					}

					try {
						for (IItemPedido item : itens2) {

							// Repricing covers every line outside kits and the kit lines that use
							// an offer; other kit lines keep their price and are only revalidated
							// through alterarItem.
							if ((item.getKitCodigo() == 0 && !item.getFlagUtilizaOferta()) ||
								(item.getKitCodigo() == 0 && item.getFlagUtilizaOferta()) ||
								(item.getKitCodigo() > 0 && item.getFlagUtilizaOferta()))
							{
								// A line with no new suggested price cannot be repriced and fails
								// the whole change.
								pv = this.obterPrecoVendaSugerido(item.getProdutoCodigo(), item.getProdutoUnidade(), item.getPromocao(), true, item.getFlagUtilizaOferta());
								if (pv == null) {
									throw new ItemPedidoPrecoTabelaExcecao(this.getPropriedade());
								}
	
								precoSugeridoComPromocao = 0d;
								// For lines priced with promotion value, the base becomes the old
								// suggested price times the pricing object's indiceAux; 0 means
								// the new table price is the base.
								if (item.getUtilizaPrecoComValorPromocao()) {
									precoSugeridoComPromocao = item.getPrecoSugerido() * this.getPrecificacao().indiceAux;
								}

								descontoValor = 0d;
								descontoPercentual = 0d;
								acrescimoValor = 0d;
								acrescimoPercentual = 0d;
								valorTotalComDesconto = 0d;

								// With the nature set to keep item discounts, existing surcharges
								// and discounts are carried over. A percentage becomes a value on
								// the old suggested price and then a percentage of the new base:
								// 10% of 100 is 10, which on a new price of 125 becomes 8% and a
								// price of 115.
								if (naturezaOperacao.getMantemDescontoItemPedidoViking()) {
									if (item.getAcrescimoPercentual() > 100d) {
										item.setAcrescimoPercentual(0d);
									}
	
									descontoValor = item.getDescontoValor();
									descontoPercentual = (item.getDescontoPercentual() );
									acrescimoValor = item.getAcrescimoValor();
									acrescimoPercentual = (item.getAcrescimoPercentual()) ;
	
									if (descontoPercentual > 0) {
										valorDoDesconto = item.getPrecoSugerido() * (descontoPercentual / 100d);
										if (precoSugeridoComPromocao > 0d) {
											item.setDescontoPercentual(((100d * valorDoDesconto) / precoSugeridoComPromocao));
										} else {
											item.setDescontoPercentual(((100d * valorDoDesconto) / pv.getPrecoVenda()));
										}
	
										// Recomputed percentages above 100 are reset to 0.
										if (item.getDescontoPercentual() > 100d) {
											item.setDescontoPercentual(0d);
										}
										if (precoSugeridoComPromocao > 0d) {
											valorTotalComDesconto = precoSugeridoComPromocao - valorDoDesconto;
										}	else {
											valorTotalComDesconto = pv.getPrecoVenda() - valorDoDesconto;
										}
									}
	
									// Each later branch overwrites valorTotalComDesconto, so when
									// several adjustments exist the last applies: a value discount
									// replaces a percentage discount, and surcharges replace
									// discounts.
									if (descontoValor > 0) {
										if (precoSugeridoComPromocao > 0d) {
											valorTotalComDesconto = precoSugeridoComPromocao - descontoValor;
										} else {
											valorTotalComDesconto = pv.getPrecoVenda() - descontoValor;
										}
									}
	
									if (acrescimoPercentual > 0d) {
										valorDoAcrescimo = item.getPrecoSugerido() * (acrescimoPercentual / 100d);
										if (precoSugeridoComPromocao > 0d) {
											item.setAcrescimoPercentual(((100d * valorDoAcrescimo) / precoSugeridoComPromocao));
										} else {
											item.setAcrescimoPercentual(((100d * valorDoAcrescimo) / pv.getPrecoVenda()));
										}
	
										if (item.getAcrescimoPercentual() > 100d) {
											item.setAcrescimoPercentual(0d);
										}

										if (precoSugeridoComPromocao > 0d) {
											valorTotalComDesconto = precoSugeridoComPromocao + valorDoAcrescimo;
										}	else {
											valorTotalComDesconto = pv.getPrecoVenda() + valorDoAcrescimo;
										}
									}
	
									if (acrescimoValor > 0d) {
										if (precoSugeridoComPromocao > 0d) {
											valorTotalComDesconto = precoSugeridoComPromocao + acrescimoValor;
										} else {
											valorTotalComDesconto = pv.getPrecoVenda() + acrescimoValor;
										}
									}
								}

								if (pv == null) {
									throw new ItemPedidoPrecoTabelaExcecao(this.getPropriedade());
								}
	
								// Difference and ratio come from the line's old sale and suggested
								// prices, before the suggested price is replaced: sale 90 and
								// suggested 100 give -10 and -0.1.
								difTabela = (item.getPrecoVenda() - item.getPrecoSugerido());
	
								percDif = 0.0;
								if (item.getPrecoSugerido() > 0) {
									percDif = (difTabela / item.getPrecoSugerido());
								}
	
								// Taking table prices uses the carried adjustment when there is
								// one; otherwise the line gets the new table price and loses its
								// promotion.
								if (acao == AcaoAlteracaoNegociacao.AssumirPrecoTabela) {
									if ((naturezaOperacao.getMantemDescontoItemPedidoViking() && descontoPercentual > 0) || descontoValor > 0  || acrescimoPercentual > 0 || acrescimoValor > 0) {
										item.setPrecoVenda(valorTotalComDesconto);
									} else {
										item.setPrecoVenda(pv.getPrecoVenda());
										item.setPromocao(null);
										item.setPromocaoNumero(0);
									}
								} else if (acao == AcaoAlteracaoNegociacao.ManterPrecoNegociado) {
								} else if (acao == AcaoAlteracaoNegociacao.ManterDiferencaPercentual) {
									// Keeping the percentage difference scales the new suggested
									// price: 120 with -0.1 gives 108, rounded to the price
									// decimals.
									if ((naturezaOperacao.getMantemDescontoItemPedidoViking() && descontoPercentual > 0) || descontoValor > 0 || acrescimoPercentual > 0 || acrescimoValor > 0) {
										item.setPrecoVenda(valorTotalComDesconto);
									} else {
										item.setPrecoVenda(Conversao.arredondar(pv.getPrecoSugerido() + (pv.getPrecoSugerido() * percDif), this.casasDecimaisPrecoVenda));
									}
								} else if (acao == AcaoAlteracaoNegociacao.ManterDiferencaPreco) {
									if ((naturezaOperacao.getMantemDescontoItemPedidoViking() && descontoPercentual > 0) || descontoValor > 0 || acrescimoPercentual > 0 || acrescimoValor > 0) {
										item.setPrecoVenda(valorTotalComDesconto);
									} else {
										// Keeping the price difference adds it to the new
										// suggested price: 120 - 10 = 110.
										item.setPrecoVenda(Conversao.arredondar(pv.getPrecoSugerido() + difTabela, this.casasDecimaisPrecoVenda));
									}
								}
	
								// Keeping negotiated prices leaves the sale price alone; offer
								// lines under that action also keep their suggested price, all
								// others take the new one.
								if (acao == AcaoAlteracaoNegociacao.ManterPrecoNegociado && item.getOfertaNumero() > 0) {
									item.setPrecoSugerido(item.getPrecoSugerido());
								} else {
									item.setPrecoSugerido(pv.getPrecoSugerido());
								}

								// alterarItem revalidates the clone in full and swaps it in for
								// the stored line with the same number.
								this.alterarItem(item, OperacaoItem.ALTERAR);

							}
							else {
								this.alterarItem(item, OperacaoItem.ALTERAR);
							}
						}
					}
					catch (Exception ex) {
						// A failure on any line restores the list as it was before repricing,
						// including lines already changed, and rethrows to the outer handler.
						this.itensPedido = itensOriginais;
						this.calcularTotais();

						throw ex;
					}

					this.calcularTotais();
				}
			}
		}
		catch (Exception ex) {
			// Undoes the negotiation switch, pricing state included, so the manager and the
			// pricing object agree again.
			this.setCondicaoPagamento(condAnt);
			this.setTabelaPreco(this.tabAnt);
			this.setOpcaoEspecialFilial(oepFilialAnt);
			this.setNaturezaOperacao(naturezaOperacaoAnt);

			this.alterarNegociacaoPrecificacao();


			throw ex;
		}
	}

	@Override
	protected void atualizarDadosItemPedidoFechamentoVenda(IItemPedido itemPedido) {

	}

	protected void reservarEstoqueConfirmacao(IItemPedido itemPedido, boolean estornaAnterior) throws SpaceExcecao {
	}

	protected void estornarEstoqueConfirmacao(IItemPedido itemPedido, boolean estornarAnterior) throws SpaceExcecao {
	}

	@Override
	protected void reservarEstoqueEntrega(IItemPedido itemPedido) {
	}

	protected void estornarEstoqueEntrega(IItemPedido itemPedido) {
	}

	protected void separarEstoqueEntrega(IItemPedido itemPedido) {
	}

	protected void estornarSeparacaoEstoque(IItemPedido itemPedido) {
	}

	/**
	 * Starts a new order, numbering lines from 1.
	 */
	public void inicializarInclusaoPedido() {
		super.operacaoPedido = OperacaoPedido.Inclusao;

		this.setNumeroItemPedidoProximo(1);

	}

	public void inicializarEdicaoPedido() {
		super.operacaoPedido = OperacaoPedido.Alteracao;
	}


	/**
	 * An order not yet in the database is saved first so each line can carry its number.
	 */
	protected void verificarNumeroPedidoItem(IItemPedido itemPedido) throws PedidoExcecao{
		if (!this.pedidoExisteNoBanco()) {
			salvarOuAtualizarPedido();
		}

		itemPedido.setNumeroPedido(this.getPedido().getNumero());
	}

	/**
	 * Total term in days: special term plus days to the first payment plus the interval for each
	 * installment after the first, with 0 installments treated as 1. Special 5, entry 30, interval
	 * 30 and 3 installments give 5 + 30 + 60 = 95.
	 */
	public int getPrazoPedido(ICondicaoPagamento condicaoPagamento){
		int numParcelas = Math.max(condicaoPagamento.getNumeroParcelas(), 1) - 1;

		return this.getPedido().getPrazoEspecial() + condicaoPagamento.getDiasEntrada() + (condicaoPagamento.getIntervaloEntreParcelas() * numParcelas);
	}

	public int getPrazoPedido(){
		return this.getPrazoPedido(this.getCondicaoPagamento());
	}

	/**
	 * Reloads client-dependent data in this order: addresses, payment conditions (which read the
	 * current table), payment forms, special term and the prepaid flag.
	 */
	protected void carregarRegrasCliente(){
		this.preencherEnderecosCliente();
		this.carregarCondicoesPagamento();
		this.carregarFormasPagamento();
		this.carregarPrazoEspecial();
		this.preencherFlagClientePrePago();
	}

	@Override
	public void setCliente(ICliente cliente) {
		this.setCliente(cliente, true);
	}


	/**
	 * The order's person code is updated before the inherited setter. Client rules are reloaded
	 * while including an order, or when the client code changes during editing; passing false
	 * skips the reload.
	 */
	public void setCliente(ICliente cliente, boolean carregarRegrasCliente) {
		int clienteCodigo = 0;
		int clienteCodigoAnt = this.getPedido().getPessoaCodigo();

		if (cliente != null) {
			clienteCodigo = cliente.getCodigo();
		}
		this.getPedido().setPessoaCodigo(clienteCodigo);

		super.setCliente(cliente);

		if ((operacaoPedido == OperacaoPedido.Inclusao) || (clienteCodigo != clienteCodigoAnt)) {
			if (carregarRegrasCliente) {
				this.carregarRegrasCliente();
			}
		}
	}

	public void preencherEnderecosCliente() {
	}

	public void preencherFlagClientePrePago() {

	}

	@Override
	public void setCondicaoPagamento(ICondicaoPagamento condicaoPagamento) {
		boolean mudouFlag = false;

		// The special term is reloaded when there was no previous condition or when the flag that
		// suppresses it differs; setting null over an existing condition does not reload it.
		if (this.getCondicaoPagamento() == null) {
			mudouFlag = true;
		}
		else if (condicaoPagamento != null) {
			mudouFlag = this.getCondicaoPagamento().getFlagNaoAdicionaPrazoEspecial() != condicaoPagamento.getFlagNaoAdicionaPrazoEspecial();
		}

		super.setCondicaoPagamento(condicaoPagamento);

		if (mudouFlag) {
			this.carregarPrazoEspecial();
		}
	}

	public IGrupoVenda getGrupoVenda() {
		return grupoVenda;
	}

	public void setGrupoVenda(IGrupoVenda grupoVenda) {
		this.grupoVenda = grupoVenda;
	}

	@Override
	public void setNaturezaOperacao(INaturezaOperacao naturezaOperacao) {
		super.setNaturezaOperacao(naturezaOperacao);

		// Keeps the pricing object's nature in step with the manager's.
		if (this.getPrecificacao() != null) {
			this.getPrecificacao().setNaturezaOperacao(naturezaOperacao);
		}
	}

	public IOpcaoEspecialFilial getOpcaoEspecialFilial() {
		return opcaoEspecialFilial;
	}

	public void setOpcaoEspecialFilial(IOpcaoEspecialFilial opcaoEspecialFilial) {
		this.opcaoEspecialFilial = opcaoEspecialFilial;
	}

	public int getNumeroItemPedidoProximo() {
		return numeroItemPedidoProximo;
	}

	public void setNumeroItemPedidoProximo(int numeroItemPedidoProximo) {
		this.numeroItemPedidoProximo = numeroItemPedidoProximo;
	}

	public String formatarPrecoVenda(double precoVenda) {
		return Conversao.formatarValor(precoVenda, this.casasDecimaisPrecoVenda);
	}

	public String formatarQuantidade(double quantidade) {
		return Conversao.formatarValor(quantidade, this.casasDecimaisQuantidade);
	}

	public IAutorizacao verificarLiberacaoAutorizacao(){
		return null;
	}

	/**
	 * Authorized alerts go to their own list, everything else to alertas; both getters return
	 * these live lists.
	 */
	protected void adicionarAlerta(AlertaExcecao alerta) {
		if (alerta instanceof AlertaAutorizadoExcecao) {
			this.alertasAutorizados.add((AlertaAutorizadoExcecao) alerta);
		}
		else {
			this.alertas.add(alerta);
		}
	}

	public List<AlertaExcecao> getAlertas(){
		return this.alertas;
	}

	public  List<AlertaAutorizadoExcecao> getAlertasAutorizados(){
		return this.alertasAutorizados;
	}

	@Override
	public int atualizarPedido(IPedido iPedido) {
		return this.dao.update(iPedido);
	}

	@Override
	public int atualizarCliente(ICliente cliente) {
		return this.dao.update(cliente);
	}

	public int atualizarProduto(IProduto iProduto) {
		return this.dao.update(iProduto);
	}

	@Override
	public int atualizarVendedor(IVendedor iVendedor) {
		return this.dao.update(iVendedor);
	}

	@Override
	public int atualizarItemPedido(IItemPedido item) {
		// Lines written to the dao are first marked with an operation letter: "A" on update, "I"
		// on insert, "E" on delete. These item writers need a dao, and their callers in this class
		// check for one first.
		item.setOperacao("A");
		return dao.update(item);
	}

	public int atualizarKitPedido(IKitPedido iKitPedido) {
		return dao.update(iKitPedido);
	}

	public int inserirItemPedido(IItemPedido itemPedido) {
		itemPedido.setOperacao("I");
		return this.dao.insert(itemPedido);
	}

	/**
	 * Kit inserts and deletes return 0 without writing when no dao is set; the kit update has no
	 * such check.
	 */
	public int inserirKitPedido(IKitPedido iKitPedido) {
		return dao != null ? dao.insert(iKitPedido) : 0;
	}

	@Override
	public int inserirPedido(IPedido iPedido) {
		return dao.insert(iPedido);
	}

	public int deletarItemPedido(IItemPedido iItemPedido) {
		iItemPedido.setOperacao("E");
		return dao.delete(iItemPedido);
	}

	public int deletarKitPedido(IKitPedido kitPedido) {
		return dao != null ? dao.delete(kitPedido) : 0;
	}

	/**
	 * Empties both alert lists in place, so lists already handed out by the getters are emptied
	 * too.
	 */
	public void limparAlertas() {
		this.alertas.clear();
		this.alertasAutorizados.clear();
	}

	private void limparAutorizacoes() {
		if (this.gerenteAutorizacao != null) {
			this.gerenteAutorizacao.limpar();
		}
	}

	public <E extends ICondicaoPagamento> List<E> carregarCondicoesPagamento(){
		return carregarCondicoesPagamento(this.getTabelaPreco());
	}

	/**
	 * Builds and caches the payment conditions open to the current client under a table. The cache
	 * is reused only when the table exists and does not limit conditions, table and client codes
	 * match the last load, and the cached list is not empty; a limiting table is always reloaded.
	 */
	public <E extends ICondicaoPagamento> List<E> carregarCondicoesPagamento(ITabelaPreco tabelaPreco) {
		boolean ambienteCarregamentoIgual;
		List<ICondicaoPagamento> condicoesPermitidas;

		ambienteCarregamentoIgual = (tabelaPreco != null) && (tabelaPreco.getFlagLimitaCondicaoPagamento() == 0)
				&& (this.tabelaPrecoCodigoUsadaCarregarCondicoes == tabelaPreco.getCodigo()) && (this.getCliente() != null)
				&& (this.clienteCodigoUsadoCarregarCondicoes == this.getCliente().getCodigo());

		if(ambienteCarregamentoIgual && ListUtil.isValida(condicoesPagamentoPermitidas)){
			condicoesPermitidas = this.condicoesPagamentoPermitidas;
		}else{
			this.tabelaPrecoCodigoUsadaCarregarCondicoes = (tabelaPreco == null ? 0 : tabelaPreco.getCodigo());

			this.clienteCodigoUsadoCarregarCondicoes = (this.getCliente() == null ? 0 : this.getCliente().getCodigo());

			condicoesPermitidas = new ArrayList<>();

			List<ICondicaoPagamentoPessoa> condicoesPagamentoCliente = null;
			List<ITabelaPrecoCondicao>     condicoesPagamentoTabelaPreco = null;

			List<ICondicaoPagamento> condicoesPagamentoCompleta = fabricaGerentePedido.recuperarCondicoesPagamento(this.getDao());

			if (this.getCliente() != null) {
				// Conditions tied to another person type are removed from the full list before any
				// filtering.
				this.removerTipoPessoaNaoPermitidoCondicao(condicoesPagamentoCompleta, this.getCliente().getTipoPessoa());
				condicoesPagamentoCliente = fabricaGerentePedido.recuperarCondicoesPagamentoPessoa(this.getDao(), this.getCliente().getCodigo());
			}

			boolean limitaCondicoesPagamento = (tabelaPreco != null) && (tabelaPreco.getFlagLimitaCondicaoPagamento() == 1);
			if (limitaCondicoesPagamento) {
				if (tabelaPreco != null) {
					condicoesPagamentoTabelaPreco = fabricaGerentePedido.recuperarTabelaPrecoCondicoes(this.getDao(), tabelaPreco.getCodigo());
				}
			}

			boolean clienteTemCondicao = ((condicoesPagamentoCliente != null) && (condicoesPagamentoCliente.size() > 0));

			// With both a limiting table and client-specific conditions, the result is their
			// intersection in table order: table {1,2,3} and client {2,3,4} give {2,3}. Codes
			// missing from the full list are skipped in every branch.
			if (limitaCondicoesPagamento && clienteTemCondicao) {
				if (condicoesPagamentoTabelaPreco != null) {
					for (ITabelaPrecoCondicao tabelaPrecoCondicao : condicoesPagamentoTabelaPreco) {
						int idVerificacao = tabelaPrecoCondicao.getCondicaoPagamentoCodigo();

						if (pesquisarCondicaoPagamentoPessoaLista(condicoesPagamentoCliente, idVerificacao) != null) {
							ICondicaoPagamento condicaoPagamentoPesquisa = pesquisarCondicaoPagamentoLista(condicoesPagamentoCompleta, idVerificacao);
							if(condicaoPagamentoPesquisa != null){
								condicoesPermitidas.add(condicaoPagamentoPesquisa);
							}
						}
					}
				}
			}else if(limitaCondicoesPagamento){
				// A limiting table alone gives its own conditions in table order.
				for (ITabelaPrecoCondicao tabelaCondicao : condicoesPagamentoTabelaPreco) {
					int idVerificacao = tabelaCondicao.getCondicaoPagamentoCodigo();

					ICondicaoPagamento condicaoPagamento = pesquisarCondicaoPagamentoLista(condicoesPagamentoCompleta, idVerificacao);
					if(condicaoPagamento != null){
						condicoesPermitidas.add(condicaoPagamento);
					}
				}
			}
			else if (clienteTemCondicao) {
				// Client-specific conditions alone give those, in the client's order.
				for (ICondicaoPagamentoPessoa condicaoPagamentoPessoa : condicoesPagamentoCliente) {
					int idVerificacao = condicaoPagamentoPessoa.getCondicaoPagamentoCodigo();
					ICondicaoPagamento condicaoPagamento = pesquisarCondicaoPagamentoLista(condicoesPagamentoCompleta, idVerificacao);
					if(condicaoPagamento != null){
						condicoesPermitidas.add(condicaoPagamento);
					}
				}
			}else{
				// With neither restriction every condition of an allowed person type is open.
				condicoesPermitidas = condicoesPagamentoCompleta;
			}

			this.condicoesPagamentoPermitidas = condicoesPermitidas;
		}
		return (List<E>) (List) condicoesPermitidas;
	}

	private void removerTipoPessoaNaoPermitidoCondicao(List<ICondicaoPagamento> condicoesPagamentoCompleta, String tipoPessoa) {
		ICondicaoPagamento iCondicaoPagamento;
		// The index advances only when nothing was removed, since a removal shifts the next
		// element into the current position. A condition is removed when its type is non-blank,
		// differs from the client's ignoring case and is not "T".
		for(int i = 0; i < condicoesPagamentoCompleta.size();){
			iCondicaoPagamento = condicoesPagamentoCompleta.get(i);
			if(StringUtil.isValida(iCondicaoPagamento.getTipoPessoa()) &&
					!iCondicaoPagamento.getTipoPessoa().equalsIgnoreCase(tipoPessoa) &&
					!iCondicaoPagamento.getTipoPessoa().equalsIgnoreCase("T")){
				condicoesPagamentoCompleta.remove(iCondicaoPagamento);
				continue;
			}
			i++;
		}
	}

	/**
	 * Starts from the order's current special term; a client replaces it with the client's term,
	 * and a condition flagged to suppress special terms forces 0.
	 */
	protected int obterPrazoEspecial(){
		int prazoEsp = this.getPedido().getPrazoEspecial();

		if(this.getCliente() != null){
			prazoEsp = this.getCliente().getPrazoEspecial();
		}

		if (this.getCondicaoPagamento() != null) {
			if (this.getCondicaoPagamento().getFlagNaoAdicionaPrazoEspecial() == 1) {
				prazoEsp = 0;
			}
		}

		return prazoEsp;
	}

	/**
	 * Writes the special term to the order; calcularPrazoPromocao calls this first so promotion
	 * days are not stacked twice.
	 */
	protected void carregarPrazoEspecial() {
		int prazoEsp = this.obterPrazoEspecial();


		this.getPedido().setPrazoEspecial(prazoEsp);
	}


	protected Integer getTabelaPrecoCodigoPadrao() {
		return this.getTabelaPrecoCodigoPadrao(this.getNaturezaOperacaoFilial());
	}
	
	/**
	 * Picks the default table code: the client's table when the branch nature puts the client
	 * first; else the branch nature's table; else the seller's tables, replaced by the client's
	 * when it has one. A promotional table wins on promotional days, then the result is checked
	 * against the usuario-tabela list. Without a nature or branch nature no table is picked.
	 */
	public Integer getTabelaPrecoCodigoPadrao(INaturezaOperacaoFilial natFilial) {
		Integer tabelaCodigo = null;
		Integer tabelaPromoCodigo = null;
		
		INaturezaOperacao nat = this.getNaturezaOperacao();
		

		if (nat != null && natFilial!=null) {
			ICliente clienteSelecionado = this.getCliente();
			if(natFilial.isTabelaClientePrioritaria() && clienteSelecionado != null && clienteSelecionado.getTabelaPrecoCodigo() > 0) {
				tabelaCodigo = clienteSelecionado.getTabelaPrecoCodigo();
				if (clienteSelecionado.getTabelaPrecoPromocionalCodigo() > 0) {
					tabelaPromoCodigo = clienteSelecionado.getTabelaPrecoPromocionalCodigo();
				}
			} else if(natFilial.getTabelaPrecoCodigo() > 0) {
				tabelaCodigo = natFilial.getTabelaPrecoCodigo();
			} else {
				
				// The seller's codes are the fallback; a client with its own table overrides both
				// main and promotional codes.
				TabelasCodigo tabelasVendedor = this.getTabalaPrecoVendedor();
				tabelaCodigo = tabelasVendedor.getTabelaCodigo();
				tabelaPromoCodigo = tabelasVendedor.getTabelaPromocionalCodigo();
	
				TabelasCodigo tabelasCliente = this.getTabalaPrecoCliente(nat, clienteSelecionado);					
				if(tabelasCliente != null && tabelasCliente.isPossuiTabela()) {
					tabelaCodigo = tabelasCliente.getTabelaCodigo();
					tabelaPromoCodigo = tabelasCliente.getTabelaPromocionalCodigo();
				}
			}

			// Main and promotional codes collapse into one here; with no main table the result is
			// 0.
			tabelaCodigo = this.getTabelaAUtilizar(tabelaCodigo , tabelaPromoCodigo);
		}

		// The list is reloaded on every call. When it is not empty and the chosen code has no
		// entries of its own, the code of the first entry replaces it.
		usuarioTabelas = fabricaGerentePedido.recuperarUsuarioTabela(this.getDao());

		if(tabelaCodigo != null && ListUtil.isValida(usuarioTabelas)){
			int tabelaCodigoAux = usuarioTabelas.get(0).getCodigoTabela();
			List<IUsuarioTabela> usuarioTabelasAux = fabricaGerentePedido.recuperarUsuarioTabela(this.getDao(), tabelaCodigo);

			if(!ListUtil.isValida(usuarioTabelasAux)){
				tabelaCodigo = tabelaCodigoAux;
			}
		}


		return tabelaCodigo;
	}

	private TabelasCodigo getTabalaPrecoVendedor() {
		Integer tabelaCodigo = null;
		Integer tabelaPromoCodigo = null;
		if (this.getVendedor() != null) {
			tabelaCodigo = this.getVendedor().getTabelaPrecoCodigo();
			tabelaPromoCodigo = this.getVendedor().getTabelaPrecoPromocionalCodigo();
		}

		return new TabelasCodigo(tabelaCodigo, tabelaPromoCodigo);
	}

	/**
	 * Pairs a main and a promotional table code, either possibly null; isPossuiTabela looks only
	 * at the main code.
	 */
	protected class TabelasCodigo{
		private Integer tabelaCodigo = null;
		private Integer tabelaPromocionalCodigo = null;

		public TabelasCodigo(Integer tabelaCodigo, Integer tabelaPromocionalCodigo){
			this.tabelaCodigo = tabelaCodigo;
			this.tabelaPromocionalCodigo = tabelaPromocionalCodigo;
		}

		public Integer getTabelaCodigo() {
			return tabelaCodigo;
		}

		public Integer getTabelaPromocionalCodigo() {
			return tabelaPromocionalCodigo;
		}

		public boolean isPossuiTabela(){
			return tabelaCodigo != null;
		}
	}

	/**
	 * The promotional code is used only when positive on a promotional day: main 10 and
	 * promotional 20 give 20 on such a day and 10 otherwise.
	 */
	private int getTabelaAUtilizar(Integer tabelaCodigo, Integer tabelaPromocionalCodigo) {
		int codigoTabela = tabelaCodigo != null ? tabelaCodigo : 0;
		return tabelaPromocionalCodigo != null && tabelaPromocionalCodigo > 0 && isDiaPromocional() ? tabelaPromocionalCodigo : codigoTabela;
	}

	/**
	 * The weekday from Conversao is decremented to index the setting from 0; a setting of any
	 * length other than seven means no promotional days.
	 */
	private boolean isDiaPromocional() {
		int diaSemana = Conversao.obterDiaSemana(new Date());

		diaSemana--;

		// one flag per weekday; '1' marks a promotional day
		String diasPromocao = this.getParametroVenda2().getDiasPromocaoVenda();

		return diasPromocao.length() == 7 && diasPromocao.charAt(diaSemana) == '1';
	}

	/**
	 * Client tables for the seller-fallback path: standard and promotional codes first; only
	 * without a standard table are the internal ones used for sale type "I" and the external ones
	 * for any other type, their promotional code replacing the standard one when positive.
	 */
	private TabelasCodigo getTabalaPrecoCliente(INaturezaOperacao nat, ICliente clienteSelecionado) {
		Integer tabelaCodigo = null;
		Integer tabelaPromoCodigo = null;

		if (clienteSelecionado != null) {
			if (clienteSelecionado.getTabelaPrecoCodigo() > 0) {
				tabelaCodigo = clienteSelecionado.getTabelaPrecoCodigo();
			}

			if (clienteSelecionado.getTabelaPrecoPromocionalCodigo() > 0) {
				tabelaPromoCodigo = clienteSelecionado.getTabelaPrecoPromocionalCodigo();
			}

			if (tabelaCodigo == null || tabelaCodigo == 0) {
				if (nat.getTipoVenda().equals("I")) {
					if (clienteSelecionado.getTabelaPrecoInternaCodigo() > 0) {
						tabelaCodigo = clienteSelecionado.getTabelaPrecoInternaCodigo();
					}

					if (clienteSelecionado.getTabelaPrecoInternaPromocionalCodigo() > 0) {
						tabelaPromoCodigo = clienteSelecionado.getTabelaPrecoInternaPromocionalCodigo();
					}
				} else {
					if(clienteSelecionado.getTabelaPrecoExternaCodigo() > 0){
						tabelaCodigo = clienteSelecionado.getTabelaPrecoExternaCodigo();
					}

					if (clienteSelecionado.getTabelaPrecoExternaPromocionalCodigo() > 0) {
						tabelaPromoCodigo = clienteSelecionado.getTabelaPrecoExternaPromocionalCodigo();
					}
				}
			}
		}

		return new TabelasCodigo(tabelaCodigo, tabelaPromoCodigo);
	}

	protected void carregarTabelaPrecoPadrao() {
		Integer tabelaCodigo = this.getTabelaPrecoCodigoPadrao();

		// Only a positive code that resolves to a table replaces the current one; otherwise the
		// table stays as it was.
		if ((tabelaCodigo != null) && (tabelaCodigo > 0)) {
			ITabelaPreco tab = fabricaGerentePedido.recuperarTabelaPreco(this.getDao(), tabelaCodigo);
			if (tab != null) {
				this.setTabelaPreco(tab);
			}
		}
	}

	protected ICondicaoPagamentoPessoa pesquisarCondicaoPagamentoPessoaLista(List<ICondicaoPagamentoPessoa> condicoes, int codigoCondPg) {

		for (ICondicaoPagamentoPessoa condPg : condicoes) {
			if (condPg.getCondicaoPagamentoCodigo() == codigoCondPg) {
				return condPg;
			}
		}

		return null;
	}

	protected ICondicaoPagamento pesquisarCondicaoPagamentoLista(List<ICondicaoPagamento> condicoes, int codigoCondPg) {

		for (ICondicaoPagamento condPg : condicoes) {
			if (condPg.getCodigo() == codigoCondPg) {
				return condPg;
			}
		}

		return null;
	}

	public <E extends ICondicaoPagamento> List<E> getCondicoesPagamentoPermitidas() {
		return (List<E>) condicoesPagamentoPermitidas;
	}

	public int getSessaoCodigo() {
		return sessaoCodigo;
	}

	public void setSessaoCodigo(int sessaoCodigo) {
		this.sessaoCodigo = sessaoCodigo;
	}

	public <E extends IFormaPagamento> List<E> getFormasPagamentoPermitidas() {
		return (List<E>) formasPagamentoPermitidas;
	}

	public void setFormasPagamentoPermitidas(List<IFormaPagamento> formasPagamentoPermitidas) {
		this.formasPagamentoPermitidas = formasPagamentoPermitidas;
	}

	/**
	 * Builds the payment forms open to the client, with no caching: the client's own forms matched
	 * against the full list in the client's order, or the full list when the client has none. The
	 * result is also stored as the permitted forms.
	 */
	public <E extends IFormaPagamento> List<E> carregarFormasPagamento(){
		List<IFormaPagamento> formasPermitidas = new ArrayList<>();
		List<? extends IFormaPagamentoPessoa> formasPagamentoCliente = null;
		List<IFormaPagamento> formasPagamentoCompleta = fabricaGerentePedido.recuperarFormasPagamento(getDao());

		if (this.getCliente() != null) {
			formasPagamentoCliente = fabricaGerentePedido.recuperarFormasPagamentoPessoa(getDao(), this.getCliente().getCodigo());
		}

		boolean clienteTemForma = ((formasPagamentoCliente != null) && (formasPagamentoCliente.size() > 0));

		if (clienteTemForma) {
			for (IFormaPagamentoPessoa formaPagamentoPessoa : formasPagamentoCliente) {
				String idVerificacao = formaPagamentoPessoa.getFormaPagamentoCodigo();

				IFormaPagamento formaPagamento = pesquisarFormaPagamentoLista(formasPagamentoCompleta, idVerificacao);
				if(formaPagamento != null){
					formasPermitidas.add(formaPagamento);
				}
			}
		}else{
			formasPermitidas = formasPagamentoCompleta;
		}

		formasPagamentoPermitidas = formasPermitidas;

		return (List<E>) formasPermitidas;
	}

	protected IFormaPagamento pesquisarFormaPagamentoLista(List<IFormaPagamento> formas, String formaPagamentoCodigo){

		for (IFormaPagamento formaPagamento : formas) {
			// Codes are compared after trimming both sides, so padding in stored codes does not
			// prevent a match.
			if (formaPagamento.getCodigo().trim().equals(formaPagamentoCodigo.trim())) {
				return formaPagamento;
			}
		}

		return null;
	}

	/**
	 * Computes extra days granted by a promotion; the special term is reloaded first so the order
	 * term excludes earlier promotion days. Type "A" adds its days, type "P" tops the term up to
	 * them (target 60 with term 45 gives 15, term 70 gives 0), and type "V" adds the days up to
	 * the fixed date when the due date falls before it; no promotion gives 0.
	 */
	protected int calcularPrazoPromocao(IPromocao promocao) {
		carregarPrazoEspecial();

		int prazoPedido = this.getPrazoPedido();
		int prazoPromocao = 0;

		if (promocao == null) {
			prazoPromocao = 0;
		}
		else if (promocao.getTipoPromocao().equals("A")) {
			prazoPromocao = promocao.getPrazoPromocao();
		}
		else if (promocao.getTipoPromocao().equals("P")) {
			if (prazoPedido < promocao.getPrazoPromocao()) {
				prazoPromocao = promocao.getPrazoPromocao() - prazoPedido;
			}
		}
		else if (promocao.getTipoPromocao().equals("V")) {
			GregorianCalendar vencto = new GregorianCalendar();

			vencto.setTime(this.getPedido().getDataEmissao());
			vencto.add(Calendar.DATE, prazoPedido);

			if (vencto.before(promocao.getDataVencimentoFixo())) {
				prazoPromocao = (int) Conversao.calcularDiasEntre(promocao.getDataVencimentoFixo(), vencto.getTime());
			}
		}

		return prazoPromocao;
	}

	/**
	 * Stores the promotion days, adds them onto the freshly reloaded special term and records the
	 * promotion number, 0 when there is none.
	 */
	public void aplicarPromocaoPedido(IPromocao promocao) {
		int prazoPromocao = calcularPrazoPromocao(promocao);

		this.getPedido().setPrazoPromocao(prazoPromocao);
		this.getPedido().setPrazoEspecial(this.getPedido().getPrazoEspecial() + prazoPromocao);
		this.getPedido().setPromocaoNumero(promocao == null ? 0 : promocao.getNumero());
	}

	public OperacaoPedido getOperacaoPedido() {
		return operacaoPedido;
	}

	protected abstract void calcularImpostosItem(IItemPedido itemPedido);

	public abstract IItemPedido criarItemPedido(IItemKit iItemKit, double quantidade);

	public abstract IKitPedido criarKitPedido(Ikit kit, double quantidade);

	public GerenteAutorizacao getGerenteAutorizacao() {
		return this.gerenteAutorizacao;
	}

	
	/**
	 * Branch operation nature used as the starting point for the default price table.
	 */
	public abstract INaturezaOperacaoFilial getNaturezaOperacaoFilial();
	 
}
