/*
 * Maps one row of the grupoipi table, keyed by gti_codigo, and exposes only its output CSI code
 * through IGrupoIpi. Rows are loaded through the static lookup, and none of the class's own
 * methods ever changes them.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoIpi;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Grupo de IPI do produto (pro_gticodigo), com a CST de saída.
 */
@SpaceTable(name = "grupoipi")
public class GrupoIpi implements IGrupoIpi, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "gti_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "gti_csisaida", length = 3)
	private String csiSaidaCodigo;

	public GrupoIpi() {
	}

	/**
	 * O grupo do código informado, ou null (também sem código).
	 */
	public static GrupoIpi recuperar(GenericDAO<IPersistent> dao, Integer codigo) {
		// A null code returns null without touching the database. Any other code is bound as its
		// decimal string to the single placeholder; for example, 12 becomes "12".
		return codigo == null ? null : dao.uniqueResult(GrupoIpi.class, "gti_codigo = ?", new String[] { codigo.toString() });
	}

	@Override
	public String getCsiSaidaCodigo() {
		return csiSaidaCodigo;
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
