/*
 * Lists the items of a product kit, one row per item, bound by ViewHolderItemKit. The
 * GerentePedido given at construction goes to every row's popular call together with the constant
 * true, so all rows share the same order manager.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ItemKit;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderItemKit;

import java.util.List;

public class AdaptadorItemKitProduto extends BaseAdapter<ItemKit>{

	GerentePedido gerentePedido;
	
	public AdaptadorItemKitProduto(Context context, List<ItemKit> dados, GerentePedido gerentePedido) {
		super(context, dados, R.layout.adp_itemkit_produto_detalhe);
		this.gerentePedido = gerentePedido;
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, ItemKit dado, int indiceLinha) {
		ViewHolderItemKit holder = (ViewHolderItemKit)vh;
		holder.popular(dado, true, gerentePedido);
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolderItemKit(view);
	}

}
