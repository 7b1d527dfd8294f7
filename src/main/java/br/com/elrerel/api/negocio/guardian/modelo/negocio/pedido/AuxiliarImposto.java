/*
 * Computes the IPI, ICMS, ICMS-ST, separate ST, FCP, PIS and COFINS values of each sales item and
 * adds them into order totals. Concrete subclasses supply the context through the abstract
 * getters: modality, destination UF, operation nature, lookup factory, parameters, branch and
 * client. calcularImpostosItem fixes the order: IPI first, because ICMS-ST and PIS/COFINS bases
 * read the item's IPI; then ICMS, which sets the CFOP that PIS/COFINS rule lookups use; then
 * PIS/COFINS, ST, separate ST and finally FCP, which reads the bases left by the earlier steps.
 * The CFOP, FEM rate and ICMS/ST bases live in instance fields that are cleared per item, so an
 * instance works on one item at a time.
 */
package br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaAuxiliarImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IClienteImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICodigoFiscal;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstIpi;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.ICstPis;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IFilialImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoIpi;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoPisCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoSt;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoTributacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.INaturezaOperacaoImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IPautaUF;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IProdutoImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraPisCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraStAvulso;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraTributacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IUF;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IVendaImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IVendaImpostoItem;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria.IcmsMemoriaCalculo;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria.IcmsMemoriaCalculoBase;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria.IpiMemoriaCalculo;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria.PisCofinsMemoriaCalculo;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroImposto;

import java.util.List;

public abstract class AuxiliarImposto {
    /**
     * CFOP chosen by calcularIcmsItem, from the tax rule or the operation nature;
     * calcularPisCofinsItem passes it to the PIS/COFINS rule and fiscal-code lookups.
     */
    private String codigoFiscalOperacao;
    /**
     * FCP rate in percent, taken from the tax rule or the taxation group during the ICMS step and
     * read by calcularFcp; it stays 0 when neither supplies it.
     */
    private double aliquotaFem = 0;
    /**
     * ICMS base of the current item, set in calcularIcmsItem and used by calcularFcp when no ST
     * base exists.
     */
    private double baseIcms = 0;
    /**
     * ST base of the last calcularValorST call; when a separate ST rule applies, that later call
     * overwrites the regular ST base, so calcularFcp then sees the separate-ST base.
     */
    private double baseST = 0;
    /**
     * ICMS base that also includes the item's despesa; only assigned when the boleta-fee parameter
     * is on and the no-fee flag is off.
     */
    private double baseIcmsComTaxa = 0;
    private double baseStComTaxa = 0;

    /**
     * NOTA forces the IPI, ICMS, PIS/COFINS and ST steps to run; any other modality leaves each
     * step to the matching nature or parameter flag.
     */
    protected abstract MODALIDADE getModalidade();

    protected abstract String getUFDestino();

    protected abstract INaturezaOperacaoImposto getNaturezaOperacaoImposto();

    protected abstract FabricaAuxiliarImposto getFabricaAuxiliarImposto();

    protected abstract IParametroImposto getParametroImposto();

    protected abstract IFilialImposto getFilialImposto();

    protected abstract IClienteImposto getClienteImposto();

    /**
     * Totals are zeroed first, so calling this again recomputes them instead of adding twice. Each
     * item is computed and added in list order; when ListUtil.isValida rejects the list, the
     * totals simply stay at zero.
     */
    public void calcularImpostosPedido
            (
                    IVendaImposto vendaImposto,
                    List<? extends IVendaImpostoItem> itens
            ) {

        zerarImpostosVenda(vendaImposto);

        if (ListUtil.isValida(itens)) {
            for (IVendaImpostoItem item : itens) {
                calcularImpostosItem(item);
                agregarImpostosAVenda(vendaImposto, item);
            }
        }
    }

    /**
     * Adds seven item values into the order: ST, separate ST, the separate ST's poverty-fund
     * value, IPI, ICMS, PIS and COFINS. The FCP written by calcularFcp is not among them.
     */
    public void agregarImpostosAVenda(IVendaImposto vendaImposto, IVendaImpostoItem item) {

        vendaImposto.setValorSubstituicao(vendaImposto.getValorSubstituicao() + item.getValorSubstituicao());
        vendaImposto.setValorSubstituicaoAvulso(vendaImposto.getValorSubstituicaoAvulso() + item.getValorSubstituicaoAvulso());
        vendaImposto.setValorFundoEstadualCombatePobreza(vendaImposto.getValorFundoEstadualCombatePobreza() + item.getValorFundoEstadualCombatePobreza());
        vendaImposto.setValorIpi(vendaImposto.getValorIpi() + item.getValorIpi());
        vendaImposto.setValorIcms(vendaImposto.getValorIcms() + item.getValorIcms());
        vendaImposto.setValorPis(vendaImposto.getValorPis() + item.getValorPis());
        vendaImposto.setValorCofins(vendaImposto.getValorCofins() + item.getValorCofins());
    }

    /**
     * Resets the same seven totals that agregarImpostosAVenda adds to.
     */
    public void zerarImpostosVenda(IVendaImposto vendaImposto) {
        vendaImposto.setValorIpi(0.0);
        vendaImposto.setValorSubstituicao(0.0);
        vendaImposto.setValorSubstituicaoAvulso(0.0);
        vendaImposto.setValorFundoEstadualCombatePobreza(0.0);
        vendaImposto.setValorIcms(0.0);
        vendaImposto.setValorPis(0.0);
        vendaImposto.setValorCofins(0.0);
    }

    /**
     * Runs the per-item steps in a fixed order: IPI, ICMS, PIS/COFINS, ST, separate ST, FCP.
     * PIS/COFINS runs before ST, so an ST amount it adds to its base is whatever the item holds at
     * that point, not the value computed later in this call.
     */
    public void calcularImpostosItem(IVendaImpostoItem itemAux) {
        itemAux.reiniciarValoresImpostos();
        // Clears the CFOP, FEM rate and bases so values from the previous item cannot leak into
        // this one.
        reiniciarValores();
        if (getClienteImposto() != null
                && getNaturezaOperacaoImposto().isCalculaIpiSaida()
                && (MODALIDADE.NOTA.equals(getModalidade()) || getParametroImposto().isCalculaIpiDav())
                && !getClienteImposto().isNaoCalculaIPI()) {
            calcularIpiItem(itemAux);
        }

        String ufDestino = getUFDestino();
        calcularIcmsItem(itemAux, ufDestino);
        calcularPisCofinsItem(itemAux);
        // ST runs only in NOTA mode or when the parameter enables ST on orders, and only when no
        // blocking condition in isNaturezaEParametroInvalidosSt holds. ICMS is already computed
        // here, and calcularValorST subtracts it.
        if ((MODALIDADE.NOTA.equals(getModalidade()) || getParametroImposto().isCalculaStPedido()) && !isNaturezaEParametroInvalidosSt()) {
            calcularStItem(itemAux, ufDestino);
            calcularSTAvulsoItem(itemAux, ufDestino);
        }
        // Runs last because it reads baseST and baseIcms, which the ST and ICMS steps have just
        // set.
        calcularFcp(itemAux, ufDestino);
    }

    /**
     * FCP is aliquotaFem percent of the ST base when one exists, otherwise of the ICMS base. For
     * example, with rate 2, baseST 0 and baseIcms 1000 the FCP is 20.00; with baseST 1500 it
     * becomes 30.00. When the rate or both bases are zero, nothing is set here.
     */
    private void calcularFcp(IVendaImpostoItem itemAux, String ufDestino) {
        if (aliquotaFem > 0 && (baseIcms > 0 || baseST > 0)) {
            boolean utilizarBaseSt = baseST > 0;

            double baseCalculoFCP = (utilizarBaseSt) ? baseST : baseIcms;

            double valorFcp = Conversao.arredondar(aliquotaFem / 100 * baseCalculoFCP, 2);

            itemAux.setValorFcp(valorFcp);

            // The memory object records which base was used and zeroes the other, so only one of
            // the two FCP bases is ever non-zero.
            if (itemAux instanceof IcmsMemoriaCalculo) {
                IcmsMemoriaCalculo icmsMemoriaCalculo = (IcmsMemoriaCalculo) itemAux;
                icmsMemoriaCalculo.setAliquotaFcp(aliquotaFem);

                if (utilizarBaseSt) {
                    icmsMemoriaCalculo.setBaseCalculoFcpSt(baseST);
                    icmsMemoriaCalculo.setBaseCalculoFcp(0);
                } else {
                    icmsMemoriaCalculo.setBaseCalculoFcp(baseIcms);
                    icmsMemoriaCalculo.setBaseCalculoFcpSt(0);
                }
            }
        }

        // Item sem produto mantem o valor ja informado
        if (itemAux.getProdutoImposto() == null) {
            itemAux.setValorFcp(itemAux.getValorFcp());
        }
    }

    /**
     * The ST group comes from the product, unless a tax rule exists for this UF, group, nature,
     * branch, client, product and origin that is not marked to keep it; then the rule's ST group
     * code replaces it. A rule is looked up only when the item has a product and a client is
     * present.
     */
    public void calcularStItem(IVendaImpostoItem item, String ufDestino) {
        item.setValorSubstituicao(0.0);
        IGrupoSt grupoSt = null;
        IRegraTributacao regraTributacao = null;
        if (item.getProdutoImposto() != null) {
            IGrupoTributacao grupoTributacao = getFabricaAuxiliarImposto().obterGrupoTributacao(item);
            grupoSt = getFabricaAuxiliarImposto().obterGrupoSt(item);
            if (getClienteImposto() != null) {
                regraTributacao = getFabricaAuxiliarImposto().obterRegraTributacao(ufDestino, grupoTributacao.getCodigo(),
                        getNaturezaOperacaoImposto(), getFilialImposto(), getClienteImposto(), item.getProdutoCodigo(), item.getOrigemCodigo());
            }
        }

        // The per-UF pauta is looked up even for items without a product; it is 0 when none is
        // registered.
        double valorPauta = obterValorPauta(item, ufDestino);

        if (regraTributacao != null) {
            if (!regraTributacao.isMantemGrupoSt()) {
                grupoSt = getFabricaAuxiliarImposto().obterGrupoSt(regraTributacao.getGrupoStCodigo());
            }
        }

        // The pauta is per stock unit, so it is scaled by the stock factor before
        // calcularValorBaseST multiplies it by quantity.
        valorPauta *= item.getFatorEstoque();// Multiplica o valor da pauta pelo fator de estoque

        // Item sem produto mantem o ST ja informado
        if (item.getProdutoImposto() == null) {
            item.setValorSubstituicao(item.getValorSubstituicao());
        }

        // With no ST group, the zero set at the start of the method remains the item's ST.
        if (grupoSt != null) {
            double aliquotaMVA = grupoSt.getAliquotaMva();
            double percentualReducaoMVA = grupoSt.getReducaoMva();
            double aliquotaST = grupoSt.getAliquotaSt();
            double valorSt = calcularValorST(item, valorPauta, percentualReducaoMVA, aliquotaMVA, aliquotaST);
            item.setValorSubstituicao(valorSt);
        }
    }

    /**
     * Returns 0 when no pauta exists for the product and UF, and 0 is what callers read as "no
     * pauta".
     */
    private double obterValorPauta(IVendaImpostoItem item, String ufDestino) {
        IPautaUF pautaUF = getFabricaAuxiliarImposto().obterPautaUf(item.getProdutoCodigo(), ufDestino);
        return (pautaUF != null) ? pautaUF.getPauta() : 0.0;
    }

    /**
     * With the RJ special regime and a positive base reduction, that reduction multiplies the
     * base; otherwise the multiplier is 1. Gross ST is |base × multiplier × rate / 100|, and the
     * item's ICMS (the fee-inclusive ICMS when the boleta fee is on) is subtracted, flooring at 0.
     * For example, base 1000, rate 18 and ICMS 120 give 180.00 − 120.00 = 60.00. This method is
     * also used for separate ST, so it overwrites the baseST field and the memory fields each time
     * it runs.
     */
    private double calcularValorST(IVendaImpostoItem item, double valorPauta, double percentualReducaoMVA, double aliquotaMVA, double aliquotaST) {
        double baseRegimeEspecialRJ = (getParametroImposto().isRegimeEspecialRJ() && getParametroImposto().getReducaoBaseSt() > 0) ? getParametroImposto().getReducaoBaseSt() : 1;
        baseST = calcularValorBaseST(item, valorPauta, percentualReducaoMVA, aliquotaMVA);
        double valorSTGlobal = Conversao.arredondar(Math.abs(baseST * baseRegimeEspecialRJ * aliquotaST / 100), 2);
        double valorIcm = (getParametroImposto().isAddTaxaBoletaNf() && !getParametroImposto().isNaoTaxaBoleta()) ?
                Conversao.nvlDouble(item.getValorIcmComTaxa(), 0.0) : Conversao.nvlDouble(item.getValorIcms(), 0.0);

        double valorSt = Math.max(Conversao.arredondar(valorSTGlobal - valorIcm, 2), 0.0);

        // The RJ floor is base × multiplier × index with no division by 100; with base 1000 and
        // index 0.05 it is 50.00, and max(50.00, 60.00) keeps 60.00.
        double valorMinimo = Conversao.arredondar(baseST * baseRegimeEspecialRJ * getParametroImposto().getIndiceMinimoSt(), 2);

        if (getParametroImposto().isRegimeEspecialRJ()) {
            valorSt = Math.max(valorMinimo, valorSt);
        }

        if (item instanceof IcmsMemoriaCalculo) {
            IcmsMemoriaCalculo icmsMemoriaCalculo = (IcmsMemoriaCalculo) item;
            icmsMemoriaCalculo.setPercentualMva(aliquotaMVA);
            icmsMemoriaCalculo.setPercentualReducaoBaseCalculoSt(percentualReducaoMVA);
            icmsMemoriaCalculo.setBaseCalculoSt(baseST);
            icmsMemoriaCalculo.setAliquotaSt(aliquotaST);
            icmsMemoriaCalculo.setValorIcmsSt(valorSt);
            icmsMemoriaCalculo.setUtilizaValorPauta(valorPauta > 0);
        }

        return valorSt;
    }

    /**
     * Builds the ST base in up to three ways: quantity × pauta when a positive pauta is used;
     * otherwise the price-based value reduced and raised by MVA; and, under the
     * weighted-average-cost regime, a cost-based value that replaces either of the first two when
     * it applies. Rounding to two places after each step keeps the result reproducible.
     */
    private double calcularValorBaseST(IVendaImpostoItem item, double valorPauta, double percentualReducaoMVA, double aliquotaMVA) {
        Double custoMedioPonderado = 0.0;
        if (getParametroImposto().isRegimeEspecialCustoMedioPonderado()) {
            custoMedioPonderado = getFabricaAuxiliarImposto().obterCustoMedioPonderado(item.getProdutoCodigo(),
                    item.getFilialCodigo());
        }
        boolean utilizarValorPauta = valorPauta > 0;

        // Under the cost regime with pauta considered, a pauta below the rounded cost × stock
        // factor is dropped and the price path is used. The pauta coming from calcularStItem is
        // already scaled by the stock factor.
        if (getParametroImposto().isRegimeEspecialCustoMedioPonderado() && getParametroImposto().isConsideraPautaStIcms()) {
            // Se a pauta for menor que o custo medio ponderado deve-se usar o custo medio
            if (valorPauta < Conversao.arredondar(custoMedioPonderado * item.getFatorEstoque(), 2))
                utilizarValorPauta = false;
        }

        double baseST;
        if (utilizarValorPauta) {
            baseST = Conversao.arredondar(item.getQuantidade() * valorPauta, 2);
        } else {
            // The price path adds order surcharge and the item's IPI, plus despesa when the boleta
            // fee is on; the order discount is subtracted only when the parameter asks for it.
            baseST = (getParametroImposto().isAddTaxaBoletaNf() && !getParametroImposto().isNaoTaxaBoleta()) ?
                    Conversao.arredondar(item.getQuantidade() * item.getPrecoVenda(), 2) + item.getAcrescimoPedidoValor() + item.getValorIpi() + item.getDespesa() :
                    Conversao.arredondar(item.getQuantidade() * item.getPrecoVenda(), 2) + item.getAcrescimoPedidoValor() + item.getValorIpi()
            ;
            if (getParametroImposto().isConsideraDescontoCalculoSt()) {
                baseST -= item.getDescontoPedidoValor();
            }

            // MAX 2 CASAS
            baseST = Conversao.arredondar(Conversao.arredondar((1 - (percentualReducaoMVA / 100)) * baseST, 2) * (1 + (aliquotaMVA / 100)), 2);
        }

        // When pauta is not being considered, this cost-based base replaces even a pauta-based
        // one; it applies whenever the regime is on, the cost is positive, and either no pauta is
        // used or pauta is not considered.
        if (getParametroImposto().isRegimeEspecialCustoMedioPonderado() && custoMedioPonderado > 0
                && (!utilizarValorPauta || !getParametroImposto().isConsideraPautaStIcms())) {
            baseST = Conversao.arredondar(custoMedioPonderado * item.getQuantidade() * item.getFatorEstoque() + item.getDespesa(), 2);

            // MAX 2 CASAS
            baseST = Conversao.arredondar(Conversao.arredondar((1 - (percentualReducaoMVA / 100)) * baseST, 2) * (1 + (aliquotaMVA / 100)), 2);
        }

        return baseST;
    }

    /**
     * Both separate values start at zero. A separate ST rule is looked up only for items with a
     * product and a client present, keyed by branch, nature code, taxation person type, client
     * activity, the item's taxation group code and UF. The rule supplies its own pauta, MVA,
     * reduction and rates, and its pauta goes to calcularValorST as is, without the stock-factor
     * scaling done in calcularStItem.
     */
    private void calcularSTAvulsoItem(IVendaImpostoItem item, String ufDestino) {
        item.setValorSubstituicaoAvulso(0.0);
        item.setValorFundoEstadualCombatePobreza(0.0);

        IRegraStAvulso rSTAvulso = null;

        if (item.getProdutoImposto() != null) {

            int grupoTributacaoCodigo = item.getGrupoTributacaoCodigo();

            if (getClienteImposto() != null) {
                rSTAvulso = getFabricaAuxiliarImposto().recuperarRegraStAvulso(getFilialImposto(),
                        getNaturezaOperacaoImposto().getCodigo(), getTipoPessoaTributacao(getClienteImposto()),
                        getClienteImposto().getAtividadeCodigo(), grupoTributacaoCodigo, ufDestino);
            }

        } else {
            item.setValorSubstituicaoAvulso(item.getValorSubstituicaoAvulso());
            item.setValorFundoEstadualCombatePobreza(item.getValorFundoEstadualCombatePobreza());
        }

        if (rSTAvulso != null) {
            double stAvulso = calcularValorST(item, rSTAvulso.getValorPauta(), rSTAvulso.getReducaoMVA(), rSTAvulso.getAliquotaMVA(),
                    rSTAvulso.getAliquotaST());
            item.setValorSubstituicaoAvulso(stAvulso);

            double valorFecp = calcularValorFundoEstadualCombatePobreza(item, rSTAvulso.getValorPauta(), rSTAvulso.getReducaoMVA(), rSTAvulso.getAliquotaMVA(),
                    rSTAvulso.getAliquotaFundoEstadualCombatePobreza());
            item.setValorFundoEstadualCombatePobreza(valorFecp);
        }
    }

    /**
     * A legal person ("J") whose state registration StringUtil.isValida rejects, or equals
     * "ISENTO" ignoring case and surrounding spaces, is taxed as "I"; any other person type is
     * returned unchanged. For example, J with " isento" gives I, J with a registration number
     * gives J, and F gives F. The client must not be null.
     */
    public static String getTipoPessoaTributacao(IClienteImposto cliente) {
        return ("J".equalsIgnoreCase(cliente.getTipoPessoa()) &&
                (!StringUtil.isValida(cliente.getInscricaoEstadual()) || "ISENTO".equalsIgnoreCase(cliente.getInscricaoEstadual().trim()))) ?
                "I" : cliente.getTipoPessoa();
    }

    /**
     * Rebuilds the base through calcularValorBaseST from the same inputs that calcularValorST
     * used, but applies the fund rate without the RJ multiplier and without subtracting ICMS. For
     * example, base 1260 at 2% gives 25.20.
     */
    private double calcularValorFundoEstadualCombatePobreza(IVendaImpostoItem item, double valorPauta, double percentualReducaoMVA, double aliquotaMVA, double aliquotaFecp) {
        double baseST = calcularValorBaseST(item, valorPauta, percentualReducaoMVA, aliquotaMVA);
        double valorFecp = Conversao.arredondar(baseST * aliquotaFecp / 100, 2);
        return valorFecp;
    }

    /**
     * With no IPI group (a null code counts as 0), the product's own IPI rate is used. With a
     * group, the rate is taken only when the group's exit CST has type "T", otherwise it stays 0;
     * a group code that finds no group also leaves the rate at 0. The base is price × quantity,
     * plus surcharge minus discount when the parameter asks for it. For example, price 10,
     * quantity 5 and rate 10 give base 50 and IPI 5.00.
     */
    protected void calcularIpiItem(IVendaImpostoItem item) {
        item.setValorIpi(0.0);

        if (item.getProdutoImposto() != null) {

            IProdutoImposto produto = item.getProdutoImposto();

            int grupoIpiCodigo = Conversao.nvlInteger(produto.getGrupoTributacaoIpiCodigo(), 0);

            double aliquotaIpi = 0.0;
            ICstIpi cstIpi = null;
            if (grupoIpiCodigo == 0) {
                aliquotaIpi = Conversao.nvlDouble(produto.getAliquotaIpi(), 0.0);
            } else {
                IGrupoIpi grupoIpi = getFabricaAuxiliarImposto().recuperarGrupoIpi(grupoIpiCodigo);
                if (grupoIpi != null) {
                    cstIpi = getFabricaAuxiliarImposto().recuperarCstIpi(grupoIpi.getCsiSaidaCodigo());
                    if (cstIpi.getTipoTributacao() != null && cstIpi.getTipoTributacao().equals("T")) {
                        aliquotaIpi = produto.getAliquotaIpi();
                    }
                }
            }

            double quantidade = item.getQuantidade();

            double baseIpi = item.getPrecoVenda() * quantidade + ((getParametroImposto().isConsideraAcrescimoDescotoPedidoCalculoIPI()) ? (item
                    .getAcrescimoPedidoValor() - item.getDescontoPedidoValor()) : 0);
            item.setValorIpi(Conversao.arredondar(baseIpi * aliquotaIpi / 100, 2));

            // The group's CST is recorded only when one was found and the rate is non-zero; every
            // other case records the fixed code "53".
            if (cstIpi != null && aliquotaIpi != 0) {
                item.setCstIpiCodigo(cstIpi.getCodigo());
            } else {
                item.setCstIpiCodigo("53");
            }

            item.setPercentualIpi(aliquotaIpi);
            if (item instanceof IpiMemoriaCalculo) {
                ((IpiMemoriaCalculo) item).setBaseCalculoIpi(baseIpi);
            }
        } else {
            // Items without a product only get their IPI base recorded in memory; their IPI value
            // and CST are set back to what they already hold.
            double quantidade = item.getQuantidade();
            double baseIpi = item.getPrecoVenda() * quantidade + ((getParametroImposto().isConsideraAcrescimoDescotoPedidoCalculoIPI()) ? (item
                    .getAcrescimoPedidoValor() - item.getDescontoPedidoValor()) : 0);

            if (item instanceof IpiMemoriaCalculo) ((IpiMemoriaCalculo) item).setBaseCalculoIpi(baseIpi);
            item.setValorIpi(item.getValorIpi());
            item.setCstIpiCodigo(item.getCstIpiCodigo());
        }

    }

    /**
     * Runs only in NOTA mode or when the nature calculates tax; otherwise ICMS stays 0 and the
     * CFOP stays cleared. Without a tax rule, the nature supplies CFOP, CST, CSOSN and the
     * isentas/outras shares, and the taxation group overrides the rates, base share and codes only
     * when the nature calculates ICMS. With a rule, every value comes from the rule. When no rule
     * exists and the nature does not calculate ICMS, the base share and rate stay 0, so ICMS is 0.
     */
    protected void calcularIcmsItem(IVendaImpostoItem item, String ufDestino) {
        item.setValorIcms(0.0);
        if (MODALIDADE.NOTA.equals(getModalidade()) || getNaturezaOperacaoImposto().isCalculaImposto()) {

            double baseIcmsPercentual = 0.0;
            double aliquotaIcms = 0.0;
            int regraTributacaoCodigo = 0;
            IRegraTributacao regraTributacao = null;

            String cfop;
            String cst;
            String csosn;
            double isentasPercentual;
            double outrasPercentual;

            IGrupoTributacao grupoTributacao = null;

            if (item.getProdutoImposto() != null) {
                grupoTributacao = getFabricaAuxiliarImposto().obterGrupoTributacao(item);

                if (getClienteImposto() != null) {
                    regraTributacao = getFabricaAuxiliarImposto().obterRegraTributacao(ufDestino, grupoTributacao.getCodigo(),
                            getNaturezaOperacaoImposto(), getFilialImposto(),
                            getClienteImposto(), item.getProdutoCodigo(), item.getOrigemCodigo());
                }
            }

            if (regraTributacao == null) {
                cfop = getNaturezaOperacaoImposto().getCodigoFiscalSaida();
                cst = getNaturezaOperacaoImposto().getCstSaida();
                csosn = getNaturezaOperacaoImposto().getCsosnCodigoSaida();
                isentasPercentual = getNaturezaOperacaoImposto().getIsentasPercentual();
                outrasPercentual = getNaturezaOperacaoImposto().getOutrasPercentual();

                if (grupoTributacao != null) {
                    aliquotaFem = grupoTributacao.getAliquotaFem();
                }
                if (getNaturezaOperacaoImposto().isCalculaIcms() && grupoTributacao != null) {
                    baseIcmsPercentual = grupoTributacao.getBaseCalculo();
                    aliquotaIcms = grupoTributacao.getAliquotaIcms();
                    isentasPercentual = Conversao.nvlDouble(grupoTributacao.getIsentasPercentual(), 0.0);
                    outrasPercentual = Conversao.nvlDouble(grupoTributacao.getOutrasPercentual(), 0.0);
                    cst = grupoTributacao.getCstCodigo();
                    csosn = grupoTributacao.getCsosnCodigo();
                }
            } else {
                cst = regraTributacao.getCst();
                csosn = regraTributacao.getCsosnCodigo();
                aliquotaFem = regraTributacao.getAliquotaFem();
                cfop = regraTributacao.getCodigoFiscalCodigo();
                aliquotaIcms = regraTributacao.getAliquotaIcms();
                regraTributacaoCodigo = regraTributacao.getCodigo();
                baseIcmsPercentual = regraTributacao.getBaseCalculo();
                outrasPercentual = regraTributacao.getOutrasPercentual();
                isentasPercentual = regraTributacao.getIsentasPercentual();
            }

            // Stored before the PIS/COFINS step, which looks up its rules and fiscal code by this
            // CFOP.
            setCodigoFiscalOperacao(cfop);

            // The item value is the rounded quantity × price, plus surcharge, minus discount, plus
            // freight; the base is the configured share of it. For example, 2 × 100 + 10 freight =
            // 210 at 100% gives a base of 210.00; at rate 18 that is 37.80.
            double baseItem = Conversao.arredondar(item.getQuantidade() * item.getPrecoVenda(), 2) + item.getAcrescimoPedidoValor()
                    - item.getDescontoPedidoValor() + item.getValorFrete();
            baseIcms = Conversao.arredondar(baseIcmsPercentual * baseItem / 100, 2);

            // base icms tem q considerar o frete no valor. E base com a taxa de
            // embalagem tb.
            if ((getParametroImposto().isAddTaxaBoletaNf()) && !getParametroImposto().isNaoTaxaBoleta()) {
                double baseItemComTaxaBoleta = Conversao
                        .arredondar(Conversao.arredondar(item.getQuantidade() * item.getPrecoVenda(), 2) + item.getAcrescimoPedidoValor()
                                - item.getDescontoPedidoValor() + item.getValorFrete() + item.getDespesa(), 2);
                baseIcmsComTaxa = Conversao.arredondar(baseIcmsPercentual * baseItemComTaxaBoleta / 100, 2);
            }

            // o valor do ICMS retido deve ser < ou = ao custo do produto (parametro
            // regime especial)
            if (getParametroImposto().isRegimeEspecialCustoMedioPonderado()) {
                Double valorPauta = 0.0;
                if (getParametroImposto().isConsideraPautaStIcms()) {
                    valorPauta = obterValorPauta(item, ufDestino);
                }

                Double custoMedioPonderado = getFabricaAuxiliarImposto().obterCustoMedioPonderado(item.getProdutoCodigo(),
                        item.getFilialCodigo());
                if (custoMedioPonderado > 0) {
                    //Se for utilizado a pauta do estado, esta deve ser maior ou igual ao custo medio ponderado
                    //caso contrario deve-se usar o valor do custo medio ponderado
                    if (valorPauta < custoMedioPonderado) {
                        baseIcms = Conversao.arredondar(custoMedioPonderado * baseIcmsPercentual * item.getQuantidade() * item.getFatorEstoque() / 100, 2);
                    }
                }
            }

            double valorIcm = 0D;
            double valorIcmComTaxa = 0D;
            // For interstate sales with a positive incentive, the incentive is subtracted from the
            // rate before it is applied. For example, 12 − 4 = 8 on 210 gives 16.80. The
            // fee-inclusive ICMS follows the same rate choice.
            if (getParametroImposto() != null && (getParametroImposto().getAliquotaIncentivoIcmsInterestadual() > 0.0) && isAliquotaInterestadual()) {
                double aliquotaIncentivoIcmsInterestadual = getParametroImposto().getAliquotaIncentivoIcmsInterestadual();
                double aliquotaIncentivo = aliquotaIcms - aliquotaIncentivoIcmsInterestadual;
                valorIcm = Conversao.arredondar(baseIcms * (aliquotaIncentivo) / 100, 2);
                if ((getParametroImposto().isAddTaxaBoletaNf()) && !getParametroImposto().isNaoTaxaBoleta()) {
                    valorIcmComTaxa = Conversao.arredondar(baseIcmsComTaxa * (aliquotaIncentivo) / 100, 2);
                }
            } else {
                valorIcm = Conversao.arredondar(baseIcms * aliquotaIcms / 100, 2);
                if ((getParametroImposto().isAddTaxaBoletaNf()) && !getParametroImposto().isNaoTaxaBoleta()) {
                    valorIcmComTaxa = Conversao.arredondar(baseIcmsComTaxa * aliquotaIcms / 100, 2);
                }
            }

            item.setValorIcms(valorIcm);
            item.setValorIcmComTaxa(valorIcmComTaxa);
            // The relieved ICMS uses the nominal rate and the unreduced item value rather than the
            // reduced base, and it returns the rate it used (0 when it does not apply), which goes
            // into memory.
            double aliquotaIcmsDesonerado = calcularIcmsDesonerado(item, ufDestino, aliquotaIcms, cst, baseItem, valorIcm);

            if (item instanceof IcmsMemoriaCalculo) {
                IcmsMemoriaCalculo icmsMemoriaCalculo = ((IcmsMemoriaCalculo) item);
                icmsMemoriaCalculo.setAliquotaIcms(aliquotaIcms);
                icmsMemoriaCalculo.setAliquotaIcmsDesonerado(aliquotaIcmsDesonerado);
                icmsMemoriaCalculo.setBaseCalculoIcms(baseIcms);
                icmsMemoriaCalculo.setBasePercentualIcms(baseIcmsPercentual);
                icmsMemoriaCalculo.setCstIcms(cst);
                icmsMemoriaCalculo.setCsosn(csosn);
                icmsMemoriaCalculo.setCodigoFiscalOperacao(cfop);
                icmsMemoriaCalculo.setRegraTributacaoIcmsCodigo(regraTributacaoCodigo);
                icmsMemoriaCalculo.setOutrasPercentual(outrasPercentual);
                icmsMemoriaCalculo.setIsentasPercentual(isentasPercentual);

                if (item.getProdutoImposto() == null) {
                    icmsMemoriaCalculo.setBaseCalculoIcms(item.getBaseCalculoIcms());
                }

            } else if (item instanceof IcmsMemoriaCalculoBase) {
                ((IcmsMemoriaCalculoBase) item).setAliquotaIcms(aliquotaIcms);
                ((IcmsMemoriaCalculoBase) item).setBaseCalculoIcms(baseIcms);

                if (item.getProdutoImposto() == null) {
                    ((IcmsMemoriaCalculoBase) item).setBaseCalculoIcms(item.getBaseCalculoIcms());
                }

            }

            if (item.getProdutoImposto() == null) {
                item.setValorIcms(item.getValorIcms());
            }

        }
    }

    /**
     * True only when both UFs pass StringUtil.isValida and differ after trimming, ignoring case;
     * "SP" against " sp" is treated as the same state.
     */
    public boolean isAliquotaInterestadual() {
        String ufOrigem = getFilialImposto().getUfSigla();
        String ufDestino = getUFDestino();

        return StringUtil.isValida(ufDestino) && StringUtil.isValida(ufOrigem)
                && !ufDestino.trim().equalsIgnoreCase(ufOrigem.trim());
    }

    /**
     * Applies only when the factory allows it and the CST is in the relievable list. For CSTs 30,
     * 40, 41 and 50, or a zero rate, the destination UF's sale rate replaces the rate. The
     * relieved amount is the full ICMS on the item value minus the ICMS actually charged, floored
     * at 0; for example, 210 at 18 with 0 charged gives 37.80. When it does not apply, 0 is
     * returned and the item's relieved value is left untouched.
     */
    protected double calcularIcmsDesonerado(IVendaImpostoItem item, String ufDestino, double aliquotaIcms, String cst, double baseItem, double valorIcm) {


        if (getFabricaAuxiliarImposto().isPermiteCalculoIcmsDesonerado() && isCalculaIcmsDesonerado(cst)) {

            if ("30^40^41^50".contains(cst) || (aliquotaIcms == 0)) {
                IUF uf = getFabricaAuxiliarImposto().obterUf(ufDestino);
                if (uf != null) {
                    aliquotaIcms = Conversao.nvlDouble(uf.getAliquotaIcmsVenda(), 0.0);
                }
            }
            double valorIcmsItegral = Conversao.arredondar(baseItem * aliquotaIcms / 100, 2);

            item.setValorIcmsDesonerado(Math.max(Conversao.arredondar2(valorIcmsItegral - valorIcm), 0));
        } else {
            aliquotaIcms = 0;
        }
        return aliquotaIcms;
    }

    /**
     * A substring test against the caret-separated list; cst must not be null, since
     * String.contains rejects null.
     */
    protected boolean isCalculaIcmsDesonerado(String cst) {
        return "20^30^40^41^50^70^90^".contains(cst);
    }

    /**
     * Runs under the same gate as the ICMS step. For items with a product, the PIS/COFINS group is
     * taken from the item's group code; when a client is present, a PIS rule and a COFINS rule are
     * looked up by CFOP, the group's CST, group code, nature code, client segment and item, told
     * apart by "P" and "C".
     */
    protected void calcularPisCofinsItem(IVendaImpostoItem item) {
        item.setValorPis(0.0);
        item.setValorCofins(0.0);

        if (MODALIDADE.NOTA.equals(getModalidade()) || getNaturezaOperacaoImposto().isCalculaImposto()) {
            IGrupoPisCofins grupoPisCofins = null;
            IRegraPisCofins regraPis = null;
            IRegraPisCofins regraCofins = null;

            if (item.getProdutoImposto() != null) {
                grupoPisCofins = getFabricaAuxiliarImposto().obterGrupoPisCofins(
                        item.getGrupoPisCofinsCodigo());

                if (getClienteImposto() != null) {

                    regraPis = getFabricaAuxiliarImposto().obterRegraPisCofins(
                            getCodigoFiscalOperacao(),
                            grupoPisCofins.getCstPis(), grupoPisCofins.getCodigo(),
                            getNaturezaOperacaoImposto().getCodigo(),
                            getClienteImposto().getSeguimentoCodigo(), item, "P");

                    regraCofins = getFabricaAuxiliarImposto().obterRegraPisCofins(
                            getCodigoFiscalOperacao(),
                            grupoPisCofins.getCstCofins(), grupoPisCofins.getCodigo(),
                            getNaturezaOperacaoImposto().getCodigo(),
                            getClienteImposto().getSeguimentoCodigo(), item, "C");
                }
            }

            ICodigoFiscal codigoFiscal = getFabricaAuxiliarImposto().obterCodigoFiscal(
                    getCodigoFiscalOperacao());

            int regraPisCodigo = 0;
            int regraCofinsCodigo = 0;
            String codigoCstCofins = "";
            String codigoCstPis = "";
            String naturezaPisCodigo = "";
            String naturezaCofinsCodigo = "";

            // The CST comes from the rule when there is one. Otherwise the fiscal code decides: if
            // it calculates PIS, the group's CST and nature are used (empty when there is no
            // group); if not, the fiscal code's own CST is used.
            if (regraPis != null) {
                codigoCstPis = regraPis.getCstPisCofins();
                naturezaPisCodigo = regraPis.getNaturezaPisCofinsCodigo();
                regraPisCodigo = regraPis.getCodigo();
            } else if (codigoFiscal != null) {
                if (codigoFiscal.isCalculaPis()) {
                    if (grupoPisCofins != null) {
                        codigoCstPis = grupoPisCofins.getCstPis();
                        naturezaPisCodigo = grupoPisCofins.getNaturezaPisCodigo();
                    }
                } else {
                    codigoCstPis = codigoFiscal.getCstPis();
                }
            }

            // COFINS follows the PIS logic, except that when the fiscal code calculates COFINS but
            // no group exists, it falls back to the fiscal code's CST instead of staying empty.
            if (regraCofins != null) {
                codigoCstCofins = regraCofins.getCstPisCofins();
                naturezaCofinsCodigo = regraCofins.getNaturezaPisCofinsCodigo();
                regraCofinsCodigo = regraCofins.getCodigo();
            } else if (codigoFiscal != null) {
                if (codigoFiscal.isCalculaCofins()) {
                    if (grupoPisCofins != null) {
                        codigoCstCofins = grupoPisCofins.getCstCofins();
                        naturezaCofinsCodigo = grupoPisCofins.getNaturezaCofinsCodigo();
                    } else {
                        codigoCstCofins = codigoFiscal.getCstCofins();
                    }
                } else {
                    codigoCstCofins = codigoFiscal.getCstCofins();
                }
            }

            ICstPis cstPis = getFabricaAuxiliarImposto().obterCstPis(codigoCstPis);
            ICstCofins cstCofins = getFabricaAuxiliarImposto().obterCstCofins(codigoCstCofins);

            double aliquotaPis = 0.0;
            double aliquotaCofins = 0.0;

            // A rate is set only when the parameter's tax type is present and not "I", the item
            // has a product, and the CST type is "T" or "D". Then the rule's rate wins; otherwise
            // a "D" CST uses the group rate when it is positive, and everything else uses the
            // parameter rate.
            if (cstPis != null) {

                if ((getParametroImposto().getTipoTributacaoPis() != null)
                        && !getParametroImposto().getTipoTributacaoPis().equals("I")) {
                    if (item.getProdutoImposto() != null) {
                        if (cstPis.getTipoTributacao().equals("T") || cstPis.getTipoTributacao().equals("D")) {
                            if (regraPis != null) {
                                aliquotaPis = regraPis.getAliquotaPis();
                            } else {
                                if (cstPis.getTipoTributacao().equals("D")) {
                                    if (grupoPisCofins.getAliquotaPis() > 0) {
                                        aliquotaPis = grupoPisCofins.getAliquotaPis();
                                    } else {
                                        aliquotaPis = getParametroImposto().getAliquotaPis();
                                    }

                                } else {
                                    aliquotaPis = getParametroImposto().getAliquotaPis();
                                }

                            }
                        }

                    }
                }
            }

            if (cstCofins != null) {

                if ((getParametroImposto().getTipoTributacaoCofins() != null)
                        && !getParametroImposto().getTipoTributacaoCofins().equals("I")) {
                    if (item.getProdutoImposto() != null) {
                        if (cstCofins.getTipoTributacao().equals("T") || cstCofins.getTipoTributacao().equals("D")) {
                            if (regraCofins != null) {
                                aliquotaCofins = regraCofins.getAliquotaCofins();
                            } else {
                                if ((cstCofins.getTipoTributacao() != null) && cstCofins.getTipoTributacao().equals("D")
                                        && (grupoPisCofins.getAliquotaCofins() > 0)) {
                                    aliquotaCofins = grupoPisCofins.getAliquotaCofins();
                                } else {
                                    aliquotaCofins = getParametroImposto().getAliquotaCofins();
                                }
                            }

                        }
                    }
                }
            }

            double quantidade = item.getQuantidade();

            // The base is price × quantity, with surcharge, discount, IPI, ST and freight each
            // included only when its parameter flag is on. For example, a base of 100 with PIS
            // 1.65 and COFINS 7.6 gives 1.65 and 7.60.
            double baseAntesFrete = item.getPrecoVenda() * quantidade
                    + ((getParametroImposto().isConsideraAcrescimoBaseCalculoPisCofins()) ? item.getAcrescimoPedidoValor()
                    : 0)
                    - ((getParametroImposto().isConsideraDescontoBaseCalculoPisCofins()) ? item.getDescontoPedidoValor() : 0)
                    + ((getParametroImposto().isConsideraIpiBaseCalculoPisCofins()) ? item.getValorIpi() : 0)
                    + ((getParametroImposto().isConsideraStBaseCalculoPisCofins()) ? item.getValorSubstituicao() : 0);
            double basePisCofins = Conversao.arredondar(((getParametroImposto().isConsideraFreteBaseCalculoPisCofins()) ? item
                    .getValorFrete() : 0)
                    + baseAntesFrete, 2);

            // ICMS is deducted only when the result stays positive; otherwise the base is kept
            // whole.
            if ((getParametroImposto().isDeduzValorIcmsPisCofins()) && (basePisCofins - item.getValorIcms()) > 0) {
                basePisCofins = Conversao.arredondar(basePisCofins - item.getValorIcms(), 2);
            }

            // With a PIS CST of type "I" or "S" and both rates zero, the recorded base is forced
            // to 0 so that memory shows no base.
            if ((cstPis != null)
                    && (((cstPis.getTipoTributacao() != null) && cstPis.getTipoTributacao().equals("I")) || ((cstPis
                    .getTipoTributacao() != null) && cstPis.getTipoTributacao().equals("S")))) {

                if ((aliquotaPis == 0) && (aliquotaCofins == 0)) {
                    basePisCofins = 0;
                }

            }

            double valorPis = Conversao.arredondar(basePisCofins * aliquotaPis / 100, 2);
            double valorCofins = Conversao.arredondar(basePisCofins * aliquotaCofins / 100, 2);

            item.setValorPis(valorPis);
            item.setValorCofins(valorCofins);

            if (item instanceof PisCofinsMemoriaCalculo) {
                PisCofinsMemoriaCalculo pisCofinsMemoriaCalculo = (PisCofinsMemoriaCalculo) item;

                pisCofinsMemoriaCalculo.setBaseCalculoPisCofins(basePisCofins);
                pisCofinsMemoriaCalculo.setAliquotaCofins(aliquotaCofins);
                pisCofinsMemoriaCalculo.setAliquotaPis(aliquotaPis);
                pisCofinsMemoriaCalculo.setCstCofins(codigoCstCofins);
                pisCofinsMemoriaCalculo.setCstPis(codigoCstPis);
                pisCofinsMemoriaCalculo.setNaturezaCofinsCodigo(naturezaCofinsCodigo);
                pisCofinsMemoriaCalculo.setNaturezaPisCodigo(naturezaPisCodigo);
                pisCofinsMemoriaCalculo.setRegraCofinsCodigo(regraCofinsCodigo);
                pisCofinsMemoriaCalculo.setRegraPisCodigo(regraPisCodigo);
            }

            // Item sem produto mantem o PIS e COFINS ja informados
            if (item.getProdutoImposto() == null) {
                item.setValorPis(item.getValorPis());
                item.setValorCofins(item.getValorCofins());
            }
        }
    }

    /**
     * Any true condition blocks ST. The client's tipo pessoa is read when either recolhe flag is
     * off and a client is present.
     */
    private boolean isNaturezaEParametroInvalidosSt() {
        // Called only from calcularImpostosItem, which already requires NOTA or isCalculaStPedido,
        // so for DAV the second clause is always false there. The remaining clauses block ST when
        // the nature does not calculate ICMS, when ST is not collected at all, or when the
        // client's person type is one the parameters exclude.
        return (!getNaturezaOperacaoImposto().isCalculaIcms()
                || (MODALIDADE.DAV.equals(getModalidade()) && !getParametroImposto().isCalculaStPedido())
                || !getParametroImposto().isRecolheSt()
                || (!getParametroImposto().isRecolheStPessoaFisica() && getClienteImposto() != null && "F".equals(getClienteImposto().getTipoPessoa()))
                || (!getParametroImposto().isRecolheStPessoaJuridicaIsenta() && getClienteImposto() != null && "I".equals(getTipoPessoaTributacao(getClienteImposto()))));
    }

    /**
     * Uses values already stored on the items, so it belongs after the per-item calculation. Items
     * with a positive base and a rate above the incentive are recomputed at the reduced rate; for
     * example, base 210 at 12 with incentive 4 gives 16.80. All other items contribute their
     * stored ICMS, with null read as 0. The list must not be null.
     */
    public double calcularValorIcmsPedidoConsiderandoIncentivoInterestadual(List<? extends IVendaImpostoItem> itens,
                                                                            double
                                                                                    aliquotaIncentivoIcmsInterestadual) {
        double valorIcms = 0;
        for (IVendaImpostoItem item : itens) {
            if (item.getBaseCalculoIcms() > 0 && item.getAliquotaIcms() > aliquotaIncentivoIcmsInterestadual) {
                double aliquotaIncentivo = item.getAliquotaIcms() - aliquotaIncentivoIcmsInterestadual;
                valorIcms += Conversao.arredondar2((item.getBaseCalculoIcms() * (aliquotaIncentivo / 100)));
            } else {
                valorIcms += Conversao.nvlDouble(item.getValorIcms(), 0.0);
            }
        }
        return valorIcms;
    }

    private String getCodigoFiscalOperacao() {
        return codigoFiscalOperacao;
    }

    private void setCodigoFiscalOperacao(String codigo) {
        this.codigoFiscalOperacao = codigo;
    }

    /**
     * baseIcmsComTaxa is not cleared here; calcularIcmsItem reassigns it only when the boleta-fee
     * parameter is on and the no-fee flag is off.
     */
    private void reiniciarValores() {
        codigoFiscalOperacao = null;
        aliquotaFem = 0;
        baseIcms = 0;
        baseST = 0;
    }

    /**
     * NOTA makes the IPI, ICMS, PIS/COFINS and ST gates true on their own; DAV leaves them to the
     * nature and parameter flags.
     */
    public enum MODALIDADE {
        DAV,
        NOTA
    }
}
