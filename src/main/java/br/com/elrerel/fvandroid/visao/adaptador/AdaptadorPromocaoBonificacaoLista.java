/*
 * Shows a screen listing the order's end-of-order promotions, taken from the shared GerentePedido,
 * and lets the user apply or decline them. On load, popular fills the list, sets each promotion's
 * sold quantity and discount-conversion flag, and wires the item click and both buttons. Tapping a
 * promotion that has a bonified product opens PopupPromocaoFinal. Saving applies discount-type
 * promotions to the items; if items already carry per-item promotions, a confirmation dialog
 * recalculates their prices first. Every closing path runs through fechar, which marks the order
 * items that grant a promotion before finishing the activity.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.PedidoCadastro;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.visao.pieces.popup.PopupPromocaoFinal;

import java.io.Serializable;

public class AdaptadorPromocaoBonificacaoLista extends ActivityPadrao implements
		View.OnClickListener, AdapterView.OnItemSelectedListener, Serializable {

	private static final long serialVersionUID = 1L;

	private ListView listPromocoes;
	private TextView textQuantidade;
	private Button btnSalvar;
	private Button btnNaoAplicar;
	private Context context;
	private AdaptadorPromocaoItem adaptadorPromocaoItem;
	public GerentePedido gerentePedido;
	private PopupPromocaoFinal popPromocaoFinal;
	private LayoutInflater inflater;
	private Promocao promocaoSelecionada = null;
	private String produtosComPromocaoItem = "";

	public AdaptadorPromocaoBonificacaoLista() {
		super();

	}

	public AdaptadorPromocaoBonificacaoLista(Context context, GerentePedido gerentePedido) {
		super();
		this.context = context;
		this.gerentePedido = gerentePedido;
	}

	/**
	 * Dereferences listPromocoes, btnSalvar and btnNaoAplicar, so inicializarComponentes must have
	 * found them, and gerentePedido must be set, before this runs.
	 */
	public void popular() {

		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int item,
					long arg3) {

				// Keeps the tapped promotion in a field that outlives the click.
				promocaoSelecionada = (Promocao) parent.getItemAtPosition(item);

				// A bonified product code of 0 marks a discount-only promotion, so tapping it
				// opens nothing.
				if (promocaoSelecionada.getPrdutoCodigoBonificado() > 0) {
					criarAdapterPromocaoVenda(promocaoSelecionada);
				}

			}
		};

		ArrayAdapter<Promocao> adapter = new ArrayAdapter<Promocao>(
				this, android.R.layout.simple_list_item_1, gerentePedido.getPromocoesFinalPedido());
		listPromocoes.setAdapter(adapter);

		// Each promotion starts with sold quantity = bonified quantity times factor, e.g. 3
		// bonified with factor 12 gives 36, and counts as converted to discount only when its
		// permit flag equals 1.
		for (Promocao promo : gerentePedido.getPromocoesFinalPedido()) {
			promo.setQtdeVendida(promo.getQuantidadeBonificada()
					* promo.getFator());
			promo
					.setPromocaoBonificacaoVirouDesconto(promo
							.getFlagPermiteConverterDescontoBonificacao() == 1);

		}

		listPromocoes.setOnItemClickListener(onItemClickListener);

		View.OnClickListener onClickListenerSalvar = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {

					// Discount-type promotions are applied first so the per-item check below sees
					// the items as they now stand.
					promocaoPorItem();

					verificaItensComPromocao();
					if (!produtosComPromocaoItem.isEmpty()) {

						// This call shows the dialog and then throws, so this catch handles the
						// exception and fechar is not reached here; closing is left to the
						// dialog's positive button.
						acaoVerificaPromocaoSeraRemovidaItem();

					} else {

						fechar();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		View.OnClickListener onClickListenerNaoAplicar = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Declining zeroes every promotion's quantity and clears both conversion flags,
				// but fechar still marks promotion-granting items.
				for (Promocao promo : gerentePedido.getPromocoesFinalPedido()) {
					promo.setQtdeVendida(0.0);
					promo.setPromocaoBonificacaoVirouDesconto(false);
					promo.setFlagPermiteConverterDescontoBonificacao(0);
				}

				try {
					fechar();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

		btnSalvar.setOnClickListener(onClickListenerSalvar);
		btnNaoAplicar.setOnClickListener(onClickListenerNaoAplicar);

	}

	/**
	 * Items must be marked before finish, since finishing ends the screen.
	 */
	private void fechar() throws Exception {

		marcaProdutosQueConcedePromocao();
		finish();
	}

	/**
	 * For each promotion item, marks and persists only the first order item with the same product
	 * code; the break skips any later duplicates.
	 */
	private void marcaProdutosQueConcedePromocao() {
		for (int i = 0; i < gerentePedido.getItemPedidoPromocao().size(); i++) {
			for (int j = 0; j < gerentePedido.getItensPedido().size(); j++) {
				if (gerentePedido.getItemPedidoPromocao().get(i)
						.getProdutoCodigo() == gerentePedido
						.getItensPedido().get(j).getProdutoCodigo()) {
					((IItemPedidoCadastro) gerentePedido
							.getItensPedido().get(j))
							.setPromocaoConcedidaItem(true);
					gerentePedido.atualizarItemPedido(gerentePedido
							.getItensPedido().get(j));
					break;
				}
			}
		}
	}

	/**
	 * Rebuilds the list from empty on each call so earlier runs leave nothing behind; items 10 and
	 * 25 with per-item promotions give "10;25;", and none gives an empty string.
	 */
	private void verificaItensComPromocao() {
		produtosComPromocaoItem = "";
		for (int i = 0; i < gerentePedido.getItensPedido().size(); i++) {
			if (gerentePedido.getItensPedido().get(i)
					.getPromocaoAplicadaPorItem()) {
				produtosComPromocaoItem += gerentePedido
						.getItensPedido().get(i)
						.getProdutoCodigo() + ";";
			}
		}

	}

	/**
	 * Runs when the user continues: per-item promotions are removed, then each item still flagged
	 * gets its price recalculated from the suggested price.
	 */
	protected android.content.DialogInterface.OnClickListener listenerPositivo = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(android.content.DialogInterface dialog, int which) {

			gerentePedido.removerPromocoesItensAplicados();

			for (int i = 0; i < gerentePedido.getItensPedido().size(); i++) {

				if (gerentePedido.getItensPedido().get(i)
						.getPromocaoAplicadaPorItem()) {

					PrecoVenda psA = gerentePedido.obterPrecoVendaSugerido(gerentePedido.getItensPedido()
							.get(i).getProdutoCodigo(), gerentePedido.getItensPedido()
							.get(i).getProdutoUnidade(), null, false, false);

					// Both percentages are taken of the suggested price and applied to the sale
					// price; suggested and sale 100, discount 10 and surcharge 5 give 100 - 10 + 5
					// = 95.
					double descIt = psA.getPrecoSugerido()
							* (gerentePedido.getItensPedido().get(i).getDescontoPercentual() / 100);

					double acresIt = psA.getPrecoSugerido()
							* (gerentePedido.getItensPedido().get(i).getAcrescimoPercentual() / 100);

					gerentePedido.getItensPedido().get(i).setPrecoVenda(psA.getPrecoVenda() - descIt + acresIt);
				}
			}
			try {
				fechar();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Only closes the dialog, leaving the screen open so the user can change the selection.
	 */
	protected android.content.DialogInterface.OnClickListener listernarNegativo = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();

		}
	};

	/**
	 * Lists the collected product codes in the alert body; the button labels and handlers come
	 * from the two listener fields.
	 */
	private void acaoVerificaPromocaoSeraRemovidaItem() throws Exception {

		Fabrica
				.getInstancia()
				.exibirAlertaPositivoNegativo(
						AdaptadorPromocaoBonificacaoLista.this,
						getString(R.string.alerta_promocao_existente_itens),
						"Produtos: "
								+ produtosComPromocaoItem
								+ "\n"
								+ "Será removido a promoção por item e aplicado a da tela!",
						android.R.drawable.ic_dialog_alert,
						getString(R.string.texto_continuar),
						getString(R.string.texto_voltar), listenerPositivo,
						listernarNegativo);
		throw new Exception();
	}

	/**
	 * If any promotion has bonified product code 0, the whole list is passed once to
	 * aplicarPromocaoItensDefinidos, not just the matching entries.
	 */
	private void promocaoPorItem() {

		boolean promocaoDescontoItem = false;

		for (int i = 0; i < gerentePedido.getPromocoesFinalPedido().size(); i++) {

			if (gerentePedido.getPromocoesFinalPedido().get(i)
					.getPrdutoCodigoBonificado() == 0) {
				promocaoDescontoItem = true;
			}
		}

		if (promocaoDescontoItem) {
			gerentePedido.aplicarPromocaoItensDefinidos(gerentePedido
					.getPromocoesFinalPedido());

		}

	}

	/**
	 * Builds a fresh popup on each tap, shows it centred and focusable, closes it on an outside
	 * touch, and sizes it to wrap its content.
	 */
	private void criarAdapterPromocaoVenda(Promocao promocao) {

		listPromocoes.requestFocus();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		popPromocaoFinal = new PopupPromocaoFinal(getContext(), inflater,
				promocao, gerentePedido, this);

		popPromocaoFinal.setOutsideTouchable(true);
		popPromocaoFinal.setFocusable(true);

		popPromocaoFinal.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		popPromocaoFinal
				.update(0, 0, popPromocaoFinal.getWidth(), popPromocaoFinal
						.getHeight());
		popPromocaoFinal.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View arg1, int position,
			long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_produtos_bonificado);
	}

	@Override
	protected void inicializarComponentes() {
		listPromocoes = (ListView) findViewById(R.id.formprodutoboninficado_textDescricao);
		btnSalvar = (Button) findViewById(R.id.formprodutoboninficado_btnSalvar);
		btnNaoAplicar = (Button) findViewById(R.id.formprodutoboninficado_btnNaoAplicar);

	}

	@Override
	protected void popularComponentes() {

		// Takes the manager from the static field on PedidoCadastro, replacing any value the
		// two-argument constructor stored.
		gerentePedido = PedidoCadastro.gerentePedido;

		popular();

	}

	@Override
	protected void recuperarParametros() {

	}

}
