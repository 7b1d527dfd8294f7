package br.com.elrerel.fvandroid.controle.visao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ListActivityPadrao;
import br.com.elrerel.api.android.menu.adapter.MenuAdapter;
import br.com.elrerel.api.android.menu.modelo.Menu;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Envio;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Menu principal.
 * 
 */
@Deprecated
public class MenuInicial extends ListActivityPadrao {

	/**
	 * Static and public, so other classes can read it without a reference to this activity.
	 */
	public static final String TAG_LOG = "Viking";
	/**
	 * Set in onCreate to the current instance. verificarPreRequisitos, the menu adapter and the
	 * unread-message listener all read it instead of `this`.
	 */
	public static Context context = null;

	private List<Menu> menus = null;
	private ProgressoDialogo dialogo = null;
	private TarefaProgresso tarefaProgresso = null;
	private AlertDialog.Builder alertaMensagem = null;

	/**
	 * Construtor da classe.
	 */
	public MenuInicial() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the progress task runs, because that task reads the static context.
		context = this;
		try {
			// If the startup dialog cannot be shown, the error goes to a toast and the activity
			// closes without a menu.
			dialogo = new ProgressoDialogo(this.getContext());
			dialogo.show(this.getTarefaProgresso());
		} catch (Exception e) {
			e.printStackTrace();
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
			finish();
		}
	}
	
	@Override
	protected void verificarPreRequisitos() throws Exception {
		super.verificarPreRequisitos();
		
		// Startup stops here when there is no external directory. The message shown comes from
		// R.string.alerta_diretorio_externo.
		if (Arquivo.getDiretorioExterno() == null) {
			throw new Exception(Propriedade.getInstance(context).getMensagem(R.string.alerta_diretorio_externo));
		}
	}

	@Override
	protected void inicializarLeiaute() {
	}

	/**
	 * The order of these entries fixes the positions handled in onListItemClick (0 = clients … 5 =
	 * connection). Reordering one means reordering the other.
	 */
	protected void inicializarLeiauteMenu() {
		this.menus = new ArrayList<Menu>();
		this.menus.add(new Menu(this.getString(R.string.texto_clientes),
				R.drawable.cliente));
		this.menus.add(new Menu(this.getString(R.string.texto_produtos),
				R.drawable.produto));
		this.menus.add(new Menu(this.getString(R.string.texto_pedidos),
				R.drawable.carrinho_compra));
		this.menus.add(new Menu(this.getString(R.string.texto_relatorios),
				R.drawable.relatorio));
		this.menus.add(new Menu(this.getString(R.string.texto_mensagens),
				R.drawable.mensagem));
		this.menus.add(new Menu(this.getString(R.string.texto_conexao),
				R.drawable.conexao));
		this.setListAdapter(new MenuAdapter(this.menus, MenuInicial.context,
				64, 64, this.getResources().getColor(R.color.cinzaSeparador),
				24));
	}
	
	 protected void onRestart() {
	        super.onRestart();
	        // Rechecks unread messages each time the activity comes back to the foreground, so the
	        // alert can reappear after every return.
	        verificarMensagens();
	        
	        if (alertaMensagem != null) {
	        	alertaMensagem.show();
	        }
	    }
	 
	/**
	 * Appends " - <version name>" only when a name exists, then always " <SDK>". For example, name
	 * "2.1" gives "Title - 2.1 <SDK>", and a null name gives "Title <SDK>".
	 */
	private void carregarTitulo() {
		try {
			String info = PropriedadeSistema.getInstancia().getVersaoVikingNome(getContext());
			info = (info != null) ? " - " + info: "";
			
			info += " " + PropriedadeSistema.getInstancia().getVersaoSDKSistema();
			
			this.setTitle(this.getTitle() + info);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Folders are checked first. The contexts are set before the first getInstancia calls.
	 * Messages are counted last because that count reads BD_Loc.
	 */
	private void carregarSistema() {
		dialogo.atualizarProgresso(0, 0, getString(R.string.mensagem_iniciando_verificandopastas));
		Arquivo.verificarPastas();
		
		BD_Loc.setContext(this);
		BD_Ext.setContext(this);
		BD_Envio.setContext(this);
		
		dialogo.atualizarProgresso(0, 0, getString(R.string.mensagem_iniciando_propriedades));
		PropriedadeSistema.getInstancia(getApplicationContext());

		dialogo.atualizarProgresso(0, 0, getString(R.string.mensagem_iniciando_bancodedaos));
		BD_Loc.getInstancia();
		BD_Ext.getInstancia();

		dialogo.atualizarProgresso(0, 0, getString(R.string.mensagem_iniciando_verificandoatualizacao));
		verificarAtualizacao();

		dialogo.atualizarProgresso(0, 0, getString(R.string.mensagem_iniciando_verificandomensagens));
		verificarMensagens();
	}

	@Override
	protected void inicializarComponentes() {
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		try {

			Intent intent = null;

			switch (position) {
			case 0:
				// Every entry except the connection screen (5) checks prerequisites first. A
				// failure ends in the catch below and shows a toast.
				PropriedadeSistema.getInstancia().verificarPreRequisitos(this);
				intent = new Intent(this, ClienteModulo.class);
				startActivity(intent);
				break;
			case 1:
				PropriedadeSistema.getInstancia().verificarPreRequisitos(this);
				intent = new Intent(this, ProdutoModulo.class);
				startActivity(intent);
				break;
			case 2:
				PropriedadeSistema.getInstancia().verificarPreRequisitos(this);
				intent = new Intent(this, PedidoModulo.class);
				startActivity(intent);
				break;
			case 3:
				PropriedadeSistema.getInstancia().verificarPreRequisitos(this);
				intent = new Intent(this, RelatorioModulo.class);
				startActivity(intent);
				break;
			case 4:
				PropriedadeSistema.getInstancia().verificarPreRequisitos(this);
				intent = new Intent(this, MensagemModulo.class);
				startActivity(intent);
				break;
			case 5:
				intent = new Intent(this, ConexaoModulo.class);
				startActivity(intent);
				break;
			default:
				finish();
				break;
			}

		} catch (Exception ex) {
			this.exibirToast(ex.getMessage(), Toast.LENGTH_LONG);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both HOME and BACK open the exit confirmation.
		boolean camera = event.getKeyCode() == KeyEvent.KEYCODE_HOME;
		boolean sair = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
		boolean teclasSair = camera || sair;

		if (teclasSair) {
			AlertDialog.Builder alerta = new AlertDialog.Builder(this);
			alerta.setIcon(R.drawable.cliente);
			alerta.setTitle(getString(R.string.texto_sair));
			alerta.setMessage(getString(R.string.pergunta_sair));
			alerta.setPositiveButton(getString(R.string.texto_sim),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Ends the whole process, not just this activity.
							finish();
							System.exit(0);
						}
					});

			alerta.setNegativeButton(getString(R.string.texto_nao),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							onResume();
						}
					});
			alerta.show();
		}
		
		// Returns false for every key, so no key is reported as consumed here.
		return false;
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
		Intent intent = null;
		int escolha = item.getItemId();
		
		switch (escolha) {
		case R.id.dados_vendedor:
			try {
				PropriedadeSistema.getInstancia().verificarPreRequisitos(this);
				intent = new Intent(this, VendedorModulo.class);
				startActivity(intent);
			} catch (Exception e) {
				exibirToast(e.getMessage(), Toast.LENGTH_LONG);
			}
			break;
			
		// Unlike dados_vendedor, this entry opens without a prerequisite check.
		case R.id.dados_proprietario:
			try {
				intent = new Intent(this, ProprietarioModulo.class);
				startActivity(intent);
			} catch (Exception e) {
				exibirToast(e.getMessage(), Toast.LENGTH_LONG);
				break;
			}
		}
		
		return true;
	}

	@Override
	protected void onDestroy() {
		try {
			// An exception from the first disconnect skips the second one.
			BD_Ext.getInstancia().disconnect();
			BD_Loc.getInstancia().disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	DialogInterface.OnClickListener listenerVerificacaoMensagem = new DialogInterface.OnClickListener() {	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			startActivity(new Intent(context, MensagemModulo.class));
		}
	};
	
	/**
	 * Only sets or clears alertaMensagem. Showing it is left to onRestart and atualizarTela.
	 */
	private void verificarMensagens() {
		try {
			boolean existeMsgNaoLidas = (this.getTotalMensagensNaoLida() > 0);

			if (existeMsgNaoLidas) {
				alertaMensagem = Fabrica.getInstancia()
						.getAlerta(this,
								this.getString(R.string.titulo_dialogo_confirmacao),
								this.getString(R.string.alerta_mensagem_naolidasredirecionamento),
								R.drawable.mensagem,
								this.listenerVerificacaoMensagem,
								true);
				
			} else {
				alertaMensagem = null;
			}
			
		} catch (Exception e) {
			this.exibirToast(e.getMessage(), Toast.LENGTH_LONG);
		}
	}
	
	private int getTotalMensagensNaoLida() {
		// Messages with msc_datalei equal to 0 count as unread.
		return BD_Loc.getInstancia().getDao().count(Mensagem.class, "msc_datalei = 0");
	}
	
	private void verificarAtualizacao() {
		try {
			File importacao = Arquivo.PASTA_IMPORTACAO;
			// listFiles returns null when the folder is missing or unreadable. The resulting
			// exception is caught and shown as a toast.
			File[] files = importacao.listFiles();

			// Any file at all in the import folder opens the import screen.
			if (files.length > 0) {
				Intent intent = new Intent(this, ImportacaoDialogo.class);
				startActivity(intent);
			}

		} catch (Exception e) {
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
			e.printStackTrace();
		}
	}

	private TarefaProgresso getTarefaProgresso() {
		// Created once per activity. executarTarefa loads the system, then atualizarTela builds
		// the menu and title and shows any pending message alert.
		if (this.tarefaProgresso == null) {

			this.tarefaProgresso = new TarefaProgresso(
					this.getString(R.string.titulo_dialago_iniciandosistema),
					this.getString(R.string.mensagem_aguarde),
					R.drawable.update) {

				@Override
				public void executarTarefa(Context context) {
					carregarSistema();
				}

				@Override
				public void atualizarTela(Context context) {
					inicializarLeiauteMenu();
					carregarTitulo();
					if (alertaMensagem != null) {
						alertaMensagem.show();
					}
				}
			};
		}

		return this.tarefaProgresso;
	}

}
