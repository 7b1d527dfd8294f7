/*
 * Holds the application's settings as one persisted record. Each field maps through @SpaceColumn
 * to a column of the parametrovik table, and the many parameter interfaces let the rest of the app
 * read them. Callers get the shared object from getInstancia, which loads the single stored row
 * through BD_Ext's DAO on first use and builds a default-filled object when none exists; restart
 * drops that cache and reloads it. Most settings are int flags whose is* view treats only the
 * value 1 as on. Colour settings are hex strings that the getCorInt* methods convert through
 * Fabrica.getCor with an Android Color constant. Several interface methods return fixed null, 0 or
 * false values, and getConfiguracaoHostGuardianAnalytics combines three stored fields into a host
 * configuration.
 */
package br.com.elrerel.fvandroid.modelo.dominio.parametro;

import android.graphics.Color;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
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
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroCusto;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroFinanceiro;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda4;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda6;
import br.com.elrerel.api.service.modelo.ConfiguracaoHost;
import br.com.elrerel.api.service.modelo.impl.ConfiguracaoHostImpl;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

/**
 * Parâmetros do aplicativo
 */
@SpaceTable(name = "parametrovik")
public class ParametroViking implements IPersistent, IParametroVenda, IParametroVenda2, IParametroVenda3, IParametroVenda4,
        IParametroVenda6, IParametroCusto, IParametro, IParametro2, IParametro3, IParametro4,
        IParametro6, IParametro7, IParametroFinanceiro, IParametroImposto {
    /**
     * Appended after "/v" when getConfiguracaoHostGuardianAnalytics builds the web API path, so a
     * stored path of api becomes api/v1.
     */
    private static final String VERSA0_SERVIDOR_GUARDIAN_ANALYTICS = "1";
    /**
     * Process-wide cache of the loaded parameters, shared by every caller of getInstancia. It is
     * null until the first getInstancia call and again for a moment inside restart, so changes
     * made through setters on the cached object are seen by all code that reads it.
     */
    private static ParametroViking instancia = null;

    /**
     * The annotation gives the database column and the Java field gives the name callers use. Int
     * fields without an initializer, like this one, start at 0 in an object built by the
     * constructor.
     */
    @SpaceColumn(name = "pa2_vultpreco")
    private int ultimoPreco;
    @SpaceColumn(name = "pa2_selcustonat")
    private int flagSelecionaCustoNaturezaOperacao;
    @SpaceColumn(name = "pa2_recredpres")
    private double creditoPresumidoRegimeEspecial;


    /**
     * Int code read from pa2_clicodimpnv; it has no flag view and is 0 in a default object.
     */
    @SpaceColumn(name = "pa2_clicodimpnv")
    private int clienteModeloViking;
    /**
     * Kit support flag; isPermiteKit reads it as on only when it holds 1, and it starts at 0.
     */
    @SpaceColumn(name = "pa2_kit")
    private int flagPermiteKit = 0;
    /**
     * Declared with column length 1. setTipoPerecoKit neither trims nor checks the length, so
     * longer text reaches persistence unchanged.
     */
    @SpaceColumn(length = 1, name = "pa2_precokit")
    private String tipoPerecoKit = null;
    /**
     * Public, like indiceVarejo below, flagExibePrecoUnitario and
     * flagPermiteVoltarStatusPedidoAlterado. Other classes can therefore write it directly,
     * skipping setFlagUtilizaPrecoVarejo, and the cached shared instance shows the change at once.
     */
    @SpaceColumn(name = "pa3_precovarejo")
    public int flagUtilizaPrecoVarejo = 0;
    /**
     * Double index stored and returned as is; no rounding or range check happens in this class.
     */
    @SpaceColumn(name = "pa3_indvarejo")
    public double indiceVarejo = 0.0;
    /**
     * These four PIS/COFINS base-of-calculation flags each have an isConsidera* view that goes
     * through its getter and compares with 1.
     */
    @SpaceColumn(name = "pa3_ipibasepcnf")
    private int flagConsideraIpiBaseCalculoPisCofins;
    @SpaceColumn(name = "pa3_stbasepcnf")
    private int flagConsideraStBaseCalculoPisCofins;
    @SpaceColumn(name = "pa3_nsomaacrbpc")
    private int flagConsideraAcrescimoBaseCalculoPisCofins;
    @SpaceColumn(name = "pa3_nsomadesbpc")
    private int flagConsideraDescontoBaseCalculoPisCofins;
    @SpaceColumn(name = "pa4_consdescipi")
    private int flagConsideraAcrescimoDescontoCalculoIPI;
    /**
     * Unlike its neighbours, this flag has no "flag" prefix in its Java name;
     * isConsideraFreteBaseCalculoPisCofins still reads it as a 0/1 flag.
     */
    @SpaceColumn(name = "pa4_frbasepcnf")
    private int consideraFreteBaseCalculoPisCofins;
    @SpaceColumn(name = "par_recolhest")
    private int flagRecolheSt;
    @SpaceColumn(name = "par_recstpf")
    private int flagRecolheStPessoaFisica;
    @SpaceColumn(name = "pa3_calcipidav")
    private int flagCalculaIpiDav;
    @SpaceColumn(name = "pa2_calcstped")
    private int flagCalculaStPedido;
    @SpaceColumn(name = "par_recstpi")
    private int flagRecolheStPessoaJuridicaIsenta;
    /**
     * PIS and COFINS taxation types are plain Strings, null in a default object; the setters
     * accept any text.
     */
    @SpaceColumn(name = "par_tribpis")
    private String tipoTributacaoPis;
    @SpaceColumn(name = "par_tribcofins")
    private String tipoTributacaoCofins;
    /**
     * Rates are kept as doubles and returned unchanged. Whether 1.65 means a percentage or a
     * fraction is decided by the tax code that reads them, not here.
     */
    @SpaceColumn(name = "par_aliqpis")
    private double aliquotaPis;
    @SpaceColumn(name = "par_aliqcofins")
    private double aliquotaCofins;
    /**
     * Regime flag read by isRegimeEspecial; the two double settings it works with, the base
     * reduction and the presumed credit, are stored independently and nothing here links them.
     */
    @SpaceColumn(name = "pa2_regespecial")
    private int flagRegimeEspecial;
    @SpaceColumn(name = "pa2_reredutbas")
    private double reducaoBaseRegimeEspecial;
    @SpaceColumn(name = "pa3_condescst")
    private int flagConsideraDescontoCalculoSt;
    /**
     * Minimum ST index and ST base reduction are doubles with no range check, so negative or large
     * values pass through the setters unchanged.
     */
    @SpaceColumn(name = "pa4_perminst")
    private double indiceMinimoSt;
    @SpaceColumn(name = "pa4_redbasest")
    private double reducaoBaseSt;
    @SpaceColumn(name = "pa4_regesprj")
    private int flagPermiteRegimeEspecialRJ;
    @SpaceColumn(name = "pa4_dicmspiscof")
    private int flagDeduzValorIcmsPisCofins;
    /**
     * Unusually for an int setting, the image flag sits under a name without the "flag" prefix;
     * isExibirImagemProdutos gives its boolean view.
     */
    @SpaceColumn(name = "pav_exibImgProd")
    private int exibirImagemProdutos;
    @SpaceColumn(name = "par_custopadg")
    private int custoPadrao;
    /**
     * Starts at 0, so isExibeHistoricoCliente returns false in a default object.
     */
    @SpaceColumn(name = "par_histcli")
    private int exibeHistoricoCliente = 0;
    @SpaceColumn(name = "pav_estoqund")
    private int flagEstoqueMenorUnidade;
    /**
     * Starts at 1, unlike most flags here, so a default object reports it as set; it has only a
     * raw getter and setter, no boolean view.
     */
    @SpaceColumn(name = "par_exiprmaxmin")
    private int exibePrecoMaximoMinimo = 1;
    /**
     * Free text with no initializer, so null by default; the getter and setter pass it through
     * unchanged.
     */
    @SpaceColumn(name = "par_precominmax")
    private String precoMinMaxValorOuPercentual;
    @SpaceColumn(name = "pa2_nsugfpgcpg")
    private int naoSugereFormaCondicaoCliente = 0;
    @SpaceColumn(name = "pa2_infacreped")
    private int permiteAcrescimoPedido = 0;
    @SpaceColumn(name = "pa2_altprazoesp")
    private int permiteAlterarPrazoEspecial = 0;
    @SpaceColumn(name = "pa2_infdescped")
    private int permiteDescontoPedido = 0;
    @SpaceColumn(name = "pa2_oftabaixocs")
    private int permiteOfertaAbaixoCusto = 0;
    @SpaceColumn(name = "par_consturno")
    private int utilizaTurnoEntrega = 0;
    /**
     * Both decimal-place counts start at 2 in a default object, so a price and a quantity use two
     * places unless storage says otherwise. Nothing here rejects negative or very large counts.
     */
    @SpaceColumn(name = "par_decvrvenda")
    private int casasDecimaisPrecoVenda = 2;
    @SpaceColumn(name = "par_decqtvenda")
    private int casasDecimaisQuantidade = 2;
    @SpaceColumn(name = "par_jrcomposto")
    private int trabalhaJurosCompostos;
    /**
     * Column length 1 and null by default; setBaseCalculoResultado stores whatever it receives.
     */
    @SpaceColumn(length = 1, name = "par_luccusven")
    private String baseCalculoResultado = null;
    /**
     * Nature-of-operation code kept as text, null in a default object.
     */
    @SpaceColumn(name = "par_natcodpalm")
    private String naturezaPadraoViking = null;
    /**
     * Order-listing setting held as text with no initializer, so null until loaded or set.
     */
    @SpaceColumn(name = "pa2_orditaltdav")
    private String ordenacaoPedido;
    @SpaceColumn(name = "par_clecodigopa")
    private int classificacaoEnderecoPadrao = 0;
    /**
     * Read by isFlagExibeDebitoECreditoVendaItem further down; it starts at 0.
     */
    @SpaceColumn(name = "pav_exidebcreit")
    private int flagExibeDebitoECreditoVendaItem;

    /*
     * PARAMETROS ESPECIFICOS DO VIKING
     */
    @SpaceColumn(name = "pav_exibpreunit")
    public int flagExibePrecoUnitario = 1;
    /**
     * Gate for the colour pairs that follow; isExibeCorDiferenciadaPromocao reads it, and it
     * starts at 0.
     */
    @SpaceColumn(name = "pav_exbcorprprm")
    private int flagExibeCorDiferenciadaPromocao = 0;
    /**
     * Every colour field is a hex text whose initializer is the value used when no stored row
     * exists. Each pair has a getCorInt* method that converts it to an Android colour int on every
     * call.
     */
    @SpaceColumn(name = "pav_corfproprm")
    private String corFundoProdutoPromocao = "#06EDD2";
    @SpaceColumn(name = "pav_corlproprm")
    private String corLetraProdutoPromocao = "#ffffff";

    @SpaceColumn(name = "pav_corfproofe")
    private String corFundoProdutoOferta = "#0084FF";
    @SpaceColumn(name = "pav_corlproofe")
    private String corLetraProdutoOferta = "#ffffff";

    @SpaceColumn(name = "pav_corfprocamp")
    private String corFundoProdutoCampanha = "#E9E217";
    @SpaceColumn(name = "pav_corlprocamp")
    private String corLetraProdutoCampanha = "#000000";

    @SpaceColumn(name = "pav_corfpromix")
    private String corFundoProdutoMix = "#00993D";
    @SpaceColumn(name = "pav_corlpromix")
    private String corLetraProdutoMix = "#ffffff";

    @SpaceColumn(name = "pav_corfpronovo")
    private String corFundoProdutoNovo = "#4C234D";
    @SpaceColumn(name = "pav_corlpronovo")
    private String corLetraProdutoNovo = "#ffffff";

    @SpaceColumn(name = "pav_corfpronofe")
    private String corFundoProdutoNovoEmOferta = "#8E4FF2";
    @SpaceColumn(name = "pav_corlpronofe")
    private String corLetraProdutoNovoEmOferta = "#ffffff";

    @SpaceColumn(name = "pav_corfproestb")
    private String corFundoProdutoEstoqueBaixo = "#FF9F3D";
    @SpaceColumn(name = "pav_corlproestb")
    private String corLetraProdutoEstoqueBaixo = "#ffffff";

    /**
     * Only a letter colour is kept for the below-zero and above-zero stock cases, with no matching
     * background field.
     */
    @SpaceColumn(name = "pav_corlestbzer")
    private String corLetraEstoqueAbaixoZero = "#FF0000";
    @SpaceColumn(name = "pav_corlestazer")
    private String corLetraEstoqueAcimaZero = "#00FF00";

    @SpaceColumn(name = "pav_corfcliirr")
    private String corFundoClienteIrregular = "#FF6400";
    @SpaceColumn(name = "pav_corlcliirr")
    private String corLetraClienteIrregular = "#000000";

    @SpaceColumn(name = "pav_corfcliblq")
    private String corFundoClienteBloqueado = "#E40014";
    @SpaceColumn(name = "pav_corlcliblq")
    private String corLetraClienteBloqueado = "#ffffff";

    @SpaceColumn(name = "pav_corfclimix")
    private String corFundoClienteMix = "#00993D";
    @SpaceColumn(name = "pav_corlclimix")
    private String corLetraClienteMix = "#ffffff";

    @SpaceColumn(name = "pav_corfclisLim")
    private String corFundoClienteSemLimite = "#8E4FF2";
    @SpaceColumn(name = "pav_corlclisLim")
    private String corLetraClienteSemLimite = "#ffffff";

    @SpaceColumn(name = "pav_corfclinpos")
    private String corFundoClienteNaoPositivado = "#EEFF00";
    @SpaceColumn(name = "pav_corlclinpos")
    private String corLetraClienteNaoPositivado = "#000000";

    /**
     * Kit colours: the background's getCorInt* uses Color.GRAY and the letter's uses Color.BLACK
     * as the second argument to getCor.
     */
    @SpaceColumn(name = "pav_corfkit")
    private String corFundoKit = "#C0C0C0";
    @SpaceColumn(name = "pav_corlkit")
    private String corLetraKit = "#FFFFFF";

    @SpaceColumn(name = "pav_corfpromped")
    private String corFundoProdutoMixPedido = "#E88472";
    @SpaceColumn(name = "pav_corlpromped")
    private String corLetraProdutoMixPedido = "#000000";


    /**
     * Read by both getFlagRateiaDescontoPedidoItensEmOferta and
     * isRateiaDescontoPedidoItensEmOferta; starts at 0.
     */
    @SpaceColumn(name="pa4_rtdespedoft")
    private int flagRateiaDescontoPedidoItensEmOferta;

    /**
     * Promotion days kept as one String, null by default; its format is settled by the code that
     * reads it.
     */
    @SpaceColumn(name="pa2_diaspromo")
    private String diasPromocaoVenda = null;

    /**
     * Allowed forms and conditions for a new client are single Strings, null by default; any list
     * inside them is parsed elsewhere.
     */
    @SpaceColumn(name="pav_fpgsnovcli")
    private String formasPermitidasNovoCliente = null;
    @SpaceColumn(name="pav_cpgsnovcli")
    private String condicoesPermitidasNovoCliente = null;
    /**
     * Credit limit for a new client; 0.0 in a default object.
     */
    @SpaceColumn(name="pav_lmtcrencli")
    private double limiteCreditoNovoCliente = 0.0;
    @SpaceColumn(name="pav_prazmaxncli")
    private int prazoMaximoNovoCliente = 0;

    /**
     * The two release flags for selling above the maximum and below the minimum each start at 0,
     * so both is* views are false by default.
     */
    @SpaceColumn(name="pav_libminmax")
    private int liberaVendaAcimaMaximo = 0;
    @SpaceColumn(name="pav_libAbaixMin")
    private int liberaVendaAbaixoMinimo = 0;
    /**
     * Read by isValidaPrecoCusto; 0 in a default object.
     */
    @SpaceColumn(name="pav_valprcusto")
    private int flagValidaPrecoCusto = 0;

    @SpaceColumn(name="pa4_lanoftatv")
    private int flagOfertaPorAtividadeCliente;

    @SpaceColumn(name="pav_exprclstpro")
    private int flagExibePrecoListaProduto = 0;

    @SpaceColumn(name="pa4_prctabven")
    private int flagPrecoTabelaKitAssumePrecoVendaKit;

    /**
     * Starts at 5 in a default object; no range check ties it to the length of a month.
     */
    @SpaceColumn(name="pav_nundfmclinp")
    private int diaFinalDoMesExibeClienteNaoPositivado = 5;

    @SpaceColumn(name="pa3_blqconnhab")
    private int bloqueiaClienteNaoHabilitado = 0;

    @SpaceColumn(name="pav_blqpcliblq")
    private int flagBloqueiaPedidoClienteBloqueado = 0;

    @SpaceColumn(name="pav_blqclislim")
    private int flagBloqueiaPedidoClienteSemLimite = 0;

    @SpaceColumn(name="pav_retautpdrej")
    private int retrasmiteAutomaticoPedidoRejeitado = 0;


    @SpaceColumn(name="Pa3_ParcValMin")
    private int flagConsistenValorMinimoFormaPagamentoPorParcela;

    /**
     * Int code for the default client search type, 0 by default; the meaning of each code is set
     * by the search screens, not here.
     */
    @SpaceColumn(name = "pav_tipopesqpcli")
    private int tipoPesquisaPadraoCliente = 0;

    @SpaceColumn(name = "pav_perestonlin")
    private int flagPermiteRealizaAcoesEstoqueOnline = 0;

    @SpaceColumn(name = "pav_conestonlin")
    private int flagPermiteConsultarEstoqueOnline = 0;

    /**
     * Starts at 10 in a default object. No unit is fixed here; the reader of
     * getTempoEsperaGeracaoRetorno decides it.
     */
    @SpaceColumn(name = "pav_tmpsespgret")
    private int tempoEsperaGeracaoRetorno = 10;

    @SpaceColumn(name = "pav_EstLocalNat")
    private int flagEstoqueLocalNatureza = 0;

    @SpaceColumn(name = "pav_aplpreofaut")
    private int flagAplicarPrecoOfertaAutomatico = 0;

    /**
     * All four negotiation flags and flagNegociacaoMantemTabelaEPreco start at 1, so every
     * negotiation view is true in a default object.
     */
    @SpaceColumn(name="pav_negaptabpre")
    private int flagNegociacaoAssumirPrecoTabela = 1;

    @SpaceColumn(name="pav_negmantpre")
    private int flagNegociacaoManterPreco = 1;

    @SpaceColumn(name="pav_mantabpr")
    private int flagNegociacaoMantemTabelaEPreco = 1;


    @SpaceColumn(name="pav_negdiferper")
    private int flagNegociacaoDiferencaPercentual = 1;

    @SpaceColumn(name="pav_negdiferpre")
    private int flagNegociacaoDiferencaPreco = 1;

    @SpaceColumn(name="pav_perexibresl")
    private int flagPermiteExibirResultadoPedido = 0;

    @SpaceColumn(name="pav_usacoordena")
    private int usaCoordenadasItensPedido = 0;


    @SpaceColumn(name="pa6_usadashvik")
    private int usaDashboardViking = 0;


    /**
     * Port, host and web API path feed getConfiguracaoHostGuardianAnalytics. The port starts at 0
     * and the two Strings start at null.
     */
    @SpaceColumn(name="pav_sanalyport")
    private int servidorGuardianAnalyticsPorta = 0;

    @SpaceColumn(name="pav_sanalyhost")
    private String servidorGuardianAnalyticsHost = null;

    @SpaceColumn(name="pav_sanalywapi")
    private String servidorGuardianAnalyticsWebApi = null;

    @SpaceColumn(name = "pa6_prmfimped")
    private int flagPromocaoFinalPedido = 0;

    /**
     * Interstate ICMS incentive rate; stored and returned as a plain double.
     */
    @SpaceColumn(name = "pa6_aliqincent")
    private double aliquotaIncentivoIcmsInterestadual;

    @SpaceColumn(name = "pav_exibemarca")
    private int flagExibeMarcaProduto;

    @SpaceColumn(name = "pav_MinMaxGrid")
    private int exibirMininoMaximoGridProduto;

    @SpaceColumn(name = "pav_exibstipi")
    private int flagExibeValorStIpi;

    /**
     * alteraCarteira, diasAlteracaoCarteira and diasPesquisaPreco all have boolean views that test
     * for exactly 1, including the two day fields.
     */
    @SpaceColumn(name = "pa5_altcarteira")
    private int alteraCarteira;
    @SpaceColumn(name = "pa5_diasaltcart")
    private int diasAlteracaoCarteira;
    @SpaceColumn(name = "pa5_diasprecop")
    private int diasPesquisaPreco;
    @SpaceColumn(name = "pav_exPrecoGrid")
    private int exibirPrecoGridProdutos;
    @SpaceColumn(name = "pav_alertpedfp")
    private int flagAlertaFormaECondicaoPagamento;
    @SpaceColumn(name = "pav_alertpenenv")
    private int flagAlertaPendenciaEnvio;
    @SpaceColumn(name = "pav_altpedtrans")
    private int flagAlteraPedTransmitido;
    @SpaceColumn(name = "pa4_regraprunid")
    private int flagAplicaRegraPrecoUnidade;
    @SpaceColumn(name = "pa4_carpratudav")
    private int flagAtualizaPrecoImportacaoOrcamento;
    @SpaceColumn(name = "pav_carpesqcli")
    private int flagCarregarPesquisaCliente;
    @SpaceColumn(name = "pav_carpesqped")
    private int flagCarregarPesquisaPedido;
    @SpaceColumn(name = "pav_carpesqpro")
    private int flagCarregarPesquisaProduto;
    @SpaceColumn(name = "pav_comppedfech")
    private int flagCompartilhaPedidoAposFechamento;
    @SpaceColumn(name = "pav_condiasutil")
    private int flagConsideraDiasUteis;
    @SpaceColumn(name = "pa5_sabadoutil")
    private int flagConsideraSabadoUtil;
    @SpaceColumn(name = "pa6_difatacvar")
    private int flagDifereAtacadoVarejo;
    @SpaceColumn(name = "pav_exibestprod")
    private int flagExibirEstoqueProdutos;
    @SpaceColumn(name = "pav_totConsPed")
    private int flagExibirTotaisConsultaPedidos;
    @SpaceColumn(name = "pa3_impfincupom")
    private int flagImportaFinanceiroCupom;
    @SpaceColumn(name = "pa4_orcimpumvez")
    private int flagNaoPermiteImportarOrcamentoNovamente;
    @SpaceColumn(name = "pa6_tptravturno")
    private int flagObrigatoriedadeTurno;
    @SpaceColumn(name = "pav_percadnvatv")
    private int flagPermiteCadastrarNovaAtividade;
    @SpaceColumn(name = "pav_percalcimp")
    private int flagPermiteCalcularImposto;
    /**
     * Public field, so it can be set directly as well as through
     * setFlagPermiteVoltarStatusPedidoAlterado.
     */
    @SpaceColumn(name = "pav_pervolstsal")
    public int flagPermiteVoltarStatusPedidoAlterado;
    @SpaceColumn(name = "pav_pesqcliret")
    private int flagPesquisaClienteRetaguarda;
    @SpaceColumn(name = "pav_pescodbarra")
    private int flagPesquisaCodigoBarra;
    @SpaceColumn(name = "pav_pesqlinpro")
    private int flagPesquisaProdutoPorLinha;
    @SpaceColumn(name = "pav_transpedaut")
    private int flagTransmitePedidoAutomaticamente;
    @SpaceColumn(name = "pa5_agendaavan")
    private int flagUsaAgendaAvancada;
    @SpaceColumn(name = "pav_usacodbarra")
    private int flagUsaCodigoBarra;
    @SpaceColumn(name = "pav_usacomprod")
    private int flagUsaComissaoPorProduto;
    @SpaceColumn(name = "pav_usacondnper")
    private int flagUsaCondicaoNaoPermitidaForma;
    @SpaceColumn(name = "pa5_fatestunit")
    private int flagUsaFatorEstoqueConversaoPreco;
    @SpaceColumn(name = "pav_lucromincus")
    private int flagUsaLucroMinimoSobreCusto;
    @SpaceColumn(name = "pav_usaopespec")
    private int flagUsaOpEspec;
    @SpaceColumn(name = "pav_usatipoent")
    private int flagUsaTipoEntrega;
    @SpaceColumn(name = "pav_validestoq")
    private int flagValidaEstoque;
    @SpaceColumn(name = "pav_verifprokit")
    private int flagVerificaProdutoEmKit;
    /**
     * Nature code for budgets, with column length 3. isUsaOrcamento derives its answer from
     * whether this text is valid.
     */
    @SpaceColumn(length = 3, name = "pav_natcodorc")
    private String naturezaOperacaoCodigoOrcamento;
    /**
     * Bonus nature code, also declared with length 3; the setter does not enforce the length.
     */
    @SpaceColumn(length = 3, name = "pav_natpedbonf")
    private String naturezaPadraoBonificacao;
    @SpaceColumn(name = "pav_diasvalorc")
    private int numeroDiasValidadeOrcamento;
    @SpaceColumn(name = "pav_vendaRapida")
    private int vendaRapida;
    /**
     * App and server version kept as text, null until loaded or set.
     */
    @SpaceColumn(name = "pav_verappsrv")
    private String versaoAtualAppServidor;

    /**
     * Interface answer fixed at null with no backing field, so callers must handle a null String
     * for this setting.
     */
    @Override
    public String getFlagLucroCustoVenda() {
        return null;
    }

    /****************************************************************
     * PARÂMETROS DA NÃO IMPLEMENTADOS DA INTERFACE DO VIKING START
     ****************************************************************/

    @Override
    public String getCaminhoDistribuicaoNFe() {
        // Fixed null with no backing field.
        return null;
    }

    /****************************************************************
     * PARÂMETROS DA NÃO IMPLEMENTADOS DA INTERFACE DO VIKING END
     ****************************************************************/

    /**
     * Retorna a única instância
     *
     */
    public static ParametroViking getInstancia() {
        // Only the first call, or the first after restart, reaches storage. Later calls return the
        // cached object without re-reading, so edits made directly in the database are not seen
        // until restart runs.
        if (instancia == null) {
            // Asks BD_Ext's DAO for the single ParametroViking record; the null check that follows
            // covers the case where no record comes back.
            instancia = BD_Ext.getInstancia().getDao().uniqueResult(ParametroViking.class);
            if (instancia == null) {
                // With nothing stored, a plain instance is used, so every setting takes its field
                // initializer: two decimal places for price and quantity, negotiation flags at 1,
                // and so on. The object is cached but not written to storage here.
                instancia = new ParametroViking();
            }
        }
        return instancia;
    }

    public void restart() {
        // Clearing the cache makes the next getInstancia query storage. References to the old
        // object held elsewhere keep the old values, because a new object replaces it rather than
        // this one being refreshed.
        instancia = null;
        // The reload runs at once, so the cache is filled again before restart returns. Its result
        // is dropped here, and callers fetch the new object through getInstancia.
        getInstancia();
    }

    /**
     * Faz uma cópia dos parâmetros.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to Object.clone, a field-by-field shallow copy. String fields end up shared
        // between original and copy, which works because Strings are immutable, and the static
        // cache is left untouched.
        return super.clone();
    }

    public String getBaseCalculoResultado() {
        return baseCalculoResultado;
    }

    public int getCasasDecimaisPrecoVenda() {
        return casasDecimaisPrecoVenda;
    }

    public int getCasasDecimaisQuantidade() {
        return casasDecimaisQuantidade;
    }

    public boolean isExibeHistoricoCliente() {
        // The int column is the stored form; this view is true only for exactly 1, so the default
        // 0 and any other value, such as 2, read as false.
        return exibeHistoricoCliente == 1;
    }

    /**
     * Raw value of the same field that isExibeHistoricoCliente reads as a boolean.
     */
    public int getExibeHistoricoCliente(){
        return exibeHistoricoCliente;
    }
    public int getExibePrecoMaximoMinimo() {
        return exibePrecoMaximoMinimo;
    }

    public String getPrecoMinMaxValorOuPercentual() {
        // Returned as stored; neither getter nor setter checks the content.
        return precoMinMaxValorOuPercentual;
    }

    public void setPrecoMinMaxValorOuPercentual(String precoMinMaxValorOuPercentual) {
        this.precoMinMaxValorOuPercentual = precoMinMaxValorOuPercentual;
    }

    public int getNaoSugereFormaCondicaoCliente() {
        return naoSugereFormaCondicaoCliente;
    }

    public String getNaturezaPadraoViking() {
        return naturezaPadraoViking;
    }

    public int getPermiteAcrescimoPedido() {
        return permiteAcrescimoPedido;
    }

    public int getPermiteAlterarPrazoEspecial() {
        return permiteAlterarPrazoEspecial;
    }

    public int getPermiteDescontoPedido() {
        return permiteDescontoPedido;
    }

    public int getPermiteOfertaAbaixoCusto() {
        return permiteOfertaAbaixoCusto;
    }

    public String getTipoPerecoKit() {
        // No validation on either side, so the value read back is exactly what was last set or
        // loaded, null included.
        return tipoPerecoKit;
    }

    public void setTipoPerecoKit(String tipoPerecoKit) {
        this.tipoPerecoKit = tipoPerecoKit;
    }

    public String getOrdenacaoPedido() {
        return ordenacaoPedido;
    }

    public void setOrdenacaoPedido(String ordenacaoPedido) {
        this.ordenacaoPedido = ordenacaoPedido;
    }

    /**
     * Plain int accessor pair with no derived view.
     */
    public int getUltimoPreco() {
        return this.ultimoPreco;
    }

    public void setUltimoPreco(int novoUltimoPreco) {
        this.ultimoPreco = novoUltimoPreco;
    }

    /**
     * Returned unchanged; 0 when neither storage nor a setter has supplied a value.
     */
    public int getClienteModeloViking(){
        return this.clienteModeloViking;
    }

    public void setClienteModeloViking(int novoClienteModeloViking){
        this.clienteModeloViking = novoClienteModeloViking;
    }

    public boolean isPermiteKit(){
        // True only when flagPermiteKit is 1; getFlagPermiteKit and setFlagPermiteKit expose the
        // raw value behind it.
        return flagPermiteKit == 1;
    }

    public int getFlagPermiteKit(){
        return flagPermiteKit;
    }

    public void setFlagPermiteKit(int flagPermiteKit){
        this.flagPermiteKit = flagPermiteKit;
    }

    /**
     * Raw stock-location-by-nature flag; no boolean view exists for it in this class.
     */
    public int getFlagEstoqueLocalNatureza(){
        return flagEstoqueLocalNatureza;
    }

    public void setFlagEstoqueLocalNatureza(int flagEstoqueLocalNatureza){
        this.flagEstoqueLocalNatureza = flagEstoqueLocalNatureza;
    }

    @Override
    public Table getTable() {
        return null;
    }

    /**
     * Delivery shift flag, returned raw; 0 by default.
     */
    public int getUtilizaTurnoEntrega() {
        return utilizaTurnoEntrega;
    }

    public void setBaseCalculoResultado(String baseCalculoResultado) {
        this.baseCalculoResultado = baseCalculoResultado;
    }

    public void setCasasDecimaisPrecoVenda(int casasDecimaisPrecoVenda) {
        this.casasDecimaisPrecoVenda = casasDecimaisPrecoVenda;
    }

    public void setCasasDecimaisQuantidade(int casasDecimaisQuantidade) {
        this.casasDecimaisQuantidade = casasDecimaisQuantidade;
    }

    public void setExibeHistoricoCliente(int exibeHistoricoCliente) {
        this.exibeHistoricoCliente = exibeHistoricoCliente;
    }

    public void setExibePrecoMaximoMinimo(int exibePrecoMaximoMinimo) {
        this.exibePrecoMaximoMinimo = exibePrecoMaximoMinimo;
    }

    public void setNaoSugereFormaCondicaoCliente(int naoSugereFormaCondicaoCliente) {
        this.naoSugereFormaCondicaoCliente = naoSugereFormaCondicaoCliente;
    }

    public void setNaturezaPadraoViking(String naturezaPadraoViking) {
        this.naturezaPadraoViking = naturezaPadraoViking;
    }

    public void setPermiteAcrescimoPedido(int permiteAcrescimoPedido) {
        this.permiteAcrescimoPedido = permiteAcrescimoPedido;
    }

    public void setPermiteAlterarPrazoEspecial(int permiteAlterarPrazoEspecial) {
        this.permiteAlterarPrazoEspecial = permiteAlterarPrazoEspecial;
    }

    public void setPermiteDescontoPedido(int permiteDescontoPedido) {
        this.permiteDescontoPedido = permiteDescontoPedido;
    }

    public void setPermiteOfertaAbaixoCusto(int permiteOfertaAbaixoCusto) {
        this.permiteOfertaAbaixoCusto = permiteOfertaAbaixoCusto;
    }

    /**
     * Raw form of the public unit-price flag, which starts at 1.
     */
    public int getFlagExibePrecoUnitario() {
        return flagExibePrecoUnitario;
    }

    public void setFlagExibePrecoUnitario(int flagExibePrecoUnitario){
        this.flagExibePrecoUnitario = flagExibePrecoUnitario;
    }

    /**
     * Boolean view with a get prefix instead of is; true only for 1, so true in a default object.
     */
    public boolean getExibePrecoUnitario() {
        return flagExibePrecoUnitario == 1;
    }

    /**
     * Accepts the argument and stores nothing, so getTable keeps returning null afterwards.
     */
    public void setTable(Table arg0) {
    }

    public void setUtilizaTurnoEntrega(int utilizaTurnoEntrega) {
        this.utilizaTurnoEntrega = utilizaTurnoEntrega;
    }

    /**
     * Getter for a public field, so the value may have been set without going through
     * setFlagUtilizaPrecoVarejo.
     */
    public int getFlagUtilizaPrecoVarejo() {
        return flagUtilizaPrecoVarejo;
    }

    public void setFlagUtilizaPrecoVarejo(int flagUtilizaPrecoVarejo) {
        this.flagUtilizaPrecoVarejo = flagUtilizaPrecoVarejo;
    }

    /**
     * Returns the public double as is; 0.0 unless loaded or set.
     */
    public double getIndiceVarejo() {
        return indiceVarejo;
    }

    public void setIndiceVarejo(double indiceVarejo) {
        this.indiceVarejo = indiceVarejo;
    }

    public int getFlagRateiaDescontoPedidoItensEmOferta() {
        return flagRateiaDescontoPedidoItensEmOferta;
    }

    public void setFlagRateiaDescontoPedidoItensEmOferta(int flagRateiaDescontoPedidoItensEmOferta) {
        this.flagRateiaDescontoPedidoItensEmOferta = flagRateiaDescontoPedidoItensEmOferta;
    }

    public boolean isOfertaPorAtividadeCliente(){
        // Offer-by-client-activity check: true only for 1, false for the default 0.
        return flagOfertaPorAtividadeCliente == 1;
    }

    public int getFlagOfertaPorAtividadeCliente() {
        return flagOfertaPorAtividadeCliente;
    }

    public void setFlagOfertaPorAtividadeCliente(int flagOfertaPorAtividadeCliente) {
        this.flagOfertaPorAtividadeCliente = flagOfertaPorAtividadeCliente;
    }

    /**
     * Reads the same field as getFlagRateiaDescontoPedidoItensEmOferta, turning it into a boolean
     * with the exactly-1 rule.
     */
    public boolean isRateiaDescontoPedidoItensEmOferta() {
        return flagRateiaDescontoPedidoItensEmOferta == 1;
    }

    public int getFlagPrecoTabelaKitAssumePrecoVendaKit() {
        return flagPrecoTabelaKitAssumePrecoVendaKit;
    }

    public void setFlagPrecoTabelaKitAssumePrecoVendaKit(int flagPrecoTabelaKitAssumePrecoVendaKit) {
        this.flagPrecoTabelaKitAssumePrecoVendaKit = flagPrecoTabelaKitAssumePrecoVendaKit;
    }

    /**
     * Kit table price flag; a stored 2 or -1 reads as false just like 0.
     */
    public boolean isPrecoTabelaKitAssumePrecoVendaKit() {
        return flagPrecoTabelaKitAssumePrecoVendaKit == 1;
    }

    /**
     * One-line form of the same exactly-1 rule; false in a default object because the flag starts
     * at 0.
     */
    public boolean isExibeCorDiferenciadaPromocao() { return flagExibeCorDiferenciadaPromocao == 1;}

    public int getFlagExibeCorDiferenciadaPromocao() {
        return flagExibeCorDiferenciadaPromocao;
    }

    public void setFlagExibeCorDiferenciadaPromocao(int flagExibeCorDiferenciadaPromocao) {
        this.flagExibeCorDiferenciadaPromocao = flagExibeCorDiferenciadaPromocao;
    }

    /**
     * Promotion background text; its int form comes from getCorIntFundoProdutoPromocao.
     */
    public String getCorFundoProdutoPromocao() {
        return corFundoProdutoPromocao;
    }

    public void setCorFundoProdutoPromocao(String corFundoProdutoPromocao) {
        this.corFundoProdutoPromocao = corFundoProdutoPromocao;
    }

    public String getCorLetraProdutoPromocao() {
        return corLetraProdutoPromocao;
    }

    public void setCorLetraProdutoPromocao(String corLetraProdutoPromocao) {
        this.corLetraProdutoPromocao = corLetraProdutoPromocao;
    }

    /**
     * Returns the stored hex text without conversion; use getCorIntFundoProdutoOferta when an int
     * colour is needed.
     */
    public String getCorFundoProdutoOferta() {
            return corFundoProdutoOferta;
    }

    public int getCorIntFundoProdutoOferta(){
        // Converts the hex text through Fabrica.getCor, passing Color.BLACK as the second
        // argument. The conversion is repeated on every call rather than cached, so a setter
        // change shows at once.
        return Fabrica.getInstancia().getCor(corFundoProdutoOferta, Color.BLACK);
    }

    public int getCorIntFundoProdutoPromocao(){
        // Same conversion for the promotion background, again paired with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoProdutoPromocao, Color.BLACK);
    }

    public void setCorFundoProdutoOferta(String corFundoProdutoOferta) {
        // A null argument is ignored, so the field keeps its previous or default text. An empty or
        // malformed string is still stored and only affects what getCor later receives.
        if(corFundoProdutoOferta!=null)
            this.corFundoProdutoOferta = corFundoProdutoOferta;
    }

    public String getCorLetraProdutoOferta() {
        return corLetraProdutoOferta;
    }

    public int getCorIntLetraProdutoOferta(){
        // Letter colours pass Color.WHITE as the second argument, while background colours pass
        // Color.BLACK.
        return Fabrica.getInstancia().getCor(corLetraProdutoOferta, Color.WHITE);
    }

    public int getCorIntLetraProdutoPromocao(){
        // Promotion letter colour, converted with Color.WHITE as the second argument.
        return Fabrica.getInstancia().getCor(corLetraProdutoPromocao, Color.WHITE);
    }


    public void setCorLetraProdutoOferta(String corLetraProdutoOferta) {
        // Same null guard as the other offer and campaign colour setters: null leaves the current
        // text in place.
        if(corLetraProdutoOferta!=null)
            this.corLetraProdutoOferta = corLetraProdutoOferta;
    }

    public String getCorFundoProdutoCampanha() {
        return corFundoProdutoCampanha;
    }

    public int getCorIntFundoProdutoCampanha(){
        // Campaign background converted on demand with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoProdutoCampanha, Color.BLACK);
    }

    public void setCorFundoProdutoCampanha(String corFundoProdutoCampanha) {
        // Skips null, so after loading from storage a null column value cannot overwrite the
        // default text through this setter.
        if(corFundoProdutoCampanha!=null)
            this.corFundoProdutoCampanha = corFundoProdutoCampanha;
    }

    public String getCorLetraProdutoCampanha() {
        return corLetraProdutoCampanha;
    }

    public int getCorIntLetraProdutoCampanha(){
        // Campaign letter colour, paired with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraProdutoCampanha, Color.WHITE);
    }

    public void setCorLetraProdutoCampanha(String corLetraProdutoCampanha) {
        if(corLetraProdutoCampanha!=null)
            this.corLetraProdutoCampanha = corLetraProdutoCampanha;
    }

    public String getCorFundoProdutoMix() {
        return corFundoProdutoMix;
    }

    public int getCorIntFundoProdutoMix(){
        // Mix background, converted on each call.
        return Fabrica.getInstancia().getCor(corFundoProdutoMix, Color.BLACK);
    }

    public void setCorFundoProdutoMix(String corFundoProdutoMix) {
        // Null-guarded like its siblings.
        if(corFundoProdutoMix!=null)
            this.corFundoProdutoMix = corFundoProdutoMix;
    }

    public String getCorLetraProdutoMix() {
        return corLetraProdutoMix;
    }

    public int getCorIntLetraProdutoMix(){
        // Mix letter colour with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraProdutoMix, Color.WHITE);
    }

    public void setCorLetraProdutoMix(String corLetraProdutoMix) {
        if(corLetraProdutoMix!=null)
            this.corLetraProdutoMix = corLetraProdutoMix;
    }

    public String getCorFundoProdutoNovo() {
        return corFundoProdutoNovo;
    }

    public int getCorIntFundoProdutoNovo(){
        // New-product background with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoProdutoNovo, Color.BLACK);
    }

    public void setCorFundoProdutoNovo(String corFundoProdutoNovo) {
        // Ignores null and keeps the current value.
        if(corFundoProdutoNovo!=null)
            this.corFundoProdutoNovo = corFundoProdutoNovo;
    }

    public String getCorLetraProdutoNovo() {
        return corLetraProdutoNovo;
    }

    public int getCorIntLetraProdutoNovo(){
        // New-product letter colour, converted on demand.
        return Fabrica.getInstancia().getCor(corLetraProdutoNovo, Color.WHITE);
    }

    public void setCorLetraProdutoNovo(String corLetraProdutoNovo) {
        if(corLetraProdutoNovo!=null)
            this.corLetraProdutoNovo = corLetraProdutoNovo;
    }

    public String getCorFundoProdutoNovoEmOferta() {
        return corFundoProdutoNovoEmOferta;
    }

    public int getCorIntFundoProdutoNovoEmOferta(){
        // Background for a product that is both new and on offer; it is its own field, not derived
        // from the new or offer colours.
        return Fabrica.getInstancia().getCor(corFundoProdutoNovoEmOferta, Color.BLACK);
    }

    public void setCorFundoProdutoNovoEmOferta(String corFundoProdutoNovoEmOferta) {
        if(corFundoProdutoNovoEmOferta!=null)
            this.corFundoProdutoNovoEmOferta = corFundoProdutoNovoEmOferta;
    }

    public String getCorLetraProdutoNovoEmOferta() {
        return corLetraProdutoNovoEmOferta;
    }

    public int getCorIntLetraProdutoNovoEmOferta(){
        // Letter colour for the new-on-offer case with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraProdutoNovoEmOferta, Color.WHITE);
    }

    public int getCorIntFundoProdutoEstoqueBaixo(){
        // Low-stock background with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoProdutoEstoqueBaixo, Color.BLACK);
    }

    public String getCorFundoProdutoEstoqueBaixo() {
        return corFundoProdutoEstoqueBaixo;
    }

    public void setCorFundoProdutoEstoqueBaixo(String corFundoProdutoEstoqueBaixo) {
        // This setter has no null check, so a null argument is stored as given and later passed to
        // getCor.
        this.corFundoProdutoEstoqueBaixo = corFundoProdutoEstoqueBaixo;
    }

    public int getCorIntLetraProdutoEstoqueBaixo(){
        // Low-stock letter colour with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraProdutoEstoqueBaixo, Color.WHITE);
    }

    public String getCorLetraProdutoEstoqueBaixo() {
        return corLetraProdutoEstoqueBaixo;
    }

    public void setCorLetraProdutoEstoqueBaixo(String corLetraProdutoEstoqueBaixo) {
        // Stores the argument as given, null included.
        this.corLetraProdutoEstoqueBaixo = corLetraProdutoEstoqueBaixo;
    }

    public int getCorIntLetraEstoqueAbaixoZero(){
        // Passes Color.RED rather than black or white as the second argument.
        return Fabrica.getInstancia().getCor(corLetraEstoqueAbaixoZero, Color.RED);
    }

    public String getCorLetraEstoqueAbaixoZero() {
        return corLetraEstoqueAbaixoZero;
    }

    public void setCorLetraEstoqueAbaixoZero(String corLetraEstoqueAbaixoZero) {
        // Unguarded setter; the stored text is replaced even by null.
        this.corLetraEstoqueAbaixoZero = corLetraEstoqueAbaixoZero;
    }

    public int getCorIntLetraEstoqueAcimaZero(){
        // Passes Color.GREEN as the second argument.
        return Fabrica.getInstancia().getCor(corLetraEstoqueAcimaZero, Color.GREEN);
    }

    public String getCorLetraEstoqueAcimaZero() {
        return corLetraEstoqueAcimaZero;
    }

    public void setCorLetraEstoqueAcimaZero(String corLetraEstoqueAcimaZero) {
        // Unguarded like the other stock-level colour setters.
        this.corLetraEstoqueAcimaZero = corLetraEstoqueAcimaZero;
    }


    public void setCorLetraProdutoNovoEmOferta(String corLetraProdutoNovoEmOferta) {
        // Null-guarded, matching the other offer-related setters.
        if(corLetraProdutoNovoEmOferta!=null)
            this.corLetraProdutoNovoEmOferta = corLetraProdutoNovoEmOferta;
    }

    public String getCorFundoClienteIrregular() {
        return corFundoClienteIrregular;
    }

    public int getCorIntFundoClienteIrregular(){
        // Irregular-client background, converted with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoClienteIrregular, Color.BLACK);
    }

    public void setCorFundoClienteIrregular(String corFundoClienteIrregular) {
        // Keeps the current text on null.
        if(corFundoClienteIrregular!=null)
            this.corFundoClienteIrregular = corFundoClienteIrregular;
    }

    public String getCorLetraClienteIrregular() {
        return corLetraClienteIrregular;
    }

    public int getCorIntLetraClienteIrregular(){
        // Irregular-client letter colour with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraClienteIrregular, Color.WHITE);
    }

    public void setCorLetraClienteIrregular(String corLetraClienteIrregular) {
        if(corLetraClienteIrregular!=null)
            this.corLetraClienteIrregular = corLetraClienteIrregular;
    }

    public String getCorFundoClienteBloqueado() {
        return corFundoClienteBloqueado;
    }

    public int getCorIntFundoClienteBloqueado(){
        // Blocked-client background with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoClienteBloqueado, Color.BLACK);
    }

    public void setCorFundoClienteBloqueado(String corFundoClienteBloqueado) {
        // Null is skipped.
        if(corFundoClienteBloqueado!=null)
            this.corFundoClienteBloqueado = corFundoClienteBloqueado;
    }

    public String getCorLetraClienteBloqueado() {
        return corLetraClienteBloqueado;
    }

    public int getCorIntLetraClienteBloqueado(){
        // Blocked-client letter colour, converted on each call.
        return Fabrica.getInstancia().getCor(corLetraClienteBloqueado, Color.WHITE);
    }

    public void setCorLetraClienteBloqueado(String corLetraClienteBloqueado) {
        if(corLetraClienteBloqueado!=null)
            this.corLetraClienteBloqueado = corLetraClienteBloqueado;
    }

    public String getCorFundoClienteMix() {
        return corFundoClienteMix;
    }

    public int getCorIntFundoClienteMix(){
        // Client mix background with Color.BLACK; its default text matches the product mix
        // background, but the two fields are independent.
        return Fabrica.getInstancia().getCor(corFundoClienteMix, Color.BLACK);
    }

    public void setCorFundoClienteMix(String corFundoClienteMix) {
        // Null-guarded setter.
        if(corFundoClienteMix!=null)
            this.corFundoClienteMix = corFundoClienteMix;
    }

    public String getCorLetraClienteMix() {
        return corLetraClienteMix;
    }

    public int getCorIntLetraClienteMix(){
        // Client mix letter colour with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraClienteMix, Color.WHITE);
    }

    public void setCorLetraClienteMix(String corLetraClienteMix) {
        if(corLetraClienteMix!=null)
            this.corLetraClienteMix = corLetraClienteMix;
    }

    public String getCorFundoClienteSemLimite() {
        return corFundoClienteSemLimite;
    }

    public int getCorIntFundoClienteSemLimite(){
        // Background for a client without credit limit, with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoClienteSemLimite, Color.BLACK);
    }

    public void setCorFundoClienteSemLimite(String corFundoClienteSemLimite) {
        // Null leaves the stored value unchanged.
        if(corFundoClienteSemLimite!=null)
            this.corFundoClienteSemLimite = corFundoClienteSemLimite;
    }

    public String getCorLetraClienteSemLimite() {
        return corLetraClienteSemLimite;
    }

    public int getCorIntLetraClienteSemLimite(){
        // Letter colour for the same client case with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraClienteSemLimite, Color.WHITE);
    }

    public void setCorLetraClienteSemLimite(String corLetraClienteSemLimite) {
        if(corLetraClienteSemLimite!=null)
            this.corLetraClienteSemLimite = corLetraClienteSemLimite;
    }

    public String getDiasPromocaoVenda(){
        // Returned exactly as stored; null in a default object.
        return this.diasPromocaoVenda;
    }

    public void setDiasPromocaoVenda(String newDiasPromocaoVenda){
        this.diasPromocaoVenda = newDiasPromocaoVenda;
    }

    @Override
    public int getFlagSituacaoCliente1() {
        // The four situation flags return 0 regardless of any data, since no field backs them.
        return 0;
    }

    @Override
    public int getFlagSituacaoCliente2() {
        return 0;
    }

    @Override
    public int getFlagSituacaoCliente3() {
        return 0;
    }

    @Override
    public int getFlagSituacaoCliente4() {
        return 0;
    }

    public String getFormasPermitidasNovoCliente(){
        // Returns the raw String; splitting it into individual forms is left to the caller.
        return this.formasPermitidasNovoCliente;
    }

    public void setFormasPermitidasNovoCliente(String valor){
        this.formasPermitidasNovoCliente = valor;
    }

    public String getCondicoesPermitidasNovoCliente(){
        // Raw conditions String, null by default.
        return this.condicoesPermitidasNovoCliente;
    }

    public void setCondicoesPermitidasNovoCliente(String valor){
        this.condicoesPermitidasNovoCliente = valor;
    }

    public double getLimiteCreditoNovoCliente(){
        // New-client credit limit as a double, 0.0 by default.
        return this.limiteCreditoNovoCliente;
    }

    public void setLimiteCreditoNovoCliente(double valor){
        this.limiteCreditoNovoCliente = valor;
    }


    public boolean isLiberaVendaAcimaMaximo(){
        // True only for 1; the default 0 keeps selling above the maximum unreleased in this view.
        return this.liberaVendaAcimaMaximo == 1;
    }

    public int getLiberaVendaAcimaMaximo(){
        return this.liberaVendaAcimaMaximo;
    }

    public void setLiberaVendaAcimaMaximo(int liberaVendaAcimaMaximo){
        this.liberaVendaAcimaMaximo = liberaVendaAcimaMaximo;
    }

    public boolean isLiberaVendaAbaixoMinimo(){
        // Same exactly-1 rule for selling below the minimum.
        return this.liberaVendaAbaixoMinimo == 1;
    }

    public int getLiberaVendaAbaixoMinimo(){
        return this.liberaVendaAbaixoMinimo;
    }

    public void setLiberaVendaAbaixoMinimo(int liberaVendaAbaixoMinimo){
        this.liberaVendaAbaixoMinimo = liberaVendaAbaixoMinimo;
    }



    public boolean isValidaPrecoCusto(){
        // Cost price validation view; 0 by default, so false.
        return this.flagValidaPrecoCusto == 1;
    }

    public int getFlagValidaPrecoCusto(){
        return this.flagValidaPrecoCusto;
    }

    public void setFlagValidaPrecoCusto(int valor){
        this.flagValidaPrecoCusto = valor;
    }

    public int getPrazoMaximoNovoCliente(){
        // Maximum term for a new client, 0 by default; no unit is fixed here.
        return this.prazoMaximoNovoCliente;
    }

    public void setPrazoMaximoNovoCliente(int valor){
        this.prazoMaximoNovoCliente = valor;
    }

    public int getClassificacaoEnderecoPadrao() {
        // Also returned by getClassificacaoEnderecoPadraoCodigo, so both names always give the
        // same number.
        return classificacaoEnderecoPadrao;
    }

    public void setClassificacaoEnderecoPadrao(int classificacaoEnderecoPadrao) {
        this.classificacaoEnderecoPadrao = classificacaoEnderecoPadrao;
    }

    public boolean isExibePrecoListaProduto(){
        // Product list price display view; false in a default object.
        return this.flagExibePrecoListaProduto == 1;
    }

    public int getFlagExibePrecoListaProduto(){
        return this.flagExibePrecoListaProduto;
    }

    public void setFlagExibePrecoListaProduto(int valor){
        this.flagExibePrecoListaProduto = valor;
    }

    public int getCorIntFundoClienteNaoPositivado(){
        // Background for a client not yet counted as positive, converted with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoClienteNaoPositivado, Color.BLACK);
    }

    public String getCorFundoClienteNaoPositivado() {
        return corFundoClienteNaoPositivado;
    }

    public void setCorFundoClienteNaoPositivado(String corFundoClienteNaoPositivado) {
        // Unguarded setter; null is stored.
        this.corFundoClienteNaoPositivado = corFundoClienteNaoPositivado;
    }

    public int getCorIntLetraClienteNaoPositivado(){
        // Letter colour for the same case with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraClienteNaoPositivado, Color.WHITE);
    }

    public String getCorLetraClienteNaoPositivado() {
        return corLetraClienteNaoPositivado;
    }

    public void setCorLetraClienteNaoPositivado(String corLetraClienteNaoPositivado) {
        this.corLetraClienteNaoPositivado = corLetraClienteNaoPositivado;
    }

    public String getCorFundoKit(){
        return corFundoKit;
    }

    public int getCorIntFundoKit(){
        // Kit background, converted with Color.GRAY as the second argument.
        return Fabrica.getInstancia().getCor(corFundoKit, Color.GRAY);
    }

    public void setCorFundoKit(String corFundoKit){
        this.corFundoKit = corFundoKit;
    }

    public String getCorLetraKit(){
        return corLetraKit;
    }

    public int getCorIntLetraKit() {
        // Unlike the other letter getters, this one passes Color.BLACK as the second argument.
        return Fabrica.getInstancia().getCor(corLetraKit, Color.BLACK);
    }

    public void setCorLetraKit(String corLetraKit){
        this.corLetraKit = corLetraKit;
    }

    public int getCorIntFundoProdutoMixPedido(){
        // Mix-in-order background with Color.BLACK.
        return Fabrica.getInstancia().getCor(corFundoProdutoMixPedido, Color.BLACK);
    }

    public String getCorFundoProdutoMixPedido() {
        return corFundoProdutoMixPedido;
    }

    public void setCorFundoProdutoMixPedido(String corFundoProdutoMixPedido) {
        // Stores the argument as given, null included.
        this.corFundoProdutoMixPedido = corFundoProdutoMixPedido;
    }

    public int getCorIntLetraProdutoMixPedido(){
        // Mix-in-order letter colour with Color.WHITE.
        return Fabrica.getInstancia().getCor(corLetraProdutoMixPedido, Color.WHITE);
    }

    public String getCorLetraProdutoMixPedido() {
        return corLetraProdutoMixPedido;
    }

    public void setCorLetraProdutoMixPedido(String corLetraProdutoMixPedido) {
        this.corLetraProdutoMixPedido = corLetraProdutoMixPedido;
    }

    public int getDiaFinalDoMesExibeClienteNaoPositivado() {
        // Starts at 5 when no stored row exists.
        return diaFinalDoMesExibeClienteNaoPositivado;
    }

    public void setDiaFinalDoMesExibeClienteNaoPositivado(int diaFinalDoMesExibeClienteNaoPositivado) {
        this.diaFinalDoMesExibeClienteNaoPositivado = diaFinalDoMesExibeClienteNaoPositivado;
    }

    public boolean isBloqueiaClienteNaoHabilitado() {
        // Enabled-client check; a stored 1 makes it true, anything else false.
        return bloqueiaClienteNaoHabilitado == 1;
    }

    public int getBloqueiaClienteNaoHabilitado() {
        return bloqueiaClienteNaoHabilitado;
    }

    public void setBloqueiaClienteNaoHabilitado(int bloqueiaClienteNaoHabilitado) {
        this.bloqueiaClienteNaoHabilitado = bloqueiaClienteNaoHabilitado;
    }

    public boolean isBloqueiaPedidoClienteBloqueado(){
        // Blocked-client order flag read with the exactly-1 rule.
        return this.flagBloqueiaPedidoClienteBloqueado == 1;
    }

    public int getFlagBloqueiaPedidoClienteBloqueado(){
        return flagBloqueiaPedidoClienteBloqueado;
    }

    public void setFlagBloqueiaPedidoClienteBloqueado(int valor){
        this.flagBloqueiaPedidoClienteBloqueado = valor;
    }

    public int getFlagBloqueiaPedidoClienteSemLimite(){
        return this.flagBloqueiaPedidoClienteSemLimite;
    }

    public void setFlagBloqueiaPedidoClienteSemLimite(int valor){
        this.flagBloqueiaPedidoClienteSemLimite = valor;
    }

    public boolean isBloqueiaPedidoClienteSemLimite(){
        // Companion boolean to getFlagBloqueiaPedidoClienteSemLimite; false by default.
        return this.flagBloqueiaPedidoClienteSemLimite == 1;
    }

    public boolean isRetrasmiteAutomaticoPedidoRejeitado(){
        // Automatic resend of rejected orders is reported as on only when the field holds 1.
        return this.retrasmiteAutomaticoPedidoRejeitado == 1;
    }

    public int getRetrasmiteAutomaticoPedidoRejeitado(){
        return this.retrasmiteAutomaticoPedidoRejeitado;
    }

    public void setRetrasmiteAutomaticoPedidoRejeitado(int valor){
        this.retrasmiteAutomaticoPedidoRejeitado = valor;
    }


    public int getFlagConsistenValorMinimoFormaPagamentoPorParcela() {
        // Raw per-instalment minimum flag with no boolean view in this class.
        return flagConsistenValorMinimoFormaPagamentoPorParcela;
    }

    public void setFlagConsistenValorMinimoFormaPagamentoPorParcela(int valor){
        this.flagConsistenValorMinimoFormaPagamentoPorParcela = valor;
    }

    public int getTipoPesquisaPadraoCliente() {
        // Search type code returned raw; 0 by default.
        return tipoPesquisaPadraoCliente;
    }

    public void setTipoPesquisaPadraoCliente(int valor) {
        this.tipoPesquisaPadraoCliente = valor;
    }

    public boolean isPermiteRealizaAcoesEstoqueOnline(){
        // Online stock actions view; false for the default 0.
        return this.flagPermiteRealizaAcoesEstoqueOnline == 1;
    }

    public int getFlagPermiteRealizaAcoesEstoqueOnline(){
        return this.flagPermiteRealizaAcoesEstoqueOnline;
    }

    public void setFlagPermiteRealizaAcoesEstoqueOnline(int valor){
        this.flagPermiteRealizaAcoesEstoqueOnline = valor;
    }

    public boolean isPermiteConsultarEstoqueOnline(){
        // Online stock lookup view; independent of the actions flag above.
        return this.flagPermiteConsultarEstoqueOnline == 1;
    }

    public int getFlagPermiteConsultarEstoqueOnline(){
        return this.flagPermiteConsultarEstoqueOnline;
    }

    public void setFlagPermiteConsultarEstoqueOnline(int valor){
        this.flagPermiteConsultarEstoqueOnline = valor;
    }


    public int getTempoEsperaGeracaoRetorno() {
        // Returns the stored wait value; 10 in a default object.
        return tempoEsperaGeracaoRetorno;
    }

    public void setTempoEsperaGeracaoRetorno(int tempoEsperaGeracaoRetorno) {
        this.tempoEsperaGeracaoRetorno = tempoEsperaGeracaoRetorno;
    }

    public boolean isAplicarPrecoOfertaAutomatico() {
        // Automatic offer price view; the flag starts at 0.
        return this.flagAplicarPrecoOfertaAutomatico == 1;
    }

    public int getFlagAplicarPrecoOfertaAutomatico() {
        return flagAplicarPrecoOfertaAutomatico;
    }

    public void setFlagAplicarPrecoOfertaAutomatico(int flagAplicarPrecoOfertaAutomatico) {
        this.flagAplicarPrecoOfertaAutomatico = flagAplicarPrecoOfertaAutomatico;
    }

    public boolean isAlgumaNegociacaoSelecionada(){
        // ORs four negotiation views and stops at the first true one;
        // flagNegociacaoMantemTabelaEPreco takes no part. With assumir=0, manter=0, percentual=0
        // and preco=1 the result is true; with all four at 0 it is false even if
        // MantemTabelaEPreco is 1.
        return isNegociacaoAssumirPrecoTabela() || isNegociacaoDiferencaPercentual()
                || isNegociacaoDiferencaPreco() || isNegociacaoManterPreco();
    }

    public boolean isNegociacaoAssumirPrecoTabela() {
        return this.flagNegociacaoAssumirPrecoTabela == 1;
    }

    public void setNegociacaoAssumirPrecoTabela(boolean negociacaoAssumirPrecoTabela){
        // The boolean setter writes only 1 or 0, so values written here always match the is* test.
        // setFlagNegociacaoAssumirPrecoTabela can store other numbers, such as 2, which this view
        // reads as false.
        this.flagNegociacaoAssumirPrecoTabela = (negociacaoAssumirPrecoTabela ? 1 : 0);
    }

    public int getFlagNegociacaoAssumirPrecoTabela() {
        return this.flagNegociacaoAssumirPrecoTabela;
    }

    public void setFlagNegociacaoAssumirPrecoTabela(int FlagNegociacaoAssumirPrecoTabela) {
        this.flagNegociacaoAssumirPrecoTabela = FlagNegociacaoAssumirPrecoTabela;
    }

    public boolean isNegociacaoMantemTabelaEPreco() {
        // Not part of isAlgumaNegociacaoSelecionada; it is checked only through this method.
        return this.flagNegociacaoMantemTabelaEPreco == 1;
    }

    public int getFlagNegociacaoMantemTabelaEPreco() {
        return flagNegociacaoMantemTabelaEPreco;
    }

    public void setFlagNegociacaoMantemTabelaEPreco(int flagNegociacaoMantemTabelaEPreco) {
        this.flagNegociacaoMantemTabelaEPreco = flagNegociacaoMantemTabelaEPreco;
    }

    public boolean isNegociacaoManterPreco() {
        return flagNegociacaoManterPreco == 1;
    }

    public void setNegociacaoManterPreco(boolean negociacaoManterPreco) {
        // Boolean form of setFlagNegociacaoManterPreco, mapping true to 1 and false to 0.
        this.flagNegociacaoManterPreco = (negociacaoManterPreco ? 1 : 0);
    }

    public int getFlagNegociacaoManterPreco() {
        return this.flagNegociacaoManterPreco;
    }

    public void setFlagNegociacaoManterPreco(int FlagNegociacaoManterPreco) {
        this.flagNegociacaoManterPreco = FlagNegociacaoManterPreco;
    }

    public boolean isNegociacaoDiferencaPercentual() {
        return this.flagNegociacaoDiferencaPercentual == 1;
    }

    public void setNegociacaoDiferencaPercentual(boolean negociacaoDiferencaPercentual){
        // Writes 1 or 0 to flagNegociacaoDiferencaPercentual.
        this.flagNegociacaoDiferencaPercentual = (negociacaoDiferencaPercentual ? 1 : 0);
    }

    public int getFlagNegociacaoDiferencaPercentual() {
        return this.flagNegociacaoDiferencaPercentual;
    }

    public void setFlagNegociacaoDiferencaPercentual(int FlagNegociacaoDiferencaPercentual) {
        this.flagNegociacaoDiferencaPercentual = FlagNegociacaoDiferencaPercentual;
    }

    public boolean isNegociacaoDiferencaPreco() {
        return this.flagNegociacaoDiferencaPreco == 1;
    }

    public void setNegociacaoDiferencaPreco(boolean negociacaoDiferencaPreco){
        // Writes 1 or 0 to flagNegociacaoDiferencaPreco; the int setter below writes the same
        // field.
        this.flagNegociacaoDiferencaPreco = (negociacaoDiferencaPreco ? 1 : 0);
    }

    public int getFlagNegociacaoDiferencaPreco() {
        return this.flagNegociacaoDiferencaPreco;
    }

    public void setFlagNegociacaoDiferencaPreco(int FlagNegociacaoDiferencaPreco) {
        this.flagNegociacaoDiferencaPreco = FlagNegociacaoDiferencaPreco;
    }

    public int getFlagLiberaDebitoCreditoCasoAutorizado() {
        // Fixed 0 with no backing field.
        return 0;
    }

    public boolean isPermiteCalcularImposto() {
        // Tax calculation permission, true only for 1.
        return flagPermiteCalcularImposto == 1;
    }

    public int getFlagPermiteCalcularImposto() {
        return flagPermiteCalcularImposto;
    }

    public void setFlagPermiteCalcularImposto(int flagPermiteCalcularImposto) {
        this.flagPermiteCalcularImposto = flagPermiteCalcularImposto;
    }

    public boolean isFlagExibirTotaisConsultaPedidos() {
        // Totals in order lookup, read with the exactly-1 rule.
        return flagExibirTotaisConsultaPedidos == 1;
    }

    public int getFlagExibirTotaisConsultaPedidos() {
        return flagExibirTotaisConsultaPedidos;
    }

    public void setFlagExibirTotaisConsultaPedidos(int flagExibirTotaisConsultaPedidos) {
        this.flagExibirTotaisConsultaPedidos = flagExibirTotaisConsultaPedidos;
    }

    public int getFlagCalculaStPedido() {
        return flagCalculaStPedido;
    }

    public void setFlagCalculaStPedido(int flagCalculaStPedido) {
        this.flagCalculaStPedido = flagCalculaStPedido;
    }

    public boolean isCalculaStPedido() {
        // Goes through getFlagCalculaStPedido rather than the field, so an override of that getter
        // also changes this result.
        return getFlagCalculaStPedido() == 1;
    }

    public int getFlagCalculaIpiDav() {
        return flagCalculaIpiDav;
    }

    public void setFlagCalculaIpiDav(int flagCalculaIpiDav) {
        this.flagCalculaIpiDav = flagCalculaIpiDav;
    }

    public boolean isCalculaIpiDav() {
        // Same getter-based check for IPI on documents.
        return getFlagCalculaIpiDav() == 1;
    }

    public int getClassificacaoEnderecoPadraoCodigo() {
        // Alias that returns getClassificacaoEnderecoPadrao unchanged.
        return getClassificacaoEnderecoPadrao();
    }

    public int getFlagRecolheSt() {
        return flagRecolheSt;
    }

    public void setFlagRecolheSt(int flagRecolheSt) {
        this.flagRecolheSt = flagRecolheSt;
    }

    public boolean isRecolheSt() {
        // Each of the three ST collection flags has its own view; they are not combined anywhere
        // in this class.
        return flagRecolheSt == 1;
    }

    public int getFlagRecolheStPessoaFisica() {
        return flagRecolheStPessoaFisica;
    }

    public void setFlagRecolheStPessoaFisica(int flagRecolheStPessoaFisica) {
        this.flagRecolheStPessoaFisica = flagRecolheStPessoaFisica;
    }

    public boolean isRecolheStPessoaFisica() {
        // ST for individuals, true only for 1.
        return flagRecolheStPessoaFisica == 1;
    }

    public int getFlagRecolheStPessoaJuridicaIsenta() {
        return flagRecolheStPessoaJuridicaIsenta;
    }

    public void setFlagRecolheStPessoaJuridicaIsenta(int flagRecolheStPessoaJuridicaIsenta) {
        this.flagRecolheStPessoaJuridicaIsenta = flagRecolheStPessoaJuridicaIsenta;
    }

    public boolean isRecolheStPessoaJuridicaIsenta() {
        // ST for exempt companies, true only for 1.
        return flagRecolheStPessoaJuridicaIsenta == 1;
    }

    public String getTipoTributacaoPis() {
        // Taxation type text returned as stored.
        return tipoTributacaoPis;
    }

    public void setTipoTributacaoPis(String tipoTributacaoPis) {
        this.tipoTributacaoPis = tipoTributacaoPis;
    }

    public String getTipoTributacaoCofins() {
        return tipoTributacaoCofins;
    }

    public void setTipoTributacaoCofins(String tipoTributacaoCofins) {
        this.tipoTributacaoCofins = tipoTributacaoCofins;
    }

    public double getAliquotaPis() {
        // PIS rate passed through as a double.
        return aliquotaPis;
    }

    public void setAliquotaPis(double aliquotaPis) {
        this.aliquotaPis = aliquotaPis;
    }

    public double getAliquotaCofins() {
        return aliquotaCofins;
    }

    public void setAliquotaCofins(double aliquotaCofins) {
        this.aliquotaCofins = aliquotaCofins;
    }

    public double getCreditoPresumidoRegimeEspecial() {
        // Presumed credit under the special regime, a plain double.
        return creditoPresumidoRegimeEspecial;
    }

    public void setCreditoPresumidoRegimeEspecial(double creditoPresumidoRegimeEspecial) {
        this.creditoPresumidoRegimeEspecial = creditoPresumidoRegimeEspecial;
    }

    public double getReducaoBaseRegimeEspecial() {
        // Base reduction under the special regime, a plain double.
        return reducaoBaseRegimeEspecial;
    }

    public void setReducaoBaseRegimeEspecial(double reducaoBaseRegimeEspecial) {
        this.reducaoBaseRegimeEspecial = reducaoBaseRegimeEspecial;
    }

    public int getFlagRegimeEspecial() {
        return flagRegimeEspecial;
    }

    public void setFlagRegimeEspecial(int flagRegimeEspecial) {
        this.flagRegimeEspecial = flagRegimeEspecial;
    }

    public boolean isRegimeEspecial() {
        // Reads the field directly, unlike the getter-based views next to it.
        return flagRegimeEspecial == 1;
    }

    public int getFlagConsideraDescontoCalculoSt() {
        return flagConsideraDescontoCalculoSt;
    }

    public void setFlagConsideraDescontoCalculoSt(int flagConsideraDescontoCalculoSt) {
        this.flagConsideraDescontoCalculoSt = flagConsideraDescontoCalculoSt;
    }

    public boolean isConsideraDescontoCalculoSt() {
        // Discount-in-ST view, routed through its getter.
        return getFlagConsideraDescontoCalculoSt() == 1;
    }

    public int getFlagImportaFinanceiroCupom() {
        // Coupon financial import flag returned raw; no boolean view.
        return flagImportaFinanceiroCupom;
    }

    public void setFlagImportaFinanceiroCupom(int flagImportaFinanceiroCupom) {
        this.flagImportaFinanceiroCupom = flagImportaFinanceiroCupom;
    }

    public int getFlagConsideraStBaseCalculoPisCofins() {
        return flagConsideraStBaseCalculoPisCofins;
    }

    public void setFlagConsideraStBaseCalculoPisCofins(int flagConsideraStBaseCalculoPisCofins) {
        this.flagConsideraStBaseCalculoPisCofins = flagConsideraStBaseCalculoPisCofins;
    }

    public boolean isConsideraStBaseCalculoPisCofins() {
        // Whether ST enters the PIS/COFINS base, via its getter.
        return getFlagConsideraStBaseCalculoPisCofins() == 1;
    }

    public int getFlagConsideraIpiBaseCalculoPisCofins() {
        return flagConsideraIpiBaseCalculoPisCofins;
    }

    public void setFlagConsideraIpiBaseCalculoPisCofins(int flagConsideraIpiBaseCalculoPisCofins) {
        this.flagConsideraIpiBaseCalculoPisCofins = flagConsideraIpiBaseCalculoPisCofins;
    }

    public boolean isConsideraIpiBaseCalculoPisCofins() {
        // Whether IPI enters the PIS/COFINS base, via its getter.
        return getFlagConsideraIpiBaseCalculoPisCofins() == 1;
    }

    public int getFlagConsideraAcrescimoBaseCalculoPisCofins() {
        return flagConsideraAcrescimoBaseCalculoPisCofins;
    }

    public boolean isConsideraAcrescimoBaseCalculoPisCofins() {
        // Surcharge-in-base view, via its getter.
        return getFlagConsideraAcrescimoBaseCalculoPisCofins() == 1;
    }

    public void setFlagConsideraAcrescimoBaseCalculoPisCofins(int flagConsideraAcrescimoBaseCalculoPisCofins) {
        this.flagConsideraAcrescimoBaseCalculoPisCofins = flagConsideraAcrescimoBaseCalculoPisCofins;
    }

    public int getFlagConsideraDescontoBaseCalculoPisCofins() {
        return flagConsideraDescontoBaseCalculoPisCofins;
    }

    public void setFlagConsideraDescontoBaseCalculoPisCofins(int flagConsideraDescontoBaseCalculoPisCofins) {
        this.flagConsideraDescontoBaseCalculoPisCofins = flagConsideraDescontoBaseCalculoPisCofins;
    }

    public boolean isConsideraDescontoBaseCalculoPisCofins() {
        // Discount-in-base view, via its getter.
        return getFlagConsideraDescontoBaseCalculoPisCofins() == 1;
    }

    public int getFlagConsideraAcrescimoDescontoCalculoIPI() {
        return flagConsideraAcrescimoDescontoCalculoIPI;
    }

    public void setFlagConsideraAcrescimoDescontoCalculoIPI(int flagConsideraAcrescimoDescontoCalculoIPI) {
        this.flagConsideraAcrescimoDescontoCalculoIPI = flagConsideraAcrescimoDescontoCalculoIPI;
    }

    public boolean isConsideraAcrescimoDescotoPedidoCalculoIPI() {
        // Reads flagConsideraAcrescimoDescontoCalculoIPI through its getter; the method name
        // differs from the field's.
        return getFlagConsideraAcrescimoDescontoCalculoIPI() == 1;
    }

    public int getConsideraFreteBaseCalculoPisCofins() {
        return consideraFreteBaseCalculoPisCofins;
    }

    public void setConsideraFreteBaseCalculoPisCofins(int consideraFreteBaseCalculoPisCofins) {
        this.consideraFreteBaseCalculoPisCofins = consideraFreteBaseCalculoPisCofins;
    }

    public boolean isConsideraFreteBaseCalculoPisCofins() {
        // Freight-in-base view over the field without the flag prefix.
        return getConsideraFreteBaseCalculoPisCofins() == 1;
    }

    public double getIndiceMinimoSt() {
        // Minimum ST index as a double.
        return indiceMinimoSt;
    }

    public void setIndiceMinimoSt(double indiceMinimoSt) {
        this.indiceMinimoSt = indiceMinimoSt;
    }

    public double getReducaoBaseSt() {
        // ST base reduction as a double.
        return reducaoBaseSt;
    }

    public void setReducaoBaseSt(double reducaoBaseSt) {
        this.reducaoBaseSt = reducaoBaseSt;
    }

    public int getFlagPermiteRegimeEspecialRJ() {
        return flagPermiteRegimeEspecialRJ;
    }

    public void setFlagPermiteRegimeEspecialRJ(int flagPermiteRegimeEspecialRJ) {
        this.flagPermiteRegimeEspecialRJ = flagPermiteRegimeEspecialRJ;
    }

    public boolean isRegimeEspecialRJ() {
        // The view is named isRegimeEspecialRJ while the field and accessors say
        // flagPermiteRegimeEspecialRJ; both read the same int.
        return flagPermiteRegimeEspecialRJ == 1;
    }

    public int getFlagDeduzValorIcmsPisCofins() {
        return flagDeduzValorIcmsPisCofins;
    }

    public void setFlagDeduzValorIcmsPisCofins(int flagDeduzValorIcmsPisCofins) {
        this.flagDeduzValorIcmsPisCofins = flagDeduzValorIcmsPisCofins;
    }

    public boolean isDeduzValorIcmsPisCofins() {
        // ICMS deduction from PIS/COFINS, true only for 1.
        return flagDeduzValorIcmsPisCofins == 1;
    }

    public int getExibirImagemProdutos() {
        return exibirImagemProdutos;
    }

    public void setExibirImagemProdutos(int exibirImagemProdutos) {
        this.exibirImagemProdutos = exibirImagemProdutos;
    }

    public boolean isExibirImagemProdutos() {
        // Product image view over the field without the flag prefix.
        return exibirImagemProdutos == 1;
    }

    public int getCustoPadrao() {
        // Default cost setting returned raw; it has no boolean view.
        return custoPadrao;
    }

    public void setCustoPadrao(int custoPadrao) {
        this.custoPadrao = custoPadrao;
    }

    public int getFlagSelecionaCustoNaturezaOperacao() {
        // Cost-by-nature selection flag, raw.
        return flagSelecionaCustoNaturezaOperacao;
    }

    public void setFlagSelecionaCustoNaturezaOperacao(int flagSelecionaCustoNaturezaOperacao) {
        this.flagSelecionaCustoNaturezaOperacao = flagSelecionaCustoNaturezaOperacao;
    }

    public boolean isPermiteExibirResultadoPedido() {
        // Order result display permission, true only for 1.
        return flagPermiteExibirResultadoPedido == 1;
    }

    public int getFlagPermiteExibirResultadoPedido() {
        return flagPermiteExibirResultadoPedido;
    }

    public void setFlagPermiteExibirResultadoPedido(int flagPermiteExibirResultadoPedido) {
        this.flagPermiteExibirResultadoPedido = flagPermiteExibirResultadoPedido;
    }

    public boolean isUsaCoordenadasItensPedido() {
        // Item coordinate use, true only for 1.
        return usaCoordenadasItensPedido == 1;
    }

    public int getUsaCoordenadasItensPedido() {
        return usaCoordenadasItensPedido;
    }

    public void setUsaCoordenadasItensPedido(int usaCoordenadasItensPedido) {
        this.usaCoordenadasItensPedido = usaCoordenadasItensPedido;
    }

    public boolean isUsaDashboardViking() {
        // Dashboard use, true only for 1; 0 by default.
        return usaDashboardViking == 1;
    }

    public int getUsaDashboardViking() {
        return usaDashboardViking;
    }

    public void setUsaDashboardViking(int usaDashboardViking) {
        this.usaDashboardViking = usaDashboardViking;
    }

    public double getAliquotaIncentivoIcmsInterestadual() {
        // Incentive rate as stored.
        return aliquotaIncentivoIcmsInterestadual;
    }

    public void setAliquotaIncentivoIcmsInterestadual(double aliquotaIncentivoIcmsInterestadual) {
        this.aliquotaIncentivoIcmsInterestadual = aliquotaIncentivoIcmsInterestadual;
    }

    public int getExibirPrecoGridProdutos() {
        return exibirPrecoGridProdutos;
    }

    public boolean isFlagExibirPrecoGridProdutos() {
        // Grid price view; this name carries the is prefix while the field has none.
        return exibirPrecoGridProdutos == 1;
    }

    public void setExibirPrecoGridProdutos(int exibirPrecoGridProdutos) {
        this.exibirPrecoGridProdutos = exibirPrecoGridProdutos;
    }

    public int getExibirMininoMaximoGridProduto() {
        return exibirMininoMaximoGridProduto;
    }

    public void setExibirMininoMaximoGridProduto(int exibirMininoMaximoGridProduto) {
        this.exibirMininoMaximoGridProduto = exibirMininoMaximoGridProduto;
    }

    public boolean isFlagExibirMininoMaximoGridProduto() {
        // Grid minimum and maximum view, true only for 1.
        return exibirMininoMaximoGridProduto == 1;
    }

    public boolean isExibeEstoqueProdutos() {
        // True when the stored flag is 1 or when GerentePedido.isRealizaOperacaoEstoqueOnline
        // reports true. Because of short-circuit evaluation, GerentePedido is consulted only when
        // the flag is not 1.
        return flagExibirEstoqueProdutos == 1 || GerentePedido.isRealizaOperacaoEstoqueOnline();
    }

    public int getFlagExibirEstoqueProdutos() {
        return flagExibirEstoqueProdutos;
    }

    public void setFlagExibirEstoqueProdutos(int flagExibirEstoqueProdutos) {
        this.flagExibirEstoqueProdutos = flagExibirEstoqueProdutos;
    }

    public boolean isUsaFatorEstoqueConversaoPreco() {
        // Stock factor in price conversion, true only for 1.
        return flagUsaFatorEstoqueConversaoPreco == 1;
    }

    public int getFlagUsaFatorEstoqueConversaoPreco() {
        return flagUsaFatorEstoqueConversaoPreco;
    }

    public void setFlagUsaFatorEstoqueConversaoPreco(int flagUsaFatorEstoqueConversaoPreco) {
        this.flagUsaFatorEstoqueConversaoPreco = flagUsaFatorEstoqueConversaoPreco;
    }

    public boolean isPermiteCadastrarNovaAtividade() {
        // Permission to register a new activity, true only for 1.
        return flagPermiteCadastrarNovaAtividade == 1;
    }

    public int getFlagPermiteCadastrarNovaAtividade() {
        return flagPermiteCadastrarNovaAtividade;
    }

    public void setFlagPermiteCadastrarNovaAtividade(int flagPermiteCadastrarNovaAtividade) {
        this.flagPermiteCadastrarNovaAtividade = flagPermiteCadastrarNovaAtividade;
    }

    public boolean isCompartilhaPedidoAposFechamento() {
        // Order sharing after closing, true only for 1.
        return flagCompartilhaPedidoAposFechamento == 1;
    }

    public int getFlagCompartilhaPedidoAposFechamento() {
        return flagCompartilhaPedidoAposFechamento;
    }

    public void setFlagCompartilhaPedidoAposFechamento(int flagCompartilhaPedidoAposFechamento) {
        this.flagCompartilhaPedidoAposFechamento = flagCompartilhaPedidoAposFechamento;
    }

    public boolean isUsaOrcamento() {
        // Derives budget use from the nature code, not from a flag, so the answer depends on
        // StringUtil.isValida's verdict on naturezaOperacaoCodigoOrcamento.
        return StringUtil.isValida(naturezaOperacaoCodigoOrcamento);
    }

    public String getNaturezaOperacaoCodigoOrcamento() {
        return naturezaOperacaoCodigoOrcamento;
    }

    public void setNaturezaOperacaoCodigoOrcamento(String naturezaOperacaoCodigoOrcamento) {
        this.naturezaOperacaoCodigoOrcamento = naturezaOperacaoCodigoOrcamento;
    }

    public boolean isAtualizaPrecoImportacaoOrcamento() {
        // Price refresh when importing a budget, true only for 1.
        return flagAtualizaPrecoImportacaoOrcamento == 1;
    }

    public int getFlagAtualizaPrecoImportacaoOrcamento() {
        return flagAtualizaPrecoImportacaoOrcamento;
    }

    public void setFlagAtualizaPrecoImportacaoOrcamento(int flagAtualizaPrecoImportacaoOrcamento) {
        this.flagAtualizaPrecoImportacaoOrcamento = flagAtualizaPrecoImportacaoOrcamento;
    }

    public boolean isPermiteImportarOrcamentoNovamente() {
        // Inverted view: true only when the "does not allow" flag is 0. A stored 1, or any other
        // non-zero value such as 2, gives false.
        return flagNaoPermiteImportarOrcamentoNovamente == 0;
    }

    public int getFlagNaoPermiteImportarOrcamentoNovamente() {
        return flagNaoPermiteImportarOrcamentoNovamente;
    }

    public void setFlagNaoPermiteImportarOrcamentoNovamente(int flagNaoPermiteImportarOrcamentoNovamente) {
        this.flagNaoPermiteImportarOrcamentoNovamente = flagNaoPermiteImportarOrcamentoNovamente;
    }

    public String getNaturezaPadraoBonificacao() {
        // Bonus nature code, returned as stored.
        return naturezaPadraoBonificacao;
    }

    public void setNaturezaPadraoBonificacao(String naturezaPadraoBonificacao) {
        this.naturezaPadraoBonificacao = naturezaPadraoBonificacao;
    }

    public boolean isPermiteVoltarStatusPedidoAlterado() {
        // Reads the public field, which may have been written without the setter.
        return flagPermiteVoltarStatusPedidoAlterado == 1;
    }

    public int getFlagPermiteVoltarStatusPedidoAlterado() {
        return flagPermiteVoltarStatusPedidoAlterado;
    }

    public void setFlagPermiteVoltarStatusPedidoAlterado(int flagPermiteVoltarStatusPedidoAlterado) {
        this.flagPermiteVoltarStatusPedidoAlterado = flagPermiteVoltarStatusPedidoAlterado;
    }

    public int getNumeroDiasValidadeOrcamento() {
        // Budget validity in days, 0 by default.
        return numeroDiasValidadeOrcamento;
    }

    public void setNumeroDiasValidadeOrcamento(int numeroDiasValidadeOrcamento) {
        this.numeroDiasValidadeOrcamento = numeroDiasValidadeOrcamento;
    }

    public boolean isUsaAgendaAvancada() {
        // Advanced agenda, true only for 1.
        return flagUsaAgendaAvancada == 1;
    }

    public int getFlagUsaAgendaAvancada() {
        return flagUsaAgendaAvancada;
    }

    public void setFlagUsaAgendaAvancada(int flagUsaAgendaAvancada) {
        this.flagUsaAgendaAvancada = flagUsaAgendaAvancada;
    }

    public boolean isDiasPesquisaPreco() {
        // True only when the stored number is exactly 1; any other number, such as 7, gives false.
        // Use getDiasPesquisaPreco when the number itself matters.
        return diasPesquisaPreco == 1;
    }

    public int getDiasPesquisaPreco() {
        return diasPesquisaPreco;
    }

    public void setDiasPesquisaPreco(int diasPesquisaPreco) {
        this.diasPesquisaPreco = diasPesquisaPreco;
    }

    public boolean isDiasAlteracaoCarteira() {
        // Same exactly-1 test applied to diasAlteracaoCarteira.
        return diasAlteracaoCarteira == 1;
    }

    public int getDiasAlteracaoCarteira() {
        return diasAlteracaoCarteira;
    }

    public void setDiasAlteracaoCarteira(int diasAlteracaoCarteira) {
        this.diasAlteracaoCarteira = diasAlteracaoCarteira;
    }

    public boolean isAlteraCarteira() {
        // Wallet change permission, true only for 1.
        return alteraCarteira == 1;
    }

    public int getAlteraCarteira() {
        return alteraCarteira;
    }

    public void setAlteraCarteira(int alteraCarteira) {
        this.alteraCarteira = alteraCarteira;
    }

    public boolean isFlagConsideraSabadoUtil() {
        // Saturday-as-workday view, true only for 1.
        return flagConsideraSabadoUtil == 1;
    }

    public int getFlagConsideraSabadoUtil() {
        return flagConsideraSabadoUtil;
    }

    public void setFlagConsideraSabadoUtil(int flagConsideraSabadoUtil) {
        this.flagConsideraSabadoUtil = flagConsideraSabadoUtil;
    }

    public boolean isAlertaPendenciaEnvio() {
        // Pending-send alert, true only for 1.
        return flagAlertaPendenciaEnvio == 1;
    }

    public int getFlagAlertaPendenciaEnvio() {
        return flagAlertaPendenciaEnvio;
    }

    public void setFlagAlertaPendenciaEnvio(int flagAlertaPendenciaEnvio) {
        this.flagAlertaPendenciaEnvio = flagAlertaPendenciaEnvio;
    }

    public int getServidorGuardianAnalyticsPorta() {
        // Port handed to ConfiguracaoHostImpl by getConfiguracaoHostGuardianAnalytics; 0 by
        // default.
        return servidorGuardianAnalyticsPorta;
    }

    public void setServidorGuardianAnalyticsPorta(int servidorGuardianAnalyticsPorta) {
        this.servidorGuardianAnalyticsPorta = servidorGuardianAnalyticsPorta;
    }

    public String getServidorGuardianAnalyticsHost() {
        // Host text used as is by the host configuration; null by default.
        return servidorGuardianAnalyticsHost;
    }

    public void setServidorGuardianAnalyticsHost(String servidorGuardianAnalyticsHost) {
        this.servidorGuardianAnalyticsHost = servidorGuardianAnalyticsHost;
    }

    public String getServidorGuardianAnalyticsWebApi() {
        // Base path used to build the versioned web API path.
        return servidorGuardianAnalyticsWebApi;
    }

    public void setServidorGuardianAnalyticsWebApi(String servidorGuardianAnalyticsWebApi) {
        this.servidorGuardianAnalyticsWebApi = servidorGuardianAnalyticsWebApi;
    }

    public boolean isCarregarPesquisaCliente() {
        // The three preload-search views for client, product and order each read their own flag.
        return flagCarregarPesquisaCliente == 1;
    }

    public int getFlagCarregarPesquisaCliente() {
        return flagCarregarPesquisaCliente;
    }

    public void setFlagCarregarPesquisaCliente(int flagCarregarPesquisaCliente) {
        this.flagCarregarPesquisaCliente = flagCarregarPesquisaCliente;
    }

    public boolean isCarregarPesquisaProduto() {
        return flagCarregarPesquisaProduto == 1;
    }

    public int getFlagCarregarPesquisaProduto() {
        return flagCarregarPesquisaProduto;
    }

    public void setFlagCarregarPesquisaProduto(int flagCarregarPesquisaProduto) {
        this.flagCarregarPesquisaProduto = flagCarregarPesquisaProduto;
    }

    public boolean isCarregarPesquisaPedido() {
        return flagCarregarPesquisaPedido == 1;
    }

    public int getFlagCarregarPesquisaPedido() {
        return flagCarregarPesquisaPedido;
    }

    public void setFlagCarregarPesquisaPedido(int flagCarregarPesquisaPedido) {
        this.flagCarregarPesquisaPedido = flagCarregarPesquisaPedido;
    }

    public boolean isTransmitePedidoAutomaticamente() {
        // Automatic order transmission, true only for 1.
        return flagTransmitePedidoAutomaticamente == 1;
    }

    public int getFlagTransmitePedidoAutomaticamente() {
        return flagTransmitePedidoAutomaticamente;
    }

    public void setFlagTransmitePedidoAutomaticamente(int flagTransmitePedidoAutomaticamente) {
        this.flagTransmitePedidoAutomaticamente = flagTransmitePedidoAutomaticamente;
    }

    public int getFlagPromocaoFinalPedido() {
        // Raw end-of-order promotion flag; isPromocaoFinalPedido gives the boolean.
        return flagPromocaoFinalPedido;
    }

    public void setFlagPromocaoFinalPedido(int flagPromocaoFinalPedido) {
        this.flagPromocaoFinalPedido = flagPromocaoFinalPedido;
    }

    public boolean isPromocaoFinalPedido() {
        return flagPromocaoFinalPedido == 1;
    }

    public int getFlagAplicaRegraPrecoUnidade() {
        // Unit price rule flag, raw.
        return flagAplicaRegraPrecoUnidade;
    }

    public void setFlagAplicaRegraPrecoUnidade(int flagAplicaRegraPrecoUnidade) {
        this.flagAplicaRegraPrecoUnidade = flagAplicaRegraPrecoUnidade;
    }

    public boolean isAplicaRegraPrecoUnidade() {
        return flagAplicaRegraPrecoUnidade == 1;
    }

    public String getVersaoAtualAppServidor() {
        // Version text as stored; no comparison logic here.
        return versaoAtualAppServidor;
    }

    public void setVersaoAtualAppServidor(String versaoAtualAppServidor) {
        this.versaoAtualAppServidor = versaoAtualAppServidor;
    }

    public int getVendaRapida() {
        // Quick sale setting, returned raw; isVendaRapida gives the boolean.
        return vendaRapida;
    }

    public void setVendaRapida(int vendaRapida) {
        this.vendaRapida = vendaRapida;
    }

    public boolean isVendaRapida() {
        return vendaRapida == 1;
    }

    public int getFlagValidaEstoque() {
        // Stock validation flag, raw only; this class offers no boolean view for it.
        return flagValidaEstoque;
    }

    public void setFlagValidaEstoque(int flagValidaEstoque) {
        this.flagValidaEstoque = flagValidaEstoque;
    }

    public int getFlagAlteraPedTransmitido() {
        // Transmitted-order change flag, raw only.
        return flagAlteraPedTransmitido;
    }

    public void setFlagAlteraPedTransmitido(int flagAlteraPedTransmitido) {
        this.flagAlteraPedTransmitido = flagAlteraPedTransmitido;
    }

    public int getFlagExibeMarcaProduto() {
        return flagExibeMarcaProduto;
    }

    public void setFlagExibeMarcaProduto(int flagExibeMarcaProduto) {
        this.flagExibeMarcaProduto = flagExibeMarcaProduto;
    }

    public boolean isFlagExibeMarcaProduto() {
        // Brand display, true only for 1.
        return flagExibeMarcaProduto == 1;
    }

    public int getFlagUsaOpEspec() {
        return flagUsaOpEspec;
    }

    public void setFlagUsaOpEspec(int flagUsaOpEspec) {
        this.flagUsaOpEspec = flagUsaOpEspec;
    }

    public boolean isFlagUsaOpEspec() {
        // Special operation use, true only for 1.
        return flagUsaOpEspec == 1;
    }

    public int getFlagVerificaProdutoEmKit() {
        return flagVerificaProdutoEmKit;
    }

    public void setFlagVerificaProdutoEmKit(int flagVerificaProdutoEmKit) {
        this.flagVerificaProdutoEmKit = flagVerificaProdutoEmKit;
    }

    public boolean isFlagVerificaProdutoEmKit() {
        // Kit-membership check, true only for 1.
        return flagVerificaProdutoEmKit == 1;
    }

    public int getFlagUsaCondicaoNaoPermitidaForma() {
        return flagUsaCondicaoNaoPermitidaForma;
    }

    public void setFlagUsaCondicaoNaoPermitidaForma(int flagUsaCondicaoNaoPermitidaForma) {
        this.flagUsaCondicaoNaoPermitidaForma = flagUsaCondicaoNaoPermitidaForma;
    }

    public boolean isFlagUsaCondicaoNaoPermitidaForma() {
        // Condition-not-allowed-for-form check, true only for 1.
        return flagUsaCondicaoNaoPermitidaForma == 1;
    }

    public int getFlagObrigatoriedadeTurno() {
        return flagObrigatoriedadeTurno;
    }

    public void setFlagObrigatoriedadeTurno(int flagObrigatoriedadeTurno) {
        this.flagObrigatoriedadeTurno = flagObrigatoriedadeTurno;
    }

    public boolean isFlagObrigatoriedadeTurno() {
        // Shift requirement; getObrigatoriedadeTurno further down returns the same raw field.
        return flagObrigatoriedadeTurno == 1;
    }

    public int getFlagDifereAtacadoVarejo() {
        return flagDifereAtacadoVarejo;
    }

    public void setFlagDifereAtacadoVarejo(int flagDifereAtacadoVarejo) {
        this.flagDifereAtacadoVarejo = flagDifereAtacadoVarejo;
    }

    public boolean isFlagDifereAtacadoVarejo() {
        // Wholesale/retail distinction, true only for 1.
        return flagDifereAtacadoVarejo == 1;
    }

    public int getFlagUsaCodigoBarra() {
        return flagUsaCodigoBarra;
    }

    public void setFlagUsaCodigoBarra(int flagUsaCodigoBarra) {
        this.flagUsaCodigoBarra = flagUsaCodigoBarra;
    }

    public boolean isFlagUsaCodigoBarra() {
        // Barcode use, true only for 1; the barcode search flag is separate.
        return flagUsaCodigoBarra == 1;
    }

    public int getFlagUsaComissaoPorProduto() {
        return flagUsaComissaoPorProduto;
    }

    public void setFlagUsaComissaoPorProduto(int flagUsaComissaoPorProduto) {
        this.flagUsaComissaoPorProduto = flagUsaComissaoPorProduto;
    }

    public boolean isFlagUsaComissaoPorProduto() {
        // Commission per product, true only for 1.
        return flagUsaComissaoPorProduto == 1;
    }

    public int getFlagUsaLucroMinimoSobreCusto() {
        return flagUsaLucroMinimoSobreCusto;
    }

    public void setFlagUsaLucroMinimoSobreCusto(int flagUsaLucroMinimoSobreCusto) {
        this.flagUsaLucroMinimoSobreCusto = flagUsaLucroMinimoSobreCusto;
    }

    public boolean isFlagUsaLucroMinimoSobreCusto() {
        // Minimum profit over cost, true only for 1.
        return flagUsaLucroMinimoSobreCusto == 1;
    }

    public int getFlagExibeValorStIpi() {
        return flagExibeValorStIpi;
    }

    public void setFlagExibeValorStIpi(int flagExibeValorStIpi) {
        this.flagExibeValorStIpi = flagExibeValorStIpi;
    }

    public boolean isFlagExibeValorStIpi() {
        // ST/IPI value display, true only for 1.
        return flagExibeValorStIpi == 1;
    }

    public int getFlagPesquisaCodigoBarra() {
        return flagPesquisaCodigoBarra;
    }

    public void setFlagPesquisaCodigoBarra(int flagPesquisaCodigoBarra) {
        this.flagPesquisaCodigoBarra = flagPesquisaCodigoBarra;
    }

    public boolean isFlagPesquisaCodigoBarra() {
        // Barcode search, true only for 1.
        return flagPesquisaCodigoBarra == 1;
    }

    public int getFlagPesquisaClienteRetaguarda() {
        return flagPesquisaClienteRetaguarda;
    }

    public void setFlagPesquisaClienteRetaguarda(int flagPesquisaClienteRetaguarda) {
        this.flagPesquisaClienteRetaguarda = flagPesquisaClienteRetaguarda;
    }

    public boolean isFlagPesquisaClienteRetaguarda() {
        // Back-office client search, true only for 1.
        return flagPesquisaClienteRetaguarda == 1;
    }

    public int getFlagAlertaFormaECondicaoPagamento() {
        return flagAlertaFormaECondicaoPagamento;
    }

    public void setFlagAlertaFormaECondicaoPagamento(int flagAlertaFormaECondicaoPagamento) {
        this.flagAlertaFormaECondicaoPagamento = flagAlertaFormaECondicaoPagamento;
    }

    public boolean isFlagAlertaFormaECondicaoPagamento() {
        // Payment form and condition alert, true only for 1.
        return flagAlertaFormaECondicaoPagamento == 1;
    }

    public int getFlagExibeDebitoECreditoVendaItem() {
        return flagExibeDebitoECreditoVendaItem;
    }

    public void setFlagExibeDebitoECreditoVendaItem(int flagExibeDebitoECreditoVendaItem) {
        this.flagExibeDebitoECreditoVendaItem = flagExibeDebitoECreditoVendaItem;
    }

    public boolean isFlagExibeDebitoECreditoVendaItem() {
        // Debit and credit display on sale items, true only for 1.
        return flagExibeDebitoECreditoVendaItem == 1;
    }

    public int getFlagConsideraDiasUteis() {
        return flagConsideraDiasUteis;
    }

    public void setFlagConsideraDiasUteis(int flagConsideraDiasUteis) {
        this.flagConsideraDiasUteis = flagConsideraDiasUteis;
    }

    public boolean isFlagConsideraDiasUteis() {
        // Workday counting, true only for 1; Saturday handling is a separate flag.
        return flagConsideraDiasUteis == 1;
    }

    public int getFlagEstoqueMenorUnidade() {
        return flagEstoqueMenorUnidade;
    }

    public void setFlagEstoqueMenorUnidade(int flagEstoqueMenorUnidade) {
        this.flagEstoqueMenorUnidade = flagEstoqueMenorUnidade;
    }

    public boolean isFlagEstoqueMenorUnidade() {
        // Stock in smallest unit, true only for 1.
        return flagEstoqueMenorUnidade == 1;
    }

    public int getFlagUsaTipoEntrega() {
        return flagUsaTipoEntrega;
    }

    public void setFlagUsaTipoEntrega(int flagUsaTipoEntrega) {
        this.flagUsaTipoEntrega = flagUsaTipoEntrega;
    }

    public boolean isFlagUsaTipoEntrega() {
        // Delivery type use, true only for 1.
        return flagUsaTipoEntrega == 1;
    }

    public int getFlagPesquisaProdutoPorLinha() {
        return flagPesquisaProdutoPorLinha;
    }

    public void setFlagPesquisaProdutoPorLinha(int flagPesquisaProdutoPorLinha) {
        this.flagPesquisaProdutoPorLinha = flagPesquisaProdutoPorLinha;
    }

    public boolean isFlagPesquisaProdutoPorLinha() {
        // Product search by line, true only for 1.
        return flagPesquisaProdutoPorLinha == 1;
    }

    /**
     * Commission settings in this block are fixed: the two boolean methods return false and the
     * two String ones return null, independent of stored data.
     */
    @Override
    public boolean isBuscarFaixaComissaoPrecoBruto() {
        return false;
    }

    @Override
    public boolean isCalculaVolumePedido() {
        return false;
    }

    @Override
    public boolean isComissaoPrecoBruto() {
        return false;
    }

    @Override
    public String getBaseComissao() {
        return null;
    }

    @Override
    public String getTipoComissao() {
        return null;
    }

    /**
     * Fixed false with no backing field.
     */
    public boolean isCancelarPedidoComDav() {
        return false;
    }

    /**
     * Lot-controlled local stock balance is reported as 0 here and as false by the boolean method,
     * while flagControlaLote is a separate stored field.
     */
    @Override
    public int getFlagControlaSaldoEstoqueLocalLote() {
        return 0;
    }

    @Override
    public boolean isControlaSaldoEstoqueLocalLote() {
        return false;
    }

    /**
     * Backed by the par_contlote field declared at the end of the class; field position does not
     * matter in Java.
     */
    public int getFlagControlaLote(){
        return flagControlaLote;
    }

    public void setFlagControlaLote(int flagControlaLote){
        this.flagControlaLote = flagControlaLote;
    }


    public int getFlagPermiteAlterarEndereco() {
        // Address change permission, raw int with no boolean view.
        return this.flagPermiteAlterarEndereco;
    }

    public void setFlagPermiteAlterarEndereco(int valor) {
        this.flagPermiteAlterarEndereco = valor;
    }

    public int getTrabalhaJurosCompostos() {
        // Compound interest setting, raw int; 0 unless loaded or set.
        return this.trabalhaJurosCompostos;
    }

    public void setTrabalhaJurosCompostos(int valor) {
        this.trabalhaJurosCompostos = valor;
    }

    public int getUtilizaPrecoComPromocao() {
        // Promotion price use, raw int.
        return this.utilizaPrecoComPromocao;
    }

    public void setUtilizaPrecoComPromocao(int valor) {
        this.utilizaPrecoComPromocao = valor;
    }
    public int getFlagNaoUtilizaOferta() {
        // Raw "does not use offer" flag; no inverted view exists for it.
        return this.flagNaoUtilizaOferta;
    }

    public void setFlagNaoUtilizaOferta(int valor) {
        this.flagNaoUtilizaOferta = valor;
    }

    public ConfiguracaoHost getConfiguracaoHostGuardianAnalytics() {
        // String.valueOf turns a null path into the text null, so with no path set the result is
        // null/v1; a stored path of api gives api/v1.
        String app = new StringBuilder(String.valueOf(servidorGuardianAnalyticsWebApi)).append("/v").append(VERSA0_SERVIDOR_GUARDIAN_ANALYTICS)
                .toString();

        // Builds a new ConfiguracaoHostImpl on each call from the current host, port and versioned
        // path, with false as the fourth argument, so later setter changes show up on the next
        // call.
        return new ConfiguracaoHostImpl(this.servidorGuardianAnalyticsHost, this.servidorGuardianAnalyticsPorta,
                app, false);
    }

    public int getObrigatoriedadeTurno() {
        // Same raw value as getFlagObrigatoriedadeTurno, under a name without the flag prefix.
        return flagObrigatoriedadeTurno;
    }

    public boolean isRegimeEspecialCustoMedioPonderado() {
        // Weighted average cost special regime, true only for 1.
        return flagRegimeEspecialCustoMedioPonderado == 1;
    }

    public int getFlagRegimeEspecialCustoMedioPonderado() {
        return flagRegimeEspecialCustoMedioPonderado;
    }
    public void setFlagRegimeEspecialCustoMedioPonderado(int valor) {
        this.flagRegimeEspecialCustoMedioPonderado = valor;
    }

    public int getFlagConsideraPautaStIcms() {
        // ICMS ST pauta flag, raw; isConsideraPautaStIcms gives the boolean.
        return flagConsideraPautaStIcms;
    }

    public void setFlagConsideraPautaStIcms(int valor){
        this.flagConsideraPautaStIcms = valor;
    }

    public boolean isConsideraPautaStIcms() {
        return flagConsideraPautaStIcms == 1;
    }


    public int getFlagInformaObsFisc() {
        // Fiscal note information flag, raw; 0 by default.
        return flagInformaObsFisc;
    }

    public void setFlagInformaObsFisc(int valor){
        this.flagInformaObsFisc = valor;
    }

    public boolean isInformaObsFisc() {
        return flagInformaObsFisc == 1;
    }


    public int getAddTaxaBoletaNf() {
        // Raw boleta fee on invoice setting.
        return addTaxaBoletaNf;
    }

    public void setAddTaxaBoletaNf(int valor){
        this.addTaxaBoletaNf = valor;
    }

    public int getNaoTaxaBoleta() {
        // Raw "no boleta fee" setting; its boolean view is isNaoTaxaBoleta.
        return naoTaxaBoleta;
    }

    public void setNaoTaxaBoleta(int valor){
        this.naoTaxaBoleta = valor;
    }



    public boolean isAddTaxaBoletaNf(){
        // True only for 1; it is independent of naoTaxaBoleta, so both views can be true at once.
        return addTaxaBoletaNf == 1;
    }
    public boolean isNaoTaxaBoleta(){
        // True only for 1, read separately from addTaxaBoletaNf.
        return naoTaxaBoleta ==1;
    }

    /**
     * These fields are declared after the methods that use them, which is legal Java. Their
     * initializers run before any constructor body, like the fields at the top of the class.
     */
    @SpaceColumn(name = "par_contlote")
    private int flagControlaLote = 0;

    @SpaceColumn(name = "pav_peraltend")
    private int flagPermiteAlterarEndereco = 0;
    /**
     * Starts at 0; only getUtilizaPrecoComPromocao and its setter touch it.
     */
    @SpaceColumn(name = "pav_prcprom")
    private int utilizaPrecoComPromocao = 0;

    /**
     * Read by isRegimeEspecialCustoMedioPonderado; 0 in a default object.
     */
    @SpaceColumn(name = "pa7_regespst")
    private int flagRegimeEspecialCustoMedioPonderado = 0;
    @SpaceColumn(name = "pa7_pautaicmsst")
    private int flagConsideraPautaStIcms = 0;
    /**
     * Starts at 0, so the raw getter reports 0 until loaded or set.
     */
    @SpaceColumn(name = "pav_nutilofert")
    private int flagNaoUtilizaOferta = 0;
    @SpaceColumn(name = "pav_inforobsfis")
    private int flagInformaObsFisc = 0;
    /**
     * Both boleta fee settings start at 0, so both boolean views are false in a default object.
     */
    @SpaceColumn(name = "pa3_taxabolnf")
    private int addTaxaBoletaNf = 0;
    @SpaceColumn(name = "pa3_ntaxaboleta")
    private int naoTaxaBoleta = 0;
}
