/*
 * Lists product subgroups with the same adp_item_grupo layout the group list uses, highlighting
 * the row whose code was last passed to notificarSubGrupoSelecionado. ViewHolderSubGrupoProduto
 * binds each row together with that selected flag.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.produto.SubGrupoProduto;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderSubGrupoProduto;

import java.util.List;

public class AdaptadorItemSubGrupo extends BaseAdapter<SubGrupoProduto>{

	/**
	 * -1 means no subgroup has been chosen yet, so no row is highlighted unless one has code -1.
	 */
	private int subGrupoCodigoSelecionado = -1;
	
	public AdaptadorItemSubGrupo(Context context, List<SubGrupoProduto> dados) {
		super(context, dados, R.layout.adp_item_grupo);
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, SubGrupoProduto dado, int indiceLinha) {
		ViewHolderSubGrupoProduto vhCodigoDescricao = (ViewHolderSubGrupoProduto)vh;
		vhCodigoDescricao.popular(getContext(), dado, dado.getCodigo() == subGrupoCodigoSelecionado);
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolderSubGrupoProduto(view);
	}
	
	/**
	 * The argument is compared with subgroup codes; storing it and redrawing moves the highlight
	 * to the matching row.
	 */
	public void notificarSubGrupoSelecionado(int grupoCodigo){
		this.subGrupoCodigoSelecionado = grupoCodigo;
		notifyDataSetChanged();
	}

}
