/*
 * Maps rows of the produtodescricao table, keyed by product code, to objects holding a code and a
 * description of up to 45 characters. Instances sort by code, and recuperar fetches one row
 * through the DAO obtained from BD_Ext. The Table handle lives in a static field, so every
 * instance shares it.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

@SpaceTable(name = ProdutoDescricao.NOME_TABELA)
public class ProdutoDescricao implements IPersistent, Comparable<ProdutoDescricao> {

	public static final String NOME_TABELA = "produtodescricao";

	public static final String COLUNA_CODIGO = "pro_codigo";
	public static final String COLUNA_DESCRICAO = "pro_desc";

	/**
	 * Static, so calling setTable on any instance replaces the handle seen by all of them; it
	 * stays null until some caller sets it.
	 */
	private static Table table = null;

	@SpaceId
	@SpaceColumn(name = COLUNA_CODIGO)
	private int codigo;

	@SpaceColumn(name = COLUNA_DESCRICAO, length = 45)
	private String descricao;

	public ProdutoDescricao() {
	}

	public ProdutoDescricao(int codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	public int getCodigo() {
		return this.codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return this.descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void getProdutoViking() {

	}

	@Override
	public Table getTable() {
		return table;
	}

	@Override
	public void setTable(Table table) {
		ProdutoDescricao.table = table;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int compareTo(ProdutoDescricao o) {
		return this.codigo > o.getCodigo() ? 1
				: (this.codigo == o.getCodigo() ? 0 : -1);
	}

	/**
	 * Binds the code as text, so 42 becomes "42" for the clause "pro_codigo = ?".
	 */
	public static ProdutoDescricao recuperar(int produtoCodigo) {
		return BD_Ext.getInstanciaDao().uniqueResult(ProdutoDescricao.class,
				COLUNA_CODIGO + " = ?",
				new String[] { Integer.toString(produtoCodigo) });
	}

}
