package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.negocio.PromocaoVenda;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

/**
 * Classe responsável por "segurar" as informações de cada uma das promoções da
 * lista.
 */
public class ViewHolderPromocao implements BaseAdapter.IViewHolder {

	private View viewIndicadorPromocao;
	private TextView textDescoto;
	private TextView textDescricao;
	private TextView textResumo;
	private TextView textDescontoObtido;
	private TextView textQuantidadeBonificada;

	/**
	 * Construtor padrão.
	 * 
	 * @param view
	 * View
	 */
	public ViewHolderPromocao(View view) {
		carregarElementos(view);
	}

	/**
	 * Recupera os elementos presentes em cada uma das promoções da lista.
	 * 
	 * @param view
	 */
	private void carregarElementos(View view) {
		viewIndicadorPromocao = view.findViewById(R.id.adpPromocaoViewIndicador);
		textDescoto = (TextView) view.findViewById(R.id.adpPromocaoTextDesconto);
		textDescricao = (TextView) view.findViewById(R.id.adpPromocaoTextPromocaoDescricao);
		textResumo = (TextView) view.findViewById(R.id.adpPromocaoTextPromocaoResumo);
		textDescontoObtido = (TextView) view.findViewById(R.id.adpPromocaoTextDescontoObtido);
		textQuantidadeBonificada = (TextView) view.findViewById(R.id.adpPromocaoTextQuantidadeBonif);
	}

	/**
	 * Popula dados em uma promoção.
	 * 
	 * @param promocao
	 * Promoção/Bonificação
	 * @param atingida
	 * Flag que define se as promoções presentes nesta lista foram ou não foram
	 * atingidas.
	 * @param context
	 * Contexto
	 * @param promocaoVenda
	 * Classe com as regras de criação das descrições das promoções.
	 * @param valorDescontoPromocional
	 * Desconto promocional.
	 * @param quantidadeBonificada
	 * Quantidade bonificada.
	 */
	public void popular(IPromocao promocao, boolean atingida, Context context, PromocaoVenda promocaoVenda,
			double valorDescontoPromocional, double quantidadeBonificada) {
		// The title comes from the promotion's own toString, while summary and discount text are
		// built by promocaoVenda.
		String descricao = promocao.toString();
		textDescricao.setText(descricao);
		textResumo.setText(promocaoVenda.obterDescricaoPromocao(promocao, false));
		textDescoto.setText(promocaoVenda.getDescricaoDesconto(promocao, false));

		// Green marks a reached promotion and red one not reached.
		if (atingida) {
			viewIndicadorPromocao.setBackgroundColor(context.getResources().getColor(R.color.verde));
		} else {
			viewIndicadorPromocao.setBackgroundColor(context.getResources().getColor(R.color.vermelho));
		}

		// The obtained discount appears only for a reached promotion with a positive discount,
		// using the sale price decimal places.
		if (atingida && valorDescontoPromocional > 0) {
			textDescontoObtido.setVisibility(View.VISIBLE);
			textDescontoObtido.setText(context.getString(
					R.string.texto_descontoobitido,
					Conversao.formatarValor(valorDescontoPromocional,
							PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda())));
		} else {
			textDescontoObtido.setVisibility(View.GONE);
		}

		// The bonus quantity appears only for a reached promotion with a positive quantity, using
		// the quantity decimal places.
		if (atingida && quantidadeBonificada > 0) {
			textQuantidadeBonificada.setVisibility(View.VISIBLE);
			textQuantidadeBonificada.setText(context.getString(R.string.texto_quantidade_bonificadapromocao,
					Conversao.formatarValor(quantidadeBonificada, PropriedadeSistema.getParametroViking()
							.getCasasDecimaisQuantidade())));
		} else {
			textQuantidadeBonificada.setVisibility(View.GONE);
		}

	}
}
