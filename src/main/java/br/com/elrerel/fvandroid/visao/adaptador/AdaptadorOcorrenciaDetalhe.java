/*
 * Shows a list of Ocorrencia records, one text line each, through the project's BaseAdapter using
 * the adp_ocorrencia_detalhe layout.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Ocorrencia;

import java.util.List;

public class AdaptadorOcorrenciaDetalhe extends BaseAdapter<Ocorrencia> {

	public AdaptadorOcorrenciaDetalhe(List<Ocorrencia> ocorrencias, Context context) {
		super(context, ocorrencias, R.layout.adp_ocorrencia_detalhe);
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, Ocorrencia dado, int indiceLinha) {
		// The cast holds because criarViewHolder creates only this ViewHolder type.
		ViewHolder vHolder = (ViewHolder)vh;
		vHolder.textOcorrencia.setText(dado.getOcorrencia());
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolder(view);
	}
	
	/**
	 * Finds the text view once when created, so each bind only sets text.
	 */
	private static class ViewHolder implements IViewHolder {
		private View view;
		
		TextView textOcorrencia;

		public ViewHolder(View view) {
			this.view = view;
			criar(this.view);
		}
		
		private void criar(View view) {
			this.textOcorrencia = (TextView)view.findViewById(R.id.adpOcorrencia_textOcorrencia);
		}
	}
}
