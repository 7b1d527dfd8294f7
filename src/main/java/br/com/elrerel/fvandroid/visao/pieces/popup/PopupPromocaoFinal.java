/*
 * Edits the bonus of a promotion directly, using the same layout as the per-item promotion popup.
 * The bonus section is always shown, and the picker and toggle are filled from the Promocao. Save
 * checks the picked quantity against the maximum, writes it back into the Promocao together with
 * the conversion choice, and dismisses the popup. Nothing is passed back, so the caller reads the
 * changed Promocao after dismissal.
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
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPromocaoBonificacaoLista;

import java.util.HashMap;

public class PopupPromocaoFinal extends PopupWindow {

	protected HashMap<Integer,PromocaoItens> hashPromocaoItem;

	private NumberPicker numberPicker;
	private ToggleButton toggleTipoDesconto;
	private Button buttonSalvar;
	private LinearLayout layoutPromocaoBonificacao;

	private GerentePedido gerentePedido;
	private Promocao promocao;

	public PopupPromocaoFinal(final Context context, LayoutInflater inflater, final Promocao promocao, GerentePedido gerentePedido, AdaptadorPromocaoBonificacaoLista adaptadorPromocaoBonificacaoLista) {
		super(context);
		this.gerentePedido = gerentePedido;
		this.promocao = promocao;

		View view = inflater.inflate(R.layout.pop_promocao_item, null);
		this.setContentView(view);
		
		this.criarComponentes(context);
		this.popular(promocao);
		
	}
	
	/**
	 * Creates a popup with no content view; the widget fields stay null and no listener is wired.
	 */
	public PopupPromocaoFinal() {
		
	}
	
	
	private void popular(final Promocao promocao) {
			layoutPromocaoBonificacao.setVisibility(View.VISIBLE);
			this.popularNumberPicker(promocao);
			this.popularToggle(promocao);
			
			buttonSalvar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (validarQuantidadeDigitada()) {
						// Both the sold and the bonus quantity take the picked value, so the next
						// popup opened for this promotion starts from it instead of the maximum.
						promocao.setQtdeVendida(numberPicker.getValue());
						promocao.setQuantidadeBonificada(numberPicker.getValue());
						// A discount conversion is recorded only when the toggle is both unchecked
						// and enabled, which needs the conversion flag to be 1; a disabled toggle
						// always stores false.
						promocao.setPromocaoBonificacaoVirouDesconto(!toggleTipoDesconto.isChecked() && toggleTipoDesconto.isEnabled());
						fechar();
					}
				}
			});
	}
	
	
	protected void fechar() {
		this.dismiss();
	}
	
	private void popularToggle(Promocao promocao) {
		toggleTipoDesconto.setChecked(!promocao.isPromocaoBonificacaoVirouDesconto() || promocao.getFlagPermiteConverterDescontoBonificacao() == 0);
		toggleTipoDesconto.setEnabled(promocao.getFlagPermiteConverterDescontoBonificacao() == 1);
	}

	private void popularNumberPicker(Promocao promocao) {
		numberPicker.setMinimum(0.0);
		int bonif = 1;
		if(Integer.valueOf(2).equals(promocao.getFlagOpcaoQuantidade())){
			// Quantity option 2 multiplies the bonus by the promotion's factor truncated to an
			// int. Example: a factor of 2.7 gives 2, and 3 bonus units then give a maximum of 6.
			bonif = (int) promocao.getFator();
		}
		Double maximo = promocao.getQuantidadeBonificada() * bonif;
		numberPicker.setMaximum(maximo);
		numberPicker.getValue();
		// A sold quantity of 0 means nothing has been chosen yet, so the picker starts at the
		// maximum.
		numberPicker.setValue(promocao.getQuantidadeVendida() == 0 ? maximo : promocao.getQuantidadeVendida());
	}
	
	private void criarComponentes(final Context context) {
		
		View view = this.getContentView();
		numberPicker = (NumberPicker) view.findViewById(R.id.popPrmItemItemNpBonificada);
		toggleTipoDesconto = (ToggleButton) view.findViewById(R.id.popPrmItemItemTglTipoPromocao);
		buttonSalvar = (Button) view.findViewById(R.id.popPrmItemItemBtnSalvar);
		layoutPromocaoBonificacao = (LinearLayout) view.findViewById(R.id.popPrmItemItemLayoutBonificao);
		
	}
	

	protected boolean validarQuantidadeDigitada() {
		boolean valido = !(numberPicker.getValue() > numberPicker.getMaximum());
		return valido;
	}

	

	
}
