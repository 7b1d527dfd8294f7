/*
 * Builds requests to the on-line stock service through static factories only, since the
 * constructor is private; each factory fixes the action, the estorno flag and which items go in.
 * The two consultation factories add one item holding just a product code or a kit code, with
 * zeros elsewhere. The reserve, reversal-and-reserve and reversal factories add one order item,
 * getAcaoEstoque adds one item per order item, and getAcaoEstoqueEstornoPedido adds none. Items
 * copy the primitive values of IItemPedido when built, so later edits to the order item do not
 * change a request already made.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Solicitação ao estoque on-line: a ação, a identificação (equipamento, login, vendedor e número
 * do pedido), a natureza de operação e os itens. Leva só valores simples, não as entidades.
 */
public class SolicitacaoEstoque implements Serializable {

	private static final long serialVersionUID = 1L;

	private AcaoEstoque acaoEstoque;
	private SolicitacaoIdentificacao solicitacaoIdentificacao;
	private String naturezaOperacaoCodigo;

	/**
	 * True quando a ação devolve ao estoque as quantidades dos itens.
	 */
	private boolean estorno;

	/**
	 * Sem itens num estorno, vale para todo o pedido da identificação.
	 */
	private List<Item> itens = new ArrayList<Item>();

	/**
	 * Starts with an empty item list; the factories add items afterwards through the field, which
	 * they can reach as members of the class.
	 */
	private SolicitacaoEstoque(AcaoEstoque acaoEstoque, SolicitacaoIdentificacao solicitacaoIdentificacao, String naturezaOperacaoCodigo, boolean estorno) {
		this.acaoEstoque = acaoEstoque;
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
		this.naturezaOperacaoCodigo = naturezaOperacaoCodigo;
		this.estorno = estorno;
	}

	/**
	 * Product 1234 gives Item(1234, 0, 0, 0, 0): kit, item number and both quantities stay 0.
	 */
	public static SolicitacaoEstoque getAcaoConsultaEstoque(SolicitacaoIdentificacao solicitacaoIdentificacao, int produtoCodigo) {
		SolicitacaoEstoque solicitacao = new SolicitacaoEstoque(AcaoEstoque.CONSULTA, solicitacaoIdentificacao, null, false);
		solicitacao.itens.add(new Item(produtoCodigo, 0, 0, 0, 0));
		return solicitacao;
	}

	/**
	 * Mirrors the product form with produtoCodigo 0; kit must not be null, since getCodigo is
	 * called on it.
	 */
	public static SolicitacaoEstoque getAcaoConsultaEstoque(SolicitacaoIdentificacao solicitacaoIdentificacao, Ikit kit) {
		SolicitacaoEstoque solicitacao = new SolicitacaoEstoque(AcaoEstoque.CONSULTA, solicitacaoIdentificacao, null, false);
		solicitacao.itens.add(new Item(0, kit.getCodigo(), 0, 0, 0));
		return solicitacao;
	}

	/**
	 * Each item's previous quantity is read from the order item itself. An empty list gives a
	 * request with no items. A null list fails with NullPointerException in the loop.
	 */
	public static SolicitacaoEstoque getAcaoEstoque(AcaoEstoque acaoEstoque, SolicitacaoIdentificacao solicitacaoIdentificacao, List<IItemPedido> itensPedido,
			String naturezaOperacaoCodigo, boolean estorno) {
		SolicitacaoEstoque solicitacao = new SolicitacaoEstoque(acaoEstoque, solicitacaoIdentificacao, naturezaOperacaoCodigo, estorno);
		for (IItemPedido itemPedido : itensPedido) {
			solicitacao.itens.add(new Item(itemPedido, itemPedido.getQuantidadeAnterior()));
		}
		return solicitacao;
	}

	/**
	 * forcar picks RESERVA_FORCADA over RESERVA. The previous quantity is sent as 0 and estorno
	 * stays false.
	 */
	public static SolicitacaoEstoque getAcaoEstoqueReservar(boolean forcar, IItemPedido itemPedido, SolicitacaoIdentificacao solicitacaoIdentificacao, String naturezaOperacaoCodigo) {
		SolicitacaoEstoque solicitacao = new SolicitacaoEstoque(forcar ? AcaoEstoque.RESERVA_FORCADA : AcaoEstoque.RESERVA, solicitacaoIdentificacao, naturezaOperacaoCodigo, false);
		solicitacao.itens.add(new Item(itemPedido, 0));
		return solicitacao;
	}

	/**
	 * Estorna a reserva da quantidade anterior do item e reserva a quantidade atual.
	 */
	public static SolicitacaoEstoque getAcaoEstoqueEstornoReserva(boolean forcar, IItemPedido itemPedido, SolicitacaoIdentificacao solicitacaoIdentificacao,
			double quantidadeAnterior, String naturezaOperacaoCodigo) {
		// The previous quantity comes from the parameter, not from the order item. An item changed
		// from 5 to 8 sends quantidadeAnterior 5 and quantidade 8. estorno stays false for this
		// combined action.
		SolicitacaoEstoque solicitacao = new SolicitacaoEstoque(forcar ? AcaoEstoque.ESTORNA_RESERVA_FORCADA : AcaoEstoque.ESTORNA_RESERVA, solicitacaoIdentificacao, naturezaOperacaoCodigo, false);
		solicitacao.itens.add(new Item(itemPedido, quantidadeAnterior));
		return solicitacao;
	}

	public static SolicitacaoEstoque getAcaoEstoqueEstornar(IItemPedido itemPedido, SolicitacaoIdentificacao solicitacaoIdentificacao, String naturezaOperacaoCodigo) {
		SolicitacaoEstoque solicitacao = new SolicitacaoEstoque(AcaoEstoque.ESTORNA, solicitacaoIdentificacao, naturezaOperacaoCodigo, true);
		solicitacao.itens.add(new Item(itemPedido, 0));
		return solicitacao;
	}

	/**
	 * Estorna tudo o que está reservado para o pedido da identificação.
	 */
	public static SolicitacaoEstoque getAcaoEstoqueEstornoPedido(SolicitacaoIdentificacao solicitacaoIdentificacao, String naturezaOperacaoCodigo) {
		// Same action and flag as getAcaoEstoqueEstornar; the only difference is the empty item
		// list.
		return new SolicitacaoEstoque(AcaoEstoque.ESTORNA, solicitacaoIdentificacao, naturezaOperacaoCodigo, true);
	}

	/**
	 * Item da solicitação: produto (ou kit), número do item, quantidade e quantidade anterior.
	 */
	public static class Item implements Serializable {

		private static final long serialVersionUID = 1L;

		private int produtoCodigo;
		private int kitCodigo;
		private int numeroItem;
		private double quantidade;
		private double quantidadeAnterior;

		private Item(int produtoCodigo, int kitCodigo, int numeroItem, double quantidade, double quantidadeAnterior) {
			this.produtoCodigo = produtoCodigo;
			this.kitCodigo = kitCodigo;
			this.numeroItem = numeroItem;
			this.quantidade = quantidade;
			this.quantidadeAnterior = quantidadeAnterior;
		}

		/**
		 * Reads product, kit, item number and current quantity from the order item, which must not
		 * be null.
		 */
		private Item(IItemPedido itemPedido, double quantidadeAnterior) {
			this(itemPedido.getProdutoCodigo(), itemPedido.getKitCodigo(), itemPedido.getNumeroItem(), itemPedido.getQuantidade(), quantidadeAnterior);
		}

		public int getProdutoCodigo() {
			return produtoCodigo;
		}

		public int getKitCodigo() {
			return kitCodigo;
		}

		public int getNumeroItem() {
			return numeroItem;
		}

		public double getQuantidade() {
			return quantidade;
		}

		public double getQuantidadeAnterior() {
			return quantidadeAnterior;
		}

	}

	public AcaoEstoque getAcaoEstoque() {
		return acaoEstoque;
	}

	public SolicitacaoIdentificacao getSolicitacaoIdentificacao() {
		return solicitacaoIdentificacao;
	}

	/**
	 * Returns the live list, not a copy, so changes through it alter the request.
	 */
	public List<Item> getItens() {
		return itens;
	}

}
