/*
 * Maps the codbarraspro table, where each row binds a product code, a unit code and a unit
 * quantity to a barcode. It offers three lookups through the BD_Ext DAO: all barcodes of a
 * product, a single row by product code, and a single row by barcode for the reverse search. Each
 * lookup returns null at once when given a null code, without touching the database.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

@SpaceTable(name = CodigoBarrasProduto.NOME)
public class CodigoBarrasProduto implements IPersistent {
	
	public static final String NOME = "codbarraspro";
	
	/**
	 * Product-code column, also used for the field marked as identifier; the first two lookups
	 * filter on it.
	 */
	public static final String COLUNA_CODIGO = "cbp_procodigo";
	
	public static final String COLUNA_CODIGO_BARRA = "cbp_codigo";
	
	//Produto
	@SpaceId(hierarchy=1)
	@SpaceColumn(name = COLUNA_CODIGO, length=10)
	private int codigoProduto;
	//Unidade
	@SpaceColumn(name = "cbp_unpunida", length=10)
	private String codigoUnidade;
	//Quantidade unidade
	@SpaceColumn(name = "cbp_unpquant")
	private int quantidadeUnidade = 0;
	
	//Código de barras
	@SpaceColumn(name = COLUNA_CODIGO_BARRA)
	private String codigoBarra = null;
	
	public int getCodigoProduto() {
		return codigoProduto;
	}

	public void setCodigoProduto(int codigoProduto) {
		this.codigoProduto = codigoProduto;
	}

	public String getCodigoUnidade() {
		return codigoUnidade;
	}

	public void setCodigoUnidade(String codigoUnidade) {
		this.codigoUnidade = codigoUnidade;
	}

	public int getQuantidadeUnidade() {
		return quantidadeUnidade;
	}

	public void setQuantidadeUnidade(int quantidadeUnidade) {
		this.quantidadeUnidade = quantidadeUnidade;
	}

	public String getCodigoBarra() {
		return codigoBarra;
	}

	public void setCodigoBarra(String codigoBarra) {
		this.codigoBarra = codigoBarra;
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
	 * Recupera a lista de códigos de barra de um produto.
	 * @param codigoProduto Codigo do produto
	 * @return {@link List} de {@link CodigoBarrasProduto}
	 */
	public static List<CodigoBarrasProduto> recuperarCodigo(String codigoProduto) {
		
		List<CodigoBarrasProduto> recebeCodigoBarrasProduto = null;

		StringBuilder codigoProd = new StringBuilder();

		// A null code skips the query and yields null rather than an empty list, so callers must
		// check for null before iterating.
		if (codigoProduto != null) {

			codigoProd.append(COLUNA_CODIGO).append("=?");

			// The code is bound as a string parameter; for example, "123" produces the filter
			// cbp_procodigo=? with the argument "123".
			recebeCodigoBarrasProduto = (List<CodigoBarrasProduto>) BD_Ext.getInstancia().getDao().list(CodigoBarrasProduto.class, codigoProd.toString(), new String[] { codigoProduto }, null, null);

		}

		return recebeCodigoBarrasProduto;
	}
	
	/**
	 * Recupera o código de barras de um produto
	 * @param codigoProduto Codigo do produto
	 * @return {@link CodigoBarrasProduto}
	 */
	public static CodigoBarrasProduto recuperaCodigoBarra(String codigoProduto) {
		
		CodigoBarrasProduto recebeCodigoBarrasProduto = null;
		
		if(codigoProduto==null){
			return null;
		}

		// Unlike recuperarCodigo, this asks the DAO for a single row matching the product code.
		recebeCodigoBarrasProduto = BD_Ext.getInstancia().getDao().uniqueResult(CodigoBarrasProduto.class, COLUNA_CODIGO+"=?",  new String[] { codigoProduto });
		
		return recebeCodigoBarrasProduto;
	}

	/**
	 * Recupera o produto através do código de barra.
	 * @param codigoProduto Codigo de barra 
	 * @return {@link CodigoBarrasProduto} com o código do {@link Produto}
	 */
    public static CodigoBarrasProduto recuperaCodigoPeloCodigoBarra(String codigoProduto) {

		CodigoBarrasProduto recebeCodigoBarrasProduto = null;

		if (codigoProduto == null) {
			return null;
		}
		
		// Here the argument is matched against the barcode column, not the product code, so the
		// returned row's getCodigoProduto gives the product behind a scanned barcode.
		recebeCodigoBarrasProduto = BD_Ext.getInstancia().getDao().uniqueResult(CodigoBarrasProduto.class,  "cbp_codigo= ?",  new String[] { codigoProduto });

		return recebeCodigoBarrasProduto;
	}
}
