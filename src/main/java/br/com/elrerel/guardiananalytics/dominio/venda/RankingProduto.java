package br.com.elrerel.guardiananalytics.dominio.venda;

import br.com.elrerel.guardiananalytics.dominio.produto.Produto;

import java.io.Serializable;

/**
 * Posição de um produto no ranking de um período: quantidade e valor vendidos.
 */
public class RankingProduto implements Serializable, Comparable<RankingProduto> {

	private static final long serialVersionUID = 1L;

	private Produto produto;
	private double quantidade;
	private double valor;

	public RankingProduto() {
	}

	public RankingProduto(Produto produto, double quantidade, double valor) {
		this.produto = produto;
		this.quantidade = quantidade;
		this.valor = valor;
	}

	public Produto getProduto() {
		return produto;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public double getValor() {
		return valor;
	}

	/**
	 * Ordem do ranking: maior valor primeiro.
	 */
	@Override
	public int compareTo(RankingProduto outro) {
		return Double.compare(outro.valor, valor);
	}

}
