/*
 * Binds one product-group row. popular writes the trimmed group description and paints the row
 * background green when the row is selected; otherwise it uses the current theme's background
 * colour from Fabrica.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.produto.GrupoProduto;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

public class ViewHolderGrupoProduto implements BaseAdapter.IViewHolder {

	private TextView txtDescricaoGrupo;
	private LinearLayout layoutGrupo;

	public ViewHolderGrupoProduto(View view) {
		this.txtDescricaoGrupo = (TextView) view.findViewById(R.id.adpGrupoItemDescricaoGrupo);
		this.layoutGrupo = (LinearLayout) view.findViewById(R.id.adpGrupoItemLayout);
	}

	public void popular(Context context, GrupoProduto grupoproduto, boolean selecionado) {
		txtDescricaoGrupo.setText(StringUtil.trim(grupoproduto.getDescricao()));

		// Both branches set the colour, so a recycled row that was selected before loses its
		// highlight when it is bound again as unselected.
		if (selecionado) {
			layoutGrupo.setBackgroundColor(context.getResources().getColor(R.color.verde_medio));
		} else {
			layoutGrupo.setBackgroundColor(Fabrica.getInstancia().getCorFundoTema(context));
		}
	}

}
