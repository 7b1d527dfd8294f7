package br.com.elrerel.api.android.menu.modelo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Tela que tem a barra de titulo personalizada: cria a barra no lugar do titulo nativo e recebe
 * as views da barra depois de montada.
 */
public interface BarraAtividadePersonalizada {

	void criarBarraAtividadePersonalizada(View componenteTitulo);

	void setTextViewTitulo(TextView tituloBarraPersonalizada);

	void setImageViewOpcoes(ImageView imagemOpcoesBarraPersonalizada);

	void setImageViewAdicional(ImageView imagemAdicionalBarraPersonalizada);

	void setImageViewAdicional2(ImageView imagemAdicional2BarraPersonalizada);
}
