/*
 * Maps a row of the linhapro table, keyed by lpr_codigo with a description of up to 40 characters,
 * and exposes only the code and the text.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Linha do produto (pro_lprcodigo), usada como filtro da pesquisa de produtos.
 */
@SpaceTable(name = "linhapro")
public class LinhaProduto implements IPersistent {

	@SpaceColumn(name = "lpr_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "lpr_desc", length = 40)
	private String descricao;

	public LinhaProduto() {
	}

	public int getCodigo() {
		return codigo;
	}

	/**
	 * The description is the text shown when a line is put straight into a list or spinner
	 * adapter; a null description gives null here.
	 */
	@Override
	public String toString() {
		return descricao;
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
