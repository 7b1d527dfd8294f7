/*
 * Works out and stores the figures of the order held by a generic order manager: sales
 * commissions, weights and volumes, freight shares, tax totals, promotional prices and costs. The
 * tax rules come from the superclass, which this class feeds through the protected hooks near the
 * end. The order, items, kits, nature, client, seller and price table are all read through the
 * manager, so every instance method works on the manager's current order. The parameter objects,
 * branch, stock helper and session are fixed at construction. Stock movements, numbering, logs,
 * client debit and seller balance are written through Estoque, the auxiliary factory, or SQL
 * strings run by the DAO.
 */
package br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IEndereco;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IFilial;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.ISessao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaAuxiliarImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaAuxiliarPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IClienteImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IFilialImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.INaturezaOperacaoImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro2;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro3;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro4;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro6;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro7;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroVenda;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroVenda2;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroVenda3;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametros;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.ParametroImpostoImpl;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IGrupoComissao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IGrupoComissaoItem;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.ILogPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.INaturezaOperacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.ISeriePedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.ICustos;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.GerentePedidoGenerico;
import br.com.elrerel.api.negocio.modelo.negocio.estoque.Estoque;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;
import java.util.List;

public class AuxiliarPedido extends AuxiliarImposto {

	/**
	 * Built on the first call to getParametroImposto from the parameter fields, then reused for
	 * the life of this helper.
	 */
	private IParametroImposto parametroImposto;

	private FabricaAuxiliarPedido fabricaAuxiliarPedido = null;
	/**
	 * Every instance getter below goes through this manager, so an instance made with the
	 * no-argument constructor has it null and cannot run those methods.
	 */
	private GerentePedidoGenerico<? extends IPedido,? extends br.com.elrerel.api.negocio.modelo.dominio.IItemPedido> gerentePedidoGenerico;

	protected IParametroVenda parametroVenda;
	private IParametroVenda3 parametroVenda3;
	protected IParametroVenda2 parametroVenda2;
	protected IParametro parametro;
	private IParametro2 parametro2;
	private IParametro3 parametro3;
	private IParametro4 parametro4;
	private IParametro6 parametro6;
	private IParametro7 parametro7;

	protected IFilial filial;

	/**
	 * Optional: when null, the instance stock methods do nothing and getLocalEstoquePadao returns
	 * 0.
	 */
	private Estoque estoque;
	/**
	 * Optional: when null, the instance inserirLogPedido writes no log.
	 */
	protected ISessao sessao;

	public AuxiliarPedido(){}

	/**
	 * Stores every collaborator as given; parametroImposto is left unset and is built later on
	 * demand.
	 */
	public AuxiliarPedido(GerentePedidoGenerico<? extends IPedido,? extends br.com.elrerel.api.negocio.modelo.dominio.IItemPedido> gerentePedidoGenerico,
						  FabricaAuxiliarPedido fabricaAuxiliarPedido,
						  IParametroVenda parametroVenda,
						  IParametroVenda3 parametroVenda3,
						  IParametroVenda2 parametroVenda2,
						  IParametro parametro,
						  IParametro2 parametro2,
						  IParametro3 parametro3,
						  IParametro4 parametro4,
						  IParametro6 parametro6,
						  IFilial filial,
						  Estoque estoque,
						  ISessao sessao,
						  IParametro7 parametro7) {
		this.gerentePedidoGenerico = gerentePedidoGenerico;
		this.fabricaAuxiliarPedido = fabricaAuxiliarPedido;
		this.parametroVenda = parametroVenda;
		this.parametroVenda3 = parametroVenda3;
		this.parametroVenda2 = parametroVenda2;
		this.parametro = parametro;
		this.parametro2 = parametro2;
		this.parametro3 = parametro3;
		this.parametro4 = parametro4;
		this.parametro6 = parametro6;
		this.parametro7 = parametro7;
		this.filial = filial;
		this.estoque = estoque;
		this.sessao = sessao;
	}
	/**
	 * Unpacks the parameter bundle and leaves estoque and sessao null, so stock reservation and
	 * session logging are switched off; parametros must not be null.
	 */
	public AuxiliarPedido(GerentePedidoGenerico<? extends IPedido,? extends br.com.elrerel.api.negocio.modelo.dominio.IItemPedido> gerentePedidoGenerico,
						  FabricaAuxiliarPedido fabricaAuxiliarPedido,
						  IFilial filial,
						  IParametros parametros) {
		this(gerentePedidoGenerico,
				fabricaAuxiliarPedido,
				parametros.getParametroVenda(),
				parametros.getParametroVenda3(),
				parametros.getParametroVenda2(),
				parametros.getParametro(),
				parametros.getParametro2(),
				parametros.getParametro3(),
				parametros.getParametro4(),
				parametros.getParametro6(),
				filial,
				(Estoque) null,
				(ISessao) null,
				parametros.getParametro7());
	}

	/**
	 * Same unpacking as the previous constructor, but keeps the given stock helper and session so
	 * stock and log calls take effect.
	 */
	public AuxiliarPedido(GerentePedidoGenerico<? extends IPedido,? extends br.com.elrerel.api.negocio.modelo.dominio.IItemPedido> gerentePedidoGenerico,
						  FabricaAuxiliarPedido fabricaAuxiliarPedido,
						  IFilial filial,
						  Estoque estoque,
						  ISessao sessao,
						  IParametros parametros) {
		this(gerentePedidoGenerico,
				fabricaAuxiliarPedido,
				parametros.getParametroVenda(),
				parametros.getParametroVenda3(),
				parametros.getParametroVenda2(),
				parametros.getParametro(),
				parametros.getParametro2(),
				parametros.getParametro3(),
				parametros.getParametro4(),
				parametros.getParametro6(),
				filial,
				estoque,
				sessao,
				parametros.getParametro7());
	}

	/**
	 * Rebuilds the five order commission totals from scratch. With base "P" one percentage is
	 * worked out for the whole order, the commission group of the first item picks the band, and
	 * that band is applied to every item. Otherwise each item finds its own group and band. Only a
	 * nature type of "V" earns commission. The argument must not be null.
	 */
	public void calcularComissao(String tipoNaturezaOperacaoSaida){
		IPedido pedido = (IPedido) gerentePedidoGenerico.getPedido();
		List<? extends IItemPedido> itemPedidos = getItensPedido();
		// With no items the order's commission totals keep their previous values; they are zeroed
		// only when there is something to recompute.
		if(itemPedidos.size() != 0){
			pedido.setValorComissao(0);
			pedido.setValorComissao2(0);
			pedido.setValorComissao3(0);
			pedido.setValorComissao4(0);
			pedido.setValorComissao5(0);
			// For any other nature type the totals stay at the zero just set.
			if(tipoNaturezaOperacaoSaida.equals("V") && itemPedidos.size() != 0){

				IItemPedido itemAux;
				double resultado;
				IGrupoComissao grupoComissao;
				IGrupoComissaoItem grupoComissaoItem;
				// "C" makes the percentage a margin over cost; any other value makes it a margin
				// over the suggested price.
				String calculoResultado = parametro.getFlagLucroCustoVenda();

				// Whole-order mode: the group of the first item stands for every item, so items
				// whose own groups differ are still paid by this one band.
				if(parametroVenda.getBaseComissao() != null && parametroVenda.getBaseComissao().equals("P")){
					itemAux = itemPedidos.get(0);
					grupoComissao = fabricaAuxiliarPedido.recuperarGrupoComissao(itemAux);

					if (grupoComissao != null){
						if (grupoComissao.getTipoComissao().equals("L")){
							final double valorResultado;
							if (grupoComissao.isLucroSemImposto()){
								valorResultado = gerentePedidoGenerico.getValorResultadoPedidoSemImpostos();
							}else{
								valorResultado = gerentePedidoGenerico.getValorResultadoPedido();
							}

							// Example: a result of 300 against a total cost of 1000 with "C" gives
							// 30, and that percentage picks the band.
							resultado = valorResultado * 100 / (calculoResultado.equals("C") ? gerentePedidoGenerico.getValorTotalCusto() : gerentePedidoGenerico.getValorTotalSugerido());
						}else{
							// Freight is taken out before the markup over the suggested total:
							// valor 1150, frete 50, suggested 1000 gives (1100 - 1000) * 100 /
							// 1000 = 10.
							double valorTotalPedido = pedido.getValor() - (pedido.getFrete() == null ? 0 : pedido.getFrete().doubleValue());
							resultado = (valorTotalPedido - gerentePedidoGenerico.getValorTotalSugerido()) * 100 / gerentePedidoGenerico.getValorTotalSugerido();
						}

						// When no band covers the percentage the result is null; no item gets
						// percentages and the totals stay zero.
						grupoComissaoItem = fabricaAuxiliarPedido.verificarFaixaComissao(grupoComissao, resultado);
						if(grupoComissaoItem != null){
							for (IItemPedido itemPedido2 : itemPedidos) {
								itemAux = itemPedido2;
								preencherComissoes(pedido, itemAux, grupoComissaoItem);
							}
						}
					}
				}else{

					double basePreco;
					for (IItemPedido itemPedido : itemPedidos) {
						itemAux = itemPedido;
						grupoComissao = fabricaAuxiliarPedido.recuperarGrupoComissao(itemAux);
						if (grupoComissao != null) {
							basePreco = itemAux.getPrecoVenda();
							// When the flag is off, the order-level surcharge and discount are
							// spread over the unit price. Example: quantity 4, price 25, surcharge
							// 0, discount 10 gives (100 - 10) / 4 = 22.5.
							if(!parametroVenda2.isBuscarFaixaComissaoPrecoBruto()) {
								basePreco = (itemAux.getQuantidade() * basePreco + itemAux.getAcrescimoPedidoValor() - itemAux.getDescontoPedidoValor()) / itemAux.getQuantidade();
							}
							if (grupoComissao.getTipoComissao().equals("L")) {
								double valorResultado = basePreco - itemAux.getCusto();
                                if ( grupoComissao.isLucroSemImposto() ){
                                    // The item tax amounts are totals, so dividing by the quantity
                                    // turns them into a per-unit deduction before the margin is
                                    // taken.
                                    valorResultado = valorResultado - (  itemAux.getValorIcms() + itemAux.getValorPis() + itemAux.getValorCofins() ) / itemAux.getQuantidade();
                                }
                                // Example: base 22.5 and cost 15 give 7.5 * 100 / 15 = 50 with
                                // "C", or 7.5 * 100 / 22.5 = 33.33 otherwise.
                                resultado = 100 * valorResultado / (calculoResultado.equals("C") ? itemAux.getCusto() : basePreco);
                            }else{
                                // Markup over the suggested unit price: base 22.5 and suggested 20
                                // give 12.5.
                                resultado = (basePreco - itemAux.getPrecoSugerido()) * 100 / itemAux.getPrecoSugerido();
                            }

                            grupoComissaoItem = fabricaAuxiliarPedido.verificarFaixaComissao(grupoComissao, resultado);
                            if (grupoComissaoItem != null) {
                                preencherComissoes(pedido, itemAux, grupoComissaoItem);
                            }
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the band's five percentages onto the item and adds the item's commission amounts to
	 * the order's running totals. It relies on calcularComissao having zeroed those totals first.
	 * Example: quantity 2, price 50, discount 5 and no gross-price flag give 95; at 3 percent the
	 * item adds 2.85 to the first total.
	 */
	private void preencherComissoes(IPedido pedido, IItemPedido itemAux, IGrupoComissaoItem grupoComissaoItem) {
		double valorComissao1 = pedido.getValorComissao();
		double valorComissao2 = pedido.getValorComissao2();
		double valorComissao3 = pedido.getValorComissao3();
		double valorComissao4 = pedido.getValorComissao4();
		double valorComissao5 = pedido.getValorComissao5();

		itemAux.setPercentualComissao1(grupoComissaoItem.getPercentualComissao1());
		itemAux.setPercentualComissao2(grupoComissaoItem.getPercentualComissao2());
		itemAux.setPercentualComissao3(grupoComissaoItem.getPercentualComissao3());
		itemAux.setPercentualComissao4(grupoComissaoItem.getPercentualComissao4());
		itemAux.setPercentualComissao5(grupoComissaoItem.getPercentualComissao5());

		double valorProduto = itemAux.getQuantidade() * itemAux.getPrecoVenda();
		if(!parametroVenda2.isComissaoPrecoBruto()) {
			valorProduto += itemAux.getAcrescimoPedidoValor() - itemAux.getDescontoPedidoValor();
		}
		// Each item amount is rounded to two decimals before it is added, so each total is the sum
		// of rounded item commissions.
		valorComissao1 += Conversao.arredondar((itemAux.getPercentualComissao1() * valorProduto) / 100, 2);
		valorComissao2 += Conversao.arredondar((itemAux.getPercentualComissao2() * valorProduto) / 100, 2);
		valorComissao3 += Conversao.arredondar((itemAux.getPercentualComissao3() * valorProduto) / 100, 2);
		valorComissao4 += Conversao.arredondar((itemAux.getPercentualComissao4() * valorProduto) / 100, 2);
		valorComissao5 += Conversao.arredondar((itemAux.getPercentualComissao5() * valorProduto) / 100, 2);

		pedido.setValorComissao(valorComissao1);
		pedido.setValorComissao2(valorComissao2);
		pedido.setValorComissao3(valorComissao3);
		pedido.setValorComissao4(valorComissao4);
		pedido.setValorComissao5(valorComissao5);
	}

	/**
	 * The superclass first fills the order and item tax totals. Then, for systems other than
	 * SpaceViking and only when asked, the order value becomes valor + IPI + ST. This expects
	 * getValor to hold the value before those taxes, because the current value is the one read.
	 */
	public void calcularImpostosPedido(boolean mudaValorPedido) {
		calcularImpostosPedido(getPedido(), getItensPedido());
		if(!IDSistema.SpaceViking.equals(gerentePedidoGenerico.getIdSistema())  && mudaValorPedido) {
			getPedido().setValor(calcularValorPedidoComImpostos());
		}
	}

	/**
	 * Gross order value: the stored value plus IPI and tax substitution.
	 */
	public static double calcularValorPedidoComImpostos(IPedido pedido) {
		return pedido.getValor() + pedido.getValorIpi() + pedido.getValorSubstituicao();
	}

	public double calcularValorPedidoComImpostos() {
		return calcularValorPedidoComImpostos(getPedido());
	}
	
	/**
	 * A positive previous quantity takes precedence over the current quantity. Only price times
	 * quantity is rounded to two decimals; IPI and ST are added as stored. Example: price 10.333
	 * and quantity 3 give 31.00 before taxes.
	 */
	public static double calcularValorItemPedidoComImpostos(IItemPedido itemPedido) {
	    double valorItem = 0d;
	    if(itemPedido.getQuantidadeAnterior() > 0) {
			valorItem = Conversao.arredondar2(itemPedido.getPrecoVenda() * itemPedido.getQuantidadeAnterior()) + itemPedido.getValorIpi() + itemPedido.getValorSubstituicao();
	    } else {
	    	valorItem = Conversao.arredondar2(itemPedido.getPrecoVenda() * itemPedido.getQuantidade()) + itemPedido.getValorIpi() + itemPedido.getValorSubstituicao();
	    }
		return valorItem;
	}

	/**
	 * Exposes the inherited per-item tax calculation publicly with no change in behaviour.
	 */
	public void calcularImpostosItem(IItemPedido itemAux) {
		super.calcularImpostosItem(itemAux);
	}

	/**
	 * Public access to the inherited substitution-tax calculation for one item and destination
	 * state.
	 */
	public void calcularStItem(IItemPedido item, String ufDestino) {
		super.calcularStItem(item, ufDestino);
	}

	/**
	 * Weights are in stock units: a unit weight of 0.5, quantity 4 and stock factor 12 give 24.
	 */
	public void calcularPesoItem(IItemPedido item) {
		item.setPesoBrutoProduto(item.getProduto().getPesoBruto() * item.getQuantidade() * item.getFatorEstoque());
		item.setPesoLiquidoProduto(item.getProduto().getPesoLiquido() * item.getQuantidade() * item.getFatorEstoque());
	}

	/**
	 * Totals the item weights and cubic metres into the order, so calcularPesoItem must have run
	 * on each item beforehand. When volume counting is on, kit members add no volumes of their own
	 * and each kit adds its quantity instead.
	 */
	public void calcularPesoVolumePedido() {
		IPedido pedido = getPedido();
		pedido.setPesoBruto(0.0);
		pedido.setPesoLiquido(0.0);
		pedido.setMetrosCubicos(0.0);

		// With volume counting off, the order's volume count keeps whatever value it already had.
		if(parametroVenda2.isCalculaVolumePedido()) {
			pedido.setQuantidadeVolumes(0.0);
		}
		for (IItemPedido itemPedido : getItensPedido()) {
			IItemPedido item = itemPedido;
			pedido.setPesoBruto(pedido.getPesoBruto() + item.getPesoBrutoProduto());
			pedido.setPesoLiquido(pedido.getPesoLiquido() + item.getPesoLiquidoProduto());
			pedido.setMetrosCubicos(pedido.getMetrosCubicos() + item.getMetroCubico());
			
			if(parametroVenda2.isCalculaVolumePedido() && item.getKitCodigo() == 0) {
				// An item with an explicit volume count uses it; otherwise each unit of quantity
				// counts as one volume.
				if (item.getQuantidadeVolumes() > 0) {
					pedido.setQuantidadeVolumes(pedido.getQuantidadeVolumes() + item.getQuantidadeVolumes());
				} else {
					pedido.setQuantidadeVolumes(pedido.getQuantidadeVolumes() + item.getQuantidade());
				}
			}
		}

		if(parametroVenda2.isCalculaVolumePedido()) {
			for(IKitPedido kitPedido : getKitsPedido()) { 
				pedido.setQuantidadeVolumes(pedido.getQuantidadeVolumes() + kitPedido.getQuantidade());
			}
		}
	}

	/**
	 * Uses movement type 10001 with the current quantity and leaves the item's status as it is;
	 * does nothing without a stock helper.
	 */
	public void estornarEstoqueEntrega(IItemPedido itemPedido) {
		if(estoque != null){
			gravarEstoque(estoque, itemPedido, 10001, false);
		}
	}

	/**
	 * Uses the default reservation, movement 11001 with status "R", when a stock helper is
	 * present.
	 */
	public void reservarEstoqueEntrega(IItemPedido itemPedido) {
		if(estoque != null){
			reservarEstoqueEntrega(itemPedido, estoque);
		}
	}

	/**
	 * Same as above with a caller-chosen movement type, still marking the item "R".
	 */
	public void reservarEstoqueEntrega(IItemPedido itemPedido, int codigoOperacao) {
		if(estoque != null){
			reservarEstoqueEntrega(itemPedido, estoque, codigoOperacao, "R");
		}
	}

	public static void reservarEstoqueEntrega(IItemPedido itemPedido, Estoque estoque) {
		reservarEstoqueEntrega(itemPedido, estoque, 11001, "R");
	}

	/**
	 * The stock write comes first; if it throws, the item status is not changed.
	 */
	public static void reservarEstoqueEntrega(IItemPedido itemPedido, Estoque estoque, int codigoOperacao, String statusBaixa) {
		gravarEstoque(estoque, itemPedido, codigoOperacao, false);
		itemPedido.setStatusBaixa(statusBaixa);
	}

	/**
	 * Posts one stock movement for the item through the shared Estoque object. Any failure is
	 * printed and rethrown as a RuntimeException that carries only the message.
	 */
	public static void gravarEstoque(Estoque estoque, IItemPedido itemPedido, int tipoMovimentacaoEstoqueCodigo, boolean usaQuantidadeAnterior){
		try{
			// The helper is reused between calls, so clearing it keeps values such as a lot from
			// the previous item out of this movement.
			estoque.limpar();
			estoque.setFilialCodigo(itemPedido.getFilialCodigo());
			estoque.setProdutoCodigo(itemPedido.getProdutoCodigo());
			// A lot is only set together with a stock location; without a location the lot is
			// ignored.
			if(itemPedido.getLocalEstoqueCodigo() != null){
				estoque.setLocalEstoqueCodigo(itemPedido.getLocalEstoqueCodigo());
				if(itemPedido.getLote() != null){
					estoque.setLote(itemPedido.getLote());
				}
			}
			estoque.setTipoMovimentoEstoqueCodigo(tipoMovimentacaoEstoqueCodigo);

			// Quantity is converted to stock units: 3 packs with a factor of 12 post 36.
			final double quantidadeBase = usaQuantidadeAnterior ? itemPedido.getQuantidadeAnterior() : itemPedido.getQuantidade();
			estoque.setQuantidade(itemPedido.getFatorEstoque() * quantidadeBase);

			estoque.gravarEstoque();
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e.getMessage());
		}
	}

	public void atualizarDadosItemPedidoFechamentoVenda(IItemPedido itemPedido) {
		// Uses this helper's branch and the order's emission date, not the item's branch.
		this.atualizarDataUltimaVendaProduto(itemPedido.getProdutoCodigo(), filial.getCodigo(), getPedido().getDataEmissao());
	}

	public void atualizarDataUltimaVendaProduto(int produtoCodigo, int filialCodigo, Date dataVenda) {
		getFabricaAuxiliarPedido().atualizarDataUltimaVendaProduto(produtoCodigo, filialCodigo, dataVenda);
	}

	/**
	 * A number of 0 means the order is not numbered yet; an existing number is kept.
	 */
	public void verificarNumeroPedido() throws PedidoExcecao {
		if(getPedido().getNumero() == 0) {
			gerarSerieProximoPedido();
		}
	}

	/**
	 * Takes the next series and number from the numbering control set on the order's nature. A
	 * null result raises PedidoExcecao with a message from the manager's properties. Note that the
	 * order's branch is also replaced with the series' branch.
	 */
	public void gerarSerieProximoPedido() throws PedidoExcecao {
		INaturezaOperacao nat = getNaturezaOperacao();
		ISeriePedido novaSerie = NumeracaoPedido.gerarSerieProximoPedido(gerentePedidoGenerico.getDao(), fabricaAuxiliarPedido.getFabricaNumeracaoPedido(), filial.getCodigo(), nat.getControleNumeracaoCodigo());
		if (novaSerie == null) {
			throw new PedidoExcecao(gerentePedidoGenerico.getPropriedade().getMensagem("alerta.pedido.controlenumeracao.serie"));
		}
		IPedido ped = getPedido();
		ped.setFilialCodigo(novaSerie.getFilialCodigo());
		ped.setNumero(novaSerie.getNumeroAtual());
		ped.setSerieCodigo(novaSerie.getCodigo());
	}

	public void atualizarStatusPedido() {
        // Consumer sales get status 9 and all others status 2; inserirLogPedidoFechamento turns
        // these codes into log text.
        if(gerentePedidoGenerico.isFlagVendaConsumidor()) {
			getPedido().setStatusPedidoCodigo(9);
        } else {
			getPedido().setStatusPedidoCodigo(2);
        }
	}

	/**
	 * Reads the current status, so it belongs after atualizarStatusPedido. Statuses 2 and 6 share
	 * one message; any other status writes no log.
	 */
	public void inserirLogPedidoFechamento(Class<? extends ILogPedido> logClass) {
		switch (getPedido().getStatusPedidoCodigo()) {
		case 2:
		case 6:
			inserirLogPedido("Pedido Confirmado", logClass);
			break;
		case 9:
			inserirLogPedido("Aguardando Pagamento Web", logClass);
			break;
		default:
			break;
		}
	}

	/**
	 * Without a session nothing is logged; the complementary and cancellation notes are passed as
	 * null.
	 */
	public void inserirLogPedido(String obs, Class<? extends ILogPedido> logClass) {
		if (sessao != null) {
			inserirLogPedido(gerentePedidoGenerico.getDao(), logClass, fabricaAuxiliarPedido, getPedido(), fabricaAuxiliarPedido.getDataAtual(), sessao.getCodigo(), sessao.getUsuario(), obs, null, null, gerentePedidoGenerico.getIdSistema());
		}
	}

	/**
	 * When a valid list of grouped orders is given, one log is written per grouped order and the
	 * single order argument is not used.
	 */
	public static void inserirLogPedido(IGenericDAO<IPersistent> dao, Class<? extends ILogPedido> logClass, FabricaAuxiliarPedido fabricaAuxiliarPedido, IPedido pedido, List<IPedido> pedidos, Date dataAtual,
			int sessaoCodigo, String usuarioLogin, String obs,String obsComplementar, String observacaoCancelamento, IDSistema idSistema) {
		if (ListUtil.isValida(pedidos)) {
			for (IPedido pedidoAgrupado : pedidos) {
				inserirLogPedido(dao, logClass, fabricaAuxiliarPedido, pedidoAgrupado, dataAtual, sessaoCodigo,
						usuarioLogin, obs, obsComplementar,observacaoCancelamento ,idSistema);
			}
		} else {
			inserirLogPedido(dao, logClass, fabricaAuxiliarPedido, pedido, dataAtual, sessaoCodigo, usuarioLogin, obs,
					obsComplementar,observacaoCancelamento, idSistema);
		}
	}

	/**
	 * A blank note writes nothing. The text becomes note, " - ", system name and, if present, " -
	 * " and the complement, then goes through StringUtil.subString with a limit of 100. The log
	 * class needs an accessible no-argument constructor for newInstance. Failures inside the try
	 * are printed and swallowed, so logging does not stop the caller. The log records the order's
	 * status at call time.
	 */
	public static void inserirLogPedido(IGenericDAO<IPersistent> dao, Class<? extends ILogPedido> logClass, FabricaAuxiliarPedido fabricaAuxiliarPedido, IPedido pedido, Date dataAtual,
			int sessaoCodigo, String usuarioLogin, String obs, String obsComplementar, String observacaoCancelamento, IDSistema idSistema) {
		if (StringUtil.isValida(obs)) {
			String observacao = new StringBuilder(obs).append(" - ").append(idSistema.getNomeSistema()).toString();
			if(StringUtil.isValida(obsComplementar)){
				observacao = new StringBuilder(observacao).append(" - ").append(obsComplementar).toString();
			}
			try {
				ILogPedido logPedido = logClass.newInstance();
				String hora = Conversao.formatarDataHHMMSS(dataAtual);
				observacao = StringUtil.subString(observacao, 100);
				logPedido.set(pedido.getSerieCodigo(), pedido.getNumero(), dataAtual, usuarioLogin, observacao, observacaoCancelamento, pedido.getFilialCodigo(), sessaoCodigo, hora, pedido.getStatusPedidoCodigo());
				fabricaAuxiliarPedido.inserirLogPedido(logPedido);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Items whose order number is above 0 count as already saved. For the Nfl, Sirius and
	 * ECommerceWebApi systems, or when no item is saved, the answer comes from a database count by
	 * number, series and branch; otherwise the saved items alone mean the order exists. With no
	 * order and no saved items the result is false.
	 */
	public boolean pedidoExisteNoBanco(){
		boolean existe = true;

		boolean existeItensGravados;

		// Only the first item is checked to decide whether the items were saved.
		if (getItensPedido().size() > 0 && getItensPedido().get(0).getNumeroPedido() > 0 ) {
			existeItensGravados = true;
		}else{
			existeItensGravados = false;
		}

		if(getPedido() != null && (IDSistema.Nfl.equals(gerentePedidoGenerico.getIdSistema()) || IDSistema.Sirius.equals(gerentePedidoGenerico.getIdSistema())
							|| IDSistema.ECommerceWebApi.equals(gerentePedidoGenerico.getIdSistema()) || !existeItensGravados)){
			if(fabricaAuxiliarPedido.getCountPedidosBanco(getPedido().getNumero(), getPedido().getSerieCodigo(), getPedido().getFilialCodigo()) <= 0){
				existe = false;
			}
		}else{
			existe = existeItensGravados;
		}

		return existe;
	}

	/**
	 * Runs only when both the seller and the client take part (flag 1). The previous-version value
	 * is subtracted so that saving again posts only the change. Example: sale 1000, suggested 950,
	 * previous 30 gives 20.
	 */
	public void atualizarDebitoCreditoVendedor(){
		if(gerentePedidoGenerico.getVendedor().getFlagDebitoCredito() == 1 && getCliente().getFlagDebitoCredito() == 1){
			double valorDebitoCredito = getPedido().getValorVendaDebitoCredito() -
					getPedido().getValorSugeridoDebitoCredito() -
					gerentePedidoGenerico.getValorDebitoCreditoPedidoAnterior();
			fabricaAuxiliarPedido.atualizarDebitoCreditoVendedor(getPedido().getVendedorCodigo(), valorDebitoCredito);
		}
	}

	public void atualizarDebitoCliente(){
		atualizarDebitoCliente(gerentePedidoGenerico.getDao(), getFabricaAuxiliarPedido(), (IPedido) gerentePedidoGenerico.getPedido());
	}

	/**
	 * The full order value is added to the client's debit only when both the nature and the
	 * payment form check the credit limit (flag 1).
	 */
	public static void atualizarDebitoCliente(IGenericDAO<IPersistent> dao, FabricaAuxiliarPedido fabricaAuxiliarPedido, IPedido pedido) {
		final IFormaPagamento forma = fabricaAuxiliarPedido.recuperarFormaPagamento(pedido.getFormaPagamentoCodigo());
		final INaturezaOperacao naturezaOperacao = fabricaAuxiliarPedido.recuperarNaturezaOperacao(pedido.getNaturezaOperacaoCodigo());

		if(naturezaOperacao.getFlagConsisteLimite() == 1 && forma.getFlagConsisteLimite() == 1) {
			fabricaAuxiliarPedido.atualizarDebitoCliente(pedido.getPessoaCodigo(), pedido.getValor());
		}
	}

	/**
	 * A rule from obterRegraComissao wins. A result of 0 means no rule, and the parameter type
	 * then chooses the source: "V" uses the seller, "T" the price table, "P" the promotion or
	 * product. A null or unknown type, or "V" without a seller, leaves 0.
	 */
	public int obterGrupoComissao(IItemPedido item) {
		int grupoComissao = this.obterRegraComissao(item);
		if (grupoComissao == 0) {
			String tipoComissao = this.parametroVenda.getTipoComissao();
			if (tipoComissao != null) {
				if ("V".equals(tipoComissao)) {
					if (this.getVendedor() != null) {
						// "I" selects the seller's internal group; any other sale type selects the
						// external one.
						if (this.getNaturezaOperacao().getTipoVenda().equals("I")) {
							grupoComissao = this.getVendedor().getGrupoComissaoInterno();
						} else {
							grupoComissao = this.getVendedor().getGrupoComissaoExterno();
						}
					}
				} else if("T".equals(tipoComissao)){
					if (item.getOfertaNumero() == 0) {
						grupoComissao = this.getTabelaPreco().getGrupoComissao();
					} else {
						grupoComissao = this.getTabelaPreco().getGrupoComissaoOferta();
					}
				} else if("P".equals(tipoComissao)){

					if (item.getPromocaoNumero() != 0) {
						grupoComissao = retornarGrupoComissaoPromocao(item);
					} else {
						grupoComissao = retornarGrupoComissaoProduto(item);
					}

				}
			}
		}
		return grupoComissao;
	}

	/**
	 * Picks the offer or normal group, internal or external, from the item's promotion. A sale
	 * type that is neither "I" nor "E" in upper case yields 0, and any 0 falls back to the product
	 * group.
	 */
	protected int retornarGrupoComissaoPromocao(IItemPedido item){
		int grupoComissao = 0;

		if (item.getOfertaNumero() != 0) {
			if(getNaturezaOperacao().getTipoVenda().toUpperCase().equals("I")){
				grupoComissao = item.getPromocao().getGrupoComissaoOfertaInterna();
			}else if(getNaturezaOperacao().getTipoVenda().toUpperCase().equals("E")){
				grupoComissao = item.getPromocao().getGrupoComissaoOfertaExterna();
			}
		} else {
			if(getNaturezaOperacao().getTipoVenda().toUpperCase().equals("I")){
				grupoComissao = item.getPromocao().getGrupoComissaoNormalInterna();
			}else if(getNaturezaOperacao().getTipoVenda().toUpperCase().equals("E")){
				grupoComissao = item.getPromocao().getGrupoComissaoNormalExterna();
			}
		}

		if (grupoComissao == 0) {
			grupoComissao = retornarGrupoComissaoProduto(item);
		}

		return grupoComissao;
	}

	private int obterRegraComissao(IItemPedido item) {
		// Delegates to the factory with the current order and client; 0 signals that no rule
		// applies.
		return fabricaAuxiliarPedido.obterRegraComissao(item, getPedido(), getCliente());
	}

	protected int retornarGrupoComissaoProduto(IItemPedido item){
		// The product group depends on the current nature of operation, as resolved by the
		// factory.
		return fabricaAuxiliarPedido.retornarGrupoComissaoProduto(item, getNaturezaOperacao());
	}

	public int getLocalEstoquePadao(){
		// Default location for the current nature, taking the location-and-lot balance flag into
		// account; 0 when there is no stock helper.
		return estoque != null ? estoque.recuperarLocalEstoquePadrao(getNaturezaOperacao(), parametro2.getFlagControlaSaldoEstoqueLocalLote()) : 0;
	}

	public IPedido getPedido() {
		// The getters below cast the manager's generic objects to this package's domain
		// interfaces.
		return (IPedido) gerentePedidoGenerico.getPedido();
	}

	@SuppressWarnings("unchecked")
	public List<? extends IItemPedido> getItensPedido(){
		return (List<? extends IItemPedido>) gerentePedidoGenerico.getItensPedido();
	}

	public List<IKitPedido> getKitsPedido(){
		return gerentePedidoGenerico.getKitsPedido();
	}

	public INaturezaOperacao getNaturezaOperacao() {
		return (INaturezaOperacao) gerentePedidoGenerico.getNaturezaOperacao();
	}

	public ICliente getCliente() {
		return (ICliente) gerentePedidoGenerico.getCliente();
	}

	public IVendedor getVendedor() {
		return (IVendedor) gerentePedidoGenerico.getVendedor();
	}

	public ITabelaPreco getTabelaPreco() {
		return (ITabelaPreco) gerentePedidoGenerico.getTabelaPreco();
	}

	/**
	 * When the order moves stock, reloads its items from the database and for each one posts the
	 * movement, sets the new status and saves the item. The order's status is then saved whether
	 * or not stock was moved. If a stock write throws, the items before it have already been moved
	 * and saved.
	 */
	public static void atualizaStatusPedidoEItens(IGenericDAO<IPersistent> dao, IPedido pedido, Estoque estoque, FabricaAuxiliarPedido fabricaAuxiliarPedido, int novoStatusPedido, String novoStatusBaixaItem, int tipoMovimentacaoEstoqueCodigo) {
		if (pedido.isAtualizaEstoque()) {
			List<? extends IItemPedido> itemPedidos = fabricaAuxiliarPedido.recuperarItensPedido(pedido.getNumero(), pedido.getSerieCodigo(), pedido.getFilialCodigo());
			for (IItemPedido itemPedido : itemPedidos) {
				gravarEstoque(estoque, itemPedido, tipoMovimentacaoEstoqueCodigo, false);
				itemPedido.setStatusBaixa(novoStatusBaixaItem);
				fabricaAuxiliarPedido.atualizarItemPedido(itemPedido);
			}
		}
		pedido.setStatusPedidoCodigo(novoStatusPedido);
		fabricaAuxiliarPedido.atualizarPedido(pedido);
	}

	public void estornarDebitoPrevistoCliente(IGenericDAO<IPersistent> dao, IPedido pedido) {
		estornarDebitoPrevistoCliente(dao, fabricaAuxiliarPedido, pedido);
	}

	/**
	 * Undoes atualizarDebitoCliente under the same two limit-check flags, using the order's
	 * current value.
	 */
	public static void estornarDebitoPrevistoCliente(IGenericDAO<IPersistent> dao, FabricaAuxiliarPedido fabricaAuxiliarPedido, IPedido pedido) {
		final IFormaPagamento forma = fabricaAuxiliarPedido.recuperarFormaPagamento(pedido.getFormaPagamentoCodigo());
		final INaturezaOperacao naturezaOperacao = fabricaAuxiliarPedido.recuperarNaturezaOperacao(pedido.getNaturezaOperacaoCodigo());

		if (naturezaOperacao.getFlagConsisteLimite() == 1 && forma.getFlagConsisteLimite() == 1) {
			fabricaAuxiliarPedido.estornarDebitoPrevistoCliente(pedido.getPessoaCodigo(), pedido.getValor());
		}
	}

	/**
	 * Gated by the order's own flag and reverses the full sale-minus-suggested amount without any
	 * previous-version value. Example: sale 1000 and suggested 950 post -50.
	 */
	public static void estornarDebitoCreditoVendedor(IGenericDAO<IPersistent> dao, IPedido pedido, FabricaAuxiliarPedido fabricaAuxiliarPedido) {
		if(pedido.getFlagDebitoCredito() == 1){
			double valorDebitoCredito = pedido.getValorVendaDebitoCredito() - pedido.getValorSugeridoDebitoCredito();
			fabricaAuxiliarPedido.atualizarDebitoCreditoVendedor(pedido.getVendedorCodigo(), -1 * valorDebitoCredito);
		}
	}

	/**
	 * Clears the stored tax totals; IPI and ST here are what calcularValorPedidoComImpostos adds
	 * to the value.
	 */
	public void zerarTotaisImpostos() {
		getPedido().setValorFundoEstadualCombatePobreza(0);
		getPedido().setValorIcms(0.0);
	    getPedido().setValorIpi(0.0);
	    getPedido().setValorPis(0.0);
		getPedido().setValorCofins(0.0);
		getPedido().setValorSubstituicao(0.0);
		getPedido().setValorSubstituicaoAvulso(0.0);
	}

	public static String getTipoPessoaTributacao(br.com.elrerel.api.negocio.modelo.dominio.ICliente cliente) {
		// The client must also implement IClienteImposto, or the cast throws ClassCastException.
		return AuxiliarImposto.getTipoPessoaTributacao((IClienteImposto) cliente);
	}
	
	/**
	 * Returns whatever execSql returns for the update keyed by getWhere.
	 */
	public static int atualizarLoteNotaPedido(IGenericDAO<IPersistent> dao, int loteNotaPedidoCodigo, IPedido pedido) {
		StringBuilder sb = new StringBuilder("UPDATE pedidos");
		sb.append(" SET ped_lnpcodigo = ").append(loteNotaPedidoCodigo);
		sb.append(" WHERE ").append(getWhere(pedido));

		return dao.execSql(sb.toString());
	}

	public static int atualizarDataEmissaoPedido(IGenericDAO<IPersistent> dao, Date dataEmissao, IPedido pedido) {
		StringBuilder sb = new StringBuilder("UPDATE pedidos");
		// The date goes in as a quoted literal in the format produced by formatarDataBDAAAAMMDD.
		sb.append(" SET ped_dtemissao = '").append(Conversao.formatarDataBDAAAAMMDD(dataEmissao)).append("'");
		sb.append(" WHERE ").append(getWhere(pedido));

		return dao.execSql(sb.toString());
	}
	
	/**
	 * Same pattern as the lot update, setting the financial lot code.
	 */
	public static int atualizarLoteFinanceiro(IGenericDAO<IPersistent> dao, int loteFinanceiroCodigo, IPedido pedido) {
		StringBuilder sb = new StringBuilder("UPDATE pedidos");
		sb.append(" SET ped_llccodigo =" ).append(loteFinanceiroCodigo );
		sb.append(" WHERE ").append(getWhere(pedido));

		return dao.execSql(sb.toString());
	}

	public static String getWhere(IPedido pedido) {
		return getWhere(pedido.getNumero(), pedido.getSerieCodigo(), pedido.getFilialCodigo());
	}

	/**
	 * Builds the key of one order. Example: 15, "A", 1 gives ped_numero = 15 AND ped_spvcodigo =
	 * 'A' AND ped_filcodigo = 1.
	 */
	public static String getWhere(int numeroPedido, String seriePedido, int filialCodigo) {
		StringBuilder where = new StringBuilder();
		where.append("ped_numero = ").append(numeroPedido).append(" AND ");
		// Aspas simples duplicadas para não quebrar o literal SQL
		where.append("ped_spvcodigo = '").append(seriePedido == null ? null : seriePedido.replace("'", "''")).append("' AND ");
		where.append("ped_filcodigo = ").append(filialCodigo);

		return where.toString();
	}

	public FabricaAuxiliarPedido getFabricaAuxiliarPedido() {
		return fabricaAuxiliarPedido;
	}
	
	/**
	 * Adds, for each kit component, its cost for the configured cost code times the stock factor
	 * of the component's unit.
	 */
	public double getCustoPadrao(IKitPedido kitPedido){
		double valorCusto = 0d;
		for(IItemKit item : kitPedido.getKit().getItemKits()){
			valorCusto += getValorCustoItem(item.getProduto(), item.getProdutoUnidade().getFatorEstoque());
		}
		return valorCusto;
	}
	
	public double getCustoPadrao(IItemPedido itemPedido) {
		return getValorCustoItem(itemPedido, itemPedido.getFatorEstoque());
	}

	/**
	 * Cost for the given code, scaled by the item's stock factor.
	 */
	public double getValorCustoItem(IItemPedido itemPedido, int custoPadraoCodigo) {
		double custoPadrao = getValorCusto(itemPedido, custoPadraoCodigo);
		
		return itemPedido.getFatorEstoque() * custoPadrao;
	}
	
	/**
	 * The cost code comes from the sales parameters and the nature. Example: a unit cost of 2.5
	 * and a factor of 12 give 30.
	 */
	public double getValorCustoItem(ICustos custos, double fatorEstoque) {
		int custoPadraoCodigo = getCustoPadraoCodigo();
		double custoPadrao = getValorCusto(custos, custoPadraoCodigo);
		return custoPadrao * fatorEstoque;
	}

	public static double getValorCusto(ICustos custos, int custoPadraoCodigo) {
		return GerentePedidoGenerico.getValorCusto(custos, custoPadraoCodigo);
	}
	
	public int getCustoPadraoCodigo() {
		return GerentePedidoGenerico.getCustoPadraoCodigo(parametroVenda, parametroVenda2, gerentePedidoGenerico.getNaturezaOperacao());
	}

	/**
	 * Looks up the default-classification address of the loaded client, or of the order's person
	 * when no client is loaded. Falls back to the branch's state when there is no address or its
	 * state is blank, which makes the order count as intrastate.
	 */
	@Override
	protected String getUFDestino() {
		IEndereco endereco;
		if (getCliente() != null) {
			endereco = fabricaAuxiliarPedido.recuperarEndereco(getCliente().getCodigo(), parametro.getClassificacaoEnderecoPadraoCodigo());
		} else {
			endereco = fabricaAuxiliarPedido.recuperarEndereco(getPedido().getPessoaCodigo(), parametro.getClassificacaoEnderecoPadraoCodigo());
		}

		return endereco != null && StringUtil.isValida(endereco.getUfSigla()) ? endereco.getUfSigla() : filial.getUfSigla();
	}

	public boolean isPedidoInterestadual() {
		String ufOrigem = filial.getUfSigla();
		String ufDestino = getUFDestino();

		// A blank state on either side means not interstate; the comparison trims and ignores
		// case.
		return StringUtil.isValida(ufDestino) && StringUtil.isValida(ufOrigem) && !ufDestino.trim().equalsIgnoreCase(ufOrigem.trim());
	}

	/**
	 * When an interstate incentive rate is set and the order is interstate, ICMS is recomputed at
	 * that rate by the inherited helper and deducted with PIS and COFINS. Otherwise the stored
	 * value without taxes is used.
	 */
	public double calcularValorPedidoSemImpostos() {
		double calcularValorPedidoSemImpostos;
		if (parametro6.getAliquotaIncentivoIcmsInterestadual() > 0 && isPedidoInterestadual()) {
			double valorIcms = calcularValorIcmsPedidoConsiderandoIncentivoInterestadual(getItensPedido(), parametro6.getAliquotaIncentivoIcmsInterestadual());
			calcularValorPedidoSemImpostos = calcularValorPedidoSemImpostos(valorIcms);
		} else {
			calcularValorPedidoSemImpostos = getPedido().getValorSemImpostos();
		}

		return calcularValorPedidoSemImpostos;
	}

	public double calcularValorPedidoSemImpostos(double valorIcms) {
		// The order's PIS and COFINS are unboxed here, so both must be set.
		return calcularValorPedidoSemImpostos(getPedido(), valorIcms, getPedido().getValorPis().doubleValue(), getPedido().getValorCofins().doubleValue());
	}

	/**
	 * Example: 1000 - 120 - 16.5 - 76 = 787.5.
	 */
	public static double calcularValorPedidoSemImpostos(IPedido pedido, double valorIcms, double valorPis, double valorCofins) {
		return pedido.getValor() - valorIcms - valorPis - valorCofins;
	}

	public void setValorFrete(){
		// Reapplies the freight already on the order; a missing freight counts as 0.
		setValorFrete(getPedido().getFrete() == null ? 0 : getPedido().getFrete().doubleValue());
	}

	/**
	 * Adds the freight to the order value, so the value is expected not to include it already.
	 * Each item gets a share in proportion to its rounded gross value. Example: a total of 200, an
	 * item worth 50 and a freight of 20 give 0.25 and 5.00. Because each share is rounded, the
	 * shares can differ from the freight by cents.
	 */
	public void setValorFrete(double valorFrete){
		getPedido().setFrete(valorFrete);
		getPedido().setValor(getPedido().getValor() + getPedido().getFrete());

		for (IItemPedido itemPedido : getItensPedido()) {
			if(getPedido().getFrete() > 0){
				double pesoItem = Conversao.arredondar((itemPedido.getPrecoVenda() * itemPedido.getQuantidade()), 2) / gerentePedidoGenerico.getValorTotalBrutoItem();
				itemPedido.setValorFrete(Conversao.arredondar(getPedido().getFrete() * pesoItem, 2));
			} else {
				itemPedido.setValorFrete(0);
			}
		}		
	}

	@Override
	protected IParametroImposto getParametroImposto() {
		// Built once from the parameters captured at construction and reused by the tax
		// superclass.
		if(parametroImposto == null) {
			parametroImposto = new ParametroImpostoImpl(parametroVenda2, parametroVenda3, parametro, parametro2, parametro3, parametro4, parametro6, parametro7);
		}
		return parametroImposto; 
	}

	@Override
	protected INaturezaOperacaoImposto getNaturezaOperacaoImposto() {
		// The hooks below give the tax superclass this order's nature, client, DAV modality,
		// factory and branch.
		return getNaturezaOperacao();
	}
	
	@Override
	protected IClienteImposto getClienteImposto() {
		return getCliente();
	}
	
	@Override
	protected MODALIDADE getModalidade() {
		return MODALIDADE.DAV;
	}

	@Override
	protected FabricaAuxiliarImposto getFabricaAuxiliarImposto() {
		return fabricaAuxiliarPedido;
	}

	@Override
	protected IFilialImposto getFilialImposto() {
		return filial;
	}
	
	public PedidoValorPrevio getPedidoValorPrevisto(List<? extends IItemPedido> itensPrevistos, List<? extends IItemPedido> itensAnteriores, boolean parametroCalculoImposto) {
		// Builds the projection from the expected and previous item lists, with this helper as its
		// source of order data.
		return new PedidoValorPrevio(itensPrevistos, this, itensAnteriores, parametroCalculoImposto);
	}
	
	protected GerentePedidoGenerico<? extends IPedido, ? extends br.com.elrerel.api.negocio.modelo.dominio.IItemPedido> getGerentePedidoGenerico() {
		return gerentePedidoGenerico;
	}
	
	public static double aplciarDesconoPromocional(double descontoPromocional, IItemPedido item, int casasDecimais) {
		// The item must also implement IVendaItemPromocional, or the cast throws
		// ClassCastException.
		return aplciarDesconoPromocional(descontoPromocional, item, (IVendaItemPromocional) item, casasDecimais);
	}
	
	/**
	 * First puts back any promotional discount already on the item, then applies the new total
	 * discount to both the sale and suggested prices, and recomputes the net price. Returns the
	 * per-unit discount. Example: price 9, quantity 10 and an existing discount of 10 give 10.00;
	 * a new discount of 20 gives 8.00 and returns 2.00.
	 */
	public static double aplciarDesconoPromocional(double descontoPromocional, IItemPedido itemPedido, IVendaItemPromocional promocional, int casasDecimais) {
		double precoVenda = itemPedido.getPrecoVenda();
		double precoSugerido = itemPedido.getPrecoSugerido();
		
		if(promocional.getDescontoPromocional() > 0) {
			precoVenda = aplicarDesconto(true, promocional.getDescontoPromocional(), precoVenda, itemPedido.getQuantidade(), casasDecimais);
			precoSugerido = aplicarDesconto(true, promocional.getDescontoPromocional(), precoSugerido, itemPedido.getQuantidade(), casasDecimais);
		}
		
		double precoVendaPromocional = precoVenda;
		double precoSugeridoPromocional = precoSugerido;
		
		if(descontoPromocional > 0) {
			precoVendaPromocional = aplicarDesconto(false, descontoPromocional, precoVenda, itemPedido.getQuantidade(), casasDecimais);
			precoSugeridoPromocional = aplicarDesconto(false, descontoPromocional, precoSugerido, itemPedido.getQuantidade(), casasDecimais);
		}
		
		itemPedido.setPrecoVenda(precoVendaPromocional);
		itemPedido.setPrecoSugerido(precoSugeridoPromocional);
		itemPedido.setPrecoLiquido(Conversao.arredondar(calcularPrecoLiquidoItem(itemPedido), casasDecimais));
		
		double descontoPromocionalUnitario = Conversao.arredondar(precoVenda - precoVendaPromocional, casasDecimais);
		return descontoPromocionalUnitario;
	}
	
	// Com reverter, o desconto total é somado de volta ao valor total; sem, é subtraído
	public static double aplicarDesconto(boolean reverter, double valorDescontoTotal, double precoAlvoDesconto, double quantidade, int casasDecimais) {
		// Works on the line total, then divides by the quantity, so the quantity must not be zero.
		// Example: quantity 3, price 10 and discount 5 without reverting give 25 and 8.33 at two
		// decimals.
		double valorAlvoTotal = Conversao.arredondar(quantidade * precoAlvoDesconto + (!reverter ? valorDescontoTotal * -1 : valorDescontoTotal), casasDecimais);
		double novoPreco = Conversao.arredondar(valorAlvoTotal / quantidade, casasDecimais);
		return novoPreco;
	}

	public static double calcularPrecoLiquidoItem(IItemPedido itemPedido) {
		// Net price as defined by the generic order manager, used here after the promotional
		// prices change.
		return GerentePedidoGenerico.calcularPrecoLiquido(itemPedido);
	}
}
