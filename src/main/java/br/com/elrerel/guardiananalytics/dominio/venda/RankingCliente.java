package br.com.elrerel.guardiananalytics.dominio.venda;

import br.com.elrerel.guardiananalytics.dominio.pessoa.Cliente;

import java.io.Serializable;

/**
 * Posição de um cliente no ranking de um período: quantidade e valor vendidos.
 */
public class RankingCliente implements Serializable, Comparable<RankingCliente> {

	private static final long serialVersionUID = 1L;

	private Cliente cliente;
	private double quantidade;
	private double valor;

	public RankingCliente() {
	}

	public RankingCliente(Cliente cliente, double quantidade, double valor) {
		this.cliente = cliente;
		this.quantidade = quantidade;
		this.valor = valor;
	}

	public Cliente getCliente() {
		return cliente;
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
	public int compareTo(RankingCliente outro) {
		return Double.compare(outro.valor, valor);
	}

}
