/*
 * Android list adapter that fills one row per product with code, description, stock, weight,
 * offer/campaign/mix marks, barcode, brand, suggested price, estimated IPI and ST taxes, highlight
 * colour and cover image. getView reuses recycled rows through a ViewHolder kept in the view tag
 * and hands each row to atualizarDadosProduto, which reads display switches from the
 * ParametroViking singleton. Prices come from the Precificacao of the order manager when one was
 * given, otherwise from the one passed to the constructor. The tax figures chain together: the IPI
 * value feeds the ST calculation in valorDoSt, and both are added to the suggested price for the
 * total.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.produto.Precificacao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.dominioviking.modelo.dominio.Filial;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoIpi;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoST;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoTributacao;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.PautaUf;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraTributacao;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.produto.CodigoBarrasProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.util.Fabrica;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.HashMap;
import java.util.List;

public class AdaptadorProdutoDetalhe extends BaseAdapter {

	private Context context;
	private List<Produto> listaProduto = null;
	/**
	 * Product codes with a promotion; getCores only checks whether a code is a key, and the
	 * Boolean values are never read.
	 */
	private HashMap<Integer, Boolean> hashMapPromocoes;
	private ParametroViking parametroViking = null;
	private Fabrica fabrica = null;
	private GerentePedido gerentePedido = null;
	/**
	 * Pricing source used only when gerentePedido is null; see getPrecificacao.
	 */
	Precificacao precificacao = null;

	/**
	 * Builds the adapter without its own Precificacao, so prices can only be obtained while an
	 * order manager is present.
	 */
	public AdaptadorProdutoDetalhe(Context contexto, List<Produto> lista, HashMap<Integer, Boolean> _hashMapPromocoes,
			GerentePedido _gerentePedido) {
		this(contexto, lista, _hashMapPromocoes, _gerentePedido, null);
	}

	public AdaptadorProdutoDetalhe(Context contexto, List<Produto> lista, HashMap<Integer, Boolean> _hashMapPromocoes,
			GerentePedido _gerentePedido, Precificacao _precificacao) {
		context = contexto;
		listaProduto = lista;
		hashMapPromocoes = _hashMapPromocoes;
		// Parameters and factory are captured once here, while several display checks below read
		// ParametroViking.getInstancia() or PropriedadeSistema again for each row.
		parametroViking = PropriedadeSistema.getParametroViking();
		fabrica = Fabrica.getInstancia();
		gerentePedido = _gerentePedido;
		precificacao = _precificacao;
	}

	@Override
	public int getCount() {
		return listaProduto.size();
	}

	@Override
	public Object getItem(int posicao) {
		return listaProduto.get(posicao);
	}

	/**
	 * Uses the product code as the row id, so two rows for the same product report the same id.
	 */
	@Override
	public long getItemId(int posicao) {
		return listaProduto.get(posicao).getCodigo();
	}

	@Override
	public View getView(int posicao, View convertView, ViewGroup parent) {
		View linha = convertView;
		ViewHolder vh;

		// A new row is inflated only when the list has none to recycle; the ViewHolder's lookups
		// are then stored in the tag so recycled rows skip findViewById.
		if (linha == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			linha = inflater.inflate(R.layout.adp_produto_pesquisa_detalhe, null);
			vh = new ViewHolder(linha);
			linha.setTag(vh);
		} else {
			vh = (ViewHolder) linha.getTag();
		}

		// Any exception while filling the row is printed and swallowed, so the row is still
		// returned, possibly showing values left from the product it showed before.
		try {
			atualizarDadosProduto(posicao, vh);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return linha;
	}

	private void atualizarDadosProduto(int posicao, ViewHolder vh) {

		// Leaves the row untouched when ListUtil reports the list as not valid.
		if (ListUtil.isValida(listaProduto) && listaProduto.size() >= posicao) {
			final Produto ITEM = listaProduto.get(posicao);

			String flagOferta = "";
			String flagCampanha = "";
			String flagMix = "";
			String unidadeEmbarque = "";
			String descricaoMarca = "";
			String descricaoCodBarra = "";

			// Each mark is wrapped in parentheses, e.g. an offer character "O" becomes "(O)";
			// emOferta is told whether an order manager is present.
			if (ITEM.emOferta(gerentePedido != null)) {
				flagOferta += "(" + ITEM.getCaracterOferta() + ")";
			}
			if (ITEM.emCampanha()) {
				flagCampanha += "(" + ITEM.getCaracterCampanha() + ")";
			}

			if (ITEM.emMix()) {
				flagMix += "(" + "M" + ")";
			}

			if (ITEM.getUnidadeEmbarque() != null && ITEM.getUnidadeEmbarque().length() > 0) {
				unidadeEmbarque += ITEM.getUnidadeExibicao();
			}

			if (ITEM.getMarca() != null) {
				descricaoMarca += "Marca: " + ITEM.getMarca();
			}

			/* layout */
			vh.textCodigo.setText(Integer.toString(ITEM.getCodigo()));
			vh.textDescricao.setText(ITEM.getDescricao());
			// Stock is shown in the display unit: 120 in stock with a display factor of 12 shows
			// 10; a factor of 0 or less divides by 1 and shows 120.
			if (ParametroViking.getInstancia().isExibeEstoqueProdutos()) {
				vh.textEstoque.setVisibility(View.VISIBLE);
				vh.textEstoque.setText(Conversao.formatarValor(
						ITEM.getEstoque() / ((ITEM.getFatorUnidadeExibicao() > 0) ? ITEM.getFatorUnidadeExibicao() : 1),
						ParametroViking.getInstancia().getCasasDecimaisQuantidade()));
			} else {
				vh.textEstoque.setVisibility(View.GONE);
			}
			vh.textPeso.setText(Conversao.formatarValor3(ITEM.getPesoLiquido()) + " " + context.getString(R.string.texto_kg));
			vh.textUnidadeEmbarque.setText(unidadeEmbarque);

			// The barcode is looked up by the product code as a string; when none is found the
			// view gets an empty text.
			if (PropriedadeSistema.getParametroViking().isFlagUsaCodigoBarra()) {
				CodigoBarrasProduto codigoBarras = CodigoBarrasProduto.recuperaCodigoBarra(String.valueOf(ITEM.getCodigo()));
				if (codigoBarras != null) {
					descricaoCodBarra = "Cód.Barra: " + codigoBarras.getCodigoBarra();
				}

			}
			// Hidden views are only hidden here and are not made visible again in this method when
			// the parameter changes.
			if (PropriedadeSistema.getParametroViking().isFlagUsaCodigoBarra()) {
				vh.textCodBarra.setText(descricaoCodBarra);
			} else if (!PropriedadeSistema.getParametroViking().isFlagUsaCodigoBarra()) {
				vh.textCodBarra.setVisibility(View.GONE);
			}

			if (PropriedadeSistema.getParametroViking().isFlagExibeMarcaProduto()) {
				vh.textDescMarca.setText(descricaoMarca);
			} else if (!PropriedadeSistema.getParametroViking().isFlagExibeMarcaProduto()) {
				vh.textDescMarca.setVisibility(View.GONE);
			}

			vh.textFlagOferta.setText(flagOferta);
			vh.textFlagCampanha.setText(flagCampanha);
			vh.textFlagMix.setText(flagMix);

			// With separate wholesale/retail handling and no default sale unit, the unit text and
			// stock set above are overwritten from the product's first unit, dividing stock by
			// that unit's stock factor instead of the display factor.
			if (parametroViking.isFlagDifereAtacadoVarejo() && ProdutoUnidade.recuperarPadraoVenda(ITEM.getCodigo()) == null) {

				ProdutoUnidade unidadeExistente = ProdutoUnidade.recuperarUnidadePrimeira(ITEM.getCodigo());

				vh.textUnidadeEmbarque
						.setText(unidadeExistente.getUnidadeDescricao() + " / " + unidadeExistente.getQuantidade() + " Quant: " + unidadeExistente.getQuantidade());
				vh.textEstoque.setText(Conversao.formatarValor(ITEM.getEstoque() / unidadeExistente.getFatorEstoque(),
						ParametroViking.getInstancia().getCasasDecimaisQuantidade()));
			}

			// The whole price and tax block runs only when prices are shown in the product grid;
			// otherwise the price views are hidden.
			if (ParametroViking.getInstancia().isFlagExibirPrecoGridProdutos()) {

				PrecoVenda precoVenda = obterPrecoVenda(ITEM);

				if (precoVenda != null) {
					// A suggested price of zero or less is treated as no price and leaves the
					// price text empty.
					if (precoVenda.getPrecoSugerido() > 0) {
						vh.textPreco.setText(context.getString(R.string.texto_r$) + " " + Conversao.formatarValor2(precoVenda.getPrecoSugerido()));

						// Cost is shown only to a salesperson whose manager flag is above zero,
						// scaled to the display unit: cost 2.50 with factor 12 shows 30.00.
						if (PropriedadeSistema.getInstancia().getVendedor().getFlagGerente() > 0)
							vh.textPrecoCusto.setText("Preço Custo:" + Conversao.formatarValor2(ITEM.getCusto() * ITEM.getFatorUnidadeExibicao()));
						else
							vh.textPrecoCusto.setVisibility(View.GONE);

						// Minimum and maximum are shown only when positive and when the min/max
						// grid parameter is on.
						if (precoVenda.getValorPrecoMinimo() > 0) {
							vh.textPrecoMinimo.setVisibility(PropriedadeSistema.getParametroViking().isFlagExibirMininoMaximoGridProduto() ? View.VISIBLE : View.GONE);
							vh.textPrecoMinimo
									.setText(context.getString(R.string.texto_label_preco_minimo) + " " + Conversao.formatarValor2(precoVenda.getValorPrecoMinimo()));
						} else {
							vh.textPrecoMinimo.setVisibility(View.GONE);
						}
						if (precoVenda.getValorPrecoMaximo() > 0) {
							vh.textPrecoMaximo.setVisibility(PropriedadeSistema.getParametroViking().isFlagExibirMininoMaximoGridProduto() ? View.VISIBLE : View.GONE);
							vh.textPrecoMaximo
									.setText(context.getString(R.string.texto_label_preco_maximo) + " " + Conversao.formatarValor2(precoVenda.getValorPrecoMaximo()));
						} else {
							vh.textPrecoMaximo.setVisibility(View.GONE);
						}
					} else {
						vh.textPreco.setText("");
					}

				} else {
					vh.textPreco.setText("");
				}

				// The first branch clears the tax texts when there is no price, so the following
				// branch can use precoVenda without a null check.
				if (ParametroViking.getInstancia().isFlagExibeValorStIpi() && precoVenda == null) {
					vh.textValorIpi.setText("");
					vh.textValorSt.setText("");
					vh.textValorComImpostos.setText("");
				} else if (ParametroViking.getInstancia().isFlagExibeValorStIpi()) {
					double aliq = 0.00;
					// The rate is resolved through aliquotaIpi only when the product has a
					// positive IPI rate; e.g. price 100.00 at 10% gives IPI 10.00.
					if (Conversao.nvlDouble(ITEM.getAliquotaIpi(), 0.00) > 0)
						aliq = aliquotaIpi(ITEM);
					final double VALOR_IPI = Conversao.arredondar2(precoVenda.getPrecoSugerido() * (aliq / 100));
					vh.textValorIpi.setText("IPI " + Conversao.formatarValor2(VALOR_IPI));
					// ST is computed on the price plus IPI, so the IPI value has to be known
					// first.
					final double VALOR_ST = valorDoSt(ITEM, precoVenda, VALOR_IPI);

					vh.textValorSt.setText("ST " + Conversao.formatarValor2(VALOR_ST));
					// Total adds price, IPI and ST: 100.00 + 10.00 + 15.72 = 125.72.
					final double VALOR_TOTAL = precoVenda.getPrecoSugerido() + VALOR_IPI + VALOR_ST;
					vh.textValorComImpostos.setText("Tot. C/ Impostos: " + Conversao.formatarValor2(VALOR_TOTAL));
				} else {
					vh.textValorSt.setVisibility(View.GONE);
					vh.textValorIpi.setVisibility(View.GONE);
					vh.textValorComImpostos.setVisibility(View.GONE);
				}

			} else {
				vh.textPrecoMaximo.setVisibility(View.GONE);
				vh.textPrecoMinimo.setVisibility(View.GONE);
				vh.textPreco.setVisibility(View.GONE);
			}

			// Index 0 holds the background colour and index 1 the text colour, in the order
			// getCores builds its arrays.
			final int[] CORES_PRODUTO = getCores(ITEM);
			vh.setCorFundo(CORES_PRODUTO[0]);
			vh.setCorLetra(CORES_PRODUTO[1]);

			if (StringUtil.isValida(ITEM.getInformacaoAdicional())) {
				vh.textInformacao.setVisibility(View.VISIBLE);
				vh.textInformacao.setText(ITEM.getInformacaoAdicional());
				// fundo da informacao levemente deslocado da cor de fundo do produto
				final int COR = CORES_PRODUTO[0] + 30;
				vh.textInformacao.setBackgroundColor(COR);
			} else {
				vh.textInformacao.setVisibility(View.GONE);
			}

			// Stock of zero or less uses the below-zero text colour for the stock, and for the
			// description too when the stock-display flag is 0; otherwise the description follows
			// the black or light theme.
			if (ITEM.getEstoque() <= 0) {
				vh.textEstoque.setTextColor(parametroViking.getCorIntLetraEstoqueAbaixoZero());
				if (ParametroViking.getInstancia().getFlagExibirEstoqueProdutos() == 0) {
					vh.textDescricao.setTextColor(parametroViking.getCorIntLetraEstoqueAbaixoZero());
				}
			} else {
				if (ParametroViking.getInstancia().getFlagExibirEstoqueProdutos() == 0
						&& br.com.elrerel.api.android.util.Fabrica.getInstancia().isTemaBlack(context)) {
					vh.textDescricao.setTextColor(Color.WHITE);
				} else if (ParametroViking.getInstancia().getFlagExibirEstoqueProdutos() == 0
						&& br.com.elrerel.api.android.util.Fabrica.getInstancia().isTemaLigth(context)) {
					vh.textDescricao.setTextColor(Color.BLACK);
				}
				vh.textEstoque.setTextColor(parametroViking.getCorIntLetraEstoqueAcimaZero());
			}

			// Images are only loaded when the parameter allows; otherwise the image view is
			// hidden.
			vh.exibirImagemProduto(parametroViking.isExibirImagemProdutos(), ITEM);

		}

	}

	/**
	 * Calcula o valor de ST liquido (ST menos ICMS proprio), nunca negativo.
	 */
	private double valorDoSt(final Produto ITEM, PrecoVenda precoVenda, final double VALOR_IPI) {
		// Rule lookup order: a tax rule matched by client state, branch, operation nature, client
		// activity and tax group; failing that, the tax group's own ICMS base and rate; the ST
		// group falls back to the product's ST group code. Example: price 100.00 plus IPI 10.00 =
		// 110.00, MVA 40% gives ST base 154.00, ST 18% gives 27.72; ICMS base 0 means the full
		// price 100.00 at 12% gives 12.00; result 15.72.
		Double valorSt = 0.0;
		Double valorIcm = 0.0;
		double baseIcms = 0;
		double aliquotaICMS = 0.0;
		GrupoTributacao grupoTrib = ITEM.getGrupoTributacao(Conversao.nvlInteger(ITEM.getGrupoTributacaoCodigo(), 0));

		GrupoST grupoST = null;
		Filial filial = Filial.recuperar(BD_Ext.getInstancia().getDao(), Proprietario.getInstancia().getFilialCodigoViking());
		Cliente cliente = null;
		NaturezaOperacao natOper = null;

		// With an order in progress the client and operation nature come from the order; without
		// one, the model client and default nature configured in the parameters are used.
		if (gerentePedido != null) {
			cliente = Cliente.recuperarCodigo(gerentePedido.getCliente().getCodigo());
			natOper = NaturezaOperacao.recuperarCodigo(gerentePedido.getNaturezaOperacao().getCodigo());
		} else {
			cliente = Cliente.recuperarCodigo(parametroViking.getClienteModeloViking());
			natOper = NaturezaOperacao.recuperarCodigo(parametroViking.getNaturezaPadraoViking());
		}

		RegraTributacao regra = null;

		// No rule is looked up without both a client and a tax group, leaving the ICMS base and
		// rate at zero unless the group fallback applies.
		if (cliente != null && grupoTrib != null)
			regra = ITEM.getRegraTributacao(cliente.getUfSigla(), filial, natOper, cliente.getAtividadeCodigo(), grupoTrib.getCodigo(), cliente);

		if (regra != null) {
			grupoST = ITEM.getGrupoSt(regra.getGrupoStCodigo());
			baseIcms = regra.getBaseCalculo();
			aliquotaICMS = regra.getAliquotaIcms();
		}

		if (regra == null && grupoTrib != null) {
			baseIcms = grupoTrib.getBaseCalculo();
			grupoST = ITEM.getGrupoSt(Conversao.nvlInteger(ITEM.getGrupoStCodigo(), 0));
			aliquotaICMS = grupoTrib.getAliquotaIcms();
		}

		if (grupoST == null)
			grupoST = ITEM.getGrupoSt(Conversao.nvlInteger(ITEM.getGrupoStCodigo(), 0));

		if (grupoST != null) {
			double baseST = 0;
			// The per-state price floor uses the branch's state; a positive floor replaces the MVA
			// calculation, e.g. floor 5.00 with display factor 12 gives an ST base of 60.00.
			final PautaUf PAUTA_UF = ITEM.getPautaUf(ITEM.getCodigo(), filial.getUfSigla());
			if (PAUTA_UF != null && PAUTA_UF.getPauta() > 0) {
				baseST = PAUTA_UF.getPauta() * ITEM.getFatorUnidadeExibicao();
			} else {
				baseST = precoVenda.getPrecoSugerido() + VALOR_IPI;
				// The reduction is applied before the MVA: base 110.00, reduction 10% and MVA 40%
				// give 0.9 × 110.00 × 1.4 = 138.60.
				baseST = ((1 - (grupoST.getReducaoMva() / 100)) * baseST) * (1 + (grupoST.getAliquotaMva() / 100));
				baseST = Conversao.arredondar(baseST, 2);
			}

			double baseIcms2 = 0;
			// The ICMS base is a percentage of the price: 100.00 with base 60 gives 60.00; zero or
			// less uses the full price.
			if (baseIcms > 0) {
				baseIcms2 = Conversao.arredondar(precoVenda.getPrecoSugerido() * (baseIcms) / 100, 2);
			} else
				baseIcms2 = precoVenda.getPrecoSugerido();
			// Under the weighted-average-cost regime a positive cost replaces both bases, unless
			// the floor is considered for ST/ICMS and exists and is not below the cost. Example:
			// cost 8.00, factor 12, no reduction, MVA 40% gives 96.00 then 134.40; with ICMS base
			// 0 it becomes 100, so the ICMS base is 96.00.
			if (parametroViking.isRegimeEspecialCustoMedioPonderado()) {
				Double custo = Produto.recuperarCustoMedioPonderado(ITEM.getCodigo());
				if (custo > 0 && (!(parametroViking.isConsideraPautaStIcms()) || PAUTA_UF == null || PAUTA_UF.getPauta() < custo)) {
					baseST = Conversao
							.arredondar(
									Conversao
											.arredondar(Conversao.arredondar(custo * ITEM.getFatorUnidadeExibicao(), 2) * (1 - (grupoST.getReducaoMva() / 100)),
													2)
											* (1 + (grupoST.getAliquotaMva() / 100)),
									2);
					if (!(baseIcms > 0)) {
						baseIcms = 100;
					}
					baseIcms2 = Conversao.arredondar((custo * baseIcms * ITEM.getFatorUnidadeExibicao() / 100), 2);
				}
			}
			// Both taxes are rounded to two places before the subtraction below.
			valorSt = Conversao.arredondar((grupoST.getAliquotaSt() / 100) * baseST, 2);

			valorIcm = Conversao.arredondar((aliquotaICMS / 100) * baseIcms2, 2);
		}
		// A result below zero is returned as 0.00, e.g. ST 5.00 against ICMS 12.00.
		double retorno = Conversao.nvlDouble(valorSt, 0.00) - Conversao.nvlDouble(valorIcm, 0.00);
		if (retorno < 0)
			retorno = 0.00;
		return retorno;
	}

	private double aliquotaIpi(final Produto ITEM) {
		// A group code of 0 (or null) uses the product's own IPI rate directly; with a group, the
		// rate applies only when the output CST of that group has tax type "T", otherwise 0.
		int grupoIpiCodigo = Conversao.nvlInteger(ITEM.getGrupoTributacaoIpiCodigo(), 0);
		double aliq = 0.00;
		if (grupoIpiCodigo == 0) {
			aliq = ITEM.getAliquotaIpi();
		} else {
			GrupoIpi grupoIpi = ITEM.getGrupoIpi();
			if (grupoIpi != null && ITEM.getCstIpi(grupoIpi.getCsiSaidaCodigo()).getTipoTributacao().equals("T")) {
				aliq = ITEM.getAliquotaIpi();
			}
		}
		return aliq;
	}

	private PrecoVenda obterPrecoVenda(Produto produto) {
		// Prefers the product's default sale unit; only with separate wholesale/retail handling
		// does a missing one fall back to the first unit, else null is passed to the pricing call.
		ProdutoUnidade pu = ProdutoUnidade.recuperarPadraoVenda(produto.getCodigo());
		if (parametroViking.isFlagDifereAtacadoVarejo() && pu == null)
			pu = ProdutoUnidade.recuperarUnidadePrimeira(produto.getCodigo());
		final PrecoVenda PRECO_VENDA = getPrecificacao().obterPrecoVendaSugerido(produto, pu, null, true);
		return PRECO_VENDA;
	}

	private int[] getCores(Produto item) {
		// Highlight priority, first match wins: duplicated in the current order, new and on offer,
		// on offer, promotion, new, campaign, mix, below minimum stock, then the theme colours.
		if (gerentePedido != null && gerentePedido.isProdutoDuplicado(item.getCodigo())) {
			return new int[] { parametroViking.getCorIntFundoProdutoMixPedido(), parametroViking.getCorIntLetraProdutoMixPedido() };
		} else if (item.eNovo() && item.emOferta(gerentePedido != null)) {
			return new int[] { parametroViking.getCorIntFundoProdutoNovoEmOferta(), parametroViking.getCorIntLetraProdutoNovoEmOferta() };
		} else if (item.emOferta(gerentePedido != null)) {
			return new int[] { parametroViking.getCorIntFundoProdutoOferta(), parametroViking.getCorIntLetraProdutoOferta() };
		} else if (parametroViking.isExibeCorDiferenciadaPromocao() && hashMapPromocoes != null && hashMapPromocoes.size() > 0
				&& hashMapPromocoes.containsKey(item.getCodigo())) {
			return new int[] { parametroViking.getCorIntFundoProdutoPromocao(), parametroViking.getCorIntLetraProdutoPromocao() };
		} else if (item.eNovo()) {
			return new int[] { parametroViking.getCorIntFundoProdutoNovo(), parametroViking.getCorIntLetraProdutoNovo() };
		} else if (item.emCampanha()) {
			return new int[] { parametroViking.getCorIntFundoProdutoCampanha(), parametroViking.getCorIntLetraProdutoCampanha() };
		} else if (item.emMix()) {
			return new int[] { parametroViking.getCorIntFundoProdutoMix(), parametroViking.getCorIntLetraProdutoMix() };
		} else if (item.isAbaixoEstoqueMinimo()) {
			return new int[] { parametroViking.getCorIntFundoProdutoEstoqueBaixo(), parametroViking.getCorIntLetraProdutoEstoqueBaixo() };
		} else {
			return br.com.elrerel.api.android.util.Fabrica.getInstancia().getCoresTema(context);
		}
	}

	/**
	 * Holds one row's view references so they are looked up once per inflated row.
	 */
	private static class ViewHolder {
		View viewMarcador;
		TextView textCodigo;
		TextView textDescricao;
		TextView textPeso;
		TextView textEstoque;
		TextView textInformacao;
		ImageView imgImagemProduto;
		LinearLayout layoutProduto;
		TextView textFlagOferta;
		TextView textFlagCampanha;
		TextView textFlagMix;
		TextView textUnidadeEmbarque;
		TextView textDescMarca;
		TextView textCodBarra;
		TextView textPrecoMaximo;
		TextView textPrecoMinimo;
		TextView textPreco;
		TextView textValorIpi;
		TextView textValorSt;
		TextView textValorComImpostos;
		TextView textPrecoCusto;

		public ViewHolder(View linha) {
			carregarElementos(linha);
		}

		@SuppressLint("ResourceAsColor")
		private void carregarElementos(View linha) {
			viewMarcador = linha.findViewById(R.adpProdutoDetalhe.viewMarcador);
			imgImagemProduto = (ImageView) linha.findViewById(R.adpProdutoDetalhe.imagemProduto);
			textDescricao = (TextView) linha.findViewById(R.adpProdutoDetalhe.textDescricao);
			textCodigo = (TextView) linha.findViewById(R.adpProdutoDetalhe.textCodigo);
			textEstoque = (TextView) linha.findViewById(R.adpProdutoDetalhe.textEstoque);
			textInformacao = (TextView) linha.findViewById(R.adpProdutoDetalhe.textInformacao);
			textPeso = (TextView) linha.findViewById(R.adpProdutoDetalhe.textPeso);
			textFlagOferta = (TextView) linha.findViewById(R.adpProdutoDetalhe.textFlagOferta);
			textFlagCampanha = (TextView) linha.findViewById(R.adpProdutoDetalhe.textFlagCampanha);
			textFlagMix = (TextView) linha.findViewById(R.adpProdutoDetalhe.textFlagMix);
			textUnidadeEmbarque = (TextView) linha.findViewById(R.adpProdutoDetalhe.textUnidadeEmbarque);
			textDescMarca = (TextView) linha.findViewById(R.adpProdutoDetalhe.textDescMarca);
			textCodBarra = (TextView) linha.findViewById(R.adpProdutoDetalhe.textCodBarra);
			layoutProduto = (LinearLayout) linha.findViewById(R.adpProdutoDetalhe.layoutProdutoDetalhe);
			textPrecoMaximo = (TextView) linha.findViewById(R.adpProdutoDetalhe.textPrecoMaximo);
			textPrecoMinimo = (TextView) linha.findViewById(R.adpProdutoDetalhe.textPrecoMinimo);
			textPreco = (TextView) linha.findViewById(R.adpProdutoDetalhe.textPreco);
			textValorIpi = (TextView) linha.findViewById(R.adpProdutoDetalhe.textValorIpi);
			textValorSt = (TextView) linha.findViewById(R.adpProdutoDetalhe.textValorSt);
			textValorComImpostos = (TextView) linha.findViewById(R.adpProdutoDetalhe.textPrecoComImpostos);
			textPrecoCusto = (TextView) linha.findViewById(R.adpProdutoDetalhe.textPrecoCusto);

			if (!PropriedadeSistema.getParametroViking().isFlagExibirPrecoGridProdutos()) {
				textPreco.setVisibility(View.GONE);
				textPrecoMinimo.setVisibility(View.GONE);
				textPrecoMaximo.setVisibility(View.GONE);
			} else if (!PropriedadeSistema.getParametroViking().isFlagExibirMininoMaximoGridProduto()) {
				textPrecoMinimo.setVisibility(View.GONE);
				textPrecoMaximo.setVisibility(View.GONE);
			}

		}

		/**
		 * Only the marker view receives the colour; the row layout itself is not coloured here.
		 */
		public void setCorFundo(int i) {
			viewMarcador.setBackgroundColor(i);
		}

		public void setCorLetra(int i) {
		}

		/**
		 * When there is no cover or its image is not valid, an empty string is passed to the
		 * factory instead of a media path.
		 */
		public void exibirImagemProduto(boolean exibirImagemProduto, Produto ITEM) {
			if (!exibirImagemProduto) {
				imgImagemProduto.setVisibility(View.GONE);
				return;
			}

			final ProdutoMidia produtoMidiaCapa = ITEM.getProdutoMidiaCapa();
			Fabrica.getInstancia().popularImageViewProduto(imgImagemProduto,
					(produtoMidiaCapa != null && produtoMidiaCapa.isImagemValida()) ? produtoMidiaCapa.getMidia() : "");

		}
	}

	/**
	 * The order manager's pricing takes precedence whenever a manager was supplied, so the
	 * constructor's Precificacao is ignored in that case.
	 */
	private Precificacao getPrecificacao() {
		return gerentePedido != null ? gerentePedido.getPrecificacao() : precificacao;
	}
}
