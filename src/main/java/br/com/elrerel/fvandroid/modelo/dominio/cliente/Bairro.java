/*
 * Lookup row of table bairro in the BD_Ext database: a numeric code plus a description of up to 45
 * characters. carregarBairro finds the code for the current description, and recuperarCodigo loads
 * a row by code. Sorting through compareTo uses the code only.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

@SpaceTable(name = "bairro")
public class Bairro implements IPersistent, Comparable<Bairro> {

	public static final String COLUNA_CODIGO = "bai_codigo";
	public static final String COLUNA_DESCRICAO = "bai_desc";
	
	/**
	 * idHierarchy=1 makes the code the key; without an initializer it starts at 0.
	 */
	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy=1)
	private long codigo;

	@SpaceColumn(name = COLUNA_DESCRICAO, length = 45)
	private String descricao;

	public Bairro() {
	}
	
	public Bairro(long codigo) {
		this();
		this.codigo = codigo;
	}
	
	public Bairro(String descricao) {
		this.descricao = descricao;
	}
	
	public long getCodigo() {
		return codigo;
	}

	public void setCodigo(long codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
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
	 * Exact match on the description. When several rows match, the first returned row supplies the
	 * code; when none match, the code is kept and false is returned.
	 */
	public boolean carregarBairro() {
		boolean bairroEncontrada = false;
        List<Bairro> bairros = BD_Ext.getInstancia().getDao().list(Bairro.class,  COLUNA_DESCRICAO + "=?",  new String[]{ descricao },  null, null);

        if ((bairros != null) && (bairros.size() > 0)) {
        	this.codigo = bairros.get(0).getCodigo();
        	bairroEncontrada = true;
        } 
    	return bairroEncontrada;
	}

	@Override
	public String toString() {
		return descricao;
	}

	/**
	 * For example, code 5 against 5 gives 0 even if the descriptions differ, because only codes
	 * are compared.
	 */
	@Override
	public int compareTo(Bairro another) {
        if (this.codigo < another.getCodigo()) return -1;
        if (this.codigo > another.getCodigo()) return 1;
        return 0;
	}
	
	/**
	 * Converts the int to a string bind argument for bai_codigo and returns the single-result
	 * lookup as is.
	 */
	public static Bairro recuperarCodigo(int codigoBairro) {
		return BD_Ext.getInstancia().getDao().uniqueResult(Bairro.class, "bai_codigo=?", new String[]{Integer.toString(codigoBairro)});
	}
	
}
