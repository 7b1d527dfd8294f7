/*
 * Maps the promobonificado table of BD_Ext, where each row links a promotion number to a product
 * given as a bonus, and reads those rows through the shared BD_Ext DAO.
 */
package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

/**
 * Produto da lista de bonificação de uma promoção.
 */
@SpaceTable(name = "promobonificado")
public class PromoBonificado implements IPersistent {

	public static final String COLUNA_PROMOCAO = "pbn_prmnumero";

	/**
	 * The promotion number and the product code together form the key, at levels 1 and 2 of
	 * idHierarchy.
	 */
	@SpaceColumn(name = COLUNA_PROMOCAO, idHierarchy = 1)
	private int promocaoNumero;
	@SpaceColumn(name = "pbn_procodigo", idHierarchy = 2)
	private int produtoCodigo;

	public PromoBonificado() {
	}

	/**
	 * Produtos bonificados da promoção informada.
	 */
	public static List<PromoBonificado> recuperarCodigo(String promocaoNumero) {
		// The number is passed as a String bind value, and no order is given, so the rows come in
		// whatever order the DAO returns them.
		return BD_Ext.getInstancia().getDao().list(PromoBonificado.class, COLUNA_PROMOCAO + " = ?",
				new String[] { promocaoNumero }, null, null);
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
