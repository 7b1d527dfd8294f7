package br.com.elrerel.api.negocio.modelo.negocio.promocao;

import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidadeBase;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;

/**
 * Uma fatia de um item da venda na unidade da promoção: quantidade, preço unitário e se participa
 * da promoção e do desconto. As fatias se ordenam pelo preço, a mais barata primeiro.
 */
public class ItemPromocional implements Comparable<ItemPromocional> {

	private FabricaGerentePromocao<?> fabricaPromocao;
	private IVendaItemPromocional item;
	private IProdutoUnidadeBase produtoUnidadePromocao;
	private double quantidade;
	private double valorVenda;
	private boolean participante = false;
	private boolean participanteDesconto = false;

	/**
	 * O preço vem da fábrica, na unidade da promoção.
	 */
	public ItemPromocional(FabricaGerentePromocao<?> fabricaPromocao, IVendaItemPromocional item,
			IProdutoUnidadeBase produtoUnidadePromocao, double quantidade) {
		this(fabricaPromocao, item, produtoUnidadePromocao, quantidade, 0);
		this.valorVenda = fabricaPromocao.getPrecoSugerido(this);
	}

	public ItemPromocional(FabricaGerentePromocao<?> fabricaPromocao, IVendaItemPromocional item,
			IProdutoUnidadeBase produtoUnidadePromocao, double quantidade, double valorVenda) {
		this.fabricaPromocao = fabricaPromocao;
		this.item = item;
		this.produtoUnidadePromocao = produtoUnidadePromocao;
		this.quantidade = quantidade;
		this.valorVenda = valorVenda;
	}

	public IVendaItemPromocional getItem() {
		return item;
	}

	public IProdutoUnidadeBase getProdutoUnidadePromocao() {
		return produtoUnidadePromocao;
	}

	/**
	 * Quantidade vezes o preço unitário, arredondado.
	 */
	public double getValorTotal() {
		return fabricaPromocao.arredondarValor(quantidade * valorVenda);
	}

	public boolean isItemOferta() {
		return item.isEmOferta();
	}

	public boolean isParticipante() {
		return participante;
	}

	public void setParticipante(boolean participante) {
		this.participante = participante;
	}

	public void setParticipanteDesconto(boolean participanteDesconto) {
		this.participanteDesconto = participanteDesconto;
	}

	@Override
	public int compareTo(ItemPromocional outro) {
		int comparacao = Double.compare(valorVenda, outro.valorVenda);
		return comparacao != 0 ? comparacao : Integer.compare(item.getNumero(), outro.item.getNumero());
	}
}
