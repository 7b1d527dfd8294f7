package br.com.elrerel.api.android.menu.modelo;

import android.view.View;

/**
 * Observador dos cliques nos botoes da barra de titulo personalizada. Um listener nulo deixa o
 * botao correspondente oculto.
 */
public interface ClickTitleObserver {

	View.OnClickListener getClickListenerMenu();

	View.OnClickListener getClickListenerAdicional();

	View.OnClickListener getClickListenerAdicional2();
}
