/*
 * Maps the fabricante table of manufacturers, with a code, a name and an active flag, and loads
 * them through the BD_Ext DAO with handwritten SQL. One query returns every active manufacturer
 * ordered by code; the other returns only active manufacturers that have at least one product.
 * Instances sort by name through compareTo, print as their name, and group by their code through
 * Agrupavel.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.core.util.Agrupavel;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

@SpaceTable(name=Fabricante.NOME)
public class Fabricante implements IPersistent, Agrupavel, Comparable<Fabricante>{
	
	public static final String NOME = "fabricante";
	
	public static final String COLUNA_CODIGO = "fab_codigo";
	
	public static final String COLUNA_RAZAO = "fab_razao";
	
	public static final String COLUNA_ATIVO = "fab_ativo";
	
	/**
	 * idHierarchy=1 marks the code as the identifier, and getCodigoAgrupamento also returns it as
	 * the grouping key.
	 */
	@SpaceColumn(name=COLUNA_CODIGO, idHierarchy=1)
	private int codigo;

	@SpaceColumn(name=COLUNA_RAZAO, length=45)
	private String razao;
	
	/**
	 * Both queries keep only rows where this flag equals 1.
	 */
	@SpaceColumn(name=COLUNA_ATIVO)
	private int flagAtivo;
	
	public Fabricante() {
		
	}
	
	public Fabricante(int codigo, String razao) {
		this.codigo = codigo;
		this.razao = razao;
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getRazao() {
		return razao;
	}

	public void setRazao(String razao) {
		this.razao = razao;
	}
	
	public int getFlagAtivo() {
		return flagAtivo;
	}

	public void setFlagAtivo(int flagAtivo) {
		this.flagAtivo = flagAtivo;
	}
	
	/**
	 * Recupera os fabricantes ativos que possuem produtos.
	 * 
	 * @return {@link List} de {@link Fabricante}
	 * */
	public static List<Fabricante> recuperarFabricanteComProduto() {

		StringBuilder select = new StringBuilder();
		
		select.append("select ");
		select.append(COLUNA_CODIGO).append(", ");
		select.append(COLUNA_RAZAO).append(", ");
		select.append(COLUNA_ATIVO).append(" ");
		select.append("from ");
		select.append(NOME).append(" ");
		select.append("inner join ");
		select.append("produto ");
		select.append("on ");
		select.append(COLUNA_CODIGO).append(" = ");
		select.append("pro_fabcodigo ");
		select.append("where ");
		select.append(Fabricante.COLUNA_ATIVO).append(" = 1 ");
		// The inner join yields one row per matching product, so grouping by code collapses them
		// to one row per manufacturer; a manufacturer with three products, for example, appears
		// once.
		select.append("group by ");
		select.append(COLUNA_CODIGO);

		return BD_Ext.getInstancia().getDao().list(Fabricante.class, select.toString());
				
	}
	
	/**
	 * Recupera todos os fabricantes ativos.
	 * 
	 * @return {@link List} de {@link Fabricante}
	 * */
	public static List<Fabricante> recuperaFabricanteCompleto() {

		StringBuilder select = new StringBuilder();
		
		select.append("select ");
		// There is no join here, so active manufacturers without products are included too.
		select.append(NOME).append(".* ");
		select.append("from ");
		select.append(NOME).append(" ");
		select.append("where ");
		select.append(COLUNA_ATIVO).append(" = 1 ");
		select.append("order by ");
		select.append(Fabricante.COLUNA_CODIGO);
				
		return BD_Ext.getInstancia().getDao().list(Fabricante.class, select.toString());
	}
	
	@Override
	public String toString() {
		// Returns the name, which is null for an instance built with the no-argument constructor
		// and never given a name.
		return getRazao();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public int compareTo(Fabricante outro) {
		// Uses case-sensitive String.compareTo, so "Zeta" sorts before "alfa"; if either name
		// fails StringUtil.isValida, the two compare as equal.
		if (StringUtil.isValida(this.razao) && StringUtil.isValida(outro.razao))
			return this.razao.compareTo(outro.razao);
		else
			return 0;
	}

	@Override
	public Integer getCodigoAgrupamento() {
		return this.codigo;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table tab) {
		
	}

}
