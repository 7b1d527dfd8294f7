/*
 * Screen that synchronizes the device with a stored server connection and shows the progress and a
 * running log. A sync starts from the connect button, or right away when the activity is opened in
 * CONECTAR_AO_ABRIR mode; conectar checks internet access and a valid stored Conexao, then runs a
 * TarefaSincronismo that reports back through one cached listener. When that run exported orders,
 * the screen may wait a configured time and connect again to fetch the server's return; otherwise
 * it opens ImportacaoDialogo. The export log text in logExportacao is shared with every run and is
 * cleared only by a quick-sale reconnect or an OK result from the import dialog.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.AndroidStatus;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.asynctask.TarefaSincronismo;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorConexaoLog;

import java.util.ArrayList;
import java.util.List;

public class ConexaoModulo extends ActivityPadrao implements View.OnClickListener 
{
	public enum ModoConexao 
	{
		/**
		 * Default: nothing starts until the user presses the connect button.
		 */
		AGUARDA_USUARIO,
		/**
		 * Makes onCreate call conectar at once.
		 */
		CONECTAR_AO_ABRIR
	};

	public static final String PARAMETRO_MODO_CONEXAO = "PMODCONEX";
	/**
	 * The fixed hash of this string, used as the request code for the import dialog so that
	 * onActivityResult can recognize its result.
	 */
	public static final int CODIGO_REQUISICAO_IMPORTACAO_DIALOGO = "CODIGO_REQUISICAO_IMPORTACAO_DIALOGO".hashCode();

	private ModoConexao modoConexaoParametro = ModoConexao.AGUARDA_USUARIO;
	
	private Button buttonDados = null;
	private Button buttonConectar = null;
	private ToggleButton toggleEnviarBackup = null;
	
	private ListView listLog = null;
	private ProgressBar progressOperacao = null;
	
	/**
	 * Holds the activity itself so the anonymous listener and task classes below can reach strings
	 * and dialogs.
	 */
	private Context context = null;
	
	private List<String> log = null;
	
	private TarefaSincronismo tarefaSincronismo;
	private TarefaSincronismo.TarefaSincronismoListener sincronismoListener = null;
	
	private TarefaProgresso tarefaEsperaConectaNovamente = null;
	
	/**
	 * Passed to each TarefaSincronismo, so text from consecutive runs builds up in the same buffer
	 * until it is replaced.
	 */
	private StringBuffer logExportacao = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		this.context = this;
		this.logExportacao = new StringBuffer();
		// conectar reads toggleEnviarBackup, so the components must already be set up when this
		// runs.
		verificarEExecutarModoOperacao();
	}

	private void verificarEExecutarModoOperacao() 
	{
		// Called on the constant rather than the field, so a null mode (for example an extra that
		// was never set) is simply treated as waiting for the user.
		if ( ModoConexao.CONECTAR_AO_ABRIR.equals(this.modoConexaoParametro) )
			conectar();
	}
	
	public void inicializarLeiaute()
	{
		setContentView(R.layout.form_conexao_modulo);
	}

	protected void inicializarComponentes() 
	{
		this.log = new ArrayList<String>();
		this.buttonDados			= (Button)findViewById(R.formConexaoModulo.buttonDados);
		this.buttonConectar			= (Button)findViewById(R.formConexaoModulo.buttonConectar);
		this.toggleEnviarBackup		= (ToggleButton)findViewById(R.formConexaoModulo.togleEnviarBackup);
		this.listLog 				= (ListView)findViewById(R.formConexaoModulo.listLog);
		this.progressOperacao 		= (ProgressBar)findViewById(R.formConexaoModulo.progressOperacao);
		
		this.progressOperacao.setMax(100);
		this.buttonDados.setOnClickListener(this);
		this.buttonConectar.setOnClickListener(this);
	}

	@Override
	protected void popularComponentes() 
	{
		AdaptadorConexaoLog adp = new AdaptadorConexaoLog(this, log);
		this.listLog.setAdapter(adp);
	}
	
	@Override
	protected void recuperarParametros() 
	{
		Bundle parametros = getIntent().getExtras();
		
		if (parametros != null)
		{
			// If the bundle exists but lacks this key, get returns null and the mode becomes null,
			// which still means no automatic connect.
			this.modoConexaoParametro = (ModoConexao) parametros.get(ConexaoModulo.PARAMETRO_MODO_CONEXAO);
		}
	}

	public void onClick(View view) 
	{
		if ( view.equals(this.buttonDados) )
		{
			startActivity(new Intent(this, ConexaoDados.class));
		}
		else if ( view.equals(this.buttonConectar) )
		{
			conectar();
		}
	}	
	
	// Ignora as teclas enquanto o sincronismo estiver em execucao
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Returning true consumes every key, including back, so the screen cannot be left while a
		// sync is running.
		return (tarefaSincronismo != null && tarefaSincronismo.isExecutandoTarefa()) ? true : super.onKeyDown(keyCode, event);
	}
	
	private void conectar() 
	{
		try
		{
			boolean isConectadoInternet = AndroidStatus.isConectadoAInternet(getContext()) ;
			
			if ( isConectadoInternet )
			{				
				Conexao conexao = BD_Ext.getInstancia().getDao().uniqueResult(Conexao.class);
				
				// A missing or invalid connection becomes an exception whose message is the alert
				// text, shown as a short toast by the catch below.
				if ( conexao == null || !conexao.isValida() )
				{
					throw new Exception(context.getString(R.string.alerta_conexao_dados));
				}

				this.tarefaSincronismo = new TarefaSincronismo(getContext(), this.logExportacao, conexao, getSincronismoListener(), this.toggleEnviarBackup.isChecked());
				// The backup choice has already been passed to the task, so it is unchecked to
				// make a backup go with this run only.
				this.toggleEnviarBackup.setChecked(false);
				this.tarefaSincronismo.execute();
			}
			else
			{
				exibirToast(getContext().getString(R.string.alerta_conexao_internet), Toast.LENGTH_LONG);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			exibirToast(e.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	public TarefaSincronismo.TarefaSincronismoListener getSincronismoListener() 
	{
		// Created once and reused, so every sync run reports to the same listener.
		if (this.sincronismoListener == null)
		{
			this.sincronismoListener = new TarefaSincronismo.TarefaSincronismoListener()
			{
				public void aoTerminarSincronizacaoComSucesso(TarefaSincronismo tarefa) 
				{
					// Exported orders mean the server still has to produce a return, so the screen
					// reconnects instead of importing right away.
					if ( tarefa.isPedidosExportados() )
						reconectarParaPegarRetorno();		
					else
						startActivityImportacao();
				}

				public void aoAtualizarProgresso(boolean executando, Object[] parametros) 
				{
					atualizarProgresso(executando, parametros);
				}

				public void aoIniciarSincronizacao(TarefaSincronismo tarefa) {}
			};
		}
		return this.sincronismoListener;
	}
	
	private void reconectarParaPegarRetorno() 
	{
		final ProgressoDialogo progressoDialogo = new ProgressoDialogo(this.context, true);
		
		if ( GerentePedido.isRealizaOperacaoEstoqueOnline() )
		{			
			// With online stock operations, the wait and reconnect start without asking.
			progressoDialogo.show(getTarefaEsperaConectaNovamente());
		}
		else if ( !PropriedadeSistema.getParametroViking().isVendaRapida() ) 
		{
			// Yes waits and reconnects, No goes straight to the import dialog.
			Fabrica.getInstancia().exibirAlertaEscolhaSimNao(this.context, context.getString(R.string.pergunta_desejaconextarnovamente_pedidoretorno), R.drawable.conexao, 
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1) 
						{
							arg0.dismiss();
							progressoDialogo.show(getTarefaEsperaConectaNovamente());									
						}
					}
					, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface arg0, int arg1) 
						{
							startActivityImportacao();
						}
					}
			);			
		}
		else if ( PropriedadeSistema.getParametroViking().isVendaRapida() ) 
		{
			// In quick-sale mode there is no reconnect and no import; only the export log is
			// reset.
			this.logExportacao = new StringBuffer();
		}
	}

	private void startActivityImportacao() 
	{
		Intent it = new Intent(this.context, ImportacaoDialogo.class);
		if( this.logExportacao != null){
			// The accumulated export text goes to the import dialog as the extra
			// "LogDeExportacao".
			it.putExtra("LogDeExportacao", this.logExportacao.toString());
		}
		startActivityForResult(it, ConexaoModulo.CODIGO_REQUISICAO_IMPORTACAO_DIALOGO);				
	}

	public TarefaProgresso getTarefaEsperaConectaNovamente() 
	{
		if (this.tarefaEsperaConectaNovamente == null)
		{
			// Built once and reused every time the reconnect wait is shown.
			this.tarefaEsperaConectaNovamente = new TarefaProgresso(context.getString(R.string.mensagem_aguarde), context.getString(R.string.mensagem_aguarde_geracaoarquivo_retorno), R.drawable.conexao)
			{
				public void executarTarefa(Context context) throws Exception 
				{
					int tempoEspera = ParametroViking.getInstancia().getTempoEsperaGeracaoRetorno();

					// Counts from 1 to tempoEspera, 1.5 s per step: a value of 4 shows 1/4 to 4/4
					// over about 6 s. A value of zero or less skips the loop entirely.
					for( int i = 1; i <= tempoEspera; i++ )
					{
						atualizarProgresso(tempoEspera, i);					
						Thread.sleep(1500);
					}
				}

				public void atualizarTela(Context context) 
				{
					// Starts a new sync with the same stored connection and backup toggle.
					conectar();
				}
			};		
		}
		return this.tarefaEsperaConectaNovamente;
	}
	
	private void atualizarLog(String log) 
	{
		// Null or blank text is ignored, so no empty rows are added.
		if ( log != null && log.trim().length() > 0 )
		{
			((AdaptadorConexaoLog)this.listLog.getAdapter()).add(log);
			// Scrolls to the newest entry.
			this.listLog.setSelection(this.listLog.getCount() - 1);
		}
	}
	
	private void atualizarProgresso(Boolean executandoTarefa, Object[] parametros)
	{
		try 
		{
			// Buttons are locked while the task runs and unlocked when it reports it has stopped.
			this.buttonDados.setEnabled(!executandoTarefa);
			this.buttonConectar.setEnabled(!executandoTarefa);
			this.toggleEnviarBackup.setEnabled(!executandoTarefa);
			
			// parametros[0] is the maximum and parametros[1] the current value; an optional
			// parametros[2] carries log text. If either cast or index fails, the exception is
			// caught after the buttons have already been updated.
			this.progressOperacao.setMax((Integer)parametros[0]);
			this.progressOperacao.setProgress((Integer)parametros[1]);
			
			if ( parametros.length > 2 && parametros[2] != null ) 
			{
				atualizarLog( parametros[2].toString() );
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();			
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only an OK result from the import dialog clears the export log; any other result keeps
		// it for the next run.
		if ( requestCode == CODIGO_REQUISICAO_IMPORTACAO_DIALOGO && resultCode == RESULT_OK )
		{
			this.logExportacao = new StringBuffer();
		}
	}
	
	public static void iniciarConexao(Context contextOrigem, ModoConexao modoConexao) 
	{
		Intent it = new Intent(contextOrigem, ConexaoModulo.class);
		// The enum is serializable, so it travels as an extra and is read back in
		// recuperarParametros.
		it.putExtra(ConexaoModulo.PARAMETRO_MODO_CONEXAO, modoConexao);				
		contextOrigem.startActivity(it);
	}
	
	public android.view.View.OnClickListener getClickListenerMenu() 
	{
		// No menu click listener is supplied for this screen.
		return null;
	}
}
