/*
 * Maps a row of the campanha table to an object through the SPA annotations, with cmp_codigo as
 * the key and cmp_nome of up to 60 characters; only the name has a getter.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Campanha de pontuação de produtos; seus itens estão em CampanhaItem.
 */
@SpaceTable(name = "campanha")
public class Campanha implements IPersistent {

	@SpaceColumn(name = "cmp_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "cmp_nome", length = 60)
	private String nome;

	public Campanha() {
	}

	public String getNome() {
		return nome;
	}

	@Override
	public Table getTable() {
		// Keeps no Table, and setTable below discards its argument.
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
