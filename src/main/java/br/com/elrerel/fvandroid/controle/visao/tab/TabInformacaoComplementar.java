/*
 * Shows a product's additional information in an expandable list inside a tab. The constructor
 * stores the list before calling inicializarTab, because popularComponentes reads it when filling
 * the view.
 */
package br.com.elrerel.fvandroid.controle.visao.tab;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoInformacaoAdicional;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorInformacaoComplementar;

import java.util.List;

public class TabInformacaoComplementar extends TabFactoryPadrao {
	
	private List<ProdutoInformacaoAdicional> informacoes;
	private ExpandableListView listViewInformacao;
	
	public TabInformacaoComplementar(Context context, List<ProdutoInformacaoAdicional> informacoes) {
		super(context, R.layout.tab_informacao_complementar);
		this.informacoes = informacoes;
		inicializarTab();
	}

	@Override
	protected void inicializarComponentes() {
		listViewInformacao= (ExpandableListView) getView().findViewById(R.tabInformacaoComplementar.listInformacoes);
	}

	@Override
	protected void popularComponentes() {
		// An adapter is set only for a valid list; otherwise the list view is left empty with no
		// adapter.
		if (ListUtil.isValida(informacoes)) {
			AdaptadorInformacaoComplementar adapter = new AdaptadorInformacaoComplementar(getContext(),informacoes);
			listViewInformacao.setAdapter(adapter);		
		}
	}

	@Override
	public View createTabContent(String nome) {
		return getView();
	}
}
