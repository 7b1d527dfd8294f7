/*
 * Holds one ListView, found by id in an inflated layout, so an adapter can reuse it; the setter
 * replaces the held reference without touching the view hierarchy.
 */
package br.com.elrerel.fvandroid.visao.piece.vewholder;

import android.view.View;
import android.widget.ListView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

/**
 * ViewHolder contendo uma lista de item
 *
 */
public class ViewHolderListView implements BaseAdapter.IViewHolder {

	private ListView listView;
	
	public ViewHolderListView(View view) {
		this.listView = (ListView) view.findViewById(R.id.adpLitViewList);
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView lista) {
		this.listView = lista;
	}
}
