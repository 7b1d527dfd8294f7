/*
 * Maps a fiscal code, with its PIS and COFINS calculation flags and CSTs, to the codigofiscal
 * table and exposes them through ICodigoFiscal. The key cdf_codigo is a String, so Table gives it
 * the TEXT type. getCreateSql therefore adds a separate PRIMARY KEY(cdf_codigo) clause instead of
 * INTEGER PRIMARY KEY.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICodigoFiscal;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Código fiscal (CFOP) com o cálculo e as CSTs de PIS e COFINS.
 */
@SpaceTable(name = "codigofiscal")
public class CodigoFiscal implements ICodigoFiscal, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "cdf_codigo", length = 10, idHierarchy = 1)
	private String codigo;
	/**
	 * Stored as integers, and only 1 means the tax is calculated: 0, 2 or any other value reads as
	 * false in isCalculaPis and isCalculaCofins.
	 */
	@SpaceColumn(name = "cdf_calcpis")
	private int flagCalculaPis;
	@SpaceColumn(name = "cdf_calccofins")
	private int flagCalculaCofins;
	@SpaceColumn(name = "cdf_cstpis", length = 3)
	private String cstPis;
	@SpaceColumn(name = "cdf_cstcofins", length = 3)
	private String cstCofins;

	public CodigoFiscal() {
	}

	/**
	 * O código fiscal informado, ou null.
	 */
	public static CodigoFiscal recuperar(GenericDAO<IPersistent> dao, String codigo) {
		// The code goes into the parameter array as given, without conversion or trimming.
		return dao.uniqueResult(CodigoFiscal.class, "cdf_codigo = ?", new String[] { codigo });
	}

	@Override
	public String getCodigo() {
		return codigo;
	}

	@Override
	public boolean isCalculaPis() {
		return flagCalculaPis == 1;
	}

	@Override
	public boolean isCalculaCofins() {
		return flagCalculaCofins == 1;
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
