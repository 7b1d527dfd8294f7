/*
 * Maps rows of the codbarraspro table, each linking a product code and a unit, given by its code
 * and quantity, to one barcode. It lists a product's barcodes through a DAO supplied by the
 * caller.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

/**
 * No field here is marked as identifier, unlike CodigoBarrasProduto, which maps the same table
 * name.
 */
@SpaceTable(name = "codbarraspro")
public class CodigoBarraProduto implements Serializable, IPersistent {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "cbp_Procodigo")
	private int produtoCodigo = 0;

	@SpaceColumn(length = 10, name = "Cbp_unpunida")
	private String unidadeCodigo;

	@SpaceColumn(name = "cbp_unpquant")
	private int unidadeQuantidade;

	@SpaceColumn(length = 25, name = "cbp_codigo")
	private String codigoBarra;

	public int getProdutoCodigo() {
		return this.produtoCodigo;
	}

	public void setProdutoCodigo(int produto) {
		this.produtoCodigo = produto;
	}

	public String getUnidadeCodigo() {
		return this.unidadeCodigo;
	}

	public void setUnidadeCodigo(String unidade) {
		this.unidadeCodigo = unidade;
	}

	public int getUnidadeQuantidade() {
		return this.unidadeQuantidade;
	}

	public void setUnidadeQuantidade(int quantidade) {
		this.unidadeQuantidade = quantidade;
	}

	public String getCodigoBarra() {
		return this.codigoBarra;
	}

	public void setCodigoBarra(String codigo) {
		this.codigoBarra = codigo;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table tab) {

	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Filters on the product code, passed as its decimal string, and orders by cbp_codigo, so the
	 * list comes back sorted by barcode. The database queried is whichever one the caller's DAO
	 * points at.
	 */
	public static List<CodigoBarraProduto> recuperar(GenericDAO<IPersistent> dao, int produto) {
		return dao.list(CodigoBarraProduto.class, "cbp_procodigo = ?", new String[] { Integer.toString(produto) }, "cbp_codigo", null);
	}
}
