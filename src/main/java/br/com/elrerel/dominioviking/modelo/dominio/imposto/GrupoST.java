/*
 * Maps a row of grupost, keyed by gst_codigo, holding the MVA rate, its reduction, the ST rate and
 * an adjustable-MVA flag. The static lookup loads the row, and getters expose it through IGrupoSt,
 * turning the integer flag into a boolean.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoSt;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Grupo de substituição tributária do produto (pro_gstcodigo).
 */
@SpaceTable(name = "grupost")
public class GrupoST implements IGrupoSt, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "gst_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "gst_aliqmva")
	private double aliquotaMva;
	@SpaceColumn(name = "gst_redmva")
	private double reducaoMva;
	@SpaceColumn(name = "gst_aliqst")
	private double aliquotaSt;
	/**
	 * Kept as the raw int column; only isMvaAjustavel interprets it.
	 */
	@SpaceColumn(name = "gst_mvaajust")
	private int flagMvaAjustavel;

	public GrupoST() {
	}

	/**
	 * O grupo do código informado, ou null.
	 */
	public static GrupoST recuperar(GenericDAO<IPersistent> dao, int codigo) {
		// The int code is bound as its decimal string; for example, 30 becomes "30".
		return dao.uniqueResult(GrupoST.class, "gst_codigo = ?", new String[] { Integer.toString(codigo) });
	}

	@Override
	public double getAliquotaMva() {
		return aliquotaMva;
	}

	@Override
	public double getReducaoMva() {
		return reducaoMva;
	}

	@Override
	public double getAliquotaSt() {
		return aliquotaSt;
	}

	@Override
	public boolean isMvaAjustavel() {
		// Only the exact value 1 counts as true; 0, 2 or a negative value all give false.
		return flagMvaAjustavel == 1;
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
