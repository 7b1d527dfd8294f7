/*
 * Maps the usuariotabela table and exposes it through IUsuarioTabela; its only column is a
 * price-table code. No lookup method is defined here, so callers load the rows.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IUsuarioTabela;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Tabela de preço liberada para o usuário do aparelho.
 */
@SpaceTable(name = "usuariotabela")
public class UsuarioTabela implements IPersistent, IUsuarioTabela {

	/**
	 * This single column is the whole key, so each code identifies one row.
	 */
	@SpaceColumn(name = "utp_tprcodigo", idHierarchy = 1)
	private int codigoTabela;

	public UsuarioTabela() {
	}

	@Override
	public int getCodigoTabela() {
		return codigoTabela;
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
