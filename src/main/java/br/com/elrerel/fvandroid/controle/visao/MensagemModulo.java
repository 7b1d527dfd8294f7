package br.com.elrerel.fvandroid.controle.visao;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Contato;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorMensagemDetalhe;

import java.util.Collections;
import java.util.List;

/**
 * Esta atividade permite ao usu·rio visualizar suas mensagens enviadas, de
 * entrada ou todas. Ao selecionar uma mensagem, dois possÌveis eventos s„o
 * iniciados: a visualizaÁ„o da mensagem selecionada e a exclus„o da mensagem.
 */
public class MensagemModulo extends ActivityPesquisa implements AdapterView.OnItemClickListener {

    private Button buttonCaixa;
    private Button buttonNovaMensagem;
    private Button buttonOrdenacao;
    /**
     * Tarefa de pesquisa, criada apenas na primeira chamada e depois
     * reutilizada.
     */
    private TarefaProgresso tarefaProgresso = null;
    private GenericDAO<IPersistent> daoLoc = null;
    /**
     * Usado na exclus„o de mensagem para concatenar a mensagem selecionada com o
     * dialog de opÁıes.
     */
    private Mensagem mensagemSelecionada = null;
    /**
     * Mantem as referÍncias das mensagens de cada caixa.
     */
    private List<Mensagem> mensagemsEnviadas = null;
    private List<Mensagem> mensagemsEntrada = null;
    private List<Mensagem> mensagemsResultado = null;
    private ListView listResultados = null;
    private AlertDialog escolhaCaixa = null;
    private AlertDialog escolhaOrdenacao = null;
    private Fabrica fabrica = null;
    private Context context = null;
    private String[] acoes = null;
    /**
     * Order handed to Mensagem.recurerar. It is "desc" for newest first and null after the
     * oldest-first choice.
     */
    private String tipoOrdenacao = "desc";
    /**
     * Current box code: "E" incoming, "S" sent, "T" all. Compared by the isPesquisa methods and
     * passed to the Mensagem queries.
     */
    private String tipoMensagemPesquisar = "E";
    private String[] tipoCaixas = null;
    private int[] imagensTipoCaixa = null;
    private String[] ordenacoes = null;
    /**
     * Nome da variavel utilizada para enviar a(s) mensagem(ens)
     * para a pr√≥xima atividade.
     */
    public final static String PARAMETRO_MENSAGEM_SELECIONADO =
            "mensagemAserVisualizadoPelaMensagamCadastro";

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The first load uses the default box "E" and the default order "desc".
        atualizarTela(true);
    }

    /** {@inheritDoc} */
    @Override
    public View.OnClickListener getClickListenerMenu() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes on return to this screen, for example after viewing or writing a message in
        // MensagemCadastro.
        atualizarTela(true);
    }

    /** {@inheritDoc} */
    @Override
    protected TarefaProgresso inicializarTarefaPesquisa() {
        // Created once and reused on later searches. The anonymous subclass ties the task's search
        // step to pesquisarMensagens and its screen update to atualizarListMensagem.
        if (tarefaProgresso == null) {
            tarefaProgresso = new TarefaProgresso(
                    getString(R.string.titulo_pesquisa_mensagem),
                    getString(R.string.titulo_dialogo_pesquisando),
                    R.drawable.mensagem) {

                /** {@inheritDoc} */
                @Override
                public void executarTarefa(Context context) {
                    pesquisarMensagens();
                }

                /** {@inheritDoc} */
                @Override
                public void atualizarTela(Context context) {
                    atualizarListMensagem();
                }
            };
        }
        return tarefaProgresso;
    }

    /**
     * M√©todo que pesquisa as mensagens.
     */
    public void pesquisarMensagens() {

        if (isPesquisaEntrada()) { // De entrada.
            pesquisarMensagensSeListaNull(mensagemsEntrada,
                    tipoMensagemPesquisar);
        } else if (isPesquisaEniadas()) { // Enviadas.
            pesquisarMensagensSeListaNull(mensagemsEnviadas,
                    tipoMensagemPesquisar);
        } else if (isPesquisaSaida()) { // Todas
            // The "all messages" box always queries again and has no cached list of its own.
            mensagemsResultado =
                    Mensagem.recurerar(tipoMensagemPesquisar, tipoOrdenacao);
        }
    }

    /**
     * PEsquisa as mensagem se a lista que queremos atualizar É nula.
     *
     * @param recebidasEnviadas
     *            lista resposável por receber as mensagens que queremos mostrar
     * @param status
     *            identificador das mensagens CAIXA_ENTRADA ou ENVIADA
     */
    public void pesquisarMensagensSeListaNull(List<Mensagem> recebidasEnviadas,
            String status) {

        // A null or empty list is replaced by a fresh query for the given status in the current
        // order. A non-empty list is reused as it stands, without re-sorting.
        mensagemsResultado = !ListUtil.isValida(recebidasEnviadas)
                ? Mensagem.recurerar(status, tipoOrdenacao)
                : recebidasEnviadas;
    }

    /**
     * M√©todo resposavel por aplicar a lista de mensagens ao list view desta
     * atividade.
     */
    private void atualizarListMensagem() {
        // A null or empty result clears the adapter, so old rows do not stay visible, and shows a
        // long toast instead.
        if (ListUtil.isValida(mensagemsResultado)) {
            AdaptadorMensagemDetalhe adaptadorMensagemDetalhe =
                    new AdaptadorMensagemDetalhe(mensagemsResultado, context);
            listResultados.setAdapter(adaptadorMensagemDetalhe);
        } else {
            listResultados.setAdapter(null);
            exibirToast(getString(R.string.mensagem_naotemmensagem),
                    Toast.LENGTH_LONG);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void inicializarLeiaute() {
        setContentView(R.layout.form_mensagem_pesquisa);
    }

    /** {@inheritDoc} */
    @Override
    protected void inicializarComponentes() {
        listResultados =
                (ListView) findViewById(R.formMensagemPesquisa.listResulatdos);
        buttonCaixa = (Button) findViewById(R.formMensagemPesquisa.buttonCaixa);
        buttonOrdenacao =
                (Button) findViewById(R.formMensagemPesquisa.buttonOrdencao);
        buttonNovaMensagem =
                (Button) findViewById(R.formMensagemPesquisa.buttonNovaMensagem);
        daoLoc = BD_Loc.getInstancia().getDao();
        fabrica = Fabrica.getInstancia();
        // The order here must match listenerDialogLista: 0 views the message, 1 deletes it.
        acoes = new String[] { getString(R.string.texto_visualizar),
                getString(R.string.texto_excluir) };
        ordenacoes = new String[] {
                getString(R.string.texto_ordenacao,
                        getString(R.string.texto_maisrecentes)),
                getString(R.string.texto_ordenacao,
                        getString(R.string.texto_maisantigas)) };
        tipoCaixas = new String[] { getString(R.string.texto_caixaentrada),
                getString(R.string.texto_mensagensenviadas),
                getString(R.string.texto_caixasaida) };
        imagensTipoCaixa = new int[] { R.drawable.mensagem_recebida,
                R.drawable.mensagem_enviada, R.drawable.mensagem_saida };
    }

    /** {@inheritDoc} */
    @Override
    public View.OnClickListener getClickListenerAdicional() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aoClicarNovaMensagem(v);
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public int getSRCImagemAdicional() {
        return R.drawable.ic_send_white_24dp;
    }

    /** {@inheritDoc} */
    @Override
    protected void popularComponentes() {
        listResultados.setOnItemClickListener(this);

        boolean possuiContatos = isPossuiContatos();
        // Without at least one contact in the BD_Ext database, the new-message button is hidden.
        if (!possuiContatos) {
            buttonNovaMensagem.setVisibility(View.GONE);
        }

        escolhaOrdenacao = fabrica.criarAlertaLista(getContext(),
                R.drawable.up_down,
                getString(R.string.titulo_dialogo), ordenacoes, true,
                new DialogInterface.OnClickListener() {

                    /** {@inheritDoc} */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Position 0 is the "most recent" entry of ordenacoes and sorts with the
                        // descending comparator. Position 1 is "oldest" and uses Mensagem's
                        // natural ordering. When a list is already loaded, it is re-sorted in
                        // memory without a new query.
                        switch (which) {
                        case 0:
                            if (ListUtil.isValida(mensagemsResultado)) {
                                Collections.sort(mensagemsResultado,
                                        Mensagem.getComparatorDecrescente());
                                atualizarListMensagem();
                            } else {
                                // Only reached when there is no list to sort, so the order is
                                // stored and the search is run again.
                                tipoOrdenacao = "desc";
                                pesquisar();
                            }
                            break;
                        case 1:
                            if (ListUtil.isValida(mensagemsResultado)) {
                                Collections.sort(mensagemsResultado);
                                atualizarListMensagem();
                            } else {
                                // A null order is passed to Mensagem.recurerar for the
                                // oldest-first choice, unlike the "desc" string used for the
                                // newest-first choice.
                                tipoOrdenacao = null;
                                pesquisar();
                            }
                            break;
                        default:
                            break;
                        }
                        // Shows the chosen order on the button whether the list was sorted in
                        // memory or searched again.
                        buttonOrdenacao.setText(ordenacoes[which]);
                        dialog.dismiss();
                    }
                });

        escolhaCaixa = fabrica.criarAlertaLista(this, R.drawable.mensagem,
                getString(R.string.titulo_dialogo),
                tipoCaixas, true, new DialogInterface.OnClickListener() {

                    /** {@inheritDoc} */
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The positions must match the order of tipoCaixas and imagensTipoCaixa: 0
                        // is "E" (incoming), 1 is "S" (sent) and 2 is "T" (all). Reordering one
                        // array without the others mismatches the label, icon and search.
                        switch (which) {
                        case 0:
                            tipoMensagemPesquisar = "E";
                            break;
                        case 1:
                            tipoMensagemPesquisar = "S";
                            break;
                        case 2:
                            tipoMensagemPesquisar = "T";
                            break;
                        default:
                            break;
                        }
                        // The image goes in the right-hand compound drawable slot. The other three
                        // slots are cleared.
                        buttonCaixa.setText(tipoCaixas[which]);
                        buttonCaixa.setCompoundDrawablesWithIntrinsicBounds(0,
                                0, imagensTipoCaixa[which], 0);
                        dialog.dismiss();
                        // Runs after the button text is set because atualizarTitulo reads
                        // buttonCaixa's text to build the title. Passing false keeps any list
                        // already held for the newly chosen box.
                        atualizarTela(false);
                    }
                });
    }

    /**
     * Contacts are counted in BD_Ext, while messages are deleted through daoLoc from BD_Loc.
     */
    private boolean isPossuiContatos() {
        boolean possuiContatos = BD_Ext.getInstancia()
                .getDao()
                .count(Contato.class) > 0;
        return possuiContatos;
    }

    /**
     * M√©todo que cont√©m a√ß√£o para exibir dialog list de ordena√ß√£o.
     *
     * @param view
     */
    public void aoClicarOrdenacao(View view) {
        escolhaOrdenacao.show();
    }

    /**
     * M√©todo que cont√©m metodo de chamada para realizar uma nova mensagem.
     *
     * @param view
     */
    public void aoClicarNovaMensagem(View view) {
        startActivity(new Intent(this, MensagemCadastro.class));
    }

    /**
     * M√©todo que cont√©m a√ß√£o para chamar dialog lista que filtrar√° os tipos de
     * caixas.
     *
     * @param view
     */
    public void aoClicarCaixa(View view) {
        escolhaCaixa.show();
    }

    /** {@inheritDoc} */
    @Override
    protected void recuperarParametros() {

    }

    /**
     * M√©todo chamado no clique em uma mensagem da lista. Ir√° mosstrar um
     * dialog lista com a√ß√µes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Kept in a field because the action dialog and the delete confirmation read it later from
        // their own listeners.
        mensagemSelecionada = (Mensagem) parent.getItemAtPosition(position);
        fabrica.exibirAlertaLista(MensagemModulo.this,
                R.drawable.mensagem,
                getString(R.string.pergunta_oquedeseejafazer),
                acoes, true, listenerDialogLista);
    }

    /**
     * Listener para definir o que realmente a a√ß√£o do dialog de menu
     * selecionada ir√° fazer.
     */
    DialogInterface.OnClickListener listenerDialogLista =
            new DialogInterface.OnClickListener() {

        /** {@inheritDoc} */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case 0:
                Intent intent = ciarIntentParametro(MensagemCadastro.class);
                if (intent != null) {
                    startActivity(intent);
                }
                break;
            case 1:
                // A null selection makes the delete action do nothing.
                if (mensagemSelecionada != null) {
                    if (isPesquisaEntrada()
                            && mensagemSelecionada.getDataLeitura() == 0) {
                        comunicacaoUsuario(
                                getString(R.string.alerta_mensagem_excluirfalha));
                        dialog.dismiss();
                    } else {
                        Fabrica.getInstancia()
                                .exibirAlertaPositivoNegativo(
                                        context,
                                        getString(R.string.titulo_dialogo),
                                        getString(R.string.pergunta_excluir),
                                        R.drawable.mensagem,
                                        getString(R.string.texto_sim),
                                        getString(R.string.texto_nao),
                                        clickListenerDialogExcluirSim,
                                        clickListenerDialogExcluirNao);
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Listener a√ß√£o Sim (Confirmar) dialog alerta de excluir mensagem.
     */
    private DialogInterface.OnClickListener clickListenerDialogExcluirSim =
            new DialogInterface.OnClickListener() {

        /** {@inheritDoc} */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deletes only when a message is still selected. The outcome is reported by toast in
            // both cases.
            if (mensagemSelecionada != null) {
                boolean excluidoSucesso =
                        excluirMensagem(mensagemSelecionada);
                if (excluidoSucesso) {
                    comunicacaoUsuario(
                            getString(R.string.mensagem_excluidosucesso));
                    // Passing true clears the cached list of the current box, so the search runs
                    // again and the deleted message drops out of the list and the title counts.
                    atualizarTela(true);
                } else {
                    comunicacaoUsuario(
                            getString(R.string.alerta_excluirfalha));
                }
            }
        }
    };

    /**
     * Listener a√ß√£o N√£o (Cancelar) dialog alerta de excluir mensagem.
     */
    private DialogInterface.OnClickListener clickListenerDialogExcluirNao =
            new DialogInterface.OnClickListener() {
        /** {@inheritDoc} */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * M√©todo que exclui a mensagem selecionada da lista.
     *
     * @param mensagem
     *            mensagem para ser exclu√≠da
     * @return true se excluiu, false se n√£o excluiu.
     */
    private boolean excluirMensagem(Mensagem mensagem) {

        // Any exception from the DAO is caught and reported as false, so a failed delete only
        // shows the failure toast.
        boolean excluido = false;
        try {
            daoLoc.delete(mensagem);
            excluido = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return excluido;
    }

    /**
     * Exibe mensagem ao usu√°rio.
     *
     * @param msg
     *            mensagem que ser√° exibida para o usu√°rio.
     */
    private void comunicacaoUsuario(String msg) {
        exibirToast(msg, Toast.LENGTH_LONG);
    }

    /**
     * M√©todo respons√°vel por criar e adicionar a mensagem selecionada a um
     * outro Intent.
     *
     * @param classDestino
     *            classe a qual ser√° trocada
     */
    private Intent ciarIntentParametro(
            Class<? extends Context> classDestino) {

        Intent intent = null;
        // Returns null when nothing is selected, so callers must check before starting an
        // activity.
        if (mensagemSelecionada == null) {
            return null;
        }
        try {
            Bundle extras = new Bundle();
            // The selected message travels as a Serializable extra under
            // PARAMETRO_MENSAGEM_SELECIONADO, the key the destination reads it back from.
            extras.putSerializable(
                    PARAMETRO_MENSAGEM_SELECIONADO,
                    mensagemSelecionada);
            intent = new Intent(this, classDestino);
            intent.putExtras(extras);
        } catch (Exception e) {
            // A message is shown only when the exception has one. Null is returned in every
            // failure case.
            if (e.getMessage() != null) {
                comunicacaoUsuario(e.getMessage());
            }
            e.printStackTrace();
            return null;
        }

        return intent;
    }

    /**
     * Sobrescrita para bloquear as teclas de sistema voltar e home
     * enquanto h√° mensagens n„o lidas na caixa de entrada.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean resultado = true;
        boolean teclasSair =
                event.getKeyCode() == KeyEvent.KEYCODE_HOME || event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (teclasSair) {
            int mensagensCaixaEntraNaoLidas =
                    Mensagem.countNaoLidas("E");
            // While at least one incoming message is unread, Back and Home are consumed by
            // returning true and an alert is shown. In every other case the key goes to the
            // superclass.
            if (mensagensCaixaEntraNaoLidas > 0) {
                fabrica.exibirAlerta(getContext(),
                        getString(R.string.texto_caixaentrada),
                        getString(R.string.alerta_mensagem_impossivelsair),
                        R.drawable.mensagem_recebida);
                return resultado;
            }
        }

        resultado = super.onKeyDown(keyCode, event);
        return resultado;
    }

    /**
     * Atualiza o titulo da atividade com a quantidade de mensagens.
     */
    public void atualizarTitulo() {

        final int quantMsg = Mensagem.count(tipoMensagemPesquisar);
        final int quantMsgLidas =
                Mensagem.count(tipoMensagemPesquisar, true);

        final String caixaSelecionada = buttonCaixa.getText()
                .toString();

        // With no messages in the box, the title is just the box name. Otherwise the unread count
        // is total minus read. For example, 10 messages with 3 read gives 7 unread, 3 read, 10
        // total.
        setTitle(quantMsg == 0 ? caixaSelecionada : getString(
                R.string.titulo_mensagemmodulo,
                caixaSelecionada, Integer
                        .toString(quantMsg - quantMsgLidas),
                Integer.toString(quantMsgLidas),
                Integer.toString(quantMsg)));
    }

    /**
     * Atualiza a tela com o novo tipo de box ou forÁar
     * atualizaÁ„o da atual.
     */
    private void atualizarTela(boolean reiniciarPesquisaAtual) {

        // Clearing first forces pesquisarMensagens to query the database for the current box
        // instead of reusing its list.
        if (reiniciarPesquisaAtual) {
            reiniciarPesquisaAtual();
        }
        pesquisar();
        atualizarTitulo();
    }

    /**
     * Reinicia a pesquisa atual.
     */
    private void reiniciarPesquisaAtual() {
        // Only the list of the box currently selected is cleared. The other boxes keep theirs.
        if (isPesquisaEniadas()) {
            mensagemsEnviadas = null;
        } else if (isPesquisaEntrada()) {
            mensagemsEntrada = null;
        } else if (isPesquisaSaida()) {
            mensagemsResultado = null;
        }
    }

    /**
     * Identifica se a pesquisa atual È da caixa de entrada.
     *
     * @return true se for caixa de entrada
     */
    private boolean isPesquisaEntrada() {
        return "E".equals(tipoMensagemPesquisar);
    }

    /**
     * Identifica se a pesquisa atual È da caixa de enviados.
     *
     * @return true se for caixa de enviados
     */
    private boolean isPesquisaEniadas() {
        return "S".equals(tipoMensagemPesquisar);
    }

    /**
     * Identifica se a pesquisa atual È de todas as mensagens.
     *
     * @return true se for a caixa com todas as mensagens
     */
    private boolean isPesquisaSaida() {
        return "T".equals(tipoMensagemPesquisar);
    }
}
