/*
 * Maps the concorrente table of BD_Ext, storing each competitor's code and description for price
 * quotes. recuperar lists every competitor by description, and toString returns that description,
 * so the objects can fill a list directly.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;
import java.util.List;

/**
 * Concorrente das cotações. Um novo concorrente é incluído com código 0 e recebe o código gerado.
 */
@SpaceTable(name = "concorrente")
public class Concorrente implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The code is the whole key; for a new competitor it holds 0 until the generated code is
	 * assigned.
	 */
	@SpaceColumn(name = "con_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "con_desc", length = 60)
	private String descricao;

	public Concorrente() {
	}

	/**
	 * Stores both values as given; to build a competitor that is not yet saved, pass 0 as the
	 * code.
	 */
	public Concorrente(int codigo, String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	/**
	 * Todos os concorrentes, pela descrição.
	 */
	public static List<Concorrente> recuperar() {
		// Sorts by the raw column name con_desc, which must stay in step with the annotation on
		// descricao.
		return BD_Ext.getInstancia().getDao().list(Concorrente.class, null, null, "con_desc", null);
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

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
