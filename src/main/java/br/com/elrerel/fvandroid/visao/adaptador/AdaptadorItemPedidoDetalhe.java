/*
 * Shows the items of an order as rows of adp_item_produto_detalhe, each bound by
 * ViewHolderItemPedido. The items, the ParametroViking settings and an optional GerentePedido are
 * fixed at construction. They are passed unchanged to every row's popular call, and rows are
 * recycled through the holder kept in each view's tag.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderItemPedido;

import java.util.List;

public class AdaptadorItemPedidoDetalhe extends android.widget.BaseAdapter {

	private Context context = null;
	private List<IItemPedido> iItemPedidos = null;
	private ParametroViking parametroViking = null;
	private GerentePedido gerentePedido;
	
	public AdaptadorItemPedidoDetalhe(Context context,
			List<IItemPedido> iItemPedidos, ParametroViking parametroViking) {
		super();
		this.context = context;
		this.iItemPedidos = iItemPedidos;
		this.parametroViking = parametroViking;
	}

	/**
	 * Takes the items from the order manager and the shared ParametroViking instance. The other
	 * constructor leaves gerentePedido null, and rows then receive that null.
	 */
	public AdaptadorItemPedidoDetalhe(Context context, GerentePedido gerentePedido){
		this(context, gerentePedido.getItensPedido(), ParametroViking.getInstancia());
		this.gerentePedido = gerentePedido;
	}
	
	@Override
	public int getCount() {
		return iItemPedidos.size();
	}

	@Override
	public Object getItem(int position) {
		return iItemPedidos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the item's numeroItem; the size check returns 0 when the list is empty.
		return ((iItemPedidos.size() == 0)? 0 : iItemPedidos.get(position).getNumeroItem());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItemPedido vh;
		View view = convertView;
		if(view == null) {
			LayoutInflater scale = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = scale.inflate(R.layout.adp_item_produto_detalhe, null);
			vh = new ViewHolderItemPedido(view);
			view.setTag(vh);
		} else {
			vh = (ViewHolderItemPedido) view.getTag();	
		}
		
		// The list is typed as IItemPedido, but every element must be an ItemPedido for this cast
		// to succeed; any other type throws ClassCastException.
		ItemPedido itemPedido = (ItemPedido)iItemPedidos.get(position);

		vh.popular(itemPedido, context, parametroViking, gerentePedido);
		return view;
	}
	
}
