/*
 * Lists negative-visit records (VisitaNegativada), each row filled by ViewHolderQuebraAgendamento.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderQuebraAgendamento;

import java.util.List;

public class AdaptadorQuebraAgendamento extends
		BaseAdapter<VisitaNegativada> {


	public AdaptadorQuebraAgendamento(Context context, List<VisitaNegativada> dados) {
		super(context, dados, R.layout.adp_visitanegativada_motivo_detalhe);
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, VisitaNegativada dado,
			int indiceLinha) {
		ViewHolderQuebraAgendamento holder = (ViewHolderQuebraAgendamento) vh;
		holder.popular(dado);
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		// The holder gets the adapter's context as well as the row view.
		return new ViewHolderQuebraAgendamento(getContext(), view);
	}

}
