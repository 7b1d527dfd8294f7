package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.installation.Installation;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.AndroidStatus;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.conexao.HttpFileTransfer;
import br.com.elrerel.api.core.sistema.MD5;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.integracao.Exportacao;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorConexaoLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ConexaoModuloBKP extends ActivityPadrao implements View.OnClickListener {

	// =============================================================================
	// CONSTANTES
	// =============================================================================

	/** Constante parâmetro de comunicação com outra Activity: modo de conexão **/
	public static final String PARAMETRO_MODO_CONEXAO = "PMODCONEX";
	/** Constante separador **/
	private static final String SEPARADOR = ";";
	/** Constante unique identificador da {@link ActivityPadrao} de importação **/
	public static final int CODIGO_REQUISICAO_IMPORTACAO_DIALOGO = "CODIGO_REQUISICAO_IMPORTACAO_DIALOGO".hashCode();

	// =============================================================================
	// CONSTANTES ENUM
	// =============================================================================

	/** Define como deverá funcionar o módulo de conexão**/
	public enum ModoConexao {
		/** Modulo de conexão funcionario no modo ação usuario **/
		AGUARDA_USUARIO,
		/** Modulo de conexão funcionario no modo executa direto **/
		CONECTAR_AO_ABRIR
	}

	// =============================================================================
	// ATRIBUTOS
	// =============================================================================

	/** Task de sincronismo **/
	private TarefaSincronismo tarefaSincronismo;
	
	/** Modo de conexão deverá das configuração de conexão **/
	private ModoConexao modoConexaoParametro = ModoConexao.AGUARDA_USUARIO;

	/** Button de configurações de conexão **/
	private Button buttonDados = null;

	/** Button conectar **/
	private Button buttonConectar = null;

	/** ListView com os logs **/
	private ListView listLog = null;

	/** ProgressBar de operação em andamento **/
	private ProgressBar progressOperacao = null;

	/** Lista de nome de arquivos para download
	 * Ex. [carga.pck]**/
	private List<String> strfilesDownload = null;

	/**  Lista de nome de arquivos para upload **/
	private List<String> strfilesUpload = null;

	/** Variavel com o contexto ativo no sistema .**/
	private Context context = null;

	/** Objeto para acesso aos dados no banco de dados externo **/
	private GenericDAO<IPersistent> daoExt = null;

	/** Objeto para acesso aos dados no banco de dados local **/
	private GenericDAO<IPersistent> daoLoc = null;

	/** Lista de logs de operação **/
	private List<String> log = null;

	/** Caso uma operação esteja ocorrendo, está variavel é true.
	 * Irá desabilitar alguns botões **/
	private boolean executandoTarefa = false;

	/** Clique Listener de fechamento da activity **/
	DialogInterface.OnClickListener clickListenerFechar = null;

	/** Task de reconexão para receber pedidos enviados **/
	TarefaProgresso tarefaEsperaConectaNovamente = null;

	/** Log de exportação **/
	private StringBuffer logExportacao = new StringBuffer();

	// =============================================================================
	// MÉTODOS
	// =============================================================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		conectarBD();
		context = this;
		strfilesDownload = new ArrayList<String>();
		strfilesUpload = new ArrayList<String>();
		verificarEExecutarModoOperacao();
	}

	/** Verifica de acordo com {@link ModoConexao}, como se deverá proceder após abrir a
	 * activity **/
	private void verificarEExecutarModoOperacao() {
		if (ModoConexao.CONECTAR_AO_ABRIR.equals(modoConexaoParametro))
			conectar();
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_conexao_modulo);
	}

	@Override
	protected void inicializarComponentes() {
		log = new ArrayList<String>();
		buttonDados = (Button) findViewById(R.formConexaoModulo.buttonDados);
		buttonConectar = (Button) findViewById(R.formConexaoModulo.buttonConectar);
		listLog = (ListView) findViewById(R.formConexaoModulo.listLog);
		progressOperacao = (ProgressBar) findViewById(R.formConexaoModulo.progressOperacao);
		progressOperacao.setMax(100);
		buttonDados.setOnClickListener(this);
		buttonConectar.setOnClickListener(this);
	}

	@Override
	protected void popularComponentes() {
		AdaptadorConexaoLog adp = new AdaptadorConexaoLog(this, log);
		listLog.setAdapter(adp);
	}
	@Override
	protected void recuperarParametros() {
		Bundle parametros = getIntent().getExtras();
		if (parametros != null) {
			modoConexaoParametro = (ModoConexao) parametros
					.get(PARAMETRO_MODO_CONEXAO);
		}
	}

	@Override
	public void onClick(View view) {

		if (view.equals(buttonDados)) {
			startActivity(new Intent(this, ConexaoDados.class));
		} else if (view.equals(buttonConectar)) {
			conectar();
		}
	}

	/** Bloqueia as teclas enquanto uma tarefa estiver em execução **/
	@Override
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (executandoTarefa)
			return true;

		return super.onKeyDown(keyCode, event);
	}

	/** Verifica os dados de conexão e internet e executa a task de conexão **/
	private void conectar() {

		try {

			strfilesDownload.clear();
			strfilesUpload.clear();

			boolean isConectadoInternet = AndroidStatus.isConectadoAInternet(getContext());
			if (isConectadoInternet) {

				conectarBD();

				Conexao conexao = daoExt.uniqueResult(Conexao.class);
				if (conexao == null || conexao.getHost() == null
						|| conexao.getHost().trim().length() <= 0
						|| conexao.getPorta() <= 0)
					throw new Exception(context.getString(R.string.alerta_conexao_dados));

				tarefaSincronismo = new TarefaSincronismo();
				tarefaSincronismo.configurarServidor(conexao.getHost(), conexao.getPorta());
				tarefaSincronismo.execute();
			} else {
				exibirToast(getContext().getString(R.string.alerta_conexao_internet), Toast.LENGTH_LONG);
			}

		} catch (Exception e) {
			e.printStackTrace();
			exibirToast(e.getMessage(), Toast.LENGTH_SHORT);
		}
	}

	private void conectarBD() {
		daoExt = BD_Ext.getInstancia().getDao();
		daoLoc = BD_Loc.getInstancia().getDao();

	}

	/** Atualiza o log com os items passados no array de parâmetro **/
	private void atualizarLog(String log) {
		if (log != null && log.trim().length() > 0) {
			((AdaptadorConexaoLog) listLog.getAdapter()).add(log);
			listLog.setSelection(listLog.getCount()-1);
		}
	}

	private void atualizarProgresso(Object... args) {
		try {
			buttonDados.setEnabled(!executandoTarefa);
			buttonConectar.setEnabled(!executandoTarefa);
			progressOperacao.setMax((Integer) args[0]);
			progressOperacao.setProgress((Integer) args[1]);
			if (args.length > 2 && args[2] != null)
				atualizarLog(args[2].toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Verificar o Codigo de Request da execucao, pois quando finaliza a activity importacao
		if (requestCode == CODIGO_REQUISICAO_IMPORTACAO_DIALOGO) {
		}
	}

	/** Fecha a activity**/
	public DialogInterface.OnClickListener getClickListenerFechar() {
		if (clickListenerFechar == null)
			clickListenerFechar = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
		return clickListenerFechar;
	}

	// =============================================================================
	// ASYNC TASK
	// =============================================================================

	private class TarefaSincronismo extends AsyncTask<String, Object, Void> {

		/** Classe que providencia a conexão com o viking server. **/
		HttpClienteViking httpClienteViking = null;

		/** Host de conexão **/
		private String host = "";
		/** Porta de conexão **/
		private int porta = 80;

		/** Constantes de conexão **/
		private String urlBase = null;
		
		/** URL de conexão para a tag de download de arquivos **/
		private String urlDownload = null;
		
		/** URL de conexão para a tag de upload de arquivos **/
		private String urlUpload = null;
		
		/** URL de conexão para a tag de efetuar login no servidor **/
		private String urlLogin = null;
		
		/** URL de conexão para a tag de limpeza de arquivos **/
		private String urlApagaDownload = null;

		/** Variavel de controle onde cobre se está logado no servidor ou não.**/
		private boolean logado = false;

		/** variavel de exportação **/
		private Exportacao exportacao = null;
		
		/** Configurar url de acesso ao servidor e tags.**/
		public void configurarServidor(String host, int porta) {
			this.host = host;
			this.porta = porta;
			urlBase = "http://" + this.host + ":" + this.porta + "/viking";
			urlLogin = urlBase + "/login";
			urlDownload = urlBase + "/download";
			urlUpload = urlBase + "/upload";
			urlApagaDownload = urlBase + "/apagadownload";
		}

		/** Faz o login no servidor. 
		 * @return **/
		@SuppressWarnings("deprecation")
		private boolean login() throws Exception {

			// setar parametros do login
			// criando dados de login
			Proprietario proprietario= daoExt.uniqueResult(Proprietario.class);

			String parametros = null;
			try {

				PropriedadeSistema sistema = PropriedadeSistema.getInstancia();

				String password = proprietario.getSenha();
				String username = proprietario.getLogin();
				String idEquipamento = Installation.id(context);

				password = URLEncoder.encode(password == null ? "" : password, "UTF-8");
				username = URLEncoder.encode(username == null ? "" : username, "UTF-8");
				idEquipamento= URLEncoder.encode(idEquipamento,"UTF-8");
				String versaoViking = URLEncoder.encode(sistema.getVersaoViking(context), "UTF-8");
				String apiLevel = URLEncoder.encode(Integer.toString(sistema.getVersaoSDKSistema()), "UTF-8");

				parametros = username + SEPARADOR // 0
						+ password + SEPARADOR // 1
						+ idEquipamento + SEPARADOR // 2
						+ versaoViking + SEPARADOR // 3
						+ apiLevel + SEPARADOR; // 4

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw e;
			} 

			boolean result = false;
			if (parametros != null && parametros.length() > 0) {
				String response = httpClienteViking.sendRequest(urlLogin, null,	parametros);
				if (response != null && response.length() > 0) {
					String[] files = response.split(SEPARADOR);

					strfilesDownload.clear();

					for (String string : files) {
						try {
							strfilesDownload.add(URLDecoder.decode(string,	"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
				}
				result = httpClienteViking.getResponseCode() == HttpURLConnection.HTTP_OK;
			}
			return result;
		}

		/**
		 * Efetua o download do {@link File} desejado
		 * @return {@link Boolean} se o download foi realizado com sucesso
		 */
		private boolean download(String srcFile, String destFile) {

			// setar parametros para download
			String urlSpec = urlDownload;
			String[] params = new String[] { "file=" + srcFile };

			return httpClienteViking.downloadFile(urlSpec, params, destFile, "");

		}

		/**
		 * Valida e efetua a limpeza do arquivo recebido.
		 * @return  {@link Boolean} se foi validado e limpo corretamente
		 */
		private boolean validarFileRecebido(File fileRecebido) throws Exception {

			boolean resultado = false;
			boolean retorno = false;

			try {

				if (fileRecebido.exists() || fileRecebido.isFile() || fileRecebido.length() != 0) {
					// setar metodo
					httpClienteViking.setRequestMethod("POST");
					// enviar requisições para o servidor fazer a limpeza.

					httpClienteViking.sendRequest(urlApagaDownload,	new String[] { "fileName=" + fileRecebido.getName(),"size=" + fileRecebido.length(), 
							"md5=" + MD5.getMd5File(fileRecebido) },	null);

					// 932: código de resposta do servidor para falha na validação do arquivo
					if(httpClienteViking.getResponseCode() == 932){
						retorno = false;
					} else {
						retorno = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			resultado = retorno;

			return resultado;
		}

		private boolean upload(String srcFile, String destPath, long tamanho,
				String md5File) {

			boolean resultado = false;

			// setar parametros para upload
			try {

				String urlSpec = urlUpload;
				String[] params = new String[] { "file=" + destPath, "size="+ tamanho, "md5=" + md5File };

				resultado = httpClienteViking.uploadFile(urlSpec, params, srcFile, "");

			} catch (Exception e) {
				e.printStackTrace();
			}

			return resultado;
		}

		/** Executa o envio do arquivo de pedidos para o servidor. **/
		private void enviarArquivos(Exportacao exp) {
			// executar upload de cada file recebido, pois o servidor limpa o
			// buffer de armazenamento que esta na memoria,
			// caso o upload nao seja executado e finalizado com sucesso.
			if (strfilesUpload != null && strfilesUpload.size() > 0) {
				for (String strFile : strfilesUpload) {

					String mensagem = context
							.getString(R.string.mensagem_progresso_enviando_arquivo);
					publishProgress(0, 0, mensagem);

					Boolean resUp = false;

					try {

						File file = new File(Arquivo.PASTA_EXPORTACAO + "/" + strFile);

						resUp = upload(Arquivo.PASTA_EXPORTACAO + "/" + strFile, "/"+ URLEncoder.encode(strFile, "UTF-8"),
								file.length(), MD5.getMd5File(file));

					} catch (Exception e) {
						e.printStackTrace();
					}

					if (logExportacao.length() > 0) {
						logExportacao.append(PropriedadeSistema.QUEBRA_LINHA);
					}

					if (resUp) {
						mensagem = context.getString(R.string.mensagem_arquivo_enviado) +" ";

						logExportacao.append(exp.getLog());
						exp.atualizarClientesEnvioSucesso(daoLoc);
						exp.atualizarPedidosEnvioSucesso(daoLoc);
						exp.atualizarCotacaoConcorrenteEnvioSucesso(daoLoc);
						exp.atualizarVisitasNegativadas(daoLoc);

						String statusImportacaoMensagem =  httpClienteViking .getResponseUpload() ;
						if(StringUtil.isValida(statusImportacaoMensagem) && statusImportacaoMensagem.contains("IMPORTACAO_MENSAGEM_OK")){
							exp.atualizarMensagensEnvioSucesso(daoLoc);
							mensagem +=  context.getString(R.string.mensagem_exportacao_mensagemok) ;
						}else{
							mensagem += context.getString(R.string.mensagem_exportacao_mensagemerro) ;
						}
					} else {
						mensagem = context.getString(R.string.alerta_envio_arquivo) + " "
								+ httpClienteViking.getResponseMessage();
						logExportacao.append(mensagem);
					}
					publishProgress(0, 0, mensagem);

				}
			}
		}
		/**Realiza o recebimento de arquivos do servidor. **/
		private void receberArquivos() {
			// executar o download de cada file recebido, e deletar caso tenha
			// sido gravado incorretamente, mantenido a premissa
			// de recebimento do servidor que é acionada quando uma operacao de
			// download é executada com sucesso, pois o servidor esta limpando
			// o buffer de armazenamento, que esta na memoria.
			if (strfilesDownload != null && strfilesDownload.size() > 0) {
				for (String strFile : strfilesDownload) {

					File fileRecebido = new File(Arquivo.PASTA_IMPORTACAO, strFile);
					if (!isDentroDaPasta(new File(String.valueOf(Arquivo.PASTA_IMPORTACAO)), fileRecebido)) {
						publishProgress(0, 0, context.getString(R.string.alerta_recebimento_arquivo));
						continue;
					}

					String mensagem = getMensagemReceberArquivos(strFile);
					publishProgress(0, 0, mensagem);

					boolean resDown = download("/" + strFile,
							Arquivo.PASTA_IMPORTACAO + "/" + strFile);

					boolean resValidacaoArquivo = false;
					if (resDown) {
						try {
							resValidacaoArquivo = validarFileRecebido(fileRecebido);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (resValidacaoArquivo) {
						mensagem = context.getString(R.string.mensagem_arquivo_recebido);
					} else {
						fileRecebido.delete();

						mensagem = context .getString(R.string.alerta_recebimento_arquivo)
								+ httpClienteViking.getResponseMessage();
					}
					publishProgress(0, 0, mensagem);
				}
			}

		}
		/** Verifica se o arquivo informado encontra-se dentro da pasta base. **/
		private boolean isDentroDaPasta(File pasta, File arquivo) {
			try {
				String caminhoPasta = pasta.getCanonicalPath();
				String caminhoArquivo = arquivo.getCanonicalPath();
				return caminhoArquivo.startsWith(caminhoPasta.endsWith(File.separator)
						? caminhoPasta : caminhoPasta + File.separator);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		/** Retorna a mensagem de progresso para o arquivo informado. **/
		private String getMensagemReceberArquivos(String strFile) {
			String mensagem;
			if (strFile.equalsIgnoreCase("carga.pck")) {
				mensagem = context
						.getString(R.string.mensagem_progresso_recebendo_atualizacao);
			} else if (strFile.equalsIgnoreCase("retorno.pck")) {
				mensagem = context
						.getString(R.string.mensagem_progresso_recebendo_retorno);
			} else if (strFile.equalsIgnoreCase("mensagem.pck")) {
				mensagem = context
						.getString(R.string.mensagem_progresso_recebendo_mensagem);
			} else if (strFile.equalsIgnoreCase("viking_android.apk")) {
				mensagem = context
						.getString(R.string.mensagem_progresso_recebendo_novaversao);
			} else {
				mensagem = context
						.getString(R.string.mensagem_progresso_recebendo_arquivo);
			}
			return mensagem;
		}
		/** Realiza o sincronismo com o viking server. **/
		@Override
		protected Void doInBackground(String... params) {

			try {

				String mensagem = context.getString(R.string.mensagem_progresso_exportando_arquivos);
				publishProgress(0, 0, mensagem);

				exportacao = new Exportacao(context);

				httpClienteViking = new HttpClienteViking(context);

				httpClienteViking.setUser("USUARIO_SERVIDOR");
				httpClienteViking.setPassword("SENHA_SERVIDOR");
				httpClienteViking.setBufferSize(8192);
				httpClienteViking.setTimeOut(10000);

				httpClienteViking.setRequestMethod("POST");

				mensagem = context.getString(R.string.mensagem_conectando_servidor) + " (" + host + ":" + porta + ")";
				publishProgress(0, 0, mensagem);

				mensagem = context.getString(R.string.mensagem_efetuando_login_servidor);
				publishProgress(0, 0, mensagem);

				try {

					logado = login();
				} catch (Exception e) {
					logado = false;
					e.printStackTrace();
				}

				if (!logado) {
					mensagem = httpClienteViking.getResponseMessage();
					if (mensagem == null || mensagem.length() == 0) {
						mensagem = context.getString(R.string.alerta_login_servidor) + "(" + httpClienteViking.getResponseCode() + ")";

					}
					publishProgress(0, 0, mensagem);
				} else {

					// ===========================================================================================
					// definir listener de upload
					// ===========================================================================================
					httpClienteViking.setUploadProgressListener(new HttpFileTransfer.OnUploadProgressListener() {

						@Override
						public void onProgress(int arg0, int arg1, String arg2) {
							publishProgress(arg0, arg1, arg2);
						}

					});

					// ===========================================================================================
						// definir listener de download
					// ===========================================================================================
					httpClienteViking.setDownloadProgressListener(new HttpFileTransfer.OnDownloadProgressListener() {

						@Override
						public void onProgress(int arg0, int arg1, String arg2) {
							publishProgress(arg0, arg1, arg2);
						}

					});

					// ===========================================================================================
					// start processo de exportaçao e importação
					// ===========================================================================================

					List<String> arquivosUpload = exportacao.gerarArquivoExportacao(daoLoc, false);
					if (arquivosUpload != null) {
						strfilesUpload.addAll(arquivosUpload);
					}

					receberArquivos();
					enviarArquivos(exportacao);
				}
			} catch (Exception e) {
				e.printStackTrace();
				publishProgress(0, 0, context.getString(R.string.alerta_conexao));
				return null;
			} finally {
				executandoTarefa = false;
				publishProgress(0, 0, context.getString(R.string.mensagem_conexao_finalizada));
			}

			return null;
		}
		/** Retorn se existe pedidos foram exportado com sucesso**/
		public boolean isPedidosExportados(){
			return exportacao != null && exportacao.isPedidosExportadoComSucesso();
		}

		/** Starta a tela de importação **/
		private void startActivityImportacao(){
			Intent it = new Intent(context, ImportacaoDialogo.class);

			if (logExportacao != null)
				it.putExtra("LogDeExportacao", logExportacao.toString());

			startActivityForResult(it, CODIGO_REQUISICAO_IMPORTACAO_DIALOGO);
		}

		/** Exibos dialogo de intenção par conectar novamente assim que o servidor.
		 * Faz o download do retorno do pedido anteriormente importado.**/
		private void reconectarParaPegarRetorno(){
			if (isPedidosExportados()) {

				final ProgressoDialogo progressoDialogo = new ProgressoDialogo(getContext(), true);

				if (GerentePedido.isRealizaOperacaoEstoqueOnline()) {
					progressoDialogo.show(getTarefaEsperaConectaNovamente());
				}else {
					Fabrica.getInstancia().exibirAlertaEscolhaSimNao(context,
											getString(R.string.pergunta_desejaconextarnovamente_pedidoretorno),
											R.drawable.conexao, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							progressoDialogo.show(getTarefaEsperaConectaNovamente());
						}
					});
				}
			}
		}

		/** Retorna a task de espera para conectar novamente com o Servidor e fazer
		 * o downlad do pedido referente ao pedido importado. Prevendo que os pedidos
		 * foram processados e o arquivo de retorno encontra-se pronto para
		 * recebimento. **/
		public TarefaProgresso getTarefaEsperaConectaNovamente(){

			if (tarefaEsperaConectaNovamente == null) {
				tarefaEsperaConectaNovamente = new TarefaProgresso(
						getString(R.string.mensagem_aguarde),
						getString(R.string.mensagem_aguarde_geracaoarquivo_retorno), R.drawable.conexao) {

					@Override
					public void executarTarefa(Context context) throws Exception {
						int tempoEspera = ParametroViking.getInstancia().getTempoEsperaGeracaoRetorno();

						for (int i = 1; i <=tempoEspera; i++) {
							atualizarProgresso(tempoEspera, i);
							Thread.sleep(1500);
						}
					}

					@Override
					public void atualizarTela(Context context) {
						conectar();
					}
				};
			}
			return tarefaEsperaConectaNovamente;
		}

		/** Atualizar barra de progresso **/
		@Override
		protected void onProgressUpdate(Object... item) {
			atualizarProgresso(item);
		}

		@Override
		protected void onPreExecute() {
			executandoTarefa = true;
		}

		/** Após o processamento da task de sincronismo verifica se foi efetuado download
		 * ou upload de arquivos que necessitam de operações futuros **/
		@Override
		protected void onPostExecute(Void result) {
			executandoTarefa = false;
			if (logado && ((strfilesDownload != null
					&& strfilesDownload.size() > 0) || (strfilesUpload != null && strfilesUpload.size() > 0))) {

				if (exportacao.isPedidosExportadoComSucesso()) {
					reconectarParaPegarRetorno();
				}else {
					startActivityImportacao();
				}
			} else if(logado){
				publishProgress(0, 0, context.getString(R.string.mensagem_conexao_semdados));
			}
		}
	}


	/** Starta a Activity de conexão.
	 * @param context Contexto de execução **/
	public static void iniciarConexao(Context context, ModoConexao modoConexao) {
		Intent it = new Intent(context, ConexaoModuloBKP.class);
		it.putExtra(PARAMETRO_MODO_CONEXAO, modoConexao);
		context.startActivity(it);
	}
}
