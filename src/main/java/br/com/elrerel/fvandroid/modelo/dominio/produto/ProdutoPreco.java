/*
 * Maps rows of the produtopreco table, each giving one product's sale price under one price base,
 * with minimum and maximum limits held both as percentages and as values. The product code and
 * price base code are marked with idHierarchy 1 and 2 rather than @SpaceId, and compareTo sorts in
 * that same order. The IProdutoPreco getters and setters read and write the fields directly.
 * demonstracao writes a fixed set of rows through the DAO obtained from BD_Ext.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.negocio.modelo.dominio.IProdutoPreco;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

@SpaceTable(name = ProdutoPreco.NOME_TABELA)
public class ProdutoPreco implements IPersistent, IProdutoPreco,
		Comparable<ProdutoPreco> {

	public static final String NOME_TABELA = "produtopreco";

	public static final String COLUNA_PRODUTO_CODIGO = "ppr_procodigo";

	public static final String COLUNA_PRECO_BASE_CODIGO = "ppr_prbcodigo";

	/**
	 * Level 1 of the key order; compareTo checks this field first.
	 */
	@SpaceColumn(name = ProdutoPreco.COLUNA_PRODUTO_CODIGO, idHierarchy = 1)
	private int produtoCodigo = 0;

	/**
	 * Level 2; compareTo consults it only when two prices share a product code.
	 */
	@SpaceColumn(name = ProdutoPreco.COLUNA_PRECO_BASE_CODIGO, idHierarchy = 2)
	private int precoBaseCodigo = 0;

	@SpaceColumn(name = "ppr_precovenda")
	private double precoVenda = 0;

	@SpaceColumn(name = "ppr_precominp")
	private double precoMinimoPercentual = 0;

	@SpaceColumn(name = "ppr_precominv")
	private double precoMinimoValor = 0;

	@SpaceColumn(name = "ppr_precomaxp")
	private double precoMaximoPercentual = 0;

	@SpaceColumn(name = "ppr_precomaxv")
	private double precoMaximoValor = 0;

	public ProdutoPreco() {
	}

	/**
	 * Mind the order: minimum percentage, minimum value, maximum percentage, maximum value. All
	 * four are doubles, so mixing them up still compiles and silently stores a value as a
	 * percentage.
	 */
	public ProdutoPreco(int produtoCodigo, int precoBaseCodigo,
			double precoVenda, double percentualPrecoMinimo,
			double valorPrecoMinimo, double percentualPrecoMaximo,
			double valorPrecoMaximo) {
		this.produtoCodigo = produtoCodigo;
		this.precoBaseCodigo = precoBaseCodigo;
		this.precoVenda = precoVenda;
		this.precoMinimoPercentual = percentualPrecoMinimo;
		this.precoMinimoValor = valorPrecoMinimo;
		this.precoMaximoPercentual = percentualPrecoMaximo;
		this.precoMaximoValor = valorPrecoMaximo;
	}

	@Override
	public int getProdutoCodigo() {
		return produtoCodigo;
	}

	@Override
	public void setProdutoCodigo(int produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	@Override
	public int getPrecoBaseCodigo() {
		return precoBaseCodigo;
	}

	@Override
	public void setPrecoBaseCodigo(int codigoPrecoBase) {
		precoBaseCodigo = codigoPrecoBase;
	}

	@Override
	public double getPrecoVenda() {
		return this.precoVenda;
	}

	@Override
	public void setPrecoVenda(double precoVenda) {
		this.precoVenda = precoVenda;
	}

	@Override
	public double getPrecoMinimoValor() {
		return this.precoMinimoValor;
	}

	@Override
	public void setPrecoMinimoValor(double valorPrecoMinimo) {
		this.precoMinimoValor = valorPrecoMinimo;
	}

	@Override
	public double getPrecoMaximoValor() {
		return precoMaximoValor;
	}

	@Override
	public void setPrecoMaximoValor(double valorPrecoMaximo) {
		precoMaximoValor = valorPrecoMaximo;
	}

	@Override
	public double getPrecoMinimoPercentual() {
		return precoMinimoPercentual;
	}

	@Override
	public void setPrecoMinimoPercentual(double percentualPrecoMinimo) {
		precoMinimoPercentual = percentualPrecoMinimo;
	}

	@Override
	public double getPrecoMaximoPercentual() {
		return precoMaximoPercentual;
	}

	@Override
	public void setPrecoMaximoPercentual(double percentualPrecoMaximo) {
		precoMaximoPercentual = percentualPrecoMaximo;
	}

	/**
	 * Orders by product code, then by price base code. For example, (3, 2) against (3, 5) ties on
	 * product and returns -1 from the second test, while (4, 1) against (3, 9) returns 1 without
	 * looking at the base.
	 */
	public int compareTo(ProdutoPreco produtoPreco) {

		int retorno = 0;

		if (this.getProdutoCodigo() < produtoPreco.getProdutoCodigo()) {
			retorno = -1;
		} else if (this.getProdutoCodigo() > produtoPreco.getProdutoCodigo()) {
			retorno = 1;
		}

		// Only a product tie reaches the price base comparison, so a result of 0 means both key
		// levels match.
		if (retorno == 0) {
			if (this.getPrecoBaseCodigo() < produtoPreco.getPrecoBaseCodigo()) {
				retorno = -1;
			} else if (this.getPrecoBaseCodigo() > produtoPreco
					.getPrecoBaseCodigo()) {
				retorno = 1;
			}
		}

		return retorno;
	}

	/**
	 * Inserts fourteen rows for products 1 to 14, all under price base 1, each with minimum and
	 * maximum percentage 5 and minimum and maximum value 0. Literals like 08.08 are decimal
	 * doubles (8.08), not octal, so they compile and the sale price equals the literal.
	 */
	public static void demonstracao() {

		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(1, 1, 01.01, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(2, 1, 02.02, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(3, 1, 03.03, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(4, 1, 04.04, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(5, 1, 05.05, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(6, 1, 06.06, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(7, 1, 07.07, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(8, 1, 08.08, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(9, 1, 09.09, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(10, 1, 10.10, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(11, 1, 11.11, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(12, 1, 12.12, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(13, 1, 13.13, 5, 0, 5, 0));
		BD_Ext.getInstancia().getDao()
				.insert(new ProdutoPreco(14, 1, 14.14, 5, 0, 5, 0));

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
