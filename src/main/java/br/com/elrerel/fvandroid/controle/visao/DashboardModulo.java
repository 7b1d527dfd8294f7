/*
 * Runs a sales dashboard screen that builds a FiltroDashboard, fetches a DashboardResposta from a
 * remote analytics host, and draws it as four quick-summary panels, four line charts, two pie
 * charts and three rankings. When the screen resumes, obterDadosDashboard compares the filter's
 * toString with the last filter that was drawn, and starts a TarefaProgresso only if the two
 * differ. That task logs in (it reuses a cached token when it can), fetches the data, and leaves
 * the result in dashboardResposta. The task's atualizarTela then either reports the error or calls
 * popularTelaDashboardResposta. That method builds the lookup maps that the chart, pie and ranking
 * methods read, keyed by representative key and period key. User navigation, the representative
 * pickers and the checkbox redraw parts of the screen from those maps without fetching again.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.conexao.http.excecao.HttpExcecao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.api.core.util.data.PeriodoTipo;
import br.com.elrerel.api.service.modelo.ConfiguracaoHost;
import br.com.elrerel.autenticacao.dominio.modelo.Token;
import br.com.elrerel.autenticacao.service.modelo.impl.CredencialImpl;
import br.com.elrerel.autenticacao.service.modelo.impl.LoginRespostaFullImpl;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO.DadosChartPorPeriodo;
import br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO.DadosHashChartRepresentante;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.util.ViewUtil;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderDashboardPainelRapido;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderLineChart;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderPieChart;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderRanking;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderTituloNavegacao;
import br.com.elrerel.guardiananalytics.dominio.dashboard.FiltroDashboard;
import br.com.elrerel.guardiananalytics.dominio.dashboard.PeriodoDados;
import br.com.elrerel.guardiananalytics.dominio.pessoa.Representante;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingCliente;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingProduto;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingRepresentante;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosPeriodo;
import br.com.elrerel.guardiananalytics.service.dominio.DashboardResposta;
import br.com.elrerel.guardiananalytics.service.stub.AutenticacaoServiceStub;
import br.com.elrerel.guardiananalytics.service.stub.DashboardServiceStub;

import java.io.File;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;

/**
 * Handles the selection callbacks of the line and pie charts, the period navigation of the title
 * holders (exibirItem) and the checkbox that switches between one line per representative and the
 * aggregate line.
 */
public class DashboardModulo extends ActivityPadrao
        implements LineChartOnValueSelectListener,
        PieChartOnValueSelectListener,
        ViewHolderTituloNavegacao.NavegacaoListener<String>,
        CompoundButton.OnCheckedChangeListener {

    // PARAMETROS
    public static final String PARAMETRO_DASHBOARD_FILTRO = "PARAMETRODASHBOARDFILTRO";
    /**
     * A fixed, non-negative request code taken from the hash of a constant string.
     * onActivityResult uses it to recognise the result coming back from the filter screen.
     */
    public static final int REQUEST_CODE_FILTRO = Math.abs("REQUEST_CODE_FILTRO".hashCode());

    /**
     * Key under which the authentication token is kept in this activity's private
     * SharedPreferences. logar writes it and realizarLogin reads it.
     */
    private static final String TOKEN_AUTENTICACAO = "token";

    // Auxiliares
    private HashMap<String, DadosHashChartRepresentante> hashDadosPorRepresentante;
    /**
     * Maps a period key (Periodo.toStringPeriodo) to the representative-ranking data of that
     * period. popularAuxiliaresRakingRepresentante rebuilds it on every successful load, and
     * exibirItem reads it.
     */
    private HashMap<String, PeriodoDados> hashRakingRepresentantePorPeriodo;
    /**
     * Maps a period key to its Periodo. It supplies the period descriptions shown in titles and
     * the list of periods that popularPontosXY plots.
     */
    private HashMap<String, Periodo> hashMapDecricaoPeriodo;
    /**
     * Representative-ranking period keys in ascending period order. They become the navigation
     * items of the representative-ranking title, and an empty list hides that section.
     */
    private List<String> periodosRakingRepresentanteOrdenados;
    /**
     * The filter's toString from the last time data was drawn. obterDadosDashboard skips the fetch
     * while the current filter still matches it, and the refresh button sets it to null to force a
     * fetch.
     */
    private String ultimoFiltroDashboard;

    // Informacoes do sistema
    private ConfiguracaoHost configuracaoHostGuardianAnalytics;

    // Objetos do modelo
    private FiltroDashboard filtroDashboard;
    /**
     * The last response written by the background task. Every populate method reads its
     * getDashboardDados().
     */
    private DashboardResposta dashboardResposta;

    // Elemtnos de controle e objeto fixos de tela
    private ProgressoDialogo progressoDialogo;
    /**
     * When checked, the line charts draw one line per representative key. Otherwise they draw only
     * the aggregate representative. It is hidden when only one key exists.
     */
    private CheckBox checkBoxVisualizarPorRepresentante;
    private ViewHolderLineChart vhLineChartFaturamento;
    private ViewHolderLineChart vhLineChartQuantidadeVendas;
    private ViewHolderLineChart vhLineChartMixCliente;
    private ViewHolderLineChart vhLineChartMixProduto;
    private ViewHolderPieChart<String> vhPieChartRegiao;
    private ViewHolderPieChart<String> vhPieChartAtividade;
    private ViewHolderTituloNavegacao<String> vhTituloRankingCliente;
    private ViewHolderTituloNavegacao<String> vhTituloRankingProduto;
    private ViewHolderTituloNavegacao<String> vhTituloRankingRepresentante;
    private ViewHolderRanking<RankingCliente> vhRankingCliente;
    private ViewHolderRanking<RankingProduto> vhRankingProduto;
    private ViewHolderRanking<RankingRepresentante> vhRankingRepresentante;
    private ViewHolderDashboardPainelRapido vhPainelRapidoDia;
    private ViewHolderDashboardPainelRapido vhPainelRapidoSemana;
    private ViewHolderDashboardPainelRapido vhPainelRapidoQuinzena;
    private ViewHolderDashboardPainelRapido vhPainelRapidoMes;

    /**
     * Every resume may fetch again. This covers the first display and the return from the filter
     * screen, because Android delivers onActivityResult before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        obterDadosDashboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // OBTEM FILTRO EDITADO
        if (requestCode == REQUEST_CODE_FILTRO && resultCode == RESULT_OK) {
            // The edited filter comes back as a Serializable extra. It replaces the current one
            // only if it really is a FiltroDashboard, and the following onResume then sees a
            // different toString and fetches again.
            Serializable filtro = data.getExtras().getSerializable(PARAMETRO_DASHBOARD_FILTRO);
            if (filtro instanceof FiltroDashboard) {
                filtroDashboard = (FiltroDashboard) filtro;
            }
        }
    }

    /**
     * Runs only after a successful response. Storing the filter string first means later resumes
     * with the same filter do not fetch again.
     */
    private void popularTelaDashboardResposta() {
        ultimoFiltroDashboard = filtroDashboard.toString();
        hashMapDecricaoPeriodo = criarHashDescricaoPorPeriodo();
        hashDadosPorRepresentante = DadosHashChartRepresentante.criarHashDadosPorRepresentante(dashboardResposta);

        popularAuxiliaresRakingRepresentante();

        // The first key of the HashMap key set is the representative that the pie charts and the
        // client and product rankings show first. HashMap order is unspecified, so this is not
        // necessarily the aggregate representative.
        List<String> keyRepresentantes = new ArrayList<>(hashDadosPorRepresentante.keySet());
        String keyRepresentanteInicial = keyRepresentantes.get(0);

        popularCheckLinhasPorRepresentante(keyRepresentantes);
        popularPainelRapido();
        popularLineCharts();
        popularPieCharts(keyRepresentanteInicial);
        popularRanking(keyRepresentanteInicial);
        popularRankingRepresentante();
    }

    /**
     * Sorts the response's representative-ranking list in place by period. It then fills both the
     * period-keyed map and the ordered key list, so navigation steps through the periods in
     * ascending order. A null or empty list leaves both structures empty.
     */
    private void popularAuxiliaresRakingRepresentante() {
        periodosRakingRepresentanteOrdenados = new ArrayList<>();
        hashRakingRepresentantePorPeriodo = new HashMap<>();

        if (ListUtil.isValida(dashboardResposta.getDashboardDados().getRakingRepresentatePeriodo())) {
            // Sorting before the loop is what puts the key list in ascending period order. Later
            // entries with an equal period key overwrite earlier ones in the map, but both keys
            // stay in the list.
            Collections.sort(dashboardResposta.getDashboardDados().getRakingRepresentatePeriodo(), new Comparator<PeriodoDados>() {
                @Override
                public int compare(PeriodoDados lhs, PeriodoDados rhs) {
                    return lhs.getPeriodo().compareTo(rhs.getPeriodo());
                }
            });


            for (PeriodoDados periodoDados : dashboardResposta.getDashboardDados().getRakingRepresentatePeriodo()) {
                hashRakingRepresentantePorPeriodo.put(periodoDados.getPeriodo().toStringPeriodo(), periodoDados);
                periodosRakingRepresentanteOrdenados.add(periodoDados.getPeriodo().toStringPeriodo());
            }
        }
    }

    /**
     * A single representative key means there is no alternative view to switch to, so the checkbox
     * is removed from the layout (GONE, not INVISIBLE).
     */
    private void popularCheckLinhasPorRepresentante(List<String> keyRepresentantes) {
        if (keyRepresentantes.size() == 1) {
            this.checkBoxVisualizarPorRepresentante.setVisibility(View.GONE);
        } else {
            this.checkBoxVisualizarPorRepresentante.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a period-key-to-Periodo map from the filter's periods. If two periods give the same
     * toStringPeriodo, the later one wins.
     */
    private HashMap<String, Periodo> criarHashDescricaoPorPeriodo() {
        HashMap<String, Periodo> hashMapDecricaoPeriodo = new HashMap<>();
        for (Periodo periodo : filtroDashboard.getPeriodos()) {
            hashMapDecricaoPeriodo.put(periodo.toStringPeriodo(), periodo);
        }
        return hashMapDecricaoPeriodo;
    }

    /**
     * The client and product rankings both start on the same representative. Each has its own
     * picker to change it later.
     */
    private void popularRanking(String keyRepresentanteInicial) {
        popularViewTituloNavegacao(keyRepresentanteInicial, vhTituloRankingCliente);
        popularViewTituloNavegacao(keyRepresentanteInicial, vhTituloRankingProduto);
    }

    /**
     * Shows or hides the title and the list together, so a response without representative-ranking
     * periods leaves no empty header behind. No representative subtitle is set here, because this
     * ranking is keyed only by period.
     */
    private void popularRankingRepresentante() {
        if (ListUtil.isValida(periodosRakingRepresentanteOrdenados)) {
            vhTituloRankingRepresentante.getLayout().setVisibility(View.VISIBLE);
            vhRankingRepresentante.getLayoutRaking().setVisibility(View.VISIBLE);
            vhTituloRankingRepresentante.setItens(periodosRakingRepresentanteOrdenados);
        } else {
            vhTituloRankingRepresentante.getLayout().setVisibility(View.GONE);
            vhRankingRepresentante.getLayoutRaking().setVisibility(View.GONE);
        }
    }

    private void popularPieCharts(String keyRepresentanteInicial) {
        popularViewTituloNavegacao(keyRepresentanteInicial, vhPieChartAtividade);
        popularViewTituloNavegacao(keyRepresentanteInicial, vhPieChartRegiao);
    }

    /**
     * Each row shows quantity, value and average value per unit, computed as valor / quantidade.
     * For example, valor 1500 and quantidade 3 show an average of 500.
     */
    private ViewHolderRanking.NavegacaoListener<RankingCliente> criarListenerNavegacaoRakingCliente() {
        return new ViewHolderRanking.NavegacaoListener<RankingCliente>() {
            @Override
            public void exibirItem(ViewHolderRanking<RankingCliente> vh, RankingCliente item) {
                vh.popularInformacoes(
                        item.getQuantidade(),
                        item.getValor(),
                        (item.getValor() / item.getQuantidade()));
                vh.popularTitulo(item.getCliente());
            }
        };
    }

    /**
     * Same row layout as the client ranking, with the representative as the row title.
     */
    private ViewHolderRanking.NavegacaoListener<RankingRepresentante> criarListenerNavegacaoRakingRepresentante() {
        return new ViewHolderRanking.NavegacaoListener<RankingRepresentante>() {
            @Override
            public void exibirItem(ViewHolderRanking<RankingRepresentante> vh, RankingRepresentante item) {
                vh.popularInformacoes(
                        item.getQuantidade(),
                        item.getValor(),
                        (item.getValor() / item.getQuantidade()));
                vh.popularTitulo(item.getRepresentante());
            }
        };
    }

    /**
     * Same row layout as the client ranking, with the product as the row title.
     */
    private ViewHolderRanking.NavegacaoListener<RankingProduto> criarListenerNavegacaoRakingProduto() {

        return new ViewHolderRanking.NavegacaoListener<RankingProduto>() {
            @Override
            public void exibirItem(ViewHolderRanking<RankingProduto> vh, RankingProduto item) {
                vh.popularInformacoes(
                        item.getQuantidade(),
                        item.getValor(),
                        (item.getValor() / item.getQuantidade()));
                vh.popularTitulo(item.getProduto());
            }
        };
    }

    /**
     * Builds the click handler for a holder's title area. It lists every representative key,
     * sorted alphabetically, in a dialog, so the user can switch the representative that the
     * holder shows.
     */
    private View.OnClickListener criarListenerEscolhaRepresentante(final ViewHolderTituloNavegacao<String> vh) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Set<String> keyRepresentantes = hashDadosPorRepresentante.keySet();
                String[] itens = keyRepresentantes.toArray(new String[keyRepresentantes.size()]);
                // The same sorted array goes to the dialog and to the selection listener, so the
                // clicked index `which` points to the key the user saw.
                Arrays.sort(itens);

                Fabrica.getInstancia().exibirAlertaLista(
                        getContext(),
                        R.drawable.baseline_multiline_chart_white_24,
                        getString(R.string.mensagem_escolha_representante),
                        itens,
                        true,
                        criarListestenerSelecaoRepresentantes(vh, itens));
            }
        };
    }

    /**
     * Maps the index picked in the dialog back to its representative key and repopulates that one
     * holder. The other charts and rankings keep their current representative.
     */
    private DialogInterface.OnClickListener criarListestenerSelecaoRepresentantes(final ViewHolderTituloNavegacao<String> holderTituloNavegacao, final String[] itens) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String keyRepresentante = itens[which];
                popularViewTituloNavegacao(keyRepresentante, holderTituloNavegacao);
            }
        };
    }

    private void popularViewTituloNavegacao(String keyRepresentante, ViewHolderTituloNavegacao<String> vh) {

        // The subtitle text is both the display and the state. exibirItem later reads it back as
        // the key into hashDadosPorRepresentante, so this text must be exactly the map key.
        vh.getTextSubTitulo1().setText(keyRepresentante);
        DadosHashChartRepresentante dados = hashDadosPorRepresentante.get(keyRepresentante);
        List<String> periodos = dados.getPeriodosIdOrdenados();

        // Hands the representative's ordered period keys to the holder. The holder was built with
        // this activity as its navigation listener, so the chosen period reaches exibirItem.
        vh.setItens(periodos);
    }

    /**
     * Called with a period key for a title holder. It redraws the content that belongs to that
     * holder: a pie chart, the client or product ranking of the subtitle's representative, or the
     * representative ranking of the period.
     */
    @Override
    public void exibirItem(ViewHolderTituloNavegacao<String> vh, String periodoKey) {
        // The representative comes from the holder's subtitle. For the representative-ranking
        // title the subtitle is hidden and the result is not used, because that branch reads
        // hashRakingRepresentantePorPeriodo.
        DadosHashChartRepresentante hashDadosChartPie = hashDadosPorRepresentante.get(vh.getTextSubTitulo1().getText());
        // The period description comes from the filter's periods, so periodoKey has to be one of
        // the filtered periods.
        vh.getTextTitulo2().setText(hashMapDecricaoPeriodo.get(periodoKey).getDescricao());

        if (vh instanceof ViewHolderPieChart) {
            // The region pie reads the per-region map, and every other pie holder reads the
            // per-activity map. Both use the representative's per-period totals as the
            // denominator.
            HashMap<String, DadosChartPorPeriodo> map = (vh.equals(vhPieChartRegiao) ? hashDadosChartPie.getHashMapPorRegiao() : hashDadosChartPie.getHashMapPorAtividade());
            popularPieChart((ViewHolderPieChart<String>) vh, map, hashDadosChartPie.getHashMapTotalPorPeriodo(), periodoKey);

        } else if (vh.equals(vhTituloRankingCliente)) {
            List<RankingCliente> ranking = hashDadosChartPie.getHashMapRakingClientePorPeriodo().get(periodoKey);
            // Sorts the period's list in place using the natural order of the ranking type before
            // showing it. The same list object stays in the representative's map, so it stays
            // sorted afterwards.
            Collections.sort(ranking);
            vhRankingCliente.setItens(ranking);
        } else if (vh.equals(vhTituloRankingProduto)) {
            List<RankingProduto> ranking = hashDadosChartPie.getHashMapRakingProdutoPorPeriodo().get(periodoKey);
            Collections.sort(ranking);
            vhRankingProduto.setItens(ranking);
        } else if (vh.equals(vhTituloRankingRepresentante)) {
            // The representative ranking ignores the subtitle representative and looks up the
            // ranking by period key only.
            List<RankingRepresentante> ranking = hashRakingRepresentantePorPeriodo.get(periodoKey).getRankingRepresentante();
            Collections.sort(ranking);
            vhRankingRepresentante.setItens(ranking);
        }
    }

    // POPULA PIE CHART APOS SELECAO DO USUARIO
    private void popularPieChart(ViewHolderPieChart<String> vhPieChart, HashMap<String, DadosChartPorPeriodo> hashMapPorQuebra, HashMap<String, DadosChartPorPeriodo> hashMapTatolPorPeriodo, String periodo) {
        // Only entries whose period matches the selected key become slices. Entries of other
        // periods in the same map are skipped.
        Set<String> keyPorQubra = hashMapPorQuebra.keySet();

        List<SliceValue> values = new ArrayList<>();
        for (String idQuebra : keyPorQubra) {
            DadosChartPorPeriodo dado = hashMapPorQuebra.get(idQuebra);
            if (dado.getPeriodo().toStringPeriodo().equals(periodo)) {
                DadosChartPorPeriodo porPeriodo = hashMapTatolPorPeriodo.get(dado.getPeriodo().toStringPeriodo());
                // Each slice is that break's revenue as a percentage of the representative's total
                // revenue for the same period. For example, 250 out of 1000 gives a slice value of
                // 25.
                float porcentagemQuebraNoTodo = (float) (dado.getFaturamentoValor() / porPeriodo.getFaturamentoValor()) * 100; // PERCENTUAL DE VENDA DA QUEBRA SOBRE O TOTAL

                // The slice uses the break's own colour. Its label shows the trimmed break
                // description and the formatted revenue, and the pie's select listener shows that
                // label as a toast.
                SliceValue sliceValue = new SliceValue(porcentagemQuebraNoTodo, dado.getCor());
                sliceValue.setLabel(
                        StringUtil.trim(dado.getCodigoDescricaoQuebra().getDescricao()) +
                                " - " + "R$" + Conversao.formatarValor2(dado.getFaturamentoValor()));
                values.add(sliceValue);
            }
        }

        PieChartData data = new PieChartData(values);
        data.setHasLabels(true);
        data.setHasLabelsOutside(true);
        data.setHasCenterCircle(true);

        vhPieChart.getPieChart().setPieChartData(data);
        // A fill ratio below 1 leaves room around the pie for the labels, which
        // setHasLabelsOutside places outside the slices.
        vhPieChart.getPieChart().setCircleFillRatio(0.7f);
    }

    // CHARTS

    private void popularLineCharts() {
        // INICIALIZA AS LINHAS - VALORES, QUANTIDADES, CLIENTE E PRODUTO
        List<Line> linnhasFaturamento = new ArrayList<>();
        List<Line> linnhasQuantidadesVendas = new ArrayList<>();
        List<Line> linnhasMixCliente = new ArrayList<>();
        List<Line> linnhasMixProduto = new ArrayList<>();

        Set<String> representantesKey = getRepresentanteParaAnalise(); // TODOS SE VISUALIZAR POR REPRESENTANTE, SE NÃO SO O TODOS
        HashMap<String, AxisValue> eixoXPorPeriodo = new HashMap<>();
        popularHashEixoXPorPeriodosFiltrados(eixoXPorPeriodo); // CRIA OS PONTOS NO EIXO X (UM POR PERIODO FILTRADO)

        popularLinhas(linnhasFaturamento, linnhasQuantidadesVendas, linnhasMixCliente, linnhasMixProduto, representantesKey, eixoXPorPeriodo);
        popularLineCharts(linnhasFaturamento, linnhasQuantidadesVendas, linnhasMixCliente, linnhasMixProduto, eixoXPorPeriodo);
    }

    /**
     * Builds one line per representative key for each of the four metrics. Index i of each of the
     * four lists belongs to the same representative, with the same colour and description.
     */
    private void popularLinhas(List<Line> linnhasFaturamento, List<Line> linnhasQuantidadesVendas, List<Line> linnhasMixCliente, List<Line> linnhasMixProduto, Set<String> representantesKey, HashMap<String, AxisValue> eixoXPorPeriodo) {
        for (String representanteKey : representantesKey) { // DADOS POR REPRESENTANTE
            DadosHashChartRepresentante dados = hashDadosPorRepresentante.get(representanteKey);

            List<PointValue> valuesFaturamento = new ArrayList<PointValue>();
            List<PointValue> valuesQuantiadeVendas = new ArrayList<PointValue>();
            List<PointValue> valuesQuantiadeMixCliente = new ArrayList<PointValue>();
            List<PointValue> valuesQuantiadeMixProduto = new ArrayList<PointValue>();

            popularPontosXY(eixoXPorPeriodo, dados, valuesFaturamento, valuesQuantiadeVendas, valuesQuantiadeMixCliente, valuesQuantiadeMixProduto); // POPULA OS PONTOS X Y PARA 1 REPRESENTANTE (OU TODOS)

            linnhasFaturamento.add(criarLinha(valuesFaturamento, dados));
            linnhasQuantidadesVendas.add(criarLinha(valuesQuantiadeVendas, dados));
            linnhasMixCliente.add(criarLinha(valuesQuantiadeMixCliente, dados));
            linnhasMixProduto.add(criarLinha(valuesQuantiadeMixProduto, dados));
        }
    }

    /**
     * Uses the project's own Line subclass so that the line can carry the representative's
     * description next to the usual hellocharts styling. Its setters are chained, and the result
     * is returned as a plain hellocharts Line.
     */
    private Line criarLinha(List<PointValue> values, DadosHashChartRepresentante dados) {
        br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO.Line line = new br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO.Line(values);
        line
                .setDescricao(dados.getRepresentante().toString())
                .setColor(dados.getCorLinha())
                .setCubic(true)
                .setFilled(true)
                .setHasPoints(true)
                .setStrokeWidth(2)
                .setPointRadius(3);
        return line;
    }

    /**
     * Adds one point per filtered period, in ascending period order, to each of the four metric
     * lists. The x position comes from eixoXPorPeriodo, and the y value from the representative's
     * per-period totals.
     */
    private void popularPontosXY(HashMap<String, AxisValue> eixoXPorPeriodo, DadosHashChartRepresentante dados, List<PointValue> valuesFaturamento, List<PointValue> valuesQuantiadeVendas, List<PointValue> valuesQuantiadeMixCliente, List<PointValue> valuesQuantiadeMixProduto) {

        // The periods come from hashMapDecricaoPeriodo, which popularHashEixoXPorPeriodosFiltrados
        // has just refilled from the filter, so every period found there has an x position.
        List<Periodo> periodos = new ArrayList<>(hashMapDecricaoPeriodo.values());
        Collections.sort(periodos);

        // With a single period, a line would have one point. An extra point at x = 0 with value 0
        // comes first, so each line has at least two points. For example, one period at x = 1
        // gives points (0, 0) and (1, value).
        boolean adicionarPontoVazio = periodos.size() == 1;
        if (adicionarPontoVazio) {
            addPontoVazio(valuesFaturamento, valuesQuantiadeVendas, valuesQuantiadeMixCliente, valuesQuantiadeMixProduto);
        }

        for (Periodo periodo : periodos) {

            String periodoKey = periodo.toStringPeriodo();
            AxisValue eixoX = eixoXPorPeriodo.get(periodo.toStringPeriodo());
            // Periods without an x position are skipped, so a line never gets a point off the
            // axis.
            if (eixoX != null) {
                float xValor = eixoX.getValue(); // BUSCA POSICAO DO EIXO X PARA O PERIODO
                DadosChartPorPeriodo periodoDados = dados.getHashMapTotalPorPeriodo().get(periodoKey); // DADOS PARA O REPRESENTANTE NO PERIODO
                // A representative with no totals for a period still gets a point with value 0
                // there. This keeps all lines the same length and aligned on the x axis.
                if (periodoDados != null) {

                    addPontoValor(valuesFaturamento, xValor, periodo, periodoDados.getFaturamentoValor(), dados.getRepresentante());
                    addPontoValor(valuesQuantiadeVendas, xValor, periodo, periodoDados.getQuantidadeVendas(), dados.getRepresentante());
                    addPontoValor(valuesQuantiadeMixCliente, xValor, periodo, periodoDados.getMixCLiente(), dados.getRepresentante());
                    addPontoValor(valuesQuantiadeMixProduto, xValor, periodo, periodoDados.getMixProduto(), dados.getRepresentante());

                } else { // ZERA OS DADOS PARA PERIODOS SEM DADOS DO REPRESENTANTE
                    addPontoValor(valuesFaturamento, xValor, periodo, 0, dados.getRepresentante());
                    addPontoValor(valuesQuantiadeVendas, xValor, periodo, 0, dados.getRepresentante());
                    addPontoValor(valuesQuantiadeMixCliente, xValor, periodo, 0, dados.getRepresentante());
                    addPontoValor(valuesQuantiadeMixProduto, xValor, periodo, 0, dados.getRepresentante());
                }
            }
        }
    }

    /**
     * Adds the x = 0, y = 0 point to all four lists. A blank Periodo and a Representante built
     * with code 0 and an empty name keep addPontoValor's label text free of real data.
     */
    private void addPontoVazio(List<PointValue> valuesFaturamento, List<PointValue> valuesQuantiadeVendas, List<PointValue> valuesQuantiadeMixCliente, List<PointValue> valuesQuantiadeMixProduto) {
        Periodo periodo = new Periodo();
        periodo.setDescricao("");

        Representante representante = new Representante(0, "");

        addPontoValor(valuesFaturamento, 0, periodo, 0, representante);
        addPontoValor(valuesQuantiadeVendas, 0, periodo, 0, representante);
        addPontoValor(valuesQuantiadeMixCliente, 0, periodo, 0, representante);
        addPontoValor(valuesQuantiadeMixProduto, 0, periodo, 0, representante);
    }

    /**
     * Chooses which representative keys become lines. All keys are used when there is only one key
     * or the checkbox is checked. Otherwise only the first key whose representative code is 0 is
     * used.
     */
    private Set<String> getRepresentanteParaAnalise() {
        // TODOS OS REPRESENTANTES SE EXISTE CHK LINHAS POR REPRESENTANTE
        Set<String> representantes = hashDadosPorRepresentante.keySet();
        // The key set is a live view of the HashMap. It is returned unchanged only in the all-keys
        // case, and the aggregate case gets a new set.
        if (representantes.size() != 1 && !checkBoxVisualizarPorRepresentante.isChecked()) {
            Set<String> representanteTodos = new HashSet<>();

            for (String key : representantes) { // BUSCA 1 REPRESENTANTE TODOS E USA PARA POPULAR
                DadosHashChartRepresentante dadosRepresentante = hashDadosPorRepresentante.get(key);
                // Code 0 marks the aggregate representative in this dashboard, and the loop stops
                // at the first match. If no entry has code 0, the set stays empty and the charts
                // get no lines.
                if (dadosRepresentante.getRepresentante().getCodigo() == 0) {
                    representanteTodos.add(key);
                    break;
                }
            }
            representantes = representanteTodos;
        }

        return representantes;
    }

    /**
     * The four charts share one X axis. The three count charts (sales quantity, client mix and
     * product mix) also share one Y axis object, and only the revenue chart has its own "value"
     * axis.
     */
    private void popularLineCharts(List<Line> linnhasFaturamento, List<Line> linnhasQuantidadesVendas, List<Line> linnhasMixCliente, List<Line> linnhasMixProduto, HashMap<String, AxisValue> hashMapAxisValue) {

        Axis axisX = new Axis();
        axisX.setName(getString(R.string.texto_periodo));
        // Axis values come from the HashMap's values, so their list order is unspecified. Each
        // AxisValue carries its own numeric x position, and that position is what places its
        // label.
        axisX.setValues(new ArrayList<>(hashMapAxisValue.values()));
        axisX.setHasSeparationLine(true);
        axisX.setMaxLabelChars(10);

        Axis axisYValor = new Axis();
        axisYValor.setName(getString(R.string.texto_valor));
        popularLineChart(vhLineChartFaturamento, linnhasFaturamento, axisX, axisYValor);

        Axis axisYQuantidade = new Axis();
        axisYQuantidade.setName(getString(R.string.texto_quantidade));
        popularLineChart(vhLineChartQuantidadeVendas, linnhasQuantidadesVendas, axisX, axisYQuantidade);

        popularLineChart(vhLineChartMixCliente, linnhasMixCliente, axisX, axisYQuantidade);
        popularLineChart(vhLineChartMixProduto, linnhasMixProduto, axisX, axisYQuantidade);
    }

    /**
     * Sorts the filter's periods in place and numbers them from 1. For example, three periods get
     * x = 1, 2 and 3. Each key also goes back into hashMapDecricaoPeriodo, so it matches the
     * periods that are plotted.
     */
    private void popularHashEixoXPorPeriodosFiltrados(HashMap<String, AxisValue> hashMapAxisValue) {
        int x = 1;
        Collections.sort(filtroDashboard.getPeriodos());
        for (Periodo periodo : filtroDashboard.getPeriodos()) {
            String id = periodo.toStringPeriodo();
            AxisValue axisValue = new AxisValue(x);
            axisValue.setLabel(periodo.getDescricao());
            hashMapAxisValue.put(id, axisValue);
            hashMapDecricaoPeriodo.put(id, periodo);
            x++;
        }
    }

    /**
     * Builds the LineChartData for one chart and installs it. A long press on that chart opens it
     * in ChartView.
     */
    private void popularLineChart(ViewHolderLineChart vhLineChart, List<Line> linnhas, Axis axisX, Axis axisY) {
        LineChartData data = new LineChartData();

        data.setAxisXBottom(axisX);
        data.setAxisYLeft(axisY);
        data.setLines(linnhas);

        vhLineChart.getLineChart().setLineChartData(data);
        // Adjusts the Y axis through ViewUtil only when the chart has at least one line. With no
        // representative lines there is nothing to scale.
        if (ListUtil.isValida(linnhas)) {
            ViewUtil.addPontosEmEixoy(vhLineChart.getLineChart());
        }

        vhLineChart.getLineChart().setOnLongClickListener(criarListenerLongClick(vhLineChart, data));
    }

    /**
     * Passes the chart data to ChartView through a static setter before starting it, and puts the
     * title in the bundle. The data given to ChartView is the same LineChartData object this chart
     * is showing.
     */
    private View.OnLongClickListener criarListenerLongClick(final ViewHolderLineChart vhLineChart, final LineChartData data) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("PARAMETRO_TITULO", vhLineChart.getTextTitulo().getText().toString());
                ChartView.setChartData(data);
                Fabrica.getInstancia().startActivity(getContext(), ChartView.class, bundle);

                return true;
            }
        };
    }

    /**
     * Adds one point at (x, y) with y cast from double to float. Its label joins the trimmed
     * representative, the trimmed period description and the formatted value, and onValueSelected
     * shows that label as a toast.
     */
    private void addPontoValor(List<PointValue> eixoYValores, float xValor, Periodo periodo, double yValor, Representante representante) {
        PointValue pointValue = new PointValue(xValor, (float) yValor);
        pointValue.setLabel(MessageFormat.format("{0} {1} - {2}",
                StringUtil.trim(representante.toString()),
                StringUtil.trim(periodo.getDescricao()),
                Conversao.formatarValor2(yValor)));
        eixoYValores.add(pointValue);
    }

    // PAINEL RAPIDO

    private void popularPainelRapido() {

        boolean temaBlack = Fabrica.getInstancia().isTemaBlack(this);
        // A summary type missing from the response gives null here, and that null is passed on to
        // the panel.
        HashMap<PeriodoTipo, VendaDadosPeriodo> hash = classificarResumoEPeriodo();
        vhPainelRapidoDia.popular(this, getString(R.string.texto_hoje), getString(R.string.texto_ontem), hash.get(PeriodoTipo.DIA_ATUAL), hash.get(PeriodoTipo.DIA_ANTERIOR), temaBlack);
        vhPainelRapidoSemana.popular(this, getString(R.string.texto_semana_atual), getString(R.string.texto_semana_anterior), hash.get(PeriodoTipo.SEMANA_ATUAL), hash.get(PeriodoTipo.SEMANA_ANTERIOR), temaBlack);

        // After day 15 the current fortnight is the second one, so it is shown first against the
        // first fortnight. For example, on day 20 QUINZENA_2 is "current" and QUINZENA_1 is the
        // comparison. On days 1 to 15 the order is reversed.
        if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) > 15) {
            vhPainelRapidoQuinzena.popular(this, getString(R.string.texto_quinzena_segunda), getString(R.string.texto_quinzena_primeira), hash.get(PeriodoTipo.QUINZENA_2), hash.get(PeriodoTipo.QUINZENA_1), temaBlack);
        } else {
            vhPainelRapidoQuinzena.popular(this, getString(R.string.texto_quinzena_primeira), getString(R.string.texto_quinzena_segunda), hash.get(PeriodoTipo.QUINZENA_1), hash.get(PeriodoTipo.QUINZENA_2), temaBlack);

        }

        vhPainelRapidoMes.popular(this, getString(R.string.texto_mes_atual), getString(R.string.texto_mes_anterior), hash.get(PeriodoTipo.MES_ATUAL), hash.get(PeriodoTipo.MES_ANTERIOR), temaBlack);

    }

    /**
     * Indexes the summary records by their period type. If two records have the same type, the
     * later one replaces the earlier one, and a missing or empty list gives an empty map.
     */
    private HashMap<PeriodoTipo, VendaDadosPeriodo> classificarResumoEPeriodo() {
        HashMap<PeriodoTipo, VendaDadosPeriodo> hash = new HashMap<>();
        if (ListUtil.isValida(dashboardResposta.getDashboardDados().getResumoVendas())) {
            for (VendaDadosPeriodo resumo : dashboardResposta.getDashboardDados().getResumoVendas()) {
                hash.put(resumo.getPeriodo().getTipo(), resumo);
            }
        }

        return hash;
    }

    /**
     * Starts a fetch only when a filter exists and its string form differs from the last drawn
     * one. The periods are sorted first so that the order of the same periods does not change the
     * comparison string.
     */
    private void obterDadosDashboard() {
        if (filtroDashboard != null) {
            Collections.sort(filtroDashboard.getPeriodos());
            String filtroAtual = filtroDashboard.toString();
            // ultimoFiltroDashboard is set only when data is drawn. After a failed or empty fetch
            // the same filter is therefore fetched again on the next resume.
            if (!filtroAtual.equals(ultimoFiltroDashboard)) {
                progressoDialogo.show(getTarefaOtencaoDados(filtroDashboard));
            }
        } else {
            exibirToastLong(R.string.alerta_filtro);
        }
    }

    // TOKEN
    private SharedPreferences getSharedPreferences() {
        // Both the token write in logar and the token read in realizarLogin go through this one
        // private preferences file.
        return getSharedPreferences("VIKING-SharedPreferences", Context.MODE_PRIVATE);
    }

    // INICIALIZACAO PADRAO
    @Override
    public void inicializarLeiaute() {
        setContentView(R.layout.form_dashboard_modulo);
    }

    @Override
    protected void inicializarComponentes() {
        // Creates every view holder and the progress dialog. Listeners and texts are attached
        // later in popularComponentes, which uses these fields.
        iniciarPainelRapido();
        iniciarLineChart();
        iniciarPieChart();
        iniciarRankingVendedor();
        iniciarRankingCliente();
        iniciarRankingProduto();

        checkBoxVisualizarPorRepresentante = (CheckBox) findViewById(R.id.fromDashboardModuloCheckVisualizacaoPorRepresentante);

        progressoDialogo = new ProgressoDialogo(this);
    }

    /**
     * The title holder receives this activity as its navigation listener, so its period navigation
     * reaches exibirItem. The ranking holder receives the representative row renderer.
     */
    private void iniciarRankingVendedor() {
        vhTituloRankingRepresentante = new ViewHolderTituloNavegacao<>(
                findViewById(R.id.fromDashboardModuloTituloRankingVendedor),
                this);

        vhRankingRepresentante = new ViewHolderRanking<>(
                findViewById(R.id.fromDashboardModuloRankingVendedor),
                criarListenerNavegacaoRakingRepresentante(), true);

    }

    /**
     * Same wiring as the representative ranking, with the product row renderer.
     */
    private void iniciarRankingProduto() {

        vhTituloRankingProduto = new ViewHolderTituloNavegacao<>(
                findViewById(R.id.fromDashboardModuloTituloRankingProduto),
                this);

        vhRankingProduto = new ViewHolderRanking<>(
                findViewById(R.id.fromDashboardModuloRankingProduto),
                criarListenerNavegacaoRakingProduto(), true);

    }

    /**
     * Same wiring as the representative ranking, with the client row renderer.
     */
    private void iniciarRankingCliente() {
        vhTituloRankingCliente = new ViewHolderTituloNavegacao<>(
                findViewById(R.id.fromDashboardModuloTituloRankingCliente),
                this);

        vhRankingCliente = new ViewHolderRanking<>(
                findViewById(R.id.fromDashboardModuloRankingCliente),
                criarListenerNavegacaoRakingCliente(), true);

    }

    /**
     * Both pies receive this activity as their navigation listener. Tapping the title area of
     * either pie opens the representative picker for that pie only.
     */
    private void iniciarPieChart() {
        vhPieChartAtividade = new ViewHolderPieChart<>(findViewById(R.id.fromDashboardModuloChartAtividade), this);
        vhPieChartRegiao = new ViewHolderPieChart<>(findViewById(R.id.fromDashboardModuloChartRegiao), this);

        vhPieChartAtividade.getLayoutTitulo1().setOnClickListener(criarListenerEscolhaRepresentante(vhPieChartAtividade));
        vhPieChartRegiao.getLayoutTitulo1().setOnClickListener(criarListenerEscolhaRepresentante(vhPieChartRegiao));
    }

    private void iniciarLineChart() {
        vhLineChartFaturamento = new ViewHolderLineChart(findViewById(R.id.fromDashboardModuloChartFaturamento));
        vhLineChartQuantidadeVendas = new ViewHolderLineChart(findViewById(R.id.fromDashboardModuloChartQuantidadeVendas));
        vhLineChartMixCliente = new ViewHolderLineChart(findViewById(R.id.fromDashboardModuloChartMixCliente));
        vhLineChartMixProduto = new ViewHolderLineChart(findViewById(R.id.fromDashboardModuloChartMixProduto));
    }

    private void iniciarPainelRapido() {
        vhPainelRapidoDia = new ViewHolderDashboardPainelRapido(findViewById(R.id.fromDashboardModuloPainelDia));
        vhPainelRapidoSemana = new ViewHolderDashboardPainelRapido(findViewById(R.id.fromDashboardModuloPainelSemana));
        vhPainelRapidoQuinzena = new ViewHolderDashboardPainelRapido(findViewById(R.id.fromDashboardModuloPainelQuinzena));
        vhPainelRapidoMes = new ViewHolderDashboardPainelRapido(findViewById(R.id.fromDashboardModuloPainelMes));
    }

    /**
     * Attaches the static texts and listeners to the holders created in inicializarComponentes.
     * The checkbox listener is attached here too, so changing the checkbox redraws the line
     * charts.
     */
    @Override
    protected void popularComponentes() {
        popularComponentesLineCharts();
        popularComponentesPieCharts();
        popularComponentesRankingRepresentate();
        popularComponentesRankingCliente();
        popularComponentesRankingProduto();
        checkBoxVisualizarPorRepresentante.setOnCheckedChangeListener(this);
    }

    /**
     * A touch on a slice goes to onValueSelected(int, SliceValue), which shows that slice's label.
     */
    private void popularComponentesPieCharts() {
        vhPieChartAtividade.getPieChart().setOnValueTouchListener(this);
        vhPieChartRegiao.getPieChart().setOnValueTouchListener(this);

        vhPieChartAtividade.getTextTitulo1().setText(getString(R.string.texto_vendas_por_atividade));
        vhPieChartAtividade.getTextTitulo2().setText(getString(R.string.texto_pedido));

        vhPieChartRegiao.getTextTitulo1().setText(getString(R.string.texto_vendas_por_regiao));
        vhPieChartRegiao.getTextTitulo2().setText(getString(R.string.texto_pedido));
    }

    private void popularComponentesLineCharts() {

        vhLineChartFaturamento.getTextTitulo().setText(getString(R.string.texto_vendas_por_periodo));
        vhLineChartQuantidadeVendas.getTextTitulo().setText(getString(R.string.texto_vendas_quantidade_por_periodo));
        vhLineChartMixCliente.getTextTitulo().setText(getString(R.string.texto_mix_cliente_por_periodo));
        vhLineChartMixProduto.getTextTitulo().setText(getString(R.string.texto_mix_produto_por_periodo));

        vhLineChartFaturamento.getLineChart().setOnValueTouchListener(this);
        vhLineChartQuantidadeVendas.getLineChart().setOnValueTouchListener(this);
        vhLineChartMixCliente.getLineChart().setOnValueTouchListener(this);
        vhLineChartMixProduto.getLineChart().setOnValueTouchListener(this);
    }

    /**
     * The representative ranking has no representative of its own, so both subtitles are hidden
     * and its title area opens no picker.
     */
    private void popularComponentesRankingRepresentate() {
        String titulo = getString(R.string.texto_ranking_representante);
        vhTituloRankingRepresentante.getTextTitulo1().setText(titulo);
        vhTituloRankingRepresentante.getTextSubTitulo1().setVisibility(View.GONE);
        vhTituloRankingRepresentante.getTextSubTitulo2().setVisibility(View.GONE);
        vhRankingRepresentante.carregarTitulosRepresentante();
        vhRankingRepresentante.getTextPosicao().setTextColor(getResources().getColor(android.R.color.white));
    }

    private void popularComponentesRankingCliente() {
        vhTituloRankingCliente.getLayoutTitulo1().setOnClickListener(criarListenerEscolhaRepresentante(vhTituloRankingCliente));
        vhTituloRankingCliente.getTextTitulo1().setText(getString(R.string.texto_ranking_cliente));
        vhTituloRankingCliente.getTextSubTitulo2().setVisibility(View.GONE);
        vhRankingCliente.carregarTitulosCliente();
        vhRankingCliente.getTextPosicao().setTextColor(getResources().getColor(android.R.color.white));
    }


    /**
     * The column header set by carregarTitulosProduto is then overwritten with the "value" text.
     */
    private void popularComponentesRankingProduto() {
        vhTituloRankingProduto.getTextSubTitulo2().setVisibility(View.GONE);
        vhTituloRankingProduto.getLayoutTitulo1().setOnClickListener(criarListenerEscolhaRepresentante(vhTituloRankingProduto));
        vhTituloRankingProduto.getTextTitulo1().setText(getString(R.string.texto_ranking_produto));
        vhRankingProduto.carregarTitulosProduto();
        vhRankingProduto.getTextTitulo1().setText(getString(R.string.texto_valor));
        vhRankingProduto.getTextPosicao().setTextColor(getResources().getColor(android.R.color.white));
    }

    // PARAMETROS DE ENTRADA
    @Override
    protected void recuperarParametros() {
        // Reads the analytics host configuration that the login and data stubs need, then builds
        // the default filter.
        configuracaoHostGuardianAnalytics = PropriedadeSistema.getParametroViking().getConfiguracaoHostGuardianAnalytics();
        criarFiltroInicial();
    }

    /**
     * Default filter: ranking limited to 20 entries, dated by issue date rather than delivery
     * date, over periods from DataUtil.criarPeriodos(3, PeriodoTipo.SEMESTRAL).
     */
    private void criarFiltroInicial() {
        filtroDashboard = new FiltroDashboard();
        filtroDashboard.setRankingRange(20);
        filtroDashboard.setDataReferenciaEmissao(true);
        filtroDashboard.setDataReferenciaEntrega(false);
        filtroDashboard.setPeriodos(DataUtil.criarPeriodos(3, PeriodoTipo.SEMESTRAL));
    }

    // LOGIN
    private String logar() throws Exception {

        // Logs in to the analytics host with credentials taken from the owner record. It stores
        // the returned token and also returns it to the caller.
        AutenticacaoServiceStub autenticacaoServiceStub = new AutenticacaoServiceStub(configuracaoHostGuardianAnalytics);

        Proprietario proprietario = PropriedadeSistema.getInstancia().getProprietario();
        CredencialImpl credencial = new CredencialImpl(proprietario.getFilialCodigoViking(), proprietario.getLoginGuardian(), proprietario.getSenhaGuardian());
        LoginRespostaFullImpl resposta = autenticacaoServiceStub.login(credencial);

        // A null response or one that is not successful counts as a failure.
        if (resposta != null && resposta.isSucesso()) {

            SharedPreferences preferencias = getSharedPreferences();
            SharedPreferences.Editor editor = preferencias.edit();
            editor.putString(TOKEN_AUTENTICACAO, resposta.getToken());
            // commit writes synchronously, so the token is stored before it is returned and used.
            editor.commit();
            return resposta.getToken();
        } else {
            // The stub's own recorded exception is thrown first. If there is none, an
            // access-denied SpaceExcecao is thrown with a localized message.
            if (autenticacaoServiceStub.getException() != null) {
                throw autenticacaoServiceStub.getException();
            } else {
                throw new SpaceExcecao(getString(R.string.http_viking_erro_acesso_negado));
            }
        }
    }

    // EVENTOS
    @Override
    public void onValueDeselected() {
    }

    /**
     * A touch on a line-chart point shows that point's label, built in addPontoValor, as a long
     * toast.
     */
    @Override
    public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
        exibirToastLong(new String((value).getLabelAsChars()));
    }

    @Override
    public void onValueSelected(int arcIndex, SliceValue value) {
        exibirToastLong(new String((value).getLabelAsChars()));
    }

    /**
     * Builds the progress task that fetches the data. Its outcome stays in the throwable field and
     * in dashboardResposta until atualizarTela decides what to show.
     */
    private TarefaProgresso getTarefaOtencaoDados(final FiltroDashboard filtroDashboard) {
        return new TarefaProgresso(
                getString(R.string.mensagem_aguarde),
                getString(R.string.mensagem_obtendo_dados),
                R.drawable.baseline_multiline_chart_white_24) {

            // Holds the failure for atualizarTela. Null means the fetch finished without error,
            // though the response itself may still be empty or unsuccessful.
            private Throwable throwable;

            @Override
            public void executarTarefa(Context context) throws Exception {
                // The first attempt may use the cached token. Authentication errors are final, and
                // any other error may get one retry.
                try {
                    obterDadosDashboard(filtroDashboard, false);
                    atualizarProgresso(getString(R.string.mensagem_preparando_visualizacao));
                } catch (AutenticacaoExcessao autenticacaoExcessao) {
                    throwable = autenticacaoExcessao;
                } catch (Exception e) {
                    throwable = e;

                    if (throwable instanceof HttpExcecao) {
                        // An HTTP 401 means the server rejected the token. The fetch runs once
                        // more with a forced fresh login, and throwable is cleared only if that
                        // retry succeeds.
                        if (((HttpExcecao) throwable).getStatusHttp() == 401) { // NAO AUTORIZADO, REPETE A TAREFA COM LOGIN NOVO
                            try {
                                obterDadosDashboard(filtroDashboard, true);
                                throwable = null;
                            } catch (Exception erroNovoLogin) {
                                throwable = erroNovoLogin;
                            }
                        }
                    }
                }
            }

            // Gets a token (cached or new, depending on novoLogin) and then fetches with it.
            private void obterDadosDashboard(FiltroDashboard filtroDashboard, boolean novoLogin) throws Exception {
                String token = realizarLogin(novoLogin);
                obterDadosDashboard(filtroDashboard, token);
            }

            // Creates a new service stub bound to the token and writes the response into the
            // activity's dashboardResposta field, where atualizarTela reads it.
            private void obterDadosDashboard(FiltroDashboard filtroDashboard, String token) throws Exception {
                atualizarProgresso(getString(R.string.mensagem_recuperando_dadosanaliticos));
                DashboardServiceStub stub = new DashboardServiceStub(configuracaoHostGuardianAnalytics, token);
                dashboardResposta = stub.recuperarDados(filtroDashboard);
            }

            // Returns a token. It reuses the stored token unless novoLogin is true or the token
            // fails Token.parse or isTokenValido, and otherwise calls logar. Any Throwable becomes
            // an AutenticacaoExcessao.
            private String realizarLogin(boolean novoLogin) throws Exception {
                try {
                    atualizarProgresso(getString(R.string.mensagem_recuoerando_credenciais));

                    String token = null;
                    // A forced login skips the cache completely, so a token the server has just
                    // rejected is not reused.
                    if (!novoLogin) {
                        token = getSharedPreferences().getString(TOKEN_AUTENTICACAO, null);
                        if (StringUtil.isValida(token)) {
                            Token tokenValidacao = Token.parse(token);
                            // A stored token that cannot be parsed or is no longer valid is thrown
                            // away, and a new login follows.
                            if (tokenValidacao == null || !tokenValidacao.isTokenValido()) {
                                token = null;
                            }
                        }
                    }

                    if (!StringUtil.isValida(token)) {
                        atualizarProgresso(getString(R.string.mensagem_autenticando));
                        token = logar();
                    }

                    return token;
                } catch (Throwable e) {
                    // The message of the wrapped exception is kept when it has text. Otherwise the
                    // localized access-denied text is used.
                    throw new AutenticacaoExcessao(StringUtil.isValida(e.getMessage()) ? e.getMessage() : getString(R.string.http_viking_erro_acesso_negado), e);
                }
            }


            // Chooses one of four outcomes: on an authentication failure, show it and close; on
            // another failure, show it and close only if nothing has ever been drawn; on usable
            // data, draw it; otherwise report that no records were found.
            @Override
            public void atualizarTela(Context context) {
                if (throwable instanceof AutenticacaoExcessao) {
                    throwable.printStackTrace();
                    exibirToastLong(throwable.getMessage());
                    finish();
                } else if (throwable != null) {
                    String mensagemErro = StringUtil.isValida(throwable.getMessage()) ? throwable.getMessage() : getString(R.string.http_viking_erro_conexao_timeout);
                    exibirToastLong(mensagemErro);
                    // If earlier data is already on screen, a failed refresh keeps the screen open
                    // with the old charts. Only a screen that has never loaded closes.
                    if (hashDadosPorRepresentante == null || hashDadosPorRepresentante.size() == 0) {
                        finish();
                    }
                } else if (dashboardResposta != null &&
                        !(dashboardResposta == null ||
                                dashboardResposta.isSucesso() == false ||
                                dashboardResposta.getDashboardDados() == null ||
                                !ListUtil.isValida(dashboardResposta.getDashboardDados().getDadosRepresentante())) ) {
                        // Reached only when the response is non-null, successful, has dashboard
                        // data and has a non-empty representative data list. This guards the
                        // keyRepresentantes.get(0) in popularTelaDashboardResposta.
                        popularTelaDashboardResposta();
                } else {
                    exibirToast(Propriedade.getInstance(context).getMensage(R.string.mensagem_nenhumregistroencontrado, getString(R.string.texto_dadosanaliticos)), Toast.LENGTH_LONG);
                }
            }
        };
    }

    /**
     * Only the line charts depend on the checkbox, so they are redrawn from the data already
     * loaded, without fetching again.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.equals(checkBoxVisualizarPorRepresentante)) {
            popularLineCharts();
        }

    }

    // NAO IMPLEMENTADOS
    @Override
    public View.OnClickListener getClickListenerMenu() {
        return null;
    }

    // COMPARTILHAMENTO
    @Override
    protected void compartilhar(int tipoComartilhamento, File pastaTemporaria) {
        // Shares the screen's title followed by pairs of header view and chart view for the four
        // line charts and the two pies. The rankings and summary panels are not included.
        super.compartilhar(
                tipoComartilhamento,
                pastaTemporaria,
                getTitle().toString(),
                null,
                vhLineChartFaturamento.getTextTitulo(),
                vhLineChartFaturamento.getLineChart(),
                vhLineChartQuantidadeVendas.getTextTitulo(),
                vhLineChartQuantidadeVendas.getLineChart(),
                vhLineChartMixCliente.getTextTitulo(),
                vhLineChartMixCliente.getLineChart(),
                vhLineChartMixProduto.getTextTitulo(),
                vhLineChartMixProduto.getLineChart(),
                vhPieChartAtividade.getLayout(),
                vhPieChartAtividade.getPieChart(),
                vhPieChartRegiao.getLayout(),
                vhPieChartRegiao.getPieChart());
    }

    @Override
    public int getSRCImagemAdicional() {
        return R.drawable.baseline_autorenew_white_24;
    }

    /**
     * Refresh button: clearing the last-drawn filter makes obterDadosDashboard fetch again even
     * though the filter has not changed.
     */
    @Override
    public View.OnClickListener getClickListenerAdicional() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ultimoFiltroDashboard = null;
                obterDadosDashboard();
            }
        };
    }

    @Override
    public int getSRCImagemAdicional2() {
        return R.drawable.baseline_filter_list_white_24;
    }

    /**
     * Filter button: opens DashboardFiltro with the current filter and REQUEST_CODE_FILTRO.
     * onActivityResult takes the edited filter back, and the following onResume fetches with it.
     */
    @Override
    public View.OnClickListener getClickListenerAdicional2() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fabrica.getInstancia().startActivityForResult(
                        DashboardModulo.this,
                        DashboardFiltro.class,
                        PARAMETRO_DASHBOARD_FILTRO,
                        filtroDashboard,
                        REQUEST_CODE_FILTRO);
            }
        };
    }

    /**
     * Marks login failures so that executarTarefa does not retry them and atualizarTela closes the
     * screen. It is an inner class, so each instance keeps a reference to the activity.
     */
    private class AutenticacaoExcessao extends SpaceExcecao {
        private static final long serialVersionUID = 1L;

        public AutenticacaoExcessao(String msg, Throwable throwable) {
            super(msg, throwable);
        }
    }
}
