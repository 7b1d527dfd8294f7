/*
 * Adapter that turns a list of Menu items into rows built in code, each a horizontal LinearLayout
 * holding the item's image and then its description. Image size, text colour and text size are
 * fixed per adapter and applied to every row alike.
 */
package br.com.elrerel.api.android.menu.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.android.menu.modelo.Menu;

import java.util.List;

/**
 * Adaptador de uma lista de menus: cada linha mostra a imagem do item, no tamanho dado, e o texto
 * na cor e no tamanho dados.
 */
public class MenuAdapter extends BaseAdapter {

	/**
	 * Text size in sp used when the constructor without tamanhoTexto is called.
	 */
	private static final int TAMANHO_TEXTO_PADRAO = 18;

	private List<Menu> menus;
	private Context context;
	private int larguraImagem;
	private int alturaImagem;
	private int corTexto;
	private int tamanhoTexto;

	public MenuAdapter(List<Menu> menus, Context context, int larguraImagem, int alturaImagem, int corTexto) {
		this(menus, context, larguraImagem, alturaImagem, corTexto, TAMANHO_TEXTO_PADRAO);
	}

	public MenuAdapter(List<Menu> menus, Context context, int larguraImagem, int alturaImagem, int corTexto, int tamanhoTexto) {
		this.menus = menus;
		this.context = context;
		this.larguraImagem = larguraImagem;
		this.alturaImagem = alturaImagem;
		this.corTexto = corTexto;
		this.tamanhoTexto = tamanhoTexto;
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Menu getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout linha = new LinearLayout(context);
		linha.setGravity(Gravity.CENTER_VERTICAL);
		ImageView imagem = new ImageView(context);
		imagem.setImageResource(getItem(position).getImagem());
		// Width and height are in pixels, since LayoutParams takes pixel values.
		linha.addView(imagem, new LinearLayout.LayoutParams(larguraImagem, alturaImagem));
		TextView texto = new TextView(context);
		texto.setText(getItem(position).getDescricao());
		texto.setTextColor(corTexto);
		// The size is interpreted in sp, so it follows the user's font scale setting.
		texto.setTextSize(TypedValue.COMPLEX_UNIT_SP, tamanhoTexto);
		// The gap between image and text is a quarter of the image width; a 48 px image gives 12
		// px of left padding.
		texto.setPadding(larguraImagem / 4, 0, 0, 0);
		linha.addView(texto);
		return linha;
	}
}
