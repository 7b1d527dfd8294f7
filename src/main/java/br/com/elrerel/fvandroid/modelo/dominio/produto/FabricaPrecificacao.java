/*
 * Supplies the pricing engine, Precificacao, with the data it needs: price tables, price lists,
 * offers, kits, unit price rules, products and costs. Most of these are read through the BD_Ext
 * DAO, while authorization uses a GerenteAutorizacao built over the BD_Loc DAO. One shared
 * instance is created on the first call to getInstancia and kept until anularInstancia clears it.
 * newPrecificacao hands this factory to each new Precificacao, which can then call back into these
 * lookups. alterarNegociacaoPadrao sets up a default negotiation from the default operation
 * nature, its price table and the seller.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IOferta;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoPreco;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IRegraPrecoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPrecoCondicao;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;
import br.com.elrerel.api.negocio.modelo.dominio.produto.IFabricaPrecificacao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.Precificacao;
import br.com.elrerel.api.negocio.modelo.negocio.GerentePedidoGenerico;
import br.com.elrerel.dominioviking.modelo.dominio.produto.RegraPrecoUnidade;
import br.com.elrerel.fvandroid.controle.negocio.GerenteAutorizacao;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.Parametros;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPrecoCondicao;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.List;

/**
 * Representa uma fabrica de Precificacao
 * 
 */
public class FabricaPrecificacao implements IFabricaPrecificacao {

	/**
	 * Shared instance, created lazily by getInstancia; anularInstancia sets it back to null so the
	 * next call builds a fresh one.
	 */
	private static FabricaPrecificacao instancia = null;

	public static FabricaPrecificacao getInstancia() {

		if (instancia == null) {
			instancia = new FabricaPrecificacao();
		}

		return instancia;
	}

	public static void anularInstancia() {
		instancia = null;
	}

	protected FabricaPrecificacao() {
	}

	public Precificacao newPrecificacao() {

		// Each call builds a new Precificacao and reads the number of decimal places for sale
		// prices from ParametroViking at that moment.
		Precificacao precificacao = new Precificacao(this, new GerenteAutorizacao(BD_Loc.getInstancia().getDao()), ParametroViking.getInstancia().getCasasDecimaisPrecoVenda(), Parametros.getInstancia());
		return precificacao;
	}

	@Override
	public ITabelaPrecoCondicao obterTabelaPrecoCondicao(int tabelaPrecoCodigo, int condicaoCodigo) {
		// Matches both the price table code and the condition code, each bound as a decimal
		// string.
		return BD_Ext.getInstancia().getDao().uniqueResult(TabelaPrecoCondicao.class, "tpc_tprcodigo=? AND tpc_cpgcodigo=?", new String[] { Integer.toString(tabelaPrecoCodigo), Integer.toString(condicaoCodigo) });
	}

	@Override
	public List<? extends IProdutoPreco> obterListaPrecos(String where, String[] parametros, int tipoPreco) {
		// The join with produto lets the caller's where clause also filter on product columns;
		// results are ordered by product code, then by ppr_prbcodigo.
		return BD_Ext.getInstancia().getDao().list(ProdutoPreco.class, "produtopreco inner join produto on ppr_procodigo = pro_codigo", where, parametros, "ppr_procodigo,ppr_prbcodigo", null);
	}

	@Override
	public List<? extends IOferta> obterListaOfertas(String where, String[] parametros, int tipoPreco) {
		// Follows the same pattern as obterListaPrecos, joining oferta to produto and ordering by
		// product code, then by oft_prbcodigo.
		return BD_Ext.getInstancia().getDao().list(Oferta.class, "oferta inner join produto on oft_procodigo = pro_codigo", where, parametros, "oft_procodigo,oft_prbcodigo", null);
	}

	@Override
	public IProdutoPreco criarProdutoPreco() {
		return new ProdutoPreco();
	}

	@Override
	public IOferta criarOferta() {
		return new Oferta();
	}

	@Override
	public IProdutoUnidade obterProdutoUnidade(int produtoCodigo, String unidade, int quantidadeUnidade) {
		// The product code, unit and unit quantity must all match; the unit string is bound
		// exactly as given.
		return BD_Ext.getInstancia().getDao().uniqueResult(ProdutoUnidade.class, "unp_procodigo=?  and unp_unidade=? and unp_quantidade=?", new String[] { Integer.toString(produtoCodigo), unidade, Integer.toString(quantidadeUnidade) });
	}

	@Override
	public IOferta recuperarOferta(int ofertaNumero) {
		return Oferta.recuperarNumero(ofertaNumero);
	}

	@Override
	public Ikit obterKit(int kitCodigo) {
		return Kit.recuperar(kitCodigo);
	}

	@Override
	public IItemKit obterKitItem(int kitCodigo, int produtoCodigo, String unidade, int quantidadeUnidade) {
		return ItemKit.recuperar(kitCodigo, produtoCodigo, unidade, quantidadeUnidade);
	}

	@Override
	public double getValorCustoPadraoProduto(int produtoCodigo, int custoPadraoCodigo) {

		// Loads the product by its code and lets GerentePedidoGenerico compute its cost for the
		// given standard-cost code.
		Produto produto = this.obterProduto(produtoCodigo);
	
		return GerentePedidoGenerico.getValorCusto(produto, custoPadraoCodigo);
		
	}

	@Override
	public Produto obterProduto(int produtoCodigo) {
		return Produto.recuperarCodigo(produtoCodigo);
	}

	public void alterarNegociacaoPadrao(Propriedade propriedade, Precificacao precificacao) {
		String naturezaPadrao = codigoNaturezaOperacaoPadrao();
		NaturezaOperacao naturezaOperacao = NaturezaOperacao.recuperarCodigo(naturezaPadrao);
		TabelaPreco tabelaPreco = TabelaPreco.recuperarCodigo(naturezaOperacao.getTabelaPrecoCodigo());

		// When the operation nature's price table code finds no table, the seller's default price
		// table is used instead.
		if (tabelaPreco == null) {
			tabelaPreco = TabelaPreco.recuperarCodigo(PropriedadeSistema.getInstancia().getVendedor().getTabelaPrecoPadrao());
		}

		// Only the price table, seller and operation nature are set here; the other arguments are
		// passed as null or zero.
		precificacao.alterarNegociacao(propriedade, null, tabelaPreco, null, null, PropriedadeSistema.getInstancia().getVendedor(), null, 0, 0.0, naturezaOperacao);
	}

	private String codigoNaturezaOperacaoPadrao() {

		String naturezaPadrao = ParametroViking.getInstancia().getNaturezaPadraoViking();

		// The owner's operation nature code overrides the parameter default whenever
		// StringUtil.isValida accepts it.
		if (StringUtil.isValida(PropriedadeSistema.getInstancia().getProprietario().getNaturezaOperacaoCodigo())) {
			naturezaPadrao = PropriedadeSistema.getInstancia().getProprietario().getNaturezaOperacaoCodigo();
		}

		return naturezaPadrao;
	}

	@Override
	public IRegraPrecoUnidade oberRegraPrecoUnidade(int produtoCodigo, String unidade, int quantidadeUnidade, String naturezaOperacaoCodigo, int precoBaseCodigo) {
		
		// Builds the rule query from the product, unit, quantity, operation nature and base price
		// code. recuperarMelhorRegra then picks one rule from its results using the BD_Ext DAO.
		String select = RegraPrecoUnidade.getSelectRegra(produtoCodigo, unidade, quantidadeUnidade, naturezaOperacaoCodigo, precoBaseCodigo, null);
		
		return RegraPrecoUnidade.recuperarMelhorRegra(BD_Ext.getInstanciaDao(), select);
		
	}
}
