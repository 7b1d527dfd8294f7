/*
 * Fills an order summary, either on a full screen or inside a list row. A subclass binds the views
 * in one of the two abstract inicializarComponentes overloads, and the matching constructor calls
 * it. Any field the subclass does not bind stays null. popular wraps the order in a GerentePedido
 * to get its items, then fills payment, observation and the item list. Only when isActivity is
 * true does it also fill client, totals, weights, branch, seller and quote validity, which are the
 * views that only the screen subclass binds.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.PropriedadesJava;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.dominioviking.modelo.dominio.Filial;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorItemPedidoDetalhe;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewHolderResumoPedido {

    protected TextView textRazao;
    protected TextView textEndereco;
    protected TextView textFormaPagamento;
    protected TextView textCondicaoPagamento;
    protected TextView textObservacao;
    protected TextView textTotalizadorItens;
    protected TextView textOrcamentoValidade;
    protected TextView textPedido;
    protected TextView textVendedor;

    protected ListView listViewItens;
    protected TextView textCliente;
    protected TextView textFantasia;
    protected LinearLayout layoutCabecalho;
    protected LinearLayout layoutTotal;
    protected View viewTotalSeparador;
    protected LinearLayout layoutObservacao;
    protected TextView textValor;
    protected TextView textValorDesconto;
    protected TextView textValorImposto;
    protected TextView textPesoLiquido;
    protected TextView textPesoBruto;

    private Cliente cliente = null;
    private Produto produtoPedido = null;
    /**
     * Rebuilt on every popular call from that order and context. Only its item list is read here.
     */
    private GerentePedido gerentePedido = null;

    /**
     * Row constructor. The fields are nulled before inicializarComponentes runs, so whatever the
     * subclass binds replaces null and anything it skips stays null.
     */
    public ViewHolderResumoPedido(View view) {
        this.textRazao = null;
        this.textEndereco = null;
        this.textFormaPagamento = null;
        this.textCondicaoPagamento = null;
        this.textObservacao = null;
        this.textTotalizadorItens = null;
        this.textOrcamentoValidade = null;
        this.textPedido = null;
        this.textVendedor = null;
        this.listViewItens = null;
        this.textCliente = null;
        this.textFantasia = null;
        this.viewTotalSeparador = null;
        this.textValor = null;
        this.textValorDesconto = null;
        this.textValorImposto = null;
        this.textPesoLiquido = null;
        this.textPesoBruto = null;
        this.inicializarComponentes(view);
    }

    /**
     * Screen constructor. It passes the activity so the subclass can look its views up in the
     * activity's content view.
     */
    public ViewHolderResumoPedido(Activity context) {
        this.textRazao = null;
        this.textEndereco = null;
        this.textFormaPagamento = null;
        this.textCondicaoPagamento = null;
        this.textObservacao = null;
        this.textTotalizadorItens = null;
        this.textOrcamentoValidade = null;
        this.textPedido = null;
        this.textVendedor = null;
        this.listViewItens = null;
        this.textCliente = null;
        this.textFantasia = null;
        this.viewTotalSeparador = null;
        this.textValor = null;
        this.textValorDesconto = null;
        this.textValorImposto = null;
        this.textPesoLiquido = null;
        this.textPesoBruto = null;
        this.inicializarComponentes(context);
    }

    /**
     * Needs the views for the chosen path to be bound already. On the row path only payment,
     * observation, item list and totalizer are touched, so the other fields may be null.
     */
    public void popular(Pedido pedido, Context context, ParametroViking parametroViking) {
        this.gerentePedido = new GerentePedido(context, pedido, null);

        FormaPagamento formaPagamento = pedido.getFormaPagamento();
        // When the order has no payment form, the view keeps its earlier text rather than being
        // cleared.
        if (formaPagamento != null) {
            this.textFormaPagamento.setText(formaPagamento.getDescricao());
        }

        CondicaoPagamento condicaoPagamento = pedido.getCondicaoPagamento();
        if (condicaoPagamento != null) {
            this.textCondicaoPagamento.setText(condicaoPagamento.getDescricao());
        }

        this.popularObservacao(pedido);

        // The items are copied into a new list so the adapter holds its own list, not the one
        // GerentePedido returns.
        List<IItemPedido> itemPedidos = new ArrayList<>(this.gerentePedido.getItensPedido());
        if (ListUtil.isValida(itemPedidos)) {
            this.listViewItens.setVisibility(View.VISIBLE);
            this.listViewItens.setAdapter(new AdaptadorItemPedidoDetalhe(context, itemPedidos, parametroViking));
            // The count is passed as a string into the format resource, so three items supply "3".
            this.textTotalizadorItens.setText(context.getString(R.string.texto_numeroitens_param, Integer.toString(itemPedidos.size())));
        } else {
            this.listViewItens.setVisibility(View.GONE);
            // With no items, the screen shows "0" and a list row shows the empty-order alert.
            this.textTotalizadorItens.setText(this.isActivity() ? Integer.toString(0) : context.getString(R.string.alerta_pedido_vazio));
        }

        if (this.isActivity()) {
            if (pedido.getCliente() != null) {
                this.textCliente.setText(pedido.getCliente().toString());
            } else {
                this.textCliente.setText("Cliente não consta mais Disponível");
            }

            // The client is looked up again by the order's person code. The fantasy name prefers
            // that record, then falls back to the client attached to the order, and without either
            // shows the fixed unavailable message.
            Cliente clienteRecuperado = Cliente.recuperarCodigo(pedido.getPessoaCodigo());

            if (clienteRecuperado == null && pedido.getCliente() != null) {
                this.textFantasia.setText(pedido.getCliente().getNomeFantasia());
            } else if (clienteRecuperado == null && pedido.getCliente() == null) {
                this.textFantasia.setText("Cliente não consta mais Disponível");
            } else if (clienteRecuperado != null) {
                this.textFantasia.setText(clienteRecuperado.getNomeFantasia());
            }

            this.textValor.setText(Conversao.formatarValor(pedido.getValor(), parametroViking.getCasasDecimaisPrecoVenda()));
            double valorDiferencaPedido = pedido.getValorDiferencaPedido();
            // Only a negative difference is shown, sign-flipped: -12.5 becomes 12.5, formatted
            // with the price decimal places. Otherwise the view is left untouched.
            if (valorDiferencaPedido < 0.0) {
                this.textValorDesconto.setText(Conversao
                        .formatarValor(valorDiferencaPedido * -1.0,parametroViking.getCasasDecimaisPrecoVenda()));
            }

            // The tax total and its separator are only switched on here, never to GONE, so with
            // tax calculation off they keep the visibility the layout gives them.
            if (parametroViking.isPermiteCalcularImposto()) {
                this.textValorImposto.setVisibility(View.VISIBLE);
                this.viewTotalSeparador.setVisibility(View.VISIBLE);
                this.textValorImposto.setText(Conversao.formatarValor2(AuxiliarPedido.calcularValorPedidoComImpostos(pedido)));
            }

            // Both weights must be non-null, because doubleValue is called on them directly.
            this.textPesoBruto.setText(Conversao.formatarValor3(pedido.getPesoBruto().doubleValue()));
            this.textPesoLiquido.setText(Conversao.formatarValor3(pedido.getPesoLiquido().doubleValue()));

            Filial filial = pedido.getFilial();
            if (filial != null) {
                this.textRazao.setVisibility(View.VISIBLE);
                this.textEndereco.setVisibility(View.VISIBLE);
                this.textRazao.setText(filial.getRazao());
                this.textEndereco.setText(filial.getEndereco());
            } else {
                this.textRazao.setVisibility(View.GONE);
                this.textEndereco.setVisibility(View.GONE);
            }

            // Seller, order label and quote validity are screen views too; a list row has none.
            Vendedor vendedor = pedido.getVendedor();
            if (vendedor != null) {
                this.textVendedor.setText(vendedor.getRazaoSocial());
            }

            // On this path the context must be an Activity, since its window title becomes the
            // order label.
            this.textPedido.setText(((Activity) context).getTitle().toString());
            if (pedido.isOrcamento()) {
                this.textOrcamentoValidade.setVisibility(View.VISIBLE);
                this.textOrcamentoValidade.setText(context.getString(R.string.texto_orcamento_validade, Conversao.formatarDataHora(pedido.getDataValidadeOrcamento())));
            } else {
                this.textOrcamentoValidade.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Joins the four observation fields, separated by the platform line separator, into one text.
     */
    private void popularObservacao(Pedido pedido) {
        StringBuilder sb = StringUtil.join(PropriedadesJava.getSeparadorDeLinha(), pedido.getObservacao(), pedido.getObservacao1(), pedido.getObservacao2(), pedido.getObservacao3());
        String obs = sb.toString();

        if (this.layoutObservacao == null) {
            // A list row binds no observation layout, only its text.
            this.textObservacao.setText(obs);
        } else if (StringUtil.isValida(obs)) {
            this.layoutObservacao.setVisibility(View.VISIBLE);
            this.textObservacao.setText(obs);
        } else {
            this.layoutObservacao.setVisibility(View.GONE);
        }

    }

    // Indica se o resumo é exibido na tela (activity) e não em um adaptador

    private boolean isActivity() {
        // Compares the exact runtime class name. A subclass of the screen holder, or a renamed
        // class, would fall back to the list-row path.
        return "class br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderResumoPedidoActivity".equals(this.getClass()
                .toString());
    }

    public ListView getListViewItens() {
        return this.listViewItens;
    }

    public LinearLayout getLayoutCabecalho() {
        return this.layoutCabecalho;
    }

    public LinearLayout getLayoutTotal() {
        return this.layoutTotal;
    }

    /**
     * Called from the row constructor. The screen subclass leaves this overload empty.
     */
    protected abstract void inicializarComponentes(View view);

    /**
     * Called from the screen constructor. The row subclass leaves this overload empty.
     */
    protected abstract void inicializarComponentes(Activity context);

}
