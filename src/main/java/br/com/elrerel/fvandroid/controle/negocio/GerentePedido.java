/*
 * Drives one sales order on the device. It extends the generic order manager for Pedido and keeps
 * the order, its items and kits, and the chosen negotiation in step with the local database. The
 * constructors build helper objects first. For an order that already has a number, they either
 * reload it for editing or reset it into a new copy whose items are re-added one by one,
 * collecting warnings in ocorrencias instead of stopping. Most setters persist at once through
 * salvarOuAtualizarPedido. Stock hooks send online reservation and reversal requests, while
 * GerentePromocao and AuxiliarPedido handle promotions, cost and taxes.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.widget.Toast;

import br.com.elrerel.api.android.installation.Installation;
import br.com.elrerel.api.android.util.GeoLocation;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.AcaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.SolicitacaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.RespostaEstoque;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.PedidoValorPrevio;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IGrupoVendaNaoPermitidoCliente;
import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacao;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacaoFilial;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecial;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecialFilial;
import br.com.elrerel.api.negocio.modelo.dominio.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.ITurnoEntrega;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedorHierarquia;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IPromocional;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaPromocional;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteGrupoVendaNaoPermitidoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteNaoEncontradoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClientePrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteSaldoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoExcecao;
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
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueOutrosExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoFracionamentoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoPrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoQuantidadeMinimaExcecao;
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
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoStatusSessaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoTabelaPrecoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.produto.ProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorCreditoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorDebitoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorNaoEncontradoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorTipoVendaExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.GerentePedidoGenerico;
import br.com.elrerel.api.negocio.modelo.negocio.IGerenteVenda;
import br.com.elrerel.api.negocio.modelo.negocio.OperacaoItem;
import br.com.elrerel.api.negocio.modelo.negocio.promocao.GerentePromocao;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.api.spa.model.util.PersistenceUtil;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.Filial;
import br.com.elrerel.dominioviking.modelo.dominio.OcorrenciaTelemarketing;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.PromoBonificado;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.EnderecoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.Parametros;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.GrupoVendaNaoPermitidoCliente;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.KitPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Ocorrencia;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.OpcaoEspecial;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TipoEntrega;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TurnoEntrega;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.UsuarioTabela;
import br.com.elrerel.fvandroid.modelo.dominio.produto.FabricaPrecificacao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ItemKit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoDescricao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.modelo.dto.GeolocalizacaoDados;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.IOException;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Order manager specialised for Pedido. It also implements IGerenteVenda, so the promotion engine
 * reads the order, its items and its negotiation codes through the adapter methods near the end of
 * the class.
 */
public class GerentePedido extends	br.com.elrerel.api.negocio.modelo.negocio.GerentePedido<Pedido> implements Serializable, IGerenteVenda
{	
	private static final long serialVersionUID = 1L;
	/**
	 * Created by iniciarLocalizacao only when getUsaCoordenadasItensPedido() is 1 and construction
	 * succeeds. While it is null, carregarDadosGeolocalizacao returns null and no item gets
	 * coordinates.
	 */
	private GeoLocation geoLocation;
	/**
	 * Passed together with geoLocation into each GeolocalizacaoDados. It stays null when its own
	 * construction fails after geoLocation was already created.
	 */
	private Geocoder geocoder;
	
	/**
	 * Built in the constructor with this manager as its order source. The promotion apply and
	 * remove methods below delegate to it.
	 */
	private GerentePromocao<Promocao> gerentePromocao; 
	
	/**
	 * Set to true after a successful adicionarItem. isMovimentouItens also answers true when the
	 * item list is not empty, so this flag matters mainly after items were added and later
	 * removed.
	 */
	private boolean movimentouItens = false;
	/**
	 * Typed copy of the client, kept in sync by setCliente. The carregar*Cliente helpers and
	 * getGrupoVendaNaoPermitidoCliente read it without a null check, so they need a client set
	 * first.
	 */
	private Cliente cliente = null;
	/**
	 * Caches only a positive answer of pedidoExisteNoBanco. Once true it stays true for this
	 * manager, so a later removal of the row is not noticed.
	 */
	private boolean flagPedidoExisteBanco = false;
	/**
	 * Filled lazily by getDaoExt(). The constructor already triggers that through
	 * criarAuxiliarPedido, which is why some methods can read the field directly.
	 */
	private GenericDAO<IPersistent> daoExt = null;
	/**
	 * Local database DAO. getDao() is overridden to return it, so base-class persistence and the
	 * direct queries in this class share the same store.
	 */
	private GenericDAO<IPersistent> daoLoc = null;
	/**
	 * Cached per manager and refilled only while null or empty. The query is keyed by the code of
	 * the cliente field.
	 */
	private List<GrupoVendaNaoPermitidoCliente> gruposVendaNaoPermitidoCliente = null;
	/**
	 * Special options, natures, tables and addresses allowed for the current client. All four
	 * lists are reloaded together by carregarRegrasCliente.
	 */
	private List<OpcaoEspecial> opcaoEspecialsPermitidas = null;
	private List<NaturezaOperacao> naturezaOperacaosPermitidas = null;
	private List<TabelaPreco> tabelaPrecosPermitidas = null;
	private List<EnderecoPessoa> enderecosCliente = null;
	/**
	 * Warnings raised while loading or copying an order. The constructor uses its size to decide
	 * whether copied items may be imported, and importarItensPedido clears it before re-adding
	 * items.
	 */
	private List<Ocorrencia> ocorrencias = null;
	/**
	 * Replaced by a new list on each verificarIntegridadeEstoqueOnline call. It holds one entry
	 * per item or kit that the stock check removed.
	 */
	private List<Ocorrencia> ocorrenciasIntegridadeEstoque = null;
	/**
	 * Lista de produtos com promocoes finais do pedido
	*/
	private List<Promocao> promocoesFinalPedido = null;
	/**Lista de itens do pedido com promocao (USADO PARA PEGAR PROMOCOES APURADAS POR ITEM)
	 */
	private List<Promocao> promocoesFinalPedidoItens = null;
	/**Lista de itens e suas promocoes aplicadas(USADO APENAS PARA PEGAR PROMOCOES APLICADA POR ITEM)
	 */
	private List<ItemPedidoPromocao> itensComPromocao = null;
	
	public List<PromoBonificado> promocoesSelecionaveisItens = null;
	
	/**
	 * Keys are product codes and the value is only a marker: presence means the product is already
	 * on the order, as checked by isProdutoDuplicado.
	 */
	private HashMap<Integer, Boolean> hashMapProdutosAdcionados = null;
	/**
	 * Same marker map for kit codes, read by isKitDuplicado.
	 */
	private HashMap<Integer, Boolean> hashMapKitsAdcionados = null;

	/**
	 * True when the constructor received a numbered order with operation "replicar" or an
	 * importarOrcamento operation. It switches item loading to the copy path and turns on the
	 * not-found warnings in inicializarEdicaoPedido.
	 */
	private boolean pedidoReplicado = false;		
	/**
	 * Guards importarItensPedido so that a second call does not add the source items again.
	 */
	private boolean itensimportados = false;		
	/**
	 * Number of the order being copied. It is kept because the copy's own number is reset to 0,
	 * and items and kits are read back from the local database under this number.
	 */
	private int numeroPedidoReplicado = 0;	
		

	
	/**
	 * Accumulates product codes across calls of removerPromocoesItensAplicados and is passed whole
	 * to the promotion manager each time.
	 */
	private List<Integer> codigosProdutos = new ArrayList<Integer>();
	/**
	 * Created on first use by getHttpClienteViking(). isPossueHttpClienteViking tells whether that
	 * has happened yet.
	 */
	private HttpClienteViking httpClienteViking = null;
	/**
	 * Built once by getSolicitacaoIdentificacao from the seller code and order number at that
	 * moment, then reused for every stock request of this order.
	 */
	private SolicitacaoIdentificacao solicitacaoIdentificacao = null;
	/**
	 * Helper for cost, weight, volume, taxes and previewed totals. Several overrides use it
	 * without a null check, so it is created in the constructor before any item is loaded.
	 */
	private AuxiliarPedido auxiliarPedido = null;
	/**
	 * Set only when an existing order is opened for editing rather than copying.
	 * isVerificaIntegridadeEstoqueOnline also requires items and online stock to be enabled.
	 */
	private boolean verificaIntegridadeEstoqueOnline = false;
	
	/**
	 * Minimum-price exceptions that validarItensPrecoMinimoPedido tolerated.
	 * confirmarAutorizacaoPrecoMinimo walks this list afterwards.
	 */
	private List<ItemPedidoPrecoMinimoExcecao> excecoesPrecoMinimo = null;
	/**
	 * Quick-sale list holding at most one message per item number, maintained by
	 * atualizarExcecoesPrecoMinimo.
	 */
	private List<ItemProdutoPrecoMinimo> listaExcecoesPrecoMinimo = null;
	/**
	 * Text form of listaExcecoesPrecoMinimo, rebuilt after every change.
	 * validarPreRequisitosPedido asks for authorization when it is not blank.
	 */
	private String excecoesPrecosMinimos = "";
	
	/**
	 * Mode string given to the constructor. It is "orcar" for a budget, "replicar" for a copy, a
	 * value starting with "importarOrcamento" to import a budget, or null for a normal order.
	 */
	private String operacao; 
	private Context context;
	
	
	/**
	 * Main constructor; the other two delegate to it. Helpers are created before the
	 * numbered-order branch because that branch loads items and negotiation through them.
	 */
	public GerentePedido(Context context, Pedido pedido, String operacao)
	{		
		super(IDSistema.SpaceViking, 0, FabricaPrecificacao.getInstancia().newPrecificacao(), Propriedade.getInstance(context),
				                         Parametros.getInstancia(), FabricaGerentePedido.getInstancia(), new GerenteAutorizacao(BD_Loc.getInstancia().getDao()));
		
		this.operacao = operacao;
		
		// Created before any step that can warn, since inicializarEdicaoPedido and
		// verificarNegociacaoCliente append to it.
		this.ocorrencias = new ArrayList<Ocorrencia>();
		this.daoLoc = BD_Loc.getInstancia().getDao();		
		
		// These maps must exist before copiarItensPedido or adicionarItem run further down,
		// because both write product and kit codes into them.
		this.hashMapProdutosAdcionados = new HashMap<Integer, Boolean>();
		this.hashMapKitsAdcionados = new HashMap<Integer, Boolean>();
		
		this.context = context;
		iniciarLocalizacao(context);
		
		// The DAO is set before the order, so that any save triggered by later setters goes to the
		// local database.
		setDao(daoLoc);
		setPedido(pedido);		
		setPromocaoVenda(new PromocaoVenda(this));
		
		// Built before the numbered-order branch. Item loading ends in calcularTotais, and
		// overrides such as calcularPesoVolumePedido and zezarTotais call the auxiliary helper
		// directly.
		this.criarAuxiliarPedido();
		criarGerentePromocao();
		
		// A number above 0 means a saved order to edit or copy. A new order (number 0) is filled
		// by the longer constructor instead.
		if(getPedido().getNumero() > 0)
		{	
			// Only "replicar" (any case) and operations starting with "importarOrcamento" produce
			// a copy. Any other mode edits the saved order in place.
			this.pedidoReplicado = ("replicar".equalsIgnoreCase(operacao) || isOperacaoImportarOrcamento());
			
			if(this.pedidoReplicado)
			{							
				// Keeps the source number before it is reset below, because importarItensPedido
				// and importatKitsPedido read the source rows by it.
				this.numeroPedidoReplicado = getPedido().getNumero();
				
				// Resets dates, time, number and return status so the copy looks like a fresh
				// order. Number 0 lets verificarNumeroPedido generate a new number when items are
				// imported.
				getPedido().setDataEmissao(new java.util.Date());
				getPedido().setDataEntrega(null);
				getPedido().setHoraCadastro(Conversao.formatarData(new java.util.Date(), "HH:mm:ss"));
				getPedido().setNumero(0);
				getPedido().setStatusRetorno(0);
				
				
				// When the copied order has getFlagOrcamento() equal to 1, validity is
				// recalculated from the configured number of days; otherwise validity is cleared
				// to 0.
				if(getPedido().getFlagOrcamento() == 1)
					getPedido().setDataValidadeOrcamento(PropriedadeSistema.getParametroViking().getNumeroDiasValidadeOrcamento());
				else
					getPedido().setDataValidadeOrcamentoLong(0);
				
				// Puts the copy in typing status and marks it as not to be transmitted.
				inserirStatusDigitacaoPedido(getPedido());

				// Importing a budget turns it into a normal order that points back to the budget's
				// number. A plain copy keeps the source's budget flag.
				if(isOperacaoImportarOrcamento())
				{
					getPedido().setNumeroOrcamento(this.numeroPedidoReplicado);
					getPedido().setOrcamento(false);
				}
				else
				{
					getPedido().setOrcamento(pedido.isOrcamento());
				}
				
				// Only the exact mode "importarOrcamento" keeps negotiated prices and promotions.
				// "replicar", or a mode such as "importarOrcamentoX", strips the order-level
				// promotion here and reprices each item on import.
				if(!isMantemNegociadoPrecoReplicaPedido())
				{
					GerentePromocao.removerPromocao(getPedido());
				}
			}											
				
			// The order of these calls matters. The first loads client, seller and negotiation
			// from the stored codes, and the second loads the client's allowed lists. The third
			// swaps disallowed choices for defaults with a warning each, and the last copies or
			// imports the items.
			inicializarEdicaoPedido();	
			carregarRegrasCliente();
			verificarNegociacaoCliente();
			inicializarEdicaoItensPedido();						
		}

		// Runs for new and numbered orders alike, but only acts in budget mode.
		definirDataValidadeOrcamento();
	}

	/**
	 * Sets validity from the configured number of days only in "orcar" mode, and only when no
	 * validity is set yet (value 0 or below).
	 */
	private void definirDataValidadeOrcamento() 
	{
		if(isOperacaoOrcamento() && getPedido().getDataValidadeOrcamentoLong() <= 0)
		{
			getPedido().setDataValidadeOrcamento(PropriedadeSistema.getParametroViking().getNumeroDiasValidadeOrcamento());
		}
	}

	/**
	 * Location failures do not stop order entry: the exception is printed and a toast is shown. If
	 * GeoLocation throws, both fields stay null; if only Geocoder throws, geoLocation stays set
	 * and geocoder stays null.
	 */
	private void iniciarLocalizacao(Context context) {
		if(ParametroViking.getInstancia().getUsaCoordenadasItensPedido() == 1){
			try {
				this.geoLocation = new GeoLocation(context);
				this.geocoder = new Geocoder(context);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.alerta_erro_provider_gps_nao_localizado,  Toast.LENGTH_LONG).show();
			}
		}
	}

	private void criarAuxiliarPedido() 
	{
		// Branch data comes from the external database. This call is the first to fill daoExt.
		auxiliarPedido = new AuxiliarPedido(this, new FabricaAuxiliarPedido(), Filial.recuperar(getDaoExt()), Parametros.getInstancia());
	}

	private void criarGerentePromocao() 
	{
		gerentePromocao =  new GerentePromocao<Promocao>(this, new FabricaGerentePromocao(this));
	}	
	
	/**
	 * Constructor for the order screen. After delegating, a new order (number 0) gets the client,
	 * the user as both seller and typing user, and default negotiation values.
	 */
	public GerentePedido(Context context, Cliente cliente, Vendedor vendedorUsuario, Pedido pedido, String operacao)			
	{
		this(context, pedido, operacao);
		if(getPedido().getNumero() == 0)
		{
			setCliente(cliente);		
			setVendedorUsuario(vendedorUsuario);		
			setVendedor(vendedorUsuario);															
			// The nature comes before the price table and the client rules because
			// carregarNaturezasOperacao, run inside carregarRegrasCliente, filters by the seller
			// just set. carregarNegociacaoCliente then picks from the lists that
			// carregarRegrasCliente loaded.
			carregarNaturezaOperacaoPadrao();
			super.carregarTabelaPrecoPadrao();
			carregarRegrasCliente();
			carregarNegociacaoCliente();
			
			// In "orcar" mode the new order itself is flagged as a budget.
			if(isOperacaoOrcamento())
			{
				pedido.setOrcamento(true);
			}			
		}
	}
	
	/**
	 * Convenience constructor with no operation, so the budget, copy and import checks all answer
	 * false.
	 */
	public GerentePedido(Context context, Cliente cliente, Vendedor vendedorUsuario, Pedido pedido)
	{
		this(context, cliente, vendedorUsuario, pedido, null);
	}
	
	/**
	 * Checks each current negotiation choice against the client's allowed lists and replaces it
	 * with the default when it is missing or not allowed. A warning is added only for a choice
	 * that existed and was rejected, never for one that was null.
	 */
	private void verificarNegociacaoCliente()
	{
		boolean naturezaPermitida = true;	
		// The assignment inside the condition runs only when a nature is set. For a nature "X"
		// absent from the allowed list, naturezaPermitida becomes false, a warning is added and
		// the default is loaded. With no nature, the flag stays true and the default is loaded
		// silently.
		if(getNaturezaOperacao() == null || !(naturezaPermitida = NaturezaOperacao.isListaContemNatureza(getNaturezaOperacaosPermitidas(), getNaturezaOperacao().getCodigo())))
		{
			if(!naturezaPermitida)
			{
				ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_naturezanaopermitida, getNaturezaOperacao().getDescricao()), Ocorrencia.Tipo.naturezaoperacao));
			}
	    	
			carregarNaturezaOperacaoPadrao();				
		}
		
		boolean tabelaPermitida = true;
		if(getTabelaPreco() == null || !(tabelaPermitida = TabelaPreco.isListaContemTabela(getTabelaPrecosPermitidas(), getTabelaPreco().getCodigo())))
	    {
	    	if(!tabelaPermitida)
	    	{
	    		// The warning names the table by description when it is a concrete TabelaPreco,
	    		// and by its numeric code otherwise.
	    		String s= getTabelaPreco() instanceof TabelaPreco ? ((TabelaPreco)getTabelaPreco()).getDescricao() : Integer.toString(getTabelaPreco().getCodigo());
	    		addOcorrenciaTabelaPreco(context.getString(R.string.alerta_ocorrencia_tabelanaopermitida, s));
	    	}
	    	
	    	carregarTabelaPrecoPadrao();			
	    }	    	    
		
	    boolean codicaoPemitida = true;
	    if(getCondicaoPagamento() == null || !(codicaoPemitida = CondicaoPagamento.isListaContemCondicao(getCondicoesPagamentoPermitidas(), getCondicaoPagamento().getCodigo())))	
	    {
	    	if(!codicaoPemitida)
	    	{
	    		ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_condicaonaopermitida, getCondicaoPagamento().getDescricao()), Ocorrencia.Tipo.condicaopagamento));
	    	}
	    	
	    	carregarCondicaoPagamentoCliente();
	    }
	    
	    boolean formaPagamentoPermitida = true;
	    // The payment-form test is written inverted: an allowed form returns early, so the else
	    // block runs only for a missing or rejected form.
	    if(getFormaPagamento() !=null &&(formaPagamentoPermitida = FormaPagamento.isListaContemForma(getFormasPagamentoPermitidas(), getFormaPagamento().getCodigo())))
	    {
	    	return;
	    }
	    else
	    {
	    	if(!formaPagamentoPermitida)
	    	{
	    		ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_formanaopermitida, getFormaPagamento().getDescricao()), Ocorrencia.Tipo.formapagamento));
	    	}
	    	
	    	carregarFormaPagamnetoCliente();
	    }
	}
	
	private void addOcorrenciaTabelaPreco(String desc) 
	{
		ocorrencias.add(new Ocorrencia(desc, Ocorrencia.Tipo.tabelapreco));
	}

	@Override
	public void alterarItem(IItemPedido itemPedido, OperacaoItem operacao) throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao, ProdutoPrazoMaximoExcecao,
	                                                               VendedorDebitoInsuficienteExcecao, VendedorCreditoInsuficienteExcecao, CloneNotSupportedException, PedidoGrupoVendaExcecao, 
                                                                   ItemPedidoExcecao, PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao,
                                                                   PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao,
                                                                   PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, VendedorNaoEncontradoExcecao, ClienteNaoEncontradoExcecao,
                                                                   ClienteSaldoInsuficienteExcecao, 	ClienteGrupoVendaNaoPermitidoExcecao, PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao,
                                                                   ItemPedidoPrecoMinimoExcecao, ItemPedidoPrecoMaximoExcecao, ProdutoExcecao, PedidoNumeroMaximoItensExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao,
                                                                   PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao,
                                                                   PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ItemPedidoQuantidadeEstoqueExcecao, ItemPedidoQuantidadeEstoqueOutrosExcecao,
                                                                   ClientePrazoMaximoExcecao, PedidoStatusSessaoExcecao, PedidoBalancoAtivoExcecao, VendedorTipoVendaExcecao, 	PedidoOpcaoEspecialClienteExcecao,
                                                                   ItemPedidoQuantidadeEstoqueMinimoExcecao, SpaceExcecao 
														
	{
		// Sets the item's standard cost from AuxiliarPedido before handing it to the base class,
		// so the item carries its cost during the change.
		adicionarValorCusto(itemPedido);
		super.alterarItem(itemPedido, operacao);
	}

	@Override
	public void adicionarItem(IItemPedido itemPedido) throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao,
                                                             ProdutoPrazoMaximoExcecao, VendedorDebitoInsuficienteExcecao,
                                                             VendedorCreditoInsuficienteExcecao, PedidoGrupoVendaExcecao, ItemPedidoExcecao,
                                                             PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao,
                                                             PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao,
                                                             PedidoCondicaoPagamentoInvalidaExcecao,
                                                             PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao,
                                                             VendedorNaoEncontradoExcecao, ClienteNaoEncontradoExcecao,
                                                             ItemPedidoPrecoMinimoExcecao, ItemPedidoPrecoMaximoExcecao,
                                                             ClienteSaldoInsuficienteExcecao, ClienteGrupoVendaNaoPermitidoExcecao,
                                                             PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao, ProdutoExcecao, 
                                                             PedidoExcecao, ItemPedidoQuantidadeEstoqueExcecao, ItemPedidoQuantidadeEstoqueOutrosExcecao, 
                                                             PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao, ClientePrazoMaximoExcecao, 
                                                             PedidoStatusSessaoExcecao, PedidoBalancoAtivoExcecao, VendedorTipoVendaExcecao, 
                                                             PedidoOpcaoEspecialClienteExcecao, ItemPedidoQuantidadeEstoqueMinimoExcecao, SpaceExcecao

	{
		// Same cost step as alterarItem. The product is marked as added only after the base call
		// returns; if validation throws, neither movimentouItens nor the duplicate map changes.
		adicionarValorCusto(itemPedido);
		super.adicionarItem(itemPedido);
		movimentouItens = true;					
		hashMapProdutosAdcionados.put(itemPedido.getProdutoCodigo(), true);
	}

	/**
	 * Runs the base checks, then rejects a table whose code is not in the client's allowed list
	 * loaded by carregarRegrasCliente.
	 */
	@Override
	public void validarTabelaPreco(ITabelaPreco tabelaPreco) throws PedidoTabelaPrecoInvalidaExcecao
	{
		super.validarTabelaPreco(tabelaPreco);
		
		if(!TabelaPreco.isListaContemTabela(getTabelaPrecosPermitidas(),tabelaPreco.getCodigo()))
		{
			throw new PedidoTabelaPrecoInvalidaExcecao(getPropriedade());	
		}		
	}


	/**
	 * The item is cast to the guardian IItemPedido type that AuxiliarPedido expects, so only items
	 * implementing both interfaces may be passed.
	 */
	public void adicionarValorCusto(IItemPedido itemPedido)
	{
		double valorCusto = getAuxiliarPedido().getCustoPadrao((br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido) itemPedido);
		itemPedido.setCusto(valorCusto);
	}
	
	/**
	 * Cost is checked first when configured. In normal mode, price-limit exceptions propagate. In
	 * quick-sale mode they are caught, turned into a message and stored per item, so the sale goes
	 * on and authorization is asked once in validarPreRequisitosPedido.
	 */
	@Override
	public void validarPrecoVendaItem(IItemPedido itemPedido) throws ItemPedidoPrecoMinimoProdutoExcecao, ItemPedidoPrecoMaximoProdutoExcecao, ItemPedidoPrecoMinimoClienteExcecao, ItemPedidoPrecoMaximoClienteExcecao, ItemPedidoPrecoMinimoVendedorExcecao, ItemPedidoPrecoMaximoVendedorExcecao, ItemPedidoPrecoMinimoCondicaoPagamentoExcecao, ItemPedidoPrecoMaximoCondicaoPagamentoExcecao, ItemPedidoPrecoMinimoFormaPagamentoExcecao, ItemPedidoPrecoMaximoFormaPagamentoExcecao, ItemPedidoPrecoAbaixoCustoExcecao, ItemPedidoPrecoAbaixoMargemCustoExcecao, ItemPedidoPrecoMinimoPromocaoExcecao, ItemPedidoPrecoMaximoPromocaoExcecao
	{
		if(PropriedadeSistema.getParametroViking().isValidaPrecoCusto())
		{
			getPrecificacao().validarPrecoCusto(itemPedido);
		}
		
		if(!PropriedadeSistema.getParametroViking().isVendaRapida())
		{
			super.validarPrecoVendaItem(itemPedido);
		}
		else
		{
			try
			{
				// Clearing the item's previous entry first means a corrected price drops its old
				// message when validation now passes.
				atualizarExcecoesPrecoMinimo(itemPedido.getNumeroItem(), null);
				super.validarPrecoVendaItem(itemPedido);
			}
			catch(ItemPedidoPrecoMinimoMaximoExcecao e)
			{				
				// An item not yet on the order has number 0, so its entry is keyed by the next
				// number the manager will hand out. For example, item 0 with next number 4 is
				// stored under 4.
				int i = itemPedido.getNumeroItem() == 0 ? getNumeroItemPedidoProximo() : itemPedido.getNumeroItem();
				String mensagemEx = getMensagemDeErro(e);
				atualizarExcecoesPrecoMinimo(i, mensagemEx);				
			}
		}
	}
	
	/**
	 * Keeps at most one message per item number and rebuilds the summary text after every change.
	 * Passing a null message only removes the item's entry.
	 */
	protected void atualizarExcecoesPrecoMinimo(int numeroItem, String mensagemEx)
	{		
		
		if(ListUtil.isValida(listaExcecoesPrecoMinimo))
		{
			for(ItemProdutoPrecoMinimo itPr : listaExcecoesPrecoMinimo)
			{
				// The break right after remove stops the for-each loop before it can go on over
				// the changed list.
				if(itPr.getItemPedidoNumero() == numeroItem)
				{
					listaExcecoesPrecoMinimo.remove(itPr);
					break;
				}
			}
		}
		
		// Recreates the list when it is missing or when ListUtil.isValida rejects it, for instance
		// after its last entry was removed.
		if(!ListUtil.isValida(listaExcecoesPrecoMinimo))
		{
			listaExcecoesPrecoMinimo = new ArrayList<ItemProdutoPrecoMinimo>();
		}
		
		if(mensagemEx != null)
		{
			ItemProdutoPrecoMinimo itemPreco = new ItemProdutoPrecoMinimo(numeroItem, mensagemEx);
			listaExcecoesPrecoMinimo.add(itemPreco);
		}
				
		// Each message is wrapped in CRLF pairs. With entries "A" for item 1 and "B" for item 3,
		// the text becomes "\r\nA\r\n\r\nB\r\n"; a later call with (3, null) leaves "\r\nA\r\n".
		setExcecoesPrecosMinimos("");
		for(ItemProdutoPrecoMinimo itPr : listaExcecoesPrecoMinimo)
		{
			this.setExcecoesPrecosMinimos(excecoesPrecosMinimos + "\r\n" + itPr.getMensagem() + "\r\n");
		}
	}
	
	@Override
	protected void reservarEstoqueConfirmacao(IItemPedido itemPedido, boolean estornaAnterior) throws SpaceExcecao
	{
		// Kit items are skipped here because kits reserve all their items in one request through
		// reservarEstoqueConfirmacaoKit. Nothing is sent when online stock is off.
		if(itemPedido.getKitCodigo() == 0 && isRealizaOperacaoEstoqueOnline())
		{
			ItemPedido item = (ItemPedido)itemPedido;
			SolicitacaoEstoque solicitacaoEstoque;
			// A new item gets a plain reservation, forced when the item asks for it. On a change,
			// an estorno-reserva request built with the item's previous quantity is sent instead.
			if(!estornaAnterior)
			{
				solicitacaoEstoque = SolicitacaoEstoque.getAcaoEstoqueReservar(item.isForcarAcaoEstoque(), itemPedido, getSolicitacaoIdentificacao(), getNaturezaOperacao().getCodigo());
			}
			else
			{
				solicitacaoEstoque = SolicitacaoEstoque.getAcaoEstoqueEstornoReserva(item.isForcarAcaoEstoque(), item, getSolicitacaoIdentificacao(), item.getQuantidadeAnterior(), getNaturezaOperacao().getCodigo());
			}
			getHttpClienteViking().enviarSolicitacaoAcaoEstoqueTratarResposta(solicitacaoEstoque);
		}
	}
	
	
	@Override
	protected void estornarEstoqueConfirmacao(IItemPedido itemPedido, boolean estornarAnterior) throws SpaceExcecao
    {
        // Same kit and online-stock filter as the reservation hook above.
        if(itemPedido.getKitCodigo() == 0 && isRealizaOperacaoEstoqueOnline())
        {
        	SolicitacaoEstoque solicitacaoEstoque = SolicitacaoEstoque.getAcaoEstoqueEstornar(itemPedido, getSolicitacaoIdentificacao(), getNaturezaOperacao().getCodigo());
			getHttpClienteViking().enviarSolicitacaoAcaoEstoqueTratarResposta(solicitacaoEstoque);
        }
    }
	
	@Override
	public void excluirItem(IItemPedido itemPedido) throws SpaceExcecao
	{
		// The duplicate map holds one flag per product code, so deleting an item clears the flag
		// for that product code.
		super.excluirItem(itemPedido);
		hashMapProdutosAdcionados.remove(itemPedido.getProdutoCodigo());
		
		// In quick-sale mode, the deleted item's stored minimum-price message is dropped so it no
		// longer asks for authorization.
		if(PropriedadeSistema.getParametroViking().isVendaRapida())
		{
			atualizarExcecoesPrecoMinimo(itemPedido.getNumeroItem(), null);
		}
	}
	
	@Override
	public void adicionarKit(IKitPedido kitPedido) throws SpaceExcecao {
		// The kit is flagged only after the base add has succeeded.
		super.adicionarKit(kitPedido);
		hashMapKitsAdcionados.put(kitPedido.getKitCodigo(), true);
	}

	@Override
	public void excluirKit(Ikit kit) throws SpaceExcecao {
		super.excluirKit(kit);
		hashMapKitsAdcionados.remove(kit.getCodigo());
	}

	@Override
	protected void reservarEstoqueConfirmacaoKit(IKitPedido kitPedido, List<IItemPedido> iItensPedidosKit) throws SpaceExcecao 
	{
		if(isRealizaOperacaoEstoqueOnline())
		{		
			// One request covers all the kit's items. A kit marked with isForcarAcaoEstoque uses
			// the forced reservation action.
			this.enviarSolicitacaoAcaoEstoqueTratarResposta(((KitPedido)kitPedido).isForcarAcaoEstoque() ? AcaoEstoque.RESERVA_FORCADA : AcaoEstoque.RESERVA,  iItensPedidosKit);		
		}
	}

	@Override
	protected void estornarEstoqueConfirmacaoKit(IKitPedido kitPedido, List<IItemPedido> itensPedidoKit) throws SpaceExcecao 
	{
		if(isRealizaOperacaoEstoqueOnline())
		{
			AcaoEstoque acaoEstoque = AcaoEstoque.ESTORNA;
			this.enviarSolicitacaoAcaoEstoqueTratarResposta(acaoEstoque,  itensPedidoKit);
		}
	}

	@Override
	protected void alterarEstoqueConfirmacaoKit(IKitPedido kitPedido, List<IItemPedido> itensPedidoKit) throws SpaceExcecao 
	{
		if(isRealizaOperacaoEstoqueOnline())
		{
			// On a kit change the reservation is reversed and redone in one request, forced when
			// the kit asks for it.
			this.enviarSolicitacaoAcaoEstoqueTratarResposta(((KitPedido)kitPedido).isForcarAcaoEstoque() ? AcaoEstoque.ESTORNA_RESERVA_FORCADA : AcaoEstoque.ESTORNA_RESERVA,  itensPedidoKit);
		}
	}

	/**
	 * Cria a solicitação de estoque para a ação e os itens informados, envia e trata a resposta.
	 */
	private ArrayList<RespostaEstoque> enviarSolicitacaoAcaoEstoqueTratarResposta(AcaoEstoque acaoEstoque, List<IItemPedido> iItensPedidos) throws SpaceExcecao
	{
		// The last argument is true only for the ESTORNA action.
		SolicitacaoEstoque solicitacaoEstoque = SolicitacaoEstoque.getAcaoEstoque(acaoEstoque, getSolicitacaoIdentificacao(), iItensPedidos, getNaturezaOperacao().getCodigo(), acaoEstoque.equals(AcaoEstoque.ESTORNA));
		return getHttpClienteViking().enviarSolicitacaoAcaoEstoqueTratarResposta(solicitacaoEstoque);
	}

	
	/**
	 * Builds the same request as the method above but skips the response-handling step and returns
	 * the raw replies, so verificarIntegridadeEstoqueOnline can inspect each one.
	 */
	private ArrayList<RespostaEstoque> enviarSolicitacaoAcaoEstoque(AcaoEstoque acaoEstoque, List<IItemPedido> iItensPedidos) throws SpaceExcecao
	{
		SolicitacaoEstoque solicitacaoEstoque = SolicitacaoEstoque.getAcaoEstoque(acaoEstoque, getSolicitacaoIdentificacao(), iItensPedidos, getNaturezaOperacao().getCodigo(), acaoEstoque.equals(AcaoEstoque.ESTORNA));
		return getHttpClienteViking().enviarSolicitacaoAcaoEstoque(solicitacaoEstoque, false);
	}

	
	/**
	 * The base rules load first. Then the client's special options, natures, tables and addresses
	 * are reloaded together, so the allowed lists match the current client and seller.
	 */
	@Override
	protected void carregarRegrasCliente()
	{
	  super.carregarRegrasCliente();
      opcaoEspecialsPermitidas = carregarOpcoesEspeciais();
      naturezaOperacaosPermitidas = carregarNaturezasOperacao();
      tabelaPrecosPermitidas = carregarTabelasPreco();
      enderecosCliente = carregarEnderecoCliente();
	}	
	
	/** verifica se o cliente possui endereços para adicionar ocorrencia*/
	private void validarEnderecos() 
	{
		if(!ListUtil.isValida(enderecosCliente))
    	{
    		ocorrencias.add(new Ocorrencia(getPropriedade().getMensagem("alerta.pedido.cliente.semendereco", cliente), Ocorrencia.Tipo.cliente));
    	}		
	}

	/**
	 * Falls back to the order's stored person code when no client object is set yet.
	 */
	private List<EnderecoPessoa> carregarEnderecoCliente() 
	{
		return cliente != null ? EnderecoPessoa.recuperarEnderecosPessoa(getDaoExt(), cliente.getCodigo()) : EnderecoPessoa.recuperarEnderecosPessoa(getDaoExt(), getPedido().getPessoaCodigo());
	}
	
	/**
	 * Condition comes before form. Both are picked from the allowed lists of the current
	 * negotiation, preferring the client's own defaults.
	 */
	private void carregarNegociacaoCliente()
	{
		carregarCondicaoPagamentoCliente();				
		carregarFormaPagamnetoCliente();
		carregarOpcaoEspecialCliente();
		carregarPrazoEspecial();
	}

	/**
	 * Acts only on a non-empty allowed list. The client's default form is used when
	 * getNaoSugereFormaCondicaoCliente() is 0, the default is not blank and the form is allowed;
	 * otherwise the first allowed form is chosen.
	 */
	private void carregarFormaPagamnetoCliente() 
	{
		if(ListUtil.isValida(getFormasPagamentoPermitidas()))
		{
			FormaPagamento formaPagamentoPesquisa = null;
			if(PropriedadeSistema.getParametroViking().getNaoSugereFormaCondicaoCliente() == 0 && (cliente.getFormaPagamentoPadrao() != null &&  cliente.getFormaPagamentoPadrao().trim().length() > 0))
			{					
				formaPagamentoPesquisa = (FormaPagamento) FormaPagamento.pesquisarListaCodigo(getFormasPagamentoPermitidas(), cliente.getFormaPagamentoPadrao());
			}
			
			if(formaPagamentoPesquisa == null)
			{
				formaPagamentoPesquisa = (FormaPagamento) getFormasPagamentoPermitidas().get(0);
			}
			
			setFormaPagamento(formaPagamentoPesquisa);
		}			
	}

	/**
	 * Unlike form and condition, no parameter gates the client's own option. A positive option
	 * code found in the allowed list wins; otherwise the first allowed option is used.
	 */
	private void carregarOpcaoEspecialCliente() 
	{
		if(ListUtil.isValida(getOpcaoEspecialsPermitidas()))
		{
			OpcaoEspecial opcaoEspecialCliente = null;
			if(cliente.getOpcaoEspecialCodigo() > 0)
			{
				opcaoEspecialCliente = OpcaoEspecial.pesquisaNaLista(getOpcaoEspecialsPermitidas(), cliente.getOpcaoEspecialCodigo());
			}
			
			if(opcaoEspecialCliente == null)
			{
				opcaoEspecialCliente = getOpcaoEspecialsPermitidas().get(0);
			}
			setOpcaoEspecial(opcaoEspecialCliente);
		}			
	}

	/**
	 * Same rule as the payment form. The client's condition is used when suggestion is on, the
	 * code is positive and it is allowed; otherwise the first allowed condition is used.
	 */
	private void carregarCondicaoPagamentoCliente() 
	{
		if(ListUtil.isValida(getCondicoesPagamentoPermitidas()))
		{
			CondicaoPagamento condicaoCliente = null;
			if(PropriedadeSistema.getParametroViking().getNaoSugereFormaCondicaoCliente() == 0 && cliente.getCondicaoPagamentoCodigo() > 0)
			{
				condicaoCliente = (CondicaoPagamento) CondicaoPagamento.pesquisarListaCodigo(getCondicoesPagamentoPermitidas(), cliente.getCondicaoPagamentoCodigo());
			}
			
			if(condicaoCliente == null)
			{
				condicaoCliente = (CondicaoPagamento) getCondicoesPagamentoPermitidas().get(0);
			}		
			setCondicaoPagamento(condicaoCliente);
		}			
	}		
	
	/**
	 * Rebuilds the negotiation from the codes stored on the order, and each setter used here saves
	 * the order again. A lookup that finds nothing warns only for a copied order. Any exception is
	 * printed and swallowed, so fields after the failing step stay unset.
	 */
	@Override
	public void inicializarEdicaoPedido()
	{
		try
		{
			// When importing a budget, the default nature replaces the budget's own nature.
			if(getPedido().getNaturezaOperacaoCodigo() != null && !isOperacaoImportarOrcamento())
			{
				NaturezaOperacao naturezaOperacao = NaturezaOperacao.recuperarCodigo(getPedido().getNaturezaOperacaoCodigo());
				if(naturezaOperacao == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_naturezanaoencontrada), Ocorrencia.Tipo.naturezaoperacao));
				}
				
				setNaturezaOperacao(naturezaOperacao);
			}
			else
			{
				carregarNaturezaOperacaoPadrao();
			}
			
			if(getPedido().getFormaPagamentoCodigo() != null)
			{
				FormaPagamento formaPagamento = FormaPagamento.recuperarCodigo(getPedido().getFormaPagamentoCodigo());
				if(formaPagamento == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_formapagamentonaoencontrada), Ocorrencia.Tipo.formapagamento));
				}
				
				setFormaPagamento(formaPagamento);
			}
			
			if(getPedido().getCondicaoPagamentoCodigo() > 0)
			{
				CondicaoPagamento condicaoPagamento = CondicaoPagamento.recuperarCodigo(getPedido().getCondicaoPagamentoCodigo());
				if(condicaoPagamento == null && this.pedidoReplicado)
				{					
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_condicaopagamentonaoencontrada), Ocorrencia.Tipo.condicaopagamento));
				}
				
				setCondicaoPagamento(condicaoPagamento);
			}
			
			if(getPedido().getPessoaCodigo() > 0)
			{
				// Looks in the local database by cli_pescodigo when the usual lookup finds
				// nothing.
				Cliente cliente = Cliente.recuperarCodigo(getPedido().getPessoaCodigo());			
				if(cliente == null)
					cliente = BD_Loc.getInstancia().getDao().uniqueResult(Cliente.class, "cli_pescodigo=?", new String []{Integer.toString(getPedido().getPessoaCodigo())});
					
				if(cliente == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_clientenaoencontrado), Ocorrencia.Tipo.cliente));
				}
				
				setCliente(cliente);
			}
			
			if(getPedido().getColaboradorCodigo() > 0)
			{
				Vendedor colaborador;
				// A copy is typed by the device owner's collaborator rather than by the one on the
				// source order.
				if(pedidoReplicado){
					colaborador  = Vendedor.recuperarCodigo(PropriedadeSistema.getInstancia().getProprietario().getColaboradorCodigo());
				}
				else
				{
					colaborador  = Vendedor.recuperarCodigo(getPedido().getColaboradorCodigo());
				}	
							
				setVendedorUsuario(colaborador );
			}
			
			if(getPedido().getVendedorCodigo() > 0)
			{
				Vendedor vendedor = Vendedor.recuperarCodigo(getPedido().getVendedorCodigo());
				
				if(vendedor == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_vendedornaoencontrado), Ocorrencia.Tipo.vendedor));
				}
				
				setVendedor(vendedor);
			}
			
			if(getPedido().getTurnoEntregaCodigo() > 0)
			{
				TurnoEntrega turnoEntrega = TurnoEntrega.recuperarCodigo(getPedido().getTurnoEntregaCodigo());
				
				if(turnoEntrega == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_turnoentreganaoencontrado), Ocorrencia.Tipo.turnoentrega));
				}
				
				setTurnoEntrega(turnoEntrega);		
			}
			
			if(getPedido().getCodigoTipoSeparacao() != null)						
			{						
				TipoEntrega tipoEntrega = TipoEntrega.recuperar(BD_Ext.getInstancia().getDao(), getPedido().getCodigoTipoSeparacao());	
				if(tipoEntrega == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_turnoentreganaoencontrado), Ocorrencia.Tipo.turnoentrega));
				}
				
				setTipoEntrega(tipoEntrega);
			}
			
			
			if(getPedido().getTabelaPrecoCodigo() > 0)
			{
				// Unlike the other lookups, a price table missing on a copy is not applied, so the
				// table chosen earlier stays. For an edited order the result is applied even when
				// null.
				TabelaPreco tabelaPreco = TabelaPreco.recuperarCodigo(getPedido().getTabelaPrecoCodigo());	
				
				if(tabelaPreco == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_tabelapreconaoencontrada), Ocorrencia.Tipo.tabelapreco));
				}
				else
				{
					setTabelaPreco(tabelaPreco);
				}
			}
			
			if(getPedido().getOpcaoEspecialCodigo() > 0)
			{
				OpcaoEspecial opcaoEspecial = OpcaoEspecial.recuperarCodigo(getPedido().getOpcaoEspecialCodigo());	
				
				if(opcaoEspecial == null && this.pedidoReplicado)
				{
					ocorrencias.add(new Ocorrencia(context.getString(R.string.alerta_ocorrencia_opcaoespecialencontrada), Ocorrencia.Tipo.opcaoespecial));
				}
				
				setOpcaoEspecial(opcaoEspecial);
			}
			
			 // For an edited order whose seller and client both have getFlagDebitoCredito() 1, the
			 // in-memory seller balance drops by the sale value minus the suggested value. For
			 // example, sale 120 and suggested 100 turn a balance of 500 into 480. Copies skip
			 // this.
			 if(getPedido().getVendedor().getFlagDebitoCredito() == 1 && 
			    getPedido().getCliente().getFlagDebitoCredito() == 1 && !pedidoReplicado)
            {
				double valorDebitoCreditoTemp = getPedido().getValorVendaDebitoCredito() - getPedido().getValorSugeridoDebitoCredito();
				getVendedor().setSaldoAtual(getVendedor().getSaldoAtual() - valorDebitoCreditoTemp);
            }
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();			
		}
	}	
	
	/**
	 * Sends a RETOMADA_PEDIDO request for all items, then removes each item or kit whose reply
	 * failed and records why. Any exception, including one raised by a removal, is rethrown as
	 * SpaceExcecao with the integrity-error message.
	 */
	public void verificarIntegridadeEstoqueOnline() throws SpaceExcecao 
	{
		ocorrenciasIntegridadeEstoque = new ArrayList<Ocorrencia>();
		try
		{
			ArrayList<RespostaEstoque> respostaEstoques = this.enviarSolicitacaoAcaoEstoque(AcaoEstoque.RETOMADA_PEDIDO, getItensPedido());
			for(RespostaEstoque respostaEstoque : respostaEstoques)
			{
				if(!respostaEstoque.isSucesso())
				{
					// A non-zero kit code in the reply means the whole kit is removed, not the
					// single item.
					if(respostaEstoque.getKitCodigo() != 0)
					{
						Kit kit = Kit.recuperar(respostaEstoque.getKitCodigo());
						excluirKit(kit);
						ocorrenciasIntegridadeEstoque.add(new Ocorrencia(context.getString(R.string.mensagem_kit_excluido, kit.getDescricao(), respostaEstoque.getSolicitacaoEstoqueExcecao().getMessage()), Ocorrencia.Tipo.produto));
					}
					else
					{
						IItemPedido itemPedido = this.pesquisaItemPedido(respostaEstoque.getProdutoCodigo(), respostaEstoque.getKitCodigo(), respostaEstoque.getNumeroItem());
						excluirItem(itemPedido);
						ocorrenciasIntegridadeEstoque.add(new Ocorrencia(context.getString(R.string.mensagem_produto_excluido, itemPedido.getProduto().getDescricao(), respostaEstoque.getSolicitacaoEstoqueExcecao().getMessage()), Ocorrencia.Tipo.produto));
					}
				}										
			}		
		}
		catch(Exception e)
		{
			String s = StringUtil.isValida(e.getMessage()) ? e.getMessage() : "";
			throw new SpaceExcecao(context.getString(R.string.alerta_erro_integridade_estoque, s), e);
		}		
	}
	
	/**
	 * Copies import their items only when no warning was raised while loading the negotiation.
	 * Edited orders copy their saved items and enable the online stock check.
	 */
	private void inicializarEdicaoItensPedido()
	{
		if(this.pedidoReplicado)
		{
			if(ocorrencias.size() <= 0)
			{
				importarItensPedido();			
			}
		}
		else
		{
			copiarItensPedido();
			this.verificaIntegridadeEstoqueOnline = true;
		}		
	}
	
	/**
	 * Loads the saved items ordered by ipv_numitem, registers them as added, and sets the next
	 * item number to the last number plus one (items 1, 2 and 5 give 6). Kits follow, then totals.
	 */
	private void copiarItensPedido()
	{			
		//Obs: Usar DAO Local!			
		List<ItemPedido> itemPedidosRecuperados = this.daoLoc.list(ItemPedido.class, "ipv_pednumero=?", new String[]{Integer.toString(getPedido().getNumero())}, "ipv_numitem", null);
		int i = 0;
		// Amounts to checking that the list is not empty. When the first item has no product, the
		// ordering parameter is set to "I".
		if(i <= itemPedidosRecuperados.size()-1)
		{
			if(itemPedidosRecuperados.get(i).getProduto() == null)
				ParametroViking.getInstancia().setOrdenacaoPedido("I");
		}
		
		
		if(ListUtil.isValida(itemPedidosRecuperados))		
		{						
			getItensPedido().addAll(itemPedidosRecuperados);
			
			for(ItemPedido itemPedido : itemPedidosRecuperados)
			{
				hashMapProdutosAdcionados.put(itemPedido.getProdutoCodigo(), true);
			}
			
			int tamanhoListaItemPedido = itemPedidosRecuperados.size() -1;
			int numeroUltimoItem = itemPedidosRecuperados.get(tamanhoListaItemPedido).getNumeroItem() + 1;
			int numeroProximoItem = numeroUltimoItem;
			super.setNumeroItemPedidoProximo(numeroProximoItem); 
		}	
		
		//importa kits
		List<KitPedido> kitPedidos = KitPedido.recurepar(getPedido().getNumero());
		if(ListUtil.isValida(kitPedidos))
		{
			getKitsPedido().addAll(kitPedidos);
			
			for(KitPedido kitPedido : kitPedidos)
			{
				hashMapKitsAdcionados.put(kitPedido.getCodigo(), true);
			}
		}
		
		// Totals are recalculated once, after both items and kits are in place.
		calcularTotais();
	}	

	/**
	 * Passes false to the base setter, keeps a typed copy and saves. A PedidoExcecao from the save
	 * is printed, not thrown, and the argument must be a Cliente.
	 */
	@Override
	public void setCliente(ICliente cliente)
	{
		super.setCliente(cliente, false);
		this.cliente = (Cliente) cliente;
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}	
	}
	
	/**
	 * Calls the base setters directly so the overridden ones do not save four times; a single save
	 * runs at the end.
	 */
	public void setNegociacao(ITabelaPreco tabelaPreco, ICondicaoPagamento condicaoPagamento, INaturezaOperacao naturezaOperacao, OpcaoEspecial opcaoEspecial)
	{
		super.setTabelaPreco(tabelaPreco);
		super.setCondicaoPagamento(condicaoPagamento);
		super.setNaturezaOperacao(naturezaOperacao);
		super.setOpcaoEspecialFilial(opcaoEspecial);
		super.setOpcaoEspecial(opcaoEspecial);
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * The parameter is not used. The lists are cloned before looping because excluirKit and
	 * excluirItem remove entries from the live lists. Returns false after printing any exception.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	@Deprecated
	public boolean excluirPedido(int parametro)
	{
		try
		{
			// A clone is iterated for the same reason in both loops: the original list shrinks as
			// entries are removed.
			ArrayList<IKitPedido> kitPedidos = (ArrayList<IKitPedido>) getKitsPedido().clone();
			for (IKitPedido iKitPedido : kitPedidos)
			{
				excluirKit(iKitPedido.getKit());
			}
			
			ArrayList<IItemPedido> itensPedido = getItensPedido();
			for(IItemPedido itemPedido : (ArrayList<IItemPedido>) itensPedido.clone())
			{
				excluirItem(itemPedido);
			}						
		
			excluir(getPedido(), daoLoc);						
			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Deletes an order and its bonified order from the local database in one transaction. When
	 * asked and allowed, it also reverses their online stock inside that transaction, so a failed
	 * reversal reaches the rollback. The seller balance is updated only after the transaction
	 * ends.
	 */
	public static void excluirPedido(Context context, Pedido pedido, boolean necessarioEstornarEstoqueOnLine) throws SpaceExcecao 
	{
		BD_Loc bd = BD_Loc.getInstancia();
		try
		{
			
			// Read before the deletes, because the bonified order's rows are removed by the same
			// IN list.
			Pedido pedidoBonificado = recuperarPedidoBonificado(pedido);		
			// Covers the order number plus the bonified number when that is non-zero; order 57
			// with bonified order 58 deletes both.
			String inPedidos = " IN " + criarInCodigosPedidos(pedido);
			
			bd.beginTransaction();						
			
			String sqlDeletePedido = "delete from pedido where ped_numero" + inPedidos;
        	String sqlDeleteItensPedido = "delete from itenspedido where ipv_pednumero" + inPedidos;
        	String sqlDeleteLogPedido = "delete from logpedido where lgp_pednumero" + inPedidos;
        	String sqlDeleteKitPedido = "delete from kitpedido where kpd_pednumero" + inPedidos;			
			
        	// Child rows (items, then kits) go first, then the order, then its log.
        	bd.getDao().executeSql(sqlDeleteItensPedido);
        	bd.getDao().executeSql(sqlDeleteKitPedido);
        	bd.getDao().executeSql(sqlDeletePedido);
        	bd.getDao().executeSql(sqlDeleteLogPedido);			
						
			// Reversal needs both the online stock setting and the caller's request. The local
			// deletes above run either way.
			boolean realizaEstornoEstoqueOnLine = isRealizaOperacaoEstoqueOnline() && necessarioEstornarEstoqueOnLine;
			
			if(realizaEstornoEstoqueOnLine)
			{				
				estornarEstoqueOnLinePedido(context, pedido);
				
				//Se houve uma bonificação associada. estorna tambem
				if(pedidoBonificado != null)
				{
					estornarEstoqueOnLinePedido(context, pedidoBonificado);
				}
			}
			
			bd.endTransaction();
			
			// Runs after the local transaction is ended. A SpaceExcecao from it reaches the outer
			// catch and is rethrown.
			atualizaDebitoCreditoVendedorNaExclusao(context, pedido);
			
		}
		catch(Exception e)
		{
			// A SpaceExcecao is rethrown unchanged; any other exception is wrapped with the
			// unexpected-error message.
			bd.rollBackTransaction();
			if(e instanceof SpaceExcecao)
			{
				throw (SpaceExcecao)e;				
			} 
			throw new SpaceExcecao(context.getString(R.string.alerta_erro_inesperado, e.getMessage()), e);			
		}		
	}
	
	/**
	 * Applies only when seller and client both have getFlagDebitoCredito() 1 and the order is in
	 * typing or finished status. It lowers the balance by sale value minus suggested value (sale
	 * 120, suggested 100: 500 becomes 480), then writes it to the external database in its own
	 * transaction.
	 */
	public static void atualizaDebitoCreditoVendedorNaExclusao(Context context, Pedido pedido) throws SpaceExcecao 
	{
		if(pedido.getVendedor().getFlagDebitoCredito() == 1 && 
		   pedido.getCliente().getFlagDebitoCredito() == 1 && 
		   (pedido.getStatus() == Pedido.STATUS_EM_DIGITACAO || pedido.getStatus() == Pedido.STATUS_FINALIZADO))
		{
			double valorDebitoCredito = pedido.getValorVendaDebitoCredito() - pedido.getValorSugeridoDebitoCredito();
			pedido.getVendedor().setSaldoAtual(pedido.getVendedor().getSaldoAtual() - valorDebitoCredito);
		
			BD_Ext ext = BD_Ext.getInstancia();
			try 
			{
				ext.beginTransaction();
				String atualizaSaldoAtualVendedor = "update vendedor set ven_saldoatual = "+pedido.getVendedor().getSaldoAtual()+""+ 
						                            " where ven_clbcodigo = "+pedido.getVendedorCodigo();
				ext.getDao().executeSql(atualizaSaldoAtualVendedor);
				ext.endTransaction();
			}
			catch(Exception e)
			{
				ext.rollBackTransaction();
				if(e instanceof SpaceExcecao)
				{
					throw (SpaceExcecao)e;				
				} 
				throw new SpaceExcecao(context.getString(R.string.alerta_erro_inesperado, e.getMessage()), e);	
			}
		}
	}

	private static Pedido recuperarPedidoBonificado(Pedido pedido) {
		// A bonified number of 0 means the order has no bonified order.
		return pedido.getPedidoBonificadoNumero() != 0 ? Pedido.recuperar(pedido.getPedidoBonificadoNumero()) : null;
	}

	private static String criarInCodigosPedidos(Pedido pedido) 
	{
		List<Integer> codigosPedidosExlcuir = new ArrayList<Integer>();
		codigosPedidosExlcuir.add(pedido.getNumero());
		if(pedido.getPedidoBonificadoNumero() != 0)				
		{
			codigosPedidosExlcuir.add(pedido.getPedidoBonificadoNumero());
		} 
		return GenericDAO.createIN(codigosPedidosExlcuir);
	}
	
	/**
	 * Builds a stand-alone request identity from the installation id, owner login, seller code and
	 * order number, because no manager instance exists in this static path. It then sends an
	 * order-wide reversal.
	 */
	private static void estornarEstoqueOnLinePedido(Context context, IPedido pedido) throws SpaceExcecao 
	{
		SolicitacaoIdentificacao estoqueIdentificacao = new SolicitacaoIdentificacao(Installation.id(context), 
				                                                                     Proprietario.getInstancia().getLogin(), 
				                                                                     pedido.getVendedorCodigo(), 
				                                                                     pedido.getNumero(), 
				                                                                     0, 
				                                                                     null, null, 0, 0, 0);
		
		
		SolicitacaoEstoque solicitacaoEstoque = SolicitacaoEstoque.getAcaoEstoqueEstornoPedido(estoqueIdentificacao, pedido.getNaturezaOperacaoCodigo()); 
		
		// Uses the online-operations client with the stock URL of the stored connection.
		HttpClienteViking httpClienteViking = HttpClienteViking.getInstanciaOperacoesOnLine(context);
		httpClienteViking.enviarSolicitacaoAcaoEstoque(context, HttpClienteViking.getUrlEstoque(Conexao.recuperar()), solicitacaoEstoque, true);
	}
	
	/**
	 * Copies the codes of the current selections onto the order, skipping null selections so that
	 * previously stored codes remain.
	 */
	public void preencherParamentrosPedido()
	{		
		if(getNaturezaOperacao() != null)
		{
			getPedido().setNaturezaOperacaoCodigo(getNaturezaOperacao().getCodigo());				
		}
		
		if(getVendedor() != null)
		{
			getPedido().setVendedorCodigo(getVendedor().getColaboradorCodigo());
		}
		
		if(getVendedorUsuario() != null)
		{
			getPedido().setColaboradorCodigo(getVendedorUsuario().getColaboradorCodigo());
		}
		
		if(getCliente() != null)
		{
			getPedido().setPessoaCodigo(getCliente().getCodigo());
		}
		
		if(getTabelaPreco() != null)
		{
			getPedido().setTabelaPrecoCodigo(getTabelaPreco().getCodigo());					
		}
		
		if(getFormaPagamento() != null)
		{
			getPedido().setFormaPagamentoCodigo(getFormaPagamento().getCodigo());
		}
		
		if(getCondicaoPagamento() != null)
		{
			getPedido().setCondicaoPagamentoCodigo(getCondicaoPagamento().getCodigo());
		}
		
		if(getTurnoEntrega() != null)
		{			
			getPedido().setTurnoEntregaCodigo(getTurnoEntrega().getCodigo());	
		}							
	}			
	
	/**
	 * Counts rows with the order's number; a new order with number 0 is looked up as number 0.
	 */
	@Override
	public boolean pedidoExisteNoBanco() 
	{
		if(!flagPedidoExisteBanco && getPedido() != null)
		{
			int pedidosComEsteNumero = getDao().count(Pedido.class, "ped_numero = " + getPedido().getNumero());
			if(pedidosComEsteNumero > 0)
			{
				flagPedidoExisteBanco = true;
			}
		}
		
		return flagPedidoExisteBanco;
	}
	
	/**
	 * Assigns a number only to an unnumbered order. If gerarNumeroPedido yields 0, the order keeps
	 * number 0.
	 */
	@Override
	protected void verificarNumeroPedido() 
	{
		if(getPedido().getNumero() == 0)
		{
			int numeroPedido = gerarNumeroPedido();
			if(numeroPedido > 0)
			{
				getPedido().setNumero(numeroPedido);			
			}
		}
	}
	
	/**
	 * The new number is the owner's last number plus one, but only when that number is not below
	 * the highest number in the local table. Last 57 with local max 55 or 57 gives 58; a local max
	 * above 57 gives 0. It also gives 0 when the order already exists or the query fails.
	 */
	private int gerarNumeroPedido()
	{				
		if(!pedidoExisteNoBanco())
		{
			String sql = "select max (ped_numero) as max from pedido";
			int numeroUltimoPedido = PropriedadeSistema.getInstancia().getProprietario().getUltimoPedido();
			int numeroPedidoMaximoDaoLoc = 0;				
			
			Cursor cursor = null;
			try
			{
				cursor = getDao().list(sql, null);
				// An empty cursor leaves the local maximum at 0.
				if(cursor.moveToFirst())
				{
					int ColumnIndex = cursor.getColumnIndex("max");				
					numeroPedidoMaximoDaoLoc = cursor.getInt(ColumnIndex);				
				}								
				
				if(numeroUltimoPedido >= numeroPedidoMaximoDaoLoc)
					return ++numeroUltimoPedido;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if(cursor != null)
				{
					cursor.close();
				}
			}
		}
		
		return 0;		
	}

	@Override
	public void salvarOuAtualizarPedido() throws PedidoExcecao 
	{
		// Negotiation pricing is applied first. The order row is saved only when a client is set.
		alterarNegociacaoPrecificacao();
		
		if(getCliente() != null)
		{
			super.salvarOuAtualizarPedido();
		}
		
		// Atualiza o número do último pedido do proprietário
		Proprietario proprietario = PropriedadeSistema.getInstancia().getProprietario();
		// Raises the owner's last number so the next gerarNumeroPedido continues from it. With
		// last 57 and order 58, 58 is stored and the next order gets 59.
		if(proprietario.getUltimoPedido() < getPedido().getNumero())
		{
			proprietario.setUltimoPedido(getPedido().getNumero());
			getDaoExt().update(proprietario);
		}
	}
	
	/**
	 * Copies the source order's items into this copy once. Kit items are skipped here and return
	 * through importatKitsPedido, and items whose product is missing become warnings. Each other
	 * item is repriced unless negotiated prices are kept, detached from its old number and added
	 * through the normal validation path.
	 */
	public void importarItensPedido()
	{		
		if(!itensimportados)
		{
			@SuppressWarnings("unchecked")
			List<ItemPedido> itemPedidosRecuperados = this.daoLoc.list(ItemPedido.class, "ipv_pednumero=?", new String[]{Integer.toString(this.numeroPedidoReplicado)}, "ipv_numitem", null);										
			// Created with new, so it is not null and the checks on it reduce to the parameter
			// tests.
			GeolocalizacaoDados geolocalizacaoDadosZero = new GeolocalizacaoDados();
			
			if (ListUtil.isValida(itemPedidosRecuperados))
			{
				itensimportados = true;
				
				// Warnings from loading are dropped once there are items to import, so only import
				// problems remain.
				ocorrencias.clear();
				// The copy gets its number before items are added, since each item is stamped with
				// it below.
				verificarNumeroPedido();							
				String produto;
				
				for (ItemPedido itemPedido : itemPedidosRecuperados)
				{
					if (itemPedido.getKitCodigo() > 0 ) 
					{
						continue;
					}
					else if (itemPedido.getProduto() == null)//se o produto não for retornado sera bloqueado insercao
					{
						// The warning names the product by code plus description when a
						// description is found, and by code alone otherwise.
						ProdutoDescricao produtoDescricao = ProdutoDescricao.recuperar(itemPedido.getProdutoCodigo());
						produto = String.valueOf(itemPedido.getProdutoCodigo()); 
						if(produtoDescricao != null && StringUtil.isValida(produtoDescricao.getDescricao()))
						{
							produto = produtoDescricao.getCodigo() + " - " + produtoDescricao.getDescricao();
						}
						ocorrencias.add(new Ocorrencia("Produto "+produto+" não pode ser inserido!", Ocorrencia.Tipo.produto));
						continue;
					}
					else
					{
						
						// Without kept prices, the item takes the suggested price as its net,
						// suggested and sale price, and its own discount and surcharge are zeroed.
						if(!isMantemNegociadoPrecoReplicaPedido())
						{
							GerentePromocao.removerPromocao(itemPedido);
							PrecoVenda precoVenda = getPrecificacao().obterPrecoVendaSugerido(itemPedido.getProduto(), itemPedido.getProdutoUnidade(), null, true);
							itemPedido.setPrecoLiquido(precoVenda.getPrecoSugerido());
							itemPedido.setPrecoSugerido(precoVenda.getPrecoSugerido());	
							itemPedido.setPrecoVenda(precoVenda.getPrecoSugerido());
							itemPedido.setAcrescimoPercentual(0);
							itemPedido.setAcrescimoValor(0);
							itemPedido.setDescontoPercentual(0);
							itemPedido.setDescontoValor(0);
						}
						
						// Order-level discount and surcharge shares are reset in both modes.
						itemPedido.setAcrescimoPedidoValor(0);
						itemPedido.setDescontoPedidoValor(0);
						
						// Number 0 lets the base class renumber the item within the copy's
						// sequence.
						itemPedido.setNumeroItem(0);		
						itemPedido.setNumeroPedido(getPedido().getNumero());
						
						if (geolocalizacaoDadosZero != null && 
						         PropriedadeSistema.getParametroViking().isUsaCoordenadasItensPedido())
					         	geolocalizacaoDadosZero.popularDadosGeograficosItemPedido(itemPedido);	
					         
						       // When importing a budget, authorizable validation errors are
						       // auto-confirmed and retried. Otherwise a failure becomes a
						       // warning.
						       adicionarItemReplicado(itemPedido, isOperacaoImportarOrcamento(), 1);
					}	
				}				
			}
			
			//importa kits do pedido
			importatKitsPedido(itemPedidosRecuperados, geolocalizacaoDadosZero);
			
			calcularTotais();
			itensimportados = true;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void importatKitsPedido(List<ItemPedido> itemPedidosRecuperados, GeolocalizacaoDados geolocalizacaoDadosZero) 
	{
		List<KitPedido> kitPedidos = KitPedido.recurepar(numeroPedidoReplicado);
		
		if(ListUtil.isValida(kitPedidos))
		{
			// Warnings are cleared here only when no item was recovered, since importarItensPedido
			// clears them in the other case.
			if(!ListUtil.isValida(itemPedidosRecuperados))
			{
				ocorrencias.clear();
			}
			
			for (KitPedido kitPedido : kitPedidos)
			{
				// Without kept prices, the kit gets fresh suggested, sale and table prices. With
				// kept prices, each kit item definition takes the sale price of the matching
				// recovered item.
				if(!isMantemNegociadoPrecoReplicaPedido())
				{
					PrecoVenda precoVendaKit = getPrecificacao().obterPrecoVendaSugeridoKit(kitPedido.getKit());
					
					kitPedido.setPreco(precoVendaKit.getPrecoVenda());					
					kitPedido.setPrecoSugerido(precoVendaKit.getPrecoSugerido());					
					kitPedido.setPrecoTabela(precoVendaKit.getPrecoTabela());						
				}	
				else
				{
					List<ItemKit> itens = kitPedido.getKit().getItemKits();
					for(ItemKit itemKit : itens)
					{
						// A match needs the same product, kit, unit and unit quantity.
						ItemPedido itemPedido = (ItemPedido) pesquisaItemPedido((ArrayList) itemPedidosRecuperados, itemKit.getProdutoCodigo(), itemKit.getKitCodigo(), itemKit.getUnidade(), itemKit.getQuantidadeUnidade());
						if(itemPedido != null)
						{
							itemKit.setPreco(itemPedido.getPrecoVenda());
						} 
					}
				}
									
				
				// Each kit is stamped with the copy's number before it is added.
				kitPedido.setPedidoNumero(getPedido().getNumero());
				
				if(kitPedido.getKit() == null)
				{
					ocorrencias.add(new Ocorrencia("Kit "+ kitPedido.getKitCodigo() +" não esta disponivel!", Ocorrencia.Tipo.produto));
					continue;
				}
				else if (geolocalizacaoDadosZero != null)
				{
					geolocalizacaoDadosZero.popularDadosGeograficosItemPedido(kitPedido);
				}
						
				adicionarKitReplicado(kitPedido, isOperacaoImportarOrcamento(), 1);
			}
		}
	}
	
	/**
	 * Stamps coordinates on non-kit items and on kits whose latitude is still 0, saving each one.
	 * Returns true when emission data was available; carregarDadosGeolocalizacao throws
	 * SpaceExcecao when GPS is off and coordinates are required.
	 */
	public boolean atualizarPosicaoGeograficaItens() throws IOException, SpaceExcecao
	{	
		boolean possuiDados = false;
		GeolocalizacaoDados geolocalizacaoDados =  carregarDadosGeolocalizacao(); 
		if(isPossueDadosEmissao(geolocalizacaoDados))
		{		
			if(ListUtil.isValida(getItensPedido()) && geolocalizacaoDados != null)
			{	
				for(IItemPedido item : getItensPedido())
				{
					if(item.getKitCodigo() == 0 && ((IItemPedidoCadastro)item).getLatitude() == 0){
						geolocalizacaoDados.popularDadosGeograficosItemPedido((IItemPedidoCadastro)item);
						atualizarItemPedido(item);
					}
				}
			}
			
			if(ListUtil.isValida(getKitsPedido()) && geolocalizacaoDados != null)
			{
				for(IKitPedido kitPedido : getKitsPedido())
				{
					if(((IItemPedidoCadastro) kitPedido).getLatitude() == 0){
						geolocalizacaoDados.popularDadosGeograficosItemPedido((IItemPedidoCadastro)kitPedido);
						atualizarKitPedido(kitPedido);
					}
				}
			}
			possuiDados = true;
		}
		
		return possuiDados;
	}
	
	
	/**
	 * On an authorizable error during an import, confirms authorization under the order's login
	 * and retries recursively. The limit is twice the kit's item count, so a 3-item kit is tried
	 * up to 7 times before it becomes a warning.
	 */
	private void adicionarKitReplicado(KitPedido kitPedido, boolean liberarAutorizacao, int tentativas) 
	{
		try
		{
			adicionarKit(kitPedido);
		}
		catch(Exception ex)
		{
			int tentativasMaximas = kitPedido.getKit().getItemKits().size() * 2;
			if(liberarAutorizacao && tentativas <= tentativasMaximas && ex instanceof IExcecaoAutorizavel)
			{
				getGerenteAutorizacao().confirmarAutorizacao(getPedido().getUsuarioLogin(), getPedido().getUsuarioLogin());
		    	adicionarKitReplicado(kitPedido, liberarAutorizacao, tentativas + 1);
			}
			else
			{
				ocorrencias.add(new Ocorrencia("Kit "+ kitPedido.getKitCodigo() +" não pode ser inserido! "+ (StringUtil.isValida(ex.getMessage()) ? ex.getMessage() : ""), Ocorrencia.Tipo.produto));
			}
		}
	}
	
	/**
	 * Same retry for items, with a fixed limit: attempts run with tentativas 1 to 6, and then the
	 * failure becomes a warning naming the product.
	 */
	private void adicionarItemReplicado(ItemPedido itemPedido, boolean liberarAutorizacao, int tentativas)
	{
		try
		{
			adicionarItem(itemPedido);
		}
		catch(Exception ex)
		{
			if(liberarAutorizacao && tentativas <= 5 && ex instanceof IExcecaoAutorizavel)
			{
				getGerenteAutorizacao().confirmarAutorizacao(getPedido().getUsuarioLogin(), getPedido().getUsuarioLogin());
		    	adicionarItemReplicado(itemPedido, liberarAutorizacao, tentativas + 1);
			}
			else
			{
				// daoExt is already set by the constructor's call to getDaoExt, so the field can
				// be read here.
				Produto produtoDesc = daoExt.uniqueResult(Produto.class, "pro_codigo = " + itemPedido.getProdutoCodigo(), null);
				String produto = String.valueOf(itemPedido.getProdutoCodigo());
				
				if(produtoDesc != null && StringUtil.isValida(produtoDesc.getDescricao()))
				{
					produto = produtoDesc.getCodigo() + " - " + produtoDesc.getDescricao(); 
				}
				
				String s = StringUtil.isValida(ex.getMessage()) ? ex.getMessage() : "";				
				ocorrencias.add(new Ocorrencia("Produto "+produto+" não pode ser inserido! " + s, Ocorrencia.Tipo.produto));
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Filters natures by sale type: an external-only seller gets "E", an internal-only seller gets
	 * "I", and anyone else, or no seller, gets no type filter. The configured bonification nature
	 * is then excluded, so type "E" with bonification code "B1" gives "nat_tipovenda = ? AND
	 * nat_codigo <> 'B1'".
	 */
	public List<NaturezaOperacao> carregarNaturezasOperacao() 
	{
		String where = "nat_tipovenda = ?";
		
		String[] parametro = null;
		Vendedor vendedor = getVendedor();
		
		//se o vendedor tem os dois tipo externo/interno ocorre a listagem dos dois n aplicar filtro
		//se vendedor for externo
		if(vendedor != null && vendedor.getFlagExterno() == 1 && vendedor.getFlagInterno() == 0)
		{
			parametro = new String[]{"E"};			
		}
		//se vendedor for interno
		else if(vendedor != null && vendedor.getFlagExterno() == 0 && vendedor.getFlagInterno() == 1)
		{
			parametro = new String[]{"I"};			
		}		
		
		if(parametro == null)
		{
			where = null;
		}
		
		// The bonification nature is excluded whenever it is configured, with or without the type
		// filter.
		if (StringUtil.isValida(ParametroViking.getInstancia().getNaturezaPadraoBonificacao()))
		{
			if (StringUtil.isValida(where))
			{
				where += " AND ";
			}
			else
			{
				where = "";
			}

			where += "nat_codigo <> \'" + ParametroViking.getInstancia().getNaturezaPadraoBonificacao() + "\'";
		}
		
		return getDaoExt().list(NaturezaOperacao.class, where, parametro, null, null);
	}
	
	/**
	 * All sellers, sorted by ven_razao.
	 */
	public List<Vendedor> carregarVendedores()
	{
		return getDaoExt().list(Vendedor.class, null, null, "ven_razao", null);
	}
	
	/**
	 * Nenhuma ou todas tabelas associadas ao usuário devem ser exibidas.
	 * */
	public List<TabelaPreco> carregarTabelasPreco() 
	{						
		// When any usuariotabela row exists, the result is limited to those tables. Tables marked
		// as not allowed for the client are excluded, using the order's person code when no client
		// object is set.
		List<String> whereFragmentos = new ArrayList<String>();		
				
		@SuppressWarnings("unchecked")
		List<UsuarioTabela> tabelasPrecoUsuarioAux = getDaoExt().list(UsuarioTabela.class);
		if(ListUtil.isValida(tabelasPrecoUsuarioAux))
		{			
			whereFragmentos.add("tpr_codigo IN (SELECT utp_tprcodigo FROM usuariotabela)");
		}
		
		//não carregar tabelas que não estão permitidas para este cliente
		if(getCliente() != null)
			whereFragmentos.add("tpr_codigo NOT IN (SELECT ctb_tprcodigo FROM clitprnaoper WHERE ctb_clicodigo = " + getCliente().getCodigo() + ")");
		else
			whereFragmentos.add("tpr_codigo NOT IN (SELECT ctb_tprcodigo FROM clitprnaoper WHERE ctb_clicodigo = " + getPedido().getPessoaCodigo() + ")");
		
		return getDaoExt().list(TabelaPreco.class, PersistenceUtil.criarWhere(whereFragmentos), null, "tpr_codigo" , null);
		
	}
	
	public void carregarNaturezaOperacaoPadrao() 
	{
		// The lookup result may be null, and setNaturezaOperacao saves the order either way.
		String naturezaPadraoViking = carregarNaturezaOperacaoCodigoPadrao();
		NaturezaOperacao natop = getDaoExt().uniqueResult(NaturezaOperacao.class, "nat_codigo=?", new String[]{ naturezaPadraoViking});
		setNaturezaOperacao(natop);
	}
	
	/**
	 * Precedence: the owner's own nature code wins, then the budget nature in "orcar" mode, then
	 * the general default.
	 */
	private String carregarNaturezaOperacaoCodigoPadrao() 
	{
		String naturezaPadraoViking = PropriedadeSistema.getParametroViking().getNaturezaPadraoViking();
		
		if(isOperacaoOrcamento())
			naturezaPadraoViking = PropriedadeSistema.getParametroViking().getNaturezaOperacaoCodigoOrcamento();
		
		if(StringUtil.isValida(PropriedadeSistema.getInstancia().getProprietario().getNaturezaOperacaoCodigo()))
			naturezaPadraoViking = PropriedadeSistema.getInstancia().getProprietario().getNaturezaOperacaoCodigo();
			
		return naturezaPadraoViking;
	}
	
	/**
	 * A client with a positive option code gets code 0 plus the options at or above that option's
	 * hierarchy; if the option code is not found, the result is null. Every other case loads all
	 * options.
	 */
	private List<OpcaoEspecial> carregarOpcoesEspeciais() 
	{		
		List<OpcaoEspecial> opcoes = null;
		
		if(cliente != null)
		{			
			if(cliente.getOpcaoEspecialCodigo() > 0)
			{
				OpcaoEspecial opcaoEspecialCliente = OpcaoEspecial.recuperarCodigo(cliente.getOpcaoEspecialCodigo());
				if(opcaoEspecialCliente != null)
				{
					opcoes = getDaoExt().list(OpcaoEspecial.class, "oep_codigo = 0 or oep_hierarquia >= ?", new String[]{Integer.valueOf(opcaoEspecialCliente.getHierarquia()).toString()}, null, null);
				}
			}
			else
			{
				opcoes = getDaoExt().list(OpcaoEspecial.class);
			}						
		}
		else
		{
			opcoes = getDaoExt().list(OpcaoEspecial.class);
		}
		
		// A single code-0 entry with a blank description gives null; the same entry with a
		// description, or any other list, is returned as loaded.
		return !ListUtil.isValida(opcoes) || opcoes.size() != 1 || opcoes.get(0).getCodigo() != 0 || StringUtil.isValida(opcoes.get(0).getDescricao()) 
				? opcoes : null;
		
		
	}
	
	@Override
	public Pedido getPedido()
	{
		return (Pedido) super.getPedido();
	}

	/**
	 * Like the other negotiation setters, it saves at once and only prints a PedidoExcecao.
	 */
	@Override
	public void setNaturezaOperacao(INaturezaOperacao naturezaOperacao) 
	{
		super.setNaturezaOperacao(naturezaOperacao);
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}		
	}
	/**
	 * Both the option and the branch option are set to the same object, so the argument must be an
	 * OpcaoEspecial.
	 */
	@Override
	public void setOpcaoEspecial(IOpcaoEspecial opcaoEspecial) {		
		OpcaoEspecial opcaoEspecial2 = (OpcaoEspecial) opcaoEspecial;
		super.setOpcaoEspecial(opcaoEspecial2);
		super.setOpcaoEspecialFilial(opcaoEspecial2);
		
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}		
	}
	
	@Override
	public void setOpcaoEspecialFilial(IOpcaoEspecialFilial opcaoEspecialFilial)
	{
		OpcaoEspecial opcaoEspecial2 = (OpcaoEspecial) opcaoEspecialFilial;
		super.setOpcaoEspecial(opcaoEspecial2);
		super.setOpcaoEspecialFilial(opcaoEspecial2);
		
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}		
	}
	
	@Override
	public void setFormaPagamento(IFormaPagamento formaPagamento) 
	{
		super.setFormaPagamento(formaPagamento);
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}		
	}
	
	@Override
	public void setCondicaoPagamento(ICondicaoPagamento condicaoPagamento) 
	{
		super.setCondicaoPagamento(condicaoPagamento);
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * The order's branch follows the seller's default branch. When the seller differs from the
	 * code recorded on the order, the default price table is reloaded and the order saved.
	 */
	@Override
	public void setVendedor(IVendedor vendedor) 
	{
		super.setVendedor(vendedor);
		if(vendedor != null)
			getPedido().setFilialCodigo(((Vendedor)vendedor).getFilialCodigoPadrao());

		if(vendedor != null && getPedido().getVendedorCodigo() != vendedor.getColaboradorCodigo())
		{
			super.carregarTabelaPrecoPadrao();
			
			try
			{
				salvarOuAtualizarPedido();
			}
			catch (PedidoExcecao e)
			{
				e.printStackTrace();
			}
		}
	}	
	
	@Override
	public void setVendedorUsuario(IVendedor vendedorUsuario) 
	{
		super.setVendedorUsuario(vendedorUsuario);
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}
	}	

	/**
	 * Builds the title from previewed totals. The count adds the previewed items only when there
	 * are no previous items: 4 items plus 2 new previewed ones gives 6, while a change to existing
	 * items keeps 4.
	 */
	public String getTituloPedidoPreviaTotal(List<? extends br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido> itensPrevistos, 
			List<? extends br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido> itensAnteriores)
	{
		boolean calculaImposto = PropriedadeSistema.getParametroViking().isPermiteCalcularImposto();
		PedidoValorPrevio valorPrevio = auxiliarPedido.getPedidoValorPrevisto(itensPrevistos, itensAnteriores, calculaImposto);
		int i = ListUtil.isValida(itensAnteriores) ? getItensPedido().size() : getItensPedido().size() + itensPrevistos.size(); 
		
		return getTituloPedido(valorPrevio.getValorPedidoPrevio(),
				               valorPrevio.getValorPedidoPrevioSemImposto(),
				               valorPrevio.getPercentualResultadoPedidoSemImpostos(),
				               valorPrevio.getPercentualResultadoPedido(),
				               valorPrevio.getValorResultadoPedidoPrevioSemImposto(),
				               valorPrevio.getValorResultadoPedidoPrevio(),
				               i);
	}
	
	/**
	 * Title for the current state, using the auxiliary helper's value with taxes and the base
	 * class's result figures.
	 */
	public String getTituloPedido()
	{				
		return getTituloPedido(auxiliarPedido.calcularValorPedidoComImpostos(), 
				               getPedido().getValor(),
				               getPercentualResultadoPedidoSemImpostos(),
				               getPercentualResultadoPedido(),
				               getValorResultadoPedidoSemImpostos(),
				               getValorResultadoPedido(),
                               getItensPedido().size());		
	}

	private String getTituloPedido(double valorPedidoComImpostos, double valorPedidoSemImpostos, double percentualResultadoPedidoSemImpostos, double percentualResultadoPedido, double valorResultadoPedidoSemImpostos, double valorResultadoPedido, int numeroItens)
	{
		// The value with taxes is shown only when taxes are calculated, and the result pair is
		// chosen by the same test.
		String valor = Conversao.formatarValor2(!isCalcularImpostoPedido() ? valorPedidoSemImpostos : valorPedidoComImpostos);
		String numeroItensStr	= Integer.toString(numeroItens);
		String percentualResultado = Conversao.formatarValor2(!isCalcularImpostoPedido() ? percentualResultadoPedido : percentualResultadoPedidoSemImpostos);
		String resultado = Conversao.formatarValor2(!isCalcularImpostoPedido() ? valorResultadoPedido : valorResultadoPedidoSemImpostos);
		
		return getTituloPedido(valor, numeroItensStr, percentualResultado, resultado);
	}

	/**
	 * Format: "<order or budget label> - <value label> R$ <value> (<count>)". " - <result label>
	 * <percent>% R$ <result>" is appended when showing results is enabled and both figures are
	 * non-blank. Labels come from getMensagem.
	 */
	private String getTituloPedido(String valor, String numeroItens, String percentualResultado, String resultado)
	{
		String titulo = (isOperacaoOrcamento() ? getPropriedade().getMensagem("texto.orcamento") : getPropriedade().getMensagem("texto.pedido"))+
					" - "+getPropriedade().getMensagem("texto.valor")+" R$ "+valor +" ("+numeroItens+")";
		
		if(PropriedadeSistema.getParametroViking().isPermiteExibirResultadoPedido() && StringUtil.isValida(percentualResultado) && StringUtil.isValida(resultado))
		{
			titulo += " - "+getPropriedade().getMensagem("texto.resultado")+" " + percentualResultado +"% R$ "+resultado;
		}
		
		return titulo;
	}	
	
	@Override
	public void setTurnoEntrega(ITurnoEntrega turnoEntrega) 
	{
		super.setTurnoEntrega(turnoEntrega);
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * A null type is ignored, and any exception from the save is printed.
	 */
	public void setTipoEntrega(TipoEntrega tipoEntrega)
	{			
		if(tipoEntrega != null)
		{
			getPedido().setCodigoTipoSeparacao(tipoEntrega.getCodigo());	
			try
			{
				salvarOuAtualizarPedido();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}			
	}
	
	/**
	 * A null address is ignored, and any exception from the save is printed.
	 */
	public void setEnderecoEntrega(EnderecoPessoa enderecoEntrega)
	{			
		if(enderecoEntrega != null)
		{
			getPedido().setEnderecoEntregaCodigo(enderecoEntrega.getCodigo());	
			try
			{
				salvarOuAtualizarPedido();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}			
	}
	
	
	
	@Override
	public void setTabelaPreco(ITabelaPreco tabelaPreco)
	{
		super.setTabelaPreco(tabelaPreco);
		try
		{
			salvarOuAtualizarPedido();
		}
		catch (PedidoExcecao e)
		{
			e.printStackTrace();
		}
		
	}
		
	@Override
	public GenericDAO<IPersistent> getDao()		
	{
		return daoLoc;
	} 
	
	/**
	 * Starts from the exception text. With getExibePrecoMaximoMinimo() 1, limit exceptions add the
	 * limit price, and the product description follows. A null message becomes "???", and a null
	 * exception returns null.
	 */
	public String getMensagemDeErro(Exception ex)
	{
		String mensagem = null;
		if(ex != null)
		{
			mensagem = ex.getMessage();
			try
			{															
				boolean exibePrecoMaximoMinimo = PropriedadeSistema.getParametroViking().getExibePrecoMaximoMinimo() == 1;
				IItemPedido iItemPedido = null;
				if(ex instanceof ItemPedidoPrecoMaximoExcecao && exibePrecoMaximoMinimo)
				{
					ItemPedidoPrecoMaximoExcecao precoMaximo = (ItemPedidoPrecoMaximoExcecao) ex;
					mensagem += "\r\n" + (getPropriedade().getMensagem("texto.preco.maximo") + ": " + formatarPrecoVenda(precoMaximo.getPrecoMaximo()));
					iItemPedido = precoMaximo.getiItemPedido();						
				}
				else if(ex instanceof ItemPedidoPrecoMinimoExcecao && exibePrecoMaximoMinimo)
				{
					ItemPedidoPrecoMinimoExcecao precoMinimo = (ItemPedidoPrecoMinimoExcecao) ex;
					// In quick-sale mode the typed price is added under the minimum, so the stored
					// message shows both figures.
					if(!PropriedadeSistema.getParametroViking().isVendaRapida())
					{
						mensagem += "\r\n" + (getPropriedade().getMensagem("texto.preco.minimo") + ": " + formatarPrecoVenda(precoMinimo.getPrecoMinimo()));	
					}
					else
					{
						mensagem += "\r\n" + (getPropriedade().getMensagem("texto.preco.minimo") + ": " + formatarPrecoVenda(precoMinimo.getPrecoMinimo()));
						mensagem += "\r\n" + "Preço digitado: " + formatarPrecoVenda(precoMinimo.getiItemPedido().getPrecoVenda());
					}					
					iItemPedido = precoMinimo.getiItemPedido();
				}

				if(iItemPedido != null && iItemPedido.getProduto() != null)
				{
					mensagem += "\r\n" + (getPropriedade().getMensagem("texto.item") + ": " + iItemPedido.getProduto().getDescricao());
				}					
				
				if(mensagem == null)
				{
					mensagem = "???";
				}
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				if(mensagem == null)
				{
					mensagem = "???";
				}
			}
		}
		return mensagem;
	}
	
	@Override
	public int atualizarProduto(IProduto iProduto) 
	{		
		return super.atualizarProduto(iProduto);
	}	

	@Override
	@SuppressWarnings("unchecked")
	public int atualizarCliente(ICliente cliente)
	{
		// Client and seller updates go to the external database.
		return getDaoExt().update(cliente);		
	}
	
	@Override
	public int atualizarVendedor(IVendedor vendedor)
	{
		return getDaoExt().update(vendedor);		
	}	
	
	@Override
	protected List<? extends IGrupoVendaNaoPermitidoCliente> getGrupoVendaNaoPermitidoCliente()
	{
		// An empty cached list triggers a reload as well as a null one.
		if(gruposVendaNaoPermitidoCliente == null || gruposVendaNaoPermitidoCliente.size() == 0)
		{
			gruposVendaNaoPermitidoCliente = getDaoExt().list(GrupoVendaNaoPermitidoCliente.class, "gnc_pescodigo= ?", 
					                                          new String[] { Integer.toString(cliente.getCodigo()) }, null, null);
		}
		return gruposVendaNaoPermitidoCliente;		
	}		
	
	/**
	 * Created on the first call and reused afterwards.
	 */
	public GenericDAO<IPersistent> getDaoExt()
	{
		if(daoExt == null)
		{
			daoExt = BD_Ext.getInstancia().getDao();
		}
		return daoExt;
	}
	
	@Override
	protected void calcularPesoVolumeItem(IItemPedido itemPedido) 
	{							
		getAuxiliarPedido().calcularPesoItem((ItemPedido) itemPedido);
	}
	
	@Override
	protected void calcularPesoVolumePedido() 
	{
		getAuxiliarPedido().calcularPesoVolumePedido();
	}	

	@Override
	public void calcularImpostosItem(IItemPedido item) 
	{  
		// Taxes are skipped when there is no helper or the tax parameter is off.
		if(isCalcularImpostoPedido())
		{
			auxiliarPedido.calcularImpostosItem((br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido) item);
		}
	}	

	@Override
	public Vendedor getVendedor()
	{
		return (Vendedor) super.getVendedor();
	}
	
	public boolean isCalcularImpostoPedido()
	{
		return isUtilizaAuxiliarPedido()  && PropriedadeSistema.getParametroViking().isPermiteCalcularImposto();
	}	
	
	/**
	 * Adds up, over the kit items, each item's value with taxes for the given kit quantity. When
	 * itens is given, the temporary items are appended to it.
	 */
	public double calcularImpostosItensKit(List<ItemKit> itensKit, double quantidadeKit, List<ItemPedido> itens)
	{
		double valorImpostoKit = 0;  
		for(ItemKit itemKit : itensKit)
		{
			valorImpostoKit += calcularImpostosItemKit(itemKit, quantidadeKit, itens);
		}
		return valorImpostoKit;
	}
	
	public double calcularImpostosItemKit(IItemKit itensKit, double quantidadeKit)
	{
		return calcularImpostosItemKit(itensKit,quantidadeKit, null);
	}
	
	private double calcularImpostosItemKit(IItemKit itensKit, double quantidadeKit, List<ItemPedido> itens)
	{
		// Builds a temporary item from the kit item and the kit quantity.
		ItemPedido item = (ItemPedido) criarItemPedido(itensKit, quantidadeKit);
		return calcularImpostosItemPedido(item.getPrecoVenda(), item.getQuantidade(), item, itens);
	}
	
	
	
	public double calcularImpostos(double valor, IProduto produto, IProdutoUnidade produtoUnidade)
	{
		// Temporary item with quantity 1 at the given price, using the seller's default branch;
		// the value with taxes is returned.
		ItemPedido itemPedidoAux = new ItemPedido(produto, produtoUnidade, getVendedor().getFilialCodigoPadrao());
		
		return calcularImpostosItemPedido(valor, 1, itemPedidoAux, null);
	}
	

	/**
	 * Sets cost, then price and quantity, runs the tax calculation and reads the value with taxes.
	 * The item is appended to itens when that list is given.
	 */
	public double calcularImpostosItemPedido(double valor, double quantidade, ItemPedido itemPedido, List<ItemPedido> itens) 
	{
		// Seta valor do custo
		adicionarValorCusto(itemPedido);
		
		calcularImpostosItem(valor, quantidade, itemPedido);			
		double calcularValorItemPedidoComImpostos = AuxiliarPedido.calcularValorItemPedidoComImpostos(itemPedido);
		if(itens != null)
		{
			itens.add(itemPedido);
		}
		
		return calcularValorItemPedidoComImpostos;
	}
		
	private void calcularImpostosItem(double valor, double quantidade, ItemPedido itemPedido) 
	{
		itemPedido.setPrecoVenda(valor);
		itemPedido.setQuantidade(quantidade);
		
		calcularImpostosItem(itemPedido);
	}
	
	@Override
	protected void calcularImpostosPedido()
	{
		if(isCalcularImpostoPedido())
		{
			auxiliarPedido.calcularImpostosPedido(false);	
		}
		
	}
	
	private boolean isUtilizaAuxiliarPedido()
	{
		return auxiliarPedido != null;
	}	
	
	public IItemPedido criarItemPedido(IItemKit itemKit, double quantidade) 
	{								
		// Requires a seller, whose default branch goes on the item.
		return new ItemPedido(itemKit, quantidade, getVendedor().getFilialCodigoPadrao());
	}
	
	/**
	 * Prices come from the kit's value and table value.
	 */
	public KitPedido criarKitPedido(Ikit kit, double quantidade) 
	{
		KitPedido kitPedido = new KitPedido(kit);
		kitPedido.setPedidoNumero(getPedido().getNumero());
		kitPedido.setPreco(kit.getValor());
		kitPedido.setPrecoTabela(kit.getValorTabela());
		kitPedido.setQuantidade(quantidade);
		return kitPedido;
	}
	
	/**
	 * Status and transmit flags are set first, and promotions whose bonification became a discount
	 * are folded in before the base close. Afterwards, outside quick sale, each item is validated
	 * again and exceptions propagate. Then GPS stops, a positive visit is logged and a bonified
	 * order is generated.
	 */
	@Override
	public void fecharPedido() throws Exception
	{
		getPedido().setStatus(Pedido.STATUS_FINALIZADO);
		getPedido().setStatusAnterior(0);
		getPedido().setFlagTransmite(Pedido.TRANSMITE);
		getPedido().setFlagTransmiteAnterior(0);	
		
		verificarPromocoesBonificaoDescontoFinal();
				
		super.fecharPedido();
		
		List<IItemPedido> iItemPedidos = getItensPedido();
		if(iItemPedidos != null && iItemPedidos.size() > 0 && !PropriedadeSistema.getParametroViking().isVendaRapida())
		{
			for (IItemPedido iItemPedido : iItemPedidos) 
			{
				validarItemPedido(iItemPedido);
				
				// Items with a promotion number are written back with atualizarItemPedido when
				// final-order promotions are on.
				if(PropriedadeSistema.getParametroViking().isPromocaoFinalPedido() && iItemPedido.getPromocaoNumero().intValue() > 0)
				{
					atualizarItemPedido(iItemPedido);
				}
			}
		}
		
		if(PropriedadeSistema.getParametroViking().isUsaCoordenadasItensPedido())
		{
			pararGeoLocalizacao();					
		}
		
		inserirPositivacao();
		
		gerarPedidoBonificado();
	}
	
	/**
	 * For each final promotion whose bonification became a discount, the bonified goods are
	 * priced. That value is spread as a proportional discount over the items listed for the
	 * promotion in itensComPromocao, which verificaPromocoesFinal must have filled.
	 */
	private void verificarPromocoesBonificaoDescontoFinal() throws SpaceExcecao
	{
		if(ListUtil.isValida(getPromocoesFinalPedido()))
		{
			for (Promocao promo : getPromocoesFinalPedido())
			{
				if(promo.isPromocaoBonificacaoVirouDesconto())
				{
					double valorPromocao = 0;
					ProdutoUnidade unidadeBon = ProdutoUnidade.recuperarCodigo((int)promo.getPrdutoCodigoBonificado(), promo.getUnidadeBonificada(),(int) promo.getUnidadeQuantidadeBonificada());
					PrecoVenda precoVenda = obterPrecoVendaSugerido(promo.getPrdutoCodigoBonificado(), unidadeBon, null, false, true);
					// The value is the sale price of the bonified unit times the promotion's
					// accumulated sold quantity, rounded to 2 places.
					valorPromocao += Conversao.arredondar((precoVenda.getPrecoVenda() * promo.getQtdeVendida()),2);
					boolean encontrou = false;					
					IItemPedido item;
					
					for(IItemPedido item1 : getItensPedido())
					{
						item = item1;
						if (item.getProdutoCodigo() == promo.getPrdutoCodigoBonificado() 
								&& item.getUnidade().equalsIgnoreCase(promo.getUnidadeBonificada())
								&& item.getQuantidadeUnidade() ==  promo.getUnidadeQuantidadeBonificada())
						{
							
							((IItemPedidoCadastro)item).setPromocaoBonificacaoVirouDesconto(true);
							((IItemPedidoCadastro)item).setPromocaoConcedidaItem(true);
							item.setPromocao(promo);
							encontrou = true;
							// A matching item gets the bonified quantity added and is listed under
							// the promotion unless it is listed already.
							item.setQuantidade(item.getQuantidade()+promo.getQuantidadeBonificada());
							boolean itemEstaNaPromocao = false;
							for (ItemPedidoPromocao itemPromo : itensComPromocao)
							{
								if (itemPromo.getPromocaoNumero() == promo.getNumero() && 
									itemPromo.getProdutoCodigo() == item.getProdutoCodigo())
								{
									itemEstaNaPromocao = true;
									((IItemPedidoCadastro)item).setPromocaoBonificacaoQuantidade((double)(promo.getQuantidadeBonificada()));
									((IItemPedidoCadastro)item).setPromocaoBonificacaoQuantidadeNormalizadaVenda((double)(promo.getQuantidadeBonificada()));
								}
							}
							
							if (!itemEstaNaPromocao)
							{
								itensComPromocao.add(new ItemPedidoPromocao(promo.getNumero(), promo.getPrdutoCodigoBonificado(), promo.getQuantidadeBonificada(), promo.getUnidadeBonificada(), promo.getUnidadeQuantidadeBonificada(), promo.getPrdutoCodigoBonificado()));
							}
	
						}
					}
					
					if (!encontrou)
					{
						Produto produtoBonificado = Produto.recuperarCodigo((int)promo.getPrdutoCodigoBonificado());
						// Without a matching item, a new item for the bonified product is added
						// with the sold quantity and listed under the promotion.
						item = new ItemPedido(getPedido(), produtoBonificado, unidadeBon, getVendedor().getFilialCodigoPadrao(),precoVenda, promo.getQtdeVendida());
						((IItemPedidoCadastro)item).setPromocaoConcedidaItem(true);
						((IItemPedidoCadastro)item).setPromocaoBonificacaoVirouDesconto(true);
						((IItemPedidoCadastro)item).setPromocaoBonificacaoQuantidade((double)(promo.getQuantidadeBonificada()));
						((IItemPedidoCadastro)item).setPromocaoBonificacaoQuantidadeNormalizadaVenda((double)(promo.getQuantidadeBonificada()));
						item.setPromocao(promo);
						adicionarItem(item);
						itensComPromocao.add(new ItemPedidoPromocao(promo.getNumero(), promo.getPrdutoCodigoBonificado(), promo.getQuantidadeBonificada(), promo.getUnidadeBonificada(), promo.getUnidadeQuantidadeBonificada(), promo.getPrdutoCodigoBonificado()));									
					}
	
					// Adds up quantity times price, rounded to 2 places per item, over the items
					// listed under this promotion.
					double valorItensPromocao = 0;
                    boolean itemEstaNaPromocao;
					
                    Iterator<IItemPedido> iterator = getItensPedido().iterator();
					while (iterator.hasNext()) 
					{
						item = iterator.next();                        
                    	itemEstaNaPromocao = false;
                    	for (ItemPedidoPromocao itemPromo : itensComPromocao)
                    	{
                    		if (itemPromo.getPromocaoNumero() == promo.getNumero() && 
                    			itemPromo.getProdutoCodigo() == item.getProdutoCodigo())
                    		{
                    			itemEstaNaPromocao = true;
                    		}
                    	}
                    	
                    	if (itemEstaNaPromocao)
                    	{
							valorItensPromocao += Conversao.arredondar((item.getQuantidade() * item.getPrecoVenda()),2);
                    	}
					}
					
                    // Discount index: a promotion value of 20 over items worth 200 gives 1 - 0.1 =
                    // 0.9. A price of 10.00 then becomes 9.00, rounded to the configured
                    // sale-price decimals, and the suggested price follows.
                    double indiceDesconto = 1- (valorPromocao/valorItensPromocao);
					for(IItemPedido item1 : getItensPedido())
					{
						item = item1;
                        itemEstaNaPromocao = false;
                    	for (ItemPedidoPromocao itemPromo : itensComPromocao)
                    	{
                    		if (itemPromo.getPromocaoNumero() == promo.getNumero() && 
                    			itemPromo.getProdutoCodigo() == item.getProdutoCodigo())
                    		{
                    			itemEstaNaPromocao = true;
                    		}
                    	}
                    	
                    	if (itemEstaNaPromocao)
                    	{
							item.setPrecoVenda(Conversao.arredondar((item.getPrecoVenda() * indiceDesconto),getParametroVenda().getCasasDecimaisPrecoVenda()));
							item.setPrecoSugerido(item.getPrecoVenda());
                    	}
					}
				}
			}			
		}
	}

	/**
	 * Skipped for budgets and for orders that are themselves bonified. The new order's number, or
	 * 0, is stored and the order saved; exceptions are printed, so closing goes on.
	 */
	private void gerarPedidoBonificado() throws Exception, PedidoExcecao 
	{		
		try
		{
			if(!getPedido().isOrcamento() && !getPedido().isPedidoBonificadoPorPromocao())
			{
				final GerentePedidoBonificacao bonificacao = new GerentePedidoBonificacao(this, null);					
				IPedido pedidoBonificado = bonificacao.gerarPedidoBonificado();
				if(pedidoBonificado != null)
				{
					getPedido().setPedidoBonificadoNumero(pedidoBonificado.getNumero());
				}						
				else
				{
					getPedido().setPedidoBonificadoNumero(0);					
				}
				
				salvarOuAtualizarPedido();					
			}	
		}
		catch(Exception e)
		{
		   e.printStackTrace();
		}
	} 
	

	/**
	 * Rebuilds the final-order promotions. Each item is matched against each promotion still valid
	 * on the emission date, and a match adds the item quantity to the promotion. Promotions whose
	 * total reaches the start quantity are kept with their matched items, and overlaps are settled
	 * at the end by verificaPromocaoIguais.
	 */
	public void verificaPromocoesFinal()
	{		
		if(getPromocoesFinalPedido() != null)
			setPromocoesFinalPedido(null);
		
		String where = "";
		if(PropriedadeSistema.getParametroViking().isPromocaoFinalPedido())
		{
			where = " prm_prodtotal in (1,2) and prm_tipoitem = 2 ";
		}
		else
		{
			where = " prm_prodtotal in (1,2)" ;
		}
		
		List<Promocao> promocoes = Promocao.recuperar(getDaoExt(), where.toString());
		List<ItemPedidoPromocao> itensPromocaoTemporario = new ArrayList<ItemPedidoPromocao>();
				
		for (IItemPedido item : getItensPedido())
		{					
			for (int i = 0; i < promocoes.size(); i++)
			{
    			// Product matches need the final-order parameter and a tipo-item other than 1, and
    			// grouping matches need verificaPromocaoFinal. Price-base, client, seller, manager
    			// and supervisor matches need neither. An item adds at most once per promotion
    			// because all criteria are OR-ed in one test.
    			if(promocoes.get(i).getDataFimMilis() >= getAuxiliarPedido().getPedido().getDataEmissaoLong() && 
    		    	// produto 
    		    	((item.getProdutoCodigo() == (int)promocoes.get(i).getProdutoCodigo() && promocoes.get(i).getTipoPromocaoItem() != 1 && PropriedadeSistema.getParametroViking().isPromocaoFinalPedido()) ||
    		    	// grupo
    		    	(item.getProduto().getGrupoCodigo() == promocoes.get(i).getGrupoCodigo() && item.getProduto().getGrupoCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i))) ||
    	            // Sub-Grupo    		    	
    	            (item.getProduto().getSubGrupoCodigo() == promocoes.get(i).getSubGrupoCodigo() && item.getProduto().getSubGrupoCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i))) ||
    	            //Categoria    	            
    	            (item.getProduto().getCategoriaCodigo().intValue() == promocoes.get(i).getCategoriaCodigo().intValue() && item.getProduto().getCategoriaCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i))) ||
	    	        //Sub-Categoria
    	            (item.getProduto().getSubCategoriaCodigo().intValue() == promocoes.get(i).getSubCategoriaCodigo().intValue() && item.getProduto().getSubCategoriaCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i))) ||
	    	        //linha de produto	
    	            (item.getProduto().getLinhaCodigo() == promocoes.get(i).getLinhaProdutoCodigo() && item.getProduto().getLinhaCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i))) ||
    	            //marca de produto
    	            (item.getProduto().getMarcaCodigo().intValue() == promocoes.get(i).getMarcaProdutoCodigo().intValue() && item.getProduto().getMarcaCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i))) ||
	    	        //fabricante
    	            (item.getProduto().getFabricanteCodigo().intValue() == promocoes.get(i).getFabricanteCodigo().intValue() && item.getProduto().getFabricanteCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i)))||
	    	        //tabela de preço
	    	         (getPedido().getTabelaPrecoCodigo() == (int)promocoes.get(i).getTabelaPrecoCodigo() && getPedido().getTabelaPrecoCodigo() > 0 && verificaPromocaoFinal(promocoes.get(i)))||
	    	        //preço base
	    	         ((getPedido().getPrecoBase() == (int)promocoes.get(i).getPrecoBaseQuantidadeCodigo()) && getPedido().getPrecoBase() > 0)||
	    	        //cliente	
    	            (getPedido().getPessoaCodigo() == (int)promocoes.get(i).getPessoaCodigo() && getPedido().getPessoaCodigo() > 0 && (promocoes.get(i).getProdutoCodigo() == 0 || item.getProduto().getCodigo() == (int)promocoes.get(i).getProdutoCodigo()))||        	            
	    	        //vendedor
    	            (getPedido().getVendedorCodigo() == promocoes.get(i).getColaboradorCodigo() && getPedido().getVendedorCodigo() > 0)||
	    	        //Gerente
    	            (getVendedor().getGerenteCodigo() == promocoes.get(i).getColaboradorCodigoGerente() && getVendedor().getGerenteCodigo() > 0)||
	    	        //supervisor
    	            (getVendedor().getSupervisorCodigo() == promocoes.get(i).getColaboradorCodigoSupervisor() && getVendedor().getSupervisorCodigo() > 0)))
    		      {     		    		 
    		    	promocoes.get(i).setDescricaoProdutoBonificado(item.getProduto().getDescricao());
    		        // Quantities accumulate on the promotion objects just loaded, so each call
    		        // starts from their stored values.
    		        promocoes.get(i).setQtdeVendida(promocoes.get(i).getQtdeVendida() + item.getQuantidade());    		    	    		    
                    //adiciona itens que possuem promocao, para futura instancia de modelo item promocao
    		        ItemPedidoPromocao itemValido = new ItemPedidoPromocao(promocoes.get(i).getNumero(),item.getProdutoCodigo(),
    		        		promocoes.get(i).getQuantidadeBonificada(), promocoes.get(i).getUnidadeBonificada(),
    		                promocoes.get(i).getUnidadeQuantidadeBonificada(),promocoes.get(i).getPrdutoCodigoBonificado());
    		        itensPromocaoTemporario.add(itemValido);
    		        
    		        // Items already carrying a promotion number are flagged as promoted per item.
    		        if (item.getPromocaoNumero() > 0)
    		        	item.setPromocaoAplicadaPorItem(true);
    		      }    		    
			}
		}

		// Replaced on each call, so earlier results are dropped.
		itensComPromocao = new ArrayList<ItemPedidoPromocao>();
		for (Promocao promo : promocoes)
		{
			if(promo.getQtdeVendida() >= promo.getQuantidadeInicio())
			{
				if(getPromocoesFinalPedido() == null)
					setPromocoesFinalPedido(new ArrayList<Promocao>());
				
				// With getFlagOpcaoQuantidade() 2, the factor is multiplied by the truncated
				// ratio: factor 1, start 10 and sold 25 give 25/10 = 2.5, truncated to 2.
				if(Integer.valueOf(2).equals(promo.getFlagOpcaoQuantidade()))
				{
					promo.setFator((promo.getFator())*Conversao.truncar(promo.getQtdeVendida()/promo.getQuantidadeInicio(),0));
					
				}
				
				getPromocoesFinalPedido().add(promo);
				
				for (ItemPedidoPromocao itemPromoApurada : itensPromocaoTemporario)
				{
					if (itemPromoApurada.getPromocaoNumero()== promo.getNumero())
					{
						itensComPromocao.add(itemPromoApurada);
					}
				}
			}
		}
		
		verificaPromocaoIguais();
	}
	
	//retorna true quando produto se aplica para total do grupo, subgrupo, linha, marcar ou fabricante
	//retorna false quando o produto se aplica para cliente, tabela de preço, preço base ou ainda sobre o gerente, superior ou vendedor
	private boolean verificaPromocaoFinal(Promocao promocao)
	{
		 return promocao.getTipoPromocaoItem() == 2 
				 || promocao.getFlagQuantidadeProdutoTotal() == 2;
	}
	
	// evita que um item adicione o valor da quantidade de outros produtos que possuem a mesma
	// bonificacao
	private void verificaPromocaoIguais()
	{
		ItemPedidoPromocao item;
		double valorTotalItem;
		double valorTotalItensPromocaoTemporario; 
		
		// For each pair of entries with the same product under different promotions, one entry and
		// its promotion are dropped. The price used is the one for the bonified product of the
		// entry at p, and it decides which rule below applies.
		for (int p = 0; p <= itensComPromocao.size() - 1; p++)
		{
			for (int i = 0; i <= itensComPromocao.size() - 1; i++)
			{
			  // verifica se o produto esta presente em promoçoes diferentes
			  if (itensComPromocao.get(p).getProdutoCodigo() == itensComPromocao.get(i).getProdutoCodigo() &&
				  itensComPromocao.get(p).getPromocaoNumero() != itensComPromocao.get(i).getPromocaoNumero())
			  {
				item = itensComPromocao.get(p); 
				int numeroPromocaoExcluir;
				
				PrecoVenda precoVendaItem = getPrecificacao().obterPrecoVendaSugerido(item.getProdutoCodigoBonificacao(), item.getUnidadeBonificada(),item.getQuantidadeUnidadeBonificada(), null, true);
				
				// Without a price, the entry with the smaller getIndiceNormal is kept: 0.8 at p
				// against 0.9 at i removes i, and a tie removes p.
				if (precoVendaItem == null)
				{
					double indiceI = 0, indiceZ = 0;
					
					for (Promocao promo : getPromocoesFinalPedido()) 
					{
						if (promo.getNumero() == itensComPromocao.get(i).getPromocaoNumero())
						{
							indiceI = promo.getIndiceNormal();
						}
						
						if (promo.getNumero() == itensComPromocao.get(p).getPromocaoNumero())
						{
							indiceZ = promo.getIndiceNormal();
						}	
					}
					
					if (indiceZ < indiceI)
					{
						numeroPromocaoExcluir = itensComPromocao.get(i).getPromocaoNumero();
						itensComPromocao.remove(itensComPromocao.get(i));
					}
					else
					{
						numeroPromocaoExcluir = itensComPromocao.get(p).getPromocaoNumero();
						itensComPromocao.remove(itensComPromocao.get(p));
					}
				}
				else
				{	
					
					// With a price, both totals use the same unit price, so the larger bonified
					// quantity is kept: 6 at p against 4 at i removes i, and a tie removes p.
					valorTotalItem = precoVendaItem.getPrecoSugerido() * item.getQuantidadeProduto();
					valorTotalItensPromocaoTemporario = precoVendaItem.getPrecoSugerido()	* itensComPromocao.get(i).getQuantidadeProduto();
					if (valorTotalItem > valorTotalItensPromocaoTemporario)
					{
						numeroPromocaoExcluir = itensComPromocao.get(i).getPromocaoNumero();
						itensComPromocao.remove(itensComPromocao.get(i));						
					}
					else
					{
						numeroPromocaoExcluir = itensComPromocao.get(p).getPromocaoNumero();
						itensComPromocao.remove(itensComPromocao.get(p));
					}
				}
				
				// Removes the first final promotion carrying the excluded number.
				for (int j = 0; j <= promocoesFinalPedido.size() - 1; j++)
				{
					if (promocoesFinalPedido.get(j).getNumero() == numeroPromocaoExcluir)
					{
						promocoesFinalPedido.remove(j);
						break;
					}
				}
			  }
	  	    }
		}
	}
	
	/**
	 * With the advanced agenda on, the first agenda for the client, seller and date gets a
	 * positive visit event. The event uses the positivation occurrence with the highest code, and
	 * its observation reads "<title> | <number label>: <order number>". The insert runs in a local
	 * transaction, and failures are printed.
	 */
	private void inserirPositivacao() 
	{		
		try
		{		
			if(PropriedadeSistema.getParametroViking().isUsaAgendaAvancada())
			{				
				List<AgendaVendedor> agendas = AgendaVendedor.recuperar(daoExt, getPedido().getDataEmissao(), getPedido().getPessoaCodigo(), getPedido().getVendedorCodigo(),  false, null);
				if(ListUtil.isValida(agendas))
				{
					List<OcorrenciaTelemarketing> ocorrenciasPositivacao = OcorrenciaTelemarketing.recuperar(daoExt, OcorrenciaTelemarketing.TIPO_POSITICACAO, "oct_codigo desc");
					if(ListUtil.isValida(ocorrenciasPositivacao))
					{
						VisitaNegativada visitaNegativada = VisitaNegativada.recuperarOuCriarVisitaNegaticada(agendas.get(0));
						String observacao = MessageFormat.format("{0} | {1}: {2}", getTituloPedido(), getPropriedade().getMensagem("texto.numero"), Integer.toString(getPedido().getNumero()));
						
						VisitaNegativadaEvento visitaNegativadaEvento = VisitaNegativadaEvento.criar(ocorrenciasPositivacao.get(0), agendas.get(0), "", observacao);	
						
						try
						{
							BD_Loc.getInstancia().beginTransaction();						
							VisitaNegativada.inserirOUAtualizarVisitaNegativada(visitaNegativada);
							daoLoc.insertOrThrow(visitaNegativadaEvento);
							BD_Loc.getInstancia().endTransaction();
							
						}
						catch (Exception e)
						{
							BD_Loc.getInstancia().rollBackTransaction();
							throw e;
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Catches Throwable, which also covers geoLocation being null when location was never started.
	 */
	public void pararGeoLocalizacao()
	{
		try
		{
			geoLocation.stopUsingGPS();	
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
	}
			
	@Override
	public INaturezaOperacaoFilial getNaturezaOperacaoFilial() 
	{					
		// Returns the nature itself, which serves as both the nature and the branch nature.
		return getNaturezaOperacao() != null ? getNaturezaOperacao() : null; 	
	}

	@Override
	public NaturezaOperacao getNaturezaOperacao() 
	{						
		return (NaturezaOperacao) super.getNaturezaOperacao();
	}

	public List<OpcaoEspecial> getOpcaoEspecialsPermitidas() {
		return opcaoEspecialsPermitidas;
	}
	
	public List<EnderecoPessoa> getEnderecosCliente() {
		return enderecosCliente;
	}	

	public List<NaturezaOperacao> getNaturezaOperacaosPermitidas() {
		return naturezaOperacaosPermitidas;
	}	

	public List<TabelaPreco> getTabelaPrecosPermitidas() {
		return tabelaPrecosPermitidas;
	}	

	/**
	 * True once the product code has been marked by adicionarItem or copiarItensPedido and not
	 * cleared by excluirItem.
	 */
	public boolean isProdutoDuplicado(int codigoProduto)
	{
		return hashMapProdutosAdcionados.get(codigoProduto) != null; 
	}
	
	public boolean isKitDuplicado(int kitCodigo)
	{
		return hashMapKitsAdcionados.get(kitCodigo) != null; 
	}

	
	public List<Ocorrencia> getOcorrencias() {
		return ocorrencias;
	}
	
	public void setOcorrencias(List<Ocorrencia> ocorrencias){
		this.ocorrencias = ocorrencias;
	}

	public List<Ocorrencia> getOcorrenciasIntegridadeEstoque() {
		return ocorrenciasIntegridadeEstoque;
	}

	public boolean isPedidoReplicado() {
		return pedidoReplicado;
	}

	public void setPedidoReplicado(boolean pedidoReplicado){
		this.pedidoReplicado = pedidoReplicado;
	}

	public boolean isItensimportados() {
		return itensimportados;
	}

	public void setItensimportados(boolean itensimportados){
		this.itensimportados = itensimportados;
	}
	
	
	@Override
	protected void validarEstoqueMinimoProduto(IItemPedido itemPedido)throws ItemPedidoQuantidadeEstoqueMinimoExcecao 

	{
		// validação de estoque mínimo desativada
	}

	/**
	 * Order of checks: missing addresses only add a warning, and an invalid nature aborts with a
	 * hint. Then come the base checks and, in quick sale, authorization for stored minimum-price
	 * messages. An invalid table only adds a warning, while empty allowed conditions or forms
	 * abort.
	 */
	@Override
	public void validarPreRequisitosPedido() throws SpaceExcecao 
	{
		validarEnderecos();
		try
		{
			validarNaturezaOperacao();
		}
		catch(PedidoNaturezaOperacaoInvalidaExcecao e)
		{
			throw new SpaceExcecao(e.getMessage() + "! " + getPropriedade().getMensagem("mensagem.verifiquenaturezaoperacao"));
		}
		
		super.validarPreRequisitosPedido();
		
		if(PropriedadeSistema.getParametroViking().isVendaRapida())
		{	
			// The stored text becomes the message of a PedidoDescontoMaximoExcecao built with the
			// order's current negotiation and total, checked against the session.
			if(StringUtil.isValida(getExcecoesPrecosMinimos()))
				getGerenteAutorizacao().verificarAutorizacao(new PedidoDescontoMaximoExcecao(getExcecoesPrecosMinimos(), getPropriedade(), getPedido(), getCliente(), getVendedor(), getFormaPagamento(), getCondicaoPagamento(), getValorTotalPedido()), getSessaoCodigo());
		}
		
		try
		{
			validarTabelaPreco();
		}
		catch (PedidoTabelaPrecoInvalidaExcecao e)
		{
			addOcorrenciaTabelaPreco(e.getMessage() + " " + getPropriedade().getMensagem("mensagem.verifiquetabelapadrao"));
		}
		
		
		if(!ListUtil.isValida(getCondicoesPagamentoPermitidas()))
		{
			throw new SpaceExcecao(getPropriedade().getMensagem("mensagem.verifiquecondicaopagamento"));
		}
		
		if(!ListUtil.isValida(getFormasPagamentoPermitidas()))
		{
			throw new SpaceExcecao(getPropriedade().getMensagem("mensagem.verifiqueformapagamento"));
		}
	}

	
	public boolean isPossueHttpClienteViking()
	{
		return httpClienteViking != null;
	}
	
	/**
	 * Created from the context on first use when criarSeNull is true; with false it may return
	 * null.
	 */
	public HttpClienteViking getHttpClienteViking(boolean criarSeNull) 
	{
		if(this.httpClienteViking == null && criarSeNull)
		{
			this.httpClienteViking  = HttpClienteViking.getInstanciaOperacoesOnLine(context);
		}
		return httpClienteViking;
	}
	
	public HttpClienteViking getHttpClienteViking()
	{
		return getHttpClienteViking(true);
	}
	
	public AuxiliarPedido getAuxiliarPedido() 
	{
		return auxiliarPedido;
	}
	
	public boolean isPossueSolicitacaoEstoqueIdentificacao()
	{
		return this.solicitacaoIdentificacao != null;
	}
	
	
	/**
	 * Makes sure the order has a number before it is captured. The identity is then cached, so a
	 * later number change is not reflected.
	 */
	public SolicitacaoIdentificacao getSolicitacaoIdentificacao() 
	{
		if(this.solicitacaoIdentificacao == null)
		{
			verificarNumeroPedido();
			this.solicitacaoIdentificacao = FabricaSolicitacaoIdentificacao.getSolicitacaoIdentificacao(this.context, getPedido().getVendedorCodigo(), 
					                                                                                    getPedido().getNumero(), 0, null, null, 0, 0, 0);
		}
		
		return solicitacaoIdentificacao;
	}

	public boolean isVerificaIntegridadeEstoqueOnline() 
	{
		return this.verificaIntegridadeEstoqueOnline && !isPedidoSemItens() && isRealizaOperacaoEstoqueOnline();
	}
	
	/**
	 * Online stock actions need both the system parameter and the device owner's setting.
	 */
	public static boolean isRealizaOperacaoEstoqueOnline() 
	{
		return ParametroViking.getInstancia().isPermiteRealizaAcoesEstoqueOnline() && 
			   Proprietario.getInstancia().isRealizaAcoesEstoqueOnLine();
	}


	public boolean isMovimentouItens() 
	{
		return movimentouItens || getItensPedido().size() > 0; 
	}


	@Override
	public void zezarTotais() 
	{
		// The helper's tax totals are zeroed along with the base totals.
		super.zezarTotais();
		auxiliarPedido.zerarTotaisImpostos();
	}
	
	/**
	 * Stamps the item only when location data with emission data is available.
	 */
	public void setCoordenadasItensPedido(IItemPedidoCadastro itemPedido) throws SpaceExcecao, IOException 
	{
		GeolocalizacaoDados geolocalizacaoDados = carregarDadosGeolocalizacao(); 
		if(isPossueDadosEmissao(geolocalizacaoDados))
		{
			geolocalizacaoDados.popularDadosGeograficosItemPedido(itemPedido);
		}
		
	}

	private boolean isPossueDadosEmissao(GeolocalizacaoDados geolocalizacaoDados) 
	{
		return geolocalizacaoDados != null && geolocalizacaoDados.isPossuiDadosEmissao();
	}
	
	/**
	 * Returns null without a location object. With GPS on, data is built relative to the client's
	 * reference address; with GPS off, it throws when item coordinates are required and returns
	 * null otherwise.
	 */
	private GeolocalizacaoDados carregarDadosGeolocalizacao() throws IOException, SpaceExcecao
	{
		if(geoLocation == null)
		{
			return null;
		}
		
		if(geoLocation.isGPSEnabled())
		{
			EnderecoPessoa enderecoReferencia = getEnderecoReferenciaParaCalculoDistancia();
			return 	new GeolocalizacaoDados(geoLocation, geocoder, enderecoReferencia);
		}	
		else
		{
			if(PropriedadeSistema.getParametroViking().isUsaCoordenadasItensPedido())
			{
				throw new SpaceExcecao(getPropriedade().getMensagem("alerta.gps.nao.ativado"));	
			}
		}				
		
		return null;
	}

	/**
	 * Prefers the delivery address chosen on the order, then the address of the default
	 * classification, then the first address. Returns null when the client has no addresses.
	 */
	private EnderecoPessoa getEnderecoReferenciaParaCalculoDistancia() 
	{
		EnderecoPessoa pessoa;
		if(ListUtil.isValida(enderecosCliente))
		{
			if(getPedido().getEnderecoEntregaCodigo() > 0)
			{
				pessoa = EnderecoPessoa.pesquisaPorCodigo(enderecosCliente, getPedido().getEnderecoEntregaCodigo());
			}
			else
			{
				pessoa = EnderecoPessoa.pesquisaPorClassificacao(enderecosCliente, PropriedadeSistema.getParametroViking().getClassificacaoEnderecoPadraoCodigo());
			}
			
			if(pessoa == null)
			{
				pessoa = enderecosCliente.get(0);
			}
		}
		else
		{
			pessoa = null;
			
		}
		return pessoa;
	}
	
	/**
	 * Validates each item of itensPedido and decides per exception. Tolerated messages are joined
	 * with blank lines, and only minimum-price exceptions are stored for
	 * confirmarAutorizacaoPrecoMinimo.
	 */
	public String validarItensPrecoMinimoPedido()  throws Exception
	{	
		 
		excecoesPrecoMinimo = new ArrayList<ItemPedidoPrecoMinimoExcecao>();
		String mensagemEx ="";
		for(IItemPedido itemPedido : itensPedido)
		{
			try
			{
				validarItemPedido(itemPedido);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
				// An exception is rethrown unless it is a minimum-price error with selling below
				// minimum allowed, or a maximum-price error with selling above maximum allowed.
				// For example, a minimum error with isLiberaVendaAbaixoMinimo() true is kept. The
				// list is nulled before rethrowing.
				if(!(ex instanceof ItemPedidoPrecoMinimoExcecao) || !PropriedadeSistema.getParametroViking().isLiberaVendaAbaixoMinimo())
				{
					if(!(ex instanceof ItemPedidoPrecoMaximoExcecao) || !PropriedadeSistema.getParametroViking().isLiberaVendaAcimaMaximo())
					{
						excecoesPrecoMinimo = null;
						throw ex;						
					}
				}						
								
		      if(ex instanceof ItemPedidoPrecoMinimoExcecao)
		    	  excecoesPrecoMinimo.add((ItemPedidoPrecoMinimoExcecao)ex);
		      mensagemEx += getMensagemDeErro(ex) + "\r\n" + "\r\n";
				
			}
		}					
		return mensagemEx;
	}
	
	/**
	 * Needs the list from a completed validarItensPrecoMinimoPedido. When verification throws the
	 * minimum-price exception, authorization is confirmed under the order's login for both roles.
	 */
	public void confirmarAutorizacaoPrecoMinimo()
	{		
		for(ItemPedidoPrecoMinimoExcecao excecaoPrecoMinimo : excecoesPrecoMinimo)
		{			
			try
			{
				getGerenteAutorizacao().verificarAutorizacao(excecaoPrecoMinimo, 0);				
			}
			catch(ItemPedidoPrecoMinimoExcecao excecao)
			{
				getGerenteAutorizacao().confirmarAutorizacao(getPedido().getUsuarioLogin(), getPedido().getUsuarioLogin());
			}
		}			
	}	

	@Override
	protected double getValorTotalPedidoParaValidacao()
	{
	   // Value with taxes plus freight, where a null freight counts as 0, rounded to 2 places:
	   // 100.004 plus 5 gives 105.00.
	   return Conversao.arredondar2(auxiliarPedido.calcularValorPedidoComImpostos() + Conversao.nvlDouble(getPedido().getFrete(), 0.0));
	}

	
	/**
	 * Matches "orcar" in any letter case.
	 */
	public boolean isOperacaoOrcamento()
	{
		return "orcar".equalsIgnoreCase(operacao);
	}
		
	public boolean isOperacaoImportarOrcamento()
	{
		// A case-sensitive prefix test, while isMantemNegociadoPrecoReplicaPedido ignores case.
		// "importarOrcamentoX" imports without keeping prices, and "IMPORTARORCAMENTO" keeps
		// prices without counting as an import.
		return operacao != null && operacao.startsWith("importarOrcamento");
	}
	
	public boolean isMantemNegociadoPrecoReplicaPedido()
	{
		return "importarOrcamento".equalsIgnoreCase(operacao);
	}

	/**
	 * Static, so it can mark any order as being typed and not to be transmitted.
	 */
	public static void inserirStatusDigitacaoPedido(Pedido pedido)
	{
		pedido.setStatus(Pedido.STATUS_EM_DIGITACAO);
        pedido.setFlagTransmite(Pedido.NAO_TRANSMITE);
	}

	@Override
	public IVendaPromocional getVendaPromocional()
	{
		// The methods from here down feed the promotion engine. They read table, nature, client
		// and seller without null checks, so those must be set first.
		return getPedido();
	}

	@Override
	public int getTabelaPrecoCodigo()
	{
		return getTabelaPreco().getCodigo();
	}

	@Override
	public String getTipoVenda()
	{
		return getNaturezaOperacao().getTipoVenda();
	}

	@Override
	public int getAtividadeCodigo()
	{
		return getCliente().getAtividadeCodigo();
	}

	@Override
	public String getTipoPessoa()
	{
		return getCliente().getTipoPessoa();
	}

	@Override
	public int getClienteCodigo()
	{
		return getCliente().getCodigo();
	}

	@Override
	public int getPrecoBaseCodigo()
	{
		return getTabelaPreco().getPrecoBaseCodigo();
	}

	@Override
	public IVendedorHierarquia getVendedorHierarquia()
	{
		return getVendedor();
	}

	
	@SuppressWarnings({ "unchecked", "hiding" })
	@Override
	public <E extends IVendaItemPromocional> List<E> getItens()
	{
		return (List<E>) getItensPedido();
	}
	
	@Override
	public void alterarNegociacao(ITabelaPreco tabelaPreco, ICondicaoPagamento condicaoPagamento, IOpcaoEspecialFilial opcaoEspecialFilial, INaturezaOperacao naturezaOperacao, GerentePedidoGenerico.AcaoAlteracaoNegociacao acao) throws Exception 
	{
		// Promotions are removed before the base class applies the new negotiation.
		removerPromocoes();
		super.alterarNegociacao(tabelaPreco, condicaoPagamento, opcaoEspecialFilial, naturezaOperacao, acao);
	}
	
	public void alterarNegociacao(ITabelaPreco tabelaPreco, ICondicaoPagamento condicaoPagamento, IOpcaoEspecialFilial opcaoEspecialFilial, INaturezaOperacao naturezaOperacao, IFormaPagamento formaPagamento, GerentePedidoGenerico.AcaoAlteracaoNegociacao acao) throws Exception
	{
		// Removal here is keyed by the new table, condition and form codes.
		removerPromocoes(tabelaPreco, condicaoPagamento, formaPagamento);
		super.alterarNegociacao(tabelaPreco, condicaoPagamento, opcaoEspecialFilial, naturezaOperacao, acao);
	}
	
	/**
	 * Removes promotions and recalculates. When there are items, it applies item promotions and
	 * then sale promotions, recalculating totals after each pass, and flags the order as taking
	 * part when item promotional discounts exceed 0.
	 */
	public void aplicarPromocaoFinalPedido()
	{
		removerPromocaoCalcularTotais();
		if(!isPedidoSemItens())
		{			
			// The payment form and condition must be set, because their codes are read directly.
			gerentePromocao.aplicarPromocaoItens(getFormaPagamento().getCodigo(), getCondicaoPagamento().getCodigo(), PropriedadeSistema.getParametroViking().getFlagPromocaoFinalPedido());
			calcularTotais();
			gerentePromocao.aplicarPromocaoVenda(getFormaPagamento().getCodigo(), getCondicaoPagamento().getCodigo(), PropriedadeSistema.getParametroViking().getFlagPromocaoFinalPedido());
			calcularTotais();	
			if(valorTotalDescontoPromocionalItens > 0)
				getPedido().setParticipaPromocao(1L);
		}
	}
	
	public void aplicarPromocaoFinalPedido(ITabelaPreco iTabelaPreco, ICondicaoPagamento iCondicaoPagamento, IFormaPagamento iFormaPagamento)
	{
		removerPromocaoCalcularTotais(iTabelaPreco, iCondicaoPagamento, iFormaPagamento);
		if(!isPedidoSemItens())
		{			
			gerentePromocao.aplicarPromocaoItens(getFormaPagamento().getCodigo(), getCondicaoPagamento().getCodigo(), PropriedadeSistema.getParametroViking().getFlagPromocaoFinalPedido());
			calcularTotais();
			gerentePromocao.aplicarPromocaoVenda(getFormaPagamento().getCodigo(), getCondicaoPagamento().getCodigo(), PropriedadeSistema.getParametroViking().getFlagPromocaoFinalPedido());
			calcularTotais();
			if(valorTotalDescontoPromocionalItens > 0)
				getPedido().setParticipaPromocao(1L);
		}
	}
	
	/**
	 * Applies only the given promotions to the items, then recalculates and flags participation
	 * the same way.
	 */
	public void aplicarPromocaoItensDefinidos(List<Promocao> promocoes)
	{				
		gerentePromocao.aplicarPromocaoItensPromocao(getFormaPagamento().getCodigo(), getCondicaoPagamento().getCodigo(), promocoes);
		calcularTotais();
		if(valorTotalDescontoPromocionalItens > 0)
			getPedido().setParticipaPromocao(1L);
	}

	public void removerPromocaoCalcularTotais()
	{
		removerPromocoes();
		calcularTotais();
	}
	
	public void removerPromocaoCalcularTotais(ITabelaPreco iTabelaPreco, ICondicaoPagamento iCondicaoPagamento, IFormaPagamento iFormaPagamento)
	{
		removerPromocoes(iTabelaPreco, iCondicaoPagamento, iFormaPagamento);
		calcularTotais();
	}
	
	/**
	 * After removal, participation is reset only when no item keeps a promotion or a promotional
	 * discount.
	 */
	private void removerPromocoes(ITabelaPreco tabelaPreco, ICondicaoPagamento condicaoPagamento, IFormaPagamento formaPagamento) 
	{
		gerentePromocao.removerPromocoes(tabelaPreco.getCodigo(), condicaoPagamento.getCodigo(), formaPagamento.getCodigo());
		int numeroPromocoes = 0;
		
		for(IPromocional promocional : getItens())
		{			
			if(promocional.getPromocao() != null || promocional.getDescontoPromocional() > 0)
			{
				numeroPromocoes++;
			}
		}
		
		if(numeroPromocoes == 0){
			getPedido().setParticipaPromocao(0L);
		}
	}
	
	
	//Limpa toda promoção aplicada nos itens para set simples props True para no aplicar promoção
    //não entrar no le item modeller promoção e gerar uma bonificação.
	public void removerPromocoesItensAplicados()
	{		
	  // Collects the codes of items flagged as promoted per item into codigosProdutos.
	  for (int i = 0; i < getItensPedido().size(); i++)
	  {
		  if(getItensPedido().get(i).getPromocaoAplicadaPorItem())
		  {
			 codigosProdutos.add(getItensPedido().get(i).getProdutoCodigo());			  
		  }		 
	  }
	  
        gerentePromocao.removerPromocoesItensAplicadas(codigosProdutos);	  
	}

	/**
	 * Clears all promotions and the participation flag without recalculating totals.
	 */
	private void removerPromocoes() 
	{
		gerentePromocao.removerPromocoes();		
		getPedido().setParticipaPromocao(0L);
	}	
	
	@Override
	protected double getValorTotalPedidoSemImpostos() 
	{
		return getAuxiliarPedido().calcularValorPedidoSemImpostos();
	}	
	
	public GerentePromocao<Promocao> getGerentePromocao(){
		return gerentePromocao;
	}

	/**
	 * "A" (any case) rounds and any other flag truncates, both to the sale-price decimals. With 2
	 * decimals, 1.237 gives 1.24 when rounded and 1.23 when truncated.
	 */
	public double arredondaTruncarValorPromocao(IPromocao promocao, double valor){
		return "A".equalsIgnoreCase(promocao.getFlagTruncaArredondaBonificacao()) ? Conversao.arredondar(valor, getCasasDecimaisPrecoVenda()) : 
														                               Conversao.truncar(valor, getCasasDecimaisPrecoVenda());
	}	
	
	public android.content.Context getContext(){
		return context;
	}

	@Override
	protected void atualizarPropriedadeDoItem(IItemPedido itemPedidoSource, OperacaoItem operacao, IItemPedido itemAlvo)
	{
		// After the base copy, the promotional discount and bonification fields also move to the
		// target when both items are ItemPedido.
		super.atualizarPropriedadeDoItem(itemPedidoSource, operacao, itemAlvo);
		
		if(itemPedidoSource instanceof ItemPedido && itemAlvo instanceof ItemPedido)
		{
			ItemPedido alvo = (ItemPedido) itemAlvo; 
			ItemPedido fonte = (ItemPedido) itemPedidoSource;
			
			alvo.setDescontoPromocional(fonte.getDescontoPromocional());
			alvo.setDescontoPromocionalUnitario(fonte.getDescontoPromocionalUnitario());
			alvo.setPromocaoBonificacaoQuantidade(fonte.getPromocaoBonificacaoQuantidade());
			alvo.setPromocaoBonificacaoQuantidadeAtingida(fonte.getPromocaoBonificacaoQuantidadeAtingida());
			alvo.setPromocaoFlagBonificacaoConvertidaDesconto(fonte.getPromocaoFlagBonificacaoConvertidaDesconto());
			alvo.setPromocaoBonificacaoQuantidadeNormalizadaVenda(fonte.getPromocaoBonificacaoQuantidadeNormalizadaVenda());
			alvo.setPromocaoConcedidaItem(fonte.isPromocaoConcedidaItem());
		}
	}

	public String getExcecoesPrecosMinimos() {
		return excecoesPrecosMinimos;
	}

	public void setExcecoesPrecosMinimos(String excecoesPrecosMinimos) {
		this.excecoesPrecosMinimos = excecoesPrecosMinimos;
	}	
	
	public List<Promocao> getPromocoesFinalPedido()
	{
		return promocoesFinalPedido;
	}
	
	public List<ItemPedidoPromocao> getItemPedidoPromocao()
	{
		return itensComPromocao;
	}
	

	public void setPromocoesFinalPedido(List<Promocao> promocoesFinalPedido) 
	{
		this.promocoesFinalPedido = promocoesFinalPedido;
	}
	
	public List<Promocao> getPromocoesFinalPedidoItens()
	{
		return promocoesFinalPedidoItens;
	}
	
	public void setPromocoesFinalPedidoItens(List<Promocao> promocoesFinalPedidoItens) 
	{
		this.promocoesFinalPedidoItens = promocoesFinalPedidoItens;
	}
	
	public List<PromoBonificado> getPromocoesSelecionaveisItens() 
	{
		return promocoesSelecionaveisItens;
	}

	public void setPromocoesSelecionaveisItens( List<PromoBonificado> promocoesSelecionaveisItens) 
	{
		this.promocoesSelecionaveisItens = promocoesSelecionaveisItens;			
	}
	
	public List<ItemPedidoPromocao> getItensComPromocao() 
	{
		return itensComPromocao;
	}

	public void setItensComPromocao(List<ItemPedidoPromocao> itensComPromocao) 
	{
		this.itensComPromocao = itensComPromocao;			
	}
	
	public void recuperarTabelaPrecoAnterior()
	{
		super.recuperaTabelaPrecoAnterior();
		
	}

	/**
	 * Links a promotion number to a product on the order, with the bonification data. In this
	 * class quantidadeProduto receives the promotion's bonified quantity, which
	 * verificaPromocaoIguais compares.
	 */
	public class ItemPedidoPromocao
	{
		private int promocaoNumero = 0;
	    private int produtoCodigo = 0;	
	    private double quantidadeProduto = 0.0;
	    private String unidadeBonificada = "";
	    private int quantidadeUnidadeBonificada = 0;
	    private int produtoCodigoBonificacao = 0;
	    
	    public ItemPedidoPromocao() { }
	    
	  	public ItemPedidoPromocao(int promocaoNumero,int produtoCodigo,double quantidadeProduto,String unidadeBonificada,int quantidadeUnidadeBonificada, int produtoCodigoBonificacao) 
	    {
	  		this.promocaoNumero = promocaoNumero;
	        this.produtoCodigo = produtoCodigo;
	        this.quantidadeProduto = quantidadeProduto;
	        this.unidadeBonificada = unidadeBonificada;
	        this.quantidadeUnidadeBonificada = quantidadeUnidadeBonificada;
	        this.produtoCodigoBonificacao = produtoCodigoBonificacao;    
	    }

	    public int getPromocaoNumero()
	    {
	        return promocaoNumero;
	    }

	    public void setPromocaoNumero(int promocaoNumero)
	    {
	        this.promocaoNumero = promocaoNumero;
	    }

	    public int getProdutoCodigo()
	    {
	        return produtoCodigo;
	    }

	    public void setProdutoCodigo(int produtoCodigo)
	    {
	        this.produtoCodigo = produtoCodigo;
	    }

	    public double getQuantidadeProduto()
	    {
	        return quantidadeProduto;
	    }

	    public void setQuantidadeProduto(double quantidadeProduto)
	    {
	        this.quantidadeProduto = quantidadeProduto;
	    }

	    public String getUnidadeBonificada()
	    {
	        return unidadeBonificada;
	    }

	    public void setUnidadeBonificada(String unidadeBonificada)
	    {
	        this.unidadeBonificada = unidadeBonificada;
	    }

	    public int getQuantidadeUnidadeBonificada()
	    {
	        return quantidadeUnidadeBonificada;
	    }

	    public void setQuantidadeUnidadeBonificada(int quantidadeUnidadeBonificada)
	    {
	        this.quantidadeUnidadeBonificada = quantidadeUnidadeBonificada;
	    }

	    public int getProdutoCodigoBonificacao()
	    {
	        return produtoCodigoBonificacao;
	    }

	    public void setProdutoCodigoBonificacao(int produtoCodigoBonificacao)
	    {
	        this.produtoCodigoBonificacao = produtoCodigoBonificacao;
	    }
	}
	
	/**
	 * Pairs an item number with its minimum-price message for quick-sale mode.
	 */
	private class ItemProdutoPrecoMinimo
	{
		private int itemPedidoNumero = 0;
		private String mensagem = "";
		
		public ItemProdutoPrecoMinimo() { }
		
		public ItemProdutoPrecoMinimo(int itemPedidoNumero, String mensagem)
		{
			this.itemPedidoNumero = itemPedidoNumero;
			this.mensagem = mensagem;					
		}

		public int getItemPedidoNumero() {
			return itemPedidoNumero;
		}

		public void setItemPedidoNumero(int itemPedidoNumero) {
			this.itemPedidoNumero = itemPedidoNumero;
		}

		public String getMensagem() {
			return mensagem;
		}

		public void setMensagem(String mensagem) {
			this.mensagem = mensagem;
		}
	}


}
