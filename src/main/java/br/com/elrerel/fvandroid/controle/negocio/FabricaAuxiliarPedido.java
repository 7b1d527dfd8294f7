/*
 * Answers lookup and update requests from the order and tax calculation code for the Android sales
 * app. Tax lookups (tax groups, ST and IPI groups, CSTs, rules, fiscal codes, per-UF price guides)
 * go through each domain class's static recuperar method, passing the shared daoExt handle taken
 * once at construction. Products, clients, payment forms, operation natures and order counts come
 * from static helpers that are not given daoExt. Commission, numbering, raw SQL, item-list and UF
 * lookups return null or zero. Every update, reversal and log method has an empty body, so
 * write-back calls leave stored data untouched.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IEndereco;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaAuxiliarImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaNumeracaoPedido;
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
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraPisCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraStAvulso;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraTributacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IUF;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IVendaImpostoItem;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IGrupoComissao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IGrupoComissaoItem;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.ILogPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.INaturezaOperacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.CodigoFiscal;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.CstCofins;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.CstIpi;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.CstPis;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoIpi;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoPisCofins;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoST;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoTributacao;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.PautaUf;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraPisCofins;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraStAvulso;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraTributacao;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.EnderecoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;

import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public class FabricaAuxiliarPedido implements br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica.FabricaAuxiliarPedido, FabricaAuxiliarImposto {

    /**
     * Database handle for the auxiliary (BD_Ext) store. It is shared by every tax lookup below and
     * stays null until the constructor runs.
     */
    GenericDAO<IPersistent> daoExt = null;

    public FabricaAuxiliarPedido() {
        // Fetched once per instance. A new BD_Ext DAO is only picked up by creating a new factory.
        daoExt = BD_Ext.getInstanciaDao();
    }

    /**
     * Uses the device clock at call time, so each call can return a different instant.
     */
    @Override
    public Date getDataAtual() { return new Date(); }

    /**
     * Always null, so callers get no commission group for any item.
     */
    @Override
    public IGrupoComissao recuperarGrupoComissao(IItemPedido itemPedido) { return null; }

    /**
     * Always null whatever the result value, so no commission band is ever matched.
     */
    @Override
    public IGrupoComissaoItem verificarFaixaComissao(IGrupoComissao grupoComissao, double resultado) { return null; }

    /**
     * Looks up the client's address of the given classification through EnderecoPessoa using the
     * auxiliary DAO.
     */
    @Override
    public IEndereco recuperarEndereco(int clienteCodigo, int classificacaoEnderecoPadraoCodigo) { return EnderecoPessoa.recuperarEnderecosPessoa(daoExt, clienteCodigo, classificacaoEnderecoPadraoCodigo); }

    /**
     * Resolves the group from the item's own tax group code.
     */
    @Override
    public IGrupoTributacao obterGrupoTributacao(IVendaImpostoItem itemPedido) { return GrupoTributacao.recuperar(daoExt, itemPedido.getGrupoTributacaoCodigo()); }

    /**
     * Delegates to the int overload, so both entry points share one lookup path.
     */
    @Override
    public IGrupoSt obterGrupoSt(IVendaImpostoItem item) { return obterGrupoSt(item.getGrupoSTCodigo()); }

    @Override
    public IGrupoSt obterGrupoSt(int grupoStCodigo) { return GrupoST.recuperar(daoExt, grupoStCodigo); }

    /**
     * Picks the best-matching rule from destination UF, tax group, operation nature, branch and
     * client only. produtoCodigo and origemCodigo are accepted but not passed on, so they do not
     * change the rule chosen.
     */
    @Override
    public IRegraTributacao obterRegraTributacao(String ufDestino, int grupoTributacaoCodigo, INaturezaOperacaoImposto naturezaOperacao, IFilialImposto filial, IClienteImposto cliente, int produtoCodigo, int origemCodigo) { return RegraTributacao.recuperarMelhorRegra(daoExt, ufDestino, grupoTributacaoCodigo, naturezaOperacao, filial, cliente); }

    /**
     * Returns the active standalone ST rule matching all six criteria, as resolved by
     * RegraStAvulso.recuperarAtivo.
     */
    @Override
    public IRegraStAvulso recuperarRegraStAvulso(IFilialImposto filial, String naturezaOperacaoCodigo, String tipoPessoa, Integer atividadeCodigo, int grupoTributacaoCodigo, String ufDestino) { return RegraStAvulso.recuperarAtivo(daoExt, filial, naturezaOperacaoCodigo, tipoPessoa, atividadeCodigo, grupoTributacaoCodigo, ufDestino); }

    @Override
    public IGrupoIpi recuperarGrupoIpi(int grupoIpiCodigo) { return GrupoIpi.recuperar(daoExt, grupoIpiCodigo); }

    @Override
    public ICstIpi recuperarCstIpi(String csiSaidaCodigo) { return CstIpi.recuperar(daoExt, csiSaidaCodigo); }

    /**
     * Null here, so any caller that needs order numbering must handle a missing factory.
     */
    @Override
    public FabricaNumeracaoPedido getFabricaNumeracaoPedido() { return null; }

    /**
     * The count is taken by order number alone. serieCodigo and filialCodigo are ignored, so the
     * same number in another series or branch counts too.
     */
    @Override
    public long getCountPedidosBanco(int numero, String serieCodigo, int filialCodigo) { return Pedido.countPedidos(numero); }

    @Override
    public IProduto recuperarProduto(int produtoCodigo) { return Produto.recuperarCodigo(produtoCodigo); }

    @Override
    public ICliente recuperarCliente(int clienteCodigo) { return Cliente.recuperarCodigo(clienteCodigo); }

    /**
     * Returns null for any SQL text, so no raw result set is ever produced.
     */
    @Override
    public ResultSet recuperarResultSet(String sql) { return null; }

    /**
     * Returns null rather than an empty list for any order key.
     */
    @Override
    public List<? extends IItemPedido> recuperarItensPedido(int numero, String serie, int filial) { return null; }

    @Override
    public IFormaPagamento recuperarFormaPagamento(String formaPagamentoCodigo) { return FormaPagamento.recuperarCodigo(formaPagamentoCodigo); }

    @Override
    public INaturezaOperacao recuperarNaturezaOperacao(String naturezaOperacaoCodigo) { return NaturezaOperacao.recuperarCodigo(naturezaOperacaoCodigo); }

    @Override
    public IGrupoPisCofins obterGrupoPisCofins(int grupoPisCofinsCodigo) { return GrupoPisCofins.recuperar(daoExt, grupoPisCofinsCodigo); }

    @Override
    public ICodigoFiscal obterCodigoFiscal(String codigoFiscalOperacao) { return CodigoFiscal.recuperar(daoExt, codigoFiscalOperacao); }

    @Override
    public ICstPis obterCstPis(String codigoCstPis) { return CstPis.recuperar(daoExt, codigoCstPis); }

    @Override
    public ICstCofins obterCstCofins(String codigoCstCofins) { return CstCofins.recuperar(daoExt, codigoCstCofins); }

    @Override
    public IPautaUF obterPautaUf(int produtoCodigo, String ufDestino) { return PautaUf.recuperar(daoExt, produtoCodigo, ufDestino); }

    @Override
    public IRegraPisCofins obterRegraPisCofins(String codigoFiscalOperacao, String cstPisCofins, int grupoCodigo, String naturezaCodigo, Integer segmentoCodigo, IVendaImpostoItem item, String flagPisCofins) { return RegraPisCofins.recuperar(daoExt, codigoFiscalOperacao, cstPisCofins, grupoCodigo, naturezaCodigo, segmentoCodigo, item, flagPisCofins); }

    /**
     * Null for every UF code.
     */
    @Override
    public IUF obterUf(String uf) { return null; }

    /**
     * Fixed false, so the exempted ICMS calculation is always reported as not allowed.
     */
    @Override
    public boolean isPermiteCalculoIcmsDesonerado() { return false; }

    /**
     * Empty body, like every update, reversal and log method below. Calls are accepted and nothing
     * is stored.
     */
    @Override
    public void atualizarDataUltimaVendaProduto(int produtoCodigo, int filialCodigo, Date data) {}

    @Override
    public void atualizarDataEmissaoPedido(Date data, IPedido pedido) {}

    @Override
    public void atualizarDebitoCliente(int clienteCodigo, double valor) {}

    @Override
    public void atualizarDebitoCreditoVendedor(int vendedorCodigo, Double valor) {}

    @Override
    public void atualizarItemPedido(IItemPedido itemPedido) {

    }

    @Override
    public void atualizarPedido(IPedido pedido) {

    }

    @Override
    public void estornarDebitoPrevistoCliente(int clienteCodigo, double valor) {

    }

    @Override
    public void inserirLogPedido(ILogPedido logPedido) {

    }

    /**
     * Fixed zero for every item, order and client.
     */
    @Override
    public int obterRegraComissao(IItemPedido itemPedido, IPedido pedido, ICliente cliente) { return 0; }

    @Override
    public int retornarGrupoComissaoProduto(IItemPedido itemPedido, INaturezaOperacao naturezaOperacao) { return 0; }

    /**
     * Only the product code reaches the lookup. filialCodigo is ignored, so every branch gets the
     * same average cost.
     */
    @Override
    public Double obterCustoMedioPonderado(int produtoCodigo, int filialCodigo) { return Produto.recuperarCustoMedioPonderado(produtoCodigo); }
}
