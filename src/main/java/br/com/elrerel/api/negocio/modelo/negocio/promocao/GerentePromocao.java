package br.com.elrerel.api.negocio.modelo.negocio.promocao;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaPromocional;
import br.com.elrerel.api.negocio.modelo.negocio.IGerenteVenda;
import br.com.elrerel.api.negocio.modelo.negocio.PromocaoVenda;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Aplica e remove as promoções de uma venda: as por item (PromocaoItens) e a por valor, que dá um
 * desconto percentual sobre o valor bruto da venda.
 */
public class GerentePromocao<T extends IPromocao> {

	private IGerenteVenda gerenteVenda;
	private FabricaGerentePromocao<T> fabricaPromocao;

	public GerentePromocao(IGerenteVenda gerenteVenda, FabricaGerentePromocao<T> fabricaPromocao) {
		this.gerenteVenda = gerenteVenda;
		this.fabricaPromocao = fabricaPromocao;
	}

	public FabricaGerentePromocao<T> getFabricaPromocao() {
		return fabricaPromocao;
	}

	/**
	 * Busca as promoções por item do cenário da venda, da melhor para a pior, e as aplica.
	 * promocaoFinalPedido 1 fica só com as promoções de final de pedido.
	 */
	public void aplicarPromocaoItens(String formaPagamentoCodigo, int condicaoPagamentoCodigo, int promocaoFinalPedido) {
		List<IVendaItemPromocional> itens = getItensSemPromocao();
		if (!itens.isEmpty()) {
			String where = PromocaoVenda.getWherePromocoesItem(fabricaPromocao.getIdSistema(), gerenteVenda.getTipoPessoa(),
					gerenteVenda.getTipoVenda(), gerenteVenda.getAtividadeCodigo(), gerenteVenda.getClienteCodigo(), itens,
					gerenteVenda.getTabelaPrecoCodigo(), gerenteVenda.getPrecoBaseCodigo(), formaPagamentoCodigo,
					condicaoPagamentoCodigo, gerenteVenda.getVendedorHierarquia(), new Date(), promocaoFinalPedido);
			aplicarPromocaoItensPromocao(formaPagamentoCodigo, condicaoPagamentoCodigo,
					fabricaPromocao.recuperar(where, PromocaoVenda.getOrderByMelhorPromocaoItem()));
		}
	}

	/**
	 * Aplica as promoções dadas, na ordem, aos itens ainda sem promoção. Cada uma junta os itens
	 * dos seus produtos (e os do produto que recebe o desconto) e vale quando atingida. Fica de
	 * fora a promoção de outra forma ou condição de pagamento, e a de quantidade máxima por cliente
	 * já vendida a ele.
	 */
	public void aplicarPromocaoItensPromocao(String formaPagamentoCodigo, int condicaoPagamentoCodigo, List<T> promocoes) {
		for (T promocao : promocoes) {
			if (!isPromocaoNegociacao(promocao, null, condicaoPagamentoCodigo, formaPagamentoCodigo)
					|| isQuantidadeMaximaClienteAtingida(promocao)) {
				continue;
			}
			PromocaoItens<T> promocaoItens = new PromocaoItens<T>(promocao, fabricaPromocao);
			for (IVendaItemPromocional item : getItensSemPromocao()) {
				if (PromocaoVenda.verificarPreRequisitosItemProduto(promocao, item, item)) {
					promocaoItens.addItem(item);
				}
				if (PromocaoVenda.isPromocaoProdutoDesconto(promocao) && item.getCodigo() == promocao.getProdutoDescontoCodigo()) {
					promocaoItens.addItensAlvoProdutoDesconto(item);
				}
			}
			if (promocaoItens.isAtigida()) {
				promocaoItens.ordenarItensPromocionais();
				promocaoItens.aplicarPromocaoItens();
			}
		}
	}

	/**
	 * A melhor promoção por valor que a venda atinge dá seu percentual de desconto sobre o valor
	 * bruto da venda.
	 */
	public void aplicarPromocaoVenda(String formaPagamentoCodigo, int condicaoPagamentoCodigo, int promocaoFinalPedido) {
		IVendaPromocional venda = gerenteVenda.getVendaPromocional();
		removerPromocao(venda);
		String where = PromocaoVenda.getWherePromocaoValor(fabricaPromocao.getIdSistema(), venda.getValorBruto(), new Date(),
				gerenteVenda.getTabelaPrecoCodigo(), gerenteVenda.getAtividadeCodigo(), formaPagamentoCodigo,
				condicaoPagamentoCodigo, gerenteVenda.getTipoPessoa(), gerenteVenda.getTipoVenda(), promocaoFinalPedido);
		List<T> promocoes = fabricaPromocao.recuperar(where, PromocaoVenda.getOrderByMelhorPromocaoValor());
		if (promocoes != null && !promocoes.isEmpty()) {
			T promocao = promocoes.get(0);
			venda.setPromocao(promocao);
			venda.aplicarDescontoPromocional(
					fabricaPromocao.arredondarValor(venda.getValorBruto() * promocao.getPercentualDescontoItem() / 100));
		}
	}

	/**
	 * Tira as promoções da venda e de todos os itens.
	 */
	public void removerPromocoes() {
		removerPromocao(gerenteVenda.getVendaPromocional());
		for (IVendaItemPromocional item : gerenteVenda.getItens()) {
			removerPromocao(item);
		}
	}

	/**
	 * Tira só as promoções que não valem para a nova tabela, condição e forma de pagamento.
	 */
	public void removerPromocoes(int tabelaPrecoCodigo, int condicaoPagamentoCodigo, String formaPagamentoCodigo) {
		IVendaPromocional venda = gerenteVenda.getVendaPromocional();
		if (venda.getPromocao() != null
				&& !isPromocaoNegociacao(venda.getPromocao(), tabelaPrecoCodigo, condicaoPagamentoCodigo, formaPagamentoCodigo)) {
			removerPromocao(venda);
		}
		for (IVendaItemPromocional item : gerenteVenda.getItens()) {
			if (item.getPromocao() != null
					&& !isPromocaoNegociacao(item.getPromocao(), tabelaPrecoCodigo, condicaoPagamentoCodigo, formaPagamentoCodigo)) {
				removerPromocao(item);
			}
		}
	}

	/**
	 * Tira as promoções dos itens dos produtos dados.
	 */
	public void removerPromocoesItensAplicadas(List<Integer> produtosCodigos) {
		for (IVendaItemPromocional item : gerenteVenda.getItens()) {
			if (produtosCodigos.contains(item.getCodigo())) {
				removerPromocao(item);
			}
		}
	}

	public static void removerPromocao(IVendaItemPromocional item) {
		item.setPromocao(null);
		item.aplicarDescontoPromocional(0);
	}

	public static void removerPromocao(IVendaPromocional venda) {
		venda.setPromocao(null);
		venda.aplicarDescontoPromocional(0);
	}

	private List<IVendaItemPromocional> getItensSemPromocao() {
		List<IVendaItemPromocional> itens = new ArrayList<IVendaItemPromocional>();
		for (IVendaItemPromocional item : gerenteVenda.getItens()) {
			if (!item.isCancelado() && item.getPromocao() == null) {
				itens.add(item);
			}
		}
		return itens;
	}

	/**
	 * Tabela (nula não confere), condição e forma da promoção, quando informadas, devem ser as da
	 * negociação.
	 */
	private boolean isPromocaoNegociacao(IPromocao promocao, Integer tabelaPrecoCodigo, int condicaoPagamentoCodigo,
			String formaPagamentoCodigo) {
		return (tabelaPrecoCodigo == null || isCodigoLivreOuIgual(promocao.getTabelaPrecoCodigo(), tabelaPrecoCodigo)
				&& isCodigoLivreOuIgual(promocao.getTabelaPrecoQuantidadeCodigo(), tabelaPrecoCodigo))
				&& (promocao.getCondicaoPagamentoCodigo() == 0 || promocao.getCondicaoPagamentoCodigo() == condicaoPagamentoCodigo)
				&& (!StringUtil.isValida(promocao.getFormaPagamentoCodigo())
						|| promocao.getFormaPagamentoCodigo().equals(formaPagamentoCodigo));
	}

	private static boolean isCodigoLivreOuIgual(Integer codigoPromocao, int codigo) {
		return codigoPromocao == null || codigoPromocao == 0 || codigoPromocao == codigo;
	}

	private boolean isQuantidadeMaximaClienteAtingida(T promocao) {
		Double maximo = promocao.getQuantidadeMaximaPorCliente();
		return maximo != null && maximo > 0
				&& fabricaPromocao.recuperarQuantidadeVendidaParaCliente(promocao, gerenteVenda) >= maximo;
	}
}
