/*
 * Binds one row of negated visits. The constructor finds the name, schedule and reason views
 * inside the row view once. Each popular call then fills them from a VisitaNegativada. The domain
 * object builds the schedule text from a weekday-name array, which is read from resources once and
 * kept on this holder. popularMotivoDescricao is public as well, so a caller can refresh just the
 * reason text and its color.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

public class ViewHolderQuebraAgendamento implements BaseAdapter.IViewHolder {

	private TextView textNome = null;
	private TextView textMotivo = null;
	private TextView textDataInformacao = null;
	private Context context = null;
	/**
	 * Null until the first getDiasDaSemana call, then reused for every row this holder binds.
	 */
	private String[] diasDaSemana = null;

	private View view;
	
	/**
	 * The context is kept because popular needs it for the weekday resources and for building the
	 * schedule text.
	 */
	public ViewHolderQuebraAgendamento(Context context, View view) {
		this.view = view;
		this.context = context;
		this.criar(view);
	}

	private void criar(View view) {
		this.textNome = (TextView) view
				.findViewById(R.id.adp_visitamegativada_textNome);
		this.textDataInformacao = (TextView) view
				.findViewById(R.id.adp_visitamegativada_textDataHoraAgendada);
		this.textMotivo = (TextView) view
				.findViewById(R.id.adp_visitamegativada_textMotivo);
	}

	public void popular(VisitaNegativada dado) {
		this.textNome.setText(dado.getClienteNome());

		String informacaoAgenda = dado
				.getInformacaoAgendamento(this.getDiasDaSemana(), context);

		// Both branches set the visibility because a recycled row may still be GONE from an
		// earlier visit that had no schedule text.
		if (StringUtil.isValida(informacaoAgenda)) {
			this.textDataInformacao.setVisibility(View.VISIBLE);
			this.textDataInformacao.setText(informacaoAgenda);
		} else {
			this.textDataInformacao.setVisibility(View.GONE);
		}

		popularMotivoDescricao(dado);
	}

	public void popularMotivoDescricao(VisitaNegativada dado) {
		// Color marks whether a reason description exists: green with the text, red without. Without
		// one, the layout's label comes back, so a recycled row shows no other visit's reason.
		if (StringUtil.isValida(dado.getMotivosOcorrenciaDescricao())) {
			this.textMotivo.setTextColor(Color.GREEN);
			this.textMotivo.setText(dado.getMotivosOcorrenciaDescricao());
		} else {
			this.textMotivo.setTextColor(Color.RED);
			this.textMotivo.setText(R.string.texto_motivonaovenda);
		}
	}

	/**
	 * Lazily loads the R.array.diaSemana strings through the stored context and caches them in
	 * diasDaSemana.
	 */
	private String[] getDiasDaSemana() {
		// Recuperando os dias da semana só uma vez para basear todos os
		// registros

		if (this.diasDaSemana == null) {
			this.diasDaSemana = context.getResources().getStringArray(
					R.array.diaSemana);
		}
		return this.diasDaSemana;
	}
}
