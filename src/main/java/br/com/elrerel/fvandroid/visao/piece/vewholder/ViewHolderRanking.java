/*
 * Binds one ranking card that shows a single entry at a time: position, code, description and
 * three labeled values. The holder keeps the list and the current index. On each navigation step
 * it hands the item at that index to a NavegacaoListener, which fills the card, for example
 * through popularTitulo and popularInformacoes. Navigation uses either swipes on the root layout
 * or the previous and next buttons, chosen once when the listener is given. Without a listener the
 * card does not change when items change.
 */
package br.com.elrerel.fvandroid.visao.piece.vewholder;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.modelo.dominio.CodigoDescricao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.util.ViewUtil;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

import java.util.List;

/**
 * ViewHolder de raking que pode carregar um item a cada vez 
 *
 */
public class ViewHolderRanking<T> implements BaseAdapter.IViewHolder, View.OnClickListener, View.OnTouchListener {

	protected List<T> itens;
	private NavegacaoListener<T> listener;

	protected LinearLayout layoutRaking;
	protected TextView textPosicao;
	protected TextView textCodigo;
	protected TextView textDescricao;
	protected TextView textTitulo1;
	protected TextView textInformacao1;
	protected TextView textTitulo2;
	protected TextView textInformacao2;
	protected TextView textTitulo3;
	protected TextView textInformacao3;
	protected ImageButton buttonAnterior;
	protected ImageButton buttonProximo;

	/**
	 * Index into itens of the entry on display; it also drives the position label.
	 */
	private int indiceAtual;
	/**
	 * X coordinate captured on ACTION_DOWN and compared with the X of ACTION_UP to decide the
	 * swipe direction.
	 */
	private int xPrecionadoInicialmente = 0;

	/**
	 * Builds a holder with no listener and no navigation wiring, so the buttons keep whatever
	 * visibility the layout gives them.
	 */
	public ViewHolderRanking(View view) {
		carregarElementos(view);
	}

	public ViewHolderRanking(View view, NavegacaoListener<T> listener, boolean navegacaoViaTouch) {
		this(view);
		this.listener = listener;
		// Navigation is wired only when there is a listener, since each step exists to hand an
		// item to it.
		if (listener != null) {
			habilitarNavegacao(view, navegacaoViaTouch);
		}
	}

	private void carregarElementos(View view) {
		// The root itself must be a LinearLayout, because it is the surface that receives swipe
		// touches.
		this.layoutRaking = (LinearLayout) view;
		this.textPosicao = (TextView) view
				.findViewById(R.id.pieceRankingTextPosicao);
		this.textCodigo = (TextView) view
				.findViewById(R.id.pieceRankingTextCodigo);
		this.textDescricao = (TextView) view
				.findViewById(R.id.pieceRankingTextDescricao);
		this.textTitulo1 = (TextView) view
				.findViewById(R.id.pieceRankingTextTituloInformacao1);
		this.textInformacao1 = (TextView) view
				.findViewById(R.id.pieceRankingTextInformacao1);
		this.textTitulo2 = (TextView) view
				.findViewById(R.id.pieceRankingTextTituloInformacao2);
		this.textInformacao2 = (TextView) view
				.findViewById(R.id.pieceRankingTextInformacao2);
		this.textTitulo3 = (TextView) view
				.findViewById(R.id.pieceRankingTextTituloInformacao3);
		this.textInformacao3 = (TextView) view
				.findViewById(R.id.pieceRankingTextInformacao3);
		this.buttonAnterior = (ImageButton) view
				.findViewById(R.id.pieceRankingBtnAnterior);
		this.buttonProximo = (ImageButton) view
				.findViewById(R.id.pieceRankingBtnProximo);
	}

	public void setCorFundo(int cor) {
		textPosicao.setBackgroundColor(cor);
	}

	public TextView getTextPosicao() {
		return textPosicao;
	}

	public void setTextPosicao(TextView textPosicao) {
		this.textPosicao = textPosicao;
	}

	public TextView getTextCodigo() {
		return textCodigo;
	}

	public void setTextCodigo(TextView textCodigo) {
		this.textCodigo = textCodigo;
	}

	public TextView getTextDescricao() {
		return textDescricao;
	}

	public void setTextDescricao(TextView textDescricao) {
		this.textDescricao = textDescricao;
	}

	public TextView getTextTitulo1() {
		return textTitulo1;
	}

	public void setTextTitulo1(TextView textTitulo1) {
		this.textTitulo1 = textTitulo1;
	}

	public TextView getTextInformacao1() {
		return textInformacao1;
	}

	public void setTextInformacao1(TextView textInformacao1) {
		this.textInformacao1 = textInformacao1;
	}

	public TextView getTextTitulo2() {
		return textTitulo2;
	}

	public void setTextTitulo2(TextView textTitulo2) {
		this.textTitulo2 = textTitulo2;
	}

	public TextView getTextInformacao2() {
		return textInformacao2;
	}

	public void setTextInformacao2(TextView textInformacao2) {
		this.textInformacao2 = textInformacao2;
	}

	public TextView getTextTitulo3() {
		return textTitulo3;
	}

	public void setTextTitulo3(TextView textTitulo3) {
		this.textTitulo3 = textTitulo3;
	}

	public TextView getTextInformacao3() {
		return textInformacao3;
	}

	public void setTextInformacao3(TextView textInformacao3) {
		this.textInformacao3 = textInformacao3;
	}

	public ImageButton getButtonAnterior() {
		return buttonAnterior;
	}

	public void setButtonAnterior(ImageButton buttonAnterior) {
		this.buttonAnterior = buttonAnterior;
	}

	public ImageButton getButtonProximo() {
		return buttonProximo;
	}

	public void setButtonProximo(ImageButton buttonProximo) {
		this.buttonProximo = buttonProximo;
	}

	public LinearLayout getLayoutRaking() {
		return layoutRaking;
	}

	public List<T> getItens() {
		return itens;
	}

	public void setItens(List<T> itens) {
		this.itens = itens;
		indiceAtual = 0;
		// When ListUtil.isValida rejects the list, the index is still reset to 0 but nothing is
		// shown.
		if(ListUtil.isValida(itens)){
			exibirItem();
		}
	}

	public void popularInformacoes(double informacao1, double informacao2, double informacao3){
		popularInformacoes(Conversao.formatarValor2(informacao1), Conversao.formatarValor2(informacao2), Conversao.formatarValor2(informacao3));
	}

	public void popularInformacoes(String informacao1, String informacao2, String informacao3){
		textInformacao1.setText(informacao1);
		textInformacao2.setText(informacao2);
		textInformacao3.setText(informacao3);
		// The position label comes from the index, not from the data: index 0 shows 1° and index 4
		// shows 5°. Call this after the index changes so the label stays in step.
		textPosicao.setText((indiceAtual + 1) + "°");
	}
	
	public void popularTitulo(CodigoDescricao codigoDescricao) {
		textCodigo.setText(Integer.toString(codigoDescricao.getCodigo()));
		textDescricao.setText(codigoDescricao.getDescricao());
	}

	public void carregarTitulosRepresentante(){
		// Representatives use the same three column titles as clients: orders, total and average
		// ticket.
		carregarTitulosCliente();
	}

	public void carregarTitulosCliente(){
		textTitulo1.setText(R.string.texto_pedidos);
		textTitulo2.setText(R.string.texto_total);
		textTitulo3.setText(R.string.texto_ticket_medio);
	}
	
	public void carregarTitulosProduto(){
		getTextTitulo1().setText(R.string.texto_unidade);
		getTextTitulo2().setText(R.string.texto_quantidade);
		getTextTitulo3().setText(R.string.texto_precomedio);
	}
	
	public void habilitarNavegacao(View view, boolean navegacaoViaTouch) {
		// Touch mode listens only on the root layout and leaves the buttons as the layout set
		// them. Button mode shows both buttons and sends their clicks to onClick.
		if (navegacaoViaTouch) {
			layoutRaking.setOnTouchListener(this);
		} else {
			ViewUtil.popularImageButtonNavegacao(view.getContext(), buttonAnterior, buttonProximo);
			buttonAnterior.setVisibility(View.VISIBLE);
			buttonProximo.setVisibility(View.VISIBLE);
			buttonAnterior.setOnClickListener(this);
			buttonProximo.setOnClickListener(this);
		}
	}

	/**
	 * Stepping the index, including any wrap at either end, is left to ListUtil, and the new index
	 * is then shown.
	 */
	private void navegar(boolean navegarParaFrente) {
		if (navegarParaFrente) {
			indiceAtual = ListUtil.getProximoIndiceLista(indiceAtual, getItens());
		} else {
			indiceAtual = ListUtil.getAnteriorIndiceLista(indiceAtual, getItens());
		}
		exibirItem();
	}

	private void exibirItem() {
		if (listener != null) {
			// Assumes itens is non-null and the index lies within it; setItens checks the list
			// only for the first display.
			T item = getItens().get(indiceAtual);
			listener.exibirItem(this, item);
		}
	}

	@Override
	public void onClick(View view) {
		// Only the next button steps forward, and any other clicked view steps back.
		boolean navegarParaFrente = view.equals(buttonProximo);
		navegar(navegarParaFrente);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean consumiuNavegacao = true;
		boolean navegarParaFrente = false;
		
		// Events from any view other than the root layout are not consumed, so they pass on
		// normally. Every event on the root is consumed, including ACTION_DOWN, and Android needs
		// that to deliver the later ACTION_UP.
		if (view.equals(layoutRaking)) {
			int xPosicaoLevantamento = 0;
	
			int x = (int) event.getX();
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// quando o toque é realizado
					xPrecionadoInicialmente = x;
					break;
	
				// A cancelled or outside touch ends the gesture without navigating.
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:
					break;

				case MotionEvent.ACTION_UP:
					// quando o toque é levantado
					xPosicaoLevantamento = x;
					// verificando como ocorreu a movimentação do dedo
					int diferenca = xPosicaoLevantamento - xPrecionadoInicialmente;
		
					// A tap with no horizontal movement does nothing. A press at x 300 lifted at x
					// 120 gives -180, a right-to-left swipe, so the next item is shown; any
					// positive difference goes back.
					if (diferenca != 0) {
						
						if (diferenca < 0) {
							// Começou na direita e foi para a esquerda, ou seja,
							// permite a navegação para próxima
							navegarParaFrente = true;					
						}
							
						navegar(navegarParaFrente);
					}
					
					break;
		
				default:
					break;
			}
		} else {
			consumiuNavegacao = false;
		}

		return consumiuNavegacao;
	}
	
	/**
	 * Called with the holder and the item to display each time the current index is shown.
	 */
	public interface NavegacaoListener<T> {
		public void exibirItem(ViewHolderRanking<T> viewHolder,T item);
	}

}
