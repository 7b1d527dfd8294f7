/*
 * Binds one kit component row: the product as "code - description", the quantity, the unit, and
 * optionally the sale total and a tax-inclusive value. The two-argument popular passes a null
 * GerentePedido, which hides the tax line. The tax value is computed only when a GerentePedido is
 * given and it reports that order taxes are calculated.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ItemKit;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

public class ViewHolderItemKit implements BaseAdapter.IViewHolder {

	protected TextView textProduto;
	protected TextView textQuantidade;
	protected TextView textUnidade;
	protected TextView textValor;
	protected TextView textValorImposto;

	public ViewHolderItemKit(View view) {
		textProduto = (TextView) view.findViewById(R.adpItemKitProdutoDetalhe.textProduto);
		textQuantidade = (TextView) view.findViewById(R.adpItemKitProdutoDetalhe.textQuantidade);
		textUnidade = (TextView) view.findViewById(R.adpItemKitProdutoDetalhe.textUnidade);
		textValor = (TextView) view.findViewById(R.adpItemKitProdutoDetalhe.textValor);
		textValorImposto = (TextView) view.findViewById(R.adpItemKitProdutoDetalhe.textValorImposto);
	}

	public void popular(ItemKit itemKit, boolean isExibeValor) {
		popular(itemKit, isExibeValor, null);
	}

	public void popular(ItemKit itemKit, boolean isExibeValor, GerentePedido gerentePedido) {

		if (itemKit.getProduto() != null) {
			textProduto.setText(itemKit.getProdutoCodigo() + " - " + itemKit.getProduto().getDescricao());
		}

		textQuantidade.setText(Double.toString(itemKit.getQuantidade()));

		String descUnidade;
		// Prefers the unit of the linked product unit and falls back to the unit and pack quantity
		// stored on the kit item itself.
		if (itemKit.getProdutoUnidade() == null) {
			descUnidade = getDescricaoUnidade(itemKit.getUnidade(), itemKit.getQuantidadeUnidade());
		} else {
			descUnidade = getDescricaoUnidade(itemKit.getProdutoUnidade().getUnidadeDescricao(),
					itemKit.getProdutoUnidade().getQuantidade());
		}

		textUnidade.setText(descUnidade);
		// Values appear only when the caller asks for them and the item has a sale price;
		// otherwise both value fields are hidden.
		if (isExibeValor && itemKit.getPrecoVenda() != null) {

			textValor.setVisibility(View.VISIBLE);
			textValor.setText(Conversao.formatarValor2(itemKit.getPrecoTotal()));
			if (gerentePedido != null && gerentePedido.isCalcularImpostoPedido()) {
				String valorComImpostos = Conversao.formatarValor2(gerentePedido.calcularImpostosItemKit(itemKit, 1.0));
				textValorImposto.setVisibility(View.VISIBLE);
				textValorImposto.setText(valorComImpostos);
			} else {
				textValorImposto.setVisibility(View.GONE);
			}

		} else {
			textValor.setVisibility(View.GONE);
			textValorImposto.setVisibility(View.GONE);
		}
	}

	private String getDescricaoUnidade(String unidade, int quantidade) {
		// Appends " / quantity" only when the unit text is valid and does not already contain that
		// number. For example, ("CX", 12) gives "CX / 12", while ("CX12", 12) stays "CX12". A unit
		// rejected by StringUtil.isValida is returned unchanged.
		return StringUtil.isValida(unidade) && !unidade.contains(Integer.toString(quantidade)) ? unidade
				+ " / " + quantidade : unidade;
	}
}
