/*
 * Lists one client's financial documents from the external database, with interest for each
 * document and a footer showing count, total and balance. On each resume it queries the documents,
 * sets each one's interest through verificaJurosCompostos, fills the list and footer, and closes
 * the screen if nothing is found. The balance field saldo is computed by popularRodape and lowered
 * later by alteraValorTotalSaldo. Only one list group stays expanded at a time.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPesquisaFinanceiraDetalheEx;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderFinanceiro;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * Pesquisa Financeira de um cliente especifico
 */
public class ClientePesquisaFinanceira extends ActivityPesquisa {

    public static final String PARAMETRO_FINANCEIRO_SELECIONADO = "PARAMETRO_FINANCEIRO_SELECIONADO";

    /**
     * -1 means no group has been expanded yet.
     */
    private int ultimoGrupoExpandido = -1;

    private Cliente clienteSelecionado = null;

    private TextView textQuantidade = null;
    private TextView textTotal = null;
    private TextView textSaldo = null;

    private ExpandableListView listDocumento = null;

    /**
     * Paid minus document total minus interest; zero or below is shown in red.
     */
    private double saldo = 0;

    private GenericDAO<IPersistent> daoExt = null;

    private List<FinanceiroGerencial> financeiroGerencials = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Queries and fills directly rather than through the progress task, so data is refreshed
        // every time the screen returns.
        executarPesquisa(getContext());
        popularComponentes();

        if (financeiroGerencials == null || financeiroGerencials.size() == 0) {
            exibirToast(getString(R.string.mensagem_naoexistedocumentos), Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    protected TarefaProgresso inicializarTarefaPesquisa() {
        // Returns a new task on every call: executarTarefa only queries, and atualizarTela only
        // refills the list and footer.
        return new TarefaProgresso(getString(R.string.titulo_pesquisa_cliente),
                getString(R.string.titulo_dialogo_pesquisando), R.drawable.cheque) {
            @Override
            public void executarTarefa(Context context) {
                executarPesquisa(context);
            }

            @Override
            public void atualizarTela(Context context) {
                popularComponentes();
            }
        };
    }

    private void executarPesquisa(Context context) {
        String where = "fng_pescodigo = ?";
        String codigoCliente = Integer.toString(clienteSelecionado.getCodigo());
        String orderBy = "fng_dtvencto, fng_numero";

        // The client code is the bound parameter, and results come ordered by due date, then
        // number. The loop stores each document's interest.
        financeiroGerencials = daoExt.list(FinanceiroGerencial.class, where, new String[]{codigoCliente}, orderBy, null);

        // Calcula os juros de cada documento
        if (financeiroGerencials != null && financeiroGerencials.size() > 0) for (int i = 0; i <= financeiroGerencials.size() - 1; i++)
            financeiroGerencials.get(i).setValorJurosMensal(verificaJurosCompostos(financeiroGerencials.get(i)));

    }

    private void popularListDocumentos() {
        if (financeiroGerencials == null || financeiroGerencials.size() <= 0)
            return;

        AdaptadorPesquisaFinanceiraDetalheEx detalheEx = new AdaptadorPesquisaFinanceiraDetalheEx(this, financeiroGerencials);
        listDocumento.setAdapter(detalheEx);

        ViewHolderFinanceiro viewFinanceiro = new ViewHolderFinanceiro();
        // Takes the interest total from a newly created ViewHolderFinanceiro; when it is positive,
        // the saldo text shows the stored balance minus it.
        double valorJuros = viewFinanceiro.getValorJurostotal();

        if (valorJuros > 0.0) {
            textSaldo.setText(Conversao.formatarValor2(this.saldo - valorJuros));
        }
    }

    private void popularRodape() {
        if (financeiroGerencials == null || financeiroGerencials.size() <= 0)
            return;

        int quantidade = financeiroGerencials.size();
        double total = 0.0;
        double totalPago = 0.0;
        double valorJurosMensal = 0.0;
        for (FinanceiroGerencial fg : financeiroGerencials) {
            total += fg.getValorDocumento();
            totalPago += fg.getValorPago();
            valorJurosMensal += fg.getValorJurosMensal();
        }

        // Example: a total of 1000.00 with 400.00 paid and 10.00 interest gives 400 - 1000 - 10 =
        // -610.00, shown in red. Exactly zero is also red.
        saldo = totalPago - total - valorJurosMensal;

        textQuantidade.setText(Integer.toString(quantidade));
        textTotal.setText(Conversao.formatarValor2(total));
        textSaldo.setText(Conversao.formatarValor2(saldo));
        if (saldo <= 0) {
            textSaldo.setTextColor(Color.RED);
        } else {
            textSaldo.setTextColor(Color.GREEN);
        }
    }

    /**
     * Returns 0.0 unless the payment method exists, the adjusted due date is past, the days since
     * it exceed the method's tolerance, and the monthly rate is positive. The PropriedadeSistema
     * parameter equal to 1 selects compound interest; any other value selects simple interest.
     * Both use a daily rate of the monthly percentage divided by 30.
     */
    private double verificaJurosCompostos(FinanceiroGerencial financeiroGerencial) {

        FormaPagamento formaPagamento = FormaPagamento.recuperarCodigo(financeiroGerencial.getFormaPagamentoCodigo());

        if (formaPagamento != null) {

            int jurosCompostos = PropriedadeSistema.getParametroViking().getTrabalhaJurosCompostos();

            Calendar dataVencimento = Calendar.getInstance();
            dataVencimento.setTimeInMillis(financeiroGerencial.getDataVencimentoLong());

            // A weekend due date moves to Monday: plus one day for Sunday, plus two for Saturday.
            if (dataVencimento.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || dataVencimento.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {

                if (dataVencimento.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                    dataVencimento.add(Calendar.DATE, 1);
                else
                    dataVencimento.add(Calendar.DATE, 2);
            }

            Date date = new Date(dataVencimento.getTimeInMillis());
            // Date.compareTo returns -1 exactly when the due date is before now.
            int comparadorDatas = date.compareTo(new Date());
            int quantidadeDiasEntreDatas = Days.daysBetween(new DateTime(date), new DateTime(new Date())).getDays();

            if ((comparadorDatas == -1) && (quantidadeDiasEntreDatas > formaPagamento.getDiasToleranciaJuro()) && (formaPagamento.getJurosMensal() > 0)) {

                //recalcula a quantidade de dias entre as datas, desta vez com base no dia de hoje
                int diasAtraso = Days.daysBetween(new DateTime(new Date()), new DateTime((financeiroGerencial.getDataPagamentoLong() > 0) ? financeiroGerencial.getDataPagamentoLong() : date)).getDays();

                // diasAtraso counts from today to the payment date, when it is positive, or else
                // to the due date, so a past date gives a negative count and the sign is flipped.
                // Example: saldo 300.00, rate 3%, 10 days: simple gives 300 * 0.001 * 10 = 3.00
                // and compound gives 300 * (1.001^10 - 1) ≈ 3.01, before Conversao.arredondar2.
                return (jurosCompostos == 1) ? Conversao.arredondar2(((financeiroGerencial.getSaldo() * Math.pow((1 + (formaPagamento.getJurosMensal() / 100 / 30)), diasAtraso * -1)
                ) - financeiroGerencial.getSaldo())).doubleValue() : Conversao.arredondar2(financeiroGerencial.getSaldo() * ((formaPagamento.getJurosMensal() / 100 / 30) * diasAtraso) * -1).doubleValue();
            }
        }

        return 0.0;
    }

    private void popularTitulo() {
        if (clienteSelecionado != null)
            setTitle(clienteSelecionado.getRazao());
    }

    @Override
    public void inicializarLeiaute() {
        setContentView(R.layout.form_cliente_pesquisa_financeira);
    }

    @Override
    protected void inicializarComponentes() {
        textQuantidade = (TextView) findViewById(R.formClientePesquisaFinanceira.textQuantidade);
        textTotal = (TextView) findViewById(R.formClientePesquisaFinanceira.textTotal);
        textSaldo = (TextView) findViewById(R.formClientePesquisaFinanceira.textSaldo);

        listDocumento = (ExpandableListView) findViewById(R.formClientePesquisaFinanceira.listDocumentos);

        // executarPesquisa depends on this assignment.
        daoExt = BD_Ext.getInstancia().getDao();

        popularTitulo();

        listDocumento.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding a different group collapses the previous one, so expanding 2 and then
                // 5 collapses 2. Re-expanding the same group leaves it open.
                if ((ultimoGrupoExpandido != -1) && (groupPosition != ultimoGrupoExpandido)) {
                    listDocumento.collapseGroup(ultimoGrupoExpandido);
                }
                ultimoGrupoExpandido = groupPosition;
            }
        });
    }

    @Override
    protected void popularComponentes() {
        popularListDocumentos();
        // Runs after the list, so it rewrites the saldo text and color.
        popularRodape();
    }

    @Override
    protected void recuperarParametros() {
        try {
            Intent parametros = getIntent();
            Bundle bundle = parametros.getExtras();
            if (bundle != null) {
                // Must hold a Cliente object. Any exception is printed and leaves
                // clienteSelecionado null.
                clienteSelecionado = (Cliente) bundle.get("idCliente");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: saldo -610.00 with 5.00 becomes -615.00. The color set by popularRodape is left
     * unchanged.
     */
    public void alteraValorTotalSaldo(double jurosMensal) {
        this.saldo = this.saldo - jurosMensal;
        textSaldo.setText(Conversao.formatarValor2(this.saldo));
    }
}
