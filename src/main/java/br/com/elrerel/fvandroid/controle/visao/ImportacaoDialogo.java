/*
 * Runs an import inside a progress dialog as soon as the screen is created, then shows a combined
 * text log and an OK button that closes the screen with RESULT_OK. inicializarComponentes builds
 * the progress task, the dialog and the Importacao object, popularComponentes attaches the
 * listener that forwards import messages to the dialog, and onCreate starts the task. When the
 * import finishes, its log sections and the export log passed in the intent are joined into one
 * report. If a local database backup exists, the user chooses between restoring it and deleting
 * the database files, which runs as a second progress task that appends its own log.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.integracao.Importacao;
import br.com.elrerel.fvandroid.modelo.integracao.Importacao.ListenerImportacao;

public class ImportacaoDialogo extends ActivityPadrao implements OnClickListener {

	/**
	 * Platform line separator, written after every log header and after every log text.
	 */
	private final String QUEBRA_LINHA = System.getProperty("line.separator");
	/**
	 * Intent extra key whose string value becomes the last section of the displayed report.
	 */
	public static final String PARAMETRO_LOG_EXPORTACAO = "LogDeExportacao";

	private ProgressoDialogo dialogo = null;
	private Importacao importacao = null;
	private TextView textResultado = null;
	private Button buttonOK = null;
	private String logExportacao = null;

	/**
	 * Main import task; execurtaRestauracaoBackup builds its own task in a local variable of the
	 * same name and leaves this one unchanged.
	 */
	TarefaProgresso tarefaProgresso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// dialogo and tarefaProgresso are only assigned in inicializarComponentes, so that hook
		// must have run by the time super.onCreate returns, or this call throws a
		// NullPointerException.
		dialogo.show(tarefaProgresso);
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_importacao_dialogo);
	}

	@Override
	protected void inicializarComponentes() {
		textResultado = (TextView) findViewById(R.formImportacaoDialogo.textResultado);
		buttonOK = (Button) findViewById(R.formImportacaoDialogo.buttonOK);
		// The task is built before the dialog, but its callbacks read buttonOK, textResultado and
		// importacao only when run, so all three are set by then.
		inicializaTarefaProgresso();

		dialogo = new ProgressoDialogo(this);
		importacao = new Importacao(this);
	}

	@Override
	protected void popularComponentes() {
		importacao.setListener(listenerImportacao);
		buttonOK.setOnClickListener(this);

	}

	@Override
	protected void recuperarParametros() {
		try {
			// A missing extra leaves logExportacao null, which gerarLog treats as an absent
			// section.
			logExportacao = getIntent().getStringExtra(PARAMETRO_LOG_EXPORTACAO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void inicializaTarefaProgresso() {

		tarefaProgresso = new TarefaProgresso(getString(R.string.titulo_dialago_importacao), getString(R.string.mensagem_aguarde), R.drawable.conexao) {

			@Override
			public void executarTarefa(Context ctx) {
				// The result widgets stay hidden while the import runs; an import exception is
				// shown as a long toast and does not leave this method.
				buttonOK.setVisibility(View.INVISIBLE);
				textResultado.setVisibility(View.INVISIBLE);
				try {
					importacao.importar();
				} catch (Exception e) {
					e.printStackTrace();
					exibirToast(e.getMessage(), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void atualizarTela(Context ctx) {
				buttonOK.setVisibility(View.VISIBLE);
				textResultado.setVisibility(View.VISIBLE);
				String log = gerarLog();
				textResultado.setText(log);

				// With a backup present, Yes restores it and No deletes the database files, each
				// through execurtaRestauracaoBackup.
				if (importacao.getImportacaoBackupBancoLocal().isPossuiBackup()) {
					String msg = getString(R.string.mensagem_banco_restaurar);

					Fabrica.getInstancia().exibirAlertaEscolhaSimNao(ctx, msg, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							execurtaRestauracaoBackup(true);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							execurtaRestauracaoBackup(false);
						}
					}, false);
				} else if(!StringUtil.isValida(log)) {
					
					// gerarLog returns null when every section is blank, so a run with nothing to
					// report and no backup closes the screen at once; otherwise the screen stays
					// open until OK is pressed.
					finish();
					
				}
			}
		};
	}

	/**
	 * Runs the restore (restaurar true) or the database-file deletion (false) in a new progress
	 * task. It then appends the backup handler's log, under its own header, after the text already
	 * in textResultado; a blank log leaves the text unchanged.
	 */
	private void execurtaRestauracaoBackup(final boolean restaurar) {

		TarefaProgresso tarefaProgresso = new TarefaProgresso(getString(R.string.titulo_dialago_restauracao_backup), getString(R.string.mensagem_aguarde),
				R.drawable.conexao) {

			@Override
			public void executarTarefa(Context ctx) throws Exception {
				if (restaurar)
					importacao.getImportacaoBackupBancoLocal().restaurarBackup();
				else
					importacao.getImportacaoBackupBancoLocal().apagarArquivosBancoDados();
			}

			@Override
			public void atualizarTela(Context ctx) {
				StringBuffer sb = new StringBuffer();
				sb.append(textResultado.getText());

				String logRestauracao = importacao.getImportacaoBackupBancoLocal().getLog().toString();
				if (getExisteLog(logRestauracao)) {
					sb.append(getString(R.string.texto_importacao_logrestaracaobackup));
					sb.append(QUEBRA_LINHA);
					sb.append(logRestauracao);
					sb.append(QUEBRA_LINHA);

					textResultado.setText(sb.toString());

				}
			}
		};

		dialogo.show(tarefaProgresso);
	}

	/**
	 * Builds the report as header, line separator, text and line separator for each non-blank log,
	 * in the fixed order return, message, load, new version, images, export. Example: if only
	 * getLogCarga returns "12 itens", the result is the load header, a line break, "12 itens" and
	 * a line break. An exception from any getter stops the remaining sections but keeps those
	 * already appended. Returns null rather than an empty string when nothing was added.
	 */
	private String gerarLog() {
		StringBuffer sb = new StringBuffer();
		try {
			String logRetorno = importacao.getLogRetorno();
			String logMensagem = importacao.getLogMensagem();
			String logCarga = importacao.getLogCarga();
			String logNovaVersao = importacao.getLogAplicativos();
			String logImagens = importacao.getLogImagens();

			if (getExisteLog(logRetorno)) {
				sb.append(getString(R.string.texto_importacao_logretorno));
				sb.append(QUEBRA_LINHA);
				sb.append(logRetorno);
				sb.append(QUEBRA_LINHA);
			}

			if (getExisteLog(logMensagem)) {
				sb.append(getString(R.string.texto_importacao_logmensagem));
				sb.append(QUEBRA_LINHA);
				sb.append(logMensagem);
				sb.append(QUEBRA_LINHA);
			}

			if (getExisteLog(logCarga)) {
				sb.append(getString(R.string.texto_importacao_logatualizacao));
				sb.append(QUEBRA_LINHA);
				sb.append(logCarga);
				sb.append(QUEBRA_LINHA);
			}

			if (getExisteLog(logNovaVersao)) {
				sb.append(getString(R.string.texto_importacao_lognovaversao));
				sb.append(QUEBRA_LINHA);
				sb.append(logNovaVersao);
				sb.append(QUEBRA_LINHA);
			}

			if (getExisteLog(logImagens)) {
				sb.append(getString(R.string.texto_importacao_logimagem));
				sb.append(QUEBRA_LINHA);
				sb.append(logImagens);
				sb.append(QUEBRA_LINHA);
			}

			if (getExisteLog(logExportacao)) {
				sb.append(getString(R.string.texto_importacao_logexportacao));
				sb.append(QUEBRA_LINHA);
				sb.append(logExportacao);
				sb.append(QUEBRA_LINHA);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString().trim().length() == 0 ? null : sb.toString();
	}

	/**
	 * True only for non-null text with at least one non-whitespace character, so "  " counts as no
	 * log.
	 */
	private boolean getExisteLog(String log) {
		return log != null && log.trim().length() > 0;
	}

	@Override
	public void onClick(View v) {
		// Closing through OK reports RESULT_OK to the caller.
		setResult(Activity.RESULT_OK);
		finish();
	}

	ListenerImportacao listenerImportacao = new ListenerImportacao() {

		@Override
		public void listener(String mensagem) {
			// Forwards each non-null progress message to the dialog text with both numeric
			// arguments at 0; null messages are dropped.
			if (mensagem != null)
				dialogo.atualizarProgresso(0, 0, mensagem);
		}
	};
}
