package br.com.elrerel.fvandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Início do aplicativo no Robolectric, que faz aqui o papel do Android: liga o servidor de sincronismo substituto,
 * abre o Menu pela Intent do lançador, deixa rodar a carga do sistema e imprime o que a tela mostra.
 * Uso: mvn -B test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

	@Test
	public void iniciar() throws Exception {
		Aparelho aparelho = new Aparelho();
		System.out.println("Servidor de sincronismo em 127.0.0.1:" + aparelho.servidor.getPorta());
		aparelho.abrirMenu();
		System.out.println("Título: " + aparelho.menu.getTitle());
		imprimirBotoes(aparelho.menu.getWindow().getDecorView());
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			if (dialogo instanceof AlertDialog && dialogo.isShowing()) {
				System.out.println("Diálogo: " + shadowOf((AlertDialog) dialogo).getTitle() + " - " + shadowOf((AlertDialog) dialogo).getMessage());
			}
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("Aviso: " + ShadowToast.getTextOfLatestToast());
		}
		aparelho.desligar();
	}

	private static void imprimirBotoes(View view) {
		if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
			System.out.println("Botão: " + ((Button) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				imprimirBotoes(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
