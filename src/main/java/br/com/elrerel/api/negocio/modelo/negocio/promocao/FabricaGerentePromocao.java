package br.com.elrerel.api.negocio.modelo.negocio.promocao;

import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidadeBase;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.negocio.IArredondador;
import br.com.elrerel.api.negocio.modelo.negocio.IGerenteVenda;
import br.com.elrerel.api.negocio.sistema.IDSistema;

import java.util.List;

/**
 * O que as promoções pedem ao sistema: as promoções de um filtro, as unidades e preços dos
 * produtos, a quantidade já vendida ao cliente e o arredondamento.
 */
public abstract class FabricaGerentePromocao<T extends IPromocao> implements IArredondador {

	public abstract List<T> recuperar(String where, String orderBy);

	public abstract IDSistema getIdSistema();

	protected abstract IProdutoUnidadeBase recuperarUnidadeArmazenamento(int produtoCodigo);

	protected abstract IProdutoUnidadeBase recuperarUnidadeEstoque(int produtoCodigo);

	protected abstract IProdutoUnidadeBase recuperarUnidadeCompra(int produtoCodigo);

	protected abstract IProdutoUnidadeBase recuperarUnidadeVenda(int produtoCodigo);

	protected abstract IProdutoUnidadeBase recuperarUnidade(int produtoCodigo, String unidade, int quantidadeUnidade);

	/**
	 * Preço unitário sugerido da unidade.
	 */
	public abstract double getPrecoSugerido(IProdutoUnidadeBase produtoUnidadeBase);

	/**
	 * Preço unitário do item na unidade da promoção.
	 */
	public abstract double getPrecoSugerido(ItemPromocional itemPromocional);

	public abstract double recuperarQuantidadeVendidaParaCliente(IPromocao promocao, IGerenteVenda gerenteVenda);

	public IProdutoUnidadeBase recuperarUnidadePromocional(T promocao, IVendaItemPromocional item) {
		return recuperarUnidadePromocional(promocao, item.getCodigo());
	}

	/**
	 * A unidade padrão do produto que a promoção pede: estoque, armazenamento, compra ou, sem
	 * outra, a de venda.
	 */
	public IProdutoUnidadeBase recuperarUnidadePromocional(IPromocao promocao, int produtoCodigo) {
		if (promocao.isUnidadePadraEstoque()) {
			return recuperarUnidadeEstoque(produtoCodigo);
		} else if (promocao.isUnidadePadraArmazenamento()) {
			return recuperarUnidadeArmazenamento(produtoCodigo);
		} else if (promocao.isUnidadePadraCompra()) {
			return recuperarUnidadeCompra(produtoCodigo);
		}
		return recuperarUnidadeVenda(produtoCodigo);
	}
}
