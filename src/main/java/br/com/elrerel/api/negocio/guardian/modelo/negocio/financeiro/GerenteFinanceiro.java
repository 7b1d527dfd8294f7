/*
 * Turns a sales order's payment data into receivable documents, a shared batch (lote), write-offs
 * (baixas), receipts, accounting entries and audit logs, and can later reverse them. The
 * order-level entry points take the payment methods and conditions either from the order itself or
 * from an IPagamentoSrc record. gerarFinanceiro then creates one lote, splits each FormaCondicao
 * into installments through gerarParcelasFinanceiroPedido, inserts them and, for direct write-off
 * methods, calls baixarFinanceiro at once. Lookups and new entities come from the
 * FabricaAuxiliarFinanceiro, inserts and updates go through the GenericDAO, and after most inserts
 * the generated code is read back before the entity is detached. Cancellation runs the other way:
 * baixas are reversed first, then the lote is cancelled.
 */
package br.com.elrerel.api.negocio.guardian.modelo.negocio.financeiro;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.Numeracao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.ISessao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IUsuario;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaAuxiliarFinanceiro;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.FormaCondicao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFinanceiroGerencial;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFinanceiroGerencialBaixa;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFormaPagamento;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFormaPagamentoCondicaoPagamentoTaxa;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IFormaPagamentoFilial;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILancamentoContabil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILancamentoContabilDetalhe;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILogFinanceiro;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ILoteLancamentoFinanceiro;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IPagamentoItemSrc;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IPagamentoSrc;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IRecibo;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.ITransacaoPagamentoCartao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroFrenteLoja;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IPedido;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds only static methods and no fields, so no state is kept between calls; the DAO, factory,
 * session and user are passed in on every call.
 */
public abstract class GerenteFinanceiro {

	/**
	 * Gera as parcelas de acordo com os dados de Forma x Condição de Pagamento definidos
	 * @param dao
	 * @param idSistema
	 * @param sessaoCodigo
	 * @param pedido
	 * @param formaCondicao
	 * @param propriedade
	 * @param usuario
	 * @return
	 * @throws Exception
	 */
	public static List<IFinanceiroGerencial> gerarParcelasFinanceiroPedido(GenericDAO<IPersistent> dao, IDSistema idSistema, int sessaoCodigo, IPedido pedido, FormaCondicao formaCondicao, Propriedade propriedade, IUsuario usuario, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, boolean flagFinanceiroPrevisto) throws Exception {
		// All five records are fetched before validation. The two taxa records may be null and are
		// optional, while forma, forma filial (for the order's branch) and condição are required
		// by the check below.
		IFormaPagamento fpgPag = fabricaAuxiliarFinanceiro.recuperarFormaPagamento(formaCondicao.formaPagamentoCodigo);
		IFormaPagamentoFilial fpgPagFilial = fabricaAuxiliarFinanceiro.recuperarFormaPagamentoFilial(formaCondicao.formaPagamentoCodigo, pedido.getFilialCodigo());
		ICondicaoPagamento cpgPag = fabricaAuxiliarFinanceiro.recuperarCondicaoPagamento(formaCondicao.condicaoPagamentoCodigo);
		IFormaPagamentoCondicaoPagamentoTaxa formaCondicaoTaxa = fabricaAuxiliarFinanceiro.recuperarFormaPagamentoCondicaoPagamentoTaxa(formaCondicao.formaPagamentoCodigo, formaCondicao.condicaoPagamentoCodigo); 
		IFormaPagamentoCondicaoPagamentoTaxa formaCondicaoBandeira = fabricaAuxiliarFinanceiro.recuperarFormaPagamentoCondicaoPagamentoBandeira(formaCondicao.bandeira, formaCondicao.formaPagamentoCodigo, formaCondicao.condicaoPagamentoCodigo); 
		
		// The message reports each code together with whether its record was found, so a forma
		// that exists but is not set up for the order's branch can be told apart from an unknown
		// forma.
		if (fpgPag == null || fpgPagFilial == null || cpgPag == null) {
			throw new SpaceExcecao(MessageFormat.format("{0}: Forma ({1}) Existe {2}| Condicao ({3}) Existe {4}| Forma Filial ({5}) Existe {6}|", propriedade.getMensagem("alerta.formaCondicao.invalida"), formaCondicao.formaPagamentoCodigo, (fpgPag != null), formaCondicao.condicaoPagamentoCodigo, (cpgPag != null), pedido.getFilialCodigo(), (fpgPagFilial != null)));
		}
		
		List<IFinanceiroGerencial> listaFinanceiro = new ArrayList<IFinanceiroGerencial>();
		IFinanceiroGerencial financeiro;
		// Installment count, interval and entry days all come from the condição; a condição with
		// zero installments makes the loop below produce an empty list.
		int numeroParcelas = cpgPag.getNumeroParcelas();
		int diasVencimento = 0;
		int intervaloParcelas = cpgPag.getIntervaloEntreParcelas();
		int diasEntrada = cpgPag.getDiasEntrada();
		Date dataEmissao = formaCondicao.data;
		double valorParcela = 0;
		Date dataVencimento = null;

		// The calendar starts at the emission date plus the entry days and is only ever advanced,
		// so each due date builds on the previous one rather than on the emission date.
		GregorianCalendar gcVencimento = new GregorianCalendar();
		gcVencimento.setTime(dataEmissao);
		gcVencimento.add(Calendar.DAY_OF_MONTH, diasEntrada);
		
		String numeroDocumento = "";
		
		IFormaPagamento formaPgUsada = fabricaAuxiliarFinanceiro.recuperarFormaPagamento(formaCondicao.formaPagamentoCodigo);

		for (int i = 0; i < numeroParcelas; i++) {
			// The first installment adds no interval, later ones add the condição interval, and
			// every installment also adds the order's special term, so that term accumulates.
			// Example: entry 30, interval 30, special term 5, three installments give emission
			// +35, +70 and +105 days.
			diasVencimento = i == 0 ? 0 : intervaloParcelas;
			diasVencimento += pedido.getPrazoEspecial();
			gcVencimento.add(Calendar.DAY_OF_MONTH, diasVencimento);
			
			// Both values are recomputed identically on every pass. Example: 100.00 in 3
			// installments gives 33.33 each and a difference of 100.00 - 99.99 = 0.01 that must
			// land somewhere for the installments to sum to the total.
			valorParcela = Conversao.arredondar(formaCondicao.valor / (double)numeroParcelas, 2);
			double diferencaParcelas = Conversao.arredondar(formaCondicao.valor - (numeroParcelas * valorParcela), 2);
			
			// Card methods with a rounding type above zero handle the leftover cents themselves;
			// all other methods fall through to the rule after this block. Nothing here runs when
			// the division is exact.
			if (formaPgUsada.isCartao() && formaPgUsada.getArredondamentoParcelaTipo() > 0 && diferencaParcelas != 0) {
				double valorCalcularCartao;
				int parcela = 1;
				parcela = parcela + i;
				// Rounding-position 0 targets the first installment and 1 targets the last; the
				// targeted one gets the absolute difference added under type 1 and subtracted
				// under any other type. Example with 100.00 / 3: type 1 makes the first
				// installment 33.34, another type makes it 33.32.
				if ((formaPgUsada.getArredondamentoParcela() == 0 && i == 0) || (formaPgUsada.getArredondamentoParcela() == 1 && i == cpgPag.getNumeroParcelas()-1)) {
					if (formaPgUsada.getArredondamentoParcelaTipo() == 1) {
						if (diferencaParcelas < 0) {
							valorParcela += (-1 * diferencaParcelas);
						} else {
							valorParcela += diferencaParcelas;
						}
					} else {
						if (diferencaParcelas < 0) {
							valorParcela -= (-1 * diferencaParcelas);
						} else {
							valorParcela -= diferencaParcelas;
						}
					}
				} else {
					// Non-targeted installments are recomputed from the total shifted by the
					// difference so that the sum still closes. Example, another type, 100.00 / 3
					// with difference 0.01: 100.01 / 3 rounds to 33.34, and 33.32 + 33.34 + 33.34
					// = 100.00 if arredondar rounds to the nearest cent.
					if (formaPgUsada.getArredondamentoParcelaTipo() == 1) {
						if (diferencaParcelas < 0) {							
							valorCalcularCartao = formaCondicao.valor - (-1 * diferencaParcelas);
							valorParcela = Conversao.arredondar(valorCalcularCartao / (double)numeroParcelas, 2);
						}
					} else {
						if (diferencaParcelas > 0) {
							valorCalcularCartao = formaCondicao.valor + diferencaParcelas;
							valorParcela = Conversao.arredondar(valorCalcularCartao / (double)numeroParcelas, 2);
						}
					}
				}
			}
			// For every method outside the card rounding rule, the first installment takes the
			// whole difference; with 100.00 / 3 that gives 33.34, 33.33, 33.33.
			if (diferencaParcelas != 0 && i==0 && !(formaPgUsada.isCartao() && formaPgUsada.getArredondamentoParcelaTipo() > 0)) {
					valorParcela += diferencaParcelas;
			}
			
			// The rate is taken as a percentage of this installment and stored as its discount. A
			// card-brand record wins whenever it exists, even with a zero rate; only when no brand
			// record was found is the forma x condição rate used. Example: 2.5 on 33.34 gives
			// 0.8335, stored as 0.83.
			double valorDescontoFormaCondTaxa = 0;
			if (formaCondicaoBandeira != null && formaCondicaoBandeira.getTaxa() > 0) {
				valorDescontoFormaCondTaxa = Conversao.arredondar((formaCondicaoBandeira.getTaxa() * valorParcela) / 100, 2);
			} 
			if (formaCondicaoBandeira == null && formaCondicaoTaxa != null && formaCondicaoTaxa.getTaxa() > 0) {
				valorDescontoFormaCondTaxa = Conversao.arredondar((formaCondicaoTaxa.getTaxa() * valorParcela) / 100, 2);
			} 
			
			dataVencimento = gcVencimento.getTime();
			// Each installment calls the numbering again and appends its position and the total
			// count, e.g. a base of 000123 becomes 000123-2/3 for the second of three
			// installments.
			numeroDocumento = obterNumeracaoDocumento(dao, fabricaAuxiliarFinanceiro, fpgPag, formaCondicao, 
					pedido.getNumero()) + "-" + (i+1) + "/" + numeroParcelas;
			// The commission share of the order is expressed as a percentage, e.g. commission 5.00
			// on an order of 200.00 gives 2.5; an order with zero or negative value gets 0 instead
			// of dividing by it.
			double percentualComissao = pedido.getValor() > 0 ? Conversao.arredondar(pedido.getValorComissao() / pedido.getValor() * 100, 2) : 0;
			
			int enderecoCobrancaCodigo = pedido.getEnderecoCobrancaCodigo();
			int centroCustoCodigo = 0;
			int contaCorrenteCodigo = 0;
			int portador = 0;
			String bancoCodigo = "";
			String historicoLancamento = formaCondicao.observacao;
			
			financeiro = fabricaAuxiliarFinanceiro.novoFinanceiroGerencial();
			
			// A portador chosen on the payment wins; otherwise the forma's Polaris portador is
			// used when set, falling back to its plain portador code.
			if(formaCondicao.portador > 0) {
				portador = formaCondicao.portador;
			}else {
				portador = (fpgPag.getPortadorCodigoPolaris() > 0) ? fpgPag.getPortadorCodigoPolaris() : fpgPag.getPortadorCodigo();
			}
			
			// Situation code A is used normally and N when the documents are generated as
			// previsto; the same choice is repeated for the lote in gerarFinanceiro.
			String situacao = "A";
			if (flagFinanceiroPrevisto) {
				situacao = "N";
			}
			
			// Fields are passed positionally, so argument order must match setCampos. Bank code,
			// cost centre and current account are always empty or zero here, and the baixa-direta
			// flag of the forma is copied in, which later decides whether gerarFinanceiro writes
			// the document off at once.
			financeiro.setCampos(pedido.getFilialCodigo(), "R", fpgPag.getCodigo(), numeroDocumento, dataEmissao, 
								dataVencimento, situacao, valorParcela, 0, valorDescontoFormaCondTaxa, 0, 
								pedido.getColaboradorCodigo(), usuario.getColaboradorCodigo(), pedido.getPessoaCodigo(), bancoCodigo, 
								centroCustoCodigo, fpgPag.getPlanoContasReceitaCodigo(), contaCorrenteCodigo, portador, 
								enderecoCobrancaCodigo, percentualComissao, historicoLancamento, formaCondicao.transacaoSequencial, 
								sessaoCodigo, fpgPag.getFlagBaixaDireta(), formaCondicao.codigoAutTef,formaCondicao.codigoNsuTef, 
								formaCondicao.autorizadorAdministradorTransacao, formaCondicao.cartaoNumeroBin);
			
			// The same boleto data is copied onto every installment of this FormaCondicao.
			if (formaCondicao.boleto != null) {
				financeiro.setCamposBoleto(formaCondicao.boleto.codigoBarras, formaCondicao.boleto.nossoNumero, formaCondicao.boleto.linhaDigitavel, formaCondicao.boleto.dataVencimento);
			}
			
			listaFinanceiro.add(financeiro);
		}

		return listaFinanceiro;
	}
	
	
	/**
	 * Convenience overload that generates normal documents, not previsto ones.
	 */
	public static List<IFinanceiroGerencial> gerarParcelasFinanceiroPedido(GenericDAO<IPersistent> dao, IDSistema idSistema, int sessaoCodigo, IPedido pedido, FormaCondicao formaCondicao, Propriedade propriedade, IUsuario usuario, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro) throws Exception {
		boolean flagFinanceiroPrevisto = false;
		return gerarParcelasFinanceiroPedido(dao, idSistema, sessaoCodigo, pedido, formaCondicao, propriedade, usuario, fabricaAuxiliarFinanceiro, flagFinanceiroPrevisto);
	}
	
	/**
	 * Gera títulos financeiros do pedido. Para ler as formas e condições de pagamento, ele utiliza o registro de IPagamentoSrc que deve possuir o número do pedido.
	 * Não gerará financeiro se o pedido já tiver financeiro associado e um pedido pode possuir um ou mais registros de IPagamentoSrc.
	 * @param dao
	 * @param idSistema
	 * @param sessao
	 * @param pedido
	 * @param propriedade
	 * @param fabricaAuxiliarFinanceiro
	 * @throws Exception
	 */
	public static void gerarFinanceiroPedido(GenericDAO<IPersistent> dao, IDSistema idSistema, ISessao sessao, IPedido pedido, Propriedade propriedade, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro) throws Exception {
		// The overloads below fill the missing arguments with null or false and all end in the
		// ten-argument version.
		gerarFinanceiroPedido(dao, idSistema, sessao, pedido, propriedade, fabricaAuxiliarFinanceiro, null);
	}
	
	/**
	 * Gera títulos financeiros do pedido. Para ler as formas e condições de pagamento, ele utiliza o registro de IPagamentoSrc que deve possuir o número do pedido.
	 * Não gerará financeiro se o pedido já tiver financeiro associado e um pedido pode possuir um ou mais registros de IPagamentoSrc.
	 * @param dao
	 * @param idSistema
	 * @param sessao
	 * @param pedido
	 * @param propriedade
	 * @param fabricaAuxiliarFinanceiro
	 * @param pagamentoSrc
	 * @throws Exception
	 */
	public static void gerarFinanceiroPedido(GenericDAO<IPersistent> dao, IDSistema idSistema, ISessao sessao, IPedido pedido, Propriedade propriedade, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IPagamentoSrc pagamentoSrc) throws Exception {
		gerarFinanceiroPedido(dao, idSistema, sessao, pedido, null, propriedade, fabricaAuxiliarFinanceiro, pagamentoSrc);
	}
	
	public static void gerarFinanceiroPedido(GenericDAO<IPersistent> dao, IDSistema idSistema, ISessao sessao, IPedido pedido, List<IPedido> pedidosAgrupados, Propriedade propriedade, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IPagamentoSrc pagamentoSrc) throws Exception {
		gerarFinanceiroPedido(dao, idSistema, sessao, pedido, pedidosAgrupados, propriedade, fabricaAuxiliarFinanceiro, pagamentoSrc, null, false);
	}
	
	public static void gerarFinanceiroPedido(GenericDAO<IPersistent> dao, IDSistema idSistema, ISessao sessao, IPedido pedido, List<IPedido> pedidosAgrupados, Propriedade propriedade, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IPagamentoSrc pagamentoSrc, Date dataLancamento) throws Exception {
		gerarFinanceiroPedido(dao, idSistema, sessao, pedido, pedidosAgrupados, propriedade, fabricaAuxiliarFinanceiro, pagamentoSrc, dataLancamento, false);
	}
	
	public static void gerarFinanceiroPedido(GenericDAO<IPersistent> dao, IDSistema idSistema, ISessao sessao, IPedido pedido, List<IPedido> pedidosAgrupados, Propriedade propriedade, 
			FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IPagamentoSrc pagamentoSrc, Date dataLancamento, boolean flagFinanceiroPrevisto) throws Exception {
		// For Nfl the already-launched check is skipped; for every other system an order, or any
		// order in the group, that already holds a lote code is refused.
		final boolean isNfl = IDSistema.Nfl.equals(idSistema);
		if (!isNfl) {
			if ((ListUtil.isValida(pedidosAgrupados) && isFinanceiroLancadoPedidosAgrupados(pedidosAgrupados)) || pedido.getLoteLancamentoFinanceiro() > 0) {
				throw new SpaceExcecao(propriedade.getMensagem("alerta.pedido.financeirolancado"));
			}
		}
		
		// These two lookups feed only the non-Nfl branch below.
		IFormaPagamento fpgPedido = fabricaAuxiliarFinanceiro.recuperarFormaPagamento(pedido.getFormaPagamentoCodigo());
		ICondicaoPagamento cpgPedido = fabricaAuxiliarFinanceiro.recuperarCondicaoPagamento(pedido.getCondicaoPagamentoCodigo());

		List<FormaCondicao> formasCondicoes = new ArrayList<FormaCondicao>();
		
		// Nfl takes its methods from the pagamentoSrc items, so pagamentoSrc must not be null
		// there; other systems derive them from the order and its card transactions.
		if (isNfl) {
			formasCondicoes = preencherFormasCondicoesPedido(pagamentoSrc, idSistema, fabricaAuxiliarFinanceiro, pedido);
		} else {
			formasCondicoes = preencherFormasCondicoesPedido(pedido, fpgPedido, fabricaAuxiliarFinanceiro, cpgPedido);
		}
		
		// The user comes from pagamentoSrc when one is given, otherwise from the session.
		IUsuario usuario = fabricaAuxiliarFinanceiro.recuperarUsuario((pagamentoSrc != null ? pagamentoSrc.getUsuario() : sessao.getUsuario()));
		
		gerarFinanceiro(dao, idSistema, sessao, pedido, pedidosAgrupados, propriedade, fabricaAuxiliarFinanceiro, dataLancamento, usuario, formasCondicoes, flagFinanceiroPrevisto);
	}

	public static void gerarFinanceiro(GenericDAO<IPersistent> dao, IDSistema idSistema, ISessao sessao, IPedido pedido, List<IPedido> pedidosAgrupados, Propriedade propriedade, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, Date dataLancamento, IUsuario usuario, List<FormaCondicao> formasCondicoes) throws Exception {
		final boolean isFinanceiroPrevisto = false;
		gerarFinanceiro(dao, idSistema, sessao, pedido, pedidosAgrupados, propriedade, fabricaAuxiliarFinanceiro, dataLancamento, usuario, formasCondicoes, isFinanceiroPrevisto);
	}
	
	public static void gerarFinanceiro(GenericDAO<IPersistent> dao, IDSistema idSistema, ISessao sessao, IPedido pedido, List<IPedido> pedidosAgrupados, Propriedade propriedade, 
			FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, Date dataLancamento, IUsuario usuario, List<FormaCondicao> formasCondicoes, boolean flagFinanceiroPrevisto) throws Exception {
		// With a null or empty list nothing is written and no order receives a lote code.
		if (formasCondicoes != null && formasCondicoes.size() > 0) {
			List<IFinanceiroGerencial> financeiros;
			int loteLancamentoCodigo = 0;
			ILoteLancamentoFinanceiro lotelanc = null;
			// All FormaCondicao entries share one lote, created when the first entry that yields
			// installments is processed.
			for (FormaCondicao formaCondicao : formasCondicoes) {
				// Monta o financeiro
				financeiros = GerenteFinanceiro.gerarParcelasFinanceiroPedido(dao, idSistema, sessao.getCodigo(), pedido, formaCondicao, propriedade, usuario, fabricaAuxiliarFinanceiro, flagFinanceiroPrevisto);
				
				if (financeiros != null && financeiros.size() > 0) {
					// The confirmation flag becomes S only when the forma's document type is one
					// of the characters in BDPO and the forma is not direct write-off. It is
					// worked out for each entry but only used when the lote is created.
					IFormaPagamento fpgAux = fabricaAuxiliarFinanceiro.recuperarFormaPagamento(formaCondicao.formaPagamentoCodigo);
					String flagConfirma = "N";
					String tiposConfirma = "BDPO";
					
					if (tiposConfirma.contains(fpgAux.getTipoDocumento()) && fpgAux.getFlagBaixaDireta() == 0) {
						flagConfirma = "S";
					}
					
					// A fresh unique number is stored on the lote so that the lote's generated
					// code can be found again right after the insert.
					String seqAux = Numeracao.ObterNumeracaoUnica().toString();
					if (lotelanc == null) {
						String situacao = "A";
						if (flagFinanceiroPrevisto) {
							situacao = "N";
						}
						
						if (dataLancamento == null) {
							dataLancamento = new Date();
						}
						lotelanc = fabricaAuxiliarFinanceiro.novoLoteLancamento();
						// The lote records the order's total value and the document count of the
						// first entry only, even when later entries add more documents to it.
						lotelanc.setCampos(pedido.getFilialCodigo(), pedido.getValor(), 1, financeiros.size(), usuario.getColaboradorCodigo(), dataLancamento, Conversao.formatarDataHHMMSS(dataLancamento), "R", 
								situacao, 0, "", 1, flagConfirma, seqAux, 0,
								idSistema.getSiglaSistema());
						dao.insert(lotelanc);
						// The code is read back by branch and auxiliary sequence; it is stored on
						// the lote for every system except Sirius, but the local variable is used
						// for the documents either way.
						loteLancamentoCodigo = fabricaAuxiliarFinanceiro.recuperarUltimoCodigoLoteLancamento(lotelanc.getFilialCodigo(), lotelanc.getSequencialAuxiliar());
						if (idSistema != IDSistema.Sirius) {
							lotelanc.setCodigoSequencial(loteLancamentoCodigo);
						}
					}

					// Insere o financeiro
					for (IFinanceiroGerencial financeiro : financeiros) {
						// Each document is linked to the lote before insert; if the lote code came
						// back as 0, the documents carry 0.
						financeiro.setLoteLancamentoCodigo(loteLancamentoCodigo);
						dao.insert(financeiro);
						
						if (idSistema != IDSistema.Sirius) {
							// The document's sequential code is read back before the baixa below
							// because baixarFinanceiro uses it to find baixas and read back codes.
							financeiro.setCodigoSequencial(fabricaAuxiliarFinanceiro.recuperarUltimoCodigoFinanceiroGerencial(financeiro.getFilialCodigo(), financeiro.getSessaoCodigo()));
						}
						
						// The client's debt rises by the document value, then the inclusion is
						// logged.
						atualizarDebitoEfetivoCliente(dao, fabricaAuxiliarFinanceiro, financeiro);
						inserirLogFinanceiro(dao, financeiro, idSistema.getNomeSistema(), sessao, "INCLUI", "INCLUSÃO DE DOCUMENTO - AUTOMÁTICO - " + idSistema.getNomeSistema(), fabricaAuxiliarFinanceiro, usuario.getUsuario());
						// Se for baixa direta, baixa o documento
						if (!flagFinanceiroPrevisto && financeiro.isBaixaDireta() && !IDSistema.ECommerceWebApi.equals(idSistema)) {
							baixarFinanceiro(dao, idSistema, fabricaAuxiliarFinanceiro, financeiro, sessao, usuario, formaCondicao);
						}
						
						// Detaching after all writes keeps later changes to this object from
						// reaching the persistence context.
						fabricaAuxiliarFinanceiro.desassociarObjetoJpa(financeiro);
					}			
				}
			}
			
			// When a group is given, every grouped order gets the lote code and the main order is
			// left unchanged; otherwise the main order gets it. The code is 0 if no entry produced
			// installments.
			if (ListUtil.isValida(pedidosAgrupados)) {
				for (IPedido iPedido : pedidosAgrupados) {
					iPedido.setLoteLancamentoFinanceiro(loteLancamentoCodigo);
					AuxiliarPedido.atualizarLoteFinanceiro(dao, loteLancamentoCodigo, iPedido);
				}
			} else {
				pedido.setLoteLancamentoFinanceiro(loteLancamentoCodigo);
				AuxiliarPedido.atualizarLoteFinanceiro(dao, loteLancamentoCodigo, pedido);
			}
		}
	}

	/**
	 * Returns true as soon as one order carries a lote code above zero; an empty list gives false.
	 */
	public static boolean isFinanceiroLancadoPedidosAgrupados(List<IPedido> pedidosAgrupados) {
		boolean retorno = false;
		
		for (IPedido pedido : pedidosAgrupados) {
			if (pedido.getLoteLancamentoFinanceiro() > 0) {
				retorno = true;
				break;
			}	
		}	
		
		return retorno;
	}
	
	protected static List<FormaCondicao> preencherFormasCondicoesPedido(IPedido pedido, IFormaPagamento fpgPedido, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, ICondicaoPagamento cpgPedido) {
		FormaCondicao fpgCpg;
		List<FormaCondicao> formasCondicoes = new ArrayList<FormaCondicao>();

		// For card methods each confirmed card transaction of the order becomes its own entry,
		// using the transaction's forma, condição, date, sequence and value, with history text
		// built from the authorization and receipt numbers.
		if (fpgPedido.isCartao()) {
			List<? extends ITransacaoPagamentoCartao> transacoes = fabricaAuxiliarFinanceiro.recuperarTransacoesPagamentoCartaoConfirmadas(pedido.getFilialCodigo(), pedido.getSerieCodigo(), pedido.getNumero(), null);
			if (transacoes != null) {
				for (ITransacaoPagamentoCartao transacaoPagamentoCartao : transacoes) {
					fpgCpg = new FormaCondicao(pedido.getNumero(), transacaoPagamentoCartao.getFormaPagamentoCodigo(), transacaoPagamentoCartao.getCondicaoPagamentoCodigo(), transacaoPagamentoCartao.getData(), transacaoPagamentoCartao.getSequencial(), transacaoPagamentoCartao.getValor(), transacaoPagamentoCartao.getNumeroComprovanteVenda(), transacaoPagamentoCartao.getNumeroAutorizacao(),"", "AUT:"+ transacaoPagamentoCartao.getNumeroAutorizacao()+" - DOC:"+transacaoPagamentoCartao.getNumeroComprovanteVenda(),""); 
					formasCondicoes.add(fpgCpg);
				}
			}
		}

		// Used when the method is not a card or no confirmed transaction was found: one entry for
		// the whole order value with the order's own forma and condição.
		if (formasCondicoes.size() == 0) {
			fpgCpg = new FormaCondicao(pedido.getNumero(), fpgPedido.getCodigo(), cpgPedido.getCodigo(), pedido.getDataEmissao(), 0, pedido.getValor(), "", "","", "", "");
			formasCondicoes.add(fpgCpg);
		}
		
		return formasCondicoes;
	}
	
	/**
	 * Preenche as formas e condições do pedido utilizando os dados do registro IPagamentoSrc
	 * 
	 * @param pagamentoSrc
	 * @param fabricaAuxiliarFinanceiro
	 * @return formasCondicoes do Pedido
	 */
	public static List<FormaCondicao> preencherFormasCondicoesPedido(IPagamentoSrc pagamentoSrc, IDSistema idSistema, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IPedido pedido) throws SpaceExcecao {
		List<FormaCondicao> formasCondicoes = new ArrayList<FormaCondicao>();
		
		// Each payment item becomes one entry dated with the source's financial date.
		for (IPagamentoItemSrc pagamentoItem : pagamentoSrc.getItensPagamento()) {
			IFormaPagamentoCondicaoPagamentoTaxa bandeiraForma = null;
			// The item's brand is first translated through the factory and then matched to a brand
			// rate record; without a match the entry gets an empty brand, so no brand rate applies
			// later.
			if(pagamentoItem.getBandeira() != null) {
				String descricaoBandeira = fabricaAuxiliarFinanceiro.retornaBandeiraFinanceiro(pagamentoItem.getBandeira());
				bandeiraForma = fabricaAuxiliarFinanceiro.recuperarFormaPagamentoCondicaoPagamentoBandeira(descricaoBandeira, pagamentoItem.getFormaPagamentoCodigo(), pagamentoItem.getCondicaoPagamentoCodigo());
			}
			FormaCondicao fpgCpg = new FormaCondicao(pagamentoSrc.getNumeroDocumento(), pagamentoItem.getFormaPagamentoCodigo(), pagamentoItem.getCondicaoPagamentoCodigo(), 
													pagamentoSrc.getDataFinanceiro(), 0, pagamentoItem.getValor(), pagamentoItem.getCodigoNsuTef(), pagamentoItem.getCodigoAutTef(),
													pagamentoItem.getAutorizadorAdministradorTransacao(), gerarHistoricoLancamento(idSistema, pagamentoItem.getFormaPagamentoCodigo()),  
													(bandeiraForma != null ? bandeiraForma.getBandeira() : ""));
			// Origin references are kept so that a later baixa can reuse the receipt of the origin
			// baixa.
			fpgCpg.setFinanceiroOrigem(pagamentoItem.getFinanceiroCodigoSequencial(), pagamentoItem.getFinanceiroNumeroDocumento(), pagamentoItem.getFinanceiroBaixaCodigo());
			
			formasCondicoes.add(fpgCpg);	
		}
		
		// Change (troco) has to be taken out of the received amounts, using the forma and condição
		// set in the branch's frente de loja parameters.
		if (pagamentoSrc.getValorTroco() > 0) {
			// Buscar no parâmetro a forma e condição de pagamento utilizadas no troco
			IParametroFrenteLoja parametroFrenteLoja = fabricaAuxiliarFinanceiro.recuperarParametroFrenteLoja(pedido.getFilialCodigo());
			// A missing parameter record, an empty troco forma or a condição not above zero stops
			// generation with a message naming the missing part.
			if (parametroFrenteLoja == null || !StringUtil.isValida(parametroFrenteLoja.getFormaPagamentoTrocoCodigo() ) || parametroFrenteLoja.getCondicaoPagamentoTrocoCodigo()<=0) {
				String s = (parametroFrenteLoja == null ? 
						MessageFormat.format("Paramentro Frente de Loja não encontrado para Filial {0}", pedido.getFilialCodigo()) 
						: MessageFormat.format("Forma ({0}) e ou Condicao ({1}) de pagamento de troco nao definidos",  parametroFrenteLoja.getFormaPagamentoTrocoCodigo(), parametroFrenteLoja.getCondicaoPagamentoTrocoCodigo()));
				throw new SpaceExcecao(s);
			}
			
			boolean encontrouDocumentoTroco = false;
			// With grouping on, the change is taken from the first entry paid with the troco
			// forma. Example: 50.00 paid in that forma for a 42.00 sale with 8.00 change leaves
			// that entry at 42.00.
			if(parametroFrenteLoja.getAgrupaDinheiro() == 1){
				for (FormaCondicao forma : formasCondicoes) {
					if (forma.formaPagamentoCodigo.equals(parametroFrenteLoja.getFormaPagamentoTrocoCodigo())) {
						forma.valor = forma.valor - pagamentoSrc.getValorTroco();
						encontrouDocumentoTroco = true;
						break;
					}
				}
			}
			
			// Otherwise, or when no entry uses the troco forma, a separate entry with the negated
			// change value is added, e.g. -8.00.
			if (!encontrouDocumentoTroco) {
				FormaCondicao fpgCpg = new FormaCondicao(pagamentoSrc.getNumeroDocumento(), parametroFrenteLoja.getFormaPagamentoTrocoCodigo(), parametroFrenteLoja.getCondicaoPagamentoTrocoCodigo(), pagamentoSrc.getDataFinanceiro(),
						0, pagamentoSrc.getValorTroco() * -1, "", "","", gerarHistoricoLancamento("Troco - Gerado", idSistema, parametroFrenteLoja.getFormaPagamentoTrocoCodigo()), "");
				formasCondicoes.add(fpgCpg);				
			}
		}
		
		return formasCondicoes;
	}

	/**
	 * Cancela o lote financeiro e estorna as baixas de acordo com o pedido
	 * 
	 * @param pedido
	 * @throws Exception
	 */
	public static void cancelarFinanceiro(GenericDAO<IPersistent> dao, IDSistema idSistema, IPedido pedido, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, ISessao sessao, String usuario) throws Exception {
		// Baixas are reversed while the order's lote code still leads to its documents, and only
		// then is the lote cancelled.
		estornarBaixas(dao, idSistema, fabricaAuxiliarFinanceiro, pedido, sessao, usuario);
		cancelarLoteFinanceiro(pedido, fabricaAuxiliarFinanceiro, sessao, usuario);
	}	

	/**
	 * Cancela o lote financeiro já existente e seus lançamentos financeiros de acordo com o pedido
	 * 
	 * @param pedido
	 * @throws Exception
	 */
	public static int cancelarLoteFinanceiro(IPedido pedido, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, ISessao sessao, String usuario) throws Exception {
		// The whole cancellation, including the value returned, is delegated to the factory.
		return fabricaAuxiliarFinanceiro.cancelarLoteFinanceiro(pedido, sessao, usuario);
	}
	
	/**
	 * Grava o registro de histórico do financeiro para o evento informado
	 * 
	 * @param dao
	 * @param financeiro
	 * @param sessao
	 * @param evento
	 * @throws Exception
	 */
	public static void inserirLogFinanceiro(GenericDAO<IPersistent> dao, IFinanceiroGerencial financeiro, String programa, ISessao sessao, String evento, String obs, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, String usuario) throws Exception {
		// The log entity receives the document, program, event, session, observation and user
		// name, and is inserted without reading back any code.
		ILogFinanceiro logFinanceiro = fabricaAuxiliarFinanceiro.novoLogFinanceiro();
		logFinanceiro.setCampos(financeiro, programa, evento, sessao, obs, usuario);

		dao.insert(logFinanceiro);
	}
		
	/**
	 * Atualiza tabela de débito do cliente
	 * 
	 * @param financeiro
	 */
	public static void atualizarDebitoEfetivoCliente(GenericDAO<IPersistent> dao, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiro) {
		// Adds the document value to the client's debt; estornarDebitoEfetivoCliente subtracts it.
		atualizarDebitoEfetivoCliente(dao, fabricaAuxiliarFinanceiro, financeiro, "+");
	}

	/**
	 * Atualiza tabela de débito do cliente diminuindo o valor do documento
	 * 
	 * @param financeiro
	 */
	public static void estornarDebitoEfetivoCliente(GenericDAO<IPersistent> dao, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiro) {
		atualizarDebitoEfetivoCliente(dao, fabricaAuxiliarFinanceiro, financeiro, "-");
	}
	
	/**
	 * Atualiza tabela de débito do cliente
	 * 
	 * @param financeiro
	 * @param sinal
	 */
	public static void atualizarDebitoEfetivoCliente(GenericDAO<IPersistent> dao, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiro, String sinal) {
		double valDebito = financeiro.getValor();

		IFormaPagamento formaPagamento = fabricaAuxiliarFinanceiro.recuperarFormaPagamento(financeiro.getFormaPagamentoCodigo());
		// Only formas flagged to check credit limit touch the client row. The sign and value are
		// placed straight into the SQL, so a negative document with sign "-" subtracts a negative
		// number.
		if (formaPagamento.getFlagConsisteLimite() == 1) {
			dao.execSql("update cliente set cli_valdebito = cli_valdebito " + sinal + valDebito + " where cli_pescodigo = " + financeiro.getPessoaCodigo());		
		}
	}
	
	/**
	 * Define a numeração do documento de acordo com a forma pagamento e outros parametros
	 * 
	 * @param dao
	 * @param formaPagamento
	 * @param formaCondicao
	 * @return numeroDocumento
	 */
	public static String obterNumeracaoDocumento(GenericDAO<IPersistent> dao, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFormaPagamento formaPagamento, FormaCondicao formaCondicao,  int numeroPedido) {
		String numero;
		
		// Three sources in priority order: the forma's own next number when numbering type is S,
		// the order number when the forma uses order numbering (P), otherwise the entry's document
		// number. The last two are left-padded with zeros to the forma's first size, e.g. order
		// 123 with size 6 gives 000123.
		if ("S".equals(formaPagamento.getTipoNumeracao())) {
			numero = fabricaAuxiliarFinanceiro.recuperarProximoNumeroFormaPagamento(formaPagamento);
		} else if ("P".equals(formaPagamento.getFlagNumeracaoPedidoNota())) {
			numero = Conversao.formatarZeroEsquerda(numeroPedido, formaPagamento.getTamanho1().intValue());
		} else {
			numero = Conversao.formatarZeroEsquerda(formaCondicao.numeroDocumento, formaPagamento.getTamanho1().intValue());
		}
		
		return numero;
	}
	
	/**
	 * Baixa um documento financeiro pelo seu valor total.
	 * @param dao
	 * @param idSistema
	 * @param fabricaAuxiliarFinanceiro
	 * @param financeiro
	 * @throws Exception
	 */
	public static int baixarFinanceiro(GenericDAO<IPersistent> dao, IDSistema idSistema, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiro, ISessao sessao, IUsuario usuario) throws Exception {
		// Writes off the full document value, with no origin id and no FormaCondicao.
		return baixarFinanceiro(dao, idSistema, fabricaAuxiliarFinanceiro, financeiro.getValor(), null, financeiro , sessao, usuario, null);
	}
	
	public static int baixarFinanceiro(GenericDAO<IPersistent> dao, IDSistema idSistema, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiro, ISessao sessao, IUsuario usuario, FormaCondicao formaCondicao) throws Exception {
		return baixarFinanceiro(dao, idSistema, fabricaAuxiliarFinanceiro, financeiro.getValor(), null, financeiro , sessao, usuario, formaCondicao);
	}
	
	public static int baixarFinanceiro(GenericDAO<IPersistent> dao, IDSistema idSistema, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, double valor, String idOrigem, IFinanceiroGerencial financeiro, ISessao sessao, IUsuario usuario) throws Exception {
		return baixarFinanceiro(dao, idSistema, fabricaAuxiliarFinanceiro, valor, idOrigem, financeiro , sessao, usuario, null);
	}
	
	public static int baixarFinanceiro(GenericDAO<IPersistent> dao, IDSistema idSistema, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, double valor, String idOrigem, IFinanceiroGerencial financeiro, ISessao sessao, IUsuario usuario, FormaCondicao formaCondicao) throws Exception {
		IFinanceiroGerencialBaixa finanBaixa = null;	
		// A non-empty origin id is first looked up among the document's baixas; when one already
		// exists its code is returned and nothing else is written, so repeating a call with the
		// same origin does not write off twice.
		if(StringUtil.isValida(idOrigem)) {
			finanBaixa = fabricaAuxiliarFinanceiro.recuperarBaixaPorFinanceiroGerencial(financeiro.getFilialCodigo(), financeiro.getCodigoSequencial(), idOrigem);
		}
		if(finanBaixa == null) { 
			// Nfl refuses to write off without an accounting account; other systems go on with
			// account 0.
			int contaContabilBaixa = obterContaContabilBaixa(fabricaAuxiliarFinanceiro, financeiro, usuario);
			
			if (IDSistema.Nfl.equals(idSistema) && contaContabilBaixa == 0) {
				throw new SpaceExcecao(idSistema.getNomeSistema() + " Impossivel baixar o documento " + financeiro.getFormaPagamentoCodigo() + " Condicao Pagamento " 
								+ (formaCondicao != null ? formaCondicao.condicaoPagamentoCodigo : "") + " Valor " + valor + ". Nao existe Conta Contabel para a Baixa.");
			}
			finanBaixa = fabricaAuxiliarFinanceiro.novoFinanceiroGerencialBaixa(financeiro, valor, contaContabilBaixa, "A", "R",idOrigem);
			// Direct write-offs are dated on the document's emission date, all others on the
			// current date.
			if(financeiro.isBaixaDireta() == true) {
				finanBaixa.setData(financeiro.getDataEmissao());
			} else {
				finanBaixa.setData(new Date());
			}
			if(!StringUtil.isValida(finanBaixa.getHistoricoBaixa())) {
				finanBaixa.setHistoricoBaixa(gerarHistoricoLancamento(idSistema, financeiro.getFormaPagamentoCodigo()));
			}
			
			IFormaPagamento formaPagamento = fabricaAuxiliarFinanceiro.recuperarFormaPagamento(financeiro.getFormaPagamentoCodigo());
			
			// Only formas with document type R or L get a receipt, and it is attached to the baixa
			// before the baixa is inserted.
			if("R".equalsIgnoreCase(formaPagamento.getTipoDocumento())|| "L".equalsIgnoreCase(formaPagamento.getTipoDocumento())) {
				gerenciarReciboBaixa(dao, sessao, financeiro, fabricaAuxiliarFinanceiro, finanBaixa, formaCondicao);	
			}
			
			dao.insert(finanBaixa);
			// The baixa code is read back by branch and document sequence and is both returned and
			// used by the accounting entry below.
			finanBaixa.setCodigo(fabricaAuxiliarFinanceiro.recuperarCodigoSequencialFinanceiroGerencialBaixa(financeiro.getFilialCodigo(), financeiro.getCodigoSequencial()));
			fabricaAuxiliarFinanceiro.desassociarObjetoJpa(finanBaixa);
			
			// Each baixa produces an accounting entry of type BAI against the baixa's account.
			gerarLancamentoContabil(dao, fabricaAuxiliarFinanceiro, financeiro, finanBaixa, "BAI", sessao, usuario.getUsuario());
			
			String status = "L";
			double valorPago = financeiro.getValor();
			String mensagemBaixa = "BAIXA AUTOMÁTICA - ";
			// Absolute values let negative documents such as change work too. Example: a 100.00
			// document with 0 paid and a 40.00 baixa stays A with 40.00 paid; a further 60.00
			// reaches 100.00, is not below it, and closes as L with paid set to the full value and
			// payment date set to the emission date.
			if (Math.abs(financeiro.getValorPago() + valor) < Math.abs(financeiro.getValor())) {
				status = "A";
				valorPago = financeiro.getValorPago() + valor;
				mensagemBaixa = "BAIXA PARCIAL AUTOMÁTICA - ";
			} else {
				financeiro.setDataPagamento(financeiro.getDataEmissao());
			}
			
			financeiro.setValorPago(valorPago);
			financeiro.setSituacao(status);
			dao.update(financeiro);
			// The client's debt is lowered by the document's full value, whether the baixa was
			// partial or not.
			estornarDebitoEfetivoCliente(dao, fabricaAuxiliarFinanceiro, financeiro);
			inserirLogFinanceiro(dao, financeiro, idSistema.getNomeSistema(), sessao, "BAIXA", mensagemBaixa + idSistema.getNomeSistema(), fabricaAuxiliarFinanceiro, usuario.getUsuario());
		}
		return finanBaixa.getCodigo();
		
	}

	private static void gerenciarReciboBaixa(GenericDAO<IPersistent> dao, ISessao sessao, IFinanceiroGerencial financeiro, 
			FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencialBaixa finanBaixa, FormaCondicao formaCondica) {
		// When the payment came from an earlier document, its baixa may already own a receipt.
		IFinanceiroGerencialBaixa finanBaixaOrigem = recuperarBaixaOrigem(financeiro, fabricaAuxiliarFinanceiro, formaCondica);
		
		boolean possuiOrigem = (finanBaixaOrigem != null ? true : false);
		
		// An origin receipt code above zero is reused so both baixas share one receipt.
		if(possuiOrigem && Conversao.nvlInteger(finanBaixaOrigem.getReciboCodigo(), 0) > 0) {
			finanBaixa.setReciboCodigo(finanBaixaOrigem.getReciboCodigo());
		} else {
			// Otherwise a new receipt is inserted and its code read back by branch; when an origin
			// baixa exists without a receipt, it is updated to point at this new receipt too.
			IRecibo recibo = fabricaAuxiliarFinanceiro.novoRecibo(sessao, financeiro, finanBaixa);
			dao.insert(recibo);
			int codigo = fabricaAuxiliarFinanceiro.recuperarCodigoSequencialReciboBaixa(financeiro.getFilialCodigo());
			fabricaAuxiliarFinanceiro.desassociarObjetoJpa(recibo);
			recibo.setCodigoSequencial(codigo);
			finanBaixa.setReciboCodigo(recibo.getCodigoSequencial());
			
			if(possuiOrigem) {
				finanBaixaOrigem.setReciboCodigo(recibo.getCodigoSequencial());
				dao.update(finanBaixaOrigem);
			}
		}
	}

	private static IFinanceiroGerencialBaixa recuperarBaixaOrigem(IFinanceiroGerencial financeiro, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, FormaCondicao formaCondica) {
		// Both origin codes must be above zero; the lookup passes branch 0 and the origin baixa
		// code as the third argument.
		return (formaCondica != null && formaCondica.financeiroOrigemCodigoSequencial > 0 && formaCondica.financeiroOrigemBaixaCodigo > 0) ?
					fabricaAuxiliarFinanceiro.recuperarBaixaPorFinanceiroGerencial(0, formaCondica.financeiroOrigemCodigoSequencial, formaCondica.financeiroOrigemBaixaCodigo) : null;
	}

	/**
	 * Produces text of the form "Gerado <system name> - <forma code>".
	 */
	private static String gerarHistoricoLancamento(IDSistema idSistema, String formaPagamentoCodigo) {
		return gerarHistoricoLancamento(null, idSistema, formaPagamentoCodigo);
	}

	/**
	 * A non-empty prefix is placed before that text with one space between them.
	 */
	private static String gerarHistoricoLancamento(String msgInicial, IDSistema idSistema, String formaPagamentoCodigo) {
		return (StringUtil.isValida(msgInicial) ? msgInicial + " " : "") + 
				"Gerado " + idSistema.getNomeSistema() + " - " + formaPagamentoCodigo;
	}
	
	/**
	 * Attempts to find the account plan of liquidation
	 * @param fabricaAuxiliarFinanceiro
	 * @param financeiro
	 * 
	 * @return planoContasCodigo
	 */
	public static int obterContaContabilBaixa(FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiro, IUsuario usuario) {
		// Starts from the branch's frente de loja baixa account, or 0 when there is no parameter
		// record.
		IParametroFrenteLoja parametroFrenteLoja = fabricaAuxiliarFinanceiro.recuperarParametroFrenteLoja(financeiro.getFilialCodigo());
		int planoContasCodigo = parametroFrenteLoja != null ? parametroFrenteLoja.getPlanoContasBaixaCodigo() : 0;
		
		IUsuario usuarioGuardian = fabricaAuxiliarFinanceiro.recuperarUsuario(usuario.getUsuario());
		// A user-level Nfl baixa account that is not 0 overrides the branch account; 0 is returned
		// when neither is set.
		if (usuarioGuardian != null && usuarioGuardian.getPlanoContasBaixaNflCodigo() != 0) {
			planoContasCodigo = usuarioGuardian.getPlanoContasBaixaNflCodigo();
		}
		
		return planoContasCodigo; 
	}
	
	/**
	 * The header is inserted and its code read back before the detail is built, since the detail
	 * is created from the header and the baixa's account. The operation type is BAI for write-offs
	 * and ANU for reversals.
	 */
	private static void gerarLancamentoContabil(GenericDAO<IPersistent> dao, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiro, IFinanceiroGerencialBaixa finanBaixa, String tipoOperacao, ISessao sessao, String usuario) {
		ILancamentoContabil lancamento = fabricaAuxiliarFinanceiro.novoLancamentoContabil(financeiro, finanBaixa, sessao, tipoOperacao, usuario); 
		dao.insert(lancamento);
		lancamento.setCodigo(fabricaAuxiliarFinanceiro.recuperarCodigoSequencialLancamentoContabil(lancamento.getFilialCodigo(), sessao, usuario));
		ILancamentoContabilDetalhe lancamentoDetalhe = fabricaAuxiliarFinanceiro.novoLancamentoContabilDetalhe(lancamento, finanBaixa.getPlanoContasCodigo(), tipoOperacao);
		dao.insert(lancamentoDetalhe);
		
		fabricaAuxiliarFinanceiro.desassociarObjetoJpa(lancamento);
		fabricaAuxiliarFinanceiro.desassociarObjetoJpa(lancamentoDetalhe);
	}
	
	/**
	 * Estorna as baixas geradas anteriormente, alterando na tabela a situação para C (cancelada).
	 * As contas a receber são atualizadas conforme as baixas Estornadas.
	 * 
	 * @param dao
	 * @param idSistema
	 * @param fabricaAuxiliarFinanceiro
	 * @param pedido
	 * @throws Exception
	 */
	public static void estornarBaixas(GenericDAO<IPersistent> dao, IDSistema idSistema, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IPedido pedido, ISessao sessao, String usuario) throws Exception {
		List<? extends IFinanceiroGerencial> financeiros;
		List<? extends IFinanceiroGerencialBaixa> baixas;
		
		// Only documents found in the order's current lote are visited.
		financeiros = fabricaAuxiliarFinanceiro.recuperarFinanceiroLote(pedido.getFilialCodigo(), pedido.getLoteLancamentoFinanceiro());
		
		for (IFinanceiroGerencial financeiroGerencial : financeiros) {
			baixas = fabricaAuxiliarFinanceiro.recuperarBaixasPorFinanceiroGerencial(pedido.getFilialCodigo(), financeiroGerencial.getCodigoSequencial());
			// Documents without any baixa are left as they are, including their client debt.
			if (ListUtil.isValida(baixas)) {
				for (IFinanceiroGerencialBaixa finanBaixa : baixas) {
					// Every baixa returned is reversed, logged and given an ANU accounting entry,
					// without checking its current situation.
					finanBaixa.estornaBaixa();
					dao.update(finanBaixa);
					inserirLogFinanceiro(dao, financeiroGerencial, idSistema.getNomeSistema(), sessao, "ESTORNO", "ESTORNO DE BAIXA - DATA DE ESTORNO " + Conversao.formatarDataDDMMAAAA(new Date()), fabricaAuxiliarFinanceiro, usuario);
					gerarLancamentoContabil(dao, fabricaAuxiliarFinanceiro, financeiroGerencial, finanBaixa, "ANU", sessao, usuario);
				}
					
				// After all its baixas, the document itself is reset and the client's debt is
				// raised again by the document value.
				financeiroGerencial.estornarBaixa();
				dao.update(financeiroGerencial);
				atualizarDebitoEfetivoCliente(dao, fabricaAuxiliarFinanceiro, financeiroGerencial);
			}
		}		
	}

	public static void estornarBaixa(GenericDAO<IPersistent> dao, IDSistema idSistema, FabricaAuxiliarFinanceiro fabricaAuxiliarFinanceiro, IFinanceiroGerencial financeiroGerencial, 
			int codigoSequencial, int codigoBaixa, ISessao sessao, String usuario) throws Exception {

		// Reverses one baixa of a document, chosen by sequence and baixa code.
		IFinanceiroGerencialBaixa finanBaixa = fabricaAuxiliarFinanceiro.recuperarBaixaPorFinanceiroGerencial(financeiroGerencial.getFilialCodigo(), codigoSequencial, codigoBaixa);
		// A baixa already in situation C is skipped, so a repeated call writes nothing.
		if (!"C".equalsIgnoreCase(finanBaixa.getSituacao())) {
			finanBaixa.estornaBaixa();
			dao.update(finanBaixa);
			inserirLogFinanceiro(dao, financeiroGerencial, idSistema.getNomeSistema(), sessao, "ESTORNO", "ESTORNO DE BAIXA PARCIAL - DATA DE ESTORNO " + Conversao.formatarDataDDMMAAAA(new Date()), fabricaAuxiliarFinanceiro, usuario);
			gerarLancamentoContabil(dao, fabricaAuxiliarFinanceiro, financeiroGerencial, finanBaixa, "ANU", sessao, usuario);
			// Only this baixa's value is taken off the document's paid amount, and the client's
			// debt is raised by the document value.
			financeiroGerencial.estornarBaixaParcial(finanBaixa.getValor());
			dao.update(financeiroGerencial);
			atualizarDebitoEfetivoCliente(dao, fabricaAuxiliarFinanceiro, financeiroGerencial);
		}
	}
}
