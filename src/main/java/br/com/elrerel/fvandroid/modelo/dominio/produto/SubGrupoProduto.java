package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.core.util.Agrupavel;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

/**
 * Sub grupo do produto
 */
@SpaceTable(name = "subgrupopro")
public class SubGrupoProduto implements IPersistent, Agrupavel, Comparable<SubGrupoProduto> {

	// Atributos
	public static final String COLUNA_CODIGO = "sgp_codigo";
	public static final String COLUNA_DESCRICAO = "sgp_desc";
	public static final String COLUNA_ATIVO = "sgp_ativo";

	@SpaceColumn(idHierarchy = 1, name = COLUNA_CODIGO)
	private int codigo;

	@SpaceColumn(length = 40, name = COLUNA_DESCRICAO)
	private String descricao;

	@SpaceColumn(name = "grp_codigo")
	private int codigoGrupo;

	@SpaceColumn(name = COLUNA_ATIVO)
	private int flagAtivo;

	/**
	 * Construtor 1
	 */
	public SubGrupoProduto() {
	}

	/**
	 * Construtor 2
	 * 
	 * @param codigo Codigo
	 * @param descricao Descricao
	 */
	public SubGrupoProduto(final int codigo, final String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	/**
	 * @return the codigo
	 */
	public int getCodigo() {
		return codigo;
	}

	/**
	 * @param codigo the codigo to set
	 */
	public void setCodigo(final int codigo) {
		this.codigo = codigo;
	}

	/**
	 * @return the descricao
	 */
	public String getDescricao() {
		return descricao;
	}

	/**
	 * @param descricao the descricao to set
	 */
	public void setDescricao(final String descricao) {
		this.descricao = descricao;
	}

	public int getCodigoGrupo() {
		return codigoGrupo;
	}

	/**
	 * @param codigoGrupo the codigoGrupo to set
	 */
	public void setCodigoGrupo(final int codigoGrupo) {
		this.codigoGrupo = codigoGrupo;
	}

	public int getFlagAtivo() {
		return flagAtivo;
	}

	/**
	 * @param flagAtivo the flagAtivo to set
	 */
	public void setFlagAtivo(final int flagAtivo) {
		this.flagAtivo = flagAtivo;
	}

	/**
	 * Recupera os subgrupos com produto
	 * 
	 * @return List de SubGrupoProduto
	 */
	public static List<SubGrupoProduto> recuperarSubGruposComProduto() {
		List<SubGrupoProduto> lista = null;
		// pro_grpcodigo is aliased to grp_codigo so that it fills codigoGrupo. The inner join
		// leaves out subgroups that have no products.
		String select = "select sgp_codigo, sgp_desc, sgp_ativo, pro_grpcodigo as grp_codigo ";
		select += " from subgrupopro ";
		select += " inner join produto on pro_sgpcodigo = sgp_codigo ";
		select += " where sgp_ativo = 1 ";
		// Grouping by subgroup and group gives one row per pair, so a subgroup whose products
		// belong to two groups appears twice.
		select += " group by sgp_codigo, grp_codigo";

		lista = BD_Ext.getInstancia().getDao().list(SubGrupoProduto.class, select);
		return lista;
	}

	/**
	 * Recupera completo
	 * 
	 * @return List de SubGrupoProduto
	 */
	public static List<SubGrupoProduto> recuperarSubGruposCompleto() {
		List<SubGrupoProduto> lista = null;
		// In this query codigoGrupo comes from the grp_codigo column of subgrupopro, not from the
		// products.
		String select = "select subgrupopro.* ";
		select += " from subgrupopro ";
		select += " where sgp_ativo = 1 ";
		select += " order by sgp_codigo";

		lista = BD_Ext.getInstancia().getDao().list(SubGrupoProduto.class, select);
		return lista;
	}

	@Override
	public String toString() {
		return getDescricao();
	}

	/**
	 * Recupera o objeto correspondente ao codigo passado por parametro
	 * 
	 * @param codigo Codigo do subgrupo de produto
	 * @return SubGrupoProduto
	 */
	public static SubGrupoProduto recuperarCodigo(final int codigo) {
		SubGrupoProduto subGrupo = null;
		subGrupo = BD_Ext.getInstancia().getDao()
			.uniqueResult(SubGrupoProduto.class, COLUNA_CODIGO + "=?", new String[] { Integer.toString(codigo) });
		return subGrupo;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(final Table arg0) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public Integer getCodigoAgrupamento() {
		// Grouping uses the group code, which recuperarSubGruposComProduto takes from the
		// products.
		return this.getCodigoGrupo();
	}

	/**
	 * Compara a descricao do SubGrupo de Produto
	 * 
	 * @param outro Outro subgrupo de produto
	 * @return int
	 */
	public int compareTo(final SubGrupoProduto outro) {
		// When either description fails StringUtil.isValida, the pair counts as equal. Otherwise
		// the order is case-sensitive String order.
		if (StringUtil.isValida(descricao) && StringUtil.isValida(outro.descricao))
			return descricao.compareTo(outro.descricao);
		return 0;
	}

}
