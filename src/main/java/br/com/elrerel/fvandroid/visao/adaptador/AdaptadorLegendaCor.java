/*
 * Binds a list of legend entries, each a string key paired with an integer value, into rows of
 * adp_legenda_cor. The shared BaseAdapter is given the layout; this class supplies a
 * ViewHolderLegendaCor per row and hands it each entry.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.api.core.modelo.ChaveValor;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderLegendaCor;

import java.util.List;

public class AdaptadorLegendaCor extends BaseAdapter<ChaveValor<String, Integer>> {

	public AdaptadorLegendaCor(Context context, List<ChaveValor<String, Integer>> dados) {
        super(context, dados, R.layout.adp_legenda_cor);
    }

	@Override
	protected void popularViewHolder(IViewHolder vh, ChaveValor<String, Integer> dado, int indiceLinha) {
		((ViewHolderLegendaCor)vh).popular(dado);
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolderLegendaCor(view);
	}
}
