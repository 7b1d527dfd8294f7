/*
 * Screen variant of the order summary. It is built only from an Activity and binds every summary
 * view from the activity's content view, using R.fromPedidoResumo ids. Because isActivity matches
 * this exact class, popular fills the full set of fields, including client, totals, weights,
 * branch, seller and validity.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;

public class ViewHolderResumoPedidoActivity extends ViewHolderResumoPedido {

	public ViewHolderResumoPedidoActivity(Activity context) {
		super(context);
	}

	@Override
	protected void inicializarComponentes(View view) {
		// Left empty because this class only calls the Activity constructor, which never reaches
		// this overload.
		;
	}

	@Override
	protected void inicializarComponentes(Activity context) {
		// Activity.findViewById searches the current content view. That layout must be set before
		// this holder is created, or the lookups find nothing.
		this.textCondicaoPagamento = (TextView) context.findViewById(R.fromPedidoResumo.textCondicaoPagamento);
		this.textFormaPagamento = (TextView) context.findViewById(R.fromPedidoResumo.textFormaPagamento);
		this.textObservacao = (TextView) context.findViewById(R.fromPedidoResumo.textObservacao);
		this.textTotalizadorItens = (TextView) context.findViewById(R.fromPedidoResumo.textTotalizadorItem);
		this.listViewItens = (ListView) context.findViewById(R.fromPedidoResumo.listItens);
		this.textCliente = (TextView) context.findViewById(R.fromPedidoResumo.textCliente);
		this.textFantasia = (TextView) context.findViewById(R.fromPedidoResumo.textFantasia);
		// The separator is kept as a plain View, since popular only changes its visibility.
		this.viewTotalSeparador = context.findViewById(R.fromPedidoResumo.viewTotalSeparador);
		this.textValor = (TextView) context.findViewById(R.fromPedidoResumo.textValor);
		this.textValorDesconto = (TextView) context.findViewById(R.fromPedidoResumo.textValorDesconto);
		this.textValorImposto = (TextView) context.findViewById(R.fromPedidoResumo.textValorImposto);
		this.textPesoLiquido = (TextView) context.findViewById(R.fromPedidoResumo.textPesoLiquido);
		this.textPesoBruto = (TextView) context.findViewById(R.fromPedidoResumo.textPesoBruto);
		this.layoutCabecalho = (LinearLayout) context.findViewById(R.fromPedidoResumo.layoutCabecalho);
		this.layoutTotal = (LinearLayout) context.findViewById(R.fromPedidoResumo.layoutTotal);
		// Binding layoutObservacao means popularObservacao shows or hides the whole block, instead
		// of only setting text.
		this.layoutObservacao = (LinearLayout) context.findViewById(R.fromPedidoResumo.layoutObservacao);
		this.textRazao = (TextView) context.findViewById(R.fromPedidoResumo.textRazao);
		this.textEndereco = (TextView) context.findViewById(R.fromPedidoResumo.textEndereco);
		this.textPedido = (TextView) context.findViewById(R.fromPedidoResumo.textPedido);
		this.textVendedor = (TextView) context.findViewById(R.fromPedidoResumo.textVendedor);
		this.textOrcamentoValidade = (TextView) context.findViewById(R.fromPedidoResumo.textValidadeOrcamento);
	}
}
