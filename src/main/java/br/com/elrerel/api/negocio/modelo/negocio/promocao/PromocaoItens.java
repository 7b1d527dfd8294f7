/*
 * Groups the sale items that fall under one promotion, decides whether the promotion is reached,
 * and spreads the resulting discount over those sale items. addItem converts each sale item into
 * the promotion's unit and splits it into one ItemPromocional entry per started unit. For
 * product-discount promotions, addItensAlvoProdutoDesconto collects the discounted target product
 * separately. After the entries are sorted, aplicarPromocaoItens marks a leading run of entries as
 * participants and lets one of the inner calculators compute the total discount. It then groups
 * participant values by sale item number and gives each sale item a proportional share before
 * tagging it with the promotion.
 */
package br.com.elrerel.api.negocio.modelo.negocio.promocao;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidadeBase;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.negocio.IArredondador;
import br.com.elrerel.api.negocio.modelo.negocio.PromocaoVenda;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromocaoItens<T extends IPromocao> implements IArredondador {

	/**
	 * Cached lookups for the target product's unit and suggested price; their getters decide when
	 * they are fetched again.
	 */
	private IProdutoUnidadeBase unidadeAlvoProdutoDesconto;
	private double valorVendaAlvoProdutoDesconto;

	/**
	 * Sum of participant entry values, filled only by agruparCuponsItensUtilizados and used as the
	 * divisor for each sale item's share, so it must be built before aplicarDescontoPromocional
	 * runs.
	 */
	private double valorTotalItensPromocionais = 0;
	/**
	 * Running total, in the promotion's unit, of every quantity passed to addItensPromocionais;
	 * isAtigida compares it with the start quantity.
	 */
	private double quantidadesItensPromocionais = 0;
	/**
	 * Running total of target product quantities in the target unit, taken before the per-entry
	 * cap; it limits how many times the product discount repeats.
	 */
	private double quantidadesNormalizadaItensAlvoDesconto = 0;

	private T promocao;
	private FabricaGerentePromocao<T> fabricaPromocao;

	/**
	 * One entry per started unit; calcularValorTotalDescontos chooses participants from the front
	 * of this list, so its order matters.
	 */
	private List<ItemPromocional> itensPromocionais;
	private List<ItemPromocional> itensAlvoProdutoDesconto;

	public PromocaoItens(T promocao, FabricaGerentePromocao<T> fabricaPromocao) {
		this.promocao = promocao;
		this.fabricaPromocao = fabricaPromocao;
		this.itensPromocionais = new ArrayList<>();
		this.itensAlvoProdutoDesconto = new ArrayList<>();

	}

	/**
	 * When the promotion and the item's unit share a default-unit flag (sale, stock, storage or
	 * purchase), the item's own unit and quantity are used; otherwise the quantity is converted
	 * through stock factors into the unit the factory picks.
	 */
	public void addItem(IVendaItemPromocional item) {

		IProdutoUnidadeBase produtoUnidadePromocao;
		double quantidadesAdicinar;

		if ((promocao.isUnidadePadraVenda() && item.getProdutoUnidade().isUnidadePadraVenda()) ||
				(promocao.isUnidadePadraEstoque() && item.getProdutoUnidade().isUnidadePadraEstoque()) ||
				(promocao.isUnidadePadraArmazenamento() && item.getProdutoUnidade().isUnidadePadraArmazenamento()) ||
				(promocao.isUnidadePadraCompra() && item.getProdutoUnidade().isUnidadePadraCompra())) {

			produtoUnidadePromocao = item.getProdutoUnidade();
			quantidadesAdicinar = item.getQuantidade();

		} else {
			produtoUnidadePromocao = fabricaPromocao.recuperarUnidadePromocional(promocao, item);
			// Example: 2 units with stock factor 12, converted into a promotional unit of factor
			// 6, give 2 * 12 / 6 = 4.
			double quantidadeUnidadePromocional = item.getQuantidade() * item.getProdutoUnidade().getFatorEstoque()
					/ produtoUnidadePromocao.getFatorEstoque();
			quantidadesAdicinar = arredondarQuantidade(quantidadeUnidadePromocional);
		}

		addItensPromocionais(item, produtoUnidadePromocao, quantidadesAdicinar);
	}

	private void addItensPromocionais(IVendaItemPromocional item, IProdutoUnidadeBase produtoUnidadePromocao,
			double quantidadesAdicinar) {
		// Splits the quantity into ceil(quantity) equal entries, e.g. 2.5 becomes 3 entries of
		// about 0.8333 each, so a fraction still counts as a whole entry.
		int quantidadeItensNormalizados = (int) Math.ceil(quantidadesAdicinar);
		// The running total grows by the exact quantity, not by the number of entries created.
		quantidadesItensPromocionais = arredondarQuantidade(quantidadesItensPromocionais + quantidadesAdicinar);
		double quantidadeItem = arredondarQuantidade(quantidadesAdicinar / quantidadeItensNormalizados);

		for (int i = 0; i < quantidadeItensNormalizados; i++) {
			ItemPromocional itemPromocional = new ItemPromocional(fabricaPromocao, item, produtoUnidadePromocao,
					quantidadeItem);
			itensPromocionais.add(itemPromocional);
		}
	}

	/**
	 * Runs only when the target product has a positive suggested price; a positive price implies
	 * the unit lookup succeeded, since the price is fetched only when a unit exists.
	 */
	public void addItensAlvoProdutoDesconto(IVendaItemPromocional item) {

		double valorVendaItemAlvoProdutoDesconto = getValorVendaAlvoProdutoDesconto();
		if (valorVendaItemAlvoProdutoDesconto > 0) {
			IProdutoUnidadeBase unidadeAlvoProdutoDesconto = getUnidadeAlvoProdutoDesconto();
			double quantidadePromocionalNormalizado = item.getQuantidade() * item.getProdutoUnidade().getFatorEstoque()
					/ unidadeAlvoProdutoDesconto.getFatorEstoque();

			// The running total takes the unrounded, uncapped quantity, while the entry below gets
			// the rounded quantity capped at the promotion's product discount quantity.
			quantidadesNormalizadaItensAlvoDesconto = arredondarQuantidade(
					quantidadesNormalizadaItensAlvoDesconto + quantidadePromocionalNormalizado);

			quantidadePromocionalNormalizado = arredondarQuantidade(quantidadePromocionalNormalizado);
			quantidadePromocionalNormalizado = Math.min(promocao.getProdutoDescontoQuantidade(),
					quantidadePromocionalNormalizado);

			ItemPromocional itemPromocional = new ItemPromocional(fabricaPromocao, item, unidadeAlvoProdutoDesconto,
					quantidadePromocionalNormalizado, valorVendaItemAlvoProdutoDesconto);
			itensAlvoProdutoDesconto.add(itemPromocional);
		}
	}

	/**
	 * Needs promotional entries and, for product discounts, target entries as well; "a partir"
	 * compares the summed quantity with the start quantity, "a cada" needs their quotient to reach
	 * 1, and a promotion in neither mode is never reached.
	 */
	public boolean isAtigida() {

		boolean promocaoPorDescontoProdutoAtingida = !isDescontoEmProduto()
				|| (isDescontoEmProduto() && ListUtil.isValida(itensAlvoProdutoDesconto));

		return ListUtil.isValida(itensPromocionais)
				&& ((isPromocaoApartir() && quantidadesItensPromocionais >= promocao.getQuantidadeInicio())
						|| (isPromocaoAcada()
								&& (quantidadesItensPromocionais / promocao.getQuantidadeInicio()) >= 1))
				&& promocaoPorDescontoProdutoAtingida;
	}

	/**
	 * Sorting decides, through the natural order of ItemPromocional, which entries end up at the
	 * front and so become participants; it has to run before aplicarPromocaoItens.
	 */
	public void ordenarItensPromocionais() {

		Collections.sort(itensPromocionais);
		Collections.sort(itensAlvoProdutoDesconto);

	}

	/**
	 * Computing the total also marks participants as a side effect, which the grouping step then
	 * reads; nothing changes when the total is zero or negative. Product-discount promotions
	 * spread the discount over the target entries instead of the promotional ones.
	 */
	public void aplicarPromocaoItens() {

		double valorTotalDesconto = calcularValorTotalDescontos();
		if (valorTotalDesconto > 0) {
			Collection<ItemPromocionalValor> cupomItensUtilizados = agruparCuponsItensUtilizados(
					isDescontoEmProduto() ? itensAlvoProdutoDesconto : itensPromocionais);
			aplicarDescontoPromocional(cupomItensUtilizados, valorTotalDesconto);
			aplciarPromocaoItens();
		}
	}

	/**
	 * Tags the sale item behind each participant entry, from both lists, with this promotion; a
	 * sale item split into several entries is tagged once per participating entry.
	 */
	private void aplciarPromocaoItens() {
		List<ItemPromocional> itensPromocionais = new ArrayList<>();
		itensPromocionais.addAll(this.itensPromocionais);
		itensPromocionais.addAll(itensAlvoProdutoDesconto);

		for (ItemPromocional itemPromocional : itensPromocionais) {
			if (itemPromocional.isParticipante()) {
				itemPromocional.getItem().setPromocao(promocao);
			}
		}

	}

	/**
	 * Clears any earlier promotion on every grouped sale item, then gives each non-cancelled one a
	 * share proportional to its participant value. The rounded gap between the target total and
	 * the sum of shares is then added to a single sale item's discount: the first one, in map
	 * order, that is not cancelled, whose sale value exceeds the gap and, for a negative gap,
	 * whose current discount covers it.
	 */
	private void aplicarDescontoPromocional(Collection<PromocaoItens<T>.ItemPromocionalValor> itensUtilizados,
			double valorTotalDesconto) {

		double totalDescontoAplicado = 0;

		for (PromocaoItens<T>.ItemPromocionalValor itemValor : itensUtilizados) {

			IVendaItemPromocional item = itemValor.item;
			GerentePromocao.removerPromocao(item);

			if (!item.isCancelado() && valorTotalDesconto != 0) {

				double valorDescontoItem = calcularValorProporcional(itemValor.valorItemParticipante,
						valorTotalItensPromocionais, valorTotalDesconto);
				totalDescontoAplicado += valorDescontoItem;
				item.aplicarDescontoPromocional(valorDescontoItem);
				verifcarAjustarValorVendaZero(item, valorDescontoItem);

			}
		}

		// Verifica se ao final do calculo houve alguma diferenÃ§a, para distribuir
		// novamente
		double difAcumuladaApos = arredondarValor(valorTotalDesconto - totalDescontoAplicado);

		if (difAcumuladaApos != 0) {

			for (PromocaoItens<T>.ItemPromocionalValor itemValor : itensUtilizados) {
				IVendaItemPromocional item = itemValor.item;

				if (!item.isCancelado() && (item.getValorVenda() > Math.abs(difAcumuladaApos))
						&& ((difAcumuladaApos < 0 && item.getDescontoPromocional() >= Math.abs(difAcumuladaApos))
								|| (difAcumuladaApos > 0))) {

					// Example: a gap of 0.01 on an item whose discount is 3.33 sets that discount
					// to 3.34.
					double valorAjusteDesconto = arredondarValor(item.getDescontoPromocional() + difAcumuladaApos);
					item.aplicarDescontoPromocional(valorAjusteDesconto);
					break;
				}
			}
		}

	}

	/**
	 * Example: an item worth 30 out of 120 that shares a 20 discount gets 30 / 120 * 20 = 5. A
	 * zero divisor gives infinity or NaN under double arithmetic.
	 */
	public double calcularValorProporcional(double valorTotalItem, double valorTotalItensParcipantes,
			double valorAplicar) {
		double pesoItem = valorTotalItem / valorTotalItensParcipantes;
		double valorDescontoItem = valorAplicar * pesoItem;
		return valorDescontoItem;
	}

	/**
	 * While the item's sale value is zero or below, the discount is cut by 0.01 and rechecked
	 * against the item's new discount, one cent per step, until the value turns positive or the
	 * discount falls under 0.01.
	 */
	private void verifcarAjustarValorVendaZero(IVendaItemPromocional item, double valorDescontoItem) {
		if (item.getValorVenda() <= 0 && valorDescontoItem >= 0.01d) {
			item.aplicarDescontoPromocional(arredondarValor(valorDescontoItem - 0.01d));
			verifcarAjustarValorVendaZero(item, item.getDescontoPromocional());
		}
	}

	/**
	 * Sums participant entry values per sale item, keyed by item number, and adds each one to
	 * valorTotalItensPromocionais. The result comes from a HashMap, so its iteration order, which
	 * decides which item absorbs the rounding gap, is not insertion order.
	 */
	private Collection<PromocaoItens<T>.ItemPromocionalValor> agruparCuponsItensUtilizados(
			List<ItemPromocional> itensPromocionais) {

		Map<Integer, ItemPromocionalValor> hasVendaItem = new HashMap<>();

		for (ItemPromocional itemPromocional : itensPromocionais) {
			if (itemPromocional.isParticipante()) {
				valorTotalItensPromocionais = arredondarValor(
						valorTotalItensPromocionais + itemPromocional.getValorTotal());
				Integer id = itemPromocional.getItem().getNumero();

				ItemPromocionalValor itemValor = hasVendaItem.get(id);
				if (itemValor == null) {
					itemValor = new ItemPromocionalValor(itemPromocional.getItem());
					hasVendaItem.put(id, itemValor);
				}
				itemValor.addvalorItemUtilizado(itemPromocional.getValorTotal());

			}
		}
		return hasVendaItem.values();
	}

	/**
	 * The first matching kind wins, in this order: index, quantity percentage, fixed price,
	 * product discount; any other kind gives 0.
	 */
	private double calcularValorTotalDescontos() {
		return isDescontoPorIndice()
				? calcularValorTotalDescontos(promocao.getIndiceOferta().doubleValue(),
						promocao.getIndiceNormal().doubleValue())
				: isDescontoPorQuantidadeItem()
						? calcularValorTotalDescontos(promocao.getPercentualDescontoEmQuantidade())
						: isDescontoPorPrecoFixo()
								? calcularValorTotalDescontosPrecoFixo(promocao.getPrecoFixoNormal(),
										promocao.getPrecoFixoOferta())
								: isDescontoEmProduto()
										? calcularValorTotalDescontosEmProduto(
												promocao.getProdutoDescontoIndiceOferta(),
												promocao.getProdutoDescontoIndiceNormal())
										: 0;
	}

	/**
	 * Product discounts use the same index-to-factor step as index promotions, but with a
	 * calculator that also prices the target entries.
	 */
	private double calcularValorTotalDescontosEmProduto(double indiceEmOferta, double indiceNormal) {
		double indiceDescontoNormal = calcularDescontoIndice(indiceNormal);
		double indiceDescontoOferta = calcularDescontoIndice(indiceEmOferta);

		double descontoTotal = calcularValorTotalDescontos(
				new CalculadoraDescontoPorDescontoEmProduto(indiceDescontoNormal, indiceDescontoOferta));
		return descontoTotal;
	}

	private double calcularValorTotalDescontosPrecoFixo(double precoFixoNormal, double precoFixoOferta) {

		double descontoTotal = calcularValorTotalDescontos(
				new CalculadoraDescontoPorPrecoFixo(precoFixoNormal, precoFixoOferta));
		return descontoTotal;
	}

	private double calcularValorTotalDescontos(double percentualDesconto) {
		// The percentage becomes a 4-decimal index used for both offer and normal, e.g. 15 gives
		// 0.85 and so a discount factor of 0.15.
		double indice = Conversao.arredondar(1 - percentualDesconto / 100, 4);
		return calcularValorTotalDescontos(indice, indice);
	}

	private double calcularValorTotalDescontos(double indiceOferta, double indiceNormal) {
		double indiceDescontoNormal = calcularDescontoIndice(indiceNormal);
		double indiceDescontoOferta = calcularDescontoIndice(indiceOferta);

		double descontoTotal = calcularValorTotalDescontos(
				new CalculadoraDescontoPorIndice(indiceDescontoNormal, indiceDescontoOferta));
		return descontoTotal;
	}

	/**
	 * Turns a price index into a discount factor, e.g. 0.85 becomes 0.15 and 1 becomes 0.
	 */
	private double calcularDescontoIndice(double indice) {
		return indice == 1 ? 0 : Conversao.arredondar(1 - indice, 6);
	}

	/**
	 * Marks the first itensParticipantes entries as participants and the first
	 * itensParticipantesDesconto of them as discounted, and feeds only the discounted ones to the
	 * calculator. "A partir" promotions count as reached once; "a cada" ones count floor(entries /
	 * start quantity) times.
	 */
	private double calcularValorTotalDescontos(CalculadoraDesconto calculadoraDesconto) {

		CaculadorItensPromocao caculadorItensPromocao = new CaculadorItensPromocao();
		int quantidadePromocaoAtingidas = (int) (isPromocaoApartir() ? 1
				: Math.floor(caculadorItensPromocao.getQuantidadePromoesAtingidas()));
		calculadoraDesconto.setQuantidadePromocaoAtingidas(quantidadePromocaoAtingidas);

		for (int i = 0; i < caculadorItensPromocao.itensParticipantes; i++) {

			ItemPromocional itemPromocional = itensPromocionais.get(i);
			itemPromocional.setParticipante(true);

			if (i < caculadorItensPromocao.itensParticipantesDesconto) {
				itemPromocional.setParticipanteDesconto(true);
				calculadoraDesconto.calcular(itemPromocional);
			}
		}
		return calculadoraDesconto.getDescontoTotal();
	}

	public boolean isDescontoPorQuantidadeItem() {
		return PromocaoVenda.isPromocaoPorDescontoEmQuantidade(promocao);
	}

	public boolean isDescontoPorIndice() {
		return PromocaoVenda.isPromocaoPorIndice(promocao);
	}

	public boolean isDescontoPorPrecoFixo() {
		return PromocaoVenda.isPromocaoPrecoFixo(promocao);
	}

	public boolean isDescontoEmProduto() {
		return PromocaoVenda.isPromocaoProdutoDesconto(promocao);
	}

	public boolean isPromocaoAcada() {
		return PromocaoVenda.isPromocaoAcada(promocao);
	}

	public boolean isPromocaoApartir() {
		return PromocaoVenda.isPromocaoApartir(promocao);
	}

	/**
	 * Looked up once and cached; a null result is looked up again on the next call.
	 */
	public IProdutoUnidadeBase getUnidadeAlvoProdutoDesconto() {
		if (unidadeAlvoProdutoDesconto == null) {
			unidadeAlvoProdutoDesconto = fabricaPromocao.recuperarUnidade(promocao.getProdutoDescontoCodigo(),
					promocao.getProdutoDescontoUnidade(), promocao.getProdutoDescontoUnidadeQuantidade());
		}
		return unidadeAlvoProdutoDesconto;
	}

	/**
	 * Fetched again while the cached price is zero or below and the unit exists; without a unit it
	 * stays 0, which makes addItensAlvoProdutoDesconto skip the item.
	 */
	public double getValorVendaAlvoProdutoDesconto() {

		IProdutoUnidadeBase unidadeAlvoProdutoDesconto = getUnidadeAlvoProdutoDesconto();
		if (valorVendaAlvoProdutoDesconto <= 0 && unidadeAlvoProdutoDesconto != null) {
			valorVendaAlvoProdutoDesconto = this.fabricaPromocao.getPrecoSugerido(unidadeAlvoProdutoDesconto);
		}
		return valorVendaAlvoProdutoDesconto;
	}

	/**
	 * Both rounding rules come from the factory, so this class and its inner classes round the
	 * same way.
	 */
	@Override
	public double arredondarValor(double valor) {
		return fabricaPromocao.arredondarValor(valor);
	}

	@Override
	public double arredondarQuantidade(double quantidade) {
		return fabricaPromocao.arredondarQuantidade(quantidade);
	}

	/**
	 * Derives, from the current entry count and the promotion's limits, how many leading entries
	 * take part and how many of those get a discount; it reads the outer list when built, so it
	 * must be created after every entry is added.
	 */
	private class CaculadorItensPromocao {

		private int itensParticipantes;
		private int itensParticipantesDesconto;

		public CaculadorItensPromocao() {
			calcularTamanhoSubList();
		}

		private void calcularTamanhoSubList() {

			int quantidadeMaximaParticipacao = definirQauntidadePromocao(itensPromocionais.size());

			if (isPromocaoApartir() && (isDescontoPorIndice() || isDescontoPorPrecoFixo() || isDescontoEmProduto())) {
				itensParticipantesDesconto = quantidadeMaximaParticipacao;
				itensParticipantes = quantidadeMaximaParticipacao;
			} else if (isPromocaoApartir() && isDescontoPorQuantidadeItem()) {
				// For a quantity-percentage "a partir" promotion, only the configured number of
				// entries, capped by the limits, is discounted, while every capped entry takes
				// part.
				itensParticipantesDesconto = definirQauntidadePromocao(promocao.getQuantidadeProdutoAlicarDesconto());
				itensParticipantes = quantidadeMaximaParticipacao;
			} else if (isPromocaoAcada() && (isDescontoPorIndice() || isDescontoPorPrecoFixo() || isDescontoEmProduto())) {

				int participantesACada = calcularParticipantesACada();
				itensParticipantesDesconto = participantesACada;
				itensParticipantes = participantesACada;

			} else if (isPromocaoAcada() && isDescontoPorQuantidadeItem()) {
				itensParticipantesDesconto = calcularParticipantesACadaQuantidadeItem();
				itensParticipantes = calcularParticipantesACada();
			}

			// Product discounts never discount the promotional entries themselves; their discount
			// comes only from the target entries.
			if (isDescontoEmProduto()) {
				itensParticipantesDesconto = 0;
			}
		}

		/**
		 * Example: 7 entries with start quantity 3 reach 2 promotions; with 1 product to discount
		 * per promotion, 2 entries are discounted, and this count is not capped by the limits.
		 */
		private int calcularParticipantesACadaQuantidadeItem() {
			return (int) Math.floor(Math.floor(getQuantidadePromoesAtingidas()) * promocao.getQuantidadeProdutoAlicarDesconto());
		}

		/**
		 * Example: 7 entries with start quantity 3 give floor(7 / 3) * 3 = 6 participants, which
		 * the limits may then lower.
		 */
		private int calcularParticipantesACada() {
			double quantidadePomocoesAtingidas = getQuantidadePromoesAtingidas();
			int participantes = (int) Math.floor(Math.floor(quantidadePomocoesAtingidas) * promocao.getQuantidadeInicio());
			return definirQauntidadePromocao(participantes);
		}
		
		public double getQuantidadePromoesAtingidas() {
			return itensPromocionais.size() / promocao.getQuantidadeInicio();
		}

		/**
		 * Each of the three limits counts only when it is set and non-zero; the smallest one,
		 * floored, caps the target, and with none set the target is returned unchanged. Example:
		 * limits 10, 4 and unset with a target of 6 give 4.
		 */
		private int definirQauntidadePromocao(int quantidadeAlvo) {

			final double maxValue = Double.MAX_VALUE;
			final double quantidadeMaximaPromocao = promocao.getQuantidadeMaxima() != null && promocao.getQuantidadeMaxima() != 0
					? promocao.getQuantidadeMaxima() : maxValue;
			final double quantidadeMaximaPorPedido = promocao.getQuantidadeMaximaPorPedido() != null
					&& promocao.getQuantidadeMaximaPorPedido() != 0 ? promocao.getQuantidadeMaximaPorPedido()
							: maxValue;
			final double d = promocao.getQuantidadeMaximaPorCliente() != null
					&& promocao.getQuantidadeMaximaPorCliente() != 0 ? promocao.getQuantidadeMaximaPorCliente()
							: maxValue;

			double quantidadeMaxima = Math.min(Math.min(quantidadeMaximaPromocao, quantidadeMaximaPorPedido), d);
			quantidadeMaxima = maxValue == quantidadeMaxima ? 0 : quantidadeMaxima;
			return quantidadeMaxima > 0 ? (int) Math.min(quantidadeAlvo, Math.floor(quantidadeMaxima)) : quantidadeAlvo;
		}
	}

	/**
	 * Accumulated participant value of one sale item, rounded after every addition.
	 */
	private class ItemPromocionalValor {
		private double valorItemParticipante;
		private IVendaItemPromocional item;

		public ItemPromocionalValor(IVendaItemPromocional item) {
			this.item = item;
		}

		public void addvalorItemUtilizado(double valorItemUtilizado) {

			valorItemParticipante = arredondarValor(valorItemParticipante + valorItemUtilizado);
		}
	}

	/**
	 * One calculator is created per total computation; it accumulates per-entry discounts and
	 * reports their sum.
	 */
	private interface CalculadoraDesconto {
		double calcular(ItemPromocional itemPromocional);

		double getDescontoTotal();

		void setQuantidadePromocaoAtingidas(int quantidadePromocaoAtingidas);
	}

	private class CalculadoraDescontoPorIndice implements CalculadoraDesconto {

		private double indiceDescontoNormal;
		private double indiceDescontoOferta;
		private double descontoTotal = 0;

		public CalculadoraDescontoPorIndice(double indiceDescontoNormal, double indiceDescontoOferta) {

			this.indiceDescontoNormal = indiceDescontoNormal;
			this.indiceDescontoOferta = indiceDescontoOferta;

		}

		/**
		 * The discount is the entry value times the offer or normal factor, e.g. 20.00 at factor
		 * 0.15 gives 3.00; the total keeps the unrounded sum.
		 */
		@Override
		public double calcular(ItemPromocional itemPromocional) {

			double desconto = itemPromocional.getValorTotal()
					* (itemPromocional.isItemOferta() ? indiceDescontoOferta : indiceDescontoNormal);

			if (itemPromocional.getItem().getNumero() == 1) {
				arredondarValor(descontoTotal += desconto);
			} else {
				descontoTotal += desconto;
			}
			return desconto;
		}

		@Override
		public double getDescontoTotal() {
			return descontoTotal;
		}

		@Override
		public void setQuantidadePromocaoAtingidas(int quantidadePromocaoAtingidas) {
			/* Desconto por indice nÃ£o utiliza esse atributo */
		}

	}

	private class CalculadoraDescontoPorPrecoFixo implements CalculadoraDesconto {

		private double precoFixoNormal;
		private double precoFixoOferta;
		private double descontoTotal = 0;

		public CalculadoraDescontoPorPrecoFixo(double precoFixoNormal, double precoFixoOferta) {

			this.precoFixoNormal = precoFixoNormal;
			this.precoFixoOferta = precoFixoOferta;

		}

		/**
		 * The discount is the entry value minus the offer or normal fixed price, e.g. 12.90
		 * against 9.90 gives 3.00; the total sums rounded discounts while the unrounded one is
		 * returned.
		 */
		@Override
		public double calcular(ItemPromocional itemPromocional) {

			double desconto = itemPromocional.getValorTotal()
					- (itemPromocional.isItemOferta() ? precoFixoOferta : precoFixoNormal);
			descontoTotal += arredondarValor(desconto);
			return desconto;
		}

		@Override
		public double getDescontoTotal() {
			return descontoTotal;
		}

		@Override
		public void setQuantidadePromocaoAtingidas(int quantidadePromocaoAtingidas) {
			/* Desconto por preco fixo nÃ£o utiliza esse atributo */
		}

	}

	/**
	 * Adds the target product entries to the index calculation and repeats the result once per
	 * reached promotion, as far as the target quantity allows.
	 */
	private class CalculadoraDescontoPorDescontoEmProduto extends CalculadoraDescontoPorIndice {

		private int quantidadePromocaoAtingidas;

		public CalculadoraDescontoPorDescontoEmProduto(double indiceDescontoNormal, double indiceDescontoOferta) {
			super(indiceDescontoNormal, indiceDescontoOferta);

		}

		/**
		 * Each call runs calcular over the target entries again and adds to the inherited total,
		 * so the total may be read only once per calculator. Example: a target quantity of 5 with
		 * a discount quantity of 2 allows floor(2.5) = 2 repeats, and with 3 promotions reached
		 * the summed discount is doubled. The target side never allows fewer than 1 repeat, so
		 * only a zero promotion count yields 0.
		 */
		@Override
		public double getDescontoTotal() {

			if (ListUtil.isValida(itensAlvoProdutoDesconto)) {
				for (ItemPromocional item : itensAlvoProdutoDesconto) {
					calcular(item);
				}
			}

			int quantidaDeItensAtingiveis = (int) Math.max(
					Math.floor(quantidadesNormalizadaItensAlvoDesconto / promocao.getProdutoDescontoQuantidade()), 1);
			int quantidateDescontoAplicar = Math.min(quantidaDeItensAtingiveis, quantidadePromocaoAtingidas);

			return arredondarValor(super.getDescontoTotal() * quantidateDescontoAplicar);
		}

		@Override
		public void setQuantidadePromocaoAtingidas(int quantidadePromocaoAtingidas) {
			this.quantidadePromocaoAtingidas = quantidadePromocaoAtingidas;
		}

	}
}
