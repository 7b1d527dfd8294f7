/*
 * List-row variant of the order summary. It binds only payment form, payment condition,
 * observation, item count and the nested item list from the row view, which are the fields popular
 * uses outside the screen path.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;

public class ViewHolderResumoPedidoAdp extends ViewHolderResumoPedido {

	public ViewHolderResumoPedidoAdp(View view) {
		super(view);
	}

	@Override
	protected void inicializarComponentes(View view) {
		this.textCondicaoPagamento = (TextView) view.findViewById(R.adpPedidoResumo.textCondicaoPagamento);
		this.textFormaPagamento = (TextView) view.findViewById(R.adpPedidoResumo.textFormaPagamento);
		this.textObservacao = (TextView) view.findViewById(R.adpPedidoResumo.textObservacao);
		this.textTotalizadorItens = (TextView) view.findViewById(R.adpPedidoResumo.textTotalizadorItem);
		this.listViewItens = (ListView) view.findViewById(R.adpPedidoResumo.listItens);
		// Each touch asks the parent not to intercept, so the nested item list can scroll inside
		// its scrolling container. Returning false leaves normal list handling in place.
		this.listViewItens.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	@Override
	protected void inicializarComponentes(Activity context) {
		// Left empty because this class is only built from a row view.
		;
	}
}
