/*
 * Maps one row of table condnforma, pairing a payment condition code (cnf_cpgcodigo) with a
 * payment form code (cnf_fpgcodigo). Reads go through the DAO obtained from BD_Ext.
 * recuperarCodigo filters that DAO's rows by form code. getTable returns null and setTable ignores
 * its argument.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

@SpaceTable(name = "condnforma")
public class CondicaoNaoPermitidaForma implements IPersistent{
	/**
	 * Must match the column annotated on codigoForma, because recuperarCodigo builds its filter
	 * from this name.
	 */
	public static final String COLUNA_CODIGO ="cnf_fpgcodigo";
	@SpaceColumn(name = "cnf_cpgcodigo", length = 30)
	private int codigoCondicao;
	
	@SpaceColumn(name = "cnf_fpgcodigo", length = 3)
	@SpaceId(hierarchy = 1)
	private String codigoForma;
	
	
	public String getCodigoForma() {
		return codigoForma;
	}

	public void setCodigoForma(String codigoForma) {
		this.codigoForma = codigoForma;
	}

	public int getCodigoCondicao() {
		return codigoCondicao;
	}

	public void setCodigoCondicao(int codigoCondicao) {
		this.codigoCondicao = codigoCondicao;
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

	/**
	 * A null codigoForma skips the query and returns null, not an empty list. Otherwise the filter
	 * becomes "cnf_fpgcodigo=?" with codigoForma bound to the placeholder; for "001" every row
	 * with that form code is listed.
	 */
	public static List<CondicaoNaoPermitidaForma> recuperarCodigo(String codigoForma) {
		List<CondicaoNaoPermitidaForma> lista = null;
		if (codigoForma != null) {
			StringBuilder string = new StringBuilder();
			string.append(COLUNA_CODIGO);
			string.append("=?");
			lista = BD_Ext.getInstancia().getDao().list(
					CondicaoNaoPermitidaForma.class, string.toString(),
					new String[]{codigoForma}, null, null);
		}
		return lista;
	}
	
}
