/*
 * Lists product groups and highlights the one whose code matches the last code passed to
 * notificarGrupoSelecionado. ViewHolderGrupoProduto binds each row along with a flag telling it
 * whether it is the selected group.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.produto.GrupoProduto;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderGrupoProduto;

import java.util.List;

public class AdaptadorItemGrupo extends BaseAdapter<GrupoProduto>{

	/**
	 * Stays -1 until a group is chosen, so no row is highlighted unless some group has code -1.
	 */
	private int grupoCodigoSelecionado = -1;
	
	public AdaptadorItemGrupo(Context context, List<GrupoProduto> dados) {
		super(context, dados, R.layout.adp_item_grupo);
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, GrupoProduto dado, int indiceLinha) {
		ViewHolderGrupoProduto vhCodigoDescricao = (ViewHolderGrupoProduto)vh;
		vhCodigoDescricao.popular(getContext(), dado, dado.getCodigo() == grupoCodigoSelecionado);
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolderGrupoProduto(view);
	}
	
	/**
	 * Stores the code and redraws, so the old highlight clears and the new one shows.
	 */
	public void notificarGrupoSelecionado(int grupoCodigo){
		this.grupoCodigoSelecionado = grupoCodigo;
		notifyDataSetChanged();
	}

}
