/*
 * Android activity for finding products or kits in the local database. It lists them filtered by
 * group, subgroup, product line and search field, then opens detail screens, an order item screen
 * or an inline quick-sale panel. Search results, the selected positions and the price base used
 * are held in static fields, so a new instance shows the previous results; popularComponentes,
 * onResume and aoFiltrarGrupo discard them when the mode, group, stock location or price base
 * changes. pesquisar sets the dialog text and hands off to the base class, and the task from
 * inicializarTarefaPesquisa runs executarPesquisa and then shows the results. In quick sale,
 * saving runs a coordinates task that is built with the cached save task; the save task checks for
 * duplicates, fills the item from the screen and adds or alters it inside a BD_Loc transaction.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.NumberPicker;
import br.com.elrerel.api.conexao.ConexaoFalhouEception;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.SolicitacaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.RespostaEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.SolicitacaoEstoqueExcecao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.INaturezaOperacao;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.produto.Precificacao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoDuplicadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.OperacaoItem;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Dictionary;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.KitPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CampanhaItem;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CodigoBarraProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.FabricaPrecificacao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.GrupoProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ItemKit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.LinhaProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.modelo.dominio.produto.SubGrupoProduto;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.ListViewUtil;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorItemGrupo;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorItemSubGrupo;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorKitDetalhe;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorProdutoDetalhe;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorProdutoLegendaCor;
import br.com.elrerel.fvandroid.visao.pieces.popup.PopupLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The activity is its own listener: listProdutos uses it for click, long click and scroll,
 * buttonPesquisa for click, and spinnerUnidade for item selection. The search-type spinner, group
 * lists, kit list and quick-sale controls get anonymous listeners instead.
 */
@SuppressLint("DefaultLocale")
public class ProdutoModulo extends ActivityPesquisa implements OnClickListener, OnItemClickListener, OnItemLongClickListener, OnItemSelectedListener, OnScrollListener {

	/**
	 * Request code sent with the camera permission request in liberarCamera.
	 */
	private static final int CAMERA = 0;


	/**
	 * Constantes de parametro para identificacoes de start activity
	 */
	public static final String PARAMETRO_PRODUTO_SELECIONADO = "ParametroContendoProduto";
	/**
	 * Extras key for the serialized Kit in prepararIntentDetalheKit; the product key above is used
	 * by the item, quote and detail intents.
	 */
	public static final String PARAMETRO_KIT_SELECIONADO = "ParametroContendoKit";

	/**
	 * Product codes marked as in promotion, each mapped to true. The map is created only once,
	 * when null, and is otherwise cleared and refilled, so the map handed to
	 * AdaptadorProdutoDetalhe in popularComponentes is always the one being updated.
	 */
	private static HashMap<Integer, Boolean> hashMapPromocoes;

	/**
	 * Enumeradores
	 */
	private enum TipoPesquisa {
		/**
		 * Chosen by toggleButtonKit; decides whether a search, the visible list, the autocomplete
		 * and the title deal with products or kits.
		 */
		PRODUTO, KIT
	}

	/**
	 * PEDIDO when recuperarParametros obtained an order manager, otherwise MODULO_PRODUTO;
	 * comparing it with modoPesquisaAnterior decides whether the cached results are discarded.
	 */
	private enum ModoPesquisa {
		MODULO_PRODUTO,
		PEDIDO
	}

	/**
	 * Parametros
	 */
	public static final String PARAMETRO_PEDIDO_EM_DIGITACAO = "pedido";

	/**
	 * Static so the choice survives a new instance and can be read by the static
	 * isPesquisaDeProduto.
	 */
	private static TipoPesquisa tipoPesquisaAtual = TipoPesquisa.PRODUTO;
	/**
	 * Starts as null, and modoPesquisaAtual is never null after inicializarComponentes, so the
	 * first popularComponentes call always clears the cached lists.
	 */
	private static ModoPesquisa modoPesquisaAnterior = null;
	/**
	 * Stock location code used for the pro_estoque subselect in the last product search, or 0 when
	 * that subselect was not used; verificarLocalEstoquePesquisa compares it with the order's
	 * default location.
	 */
	private static int localEstoquePesquisado = 0;
	/**
	 * Price base code recorded by popularPrecoBasePesquisado after each search;
	 * verificarPrecoBasePesquisa clears the results when the current table no longer matches it.
	 */
	private static int precoBasePesquisado = 0;
	/**
	 * The same list object is bound to the product adapter, so executarPesquisaProduto clears and
	 * refills it in place instead of assigning a new list; kitsRecuperados, by contrast, is
	 * reassigned by executarPesquisaKit and therefore gets a new adapter in popularListaKit.
	 */
	private static List<Produto> produtosRecuperados = null;
	private static List<GrupoProduto> gruposRecuperados = null;
	private static List<Kit> kitsRecuperados = null;
	private static List<LinhaProduto> linhasRecuperadas = null;
	/**
	 * Index into tiposPesquisa read by the isPesquisaPor methods; popularCombos resets it to 3
	 * when the barcode option exists or to 1 otherwise, and executarPesquisa copies the spinner
	 * position into it.
	 */
	private static int tipoPesquisaPosicaoSelecionada = 1;
	/**
	 * Group spinner position, saved by executarPesquisaProduto and restored by
	 * popularGrupoPesquisa only while still inside the displayed list.
	 */
	private static int grupoPosicaoSelecionada = 0;
	/**
	 * Position in listGrupos; -1 means none, and any value of 0 or more makes
	 * executarPesquisaProduto take the group from gruposComProduto instead of the spinner.
	 */
	private static int grupoPosicaoSelecionadaLista = -1;
	/**
	 * Position in subGruposSelecionados; -1 means no subgroup filter and is restored by every
	 * aoFiltrarGrupo call.
	 */
	private static int subGrupoPosicaoSelecionada = -1;
	/**
	 * Backing list of adaptadorItemSubGrupo, recreated in inicializarComponentes and cleared and
	 * refilled in place by aoFiltrarGrupo.
	 */
	private static List<SubGrupoProduto> subGruposSelecionados;
	private static List<ItemKit> produtoKitRecuperados = null;

	/**
	 * Item under construction in quick sale: created by salvarItemPedido, completed by
	 * popularItemPedidoDadosTela inside the save task, and reused when a stock prompt or
	 * supervisor login repeats the save.
	 */
	private ItemPedido itemPedido = null;
	/**
	 * INCLUIR once a product opens the quick-sale panel, ALTERAR after the user agrees to change a
	 * duplicate; salvarItem adds or alters the item based on it, and carregarUnidadeProduto limits
	 * the units when it is ALTERAR.
	 */
	protected OperacaoItem operacaoItem = null;
	/**
	 * Existing order item found by validarItemDuplicado; carregarDadosItemAnterior copies its
	 * number and quantity, and carregarUnidadeProduto offers only its unit.
	 */
	protected ItemPedido itemPedidoParametro = null;

	private ModoPesquisa modoPesquisaAtual = null;

	/**
	 * Localized labels of the search types; the type in use is found by comparing the selected
	 * label with these, not by a fixed position.
	 */
	private String flagPesquisaCodigo;
	private String flagPesquisaDescricao;
	private String flagPesquisaReferencia;
	private String flagPesquisaCodigoBarra;

	/**
	 * Three labels in the order code, description, reference, with the barcode label appended
	 * fourth only when the barcode flag is 1.
	 */
	private String[] tiposPesquisa;
	/**
	 * Cache filled by getProdutoUnidades; popularLayoutVendaRapida sets it to null so the next
	 * product loads its own units.
	 */
	protected List<ProdutoUnidade> produtoUnidades = null;
	protected ProdutoUnidade produtoUnidadeSelecionado = null;
	protected ProgressoDialogo progressoDialogo = null;

	private TabHost tabHost = null;
	private List<GrupoProduto> gruposExibidos = null;
	private ArrayAdapter<GrupoProduto> adpGrupos = null;
	private ArrayAdapter<LinhaProduto> adpLinha = null;
	private ListView listProdutos = null;
	private ListView listGrupos = null;
	private ListView listSubGrupos = null;
	private ExpandableListView listKit = null;
	private Spinner spinnerTipoPesquisa = null;
	private Spinner spinnerGrupo = null;
	private ImageButton buttonPesquisa = null;
	private ImageButton buttonCamera = null;
	private Button buttonLimparGrupos = null;
	private ToggleButton toggleButtonKit = null;
	private ToggleButton toggleButtonPesquisa = null;
	private LinearLayout layoutPreco = null;
	private LinearLayout layoutVendaRapida = null;
	private LinearLayout layoutPrecoImpostos = null;
	private LinearLayout layoutLinhaProduto = null;
	private TextView textUnidade = null;
	private Spinner spinnerLinha = null;
	private LinhaProduto linha = null;
	private EditText editValor = null;
	private TextView textProdutoDescricao = null;
	private TextView textValorTotalItem = null;
	private TextView textEstoque = null;
	private Spinner spinnerUnidade = null;
	private ImageButton buttonSalvar = null;
	private ImageButton buttonCancelar = null;
	private NumberPicker numberQuantidade = null;
	private TextView textPreco = null;
	private TextView textUnidadeQuantidade = null;
	private TextView textPrecoUnitario = null;
	private TextView textPrecoImpostos = null;
	private TextView textPrecoUnitarioImpostos = null;
	private TextView textProduto = null;
	private AutoCompleteTextView editPesquisa = null;
	private GerentePedido gerentePedido = null;
	private Produto produtoSelecionado = null;
	private Kit kitSelecionado = null;
	private boolean isExibePreco = false;
	private String mensagemPesquisa = null;
	private String[] opcoesProduto = null;
	private String[] opcoesKit = null;
	private HttpClienteViking httpClienteViking = null;
	private Precificacao precificacao = null;
	/**
	 * Subgroups that have products, keyed by group code through ListUtil.agruparPorCodigo;
	 * aoFiltrarGrupo reads a group's subgroups from it.
	 */
	HashMap<Integer, List<SubGrupoProduto>> hashGrupoSubGrupo = null;
	/**
	 * Groups shown in listGrupos; executarPesquisaProduto indexes it with
	 * grupoPosicaoSelecionadaLista, so both must refer to the same list.
	 */
	List<GrupoProduto> gruposComProduto = null;
	private TarefaProgresso tarefaSalvarItem = null;

	/**
	 * Guard against overlapping searches: executarPesquisa sets it and skips its body while it is
	 * true, and the search task clears it in both atualizarTela and atualizarTelaErro.
	 */
	private boolean executandoPesquisa = false;
	/**
	 * Set only when the intent asks for a competitor quote; it changes the title, item click
	 * target and kit toggle, clears results in popularComponentes and restricts products to
	 * pro_libcotacao = 1.
	 */
	private Cliente clienteParaCotacaoConcorrente;
	final PedidoCadastro pedidoCadastro = null;
	AdaptadorItemGrupo adaptadorItemGrupo;
	AdaptadorItemSubGrupo adaptadorItemSubGrupo;
	private List<ItemKit> kitEncontrado;
	/**
	 * Price last computed by popularLayoutPreco; always 0 in quick sale.
	 */
	double valorProduto;

	/**
	 * Matches the tapped entry by its text against the localized strings, so the labels built in
	 * getOpcoesKit must be the same strings checked here.
	 */
	private DialogInterface.OnClickListener listenerItemOpcoesKit = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			AlertDialog ad = (AlertDialog) dialog;
			String texto = ad.getListView().getItemAtPosition(which).toString();
			if (texto.equals(getString(R.string.texto_consultaestoque))) {
				getProgressoPesquisa().show(getTarefaConsultaEstoqueOnline());
			} else if (texto.equals(getString(R.string.texto_galeria))) {
				Intent intent = prepararIntentDetalheKit(kitSelecionado, "Galeria");
				startActivity(intent);
			}
		}
	};
	/**
	 * Product options are also matched by text; detail, price, observation and gallery only build
	 * an intent that is started at the end, and any exception, including the empty campaign case,
	 * ends as a logged toast.
	 */
	private DialogInterface.OnClickListener listenerItemLonkClick = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			try {
				AlertDialog ad = (AlertDialog) dialog;
				Intent intent = null;
				String texto = ad.getListView().getItemAtPosition(which).toString();
				if (texto.equals(getString(R.string.texto_produtodetalhe))) {
					intent = prepararIntentDetalheProduto(produtoSelecionado, null);
				} else if (texto.equals(getString(R.string.texto_produtopreco))) {
					intent = prepararIntentDetalheProduto(produtoSelecionado, "Preco");
				} else if (texto.equals(getString(R.string.texto_campanhas))) {
					String campanhas = "";
					List<CampanhaItem> cpis = CampanhaItem.recuperarCampanhasProduto(produtoSelecionado.getCodigo());
					for (CampanhaItem campanhaItem : cpis) {
						if (campanhaItem.getCampanha() != null) {
							// The line separator goes only between entries; for two campaigns A
							// with 10 points and B with 5 the text is "A (10)", QUEBRA_LINHA, "B
							// (5)".
							campanhas += (campanhas.length() > 0 ? PropriedadeSistema.QUEBRA_LINHA : "") + campanhaItem.getCampanha().getNome() + " (" + campanhaItem.getPontuacao() + ")";
						}
					}
					// An empty result is thrown so the catch below shows the no-campaign message
					// as a toast.
					if (campanhas.trim().length() <= 0) {
						throw new Exception(getString(R.string.alerta_produto_semcampanha));
					}
					Fabrica.getInstancia().exibirAlerta(ad.getContext(),
							getString(R.string.texto_campanhas),
							campanhas,
							R.drawable.vendedor_objetivo, null, true);
				} else if (texto.equals(getString(R.string.texto_consultaestoque))) {
					getProgressoPesquisa().show(getTarefaConsultaEstoqueOnline());
				} else if (texto.equals(getString(R.string.texto_observacao))) {
					// Without an observation the detail screen is not opened and a toast is shown
					// instead.
					if (StringUtil.isValida(produtoSelecionado.getObservacao())) {
						intent = prepararIntentDetalheProduto(produtoSelecionado, "Observacao");
					} else {
						exibirToastLong(getString(R.string.alerta_produto_semobservacao));
					}
				} else if (texto.equals(getString(R.string.texto_galeria))) {
					intent = prepararIntentDetalheProduto(produtoSelecionado, "Galeria");
				}

				if (intent != null) {
					startActivity(intent);
				}
			} catch (Exception ex) {
				registrarException(ex);
				exibirExceptionToast(ex);
			}
		}
	};
	/**
	 * Created lazily by getTarefaConsultaEstoqueOnline; respostaEstoque holds the first response
	 * of the last query and is read by exibirRespostaConsultaEstoqueOnline.
	 */
	private TarefaProgresso tarefaConsultaEstoqueOnline = null;
	private RespostaEstoque respostaEstoque = null;
	/**
	 * Positive answer of the location error dialog in getTarefaObterCoordenadas; opens the system
	 * location settings.
	 */
	DialogInterface.OnClickListener listenerAtivarGPS = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			getContext().startActivity(intent);
		}
	};
	/**
	 * Used by tratarErroSolicitacaoEstoque when stock forbids the sale: accepting the alert closes
	 * the activity.
	 */
	protected DialogInterface.OnClickListener onClickSair = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	protected DialogInterface.OnClickListener onClickForcarOperacaoEstoque = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// itemPedido must still hold the item from the failed save, since the flag is set on
			// it before the save is repeated.
			itemPedido.setForcarAcaoEstoque(true);
			salvarItemProgresso();
		}
	};
	DialogInterface.OnClickListener listenerAlterarItem = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// In ALTERAR mode validarItemDuplicado no longer throws, so the repeated save goes
			// through the alter branch of salvarItem.
			operacaoItem = OperacaoItem.ALTERAR;
			salvarItemProgresso();
		}
	};

	DialogInterface.OnClickListener listenerNaoAlterarItem = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			exibirLayoutVendaRapida(false);
		}
	};

	/**
	 * OnClick Listener para o botão sim
	 */
	protected DialogInterface.OnClickListener onClickListenerSim = new DialogInterface.OnClickListener() {
		// Positive answer to the price authorization prompt: opens a supervisor login popup, and
		// on its dismissal confirms the authorization and repeats the save.
		public void onClick(DialogInterface dialog, int which) {
			final PopupLogin popupLogin = new PopupLogin(getContext(), getLayoutInflater(), "Autorizar");
			popupLogin.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Only a supervisor login continues; any other dismissal leaves the item
					// unsaved and shows nothing.
					if (popupLogin.isLogadoSupervisor()) {
						try {
							// The authorization is confirmed in its own BD_Loc transaction, ended
							// before salvarItemProgresso starts the save's separate transaction; a
							// failure rolls back without any message.
							BD_Loc.getInstancia().beginTransaction();
							gerentePedido.getGerenteAutorizacao().confirmarAutorizacao(gerentePedido.getPedido().getUsuarioLogin(), gerentePedido.getPedido().getUsuarioLogin());
							BD_Loc.getInstancia().endTransaction();
							salvarItemProgresso();
						} catch (Exception e) {
							BD_Loc.getInstancia().rollBackTransaction();
						}
					}
				}
			});
			// Posted so the popup is shown on a later pass of the UI thread's message queue, after
			// this dialog click handler has returned.
			getView().post(new Runnable() {
				@Override
				public void run() {
					popupLogin.show(getView());
				}
			});

		}
	};

	/**
	 * Asks for the camera permission only when barcode search is enabled and the permission is not
	 * yet granted.
	 */
	public void liberarCamera() {
		if (ParametroViking.getInstancia().isFlagPesquisaCodigoBarra()) {

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(
						this,
						new String[]{Manifest.permission.CAMERA},
						CAMERA);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressoDialogo = new ProgressoDialogo(getContext());

		// Runs a search on opening when there are no cached products and automatic loading or
		// quick sale is configured; buttonPesquisa must already be assigned by
		// inicializarComponentes at this point.
		if (!ListUtil.isValida(produtosRecuperados) && (PropriedadeSistema.getParametroViking().isCarregarPesquisaProduto() || PropriedadeSistema.getParametroViking().isVendaRapida()))
			buttonPesquisa.performClick();
		liberarCamera();
	}

	/**
	 * Chooses the quick-sale layout or the normal one; views missing from a layout come back null,
	 * which is why layoutVendaRapida, listGrupos and buttonLimparGrupos are checked before use.
	 */
	@Override
	public void inicializarLeiaute() {

		if (PropriedadeSistema.getParametroViking().isVendaRapida())
			setContentView(R.layout.form_produto_pesquisa_venda_rapida);
		else
			setContentView(R.layout.form_produto_pesquisa);

	}


	@Override
	protected void recuperarParametros() {
		Intent it = this.getIntent();
		if (it != null) {
			Bundle params = it.getExtras();
			if (params != null) {
				// Order mode requires this exact marker text, the same one
				// prepararIntentDetalheProduto writes; the manager is then taken from
				// PedidoCadastro's static field, not from the intent.
				String paraString = it.getStringExtra(PARAMETRO_PEDIDO_EM_DIGITACAO);
				if (paraString != null) {
					if (paraString.equals("Requisicao para preencher itens"))
						gerentePedido = PedidoCadastro.gerentePedido;
				}
				paraString = it.getStringExtra("PARAMETRO_COTACAO_CONCORRENTE");
				// Quote mode requires this exact marker text; the client then comes from the
				// idCliente extra.
				if (StringUtil.isValida(paraString) && "REQUISICAO_COTACAO_CLIENTE".equals(paraString)) {
					clienteParaCotacaoConcorrente = (Cliente) params.getSerializable("idCliente");
				}
			}
		}
	}

	@Override
	protected void inicializarComponentes() {

		// modo de pesquisa padrão
		if (gerentePedido != null) {
			// Depends on gerentePedido having been set by recuperarParametros before this runs.
			modoPesquisaAtual = ModoPesquisa.PEDIDO;
		} else {
			modoPesquisaAtual = ModoPesquisa.MODULO_PRODUTO;
		}

		// definir quais opções deverão aparecer no combo de pesquisa
		this.flagPesquisaCodigo = getString(R.string.texto_codigo);
		this.flagPesquisaDescricao = getString(R.string.texto_descricao);
		this.flagPesquisaReferencia = getString(R.string.texto_referencia);
		this.flagPesquisaCodigoBarra = getString(R.string.texto_codigo_barra);

		// The barcode label is appended last, so it is index 3, which the search-type spinner
		// listener and popularCombos rely on.
		if (ParametroViking.getInstancia().getFlagPesquisaCodigoBarra() == 1)
			this.tiposPesquisa = new String[]{flagPesquisaCodigo, flagPesquisaDescricao, flagPesquisaReferencia, this.flagPesquisaCodigoBarra};
		else
			this.tiposPesquisa = new String[]{flagPesquisaCodigo, flagPesquisaDescricao, flagPesquisaReferencia};

		// Created only when null, so results kept from a previous instance survive.
		if (produtosRecuperados == null)
			produtosRecuperados = new ArrayList<Produto>();

		if (hashMapPromocoes == null)
			hashMapPromocoes = new HashMap<Integer, Boolean>();

		if (kitsRecuperados == null)
			kitsRecuperados = new ArrayList<Kit>();

		// Always a new list, so the subgroup adapter built later in popularGruposESubGrupos binds
		// to this instance's list.
		subGruposSelecionados = new ArrayList<SubGrupoProduto>();

		this.spinnerTipoPesquisa = (Spinner) findViewById(R.formProdutoPesquisa.spinnerCampoPesquisa);
		this.spinnerGrupo = (Spinner) findViewById(R.formProdutoPesquisa.spinnerGrupoPesquisa);
		this.listProdutos = (ListView) findViewById(R.formProdutoPesquisa.listProdutos);
		this.listGrupos = (ListView) findViewById(R.formProdutoPesquisa.listGrupos);
		this.listSubGrupos = (ListView) findViewById(R.formProdutoPesquisa.listSubGrupos);
		this.listKit = (ExpandableListView) findViewById(R.formProdutoPesquisa.listKit);
		this.buttonPesquisa = (ImageButton) findViewById(R.formProdutoPesquisa.buttonPesquisa);
		this.buttonCamera = (ImageButton) findViewById(R.formProdutoPesquisa.buttonCamera);
		this.buttonLimparGrupos = (Button) findViewById(R.formProdutoPesquisa.buttonLimparGrupos);
		this.toggleButtonKit = (ToggleButton) findViewById(R.formProdutoPesquisa.buttonPesquisaKit);
		this.toggleButtonPesquisa = (ToggleButton) findViewById(R.formProdutoPesquisa.buttonPesquisaAvancada);
		this.layoutPreco = (LinearLayout) findViewById(R.formProdutoPesquisa.layoutPreco);
		this.layoutPrecoImpostos = (LinearLayout) findViewById(R.formProdutoPesquisa.layoutPrecoImpostos);
		this.textProduto = (TextView) findViewById(R.formProdutoPesquisa.textProduto);
		this.textPreco = (TextView) findViewById(R.formProdutoPesquisa.textPreco);
		this.textUnidade = (TextView) findViewById(R.formProdutoPesquisa.textUnidade);
		this.textPrecoUnitario = (TextView) findViewById(R.formProdutoPesquisa.textPrecoUnitario);
		this.textPrecoImpostos = (TextView) findViewById(R.formProdutoPesquisa.textPrecoImpostos);
		this.textPrecoUnitarioImpostos = (TextView) findViewById(R.formProdutoPesquisa.textPrecoUnitarioImpostos);
		this.textUnidadeQuantidade = (TextView) findViewById(R.formProdutoPesquisa.textUnidadeQuantidade);
		this.editPesquisa = (AutoCompleteTextView) findViewById(R.formProdutoPesquisa.editPesquisa);

		this.layoutVendaRapida = (LinearLayout) findViewById(R.formProdutoPesquisa.layoutVendaRapida);
		this.editValor = (EditText) findViewById(R.formProdutoPesquisa.editValor);
		this.textProdutoDescricao = (TextView) findViewById(R.formProdutoPesquisa.textProdutoDescricao);
		this.spinnerUnidade = (Spinner) findViewById(R.formProdutoPesquisa.spinnerUnidade);
		this.textEstoque = (TextView) findViewById(R.formProdutoPesquisa.textEstoque);
		this.textValorTotalItem = (TextView) findViewById(R.formProdutoPesquisa.textValorTotalItem);
		this.buttonSalvar = (ImageButton) findViewById(R.formProdutoPesquisa.buttonSalvar);
		this.buttonCancelar = (ImageButton) findViewById(R.formProdutoPesquisa.buttonCancelar);
		this.numberQuantidade = (NumberPicker) findViewById(R.formProdutoPesquisa.numberQuantidade);

		this.layoutLinhaProduto = (LinearLayout) findViewById(R.formProdutoPesquisa.linearLayoutLinha);
		this.spinnerLinha = (Spinner) findViewById(R.formProdutoPesquisa.spinnerCampoLinha);

		// With product images enabled, the kit list draws no expand indicator.
		if (PropriedadeSistema.getParametroViking().isExibirImagemProdutos()) {
			listKit.setGroupIndicator(null);
		}

		// The quantity, price, save and cancel listeners are registered only in quick-sale mode.
		if (PropriedadeSistema.getParametroViking().isVendaRapida())
			registraEventos();

	}

	@Override
	public OnClickListener getClickListenerAdicional() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent data = new Intent();
				String text = "Fechar";
				Uri uri = Uri.parse(text);
				data.setData(uri);
				// The result carries the Uri text "Fechar", the same result sent by the abort menu
				// item.
				setResult(RESULT_OK, data);
				finish();
			}
		};
	}

	public OnClickListener getClickListenerCamera() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(ProdutoModulo.this, CaptureActivity.class);
				// Request code 22 is the one onActivityResult checks for the scanned code.
				startActivityForResult(it, 22);
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful scan with code 22 is handled: its SCAN_RESULT replaces the search text
		// and a search is started; a cancelled scan changes nothing.
		if (requestCode == 22) {

			if (RESULT_OK == resultCode) {
				this.editPesquisa.setText(data.getStringExtra("SCAN_RESULT"));
				buttonPesquisa.performClick();
			}
		}
	}

	@Override
	public int getSRCImagemAdicional() {
		return (R.drawable.ic_close_white_24dp);
	}

	@Override
	public OnClickListener getClickListenerAdicional2() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Outside quick sale the screen closes without setting a result; in quick sale the
				// result carries the Uri text "Condicao".
				if (PropriedadeSistema.getParametroViking().isVendaRapida()) {
					Intent data = new Intent();
					String text = "Condicao";
					Uri uri = Uri.parse(text);
					data.setData(uri);
					setResult(RESULT_OK, data);
				}
				finish();
			}
		};
	}

	@Override
	public int getSRCImagemAdicional2() {
		return (R.drawable.baseline_shopping_cart_white_24);
	}

	private void registraEventos() {
		this.numberQuantidade.setOnChangeListener(new NumberPicker.OnChangedListener() {
			@Override
			public void onChanged(NumberPicker picker) {
				// Any quantity change recalculates the item total.
				atualizarValorItemVendaRapida();
			}
		});

		this.editValor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The total is recalculated when the price field loses focus, not on every
				// keystroke.
				if (!hasFocus) {
					atualizarValorItemVendaRapida();
				}
			}
		});

		// The camera button receives an empty listener here; popularComponentes assigns the scan
		// listener to the same button.
		this.buttonCamera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

			}
		});

		this.buttonSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					salvarItemPedido();
				} catch (Exception e) {
					e.printStackTrace();
					// The stock check throws without a message after showing its own toast.
					if (StringUtil.isValida(e.getMessage())) {
						registrarException(e);
						exibirExceptionToast(e);
					}
				}
			}
		});

		this.buttonCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					exibirLayoutVendaRapida(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public List<ProdutoUnidade> getProdutoUnidades() {

		// Reloads when the cache is null or empty, so a product without units queries the database
		// on every call.
		if ((produtoUnidades == null) || (produtoUnidades.size() == 0))
			produtoUnidades = carregarUnidadeProduto();
		return produtoUnidades;
	}

	protected List<ProdutoUnidade> carregarUnidadeProduto() {

		List<ProdutoUnidade> unidades;

		// When altering an existing item that has a unit, only that unit is offered; otherwise
		// every unit of produtoSelecionado is read from BD_Ext by unp_procodigo, which requires a
		// selected product.
		if ((this.operacaoItem == OperacaoItem.ALTERAR) && (this.itemPedidoParametro != null) && (this.itemPedidoParametro.getProdutoUnidade() != null)) {
			unidades = new ArrayList<ProdutoUnidade>();
			unidades.add(this.itemPedidoParametro.getProdutoUnidade());
		} else
			unidades = BD_Ext.getInstancia().getDao().list(ProdutoUnidade.class, "unp_procodigo=?", new String[]{Integer.valueOf(produtoSelecionado.getCodigo()).toString()}, null, null);

		return unidades;
	}

	protected void popularUnidade(ProdutoUnidade unidadeVenda) {

		if (getProdutoUnidades() != null && getProdutoUnidades().size() > 0) {
			this.spinnerUnidade.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, getProdutoUnidades()));
			this.spinnerUnidade.setOnItemSelectedListener(this);
			// The unit cannot be changed while altering an existing item.
			boolean habilitar = (this.operacaoItem != OperacaoItem.ALTERAR);
			this.spinnerUnidade.setEnabled(habilitar);
		}

		if (unidadeVenda != null) {
			// Selecting the unit also stores it as the current one, so the save uses it even
			// before the spinner's listener runs.
			this.spinnerUnidade.setSelection(getProdutoUnidades().indexOf(unidadeVenda), true);
			this.produtoUnidadeSelecionado = unidadeVenda;
		}
	}

	protected ProdutoUnidade localizarUnidade(int produtoCodigo, String unidade, int quantidadeUnidade) {

		ProdutoUnidade result = null;
		for (ProdutoUnidade und : this.getProdutoUnidades()) {
			// Returns the first unit whose product code, unit text and quantity all match, or null
			// when none does.
			if ((und.getProdutoCodigo() == produtoCodigo) && (und.getUnidade().equals(unidade)) && (und.getQuantidade() == quantidadeUnidade)) {
				result = und;
				break;
			}
		}
		return result;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onItemSelected(AdapterView<?> adaptador, View view, int posicao, long id) {

		try {

			// Changing the unit is passed on to the item being built and refreshes the price
			// shown.
			this.produtoUnidadeSelecionado = (ProdutoUnidade) adaptador.getItemAtPosition(posicao);
			if (itemPedido != null)
				itemPedido.setProdutoUnidade(produtoUnidadeSelecionado);
			this.atualizarPrecoProduto();

		} catch (Exception e) {
			// Errors are reported through exibirExcecaoUsuario, which requires gerentePedido.
			this.exibirExcecaoUsuario(e);
		}
	}

	/**
	 * Atualiza preço do produto ao trocar a Unidade de Medida no Spinner.
	 * Caso seja Venda Rápida, reseta o preço do produto.
	 */
	private void atualizarPrecoProduto() {
		double preco;
		// Outside quick sale the field gets the suggested price for the new unit; in quick sale it
		// is reset to 0 so the user types the price.
		if (!PropriedadeSistema.getParametroViking().isVendaRapida()) {
			preco = getPrecoProduto(produtoUnidadeSelecionado);
			editValor.setText(Conversao.formatarValor2(preco));
		} else if (PropriedadeSistema.getParametroViking().isVendaRapida()) {
			double precoVendaRapida = 0;
			editValor.setText(Conversao.formatarValor2(precoVendaRapida));
		}
		// Recalculates the total, which also shows the keyboard when the price is 0.
		atualizarValorItemVendaRapida();
	}

	protected void salvarItemPedido() throws Exception {

		try {

			// Stock is checked only when the stock validation flag is 1 and no kit is selected;
			// the stock is converted to display units before comparing.
			if (ParametroViking.getInstancia().getFlagValidaEstoque() == 1)
				if (kitSelecionado == null)
					if (produtoSelecionado.getEstoque() / produtoSelecionado.getFatorUnidadeExibicao() < numberQuantidade.getValue()) {
						// For example, stock 24 with a display factor of 12 gives 2, so a quantity
						// of 3 shows this toast and throws an exception without a message.
						Toast toast;
						toast = Toast.makeText(getApplicationContext(), "Quantidade informada maior que estoque\n" + " Estoque mercadoria: " + (produtoSelecionado.getEstoque() / produtoSelecionado.getFatorUnidadeExibicao()) + "\n" + "Quantidade digitada: " + numberQuantidade.getValue(), Toast.LENGTH_LONG);
						toast.show();
						throw new Exception();
					}

			// The spinner's unit is used when one was chosen, otherwise the product's default sale
			// unit; the item is created with the vendor's default branch.
			itemPedido = new ItemPedido(produtoSelecionado, (produtoUnidadeSelecionado != null) ? produtoUnidadeSelecionado : recuperarProdutoUnidade(), gerentePedido.getVendedor().getFilialCodigoPadrao());
			// Fills the offer number and suggested price on the new item before the save task
			// runs.
			obterPreco();
			if (gerentePedido != null) {

				salvarItemProgresso();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	private void validarItemDuplicado() throws ItemPedidoDuplicadoExcecao {
		boolean itemDuplicado = false;
		// Duplicates are checked only when the order's nature does not allow the same product
		// twice.
		if (!this.gerentePedido.getNaturezaOperacao().isPermiteRepeticaoProduto()) {
			// A duplicate counts only while including; in ALTERAR mode the same product passes.
			if ((this.gerentePedido.verificarItemDuplicado(itemPedido)) && (operacaoItem.equals(OperacaoItem.INCLUIR)))
				itemDuplicado = true;
			else
				itemDuplicado = false;
		}
		if (itemDuplicado) {
			// The existing item is stored before throwing, so the change prompt in the save task's
			// error handler and carregarDadosItemAnterior can use it.
			this.itemPedidoParametro = (ItemPedido) gerentePedido.pesquisarProdutoPedido(itemPedido.getProdutoCodigo(), itemPedido.getUnidade(), itemPedido.getQuantidadeUnidade(), itemPedido.getKitCodigo());
			throw new ItemPedidoDuplicadoExcecao(Propriedade.getInstance(getContext()));
		}
	}

	@Override
	protected void popularComponentes() {
		// Prices are shown in the list only when the parameter allows it and an order is being
		// filled.
		this.isExibePreco = ParametroViking.getInstancia().isExibePrecoListaProduto() && (gerentePedido != null);
		// The adapter holds the static product list and promotion map, so later searches only need
		// to notify it.
		AdaptadorProdutoDetalhe adp = new AdaptadorProdutoDetalhe(this, produtosRecuperados, hashMapPromocoes, gerentePedido, getPrecificacao());
		this.listProdutos.setAdapter(adp);
		this.popularCombos();
		// Results are discarded when the mode changed since the last instance or when a quote is
		// being made.
		if ((modoPesquisaAtual != modoPesquisaAnterior)
				|| clienteParaCotacaoConcorrente != null // A mesma atividade, eh usada para cadastrar pedido ou cotacao concorrente e o "modoPesquisaAtual" permanece o mesmo
				)
			this.limparProdutoRecuperados();

		// When listGrupos exists this selects the first group through aoFiltrarGrupo, which clears
		// the cached results as well.
		popularGruposESubGrupos();

		// Saved after the comparison above, for the next instance.
		modoPesquisaAnterior = modoPesquisaAtual;
		if (isPesquisaDeProduto()) {
			this.popularListaProduto();
		} else {
			this.popularListaKit();
		}

		this.buttonPesquisa.setOnClickListener(this);

		// Inicio do tratamento para venda rápida
		if (PropriedadeSistema.getParametroViking().isVendaRapida())
			this.buttonPesquisa.setVisibility(View.GONE);
		// Fim do tratamento para venda rápida

		// Inicio do tratamento para Grupos

		if (this.buttonLimparGrupos != null) {
			// Clearing the groups selects list position 0 and searches again.
			this.buttonLimparGrupos.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pesquisarGrupoFiltro(0);
				}
			});
		}

		// Fim do tratamento para Grupos

		if (PropriedadeSistema.getParametroViking().isFlagPesquisaProdutoPorLinha() && !PropriedadeSistema.getParametroViking().isVendaRapida())
			layoutLinhaProduto.setVisibility(View.VISIBLE);

		this.editPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean resultado = false;
				// The keyboard's search action works like the search button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onClick(editPesquisa);
					resultado = true;
				}
				return resultado;
			}
		});

		this.toggleButtonKit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The static type changes immediately, so the next search, list refresh and title
				// follow the toggle.
				tipoPesquisaAtual = isChecked ? TipoPesquisa.KIT : TipoPesquisa.PRODUTO;
				// The group spinner applies only to products and is disabled for kits.
				spinnerGrupo.setEnabled(!isChecked);
				// The line filter is hidden for kits and shown again for products only when line
				// search is enabled and lines were loaded.
				if (isChecked) {
					layoutLinhaProduto.setVisibility(View.GONE);
				} else if (!isChecked && PropriedadeSistema.getParametroViking().isFlagPesquisaProdutoPorLinha() && linhasRecuperadas != null)
					layoutLinhaProduto.setVisibility(View.VISIBLE);
			}
		});

		buttonCamera.setImageResource(R.drawable.ic_camera_alt_black_36dp);
		buttonCamera.setOnClickListener(getClickListenerCamera());
		// If the saved type is KIT, this changes the toggle's state and the listener registered
		// above applies the kit settings.
		this.toggleButtonKit.setChecked((tipoPesquisaAtual == TipoPesquisa.KIT));
		// The kit toggle is shown only when kits are allowed, no quote is being made and quick
		// sale is off; it is hidden in quick sale and otherwise left as the layout defines it.
		if ((PropriedadeSistema.getParametroViking().isPermiteKit()) && (clienteParaCotacaoConcorrente == null) && !PropriedadeSistema.getParametroViking().isVendaRapida()) {
			this.toggleButtonKit.setVisibility(View.VISIBLE);
		} else if ((PropriedadeSistema.getParametroViking().isPermiteKit()) && (clienteParaCotacaoConcorrente == null) && (PropriedadeSistema.getParametroViking().isVendaRapida())) {
			this.toggleButtonKit.setVisibility(View.GONE);
		}

		this.listProdutos.setOnItemLongClickListener(this);
		this.listProdutos.setOnScrollListener(this);
		this.listProdutos.setOnItemClickListener(this);
		// The flat list position is converted to a packed position and then to a group index to
		// find the Kit under the finger.
		this.listKit.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int posicao, long id) {
				kitSelecionado = (Kit) listKit.getExpandableListAdapter().getGroup(
						ExpandableListView.getPackedPositionGroup(listKit.getExpandableListPosition(posicao)));

				if (kitSelecionado != null)
					exibirOpcoesParaKit();
				// Returns false, so the long click is not consumed.
				return false;
			}
		});
		// Both the price panel and the quick-sale panel start hidden.
		this.layoutPreco.setVisibility(View.GONE);
		exibirLayoutVendaRapida(false);
	}

	private void exibirLayoutVendaRapida(boolean exibir) {
		// Safe for layouts without the quick-sale panel, and the panel is shown only when quick
		// sale is on and exibir is true.
		if (layoutVendaRapida != null) {
			if (PropriedadeSistema.getParametroViking().isVendaRapida() && exibir)
				this.layoutVendaRapida.setVisibility(View.VISIBLE);
			else
				this.layoutVendaRapida.setVisibility(View.GONE);
		}
	}

	private void popularItemPedidoDadosTela() throws Exception {

		double quantidade = this.numberQuantidade.getValue();
		double valor = Conversao.converterStringParaDouble(this.editValor.getText().toString().trim());

		// The quantity is first set to 1 and then overwritten with the picker's value; surcharge
		// and discount are always zeroed.
		this.itemPedido.setQuantidade(1);
		this.itemPedido.setFlagDebitoCredito(produtoSelecionado.getFlagDebitoCredito());
		this.itemPedido.setPedidoNumero(gerentePedido.getPedido().getNumero());
		this.itemPedido.setQuantidade(quantidade);
		this.itemPedido.setPrecoVenda(valor);
		this.itemPedido.setAcrescimoPercentual(0D);
		this.itemPedido.setDescontoPercentual(0D);
	}

	protected void colorirListView(ListView listView, int color) {
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			listView.getChildAt(i).setBackgroundColor(color);
		}
	}

	private void popularGruposESubGrupos() {

		//Ajustar lista de grupos seja pedido ou modulo produto
		if (listGrupos != null) {
			// Runs only when the layout has a group list; both lists allow a single checked row.
			listSubGrupos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listGrupos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			List<SubGrupoProduto> subGruposComProduto = SubGrupoProduto.recuperarSubGruposComProduto();
			// Only groups and subgroups that have products are offered.
			hashGrupoSubGrupo = ListUtil.agruparPorCodigo(subGruposComProduto);

			gruposComProduto = GrupoProduto.recuperarGrupoComProduto();
			adaptadorItemGrupo = new AdaptadorItemGrupo(getContext(), gruposComProduto);
			listGrupos.setAdapter(adaptadorItemGrupo);

			adaptadorItemSubGrupo = new AdaptadorItemSubGrupo(getContext(), subGruposSelecionados);
			listSubGrupos.setAdapter(adaptadorItemSubGrupo);

			registrarEventosGrupos();

			// The first group is selected, which clears the results and loads that group's
			// subgroups.
			listGrupos.setSelection(0);
			aoFiltrarGrupo(0);
		}
	}

	private void registrarEventosGrupos() {
		listGrupos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
				// Tapping the group already selected does nothing; any other group hides the
				// panels and searches again.
				if (grupoPosicaoSelecionadaLista != posicao) {
					layoutPreco.setVisibility(View.GONE);
					exibirLayoutVendaRapida(false);
					pesquisarGrupoFiltro(posicao);
				}
			}
		});

		listSubGrupos.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
				if (subGrupoPosicaoSelecionada != posicao) {
					try {
						layoutPreco.setVisibility(View.GONE);
						exibirLayoutVendaRapida(false);
						// The adapter is notified and the position stored before pesquisar, so the
						// query reads the new subgroup.
						adaptadorItemSubGrupo.notificarSubGrupoSelecionado(adaptadorItemSubGrupo.getItem(posicao).getCodigo());
						subGrupoPosicaoSelecionada = posicao;
						pesquisar();
					} catch (Exception e) {
						// A failure while starting the search shows the generic search failure
						// toast.
						exibirToastLong(R.string.alerta_pesquisarfalha);
						registrarException(e);
					}
				}
			}
		});
	}

	private void pesquisarGrupoFiltro(int posicao) {
		aoFiltrarGrupo(posicao);
		pesquisar();
	}

	/**
	 * Clears the static results and promotion marks, then refreshes the title so it shows zero
	 * results.
	 */
	private void limparProdutoRecuperados() {
		limparListas();
		this.atualizarTitulo();
	}

	/**
	 * Static so anularListasPesquisa can clear the lists without an instance.
	 */
	private static void limparListas() {
		if (produtosRecuperados != null)
			produtosRecuperados.clear();
		if (kitsRecuperados != null)
			kitsRecuperados.clear();
		limparHashMapPromocoes();
	}

	private static void limparHashMapPromocoes() {
		if (hashMapPromocoes != null)
			hashMapPromocoes.clear();
	}

	/**
	 * Fills the price panel for produtoSelecionado; returns false when there is no product, no
	 * unit can be found, or in quick sale, where the price is forced to 0. It is only called when
	 * isExibePreco is true, which implies gerentePedido is set, so calcularImpostos has an order
	 * manager.
	 */
	private boolean popularLayoutPreco() {
		if (produtoSelecionado == null) {
			return false;
		} else {

			boolean isExibeImposto = PropriedadeSistema.getParametroViking().isPermiteCalcularImposto();
			if (!isExibeImposto) {
				this.layoutPrecoImpostos.setVisibility(View.GONE);
			} else {
				this.layoutPrecoImpostos.setVisibility(View.VISIBLE);
			}

			// When no unit can be found, the panel is not shown and the reason is shown as a
			// toast.
			ProdutoUnidade unidadeVenda;
			try {
				unidadeVenda = recuperarProdutoUnidade();
			} catch (Exception ex) {
				registrarException(ex);
				exibirExceptionToast(ex);
				return false;
			}

			if (!PropriedadeSistema.getParametroViking().isVendaRapida())
				valorProduto = getPrecoProduto(unidadeVenda);
			else if (PropriedadeSistema.getParametroViking().isVendaRapida())
				valorProduto = 0;

			double valorProdutoImpostos = gerentePedido.calcularImpostos(valorProduto, produtoSelecionado, unidadeVenda);

			// In quick sale valorProduto is always 0 here, so this method returns false in that
			// mode.
			if ((valorProduto <= 0) && PropriedadeSistema.getParametroViking().isVendaRapida()) {
				return false;
			} else {
				this.textPreco.setText(Conversao.formatarValor2(valorProduto));
				this.textPrecoImpostos.setText(Conversao.formatarValor2(valorProdutoImpostos));
				this.textUnidade.setText(unidadeVenda.getUnidadeDescricao().trim());

				this.textProduto.setText(produtoSelecionado.getDescricao());

				if (unidadeVenda != null && unidadeVenda.getQuantidade() > 0) {
					// The unit price divides by the stock factor or by the unit quantity,
					// depending on the parameter; for example 30.00 for a unit of 12 gives 2.500,
					// shown with three decimals.
					double valorUnitario = valorProduto / (ParametroViking.getInstancia().isUsaFatorEstoqueConversaoPreco() ? unidadeVenda.getFatorEstoque() : unidadeVenda.getQuantidade());
					double valorUnitarioImpostos = valorProdutoImpostos / (ParametroViking.getInstancia().isUsaFatorEstoqueConversaoPreco() ? unidadeVenda.getFatorEstoque() : unidadeVenda.getQuantidade());
					this.textPrecoUnitario.setText(Conversao.formatarValor3(valorUnitario));
					this.textPrecoUnitarioImpostos.setText(Conversao.formatarValor3(valorUnitarioImpostos));
					this.textUnidadeQuantidade.setText(Integer.toString(unidadeVenda.getQuantidade()).trim());
				} else {
					// Units without a positive quantity show the unit price equal to the full
					// price, with quantity 1.
					this.textPrecoUnitario.setText(Conversao.formatarValor2(valorProduto));
					this.textPrecoUnitarioImpostos.setText(Conversao.formatarValor2(valorProdutoImpostos));
					this.textUnidadeQuantidade.setText(Integer.toString(1).trim());
				}
				return true;
			}
		}
	}

	private ProdutoUnidade recuperarProdutoUnidade() throws Exception {
		// Prefers the product's default sale unit and falls back to the first unit of the product.
		ProdutoUnidade unidadeVenda = ProdutoUnidade.recuperarPadraoVenda(produtoSelecionado.getCodigo());
		if (unidadeVenda == null) {
			try {
				unidadeVenda = ProdutoUnidade.recuperarUnidadeProduto(produtoSelecionado.getCodigo()).get(0);
			} catch (Exception e) {

				// Any failure of the fallback, such as a product with no units, becomes an
				// exception with the localized unit-not-found message.
				throw new Exception(getString(R.string.alerta_pedido_item_unidade_nao_encontrada), e);
			}
		}
		return unidadeVenda;
	}

	private double getPrecoProduto(ProdutoUnidade unidadeVenda) {
		// Returns the suggested price from the current pricing, or 0 when there is none.
		PrecoVenda precoVenda = this.getPrecificacao().obterPrecoVendaSugerido(produtoSelecionado, unidadeVenda, null, true);
		return precoVenda == null ? 0 : precoVenda.getPrecoSugerido();
	}

	private void popularListaProduto() {
		this.listKit.setVisibility(View.GONE);
		this.listProdutos.setVisibility(View.VISIBLE);

		notificarAtualizacaoProduto();
		// The autocomplete suggestions are the text forms of the products now in the list.
		popularAutoComplete(produtosRecuperados);
	}

	private void notificarAtualizacaoProduto() {
		try {
			// The cast relies on the adapter set in popularComponentes; any failure is only
			// logged.
			this.listProdutos.requestLayout();
			((AdaptadorProdutoDetalhe) listProdutos.getAdapter()).notifyDataSetChanged();
		} catch (Exception e) {
			registrarException(e);
		}
	}

	private <E> void popularAutoComplete(List<E> resultados) {
		// A new adapter is built each time, so the suggestions follow the latest results.
		this.editPesquisa.setAdapter(new ArrayAdapter<E>(this.getContext(), android.R.layout.simple_dropdown_item_1line, resultados));
	}

	private void popularCombos() {
		ArrayAdapter<String> adpTipoPesquisa = Fabrica.getInstancia().criarArrayAdapterCombo(this, this.tiposPesquisa);
		this.spinnerTipoPesquisa.setAdapter(adpTipoPesquisa);

		this.spinnerTipoPesquisa.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adaptador, View view, int posicao, long id) {
				// Position 3 exists only when the barcode label was added: numeric input, camera
				// shown and the contains toggle unchecked and hidden.
				if (posicao == 3) {
					editPesquisa.setInputType(InputType.TYPE_CLASS_NUMBER);
					toggleButtonPesquisa.setChecked(false);
					toggleButtonPesquisa.setVisibility(View.GONE);
					buttonCamera.setVisibility(View.VISIBLE);
				} else if (posicao == 0) {
					// Code search: numeric input, with the contains toggle and camera hidden.
					editPesquisa.setInputType(InputType.TYPE_CLASS_NUMBER);
					toggleButtonPesquisa.setChecked(false);
					toggleButtonPesquisa.setVisibility(View.GONE);
					buttonCamera.setVisibility(View.GONE);
				} else {
					editPesquisa.setInputType(InputType.TYPE_CLASS_TEXT);
					toggleButtonPesquisa.setVisibility(View.VISIBLE);
					buttonCamera.setVisibility(View.GONE);
					// Description and reference searches use text input with the contains toggle,
					// but in quick sale the toggle, search field and camera are all hidden.
					if (PropriedadeSistema.getParametroViking().isVendaRapida()) {
						toggleButtonPesquisa.setVisibility(View.GONE);
						editPesquisa.setVisibility(View.GONE);
						buttonCamera.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adaptador) {
			}

		});

		// The initial type is barcode when that option exists, otherwise description at index 1.
		if (ParametroViking.getInstancia().getFlagPesquisaCodigoBarra() == 1)
			tipoPesquisaPosicaoSelecionada = 3;
		else
			tipoPesquisaPosicaoSelecionada = 1;

		this.spinnerTipoPesquisa.setSelection(tipoPesquisaPosicaoSelecionada, true);

		// Groups are reloaded on each call, ordered by grp_desc, into the static list; the
		// spinner's list starts empty and is filled by popularGrupoPesquisa in onResume.
		gruposRecuperados = BD_Ext.getInstancia().getDao().list(GrupoProduto.class, null, null, null, "grp_desc", null);
		gruposExibidos = new ArrayList<GrupoProduto>();

		adpGrupos = Fabrica.getInstancia().criarArrayAdapterCombo(this, gruposExibidos);
		this.spinnerGrupo.setAdapter(adpGrupos);

		if (PropriedadeSistema.getParametroViking().isFlagPesquisaProdutoPorLinha() && !PropriedadeSistema.getParametroViking().isVendaRapida()) {
			linhasRecuperadas = BD_Ext.getInstancia().getDao().list(LinhaProduto.class, null, null, null, "lpr_desc", null);
			// The line filter is hidden when no product lines exist.
			if (!ListUtil.isValida(linhasRecuperadas)) {
				layoutLinhaProduto.setVisibility(View.GONE);
			} else {
				adpLinha = Fabrica.getInstancia().criarArrayAdapterCombo(this, linhasRecuperadas);
				spinnerLinha.setAdapter(adpLinha);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
		produtoSelecionado = (Produto) parent.getItemAtPosition(posicao);
		try {

			// When the product is in a kit and individual sale is checked, the thrown exception
			// skips every action below.
			if (PropriedadeSistema.getParametroViking().isFlagVerificaProdutoEmKit())
				this.verificaProdutoEmKit(produtoSelecionado.getCodigo());

			// If the price or quick-sale panel handled the tap, nothing else happens; otherwise
			// the order item screen, the quote screen or the options dialog is opened, in that
			// priority.
			if (!tratarAtalhoSelecaoProduto()) {
				if (gerentePedido != null) {
					dispararIntentItemPedido();
				} else if (clienteParaCotacaoConcorrente != null) {
					dispararIntentContacacaoConcorrente();
				} else {
					this.exibirOpcoesParaProduto();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void verificaProdutoEmKit(int produtoCodigo) throws Exception {
		try {
			String recebeCodigoKit;
			String codigoKitConvertido = "";
			// Kits are looked up by produtoSelecionado's code, not by the parameter.
			kitEncontrado = ItemKit.recuperarProduto(produtoSelecionado.getCodigo());

			// Builds the list of kit codes for the message, each followed by ", "; kits 5 and 8
			// give "5, 8, ".
			for (ItemKit item : kitEncontrado) {
				recebeCodigoKit = String.valueOf(item.getKitCodigo());
				codigoKitConvertido += recebeCodigoKit + ", ";
			}

			if (kitEncontrado != null && !kitEncontrado.isEmpty()) {

				Toast toast;
				toast = Toast.makeText(getApplicationContext(), "Produto Cadastrado no(s) Kit's " + codigoKitConvertido + " Venda Individual Não Permitida", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Thrown without a message after the toast, so callers stop without showing a
				// second error.
				throw new Exception();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
	}

	private boolean tratarAtalhoSelecaoProduto() {
		if (isExibePreco) {
			boolean isSucesso = popularLayoutPreco();

			// true means the tap was handled inline; on failure a toast is shown and false lets
			// onItemClick take the default action.
			if (isSucesso) {
				layoutPreco.setVisibility(View.VISIBLE);
				return true;
			} else {
				exibirAlertaFalhaPesquisa();
			}
		} else if ((gerentePedido != null) && PropriedadeSistema.getParametroViking().isVendaRapida()) {
			// Quick sale applies only while filling an order and when list prices are not shown.
			boolean vendaRapidaOk = popularLayoutVendaRapida();
			if (vendaRapidaOk) {
				exibirLayoutVendaRapida(true);
				operacaoItem = OperacaoItem.INCLUIR;
				buttonSalvar.setEnabled(true);
				return true;
			} else {
				exibirToast(
						getString(R.string.alerta_venda_rapida_impossivel_exibir), Toast.LENGTH_LONG);
			}
		}
		return false;
	}

	private void exibirAlertaFalhaPesquisa() {
		exibirToast(getString(R.string.alerta_preco_impossivel_exibir), Toast.LENGTH_LONG);
	}

	private boolean popularLayoutVendaRapida() {
		if (produtoSelecionado == null) {
			return false;
		} else {
			ProdutoUnidade unidadeVenda;
			try {
				unidadeVenda = recuperarProdutoUnidade();
			} catch (Exception ex) {
				registrarException(ex);
				exibirExceptionToast(ex);
				return false;
			}

			// A product opened here is always included as a new item, and the save button is
			// enabled again.
			operacaoItem = OperacaoItem.INCLUIR;
			// Clears the unit cache so the new product's units are loaded.
			produtoUnidades = null;
			popularUnidade(unidadeVenda);

			double valorProduto = getPrecoProduto(unidadeVenda);

			// Only reached in quick sale, where this condition is never true, so a product priced
			// at 0 still opens the panel.
			if ((valorProduto <= 0) && !PropriedadeSistema.getParametroViking().isVendaRapida()) {
				return false;
			} else {
				editValor.setText(Conversao.formatarValor2(0));
				editValor.setText(Conversao.formatarValor2(valorProduto));
				textProdutoDescricao.setText(produtoSelecionado.getDescricao());
				textEstoque.setText(Conversao.formatarValor3(produtoSelecionado.getEstoque()));
				// Quantity restarts at 1 and receives focus, and the total is recalculated for the
				// new price.
				numberQuantidade.setValue(1);
				numberQuantidade.requestFocus();
				atualizarValorItemVendaRapida();
				return true;
			}
		}
	}

	private void atualizarValorItemVendaRapida() {
		// Total is quantity times the price typed; 3 at 12.50 gives 37.50.
		double valorProduto = Conversao.converterStringParaDouble(editValor.getText().toString().trim());
		String valorTotalItem = Conversao.formatarValor2(numberQuantidade.getValue() * valorProduto);
		textValorTotalItem.setText(valorTotalItem);
		// The keyboard is hidden once a positive price exists and shown while the price is 0 or
		// less, so the user can type it.
		if (valorProduto > 0) {
			esconderTeclado(editValor);
		} else if (valorProduto <= 0) {
			exibirTeclado(editValor);
		}

	}

	private void dispararIntentContacacaoConcorrente() {
		Bundle extras = new Bundle();
		extras.putSerializable(PARAMETRO_PRODUTO_SELECIONADO, produtoSelecionado);
		extras.putSerializable("idCliente", clienteParaCotacaoConcorrente);
		// The quote screen receives the product, the client and the price type "revenda".
		extras.putSerializable("PARAMETRO_FLAG_TIPO_PRECO_UTILIZACAO", "revenda");
		Intent it = this.criarIntent(CotacaoConcorrenteCadastro.class, extras);
		startActivity(it);
	}

	private void dispararIntentItemPedido() {
		if (produtoSelecionado != null) {
			Intent intent = new Intent(this, ItemPedidoCadastro.class);
			Bundle extras = new Bundle();
			// Only the product is passed; the order manager is not put into the extras.
			extras.putSerializable(PARAMETRO_PRODUTO_SELECIONADO, produtoSelecionado);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	/**
	 * A long click always opens the product options and consumes the event.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int posicao, long id) {
		produtoSelecionado = (Produto) parent.getItemAtPosition(posicao);
		exibirOpcoesParaProduto();
		return true;
	}

	public String[] getOpcoesProduto() {
		if ((opcoesProduto == null)) {
			List<String> opcoes = new ArrayList<String>();
			opcoes.add(getString(R.string.texto_produtodetalhe));
			opcoes.add(getString(R.string.texto_produtopreco));
			opcoes.add(getString(R.string.texto_campanhas));
			opcoes.add(getString(R.string.texto_observacao));
			opcoes.add(getString(R.string.texto_galeria));
			// Built once per activity; the stock query option appears only when both online stock
			// and stock display are enabled.
			if (ParametroViking.getInstancia().isPermiteConsultarEstoqueOnline() && ParametroViking.getInstancia().isExibeEstoqueProdutos()) {
				opcoes.add(getString(R.string.texto_consultaestoque));
			}

			opcoesProduto = opcoes.toArray(new String[opcoes.size()]);
		}
		return opcoesProduto;
	}

	public String[] getOpcoesKit() {
		if ((opcoesKit == null)) {
			List<String> opcoes = new ArrayList<String>();
			// Same rule as for products: the stock query appears only with both flags on, and
			// gallery is always offered.
			if (ParametroViking.getInstancia().isPermiteConsultarEstoqueOnline() && ParametroViking.getInstancia().isExibeEstoqueProdutos()) {
				opcoes.add(getString(R.string.texto_consultaestoque));
			}
			opcoes.add(getString(R.string.texto_galeria));

			opcoesKit = opcoes.toArray(new String[opcoes.size()]);
		}
		return opcoesKit;
	}

	private void exibirOpcoesParaKit() {
		if (this.getOpcoesKit() != null) {
			// Kits answer with listenerItemOpcoesKit, which matches these labels by text.
			Fabrica.getInstancia().exibirAlertaLista(this, R.drawable.produto, getString(R.string.titulo_dialogo), this.getOpcoesKit(), true, listenerItemOpcoesKit);
		}
	}

	private void exibirOpcoesParaProduto() {
		Fabrica.getInstancia().exibirAlertaLista(this, R.drawable.produto, getString(R.string.titulo_dialogo), this.getOpcoesProduto(), true, listenerItemLonkClick);
	}

	private SolicitacaoEstoque getSolicitacaoConsulta() throws SpaceExcecao {
		SolicitacaoIdentificacao solicitacaoIdentificacao;
		if ((gerentePedido != null) && (gerentePedido.isPossueSolicitacaoEstoqueIdentificacao())) {
			solicitacaoIdentificacao = gerentePedido.getSolicitacaoIdentificacao();
		} else {
			solicitacaoIdentificacao = FabricaSolicitacaoIdentificacao.getSolicitacaoEstoqueIdentificacao(getContext());
		}

		SolicitacaoEstoque acaoConsultaEstoque;
		// The product is used when searching products with one selected, otherwise the selected
		// kit; with neither, the query is refused with a SpaceExcecao.
		if (isPesquisaDeProduto() && (produtoSelecionado != null)) {
			acaoConsultaEstoque = SolicitacaoEstoque.getAcaoConsultaEstoque(solicitacaoIdentificacao, produtoSelecionado.getCodigo());
		} else if (kitSelecionado != null) {
			acaoConsultaEstoque = SolicitacaoEstoque.getAcaoConsultaEstoque(solicitacaoIdentificacao, kitSelecionado);
		} else {
			throw new SpaceExcecao(getString(R.string.alerta_selecao_produtokit));
		}

		return acaoConsultaEstoque;
	}

	/**
	 * Built once and reused for every online stock query.
	 */
	public TarefaProgresso getTarefaConsultaEstoqueOnline() {
		if (tarefaConsultaEstoqueOnline == null) {
			tarefaConsultaEstoqueOnline = new TarefaProgresso(getString(R.string.texto_consultanadoestoque), getString(R.string.mensagem_aguarde), R.drawable.search) {
				@Override
				public void executarTarefa(Context context) throws Exception {
					respostaEstoque = null;
					SolicitacaoEstoque solicitacaoEstoque = getSolicitacaoConsulta();
					ArrayList<RespostaEstoque> respostaEstoques = getHttpClienteViking().enviarSolicitacaoAcaoEstoqueTratarResposta(solicitacaoEstoque);
					if (ListUtil.isValida(respostaEstoques)) {
						// Only the first response is used, and its quantity, with null treated as
						// 0, is saved to the local database.
						respostaEstoque = respostaEstoques.get(0);
						// Runs in executarTarefa, so the database update happens before
						// atualizarTela refreshes the lists.
						atualizarEstoqueConsultado(Conversao.nvlDouble(respostaEstoque.getQuantidadeDiponivel(), 0d));
					}
				}

				@Override
				public void atualizarTela(Context context) {
					// The lists are refreshed so the new stock is shown before the result alert.
					atualizarListViewProdutoEKit();
					exibirRespostaConsultaEstoqueOnline();
				}

				@Override
				public void atualizarTelaErro(Context context, Exception exception) {
					exibirAlerta(getString(R.string.titulo_atencao), exception.getMessage(), android.R.drawable.ic_delete);
					registrarException(exception);
				}
			};
		}
		return tarefaConsultaEstoqueOnline;
	}

	/**
	 * Saves the queried stock on the selected product or kit within a BD_Ext transaction; any
	 * failure rolls back without a message.
	 */
	private void atualizarEstoqueConsultado(Double quantidade) {
		try {
			BD_Ext.getInstancia().beginTransaction();
			IPersistent persistent;
			if (isPesquisaDeProduto() && (produtoSelecionado != null)) {
				produtoSelecionado.setEstoque(quantidade);
				persistent = produtoSelecionado;
			} else {
				// The else branch is reached only when getSolicitacaoConsulta took the kit branch
				// with the same condition, so a kit is selected; its stock is truncated, 7.9
				// becoming 7.
				kitSelecionado.setEstoque(quantidade.intValue());
				persistent = kitSelecionado;
			}
			BD_Ext.getInstanciaDao().update(persistent);
			BD_Ext.getInstancia().endTransaction();
		} catch (Exception e) {
			BD_Ext.getInstancia().rollBackTransaction();
		}
	}

	private void exibirRespostaConsultaEstoqueOnline() {
		if (respostaEstoque == null) {
			exibirAlerta(R.string.titulo_atencao, R.string.alerta_resposta_consulestoque_online, android.R.drawable.ic_delete);
		} else {
			boolean respostaOK = false;
			String descricaoItem = null;
			String quantidade = "";
			if (isPesquisaDeProduto() && (produtoSelecionado != null)) {
				// The response must be for the selected code; a response for another product or
				// kit shows the divergence alert instead of the quantity.
				if (produtoSelecionado.getCodigo() == respostaEstoque.getProdutoCodigo()) {
					respostaOK = true;
				} else {
					respostaOK = false;
				}
				descricaoItem = produtoSelecionado.getDescricao();
				quantidade = Conversao.formatarValor2(Conversao.nvlDouble(respostaEstoque.getQuantidadeDiponivel(), 0d));
			} else if (kitSelecionado != null) {
				if (kitSelecionado.getCodigo() == respostaEstoque.getKitCodigo())
					respostaOK = true;
				else
					respostaOK = false;
				descricaoItem = kitSelecionado.getDescricao();
				// Kit quantities are shown as whole numbers, product quantities with two decimals.
				quantidade = Integer.toString((Conversao.nvlDouble(respostaEstoque.getQuantidadeDiponivel(), (double) 0).intValue()));
			}
			if (!respostaOK) {
				exibirAlerta(R.string.titulo_atencao, R.string.alerta_resposta_consulestoque_online_divergente, android.R.drawable.ic_delete);
			} else {
				exibirAlerta(getString(R.string.texto_consultaestoque), getString(R.string.mensagem_consultaestoque, quantidade, descricaoItem), R.drawable.produto);
			}
		}
	}

	private Intent prepararIntentDetalheProduto(Produto produto, String idAbaInicial) {
		Bundle extras = new Bundle();
		extras.putSerializable(PARAMETRO_PRODUTO_SELECIONADO, produto);
		// In order mode the same marker text that recuperarParametros checks is passed on.
		if (gerentePedido != null)
			extras.putString(PARAMETRO_PEDIDO_EM_DIGITACAO, "Requisicao para preencher itens");
		if (StringUtil.isValida(idAbaInicial)) {
			extras.putString("PARAMETRO_ABA_INICIAL", idAbaInicial);
		}
		Intent it = new Intent(this, ProdutoCadastro.class);
		it.putExtras(extras);
		return it;
	}

	private Intent prepararIntentDetalheKit(Kit kit, String idAbaInicial) {
		Bundle extras = new Bundle();
		extras.putSerializable(PARAMETRO_KIT_SELECIONADO, kit);
		if (StringUtil.isValida(idAbaInicial)) {
			extras.putString("PARAMETRO_ABA_INICIAL", idAbaInicial);
		}
		Intent it = new Intent(this, KitCadastro.class);
		it.putExtras(extras);
		return it;
	}

	@Override
	protected void onResume() {

		// Returning to the screen clears the selection and hides both panels.
		this.atualizarTitulo();
		produtoSelecionado = null;
		kitSelecionado = null;
		layoutPreco.setVisibility(View.GONE);
		exibirLayoutVendaRapida(false);
		// These two checks clear the cached results when the order's stock location or price base
		// changed since the last search.
		verificarLocalEstoquePesquisa();
		verificarPrecoBasePesquisa();
		atualizarListViewProdutoEKit();

		if (PropriedadeSistema.getParametroViking().isVendaRapida()) {
			// The keyboard stays hidden in quick sale; otherwise it is forced open with the search
			// text selected so typing replaces it.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		} else {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			editPesquisa.selectAll();
		}
		popularGrupoPesquisa();
		super.onResume();
	}

	private void popularGrupoPesquisa() {
		gruposExibidos.clear();
		gruposExibidos.addAll(gruposRecuperados);
		removarGrupoMixClienteSeNecessario();
		adpGrupos.notifyDataSetChanged();
		// The previous group position is restored only while it still exists in the displayed
		// list.
		if (gruposExibidos.size() > grupoPosicaoSelecionada) {
			this.spinnerGrupo.setSelection(grupoPosicaoSelecionada, true);
		}
	}

	private void removarGrupoMixClienteSeNecessario() {
		if (gerentePedido == null) {
			GrupoProduto mixCliente = null;
			// Outside an order the customer mix group is removed; the loop keeps the last matching
			// group and removes that one.
			for (GrupoProduto grupo : gruposExibidos) {
				if (isGrupoMixCliente(grupo)) {
					mixCliente = grupo;
				}
			}
			if (mixCliente != null) {
				gruposExibidos.remove(mixCliente);
			}
		}
	}

	/**
	 * Compares the auxiliary code with "*MIXCLIENTE*" ignoring case.
	 */
	private boolean isGrupoMixCliente(GrupoProduto grupo) {
		return grupo.getCodigoAuxiliar() != null && grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*MIXCLIENTE*");
	}

	private void verificarLocalEstoquePesquisa() {
		// Applies only in order mode with the per-nature stock flag set to 1.
		if ((modoPesquisaAtual == ModoPesquisa.PEDIDO) && (gerentePedido != null) && (ParametroViking.getInstancia().getFlagEstoqueLocalNatureza() == 1) && (gerentePedido.getNaturezaOperacao().getLocalEstoquePadrao() != localEstoquePesquisado)) {
			limparProdutoRecuperados();
		}
	}

	private void verificarPrecoBasePesquisa() {
		// In order mode, results are discarded when the order's price base differs from the
		// searched one, or when there is no manager or table but a non-zero base was searched; for
		// example, results searched with base 3 are cleared when the order now uses base 5.
		boolean resetarListas = ((modoPesquisaAtual == ModoPesquisa.PEDIDO) && (((gerentePedido != null)
				&& (gerentePedido.getTabelaPreco() != null) && (gerentePedido.getTabelaPreco().getPrecoBaseCodigo() != precoBasePesquisado))
				|| ((gerentePedido == null) || (gerentePedido.getTabelaPreco() == null))
				&& (precoBasePesquisado != 0)));
		if (resetarListas) {
			limparProdutoRecuperados();
		}
	}

	private void atualizarListViewProdutoEKit() {
		// The list of the current type is rebuilt whenever ListViewUtil.atualizarList returns
		// false for it.
		if ((!isPesquisaDeProduto()) && (!ListViewUtil.atualizarList(this.listKit))) {
			popularListaKit();
		}
		if ((isPesquisaDeProduto()) && (!ListViewUtil.atualizarList(this.listProdutos))) {
			popularListaProduto();
		}
	}

	@Override
	public void onClick(View view) {
		// Used for both the search button and the keyboard action; any Throwable becomes a logged
		// toast.
		try {
			pesquisar();
			esconderTeclado(view);
		} catch (Throwable e) {
			registrarException(e);
			exibirExceptionToast(e);
		}
	}

	public void aoClicarAdicionar(View view) {
		try {
			if (PropriedadeSistema.getParametroViking().isFlagVerificaProdutoEmKit())
				this.verificaProdutoEmKit(produtoSelecionado.getCodigo());

			dispararIntentItemPedido();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void executarPesquisa() {
		try {
			if (!executandoPesquisa) {
				executandoPesquisa = true;
				registrarLog("Inicio da Pesquisa");

				// The spinner position is read here, inside the task, before the isPesquisaPor
				// checks use it.
				tipoPesquisaPosicaoSelecionada = spinnerTipoPesquisa.getSelectedItemPosition();


				// A code search with non-digit text, such as "12a", stores a message that
				// exibirResultadoPesquisa shows instead of results; an empty filter still
				// searches.
				if (StringUtil.isValida(getFiltro()) && isPesquisaPorCodigo() && !StringUtil.isSomenteDigitos(getFiltro())) {
					this.mensagemPesquisa = getString(R.string.alerta_pesquisa_codigonumerico);
				} else {
					if (isPesquisaDeProduto()) {
						executarPesquisaProduto();
					} else {
						executarPesquisaKit();
					}
					popularPrecoBasePesquisado();
					registrarLog("Fim da Pesquisa");
				}
			}
		} catch (Throwable e) {
			exibirToastLong(R.string.alerta_pesquisarfalha);
			registrarException(e);
		}
	}

	private void executarPesquisaKit() {
		String filtro = this.getFiltro();

		if (isPesquisaPorCodigo()) {
			// An empty code filter searches with 0; the result list replaces kitsRecuperados, so
			// the kit adapter is rebuilt on display.
			kitsRecuperados = Kit.recuperarEOrdenarCodigo(StringUtil.isValida(filtro) ? Integer.valueOf(filtro) : 0);
		} else {
			kitsRecuperados = Kit.recuperarEOrdenarDescricao(StringUtil.isValida(filtro) ? filtro : null);
		}
	}

	private void popularPrecoBasePesquisado() {
		// Records the price base used, from the order's table in order mode or from the local
		// pricing in product mode.
		if ((modoPesquisaAtual == ModoPesquisa.PEDIDO) && (gerentePedido != null) && (gerentePedido.getTabelaPreco() != null) && (gerentePedido.getTabelaPreco().getPrecoBaseCodigo() > 0)) {
			precoBasePesquisado = gerentePedido.getTabelaPreco().getPrecoBaseCodigo();

		} else if ((modoPesquisaAtual == ModoPesquisa.MODULO_PRODUTO) && (gerentePedido == null) && (getPrecificacao() != null)
				&& (getPrecificacao().getTabelaPreço() != null)) {
			precoBasePesquisado = getPrecificacao().getTabelaPreço().getPrecoBaseCodigo();
		}
	}

	@SuppressLint("DefaultLocale")
	protected void executarPesquisaProduto() {
		String where = "";
		String colunas = null;
		String[] parametros = null;
		String from = null;

		// The spinner group is read first but is replaced below by the list group when one is
		// selected.
		grupoPosicaoSelecionada = spinnerGrupo.getSelectedItemPosition();
		GrupoProduto grupo = (GrupoProduto) spinnerGrupo.getSelectedItem();

		//Pegando linha
		if (PropriedadeSistema.getParametroViking().isFlagPesquisaProdutoPorLinha() && linhasRecuperadas != null && !PropriedadeSistema.getParametroViking().isVendaRapida()) {
			linha = (LinhaProduto) spinnerLinha.getSelectedItem();
		}
		if (ListUtil.isValida(gruposComProduto) && (grupoPosicaoSelecionadaLista >= 0))
			grupo = gruposComProduto.get(grupoPosicaoSelecionadaLista);

		boolean pesquisaFiltroOferta = false;

		// An auxiliary code selects a special filter: *OFERTA* requires an offer and makes the
		// oferta join inner, *GRUVENDA*, *CAMPANHA* and *MIX* test their product columns, and the
		// customer mix uses criarWhereMixCliente; without an auxiliary code a positive group code
		// filters pro_grpcodigo.
		if (grupo != null) {
			if ((grupo.getCodigoAuxiliar() != null) && (grupo.getCodigoAuxiliar().length() > 0)) {

				if (grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*OFERTA*")) {
					where += "pro_charofe <> ''";
					pesquisaFiltroOferta = true;
				} else if (grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*GRUVENDA*"))
					where += "pro_grvcodigo > 0";
				else if (grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*CAMPANHA*"))
					where += "pro_charcamp <> ''";
				else if (grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*MIX*")){
					where += "pro_dtultvenda > 0";
				}else if (isGrupoMixCliente(grupo)) {
					String whereMixCliente = criarWhereMixCliente();
					if (StringUtil.isValida(whereMixCliente))
						where += whereMixCliente;
				}
			} else if (grupo.getCodigo() > 0)
				where += "pro_grpcodigo = " + grupo.getCodigo();

		}

		// Verifica SubGrupo
		if ((subGrupoPosicaoSelecionada >= 0)
				&& ( subGruposSelecionados != null )) {
			// The subgroup condition is appended with a leading AND, so it relies on where already
			// holding a group condition.
			SubGrupoProduto subGrupo = subGruposSelecionados.get(subGrupoPosicaoSelecionada);
			if (subGrupo != null
					&& subGrupo.getCodigo() > 0) {
				where += " AND pro_sgpcodigo = " + subGrupo.getCodigo();
			}
		}


		// Definindo a tabela (produto) e o preço base a ser considerado
		INaturezaOperacao naturezaOperacao = null;
		ITabelaPreco tabelaPreco = null;
		int tabelaPrecoVendedor = 0;
		// The price table comes from the order in order mode when its base is positive; in product
		// mode it comes from the local pricing, together with the vendor's own table code.
		if ((modoPesquisaAtual == ModoPesquisa.PEDIDO) && (gerentePedido != null) && (gerentePedido.getTabelaPreco() != null) && (gerentePedido.getTabelaPreco().getPrecoBaseCodigo() > 0)) {
			naturezaOperacao = gerentePedido.getNaturezaOperacao();
			tabelaPreco = gerentePedido.getTabelaPreco();
		} else if ((modoPesquisaAtual == ModoPesquisa.MODULO_PRODUTO) && (gerentePedido == null)) {
			naturezaOperacao = (INaturezaOperacao) getPrecificacao().getNaturezaOperacao();
			tabelaPreco = getPrecificacao().getTabelaPreço();
			tabelaPrecoVendedor = getPrecificacao().getVendedor().getTabelaPrecoCodigo();
		}

		// Pesquisando por produtopreco
		if ((modoPesquisaAtual == ModoPesquisa.PEDIDO) || ((naturezaOperacao != null) && (tabelaPreco != null) && // No modulo produtos pode ser que não tenha natureza
				ParametroViking.getInstancia().isFlagExibirPrecoGridProdutos())) {
			// In product mode the vendor's table replaces the pricing table and its base code, so
			// the carregarPrecos call at the end uses it too.
			if ((gerentePedido == null) && (tabelaPrecoVendedor > 0)) { // produtos -> preços
				tabelaPreco = TabelaPreco.recuperarCodigo(tabelaPrecoVendedor);
				if (tabelaPreco != null) {
					getPrecificacao().tabelaPreço = tabelaPreco;
					getPrecificacao().precoBaseCodigo = tabelaPreco.getPrecoBaseCodigo();
				}
			}

			// The inner join keeps only products with a positive sale price in that base; with no
			// table the base is 0.
			from = " produto inner join produtopreco on ppr_procodigo = pro_codigo and ppr_prbcodigo = " + ((tabelaPreco != null) ? tabelaPreco.getPrecoBaseCodigo() : 0)
				+ " and produtopreco.ppr_precovenda > 0";
		}

		// With per-nature stock and a positive default location, the column list comes from the
		// Produto table definition with the duplicate price columns removed.
		if ((ParametroViking.getInstancia().getFlagEstoqueLocalNatureza() == 1) && (naturezaOperacao != null) && (naturezaOperacao.getLocalEstoquePadrao() > 0)) {
			if (from == null)
				from = " produto ";

			try {
				colunas = Dictionary.getTable(Produto.class).getColumnsNamesWithCommas();
				colunas = removerCamposDuplicadosPreco(colunas);

			} catch (Exception e) {
				registrarException(e);
			}

			// pro_estoque is replaced by a subselect; for location 4 it reads lpd_estoque from
			// localprod where lpd_lcecodigo = 4, aliased back to pro_estoque.
			colunas = colunas.replace("pro_estoque", " (select lpd_estoque from localprod where lpd_procodigo = pro_codigo and lpd_lcecodigo = " + naturezaOperacao.getLocalEstoquePadrao().toString().trim() + ") as pro_estoque ");
			colunas = colunas + ", oft_numero as pro_oftnumero ";
			localEstoquePesquisado = naturezaOperacao.getLocalEstoquePadrao();

		} else {
			if (from == null)
				from = " produto ";

			colunas = "produto.*, oft_numero as pro_oftnumero ";
			localEstoquePesquisado = 0;
		}

		// Only the offer group requires an offer; otherwise the left join just adds oft_numero
		// when one exists.
		String juncao = pesquisaFiltroOferta ? "inner" : "left";

		from += " " + juncao + " join oferta on oft_procodigo = pro_codigo and oft_prbcodigo = " + ((tabelaPreco != null) ? tabelaPreco.getPrecoBaseCodigo() : 0);

		// Estoque
		if ((grupo != null) && ((grupo.getCodigo() == -2) || (grupo.getCodigo() == -3)))
			if ((naturezaOperacao != null) && (naturezaOperacao.getLocalEstoquePadrao() != 0)) {

				// For groups -2 and -3, the auxiliary code *CESTOQUE* or *SESTOQUE* filters stock
				// above 0 or at most 0: through localprod for the nature's location when one is
				// set, otherwise on pro_estoque.
				from += grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*CESTOQUE*") ? " inner join localprod on lpd_procodigo = pro_codigo and lpd_estoque > 0 and lpd_lcecodigo =" + naturezaOperacao.getLocalEstoquePadrao().toString().trim() : "";
				from += grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*SESTOQUE*") ? " inner join localprod on lpd_procodigo = pro_codigo and lpd_estoque <= 0 and lpd_lcecodigo =" + naturezaOperacao.getLocalEstoquePadrao().toString().trim() : "";
			} else {
				where += grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*CESTOQUE*") ? "pro_estoque > 0 " : "";
				where += grupo.getCodigoAuxiliar().toUpperCase().equalsIgnoreCase("*SESTOQUE*") ? " pro_estoque <= 0 " : "";
			}

		// Group -9 keeps only products with pro_novo = 1.
		if ((grupo != null) && (grupo.getCodigo() == -9)) {
			where += "pro_novo = 1";
		}

		// Campo a ser pesquisado
		String campoPesquisa;
		if (isPesquisaPorCodigo()) {
			campoPesquisa = "pro_codigo";
		} else if (isPesquisaPorReferencia()) {
			campoPesquisa = "pro_referencia";
		} else if (isPesquisaPorCodigoBarra()) {
			campoPesquisa = null;
		} else {
			campoPesquisa = "pro_desc";
		}

		// Filtro
		String filtro = getFiltro();

		// A barcode search is converted to a code search. For example, a barcode whose first
		// codbarraspro row has product 1520 gives the where text "pro_codigo = 1520". An unknown
		// barcode gives code 0, which no product has.
		if ((ParametroViking.getInstancia().getFlagPesquisaCodigoBarra() == 1) && (campoPesquisa == null)) {
			filtro = verificaCodigoDeBarra(campoPesquisa, filtro);
			campoPesquisa = "pro_codigo";
		}

		// Code searches put the filter directly after "="; other fields bind it as a LIKE
		// parameter with "%" appended, so "caf" matches texts starting with caf, and with the
		// contains toggle getFiltro's "%caf%" becomes "%caf%%", matching caf anywhere.
		if (filtro.length() > 0) {
			where += (where.length() > 0) ? " and " : "";
			where += campoPesquisa;
			if (campoPesquisa == "pro_codigo") {
				where += " = " + filtro;
			} else {
				where += " like ?";
				parametros = new String[]{filtro + "%"};
			}
		}

		// In a quote only products released for quotation are listed.
		if (ModoPesquisa.MODULO_PRODUTO.equals(modoPesquisaAtual) && clienteParaCotacaoConcorrente != null) {
			where += (where.length() > 0) ? " and " : " ";
			where += "pro_libcotacao = 1";
		}

		// Cleared in place so the adapter bound to this list sees the new rows.
		produtosRecuperados.clear();

		String groupBy = "";

		// Joining unidadepro yields one row per unit, and grouping by pro_codigo brings it back to
		// one row per product.
		if (ParametroViking.getInstancia().isFlagDifereAtacadoVarejo()) {
			from += " inner join unidadepro on unp_procodigo = pro_codigo ";
			groupBy = " pro_codigo ";
		}

		// A line with code -1 adds no filter.
		if (PropriedadeSistema.getParametroViking().isFlagPesquisaProdutoPorLinha() && linha != null && linha.getCodigo() != -1) {
			if (where.isEmpty()) {
				where += " pro_lprcodigo=" + linha.getCodigo();
			} else {
				where += " and pro_lprcodigo=" + linha.getCodigo();
			}
		}

		List<Produto> produtosRecuperadosBD = BD_Ext.getInstancia().getDao().list(Produto.class, colunas, from, where, parametros, campoPesquisa, groupBy);

		if (ListUtil.isValida(produtosRecuperadosBD))
			produtosRecuperados.addAll(produtosRecuperadosBD);

		// Promotion marks are computed only when there are results and promotion colouring is
		// enabled; otherwise the map is emptied.
		if (!ListUtil.isValida(produtosRecuperados) || !PropriedadeSistema.getParametroViking().isExibeCorDiferenciadaPromocao()) {
			limparHashMapPromocoes();
		} else {
			pesquisarProdutosEmPromocao();
		}

		// Prices are loaded with the same where text and parameters as the product query.
		getPrecificacao().carregarPrecos(0, where, parametros, 0);

	}

	private String verificaCodigoDeBarra(String campoPesquisa, String filtro) {

		// Runs only for a barcode search with text; a database failure leaves the filter as the
		// typed barcode.
		if ((campoPesquisa == null) && (filtro.length() > 0)) {
			StringBuilder select = new StringBuilder();
			select.append("SELECT cbp_procodigo, cbp_codigo, cbp_unpquant, cbp_unpunida FROM");
			// aspas simples duplicadas para nao quebrar o literal SQL
			select.append(" codbarraspro WHERE cbp_codigo = '" + filtro.replace("'", "''") + "';");

			try {
				GenericDAO<IPersistent> dao = BD_Ext.getInstancia().getDao();

				List<CodigoBarraProduto> codigoBarrasProduto = dao.list(CodigoBarraProduto.class, select.toString());
				if (!ListUtil.isValida(codigoBarrasProduto))
					filtro = "0";
				else
					filtro = Integer.toString(codigoBarrasProduto.get(0).getProdutoCodigo());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return filtro;
	}

	private void pesquisarProdutosEmPromocao() {
		// The map is emptied before refilling, so products no longer in promotion lose their mark.
		List<Integer> produtosEmPromocao = Promocao.recuperarProdutosEmPromocao(BD_Ext.getInstanciaDao(), produtosRecuperados, IDSistema.SpaceViking, gerentePedido);
		if (ListUtil.isValida(produtosEmPromocao)) {
			limparHashMapPromocoes();
			for (Integer produtoCodigo : produtosEmPromocao) {
				hashMapPromocoes.put(produtoCodigo, true);
			}
		} else {
			limparHashMapPromocoes();
		}

	}

	private String criarWhereMixCliente() {
		String s = null;
		if (gerentePedido != null) {
			// Uses the order's client and number, so it applies only in order mode and returns
			// null otherwise, adding no filter.
			List<Integer> mixProdutos = ItemPedido.recuperarMixProduto(gerentePedido.getCliente().getCodigo(), gerentePedido.getPedido().getNumero());
			if (ListUtil.isValida(mixProdutos)) {
				String in = GenericDAO.createIN(mixProdutos);
				s = "pro_codigo in" + in;
			} else {
				// An empty mix yields "pro_codigo = 0" instead of leaving the group unfiltered.
				s = "pro_codigo = 0";
			}
		}
		return s;
	}

	private boolean isPesquisaPorCodigo() {
		String tipoPesquisa = this.tiposPesquisa[tipoPesquisaPosicaoSelecionada];
		// Each check compares the label at the saved position, so tiposPesquisa and the saved
		// index must match.
		return tipoPesquisa.equals(flagPesquisaCodigo);
	}

	private boolean isPesquisaPorCodigoBarra() {
		String tipoPesquisa = this.tiposPesquisa[tipoPesquisaPosicaoSelecionada];
		return tipoPesquisa.equals(flagPesquisaCodigoBarra);
	}
	private boolean isPesquisaPorReferencia() {
		String tipoPesquisa = this.tiposPesquisa[tipoPesquisaPosicaoSelecionada];
		return tipoPesquisa.equals(flagPesquisaReferencia);
	}

	private String getFiltro() {
		String conteudoPesquisa = editPesquisa.getText().toString();
		// With the contains toggle on, the user's own "%" signs are removed and the text is
		// wrapped, so "ab%c" becomes "%abc%".
		if (this.toggleButtonPesquisa.isChecked()) {
			conteudoPesquisa = conteudoPesquisa.replaceAll("%", "");
			conteudoPesquisa = "%" + conteudoPesquisa + "%";
		}
		return conteudoPesquisa;
	}

	@Override
	protected void onRestart() {
		this.atualizarTitulo();
		super.onRestart();
	}

	protected void exibirResultadoPesquisa(Context context) {
		try {
			// A validation message from executarPesquisa takes priority over the results.
			if (StringUtil.isValida(mensagemPesquisa)) {
				exibirToast(mensagemPesquisa, Toast.LENGTH_LONG);
			} else {
				if (isPesquisaDeProduto()) {
					exibirResultadoPesquisaProduto(context);
				} else {
					exibirResultadoPesquisaKit(context);
				}
			}
		} catch (Exception e) {
			registrarException(e);
		}
	}

	private void exibirResultadoPesquisaKit(Context context) {
		if (!ListUtil.isValida(kitsRecuperados)) {
			this.exibirToastNenhumRegistro();
		}
		this.popularListaKit();
	}

	private void popularListaKit() {
		listKit.setVisibility(View.VISIBLE);
		listProdutos.setVisibility(View.GONE);
		// A new adapter is created each time because kitsRecuperados may be a new list after every
		// kit search.
		listKit.setAdapter(new AdaptadorKitDetalhe(kitsRecuperados, getContext(), gerentePedido, getPrecificacao()));
		popularAutoComplete(kitsRecuperados);
	}

	protected void exibirResultadoPesquisaProduto(Context context) {
		// With no products the list is still notified, so the cleared rows disappear, and a
		// no-result toast is shown.
		if (ListUtil.isValida(produtosRecuperados)) {
			this.popularListaProduto();
		} else {
			this.notificarAtualizacaoProduto();
			this.exibirToastNenhumRegistro();
		}
	}

	private void exibirToastNenhumRegistro() {
		// The message names products or kits according to the current search type.
		this.exibirToast(Propriedade.getInstance(getContext()).getMensage(R.string.mensagem_nenhumregistroencontrado, (isPesquisaDeProduto() ? getString(R.string.texto_produto) : getString(R.string.texto_kit))), Toast.LENGTH_LONG);
	}

	private void atualizarTitulo() {
		// For 12 products in an order the title is the products label, ": 12 ", the results label,
		// then the order title in parentheses; in a quote the client title comes first instead.
		String tituloProduto = getTituloProdutos();

		if ((gerentePedido != null) && (gerentePedido.getTituloPedido() != null)) {
			tituloProduto += " " + "(" + gerentePedido.getTituloPedido() + ")";
		} else if (clienteParaCotacaoConcorrente != null) {
			tituloProduto = getString(R.string.texto_cotacaoconcorrentecliente, clienteParaCotacaoConcorrente.getRazao()) + " " + tituloProduto;
		}
		if (StringUtil.isValida(tituloProduto)) {
			tituloProduto = tituloProduto.trim();
		}
		this.setTitle(tituloProduto);
	}

	private String getTituloProdutos() {
		return isPesquisaDeProduto() ? getString(R.string.texto_produtos) + ": " + produtosRecuperados.size() + " " + getString(R.string.texto_resultados) : getString(R.string.texto_kits) + ": " + kitsRecuperados.size() + " " + getString(R.string.texto_resultados);
	}

	@Override
	protected void pesquisar() {
		// The progress dialog text is set for products or kits before the base class starts the
		// search.
		atualizaTituloEMensagemDialagoPesquisa();
		super.pesquisar();
	}

	private void atualizaTituloEMensagemDialagoPesquisa() {
		if (isPesquisaDeProduto()) {
			atualizarInformacaoDialogo(getString(R.string.titulo_pesquisa_produto), getString(R.string.mensagem_pesquisando_produtos));
		} else {
			atualizarInformacaoDialogo(getString(R.string.titulo_pesquisa_kit), getString(R.string.mensagem_pesquisando_kit));
		}
	}

	@Override
	protected TarefaProgresso inicializarTarefaPesquisa() {
		return
				new TarefaProgresso(getString(R.string.titulo_pesquisa_produto), getString(R.string.mensagem_pesquisando_produtos), R.drawable.produto) {

					@Override
					public void executarTarefa(Context context) throws Exception {
						// The previous validation message is cleared before each run.
						ProdutoModulo.this.mensagemPesquisa = null;
						executarPesquisa();
					}

					@Override
					public void atualizarTelaErro(Context context, Exception exception) {
						super.atualizarTelaErro(context, exception);
						registrarException(exception);
						exibirExceptionToast(exception);
						// Both completion paths clear the guard so a new search can start.
						executandoPesquisa = false;
					}

					@Override
					public void atualizarTela(Context context) {
						exibirResultadoPesquisa(context);
						atualizarTitulo();
						executandoPesquisa = false;
					}
				};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			MenuInflater inflate = new MenuInflater(this);
			inflate.inflate(R.menu.menu_modulo_produto, menu);
			// The abort and back items exist only in quick sale.
			if (!PropriedadeSistema.getParametroViking().isVendaRapida()) {
				menu.removeItem(R.id.menu_pro_abortar_pedido);
				menu.removeItem(R.id.menu_pro_voltar);
			}
		} catch (Exception e) {
			registrarException(e);
		}

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int escolha = item.getItemId();
		switch (escolha) {
			case R.id.menu_pro_abortar_pedido:

				// Abort sends the same "Fechar" result as the close button.
				Intent data = new Intent();
				String text = "Fechar";
				Uri uri = Uri.parse(text);
				data.setData(uri);
				setResult(RESULT_OK, data);
				finish();
				break;
			case R.id.menu_pro_voltar:

				finish();
				break;
			case R.id.menu_pro_legenda:
				// The colour legend differs depending on whether an order is being filled.
				AdaptadorProdutoLegendaCor legendaCor = new AdaptadorProdutoLegendaCor(this, gerentePedido != null);
				Fabrica.getInstancia().exibirAlerta(this, getString(R.string.texto_legenda), legendaCor, null, R.drawable.legenda);
				break;

			default:
				break;
		}
		return true;
	}

	/**
	 * Clears the static results and drops the groups; popularCombos reloads the groups the next
	 * time it runs.
	 */
	public static void anularListasPesquisa() {
		limparListas();
		gruposRecuperados = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A fling hides the price and quick-sale panels, which belong to the tapped row.
		if (scrollState == SCROLL_STATE_FLING) {

			this.layoutPreco.setVisibility(View.GONE);
			exibirLayoutVendaRapida(false);
		}
	}

	private Precificacao getPrecificacao() {
		Precificacao precificacao;
		// In order mode the order's pricing is used; otherwise one pricing is created per activity
		// with the default negotiation and reused.
		if (gerentePedido != null) {
			precificacao = this.gerentePedido.getPrecificacao();
		} else {
			if (this.precificacao == null) {
				this.precificacao = FabricaPrecificacao.getInstancia().newPrecificacao();
				FabricaPrecificacao.getInstancia().alterarNegociacaoPadrao(Propriedade.getInstance(getContext()), this.precificacao);
			}
			precificacao = this.precificacao;
		}
		return precificacao;
	}

	private static boolean isPesquisaDeProduto() {
		return tipoPesquisaAtual == TipoPesquisa.PRODUTO;
	}

	public HttpClienteViking getHttpClienteViking() {
		HttpClienteViking httpClienteViking;
		// Reuses the order's client when it has one, otherwise creates one for online operations
		// once per activity.
		if ((gerentePedido != null) && (gerentePedido.isPossueHttpClienteViking())) {
			httpClienteViking = gerentePedido.getHttpClienteViking();
		} else {
			if (this.httpClienteViking == null) {
				this.httpClienteViking = HttpClienteViking.getInstanciaOperacoesOnLine(getContext());
			}
			httpClienteViking = this.httpClienteViking;
		}

		return httpClienteViking;
	}

	private String removerCamposDuplicadosPreco(String colunas) {
		// Each of the five price columns is removed only at its first occurrence and only when
		// commas surround it, so ",a,ppr_precovenda,b" becomes ",a,b", while a column at the start
		// or end of the list is kept.
		return colunas.replaceFirst(",ppr_precomaxp,", ",").replaceFirst(",ppr_precomaxv,", ",").replaceFirst(",ppr_precominp,", ",").replaceFirst(",ppr_precominv,", ",").replaceFirst(",ppr_precovenda,", ",");
	}

	private void registrarLog(String msg) {
		Arquivo.gravarLog(this.getClass(), msg);
	}

	@Override
	protected void registrarException(Throwable e) {
		super.registrarException(e);
		// Besides the base class handling, the error is also written to the log file.
		Arquivo.gravarLogErro(e, this.getClass());
	}

	private void exibirExceptionToast(Throwable e) {
		// Falls back to the exception class name, such as NullPointerException, when there is no
		// message.
		exibirToastLong(StringUtil.isValida(e.getMessage()) ? e.getMessage() : e.getClass().getSimpleName());
	}

	public void aoFiltrarGrupo(int posicao) {

		// Clears the results first, then stores the list position and the group's sorted
		// subgroups, with no subgroup selected.
		limparProdutoRecuperados();
		grupoPosicaoSelecionadaLista = posicao;
		int grupoCodigo = adaptadorItemGrupo.getItem(posicao).getCodigo();
		subGruposSelecionados.clear();
		subGrupoPosicaoSelecionada = -1;
		// A group with no subgroups leaves the subgroup list empty.
		List<SubGrupoProduto> dados = hashGrupoSubGrupo.get(grupoCodigo);
		if (ListUtil.isValida(dados)) {
			subGruposSelecionados.addAll(dados);
			Collections.sort(subGruposSelecionados);
		}
		adaptadorItemGrupo.notificarGrupoSelecionado(grupoCodigo);
		adaptadorItemSubGrupo.notificarSubGrupoSelecionado(-1);
	}

	protected void salvarItemProgresso() {
		// Disabled while saving; the error handlers, and a new product opening the quick-sale
		// panel, enable it again.
		buttonSalvar.setEnabled(false);
		progressoDialogo.show(getTarefaObterCoordenadas());
	}

	protected TarefaProgresso getTarefaObterCoordenadas() {
		// A new task is built on every call, with the cached save task passed to its constructor.
		return new TarefaProgresso(getString(R.string.mensagem_registrando_item), getString(R.string.mensagem_registrando_item), R.drawable.add_item, getTarefaSalvarItem()) {

			@Override
			public void executarTarefa(Context context) throws Exception {
				try {
					// A failure to get coordinates is ignored unless the parameter requires
					// coordinates on order items.
					gerentePedido.setCoordenadasItensPedido(itemPedido);
				} catch (Exception e) {
					if (ParametroViking.getInstancia().isUsaCoordenadasItensPedido())
						throw e;
				}

			}

			@Override
			public void atualizarTela(Context context) {
				//Passando o CloneNotSupported para o método, devido a criação do itemPedidoAux no mesmo
				try {
					// Computes the tax and total preview for the item after the coordinates step.
					aoModificarValorVenda(itemPedido);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void atualizarTelaErro(Context context, Exception ex) {

				// The error text is followed by the question about opening the location settings,
				// answered by listenerAtivarGPS.
				String mensagemEx = gerentePedido.getMensagemDeErro(ex);
				mensagemEx += "\r\n" + getString(R.string.pergunta_abrir_tela_configuracao_gps);
				Fabrica.getInstancia().exibirAlertaPositivoNegativo(context, getString(R.string.titulo_localizacao), mensagemEx, R.drawable.gps, getString(R.string.texto_sim), getString(R.string.texto_nao), listenerAtivarGPS);
				buttonSalvar.setEnabled(true);

			}

			@Override
			public void aoFinalizarTarefaErro(Context context) {
				exibirLayoutVendaRapida(false);
			}
		};
	}

	protected void aoModificarValorVenda(IItemPedido itemPedido) throws CloneNotSupportedException {
		// The tax calculation works on a clone, so the item being saved keeps its own values.
		ItemPedido itemPedidoAux = (ItemPedido) itemPedido.clone();
		List<ItemPedido> itensPrevistos = new ArrayList<ItemPedido>();
		gerentePedido.calcularImpostosItemPedido(itemPedido.getPrecoVenda(), itemPedido.getQuantidade(), itemPedidoAux, itensPrevistos);
		gerentePedido.getTituloPedidoPreviaTotal(itensPrevistos, (List<? extends br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido>) (List) gerentePedido.getItensPedido());

	}

	public TarefaProgresso getTarefaSalvarItem() {
		if (tarefaSalvarItem == null) {
			tarefaSalvarItem = new TarefaProgresso(getString(R.string.mensagem_registrando_item), getString(R.string.mensagem_aguarde), R.drawable.add_item) {
				@Override
				public void executarTarefa(Context context) throws Exception {
					salvarItem();
				}

				@Override
				public void atualizarTela(Context context) {
					exibirLayoutVendaRapida(false);
					atualizarTitulo();
				}

				@Override
				public void atualizarTelaErro(Context context, Exception ex) {
					// Stock errors go to tratarErroSolicitacaoEstoque, duplicates ask whether to
					// change the existing item, and connection failures show an alert.
					if (ex instanceof SolicitacaoEstoqueExcecao) {
						tratarErroSolicitacaoEstoque((SolicitacaoEstoqueExcecao) ex);
					} else if (ex instanceof ItemPedidoDuplicadoExcecao) {
						Fabrica.getInstancia().exibirAlertaPositivoNegativo(context, getString(R.string.titulo_dialogo_itemduplicado), getString(R.string.pergunta_alterar), R.drawable.produto, getString(R.string.texto_sim), getString(R.string.texto_nao), listenerAlterarItem, listenerNaoAlterarItem);
					} else if ((ex instanceof ItemPedidoPrecoMinimoExcecao) || ((ex instanceof ItemPedidoPrecoMaximoExcecao) && PropriedadeSistema.getParametroViking().isLiberaVendaAcimaMaximo())) {

						// Below-minimum prices, and above-maximum prices when the parameter allows
						// selling above the maximum, ask for a supervisor authorization through
						// onClickListenerSim.
						String mensagemEx = gerentePedido.getMensagemDeErro(ex);
						mensagemEx += "\r\n" + getString(R.string.alerta_preco_minimomaximopergunta);

						Fabrica.getInstancia().exibirAlertaPositivoNegativo(context, getString(R.string.titulo_dialogo_autorizacao), mensagemEx, R.drawable.money, getString(R.string.texto_sim), getString(R.string.texto_nao), onClickListenerSim);
					} else if (ex instanceof ConexaoFalhouEception) {
						exibirAlerta(getString(R.string.titulo_conexao_falhou), ex.getMessage(), android.R.drawable.ic_delete);
					} else {
						exibirExcecaoUsuario(ex);
					}
					buttonSalvar.setEnabled(true);
				}

				@Override
				public void aoFinalizarTarefaErro(Context context) {
					exibirLayoutVendaRapida(false);
				}
			};
		}
		return tarefaSalvarItem;
	}

	public void exibirExcecaoUsuario(Exception ex) {
		String msg = gerentePedido.getMensagemDeErro(ex);
		if (msg != null) {
			this.exibirToast(msg, Toast.LENGTH_LONG);
		}
	}

	protected void tratarErroSolicitacaoEstoque(SolicitacaoEstoqueExcecao solicitacaoEstoqueExcecao) {
		switch (solicitacaoEstoqueExcecao.getAcaoPermtidaExcecaoEstoque()) {
			case AVISA_IMPEDE_VENDA:
				// The sale is blocked, and accepting the alert closes the activity.
				Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_dialogo_impedimentovenda), getString(R.string.mensagem_impedimentovenda, solicitacaoEstoqueExcecao.getMessage()), android.R.drawable.ic_delete, onClickSair, false);
				break;
			case PERGUNTA_E_FORCA:
				// Answering yes forces the stock action and repeats the save; other actions show
				// nothing.
				Fabrica.getInstancia().exibirAlertaSimNao(getContext(), getString(R.string.alerta_pedido_item_solicitacaoestoque, solicitacaoEstoqueExcecao.getMessage()), onClickForcarOperacaoEstoque);
				break;
			default:
				break;
		}
	}

	protected void salvarItem() throws Exception {
		try {
			atualizarDialogo(getString(R.string.mensagem_validando_item));
			// The duplicate check and the screen values come before the transaction; only the add
			// or alter runs inside it.
			validarItemDuplicado();
			atualizarDialogo(getString(R.string.mensagem_populando_item));
			popularItemPedidoDadosTela();
			if (gerentePedido != null) {
				// Adding or altering depends on operacaoItem; with any other value the transaction
				// is opened and closed without a change.
				BD_Loc.getInstancia().beginTransaction();
				if (operacaoItem == OperacaoItem.INCLUIR) {
					atualizarDialogo(getString(R.string.mensagem_inserindo_item));
					gerentePedido.adicionarItem(itemPedido);
					exibirMensagemUsuario(getString(R.string.mensagem_inseridosucesso));
				} else if (operacaoItem == OperacaoItem.ALTERAR) {
					atualizarDialogo(getString(R.string.mensagem_alterando_item));
					carregarDadosItemAnterior();
					gerentePedido.alterarItem(itemPedido, OperacaoItem.ALTERAR);
					exibirMensagemUsuario(getString(R.string.mensagem_alteradosucesso));
				}
				BD_Loc.getInstancia().endTransaction();
			}
		} catch (Exception ex) {
			// Every failure rolls back and is rethrown, so the save task's error handler chooses
			// the message.
			BD_Loc.getInstancia().rollBackTransaction();
			ex.printStackTrace();
			throw ex;
		}
	}

	protected void carregarDadosItemAnterior() {
		IItemPedido itemPedidoGerentePedido;
		double quantidadeAnterio = 0;

		if (itemPedido instanceof ItemPedido) {
			// The item found by the duplicate check is preferred; otherwise the order is searched
			// by product, unit, unit quantity and kit.
			itemPedidoGerentePedido = (itemPedidoParametro == null) ? getItemPedidoGerentePedido() : itemPedidoParametro;
			if (itemPedidoGerentePedido != null) {
				itemPedido.setNumeroItem(itemPedidoGerentePedido.getNumeroItem());
			}
			quantidadeAnterio = itemPedidoGerentePedido.getQuantidade();

		} else {
			// For a kit the previous quantity comes from the order's kit entry, or stays 0 when it
			// is not found.
			IKitPedido kitPedido = gerentePedido.getKitPedido(itemPedido.getCodigo());
			if (kitPedido != null) {
				quantidadeAnterio = kitPedido.getQuantidade();
			}
		}
		itemPedido.setQuantidadeAnterior(quantidadeAnterio);
	}

	protected void atualizarDialogo(String msg) {
		if (progressoDialogo != null) {
			// Only the dialog message changes; the progress values stay at 0.
			progressoDialogo.atualizarProgresso(0, 0, msg);
		}
	}

	protected IItemPedido getItemPedidoGerentePedido() {

		// Looks up the order item with the same product, unit, unit quantity and kit as the item
		// being built.
		return gerentePedido.pesquisarProdutoPedido(getItemPedido().getProdutoCodigo(), getItemPedido().getUnidade(), getItemPedido().getQuantidadeUnidade(), getItemPedido().getKitCodigo());
	}

	protected ItemPedido getItemPedido() {

		ItemPedido itemPedido;

		if (this.itemPedido instanceof ItemPedido) {
			itemPedido = this.itemPedido;

		} else {
			// Any other item type prints the message and returns null.
			System.err.println(getMensagemErroTipoAcessoIlegalItemPedido("PRODUTO"));
			itemPedido = null;
		}
		return itemPedido;
	}

	protected String getMensagemErroTipoAcessoIlegalItemPedido(String insercaoDe) {
		return "Não e possivel retornar " + KitPedido.class.getName() + " pois o tipo do item pedido é " + itemPedido.getClass().getName() + " Verifique se este metodo esta sendo utilizado na inserção de um " + insercaoDe;
	}

	public void exibirMensagemUsuario(String msg) {
		this.exibirToast(msg, Toast.LENGTH_SHORT);
	}

	protected void obterPreco() {
		if (((itemPedido instanceof ItemPedido))) {
			// The offer number and suggested price come from the order's pricing for the item's
			// product and unit.
			PrecoVenda pv = gerentePedido.getPrecificacao().obterPrecoVendaSugerido(getItemPedido().getProdutoCodigo(), getItemPedido().getProdutoUnidade(), null, true, true);
			itemPedido.setOfertaNumero(pv.getNumeroOferta());
			itemPedido.setPrecoSugerido(pv.getPrecoSugerido());
		}
	}
}
