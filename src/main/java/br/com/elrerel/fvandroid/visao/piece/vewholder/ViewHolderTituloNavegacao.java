/*
 * Holds the widgets of a two-title navigation view and steps through a list of items with previous
 * and next buttons. The one-argument constructor only looks up the child views. The two-argument
 * constructor also hides the arrows when no listener is given, or wires them to onClick. setItens
 * resets the position to the first item and shows it. onClick moves the position through ListUtil
 * and calls exibirItem. exibirItem hands the current item to the NavegacaoListener, which is what
 * fills the texts.
 */
package br.com.elrerel.fvandroid.visao.piece.vewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.fvandroid.R;

import java.util.List;

public class ViewHolderTituloNavegacao<T> implements View.OnClickListener{

	protected LinearLayout layout;
	protected LinearLayout layoutTitulo1;
	protected LinearLayout layoutTitulo2;
	
	protected TextView textTitulo1;
	protected TextView textSubTitulo1;

	protected TextView textTitulo2;
	protected TextView textSubTitulo2;
	
	protected ImageButton buttonAnterior;
	protected ImageButton buttonProximo;
	protected List<T> itens;
	protected NavegacaoListener<T> navegacaoListener;
	/**
	 * Position in itens of the item being shown. setItens sets it to 0 and onClick moves it;
	 * nothing else changes it.
	 */
	protected int indiceAtual;
	
	public ViewHolderTituloNavegacao(View view, NavegacaoListener<T> navegacaoListener) {
		this(view);
		// With no listener nothing would render an item, so the arrows are hidden instead of being
		// wired to onClick.
		if (navegacaoListener == null) {
			buttonAnterior.setVisibility(View.GONE);
			buttonProximo.setVisibility(View.GONE);
		} else {
			buttonAnterior.setOnClickListener(this);
			buttonProximo.setOnClickListener(this);
			this.navegacaoListener = navegacaoListener;
		}
	}

	public ViewHolderTituloNavegacao(View view) {
		// The root view passed in must itself be a LinearLayout, or this cast throws
		// ClassCastException.
		layout = (LinearLayout) view;
		layoutTitulo1 = (LinearLayout)view.findViewById(R.id.pieceTituloNavegacaoLayoutTitulo1);
		layoutTitulo2 = (LinearLayout)view.findViewById(R.id.pieceTituloNavegacaoLayoutTitulo2);
		
		textTitulo1 = (TextView) view.findViewById(R.id.pieceTituloNavegacaoTitulo1);
		textSubTitulo1 = (TextView) view.findViewById(R.id.pieceTituloNavegacaoSubTitulo1);
		
		textTitulo2 = (TextView) view.findViewById(R.id.pieceTituloNavegacaoTitulo2);
		textSubTitulo2 = (TextView) view.findViewById(R.id.pieceTituloNavegacaoSubTitulo2);
		
		buttonAnterior = (ImageButton) view.findViewById(R.id.pieceTituloNavegacaoBtnAnterior);
		buttonProximo = (ImageButton) view.findViewById(R.id.pieceTituloNavegacaoBtnProximo);
	}

	public TextView getTextTitulo1() {
		return textTitulo1;
	}

	public void setTextTitulo1(TextView textTitulo1) {
		this.textTitulo1 = textTitulo1;
	}

	public TextView getTextTitulo2() {
		return textTitulo2;
	}

	public void setTextTitulo2(TextView textTitulo2) {
		this.textTitulo2 = textTitulo2;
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

	public TextView getTextSubTitulo1() {
		return textSubTitulo1;
	}

	public void setTextSubTitulo1(TextView textSubTitulo1) {
		this.textSubTitulo1 = textSubTitulo1;
	}

	public TextView getTextSubTitulo2() {
		return textSubTitulo2;
	}

	public void setTextSubTitulo2(TextView textSubTitulo2) {
		this.textSubTitulo2 = textSubTitulo2;
	}

	public LinearLayout getLayoutTitulo2() {
		return layoutTitulo2;
	}
	
	public void setLayoutTitulo2(LinearLayout layoutTitulo2) {
		this.layoutTitulo2 = layoutTitulo2;
	}

	public LinearLayout getLayoutTitulo1() {
		return layoutTitulo1;
	}

	public void setLayoutTitulo1(LinearLayout layoutTitulo1) {
		this.layoutTitulo1 = layoutTitulo1;
	}

	public List<T> getItens() {
		return itens;
	}

	/**
	 * Needs a non-empty list. exibirItem reads itens.get(0) at once, so an empty list throws
	 * IndexOutOfBoundsException and a null one throws NullPointerException.
	 */
	public void setItens(List<T> itens) {
		this.itens = itens;
		indiceAtual = 0;
		exibirItem();
	}

	public int getIndiceAtual() {
		return indiceAtual;
	}

	@Override
	public void onClick(View v) {
		// Any click whose view is not buttonProximo counts as going back.
		boolean avancar = v.equals(buttonProximo);
		if (avancar) {
			indiceAtual = ListUtil.getProximoIndiceLista(indiceAtual, getItens());	
		} else {
			indiceAtual = ListUtil.getAnteriorIndiceLista(indiceAtual, getItens());
		}
		exibirItem();
	}
	
	/**
	 * The item is read even when there is no listener, so indiceAtual must be a valid index in
	 * itens whenever this runs.
	 */
	private void exibirItem() {
		T item = itens.get(indiceAtual);
		if (navegacaoListener != null) {
			navegacaoListener.exibirItem(this, item);
		}
	}

	public LinearLayout getLayout() {
		return layout;
	}
	
	
	/**
	 * Called every time the shown item changes, with this holder, so the implementation can set
	 * the title and subtitle texts for itemAtual.
	 */
	public static interface NavegacaoListener<T>{
		public void exibirItem(ViewHolderTituloNavegacao<T> holder,T itemAtual);
	}
	
	
}
