/*
 * Lists the salesperson's orders and quotes from the local database in a date range and acts on
 * the one the user taps. The search button checks the dates, then runs tarefaPesquisaPedido, which
 * builds a SQL filter from the dates, the transmission spinner, the order/quote radio buttons and
 * the launch extras. It refills the shared pedidos list and updates the totals panel. Tapping a
 * row shows one of three action arrays chosen from ParametroViking flags and the order's status.
 * listenerDialogLista maps the chosen position back to edit, log, delete, replicate, summary,
 * online return, share or quote import. Most actions read pedidoselecionado, so a row must have
 * been tapped first.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.modelo.ChaveValor;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RespostaRetornoPedido;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.SolicitacaoRetornoPedido;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.LogPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.modelo.integracao.ImportacaoRetorno;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorLegendaCor;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPedidoDetalhe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * The base class drives setup through the overridden hooks (recuperarParametros,
 * inicializarLeiaute, inicializarComponentes, popularComponentes, inicializarTarefaPesquisa). This
 * class only adds the date, list and dialog listeners and the actions on the selected order.
 */
public class PedidoModulo extends ActivityPesquisa implements View.OnClickListener, DatePickerDialog.OnDateSetListener, AdapterView.OnItemClickListener {
	/**
	 * Define quando deve identificar que a replicação de um pedido
	 */
	public static final String PEDIDO_OPERACAO_REPLICAR = "replicar";
	public static final String PEDIDO_OPERACAO_ORCAR = "orcar";
	public static final String PEDIDO_OPERACAO_IMPORTAR_ORCAMENTO = "importarOrcamento";
	public static final String PEDIDO_OPERACAO_IMPORTAR_ORCAMENTO_NOVO_PRECO = "importarOrcamentoNovoPreco";
	// Constantes utilizadas para definir o item
	// selecionado para a edição/replicação de um
	// pedido
	public static final String PARAMETRO_PEDIDO_SELECIONADO = "idPedidoParametroClass";

	public static final String PEDIDO_STATUS_ENVIO_TODOS = "Todos";
	
	public static final String PEDIDO_STATUS_ENVIO_TRANSMITIDOS = "Transmitidos";
	
	public static final String PEDIDO_STATUS_ENVIO_NAO_TRANSMITIDOS = "Não Transmitidos";

	/**
	 * Extra key for the operation string (replicar, importarOrcamento, ...); it is put into the
	 * intent only when an operation is given.
	 */
	public static final String PARAMETRO_PEDIDO_OPERACAO = "PARAMETRO_PEDIDO_OPERACAO";
	private
	EditText editDataInicial = null;
	private
	TextView textViewTotal = null;
	private
	TextView textViewPesoLiquidoTotal = null;
	private
	TextView textViewPesoBrutoTotal = null;
	private
	TextView textViewTotalImposto = null;
	private
	View viewTotalSeparador = null;
	private
	TextView textViewNumeroPedido = null;
	private
	TextView textViewNumeroOrcamento = null;
	private
	LinearLayout layoutQuantidadeOrcamento = null;
	private
	LinearLayout layoutRelatorio = null;
	/**
	 * Tells onDateSet which calendar the shared datePickerDialog result belongs to; each date
	 * field's click sets it just before showing the dialog.
	 */
	private
	boolean isDataInicialSelecionada = true;

	private
	EditText editDatafinal = null;

	private
	Calendar dataInicial = null;
	private
	Calendar dataFinal = null;
	private
	Pedido pedidoselecionado = null;

	private
	DatePickerDialog datePickerDialog = null;

	private
	ImageButton buttonPesquisa = null;

	private
	ListView listViewPedidos = null;

	private
	CheckBox checkDataPorEntrega = null;
	
	private
	RadioButton radioButtonPedidos;

	private
	RadioButton radioButtonOrcamentos;

	private
	RadioGroup radioGroupTipoPesquisa;

	private
	Context context = null;

	private
	TarefaProgresso tarefaPesquisaPedido = null;
	
	private
	Spinner spinnerFiltroPesquisa = null;

	private
	ProgressoDialogo progress = null;

	/**
	 * The same list instance is handed to AdaptadorPedidoDetalhe in popularComponentes, so
	 * searches clear and refill it in place rather than assigning a new list.
	 */
	private
	List<Pedido> pedidos = null;

	
	
	
	/**
	 * Action labels for the dialog. The listener switches on positions, so the order of labels
	 * here must match the case numbers in listenerDialogLista.
	 */
	private
	String[] acoes = null;
	/**
	 * Same as acoes without the edit entry, so every later action sits one position lower (log 0,
	 * delete 1, replicate 2, ...).
	 */
	private
	String[] acoes2 = null;

	
	/**
	 * Same labels and order as acoes; used when quick sale is on.
	 */
	private
	String[] acoes3 = null;
	
	
	/**
	 * Client passed in the "idCliente" extra; when present the search is limited to that client's
	 * code and the title shows its name.
	 */
	private
	Cliente clienteFiltro = null;
	/**
	 * True only when recuperarParametros received a client.
	 */
	boolean modoHistoricoCliente = false;
	/**
	 * When true, tapping a row opens the summary directly, new orders are blocked, and the search
	 * excludes ped_stpcodigo 100.
	 */
	boolean exibirSomenteResumoItens = false;

	/**
	 * Boolean extra read in recuperarParametros to turn on exibirSomenteResumoItens.
	 */
	public static final String PARAMETRO_MODULO_PEDIDO_SOMENTE_RESUMO = "PARAMETRO_MODULO_PEDIDO_SOMENTE_RESUMO";

	private
	GenericDAO<IPersistent> daoLoc = null;

	private
	TarefaProgresso tarefaRetornoOnline	= null;

	/**
	 * Set by the online return task; reset to null at the start of each run so a failed call
	 * leaves no earlier response behind.
	 */
	private	RespostaRetornoPedido respostaRetorno = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lines below use buttonPesquisa, dataInicial and the other views, so the base class
		// must have run the setup hooks by the time this returns.
		super.onCreate(savedInstanceState);
		context		= this;
		progress	= getProgressoPesquisa();
		
		
		// acoes2 is the acoes list without edit; it is shown for orders that may no longer be
		// edited under the altered-transmitted-order flag.
		acoes2 = new String[] { getString(R.string.texto_exibirlog),
				getString(R.string.texto_excluir),
				getString(R.string.texto_replicar),
				getString(R.string.texto_resumo_exibir),
				getString(R.string.texto_solicitar_retorno_pedido),
				getString(R.string.texto_compartilhar),
				getString(R.string.texto_orcamento_importar) };
		
		
		
		acoes = new String[] { getString(R.string.texto_alterar),
				getString(R.string.texto_exibirlog),
				getString(R.string.texto_excluir),
				getString(R.string.texto_replicar),
				getString(R.string.texto_resumo_exibir),				
				getString(R.string.texto_solicitar_retorno_pedido),
				getString(R.string.texto_compartilhar),
				getString(R.string.texto_orcamento_importar) };
		
		
		
		acoes3 = new String[] { getString(R.string.texto_alterar),
				getString(R.string.texto_exibirlog),
				getString(R.string.texto_excluir),
				getString(R.string.texto_replicar),
				getString(R.string.texto_resumo_exibir),				
				getString(R.string.texto_solicitar_retorno_pedido),
				getString(R.string.texto_compartilhar),
				getString(R.string.texto_orcamento_importar) };
		
		
		
		// Database access shared by the log query and the order search.
		daoLoc	= BD_Loc.getInstancia().getDao();
		
		// Must run before the automatic search below, so the first query already uses the
		// six-month range and the client filter.
		prepararVisualizacaoIncialHistoricoCliente();
		// The history view always searches on open; otherwise only when the parameter asks for it.
		// performClick goes through onClick, so the date check still applies.
		if(PropriedadeSistema.getParametroViking().isCarregarPesquisaPedido() || modoHistoricoCliente){
			buttonPesquisa.performClick();
		}
	}

	/**
	 * Widens the start date for the client history screen. It calls onDateSet so the field text is
	 * rewritten and the time reset to 00:00:00. Example: a start date on day 15 of month 8 becomes
	 * day 15 of month 2. The picker dialog was built earlier with the old date and is not updated
	 * here.
	 */
	private void prepararVisualizacaoIncialHistoricoCliente() {
		if(!modoHistoricoCliente) return;
		
		// Calendar.add rolls the year back when needed, so month 3 minus six becomes month 9 of
		// the previous year.
		dataInicial.add(Calendar.MONTH, -6);
		isDataInicialSelecionada	= true;
		onDateSet(null, dataInicial.get(Calendar.YEAR), dataInicial.get(Calendar.MONTH), dataInicial.get(Calendar.DAY_OF_MONTH));
		
		setTitle(getString(R.string.texto_historico_pedido) +  " - " + clienteFiltro.getRazao());
	}
	
	/**
	 * Both date fields share one DatePickerDialog; the flag set before show() tells onDateSet
	 * which calendar to write.
	 */
	public void onClick(View v) {

		if (v.equals(editDataInicial)) {

			isDataInicialSelecionada = true;
			datePickerDialog.show();

		} else if (v.equals(editDatafinal)) {

			isDataInicialSelecionada = false;

			datePickerDialog.show();

		} else if (v.equals(buttonPesquisa)) {

			// Calendar.compareTo returns exactly 1 when the start is later than the end, so equal
			// dates pass. Example: both set to the same day gives 00:00:00 versus 23:59:59, which
			// returns -1 and the search runs.
			if (dataInicial.compareTo(dataFinal) == 1) {
				
				exibirToast(getString(R.string.alerta_datainicialsuperiorfinal),
						Toast.LENGTH_LONG);

			} else {

				String inicial = Long.valueOf(dataInicial.getTimeInMillis())
						.toString();
				String dtFinal = Long.valueOf(dataFinal.getTimeInMillis())
						.toString();
				Log.i("Viking", "DI " + inicial + " df " + dtFinal);
				// Runs tarefaPesquisaPedido: pesquisarPedidos queries, then atualizarListaPedidos
				// refreshes the list and totals.
				progress.show(tarefaPesquisaPedido);
			}
		}
	}

	/**
	 * Also called directly with a null view to fill the fields. The start is pinned to 00:00:00
	 * and the end to 23:59:59, so a one-day range covers the whole day.
	 */
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {

		if (isDataInicialSelecionada) {

			dataInicial.set(year, monthOfYear, dayOfMonth, 0, 0, 0);

			editDataInicial.setText(Conversao.formatarData(
					dataInicial.getTime(), "dd/MM/yyyy"));

		} else {

			dataFinal.set(year, monthOfYear, dayOfMonth, 23, 59, 59);

			editDatafinal.setText(Conversao.formatarData(dataFinal.getTime(),
					"dd/MM/yyyy"));

		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.modulo_pedido, menu);
		return true;
	}

	/**
	 * Always returns true, including for item ids not handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int escolha = item.getItemId();
		switch (escolha) {
		case R.id.modulo_pedido_novo:
			exibirTelaCliente();
			break;
			
		case R.id.modulo_pedido_legenda:
			// Legend pairs each label with the color resource used for normal, bonus and quote
			// orders.
			List<ChaveValor<String, Integer>> descricaoCor = Arrays.asList(
	        		new ChaveValor<String, Integer>(getString(R.string.texto_pedido), getResources().getColor(R.color.pedido)),
	        		new ChaveValor<String, Integer>(getString(R.string.texto_pedido_bonificado), getResources().getColor(R.color.bonificacao)),
	        		new ChaveValor<String, Integer>(getString(R.string.texto_orcamento), getResources().getColor(R.color.orcamento)));
	        AdaptadorLegendaCor adapter = new AdaptadorLegendaCor(getContext(), descricaoCor);
	        Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.texto_legenda), adapter, null, R.drawable.legenda);
			break;
			
			
		default:
			break;
		}

		return true;
	}

	/**
	 * Opens ClienteModulo to start a new order, except in summary-only mode or quick sale, where
	 * only a warning is shown.
	 */
	private void exibirTelaCliente() {
		if(exibirSomenteResumoItens){
			super.exibirToastLong(R.string.alerta_mensagem_acaoitens);
		}else{
			if(!PropriedadeSistema.getParametroViking().isVendaRapida()){
				
				Intent intent = new Intent(this, ClienteModulo.class);
				startActivity(intent);
			}else{
				super.exibirToastLong(R.string.alerta_venda_rapida_nova_venda);
				
			}
		}
	}

	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exibirTelaCliente();
			}
		};
	}
	
	/**
	 * Imports a quote into a new order. The client check runs only when the quote passes
	 * isPermiteImportatOrcamento, because && short-circuits.
	 */
	private void importarOrcamento(){
		if(isPermiteImportatOrcamento() && validarClientePedidoSelecionado()){
			// With price updating on, the user chooses. Yes passes true and imports with new
			// prices; no passes false and keeps the quote's prices.
			if(PropriedadeSistema.getParametroViking().isAtualizaPrecoImportacaoOrcamento()){
				Fabrica.getInstancia().exibirAlertaEscolhaSimNao(this, getString(R.string.pergunta_orcamento_preco_atulizar), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inicarImportacaoOrcamento(true);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						inicarImportacaoOrcamento(false);
					}
				});
			}else{
				inicarImportacaoOrcamento(false);				
			}
		}		
	}

	/**
	 * Sends a clone so PedidoCadastro works on a copy, not the object held in the list. If cloning
	 * fails, the error is printed and nothing opens.
	 */
	private void inicarImportacaoOrcamento(boolean atualizarPrecos){
		try {
			Pedido pedido 	= (Pedido) pedidoselecionado.clone();
			String operacao	= atualizarPrecos ? PEDIDO_OPERACAO_IMPORTAR_ORCAMENTO_NOVO_PRECO : PEDIDO_OPERACAO_IMPORTAR_ORCAMENTO;
			startActivity(iniciarIntentParametro(pedido, PedidoCadastro.class, operacao));
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Checks in order, showing the first failure only: the order must be a quote, still within its
	 * validity date, and not in typing status. Unless re-import is allowed, no order may already
	 * have been created from this quote's number.
	 */
	private boolean isPermiteImportatOrcamento() {
		boolean permite = false;
		if(!pedidoselecionado.isOrcamento()){
			super.exibirToastLong(R.string.alerta_importacao_orcamento);
		}else if(!pedidoselecionado.isOrcamentoDentroValidade()){
			super.exibirToastLong(getString(R.string.alerta_importacao_orcamento_expirado, Conversao.formatarDataHora(pedidoselecionado.getDataValidadeOrcamento())));
		}else if(pedidoselecionado.getStatus() == Pedido.STATUS_EM_DIGITACAO){
			super.exibirToastLong(getString(R.string.alerta_importacao_orcamento_status, pedidoselecionado.getStatusStr(this)));
		}else{
			if(!PropriedadeSistema.getParametroViking().isPermiteImportarOrcamentoNovamente()) {
				// A non-null result means an order already came from this quote; its emission date
				// and number go into the warning and import is refused.
				Pedido pedido = Pedido.recuperarPedidoOrcamento(pedidoselecionado.getNumero());
				if(pedido != null) {
					super.exibirToastLong(getString(R.string.alerta_importacao_orcamento_pedido,
							Conversao.formatarDataDDMMAAAA(pedido.getDataEmissao()), Integer.toString(pedido.getNumero())));
					return permite;
				}
			}
			permite = true;
		}
		return permite;
	}

	/**
	 * Delegates to PedidoResumo with the currently selected order.
	 */
	private void compartilharPedido(){
		PedidoResumo.iniciarCompartilhamentoPedido(getContext(), pedidoselecionado);
	}

	private void exibirResumoPedido() {		
		startActivity(iniciarIntentParametro(pedidoselecionado,
				PedidoResumo.class));
	}

	/**
	 * Shows the reused online return task through the same progress dialog as the search.
	 */
	protected void receberRetornoPedido() {
		getProgressoPesquisa().show(getTarefaRetornoPedidoOnline());
	}

	private HttpClienteViking getHttpClienteViking(){
		return HttpClienteViking.getInstanciaOperacoesOnLine(context);
	}

	/**
	 * Created once and reused. executarTarefa reads pedidoselecionado when it runs, so later calls
	 * act on whichever order is selected then.
	 */
	public TarefaProgresso getTarefaRetornoPedidoOnline(){
		if(tarefaRetornoOnline == null){
			tarefaRetornoOnline	= new TarefaProgresso(getString(R.string.texto_consultanadoretorno),getString(R.string.mensagem_aguarde),R.drawable.search) {

				@Override
				public void executarTarefa(Context context) throws Exception {
					respostaRetorno	= null;

					// Only the seller code and order number identify the request; the other
					// arguments are passed as zeros and nulls.
					SolicitacaoIdentificacao solicitacaoIdentificacao		= FabricaSolicitacaoIdentificacao.getSolicitacaoIdentificacao(context, pedidoselecionado.getVendedorCodigo(), pedidoselecionado.getNumero(), 0, null, null, 0, 0, 0);
					SolicitacaoRetornoPedido solicitacaoRetornoPedido		= new SolicitacaoRetornoPedido();
					solicitacaoRetornoPedido.setSolicitacaoIdentificacao(solicitacaoIdentificacao);

					respostaRetorno		= getHttpClienteViking().enviarSolicitacaoRetornoPedido(context, solicitacaoRetornoPedido, true);

					// A missing response or missing order return is turned into an exception, so
					// atualizarTelaErro shows the localized "no return found" message instead of
					// importing.
					if(respostaRetorno == null || respostaRetorno.getRetornoPedido() == null)
						throw new Exception(Propriedade.getInstance(context).getMensagem(R.string.mensagem_nenhum_retorno_localizado));

					ImportacaoRetorno importacao	= new ImportacaoRetorno(context);
					// Merges the server's return into the selected order, which can also add
					// entries to the order log read by exibirLog.
					importacao.importar(respostaRetorno, pedidoselecionado);
				}

				@Override
				public void atualizarTela(Context context) {
					// After a successful import it reruns the order search and then shows the log,
					// which may now hold the returned messages.
					progress.show(tarefaPesquisaPedido);
					exibirLog();
				}

				@Override
				public void atualizarTelaErro(Context context, Exception exception) {
					exibirAlerta(getString(R.string.titulo_atencao), exception.getMessage(), android.R.drawable.ic_delete);
				};
			};
		}

		return tarefaRetornoOnline;
	}

	/**
	 * Shows a toast when the order has no log text, otherwise an alert with the joined log lines
	 * and a close button.
	 */
	private void exibirLog() {

		String logPedido = getLogPedido();
		if (logPedido == null || logPedido.length() <= 0) {

			exibirToast(getString(R.string.mensagem_modulopedido_naoexitelog),
					Toast.LENGTH_LONG);

		} else {

			Fabrica.getInstancia().exibirAlerta(context,
					getString(R.string.texto_importacao_logretorno), logPedido,
					R.drawable.carrinho_compra, clickListenerDialogFechar, true);
		}
	}

	/**
	 * Joins each log observation with PropriedadeSistema.QUEBRA_LINHA. The trim drops the trailing
	 * break after the last entry, and an empty or null list gives null.
	 */
	private String getLogPedido() {
		List<LogPedido> logPedidos = getLogsPedido(pedidoselecionado);
		if (logPedidos == null || logPedidos.size() == 0)
			return null;

		StringBuffer sbLog = new StringBuffer();
		for (LogPedido logPedido : logPedidos) {
			sbLog.append(logPedido.getObservacao());
			sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
		}

		return sbLog.toString().trim();
	}

	/**
	 * Newest entries first by LGP_DATA; entries with the same date keep insertion order through
	 * ROWID.
	 */
	private List<LogPedido> getLogsPedido(Pedido pedido) {
		String where = "lgp_pednumero=?";
		List<LogPedido> logPedidos = daoLoc.list(LogPedido.class, where,
				new String[] { Integer.toString(pedido.getNumero()) },
				"LGP_DATA DESC, ROWID", null);
		return logPedidos;
	}

	private DialogInterface.OnClickListener clickListenerDialogFechar = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Stops with an alert when the order has no client. Once online stock operations are in use,
	 * only orders still in typing status may be edited. Other statuses ask for confirmation before
	 * editing.
	 */
	private void alterarPedido() {
		try {
			if (pedidoselecionado.getCliente() == null)
				throw new SpaceExcecao(getString(R.string.alerta_pedido_cliente));

			if (GerentePedido.isRealizaOperacaoEstoqueOnline() && pedidoselecionado.getStatus() != Pedido.STATUS_EM_DIGITACAO)
				throw new SpaceExcecao(getString(R.string.alerta_pedido_aletacao_status, pedidoselecionado.getStatusStr(getContext())));

			if (pedidoselecionado.getStatus() != Pedido.STATUS_EM_DIGITACAO)
				Fabrica.getInstancia().exibirAlertaEscolhaSimNao(getContext(),
						getString(R.string.pergunta_pedido_alterar, pedidoselecionado.getStatusStr(getContext())),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								startActivityAlteracaoPedido();
							}
						});
			else
				startActivityAlteracaoPedido();
		} catch (SpaceExcecao e) {
			exibirAlerta(getString(R.string.titulo_atencao),
					e.getMessage(), android.R.drawable.ic_delete);
		}
	}

	private void startActivityAlteracaoPedido() {
		// A linked bonus order number above zero is looked up. A number of zero, or one that is
		// not found locally, goes straight to editing.
		Pedido pedidoBonificado = pedidoselecionado
				.getPedidoBonificadoNumero() > 0 ? Pedido.recuperar(pedidoselecionado
				.getPedidoBonificadoNumero()) : null;
		if (pedidoBonificado != null) {

			final Pedido pedido = pedidoBonificado;

			Fabrica.getInstancia().exibirAlertaEscolhaSimNao(
					getContext(),
					getString(R.string.pergunta_pedido_bonificacao_alterar),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deletes the linked bonus order first, passing true so the task opens
							// the main order for editing after the deletion succeeds. Only the yes
							// answer is wired here.
							getProgressoPesquisa().show(getTarefaProgressoExclusaoPedido(pedido, true));
						}

					});
		} else {
			iniciarEdicaoPedido();
		}
	}

	private void iniciarEdicaoPedido() {
		startActivity(iniciarIntentParametro(pedidoselecionado,
				PedidoCadastro.class));

	}

	/**
	 * Replicates only orders with a client whose blocking rules pass, sending a clone under the
	 * replicar operation.
	 */
	private void replicarPedido() {
		if (validarClientePedidoSelecionado()) {
			Cliente clientePedidoSelecionado = pedidoselecionado.getCliente();
			// An empty string means no rule blocked the client; any other value is the message to
			// show.
			String msgErroCliente = validarClienteBloqueado(context, clientePedidoSelecionado);
			if (!msgErroCliente.isEmpty()){
				exibirAlerta("", msgErroCliente, 0);
			} else {
				try {
					startActivity(iniciarIntentParametro(
							(Pedido) pedidoselecionado.clone(),
							PedidoCadastro.class, PEDIDO_OPERACAO_REPLICAR));
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows a toast and returns false when the selected order has no client.
	 */
	private boolean validarClientePedidoSelecionado() {
		boolean valido = true;
		if (pedidoselecionado.getCliente() == null) {
			exibirToast(getString(R.string.alerta_pedido_cliente), Toast.LENGTH_LONG);
			valido = false;
		}
		return valido;
	}

	/**
	 * Rules are tried in order and only the first match is reported: financial block, then no
	 * credit limit, then a non-enabled taxpayer. With a null parameter object the result is always
	 * empty.
	 */
	private String validarClienteBloqueado(Context context, Cliente clientePedidoSelecionado) {
		ParametroViking parametroViking = PropriedadeSistema.getParametroViking();
		String msgErro = "";
		if (parametroViking != null) {
			if (parametroViking.isBloqueiaPedidoClienteBloqueado() && clientePedidoSelecionado.isBloqueioFinanceiro()) {
				msgErro = context.getString(R.string.alerta_pedido_cliente_bloqueado, clientePedidoSelecionado.getRazao());
				if (parametroViking.isExibeHistoricoCliente())
					msgErro += "\r\n" + context.getString(R.string.texto_historico_historico, clientePedidoSelecionado.getResumoSituacoes());
			} else if (parametroViking.isBloqueiaPedidoClienteSemLimite() && clientePedidoSelecionado.emSemLimite()) {
				msgErro = context.getString(R.string.alerta_pedido_cliente_sem_limite, clientePedidoSelecionado.getRazao());
			} else if(parametroViking.isBloqueiaClienteNaoHabilitado() && clientePedidoSelecionado.isSituacaoContribuinteNaoHabilitado()){
				msgErro = context.getString(R.string.alerta_pedido_cliente_naohanilitado);
			}
		}

		return msgErro;
	}
	
	/**
	 * Confirmation handler for delete. Outside quick sale it runs the delete task. In quick sale
	 * it only sets the cancel and transmission flags for the order number and opens a connection
	 * so the change is sent.
	 */
	private DialogInterface.OnClickListener clickListenerDialogExcluirSim = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,
				int which) {

			if(!PropriedadeSistema.getParametroViking().isVendaRapida()){
				
				getProgressoPesquisa().show(getTarefaProgressoExclusaoPedido(pedidoselecionado, false));
			}else{
				
				try {
					// Both flag updates run before the connection starts; an exception in either
					// skips the connection and is only printed.
					Pedido.atualizaFlagCancelaPedidoGuardian(Boolean.TRUE, pedidoselecionado.getNumero());
					
					
					Pedido.atualizarFlagTransmissaoPedidos(Boolean.TRUE, pedidoselecionado.getNumero());
					
					ConexaoModulo.iniciarConexao(getContext(), ConexaoModulo.ModoConexao.CONECTAR_AO_ABRIR);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}	
		}
	};
	
	private DialogInterface.OnClickListener clickListenerDialogExcluirNao = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog,
				int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Maps the position tapped in the list from onItemClick back to an action. listaSemAlterar
	 * repeats onItemClick's test for acoes2, so the two must change together or positions will
	 * point at the wrong action.
	 */
	DialogInterface.OnClickListener listenerDialogLista = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Lista sem a opção de alterar (acoes2)
			boolean listaSemAlterar = (ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getFlagTransmite() == Pedido.NAO_TRANSMITE && pedidoselecionado.getStatus() != Pedido.STATUS_FINALIZADO && pedidoselecionado.getStatus() != Pedido.STATUS_EM_DIGITACAO && !PropriedadeSistema.getParametroViking().isVendaRapida()) || 
					(ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getStatusRetorno() != 101 && pedidoselecionado.getStatusRetorno() != 0 && pedidoselecionado.getStatusRetorno() != Pedido.STATUS_EM_ANALISE && pedidoselecionado.getStatusRetorno() != Pedido.STATUS_REJEITADO && pedidoselecionado.getStatus() != Pedido.STATUS_EM_DIGITACAO && !PropriedadeSistema.getParametroViking().isVendaRapida());
			// Orders bonified by promotion accept only some positions. In acoes and acoes3 these
			// are 1, 4, 5 and 6, and in acoes2 they are 0, 3, 4 and 5. Any other choice only
			// shows a warning. The positions belong to whichever list was shown, so reordering an
			// array changes which actions are allowed.
			if((pedidoselecionado.isPedidoBonificadoPorPromocao() && which != 1 && which != 4 && which != 5 && which != 6 
					&& !listaSemAlterar ) 
				|| (listaSemAlterar && pedidoselecionado.isPedidoBonificadoPorPromocao()&& which != 0 && which != 3 
					&& which != 4 && which != 5)
				){
				exibirToastLong(R.string.alerta_pedido_bonificacao_acao_naopermitida);
			}
			else if(listaSemAlterar){
				// acoes2 positions: 0 log, 1 delete, 2 replicate, 3 summary, 4 online return, 5
				// share, 6 quote import.
				switch (which) {
				case 0:
					exibirLog();
					break;
				case 1:
					Fabrica.getInstancia().exibirAlertaPositivoNegativo(PedidoModulo.this.context,
									getString(R.string.titulo_dialogo),
									getString(R.string.pergunta_pedido_excluir) + "\nStatus pedido: " + pedidoselecionado.getStatusStr(getApplicationContext()),
									R.drawable.cliente, 
									getString(R.string.texto_sim), getString(R.string.texto_nao),
									clickListenerDialogExcluirSim,
									clickListenerDialogExcluirNao);
					
					break;
				case 2:
					replicarPedido();
					break;
				case 3:
					exibirResumoPedido();
					break;
				case 4:
					receberRetornoPedido();
					break;
				case 5:
					compartilharPedido();
					break;
				case 6:
					importarOrcamento();
					break;
					default: 
						break;
				}
			}
			else if((ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 0 && pedidoselecionado.getFlagTransmite() == Pedido.NAO_TRANSMITE) || (pedidoselecionado.getFlagTransmite() == Pedido.TRANSMITE) || (pedidoselecionado.getStatus() == Pedido.STATUS_FINALIZADO && !PropriedadeSistema.getParametroViking().isVendaRapida()) ){
				switch (which) {
				case 0:
					alterarPedido();
					break;
				case 1:
					
					exibirLog();
					break;
				case 2:
					Fabrica.getInstancia().exibirAlertaPositivoNegativo(PedidoModulo.this.context,
							getString(R.string.titulo_dialogo),
							getString(R.string.pergunta_pedido_excluir) + "\nStatus pedido: " + pedidoselecionado.getStatusStr(getApplicationContext()), 
							R.drawable.cliente, 
							getString(R.string.texto_sim), getString(R.string.texto_nao),
							clickListenerDialogExcluirSim,
							clickListenerDialogExcluirNao);
					break;
				case 3:
					replicarPedido();
					break;
				case 4:
					exibirResumoPedido();
					break;
				case 5:
					receberRetornoPedido();
					break;
				case 6:
					compartilharPedido();
					break;
				case 7:
					importarOrcamento();
					break;
					default: 
						break;
				}
			}
			else if(PropriedadeSistema.getParametroViking().isVendaRapida()){		
					switch (which) {
					case 0:
						alterarPedido();
						break;
					case 1:
						exibirLog();
						break;
					case 2:
						Fabrica.getInstancia().exibirAlertaPositivoNegativo(PedidoModulo.this.context,
								getString(R.string.titulo_dialogo),
								getString(R.string.pergunta_pedido_excluir) + "\nStatus pedido: " + pedidoselecionado.getStatusStr(getApplicationContext()), 
								R.drawable.cliente, 
								getString(R.string.texto_sim), getString(R.string.texto_nao),
								clickListenerDialogExcluirSim,
								clickListenerDialogExcluirNao);
																			
						break;
					case 3:
						replicarPedido();
						break;
					case 4:
						exibirResumoPedido();
						break;
					case 5:
						receberRetornoPedido();
						break;
					case 6:
						compartilharPedido();
						break;
					case 7:
						importarOrcamento();
						break;
						default: 
							break;
					}
				
			}
			else if((ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getFlagTransmite() == Pedido.TRANSMITE && !PropriedadeSistema.getParametroViking().isVendaRapida()) || pedidoselecionado.getStatus() == Pedido.STATUS_EM_DIGITACAO || (pedidoselecionado.getStatus() == Pedido.STATUS_FINALIZADO)){
				
				// Last case: flag 1 with a transmitted order outside quick sale, or a status of
				// typing or finalized.
				switch (which) {
				case 0:
					alterarPedido();
					break;
				case 1:
					exibirLog();
					break;
				case 2:
					Fabrica.getInstancia().exibirAlertaPositivoNegativo(PedidoModulo.this.context,
							getString(R.string.titulo_dialogo),
							getString(R.string.pergunta_pedido_excluir) + "\nStatus pedido: " + pedidoselecionado.getStatusStr(getApplicationContext()), 
							R.drawable.cliente, 
							getString(R.string.texto_sim), getString(R.string.texto_nao),
							clickListenerDialogExcluirSim,
							clickListenerDialogExcluirNao);
					break;
				case 3:
					replicarPedido();
					break;
				case 4:
					exibirResumoPedido();
					break;
				case 5:
					receberRetornoPedido();
					break;
				case 6:
					compartilharPedido();
					break;
				case 7:
					importarOrcamento();
					break;
					default: 
						break;
				}
				
			}
		}
	};

	/**
	 * Puts the order under PARAMETRO_PEDIDO_SELECIONADO as a Serializable. The operation is added
	 * only when non-null, so a plain edit reaches PedidoCadastro with no operation extra.
	 */
	private Intent iniciarIntentParametro(Pedido pedido, Class<? extends Context> classDestino, String operacao) {
		Bundle extras = new Bundle();
		extras.putSerializable(PARAMETRO_PEDIDO_SELECIONADO, pedido);
		if(operacao != null) extras.putSerializable(PARAMETRO_PEDIDO_OPERACAO, operacao);
		Intent intent = new Intent(this, classDestino);
		intent.putExtras(extras);
		return intent;
	}
	
	private Intent iniciarIntentParametro(Pedido pedido, Class<? extends Context> classDestino) {
		return iniciarIntentParametro(pedido, classDestino, null);
	}

	/**
	 * Reruns the search whenever the screen comes back from being stopped, e.g. after returning
	 * from PedidoCadastro, so edits and new orders appear.
	 */
	@Override
	protected void onRestart() {
		progress.show(tarefaPesquisaPedido);
		super.onRestart();
	}

	@Override
	protected TarefaProgresso inicializarTarefaPesquisa() {
		tarefaPesquisaPedido = new TarefaProgresso(
				getString(R.string.titulo_pesquisa_pedido),
				getString(R.string.mensagem_pesquisando_pedidos),
				R.drawable.pedido_pedido) {

			@Override
			public void executarTarefa(Context context) {
				pesquisarPedidos();
			}

			@Override
			public void atualizarTela(Context context) {
				atualizarListaPedidos();
			}
		};
		return tarefaPesquisaPedido;
	}

	/**
	 * The adapter cast assumes the AdaptadorPedidoDetalhe set in popularComponentes. An empty
	 * result still clears the totals through atualizarValores.
	 */
	private void atualizarListaPedidos() {
		((AdaptadorPedidoDetalhe) listViewPedidos.getAdapter())
				.notifyDataSetChanged();
		
		if(!ListUtil.isValida(pedidos)){
			this.exibirToast(Propriedade
					.getInstance(context)
					.getMensage(R.string.mensagem_nenhumregistroencontrado,
							getString(R.string.texto_pedido)), Toast.LENGTH_LONG);
		}
		atualizarValores(pedidos);
	}

	/**
	 * Builds the WHERE clause and its ? parameters in the same order: start, end, then client
	 * code, then 100. Any exception is only printed, leaving whatever the list held at that point.
	 */
	protected void pesquisarPedidos() {
		String pesquisaVendaRapidaPedidoCancelado;
		try {
			
			// In quick sale, orders whose cancel flag is 1 are hidden; a null flag counts as not
			// cancelled.
			if(PropriedadeSistema.getParametroViking().isVendaRapida()){
				pesquisaVendaRapidaPedidoCancelado = " and (ped_cancpedidog <> 1 or ped_cancpedidog is null) ";
			}else{
	
				pesquisaVendaRapidaPedidoCancelado = " ";
			}
			
			
			String where;
			// The checkbox switches the date column from emission to delivery; both bounds are
			// inclusive.
			if (checkDataPorEntrega.isChecked()) {
				where = "ped_dtentrega >= ? and ped_dtentrega <= ?" + pesquisaVendaRapidaPedidoCancelado;
			} else {
				where = "ped_dtemissao >= ? and ped_dtemissao <= ?" + pesquisaVendaRapidaPedidoCancelado;
			}
			
			// Transmitted means status 102 or a non-zero return status, and not transmitted is the
			// exact opposite. The quick-sale clause is appended again here, which repeats a
			// condition already present.
			if(spinnerFiltroPesquisa.getSelectedItem().equals(PEDIDO_STATUS_ENVIO_TRANSMITIDOS)){
				where += " AND (ped_stpcodigo = 102 OR ped_stpcodret <> 0)"+pesquisaVendaRapidaPedidoCancelado;
			} else if(spinnerFiltroPesquisa.getSelectedItem().equals(PEDIDO_STATUS_ENVIO_NAO_TRANSMITIDOS)){
				where += " AND ped_stpcodigo <> 102 AND ped_stpcodret = 0"+pesquisaVendaRapidaPedidoCancelado;
			}
			
			// COALESCE makes a null quote flag count as an order. With neither radio button
			// checked, both kinds are returned.
			if(radioButtonOrcamentos.isChecked()){
				where +=" AND COALESCE(ped_orcamento, 0) = 1";
			}else if(radioButtonPedidos.isChecked()){
				where +=" AND COALESCE(ped_orcamento, 0) = 0";
			}

		
			// Dates are compared as epoch milliseconds passed as strings, the same form onClick
			// logs.
			List<String> parametro = new ArrayList<String>();

			String dtInicial = Long.valueOf(dataInicial.getTimeInMillis())
					.toString();
			parametro.add(dtInicial);

			String dtFinal = Long.valueOf(dataFinal.getTimeInMillis())
					.toString();
			parametro.add(dtFinal);

			// The client code is added after the two dates, matching the order of its placeholder.
			if (modoHistoricoCliente) {
				where += " and ped_pescodigo = ?";
				parametro.add(Integer.toString(clienteFiltro.getCodigo()));
			}

			// Excludes status 100 in summary-only mode, bound as a parameter like the other
			// values.
			if(exibirSomenteResumoItens){
				where += " and ped_stpcodigo <> ?";
				parametro.add(Integer.toString(100));
			}
			
			// Cleared before querying, so a null or empty result leaves the list empty and the
			// adapter shows nothing.
			pedidos.clear();
			List<Pedido> pedidosRecuperados = daoLoc.list(Pedido.class, where,
					parametro.toArray(new String[parametro.size()]), null, null);

			if (ListUtil.isValida(pedidosRecuperados))
				pedidos.addAll(pedidosRecuperados);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Totals are shown only when there are results and the parameter enables them. Example: orders
	 * worth 100.0 and 50.0, one of them a quote, show 1 order, 1 quote and a total of 150.0.
	 */
	private void atualizarValores(List<Pedido> pedidos) {
		if (ListUtil.isValida(pedidos) && PropriedadeSistema.getParametroViking().isFlagExibirTotaisConsultaPedidos()) {
			double total = 0, pesoLiquidoTotal = 0, pesoBrutoTotal = 0, totalImposto = 0;
			int totalPedios = 0, totalOrcamentos = 0;

			for (Pedido pedido : pedidos) {
				total += pedido.getValor();
				pesoLiquidoTotal += pedido.getPesoLiquido();
				pesoBrutoTotal += pedido.getPesoBruto();
				// The tax figure sums each order's value with taxes from AuxiliarPedido, not just
				// the tax part.
				totalImposto += AuxiliarPedido.calcularValorPedidoComImpostos(pedido);
				if (pedido.isOrcamento())
					totalOrcamentos++;
				else
					totalPedios++;
			}

			textViewNumeroPedido.setText(Integer.toString(totalPedios));
			textViewNumeroOrcamento.setText(Integer.toString(totalOrcamentos));
			textViewTotal.setText(getString(R.string.texto_r$) + " "
					+ Conversao.formatarValor2(total));
			textViewPesoLiquidoTotal.setText(": "
					+ Conversao.formatarValor3(pesoLiquidoTotal));
			textViewPesoBrutoTotal.setText(": "
					+ Conversao.formatarValor3(pesoBrutoTotal));
			
			// Tax views are made visible only when tax calculation is on; the else branch below
			// clears their text but leaves their visibility as it was.
			if(PropriedadeSistema.getParametroViking().isPermiteCalcularImposto()){
				textViewTotalImposto.setVisibility(View.VISIBLE);
				viewTotalSeparador.setVisibility(View.VISIBLE);
				textViewTotalImposto.setText(getString(R.string.texto_r$) + " "
						+ Conversao.formatarValor2(totalImposto));
			}
			
			layoutRelatorio.setVisibility(View.VISIBLE);
		} else{
			textViewNumeroPedido.setText(null);
			textViewNumeroOrcamento.setText(null);
			textViewTotal.setText(null);
			textViewPesoLiquidoTotal.setText(null);
			textViewPesoBrutoTotal.setText(null);
			textViewTotalImposto.setText(null);
			layoutRelatorio.setVisibility(View.GONE);			
		}
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_pedido_pesquisa);
	}

	@Override
	protected void inicializarComponentes() {
		editDatafinal = (EditText) findViewById(R.pedidoPesquisa.editDataFim);
		editDataInicial = (EditText) findViewById(R.pedidoPesquisa.editDataInicio);
		buttonPesquisa = (ImageButton) findViewById(R.pedidoPesquisa.buttonPesquisa);
		listViewPedidos = (ListView) findViewById(R.pedidoPesquisa.listViewPedidos);
		textViewNumeroPedido = (TextView) findViewById(R.pedidoPesquisa.textQuantidade);
		textViewNumeroOrcamento = (TextView) findViewById(R.pedidoPesquisa.textQuantidadeOrcamento);
		textViewTotal = (TextView) findViewById(R.pedidoPesquisa.textTotal);
		textViewPesoLiquidoTotal = (TextView) findViewById(R.id.TextPesoLiquidoTotal);
		textViewPesoBrutoTotal = (TextView) findViewById(R.id.TextPesoBrutoTotal);
		textViewTotalImposto = (TextView) findViewById(R.pedidoPesquisa.textTotalImposto);
		viewTotalSeparador = findViewById(R.pedidoPesquisa.viewTotalSeparador);
		layoutQuantidadeOrcamento = (LinearLayout) findViewById(R.pedidoPesquisa.layoutQuantidadeOrcamento);
		layoutRelatorio = (LinearLayout) findViewById(R.pedidoPesquisa.layoutRelatorio);
		spinnerFiltroPesquisa = (Spinner) findViewById(R.pedidoPesquisa.spinnerFiltroPesquisa);
		radioButtonPedidos = (RadioButton) findViewById(R.id.pedidoPesquisa_radioButtonPedido);
		radioButtonOrcamentos = (RadioButton) findViewById(R.id.pedidoPesquisa_radioButtonOrcamentos);
		radioGroupTipoPesquisa = (RadioGroup) findViewById(R.id.pedidoPesquisa_radioGroupTipoPesquisa);
		checkDataPorEntrega = (CheckBox) findViewById(R.pedidoPesquisa.chkDataEntrega);

		Propriedade.getInstance(this);
		dataInicial = Calendar.getInstance();
		dataFinal = Calendar.getInstance();
		pedidos = new ArrayList<Pedido>();
	}

	@Override
	protected void popularComponentes() {
		datePickerDialog = new DatePickerDialog(this, this,
				dataInicial.get(Calendar.YEAR),
				dataInicial.get(Calendar.MONTH),
				dataInicial.get(Calendar.DAY_OF_MONTH));

		onDateSet(null, dataInicial.get(Calendar.YEAR),
				dataInicial.get(Calendar.MONTH),
				dataInicial.get(Calendar.DAY_OF_MONTH));

		isDataInicialSelecionada = false;

		onDateSet(null, dataFinal.get(Calendar.YEAR),
				dataFinal.get(Calendar.MONTH),
				dataFinal.get(Calendar.DAY_OF_MONTH));

		editDataInicial.setOnClickListener(this);
		buttonPesquisa.setOnClickListener(this);
		editDatafinal.setOnClickListener(this);
		
		// Without quotes the order/quote radio group is hidden, so neither button filters. The
		// quote count is hidden too.
		if(!PropriedadeSistema.getParametroViking().isUsaOrcamento()){
			radioGroupTipoPesquisa.setVisibility(View.GONE);
			layoutQuantidadeOrcamento.setVisibility(View.GONE);
		}else{
			radioGroupTipoPesquisa.setVisibility(View.VISIBLE);
			layoutQuantidadeOrcamento.setVisibility(View.VISIBLE);
		}
		
		// The adapter receives the pedidos list; pesquisarPedidos refills that same list in place.
		listViewPedidos.setAdapter(new AdaptadorPedidoDetalhe(this, pedidos));
		listViewPedidos.setOnItemClickListener(this);
		ArrayAdapter<String> filtroPesquisaSpinner = Fabrica.getInstancia().criarArrayAdapterCombo(this, new String[]{PEDIDO_STATUS_ENVIO_TODOS, PEDIDO_STATUS_ENVIO_TRANSMITIDOS, PEDIDO_STATUS_ENVIO_NAO_TRANSMITIDOS});
		spinnerFiltroPesquisa.setAdapter(filtroPesquisaSpinner);
	
		layoutRelatorio.setVisibility(View.GONE);
		
	}

	@Override
	protected void recuperarParametros() {
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				this.clienteFiltro = (Cliente) bundle.get("idCliente");
				this.modoHistoricoCliente = (clienteFiltro != null);
				this.exibirSomenteResumoItens = bundle.getBoolean(PARAMETRO_MODULO_PEDIDO_SOMENTE_RESUMO, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a new task on each call. It deletes the given order, then reruns the search inside
	 * the task so the list shown already excludes it.
	 */
	public TarefaProgresso getTarefaProgressoExclusaoPedido(final Pedido pedido, final boolean iniciarAlteracaoPedidoAposExcluir){
		return new TarefaProgresso(getString(R.string.titulo_dialogo_excluindo_pedido), getString(R.string.mensagem_aguarde),R.drawable.carrinho_compra) {

			@Override
			public void executarTarefa(Context context) throws Exception {
				GerentePedido.excluirPedido(context, pedido, true);
				pesquisarPedidos();
			}

			@Override
			public void atualizarTela(Context context) {
				exibirToast(getString(R.string.mensagem_excluidosucesso), Toast.LENGTH_LONG);
				atualizarListaPedidos();
				// Opens the edit screen for pedidoselecionado, which still holds the object
				// selected before the refresh, after deleting its bonus order.
				if(iniciarAlteracaoPedidoAposExcluir && pedidoselecionado != null){
					iniciarEdicaoPedido();
				}
			}

			@Override
			public void atualizarTelaErro(Context context,Exception exception) {
				// An empty exception message is replaced by a generic unknown-error text before
				// being put into the failure alert.
				String mensagem	= StringUtil.isValida(exception.getMessage()) ? exception.getMessage() : context.getString(R.string.alerta_erro_desconhecido);
				exibirAlerta(context.getString(R.string.titulo_atencao), context.getString(R.string.alerta_pedido_excluirfalha, mensagem), android.R.drawable.ic_delete);
			}
		};
	}

	/**
	 * Records the tapped order first, since every action reads pedidoselecionado. The branches
	 * below pick which labels the shared listener will receive.
	 */
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		pedidoselecionado = (Pedido) parent
				.getItemAtPosition(position);
		
		// Escolhe a lista de ações conforme o parâmetro de alteração de pedido transmitido e o status do pedido
		  if(exibirSomenteResumoItens){
			// Summary-only mode skips the action list.
			exibirResumoPedido();
		}
		else if((ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getFlagTransmite() == Pedido.NAO_TRANSMITE && pedidoselecionado.getStatus() != Pedido.STATUS_FINALIZADO && pedidoselecionado.getStatus() != Pedido.STATUS_EM_DIGITACAO && !PropriedadeSistema.getParametroViking().isVendaRapida()) 
				|| (ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getStatusRetorno() != 101 
			    && pedidoselecionado.getStatusRetorno() != 0 && pedidoselecionado.getStatusRetorno() != Pedido.STATUS_EM_ANALISE && pedidoselecionado.getStatusRetorno() != Pedido.STATUS_REJEITADO && pedidoselecionado.getStatus() != Pedido.STATUS_EM_DIGITACAO && !PropriedadeSistema.getParametroViking().isVendaRapida())
				){
			// Same test as listaSemAlterar in listenerDialogLista. If none of the branches below
			// match, no dialog opens and only the selection changes.
			Fabrica.getInstancia().exibirAlertaLista(this, R.drawable.carrinho_compra,getString(R.string.pergunta_oquedeseejafazer), acoes2,true, listenerDialogLista);
		}
		else if((ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 0 && pedidoselecionado.getFlagTransmite() == Pedido.NAO_TRANSMITE && !PropriedadeSistema.getParametroViking().isVendaRapida())){
			Fabrica.getInstancia().exibirAlertaLista(this, R.drawable.carrinho_compra, getString(R.string.pergunta_oquedeseejafazer),
					acoes, true, listenerDialogLista);
		}
		else if((PropriedadeSistema.getParametroViking().isVendaRapida())){
			Fabrica.getInstancia().exibirAlertaLista(this, R.drawable.carrinho_compra, getString(R.string.pergunta_oquedeseejafazer),
					acoes3, true, listenerDialogLista);
		}
		else if((ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 0 && pedidoselecionado.getFlagTransmite() == Pedido.TRANSMITE && !PropriedadeSistema.getParametroViking().isVendaRapida())){
			// Flag 0 with a transmitted order gets the full list with edit, like the untransmitted
			// case above.
			Fabrica.getInstancia().exibirAlertaLista(this, R.drawable.carrinho_compra, getString(R.string.pergunta_oquedeseejafazer),
					acoes, true, listenerDialogLista);
		}
		else if ((ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getFlagTransmite() == Pedido.TRANSMITE) 
				|| (ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getFlagTransmite() == Pedido.NAO_TRANSMITE && pedidoselecionado.getStatus() == Pedido.STATUS_EM_DIGITACAO)

				/*caso de status retorno igual a zero*/
				|| (ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getStatusRetorno() == 0) 

				|| (ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getStatusRetorno() == Pedido.STATUS_EM_ANALISE) 

				|| (ParametroViking.getInstancia().getFlagAlteraPedTransmitido() == 1 && pedidoselecionado.getStatusRetorno() == Pedido.STATUS_REJEITADO && !PropriedadeSistema.getParametroViking().isVendaRapida()))
			
			Fabrica.getInstancia().exibirAlertaLista(this, R.drawable.carrinho_compra, getString(R.string.pergunta_oquedeseejafazer),
					acoes, true, listenerDialogLista);
		
	}
}
