package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacao;
import br.com.elrerel.api.negocio.modelo.dominio.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoClassificacao;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoCodigo;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocaoItem;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedorHierarquia;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPromocaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoPromocaoExcecao;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This is the promotion rules for an order, evaluated in memory, together with builders of SQL
 * where fragments for the promotion table. Subclasses supply the data access. Most fragments begin
 * with " and", so they must follow a base condition.
 */
public abstract class PromocaoVenda implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These values are what prm_tppeditem holds and what getTipoPromocaoPedidoItem returns.
	 */
	public static final int TIPO_PROMOCAO_VALOR = 1;
	public static final int TIPO_PROMOCAO_ITEM = 2;

	/**
	 * These are the values of the quantity option, either "from" a quantity or "for every"
	 * quantity.
	 */
	private static final int TIPO_QUANTIDADE_A_PARTIR = 1;
	private static final int TIPO_QUANTIDADE_A_CADA = 2;

	protected IGenericDAO<IPersistent> dao;
	protected GerentePedido<? extends IPedido> gerentePedido;
	private Propriedade propriedade;

	public PromocaoVenda(IGenericDAO<IPersistent> dao, GerentePedido<? extends IPedido> gerentePedido) {
		super();
		this.dao = dao;
		this.gerentePedido = gerentePedido;
		// gerentePedido must be non-null. Messages are read from the properties it holds at
		// construction.
		this.propriedade = gerentePedido.getPropriedade();
	}

	// métodos de acesso ao banco de dados
	protected abstract <E extends IPromocao> List<E> recuperarPromocoesPedido(int filialCodigo, Date dataEmissao);
	protected abstract <E extends IPromocao> List<E> recuperarPromocoesItem(int filialCodigo, Date dataEmissao, IProduto produto);
	public abstract double getFatorEstoquePadraoPromocao(IProduto produto, IPromocao promocao);
	protected abstract String getDescricaoProduto(int produtoCodigo);

	public int pesquisarPromocaoLista(List<IPromocao> listaPromocoes, Integer promocaoNumero) {
		int posicao = -1;

		// The result is -1 for a null list or for a number that is null, 0 or negative. Otherwise
		// it is the position of the first promotion with that number.
		if (promocaoNumero != null && promocaoNumero > 0 && listaPromocoes != null) {
			for (IPromocao promocao : listaPromocoes) {
				if (promocao.getNumero() == promocaoNumero.intValue()) {
					posicao = listaPromocoes.indexOf(promocao);
					break;
				}
			}
		}

		return posicao;
	}

	/**
	 * Realiza a validação da promoção do pedido.
	 * @throws PedidoPromocaoExcecao 
	 */
	public void validarPromocaoPedido() throws PedidoPromocaoExcecao {
		// A promotion number of 0 means the order has no promotion, so there is nothing to
		// validate.
		if (gerentePedido.getPedido().getPromocaoNumero() != 0) {
			List<IPromocao> promocoes = recuperarPromocoesAtingidasPedido();

			int posicao = pesquisarPromocaoLista(promocoes, gerentePedido.getPedido().getPromocaoNumero());

			// The list comes from a new ArrayList built per call, so clearing it affects no other
			// holder.
			if (promocoes != null) {
				promocoes.clear();
			}

			// The position is also -1 when no promotion is reached at all, because the search
			// receives a null list.
			if (posicao == -1){
				throw new PedidoPromocaoExcecao(propriedade);
			}
		}

	}
	
	/**
	 * Realiza a validação da promoção do item.
	 * @throws ItemPedidoPromocaoExcecao 
	 */
	public void validarPromocaoItem(IItemPedido itemPedido) throws ItemPedidoPromocaoExcecao {
		if (itemPedido.getPromocaoNumero() != 0) {
			List<IPromocao> promocoes = recuperarPromocoesAtingidasItem(itemPedido);

			int posicao = pesquisarPromocaoLista(promocoes, itemPedido.getPromocaoNumero());

			if (promocoes != null) {
				promocoes.clear();
			}

			if (posicao == -1){ 
				throw new ItemPedidoPromocaoExcecao(propriedade);
			}
		}
		
	}
	
	/**
	 * Método usado para validar a promoção do item utilizando o cliente recebido como parâmetro ao invés do cliente associado ao gerente de pedido atual.
	 *
	 * @param cliente Contém o cliente com o tipo de pessoa usado na validação da promoção.
	 * @throws ItemPedidoPromocaoExcecao 
	 */
	public void validarPromocaoItens(ICliente cliente) throws ItemPedidoPromocaoExcecao {
		// Every item is checked with the given client and the seller of gerentePedido.
		if (ListUtil.isValida(gerentePedido.getItensPedido())) {
			for (IItemPedido itemPedido : gerentePedido.getItensPedido()) {
				validarPromocaoItem(itemPedido, cliente, gerentePedido.getVendedor());
			}
		}
	}
	
	/**
	 * Every item is checked with the given seller and the client of gerentePedido.
	 */
	public void validarPromocaoItens(IVendedor vendedor) throws ItemPedidoPromocaoExcecao {
		if (ListUtil.isValida(gerentePedido.getItensPedido())) {
			for (IItemPedido itemPedido : gerentePedido.getItensPedido()) {
				validarPromocaoItem(itemPedido, gerentePedido.getCliente(), vendedor);
			}
		}
	}
	
	public void validarPromocaoItem(IItemPedido itemPedido, ICliente cliente, IVendedor vendedor) throws ItemPedidoPromocaoExcecao {
		// This runs only when the item names a promotion and the promotion object is loaded. The
		// client and seller rules use the arguments instead of those held by gerentePedido.
		if (itemPedido.getPromocaoNumero() != 0 
				&& itemPedido.getPromocao() != null
				&& !verificarPreRequisitosItem(
						itemPedido.getProduto(), 
						itemPedido.getPromocao(), 
						cliente, 
						vendedor)) {
			throw new ItemPedidoPromocaoExcecao(propriedade, itemPedido);
		}
	}

	/**
	 * Usado na verificação dos pré-requisitos da promoção, avaliando se o tipo de pessoa e a natureza de operação é a mesma para promoção e cliente
	 * @param promocao
	 * @param cliente
	 * @return
	 */
	public boolean verificarPreRequisitosGeral(IPromocao promocao, ICliente cliente) {
		boolean retorno = false;

		//Verifica se a negociação permite promoção e se o tipo de pessoa do cliente é aceito
		if (isNegociacaoPermitePromocao() && (cliente == null || !(promocao.getFlagPessoaFisica() == 0 && cliente.getTipoPessoa().equals("F")) && !(promocao.getFlagPessoaJuridica() == 0 && cliente.getTipoPessoa().equals("J")))) {
			INaturezaOperacao naturezaOperacao = gerentePedido.getNaturezaOperacao();

			//Verifica se a natureza de operação do pedido é a mesma para a promoção
			if (naturezaOperacao == null || !(promocao.getFlagInterna() == 0 && naturezaOperacao.getTipoVenda().equals("I"))
					&& !(promocao.getFlagExterna() == 0 && naturezaOperacao.getTipoVenda().equals("E"))) {
				retorno = true;
			}
		}

		return retorno;
	}

	/**
	 * Determina se a negociacão permite promoção
	 * @return true se não houver impedimento da negociação permitir promoção.
	 */
	public boolean isNegociacaoPermitePromocao() {
		// A missing price table or payment condition does not block promotions. Only a flag other
		// than 0 on either one blocks them.
		return (gerentePedido.getTabelaPreco() == null ||
				gerentePedido.getTabelaPreco().getFlagNaoParticipaPromocaoVenda() == 0)
				&& (gerentePedido.getCondicaoPagamento() == null || 
				gerentePedido.getCondicaoPagamento().getFlagNaoParticipaPromocaoVenda() == 0); 
	}

	/**
	 * Verifica se passa pelos pré-requistos do pedido. 
	 * Se passa, a promoção pode ser reconhecida como válida pelo aplicativo (ou seja, não necessariamente atingida)
	 * @param promocao
	 * @return
	 */
	public boolean verificarPreRequisitosPedido(IPromocao promocao) {
		// The type test comes first, so item promotions never reach the general checks. A price
		// table code of 0 on the promotion accepts any table.
		return promocao.getTipoPromocaoPedidoItem() == TIPO_PROMOCAO_VALOR
				//Verifica se o tipo de pessoa e natureza de operação atende as exigências da promoção
				&& verificarPreRequisitosGeral(promocao, gerentePedido.getCliente()) 
				//Verifica se a tabela de preços do pedido é a mesma da promoção, se ela tiver tabela de preço associada
				&& (promocao.getTabelaPrecoCodigo() == 0 
				|| promocao.getTabelaPrecoCodigo() == gerentePedido.getPedido().getTabelaPrecoCodigo());
	}

	/**
	 * Verifica se passa pelos pré-requistos do item do pedido.
	 * @param produto
	 * @param promocao
	 * @param cliente
	 * @param vendedor
	 * @return
	 */
	public boolean verificarPreRequisitosItem(IProduto produto, IPromocao promocao, ICliente cliente, IVendedor vendedor) {
		// The person-type, operation-nature, client-code and activity checks all use the passed
		// cliente.
		boolean preRequisitosItemAtendidos = promocao.getTipoPromocaoPedidoItem() == TIPO_PROMOCAO_ITEM
				//Verifica se o tipo de pessoa e natureza de operação atende as exigências da promoção
				&& verificarPreRequisitosGeral(promocao, cliente)
				//Verifica se a atividade do cliente e o código do cliente são os mesmos da promoção
				&& verificarPreRequisitosItemCliente(promocao, cliente)
				//Verifica se o código do vendedor, supervisor, gerente são os mesmos da promoção
				&& verificarPreRequisitosItemVendedor(promocao, vendedor)
				//Verifica se os códigos do produto atendem as exigências da promoção
				&& verificarPreRequisitosItemProduto(promocao, produto);

		return preRequisitosItemAtendidos;
	}

	/**
	 * Verifica se o produto está nos pré-requisitos do item. Ou seja, se está entre os produtos indicados para a promoção.
	 * @param promocao
	 * @param produto
	 * @return
	 */
	private boolean verificarPreRequisitosItemProduto(IPromocao promocao, IProduto produto) {
		return verificarPreRequisitosItemProduto(promocao, produto, produto);
	}
	
	/**
	 * Verifica se o produto está nos pré-requisitos do item. Ou seja, se está entre os produtos indicados para a promoção.
	 * @param promocao
	 * @param categoriaProduto
	 * @param produtoCodigo
	 * @return
	 */
	public static boolean verificarPreRequisitosItemProduto(IPromocaoItem promocao, IProdutoClassificacao categoriaProduto, IProdutoCodigo produtoCodigo) {
		// A promotion field that is null or 0 acts as a wildcard, and any other value must equal
		// the product's code. A null subgroup on the product is compared as 0.
		return (promocao.getProdutoCodigo() == null || promocao.getProdutoCodigo() == 0 || promocao.getProdutoCodigo().equals(produtoCodigo.getCodigo())) && 
				(promocao.getFabricanteCodigo() == null || promocao.getFabricanteCodigo() == 0 || promocao.getFabricanteCodigo().equals(categoriaProduto.getFabricanteCodigo())) && 
				(promocao.getMarcaProdutoCodigo() == null || promocao.getMarcaProdutoCodigo() == 0 || promocao.getMarcaProdutoCodigo().equals(categoriaProduto.getMarcaCodigo())) && 
				(promocao.getLinhaProdutoCodigo() == null || promocao.getLinhaProdutoCodigo() == 0 || promocao.getLinhaProdutoCodigo().equals(categoriaProduto.getLinhaCodigo())) && 
				(promocao.getGrupoCodigo() == 0 || promocao.getGrupoCodigo() == categoriaProduto.getGrupoCodigo()) && 
				(promocao.getSubGrupoCodigo() == 0 || promocao.getSubGrupoCodigo() == Conversao.nvlInteger(categoriaProduto.getSubGrupoCodigo(), 0)) && 
				(promocao.getCategoriaCodigo() == null || promocao.getCategoriaCodigo() == 0 || promocao.getCategoriaCodigo().equals(categoriaProduto.getCategoriaCodigo())) && 
				(promocao.getSubCategoriaCodigo() == null || promocao.getSubCategoriaCodigo() == 0 || promocao.getSubCategoriaCodigo().equals(categoriaProduto.getSubCategoriaCodigo()));
	}

	/**
	 * Verifica se o vendedor do pedido é o mesmo indicado para a promoção, ou se a promoção não exige nenhum vendedor.
	 * @param promocao
	 * @param vendedor
	 * @return
	 */
	private boolean verificarPreRequisitosItemVendedor(IPromocao promocao, IVendedor vendedor) {
		// Each hierarchy level is a wildcard when it is null or 0. vendedor must be non-null
		// whenever any of these codes is set.
		return (promocao.getColaboradorCodigo() == null || promocao.getColaboradorCodigo() == 0 || promocao.getColaboradorCodigo().equals(vendedor.getColaboradorCodigo())) && 
				(promocao.getColaboradorCodigoSupervisor() == null || promocao.getColaboradorCodigoSupervisor() == 0 || promocao.getColaboradorCodigoSupervisor().equals(vendedor.getSupervisorCodigo())) && 
				(promocao.getColaboradorCodigoGerente() == null || promocao.getColaboradorCodigoGerente() == 0 || promocao.getColaboradorCodigoGerente().equals(vendedor.getGerenteCodigo()));
	}

	/**
	 * Para ser válida, a promoção deve possuir o mesmo cliente do pedido (ou seja, código do cliente igual) ou não exigir nenhum cliente (ou seja, código do cliente = 0)
	 * @param promocao
	 * @param cliente
	 * @return
	 */
	private boolean verificarPreRequisitosItemCliente(IPromocao promocao, ICliente cliente) {
		// A client code of 0 accepts any client and an activity of 0 accepts any activity. cliente
		// is dereferenced only when the promotion names a client or an activity. A null activity
		// is read as 0.
		return (promocao.getPessoaCodigo() == 0 || promocao.getPessoaCodigo() == cliente.getCodigo())
				&& (promocao.getAtividadeCodigo() == 0 || promocao.getAtividadeCodigo() == Conversao.nvlInteger(cliente.getAtividadeCodigo(), 0));
	}

	public boolean verificarPreRequisitosItem(IItemPedido itemPedido, IPromocao promocao) {
		return verificarPreRequisitosItem(
				itemPedido.getProduto(), 
				promocao, 
				gerentePedido.getCliente(), 
				gerentePedido.getVendedor());
	}

	public boolean verificarPromocaoAtingidaPedido(IPromocao promocao)
	{ 
		//Verifica se a faixa de validade da faixa foi atingida
		return verificarPreRequisitosPedido(promocao) 
				&& (!(promocao.getFaixaValorInicio() > 0) 
				|| !(promocao.getFaixaValorInicio() > gerentePedido.getValorTotalBrutoItem()));
	}

	public boolean verificarPromocaoAtingidaItem(IItemPedido itemPedido, IPromocao promocao) {
		return  verificarPromocaoAtingidaItem(
				itemPedido.getProduto(), 
				itemPedido.getQuantidade(), 
				itemPedido.getFatorEstoque(), 
				promocao);
	}
	
	/**
	 * Verifica se a promoção do item foi atingida.
	 *
	 * @param produto a partir do qual é obtido o fator de conversão para a unidade de estoque usado na conversão da quantidade, para aferir se quantidade mínima para promoção foi atingida .
	 * @return
	 */
	public boolean verificarPromocaoAtingidaItem(IProduto produto, double quantidade, double fatorEstoqueUnidade, IPromocao promocao) {
		boolean promocaoAtingida = verificarPreRequisitosItem(
				produto, 
				promocao, 
				gerentePedido.getCliente(), 
				gerentePedido.getVendedor());

		// se passou pelos pré-requistos (verificação individual dos campos da promoção) verifica as faixas de quantidade de produto para a promoção
		if (promocaoAtingida) {
			// Aplica na quantidade aferida o fator de conversão para unidade de estoque.
			double fatorEstoquePadraoPromocao = getFatorEstoquePadraoPromocao(produto, promocao);
			// The requested quantity is converted to the promotion's standard unit before it is
			// compared with the range. For example, 3 boxes with a stock factor of 12 against a
			// promotion unit factor of 6 give (3 * 12) / 6 = 6 promotion units.
			double quantidadeAferir = (quantidade * fatorEstoqueUnidade) / fatorEstoquePadraoPromocao;

			//verifica se a quantidade mínima da faixa de validade da promoção foi atingida
			promocaoAtingida = !(promocao.getQuantidadeInicio() > 0) || !(quantidadeAferir < promocao.getQuantidadeInicio());

			//verifica se a quantidade máxima da faixa de validade da promoção não foi atingida
			promocaoAtingida = promocaoAtingida && (!(promocao.getQuantidadeMaxima() > 0) || !(promocao.getQuantidadeVendida() + quantidadeAferir > promocao.getQuantidadeMaxima()));
		}

		return promocaoAtingida;
	}

	public boolean isMelhor(IPromocao promocaoComparadora, IPromocao promocao) {
		// This is true only when both are non-null and the second promotion starts at a strictly
		// higher quantity. Equal start quantities are never "better", which keeps the incumbent.
		return promocaoComparadora != null && promocao != null && promocaoComparadora.getQuantidadeInicio() < promocao.getQuantidadeInicio();
	}
	
	public IPromocao obterMelhorPromocaoItem(List<IPromocao> promocoes, IItemPedido itemPedido) {
		return obterMelhorPromocaoItem(promocoes, itemPedido.getProduto(), itemPedido.getQuantidade(), itemPedido.getFatorEstoque());
	}

	/**
	 * Método para pegar a melhor promoção para um produto.
	 *
	 * @param quantidade O parâmetro com a quantidade em UND venda, normal, auxiliar ou estoque para aferir se promoção foi atingida ou não.
	 * @param fatorEstoqueUnidade O parâmetro que contém o fator de estoque que será aplicado sobre a quantidade a ser aferida.
	 * @param promocoes
	 * @param produto
	 * @return A melhor promoção para o item.
	 */
	public IPromocao obterMelhorPromocaoItem(List<IPromocao> promocoes, IProduto produto, double quantidade, double fatorEstoqueUnidade) {
		IPromocao melhorPromocao = null;

		for (IPromocao promocao : promocoes) {
			// The first reached promotion becomes the best. A later one replaces it only if it is
			// reached and has a strictly higher start quantity, so among equal start quantities
			// the earlier one in the list wins. The list must not be null.
			if ((melhorPromocao == null || isMelhor(melhorPromocao, promocao)) && verificarPromocaoAtingidaItem(
					produto, 
					quantidade, 
					fatorEstoqueUnidade, 
					promocao)) {
				melhorPromocao = promocao;
			}
		}

		return melhorPromocao;
	}

	public IPromocao obterMelhorPromocao(IPromocao promocaoComparadora, IPromocao promocao) {
		// When the two are equal, or either one is null, the first argument is returned.
		return !isMelhor(promocaoComparadora, promocao) ? promocaoComparadora : promocao;
	}

	/**
	 * Retorna todas as promoções válidas para um item de pedido, baseadas nos parâmetros do item.
	 * @param itemPedido
	 * @return
	 */
	public <E extends IPromocao> List<E> recuperarPromocoesAtingidasItem(IItemPedido itemPedido) {
		// The result is null rather than empty when no promotion is reached, so callers must check
		// for null.
		List<E> promocoesAtingidas = null;

		// Recupera todas as promoções possíveis de acordo com o tipo do produto informado.
		List<E> promocoes = recuperarPromocoesItem(itemPedido.getProduto());

		for (E promocao : promocoes == null ? new ArrayList<E>() : promocoes) {
			if (verificarPromocaoAtingidaItem(itemPedido, promocao)) {
				if (promocoesAtingidas == null) {
					promocoesAtingidas = new ArrayList<E>();
				}

				promocoesAtingidas.add(promocao);
			}
		}

		return promocoesAtingidas;
	}

	/**
	 * Retorna todas as promoções válidas para um pedido, baseadas nos parâmetros do pedido.
	 * @return
	 */
	public <E extends IPromocao> List<E> recuperarPromocoesAtingidasPedido() {
		// The result is null rather than empty when no promotion is reached.
		List<E> promocoesAtingidas = null;

		List<E> promocoes = recuperarPromocoesPedido();

		for (E promocao : promocoes == null ? new ArrayList<E>() : promocoes) {
			if (verificarPromocaoAtingidaPedido(promocao)) {
				if (promocoesAtingidas == null) {
					promocoesAtingidas = new ArrayList<E>();
				}

				promocoesAtingidas.add(promocao);
			}
		}

		return promocoesAtingidas;
	}

	public String obterDescricaoPromocao(IPromocao promocao, boolean emOferta) {
		// A factor of 1 shows quantities as stored, in stock units.
		return obterDescricaoPromocao(promocao, emOferta, 1);
	}
	
	public String obterDescricaoPromocao(IPromocao promocao, boolean emOferta, double fatorEstoque) {
		String desc = null;

		if (promocao != null) {
			StringBuilder descricao = new StringBuilder();

			// A value promotion with a percentage of 0 falls through to the stored free-text
			// description. An item promotion that is neither a quantity discount nor of the "a
			// partir" kind yields an empty string.
			if (promocao.getTipoPromocaoPedidoItem() == TIPO_PROMOCAO_VALOR && promocao.getPercentualDescontoItem() > 0) {
				descricao.append(" ")
				.append(propriedade.getMensagem(
						"texto.promocao.desconto.valor",
						promocao.getFaixaValorInicio(),
						promocao.getFaixaValorFim(),
						promocao.getPercentualDescontoItem()));
			} else if (promocao.getTipoPromocaoPedidoItem() == TIPO_PROMOCAO_ITEM) {
				// The checks run in a fixed order: quantity discount first, then fixed price, then
				// product discount, then index. A promotion that fills several of these fields is
				// described only by the first match.
				if (isPromocaoPorDescontoEmQuantidade(promocao)) {
					addDescricaoQuantidade(promocao, fatorEstoque, descricao);

					descricao.append(" ")
					.append(propriedade.getMensagem(
							"texto.promocao.desconto.item",
							promocao.getPercentualDescontoEmQuantidade(),
							promocao.getQuantidadeProdutoAlicarDesconto()));

				} else if (promocao.getTipoPromocaoItem() == TIPO_QUANTIDADE_A_PARTIR) {

					if (isPromocaoPrecoFixo(promocao)) {
						descricao.append(propriedade.getMensagem(
								"texto.precofixo.de"));
						descricao.append(" ");
						if (emOferta) {
							descricao.append(Conversao.formatarValor2(promocao.getPrecoFixoOferta()));
						} else {
							descricao.append(Conversao.formatarValor2(promocao.getPrecoFixoNormal()));
						}
						descricao.append(" ");
						addQuantidadeEQuantidadeMaxima(promocao, fatorEstoque, descricao);
					// Se for uma promoção de desconto em produto 
					} else if (isPromocaoProdutoDesconto(promocao)) {
						StringBuilder sb = getDescricaoProdutoDesconto(promocao);

						addDescricaoPorIndice(
								promocao, 
								sb.toString(), 
								emOferta, 
								fatorEstoque, 
								descricao, 
								promocao.getProdutoDescontoIndiceOferta(), 
								promocao.getProdutoDescontoIndiceNormal());

					} else {
						addDescricaoPorIndice(
								promocao, 
								null, 
								emOferta, 
								fatorEstoque, 
								descricao, 
								promocao.getIndiceOferta(), 
								promocao.getIndiceNormal());
					}
				}
			} else {
				descricao.append(promocao.getDescricao());
			}

			desc = descricao.toString();
		}

		return desc;
	}

	private StringBuilder getDescricaoProdutoDesconto(IPromocao promocao) {
		StringBuilder sb = new StringBuilder();
		
		sb.append(propriedade.getMensagem("texto.em"));
		sb.append(" ");
		sb.append(promocao.getProdutoDescontoQuantidade());
		sb.append(" ");
		sb.append(promocao.getProdutoDescontoUnidade()).append("/").append(promocao.getProdutoDescontoUnidadeQuantidade());
		sb.append(" ");
		sb.append(propriedade.getMensagem("texto.do.produto"));
		sb.append(" ");
		
		String descricaoProduto = getDescricaoProduto(promocao.getProdutoDescontoCodigo());
		
		// When the product has no description, its code is shown instead.
		if(StringUtil.isValida(descricaoProduto)) {
			sb.append(descricaoProduto);
		} else {
			sb.append(promocao.getProdutoDescontoCodigo());
		}
		
		// This separates the product part from the quantity text that follows.
		sb.append(" | ");
		
		return sb;
	}

	private void addDescricaoPorIndice(IPromocao promocao, String obsDepoisdoDesconto, boolean emOferta, double fatorEstoque, StringBuilder descricao, Double indiceOferta, Double indiceNormal) {
		descricao.append(propriedade.getMensagem("texto.desconto.de"));
		descricao.append(" ");
		if (emOferta) {
			descricao.append(Conversao.convertePorcentagem(indiceOferta));
		} else {
			descricao.append(Conversao.convertePorcentagem(indiceNormal));
		}
		descricao.append("%");
		descricao.append(" ");
		
		if(StringUtil.isValida(obsDepoisdoDesconto)) {
			descricao.append(obsDepoisdoDesconto);
			descricao.append(" ");
		}
		
		addQuantidadeEQuantidadeMaxima(promocao, fatorEstoque, descricao);
	}

	private void addQuantidadeEQuantidadeMaxima(IPromocao promocao,
			double fatorEstoque,
			StringBuilder descricao) {
		addDescricaoQuantidade(promocao, fatorEstoque, descricao);
		// The maximum is shown only when one is set.
		if (promocao.getQuantidadeMaxima() > 0) {
			descricao.append(" ").append(propriedade.getMensagem("texto.quantidade.maxima"));
			// Stored quantities are in stock units and are divided by the factor for display. For
			// example, a maximum of 120 with a factor of 12 shows 10. A factor of 0 or less is
			// treated as 1.
			descricao.append(" ").append(Conversao.formatarValor3(promocao.getQuantidadeMaxima() / (fatorEstoque <= 0 ? 1 : fatorEstoque)));
		}
	}
	
	/**
	*Método que obtém o valor do desconto da promoção para ser exibido.
	*@param promocao
	*@param emOferta
	*@return Descrição do desconto da promoção.
	*/
	public String getDescricaoDesconto(IPromocao promocao, boolean emOferta) {
		StringBuilder descricao = new StringBuilder();
		boolean addPercentual = true;
		
		if (promocao.getTipoPromocaoPedidoItem() == TIPO_PROMOCAO_VALOR && promocao.getPercentualDescontoItem() > 0) {
			
			descricao.append(Conversao.formatarValor(promocao.getPercentualDescontoItem(), 0));
			
		} else if (promocao.getTipoPromocaoPedidoItem() == TIPO_PROMOCAO_ITEM) {
			
			if (isPromocaoPorDescontoEmQuantidade(promocao)) {
				
				addPercentual = false;
				// The result reads as percentage / quantity, for example "10% / 5".
				descricao.append(Conversao.formatarValor(promocao.getPercentualDescontoEmQuantidade(), 0)).append("% / ").append(promocao.getQuantidadeProdutoAlicarDesconto());
				
			} else if(isPromocaoPrecoFixo(promocao)) {
				
				addPercentual = false;
				if (emOferta) {
					descricao.append(Conversao.formatarValor2(promocao.getPrecoFixoOferta()));
				} else {
					descricao.append(Conversao.formatarValor2(promocao.getPrecoFixoNormal()));
				}
			} else {
				
				boolean promocaoPorDescontoEmProduto = isPromocaoProdutoDesconto(promocao);
				
				if (emOferta) {
					// The index is a price multiplier, and the discount shown is (1 - index) *
					// 100. For example, an index of 0.85 shows 15. The product-discount indices
					// are used instead when the promotion has a discount product.
					descricao.append(Conversao.formatarValor((1 - (promocaoPorDescontoEmProduto ? 
							promocao.getProdutoDescontoIndiceOferta() : promocao.getIndiceOferta())) * 100, 0));
				} else {
					descricao.append(Conversao.formatarValor((1 - (promocaoPorDescontoEmProduto ? 
							promocao.getProdutoDescontoIndiceNormal() : promocao.getIndiceNormal())) * 100, 0));
				}
			}
		}

		// The percent sign is omitted for the quantity discount, which already carries its own
		// sign, and for the fixed price, which is a money value.
		return descricao.append(addPercentual ? "%" : "").toString();
	}

	private void addDescricaoQuantidade(IPromocao promocao, double fatorEstoque,
			StringBuilder descricao) {
		if (Integer.valueOf(TIPO_QUANTIDADE_A_PARTIR).equals(promocao.getFlagOpcaoQuantidade())) {
			descricao.append(propriedade.getMensagem("texto.apartir.de"));
		} else {
			descricao.append(propriedade.getMensagem("texto.acada"));
		}

		// Any flag other than TIPO_QUANTIDADE_A_PARTIR is shown as "a cada". A start of 24 with a
		// factor of 12 shows 2.
		descricao.append(" ").append(Conversao.formatarValor3(promocao.getQuantidadeInicio() / (fatorEstoque <= 0 ? 1 : fatorEstoque)));
	}

	/**
	 * Monta o padrão do where da promoção usando o sistema do gerente de pedido.
	 * @param date
	 * @param gerentePedido
	 * @param filialCodigo Quando 0, é usada a filial do pedido.
	 */
	public static StringBuilder getwherePadrao(Date date, GerentePedido gerentePedido, int filialCodigo) {
		// The system id is taken from gerentePedido, which therefore must be non-null.
		return getwherePadrao(date, gerentePedido.idSistema, gerentePedido, filialCodigo);
	}

	/**
	 * Monta o padrão do where da promoção: filial, situação, período, tipo de venda, atividade e tipo de pessoa.
	 * @param date
	 * @param idSistema
	 * @param gerentePedido
	 * @param filialCodigo Quando 0, é usada a filial do pedido.
	 */
	public static StringBuilder getwherePadrao(Date date, IDSistema idSistema, GerentePedido gerentePedido, int filialCodigo) {
		StringBuilder where = new StringBuilder();
		
		int pesquisaFilial;

		// A filialCodigo of 0 takes the branch of the order, which then needs a non-null
		// gerentePedido. SpaceViking gets no branch filter at all.
		if (filialCodigo == 0) {
			pesquisaFilial = gerentePedido.getPedido().getFilialCodigo();
		} else {
			pesquisaFilial = filialCodigo;
		}

		where.append(!IDSistema.SpaceViking.equals(idSistema) ? " prm_filcodigo = " + pesquisaFilial + " and" : "");
		where.append(" prm_situacao <> 'C'");

		//período de validade da promoção
		adicionarWherePeriodo(date, idSistema, where);

		// Without gerentePedido, or without a client, only promotions with activity 0 remain and
		// there is no sale-type or person-type filter.
		if (gerentePedido != null){

			//filtra pelo tipo de venda da natureza de operação
			adicionarWhereTipoVenda(gerentePedido.getNaturezaOperacao() == null ? null : gerentePedido.getNaturezaOperacao().getTipoVenda(), where);

			ICliente cliente = gerentePedido.getCliente();

			if (cliente != null) {

				adicionarWhereAtividade(where, Conversao.nvlInteger(cliente.getAtividadeCodigo(), 0));

				adiconarWhereTipoPessoa(where, cliente.getTipoPessoa());

			} else {
				where.append(" and prm_atvcodigo = 0");
			}
		} else {

			where.append(" and prm_atvcodigo = 0");
		}

		return where;
	}
	
	/**
	 * Adiciona o where referente ao tipo de venda do cliente{I}nterna ou {E}xterna. 
	 * @param tipoVenda tipo de venda do cliente: {I}nterna ou {E}xterna.
	 * @param where Variável usada na montagem do SQL.
	 */
	private static void adicionarWhereTipoVenda(String tipoVenda, StringBuilder where) {
		// Any other value, including null, adds no sale-type filter.
		if ("I".equalsIgnoreCase(tipoVenda)) {
			where.append(" and prm_interna = 1");
		} else if ("E".equalsIgnoreCase(tipoVenda)) {
			where.append(" and prm_externa = 1");
		}
	}

	/**
	 * Adiciona ao where o código da atividade do cliente
	 * @param where Variável usada na montagem do SQL.
	 * @param atividadeCodigo Código da atividade do cliente a ser considerado no where
	 */
	private static void adicionarWhereAtividade(StringBuilder where, int atividadeCodigo) {
		where.append(" and prm_atvcodigo in(").append(atividadeCodigo).append(",0)");
	}

	/**
	 * Adiciona ao where o tipo de pessoa do cliente (física ou jurídica).
	 * @param where Variável usada na montagem do SQL.
	 * @param tipoPessoa F para física ou J para jurídica 
	 */
	private static void adiconarWhereTipoPessoa(StringBuilder where, String tipoPessoa) {
		// Any other value, including null, adds no person-type filter.
		if ("F".equalsIgnoreCase(tipoPessoa)) {
			where.append(" and prm_fisico = 1");
		} else if ("J".equalsIgnoreCase(tipoPessoa)) {
			where.append(" and prm_juridico = 1");
		}
	}

	/**
	 * Adiciona ao where o período (de/até) em que a promoção está válida 
	 * @param date Data usada para identificar se a promoção está válida.
	 * @param idSistema Utilizado para identificar o sistema para o qual está sendo gerado o pedido (Viking, Sirius ou outros).  
	 * @param where Variável usada na montagem do SQL
	 */
	private static void adicionarWherePeriodo(Date date, IDSistema idSistema, StringBuilder where) {
		
		// Sirius and SpaceViking compare epoch milliseconds against the start and end of the given
		// day. The end test lets a promotion that ends at any moment of that day still match.
		if(IDSistema.Sirius.equals(idSistema)) {
			Calendar calendarIni = DataUtil.getCalendar(date);		
			DataUtil.setHoraInicio(calendarIni);
			
			Calendar calendarFinal = DataUtil.getCalendar(date);		
			DataUtil.setHoraFim(calendarFinal);

			where.append(" and prm_dataini <= ").append(calendarIni.getTimeInMillis())
				.append(" and (prm_datafim >= ").append(calendarFinal.getTimeInMillis())
				.append(" or prm_datafim >= ").append(calendarIni.getTimeInMillis()).append(")");
		}
		
		if(IDSistema.SpaceViking.equals(idSistema)){
			Calendar calendarIni = DataUtil.getCalendar(date);		
			DataUtil.setHoraInicio(calendarIni);
			
			Calendar calendarFinal = DataUtil.getCalendar(date);		
			DataUtil.setHoraFim(calendarFinal);
			
			where.append(" and prm_dataini <= ").append(calendarIni.getTimeInMillis())
				.append(" and (prm_datafim >= ").append(calendarFinal.getTimeInMillis())
				.append(" or prm_datafim >= ").append(calendarIni.getTimeInMillis()).append(")");
		}
		
		else if (!IDSistema.Sirius.equals(idSistema)) {
			
			String dataStr = Conversao.formatarDataBDAAAAMMDD(date);
			
			where.append(" and '" + dataStr + "' between prm_dataini and prm_datafim  ");
		}
	}
	
	public static String getWhere(Date date,
			GerentePedido gerentePedido,
			IProduto produto,
			boolean tipoPedidos,
			int filialCodigo) {

		StringBuilder where = getwherePadrao(date, gerentePedido, filialCodigo);
		
		// Order-level promotions are filtered by value, and item-level promotions by product and
		// order scenario.
		if (tipoPedidos){
			
			adicionarWherePorPedido(gerentePedido, where);
			
		} else {
			
			adicionarWherePorItem(gerentePedido, produto, where);
		}

		return where.toString();
	}

	/**
	 * Adiciona os filtros da promoção por item: tipo de promoção, produto e cenário do pedido.
	 * @param gerentePedido
	 * @param produto
	 * @param where
	 */
	public static void adicionarWherePorItem(GerentePedido gerentePedido,
			IProduto produto,
			StringBuilder where) {

		where.append(" and ").append(getWhereTipoItem());
		
		adicionarWhereProduto(produto, where);

		adicionarWhereCenarioPedido(gerentePedido, where);
	}

	public static String getWhereTipoItem() {
		return "prm_tppeditem = " + TIPO_PROMOCAO_ITEM + " ";
	}

	/**
	 * Preenche os códigos do cliente, do vendedor e da tabela de preço do pedido. 
	 * @param gerentePedido
	 * @param where
	 */
	public static void adicionarWhereCenarioPedido(GerentePedido gerentePedido, StringBuilder where) {
		 adicionarWhereCliente(gerentePedido, where);
		 
		 adicionarWhereVendedor(gerentePedido, where);
		 
		 adicionarWherePreco(gerentePedido, where);
	}

	/**
	 * Adiciona filtro de produtos que participam da promoção baseado nas classificações de produto
	 * 
	 * @param produto
	 * @param where
	 */
	public static void adicionarWhereProduto(IProduto produto, StringBuilder where) {
		adicionarWhereProduto(produto, produto, where);
	}
	
	public static <E extends IProdutoClassificacao & IProdutoCodigo>  void adicionarWhereProduto(List<E> alvosPromocao, 
			StringBuilder where) {
		adicionarWhereProduto(alvosPromocao, null, false, where);
	}
	
	public static <E extends IProdutoClassificacao & IProdutoCodigo>  void adicionarWhereProduto(List<E> alvosPromocao, 
			GerentePedido gerentePedido, StringBuilder where) {
		adicionarWhereProduto(alvosPromocao, gerentePedido, true, where);
	}
	
	/**
	 * Adiciona filtro de produtos que participam da promoção, considerando os produtos envolvidos na negociação que estão sendo tratados aqui como 
	 * itens da promoção.
	 * 
	 * @param alvosPromocao Lista dos itens participantes da promoção.
	 * @param where Cláusula where em montagem.
	 * @param incluirCenarioPedido Identifica se devem ser considerados os dados do pedido na definição das promoções que participarão do processo de 
	 * seleção da melhor promoção.
	 * @param gerentePedido Gerente do pedido usado quando o cenário do pedido é incluído.
	 */
	public static <E extends IProdutoClassificacao & IProdutoCodigo> void adicionarWhereProduto(
			List<E> alvosPromocao, 
			GerentePedido gerentePedido, 
			boolean incluirCenarioPedido, 
			StringBuilder where) {
		
		//Listas de códigos distintos para cada classificação
		StringBuilder sbFabricanteIN 	= new StringBuilder();
		StringBuilder sbGrupoIN 		= new StringBuilder();
		StringBuilder sbSubGrupoIN 		= new StringBuilder();
		StringBuilder sbCategoriaIN 	= new StringBuilder();
		StringBuilder sbSubCategoriaIN 	= new StringBuilder();
		StringBuilder sbProdutoIN 		= new StringBuilder();
		StringBuilder sbMarcaIN			= new StringBuilder();
		StringBuilder sbLinhaIN 		= new StringBuilder();
		
		// Each IN list collects the distinct codes of all targets in first-seen order. Null codes
		// are read as 0.
		for(E alvoPromocao : alvosPromocao) {
			
			verificarEAdicionarStringIN(sbFabricanteIN, Conversao.nvlInteger(alvoPromocao.getFabricanteCodigo(), 0));
			verificarEAdicionarStringIN(sbGrupoIN, alvoPromocao.getGrupoCodigo());
			verificarEAdicionarStringIN(sbSubGrupoIN, Conversao.nvlInteger(alvoPromocao.getSubGrupoCodigo(), 0));
			verificarEAdicionarStringIN(sbCategoriaIN, Conversao.nvlInteger(alvoPromocao.getCategoriaCodigo(), 0));
			verificarEAdicionarStringIN(sbSubCategoriaIN, Conversao.nvlInteger(alvoPromocao.getSubCategoriaCodigo(), 0));
			verificarEAdicionarStringIN(sbProdutoIN, ((IProdutoCodigo) alvoPromocao).getCodigo());
			verificarEAdicionarStringIN(sbMarcaIN, Conversao.nvlInteger(alvoPromocao.getMarcaCodigo(), 0));
			verificarEAdicionarStringIN(sbLinhaIN, alvoPromocao.getLinhaCodigo());
		}
		
		//Monta a cláusula where apenas com os códigos alvos da promoção.
		adicionarWhereProduto(sbFabricanteIN.toString(), sbGrupoIN.toString(), 
				sbSubGrupoIN.toString(), sbCategoriaIN.toString(), 
				sbSubCategoriaIN.toString(), sbProdutoIN.toString(), sbMarcaIN.toString(), 
				sbLinhaIN.toString(), where);
		
		//Adiciona os parâmetros referentes a informações do pedido atual.
		if(incluirCenarioPedido) {
			adicionarWhereCenarioPedido(gerentePedido, where);
		}			
	}
	
	private static <E extends IProdutoClassificacao & IProdutoCodigo> void verificarEAdicionarStringIN(StringBuilder sbIN, int codigo) {
		
		if(!StringUtil.isValida(sbIN.toString())) {
			sbIN.append(codigo);
		} else {
			// Both sides are wrapped in commas so that a code matches only whole entries. With
			// "12,3", the code 1 is checked as ",1," against ",12,3," and is added rather than
			// treated as present.
			if(!("," + sbIN.toString().trim() + ",").contains("," + codigo + ",")) {
				sbIN.append("," + codigo);
			}
		}
	}

	public static void adicionarWhereProduto(IProdutoClassificacao produto, 
			IProdutoCodigo produtoCodigo, StringBuilder where) {
		
		// A null product keeps only promotions that name no product classification at all.
		if (produto != null){
			adicionarWhereProduto(
					Conversao.nvlInteger(produto.getFabricanteCodigo(), 0).toString(), 
					Conversao.nvlInteger(produto.getGrupoCodigo(), 0).toString(), 
					Conversao.nvlInteger(produto.getSubGrupoCodigo(), 0).toString(), 
					Conversao.nvlInteger(produto.getCategoriaCodigo(), 0).toString(), 
					Conversao.nvlInteger(produto.getSubCategoriaCodigo(), 0).toString(), 
					Integer.valueOf(produtoCodigo.getCodigo()).toString(), 
					Conversao.nvlInteger(produto.getMarcaCodigo(), 0).toString(), 
					Integer.valueOf(produto.getLinhaCodigo()).toString(),
					where);
			
		} else {
			
			where.append(" and prm_fabcodigo = 0 and prm_grpcodigo = 0 and prm_sgpcodigo = 0 and prm_ctpcodigo = 0")
			.append(" and prm_scpcodigo = 0 and prm_procodigo = 0 and prm_mrccodigo = 0 and prm_lprcodigo = 0");
		}
	}

	/**
	 * Faz a busca por valores pré-determinados na promocao. 
	 * Traz a promoção cujos códigos estejam entre os informados ou sejam 0.
	 * @param codigoFabricante
	 * @param codigoGrupo
	 * @param codigoSubGrupo
	 * @param codigoCategoria
	 * @param codigoSubCategoria
	 * @param codigoProduto
	 * @param codigoMarca
	 * @param codigoLinha
	 * @param where
	 */
	public static void adicionarWhereProduto(String codigoFabricante, String codigoGrupo, String codigoSubGrupo, String codigoCategoria, String codigoSubCategoria, String codigoProduto, String codigoMarca, String codigoLinha, StringBuilder where) {
		where.append(" and prm_fabcodigo in(").append(codigoFabricante).append(",0)");
		where.append(" and prm_grpcodigo in(").append(codigoGrupo).append(",0)");
		where.append(" and prm_sgpcodigo in(").append(codigoSubGrupo).append(",0)");
		where.append(" and prm_ctpcodigo in(").append(codigoCategoria).append(",0)");
		where.append(" and prm_scpcodigo in(").append(codigoSubCategoria).append(",0)");
		where.append(" and prm_procodigo in(").append(codigoProduto).append(",0)");
		where.append(" and prm_mrccodigo in(").append(codigoMarca).append(",0)");
		where.append(" and prm_lprcodigo in(").append(codigoLinha).append(",0)");
	}

	/**
	 * Adiciona ao where a ligação entre os campos da promoção e os do produto.
	 * @param where
	 */
	public static void adicionarWhereProduto(StringBuilder where) {
        where.append(" and ").append(getWhereProduto());
	}
	
	public static String getWhereProduto() {
		StringBuilder where = new StringBuilder();
		where.append(" prm_fabcodigo in(pro_fabcodigo, 0)");
		where.append(" and prm_grpcodigo in(pro_grpcodigo, 0)");
		where.append(" and prm_sgpcodigo in(pro_sgpcodigo, 0)");
		where.append(" and prm_ctpcodigo in(pro_ctpcodigo, 0)");
		where.append(" and prm_scpcodigo in(pro_scpcodigo, 0)");
		where.append(" and prm_procodigo in(pro_codigo, 0)");
		where.append(" and prm_mrccodigo in(pro_mrccodigo, 0)");
		where.append(" and prm_lprcodigo in(pro_lprcodigo, 0)");
		
		return where.toString();
	}

	public static void adicionarWhereVendedor(GerentePedido gerentePedido, StringBuilder where) {
		if (gerentePedido != null && gerentePedido.getVendedor() != null) {
			IVendedor vendedorEntity = gerentePedido.getVendedor();
			adicionarWhereVendedor(vendedorEntity.getColaboradorCodigo(), vendedorEntity.getSupervisorCodigo(), vendedorEntity.getGerenteCodigo(), where);
		} else {
			adicionarWhereVendedor(0, 0, 0, where);
		}
	}
 
	public static void adicionarWhereVendedor(int colaboradorCodigo, int supervisorCodigo, int gerenteCodigo, StringBuilder where) {
		where.append(" and prm_clbcodigo in(").append(colaboradorCodigo).append(",0)");
		where.append(" and prm_clbcodigos in(").append(supervisorCodigo).append(",0)");
		where.append(" and prm_clbcodigog in(").append(gerenteCodigo).append(",0)");
	}

	public static void adicionarWhereCliente(GerentePedido gerentePedido, StringBuilder where) {
		
		if (gerentePedido != null && gerentePedido.getCliente() != null) {
			adicionarWhereCliente(gerentePedido.getCliente().getCodigo(), where);
			
		} else {
			adicionarWhereCliente(0, where);
		}
	}
	
	public static void adicionarWhereCliente(int clienteCodigo, StringBuilder where) {
		where.append(" and prm_pescodigo in(").append(clienteCodigo).append(",0)");
	}

	public static void adicionarWherePreco(GerentePedido gerentePedido, StringBuilder where) {
		if (gerentePedido != null && gerentePedido.getTabelaPreco() != null) {
			adicionarWherePreco(gerentePedido.getTabelaPreco().getCodigo(), gerentePedido.getTabelaPreco().getPrecoBaseCodigo(), where);
			
		} else {
			adicionarWherePreco(0, 0, where);
		}
	}
	
	public static void adicionarWherePreco(int tabelaPrecoCodigo, int precoBaseCodigo, StringBuilder where) {
		adicionarWhereTabelaPreco(tabelaPrecoCodigo, where);
		where.append(" AND prm_prbcodigoq in(").append(precoBaseCodigo).append(",0)");
	}

	public static void adicionarWhereTabelaPreco(int tabelaPrecoCodigo, StringBuilder where) {
		where.append(" AND prm_tprcodigoq in(").append(tabelaPrecoCodigo).append(",0)");
	}
	
	public static void adicionarWhereTabelaPrecoPorValor(int tabelaPrecoCodigo, StringBuilder where) {
		where.append(" AND prm_tprcodigo in(").append(tabelaPrecoCodigo).append(",0)");
	}

	public static void adicionarWherePorPedido(GerentePedido gerentePedido, StringBuilder where) {
		// The price table of gerentePedido and its order must both be non-null.
		adicionarWherePorPedido(gerentePedido.getTabelaPreco().getCodigo(), gerentePedido.getPedido().getValor(), where);
	}
	
	/**
	 * The value must fall inside the promotion's range, with both ends included.
	 */
	public static void adicionarWherePorPedido(int tabelaPrecoCodigo, double valor, StringBuilder where) {
		where.append(" and prm_tppeditem = " + TIPO_PROMOCAO_VALOR + " ");
		adicionarWhereTabelaPrecoPorValor(tabelaPrecoCodigo, where);
		where.append(" and (prm_faixaini <=").append(valor).append(" and Prm_faixafim >= ").append(valor).append(")");
	}

	public static String getSelectFatorEstoqueUnidadePromocao(IProduto produto, IPromocao promocao) {
		return getSelectFatorEstoqueUnidadePromocao(produto, promocao, null);
	}
	
	public static String getSelectFatorEstoqueUnidadePromocao(IProduto produto, IPromocao promocao, String apelidoCampoFatorEstoque) {
		StringBuilder sb = new StringBuilder("select unp_fatestoque");

		if (StringUtil.isValida(apelidoCampoFatorEstoque)) {
			sb.append(" as ").append(apelidoCampoFatorEstoque);
		}

		sb.append(" from unidadepro WHERE ").append(getWhereUnidadePromocao(produto, promocao));

		return sb.toString();
	}

	public static String getWhereUnidadePromocao(IProduto produto,	IPromocao promocao) {
		StringBuilder sb = new StringBuilder(" unp_procodigo = ");
		sb.append(produto.getCodigo());
		sb.append(" and ");

		// Unit 2 selects the sale unit, 3 the purchase unit and 4 the storage unit. Any other
		// value, including null, selects the stock unit.
		if (Integer.valueOf(2).equals(promocao.getUnidadePadrao())) {
			sb.append(" unp_padvenda = 1");
		} else if (Integer.valueOf(3).equals(promocao.getUnidadePadrao())) {
			sb.append(" unp_padcompra = 1");
		} else if (Integer.valueOf(4).equals(promocao.getUnidadePadrao())) {
			sb.append(" unp_padarm = 1");
		} else {
			sb.append(" unp_padestoque = 1");
		}
		
		return sb.toString();
	}

	/**
	*Obtém a condição where para cláusula Sql a fim de retornar todas as promoções de um pedido para um ou mais produtos.
	*@param idSistema
	*@param tipoPessoa Utilizado para identificar o tipo de pessoa do cliente (física ou jurídica).
	*@param tipoVenda Utilizado para identificar se tipo de venda do cliente é {I}nterna ou {E}xterna.
	*@param atividade Utilizado para identificar a atividade do cliente.
	*@param clienteCodigo Utilizado para identificar o código do cliente.
	*@param itens
	*@param <E> Generic Type, vai entender elementos que implementem as duas interfaces, como afirma a assinatura do método.
	*@param tabelaPrecoCodigo Utilizado para identificar o código da tabela de preço do cliente.
	*@param precoBaseCodigo Utilizado para identificar o código do preço base.
	*@param formaPagamentoCodigo Utilizado para identificar o código da forma de pagamento.
	*@param condicaoPagamentoCodigo Utilizado para identificar o código da condição de pagamento do cliente.
	*@param vendedorHierarquia Utilizado para identificar o vendedor do pedido e sua hierarquia (gerente e supervisor).
	*@param dataRef Data de referência para validar o período da promoção.
	*@param promocaoFinalPedido Quando 1, considera apenas promoções com prm_tipoitem = 1.
	*@return Cláusula where das promoções por item para o cenário informado.
	 */
	public static <E extends IProdutoClassificacao & IProdutoCodigo> String getWherePromocoesItem(IDSistema idSistema, String tipoPessoa, String tipoVenda,
			int atividade, int clienteCodigo, List<E> itens, int tabelaPrecoCodigo, 
			int precoBaseCodigo, String formaPagamentoCodigo, int condicaoPagamentoCodigo, IVendedorHierarquia vendedorHierarquia, Date dataRef, 
			int promocaoFinalPedido) {
		
		StringBuilder where = new StringBuilder();
		// The scenario clause opens the where without a leading " and", so it must be appended
		// first.
		whereCenarioPromocao(idSistema, tipoPessoa, tipoVenda, atividade, dataRef, formaPagamentoCodigo, condicaoPagamentoCodigo, where);
		where.append(" AND ").append(getWhereTipoItem());

		// Only the value 1 adds the filter, and any other value leaves prm_tipoitem free.
		if (promocaoFinalPedido == 1) {
			where.append(" and prm_tipoitem = 1");
		}

		adicionarWherePreco(tabelaPrecoCodigo, precoBaseCodigo, where);
		adicionarWhereProduto(itens, where);
		adicionarWhereCliente(clienteCodigo, where);
		// vendedorHierarquia must be non-null.
		adicionarWhereVendedor(vendedorHierarquia.getColaboradorCodigo(), vendedorHierarquia.getSupervisorCodigo(), vendedorHierarquia.getGerenteCodigo(), where);
		return where.toString();
	}

	/**
	 * Retorna a ordenação usada para escolher a melhor promoção por item.
	 * @return
	 */
	public static String getOrderByMelhorPromocaoItem() {
		StringBuilder order = new StringBuilder();
		order.append(" prm_pescodigo DESC,");
		// Client-specific promotions sort first. An index of 0 is treated as 1, meaning no
		// reduction, so promotions with smaller indices, which are larger discounts, come before
		// those without an index.
		order.append(" (CASE (prm_idnormal)  WHEN 0 THEN 1 ELSE prm_idnormal END) ASC,");
		order.append(" (CASE (prm_idoferta)  WHEN 0 THEN 1 ELSE prm_idoferta END) ASC,");
		order.append(" (prm_DescEmQtde * prm_QtdeComDesc) DESC, prm_DescEmQtde DESC,");
		order.append(" prm_DescEmQtde DESC, prm_fpgcodigo DESC, prm_cpgcodigo DESC,");
		order.append(" prm_data DESC, prm_prbcodigoq DESC,");
		order.append(" prm_proqtdedsc DESC, prm_idnormprod, prm_idoferprod, prm_prcfixofer, prm_prcfixonor");
		
		return order.toString();
	}
	
	/**
	 * Método criado para gerar a parte where referente ao cenário de promoções, considerando parâmetros como período de validade, tipo de pessoa (física ou jurídica),
	 * tipo de venda (interna ou externa), código da atividade do cliente, data considerada para validar o período da promoção, forma de pagamento e 
	 * condição de pagamento.
	 * @param idSistema Identifica o sistema que está sendo gerado o pedido (Viking, Sirius, ...).
	 * @param tipoPessoa F para física ou J para jurídica
	 * @param tipoVenda Identifica se o cliente é considerado I (interna) ou E (externa) 
	 * @param atividade Código da atividade do cliente
	 * @param dataRef Data considerada para validar o período da promoção, ou seja, data de referência de validade da promoção
	 * @param formaPagamento
	 * @param condicaoPagamento
	 * @param where Buffer contendo a cláusula where
	 */
	private static void whereCenarioPromocao(IDSistema idSistema, String tipoPessoa, String tipoVenda, int atividade,
			Date dataRef, String formaPagamento, int condicaoPagamento, StringBuilder where) {
		
		//Nunca considera promoção cancelada
		where.append(" prm_situacao <> 'C'");
		
		//Considera apenas promoções válidas para a data
		adicionarWherePeriodo(dataRef, idSistema, where);

		adiconarWhereTipoPessoa(where, tipoPessoa);

		adicionarWhereTipoVenda(tipoVenda, where);

		adicionarWhereAtividade(where, atividade);
		
		adicionarWhereFormaPagamento(formaPagamento, where);
		
		adicionarWhereCondicaoPagamento(condicaoPagamento, where);
	}

	/**
	 * Monta o where das promoções gerais por valor.
	 * @param idSistema
	 * @param dataRef
	 * @param tabelaPrecoCodigo
	 */
	public static String getWherePromocaoGeralValor(IDSistema idSistema, Date dataRef, int tabelaPrecoCodigo) {
		return getWherePromocaoGeral(idSistema, dataRef, TIPO_PROMOCAO_VALOR, tabelaPrecoCodigo);
	}
	
	public static String getWherePromocaoGeralItem(IDSistema idSistema, Date dataRef, int tabelaPrecoCodigo) {
		return getWherePromocaoGeral(idSistema, dataRef, TIPO_PROMOCAO_ITEM, tabelaPrecoCodigo);
	}

	/**
	 * Monta o where das promoções gerais.</br>
	 * Cláusula Where:
	 * <ul>
	 * <li>Não canceladas
	 * <li>No período
	 * <li>Do tipo informado
	 * <li>Com código da tabela de preço
	 * </ul>
	 * 
	 * @param idSistema
	 * @param dataRef
	 * @param tipoPromocao
	 * @param tabelaPrecoCodigo
	 */
	public static String getWherePromocaoGeral(IDSistema idSistema, Date dataRef, int tipoPromocao, int tabelaPrecoCodigo) {
		// Both the value table column and the quantity table column are filtered by the same code,
		// each one also accepting 0.
		StringBuilder where = new StringBuilder();

		//Nunca considera promoção cancelada
		where.append(" prm_situacao <> 'C'");
		
		//Considera apenas promoções válidas para a data
		adicionarWherePeriodo(dataRef, idSistema, where);

		//Considera apenas promoções para o tipo.
		where.append(" and prm_tppeditem = ").append(tipoPromocao);
		
		//Filtra pelo código da tabela de preço (prm_tprcodigo)
		adicionarWhereTabelaPrecoPorValor(tabelaPrecoCodigo, where);
		
		//Filtra pelo código da tabela de preço (prm_tprcodigoq)
		adicionarWhereTabelaPreco(tabelaPrecoCodigo, where);

		return where.toString();
	}
				
	public static String getWherePromocaoValor(IDSistema idSistema, 
			double valor, Date dataRef, int tabelaPrecoCodigo, int atividade, 
			String formaPagamento, int condicaoPagamento, String tipoPessoa, 
			String tipoVenda, int promocaoFinalPedido) {
		
		StringBuilder sb = new StringBuilder();
		
		whereCenarioPromocao(idSistema, tipoPessoa, tipoVenda, atividade, dataRef, formaPagamento, condicaoPagamento, sb);
		
		adicionarWherePorPedido(tabelaPrecoCodigo, valor, sb);
		
		adicionarWhereTabelaPreco(tabelaPrecoCodigo, sb);
		
		// Only value promotions that actually grant an item discount are kept.
		sb.append(" AND prm_perdescit > 0");
		
		// Only the value 1 adds the prm_tipoitem filter.
		if(promocaoFinalPedido == 1){
			sb.append(" and prm_tipoitem = 1");
		}
		
		return sb.toString();
	}
	
	public static String getOrderByMelhorPromocaoValor(){
		// The highest item discount percentage comes first.
		return " prm_perdescit desc";
	}

	private static void adicionarWhereCondicaoPagamento(int condicaoPagamento, StringBuilder sb) {
		// A condition of 0 on the promotion accepts any payment condition.
		sb.append(" AND prm_cpgcodigo IN(").append(condicaoPagamento).append(",0)");
	}

	private static void adicionarWhereFormaPagamento(String formaPagamento, StringBuilder sb) {
		// aspas simples são duplicadas para não quebrar o literal SQL
		sb.append(" AND prm_fpgcodigo IN('").append(formaPagamento == null ? null : formaPagamento.replace("'", "''")).append("','')");
	}

	/**
	 * Retorna todas as promoções possíveis para um pedido.
	 * @return
	 */
	public <E extends IPromocao> List<E> recuperarPromocoesPedido() {
		// The result is null when the price table or payment condition excludes promotions.
		return isNegociacaoPermitePromocao() ? recuperarPromocoesPedido(gerentePedido.getPedido().getFilialCodigo(), gerentePedido.getPedido().getDataEmissao()) : null;
	}

	/**
	 * Retorna todas as promoções possíveis para determinado produto.
	 * @param produto
	 * @return
	 */
	public <E extends IPromocao> List<E> recuperarPromocoesItem(IProduto produto) {
		// The result is null when the price table or payment condition excludes promotions.
		return isNegociacaoPermitePromocao() ? recuperarPromocoesItem(gerentePedido.getPedido().getFilialCodigo(), gerentePedido.getPedido().getDataEmissao(), produto) : null;
	}

	/*
	 * O código do produto a aplicar o desconto é definido na promoção.
	 * Um produtoDescontoCodigo maior que 0 indica que a promoção é por desconto em produto.
	 */
	public static boolean isPromocaoProdutoDesconto(IPromocao promocao) {
		// Any code greater than 0 marks a discount on another product.
		return promocao.getProdutoDescontoCodigo() > 0;
	}
	
	public static boolean isPromocaoPrecoFixo (IPromocao promocao) {
		// Both the normal and the offer prices must be positive for a fixed-price promotion.
		return promocao.getPrecoFixoNormal() > 0 && promocao.getPrecoFixoOferta() > 0;
	}

	/*
	 * A promoção é por desconto quando o percentual de desconto em quantidade for preenchido e a quantidade a aplicar o desconto for especificada.
	 */
	public static boolean isPromocaoPorDescontoEmQuantidade(IPromocao promocao) {
		// Both the percentage and the quantity must be positive.
		return promocao.getPercentualDescontoEmQuantidade() > 0 && promocao.getQuantidadeProdutoAlicarDesconto() > 0;
	}
	
	public static boolean isPromocaoPorIndice(IPromocao promocao) {
		// Both indices must be present and positive.
		return promocao.getIndiceNormal() != null && promocao.getIndiceNormal() > 0 && promocao.getIndiceOferta() != null && promocao.getIndiceOferta() > 0;
	}
	
	public static boolean isPromocaoAcada(IPromocao promocao) {
		// A null flag is neither "a cada" nor "a partir".
		return Integer.valueOf(2).equals(promocao.getFlagOpcaoQuantidade());
	}
	
	public static boolean isPromocaoApartir(IPromocao promocao) {
		return Integer.valueOf(1).equals(promocao.getFlagOpcaoQuantidade());
	}
}
