/*
 * Maps a row of grupopiscofins, keyed by gpc_codigo, that holds the PIS and COFINS rates, CSTs and
 * nature codes side by side. The static lookup loads a row, and read-only getters hand its values
 * to callers through IGrupoPisCofins.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoPisCofins;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Grupo de PIS/COFINS do produto (pro_gpccodigo): alíquotas, CSTs e naturezas.
 */
@SpaceTable(name = "grupopiscofins")
public class GrupoPisCofins implements IGrupoPisCofins, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "gpc_codigo", idHierarchy = 1)
	private int codigo;
	/**
	 * The rates are plain doubles, unlike the boxed percentages of GrupoTributacao, so the PIS and
	 * COFINS getters always return a number.
	 */
	@SpaceColumn(name = "gpc_aliqpis")
	private double aliquotaPis;
	@SpaceColumn(name = "gpc_aliqcofins")
	private double aliquotaCofins;
	@SpaceColumn(name = "gpc_cstpis", length = 3)
	private String cstPis;
	@SpaceColumn(name = "gpc_cstcofins", length = 3)
	private String cstCofins;
	/**
	 * The two nature codes are separate columns, so PIS and COFINS may carry different natures in
	 * the same group.
	 */
	@SpaceColumn(name = "gpc_natpis", length = 3)
	private String naturezaPisCodigo;
	@SpaceColumn(name = "gpc_natcofins", length = 3)
	private String naturezaCofinsCodigo;

	public GrupoPisCofins() {
	}

	/**
	 * O grupo do código informado, ou null.
	 */
	public static GrupoPisCofins recuperar(GenericDAO<IPersistent> dao, int codigo) {
		// Unlike GrupoIpi's lookup, the code is a primitive int, so there is no null
		// short-circuit. Code 0 is queried like any other value and is bound as the string "0".
		return dao.uniqueResult(GrupoPisCofins.class, "gpc_codigo = ?", new String[] { Integer.toString(codigo) });
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	@Override
	public double getAliquotaPis() {
		return aliquotaPis;
	}

	@Override
	public double getAliquotaCofins() {
		return aliquotaCofins;
	}

	@Override
	public String getCstPis() {
		return cstPis;
	}

	@Override
	public String getCstCofins() {
		return cstCofins;
	}

	@Override
	public String getNaturezaPisCodigo() {
		return naturezaPisCodigo;
	}

	@Override
	public String getNaturezaCofinsCodigo() {
		return naturezaCofinsCodigo;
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
