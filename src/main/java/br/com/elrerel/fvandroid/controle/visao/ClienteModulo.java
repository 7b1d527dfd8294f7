/*
 * Drives the client search screen, where the user picks a search field, a status filter, a local
 * or server base, an optional agenda day and an optional ranking period, and gets a list of
 * matching clients. Search state lives in static fields, so results, search text and search type
 * outlive one instance of the screen until anularListaPesquisaCliente resets them.
 * popularObjetosPesquisa copies the input into that state. The progress task built in
 * inicializarTarefaPesquisa runs executarPesquisa in executarTarefa to build SQL and query the
 * chosen DAO, and runs exibirResultadoPesquisa in atualizarTela to bind an adapter; onResume also
 * calls atualizarTela to redraw cached results. Tapping a client opens an option list whose
 * indexes must stay in the order setTextoMenu builds.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.util.AndroidStatus;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.modelo.vo.ClienteRankingVO;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorClienteDetalhe;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorClienteDetalheLocal;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorClienteDetalheRanking;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorClienteLegendaCor;
import br.com.elrerel.fvandroid.visao.adaptador.ArrayAdapterCliente;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * tela principal do cliente
 */
public class ClienteModulo extends ActivityPesquisa
        implements AdapterView.OnItemClickListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Bundle key for the selected Cliente; iniciarMixProdutoCliente writes the same literal
     * "idCliente" directly, so renaming it here alone would split the two.
     */
    public static final String PARAMETRO_CLIENTE_SELECIONADO = "idCliente";
    public static final String PARAMETRO_GERENTE_PEDIDO_SELECIONADO = "idGerentePedido";
    /**
     * These values double as positions in spinnerFormaPesquisa: popularComponentes lists the
     * labels in this order (name 0, fantasy 1, code 2, city 3, CPF/CNPJ 4), and onItemSelected and
     * setSelection compare or use positions directly.
     */
    private final int PESQUISA_NOME = 0;
    private final int PESQUISA_FANTASIA = 1;
    private final int PESQUISA_CODIGO = 2;
    private final int PESQUISA_CIDADE = 3;
    private final int PESQUISA_CNPJCPF = 4;
    /**
     * Static, so the last result list, text and type survive a new instance of this activity;
     * onResume redraws clientes without a new query when it is non-null.
     */
    private static List<Cliente> clientes = null;
    private static String strPesquisa = null;
    /**
     * -1 means no type chosen yet; popularComponentes then loads the default from the system
     * parameters, and anularListaPesquisaCliente puts it back to -1.
     */
    private static int tipoPesquisa = -1;
    /**
     * AGENDA makes executarPesquisa join the agenda table for the chosen day and sort by
     * appointment; CLIENTE searches the plain client table. Set by the agenda toggle's listener.
     */
    private static TipoPesquisa tipoPesquisaAtual = TipoPesquisa.AGENDA;
    // tipo da pesquisa
    private String nomePesquisaCodigo;
    /**
     * Spinner labels; popularObjetosPesquisa maps the chosen item back to a PESQUISA_* value by
     * comparing it with these strings, so they must be set before that runs.
     */
    private String nomePesquisaNome;
    private String nomePesquisaFantasia;
    private String nomePesquisaCidade;
    private String nomePesquisaCpfCnpj;
    private TarefaProgresso tarefaPesquisa = null; // tarefa utilizada para pesquisar assincronamente na base de dados
    private Context context = null;
    /**
     * Swapped by executarPesquisa between the local base (radio checked) and the server base on
     * each search; popularComponentes starts it on the server base.
     */
    private GenericDAO<IPersistent> dao = null;
    /**
     * Set by onItemClick and read when the option is chosen, so both dialog listeners always act
     * on the last tapped client.
     */
    private Cliente clienteSelecionado = null;
    private RadioButton radioButtonPesquisaCadastrados = null;
    private RadioButton radioButtonRanking = null;
    private Spinner spinnerFormaPesquisa = null;
    private Spinner spinnerFiltro = null;
    private AutoCompleteTextView editPesquisa = null;
    private ToggleButton toggleButton = null;
    private ToggleButton toggleButtonPesquisa = null;
    private LinearLayout linearLayoutDataPesquisa = null;
    private EditText editDataPesquisa = null;
    private ImageButton buttonPesquisa = null;
    private ListView listClientes = null;
    /**
     * Agenda day used in age_data comparisons; popularDatePicker and onDateSet clear it first so
     * its millis fall exactly on midnight of the chosen day.
     */
    private Calendar date = Calendar.getInstance();
    private DatePickerDialog datePicker = null;
    /**
     * Built lazily once and reused; both read clienteSelecionado at click time rather than
     * capturing it.
     */
    private DialogInterface.OnClickListener listenerDialogLista = null;
    private DialogInterface.OnClickListener listenerDialogListaLocal = null;
    /**
     * Option labels for the client dialog; their order must match the case numbers in
     * getListenerDialogLista and getListenerDialogListaLocal.
     */
    private String[] menuOpcao = null;
    /**
     * Validation message from executarPesquisa; while non-null exibirResultadoPesquisa shows it
     * instead of the list, then clears it.
     */
    private String msg = null;
    /**
     * Ranking period passed to ClienteRankingVO.recuperar; starts from DataUtil month bounds and
     * is changed through exibirAlertaPeridoRanking.
     */
    private Date dataInicialRanking;
    private Date dataFinalRanking;
    private TextView textDataInicialRanking;
    private TextView textDataFinalRanking;
    private LinearLayout linearRankingPeriodo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the agenda for date, so it relies on date already being at midnight of today
        // through popularDatePicker; buttonPesquisa and toggleButton must also be bound by the
        // time super.onCreate returns.
        boolean verificarHaAgendaNoDia = verificarHaAgendaNoDia();
        // Searches on open when the day has agenda entries, or when there is no cached list and
        // the parameter asks for the list to load on open; performClick goes through onClick, the
        // same path as a tap.
        if((verificarHaAgendaNoDia)||(!ListUtil.isValida(clientes)&& PropriedadeSistema.getParametroViking().isCarregarPesquisaCliente())){
            buttonPesquisa.performClick();
        }
        // CompoundButton only notifies its listener when the state changes, so tipoPesquisaAtual
        // and the date row follow this only if it differs from what popularComponentes set.
        toggleButton.setChecked(verificarHaAgendaNoDia);
    }

    /**
     * onclik da tela principal
     */
    @Override
    public void onClick(View v) {
        // The search button and the IME search action on the text field take the same branch.
        if (v.equals(buttonPesquisa) ||
                (v.equals(editPesquisa))) {
            // An IME search action calls back into onClick with editPesquisa, which lands in this
            // same branch.
            editPesquisa.setOnEditorActionListener((v1, actionId, event) -> {
                boolean consumed = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onClick(editPesquisa);
                    consumed = true;
                }
                return consumed;
            });
            // Input is copied into the static state before searching, so executarPesquisa reads
            // strPesquisa and tipoPesquisa rather than the widgets.
            popularObjetosPesquisa();
            pesquisar();
            esconderTeclado(v);
        } else if (v.equals(editDataPesquisa)) {
            datePicker.show();
        } else if (v.equals(linearRankingPeriodo)) {
            exibirAlertaPeridoRanking();
        }
    }

    @Override
    public void onDateSet(DatePicker picker, int ano, int mes, int dia) {
        // clear() zeroes the milliseconds that set() would leave from the previous value, so
        // getTimeInMillis gives exactly midnight, the value compared with age_data.
        date.clear();
        date.set(ano, mes, dia, 0, 0, 0);
        popularEditDataPesquisa(date);
    }

    /**
     * acao para fazer quando selecionar o cliente
     * ele salva o cliente selecionado
     * e seta o texto no menu
     * depois abre o menu lista das opcoes de cliente(menuOpcao)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the Cliente itself, since every adapter set in exibirResultadoPesquisa is
        // built from the clientes list.
        clienteSelecionado = (Cliente) parent.getItemAtPosition(position);
        // atualiza o menu
        setTextoMenu();
        // Local-base results get the short menu and its listener; server results get the full one.
        // The menu and the listener must come from the same branch or indexes point to the wrong
        // action.
        DialogInterface.OnClickListener clickListener = radioButtonPesquisaCadastrados.isChecked() ? getListenerDialogListaLocal() : getListenerDialogLista();
        Fabrica.getInstancia().exibirAlertaLista(this,
                R.drawable.cliente,
                getString(R.string.titulo_dialogo),
                menuOpcao,
                true,
                clickListener);
    }

    /**
     * quando inicia a aplicacao e clica numa opcao entra nesse metodo
     * aqui verifica a opcao q o cliente escolheu
     */
    public DialogInterface.OnClickListener getListenerDialogLista() {
        // Created on first use only; later calls return the same instance.
        if (listenerDialogLista == null) {
            listenerDialogLista = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // which is the index in menuOpcao built by setTextoMenu for the server
                        // base: 0 detail, 1 new order, 2 financial search, 3 order history, 4
                        // competitor quote, 5 history tab, 6 product mix, 7 occurrences, 8 quote,
                        // 9 sales report, 10 no-sale reason (only listed when the agenda toggle is
                        // on).
                        switch (which) {
                            case 0:
                                startActivity(iniciarIntentParametro(ClienteCadastro.class));
                                break;
                            case 1:
                                PedidoCadastro.iniciarNovoPedido(getContext(), clienteSelecionado, false);
                                // In quick-sale mode the search text is cleared after starting the
                                // order, so the next search starts empty.
                                if (PropriedadeSistema.getParametroViking().isVendaRapida())
                                    editPesquisa.setText("");
                                break;
                            case 2:
                                startActivity(iniciarIntentParametro(ClientePesquisaFinanceira.class));
                                break;
                            case 3:
                                ClienteModulo.iniciarHistoricoPedido(getContext(), clienteSelecionado);
                                break;
                            case 4:
                                Bundle bundle = getExtraClienteSelecionado();
                                // Same client bundle as the other options plus a flag string that
                                // ProdutoModulo receives as an extra.
                                bundle.putString("PARAMETRO_COTACAO_CONCORRENTE", "REQUISICAO_COTACAO_CLIENTE");
                                Intent it = criarIntent(ProdutoModulo.class, bundle);
                                startActivity(it);
                                break;
                            case 5:
                                Bundle extras = getExtraClienteSelecionado();
                                // Opens ClienteCadastro like option 0, but with an extra naming
                                // the starting tab.
                                extras.putString("PARAMETRO_ABA_INICIAL", "Historico");
                                startActivity(criarIntent(ClienteCadastro.class, extras));
                                break;
                            case 6:
                                exibirMixCliente();
                                break;
                            case 7:
                                // Options 7 and 8 stay in the menu even when their feature
                                // parameter is off; the parameter is only checked here, and a
                                // toast is shown instead.
                                if (PropriedadeSistema.getParametroViking().isUsaAgendaAvancada()) {
                                    Fabrica.getInstancia().startActivity(getContext(), EventoAgendaAvancadaPesquisa.class,
                                            ClienteModulo.PARAMETRO_CLIENTE_SELECIONADO, clienteSelecionado);
                                } else {
                                    exibirToastLong(R.string.alerta_modulo_telemarketing_avancado);
                                }
                                break;
                            case 8:
                                if (PropriedadeSistema.getParametroViking().isUsaOrcamento()) {
                                    PedidoCadastro.iniciarNovoPedido(getContext(), clienteSelecionado, true);
                                } else {
                                    exibirToastLong(R.string.alerta_modulo_orcamento);
                                }
                                break;
                            case 9:

                                // If this throws SpaceExcecao, the report is not opened and the
                                // catch below shows the message.
                                AndroidStatus.isConectadoAInternetOrThrow(context);

                                Bundle bundleCliente = getExtraClienteSelecionado();
                                startActivity(criarIntent(RelatorioOnlineVendaCliente.class, bundleCliente));
                                break;
                            case 10:
                                Bundle bundleMot = new Bundle();
                                // The client's single AgendaVendedor is wrapped in an ArrayList so
                                // it can go into the bundle as Serializable under
                                // PARAMETRO_AGENDAS; this option exists only when the agenda
                                // toggle is on.
                                ArrayList<AgendaVendedor> agendasVendedorClienteSelecionado = new ArrayList<>(
                                        Arrays.asList(new AgendaVendedor[]{clienteSelecionado.getAgendaVendedor()}));
                                bundleMot.putSerializable("PARAMETRO_AGENDAS",
                                        agendasVendedorClienteSelecionado);
                                Intent itMotivo = criarIntent(MotivoQuebraAgendamentoCadastro.class, bundleMot);
                                startActivity(itMotivo);
                                break;
                        }
                    } catch (SpaceExcecao e) {
                        // Only exceptions with a non-empty message produce an alert; others end
                        // the click silently.
                        if (e != null && StringUtil.isValida(e.getMessage())) {
                            exibirAlerta(null, e.getMessage(), android.R.drawable.ic_dialog_alert);
                        }
                    }
                }
            };
        }

        return listenerDialogLista;
    }

    public DialogInterface.OnClickListener getListenerDialogListaLocal() {
        if (listenerDialogListaLocal == null) {
            listenerDialogListaLocal = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clients with status "T" only act on option 0 (detail); for all other clients
                    // option 1 opens PedidoModulo with the client.
                    if ("T".equals(clienteSelecionado.getStatus())) {
                        switch (which) {
                            case 0:
                                startActivity(iniciarIntentParametro(ClienteCadastro.class));
                                break;
                        }
                    } else {
                        switch (which) {
                            case 0:
                                startActivity(iniciarIntentParametro(ClienteCadastro.class));
                                break;
                            case 1:
                                startActivity(iniciarIntentParametro(PedidoModulo.class));
                                break;
                        }
                    }
                }
            };
        }

        return listenerDialogListaLocal;
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        try {
            MenuInflater inflate = new MenuInflater(this);
            inflate.inflate(R.menu.menu_modulo_cliente, menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onResume() {
        // Cached static results are redrawn without a new query; this needs tarefaPesquisa to have
        // been created by inicializarTarefaPesquisa, since clientes can be non-null from an
        // earlier instance.
        if (clientes != null) {
            tarefaPesquisa.atualizarTela(context);
        }
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // Searching again on return lets changes made in screens opened from here show in the
        // list.
        pesquisar();
        super.onRestart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int escolha = item.getItemId();
        switch (escolha) {
            case R.id.menu_cli_novo:
                exibirTelaNovoCliente();
                break;
            case R.id.menu_cli_legenda:
                AdaptadorClienteLegendaCor adapter = new AdaptadorClienteLegendaCor(this);
                Fabrica.getInstancia().exibirAlerta(this, getString(R.string.texto_legenda), adapter, null, R.drawable.legenda);
                break;
        }
        return true;
    }

    private void exibirTelaNovoCliente() {
        startActivity(new Intent(this, ClienteCadastro.class));
    }

    /**
     * botao add novo cliente na tela(+)
     */
    @Override
    public android.view.View.OnClickListener getClickListenerAdicional() {
        return new android.view.View.OnClickListener() {
            public void onClick(View v) {
                exibirTelaNovoCliente();
            }
        };
    }

    /**
     * retorna imagem do botao de pesquisa de cliente na retaguarda
     */
    @Override
    public int getSRCImagemAdicional2() {
        int recebeImagem = 0;
        // Returns 0 unless the back-office search flag equals 1; the click listener below checks
        // the same setting through isFlagPesquisaClienteRetaguarda.
        if (PropriedadeSistema.getParametroViking().getFlagPesquisaClienteRetaguarda() == 1) {
            recebeImagem = R.drawable.ic_search_client_whrite_24dp;
        }
        return recebeImagem;
    }

    @Override
    public android.view.View.OnClickListener getClickListenerAdicional2() {
        return new android.view.View.OnClickListener() {
            public void onClick(View v) {
                if (PropriedadeSistema.getParametroViking().isFlagPesquisaClienteRetaguarda()) {
                    exibirCLientePesquisaRetaguarda();
                }
            }
        };
    }

    private void exibirCLientePesquisaRetaguarda() {
        startActivity(new Intent(this, ClientePesquisaRetaguarda.class));
    }

    /**
     * Builds an intent to the given screen carrying only the selected client under
     * PARAMETRO_CLIENTE_SELECIONADO.
     */
    private Intent iniciarIntentParametro(Class<? extends Context> classDestino) {
        Bundle extras = getExtraClienteSelecionado();
        return criarIntent(classDestino, extras);
    }

    private Bundle getExtraClienteSelecionado() {
        Bundle extras = new Bundle();
        extras.putSerializable(PARAMETRO_CLIENTE_SELECIONADO, clienteSelecionado);
        return extras;
    }

    /**
     * limpa a lista de resultado da pesquisa
     */
    public void limparLista() {
        // Clears the shared static list, so the next onResume skips the redraw until a new search
        // fills it.
        clientes = null;
    }

    /**
     * executa a pesquisa no banco de acordo com filtros selecionados
     * nome?, cod?, fantasia?, etc...
     */
    private void executarPesquisa(Context context) {
        String where = null;
        String[] parametros = null;
        String joinAgenda = null;
        // The join is only added in agenda mode with a date shown; it keeps clients that have an
        // agenda row for exactly that midnight value.
        if(tipoPesquisaAtual == TipoPesquisa.AGENDA && StringUtil.isValida(editDataPesquisa.getText().toString())){
            joinAgenda= " cliente inner join agenda on age_pescodigo = cli_pescodigo AND age_data = "+date.getTimeInMillis();
        }
        // Refreshes the option labels to match the base and agenda toggle used by this search.
        setTextoMenu();

        if (radioButtonPesquisaCadastrados.isChecked()) {        // Clientes cadastrados na base local
            dao = BD_Loc.getInstancia().getDao();
        } else {                                                    // Clientes cadastrados na base vinda do servidor
            dao = BD_Ext.getInstancia().getDao();
        }

        // Leading space in each fragment lets it be appended after " and" or used alone.
        String filtro = getFiltroCliente();

        // NOME has no break and falls into FANTASIA, so both share one body and differ only by the
        // column picked from tipoPesquisa.
        switch (tipoPesquisa) {
            case PESQUISA_NOME:

            case PESQUISA_FANTASIA:
                String colunaReferenciada;
                if (tipoPesquisa == PESQUISA_FANTASIA) colunaReferenciada = "cli_fantasia";
                else colunaReferenciada = "cli_razao";
                // Without text no where is built and every client passing the filter is listed.
                if (strPesquisa != null && strPesquisa.trim().length() > 0) {
                    String parametroPesquisa = strPesquisa;
                    // Contains mode strips the user's own % signs and wraps the text; otherwise it
                    // is a prefix match. For "ana": off gives "ana%", on gives "%ana%" and then
                    // "%ana%%" after the append below.
                    if (toggleButtonPesquisa.isChecked()) {
                        parametroPesquisa = parametroPesquisa.replaceAll("%", "");
                        parametroPesquisa = "%" + parametroPesquisa + "%";
                    }
                    parametros = new String[]{parametroPesquisa};
                    parametros[0] += "%";
                    where = colunaReferenciada + " like ?";
                }

                if (StringUtil.isValida(filtro)) {
                    where = (StringUtil.isValida(where) ? where + " and" : "") + filtro;
                }
                clientes = dao.list(Cliente.class, joinAgenda, where, parametros, colunaReferenciada, "cli_pescodigo");
                break;
            case PESQUISA_CODIGO:
                // verifica se foi passado algum argumento de pesquisa
                if (strPesquisa != null && strPesquisa.trim().length() > 0 && strPesquisa.matches("[0-9]+")) {
                    String parametroPesquisa = strPesquisa;
                    if (toggleButtonPesquisa.isChecked()) {
                        parametroPesquisa = parametroPesquisa.replaceAll("%", "");
                        parametroPesquisa = "%" + parametroPesquisa + "%";
                    }
                    parametros = new String[]{parametroPesquisa};
                    where = "cli_pescodigo=?";
                } else if (strPesquisa != null && strPesquisa.trim().length() > 0) {
                    msg = getString(R.string.alerta_pesquisa_codigonumerico);
                    return;
                }
                if (StringUtil.isValida(filtro)) {
                    where = (StringUtil.isValida(where) ? where + " and" : "") + filtro;
                }
                clientes = dao.list(Cliente.class, joinAgenda, where, parametros, null, null);
                break;
            case PESQUISA_CIDADE:
                // Same like-matching rules as the name search, applied to the city description and
                // ordered by it.
                String colunaDescCidade = "cli_ciddesc";
                if (strPesquisa != null && strPesquisa.trim().length() > 0) {
                    String parametroPesquisa = strPesquisa;
                    if (toggleButtonPesquisa.isChecked()) {
                        parametroPesquisa = parametroPesquisa.replaceAll("%", "");
                        parametroPesquisa = "%" + parametroPesquisa + "%";
                    }
                    parametros = new String[]{parametroPesquisa};
                    parametros[0] += "%";
                    where = colunaDescCidade + " like ?";
                }
                if (StringUtil.isValida(filtro)) {
                    where = (StringUtil.isValida(where) ? where + " and" : "") + filtro;
                }
                clientes = dao.list(Cliente.class, joinAgenda,
                        where, parametros,
                        colunaDescCidade, "cli_pescodigo");
                break;
            case PESQUISA_CNPJCPF:
                String colunaCpfCnpj = "cli_cnpjcpf";
                // Only raw digit strings of length 11 or 14 are searched; they are formatted with
                // punctuation because the compare with cli_cnpjcpf is an exact match.
                if (strPesquisa != null && (strPesquisa.length() == 11 || strPesquisa.length() == 14)) {
                    String parametroPesquisa = strPesquisa;
                    String parametroPesquisaFormatada = null;
                    // Formata a string de acordo com o tamanho da mesma
                    if (parametroPesquisa.length() <= 11) {
                        // Eleven digits: "12345678901" becomes "123.456.789-01".
                        parametroPesquisaFormatada =
                                parametroPesquisa.substring(0, 3) +
                                        "." +
                                        parametroPesquisa.substring(3, 6) +
                                        "." +
                                        parametroPesquisa.substring(6, 9) +
                                        "-" +
                                        parametroPesquisa.substring(9, 11);
                    } else if (parametroPesquisa.length() > 11) {
                        // Fourteen digits: "12345678901234" becomes "12.345.678/9012-34".
                        parametroPesquisaFormatada =
                                parametroPesquisa.substring(0, 2) +
                                        "." +
                                        parametroPesquisa.substring(2, 5) +
                                        "." +
                                        parametroPesquisa.substring(5, 8) +
                                        "/" +
                                        parametroPesquisa.substring(8, 12) +
                                        "-" +
                                        parametroPesquisa.substring(12, 14);
                    }
                    if (toggleButtonPesquisa.isChecked()) {
                        parametroPesquisaFormatada = parametroPesquisaFormatada.replaceAll("%", "");
                        parametroPesquisaFormatada = "%" + parametroPesquisaFormatada + "%";
                    }
                    parametros = new String[]{parametroPesquisaFormatada};
                    where = colunaCpfCnpj + "=?";
                } else if (strPesquisa != null && strPesquisa.trim().length() > 0 && strPesquisa.trim().length() <= 11) {
                    msg = getString(R.string.alerta_pessoa_cpf);
                } else if (strPesquisa != null && strPesquisa.trim().length() > 0 && strPesquisa.trim().length() > 11) {
                    // Longer input that is not 14 digits ends the search here without querying,
                    // keeping the previous list; msg shows the CNPJ alert.
                    msg = getString(R.string.alerta_pessoa_cnpj);
                    return;
                }
                if (StringUtil.isValida(filtro)) {
                    where = (StringUtil.isValida(where) ? where + " and" : "") + filtro;
                }
                clientes = dao.list(Cliente.class, joinAgenda, where, parametros, null, null);
                break;
        }
        // For server results in agenda mode, each agenda row of the day is attached to the first
        // client with the same code, then the list is ordered by appointment; the early returns
        // above skip this and the ranking step.
        if (!radioButtonPesquisaCadastrados.isChecked() && tipoPesquisaAtual == TipoPesquisa.AGENDA) {
            List<AgendaVendedor> agendas = dao.list(AgendaVendedor.class, "age_data" +
                    " = " + date.getTimeInMillis(), null, null,
                    "age_pescodigo");
            for (AgendaVendedor agendaVendedor : agendas) {
                for (Cliente cliente : clientes) {
                    if (agendaVendedor.getCliente() == cliente.getCodigo()) {
                        cliente.setAgendaVendedor(agendaVendedor);
                        break;
                    }
                }
            }
            Collections.sort(clientes, Cliente.getComparadorAgendamento());
        }
        // Ranking values are attached before sorting so every client has a ClienteRankingVO when
        // the ranking comparator and adapter run.
        if (radioButtonRanking.isChecked()) {
            popularRankingCliente();
            Collections.sort(clientes, Cliente.getComparadorRanking());
        }
    }

    private String getFiltroCliente() {
        String filtro;
        // The choice is matched by label text, so these strings must be the same resources
        // popularComponentes puts in spinnerFiltro; any other label, such as the all-clients one,
        // gives no filter.
        String itemSelectionado = (String) spinnerFiltro.getSelectedItem();

        if (itemSelectionado.equalsIgnoreCase(getString(R.string.texto_clientebloqueado))) {
            filtro = " cli_bloqfin = 1";
        } else if (itemSelectionado.equalsIgnoreCase(getString(R.string.texto_clienteirregular))) {
            filtro = " cli_irregular = 1";
        } else if (itemSelectionado.equalsIgnoreCase(getString(R.string.texto_clientenaopositivado))) {
            filtro = " cli_dtultvenda = 0";
        } else if (itemSelectionado.equalsIgnoreCase(getString(R.string.texto_clientemix))) {
            filtro = " cli_dtultvenda > 0";
        } else if (itemSelectionado.equalsIgnoreCase(getString(R.string.texto_clientesemlimite))) {
            // Clients whose credit limit minus debt is zero or less: limit 500 and debt 600 give
            // -100 and are included.
            filtro = " (cli_limitecre - cli_valdebito) <= 0";
        } else {
            filtro = "";
        }

        return filtro;
    }

    private void popularRankingCliente() {
        // Ranking data is fetched once for the whole list and looked up by client code.
        HashMap<Integer, ClienteRankingVO> mapRaking =
                ClienteRankingVO.recuperar(clientes, dataInicialRanking, dataFinalRanking);
        for (Cliente cliente : clientes) {
            Integer key = cliente.getCodigo();
            if (mapRaking.containsKey(key)) {
                cliente.setClienteRankingVO(mapRaking.get(key));
            } else {
                // Clients absent from the map get a VO built from the client, so none is left
                // without one.
                cliente.setClienteRankingVO(new ClienteRankingVO(cliente));
            }
        }
    }

    /**
     * depois de fazer a pesquisa no metodo acima ele exibe na tela o resultado
     */
    private void exibirResultadoPesquisa(Context context) {
        // The list is only replaced when there are results and no validation message; otherwise
        // the previous adapter stays on screen.
        if (clientes != null && clientes.size() > 0 && msg == null) {
            // clientes cadastrados na base local
            if (radioButtonPesquisaCadastrados.isChecked()) {
                // Local-base clients use their own adapter regardless of search type or ranking.
                listClientes.setAdapter(new AdaptadorClienteDetalheLocal(context, clientes));
            } else {
                ArrayAdapterCliente.TIPO_DESRICAO tipoDescricao;
                // Only a fantasy-name search shows fantasy names; every other type shows the
                // corporate name.
                if (tipoPesquisa != PESQUISA_FANTASIA) tipoDescricao = ArrayAdapterCliente.TIPO_DESRICAO.RAZAO;
                else tipoDescricao = ArrayAdapterCliente.TIPO_DESRICAO.FANTASIA;

                if (radioButtonRanking.isChecked()) {
                    listClientes.setAdapter(new AdaptadorClienteDetalheRanking(context, clientes, tipoDescricao));
                } else {
                    listClientes.setAdapter(new AdaptadorClienteDetalhe(context, clientes, tipoDescricao));
                }
            }

            PropriedadeSistema.getInstancia().setClientePesquisa(tipoPesquisa);
            // Suggestions come from the current results; ArrayAdapter shows each Cliente through
            // its toString.
            editPesquisa.setAdapter(new ArrayAdapter<>(context,
                    android.R.layout.simple_dropdown_item_1line,
                    clientes));
            // The title shows the result count, for example 12 clients found.
            setTitle(getString(R.string.texto_clientes)
                    + ": " + clientes.size()
                    + " " + getString(R.string.texto_resultados));
        } else if (msg == null) {
            exibirToast(Propriedade.getInstance(context).getMensage(R.string.mensagem_nenhumregistroencontrado,
                    getString(R.string.texto_cliente)), Toast.LENGTH_LONG);
            setTitle(getString(R.string.texto_clientes));
        } else {
            exibirToast(msg, Toast.LENGTH_LONG);
        }
        // Cleared in every case so a message is shown once and does not block the next search.
        msg = null;
    }

    @Override
    public void inicializarLeiaute() {
        setContentView(R.layout.form_cliente_pesquisa);
    }

    @Override
    protected void inicializarComponentes() {
        // Kept for the dialog listener, which needs a Context outside this method's scope.
        context = this;

        nomePesquisaCodigo = getString(R.string.texto_codigo);
        nomePesquisaNome = getString(R.string.cli_razao);
        nomePesquisaFantasia = getString(R.string.cli_fantasia);
        nomePesquisaCidade = getString(R.string.end_cidade);
        nomePesquisaCpfCnpj = (getString(R.string.cli_cpf) + "/CNPJ");
        // Default ranking period; popularComponentes shows it through popularPeriodoRanking.
        dataInicialRanking = DataUtil.getDataInicioMes();
        dataFinalRanking = DataUtil.getDataFimMes();
        linearRankingPeriodo = findViewById(R.id.clientePesquisa_linearRankingPeriodo);
        textDataInicialRanking = findViewById(R.id.clientePesquisa_textDataInicialRanking);
        textDataFinalRanking = findViewById(R.id.clientePesquisa_textDataFinalRanking);
        radioButtonPesquisaCadastrados = findViewById(R.id.clientePesquisa_radioButtonCadastrados);
        radioButtonRanking = findViewById(R.id.clientePesquisa_radioButtonRanking);

        spinnerFormaPesquisa = findViewById(R.id.clientePesquisa_spinnerPesquisa);
        spinnerFiltro = findViewById(R.id.clientePesquisa_spinnerFiltro);
        editPesquisa = findViewById(R.id.clientePesquisa_editPesquisa);
        buttonPesquisa = findViewById(R.id.clientePesquisa_buttonPesquisa);
        listClientes = findViewById(R.id.clientePesquisa_listViewCliente);
        toggleButton = findViewById(R.id.clientePesquisa_buttonPesquisaAgenda);
        toggleButtonPesquisa = findViewById(R.id.clientePesquisa_buttonPesquisaAvancada);
        linearLayoutDataPesquisa = findViewById(R.id.clientePesquisa_linerLayoutData);
        editDataPesquisa = findViewById(R.id.clientePesquisa_editDataPesquisa);
    }

    private void exibirAlertaPeridoRanking() {
        Fabrica.getInstancia().exibirAlertaPeriodo(
                getContext(),
                getString(R.string.titulo_periodo_ranking),
                R.drawable.baseline_trending_up_white_24,
                true,
                new Fabrica.OnPeriodoSetListener() {
                    @Override
                    public void setPeriodo(Date dataInicial, Date dataFinal) {
                        // A start date after the end date is rejected with a toast and the
                        // previous period kept; equal dates are accepted because after is strict.
                        if (dataInicial.after(dataFinal)) {
                            exibirToastLong(getString(R.string.alerta_datainicialsuperiorfinal));
                        } else {
                            // Only the stored period and its labels change; the list is not
                            // re-ranked until the next search.
                            dataInicialRanking = dataInicial;
                            dataFinalRanking = dataFinal;
                            popularPeriodoRanking();
                        }
                    }
                }
        );
    }

    private void popularPeriodoRanking() {
        // Labels are left untouched while either date is null.
        if ((dataFinalRanking != null) && (dataInicialRanking != null)) {
            textDataInicialRanking.setText((Conversao.formatarDataDDMMAAAA(dataInicialRanking)));
            textDataFinalRanking.setText((Conversao.formatarDataDDMMAAAA(dataFinalRanking)));
        }
    }

    /**
     * popula os combos de tipo de pesquisa e de filtro
     * e registra os listeners dos componentes da tela
     */
    @Override
    protected void popularComponentes() {
        // Counting agenda rows below uses the server base whatever the base radio holds.
        dao = BD_Ext.getInstancia().getDao();
        // First open, or after anularListaPesquisaCliente, loads the default type from the system
        // parameters; otherwise the static value from the last search is kept.
        if (tipoPesquisa < 0) {
            tipoPesquisa = PropriedadeSistema.getParametroViking().getTipoPesquisaPadraoCliente();
            PropriedadeSistema.getInstancia().setClientePesquisa(tipoPesquisa);
        }
        ArrayAdapter<String> tipoPesquisaSpinner = Fabrica.getInstancia().criarArrayAdapterCombo(this,
                new String[]{nomePesquisaNome, nomePesquisaFantasia, nomePesquisaCodigo, nomePesquisaCidade, nomePesquisaCpfCnpj});
        // The agenda toggle is shown only when the server base holds any agenda rows, and the date
        // row only when the toggle is also on.
        toggleButton.setVisibility(dao.count(AgendaVendedor.class) > 0 ? View.VISIBLE : View.GONE);
        toggleButton.setChecked((tipoPesquisaAtual == TipoPesquisa.AGENDA));
        linearLayoutDataPesquisa.setVisibility((dao.count(AgendaVendedor.class) > 0 && toggleButton.isChecked()) ? View.VISIBLE : View.GONE);
        spinnerFormaPesquisa.setAdapter(tipoPesquisaSpinner);
        spinnerFormaPesquisa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Code and CPF/CNPJ searches get a numeric keyboard, and contains mode is switched
                // off and hidden, since those searches use exact matches.
                if (position == PESQUISA_CODIGO || position == PESQUISA_CNPJCPF) {
                    editPesquisa.setInputType(InputType.TYPE_CLASS_NUMBER);
                    toggleButtonPesquisa.setChecked(false);
                    toggleButtonPesquisa.setVisibility(View.GONE);
                } else {
                    editPesquisa.setInputType(InputType.TYPE_CLASS_TEXT);
                    toggleButtonPesquisa.setVisibility(View.VISIBLE);
                    // Quick-sale mode turns contains matching on for text searches each time one
                    // is selected.
                    if (PropriedadeSistema.getParametroViking().isVendaRapida()) {
                        toggleButtonPesquisa.setChecked(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Labels must stay the same resources getFiltroCliente compares against; the first entry
        // has no filter.
        ArrayAdapter<String> tipoFiltroSpinner = Fabrica.getInstancia().criarArrayAdapterCombo(this,
                new String[]{getString(R.string.texto_pesquisatodosclientes),
                getString(R.string.texto_clientebloqueado),
                getString(R.string.texto_clienteirregular),
                getString(R.string.texto_clientenaopositivado),
                getString(R.string.texto_clientemix),
                getString(R.string.texto_clientesemlimite)});

        spinnerFiltro.setAdapter(tipoFiltroSpinner);

        if (tipoPesquisa >= 0) {
            // Restores the last search type by position, which fires onItemSelected and sets the
            // keyboard and toggle to match.
            spinnerFormaPesquisa.setSelection(tipoPesquisa, true);
            PropriedadeSistema.getInstancia().setClientePesquisa(tipoPesquisa);
        }

        // Restores the last search text from the static state.
        if (strPesquisa != null && strPesquisa.length() > 0) {
            editPesquisa.setText(strPesquisa);
        }

        listClientes.setOnItemClickListener(this);
        buttonPesquisa.setOnClickListener(this);

        editPesquisa.setOnEditorActionListener((v1, actionId, event) -> {
            boolean consumed = false;
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onClick(editPesquisa);
                consumed = true;
            }
            return consumed;
        });

        // Updates the static mode, so the choice also outlasts this instance.
        toggleButton.setOnCheckedChangeListener((paramCompoundButton, pesquisaAgenda) -> {
            tipoPesquisaAtual = pesquisaAgenda ? TipoPesquisa.AGENDA : TipoPesquisa.CLIENTE;
            linearLayoutDataPesquisa.setVisibility(pesquisaAgenda ? View.VISIBLE : View.GONE);
        });

        // The period row starts hidden and is shown only while the ranking radio is checked.
        linearRankingPeriodo.setVisibility(View.GONE);
        linearRankingPeriodo.setOnClickListener(this);
        popularPeriodoRanking();

        radioButtonRanking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    linearRankingPeriodo.setVisibility(View.VISIBLE);
                }else{
                    linearRankingPeriodo.setVisibility(View.GONE);
                }
            }
        });
        // Must run before setTextoMenu and any search, since it resets date to today at midnight
        // and fills the date field that executarPesquisa checks.
        popularDatePicker();
        editDataPesquisa.setOnClickListener(this);
        setTextoMenu();
    }

    private boolean verificarHaAgendaNoDia() {
        // Looks for any agenda row on the server base whose age_data equals date's millis.
        AgendaVendedor agenda = BD_Ext.getInstancia().getDao().uniqueResult(
                AgendaVendedor.class,
                "age_data" +
                        " = " + date.getTimeInMillis(),
                null
        );
        return agenda != null;
    }

    private void popularDatePicker() {
        Calendar calendar = Calendar.getInstance();
        // Clearing before set drops leftover milliseconds from the time Calendar.getInstance put
        // in date, so the value is exactly today's midnight.
        date.clear();
        date.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        datePicker = new DatePickerDialog(
                getContext(),
                this,
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH)
        );
        popularEditDataPesquisa(date);
    }

    private void popularEditDataPesquisa(Calendar date) {
        editDataPesquisa.setText(Conversao.formatarDataDDMMAAAA(date.getTime()));
    }

    private void setTextoMenu() {
        // Local base gets two options; the server base gets ten, plus the no-sale reason as index
        // 10 when the agenda toggle is on.
        if (radioButtonPesquisaCadastrados.isChecked()) { // Clientes cadastrados na base local
            menuOpcao = new String[]{getString(R.string.texto_clientedetalhe),
                    getString(R.string.texto_historico_pedido)};
        } else {                                          // Clientes cadastrados na base vinda do servidor
            List<String> opcoes = new ArrayList<>();
            opcoes.add(getString(R.string.texto_clientedetalhe));
            opcoes.add(getString(R.string.texto_novopedido));
            opcoes.add(getString(R.string.texto_pesquisafinanceira));
            opcoes.add(getString(R.string.texto_historico_pedido));
            opcoes.add(getString(R.string.texto_cotacaoconcorrente));
            opcoes.add(getString(R.string.texto_historico));
            opcoes.add(getString(R.string.texto_mix_produtos));
            opcoes.add(getString(R.string.texto_ocorrencias_historico));
            opcoes.add(getString(R.string.texto_novoorcamento));
            opcoes.add(getString(R.string.texto_relvendanota));
            if (toggleButton.isChecked()) {
                opcoes.add(getString(R.string.texto_motivonaovenda));
            }
            menuOpcao = opcoes.toArray(new String[opcoes.size()]);
        }
    }

    @Override
    protected TarefaProgresso inicializarTarefaPesquisa() {
        // Created once and reused, so onResume and later searches share the same task.
        if (tarefaPesquisa == null) {
            tarefaPesquisa = new TarefaProgresso(getString(R.string.titulo_pesquisa_cliente),
                    getString(R.string.titulo_dialogo_pesquisando), R.drawable.cliente) {

                @Override
                public void executarTarefa(Context context) {
                    executarPesquisa(context);
                }

                @Override
                public void atualizarTela(Context context) {
                    exibirResultadoPesquisa(context);
                }
            };
        }
        return tarefaPesquisa;
    }

    @Override
    protected void recuperarParametros() {
    }

    /**
     * quando for selecionado uma pesquisa ele salva as configuracoes
     */
    protected void popularObjetosPesquisa() {
        // Stores the text and the type of this search in static fields; when the selected label
        // matches none of the names, tipoPesquisa keeps its previous value.
        strPesquisa = editPesquisa.getText().toString();
        PropriedadeSistema.getInstancia().setClientePesquisa(tipoPesquisa);
        if (spinnerFormaPesquisa.getSelectedItem().equals(nomePesquisaNome)) {
            tipoPesquisa = PESQUISA_NOME;
        } else if (spinnerFormaPesquisa.getSelectedItem().equals(nomePesquisaCodigo)) {
            tipoPesquisa = PESQUISA_CODIGO;
        } else if (spinnerFormaPesquisa.getSelectedItem().equals(nomePesquisaCidade)) {
            tipoPesquisa = PESQUISA_CIDADE;
        } else if (spinnerFormaPesquisa.getSelectedItem().equals(nomePesquisaFantasia)) {
            tipoPesquisa = PESQUISA_FANTASIA;
        } else if (spinnerFormaPesquisa.getSelectedItem().equals(nomePesquisaCpfCnpj)) {
            tipoPesquisa = PESQUISA_CNPJCPF;
        }

    }

    /**
     * limpa os todos os parametros para realizar uma nova pesquisa
     */
    public static void anularListaPesquisaCliente() {
        // Forces the next open to reload the default search type and treat the list as empty,
        // which lets onCreate search automatically when that parameter is on.
        clientes = null;
        tipoPesquisa = -1;
    }

    private void exibirMixCliente() {
        iniciarMixProdutoCliente(context, clienteSelecionado, false);
    }

    /**
     * Opens the product mix screen for the client; pedido is passed on as PARAMETRO_MODULO_PEDIDO.
     */
    public static void iniciarMixProdutoCliente(Context context, Cliente clienteSelecionado,
                                                boolean pedido) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("idCliente", clienteSelecionado);
        bundle.putBoolean("PARAMETRO_MODULO_PEDIDO", pedido);
        Fabrica.getInstancia().startActivity(context, ClienteMixProdutos.class, bundle);
    }

    public static void iniciarHistoricoPedido(Context context, Cliente clienteSelecionado) {
        // Defaults to the full history rather than the item summary.
        iniciarHistoricoPedido(context, clienteSelecionado, false);
    }

    public static void iniciarHistoricoPedido(Context context, Cliente clienteSelecionado,
                                              boolean somenteResumoItens) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAMETRO_CLIENTE_SELECIONADO, clienteSelecionado);
        bundle.putBoolean("PARAMETRO_MODULO_PEDIDO_SOMENTE_RESUMO", somenteResumoItens);
        Fabrica.getInstancia().startActivity(context, PedidoModulo.class, bundle);
    }

    /**
     * Search mode held in tipoPesquisaAtual: CLIENTE is a plain client search, AGENDA filters by
     * the chosen day and sorts by appointment.
     */
    private enum TipoPesquisa {
        CLIENTE,
        AGENDA
    }
}
