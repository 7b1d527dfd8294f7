/*
 * Shows orders in an expandable list where each group has exactly one child, a summary view of the
 * same Pedido. Group rows reuse ViewHolderPedido with a checkbox listener that saves the transmit
 * flag. Child rows use ViewHolderResumoPedidoAdp and get a height that grows with the order's item
 * count. Both row types cache their holder in the view's tag.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderPedido;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderResumoPedidoAdp;

import java.util.List;

@Deprecated
public class AdaptadorPedidoExpansivel extends android.widget.BaseExpandableListAdapter {

	/**
	 * Amount added to the child height when an order has more than ten items.
	 */
	private static final int TAMANHO_MAXIMO_LISTA_ITENS_PEDIDO = 1400;

	private List<Pedido> pedidos = null;
	private Context context = null;

	public AdaptadorPedidoExpansivel(List<Pedido> pedidos, Context context) {
		this.pedidos = pedidos;
		this.context = context;
	}

	@Override
	public Pedido getChild(int groupPosition, int childPosition) {
		// The child is the group's own order, so childPosition is ignored.
		return getGroup(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Shares the group's id, the order number.
		return getGroupId(groupPosition);
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolderResumoPedidoAdp viewHolderResumoPedido = null;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.adp_pedido_pesquisa_resumo, null);	
			viewHolderResumoPedido = new ViewHolderResumoPedidoAdp(convertView);
			convertView.setTag(viewHolderResumoPedido);
		} 
		else {
			viewHolderResumoPedido = (ViewHolderResumoPedidoAdp) convertView.getTag();
		}
		viewHolderResumoPedido.popular(getGroup(groupPosition), context, PropriedadeSistema.getParametroViking());

		// Tamanho da list view
		int tamanhoListaItens = 450;

		// Height is 450 plus 140 per item, with 1400 added instead once there are more than ten
		// items. Examples: 3 items give 450 + 420 = 870; 10 items give 1850, the same as any
		// larger count. With no items the layout params are not set here.
		if (pedidos.get(groupPosition).getItensPedido().size() > 0) {
			tamanhoListaItens += pedidos.get(groupPosition).getItensPedido().size() > 10 ? TAMANHO_MAXIMO_LISTA_ITENS_PEDIDO : pedidos.get(groupPosition).getItensPedido().size() * 140;
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, tamanhoListaItens));
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Exactly one summary child per order.
		return 1;
	}

	@Override
	public Pedido getGroup(int groupPosition) {
		return pedidos.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return pedidos.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return pedidos.get(groupPosition).getNumero();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolderPedido viewHolderPedido = null;

		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.adp_pedido_pesquisa_detalhe, null);
			viewHolderPedido = new ViewHolderPedido(convertView);
			convertView.setTag(viewHolderPedido);
		} 
		else {
			viewHolderPedido = (ViewHolderPedido) convertView.getTag();
		}

		final Pedido pedido = getGroup(groupPosition);

		// A new listener for this order is passed on each bind, so a recycled checkbox acts on the
		// order now shown.
		viewHolderPedido.popular(pedido, checkBoxListener(pedido), convertView, context, PropriedadeSistema.getParametroViking());

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Clears the caller's list in place, since the constructor keeps the reference it was given,
	 * then refreshes the view.
	 */
	public void limparPedidos() {
		this.pedidos.clear();
		this.notifyDataSetChanged();
	}

	private CompoundButton.OnCheckedChangeListener checkBoxListener(final Pedido pedido) {

		return new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// Orders still being typed or cancelled after analysis cannot be marked for
					// transmission; the checkbox is reverted and nothing is saved.
					if (pedido.getStatus() == Pedido.STATUS_EM_DIGITACAO || pedido.getStatusRetorno() == Pedido.STATUS_CANCELADO_APOS_ANALISE) {
						buttonView.setChecked(false);
						return;
					}

					// Otherwise the flag is written, saved at once through the local DAO, and the
					// list is redrawn.
					pedido.setFlagTransmite(isChecked ? Pedido.TRANSMITE : Pedido.NAO_TRANSMITE);
					BD_Loc.getInstancia().getDao().update(pedido);
					notifyDataSetChanged();
				}
		};
	}

}
