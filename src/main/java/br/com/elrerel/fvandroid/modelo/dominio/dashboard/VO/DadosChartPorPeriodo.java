/*
 * Sums the sales figures of one chart bucket: a period, optionally narrowed by a breakdown item.
 * Callers create a bucket and feed it records through the two add overloads. getIdPeriodoEQuebra
 * builds the string key under which buckets are stored and looked up. Each instance keeps its own
 * series color.
 */
package br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO;

import br.com.elrerel.api.core.modelo.dominio.CodigoDescricao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosClassificacao;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosMix;

import lecho.lib.hellocharts.util.ChartUtils;

public class DadosChartPorPeriodo{
    private Periodo periodo;
    /**
     * Breakdown item such as an activity or region; stays null when the bucket is built with only
     * a period.
     */
    private CodigoDescricao codigoDescricaoQuebra;

    private double faturamentoValor = 0.0;
    private double quantidadeVendas = 0.0;
    private double mixCLiente       = 0.0;
    private double mixProduto       = 0.0;
    /**
     * Taken from hellocharts' ChartUtils palette when the object is created, so consecutive
     * buckets get consecutive palette colors.
     */
    private int cor = ChartUtils.nextColor();;

    public DadosChartPorPeriodo() {
    }

    public DadosChartPorPeriodo(Periodo periodo) {
        this();
        this.periodo = periodo;
    }

    public DadosChartPorPeriodo(Periodo periodo, CodigoDescricao codigoDescricaoQuebra) {
        this(periodo);
        this.codigoDescricaoQuebra = codigoDescricaoQuebra;
    }

    /**
     * A null record is ignored; otherwise each new sum goes through Conversao.arredondar2 before
     * being stored.
     */
    public void add(VendaDadosMix dadosMix){
        if (dadosMix!=null){
            mixCLiente = Conversao.arredondar2(
                            mixCLiente   + dadosMix.getMixCliente());
            mixProduto = Conversao.arredondar2(
                            mixProduto  + dadosMix.getMixProduto());
        }
    }

    /**
     * Same pattern as the mix overload, for revenue and number of sales.
     */
    public void add(VendaDadosClassificacao dadosClassificacao){
        if (dadosClassificacao!=null){
            faturamentoValor = Conversao.arredondar2(
                                    faturamentoValor   + dadosClassificacao.getFaturamentoValor());
            quantidadeVendas = Conversao.arredondar2(
                                    quantidadeVendas  + dadosClassificacao.getQuantidadeVendas());
        }
    }

    /**
     * Concatenates the period text, code and description with no separator, e.g. period text +
     * "10" + "Retail". Both arguments must be non-null or this throws NullPointerException.
     */
    public static String getIdPeriodoEQuebra(Periodo periodo, CodigoDescricao codigoDescricao){
        return periodo.toStringPeriodo() +
               codigoDescricao.getCodigo() + codigoDescricao.getDescricao();
    }

    public Periodo getPeriodo() {
        return periodo;
    }

    public CodigoDescricao getCodigoDescricaoQuebra() {
        return codigoDescricaoQuebra;
    }

    public double getFaturamentoValor() {
        return faturamentoValor;
    }

    public double getQuantidadeVendas() {
        return quantidadeVendas;
    }

    public double getMixCLiente() {
        return mixCLiente;
    }

    public double getMixProduto() {
        return mixProduto;
    }

    public int getCor() {
        return cor;
    }
}
