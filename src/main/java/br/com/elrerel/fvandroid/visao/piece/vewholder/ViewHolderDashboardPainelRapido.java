/*
 * Binds a quick dashboard panel that compares revenue for a current period and a previous one. The
 * constructor looks up six child views once from the inflated root. popular then writes both
 * titles and both formatted revenue values, works out the percentage change between them and shows
 * its absolute value next to an arrow. The sign of the change alone picks the arrow direction and
 * the green or red color for both the percentage and the current value, while temaBlack only picks
 * the arrow's color variant.
 */
package br.com.elrerel.fvandroid.visao.piece.vewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosPeriodo;

public class ViewHolderDashboardPainelRapido implements BaseAdapter.IViewHolder {
	
	protected ImageView imageIndicador;
	protected TextView textPorcentagem;
	protected TextView textTituloAtual;
	protected TextView textValorAtual;
	protected TextView textTituloAnterior;
	protected TextView textValorAnterior;

	/**
	 * Expects rootView to contain all six ids, and each cast assumes the id belongs to the widget
	 * type shown.
	 */
	public ViewHolderDashboardPainelRapido(View rootView) {
		imageIndicador = (ImageView) rootView.findViewById(R.id.pieceDashboardPainelRapidoImg);
		textPorcentagem = (TextView) rootView.findViewById(R.id.pieceDashboardPainelTxtPorcentagem);
		textTituloAtual = (TextView) rootView.findViewById(R.id.pieceDashboardPainelTxtAtual);
		textValorAtual = (TextView) rootView.findViewById(R.id.pieceDashboardPainelTxtAtualValor);
		textTituloAnterior = (TextView) rootView.findViewById(R.id.pieceDashboardPainelTxtAnterior);
		textValorAnterior = (TextView) rootView.findViewById(R.id.pieceDashboardPainelTxtAnteriorValor);
	}
	
	public ImageView getImageIndicador() {
		return imageIndicador;
	}
	
	public void setImageIndicador(ImageView imageIndicador) {
		this.imageIndicador = imageIndicador;
	}
	
	public TextView getTextPorcentagem() {
		return textPorcentagem;
	}
	
	public void setTextPorcentagem(TextView textPorcentagem) {
		this.textPorcentagem = textPorcentagem;
	}
	
	public TextView getTextTituloAtual() {
		return textTituloAtual;
	}
	
	public void setTextTituloAtual(TextView textTituloAtual) {
		this.textTituloAtual = textTituloAtual;
	}

	public TextView getTextValorAtual() {
		return textValorAtual;
	}

	public void setTextValorAtual(TextView textValorAtual) {
		this.textValorAtual = textValorAtual;
	}

	public TextView getTextTituloAnterior() {
		return textTituloAnterior;
	}

	public void setTextTituloAnterior(TextView textTituloAnterior) {
		this.textTituloAnterior = textTituloAnterior;
	}

	public TextView getTextValorAnterior() {
		return textValorAnterior;
	}

	public void setTextValorAnterior(TextView textValorAnterior) {
		this.textValorAnterior = textValorAnterior;
	}
	
	/**
	 * A null period counts as zero revenue. When temaBlack is true the white
	 * arrows are used, otherwise the black ones.
	 */
	public void popular(Context context, String tituloAtual, String tituloAnterior, VendaDadosPeriodo dadosAtuais, 
			VendaDadosPeriodo dadosPeriodoAnteriores, boolean temaBlack){
		// Both revenues start at zero, so a missing period still gives a number for the display
		// and for the percentage below.
		double faturamentoAtual = 0;
		if(dadosAtuais != null){
			faturamentoAtual = dadosAtuais.getFaturamentoValor();
		}
		
		double faturamentoAnterior = 0;
		if(dadosPeriodoAnteriores != null){
			faturamentoAnterior = dadosPeriodoAnteriores.getFaturamentoValor();
		}
		
		textTituloAnterior.setText(tituloAnterior);
		textTituloAtual.setText(tituloAtual);
		textValorAnterior.setText(Conversao.formatarValor2(faturamentoAnterior));
		textValorAtual.setText(Conversao.formatarValor2(faturamentoAtual));
		
		// Variabilidade do faturamento
		double variacaoFaturamento = 0.0;
		// Percentage change relative to the previous period. For example, current 150 and previous
		// 100 give (150 - 100) / 100 * 100 = 50. The previous value must be nonzero to avoid dividing
		// by zero.
		if (faturamentoAnterior != 0 && (faturamentoAtual != 0 || faturamentoAnterior > 0)) {
			// A negative previous value flips the sign: previous -50 and current 100 give (100 +
			// 50) / -50 * 100 = -300, which is shown as 300% with the down arrow.
			variacaoFaturamento = ((faturamentoAtual - faturamentoAnterior) / faturamentoAnterior) * 100;
		} else if (faturamentoAtual != 0 && faturamentoAnterior <= 0) {
			// Reached only when previous is zero and current is nonzero, so previous 0 and current
			// 80 give a fixed 100, even when current is negative. Previous negative with current
			// zero matches neither branch and stays 0.
			variacaoFaturamento = 100;
		}
		
		// Limitando a quantidade de dígitos exibidos
		String textoPorcentagem = String.valueOf(Conversao.formatarValor(Math.abs(variacaoFaturamento), 0)) + "%";
		// The absolute value is shown, so a 25% fall and a 25% rise have the same text, and only
		// the arrow and colors set below tell them apart.
		textPorcentagem.setText(textoPorcentagem);
 
		// Zero change, including both periods at zero, takes the upward green branch.
		if (variacaoFaturamento >= 0) {
			if(temaBlack){
				imageIndicador.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_arrow_upward_white_24));
			}else{
				imageIndicador.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_arrow_upward_black_24));
			}
			
			// The current value gets the same color as the percentage, so its color follows the
			// trend and not the sign of the value itself.
			textPorcentagem.setTextColor(context.getResources().getColor(R.color.verde));
			textValorAtual.setTextColor(context.getResources().getColor(R.color.verde));
		} else {
			if(temaBlack){
				imageIndicador.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_arrow_downward_white_24));
			}else{
				imageIndicador.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_arrow_downward_black_24));
			}
			
			textPorcentagem.setTextColor(context.getResources().getColor(R.color.vermelho));
			textValorAtual.setTextColor(context.getResources().getColor(R.color.vermelho));
		}
	}
}
