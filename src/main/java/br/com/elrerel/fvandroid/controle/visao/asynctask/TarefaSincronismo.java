/*
 * Runs one synchronisation with the server as an AsyncTask. doInBackground logs in, builds the
 * export files, downloads the files the server offered and uploads the export files, in that
 * order. Every step reports a message through publishProgress, and the callbacks forward these to
 * the listener. Login has to come before export because the server can ask for a local database
 * backup, which changes what gerarArquivoExportacao produces. The listener is told when the task
 * starts and, in onPostExecute, whether any data moved.
 */
package br.com.elrerel.fvandroid.controle.visao.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import br.com.elrerel.api.android.installation.Installation;
import br.com.elrerel.api.conexao.HttpFileTransfer;
import br.com.elrerel.api.core.sistema.MD5;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.integracao.Exportacao;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class TarefaSincronismo extends AsyncTask<String, Object, Void> {

	/**
	 * Separates fields in the login request and file names in the login response.
	 */
	private final static String SEPARADOR = ";";

	HttpClienteViking httpClienteViking = null;

	private boolean executandoTarefa = false;
	private String host = "";
	private int porta = 80;
	private String urlBase = null;
	private String urlDownload = null;
	private String urlUpload = null;
	private String urlLogin = null;
	private String urlApagaDownload = null;

	/**
	 * Supplied by the caller. The export log and the upload failures are appended to it, and
	 * onPostExecute counts a non-empty buffer as completed work.
	 */
	private StringBuffer logExportacao = null;
	private boolean logado = false;
	/**
	 * Set by the constructor, and also set to true when the login response lists the backup
	 * request file.
	 */
	private boolean enviarBackutBancoLocal = false;
	private Exportacao exportacao = null;

	private List<String> strfilesDownload = null;
	private List<String> strfilesUpload = null;

	TarefaSincronismoListener tarefaSincronismoListener = null;

	Context context;

	public TarefaSincronismo(Context context, StringBuffer logExportacao,
			Conexao conexao,
			TarefaSincronismoListener tarefaSincronismoListener,
			boolean enviarBackutBancoLocal) {
		super();
		this.context = context;
		this.logExportacao = logExportacao;
		this.tarefaSincronismoListener = tarefaSincronismoListener;
		this.enviarBackutBancoLocal = enviarBackutBancoLocal;

		strfilesUpload = new ArrayList<String>();
		strfilesDownload = new ArrayList<String>();

		configurarServidor(conexao.getHost(), conexao.getPorta());
	}

	/**
	 * The base joins scheme, host, port and the /viking path, and each endpoint adds its own
	 * segment such as /login or /apagadownload. Calling this again rebuilds all five URLs.
	 */
	public void configurarServidor(String host, int porta) {
		this.host = host;
		this.porta = porta;

		this.urlBase = "http://" + this.host + ":" + this.porta + "/viking";
		this.urlLogin = urlBase + "/login";
		this.urlDownload = urlBase + "/download";
		this.urlUpload = urlBase + "/upload";
		this.urlApagaDownload = urlBase + "/apagadownload";
	}

	private boolean login() throws Exception {
		boolean sucesso = false;

		Proprietario proprietario = BD_Ext.getInstanciaDao().uniqueResult(
				Proprietario.class);
		String stringLogin = null;
		try {
			PropriedadeSistema sistema = PropriedadeSistema.getInstancia();

			String senha = proprietario.getSenha();
			String usuario = proprietario.getLogin();
			String idEquipamento = Installation.id(context);

			// Each value is URL-encoded, so a ";" inside a password becomes %3B and cannot split
			// the semicolon-separated fields. A null login or password is sent as an empty field.
			senha = URLEncoder.encode((senha == null) ? "" : senha, "UTF-8");
			usuario = URLEncoder
					.encode((usuario == null) ? "" : usuario, "UTF-8");
			idEquipamento = URLEncoder.encode(idEquipamento, "UTF-8");
			String versaoViking = URLEncoder.encode(
					sistema.getVersaoViking(context), "UTF-8");
			String apiLevel = URLEncoder.encode(
					Integer.toString(sistema.getVersaoSDKSistema()), "UTF-8");

			// The fields are user, password, device id, app version and SDK level, each followed
			// by the separator, trailing one included.
			stringLogin = usuario + SEPARADOR + senha + SEPARADOR
					+ idEquipamento + SEPARADOR + versaoViking + SEPARADOR
					+ apiLevel + SEPARADOR;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw e;
		}

		if (stringLogin != null && stringLogin.length() > 0) {
			String response = httpClienteViking.sendRequest(urlLogin, null,
					stringLogin);
			if (response != null && response.length() > 0) {
				// The response is a semicolon-separated list of URL-encoded file names. The
				// download list is rebuilt from it on each login.
				String[] files = response.split(SEPARADOR);
				this.strfilesDownload.clear();

				for (String arquivo : files) {
					try {
						String nomeArquivo = URLDecoder
								.decode(arquivo, "UTF-8");
						// The backup request name is never downloaded. It only turns on the local
						// database backup for the export.
						if (!"viking_loc_req.pck".equalsIgnoreCase(nomeArquivo)) {
							if (isArquivoDaPastaImportacao(nomeArquivo)) {
								this.strfilesDownload.add(nomeArquivo);
							}
						} else {
							this.enviarBackutBancoLocal = true;
						}

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
			// Success depends only on the HTTP status. An empty response with status 200 still
			// logs in, with nothing to download.
			sucesso = httpClienteViking.getResponseCode() == HttpURLConnection.HTTP_OK;
		}

		return sucesso;
	}

	private boolean isArquivoDaPastaImportacao(String nomeArquivo) {
		try {
			// A name is accepted only when its canonical path lies strictly below the import
			// folder. For example, "../x.pck" resolves outside it and is dropped, and an IO error
			// also rejects the name.
			File base = new File(Arquivo.PASTA_IMPORTACAO, ".")
					.getCanonicalFile();
			File destino = new File(Arquivo.PASTA_IMPORTACAO, nomeArquivo)
					.getCanonicalFile();
			return destino.getPath().startsWith(
					base.getPath() + File.separator);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private boolean download(String srcFile, String destFile) {
		String urlSpec = urlDownload;
		String[] params = { "file=" + srcFile };

		return httpClienteViking.downloadFile(urlSpec, params, destFile, "");
	}

	private boolean validarFileRecebido(File fileRecebido) throws Exception {
		boolean resultado = false;
		boolean retorno = false;
		try {
			if (!fileRecebido.exists() && !fileRecebido.isFile()
					&& fileRecebido.length() == 0) {
				return resultado;
			}

			// The request method is set again before notifying the server about the received file.
			httpClienteViking.setRequestMethod("POST");

			// Name, size and MD5 let the server compare the received copy against its own.
			httpClienteViking.sendRequest( urlApagaDownload,
					new String[]{ "fileName=" + fileRecebido.getName(),
					"size=" + fileRecebido.length(),
					"md5=" + MD5.getMd5File(fileRecebido)},
					null);

			// 932 indica que o servidor rejeitou o arquivo recebido
			if (httpClienteViking.getResponseCode() == 932) {
				// Any other response code, including an error, counts as accepted. An exception
				// leaves the result false.
				retorno = false;
			} else {
				retorno = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		resultado = retorno;
		return resultado;
	}

	private boolean upload(String srcFile, String destPath, long tamanho,
			String md5File) {
		boolean enviado = false;
		try {
			String urlSpec = urlUpload;
			String[] params = { "file=" + destPath, "size=" + tamanho,
					"md5=" + md5File };

			// The destination path, size and MD5 are sent as parameters so the server can check
			// the uploaded content. An exception gives false.
			enviado = httpClienteViking.uploadFile(urlSpec, params, srcFile, "");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return enviado;
	}

	private void enviarArquivos(Exportacao exp) {
		if (!ListUtil.isValida(strfilesUpload)) {
			return;
		}

		StringBuffer logUpload = new StringBuffer();

		for (String strFile : strfilesUpload) {
			String mensagem = context
					.getString(R.string.mensagem_progresso_enviando_arquivo);
			publishProgress(0, 0, mensagem);

			Boolean resUp = false;
			File file = null;

			try {
				// Upload names are relative to the export folder. The remote path is "/" plus the
				// URL-encoded name.
				file = new File(Arquivo.PASTA_EXPORTACAO + "/" + strFile);
				resUp = upload(Arquivo.PASTA_EXPORTACAO + "/" + strFile, "/"
						+ URLEncoder.encode(strFile, "UTF-8"), file.length(),
						MD5.getMd5File(file));

			} catch (Exception e) {
				e.printStackTrace();
			}

			if (logUpload.length() > 0) {
				logUpload.append(PropriedadeSistema.QUEBRA_LINHA);
			}

			if (resUp) {
				mensagem = context
						.getString(R.string.mensagem_arquivo_enviado);

				// Only the "ptospackdb-" package marks local clients, orders, quotes, negative
				// visits and financial occurrences as sent.
				if (file.getName().startsWith("ptospackdb-")) {
					GenericDAO<IPersistent> daoLoc = BD_Loc.getInstanciaDao();

					exp.atualizarClientesEnvioSucesso(daoLoc);
					exp.atualizarPedidosEnvioSucesso(daoLoc);
					exp.atualizarCotacaoConcorrenteEnvioSucesso(daoLoc);
					exp.atualizarVisitasNegativadas(daoLoc);
					exp.atualizarOcorrenciasFinanceiro(daoLoc);

					String statusImportacaoMensagem = this.httpClienteViking
							.getResponseUpload();
					// Messages are marked sent only when the upload response text contains
					// IMPORTACAO_MENSAGEM_OK. Otherwise the progress message reports a message
					// error.
					if (StringUtil.isValida(statusImportacaoMensagem)
							&& statusImportacaoMensagem
									.contains("IMPORTACAO_MENSAGEM_OK")) {
						exp.atualizarMensagensEnvioSucesso(daoLoc);
						mensagem += " "
								+ context
										.getString(R.string.mensagem_exportacao_mensagemok);
					} else {
						mensagem += " "
								+ context
										.getString(R.string.mensagem_exportacao_mensagemerro);
					}
				}

			} else {
				// Only failed uploads are written to the upload log, which is appended after the
				// export log at the end.
				mensagem = context.getString(R.string.alerta_envio_arquivo)
						+ " " + httpClienteViking.getResponseMessage();
				logUpload.append(mensagem);
			}

			publishProgress(0, 0, mensagem);

		}

		logExportacao.append(exp.getLog());
		logExportacao.append(logUpload.toString());
	}

	private void receberArquivos() {
		if (strfilesDownload == null || strfilesDownload.size() <= 0) {
			return;
		}

		for (String strFile : strfilesDownload) {
			String mensagem = getMensagemReceberArquivos(strFile);
			publishProgress(0, 0, mensagem);

			// The remote path is "/" plus the name, and the file lands in the import folder under
			// the same name.
			boolean resDown = download("/" + strFile, Arquivo.PASTA_IMPORTACAO
					+ "/" + strFile);

			File fileRecebido = new File(Arquivo.PASTA_IMPORTACAO, strFile);
			boolean resValidacaoArquivo = false;

			if (resDown) {
				try {
					resValidacaoArquivo = validarFileRecebido(fileRecebido);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (resValidacaoArquivo) {
				mensagem = context
						.getString(R.string.mensagem_arquivo_recebido);
			} else {
				// A file that failed to download or was rejected by the server is deleted, so a
				// partial or refused copy is not left for import.
				fileRecebido.delete();
				mensagem = context
						.getString(R.string.alerta_recebimento_arquivo)
						+ httpClienteViking.getResponseMessage();
			}

			publishProgress(0, 0, mensagem);
		}
	}

	private String getMensagemReceberArquivos(String strFile) {
		String mensagem = "";

		// Exact names are checked case-insensitively first, then the "imagens" and "viking_loc"
		// prefixes. For example, "Imagens_01.zip" gets the image message, and an unmatched name
		// gets the generic one.
		if (strFile.equalsIgnoreCase("carga.pck")) {
			mensagem = context
					.getString(R.string.mensagem_progresso_recebendo_atualizacao);

		} else if (strFile
				.equalsIgnoreCase("retorno.pck")) {
			mensagem = context
					.getString(R.string.mensagem_progresso_recebendo_retorno);

		} else if (strFile
				.equalsIgnoreCase("mensagem.pck")) {
			mensagem = context
					.getString(R.string.mensagem_progresso_recebendo_mensagem);

		} else if (strFile
				.equalsIgnoreCase("viking_android.apk")) {
			mensagem = context
					.getString(R.string.mensagem_progresso_recebendo_novaversao);

		} else if (strFile.toLowerCase().startsWith(
				"imagens")) {
			mensagem = context
					.getString(R.string.mensagem_progresso_recebendo_imagem);

		} else if (strFile.toLowerCase().startsWith(
				"viking_loc")) {
			mensagem = context
					.getString(R.string.mensagem_progresso_recebendo_bkp_bdlocal);

		} else {
			mensagem = context
					.getString(R.string.mensagem_progresso_recebendo_arquivo);

		}

		return mensagem;
	}

	@Override
	protected Void doInBackground(String... args) {

		try {

			httpClienteViking = new HttpClienteViking(context);

			httpClienteViking.setUser("<USER>");
			httpClienteViking.setPassword("<PASSWORD>");
			httpClienteViking
					.setBufferSize(8192);
			httpClienteViking.setTimeOut(10000);
			httpClienteViking
					.setRequestMethod("POST");

			// Progress items are always (progress, total, message). Steps that are not transfers
			// pass 0, 0.
			publishProgress(0, 0,
					context.getString(R.string.mensagem_conectando_servidor)
							+ " (" + host + ":" + porta + ")");

			publishProgress(0, 0,
					context.getString(R.string.mensagem_efetuando_login_servidor));

			try {
				logado = login();

			} catch (Exception e) {
				logado = false;
				e.printStackTrace();
			}

			// Without a server message, the failure text carries the HTTP response code in
			// parentheses.
			if (!logado) {
				String mensagem = httpClienteViking.getResponseMessage();
				if (mensagem == null || mensagem.length() == 0) {
					mensagem = context
							.getString(R.string.alerta_login_servidor)
							+ "(" + httpClienteViking.getResponseCode() + ")";
				}

				publishProgress(0, 0, mensagem);

				return null;
			}

			publishProgress(
					0,
					0,
					context.getString(R.string.mensagem_progresso_exportando_arquivos));

			// The backup flag may have just been set by login, which is why the export is built
			// only after it.
			exportacao = new Exportacao(context);
			List<String> arquivosUpload = exportacao.gerarArquivoExportacao(BD_Loc.getInstancia().getDao(),
                    enviarBackutBancoLocal);
			if (ListUtil.isValida(arquivosUpload)) {
				strfilesUpload.addAll(arquivosUpload);
			}

			// The transfer listeners are attached after login and export, so only the downloads
			// and uploads below report byte progress.
			httpClienteViking
					.setUploadProgressListener(new HttpFileTransfer.OnUploadProgressListener() {
						@Override
						public void onProgress(int progresso, int total,
								String mensagem) {
							publishProgress(progresso, total, mensagem);
						}
					});

			httpClienteViking
					.setDownloadProgressListener(new HttpFileTransfer.OnDownloadProgressListener() {
						@Override
						public void onProgress(int progresso, int total,
								String mensagem) {
							publishProgress(progresso, total, mensagem);
						}
					});

			// Downloads run before uploads.
			receberArquivos();

			enviarArquivos(exportacao);

		} catch (Exception e) {
			e.printStackTrace();
			publishProgress(0, 0,
					context.getString(R.string.alerta_conexao));

		} finally {
			// The flag is cleared before the closing message is published, so the listener can
			// receive that message with executaTarefa false.
			this.executandoTarefa = false;
			publishProgress(0, 0,
					context.getString(R.string.mensagem_conexao_finalizada));
		}
		return null;
	}

	public boolean isPedidosExportados() {
		// False until an export has been created in doInBackground.
		return (this.exportacao != null && this.exportacao
				.isPedidosExportadoComSucesso());
	}

	@Override
	protected void onProgressUpdate(Object... item) {
		if (tarefaSincronismoListener != null) {
			tarefaSincronismoListener.aoAtualizarProgresso(executandoTarefa,
					item);
		}
	}

	@Override
	protected void onPreExecute() {
		this.executandoTarefa = true;

		if (tarefaSincronismoListener != null) {
			tarefaSincronismoListener.aoIniciarSincronizacao(this);
		}
	}

	@Override
	protected void onPostExecute(Void unused) {
		this.executandoTarefa = false;

		// Logging in counts as success only if something was offered for download, queued for
		// upload, or logged. A login with nothing to move gets the "no data" message instead.
		boolean completouCom = this.logado
				&& (ListUtil.isValida(strfilesDownload)
						|| ListUtil.isValida(strfilesUpload) || logExportacao
							.length() > 0);
		if (completouCom) {
			if (tarefaSincronismoListener != null) {
				tarefaSincronismoListener
						.aoTerminarSincronizacaoComSucesso(this);
			}
		} else if (logado) {
			publishProgress(0, 0,
					context.getString(R.string.mensagem_conexao_semdados));
		}
	}

	public Exportacao getExportacao() {
		return exportacao;
	}

	public boolean isExecutandoTarefa() {
		return executandoTarefa;
	}

	/**
	 * The listener receives the task at start and on a successful finish, and each progress item
	 * together with the running flag.
	 */
	public interface TarefaSincronismoListener {
		public void aoTerminarSincronizacaoComSucesso(
				TarefaSincronismo tarefaSincronismo);

		public void aoIniciarSincronizacao(TarefaSincronismo tarefaSynchronize);

		public void aoAtualizarProgresso(boolean executaTarefa, Object... item);
	}
}
