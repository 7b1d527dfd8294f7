/*
 * Row holder for a product subgroup. It shows the trimmed description and colors the row
 * background to show whether the subgroup is selected.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.produto.SubGrupoProduto;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

public class ViewHolderSubGrupoProduto implements BaseAdapter.IViewHolder {

	private TextView txtDescricaoGrupo = null;
	private LinearLayout layoutGrupo = null;

	public ViewHolderSubGrupoProduto(View view) {
		this.txtDescricaoGrupo = (TextView) view.findViewById(R.id.adpGrupoItemDescricaoGrupo);
		this.layoutGrupo = (LinearLayout) view.findViewById(R.id.adpGrupoItemLayout);
	}

	public void popular(Context context, SubGrupoProduto subGrupoProduto, boolean selecionado) {
		this.txtDescricaoGrupo.setText(StringUtil.trim(subGrupoProduto.getDescricao()));
				
		// Both branches set a color, so a recycled row never keeps a highlight from earlier. An
		// unselected row gets the theme background from Fabrica.
		if(selecionado) {
			this.layoutGrupo.setBackgroundColor(context.getResources().getColor(R.color.verde_medio));
		}
		else {
			this.layoutGrupo.setBackgroundColor(Fabrica.getInstancia().getCorFundoTema(context));
		}


	}
}
