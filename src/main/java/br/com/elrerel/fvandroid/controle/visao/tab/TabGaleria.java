/*
 * Shows a product's images in a tab, with one large image and a grid of thumbnails below it. The
 * constructor filters and sorts the media list before calling inicializarTab, because the
 * overrides that locate and fill the views read that list. Clicking a thumbnail shows it in the
 * large view, and tapping the large view asks the system to open that image with an ACTION_VIEW
 * intent.
 */
package br.com.elrerel.fvandroid.controle.visao.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.Fabrica;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorProdutoMidia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabGaleria extends TabFactoryPadrao {
	
	private List<ProdutoMidia> produtosMidia;
	
	private ImageView imageView;	
	private GridView gridImagens;
	private AdaptadorProdutoMidia adaptadorProdutoMidia;
	private View viewSeparador;

	public TabGaleria(Context context, List<ProdutoMidia> produtosMidia) {
		super(context, R.layout.tab_galeria );
		recuperarProdutoMidias(produtosMidia);
		inicializarTab();
	}
	
	private void recuperarProdutoMidias(List<ProdutoMidia> produtosMidia) {
		// A fresh list is always built, so a null or invalid input leaves an empty gallery instead
		// of a null field.
		this.produtosMidia = new ArrayList<ProdutoMidia>();
		
		// A single item is kept without the validity and cover checks. With several items, only
		// valid images that are not the cover are kept.
		if (ListUtil.isValida(produtosMidia) && produtosMidia.size() == 1) {
			this.produtosMidia.addAll(produtosMidia);
		} else if (ListUtil.isValida(produtosMidia)) {
			for (ProdutoMidia produtoMidia : produtosMidia) {
				if(produtoMidia.isImagemValida() && !produtoMidia.isImagemCapa()){
					this.produtosMidia.add(produtoMidia);
				}
			}
		}
		
		// Sorting uses the natural order of ProdutoMidia; the first item after sorting is the one
		// shown at start.
		Collections.sort(this.produtosMidia);
	}

	@Override
	public View createTabContent(String nome) {
		return getView();
	}

	@Override
	protected void inicializarComponentes() {	
		View view = getView();
		gridImagens = (GridView)view.findViewById(R.tabProdutoGaleria.gridImagens);
		imageView = (ImageView) view.findViewById(R.tabProdutoGaleria.imageView);
		viewSeparador = view.findViewById(R.tabProdutoGaleria.viewSeparador);
		
		gridImagens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				// The adapter stays null when the grid is hidden, so clicks are ignored in that
				// case.
				if (adaptadorProdutoMidia != null) {
					
					ProdutoMidia produtoMidia = adaptadorProdutoMidia.getItem(position);
					popularImageView(produtoMidia);
				}
			}
		});
	}

	@Override
	protected void popularComponentes() {
		popularGridImagens();
		if (ListUtil.isValida(produtosMidia)) {
			popularImageView(produtosMidia.get(0));
		}
	}
	
	private void popularGridImagens() {
		// The grid appears only for two or more images; a single image shows just the large view,
		// and an empty list hides both.
		if (ListUtil.isValida(produtosMidia) && produtosMidia.size() != 1) {
			adaptadorProdutoMidia = new AdaptadorProdutoMidia(getContext(), produtosMidia);
			gridImagens.setAdapter(adaptadorProdutoMidia);
		} else {
			esconderGridImagens();
		}
	}
	
	private void esconderGridImagens() {
		gridImagens.setVisibility(View.GONE);
		// Removing the adapter as well as hiding the grid means no thumbnail views are built for
		// it.
		gridImagens.setAdapter(null);
		viewSeparador.setVisibility(View.GONE);
	}
	
	private void popularImageView(final ProdutoMidia produtoMidia) {
		// Invalid images are ignored and the previous image and listener stay. Otherwise the
		// listener is replaced on every call, so a tap opens the image currently shown.
		if (produtoMidia != null && produtoMidia.isImagemValida()) {
			Fabrica.getInstancia().popularImageViewProduto(imageView, produtoMidia.getMidia());
			imageView.setContentDescription(produtoMidia.getDescricaoMidia());
			
			imageView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(android.content.Intent.ACTION_VIEW);
					intent.setDataAndType(Arquivo.getUriImagem(produtoMidia.getMidia()),"image/*");
					getContext().startActivity(intent);
				}
			});
		}
	}
	
}
