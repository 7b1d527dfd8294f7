/*
 * Shows a report as HTML inside a WebView. onCreate opens a progress dialog with a lazily built
 * task: its background step writes the report taken from the intent extra to a temporary HTML
 * file, and its screen step loads that file. Links whose URL contains "registro=" get a detail
 * page generated before loading, and the back key steps through the page history first. Files the
 * generator created are removed when the activity is destroyed.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.relatorio.Relatorio;
import br.com.elrerel.fvandroid.modelo.relatorio.conversao.GeradorHTMLRelatorio;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

public class VisualizadorRelatorio extends ActivityPadrao {
	private WebView webView = null;
	private Relatorio relatorioParametro = null;
	private GeradorHTMLRelatorio geradorHTMLRelatorio = null;
	private ProgressoDialogo dialogo = null;
	private TarefaProgresso tarefaProgresso = null;

	private String urlFileRelatorio = null;

	public VisualizadorRelatorio() {
		super();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		geradorHTMLRelatorio = GeradorHTMLRelatorio.getInstance();
		dialogo = new ProgressoDialogo(this);

		// The dialog runs the task from getTarefaProgresso, so report generation and display start
		// here.
		dialogo.show(getTarefaProgresso());
	}

	private void exibirRelatorio() {
		// A null URL means generation failed or no report arrived with the intent. exibirRelatorio
		// and popularComponentes both use webView, so inicializarLeiaute must have run first.
		if (urlFileRelatorio == null) {
			this.exibirToast("Não foi possível gerar o relatório.",
					Toast.LENGTH_LONG);
			return;
		}
		webView.loadUrl(urlFileRelatorio);
	}

	private void gerarHtmlRelatorio() {
		if (relatorioParametro == null) {
			return;
		}

		try {
			// Clearing the URL first means a failed generation leaves it null, so exibirRelatorio
			// shows the error toast instead of loading a file from an earlier run.
			urlFileRelatorio = null;

			// Every run writes to the same file name in the report folder, replacing the previous
			// content.
			String arqPath = Arquivo.PASTA_RELATORIO.getAbsolutePath() + "/"
					+ "reltemp.html";
			geradorHTMLRelatorio.gerarHtml(relatorioParametro, arqPath, true);

			urlFileRelatorio = "file://" + arqPath;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void inicializarLeiaute() {
		webView = new WebView(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean tratado = false;

				// For a detail link, the detail HTML is generated from the URL and the current
				// report, and then the same URL is loaded explicitly. Returning true stops the
				// WebView from handling that link a second time.
				if (url.indexOf("registro=") > -1) {
					GeradorHTMLRelatorio.getInstance()
							.gerarRelatorioDetalheHtml(url, relatorioParametro);

					view.loadUrl(url);
					tratado = true;
				}

				return tratado;
			}
		});

		setContentView(webView);
	}

	@Override
	protected void inicializarComponentes() {

	}

	@Override
	protected void popularComponentes() {
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				WebView view = (WebView) v;
				boolean tratado = false;

				// Back moves to the previous page while history exists. Returning false otherwise
				// leaves the key to the activity.
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& view.canGoBack()) {
					view.goBack();
					tratado = true;
				}

				return tratado;
			}
		});
	}

	@Override
	protected void recuperarParametros() {

		try {

			Intent itOrigem = this.getIntent();
			Bundle bundle = itOrigem.getExtras();

			if (bundle == null) {
				return;
			}

			// When the extra is absent, relatorioParametro stays null and gerarHtmlRelatorio
			// produces nothing.
			Object object = bundle.get("relatorioSelecionado");
			if (object != null) {
				relatorioParametro = (Relatorio) object;
			}

		} catch (Exception e) {
			if (e.getMessage() != null) {
				this.exibirToast(e.getMessage(), Toast.LENGTH_LONG);
			}
			e.printStackTrace();
		}

	}

	// ########################################################################
	// Classe interna (TAREFA DE PROGRESSO DE GERACAO DO RELATORIO)
	// ########################################################################
	public TarefaProgresso getTarefaProgresso() {

		// The task is built once and reused on later calls.
		if (tarefaProgresso == null) {
			tarefaProgresso = new TarefaProgresso(
					getString(R.string.titulo_dialago_carregando),
					getString(R.string.mensagem_progresso_criandolatorio),
					R.drawable.relatorio) {

				@Override
				public void executarTarefa(Context context) {
					gerarHtmlRelatorio();
				}

				@Override
				public void atualizarTela(Context context) {
					exibirRelatorio();
				}

			};
		}

		return tarefaProgresso;

	}

	@Override
	protected void onDestroy() {

		// Generated files are deleted before the superclass teardown runs.
		GeradorHTMLRelatorio.getInstance().removerArquivosCriados();

		super.onDestroy();

	}
}
