/*
 * Shows the promotions that can be applied to one order item, each group having a child row built
 * by ViewHolderPromocaoItemItem. A group counts as reached when the item's current promotion has
 * the same number. The discount shown for each promotion is kept in the base map of PromocaoItens
 * entries and changed by number through atualizarValorDescontoPromocao. The AoAplicarPromocao
 * callback goes to each child row, so applying a promotion is handled by the caller.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderPromocao;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderListView;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderPromocaoItemItem;

import java.util.Iterator;
import java.util.List;

public class AdaptadorPromocaoItemItem extends AdaptadorPromocaoBase {

	private IItemPedidoCadastro itemPedidoCadastro;
	private AoAplicarPromocao aoAplicarPromocao;

	public AdaptadorPromocaoItemItem(Context context, GerentePedido gerentePedido, List<IPromocao> listaDados,
			IItemPedidoCadastro itemPedidoCadastro, AoAplicarPromocao aoAplicarPromocao) {

		// Passes null to the base and keeps the item here, so only this subclass's methods use it.
		super(context, gerentePedido, listaDados, null);
		this.itemPedidoCadastro = itemPedidoCadastro;
		this.aoAplicarPromocao = aoAplicarPromocao;
	}

	@Override
	protected int getLayoutIdChild() {
		return R.layout.adp_promocao_item_item;
	}

	@Override
	protected ViewHolderListView criarViewHolderChild(View view) {
		return new ViewHolderListView(view);
	}

	@Override
	protected boolean isAtingida(PromocaoItens promocaoItens) {
		// False when the item has no promotion; otherwise true only when its promotion number
		// equals this group's.
		return itemPedidoCadastro.getPromocaoItem() != null
				&& itemPedidoCadastro.getPromocaoItem().getNumero() == promocaoItens.promocao.getNumero();
	}

	protected void popularElementosViewHolderChild(ViewHolderPromocaoItemItem viewHolderChild, int groupPosition,
			int childPosition) {

		PromocaoItens promocaoItens = getPromocaoItens(groupPosition);

		// A position with no entry leaves the child row as it is.
		if (promocaoItens != null) {
			viewHolderChild.popular(promocaoItens.promocao, itemPedidoCadastro, aoAplicarPromocao);
		}

	}

	@Override
	public void atualizarValorDescontoPromocao(IPromocao promocao, double valorTotalDesconto) {
		// Finds the entry by promotion number; an unknown number changes nothing and triggers no
		// refresh.
		PromocaoItens promocaoItens = getPromocaoItem(promocao.getNumero());
		if (promocaoItens != null) {
			promocaoItens.valorDescontoPromocionalItens = valorTotalDesconto;
			notifyDataSetChangedOnly();
		}
	}

	@Override
	public void removerDescontosPromocionais() {
		// Zeroes every stored discount without notifying the list, so the change only shows after
		// the next refresh.
		Iterator<PromocaoItens> iterator = hashPromocaoItem.values().iterator();

		while (iterator.hasNext()) {
			iterator.next().valorDescontoPromocionalItens = 0;
		}
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolderPromocao(view);
	}

	/**
	 * Receives the promotion, a value and whether it is a per-item promotion when the user applies
	 * one from a child row.
	 */
	public interface AoAplicarPromocao {
		void aoAplicarPromocao(IPromocao promocao, double valor, boolean isPromocaoItem);
	}
}
