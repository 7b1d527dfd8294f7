/*
 * Holds the views of one financial title row and fills them in popular. popular also adds each
 * recognized title's monthly interest to a running total, read through getValorJurostotal. The
 * total lives in the holder, so it grows with every popular call on the same instance. The
 * no-argument constructor leaves every view null, so only the View constructor prepares a holder
 * that popular can fill.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

import java.util.Date;

public class ViewHolderFinanceiro implements BaseAdapter.IViewHolder {

    private double valorJurosTotal = 0;

    private TextView textFormaPagamento;
    private TextView textNumeroDocumento;
    private TextView textVencimento;
    private TextView textValor;
    private TextView textValorPago;
    private TextView textValorSaldo;
    private View viewMarcador;
    private TextView textJurosMensal;

    public ViewHolderFinanceiro() {
    }

    /**
     * Construtor de ViewHolderFinanceiro.
     *
     * @param view       View base para pegar os elementos.
     */
    public ViewHolderFinanceiro(final View view) {
        this.textFormaPagamento = (TextView) view.findViewById(R.adpClientePesquisaFinanceira.textFormaPagamento);
        this.textNumeroDocumento = (TextView) view.findViewById(R.adpClientePesquisaFinanceira.textNumeroDocumento);
        this.textVencimento = (TextView) view.findViewById(R.adpClientePesquisaFinanceira.textVencimento);
        this.textValor = (TextView) view.findViewById(R.adpClientePesquisaFinanceira.textValor);
        this.textValorPago = (TextView) view.findViewById(R.adpClientePesquisaFinanceira.textValorPago);
        this.textValorSaldo = (TextView) view.findViewById(R.adpClientePesquisaFinanceira.textValorSaldo);
        this.viewMarcador = view.findViewById(R.adpClientePesquisaFinanceira.viewMarcador);
        this.textJurosMensal = (TextView) view.findViewById(R.adpClientePesquisaFinanceira.textJurosMensal);
    }


    /**
     * Popula o viewHolder com um titulo financeiro do cliente.
     *
     * @param financeiroGerencial Titulo financeiro a ser exibido.
     */
    public void popular(final FinanceiroGerencial financeiroGerencial) {
        // An unrecognized code leaves formaPagamento null. The raw code is then shown, and no
        // interest is applied below.
        FormaPagamento formaPagamento = FormaPagamento.recuperarCodigo(financeiroGerencial.getFormaPagamentoCodigo());
        if (formaPagamento != null) {
            String descricao = formaPagamento.toString();
            textFormaPagamento.setText(descricao);
        } else {
            textFormaPagamento.setText(financeiroGerencial.getFormaPagamentoCodigo());
        }
        textNumeroDocumento.setText(financeiroGerencial.getNumeroDocumento());
        textVencimento.setText(Conversao.formatarDataDDMMAAAA(financeiroGerencial.getDateVencimento()));
        double valorJuros = 0;
        // Interest counts only with a recognized payment form: it is shown and added both to the
        // total and to the balance. Example: a saldo of 100 with interest of 2.5 displays 102.5
        // through formatarValor2.
        if (formaPagamento != null) {
            valorJuros = financeiroGerencial.getValorJurosMensal();
            valorJurosTotal += valorJuros;
            textJurosMensal.setText(Conversao.formatarValor2(valorJuros));
        } else {
            // Shown as literal text, while valorJuros stays 0, so the balance below is the plain
            // saldo.
            textJurosMensal.setText("0,00");
        }
        textValor.setText(Conversao.formatarValor2(financeiroGerencial.getValorDocumento()));
        textValorPago.setText(Conversao.formatarValor2(financeiroGerencial.getValorPago()));
        textValorSaldo.setText(Conversao.formatarValor2(financeiroGerencial.getSaldo() + valorJuros));

        Date dataAtual = new Date();
        // Moves the due date to 23:59:59, so a title due today stays green until the day ends and
        // one due yesterday turns red. Each step calls getDateVencimento again, so this takes
        // effect only if the getter returns the same Date every time.
        financeiroGerencial.getDateVencimento().setHours(23);
        financeiroGerencial.getDateVencimento().setMinutes(59);
        financeiroGerencial.getDateVencimento().setSeconds(59);
        if (financeiroGerencial.getDateVencimento().compareTo(dataAtual) <= 0) {
            textVencimento.setTextColor(Color.RED);
            viewMarcador.setBackgroundColor(Color.RED);
        } else {
            textVencimento.setTextColor(Color.GREEN);
            viewMarcador.setBackgroundColor(Color.GREEN);
        }
    }

    /**
     * Sum of every interest value added by popular on this instance; it is never reset.
     */
    public double getValorJurostotal() {
        return valorJurosTotal;
    }

}
