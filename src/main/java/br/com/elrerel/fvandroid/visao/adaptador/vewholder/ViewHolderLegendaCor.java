/*
 * Binds one colour-legend row. The pair's key becomes the description and its value the indicator
 * colour.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.core.modelo.ChaveValor;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

public class ViewHolderLegendaCor implements BaseAdapter.IViewHolder {

	private View viewIndicacor;

	private TextView textDescricao;

	public ViewHolderLegendaCor(View view) {
		viewIndicacor = view.findViewById(R.id.adpLegendaCorViewIndicador);
		textDescricao = (TextView) view.findViewById(R.id.adpLegendaCorTextDescricao);
	}

	public void popular(ChaveValor<String, Integer> descricaoCor) {
		// The Integer is used directly as a colour value, not looked up as a resource, so it goes
		// to setBackgroundColor as it is.
		viewIndicacor.setBackgroundColor(descricaoCor.getValor());
		textDescricao.setText(descricaoCor.getChave());
	}

}
