/*
 * Base for search screens: after the parent's onCreate template finishes, it asks the subclass for
 * a search task and shows that task in a progress dialog when pesquisar is called. Both fields are
 * set only after super.onCreate returns, so hooks run by the base template see them as null.
 */
package br.com.elrerel.api.android.activity;

import android.os.Bundle;
import android.os.Handler;

import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;

public abstract class ActivityPesquisa extends ActivityPadrao {
    protected TarefaProgresso tarefaPesquisa = null;
    protected ProgressoDialogo progressoPesquisa = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity; each pesquisar call reuses the same task object.
        tarefaPesquisa = inicializarTarefaPesquisa();
        progressoPesquisa = new ProgressoDialogo(this);
        // Keeps the soft keyboard hidden when the screen opens.
        setModeTecladoEscondido();
    }

    protected abstract TarefaProgresso inicializarTarefaPesquisa();

    Handler handler = new Handler();

    protected void pesquisar(){
        try {
            // Any Throwable from showing the dialog is recorded rather than propagated.
            progressoPesquisa.show(tarefaPesquisa);
        } catch (Throwable ex) {
            registrarException(ex);
        }
    }

    protected void atualizarInformacaoDialogo(String titulo, String mensagem){
        // Changes the title and message of the shared task; the shown code does not redisplay the
        // dialog.
        tarefaPesquisa.setMensagem(mensagem);
        tarefaPesquisa.setTitulo(titulo);
    }

    protected ProgressoDialogo getProgressoPesquisa() {
        return progressoPesquisa;
    }
}
