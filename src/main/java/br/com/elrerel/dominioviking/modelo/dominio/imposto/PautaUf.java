/*
 * Maps a row of pautauf, the pauta value of one product in one state, identified by the pair of
 * product code and state abbreviation. The static lookup loads a row by that pair, and getters
 * expose it through IPautaUF.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IPautaUF;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Valor de pauta do produto numa UF.
 */
@SpaceTable(name = "pautauf")
public class PautaUf implements IPautaUF, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "pau_procodigo", idHierarchy = 1)
	private int produtoCodigo;
	/**
	 * Second part of the identifier, after the product code (idHierarchy 2 versus 1).
	 */
	@SpaceColumn(name = "pau_ufsigla", length = 2, idHierarchy = 2)
	private String ufSigla;
	@SpaceColumn(name = "pau_pauta")
	private double pauta;

	public PautaUf() {
	}

	/**
	 * A pauta do produto na UF, ou null.
	 */
	public static PautaUf recuperar(GenericDAO<IPersistent> dao, int produtoCodigo, String ufSigla) {
		// Both placeholders are filled in order: first the product code as a decimal string, then
		// the abbreviation as given. For example, 150 and "SP" give ["150", "SP"].
		return dao.uniqueResult(PautaUf.class, "pau_procodigo = ? and pau_ufsigla = ?",
				new String[] { Integer.toString(produtoCodigo), ufSigla });
	}

	@Override
	public int getProdutoCodigo() {
		return produtoCodigo;
	}

	@Override
	public String getUFSigla() {
		return ufSigla;
	}

	@Override
	public double getPauta() {
		return pauta;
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
