package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

/**
 * Grupo do produto. Os grupos especiais (código negativo) têm um código auxiliar como "*OFERTA*"
 * ou "*MIX*" que define o filtro da pesquisa de produtos.
 */
@SpaceTable(name = "grupopro")
public class GrupoProduto implements IPersistent {

	public static final String COLUNA_CODIGO = "grp_codigo";
	public static final String COLUNA_DESCRICAO = "grp_desc";
	public static final String COLUNA_CODIGO_AUXILIAR = "grp_codaux";

	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = COLUNA_DESCRICAO, length = 40)
	private String descricao;
	@SpaceColumn(name = COLUNA_CODIGO_AUXILIAR, length = 20)
	private String codigoAuxiliar;

	public GrupoProduto() {
	}

	/**
	 * Os grupos especiais e os que possuem produtos, pela descrição.
	 */
	public static List<GrupoProduto> recuperarGrupoComProduto() {
		String select = "select grupopro.* from grupopro ";
		select += " where grp_codigo < 0 or grp_codigo in (select pro_grpcodigo from produto) ";
		select += " order by grp_desc";
		return BD_Ext.getInstancia().getDao().list(GrupoProduto.class, select);
	}

	/**
	 * Todos os grupos, pelo código.
	 */
	public static List<GrupoProduto> recuperarGrupoCompleto() {
		return BD_Ext.getInstancia().getDao().list(GrupoProduto.class, "select grupopro.* from grupopro order by grp_codigo");
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getCodigoAuxiliar() {
		return codigoAuxiliar;
	}

	@Override
	public String toString() {
		return descricao;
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
