/*
 * Feeds a grid with one square thumbnail per ProdutoMidia in the given list: getView reuses or
 * creates an ImageView, sizes and crops it, then asks Fabrica to load the media file or the
 * fallback picture.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.util.Fabrica;

import java.util.List;

/**
 * Grade de miniaturas das imagens de um produto.
 */
public class AdaptadorProdutoMidia extends android.widget.BaseAdapter {

	/**
	 * Side of each thumbnail in pixels, since AbsListView.LayoutParams takes raw pixel sizes.
	 */
	private static final int TAMANHO_MINIATURA = 96;

	private Context context;
	private List<ProdutoMidia> produtosMidia;

	public AdaptadorProdutoMidia(Context context, List<ProdutoMidia> produtosMidia) {
		this.context = context;
		this.produtosMidia = produtosMidia;
	}

	@Override
	public int getCount() {
		return produtosMidia.size();
	}

	@Override
	public ProdutoMidia getItem(int position) {
		return produtosMidia.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow positions, not items.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled ImageView is reused; any other view type gets a fresh one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setLayoutParams(new AbsListView.LayoutParams(TAMANHO_MINIATURA, TAMANHO_MINIATURA));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Fabrica.getInstancia().popularImageViewProduto(imageView, getItem(position).getMidia());
		return imageView;
	}
}
