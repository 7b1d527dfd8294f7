/*
 * Lookup row of table atividade in the BD_Ext database, holding a numeric code and a description.
 * The code and the description can each be resolved from the other: carregarAtividade fills in the
 * code from the current description, and recuperarCodigo loads a whole row by code. compareTo
 * orders objects by code alone. demonstracao inserts three fixed rows.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

@SpaceTable(name = "atividade")
public class Atividade implements IPersistent, Comparable<Atividade> {

	public static final String COLUNA_CODIGO = "atv_codigo";
	public static final String COLUNA_DESCRICAO = "atv_desc";

	/**
	 * The code is the key through idHierarchy=1; the column-name constants are reused in the
	 * queries below so the names match.
	 */
	@SpaceColumn(name=COLUNA_CODIGO, idHierarchy=1)
	private long codigo = 0;

	@SpaceColumn(name=COLUNA_DESCRICAO, length=50)
	private String descricao = null;

	public Atividade() {}
	
	public Atividade(long codigo, String atividade) {
		this.codigo = codigo;
		this.descricao = atividade;
	}
	
	public Atividade(String descricao) {
		this.descricao = descricao;
	}

	public Atividade(long codigo) {
		this();
		this.codigo = codigo;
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
	 * Looks for rows whose description equals this one exactly. On a match, only the first row's
	 * code is copied and true is returned. When no row matches, the code is left as it was and
	 * false is returned.
	 */
	public boolean carregarAtividade() {
		boolean atividadeEncontrada = false;
        List<Atividade> atividades = BD_Ext.getInstancia().getDao().list(Atividade.class,  COLUNA_DESCRICAO + "=?",  new String[]{ descricao },  null, null);

        if ((atividades != null) && (atividades.size() > 0)) {
        	this.codigo = atividades.get(0).getCodigo();
        	atividadeEncontrada = true;
        } 
    	
    	return atividadeEncontrada;
	}

	@Override
	public String toString() {
		return descricao;
	}

	/**
	 * Explicit comparisons avoid casting a long difference to int, which could change the sign;
	 * e.g. code 1 against 3 gives -1. Descriptions are ignored, so equal codes compare as 0.
	 */
	@Override
	public int compareTo(Atividade another) {
        if (this.codigo < another.getCodigo()) return -1;
        if (this.codigo > another.getCodigo()) return 1;
        return 0;
	}
	
	/**
	 * Each call inserts codes 1, 2 and 3 through the DAO's insert.
	 */
	public static void demonstracao() {
		BD_Ext.getInstancia().getDao().insert(new Atividade(1L, "SUPERMERCADO"));
		BD_Ext.getInstancia().getDao().insert(new Atividade(2L, "PADARIA"));
		BD_Ext.getInstancia().getDao().insert(new Atividade(3L, "COMERCIO"));
	}

	/**
	 * The int code is sent as a string bind argument to atv_codigo; whatever uniqueResult returns
	 * is passed back unchanged.
	 */
	public static Atividade recuperarCodigo(int codigo){
		return BD_Ext.getInstancia().getDao().uniqueResult(Atividade.class, "atv_codigo=?", new String[]{Integer.toString(codigo)});
	}
}
