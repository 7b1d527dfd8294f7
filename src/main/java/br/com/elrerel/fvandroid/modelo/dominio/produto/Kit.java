/*
 * Maps rows of the kit table and derives the kit's available stock from its component lines.
 * Component ItemKit rows, the cover ProdutoMidia and the stock figure are loaded lazily on first
 * access and cached on the instance. getEstoque walks getItemKits and each ItemKit.getEstoque, so
 * a kit's stock is bounded by its scarcest component. Static finders read kits by code or by
 * description prefix through the BD_Ext DAO.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IPrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.impl.KitImpl;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "kit")
public class Kit extends KitImpl implements Serializable,IPersistent{
	
	private static final long serialVersionUID = 1L;
	
	@SpaceColumn(name = "kit_codigo")
	@SpaceId
	private int codigo;
	
	@SpaceColumn(name = "kit_desc")
	private String descricao;

	@SpaceColumn(name = "kit_valortab")
	private double valorTabela;
	
	@SpaceColumn(name = "kit_valor")
	private double valor;
	
	/**
	 * Column names reused by the finders to build where and order-by clauses.
	 */
	public static String COLUNA_CODIGO 	  = "kit_codigo";
	public static String COLUNA_DESCRICAO = "kit_desc";
	
	private List<ItemKit> itemKits = null;
	
	@SpaceColumn(name = "kit_estquant")
	private int estoque = 0;
	
	private boolean estoquePopulado = false;
	
	/**
	 * Not persisted; it is taken from the IPrecoVenda passed to setPrecoVenda or set directly.
	 */
	@SpaceTransient
	private double precoSugerido = 0d;
	
	private ProdutoMidia produtoMidiaCapa = null;
	
	public Kit() {}
	
	
	public int getCodigo() {
		return this.codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	
	public String getDescricao() {
		return descricao;
	}

	
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	
	public double getValorTabela() {
		return valorTabela;
	}

	
	public void setValorTabela(double valorTabela) {
		this.valorTabela = valorTabela;
	}

	
	public double getValor() {
		return valor;
	}
	
	
	public void setValor(double valor) {
		this.valor = valor;
	}
	
	@Override
	public void setPrecoVenda(IPrecoVenda precoVenda) {
		super.setPrecoVenda(precoVenda);
		precoSugerido = precoVenda.getPrecoSugerido();
	}
	
	
	public double getPrecoSugerido() {
		return precoSugerido;
	}

	
	public void setPrecoSugerido(double precoSugerido) {
		this.precoSugerido = precoSugerido;
	}

	
	public ProdutoMidia getProdutoMidiaCapa() {
		if (produtoMidiaCapa == null) {
			produtoMidiaCapa = ProdutoMidia.recuperarCapaKit(BD_Ext.getInstanciaDao(), codigo);
		}
		return produtoMidiaCapa;
	}

	
	public void setProdutoMidiaCapa(ProdutoMidia produtoMidiaCapa) {
		this.produtoMidiaCapa = produtoMidiaCapa;
	}
	
	@Override
	public List<ItemKit> getItemKits() {
		// Loaded once by kit code; the cached list is returned on later calls, so rows added to
		// the database afterwards are not seen by this instance.
		if (itemKits == null) {
			itemKits = ItemKit.recuperar(getCodigo());
		}	
		return itemKits;
	}
	
	@Override
	public List<ItemKit> getItemKitsEstoque() { return getItemKits(); }
	
	/**
	 * A stored kit_estquant other than 0 is returned as is. Otherwise the stock is the smallest
	 * item stock, truncated to int, e.g. items with 10.7 and 4.2 give 4. With no items the loop
	 * never runs and the result is Integer.MAX_VALUE. The flag limits the scan to one pass, even
	 * when the result is 0.
	 */
	public int getEstoque() {
		if (estoque == 0 && !estoquePopulado)
		{
			estoquePopulado = true;
			List<ItemKit> itemKits = getItemKits();
			int estoqueAux = Integer.MAX_VALUE;
			for (ItemKit itemKit : itemKits) {
				double estoqueItem = itemKit.getEstoque();
				if (estoqueItem < estoqueAux)
					estoqueAux = (int)estoqueItem;
			}
			estoque = estoqueAux;
		}
		return estoque;
	}
	
	public void setEstoque(int estoque) {
		this.estoque = estoque;
	}
	
	public static Kit recuperar(int kitCodigo) {
		return BD_Ext.getInstancia().getDao().uniqueResult(Kit.class, COLUNA_CODIGO + "= ?", new String[]{Integer.toString(kitCodigo)});
	}
	
	public static List<Kit> recuperarEOrdenarCodigo(int kitCodigo) {
		String where = null;
		String[] parametros = null;

		// A code of 0 or less applies no filter and lists every kit ordered by code.
		if(kitCodigo > 0){
			where = COLUNA_CODIGO + "= ?";
			parametros = new String[]{Integer.toString(kitCodigo)};
		}

		return BD_Ext.getInstancia().getDao().list(Kit.class, where, parametros, COLUNA_CODIGO, null);
	}
	
	public static List<Kit> recuperarEOrdenarDescricao(String kitDescricao) {
		String where = null;
		String[] parametros = null;
		
		// The description is a prefix match; when StringUtil.isValida rejects it, every kit is
		// listed ordered by description.
		if(StringUtil.isValida(kitDescricao)){
			where = COLUNA_DESCRICAO + " like ?";
			parametros = new String[]{kitDescricao + "%"};
		}

		return BD_Ext.getInstancia().getDao().list(Kit.class, where, parametros, COLUNA_DESCRICAO, null);
	}
	
	@Override
	public Table getTable() {return null;}


	@Override
	public void setTable(Table table) {}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public String toString() {
		return descricao;
	}

}
