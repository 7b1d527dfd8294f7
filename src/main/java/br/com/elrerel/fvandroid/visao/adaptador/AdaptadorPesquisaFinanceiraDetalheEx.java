/*
 * Shows the same financial entries in an expandable list by filling in the hooks of the generic
 * BaseExpandableListAdapter in this package: the group and child layout ids, factories that build
 * one view holder per layout, and two populate methods. Each populate method passes the group or
 * child object from the base class into its holder's popular method, so the holders do all the
 * field binding.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderFinanceiro;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderFinanceiroOcorrencia;

import java.util.List;

/**
 * Adaptador para a pesquisa financeira do cliente.
 *
 */
public class AdaptadorPesquisaFinanceiraDetalheEx extends BaseExpandableListAdapter<ViewHolderFinanceiro, ViewHolderFinanceiroOcorrencia, FinanceiroGerencial> {

	public AdaptadorPesquisaFinanceiraDetalheEx(Context context, List<FinanceiroGerencial> listaDados) {
		super(context, listaDados);
	}

	@Override
	protected void popularElementosViewHolderGroup(int groupPosition, ViewHolderFinanceiro viewHolder) {
		// The group holder receives the whole FinanceiroGerencial at this group position and binds
		// all of its fields itself.
		viewHolder.popular(getGroup(groupPosition));
	}

	@Override
	protected void popularElementosViewHolderChild(ViewHolderFinanceiroOcorrencia viewHolderChild, int groupPosition, int childPosition) {
		viewHolderChild.popular(getChild(groupPosition, childPosition));
	}

	@Override
	protected int getLayoutIdGroup() {
		return R.layout.adp_cliente_pesquisa_financeira_detalhe;
	}

	@Override
	protected int getLayoutIdChild() {
		return R.layout.adp_cliente_pesquisa_financeira_item;
	}

	@Override
	protected ViewHolderFinanceiro criarViewHolderGroup(View view) {
		return new ViewHolderFinanceiro(view);
	}

	@Override
	protected ViewHolderFinanceiroOcorrencia criarViewHolderChild(View view) {
		// The child holder is the only one built with a context, which is the context field
		// inherited from the base class.
		return new ViewHolderFinanceiroOcorrencia(context, view);
	}
}
