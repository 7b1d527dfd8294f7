/*
 * Feeds an expandable list where each group row is a Kit and its children are that kit's ItemKit
 * entries. Group rows show code, description, stock, weight, an optional suggested price and an
 * optional cover image, with visibility driven by ParametroViking flags. Child rows are bound by
 * ViewHolderItemKit. Passing a GerentePedido turns on order mode: the add button opens
 * ItemPedidoCadastro with the kit, and kits the manager reports as duplicated get the order-mix
 * colours. Rows are recycled through holders kept in each view's tag, so the group bind sets
 * stock, price and image visibility in both branches instead of trusting the recycled view's
 * state.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.Precificacao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.ItemPedidoCadastro;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ItemKit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderItemKit;

import java.util.List;

public class AdaptadorKitDetalhe extends android.widget.BaseExpandableListAdapter {

	/**
	 * Group data, read live on every count and lookup; each Kit's getItemKits() list supplies that
	 * group's children.
	 */
	private List<Kit> kits = null;
	private Context context = null;
	/**
	 * True only when a GerentePedido was supplied; it gates the add button and the duplicate-kit
	 * colouring.
	 */
	private boolean isPedido = false;
	private ParametroViking parametroViking = null;
	private GerentePedido gerentePedido = null;
	/**
	 * May be null, in which case the group price row is hidden.
	 */
	private Precificacao precificacao;

	public AdaptadorKitDetalhe(List<Kit> kits, Context context, GerentePedido gerentePedido, Precificacao precificacao) {
		this.kits = kits;
		this.context = context;
		// Order mode is derived from the manager, so getCores calls gerentePedido only after
		// checking isPedido and never dereferences a null manager.
		this.isPedido = gerentePedido != null;
		this.parametroViking = PropriedadeSistema.getParametroViking();
		this.gerentePedido = gerentePedido;
		this.precificacao = precificacao;
	}

	@Override
	public ItemKit getChild(int groupPosition, int childPosition) {
		return kits.get(groupPosition).getItemKits().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Uses the ItemKit's hashCode as the id; because hasStableIds returns false, the list does
		// not treat these ids as stable across data changes.
		return getChild(groupPosition, childPosition).hashCode();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		ViewHolderItemKit viewHolderItemKit = null;
		// A row is inflated and its holder cached in the tag only when no recycled view is
		// offered; otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = Fabrica.getInstancia().getView(context, R.layout.adp_itemkit_produto_detalhe);
			viewHolderItemKit = new ViewHolderItemKit(convertView);
			convertView.setTag(viewHolderItemKit);
		} else {
			viewHolderItemKit = (ViewHolderItemKit) convertView.getTag();
		}

		ItemKit itemKit = getChild(groupPosition, childPosition);
		// The price flag is read from the ParametroViking singleton on each bind, the same flag
		// the group price row checks.
		viewHolderItemKit.popular(itemKit, ParametroViking.getInstancia().isFlagExibirPrecoGridProdutos());
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return kits.get(groupPosition).getItemKits().size();
	}

	@Override
	public Kit getGroup(int groupPosition) {
		return kits.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return kits.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group id is the kit code.
		return getGroup(groupPosition).getCodigo();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,	View convertView, ViewGroup parent) {
		ViewHolderGroup viewHolderPedido = null;

		if (convertView == null) {
			convertView = Fabrica.getInstancia().getView(context,R.layout.adp_kit_pesquisa_detalhe);
			viewHolderPedido = new ViewHolderGroup(convertView);
			convertView.setTag(viewHolderPedido);
		} 
		else {
			viewHolderPedido = (ViewHolderGroup) convertView.getTag();
		}

		final Kit kit = getGroup(groupPosition);
		
		viewHolderPedido.textDescricao.setText(kit.getDescricao());
		viewHolderPedido.textCodigo.setText(Integer.toString(kit.getCodigo()));
		viewHolderPedido.textEstoque.setText(Integer.toString(kit.getEstoque()));
		viewHolderPedido.textPeso.setText(Conversao.formatarValor(kit.getPeso(), 3));
		
		// Stock visibility is set in both branches because a recycled row may carry the other
		// state.
		if (ParametroViking.getInstancia().isExibeEstoqueProdutos()) {
			viewHolderPedido.layoutEstoque.setVisibility(View.VISIBLE);
		}
		else {
			viewHolderPedido.layoutEstoque.setVisibility(View.GONE);
		}
		
		// The price row shows only when the parameter flag is set and a Precificacao was passed
		// in. When no suggested price is found, the row stays visible and textPreco is cleared.
		if (ParametroViking.getInstancia().isFlagExibirPrecoGridProdutos() && precificacao != null) {
			viewHolderPedido.layoutPreco.setVisibility(View.VISIBLE);
			
			PrecoVenda precoVenda = precificacao.obterPrecoVendaSugeridoKit(kit);
			
			if (precoVenda != null) {
				// Text is the localized currency label, a space, and the suggested price formatted
				// by formatarValor2.
				viewHolderPedido.textPreco.setText(context.getString(R.string.texto_r$) + " " + Conversao.formatarValor2(precoVenda.getPrecoSugerido()));
			}
			else {
				viewHolderPedido.textPreco.setText("");
			}
		}
		else {
			viewHolderPedido.layoutPreco.setVisibility(View.GONE);
		}
		
		viewHolderPedido.popularImagem(kit);
		
		// Two-element array: index 0 is the marker background colour, index 1 the text colour.
		int[] cores = getCores(kit);
		
		viewHolderPedido.setCorFundo(cores[0]);
		viewHolderPedido.setCorLetra(cores[1]);
		// Looked up with findViewById on each bind rather than through the holder.
		ImageButton buttonAdd = (ImageButton) convertView.findViewById(R.adpKitDetalhe.buttonAdd);
		if (isPedido) {
			// A focusable button inside a list row would keep the row itself from receiving
			// clicks, so focus is turned off.
			buttonAdd.setFocusable(false);

			// A new listener capturing this group's kit replaces the previous one on each bind, so
			// a recycled button opens the kit now shown.
			buttonAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					dispararIntentItemPedidoKit(kit);
				}
			});
		}
		else{
			// Outside order mode the button is hidden; isPedido is fixed for the adapter's life,
			// so no row of this adapter needs it shown again.
			buttonAdd.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Packs the Kit as a Serializable under the key "ParametroContendoKit" and starts
	 * ItemPedidoCadastro from the adapter's context; the receiving screen reads the kit back by
	 * that same key.
	 */
	private void dispararIntentItemPedidoKit(final Kit kit) {
		Bundle extras = new Bundle();
		extras.putSerializable("ParametroContendoKit", kit);
		Intent intent = new Intent(context, ItemPedidoCadastro.class);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	

	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are display-only; returning false keeps them from being selected.
		return false;
	}
	
	/**
	 * Starts from the kit colours; in order mode, when the manager reports the kit code as
	 * duplicated, both switch to the order-mix colours. Example: order mode with
	 * isKitDuplicado(code) true yields {corFundoProdutoMixPedido, corLetraProdutoMixPedido}.
	 */
	private int[] getCores(Kit kit){
		int corFundo = parametroViking.getCorIntFundoKit();
		int corLetra = parametroViking.getCorIntLetraKit();
		if (isPedido && gerentePedido.isKitDuplicado(kit.getCodigo())){
			corFundo = parametroViking.getCorIntFundoProdutoMixPedido();
			corLetra = parametroViking.getCorIntLetraProdutoMixPedido();			
		}
		return new int[] {corFundo, corLetra};
	}
	
	/**
	 * Caches the group row's views, found once when the row is inflated.
	 */
	private class ViewHolderGroup {
		public ViewHolderGroup(View view) {
			this.viewMarcador = view.findViewById(R.adpKitDetalhe.viewMarcador);
			this.textCodigo = (TextView) view.findViewById(R.adpKitDetalhe.textCodigo);
			this.textEstoque = (TextView) view.findViewById(R.adpKitDetalhe.textEstoque);
			this.layoutEstoque = (LinearLayout) view.findViewById(R.adpKitDetalhe.layoutEstoque);
			this.textPreco = (TextView) view.findViewById(R.adpKitDetalhe.textPreco);
			this.layoutPreco = (LinearLayout) view.findViewById(R.adpKitDetalhe.layoutPreco);
			this.textPeso = (TextView) view.findViewById(R.adpKitDetalhe.textPeso);
			this.textDescricao = (TextView) view.findViewById(R.adpKitDetalhe.textDescricao);
			this.layoutKit = (LinearLayout) view.findViewById(R.adpKitDetalhe.layoutKitDetalhe);

			this.imageKit = (ImageView) view.findViewById(R.adpKitDetalhe.imagemKit);
		}

		TextView textCodigo;
		TextView textEstoque;
		LinearLayout layoutEstoque;
		TextView textPreco;
		LinearLayout layoutPreco;
		TextView textPeso;
		View viewMarcador;
		TextView textDescricao;
		LinearLayout layoutKit;
		TextView textDesCodigo;
		TextView textDesEstoque;
		TextView textDesPeso;
		ImageView imageKit;
		
		/**
		 * Shows the cover image only when the image flag is on; a missing or invalid cover passes
		 * an empty string to popularImageViewProduto.
		 */
		public void popularImagem(Kit kit) {
			if (PropriedadeSistema.getParametroViking().isExibirImagemProdutos()) {
				imageKit.setVisibility(android.view.View.VISIBLE);
				
				ProdutoMidia midia = kit.getProdutoMidiaCapa();
				
				br.com.elrerel.fvandroid.util.Fabrica.getInstancia().popularImageViewProduto(imageKit, midia != null && midia.isImagemValida() ? midia.getMidia() : "");
			}
			else {
				imageKit.setVisibility(android.view.View.GONE);
			}
		}

		/**
		 * Colours only the marker view, not the whole row.
		 */
		protected void setCorFundo(int color) {
			this.viewMarcador.setBackgroundColor(color);
		}

		protected void setCorLetra(int color) {
		}
	}
	
}
