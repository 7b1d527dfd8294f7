/*
 * Declares the factory that pricing code goes through to create empty offer and product-price
 * objects and to look up what a sale price depends on: products, product units, kits and kit
 * items, unit price rules, price-table conditions and offers. Each lookup is keyed by numeric
 * codes, plus strings for table, origin or unit where the signature takes them.
 */
package br.com.elrerel.api.negocio.modelo.dominio.produto;

import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IOferta;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoPreco;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IRegraPrecoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPrecoCondicao;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;

import java.util.List;

public interface IFabricaPrecificacao {

	IOferta criarOferta();
	IProdutoPreco criarProdutoPreco();
	double getValorCustoPadraoProduto(int produtoCodigo, int unidade);
	IRegraPrecoUnidade oberRegraPrecoUnidade(int produtoCodigo, String tabelaPreco, int condicaoPagamento, String origem, int cliente);
	Ikit obterKit(int kit);
	IItemKit obterKitItem(int numero, int sequencia, String origem, int cliente);
	/**
	 * Both list queries take a condition string, a column array and a limit, and return lists
	 * typed by wildcard, so callers can read the elements as the interface type but cannot add to
	 * them.
	 */
	List<? extends IOferta> obterListaOfertas(String condicoes, String[] colunas, int limite);
	List<? extends IProdutoPreco> obterListaPrecos(String condicoes, String[] colunas, int limite);
	IProduto obterProduto(int numero);
	IProdutoUnidade obterProdutoUnidade(int numero, String unidade, int fator);
	ITabelaPrecoCondicao obterTabelaPrecoCondicao(int tabelaPreco, int codigoCondicao);
	IOferta recuperarOferta(int numero);
}
