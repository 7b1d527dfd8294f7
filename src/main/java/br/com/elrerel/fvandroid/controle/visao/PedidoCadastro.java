/*
 * Runs the order-entry screen. It builds a GerentePedido from the intent extras, lays the order,
 * condition, item, totals and optional promotion tabs over it, and sends the user's actions
 * through confirmation dialogs into that manager: add, change or delete an item, close, abandon or
 * delete the order. The manager sits in a static field so the product and item screens started
 * from here work on the same order. verificarPreRequisitos builds it only while the field is null,
 * and finish clears it. Saving pairs transactions on BD_Loc and BD_Ext and, on failure, rolls both
 * back and puts the order back into typing status. Slow work runs as TarefaProgresso tasks shown
 * by a ProgressoDialogo: applying promotions, the online stock check, deletion and coordinate
 * updates.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.TabActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.AlertaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoDescontoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.OperacaoItem;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.tab.pedido.TabCondicao;
import br.com.elrerel.fvandroid.controle.visao.tab.pedido.TabItem;
import br.com.elrerel.fvandroid.controle.visao.tab.pedido.TabPedido;
import br.com.elrerel.fvandroid.controle.visao.tab.pedido.TabPromocao;
import br.com.elrerel.fvandroid.controle.visao.tab.pedido.TabTotais;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Ocorrencia;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.SalvarAlteracaoItemVendaRapida;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorOcorrenciaDetalhe;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPromocaoBonificacaoLista;
import br.com.elrerel.fvandroid.visao.pieces.popup.PopupLogin;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The activity passes itself to TabItem as its last constructor argument, so the items tab can
 * call onSalvarAlterarVendaRapida after an inline quick-sale edit.
 */
public class PedidoCadastro extends TabActivityPadrao implements SalvarAlteracaoItemVendaRapida{

	/**
	 * Request code handed to requestPermissions when the location permissions are asked for.
	 */
	private static final int ACCESS_COARSE_LOCATION = 0;
	private static final int ACCESS_FINE_LOCATION = 0;
	public static final String PARAMETRO_TITULO = "PARAMETRO_TITULO";
	public static final int REQUISICAO_PEDIDO_ADD_PRODUTO = 99665584;
	/**
	 * Request code for the ProdutoModulo screen; onActivityResult only acts on results carrying
	 * this code.
	 */
	public static final int REQUEST_CODE_PRODUTO_MODULO = 1;
	/**
	 * Value stored under the "pedido" extra when ProdutoModulo is opened to add items to this
	 * order.
	 */
	public static final String REQUISICAO_ADD_PEDIDO="Requisicao para preencher itens";
	/**
	 * Result strings are compared case-insensitively in onActivityResult. "Fechar" finishes this
	 * screen; "Condicao" selects the condition tab.
	 */
	public static final String FECHAR_PEDIDO="Fechar";
	public static final String PEDIDO_CONDICAO="Condicao";
	private final String ID_TAB_PEDIDO="Pedido";
	/**
	 * The condition tab's tag is the same string as PEDIDO_CONDICAO, so a "Condicao" result string
	 * can be passed straight to redirecionarTab.
	 */
	private final String ID_TAB_CONDICAO=PEDIDO_CONDICAO;
	private final String ID_TAB_ITEN="Item";
	private final String ID_TAB_TOTAIS="Totais";
	private final String ID_TAB_PROMOCAO="Promocao";
	/**
	 * Extra keys read by ItemPedidoCadastro: the selected item and the OperacaoItem to perform on
	 * it.
	 */
	public static final String PARAMETRO_ITEM_PEDIDO = "ItemPedidoSelecionadoTabItem";
	public static final String PARAMETRO_ACAO_ITEM = "ItemPedidoAcaoQueSeraExecultada";

	/**
	 * Shared with the other screens of the order flow. While it is null, verificarPreRequisitos
	 * builds a new manager from the intent; finish and anularGerentePedido set it back to null.
	 */
	public static GerentePedido gerentePedido=null;
	public Promocao objeto=null;

	private TabPedido tabPedidoView=null;
	private TabCondicao tabCondicaoView=null;
	private TabItem tabItensView=null;
	private TabTotais tabTotaisView=null;
	private TabPromocao tabPromocaoView=null;
	/**
	 * Kept after inflation so the import action can later remove menu entries.
	 */
	private android.view.Menu menu = null;

	/**
	 * True for orders created here, orders still at status 100 with no other previous status, and
	 * replicated or imported orders. When set, declining to save asks whether to delete the order
	 * instead of restoring its previous status.
	 */
	private boolean flagENovoPedido = false;
	/**
	 * Set while the promotions task runs, so aplicarPomocoes does not start it again. It is
	 * cleared in both the success and the error callbacks of that task.
	 */
	private boolean aplicandoPromocoes = false;
	/**
	 * False until the end of the first onResume. That first onResume therefore only refreshes the
	 * tabs, and later calls to aplicarPomocoes run the promotions task.
	 */
	private boolean ambienteProntoAplciarPomocaoFinalPedido = false;

	private Pedido pedido=null;
	private Cliente cliente=null;
	/**
	 * Operation read from the PARAMETRO_PEDIDO_OPERACAO extra, such as "orcar", "replicar" or one
	 * of the import operations, or null for a plain order.
	 */
	private String operacao = null;
	private TabHost tabHost=null;

	private ProgressoDialogo progressoDialogo;
	private GerentePedido gerentePedidoApi;
	/**
	 * Both tasks are built on first request and reused afterwards.
	 */
	private TarefaProgresso tarefaVerificarIntegridadePedido = null;
	private TarefaProgresso tarefaAplicarPromocoes = null;
	/**
	 * "Back" answer to the payment-confirmation dialog. It sets this activity's result to OK with
	 * "Condicao" as data but does not finish, so the caller only receives that result once the
	 * screen closes.
	 */
	protected DialogInterface.OnClickListener listenerInformacaoDePagamentoNetagivo = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			Intent data = new Intent();
			String text = PEDIDO_CONDICAO;
			data.setData(Uri.parse(text));
			setResult(RESULT_OK, data);
		}
	};

	/**
	 * "Continue" answer to the payment-confirmation dialog: it recomputes the final promotions and
	 * then asks whether to close the order.
	 */
	protected DialogInterface.OnClickListener listenerInformacaoDePagamentoPositivo = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			verificaPromocaoFinalPedido();
			acaoFecharPedido();
		}
	};
	/**
	 * Confirmed abandonment. A stored order with a number and zero value is deleted (for example
	 * number 15 with value 0). Any other stored order goes to the close question. An order never
	 * written to the database only shows the empty-order toast and finishes.
	 */
	private DialogInterface.OnClickListener listenerFecharPedido = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(gerentePedido.pedidoExisteNoBanco()){
				if ( gerentePedido.getPedido().getNumero() > 0 && gerentePedido.getPedido().getValor() == 0) {
						acaoExcluirPedido();
					
				} else {
					acaoFecharPedido();
				}
			} else {				
				exibirToast(getString(R.string.alerta_pedido_vazio), Toast.LENGTH_LONG );
				finish();
			}
		}
	};
	private DialogInterface.OnClickListener listenerSalvarPedido = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			salvarESair();
		}
	};
	private DialogInterface.OnClickListener listenerNaoFecharPedido = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	/**
	 * The user answered no to closing and saving.
	 */
	private DialogInterface.OnClickListener listenerNaoSalvarPedido = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
				// New orders, or any order when stock is handled online, are offered deletion
				// instead of a plain exit.
				if (flagENovoPedido || GerentePedido.isRealizaOperacaoEstoqueOnline() ) {
					Fabrica
						.getInstancia()
						.exibirAlertaPositivoNegativo( getContext(),
													   getString(R.string.titulo_dialogo),
													   getString(R.string.pergunta_pedido_cofirmarexclusao),
													   R.drawable.pedido_pedido, 
													   getString(R.string.texto_sim),
													   getString(R.string.texto_nao),
													   listenerExcluirPedido, listenerNaoFecharPedido );
					return;
				}
				// When the parameter allows it, the status the order had on load is restored
				// before finishing. Any failure goes through the normal save-error handling, which
				// puts the order back into typing status.
				try {
					if ( PropriedadeSistema.getParametroViking().isPermiteVoltarStatusPedidoAlterado() ) {
						verificarVoltarStatusPedido();
					}
					finish();
				} catch (Exception e) {
					tratarErroSalvarPedido(e);
				}
		}
			// Applies only to a stored order that is not new and whose previous status is positive
			// and differs from the current one. A previous status of 0 skips everything.
			private void verificarVoltarStatusPedido() throws Exception{
				if ( ! flagENovoPedido && gerentePedido.pedidoExisteNoBanco() &&
						(pedido.getStatusAnterior() > 0) &&
						(pedido.getStatusAnterior() != pedido.getStatus()) ) {
					
					// An order returning to any status other than typing must pass full validation
					// first; validarPedido throwing stops the status restore.
					if ( pedido.getStatusAnterior() != Pedido.STATUS_EM_DIGITACAO ) {
							gerentePedido.validarPedido();
					}
						
					tornarPedidoStatusAnterior();
				}
				
			}


	};
	/**
	 * The dialog is dismissed in the finally block whether or not starting the deletion throws.
	 */
	private DialogInterface.OnClickListener listenerExcluirPedido = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			try {
				acaoExcluirPedido();
			} catch (Exception e) {

			}finally{
				dialog.dismiss();
			}
		}
	};

	
	
	private DialogInterface.OnClickListener listenerExibirListaOcorrencias = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			exibirAlertaOcorrencias();
			
		}
	};
	
	/**
	 * which is used as an index into gerentePedido.getOcorrencias(). Seller and client occurrences
	 * open the order tab, product occurrences open the items tab, and any other type opens the
	 * condition tab.
	 */
	private DialogInterface.OnClickListener listenerRedirecionarParaOcorrencia = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (gerentePedido.getOcorrencias().get(which).getTipo()) {
			case vendedor:
			case cliente:
				redirecionarTab(ID_TAB_PEDIDO);
				break;

			case produto:
				redirecionarTab(ID_TAB_ITEN);
				break;

			default:
				redirecionarTab(ID_TAB_CONDICAO);
				break;
				
			}
		}
	};
	
	private DialogInterface.OnClickListener onclickConexaoAutomaticaEFinalizar = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			iniciarIntentConexaoAutomaticaEFinalizar();
		}
	};

	/**
	 * Representative spinner on the order tab. Changing the seller reloads the price tables and
	 * totals, which depend on the seller.
	 */
	private AdapterView.OnItemSelectedListener selectedListenerRepresentante = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// && binds tighter than ||. A null item list always accepts the change. An empty list
			// accepts it only for a supervisor or manager user. An order with one or more items
			// ignores the selection.
			if ( gerentePedido.getItensPedido() == null ||
					gerentePedido.getItensPedido().isEmpty() && gerentePedido.isVendedorUsuarioSupervisorOuGerente() ) {
				Vendedor vendedor = (Vendedor) parent.getItemAtPosition(position);
				gerentePedido.setVendedor(vendedor);
				tabCondicaoView.popularTabelasPreco();
				tabTotaisView.atualizarTotais();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	public PedidoCadastro() {
		super();
	}


	/**
	 * Runs only when the item-coordinates parameter equals 1. The location permissions still
	 * missing are requested together in one call.
	 */
	private void liberarLocalizacao() {
		if ( ParametroViking.getInstancia().getUsaCoordenadasItensPedido() == 1) {
			List<String> permissoesPendentes = new ArrayList<String>();
			String permissaoLocalizacaoCoarse = "android.permission.ACCESS_COARSE_LOCATION";
			if (ContextCompat.checkSelfPermission(this, permissaoLocalizacaoCoarse) != PackageManager.PERMISSION_GRANTED) {
				permissoesPendentes.add(permissaoLocalizacaoCoarse);
			}
			String permissaoLocalizacaoFine = "android.permission.ACCESS_FINE_LOCATION";
			if (ContextCompat.checkSelfPermission(this, permissaoLocalizacaoFine) != PackageManager.PERMISSION_GRANTED) {
				permissoesPendentes.add(permissaoLocalizacaoFine);
			}
			if (!permissoesPendentes.isEmpty()) {
				ActivityCompat.requestPermissions(this, permissoesPendentes.toArray(new String[0]), ACCESS_COARSE_LOCATION);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The progress dialog is created here because the integrity-check, promotion and deletion
		// tasks all display through it.
		super.onCreate(savedInstanceState);
		progressoDialogo = new ProgressoDialogo(getContext());
		// Budget operations get the budget title. With online stock integrity checking enabled,
		// the cached check task runs now, and its error alert finishes the screen.
		if ( gerentePedido != null ) {

			if ( gerentePedido.isOperacaoOrcamento() ) {
				setTitle(getString(R.string.texto_orcamento));
			}
			
			if (gerentePedido.isVerificaIntegridadeEstoqueOnline()){
				progressoDialogo.show(getTarefaVerificarIntegridadePedido());
			}
		}

		// Location permissions are checked even when no manager exists yet.
		liberarLocalizacao();
	}

	@Override
	protected void aoFinalizarOnCreate() {
		super.aoFinalizarOnCreate();
		// In quick-sale mode an order without items goes straight to the product screen.
		if ( ParametroViking.getInstancia().isVendaRapida() && gerentePedido.isPedidoSemItens() ) {
			exibirTelaInclusaoItem();
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Replicated orders get their item coordinates refreshed. Posting to a Handler created on
		// the main thread defers the progress task until this attach callback has returned.
		if ( gerentePedido.isPedidoReplicado() ) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					executarAtualizacaoCoordenadas();
				}
			});
		}
	}

	private void executarAtualizacaoCoordenadas() {
		progressoDialogo.show(getTAtualizarCoordenadasItens());
	}

	/**
	 * A new task is built on each call; its success callback does nothing, and a failure shows the
	 * exception message.
	 */
	private TarefaProgresso getTAtualizarCoordenadasItens() {
		return new TarefaProgresso( getContext(), 
				R.string.mensagem_registrando_item, 
				R.string.mensagem_registrando_item,
				R.drawable.add_item) {

			@Override
			public void executarTarefa(Context context) throws Exception {
				atualizarPosicaoGeograficaItens();
			}

			@Override
			public void atualizarTela(Context context) {

			}

			@Override
			public void atualizarTelaErro(Context context, Exception exception) {
				super.atualizarTelaErro(context, exception);
				exibitException(exception);
			}

		};
	}

	/**
	 * Shows the message as a toast only when StringUtil.isValida accepts it; otherwise nothing is
	 * shown.
	 */
	private void exibitException(Exception exception) {
		String message	= exception.getMessage() != null  ? exception.getMessage() : null;
		if ( StringUtil.isValida(message) ) {
			exibirToast(message, Toast.LENGTH_LONG);	
		}
	}

	/**
	 * Wraps the manager's coordinate update in a BD_Loc transaction. On failure it rolls back and
	 * rethrows, so callers decide whether to go on.
	 */
	private void atualizarPosicaoGeograficaItens() throws Exception {
		try {
			BD_Loc.getInstancia().beginTransaction();
			gerentePedido.atualizarPosicaoGeograficaItens();
			BD_Loc.getInstancia().endTransaction();
		} catch (Exception e) {
			BD_Loc.getInstancia().rollBackTransaction();
			e.printStackTrace();
			throw e;
		}
	}
	/**
	 * The client history alert needs three things: a client, the sales parameter
	 * ExibeHistoricoCliente equal to 1, and a valid summary text.
	 */
	private void exibirHistoricoCliente() {
		if ( gerentePedido.getCliente() != null) {
			Cliente cliente = (Cliente) gerentePedido.getCliente();

			String historico = cliente.getResumoSituacoes();
			if ( (  gerentePedido.getParametroVenda().getExibeHistoricoCliente() == 1 ) &&
					( StringUtil.isValida( historico ) ) ) {

				Fabrica.getInstancia().exibirAlerta(this,
						getString(R.string.texto_historico), historico, android.R.drawable.ic_dialog_alert);
			}
		}
	}

	/**
	 * Alerts with a null observation are dropped. The remaining observations are shown together in
	 * one list dialog, and errors are only printed.
	 */
	public void exibirAlertasPedido(){
		try {
			List<AlertaExcecao> alertasEx = gerentePedido.getAlertas();
			List<String> alertas = new ArrayList<String>();
			for (AlertaExcecao alertaExcecao : alertasEx) {
				if (alertaExcecao.getObservacao() != null) {
					alertas.add(alertaExcecao.getObservacao());
				}
			}

			if (alertas != null && alertas.size() > 0) {
				Fabrica.getInstancia().exibirAlertaLista(this, android.R.drawable.ic_dialog_alert, getString(R.string.texto_alerta), alertas.toArray(new String[0]), false, null);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void validarPreRequisitosPedido() {
		try {
			gerentePedido.validarPreRequisitosPedido();
			exibirAlertasPedido();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replicated orders keep "occurrences" only when there are some, and keep "import items" only
	 * until the items have been imported. Other orders lose both entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		try {
			this.menu=menu;
			new MenuInflater(this).inflate(R.menu.cadastro_pedido, menu);

			if (gerentePedido.isPedidoReplicado()) {
				if ( gerentePedido.getOcorrencias().size() <= 0) {
					menu.removeItem(R.id.menu_ped_ocorrencias);
				}

				if ( gerentePedido.isItensimportados() ) {
					menu.removeItem(R.id.menu_ped_importaitens);
				}

			}else {
				menu.removeItem(R.id.menu_ped_ocorrencias);
				menu.removeItem(R.id.menu_ped_importaitens);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int escolha = item.getItemId();
		switch (escolha)
		{
			case R.id.menu_ped_fechar:
			{	
				acaoFecharPedido();
			} break;
			case R.id.menu_ped_add_item: exibirTelaInclusaoItem(); break;
			case R.id.menu_ped_ocorrencias: exibirAlertaOcorrencias(); break;
			// Validates the item prerequisites, imports the items and refreshes the items tab. Any
			// failure along the way is shown as a toast and stops the remaining steps.
			case R.id.menu_ped_importaitens: {
				try {
					gerentePedido.validarPreRequisitosItens();
					gerentePedido.importarItensPedido();
					tabItensView.atualizarItens();
					// Once the items are in, the import entry is removed and the items tab is
					// shown. The occurrences list opens if the import produced any; otherwise its
					// menu entry is removed too.
					menu.removeItem(R.id.menu_ped_importaitens);
					
					tabHost.setCurrentTabByTag(ID_TAB_ITEN);
					
					if ( gerentePedido.getOcorrencias().size() > 0) {
						exibirAlertaOcorrencias();
					} else {
						menu.removeItem(R.id.menu_ped_ocorrencias);
					}
					
				} catch (Exception e) {
					exibirToast(e.getMessage(), Toast.LENGTH_LONG);
					e.printStackTrace();
				}
				} break;
			case R.id.menu_ped_historico_pedidos:
				exibirHistoricoPedidosCliente();
				break;
			case R.id.menu_ped_mix_produto:
				exibirMixProdutosCliente();
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Exibe o mix de produtos do cliente do pedido.
	 */
	private void exibirMixProdutosCliente(){
		ClienteModulo.iniciarMixProdutoCliente(this, (Cliente) PedidoCadastro.gerentePedido.getCliente(), true);
	}

	/**
	 * Exibe o historico de pedidos do cliente do pedido.
	 */
	private void exibirHistoricoPedidosCliente() {
	    ClienteModulo.iniciarHistoricoPedido(this, (Cliente) PedidoCadastro.gerentePedido.getCliente(), true);
	}
	 
	/**
	 * First extra action button: opens the product screen to add items.
	 */
	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				exibirTelaInclusaoItem();
			}
		};
	}
	
	/**
	 * Second extra action button, shown with the save icon from getSRCImagemAdicional2.
	 */
	@Override
	public View.OnClickListener getClickListenerAdicional2() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the payment-alert parameter set, the form and condition of payment are
				// shown for confirmation first. Otherwise the final promotions are checked and the
				// close question appears directly.
				if ( PropriedadeSistema.getParametroViking().isFlagAlertaFormaECondicaoPagamento() ) {
					try {
						acaoVerificaPrazos();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					verificaPromocaoFinalPedido();
					acaoFecharPedido();
				}
			}
		};
	}

	/**
	 * Shows the current payment form and condition. "Continue" checks promotions and asks to
	 * close; "Back" leaves the result set to the condition tab.
	 */
	private void acaoVerificaPrazos() throws Exception {

		Fabrica
			.getInstancia()
			.exibirAlertaPositivoNegativo(  this,
											getString(R.string.mensagem_verifica_fechamento_venda),
											"Forma Pagamento: "+this.gerentePedido.getFormaPagamento()+"\n\nCondi. Pagamento: "+this.gerentePedido.getCondicaoPagamento(), 
											android.R.drawable.ic_dialog_alert, 
											getString(R.string.texto_continuar), getString(R.string.texto_voltar), 
											listenerInformacaoDePagamentoPositivo, listenerInformacaoDePagamentoNetagivo );
		
		throw new Exception();
	}


	/**
	 * Recomputes the final-order promotions. Any non-null list, even an empty one, starts
	 * AdaptadorPromocaoBonificacaoLista through an intent, and a failure to start it is only
	 * printed.
	 */
	private void verificaPromocaoFinalPedido(){
			this.gerentePedido.verificaPromocoesFinal();
			if(this.gerentePedido.getPromocoesFinalPedido()!=null){
				try {
					Intent intent = new Intent(getApplicationContext(), AdaptadorPromocaoBonificacaoLista.class);
					startActivity(intent);
				}catch(Exception ex){
					ex.printStackTrace();
				}
				return;
			}
		return;
	}


	@Override
	public int getSRCImagemAdicional2() {
		return R.drawable.ic_save_white_24dp;
	}

	/**
	 * Validation failures from validarPreRequisitosItens appear as a toast, and the product screen
	 * is not opened.
	 */
	private void exibirTelaInclusaoItem(){
		try {
			gerentePedido.validarPreRequisitosItens();
			// Final-order promotions are removed before items change. onResume reapplies them when
			// the user comes back.
			removerPromocoes();

			Intent intent = new Intent(this, ProdutoModulo.class);
			Bundle extras = new Bundle();

			extras.putString("pedido", REQUISICAO_ADD_PEDIDO);
			intent.putExtras(extras);

			startActivityForResult(intent, REQUEST_CODE_PRODUTO_MODULO);
		} catch (Exception ex) {
			exibirToast(ex.getMessage(), Toast.LENGTH_LONG);
			ex.printStackTrace();
		}

	}

	/**
	 * Only OK results from the product screen are handled. Any other result string, and any other
	 * request code, is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ((requestCode == REQUEST_CODE_PRODUTO_MODULO) && (resultCode == Activity.RESULT_OK)) {

			// Assumes the returned intent carries a data URI; its text is the command. For example
			// "condicao" also matches PEDIDO_CONDICAO because of the case-insensitive comparison.
			String resultado = data.getData().toString();
			if ( FECHAR_PEDIDO.equalsIgnoreCase(resultado) ) {
				finish();
			} else if ( PEDIDO_CONDICAO.equalsIgnoreCase(resultado) ) {
				redirecionarTab(resultado);
			}

		}
	}

	/**
	 * Back or home key: asks whether to abandon the order, and a yes goes to listenerFecharPedido.
	 */
	private void acaoFecharSistema() {
		Fabrica
			.getInstancia()
			.exibirAlertaPositivoNegativo(  this,
											getString(R.string.titulo_dialogo_confirmacao),
											getString(R.string.pergunta_pedido_abandonar),
											R.drawable.pedido_pedido, 
											getString(R.string.texto_sim),
											getString(R.string.texto_nao),
											listenerFecharPedido,listenerNaoFecharPedido );
	}


	/**
	 * Yes saves and exits through salvarESair; no goes to the not-saving path in
	 * listenerNaoSalvarPedido.
	 */
	private void acaoFecharPedido() {
		Fabrica
		.getInstancia()
		.exibirAlertaPositivoNegativo( 	getContext(),
				getString(R.string.titulo_dialogo),
				getString(R.string.pergunta_pedido_fechar),
				R.drawable.pedido_pedido, 
				getString(R.string.texto_sim),
				getString(R.string.texto_nao),
				listenerSalvarPedido,listenerNaoSalvarPedido );
	}

	private void acaoExcluirPedido() {
		progressoDialogo.show(getTarefaExcluirPedido());
	}

	/**
	 * Formats the "could not return to initial status" string with the exception message, or with
	 * an empty string when the message is not valid.
	 */
	private void exibirToastErroStatusEmDigitacao(Exception e) {
		String mensagem = getString(R.string.alerta_pedido_status_inicial, StringUtil.isValida(e.getMessage()) ? e.getMessage() : "");
		exibirToast(mensagem, Toast.LENGTH_LONG);
	}

	private void exibirAlertaOcorrencias() {
		exibirAlertaOcorrencias(R.string.titulo_dialogo_ocorrencias, gerentePedido.getOcorrencias());
	}
	/**
	 * Nothing is shown for an invalid list. Tapping an entry switches to the tab related to that
	 * occurrence.
	 */
	private void exibirAlertaOcorrencias(int titulo, final List<Ocorrencia> ocorrencias) {
		if (ListUtil.isValida(ocorrencias)) {
			Builder alerta = new Builder(getContext());
			alerta.setTitle(titulo);
			alerta.setAdapter(new AdaptadorOcorrenciaDetalhe(ocorrencias, getContext()), listenerRedirecionarParaOcorrencia);
			alerta.show();
		}
	}

	public void redirecionarTab(String tabNome) {
		tabHost.setCurrentTabByTag(tabNome);
	}


	/**
	 * Copies the screen state into the order before each write. Without a client, the new-client
	 * flag is 0. Invalid observation texts are stored as empty strings.
	 */
	private void preencherParametrosPedido() {
		if ( this.pedido != null) {
			
			gerentePedido.preencherParamentrosPedido();
			
			boolean clienteNovo = false;
			if(cliente!=null)
				clienteNovo = cliente.isNovo();
			this.pedido.setFlagClienteNovo(clienteNovo ? 1 : 0);

			int codigoOpcaoEsp = tabCondicaoView.getCodigoOpcaoEspecialSelecionada();
			this.pedido.setOpcaoEspecialCodigo(codigoOpcaoEsp);
			this.pedido.setDataEntrega(tabCondicaoView.getDataEntrega());

			String obsPedido = tabPedidoView.getObsercacao();
			this.pedido.setObservacao( StringUtil.isValida(obsPedido) ? obsPedido : "");
			
			String obsPedido1 = tabPedidoView.getObsercacao1();
			this.pedido.setObservacao1( StringUtil.isValida(obsPedido1) ? obsPedido1: "");
			
			String obsPedido2 = tabPedidoView.getObsercacao2();
			this.pedido.setObservacao2( StringUtil.isValida(obsPedido2) ? obsPedido2: "");
			
			String obsPedido3 = tabPedidoView.getObsercacao3();
			this.pedido.setObservacao3( StringUtil.isValida(obsPedido3) ? obsPedido3: "");
			
			String obsFiscal = tabPedidoView.getObsFiscal();
			this.pedido.setObsFiscal( StringUtil.isValida(obsFiscal) ? obsFiscal : "");
		}
	}


	/**
	 * Writes the order through the DAO without opening a transaction; atualizarTabs calls this on
	 * every refresh.
	 */
	private void salvarParcial() throws Exception {
		preencherParametrosPedido();
		gerentePedido.getDao().update(this.pedido);
	}

	/**
	 * Item coordinates are updated first in their own transaction. A failure there is shown as a
	 * toast and saving still goes on; only a failure while showing it rolls back both databases
	 * and aborts.
	 */
	private void salvarESair() {
		try {
			atualizarPosicaoGeograficaItens();
		} catch (Exception e) {
			try {
				exibitException(e);				
			} catch (Exception ex) {				
				BD_Loc.getInstancia().rollBackTransaction();
				BD_Ext.getInstancia().rollBackTransaction();
				tratarErroSalvarPedido(ex);
				return;
			}
		}
		// Both transactions are opened in the same order (BD_Loc, then BD_Ext) and ended in that
		// order. Any failure in fecharPedido rolls both back.
		try {
			BD_Loc.getInstancia().beginTransaction();
			BD_Ext.getInstancia().beginTransaction();
			salvar();
			BD_Loc.getInstancia().endTransaction();
			BD_Ext.getInstancia().endTransaction();
			avisarSucessoEsair();
		} catch (Exception ex) {
			BD_Loc.getInstancia().rollBackTransaction();
			BD_Ext.getInstancia().rollBackTransaction();
			tratarErroSalvarPedido(ex);
		} 
	}

	/**
	 * The order is first put back into typing status so it stays editable; if that fails, a toast
	 * says so. The save error message is then built from the original exception.
	 */
	private void tratarErroSalvarPedido(Exception ex) {
		try {
			tornarPedidoEmDigitacao();
		} catch (Exception e) {
			exibirToastErroStatusEmDigitacao(e);
		}

		String mensagem = gerentePedido.getMensagemDeErro(ex);
		
		// A maximum-discount failure in quick-sale mode offers supervisor authorization through
		// onClickListenerSim. Any other failure is only a toast.
		if ( ex instanceof PedidoDescontoMaximoExcecao
				&& PropriedadeSistema.getParametroViking().isVendaRapida() ) {
			Fabrica
			.getInstancia()
			.exibirAlertaPositivoNegativo( 	getContext(),
					getString(R.string.titulo_dialogo_autorizacao),
					mensagem,
					R.drawable.money, 
					getString(R.string.texto_sim),
					getString(R.string.texto_nao),
					onClickListenerSim );
		}
		else {
			exibirToast(mensagem, Toast.LENGTH_LONG);
		}
	}

	/**
	 * Restores the status and transmit flag that recuperarPedidoParametro saved when the order was
	 * loaded. A failure rolls back and shows a toast.
	 */
	private void tornarPedidoStatusAnterior() {
		try {
			BD_Loc.getInstancia().beginTransaction();
			this.pedido.setStatus( this.pedido.getStatusAnterior() );
			this.pedido.setFlagTransmite( this.pedido.getFlagTransmiteAnterior() );
			BD_Loc.getInstanciaDao().update(this.pedido);
			BD_Loc.getInstancia().endTransaction();
		} catch (Exception ex) {
			BD_Loc.getInstancia().rollBackTransaction();
			exibirToastErroStatusEmDigitacao(ex);
			
		}
		
	}
	
	/**
	 * Unlike tornarPedidoStatusAnterior, this rethrows after rolling back both databases, so
	 * tratarErroSalvarPedido can report it.
	 */
	private void tornarPedidoEmDigitacao() throws Exception {

		try {
			BD_Loc.getInstancia().beginTransaction();
			BD_Ext.getInstancia().beginTransaction();
			GerentePedido.inserirStatusDigitacaoPedido(this.pedido);
			gerentePedido.salvarOuAtualizarPedido();
			BD_Loc.getInstancia().endTransaction();
			BD_Ext.getInstancia().endTransaction();
		} catch (Exception ex) {
			BD_Loc.getInstancia().rollBackTransaction();
			BD_Ext.getInstancia().rollBackTransaction();
			throw ex;
		}

	}

	private void avisarSucessoEsair() {
		// Na venda rapida o pedido e transmitido sem pedir confirmacao
		if ( PropriedadeSistema.getParametroViking().isVendaRapida() ) {
			iniciarIntentConexaoAutomaticaEFinalizar();
		} 
		else {
			
			// Builds text such as "<order text> <success text> 123" from the two string resources
			// and the order number.
			String msg = new StringBuilder(
				String.valueOf(getString(R.string.texto_pedido))).
				append(" ").
				append(getString(R.string.mensagem_inseridosucesso)).
				append(" ").
				append(pedido.getNumero()).
			toString();

			// With online stock or automatic transmission, one alert reports the save, and its
			// button starts the connection and finishes.
			if ( GerentePedido.isRealizaOperacaoEstoqueOnline() ||
					PropriedadeSistema.getParametroViking().isTransmitePedidoAutomaticamente() ) {
					
				Fabrica.getInstancia()
				.exibirAlerta(	getContext(), 
								getString(R.string.titulo_atencao), 
								getString(R.string.mensagem_sicronizacaopedido_estoqueonline,msg), 
								R.drawable.registradora, 
								onclickConexaoAutomaticaEFinalizar,
								false);
			}
			else {
				// Otherwise the user is asked either to share or to transmit the order. A no
				// answer, or a completed share, finishes the screen.
				if (  PropriedadeSistema.getParametroViking().isCompartilhaPedidoAposFechamento() ) {
					
					Fabrica
					.getInstancia()
					.exibirAlertaEscolhaSimNao( getContext(), 
											getString(R.string.pergunta_desejacompartilhar_pedido, msg), 
											R.drawable.carrinho_compra, 
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													PedidoResumo.iniciarCompartilhamentoPedido(getContext(), gerentePedido.getPedido());
													finish();
												}
											}, 
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											});
										
				} else { 
				
					Fabrica
					.getInstancia()
					.exibirAlertaEscolhaSimNao( getContext(), 
											getString(R.string.pergunta_desejatransmitir_pedido, msg), 
											R.drawable.carrinho_compra, 
											onclickConexaoAutomaticaEFinalizar,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													finish();
												}
											} 
											);
				}
				
			}
		}
	}

	/**
	 * The connection screen is started before this screen finishes, using the CONECTAR_AO_ABRIR
	 * mode.
	 */
	private void iniciarIntentConexaoAutomaticaEFinalizar() {
		iniciarIntentConexaoAutomatica();
		finish();
	}

	private void iniciarIntentConexaoAutomatica() {
		ConexaoModulo.iniciarConexao(getContext(), ConexaoModulo.ModoConexao.CONECTAR_AO_ABRIR);
	}

	/**
	 * Called by salvarESair inside both database transactions: the screen values are copied into
	 * the order, then the manager closes it.
	 */
	private void salvar() throws Exception  {

		preencherParametrosPedido();
		gerentePedido.fecharPedido();
		
	}



	/**
	 * On the first resume the promotions flag is still false, so only the tabs refresh. Every
	 * later resume, such as a return from the product or item screen, runs the promotions task,
	 * which refreshes the tabs when it ends.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		aplicarPomocoes(true);
		ambienteProntoAplciarPomocaoFinalPedido = true;
		atualizarTabs();
	}
	/**
	 * Acts only when final-order promotions are enabled and the order is in typing status. It then
	 * strips the promotions, recomputes the totals and refreshes the tabs.
	 */
	public void removerPromocoes(){
		//Remover Promocoes se necessário
		if ( PropriedadeSistema.getParametroViking().isPromocaoFinalPedido() && pedido.getStatus() == Pedido.STATUS_EM_DIGITACAO ) {
			exibirToast(getString(R.string.titulo_dialogo_removendo_promocoes), Toast.LENGTH_SHORT);
			gerentePedido.removerPromocaoCalcularTotais();
			atualizarTabs();
		}
	}
	
	/**
	 * The condition is true exactly when ambienteProntoAplciarPomocaoFinalPedido is true. In that
	 * case the promotions task starts unless it is already running; otherwise the tabs refresh
	 * only when forced.
	 */
	public void aplicarPomocoes(boolean forcarAtualizarTab) {
		if ( ( PropriedadeSistema.getParametroViking().isPromocaoFinalPedido() && ambienteProntoAplciarPomocaoFinalPedido) ||
				ambienteProntoAplciarPomocaoFinalPedido ) {

				if (!aplicandoPromocoes) {
					progressoDialogo.show(getTarefaAplicarPromocoes());
				}
		}
		else {
			if (forcarAtualizarTab){				
				atualizarTabs();
			}
		}
	}

	/**
	 * Same gating as aplicarPomocoes, without the promotion-parameter term.
	 */
	public void aplicarPromocoesPorItemAoAlterarAbaCondicao(boolean forcarAtualizarTab) {
		if ( ambienteProntoAplciarPomocaoFinalPedido ) {

			if (!aplicandoPromocoes) {					
				progressoDialogo.show(getTarefaAplicarPromocoes());
			}
		}
		else {
			if (forcarAtualizarTab){				
				atualizarTabs();
			}
		}
	}

	/**
	 * The partial save runs first, so the order row matches the screen before each tab re-reads
	 * from the manager. Any error stops the refresh and is shown as a toast.
	 */
	public void atualizarTabs() {
		try {
			salvarParcial();
			tabCondicaoView.atualizar();
			tabItensView.atualizarItens();
			tabPedidoView.atualizarTabPedido();
			tabTotaisView.atualizarTotais();
			
			// The promotions tab exists only under this same parameter, as iniciarTabs shows.
			if ( ParametroViking.getInstancia().isPromocaoFinalPedido() ) {
				tabPromocaoView.atualizar();
			}
			atualizarTitulo();
		} catch (Exception e) {
			e.printStackTrace();
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
		}
	}


	/**
	 * A valid title is trimmed, and an invalid one is passed to setTitle unchanged.
	 */
	private void atualizarTitulo() {		
		String titulo=gerentePedido.getTituloPedido();		
		if (StringUtil.isValida(titulo)) {
			titulo = titulo.trim();
		}
		setTitle(titulo);
	}

	/**
	 * Each tab view is checked for null because the views only exist after inicializarLeiaute has
	 * run.
	 */
	public void habilitarComponentes() {
		if ( this.tabItensView != null ) {
			tabItensView.habilitarComponentes();
		}
		if ( this.tabPedidoView != null ) {
			tabPedidoView.habilitarComponentes();
		}
		if ( this.tabCondicaoView != null ) {
			tabCondicaoView.habilitarComponentes();
		}
		if ( this.tabTotaisView != null ) {
			tabTotaisView.habilitarComponentes();
		}
	}


	/**
	 * Clears the shared manager, so the next opening of this screen builds one from its own
	 * intent.
	 */
	@Override
	public void finish() {
		gerentePedido=null;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	private void criarTabsLayout() {
	}

	/**
	 * Back and home both open the abandon confirmation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyBack 	= (event.getKeyCode() == KeyEvent.KEYCODE_BACK);
		boolean isKeyHome 	= (event.getKeyCode() == KeyEvent.KEYCODE_HOME);
		boolean isKeyBackHome = (isKeyBack || isKeyHome);

		if (isKeyBackHome) {
			acaoFecharSistema();
		}

		// Returns false for every key, including back and home.
		return false;
	}

	/**
	 * A stored order (number greater than 0) keeps its own client; otherwise the client comes from
	 * the "idCliente" extra. recuperarParametro calls this after the order has been read.
	 */
	private void recuperarClienteParametro(){
		Cliente cliente = null;
		if (this.pedido!=null && this.pedido.getNumero() > 0) {
			cliente = this.pedido.getCliente();
		} else {
			try {
				Bundle bundle = getIntent().getExtras();
				if (bundle != null) {
					cliente = (Cliente) bundle.get("idCliente");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.cliente = cliente;
	}

	/**
	 * The order comes from the "idPedidoParametroClass" extra; when it is absent, a fresh order is
	 * created and marked as new.
	 */
	private void recuperarPedidoParametro() {
		try {
			Bundle bundle = getIntent().getExtras();
			this.pedido = null;

			if (bundle != null) {
				this.pedido = (Pedido) bundle.get("idPedidoParametroClass") ;
			}

			if ( this.pedido == null) {
				this.pedido = new Pedido();
				flagENovoPedido = true;
			} else {
				// A stored order counts as new only at status 100 with a previous status of 0 or
				// 100. For example, status 100 with previous status 0 is new, and status 100 with
				// previous status 3 is not.
				flagENovoPedido = ( 100 == this.pedido.getStatus() &&
						( this.pedido.getStatusAnterior() == 0 || 100 == this.pedido.getStatusAnterior() ) );
			}

			// Replicated and imported orders are always new and take the current user's login.
			// This is why recuperarOperacaoParametro must run first.
			if(operacao!=null && (operacao.equals("replicar") || operacao.equals("importarOrcamentoNovoPreco")||operacao.equals("importarOrcamento"))){	
				flagENovoPedido = true;

				this.pedido.setUsuarioLogin(Proprietario.getInstancia().getLogin()); //Reinicia o login com o usuario atual
			}

			this.pedido.setNovo(flagENovoPedido);
			// Saves the current status and transmit flag as the "previous" values before switching
			// to typing status, so they can be restored if the user leaves without saving.
			this.pedido.setStatusAnterior(this.pedido.getStatus());
			this.pedido.setFlagTransmiteAnterior(this.pedido.getFlagTransmite());
			GerentePedido.inserirStatusDigitacaoPedido(this.pedido);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Absent extras leave the operation null, which means a plain order.
	 */
	private void recuperarOperacaoParametro() {
		try {
			Bundle bundle = getIntent().getExtras();
			this.operacao = null;

			if (bundle != null) {
				this.operacao = (String) bundle.get("PARAMETRO_PEDIDO_OPERACAO");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void inicializarLeiaute() {
		// Every tab view gets the same shared manager. TabPromocao also receives the totals and
		// items views, so those are built before it.
		tabCondicaoView = new TabCondicao(this, gerentePedido);
        tabTotaisView = new TabTotais(this, gerentePedido);
        tabPedidoView = new TabPedido(this, gerentePedido, selectedListenerRepresentante );
        tabItensView = new TabItem(this, gerentePedido, getOnItemPedidoClickListener(), this);
        tabPromocaoView = new TabPromocao(this,gerentePedido, getOnItemPedidoClickListener(), tabTotaisView, tabItensView);
	}

	@Override
	protected void inicializarComponentes() {
		iniciarTabs();

		exibirHistoricoCliente();
	}

	/**
	 * The tags given to criarTab are the ID constants that redirecionarTab and the menu actions
	 * select by.
	 */
	private void iniciarTabs() {
		tabHost = getTabHost();
		
		TabSpec tabPedido = Fabrica.getInstancia().criarTab(this, tabHost, ID_TAB_PEDIDO, 
				getString(R.string.texto_pedido), R.drawable.pedido_pedido, tabPedidoView);
		
		TabSpec tabCondicao = Fabrica.getInstancia().criarTab(this, tabHost, ID_TAB_CONDICAO, 
				getString(R.string.texto_condicao), R.drawable.cheque, tabCondicaoView);
		
		TabSpec tabItens = Fabrica.getInstancia().criarTab(this, tabHost, ID_TAB_ITEN, 
				getString(R.string.texto_itens), R.drawable.produto, tabItensView);
		
		TabSpec tabTotais = Fabrica.getInstancia().criarTab(this, tabHost, ID_TAB_TOTAIS, 
				getString(R.string.texto_totais), R.drawable.registradora, tabTotaisView);
		
		tabHost.addTab(tabPedido);
		tabHost.addTab(tabCondicao);
		tabHost.addTab(tabItens);
		tabHost.addTab(tabTotais);
		
		// The promotions tab is added last, and only when final-order promotions are enabled.
		if ( ParametroViking.getInstancia().isPromocaoFinalPedido() ) {
			TabSpec tabPromocao = Fabrica.getInstancia().criarTab(this, tabHost, ID_TAB_PROMOCAO, 
					getString(R.string.texto_promocoes), R.drawable.promocao, tabPromocaoView);
			
			tabHost.addTab(tabPromocao);
		}
	}
	
	/**
	 * The manager is built from the intent only when none exists. When it already exists, the
	 * intent is not read again, and only validation and occurrences run.
	 */
	@Override
	protected void verificarPreRequisitos() throws Exception {
		final boolean verificarSeJaFoiPreenchido = gerentePedido == null;
		if (verificarSeJaFoiPreenchido) {
			recuperarParametro();

			Vendedor vendedorUsuario = PropriedadeSistema.getInstancia().getVendedor();

			gerentePedido = new GerentePedido(getContext(), cliente, vendedorUsuario, pedido, operacao);

			// A stored order is reloaded into the new manager; a reload failure is only printed.
			if(pedido.getNumero() > 0) {
				try {
					gerentePedido.atualizarPedido(pedido);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

		}
		// A validation failure propagates out of this method.
		gerentePedido.validarPreRequisitosPedido();
		exibirOcorrencias();
	}


	/**
	 * Replicated orders with occurrences first get an explanatory alert, with an extra line while
	 * items are not yet imported; its button opens the list. Other orders with occurrences get the
	 * list directly.
	 */
	private void exibirOcorrencias() {
		if (gerentePedido.isPedidoReplicado() && gerentePedido.getOcorrencias().size() > 0) {
			Fabrica
			.getInstancia()
			.getAlerta(
					getContext(), 
					getString(R.string.titulo_dialogo_ocorrencias),
					getString(R.string.alerta_pedido_ocorrenciareplicacao)+
					( gerentePedido.isItensimportados() ? "" : "\n"+getString(R.string.mensagem_pedido_ocorrenciacondicaoencontrada) ), 
					android.R.drawable.ic_dialog_alert,
					listenerExibirListaOcorrencias, false)
					.show();
		} else if (ListUtil.isValida(gerentePedido.getOcorrencias())) { 
			exibirAlertaOcorrencias();
		}
	}

	/**
	 * Order matters: the operation decides the new-order flag, and the order decides where the
	 * client comes from.
	 */
	private void recuperarParametro() {
		recuperarOperacaoParametro();
		recuperarPedidoParametro();
		recuperarClienteParametro();
	}

	@Override
	protected void popularObjetos() {

	}

	/**
	 * The delivery shift selected on the condition tab is passed to the manager before the
	 * components are enabled.
	 */
	@Override
	protected void popularComponentes() {
		super.popularComponentes();
		gerentePedido.setTurnoEntrega(tabCondicaoView.getTurnoSelecionado());
		habilitarComponentes();
	}

	public static void anularGerentePedido() {
		gerentePedido= null;
	}


	/**
	 * Tarefa que verifica a integridade do pedido com o estoque online.
	 */
	public TarefaProgresso getTarefaVerificarIntegridadePedido() {

		if ( tarefaVerificarIntegridadePedido == null) {
			tarefaVerificarIntegridadePedido = new TarefaProgresso(		getString(R.string.titulo_dialogo_verificacao_estoque), 
					getString(R.string.mensagem_aguarde), 
					R.drawable.carrinho_compra) {
				@Override
				public void executarTarefa(Context context) throws Exception {
					gerentePedido.verificarIntegridadeEstoqueOnline();
				}

				@Override
				public void atualizarTela(Context context) {

					// On success, the occurrences found by the stock check are listed under their
					// own title; an empty list shows nothing.
					exibirAlertaOcorrencias(	R.string.titulo_dialogo_ocorrencias_verificacao_estoque,
							gerentePedido.getOcorrenciasIntegridadeEstoque());

				}

				@Override
				public void atualizarTelaErro(Context context, Exception exception) {
					// Closing the error alert finishes the screen, so the order cannot be edited
					// against stock that failed to verify.
					Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_atencao), exception.getMessage(), 
							android.R.drawable.ic_delete, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
				}
			};
		}

		return tarefaVerificarIntegridadePedido;
	}

	/**
	 * Built once and reused; the aplicandoPromocoes flag wraps each run.
	 */
	public TarefaProgresso getTarefaAplicarPromocoes(){

		if ( tarefaAplicarPromocoes == null ) {
			tarefaAplicarPromocoes = new TarefaProgresso(		getString(R.string.titulo_dialogo_verificacao_promocoes), 
					getString(R.string.mensagem_aguarde), 
					R.drawable.carrinho_compra) {

				// Order value captured before promotions are applied. For example, 250.00 before
				// and 230.00 after shows the value-changed toast.
				private double valorPedidoAntes = 0;

				@Override
				public void executarTarefa(Context context) throws Exception {
					aplicandoPromocoes = true;

					valorPedidoAntes = gerentePedido.getPedido().getValor();

					gerentePedido.aplicarPromocaoFinalPedido(gerentePedido.getTabelaPreco(), 
							gerentePedido.getCondicaoPagamento(), 
							gerentePedido.getFormaPagamento());
				}

				@Override
				public void atualizarTela(Context context) {
					atualizarTabs();

					// The tabs are refreshed first, so the value compared is the one after
					// promotions were applied.
					if ( valorPedidoAntes != gerentePedido.getPedido().getValor() ) {
						exibirToast( getString(R.string.mensagem_pedido_promocao_valor), Toast.LENGTH_LONG );
					}

					aplicandoPromocoes = false;
				}

				@Override
				public void atualizarTelaErro(Context context, Exception exception) {
					super.atualizarTelaErro(context, exception);
					exibitException(exception);
					aplicandoPromocoes = false;
				}

			};
		}

		return tarefaAplicarPromocoes;
	}

	/**
	 * Deletes the order, passing whether its items moved stock, and stops geolocation. Success
	 * finishes the screen.
	 */
	public TarefaProgresso getTarefaExcluirPedido() {
		return new TarefaProgresso(		getString(R.string.titulo_dialogo_excluindo_pedido), 
				getString(R.string.mensagem_aguarde), 
				R.drawable.carrinho_compra) {
			@Override
			public void executarTarefa(Context context) throws Exception {
				GerentePedido.excluirPedido(context, gerentePedido.getPedido(), gerentePedido.isMovimentouItens());
				gerentePedido.pararGeoLocalizacao();
			}

			@Override
			public void atualizarTela(Context context) {
				finish();
			}

			@Override
			public void atualizarTelaErro(Context context, Exception exception) {
				// Falls back to the unknown-error text when the exception message is not valid.
				String s = StringUtil.isValida(exception.getMessage()) ?
						exception.getMessage() :
							context.getString(R.string.alerta_erro_desconhecido);
				exibirAlerta(  	context.getString(R.string.titulo_atencao),
						context.getString(R.string.alerta_pedido_excluirfalha, s),
						R.drawable.carrinho_compra);
			}
		};
	}


	/**
	 * Entry point for a new order or budget. An invalid client or pending orders throw
	 * SpaceExcecao before anything opens.
	 */
	public static void iniciarNovoPedido(Context context, Cliente clienteSelecionado, boolean orcamento) throws SpaceExcecao {

		validarAmbienteParaNovoPedido(context, clienteSelecionado);
		ArrayList<AgendaVendedor> agendas = verificarAgendasPendentes(context, clienteSelecionado);
		// Pending unvisited schedules block the order; the alert leads to
		// MotivoQuebraAgendamentoCadastro with those schedules instead.
		if (ListUtil.isValida(agendas)) {
			Builder alertaAgendaNaoPositivada = Menu.criarAlertaNaoPositivacao(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Fabrica.getInstancia().startActivity(context, MotivoQuebraAgendamentoCadastro.class, "PARAMETRO_AGENDAS", agendas);
				}
			});
			alertaAgendaNaoPositivada.show();
		}
		else {
			// A budget needs the budget parameter and opens with the "orcar" operation; without it
			// only a toast appears.
			if ( orcamento ) {
				if ( PropriedadeSistema.getParametroViking().isUsaOrcamento() ) {
					iniciarNovoPedido(context, clienteSelecionado, "orcar");
				}
				else {
					Toast.makeText(context, context.getString(R.string.alerta_modulo_orcamento), Toast.LENGTH_LONG).show();
				}
			}
			else {
				iniciarNovoPedido(context, clienteSelecionado, null);
			}
		}
	}
	/**
	 * The client travels as a serializable "idCliente" extra.
	 */
	private static void iniciarNovoPedido(Context context, Cliente clienteSelecionado, String operacao) {

		Bundle extras 	= new Bundle();
		extras.putSerializable("idCliente", clienteSelecionado);
		// The operation extra is added only when valid, so a plain order reaches
		// recuperarOperacaoParametro with a null operation.
		if (StringUtil.isValida(operacao)) {
			extras.putString("PARAMETRO_PEDIDO_OPERACAO", operacao);
		}

		Intent it = new Intent(context, PedidoCadastro.class );
		it.putExtras(extras);
		context.startActivity(it);
	}


	/**
	 * Returns null unless advanced scheduling is enabled and today's schedules exist for this
	 * client and the owner's collaborator code. Those schedules are then filtered by
	 * VisitaNegativada.
	 */
	private static ArrayList<AgendaVendedor> verificarAgendasPendentes(Context context, Cliente clienteSelecionado) {
		ArrayList<AgendaVendedor> agendas = null;
		if ( PropriedadeSistema.getParametroViking().isUsaAgendaAvancada() ) {
			Date data = new Date();
			List<AgendaVendedor> agendaVendedors = AgendaVendedor.recuperar(BD_Ext.getInstanciaDao(), data,
					clienteSelecionado.getCodigo(), PropriedadeSistema.getInstancia().getProprietario().getColaboradorCodigo(), true,
					"age_data, age_horaini");
			if ( ListUtil.isValida(agendaVendedors) ) {
				agendas = VisitaNegativada.verificarAgendasNaoPositivadas(agendaVendedors, data);
			}
		}
		return agendas;
	}
	/**
	 * With a null parameter object, only the pending-transmission check applies.
	 */
	private static void validarAmbienteParaNovoPedido(Context context, Cliente clienteSelecionado) throws SpaceExcecao  {

		validarSePermitePedidosPendentesTransmissao(context);

		ParametroViking parametroViking = PropriedadeSistema.getParametroViking();

		if ( parametroViking != null ) {

			String msgErro = null;

			// Checks run in priority order (financial block, then no credit limit, then not an
			// enabled taxpayer), and only the first match produces a message. The financial block
			// message gets the client history appended when that parameter is on.
			if ( parametroViking.isBloqueiaPedidoClienteBloqueado() && clienteSelecionado.isBloqueioFinanceiro() ) {

				msgErro = context.getString(R.string.alerta_pedido_cliente_bloqueado, clienteSelecionado.getRazao());

				if ( parametroViking.isExibeHistoricoCliente() ) {
					msgErro  = new StringBuilder(msgErro).append("\r\n").
							append( context.getString(R.string.texto_historico_historico, clienteSelecionado.getResumoSituacoes()) ).
							toString();
				}
			}
			else if ( parametroViking.isBloqueiaPedidoClienteSemLimite() && clienteSelecionado.emSemLimite() ) {
				msgErro = context.getString(R.string.alerta_pedido_cliente_sem_limite, clienteSelecionado.getRazao()); 
			}
			else if( parametroViking.isBloqueiaClienteNaoHabilitado() && clienteSelecionado.isSituacaoContribuinteNaoHabilitado() ) {
				msgErro = context.getString(R.string.alerta_pedido_cliente_naohanilitado);
			}

			if ( StringUtil.isValida(msgErro) ) {
				throw new SpaceExcecao(msgErro);
			}
		}
	}

	/**
	 * Applies only when stock is handled online.
	 */
	private static void validarSePermitePedidosPendentesTransmissao(
			Context context) throws SpaceExcecao {
		//Verificar pedidos pendentes de transmissao e finalizacao
		if ( GerentePedido.isRealizaOperacaoEstoqueOnline() ) {
			long numeroPedidosPendentes = Pedido.countPedidosPendentesTransmissaoEFinalizacao(false);
			// Any pending order blocks a new one, and the count appears in the message. For
			// example, 2 pending orders produce the alert built with "2".
			if ( numeroPedidosPendentes > 0 ) {
				throw new SpaceExcecao(	context.getString(R.string.alerta_pedido_pendente_novopedido, Long.toString(numeroPedidosPendentes)) );
			}
		}
	}
	
	/**
	 * Built once and shared by the item and promotion tabs. The clicked item is also kept in
	 * itemPedidoSelecionado for onSalvarAlterarVendaRapida.
	 */
	private AdapterView.OnItemClickListener onItemPedidoClickListener;
	private ItemPedido itemPedidoSelecionado = null;

	public AdapterView.OnItemClickListener getOnItemPedidoClickListener() {
		if (onItemPedidoClickListener == null) {
			onItemPedidoClickListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Remembers the tapped item and offers two choices: index 0 changes the item,
					// index 1 deletes it.
					itemPedidoSelecionado = (ItemPedido) parent.getItemAtPosition(position);
					
					Fabrica.getInstancia().exibirAlertaLista(getContext(), R.drawable.produto, 
							getContext().getString(R.string.titulo_dialogo), 
							new String[]{
							getContext().getString(R.string.texto_alterar),
							getContext().getString(R.string.texto_excluir)
							}, true, getListenerClickAlertaListaItemPedido(itemPedidoSelecionado));
				}
			};
		}
		return onItemPedidoClickListener;
	}

	/**
	 * Index 0 validates the required properties and then changes the item; a validation failure
	 * becomes a toast with its reason. Index 1 asks for confirmation before deleting.
	 */
	private DialogInterface.OnClickListener getListenerClickAlertaListaItemPedido(final ItemPedido itemPedidoSelecionado) {
		return new DialogInterface.OnClickListener() {
	
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					switch (which) {
					case 0:
						try {
							validarItemParaAlteracao(itemPedidoSelecionado);
							alterarItemPedido(itemPedidoSelecionado);
						} catch (SpaceExcecao e) {
							String msg = getContext().getString(R.string.mensagem_item_naopodealterar);
							msg = new StringBuilder(msg).append(e.getMessage() != null ? " "+e.getMessage() : "").toString();
							exibirToast(msg, Toast.LENGTH_LONG);
						}
						break;
	
					case 1:
						String msg = getContext().getString(R.string.pergunta_excluir_item);
	
						String nomeKit = getNomeKitItemPedidoSelecionado(itemPedidoSelecionado);
						// Items belonging to a kit (kit code greater than 0) get a warning naming
						// the kit.
						msg = new StringBuilder(msg).append(itemPedidoSelecionado.getKitCodigo() > 0 ?  " "+getContext().getString(R.string.alerta_exclusao_itemkit, nomeKit) : "" ).toString();
	
						Fabrica.getInstancia().exibirAlertaPositivoNegativo(
								getContext(),
								getContext().getString(R.string.titulo_dialogo),
								msg,
								R.drawable.produto, 
								getContext().getString(R.string.texto_sim), 
								getContext().getString(R.string.texto_nao),
								getListenerExclusao(itemPedidoSelecionado));
		
					default:
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					dialog.dismiss();
				}
			}
			
		};
	}

	/**
	 * Quick sale edits the item inline on the items tab; otherwise the item editor screen opens.
	 */
	private void alterarItemPedido(ItemPedido itemPedidoSelecionado) throws CloneNotSupportedException {
		//Verificando se eh venda Rapida
		if(PropriedadeSistema.getParametroViking().isVendaRapida())
		{
			tabItensView.exibirLayoutVendaRapida(itemPedidoSelecionado);
			atualizarTitulo();
		}
		else
		{
			enviarItemPedidoParametro(OperacaoItem.ALTERAR, itemPedidoSelecionado);
		}
	}

	/**
	 * Returns an empty string when the kit or its description cannot be found.
	 */
	private String getNomeKitItemPedidoSelecionado(ItemPedido itemPedidoSelecionado) {
		String s = "";
	
		try {
			s = gerentePedido.getKitPedido(itemPedidoSelecionado.getKitCodigo()).getKit().getDescricao();
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * A new progress dialog is created for each deletion.
	 */
	private DialogInterface.OnClickListener getListenerExclusao(final ItemPedido itemPedidoSelecionado) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ProgressoDialogo progressoDialogo = new ProgressoDialogo(getContext());
				progressoDialogo.show(getTarefaExcluirItem(itemPedidoSelecionado));
			}
		};
	}

	/**
	 * After the item is deleted, aplicarPomocoes(true) reapplies the promotions or refreshes the
	 * tabs.
	 */
	public TarefaProgresso getTarefaExcluirItem(final ItemPedido itemPedidoSelecionado)  {
		return new TarefaProgresso(		getContext().getString(R.string.titulo_dialogo_excluindo_item), 
				getContext().getString(R.string.mensagem_aguarde), 
				0) {
	
			@Override
			public void executarTarefa(Context context) throws Exception {
				excluirItemSelecionado(itemPedidoSelecionado);
			}
	
			@Override
			public void atualizarTela(Context context) {
				((PedidoCadastro)getContext()).aplicarPomocoes(true);
			}
	
			@Override
			public void atualizarTelaErro(Context context, Exception e) {
				String msg = getContext().getString(R.string.mensagem_item_naopodeexcluir);
				msg = new StringBuilder(msg).append(e.getMessage() != null ? " "+e.getMessage() : "").toString();
				exibirToast(msg, Toast.LENGTH_LONG);
				e.printStackTrace();
			}
		};
	}

	/**
	 * A kit item removes its whole kit, and nothing is removed when the kit is not found. Any
	 * other item is removed alone.
	 */
	private void excluirItemSelecionado(final ItemPedido itemPedidoSelecionado)  throws SpaceExcecao{
		if(itemPedidoSelecionado.getKitCodigo() > 0 ) {
			IKitPedido kitPedido = gerentePedido.getKitPedido(itemPedidoSelecionado.getKitCodigo());
			if(kitPedido != null && kitPedido.getKit() != null)
				gerentePedido.excluirKit(kitPedido.getKit());
		} else {
			gerentePedido.excluirItem(itemPedidoSelecionado);
		}
	}

	private void validarItemParaAlteracao(ItemPedido itemPedidoSelecionado) throws SpaceExcecao {
		gerentePedido.validarPropriedadesObrigatorias(itemPedidoSelecionado);
	}

	/**
	 * Promotions are removed before the item editor opens; onResume reapplies them on return.
	 */
	private void enviarItemPedidoParametro(OperacaoItem operacao, ItemPedido itemPedido) {
		((PedidoCadastro)getContext()).removerPromocoes();

		Intent intent = new Intent(getContext(),ItemPedidoCadastro.class);
		Bundle extras = new Bundle();
		extras.putSerializable(PARAMETRO_ITEM_PEDIDO,itemPedido);
		extras.putSerializable(PARAMETRO_ACAO_ITEM,operacao);
		intent.putExtras(extras);

		getContext().startActivity(intent);

	}
	
		/**
		 * Only a supervisor login confirms the authorization and retries the save. Closing the
		 * popup any other way does nothing. An authorization failure is rolled back and its
		 * message is shown.
		 */
		protected DialogInterface.OnClickListener onClickListenerSim = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The popup's dismiss listener does the work, so nothing changes until the popup
				// closes.
				final PopupLogin popupLogin = new PopupLogin(getContext(), getLayoutInflater(), "Autorizar");
				popupLogin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					
					@Override
					public void onDismiss() {
						// Only a supervisor login confirms the authorization, committed in its own
						// BD_Loc transaction.
						if (popupLogin.isLogadoSupervisor()) {
							try {
								BD_Loc.getInstancia().beginTransaction();
								
								gerentePedido.getGerenteAutorizacao().confirmarAutorizacao(gerentePedido.getPedido().getUsuarioLogin(), gerentePedido.getPedido().getUsuarioLogin());

								BD_Loc.getInstancia().endTransaction();

								// Saving is retried after the authorization is committed; a
								// failure rolls back and shows the manager's error message.
								salvarESair();
								
							} catch (Exception e) {
								BD_Loc.getInstancia().rollBackTransaction();
								exibirToast(gerentePedido.getMensagemDeErro(e), Toast.LENGTH_LONG);
							}
						}
					}
				});

				//Exibe o popup depois que a view estiver pronta
				getView().post(new Runnable() {
					public void run() {
						popupLogin.show(getView());
					}
				});


			}

		};

		/**
		 * Saves the item last picked from the list through the items tab, and shows a toast on
		 * failure.
		 */
		@Override
		public void onSalvarAlterarVendaRapida() {
			try {
				tabItensView.salvarItemPedido(itemPedidoSelecionado);
			} catch (Exception e) {
				String msg = getContext().getString(R.string.mensagem_item_naopodealterar);
				msg = new StringBuilder(msg).append(e.getMessage() != null ? " "+e.getMessage() : "").toString();
				exibirToast(msg, Toast.LENGTH_LONG);
				e.printStackTrace();
			}
			// The title is refreshed whether or not the save succeeded.
			atualizarTitulo();
		}
}
