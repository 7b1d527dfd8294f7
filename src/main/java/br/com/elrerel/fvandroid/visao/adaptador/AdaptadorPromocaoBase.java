/*
 * Base list adapter for the promotions of an order. mapPromocoes groups the order's items from
 * GerentePedido under each IPromocao by matching promotion number, and it keeps a PromocaoItens
 * for each number in hashPromocaoItem. Each row reads its PromocaoItens through that map to show
 * the promotion, whether the current item reached it, its summed promotional discount and its
 * bonus quantity. notifyDataSetChanged rebuilds the map from the items and so resets any values
 * set by hand, while notifyDataSetChangedOnly and the two update methods keep them.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderPromocao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class AdaptadorPromocaoBase extends BaseAdapter<IPromocao> {

	/**
	 * Keyed by promotion number; if two promotions share a number, the later one in the list
	 * replaces the earlier one, and both rows show the later one's data.
	 */
	protected HashMap<Integer, PromocaoItens> hashPromocaoItem = null;
	protected GerentePedido gerentePedido = null;
	protected IItemPedidoCadastro itemPedidoCadastro = null;
	protected List<IPromocao> listaDados = null;
	protected Context context = null;
	protected Promocao teste;

	/**
	 * The fields must be assigned before mapPromocoes runs, because it reads listaDados,
	 * gerentePedido and hashPromocaoItem.
	 */
	@SuppressLint("UseSparseArrays")
	public AdaptadorPromocaoBase(Context context, GerentePedido gerentePedido, List<IPromocao> listaDados, IItemPedidoCadastro itemPedidoCadastro) {
		super(context, listaDados, R.layout.adp_promocao);
		this.gerentePedido = gerentePedido;
		this.itemPedidoCadastro = itemPedidoCadastro;
		this.hashPromocaoItem = new HashMap<Integer, PromocaoItens>();
		this.listaDados = listaDados;
		this.context = context;

		mapPromocoes();
	}

	protected int getLayoutIdChild() {
		return R.layout.adp_list_view;
	}

	protected IViewHolder criarViewHolderChild(View view) {
		return new ViewHolderPromocao(view);
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, IPromocao dado, int indiceLinha) {
		ViewHolderPromocao holder = (ViewHolderPromocao) vh;
		PromocaoItens promocaoItens = getPromocaoItens(indiceLinha);
		// Discount and bonus quantity come from the mapped PromocaoItens, not from the IPromocao
		// row item, so they reflect the order's items or the last manual update.
		holder.popular(promocaoItens.getPromocao(), isAtingida(promocaoItens), this.context, this.gerentePedido.getPromocaoVenda(), promocaoItens.valorDescontoPromocionalItens, promocaoItens.quantidadeBonificadaItem);
	}

	protected boolean isAtingida(PromocaoItens promocaoItens) {
		// A promotion counts as reached only when the item being edited has a promotion and that
		// promotion's number equals this one's; a null item or a null promotion gives false.
		return itemPedidoCadastro != null && itemPedidoCadastro.getPromocaoItem() != null && itemPedidoCadastro.getPromocaoItem().getNumero() == promocaoItens.getPromocao().getNumero();
	}
	
	protected PromocaoItens getPromocaoItens(int item) {
		IPromocao promocao = getItem(item);
		// The row's promotion is looked up again by its number, so the row item and the mapped
		// entry must agree on that number.
		PromocaoItens promocaoItens = getPromocaoItem(promocao.getNumero());
		return promocaoItens;
	}

	/**
	 * Returns null for a number that was not mapped, for example when the list was empty or the
	 * number was not in it.
	 */
	public PromocaoItens getPromocaoItem(int promocaoNumero) {
		return hashPromocaoItem.get(promocaoNumero);
	}

	/**
	 * Retorna a promoção de acordo com o número informado.
	 * @param promocaoNumero Número da promoção
	 * @return Promoção | null
	 */
	public IPromocao getPromocao(int promocaoNumero) {
		PromocaoItens promocaoItens = getPromocaoItem(promocaoNumero);
		return promocaoItens != null ? promocaoItens.getPromocao() : null;
	}

	protected int getLayoutIdGroup() {
		return R.layout.adp_promocao;
	}

	@Override
	public void notifyDataSetChanged() {
		// The map is rebuilt before the view refreshes, so rows see items added or removed since
		// the last mapping; this also discards values set by the atualizar methods.
		mapPromocoes();
		super.notifyDataSetChanged();
	}

	/**
	 * Notifica apenas do notifyDataSetChanged
	 */
	public void notifyDataSetChangedOnly() {
		// Refreshes without remapping, so values written directly into PromocaoItens survive the
		// redraw.
		super.notifyDataSetChanged();
	}

	/**
	 * Atualiza o valor do desconto promocional para uma promoção
	 * @param promocao
	 * @param valorTotalDesconto
	 */
	public void atualizarValorDescontoPromocao(IPromocao promocao, double valorTotalDesconto) {
		PromocaoItens promocaoItens = this.getPromocaoItem(promocao.getNumero());
		// Unknown promotion numbers are ignored without any notify; a known one has its summed
		// discount replaced, not added to.
		if(promocaoItens != null) {
			promocaoItens.valorDescontoPromocionalItens = valorTotalDesconto;
			notifyDataSetChangedOnly();
		}
	}

	/**
	 * Atualiza a quantidade bonificada para uma promoção
	 * @param promocao
	 * @param quantidadeBonificada
	 */
	public void atualizarQuantidadeBonificada(IPromocao promocao, double quantidadeBonificada) {
		PromocaoItens promocaoItens = this.getPromocaoItem(promocao.getNumero());
		if(promocaoItens != null) {
			promocaoItens.quantidadeBonificadaItem = quantidadeBonificada;
			notifyDataSetChangedOnly();
		}
	}

	/**
	 * Zeroes every promotion's discount but does not notify, so the rows keep showing the old
	 * values until a refresh; notifyDataSetChangedOnly keeps the zeros, while notifyDataSetChanged
	 * sums them again from the items.
	 */
	public void removerDescontosPromocionais() {
		Iterator<PromocaoItens> iterator = this.hashPromocaoItem.values().iterator();
		while(iterator.hasNext()) {
			iterator.next().valorDescontoPromocionalItens = 0;
		}
	}

	/**
	 * Remapeia as promoções
	 */
	public void mapPromocoes() {
		// The map is cleared first, so promotions no longer in listaDados drop out of it.
		this.hashPromocaoItem.clear();

		if(ListUtil.isValida(this.listaDados)) {

			for(IPromocao promocao : this.listaDados) {

				PromocaoItens promocaoItens = new PromocaoItens(promocao);

				if(!gerentePedido.isPedidoSemItens()) {
					for(IItemPedido itemPedido : gerentePedido.getItensPedido()) {
						// The number is boxed so it can be compared with the item's promotion
						// number through equals; items with no promotion number never match.
						if(Integer.valueOf(promocao.getNumero()).equals(itemPedido.getPromocaoNumero())) {
							promocaoItens.addItem(itemPedido);
						}
					}
				}

				// Each promotion is mapped even with no matching items, so every row can find its
				// entry; its discount and bonus then start at 0.
				hashPromocaoItem.put(promocaoItens.getPromocao().getNumero(), promocaoItens);
			}
		}
	}

	protected ViewHolderPromocao criarViewHolderGroup(View view) {
		return new ViewHolderPromocao(view);
	}

	/**
	 * Per-promotion totals for one mapping pass: the promotion, the order items tied to it, their
	 * summed promotional discount and the bonus quantity.
	 */
	public class PromocaoItens {

		protected IPromocao promocao = null;
		protected double valorDescontoPromocionalItens = 0;
		protected List<IItemPedido> itens = null;
		protected double quantidadeBonificadaItem = 0d;

		public PromocaoItens(IPromocao promocao) {
			this.promocao = promocao;
			this.itens = new ArrayList<IItemPedido>();
		}

		public void addItem(IItemPedido itemPedido) {
			itens.add(itemPedido);

			if(itemPedido instanceof IVendaItemPromocional) {
				// Only items that are IVendaItemPromocional add to the discount; for example, two
				// such items with 2.50 and 1.25 give 3.75, while other items are listed but add
				// nothing.
				valorDescontoPromocionalItens += ((IVendaItemPromocional)itemPedido).getDescontoPromocional();
			}
		}

		public boolean isPossuiItem() {
			return ListUtil.isValida(this.itens);
		}

		public IPromocao getPromocao() {
			return promocao;
		}

		public void setPromocao(IPromocao promocao) {
			this.promocao = promocao;
		}
	}
}
