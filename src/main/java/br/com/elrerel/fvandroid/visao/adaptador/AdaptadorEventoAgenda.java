/*
 * Feeds an expandable list whose groups are VisitaNegativadaEvento records, with child rows read
 * through getChild, using the hooks of the project's BaseExpandableListAdapter. The base class
 * receives the data list. This subclass supplies the two row layouts, builds
 * ViewHolderEventoAgenda and ViewHolderEventoAgendaItem from inflated views, and hands each holder
 * the record at its position.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderEventoAgenda;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderEventoAgendaItem;

import java.util.List;

public class AdaptadorEventoAgenda extends BaseExpandableListAdapter<ViewHolderEventoAgenda, ViewHolderEventoAgendaItem, VisitaNegativadaEvento>{

	public AdaptadorEventoAgenda(Context context, List<VisitaNegativadaEvento> listaDados) {
		super(context, listaDados);
	}

	@Override
	protected int getLayoutIdGroup() {
		return R.layout.adp_evento_agenda_avancada;
	}

	@Override
	protected int getLayoutIdChild() {
		return R.layout.adp_evento_agenda_avancada_item;
	}

	@Override
	protected ViewHolderEventoAgenda criarViewHolderGroup(View view) {
		return new ViewHolderEventoAgenda(view);
	}

	@Override
	protected ViewHolderEventoAgendaItem criarViewHolderChild(View view) {
		return new ViewHolderEventoAgendaItem(view);
	}

	@Override
	protected void popularElementosViewHolderGroup(int groupPosition, ViewHolderEventoAgenda viewHolder) {
		// Group holders also receive the context field inherited from the base class; child
		// holders get only their item.
		viewHolder.popular(getGroup(groupPosition), context);
	}

	@Override
	protected void popularElementosViewHolderChild(ViewHolderEventoAgendaItem viewHolderChild, int groupPosition, int childPosition) {
		viewHolderChild.popular(getChild(groupPosition, childPosition));
	}

}
