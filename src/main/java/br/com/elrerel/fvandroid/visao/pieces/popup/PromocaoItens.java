/*
 * Groups order items under one promotion and keeps a running total of their promotional discount.
 * Only items that implement IVendaItemPromocional add to that total. The promotion popups use it
 * as the value type of their promotion-number maps.
 */
package br.com.elrerel.fvandroid.visao.pieces.popup;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;

import java.util.ArrayList;
import java.util.List;

class PromocaoItens {
	
	protected IPromocao promocao;
	protected List<IItemPedido> itens;
	/**
	 * Grows only through addItem and is never reset, so it always equals the sum over the
	 * promotional items added so far.
	 */
	protected double valorDescontoPromocionalItens;

	public PromocaoItens(IPromocao promocao) {
		this.promocao = promocao;
		itens = new ArrayList<IItemPedido>();
	}

	public void addItem(IItemPedido itemPedido) {
		itens.add(itemPedido);
		// Items of other types are still listed but add nothing to the total, and adding the same
		// item twice counts its discount twice.
		if (itemPedido instanceof IVendaItemPromocional) {
			valorDescontoPromocionalItens += ((IVendaItemPromocional) itemPedido).getDescontoPromocional();
		}
	}
	
	public boolean isPossuiItem() {
		return ListUtil.isValida(itens);
	}

	public IPromocao getPromocao() {
		return promocao;
	}

	public void setPromocao(IPromocao promocao) {
		this.promocao = promocao;
	}
	
	
	
}
