/*
 * Lookup row of table cidade in the BD_Ext database, with a numeric code and a description of up
 * to 50 characters. The code can be filled in from a description with carregarCidadeDescricao, and
 * a full row can be loaded by code with recuperarCodigo. compareTo orders cities by code.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

@SpaceTable(name = "cidade")
public class Cidade implements IPersistent, Comparable<Cidade> {

	public static final String COLUNA_CODIGO = "cid_codigo";
	public static final String COLUNA_DESCRICAO = "cid_desc";

	/**
	 * The code is the key via idHierarchy=1 and defaults to 0 when only a description is given.
	 */
	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy=1)
	private long codigo = 0;

	@SpaceColumn(name = COLUNA_DESCRICAO, length=50)
	private String descricao = null;
	
	public Cidade() {}
	public Cidade(long codigo) {
		this.codigo = codigo;
	}
	public Cidade(String descricao) {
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

	// Carregar proprio objeto a partir de seu nome
	public boolean carregarCidadeDescricao() {
		// Only the code is written back, taken from the first matching row; on no match the code
		// stays as it was and false is returned.
		boolean cidadeEncontrada = false;
        List<Cidade> cidades = BD_Ext.getInstancia().getDao().list(Cidade.class,  COLUNA_DESCRICAO + "=?",  new String[]{ descricao },  null, null);

        if ((cidades != null) && (cidades.size() > 0)) {
        	this.codigo = cidades.get(0).getCodigo();
        	cidadeEncontrada = true;
        } 
    	
    	return cidadeEncontrada;
	}
	
	@Override
	public String toString() {
		return descricao;
	}

	/**
	 * Comparing codes with < and > rather than subtracting avoids overflow; e.g. 10 against 2
	 * returns 1.
	 */
	@Override
	public int compareTo(Cidade another) {
        if (this.codigo < another.getCodigo()) return -1;
        if (this.codigo > another.getCodigo()) return 1;
        return 0;
	}

	/**
	 * The int code is bound as a string to cid_codigo; the DAO's single result is returned
	 * directly.
	 */
	public static Cidade recuperarCodigo(int codigoCidade) {
		return BD_Ext.getInstancia().getDao().uniqueResult(Cidade.class, "cid_codigo=?", new String[]{Integer.toString(codigoCidade)});
	}
	
}
