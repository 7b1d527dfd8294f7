/*
 * Maps a PIS tax situation code and its taxation type to the cstpis table, looked up by code and
 * read through ICstPis. csp_codigo is the sole key column; being a String it becomes TEXT, and
 * getCreateSql adds PRIMARY KEY(csp_codigo).
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstPis;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Situação tributária (CST) do PIS e seu tipo de tributação.
 */
@SpaceTable(name = "cstpis")
public class CstPis implements ICstPis, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "csp_codigo", length = 3, idHierarchy = 1)
	private String codigo;
	@SpaceColumn(name = "csp_tipotrib", length = 1)
	private String tipoTributacao;

	public CstPis() {
	}

	/**
	 * A CST do código informado, ou null.
	 */
	public static CstPis recuperar(GenericDAO<IPersistent> dao, String codigo) {
		// Unlike the int-keyed lookups, the String code goes into the parameter array without
		// conversion.
		return dao.uniqueResult(CstPis.class, "csp_codigo = ?", new String[] { codigo });
	}

	@Override
	public String getCodigo() {
		return codigo;
	}

	@Override
	public String getTipoTributacao() {
		return tipoTributacao;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}

	/**
	 * Shallow copy via Object.clone, which is allowed because IPersistent extends Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
