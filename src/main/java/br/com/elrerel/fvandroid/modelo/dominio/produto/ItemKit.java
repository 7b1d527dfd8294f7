/*
 * Maps rows of the itenskit table, each one a product unit line inside a kit, keyed by kit code,
 * product code, unit and unit quantity together. Static finders query through the BD_Ext DAO by
 * kit, by product, or by the full four-column key. The linked Produto and ProdutoUnidade are not
 * stored columns; they are fetched on first access and cached on the instance. getEstoque builds
 * on both of them to express the product's stock in this line's units.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.impl.ItemKitImpl;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "itenskit")
public class ItemKit extends ItemKitImpl implements Serializable, IPersistent {

	private static final long serialVersionUID = 1L;
	
	@SpaceColumn(name= "ikt_kitcodigo")
	@SpaceId(hierarchy = 1)
	private int kitCodigo;
	
	@SpaceColumn(name= "ikt_procodigo")
	@SpaceId(hierarchy = 2)
	private int produtoCodigo;

	@SpaceColumn(name= "ikt_unpunidade",length = 10)
	@SpaceId(hierarchy = 3)
	private String unidade;
	
	@SpaceColumn(name= "ikt_unpquant")
	@SpaceId(hierarchy = 4)
	private int quantidadeUnidade;
	
	@SpaceColumn(name= "ikt_quantidade")
	private double quantidade;
	
	@SpaceColumn(name= "ikt_precotab")	
	private Double precoTabela;
	
	@SpaceColumn(name= "ikt_preco")	
	private Double preco;
	
	@SpaceColumn(name= "ikt_persimilar")	
	private Integer permiteLancamentoSimilar;
	
	@SpaceColumn(name= "ikt_embalagem")	
	private Integer flagEmbalagem;
	
	@SpaceColumn(name= "ikt_congprcprod")	
	private Integer flagCongelaPrecoProduto;
	
	/**
	 * Transient caches filled by getProduto and getProdutoUnidade; when the lookup finds nothing
	 * they stay null, so the next call queries again.
	 */
	@SpaceTransient
	private Produto produto = null;
	
	@SpaceTransient
	private ProdutoUnidade produtoUnidade = null;
	
	/**
	 * Stock computed in this line's units; estoquePopulado marks it as calculated so later calls
	 * skip the division.
	 */
	private double estoque = 0d;
	
	private boolean estoquePopulado = false;
	
	public ItemKit() {
	}
	
	public int getKitCodigo() {
		return kitCodigo;
	}
	
	public void setKitCodigo(int kitCodigo) {
		this.kitCodigo = kitCodigo;
	}
	
	public int getProdutoCodigo() {
		return produtoCodigo;
	}
	
	public void setProdutoCodigo(int produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}
	
	public String getUnidade() {
		return unidade;
	}
	
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	
	public int getQuantidadeUnidade() {
		return quantidadeUnidade;
	}
	
	public void setQuantidadeUnidade(int quantidadeUnidade) {
		this.quantidadeUnidade = quantidadeUnidade;
	}
	
	public double getQuantidade() {
		return quantidade;
	}
	
	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}
	
	public Double getPrecoTabela() {
		return precoTabela;
	}

	public void setPrecoTabela(Double precoTabela) {
		this.precoTabela = precoTabela;
	}

	public Double getPreco() {
		return preco;
	}

	public void setPreco(Double preco) {
		this.preco = preco;
	}

	
	public Integer getPermiteLancamentoSimilar() {
		return permiteLancamentoSimilar;
	}

	
	public void setPermiteLancamentoSimilar(Integer permiteLancamentoSimilar) {
		this.permiteLancamentoSimilar = permiteLancamentoSimilar;
	}

	
	public Integer getFlagEmbalagem() {
		return flagEmbalagem;
	}

	
	public void setFlagEmbalagem(Integer flagEmbalagem) {
		this.flagEmbalagem = flagEmbalagem;
	}

	
	public Integer getFlagCongelaPrecoProduto() {
		return flagCongelaPrecoProduto;
	}

	
	public void setFlagCongelaPrecoProduto(Integer flagCongelaPrecoProduto) {
		this.flagCongelaPrecoProduto = flagCongelaPrecoProduto;
	}
	
	@Override
	public boolean isCongelarPrecoProduto() {
		// True only when the flag equals 1; a null flag is replaced by 0 and so counts as false.
		return Integer.valueOf(1).equals(Conversao.nvlInteger(flagCongelaPrecoProduto, 0));
	}

	@Override
	public ProdutoUnidade getProdutoUnidade() {
		if (this.produtoUnidade == null) {
			this.produtoUnidade = ProdutoUnidade.recuperarCodigo(produtoCodigo, unidade, quantidadeUnidade);
		}
		return this.produtoUnidade;
	}
	
	@Override
	public Produto getProduto() {
		if (produto == null) {
			produto = Produto.recuperarCodigo(produtoCodigo);
		}
		return produto;
	}
	
	public static List<ItemKit> recuperar(int kitCodigo) {
		String where = "ikt_kitcodigo =?";		
		return BD_Ext.getInstancia().getDao().list(ItemKit.class, where, new String[]{Integer.toString(kitCodigo)}, null, null);
	}
	
	/**
	 * Matches all four key columns, so it finds the single line for that kit, product and unit;
	 * the values are bound as string parameters in key order.
	 */
	public static ItemKit recuperar(int kitCodigo,int produtoCodigo,String unidade,int quantidadeUnidade) {
		String where = "ikt_kitcodigo =? and ikt_procodigo =? and ikt_unpunidade =? and ikt_unpquant =?";		
		return BD_Ext.getInstancia().getDao().uniqueResult(ItemKit.class, where, new String[]{Integer.toString(kitCodigo),Integer.toString(produtoCodigo),unidade,Integer.toString(quantidadeUnidade)});
	}
	
	/**
	 * Finds every kit line that uses the given product, across all kits.
	 */
	public static List<ItemKit> recuperarProduto(int produtoCodigo) {
		String where = "ikt_procodigo =?";		
		return BD_Ext.getInstancia().getDao().list(ItemKit.class, where, new String[]{Integer.toString(produtoCodigo)}, null, null);
	}

	@Override
	public Table getTable() {return null;}


	@Override
	public void setTable(Table table) {}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	
	/**
	 * Converts the product's stock into this line's units: product stock divided by the unit
	 * quantity, then by the unit's stock factor, e.g. 120 / 6 / 2 gives 10. The result is computed
	 * once and cached. Until both the product and its unit are found, nothing is cached and 0 is
	 * returned, so a later call tries again.
	 */
	public double getEstoque() {
		if (!estoquePopulado && getProduto() != null && getProdutoUnidade() != null) {
			estoquePopulado = true;
			estoque = getProduto().getEstoque()/quantidadeUnidade/getProdutoUnidade().getFatorEstoque();
		}
		return estoque;
	}


}
