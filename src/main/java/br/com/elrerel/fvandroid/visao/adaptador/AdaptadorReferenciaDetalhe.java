/*
 * Lists a client's references, showing name, phone, mobile and type in each row. A private holder
 * finds the four TextViews once per row view and fills them from a Referencia.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;

import java.util.List;

public class AdaptadorReferenciaDetalhe extends
		BaseAdapter<Referencia> {

	public AdaptadorReferenciaDetalhe(Context context, List<Referencia> dados) {
		super(context, dados, R.layout.adp_referencia_detalhe);
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, Referencia dado,
			int indiceLinha) {
		ViewHolder holder = (ViewHolder) vh;
		holder.popular(dado, getContext());
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolder(view);
	}

	/**
	 * Holds the four text fields found in each row, so they are looked up only when the holder is
	 * created.
	 */
	private static class ViewHolder implements IViewHolder {

		TextView textNome, textFone, textCelular, tipo;
		private View view;

		public ViewHolder(View view) {
			this.view = view;
			cirar(view);
		}

		private void cirar(View view) {
			textNome = (TextView) view
					.findViewById(R.adpReferenciaDetalhe.textNome);
			textFone = (TextView) view
					.findViewById(R.adpReferenciaDetalhe.textFone);
			textCelular = (TextView) view
					.findViewById(R.adpReferenciaDetalhe.textCelular);
			tipo = (TextView) view
					.findViewById(R.adpReferenciaDetalhe.textTipo);
		}

		/**
		 * The stored type code is converted with Referencia.Tipo.parseTipo and turned into display
		 * text using the given context.
		 */
		public void popular(Referencia referencia, Context context) {

			textNome.setText(referencia.getNome());
			textCelular.setText(referencia.getCelular());
			textFone.setText(referencia.getFone());
			tipo.setText(Referencia.Tipo.parseTipo(
					referencia.getTipo()).toString(context));

		}
	}

}
