/*
 * Maps an IPI tax situation code and its one-letter taxation type to the cstipi table, looked up
 * by code and read through ICstIpi. The key csi_codigo is a String, so Table types it TEXT, and
 * getCreateSql puts it in a PRIMARY KEY(csi_codigo) clause.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstIpi;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Situação tributária (CST) do IPI e seu tipo de tributação ("T" tributado).
 */
@SpaceTable(name = "cstipi")
public class CstIpi implements ICstIpi, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "csi_codigo", length = 3, idHierarchy = 1)
	private String codigo;
	@SpaceColumn(name = "csi_tipotrib", length = 1)
	private String tipoTributacao;

	public CstIpi() {
	}

	/**
	 * A CST do código informado, ou null.
	 */
	public static CstIpi recuperar(GenericDAO<IPersistent> dao, String codigo) {
		return dao.uniqueResult(CstIpi.class, "csi_codigo = ?", new String[] { codigo });
	}

	@Override
	public String getCodigo() {
		return codigo;
	}

	@Override
	public String getTipoTributacao() {
		return tipoTributacao;
	}

	/**
	 * Returns null, and setTable ignores its argument, so the object holds no Table of its own;
	 * Dictionary.getTable(CstIpi.class) builds one from the annotations.
	 */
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
