/*
 * Maps rows of the localprod table, which hold a product's stock quantity per stock location and
 * branch. The static recuperarEstoqueLocal reads one row through the BD_Ext DAO and returns its
 * stock, so callers get a plain number rather than the entity.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;

@SpaceTable(name = "localprod")
public class LocalProduto implements Serializable, IPersistent {

	private static final long serialVersionUID = 1L;	
	
	/**
	 * Held as long, while recuperarEstoqueLocal takes the product code as int.
	 */
	@SpaceColumn(name = "lpd_procodigo")
	private long produtoCodigo=0l;
	
	@SpaceColumn(length = 10, name = "lpd_lcecodigo")
	private int localEstoque=0;
	
	@SpaceColumn(name = "lpd_filcodigo")
	private int filial=0;
	
	@SpaceColumn(name = "lpd_estoque")
	private double estoque=0d;
	
	/**
	 * Column names used to build the lookup where clause.
	 */
	public static final String COLUNA_PRODUTO_CODIGO	= "lpd_procodigo";
	public static final String COLUNA_FILIAL_CODIGO		= "lpd_filcodigo";
	public static final String COLUNA_LOCAL_ESTOQUE_CODIGO		= "lpd_lcecodigo";

	public long getProdutoCodigo() {
		return produtoCodigo;
	}

	/**
	 * Recupera o estoque de acordo com o produto e o local
	 * 
	 * @int codigoProduto
	 * @int local
	 * 
	 * @return double Retorna estoque do produto
	 */
	public static Double recuperarEstoqueLocal(int codigoProduto, int local){
		// Filters by product and stock location only; the branch column is not part of the
		// condition.
		LocalProduto localProduto = 
				 BD_Ext.getInstanciaDao().uniqueResult(LocalProduto.class
						,COLUNA_PRODUTO_CODIGO + " = ? and " + COLUNA_LOCAL_ESTOQUE_CODIGO + " = ?" 
						,new String[]{Integer.toString(codigoProduto),Integer.toString(local)});
		
		// A missing row yields 0 rather than null, so the result can be used in arithmetic without
		// a null check.
		return (localProduto != null ? localProduto.getEstoque() : 0d);
	}	
	
	
	public void setProdutoCodigo(long produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	
	public int getLocalEstoque() {
		return localEstoque;
	}

	
	public void setLocalEstoque(int localEstoque) {
		this.localEstoque = localEstoque;
	}

	
	public int getFilial() {
		return filial;
	}

	
	public void setFilial(int filial) {
		this.filial = filial;
	}

	
	public double getEstoque() {
		return estoque;
	}

	
	public void setEstoque(double estoque) {
		this.estoque = estoque;
	}

	@Override
	public Table getTable() {return null;}


	@Override
	public void setTable(Table table) {}
	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
}
