/*
 * Maps the regiao table of BD_Ext, keyed by region code, and loads one region so that its
 * delivery-expense increase index can be read.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;

/**
 * Região do cliente, com o índice de acréscimo de despesa de entrega dos produtos.
 */
@SpaceTable(name = "regiao")
public class Regiao implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String COLUNA_CODIGO = "reg_codigo";

	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy = 1)
	private int codigo;
	/**
	 * Stored as a double and returned unchanged; how it is applied to a price is left to the
	 * caller.
	 */
	@SpaceColumn(name = "reg_indacrdesent")
	private double indiceAcrescimoDespesaEntregaProduto;

	public Regiao() {
	}

	/**
	 * Região do código informado, ou null.
	 */
	public static Regiao reuperar(int codigo) {
		// The code is sent as a String bind value, so region 7 is sent as "7". A code with no row
		// gives null, and the caller must check for that before reading the index.
		return BD_Ext.getInstancia().getDao().uniqueResult(Regiao.class, COLUNA_CODIGO + " = ?",
				new String[] { Integer.toString(codigo) });
	}

	public double getIndiceAcrescimoDespesaEntregaProduto() {
		return indiceAcrescimoDespesaEntregaProduto;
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
