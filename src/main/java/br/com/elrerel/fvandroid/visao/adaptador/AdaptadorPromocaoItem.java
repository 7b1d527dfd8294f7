/*
 * Shows promotions as groups, each with a child row listing the order items the promotion applies
 * to. Group rendering is left to AdaptadorPromocaoBase through ViewHolderPromocao. The child row
 * either fills a nested ListView with AdaptadorItemPedidoDetalhe or hides it.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import br.com.elrerel.api.android.util.ViewUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderPromocao;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderListView;

import java.util.List;

public class AdaptadorPromocaoItem extends AdaptadorPromocaoBase {

	protected Context context;
	/**
	 * Passed to each nested item list, so taps on an order item go to the caller rather than to
	 * this adapter.
	 */
	protected AdapterView.OnItemClickListener onItemPedidoClickListener;

	/**
	 * Delegates with a null order item, leaving the base adapter without one.
	 */
	public AdaptadorPromocaoItem(Context context, GerentePedido gerentePedido, List<IPromocao> listaDados,
			AdapterView.OnItemClickListener onItemPedidoClickListener) {

		this(context, gerentePedido, listaDados, onItemPedidoClickListener, null);
	}

	// TODO Adaptador promocao item verificar se serve para os tres tipos de promoçõe
	// (total, item, iten-item)
	public AdaptadorPromocaoItem(Context context, GerentePedido gerentePedido, List<IPromocao> listaDados,
			AdapterView.OnItemClickListener onItemPedidoClickListener, IItemPedidoCadastro itemPedidoCadastro) {
		super(context, gerentePedido, listaDados, itemPedidoCadastro);
		this.context = context;
		this.onItemPedidoClickListener = onItemPedidoClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return super.getView(position, convertView, parent);
	}

	/**
	 * With no items the nested list is set to GONE, not INVISIBLE, so the child row takes up no
	 * space; with items, ViewUtil sizes its height from the children using a factor of 2.5.
	 */
	protected void popularElementosViewHolderChild(ViewHolderListView viewHolderChild, int groupPosition) {
		PromocaoItens promocaoItens = getPromocaoItens(groupPosition);

		if (promocaoItens.isPossuiItem()) {
			viewHolderChild.getListView().setVisibility(View.VISIBLE);

			AdaptadorItemPedidoDetalhe adaptadorItemPedidoDetalhe = new AdaptadorItemPedidoDetalhe(context,
					promocaoItens.itens, ParametroViking.getInstancia());
			viewHolderChild.getListView().setAdapter(adaptadorItemPedidoDetalhe);

			viewHolderChild.getListView().setOnItemClickListener(onItemPedidoClickListener);
			ViewUtil.setListViewHeightBasedOnChildren(viewHolderChild.getListView(), 2.5);
		} else {
			viewHolderChild.getListView().setVisibility(View.GONE);
		}
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolderPromocao(view);
	}

}
