/*
 * The startup screen of the app, which prepares the system and then sends the user to the module
 * screens. onCreate asks for storage read permission, checks that an external directory exists and
 * runs a progress task. The task's work step (carregarSistema) sets up folders, the databases and
 * properties, and checks for imports, unread messages and agendas not positivized. Its display
 * step then shows the title, any pending alerts and a low-storage warning. Click handlers pass
 * through validarUsuario, which opens a login popup in quick-sale mode, and most also through
 * verifica, which must run before analiseVersaoAplicativo because it fills the version fields that
 * method reads.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.AndroidStatus;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.MotivoNaoVenda;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Envio;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.pieces.popup.PopupLogin;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Tela inicial do Sistema.
 * 
 */

public class Menu extends ActivityPadrao {
	
	
	/**
	 * ID para get de valores gravados em SharedPreferences;
	 */
	public static final String ID_SharedPreferences = "VIKING-SharedPreferences";
	
	
	//Códigos de Permissões utilizadas.
	private static final int CAMERA = 0;
	private static final int FLASHLIGHT = 0;
	/**
	 * Passed as the request code when onCreate asks for READ_EXTERNAL_STORAGE.
	 */
	private static final int READ_EXTERNAL_GRANTED = 0;
	private static final int WRITE_EXTERNAL_GRANTED = 0;
	private static final int INTERNET = 0;
	private static final int ACCESS_WIFI_STATE = 0;
	private static final int ACCESS_NETWORK_STATE = 0;
	private static final int LOCATION = 0;
	private static final int ACCESS_COARSE_LOCATION = 0;
	private static final int ACCESS_FINE_LOCATION = 0;
	private static final int REQUEST_INSTALL_PACKAGES = 0;
	
	/**
	 * Static so getContextPrincipal can hand the most recently created Menu to other classes; it
	 * is null until the first onCreate.
	 */
	private static Context context = null;
	private Toast toast = null;
	private ProgressoDialogo dialogo = null;
	private TarefaProgresso tarefaProgresso = null;
	private AlertDialog.Builder alertaMensagem = null;
	private AlertDialog.Builder alertaAgendaNaoPositivada = null;
	/**
	 * Filled by verificarAgendaNaoPositivada and shown as an alert when ListUtil.isValida accepts
	 * it. It is set to null in onActivityResult when the reason screen returns RESULT_OK, so the
	 * alert does not come back on restart.
	 */
	private ArrayList<AgendaVendedor> agendaVendedoresNaoPositivadas = null;				
	/**
	 * Formatted date of the last agenda query, which limits the query to once per calendar day.
	 * onActivityResult resets it to null when the reason screen is cancelled, so the next check
	 * queries again.
	 */
	private String dataUltimaVerificacaoAgenda = null;
	
	/**
	 * Parsed by verifica and read by analiseVersaoAplicativo; they keep the values from the last
	 * verifica call.
	 */
	private int versaoAplicacaoInteiro;
	private int versaoBdInteiro;
	private String versaoAplicacao = null;
	private String versaoBd = null;
	/**
	 * Links the startActivityForResult call in inicaiarTelaMotivoQuebraAgendamento to the branch
	 * in onActivityResult.
	 */
	private static final int CODIGO_REQUISICAO_QUEBRAAGENDA = 10;
	
	
//> LISTENER
	
	DialogInterface.OnClickListener listenerVerificacaoMensagem = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens the messages screen without running the prerequisite check.
			startActivity(MensagemModulo.class, false);
		}
	};

	DialogInterface.OnClickListener listenerAgendaPendentes = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs when the pending-agenda alert is confirmed and opens the reason screen for the
			// agendas not positivized.
			inicaiarTelaMotivoQuebraAgendamento();
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because verificarExibicaoMensagemTema, carregarSistema and logarUsuario all
		// read the static context.
		context = this;
		try {
			// The permission request is asynchronous, so startup goes on without waiting for the
			// user's answer.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED)
			{
				//Solicitação de permissões para o aplicativo.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						READ_EXTERNAL_GRANTED);
			}
			Thread.sleep(500L);
	    	// A null external directory aborts startup: the exception reaches the outer catch,
	    	// which shows its message and finishes the activity.
	    	if (Arquivo.getDiretorioExterno() == null) {
	    		throw new Exception(Propriedade.getInstance(this).getMensagem(R.string.alerta_diretorio_externo));
	    	}
	    	
	    	// The dialog receives the lazily built task: carregarSistema is the work step and
	    	// atualizarTela then shows its results.
	    	dialogo = new ProgressoDialogo(this);
	    	dialogo.show(getTarefaProgresso());
	    	
			// Exibe o aviso sobre os novos temas nas 3 primeiras inicializações do app.
			verificarExibicaoMensagemTema();
	    	
	    	// Execucao de Venda Rapida do parametro
	        
	        Thread.sleep(1500L);
	        // In quick-sale mode the client flow starts by itself; posting to the view queues it
	        // on the UI thread instead of running it inside onCreate.
	        if(PropriedadeSistema.getParametroViking().isVendaRapida()){
		        try{
		        getView().post(new Runnable(){
		    	@Override
					public void run() {
						// aoClicarCliente resets the login flag, so quick-sale mode always begins
						// with the login popup.
						aoClicarCliente(getView());
					}
		    	});
		        } catch(Exception e){
		        	exibirToast(e.getMessage(),Toast.LENGTH_LONG);;
		        }
	      
	        }
	        	
		} catch (Exception e) {
			// Any failure during startup shows its message and closes the screen.
			e.printStackTrace();
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
			finish();
		}
	}

	// Esse alerta deve ser visualizado 3 vezes no máximo apenas.
	private void verificarExibicaoMensagemTema()
	{
		//Enquanto a mensagem não tiver sido exibida 3 vezes, irá exibi-la
		SharedPreferences preferencias = getSharedPreferences("TEMA", MODE_PRIVATE);
		// The counter lives in the private "TEMA" preferences. Starting from 0, the alert shows on
		// calls with counts 0, 1 and 2 and stops once the stored value reaches 3.
		int numeroExibicoes = preferencias.getInt("numeroExibicoesMensagemTema", 0);
		if(numeroExibicoes < 3)
		{
			Fabrica.getInstancia().exibirAlerta(
					context,
					"Novo Tema",
					"Agora é possível utilizar um novo tema no aplicativo. "
							+ "Verifique no cadastro de Proprietário os temas disponíveis!",
					R.drawable.informacao);
			
			SharedPreferences.Editor editor = preferencias.edit();
			editor.putInt("numeroExibicoesMensagemTema", ++numeroExibicoes);
			// commit writes synchronously, so the new count is stored before the method returns.
			editor.commit();
		}
	}
	
	@Override
    protected void onRestart() {
        super.onRestart();
        // Runs again each time the user comes back to this screen; verificarMensagens either
        // rebuilds alertaMensagem or sets it to null.
        verificarMensagens();
        if (alertaMensagem != null) {
        	alertaMensagem.show();
        }
        verificarAgendaNaoPositivada();
        // verificarAgendaNaoPositivada queries only once per day, so this is the same day's list
        // unless the reason screen cleared it or was cancelled.
        if (ListUtil.isValida(agendaVendedoresNaoPositivadas)) {
        	List<MotivoNaoVenda> motivoNaoVendas = MotivoNaoVenda.recuperar(BD_Ext.getInstanciaDao(), null);
	        // With no non-sale reasons stored, the connection screen is opened, and the agenda
	        // alert is still shown afterwards.
	        if (!ListUtil.isValida(motivoNaoVendas)) {
	        	aoClicarConexao(getView());
	        }
        	alertaAgendaNaoPositivada.show();
        }
        verificarExibirAlertePedidoPendentesTransmissao();
    }
	
	private void verificarExibirAlertePedidoPendentesTransmissao() {
		// Warns only when the parameter enables it and at least one order counts as pending
		// transmission.
		if (PropriedadeSistema.getParametroViking().isAlertaPendenciaEnvio()
			    &&	Pedido.countPedidosPendentesTransmissaoEFinalizacao(true) > 0) {
			Fabrica.getInstancia().exibirAlertaEscolhaSimNao(this, getString(R.string.alerta_pedido_pendentes_transmissao), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// If the flag update fails, only a toast is shown; the connection below
						// still starts.
						Pedido.atualizarFlagTransmissaoPedidosFinalizados(true);
					} catch (Exception e) {
						exibirToastLong(R.string.alerta_pedido_flagtransmite_update);
					}
					ConexaoModulo.iniciarConexao(getContext(), ConexaoModulo.ModoConexao.CONECTAR_AO_ABRIR);
				}
			});
		}
	}
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// RESULT_OK clears the list so the alert stops. Any other result clears the date, so the
    	// next check queries again and the alert returns.
    	if (requestCode == CODIGO_REQUISICAO_QUEBRAAGENDA) {
    		if (resultCode == Activity.RESULT_OK) {
    			agendaVendedoresNaoPositivadas = null;
    		} else {
    			dataUltimaVerificacaoAgenda = null;
    		}
    	}
    }

    private void carregarTitulo() {
    	try {
    		// A non-null name is appended as " - name"; null leaves the title as it is. Each call
    		// appends to the current title.
    		String info = PropriedadeSistema.getInstancia().getVersaoVikingNome(this);
    		
    		if (info != null) {
    			info = " - " + info;
    		} else {
    			info = "";
    		}
    		
    		setTitle(getTitle() + info);
    		
    	} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    private TarefaProgresso getTarefaProgresso() {
    	// Built once and reused on later calls.
    	if (tarefaProgresso == null) {
    		tarefaProgresso = new TarefaProgresso(getString(R.string.titulo_dialago_iniciandosistema), getString(R.string.mensagem_aguarde), R.drawable.update) {
    			
				@Override
				public void executarTarefa(Context context) throws SpaceExcecao {
					carregarSistema();
				}
				
				@Override
				public void atualizarTela(Context context) {
					// Runs after carregarSistema, so the alert builders and agenda list that it
					// filled are ready to show.
					carregarTitulo();
					if (alertaMensagem != null) {
						alertaMensagem.show();
					}
					if (ListUtil.isValida(agendaVendedoresNaoPositivadas)) {
						alertaAgendaNaoPositivada.show();
					}
					exibirAlertaEspacoInsuficiente();
				}
			};
    	}
    	
    	return tarefaProgresso;
    }
    
	private void carregarSistema() throws SpaceExcecao {
    	// Each step first updates the dialog text; both progress values stay 0.
    	dialogo.atualizarProgresso(0, 0,getString(R.string.mensagem_iniciando_verificandopastas));
        Arquivo.verificarPastas();
        

        dialogo.atualizarProgresso(0, 0,getString(R.string.mensagem_iniciando_apagandoarquivosexportacao));
       	Arquivo.apagarArquivosAntigosExportacao(dialogo);
	    
	    
		// The database helpers receive the context here, before their getInstancia calls below.
		BD_Loc.setContext(context);
	    BD_Ext.setContext(context);
	    BD_Envio.setContext(context);
	    
	    dialogo.atualizarProgresso(0, 0,getString(R.string.mensagem_iniciando_propriedades));
        PropriedadeSistema.getInstancia(context);
    
        
        dialogo.atualizarProgresso(0, 0,getString(R.string.mensagem_iniciando_bancodedaos));
        
        BD_Loc.getInstancia();
        BD_Ext.getInstancia();
        
        dialogo.atualizarProgresso(0, 0,getString(R.string.mensagem_iniciando_verificandoatualizacao));
       	// Even if this opens the import screen, the message and agenda checks still run.
       	verificarAtualizacao();
       	
       	dialogo.atualizarProgresso(0, 0,getString(R.string.mensagem_iniciando_verificandomensagens));
       	verificarMensagens();
       	
       	dialogo.atualizarProgresso(0, 0,getString(R.string.mensagem_iniciando_verificandoagendasnaopositivadas));
       	verificarAgendaNaoPositivada();
	}

	private void exibirAlertaEspacoInsuficiente() {
		// The threshold is 512 MB: for example, 300.5 MB free triggers the alert, and "512" is
		// passed as its format argument.
		double espacoDisponivelMB = AndroidStatus.getEspacoLivreExternalStorageDirectory();
    	int minimoPermitidoMB = 512;
    	
    	if (espacoDisponivelMB < minimoPermitidoMB) {
    		Fabrica.getInstancia().exibirAlerta(
    				context,
    				getString(R.string.titulo_espaco_armazenamento),
    				getString(R.string.alerta_espaco_insuficiente, Integer.toString(minimoPermitidoMB)),
    				R.drawable.informacao);
    	}
    }
	
	/**
	 * Método para verificar se existem vendedores que não foram positivados na AgendaVendedor.
	 */
	private void verificarAgendaNaoPositivada() {
		//Recuperar a data que será utilizada para a consulta.
		String dataAgora = Conversao.formatarDataDDMMAAAA(new Date());
		
		//Através da data atual, irá realizar a consulta para vereficar
		//caso existe agendas não positivadas.
		if (dataUltimaVerificacaoAgenda == null || !dataUltimaVerificacaoAgenda.equals(dataAgora)) {
			// For example, the first call of the day (date null or different) runs the query; a
			// second call on the same day skips it; after midnight the date string changes and the
			// query runs again.
			agendaVendedoresNaoPositivadas = getAgendasNaoPositivadas();
			//Atualiza a data de verificação.
			dataUltimaVerificacaoAgenda = dataAgora;
			
		}
	}
	
	private void inicaiarTelaMotivoQuebraAgendamento() {
		// The list is sent as a Serializable extra under "PARAMETRO_AGENDAS", and the result comes
		// back through CODIGO_REQUISICAO_QUEBRAAGENDA.
		if (ListUtil.isValida(agendaVendedoresNaoPositivadas)) {
    		Bundle bundle = new Bundle();
    		bundle.putSerializable("PARAMETRO_AGENDAS", agendaVendedoresNaoPositivadas);
    		Intent intent = new Intent(this, MotivoQuebraAgendamentoCadastro.class);
    		intent.putExtras(bundle);
    		startActivityForResult(intent, CODIGO_REQUISICAO_QUEBRAAGENDA);
    	}
	}
	
	private ArrayList<AgendaVendedor> getAgendasNaoPositivadas() {
		// Loads agendas before the current moment, ordered by age_data and then age_horaini, and
		// lets VisitaNegativada pick the ones not positivized, with a null second argument.
		return VisitaNegativada.verificarAgendasNaoPositivadas(
				AgendaVendedor.recuperarAnteriores(BD_Ext.getInstanciaDao(), new Date(), "age_data, age_horaini"),
				null);
	}
	
	/**
     * Método reponsável por verificar a existencia de atualizações para o sistema.
     * Verifica se existem arquivos na pasta de importação, caso exista, irá direcionar
     * o usuário para a Importação.
     */
    private void verificarAtualizacao() {
    	try {
    		File importacao = Arquivo.PASTA_IMPORTACAO;
    		// Any file in the import folder opens the import screen; any exception is reported
    		// with a toast.
    		File[] files = importacao.listFiles();
    		
    		if (files.length > 0) {
    			startActivity(new Intent(this, ImportacaoDialogo.class));
    		}
    	} catch (Exception e) {
    		exibirToast(e.getMessage(), Toast.LENGTH_LONG);
    		e.printStackTrace();
    	}
    }
    
    
    /**
     * Método reponsável por realizar a verificação de mensagens do sistema.
     * Verifica se existem mensagens não lidas, se possuir, irá realizar o
     * direcionamento para a tela de visualização de mensagens.
     */
    private void verificarMensagens() {
    	boolean existeMsgNaoLidas = false;
		try {
			
			//Recupera o total de msg não lidas.
			existeMsgNaoLidas = (getTotalMensagensNaoLida() > 0);
			
			
			if (existeMsgNaoLidas) {
				// Only builds the alert; atualizarTela and onRestart are the ones that show it.
				alertaMensagem = Fabrica
									.getInstancia()
									.getAlerta
									(
										this, 
										this.getString(R.string.titulo_dialogo_confirmacao), 
										this.getString(R.string.alerta_mensagem_naolidasredirecionamento), 
										R.drawable.mensagem, 
										listenerVerificacaoMensagem,
										false
									);	
			} else {
				alertaMensagem  = null;
			}
		} catch (Exception e) {
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
		}
    }
    
    /**
     * Método responsável por recuperar o total de msg não lida com direção "E".
     * @return total de msg não lida.
     */
    private int getTotalMensagensNaoLida() {
    	// Counts only unread messages with direction "E".
    	return Mensagem.countNaoLidas("E");
    }
    
    
//> Implementação de cliques
    
    private boolean validarUsuario(final Class<? extends Activity> classe) {

			// When quick-sale mode is on and the user is not logged in, this opens the popup and
			// returns false. Navigation then resumes in the popup's dismiss listener. With
			// quick-sale off, it returns true at once.
			if (PropriedadeSistema.getParametroViking().isVendaRapida() && !PropriedadeSistema.getInstancia().isLogado()) {
		
				logarUsuario(classe);
			} 
		
		return !PropriedadeSistema.getParametroViking().isVendaRapida() || PropriedadeSistema.getInstancia().isLogado();
	}

	private void logarUsuario(final Class<? extends Activity> classe) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(
				LAYOUT_INFLATER_SERVICE);
		
		final PopupLogin popLogin = new PopupLogin(context,inflater);
		
		popLogin.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
            	try {
	        		if(popLogin.isLogado()) {
	        			
	        			// After a successful login, iniciarActivity passes validarUsuario and
	        			// starts the target with the prerequisite check. This path does not run
	        			// the version check that the click handlers apply.
	        			Menu.this.iniciarActivity(getView(), classe);
	        		}
            	} catch(SpaceExcecao e) {
    				e.printStackTrace();
    			}
            }
        });	
		
		popLogin.show(getView());
	}
    
    public void aoClicarProprietario(View view) {
    	exibirTelaProprietario();
    }
    
    public void aoClicarVendedor(View view) throws SpaceExcecao {
    	if(validarUsuario(VendedorModulo.class)) {
    		exibirTelaVendedor();
    	}
    	
    }
    
    public void iniciarActivity(View view, Class<? extends Activity> classe) throws SpaceExcecao {
    	if(validarUsuario(classe)) {
    		startActivity(classe, true);
    	} 	
    }
    
    public void aoClicarCliente(View view) {
    	
    	// Clearing the login means every client click in quick-sale mode asks for a login again.
    	PropriedadeSistema.getInstancia().setLogado(false);
    	if(validarUsuario(ClienteModulo.class)){
    		try {
				// verifica returns true when the versions differ. analiseVersaoAplicativo then
				// shows an alert and throws, and the catch here stops the module from opening. A
				// parse failure makes verifica return false, so the module opens.
				if(verifica()){
					analiseVersaoAplicativo();
				}
				else
					startActivity(ClienteModulo.class, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void aoClicarProduto(View view) {
    	if(validarUsuario(ProdutoModulo.class)) {
    		// Same version gate as the client flow, for the product module.
    		try {
				if(verifica())
					analiseVersaoAplicativo();
				else 
					startActivity(ProdutoModulo.class, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void aoClicarPedido(View view) {
    	if(validarUsuario(PedidoModulo.class)) {
	    	// Same version gate, for the order module.
	    	try {
				if(verifica())
					analiseVersaoAplicativo();
				else
					startActivity(PedidoModulo.class, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void aoClicarRelatorio(View view) {
    	if(validarUsuario(RelatorioModulo.class)) {
	    	// Same version gate, for the report module.
	    	try {
				if(verifica())
					analiseVersaoAplicativo();
				else
					startActivity(RelatorioModulo.class, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    }
    
    public void aoClicarMensagem(View view) {
    	if(validarUsuario(MensagemModulo.class)) {
    		// Messages go through the login gate but skip the version check.
    		startActivity(MensagemModulo.class, true);	
    	}
    }
    
    public void aoClicarConexao(View view) {
    	// The connection screen opens without the login gate or the prerequisite check.
    	startActivity(ConexaoModulo.class, false);
    }
    
    /**
     * With verificarPreRequisitos true, an exception from the prerequisite check stops the launch
     * and its message is shown as a toast.
     */
    public void startActivity(Class<? extends Activity> activity, boolean verificarPreRequisitos) {
    	try {
    		if (verificarPreRequisitos) {
    			PropriedadeSistema.getInstancia().verificarPreRequisitos(this);
    		}
			super.startActivity(new Intent(this, activity));
		} catch (Exception ex) {
			exibirToast(ex.getMessage(), Toast.LENGTH_LONG);
		}
    }
	  
    
    @Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		// Both menu resources are inflated into the same options menu.
		inflater.inflate(R.menu.menu_modulo_vendedor, menu);
		inflater.inflate(R.menu.menu_modulo_proprietario, menu);
		
		return true;
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	int escolha = item.getItemId();
		
		try {
			// Ids not listed here are ignored; the method returns true in every case.
			switch(escolha) {
				case R.id.dados_proprietario:
					exibirTelaProprietario();
					break;
				case R.id.dados_vendedor:
					exibirTelaVendedor();
					break;
			}
		} catch (Exception e) {
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
		}
	
		return true;
	}
    
    private void exibirTelaProprietario() {
    	startActivity(ProprietarioModulo.class, false);
    	
    }
    
    private void exibirTelaVendedor() {
    	try {
			if(verifica())
				analiseVersaoAplicativo();
			else
				startActivity(VendedorModulo.class, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    @Override
    public void exibirToast(String mensagem, int duracao) {
    	try {
	    	// A single Toast is reused, so a new message replaces the text on screen instead of
	    	// queuing another toast.
	    	if (toast == null) {
	    		toast = Toast.makeText(this, "", duracao);
	    	} 
	    	toast.setText(mensagem);
	    	toast.setDuration(duracao);
	    	toast.show();
    	
    	} catch (Exception ex) {
    		ex.printStackTrace();
    	}
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, final KeyEvent event)
	{
		// Back and home both open an exit confirmation instead of leaving directly.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME || event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);

			alerta.setIcon(R.drawable.cliente);
			alerta.setTitle(getString(R.string.texto_sair));
			alerta.setMessage(getString(R.string.pergunta_sair));
			alerta.setPositiveButton(getString(R.string.texto_sim), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Yes finishes the activity and then ends the process.
					finish();
					System.exit(0);
				}
			});

			alerta.setNegativeButton(getString(R.string.texto_nao), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// No calls onResume directly and the user stays on the menu.
					Menu.this.onResume();
				}
			});

			alerta.show();
			
			return false;
		} else {
			return false;
		}
	}
    
	public static Context getContextPrincipal()
	{
		return context;
	}

	@Override
	public void inicializarLeiaute() 
	{
		setContentView(R.layout.main);		
	}
        
	@Override
	protected void inicializarComponentes() {
		// The builder is created once here and shown later by atualizarTela and onRestart.
		alertaAgendaNaoPositivada = criarAlertaNaoPositivacao(this, listenerAgendaPendentes);
	}
	
	/**
	 * Static so other screens can build the same pending-agenda alert with their own listener.
	 */
	public static AlertDialog.Builder criarAlertaNaoPositivacao(Context context, DialogInterface.OnClickListener listener) {
		return Fabrica
				.getInstancia()
				.getAlerta
				(
					context, 
					context.getString(R.string.titulo_dialogo_confirmacao), 
					context.getString(R.string.alerta_agendamento_possuiagendapendente),
					android.R.drawable.ic_menu_today, 
					listener,
					false
				);
	}
	
	@Override
	protected void recuperarParametros() {}
	
	@Override
	protected void popularComponentes() {}
	
	@Override
	public int getSRCImagemAdicional2() {
		return R.drawable.baseline_multiline_chart_white_24;
	}

	@Override
	public View.OnClickListener getClickListenerAdicional2() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dashboard opens only when the parameter enables it; otherwise a long toast
				// explains why.
				if (PropriedadeSistema.getParametroViking().isUsaDashboardViking()) {
					startActivity(DashboardModulo.class, false);
				} else{
					exibirToastLong(R.string.alerta_modulo_dashboard);
				}
			}
		};
	}
    
    private boolean verifica(){
    	boolean verificadorVersao=false;
    	try {    		    		
			this.versaoAplicacao = PropriedadeSistema.getInstancia().getVersaoViking(context);		
	    	this.versaoBd = ParametroViking.getInstancia().getVersaoAtualAppServidor();
	    	this.versaoAplicacaoInteiro = Integer.valueOf(versaoAplicacao.substring(0,7).replace(".", ""));
	    	this.versaoBdInteiro = Integer.valueOf(versaoBd.substring(0,7).replace(".", ""));
	    	
	    	if (this.versaoAplicacaoInteiro != this.versaoBdInteiro)
	    		verificadorVersao = true;
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}	    	
    	return verificadorVersao;
	}
    
    private void analiseVersaoAplicativo() throws Exception{ 
    	// An app number higher than the server's asks for a data load; a lower one asks for a new
    	// app version. Either way a plain Exception is thrown, so the calling handler does not
    	// open the module.
    	if (this.versaoAplicacaoInteiro > this.versaoBdInteiro) {
    		String mensagemVersao = "Versão Banco de Dados:" + this.versaoBd + "\nVersão Aplicativo:" + this.versaoAplicacao +" Necessário baixar carga!";  
    		this.exibirAlerta(getString(R.string.texto_alerta), mensagemVersao, android.R.drawable.ic_delete);
    		throw new Exception();
    	}
    	if (this.versaoAplicacaoInteiro < this.versaoBdInteiro) {
    		String mensagemVersao = "Versão Banco de Dados:" + this.versaoBd + "\nVersão Aplicativo:" + this.versaoAplicacao +" Necessário baixar nova versão aplicativo!";    		    			   
    		this.exibirAlerta(getString(R.string.texto_alerta), mensagemVersao, android.R.drawable.ic_delete);
    		throw new Exception();
    	}
	}
    
}
