/*
 * Maps a no-sale reason, a code and a description, to the motivonaovenda table and lists every
 * reason through the DAO. mtn_codigo is the only column with an idHierarchy above zero, so Table
 * keys on it alone, and getCreateSql makes it INTEGER PRIMARY KEY.
 */
package br.com.elrerel.dominioviking.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

/**
 * Motivo de não venda informado numa visita sem pedido.
 */
@SpaceTable(name = "motivonaovenda")
public class MotivoNaoVenda implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "mtn_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "mtn_desc", length = 60)
	private String descricao;

	public MotivoNaoVenda() {
	}

	/**
	 * Todos os motivos na ordem informada (null para nenhuma).
	 */
	public static List<MotivoNaoVenda> recuperar(GenericDAO<IPersistent> dao, String orderBy) {
		// Both the where and its parameters are null, so no filter is passed, and the group-by is
		// also null.
		return dao.list(MotivoNaoVenda.class, null, null, orderBy, null);
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * Shows the reason as its description, which is null while descricao is unset.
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
