package br.com.elrerel.api.android.progresso.modelo;

import android.content.Context;

import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.apiAndroid.R;

/**
 * Tarefa executada fora da thread da tela enquanto o ProgressoDialogo mostra titulo, mensagem e
 * icone. Ao terminar, atualizarTela (ou atualizarTelaErro e aoFinalizarTarefaErro) roda na thread
 * da tela e, sem erro, a proxima tarefa, quando houver, e iniciada no mesmo dialogo.
 */
public abstract class TarefaProgresso {

	private String titulo;
	private String mensagem;
	private int icone;
	private TarefaProgresso proximaTarefa;
	private ProgressoDialogo dialogo;

	public TarefaProgresso(String titulo, String mensagem, int icone) {
		this(titulo, mensagem, icone, null);
	}

	public TarefaProgresso(String titulo, String mensagem, int icone, TarefaProgresso proximaTarefa) {
		this.titulo = titulo;
		this.mensagem = mensagem;
		this.icone = icone;
		this.proximaTarefa = proximaTarefa;
	}

	public TarefaProgresso(Context context, int idTitulo, int idMensagem, int icone) {
		this(context.getString(idTitulo), context.getString(idMensagem), icone);
	}

	/** Executada em segundo plano; uma excecao leva a atualizarTelaErro. */
	public abstract void executarTarefa(Context context) throws Exception;

	/** Executada na thread da tela quando a tarefa termina sem erro. */
	public abstract void atualizarTela(Context context);

	/** Por padrao exibe a mensagem do erro num alerta. */
	public void atualizarTelaErro(Context context, Exception exception) {
		Fabrica.getInstancia().exibirAlerta(context, context.getString(R.string.titulo_atencao), exception.getMessage(),
				android.R.drawable.ic_dialog_alert);
	}

	/** Executada depois de atualizarTelaErro. */
	public void aoFinalizarTarefaErro(Context context) {
	}

	/** Atualiza a barra do dialogo (de dentro de executarTarefa). */
	protected void atualizarProgresso(int maximo, int progresso) {
		dialogo.atualizarProgresso(maximo, progresso, null);
	}

	/** Troca a mensagem do dialogo (de dentro de executarTarefa). */
	protected void atualizarProgresso(String mensagem) {
		dialogo.atualizarProgresso(0, 0, mensagem);
	}

	public void setDialogo(ProgressoDialogo dialogo) {
		this.dialogo = dialogo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public int getIcone() {
		return icone;
	}

	public TarefaProgresso getProximaTarefa() {
		return proximaTarefa;
	}
}
