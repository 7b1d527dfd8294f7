/*
 * Each show labels the items with String.valueOf and lets the user toggle a copy of the saved
 * marks. Cancel drops that copy, while OK stores it, rebuilds the selected list in item order and
 * passes it to the listener. The marks array is sized from the list at construction, so the item
 * list must keep its size between shows.
 */
package br.com.elrerel.api.android.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import br.com.elrerel.apiAndroid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Alerta de escolha multipla sobre uma lista de itens (mostrados por toString). As marcacoes
 * ficam guardadas entre uma exibicao e outra; o OK avisa o listener com os itens marcados.
 */
public class AlertDialogMultiChoice<T> {

	/** Recebe os itens marcados ao confirmar. */
	public interface OnItemsSelectedListener<T> {
		void onItemsSelected(AlertDialogMultiChoice<T> alertDialogMultiChoice, List<T> selectedItems);
	}

	private Context context;
	private OnItemsSelectedListener<T> listener;
	private List<T> itens;
	private boolean[] marcados;
	/**
	 * Empty until the first OK.
	 */
	private List<T> selectedItems = new ArrayList<T>();

	public AlertDialogMultiChoice(Context context, OnItemsSelectedListener<T> listener, List<T> itens) {
		this.context = context;
		this.listener = listener;
		this.itens = itens;
		this.marcados = new boolean[itens.size()];
	}

	public void show() {
		CharSequence[] descricoes = new CharSequence[itens.size()];
		for (int i = 0; i < itens.size(); i++) {
			descricoes[i] = String.valueOf(itens.get(i));
		}
		// Working copy, so toggles made before Cancel or dismissal leave the saved marks
		// untouched.
		final boolean[] escolha = marcados.clone();
		new AlertDialog.Builder(context).setMultiChoiceItems(descricoes, escolha, new DialogInterface.OnMultiChoiceClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				escolha[which] = isChecked;
			}
		}).setNegativeButton(R.string.texto_cancelar, null).setPositiveButton(R.string.texto_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				marcados = escolha;
				// A new list each time, so a list handed out earlier does not change.
				selectedItems = new ArrayList<T>();
				for (int i = 0; i < itens.size(); i++) {
					if (marcados[i]) {
						selectedItems.add(itens.get(i));
					}
				}
				listener.onItemsSelected(AlertDialogMultiChoice.this, selectedItems);
			}
		}).show();
	}

	public List<T> getSelectedItems() {
		return selectedItems;
	}
}
