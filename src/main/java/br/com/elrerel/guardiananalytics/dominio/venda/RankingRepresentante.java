/*
 * Value object for one representative's place in a period ranking, holding quantity and amount
 * sold; its natural order puts the highest amount first.
 */
package br.com.elrerel.guardiananalytics.dominio.venda;

import br.com.elrerel.guardiananalytics.dominio.pessoa.Representante;

import java.io.Serializable;

/**
 * Posição de um representante no ranking de um período: quantidade e valor vendidos.
 */
public class RankingRepresentante implements Serializable, Comparable<RankingRepresentante> {

	private static final long serialVersionUID = 1L;

	private Representante representante;
	private double quantidade;
	private double valor;

	public RankingRepresentante() {
	}

	public RankingRepresentante(Representante representante, double quantidade, double valor) {
		this.representante = representante;
		this.quantidade = quantidade;
		this.valor = valor;
	}

	public Representante getRepresentante() {
		return representante;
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
	public int compareTo(RankingRepresentante outro) {
		// The arguments are swapped to get descending order: for this.valor 300 and outro.valor
		// 100, Double.compare(100, 300) is negative, so this comes first; a NaN valor sorts ahead
		// of every number.
		return Double.compare(outro.valor, valor);
	}

}
