/*
 * Lists the stock lots of one product at one stock location. The product code and location arrive
 * as int extras. popularComponentes runs the lot query only for a non-zero product code and binds
 * the results to the list view. An empty result or a query error shows an alert whose button
 * closes the screen.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoLote;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorProdutoLoteDetalhe;

import java.util.List;

public class ProdutoLoteActivity extends ActivityPadrao {
	private ListView listaLotesProduto = null;
	private List<ProdutoLote> lotesProduto = null;
	/**
	 * 0 doubles as "not supplied", since getInt returns 0 for a missing key; in that case no query
	 * runs.
	 */
	private int codigoProduto = 0;
	private int localEstoque = 0;
	private Context context = null;

	/**
	 * Used by both alerts: it dismisses the dialog and closes the screen, because there is nothing
	 * to show.
	 */
	private DialogInterface.OnClickListener clickListenerDialogFechar = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	};

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_produto_lote);
	}

	@Override
	protected void inicializarComponentes() {
		listaLotesProduto = (ListView) findViewById(R.produtoLote.listViewPedidos);
	}

	@Override
	protected void popularComponentes() {
		// context is set before the query because the adapter is built with it.
		context = this;
		if (codigoProduto != 0)
			pesquisaLotesProduto();
	}

	private void pesquisaLotesProduto() {
		try {

			// The codes are written straight into the SQL; for example product 15 at location 2
			// gives "... ple_procodigo =15 and ple_filcodigo =2".
			lotesProduto = BD_Ext
					.getInstancia()
					.getDao()
					.list(ProdutoLote.class,
							"select * from produtolote where ple_procodigo ="
									+ codigoProduto
									+ " and ple_filcodigo =" + localEstoque);

			// A non-empty result goes to the adapter; an empty one raises the "Sem Lote para
			// Produto!" alert.
			if (!lotesProduto.isEmpty())
				listaLotesProduto.setAdapter(new AdaptadorProdutoLoteDetalhe(
						context,  0, lotesProduto));
			else
				Fabrica.getInstancia().exibirAlerta(getContext(),
						getString(R.string.texto_alerta), "Sem Lote para Produto!",
						R.drawable.carrinho_compra, clickListenerDialogFechar, true);

		} catch (Exception e) {
			e.printStackTrace();
			Fabrica.getInstancia().exibirAlerta(getContext(),
					getString(R.string.texto_alerta), "Erro ao pesquisar Lotes do Produto!",
					R.drawable.carrinho_compra, clickListenerDialogFechar, true);
		}
	}

	@Override
	protected void recuperarParametros() {
		try {
			Bundle bundle = getIntent().getExtras();

			if (bundle != null) {
				// Missing keys read as 0, which skips the query in popularComponentes.
				codigoProduto = bundle.getInt("codigo");
				localEstoque = bundle.getInt("codigoLocalEst");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
