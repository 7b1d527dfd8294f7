/*
 * Lets the user confirm how a promotion is applied to one order item. The constructor inflates the
 * shared promotion layout, finds its widgets and calls popular. For bonus-product promotions
 * popular shows a quantity picker and a bonus-or-discount toggle, and it always wires the save
 * button. On save, if the quantity passes validation, the AoAplicarPromocao callback receives the
 * promotion, the picked quantity and whether to convert the bonus to a discount, and then the
 * popup is dismissed. The popup itself does not change the item.
 */
package br.com.elrerel.fvandroid.visao.pieces.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import br.com.elrerel.api.android.widget.NumberPicker;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;

import java.util.HashMap;

public class PopupPromocao extends PopupWindow {

	protected HashMap<Integer,PromocaoItens> hashPromocaoItem;

	private NumberPicker numberPicker;
	private ToggleButton toggleTipoDesconto;
	private Button buttonSalvar;
	private LinearLayout layoutPromocaoBonificacao;
	
	private IItemPedidoCadastro itemPedidoCadastro;
	private GerentePedido gerentePedido;
	
	public static interface AoAplicarPromocao {
		/**
		 * qtd is the picker value, and isConverterDesconto is true when the toggle is unchecked.
		 */
		void aoAplicarPromocao(IPromocao promocao, double qtd, boolean isConverterDesconto);
	}
	
	public PopupPromocao(final Context context, LayoutInflater inflater, final Promocao promocao, GerentePedido gerentePedido, final IItemPedidoCadastro itemPedidoCadastro, final AoAplicarPromocao aoSalvar) {
		super(context);
		this.itemPedidoCadastro = itemPedidoCadastro;
		this.gerentePedido = gerentePedido;

		View view = inflater.inflate(R.layout.pop_promocao_item, null);
		this.setContentView(view);
		
		this.criarComponentes(context);
		this.popular(promocao, itemPedidoCadastro, aoSalvar);
		
	}
	
	private void criarComponentes(final Context context) {
		
		View view = this.getContentView();
		numberPicker = (NumberPicker) view.findViewById(R.id.popPrmItemItemNpBonificada);
		toggleTipoDesconto = (ToggleButton) view.findViewById(R.id.popPrmItemItemTglTipoPromocao);
		buttonSalvar = (Button) view.findViewById(R.id.popPrmItemItemBtnSalvar);
		layoutPromocaoBonificacao = (LinearLayout) view.findViewById(R.id.popPrmItemItemLayoutBonificao);
		
	}
	
	public void popular(final Promocao promocao, IItemPedidoCadastro itemPedidoCadastro, final AoAplicarPromocao aoSalvar) {
			if (promocao.isBonificacaoProduto()) {
				layoutPromocaoBonificacao.setVisibility(View.VISIBLE);
				this.popularNumberPicker(promocao, itemPedidoCadastro);
				this.popularToggle(promocao, itemPedidoCadastro);
			} else {
				layoutPromocaoBonificacao.setVisibility(View.GONE);
	
			}
			
			buttonSalvar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With a null callback, or a value above the picker maximum, the click does
					// nothing and the popup stays open.
					if (aoSalvar != null && validarQuantidadeDigitada()) {
						aoSalvar.aoAplicarPromocao(promocao, numberPicker.getValue(), !toggleTipoDesconto.isChecked());
						fechar();
					}
				}
			});
	}
	
	
	protected void fechar() {
		this.dismiss();
	}
	
	protected boolean validarQuantidadeDigitada() {
		// Only the upper bound is checked here; a value equal to the maximum passes.
		boolean valido = !(numberPicker.getValue() > numberPicker.getMaximum());
		return valido;
	}

	private void popularToggle(Promocao promocao,
			IItemPedidoCadastro itemPedidoCadastro) {

		// Checked means "keep as bonus". It is unchecked only when the item was already converted
		// to a discount and the flag is not 0. The toggle can be changed only when the flag is 1.
		// Example: flag 1 with a converted item gives an unchecked, enabled toggle.
		toggleTipoDesconto.setChecked(!promocao.isPromocaoBonificacaoVirouDesconto() || promocao.getFlagPermiteConverterDescontoBonificacao() == 0);
		toggleTipoDesconto.setEnabled(promocao.getFlagPermiteConverterDescontoBonificacao() == 1);
	}

	private void popularNumberPicker(IPromocao promocao, IItemPedidoCadastro itemPedidoCadastro) {
		numberPicker.setMinimum(0.0);
		int bonific = 1;
		// Quantity option 2 scales the bonus by how many whole times the start quantity fits into
		// the item quantity. Example: quantity 25 with quantidadeInicio 10 gives bonific 2, and
		// with 3 bonus units the maximum is 6. For an item already converted, its normalized bonus
		// quantity is subtracted first: (25 - 5) / 10 gives 2.
		if(Integer.valueOf(2).equals(promocao.getFlagOpcaoQuantidade())){
			if(!itemPedidoCadastro.isPromocaoBonificacaoVirouDesconto()){
				bonific = (int) Math.floor(itemPedidoCadastro.getQuantidade() / promocao.getQuantidadeInicio());
			} else {
				bonific = (int) Math.floor((itemPedidoCadastro.getQuantidade() - itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda())/ promocao.getQuantidadeInicio());
			}
		}
		double maximo = Conversao.nvlDouble(promocao.getQuantidadeBonificada() * bonific, 0.0);
		numberPicker.setMaximum(maximo);
	
		numberPicker.getValue();
		// The picker starts at the maximum when the item has no promotion yet or no positive bonus
		// quantity; otherwise it shows the item's stored bonus quantity.
		boolean setarMaximo = itemPedidoCadastro.getPromocaoItem() == null || itemPedidoCadastro.getPromocaoBonificacaoQuantidade() <= 0;
		numberPicker.setValue(setarMaximo ? maximo : itemPedidoCadastro.getPromocaoBonificacaoQuantidade());
	}
	
	protected boolean isAtingida(PromocaoItens promocaoItens){
		// Tells whether the item's current promotion has the same number as the grouped promotion.
		return itemPedidoCadastro.getPromocaoItem() != null && itemPedidoCadastro.getPromocaoItem().getNumero() == promocaoItens.getPromocao().getNumero();
	}
	
	public PromocaoItens getPromocaoItem(int numPromocao) {
		// HashMap.get gives null when no group is stored for that promotion number.
		PromocaoItens promocaoItens = this.hashPromocaoItem.get(numPromocao);
		return promocaoItens;

	}
	
}
