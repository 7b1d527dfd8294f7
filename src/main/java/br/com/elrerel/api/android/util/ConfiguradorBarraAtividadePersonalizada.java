/*
 * Inflates the custom bar layout into the parent of the native title view and wires its title and
 * three buttons from the configuration ids and the observer's listeners. The views found are
 * handed back to the bar through its setters so the screen can update them later.
 */
package br.com.elrerel.api.android.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.elrerel.api.android.menu.modelo.BarraAtividadePersonalizada;
import br.com.elrerel.api.android.menu.modelo.BarraAtividadePersonalizadaConfiguracao;
import br.com.elrerel.api.android.menu.modelo.ClickTitleObserver;

/**
 * Monta a barra de titulo personalizada ao lado do titulo nativo, no mesmo container. Cada botao
 * recebe o listener do observador e fica oculto quando o listener e nulo.
 */
public class ConfiguradorBarraAtividadePersonalizada {

	public static void configurarBarraAtividadePersonalizada(BarraAtividadePersonalizada barra, View componenteTitulo,
			BarraAtividadePersonalizadaConfiguracao configuracao, ClickTitleObserver observador) {
		// The native title's parent must be a ViewGroup; the bar is added as its last child.
		ViewGroup container = (ViewGroup) componenteTitulo.getParent();
		// Inflated against the container so its layout params are resolved, but not attached;
		// addView below attaches it.
		View barraView = LayoutInflater.from(componenteTitulo.getContext()).inflate(configuracao.getIDLayout(), container, false);
		container.addView(barraView);

		TextView titulo = (TextView) barraView.findViewById(configuracao.getIDTextViewTitulo());
		// The title text opens the menu as well, using the same listener as the menu button.
		titulo.setOnClickListener(observador.getClickListenerMenu());
		barra.setTextViewTitulo(titulo);
		barra.setImageViewOpcoes(configurarBotao(barraView, configuracao.getIDImageViewMenu(), 0,
				observador.getClickListenerMenu()));
		barra.setImageViewAdicional(configurarBotao(barraView, configuracao.getIDImageViewAdicional(),
				configuracao.getSRCImagemAdicional(), observador.getClickListenerAdicional()));
		barra.setImageViewAdicional2(configurarBotao(barraView, configuracao.getIDImageViewAdicional2(),
				configuracao.getSRCImagemAdicional2(), observador.getClickListenerAdicional2()));
	}

	private static ImageView configurarBotao(View barraView, int id, int imagem, View.OnClickListener listener) {
		ImageView botao = (ImageView) barraView.findViewById(id);
		// Zero keeps the image set in the layout; the menu button always passes zero.
		if (imagem != 0) {
			botao.setImageResource(imagem);
		}
		botao.setOnClickListener(listener);
		// A null listener hides the button with GONE, which also frees its space in the bar.
		botao.setVisibility(listener != null ? View.VISIBLE : View.GONE);
		return botao;
	}
}
