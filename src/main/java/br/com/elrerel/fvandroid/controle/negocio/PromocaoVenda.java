/*
 * Adapts the shared sales-promotion logic to this app's local database, with the superclass built
 * from the app's DAO and the order manager. This subclass supplies item promotions, the stock
 * factor for a promotion's unit, and product descriptions.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoDescricao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;

import java.util.Date;
import java.util.List;

public class PromocaoVenda extends
		br.com.elrerel.api.negocio.modelo.negocio.PromocaoVenda {

	private static final long serialVersionUID = 1L;

	public PromocaoVenda(GerentePedido gerentePedido) {
		super(BD_Ext.getInstanciaDao(), gerentePedido);
	}

	@Override
	protected <E extends IPromocao> List<E> recuperarPromocoesPedido(int filialCodigo, Date data) {
		// nao implementado
		return null;
	}

	@Override
	public <E extends IPromocao> List<E> recuperarPromocoesItem(
			int filialCodigo, Date data, IProduto produto) {

		// The filter uses the date, order manager and product; filialCodigo is not passed to it.
		String where = getWhere(data, gerentePedido, produto, false, 0);
		
		// The rows are Promocao objects, returned under the caller's element type by an unchecked
		// cast.
		return (List<E>) dao.list(Promocao.class, where, null, null, null);
	}
	
	@Override
	public double getFatorEstoquePadraoPromocao(IProduto produto, IPromocao promocao){
		double fator = ((GenericDAO) dao)
				.getUniqueField(getSelectFatorEstoqueUnidadePromocao(
						produto, promocao), "unp_fatestoque");
		
		// A zero factor from the promotion's unit falls back to the product's default stock unit,
		// and stays 0 if that is missing.
		if (fator == 0){
			ProdutoUnidade produtoUnidade = ProdutoUnidade.recuperarPadraoEstoque(produto.getCodigo());
			if (produtoUnidade != null){
				fator = produtoUnidade.getFatorEstoque();
			}
		}
		
		return fator;
	}

	@Override
	protected String getDescricaoProduto(int produtoCodigo) {
		String descricao;
		Produto produto = Produto.recuperarCodigo(produtoCodigo);
		
		// A product that is not found falls back to the separate description table, giving null if
		// neither has it.
		if (produto != null){
			descricao = produto.getDescricao();
		}else{	
			ProdutoDescricao produtoDescricao = ProdutoDescricao.recuperar(produtoCodigo);
			descricao = (produtoDescricao != null) ? produtoDescricao.getDescricao() : null;
		}	        
			        
	    return descricao;
	}
}
