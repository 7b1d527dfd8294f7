/*
 * Turns a DashboardResposta into chart data grouped by representative.
 * criarHashDadosPorRepresentante keeps one holder per representative key and walks that
 * representative's period records. Inside the holder it lazily creates DadosChartPorPeriodo
 * buckets keyed by period alone, by period plus activity and by period plus region, and adds every
 * sale record to all three. It stores client and product rankings per period string. Once all
 * input is read, each holder's periods are sorted and a matching list of period ids is built,
 * which callers can use to walk the maps in order.
 */
package br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO;

import android.graphics.Color;

import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.guardiananalytics.dominio.dashboard.PeriodoDados;
import br.com.elrerel.guardiananalytics.dominio.dashboard.RepresentanteDados;
import br.com.elrerel.guardiananalytics.dominio.pessoa.Representante;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingCliente;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingProduto;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosClassificacao;
import br.com.elrerel.guardiananalytics.service.dominio.DashboardResposta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class DadosHashChartRepresentante {

    private Representante representante;

    /**
     * Keys for the activity and region maps come from DadosChartPorPeriodo.getIdPeriodoEQuebra;
     * the totals map uses only the period string.
     */
    private HashMap<String, DadosChartPorPeriodo> hashMapPorAtividade = new HashMap<>();
    private HashMap<String, DadosChartPorPeriodo> hashMapPorRegiao = new HashMap<>();
    private HashMap<String, DadosChartPorPeriodo> hashMapTotalPorPeriodo = new HashMap<>();

    /**
     * Keyed by period string; a later record with the same period string replaces the earlier
     * list.
     */
    private HashMap<String, List<RankingCliente>> hashMapRakingClientePorPeriodo = new HashMap<>();
    private HashMap<String, List<RankingProduto>> hashMapRakingProdutoPorPeriodo = new HashMap<>();

    /**
     * Filled in first-seen order while reading, then sorted by ordenarPeriodos;
     * periodosIdOrdenados holds toStringPeriodo of the entry at the same index.
     */
    private List<Periodo> periodosOrdenados    = new ArrayList<>();
    private List<String>  periodosIdOrdenados  = new ArrayList<>();

    private int corLinha;

    /**
     * Each holder gets a random line color with alpha 155 out of 255 and each RGB channel drawn
     * from 0 to 255.
     */
    public DadosHashChartRepresentante() {
        Random rnd = new Random();
        corLinha = Color.argb(155, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
    }

    public Representante getRepresentante() {
        return representante;
    }

    /**
     * Returns the map itself, so changes made by the caller alter this holder; the other
     * collection getters work the same way.
     */
    public HashMap<String, DadosChartPorPeriodo> getHashMapPorAtividade() {
        return hashMapPorAtividade;
    }

    public HashMap<String, DadosChartPorPeriodo> getHashMapPorRegiao() {
        return hashMapPorRegiao;
    }

    public HashMap<String, DadosChartPorPeriodo> getHashMapTotalPorPeriodo() {
        return hashMapTotalPorPeriodo;
    }

    public HashMap<String, List<RankingCliente>> getHashMapRakingClientePorPeriodo() {
        return hashMapRakingClientePorPeriodo;
    }

    public HashMap<String, List<RankingProduto>> getHashMapRakingProdutoPorPeriodo() {
        return hashMapRakingProdutoPorPeriodo;
    }

    public int getCorLinha() {
        return corLinha;
    }

    public List<Periodo> getPeriodosOrdenados() {
        return periodosOrdenados;
    }

    public List<String> getPeriodosIdOrdenados() {
        return periodosIdOrdenados;
    }

    /**
     * The result is keyed by getKeyRepresentante, so several RepresentanteDados with the same key
     * merge into one holder and their sums add up.
     */
    public static HashMap<String, DadosHashChartRepresentante> criarHashDadosPorRepresentante(DashboardResposta dashboardResposta){
        HashMap<String, DadosHashChartRepresentante> hashMapChartPie = new HashMap<>();

        for (RepresentanteDados representanteDados : dashboardResposta.getDashboardDados().getDadosRepresentante()){
            DadosHashChartRepresentante dadosHashChartPieRepresentante = getDadosRepresentante(hashMapChartPie, representanteDados);

            for (PeriodoDados periodoDados : representanteDados.getPeriodoDados()){
                // Mix values are added once per PeriodoDados and only to the total bucket, so the
                // mix fields of activity and region buckets stay 0.0.
                DadosChartPorPeriodo dadosChartPorPeriodoTotal = getDadosChartPorPeriodoTotal(dadosHashChartPieRepresentante, periodoDados);
                dadosChartPorPeriodoTotal.add(periodoDados.getVendasDadosMix());

                addHashRanking(dadosHashChartPieRepresentante, periodoDados);

                // Each sale record is counted in three buckets: a record with revenue 100 adds 100
                // to its activity bucket, 100 to its region bucket and 100 to the period total.
                for(VendaDadosClassificacao venda : periodoDados.getVendasDadosClassificacao()){
                    addDadosPorAtividade(dadosHashChartPieRepresentante, periodoDados, venda);

                    addDadosPorRegiao(dadosHashChartPieRepresentante, periodoDados, venda);

                    dadosChartPorPeriodoTotal.add(venda);
                }
            }
        }

        // Must run after the loops, because periodosOrdenados is complete only once every period
        // has been seen.
        ordenarPeriodos(hashMapChartPie);
        return hashMapChartPie;
    }

    /**
     * Collections.sort uses Periodo's natural ordering. The id list is appended to without
     * clearing, so a second call on the same map would add duplicate ids.
     */
    private static void ordenarPeriodos(HashMap<String, DadosHashChartRepresentante> hashMapChartPie){
        for (DadosHashChartRepresentante dados : hashMapChartPie.values()){
            Collections.sort(dados.periodosOrdenados);

            for (Periodo periodo : dados.periodosOrdenados){
                dados.periodosIdOrdenados.add(periodo.toStringPeriodo());
            }
        }
    }

    /**
     * Get-or-create: the first record for a key stores its Representante in the new holder, and
     * later records with the same key reuse that holder.
     */
    private static DadosHashChartRepresentante getDadosRepresentante(HashMap<String, DadosHashChartRepresentante> hashMapChartPie, RepresentanteDados representanteDados) {
        String keyRerepsentante = getKeyRepresentante(representanteDados.getRepresentante());
        DadosHashChartRepresentante dadosHashChartPieRepresentante = hashMapChartPie.get(keyRerepsentante);

        if (dadosHashChartPieRepresentante == null){
            dadosHashChartPieRepresentante = new DadosHashChartRepresentante();
            dadosHashChartPieRepresentante.representante = representanteDados.getRepresentante();
            hashMapChartPie.put(keyRerepsentante, dadosHashChartPieRepresentante);
        }
        return dadosHashChartPieRepresentante;
    }

    /**
     * A representative's identity is its toString text, so two objects with the same text count as
     * one.
     */
    public static String getKeyRepresentante(Representante representante){
        String keyRerepsentante = representante.toString();
        return keyRerepsentante;
    }

    private static void addDadosPorAtividade(DadosHashChartRepresentante dadosHashChartPieRepresentante, PeriodoDados periodoDados, VendaDadosClassificacao venda) {
        DadosChartPorPeriodo dadosChartPorAtividade = getDadosPorAtividade(dadosHashChartPieRepresentante, periodoDados, venda);
        dadosChartPorAtividade.add(venda);
    }

    /**
     * Get-or-create on period plus activity; a new bucket keeps both values so the chart can label
     * it.
     */
    private static DadosChartPorPeriodo getDadosPorAtividade(DadosHashChartRepresentante dadosHashChartPieRepresentante, PeriodoDados periodoDados, VendaDadosClassificacao venda) {
        String idPeriodoEQuebraAtividade = DadosChartPorPeriodo.getIdPeriodoEQuebra(periodoDados.getPeriodo(), venda.getAtividade());
        DadosChartPorPeriodo dadosChartPorAtividade = dadosHashChartPieRepresentante.hashMapPorAtividade.get(idPeriodoEQuebraAtividade);
        if (dadosChartPorAtividade == null){
            dadosChartPorAtividade = new DadosChartPorPeriodo(periodoDados.getPeriodo(), venda.getAtividade());
            dadosHashChartPieRepresentante.hashMapPorAtividade.put(idPeriodoEQuebraAtividade, dadosChartPorAtividade);
        }
        return dadosChartPorAtividade;
    }

    private static void addDadosPorRegiao(DadosHashChartRepresentante dadosHashChartPieRepresentante, PeriodoDados periodoDados, VendaDadosClassificacao venda) {
        DadosChartPorPeriodo dadosChartPorRegiao = getDadosPorRegiao(dadosHashChartPieRepresentante, periodoDados, venda);
        dadosChartPorRegiao.add(venda);
    }

    /**
     * Same lookup as for activity but keyed and labelled by region; the separate map keeps
     * activity and region keys from colliding.
     */
    private static DadosChartPorPeriodo getDadosPorRegiao(DadosHashChartRepresentante dadosHashChartPieRepresentante, PeriodoDados periodoDados, VendaDadosClassificacao venda) {
        String idPeriodoEQuebraRegiao  = DadosChartPorPeriodo.getIdPeriodoEQuebra(periodoDados.getPeriodo(),  venda.getRegiao());
        DadosChartPorPeriodo dadosChartPorRegiao = dadosHashChartPieRepresentante.hashMapPorRegiao.get(idPeriodoEQuebraRegiao);
        if (dadosChartPorRegiao == null){
            dadosChartPorRegiao = new DadosChartPorPeriodo(periodoDados.getPeriodo(),  venda.getRegiao());
            dadosHashChartPieRepresentante.hashMapPorRegiao.put(idPeriodoEQuebraRegiao, dadosChartPorRegiao);
        }
        return dadosChartPorRegiao;
    }

    /**
     * Only this lookup adds to periodosOrdenados, and only for a new period string, so each
     * distinct period appears once in the ordered lists.
     */
    private static DadosChartPorPeriodo getDadosChartPorPeriodoTotal(DadosHashChartRepresentante dadosHashChartPieRepresentante, PeriodoDados periodoDados) {
        String idPeriodo = periodoDados.getPeriodo().toStringPeriodo();
        DadosChartPorPeriodo dadosChartPorPeriodoTotal = dadosHashChartPieRepresentante.hashMapTotalPorPeriodo.get(idPeriodo);
        if (dadosChartPorPeriodoTotal == null){
            dadosChartPorPeriodoTotal = new DadosChartPorPeriodo(periodoDados.getPeriodo());
            dadosHashChartPieRepresentante.hashMapTotalPorPeriodo.put(idPeriodo, dadosChartPorPeriodoTotal);
            dadosHashChartPieRepresentante.periodosOrdenados.add(periodoDados.getPeriodo());
        }
        return dadosChartPorPeriodoTotal;
    }

    /**
     * Replaces any lists already stored for the same period string.
     */
    private static void addHashRanking(DadosHashChartRepresentante dadosHashChartPieRepresentante, PeriodoDados periodoDados) {
        dadosHashChartPieRepresentante.hashMapRakingClientePorPeriodo.put(
                periodoDados.getPeriodo().toStringPeriodo(), periodoDados.getRankingClientes());
        dadosHashChartPieRepresentante.hashMapRakingProdutoPorPeriodo.put(
                periodoDados.getPeriodo().toStringPeriodo(), periodoDados.getRankingProdutos());
    }
}
