/*
 * Binds the row that lets a user confirm a promotion for an order item. For a product-bonus
 * promotion it shows a number picker for the bonus quantity and a toggle for turning the bonus
 * into a discount. For other promotions that section is hidden and only the save button matters.
 * On save, the picked quantity and the inverse of the toggle go to the callback.
 */
package br.com.elrerel.fvandroid.visao.piece.vewholder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import br.com.elrerel.api.android.widget.NumberPicker;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPromocaoItemItem;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

public class ViewHolderPromocaoItemItem implements BaseAdapter.IViewHolder {

	private NumberPicker numberPicker;
	private ToggleButton toggleTipoDesconto;
	private Button buttonSalvar;
	private LinearLayout layoutPromocaoBonificacao;

	public ViewHolderPromocaoItemItem(View view) {
		numberPicker = (NumberPicker) view.findViewById(R.id.adpPrmItemItemNpBonificada);
		toggleTipoDesconto = (ToggleButton) view.findViewById(R.id.adpPrmItemItemTglTipoPromocao);
		buttonSalvar = (Button) view.findViewById(R.id.adpPrmItemItemBtnSalvar);
		layoutPromocaoBonificacao = (LinearLayout) view.findViewById(R.id.adpPrmItemItemLayoutBonificao);
	}

	public void popular(final IPromocao promocao, final IItemPedidoCadastro itemPedidoCadastro,
			final AdaptadorPromocaoItemItem.AoAplicarPromocao aoSalvar) {
		if (promocao.isBonificacaoProduto()) {
			layoutPromocaoBonificacao.setVisibility(View.VISIBLE);
			popularNumberPicker(promocao, itemPedidoCadastro);
			popularToggle(promocao, itemPedidoCadastro);
		} else {
			layoutPromocaoBonificacao.setVisibility(View.GONE);
		}

		// Each bind replaces the listener set by the previous one. The callback receives
		// !isChecked, which matches the virou-desconto flag that popularToggle used to set the
		// toggle.
		buttonSalvar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aoSalvar != null) {
					if (validarQuantidadeDigitada()) {
						aoSalvar.aoAplicarPromocao(promocao, numberPicker
								.getValue(), !toggleTipoDesconto.isChecked());
					}
				}
			}
		});
	}

	protected boolean validarQuantidadeDigitada() {
		boolean valida = true;

		// A value equal to the maximum is accepted; only a value above it blocks the save.
		if (numberPicker.getValue() > numberPicker.getMaximum()) {
			valida = false;
		}

		return valida;
	}

	private void popularToggle(IPromocao promocao,
			IItemPedidoCadastro itemPedidoCadastro) {
		// Checked means the bonus stays a bonus, and the toggle can only be changed when the
		// promotion's flag equals 1.
		toggleTipoDesconto.setChecked(!itemPedidoCadastro
				.isPromocaoBonificacaoVirouDesconto());
		toggleTipoDesconto.setEnabled(promocao
				.getFlagPermiteConverterDescontoBonificacao() == 1);
	}

	private void popularNumberPicker(IPromocao promocao,
			IItemPedidoCadastro itemPedidoCadastro) {
		numberPicker.setMinimum(0);
		int multiplicador = 1;
		// With option 2 the bonus grows with whole multiples of the starting quantity: 25 ordered,
		// a start of 10 and 2 bonus units give floor(25 / 10) = 2, so the maximum is 4.
		if (Integer.valueOf(2).equals(promocao.getFlagOpcaoQuantidade())) {
			multiplicador = (int) Math.floor(itemPedidoCadastro.getQuantidade()
					/ promocao.getQuantidadeInicio());
		}

		double quantidadeBonificacaoMaxima = promocao.getQuantidadeBonificada()
				* multiplicador;
		quantidadeBonificacaoMaxima = Conversao.nvlDouble(
				quantidadeBonificacaoMaxima, 0);
		numberPicker.setMaximum(quantidadeBonificacaoMaxima);
		numberPicker.getValue();

		// Usa a quantidade já bonificada no item, senão o máximo permitido
		double quantidadeBonificada = quantidadeBonificacaoMaxima;
		if (itemPedidoCadastro.getPromocaoItem() != null
				&& itemPedidoCadastro.getPromocaoBonificacaoQuantidade() > 0) {
			quantidadeBonificada = itemPedidoCadastro.getPromocaoBonificacaoQuantidade();
		}
		numberPicker.setValue(quantidadeBonificada);
	}
}
