/*
 * Runs a TarefaProgresso on a new thread while the dialog is shown, then returns to the main
 * thread to dismiss it and call the task's screen callbacks. Tasks linked through getProximaTarefa
 * run one after another in the same dialog, each started only after the previous one succeeded.
 */
package br.com.elrerel.api.android.progresso.visao;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;

/**
 * Dialogo de progresso que executa uma TarefaProgresso numa thread propria e devolve o resultado
 * a thread da tela. Com barra horizontal mostra tambem maximo e progresso.
 */
public class ProgressoDialogo extends ProgressDialog {

	private final Context contexto;
	/**
	 * Bound to the main looper so finalizar and progress updates run on the UI thread, whichever
	 * thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ProgressoDialogo(Context context) {
		this(context, false);
	}

	public ProgressoDialogo(Context context, boolean barraHorizontal) {
		super(context);
		this.contexto = context;
		// The user cannot close the dialog while the task runs; only finalizar dismisses it.
		setCancelable(false);
		if (barraHorizontal) {
			setProgressStyle(STYLE_HORIZONTAL);
		}
	}

	public void show(final TarefaProgresso tarefa) {
		// Set before the thread starts so atualizarProgresso calls made inside executarTarefa
		// reach this dialog.
		tarefa.setDialogo(this);
		setTitle(tarefa.getTitulo());
		setMessage(tarefa.getMensagem());
		setIcon(tarefa.getIcone());
		show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Exception erro = null;
				try {
					tarefa.executarTarefa(contexto);
				} catch (Exception ex) {
					erro = ex;
				}
				// Copied into a final variable so the posted Runnable can read it.
				final Exception erroTarefa = erro;
				handler.post(new Runnable() {
					@Override
					public void run() {
						finalizar(tarefa, erroTarefa);
					}
				});
			}
		}).start();
	}

	private void finalizar(TarefaProgresso tarefa, Exception erro) {
		// Dismissed before the callbacks; show reopens the same dialog for the next task.
		dismiss();
		if (erro == null) {
			tarefa.atualizarTela(contexto);
			if (tarefa.getProximaTarefa() != null) {
				show(tarefa.getProximaTarefa());
			}
		} else {
			tarefa.atualizarTelaErro(contexto, erro);
			tarefa.aoFinalizarTarefaErro(contexto);
		}
	}

	/** Pode ser chamado de qualquer thread; uma mensagem nula mantem a atual. */
	public void atualizarProgresso(final int maximo, final int progresso, final String mensagem) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setMax(maximo);
				setProgress(progresso);
				if (mensagem != null) {
					setMessage(mensagem);
				}
			}
		});
	}
}
