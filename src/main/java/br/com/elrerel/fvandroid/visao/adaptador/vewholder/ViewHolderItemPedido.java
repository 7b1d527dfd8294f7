/*
 * Binds one order-item row: product name and brand, kit label, unit, quantity, bonus quantity, and
 * price columns with and without taxes. popular fills the text fields first. popularValor then
 * writes the plain prices, and popularValorComImposto writes the tax-inclusive ones, which show
 * only when the ParametroViking allows tax calculation. Decimal places come from the passed
 * ParametroViking, but the brand flag is read from PropriedadeSistema. The three-argument popular
 * passes a null GerentePedido, so the kit comes from the item and taxes are not recalculated
 * before display.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoDescricao;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

public class ViewHolderItemPedido {

	private TextView textProduto;
	private TextView textKit;
	private TextView textUnidade;
	private TextView textQuantidade;
	private TextView textQuantidadeBonificada;
	private TextView textValor;
	private TextView textValorTotal;
	private TextView textValorUnitario;
	private TextView textDescMarca;
	private TextView textValorImposto;
	private TextView textValorTotalImposto;
	private TextView textValorUnitarioImposto;
	private View viewValorSeparador;
	private View viewValorTotalSeparador;
	private View viewValorUnitarioSeparador;

	public ViewHolderItemPedido(View view) {
		textProduto = (TextView) view.findViewById(R.itemProdutoDetalhe.textDesc);
		textKit = (TextView) view.findViewById(R.itemProdutoDetalhe.textKit);
		textUnidade = (TextView) view.findViewById(R.itemProdutoDetalhe.textUnidade);
		textQuantidade = (TextView) view.findViewById(R.itemProdutoDetalhe.textQuantidade);
		textQuantidadeBonificada = (TextView) view.findViewById(R.itemProdutoDetalhe.textQuantidadeBonificada);
		textValor = (TextView) view.findViewById(R.itemProdutoDetalhe.textValor);
		textValorTotal = (TextView) view.findViewById(R.itemProdutoDetalhe.textValorTotal);
		textValorUnitario = (TextView) view.findViewById(R.itemProdutoDetalhe.textValorUnitario);
		textDescMarca = (TextView) view.findViewById(R.itemProdutoDetalhe.textDescMarca);
		textValorImposto = (TextView) view.findViewById(R.itemProdutoDetalhe.textValorImposto);
		textValorTotalImposto = (TextView) view.findViewById(R.itemProdutoDetalhe.textValorTotalImposto);
		textValorUnitarioImposto = (TextView) view.findViewById(R.itemProdutoDetalhe.textValorUnitarioImposto);
		viewValorSeparador = view.findViewById(R.itemProdutoDetalhe.viewValorSeparador);
		viewValorTotalSeparador = view.findViewById(R.itemProdutoDetalhe.viewValorTotalSeparador);
		viewValorUnitarioSeparador = view.findViewById(R.itemProdutoDetalhe.viewValorUnitarioSeparador);

	}

	public void popular(ItemPedido itemPedido, Context context, ParametroViking parametroViking) {
		popular(itemPedido, context, parametroViking, null);
	}

	public void popular(ItemPedido itemPedido, Context context, ParametroViking parametroViking,
			GerentePedido gerentePedido) {

		// The name comes from the product attached to the item, then from a lookup by code through
		// Produto.recuperarCodigo, then from ProdutoDescricao. Each later source is used only when
		// the earlier ones found nothing.
		if (itemPedido.getProduto() != null) {
			textProduto.setText(itemPedido.getProdutoCodigo() + "-" + itemPedido.getProduto().getDescricao());
		}

		// This lookup runs even when the item carries its product, because the brand block below
		// reads only the looked-up product.
		Produto produto = Produto.recuperarCodigo(itemPedido.getProdutoCodigo());

		if (produto != null && itemPedido.getProduto() == null) {
			textProduto.setText(itemPedido.getProdutoCodigo() + "-" + produto.getDescricao());
		}

		if (produto == null && itemPedido.getProduto() == null) {
			ProdutoDescricao prod = ProdutoDescricao.recuperar(itemPedido.getProdutoCodigo());
			textProduto.setText(itemPedido.getProdutoCodigo() + "-" + prod.getDescricao());
			textDescMarca.setVisibility(View.GONE);
		}

		// The brand line shows only when the product was found, has a brand and the system
		// parameter enables brands; every other case hides it.
		if (produto != null) {
			if (produto.getMarca() != null && PropriedadeSistema.getParametroViking().isFlagExibeMarcaProduto()) {
				textDescMarca.setVisibility(View.VISIBLE);
				textDescMarca.setText("Marca: " + produto.getMarca());
			} else if (produto.getMarca() == null && PropriedadeSistema.getParametroViking().isFlagExibeMarcaProduto()) {
				textDescMarca.setVisibility(View.GONE);
			} else if (!(PropriedadeSistema.getParametroViking().isFlagExibeMarcaProduto())) {
				textDescMarca.setVisibility(View.GONE);
			}

		} else {
			textDescMarca.setVisibility(View.GONE);
		}

		// A kit code above zero marks the item as part of a kit.
		if (itemPedido.getKitCodigo() > 0) {
			textKit.setVisibility(View.VISIBLE);

			try {
				Kit kit;

				// With a GerentePedido the kit comes from the order's kit list; otherwise it comes
				// from the item itself.
				if (gerentePedido != null) {
					kit = (Kit) gerentePedido.getKitPedido(itemPedido.getKitCodigo()).getKit();
				} else {
					kit = itemPedido.getKit();
				}

				String descKit = context.getString(R.string.texto_item_kit, Integer.toString(kit.getCodigo()),
						kit.getDescricao());
				textKit.setText(descKit);
			} catch (Exception e) {
				textKit.setVisibility(View.GONE);
			}

		} else {
			textKit.setVisibility(View.GONE);
		}

		// The unit is shown as the unit text and the pack quantity separated by a space, for
		// example "CX 12".
		textUnidade.setText(itemPedido.getUnidade() + " " + itemPedido.getQuantidadeUnidade());
		textQuantidade.setText(Conversao.formatarValor(itemPedido.getQuantidade(),
				parametroViking.getCasasDecimaisQuantidade()) + " Q");

		// Any non-zero bonus quantity shows the "QB" line; zero hides it.
		if (itemPedido.getPromocaoBonificacaoQuantidadeNormalizadaVenda() != 0.0) {
			textQuantidadeBonificada.setVisibility(View.VISIBLE);
			textQuantidadeBonificada.setText(Conversao.formatarValor(
					itemPedido.getPromocaoBonificacaoQuantidadeNormalizadaVenda(),
					parametroViking.getCasasDecimaisQuantidade())
					+ " QB");
		} else {
			textQuantidadeBonificada.setVisibility(View.GONE);
		}

		popularValor(itemPedido, parametroViking);
		popularValorComImposto(itemPedido, parametroViking, gerentePedido);

	}

	private void popularValorComImposto(ItemPedido itemPedido, ParametroViking parametroViking,
			GerentePedido gerentePedido) {

		// The tax fields and their separators are shown only under this parameter. The unit-price
		// separator also depends on the unit-price flag.
		if (parametroViking.isPermiteCalcularImposto()) {
			textValorImposto.setVisibility(View.VISIBLE);
			textValorTotalImposto.setVisibility(View.VISIBLE);
			viewValorSeparador.setVisibility(View.VISIBLE);
			viewValorTotalSeparador.setVisibility(View.VISIBLE);
			viewValorUnitarioSeparador.setVisibility(parametroViking.getExibePrecoUnitario() ? View.VISIBLE : View.GONE);

			// Fallback total without taxes, kept if cloning fails: price 20.0 times quantity 5
			// gives 100.0.
			double valorComImposto = itemPedido.getPrecoVenda() * itemPedido.getQuantidade();
			try {
				// calcularImpostosItem runs on a clone rather than on the displayed itemPedido.
				// Without a GerentePedido, the clone's existing values go straight to
				// AuxiliarPedido.
				ItemPedido itemPedidoAux = (ItemPedido) itemPedido.clone();
				if (gerentePedido != null) {
					gerentePedido.calcularImpostosItem(itemPedidoAux);
				}
				valorComImposto = AuxiliarPedido.calcularValorItemPedidoComImpostos(itemPedidoAux);

			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			double valorImpostoItem = 0;

			// The per-item value is the tax-inclusive total divided by the quantity, for example
			// 110.0 / 5 = 22.0. A zero total leaves it at 0.
			if (valorComImposto != 0.0) {
				valorImpostoItem = valorComImposto / itemPedido.getQuantidade();
			}

			textValorImposto.setText(Conversao.formatarValor(valorImpostoItem,
					parametroViking.getCasasDecimaisPrecoVenda()));
			textValorTotalImposto.setText(Conversao.formatarValor(valorComImposto,
					parametroViking.getCasasDecimaisPrecoVenda()));

			if (parametroViking.getExibePrecoUnitario()) {
				textValorUnitarioImposto.setVisibility(View.VISIBLE);
				viewValorUnitarioSeparador.setVisibility(View.VISIBLE);

				double precoUnitarioImposto = 0;
				// The unit price with tax divides by the pack quantity only, never by the stock
				// factor used in popularValor: 22.0 / 10 = 2.2.
				precoUnitarioImposto = valorImpostoItem / itemPedido.getQuantidadeUnidade();
				String precoUnitarioImpostoStr = Conversao.formatarValor3(precoUnitarioImposto);

				textValorUnitarioImposto.setText(precoUnitarioImpostoStr);
			}

		}

	}

	/**
	 * Preenche as informações de preço de venda, total e unitário do item.
	 * 
	 * @param itemPedido
	 * @param parametroViking
	 */
	private void popularValor(ItemPedido itemPedido, ParametroViking parametroViking) {

		// The sale price gets the "$P" suffix and price times quantity gets the "$T" suffix, both
		// with the configured price decimals.
		textValor.setText(Conversao.formatarValor(itemPedido.getPrecoVenda(),
				parametroViking.getCasasDecimaisPrecoVenda()) + "$P");
		textValorTotal.setText(Conversao.formatarValor(itemPedido.getPrecoVenda() * itemPedido.getQuantidade(),
				parametroViking.getCasasDecimaisPrecoVenda()) + "$T");

		if (parametroViking.getExibePrecoUnitario()) {
			// The divisor is the stock factor when the parameter says so, otherwise the pack
			// quantity. For example, price 24.0 with a pack of 12 gives 2.0, shown with "$U".
			double precoUnitario = itemPedido.getPrecoVenda()
					/ (parametroViking.isUsaFatorEstoqueConversaoPreco() ? itemPedido.getFatorEstoque() : itemPedido
							.getQuantidadeUnidade());
			textValorUnitario.setText(Conversao.formatarValor3(precoUnitario) + "$U");
		} else {
			textValorUnitario.setVisibility(View.GONE);
		}
	}
}
