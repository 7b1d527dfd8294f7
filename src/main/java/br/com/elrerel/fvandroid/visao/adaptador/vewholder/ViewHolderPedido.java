/*
 * Binds one order row in a list: customer, emission and delivery dates, number, status, value,
 * optional tax-inclusive value and note, a colour indicator and the transmit check box. popular
 * fills the texts first, then colours the indicator, adds the tax value and rebinds the check box.
 * The caller supplies the listener that reacts when the user toggles transmission. On the black
 * theme the main texts are turned white.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

public class ViewHolderPedido {

	private TextView textCliente;
	private TextView textData;
	private TextView textNumero;
	private TextView textStatus;
	private TextView textValor;
	private TextView textValorImposto;
	private TextView textObs;
	private TextView textDataEntrega;
	private CheckBox checkTransferencia;
	private View viewIndicador;
	private View viewValorSeparador;

	public ViewHolderPedido(View view) {
		textCliente = (TextView) view.findViewById(R.adpPedidoDetalhe.textCliente);
		textData = (TextView) view.findViewById(R.adpPedidoDetalhe.textData);
		textNumero = (TextView) view.findViewById(R.adpPedidoDetalhe.textNumero);
		textStatus = (TextView) view.findViewById(R.adpPedidoDetalhe.textStatus);
		textValor = (TextView) view.findViewById(R.adpPedidoDetalhe.textValor);
		viewValorSeparador = view.findViewById(R.adpPedidoDetalhe.viewValorSeparador);
		textValorImposto = (TextView) view.findViewById(R.adpPedidoDetalhe.textValorImposto);
		checkTransferencia = (CheckBox) view.findViewById(R.adpPedidoDetalhe.checkTransferencia);
		viewIndicador = view.findViewById(R.adpPedidoDetalhe.viewIndicador);
		textObs = (TextView) view.findViewById(R.adpPedidoDetalhe.textObs);
		textDataEntrega = (TextView) view.findViewById(R.adpPedidoDetalhe.dataEntrega);

	}

	public void popular(Pedido pedido, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, View view,
			Context context, ParametroViking parametroViking) {
		Cliente cliente = pedido.getCliente();
		// A missing customer shows a fixed notice instead of "code-razão".
		if (cliente == null) {
			textCliente.setText("Cliente não Consta mais Disponível");
		} else {
			textCliente.setText(cliente != null ? cliente.getCodigo() + "-" + cliente.getRazao() : "");
		}

		textData.setText(Conversao.formatarData(pedido.getDataEmissao(), "dd/MM/yyyy"));
		textNumero.setText(Long.valueOf(pedido.getNumero()).toString());
		textStatus.setText(pedido.getStatusStr(context));
		textValor.setText(Conversao.formatarValor2(pedido.getValor()));
		textDataEntrega.setText(context.getString(R.string.texto_data_entrega) + ": "
				+ Conversao.formatarData(pedido.getDataEntrega(), "dd/MM/yyyy"));

		// The note line is used only in quick-sale mode, and that flag is read from the system
		// parameter rather than from the passed one.
		if (PropriedadeSistema.getParametroViking().isVendaRapida()) {
			textObs.setText(pedido.getObservacao() != null ? pedido.getObservacao() : "");
		} else {
			textObs.setVisibility(View.GONE);
		}

		int cor = definirCor(pedido, view);
		viewIndicador.setBackgroundColor(cor);
		popularValorImposto(pedido, parametroViking);
		getCheckTransferencia(view, pedido, onCheckedChangeListener);

		if (Fabrica.getInstancia().isTemaBlack(context)) {
			textData.setTextColor(Color.WHITE);
			textNumero.setTextColor(Color.WHITE);
			textStatus.setTextColor(Color.WHITE);
			textValor.setTextColor(Color.WHITE);
			textCliente.setTextColor(Color.WHITE);
		}

	}

	private int definirCor(Pedido pedido, View view) {
		// The order colour is the default. A quote takes precedence over a promotion-bonus order
		// when both apply.
		int idCor = R.color.pedido;
		if (pedido.isOrcamento()) {
			idCor = R.color.orcamento;
		} else if (pedido.isPedidoBonificadoPorPromocao()) {
			idCor = R.color.bonificacao;
		}

		// Resolves the colour resource through the row view's own context.
		return view.getContext().getResources().getColor(idCor);
	}

	private void popularValorImposto(Pedido pedido, ParametroViking parametroViking) {
		// The tax-inclusive total is computed by AuxiliarPedido over the whole order and is
		// formatted with formatarValor2, like the plain value.
		if (parametroViking.isPermiteCalcularImposto()) {
			textValorImposto.setVisibility(View.VISIBLE);
			viewValorSeparador.setVisibility(View.VISIBLE);
			textValorImposto.setText(Conversao.formatarValor2(AuxiliarPedido.calcularValorPedidoComImpostos(pedido)));
		}

	}

	public CheckBox getCheckTransferencia(View view, Pedido pedido,
			CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {

		// The old listener is removed before setChecked because setChecked notifies any attached
		// listener. On a recycled row, that would report a change for a different order. The
		// caller's listener is attached only after the state matches this order.
		checkTransferencia.setOnCheckedChangeListener(null);// Desabilita o
															// listener.
		checkTransferencia.setChecked(pedido.getFlagTransmite() == Pedido.TRANSMITE);
		checkTransferencia.setOnCheckedChangeListener(onCheckedChangeListener);

		// Not focusable, so the check box does not take focus away from the list row.
		checkTransferencia.setFocusable(false);
		// Promotion-bonus orders cannot be toggled.
		checkTransferencia.setEnabled(!pedido.isPedidoBonificadoPorPromocao());

		return checkTransferencia;
	}
}
