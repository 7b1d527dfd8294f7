/*
 * Holds one result row of a query over a customer's product mix: the product, the order number,
 * the sale date, the quantity, the unit and the price. The DAO fills the fields by matching the
 * query's column aliases against the names in the annotations.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente.VO;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Uma venda de um produto do mix do cliente; preenchido pelos apelidos da consulta, não é tabela.
 */
@SpaceTable(name = "cliente_mix_detalhe")
public class ClienteMixDetalheVO implements IPersistent {

	/**
	 * Each column name equals its field name, so the query has to alias its columns with exactly
	 * these names for the values to be filled.
	 */
	@SpaceColumn(name = "produtoCodigo")
	private int produtoCodigo;
	@SpaceColumn(name = "numeroPedido")
	private int numeroPedido;
	/**
	 * Like the other dates in these entities, this is a long; it is read as milliseconds.
	 */
	@SpaceColumn(name = "dataVenda")
	private long dataVenda;
	@SpaceColumn(name = "produtoDescricao")
	private String produtoDescricao;
	@SpaceColumn(name = "quantidade")
	private double quantidade;
	@SpaceColumn(name = "unidade")
	private String unidade;
	@SpaceColumn(name = "quantidadeUnidade")
	private int quantidadeUnidade;
	@SpaceColumn(name = "preco")
	private double preco;

	/**
	 * Data da venda em milissegundos.
	 */
	public long getData() {
		return dataVenda;
	}

	public int getNumeroPedido() {
		return numeroPedido;
	}

	public double getQuantidade() {
		return quantidade;
	}

	public String getUnidade() {
		return unidade;
	}

	public int getQuantidadeUnidade() {
		return quantidadeUnidade;
	}

	public double getPreco() {
		return preco;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
