/*
 * Maps one row of the "natoper" table through @SpaceColumn annotations and exposes it through the
 * INaturezaOperacao and INaturezaOperacaoFilial interfaces. Most settings are stored as int or
 * Integer flags, and the boolean is* methods treat only the value 1 as set. Several interface
 * getters have no backing column and return fixed null or zero values. Static helpers do three
 * things: insert two demo rows through the BD_Ext DAO singleton, load one row by code, and search
 * an in-memory list by code. compareTo sorts by description and then by code.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.INaturezaOperacao;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacaoFilial;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.Iterator;
import java.util.List;

@SpaceTable(name = "natoper")
public class NaturezaOperacao implements IPersistent, INaturezaOperacao, INaturezaOperacaoFilial, Comparable<NaturezaOperacao> {

    public static final String COLUNA_CODIGO = "nat_codigo";

    /**
     * codigo and tipoVenda are the only fields with an idHierarchy, 1 and 0 respectively; demo
     * codes such as "VEN" fill the declared length of 3.
     */
    @SpaceColumn(idHierarchy = 1, length = 3, name = "nat_codigo")
    private String codigo = null;

    @SpaceColumn(length = 45, name = "nat_desc")
    private String descricao = null;

    /**
     * Int flag columns like this one default to 0 when not set, and the is* methods below compare
     * them with 1, so a stored value such as 2 reads as false.
     */
    @SpaceColumn(name = "nat_atualizaest")
    private int flagAtualizaEstoque = 0;

    @SpaceColumn(length = 1, name = "nat_tipopreco")
    private String tipoPreco = null;

    @SpaceColumn(name = "nat_conslimite")
    private int flagConsisteLimite = 0;

    @SpaceColumn(name = "nat_consestoq")
    private int flagConsisteEstoque = 0;

    @SpaceColumn(name = "nat_conspreco")
    private int flagConsistePreco = 0;

    @SpaceColumn(name = "nat_conssitcli")
    private int flagConsisteSituacaoCliente = 0;

    @SpaceColumn(name = "nat_repeteprod")
    private int flagPermiteRepeticaoProduto = 0;

    @SpaceColumn(idHierarchy = 0, length = 1, name = "nat_tipovenda")
    private String tipoVenda = null;

    @SpaceColumn(name = "nat_vlrminvenda")
    private double valorMinimoVenda = 0;

    @SpaceColumn(name = "nat_nummaxitens")
    private int numeroMaximoItens = 0;

    /**
     * Valor 1 mantém o desconto definido nos itens do pedido.
     */
    @SpaceColumn(name = "nof_mdescitped")
    private int mantemDescontoItemPedido;

    @SpaceColumn(name = "nat_vresultmin")
    private double resultadoMinimoValor = 0;

    @SpaceColumn(name = "nat_presultmin")
    private double resultadoMinimoPercentual = 0;

    @SpaceColumn(name = "nat_vressimpmin")
    private double resultadoMinimoSemImpostoValor = 0;

    @SpaceColumn(name = "nat_pressimpmin")
    private double resultadoMinimoSemImpostoPercentual = 0;

    @SpaceColumn(name = "nat_exibelucrat")
    private int flagExibeLucratividade = 0;


    @SpaceColumn(name = "nat_modifpreco")
    private int flagPermiteAlterarPreco = 0;


    @SpaceColumn(name = "nat_cfgtabela")
    private int configuracaoOrigemTabelaPreco = 0;


    @SpaceColumn(name = "nof_tprcodigo")
    private int tabelaPrecoCodigo = 0;

    @SpaceColumn(name = "nat_cfgprecosug")
    private int configuracaoPrecoSugerido;

    @SpaceColumn(name = "nof_tabclipri")
    private int flagTabelaClientePrioritaria = 0;

    /**
     * These fiscal flags are Integer rather than int, so an unset column leaves them null instead
     * of 0; isCalculaImposto, isCalculaIcms and isCalculaIpiSaida unbox them.
     */
    @SpaceColumn(name = "nat_calcimpdav")
    private Integer flagCalculaImposto;

    @SpaceColumn(name = "nat_calcicms")
    private Integer flagCalculaIcms;

    @SpaceColumn(name = "nat_calcipis")
    private Integer flagCalculaIpiSaida;

    @SpaceColumn(name = "nat_cdfcodigos")
    private String codigoFiscalSaida;

    @SpaceColumn(name = "nat_selcustosai")
    private Integer flagSelecionaCustoSaida;

    @SpaceColumn(name = "nat_custosaires")
    private Integer custoSaidaResultado;

    @SpaceColumn(name = "nat_lancaprunit")
    private int flagLancaPrecoUnitario;

    @SpaceColumn(name = "nat_cstcodigos")
    private String cstSaida;

    @SpaceColumn(name = "nat_tiposepara")
    private String codigoTipoSeparacao;

    /**
     * Leaves every field at its initializer or Java default: 0 for numbers and null for String and
     * Integer.
     */
    public NaturezaOperacao() {
    }
    /**
     * Fills only these 17 columns; price table, fiscal, stock location, discount and separation
     * fields keep their defaults. The result parameters land in differently named fields, e.g.
     * valorResultadoMinimo goes to resultadoMinimoValor.
     */
    public NaturezaOperacao(String codigo, String descricao, int flagAtualizaEstoque, String tipoPreco, int flagConsisteLimite,
                            int flagConsisteEstoque, int flagConsistePreco, int flagConsisteSituacaoCliente, String tipoVenda, double valorMinimoVenda, int numeroMaximoItens,
                            double valorResultadoMinimo, double percentualResultadoMinimo, double valorResultadoSemImpostoMinimo,
                            double percentualResultadoSemImpostoMinimo, int flagExibeLucratividade, int flagPermiteAlterarPreco) {
        this.codigo = codigo;
        this.descricao = descricao;
        this.flagAtualizaEstoque = flagAtualizaEstoque;
        this.tipoPreco = tipoPreco;
        this.flagConsisteLimite = flagConsisteLimite;
        this.flagConsisteEstoque = flagConsisteEstoque;
        this.flagConsistePreco = flagConsistePreco;
        this.flagConsisteSituacaoCliente = flagConsisteSituacaoCliente;
        this.tipoVenda = tipoVenda;
        this.valorMinimoVenda = valorMinimoVenda;
        this.numeroMaximoItens = numeroMaximoItens;
        this.resultadoMinimoValor = valorResultadoMinimo;
        this.resultadoMinimoPercentual = percentualResultadoMinimo;
        this.resultadoMinimoSemImpostoValor = valorResultadoSemImpostoMinimo;
        this.resultadoMinimoSemImpostoPercentual = percentualResultadoSemImpostoMinimo;
        this.flagExibeLucratividade = flagExibeLucratividade;
        this.flagPermiteAlterarPreco = flagPermiteAlterarPreco;
    }

    @Override
    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    @Override
    public int getFlagAtualizaEstoque() {
        return flagAtualizaEstoque;
    }

    public void setFlagAtualizaEstoque(int flagAtualizaEstoque) {
        this.flagAtualizaEstoque = flagAtualizaEstoque;
    }

    @Override
    public String getTipoPreco() {
        return tipoPreco;
    }

    public void setTipoPreco(String tipoPreco) {
        this.tipoPreco = tipoPreco;
    }

    @Override
    public int getFlagConsisteLimite() {
        return flagConsisteLimite;
    }

    public void setFlagConsisteLimite(int flagConsisteLimite) {
        this.flagConsisteLimite = flagConsisteLimite;
    }

    @Override
    public int getFlagConsisteEstoque() {
        return flagConsisteEstoque;
    }

    public void setFlagConsisteEstoque(int flagConsisteEstoque) {
        this.flagConsisteEstoque = flagConsisteEstoque;
    }

    /**
     * Writes localEstoquePadrao, which is declared further down next to its getter.
     */
    public void setLocalEstoquePadrao(int localEstoquePadrao) {
        this.localEstoquePadrao = localEstoquePadrao;
    }

    @Override
    public int getFlagConsistePreco() {
        return flagConsistePreco;
    }

    public void setFlagConsistePreco(int flagConsistePreco) {
        this.flagConsistePreco = flagConsistePreco;
    }

    @Override
    public int getFlagConsisteSituacaoCliente() {
        return flagConsisteSituacaoCliente;
    }

    public void setFlagConsisteSituacaoCliente(int flagConsisteSituacaoCliente) {
        this.flagConsisteSituacaoCliente = flagConsisteSituacaoCliente;
    }

    @Override
    public String getTipoVenda() {
        return tipoVenda;
    }

    public void setTipoVenda(String tipoVenda) {
        this.tipoVenda = tipoVenda;
    }

    @Override
    public double getValorMinimoVenda() {
        return valorMinimoVenda;
    }

    public void setValorMinimoVenda(double valorMinimoVenda) {
        this.valorMinimoVenda = valorMinimoVenda;
    }

    @Override
    public int getNumeroMaximoItens() {
        return numeroMaximoItens;
    }

    public void setNumeroMaximoItens(int numeroMaximoItens) {
        this.numeroMaximoItens = numeroMaximoItens;
    }

    @Override
    public double getResultadoMinimoValor() {
        return resultadoMinimoValor;
    }

    public void setResultadoMinimoValor(double valorResultadoMinimo) {
        this.resultadoMinimoValor = valorResultadoMinimo;
    }

    @Override
    public double getResultadoMinimoPercentual() {
        return resultadoMinimoPercentual;
    }

    public void setResultadoMinimoPercentual(double percentualResultadoMinimo) {
        this.resultadoMinimoPercentual = percentualResultadoMinimo;
    }

    @Override
    public double getResultadoMinimoSemImpostoValor() {
        return resultadoMinimoSemImpostoValor;
    }

    public void setResultadoMinimoSemImpostoValor(double resultadoMinimoSemImpostoValor) {
        this.resultadoMinimoSemImpostoValor = resultadoMinimoSemImpostoValor;
    }

    @Override
    public double getResultadoMinimoSemImpostoPercentual() {
        return resultadoMinimoSemImpostoPercentual;
    }

    public void setResultadoMinimoSemImpostoPercentual(double resultadoMinimoSemImpostoPercentual) {
        this.resultadoMinimoSemImpostoPercentual = resultadoMinimoSemImpostoPercentual;
    }

    @Override
    public int getFlagPermiteAlterarPreco() {
        return flagPermiteAlterarPreco;
    }

    public void setFlagPermiteAlterarPreco(int flagPermiteAlterarPreco) {
        this.flagPermiteAlterarPreco = flagPermiteAlterarPreco;
    }

    @Override
    public int getFlagExibeLucratividade() {
        return flagExibeLucratividade;
    }

    public void setFlagExibeLucratividade(int flagExibeLucratividade) {
        this.flagExibeLucratividade = flagExibeLucratividade;
    }

    @Override
    public int getConfiguracaoOrigemTabelaPreco() {
        return configuracaoOrigemTabelaPreco;
    }

    public void setConfiguracaoOrigemTabelaPreco(int origemTabelaPreco) {
        this.configuracaoOrigemTabelaPreco = origemTabelaPreco;
    }

    @Override
    public int getTabelaPrecoCodigo() {
        return tabelaPrecoCodigo;
    }

    public void setTabelaPrecoCodigo(int tabelaPrecoCodigo) {
        this.tabelaPrecoCodigo = tabelaPrecoCodigo;
    }

    @Override
    public int getConfiguracaoPrecoSugerido() {
        return configuracaoPrecoSugerido;
    }

    public void setConfiguracaoPrecoSugerido(int configuracaoPrecoSugerido) {
        this.configuracaoPrecoSugerido = configuracaoPrecoSugerido;
    }

    @Override
    public int getFlagTabelaClientePrioritaria() {
        return flagTabelaClientePrioritaria;
    }

    public void setFlagTabelaClientePrioritaria(int flagTabelaClientePrioritaria) {
        this.flagTabelaClientePrioritaria = flagTabelaClientePrioritaria;
    }

    /**
     * True only when the stored flag is exactly 1; 0, 2 or any other value gives false.
     */
    @Override
    public boolean isTabelaClientePrioritaria() {
        return this.flagTabelaClientePrioritaria == 1;
    }

    public int getMantemDescontoItemPedido() {
        return mantemDescontoItemPedido;
    }

    public void setMantemDescontoItemPedido(int mantemDescontoItemPedido) {
        this.mantemDescontoItemPedido = mantemDescontoItemPedido;
    }

    /**
     * Same rule for mantemDescontoItemPedido: true only for the value 1 described on that field.
     */
    @Override
    public boolean getMantemDescontoItemPedidoViking() {
        return (mantemDescontoItemPedido == 1);
    }

    /**
     * Returns the description alone, so a list or spinner bound to these objects shows the names;
     * a null descricao yields null.
     */
    @Override
    public String toString() {
        return this.descricao;
    }

    /**
     * Orders by descricao and falls back to codigo only when the descriptions are equal. Both
     * fields must be non-null on both objects, or the String.compareTo calls throw. Example:
     * "BONIFICAÇÃO" versus "VENDA" compares 'B' with 'V' and gives a negative result, so BON sorts
     * first.
     */
    @Override
    public int compareTo(NaturezaOperacao another) {
        int retorno = descricao.compareTo(another.getDescricao());
        if (retorno == 0) {
            retorno = codigo.compareTo(another.getCodigo());
        }

        return retorno;
    }

    /**
     * Insere dados Demo
     */
    public static void demonstracao() {

        // The two demo rows differ only in code and description. Both have stock update on, all
        // four consistency checks on, price and sale type "E", a minimum sale of 50.0, at most 999
        // items, zero result minimums, profitability shown and price changes allowed.
        BD_Ext.getInstancia().getDao().insert(new NaturezaOperacao("VEN", "VENDA", 1, "E", 1, 1, 1, 1, "E", 50.0, 999, 0.0, 0.0, 0.0, 0.0, 1, 1));
        BD_Ext.getInstancia().getDao().insert(new NaturezaOperacao("BON", "BONIFICAÇÃO", 1, "E", 1, 1, 1, 1, "E", 50.0, 999, 0.0, 0.0, 0.0, 0.0, 1, 1));

    }

    /**
     * A null code returns null without querying; otherwise the code is bound as a "?" parameter
     * and the DAO is asked for a single matching row.
     */
    public static NaturezaOperacao recuperarCodigo(String codigo) {

        return codigo == null ? null : BD_Ext.getInstancia().getDao().uniqueResult(NaturezaOperacao.class, COLUNA_CODIGO + "=?", new String[]{codigo});
    }

    /**
     * Linear scan that returns the first element whose code equals codigo, so later duplicates are
     * never reached. An empty list or no match gives null. A null codigo also gives null, since
     * equals(null) is false. The list itself and every scanned element's getCodigo() must be
     * non-null.
     */
    public static INaturezaOperacao pesquisarListaCodigo(List<? extends INaturezaOperacao> naturezaOperacaos, String codigo) {
        Iterator<? extends INaturezaOperacao> iterator = naturezaOperacaos.iterator();
        INaturezaOperacao naturezaOperacao;
        while (iterator.hasNext()) {
            naturezaOperacao = iterator.next();
            if (naturezaOperacao.getCodigo().equals(codigo)) {
                return naturezaOperacao;
            }
        }
        naturezaOperacao = null;
        return naturezaOperacao;
    }

    /**
     * True exactly when pesquisarListaCodigo finds a match, so the same null and duplicate rules
     * apply.
     */
    public static boolean isListaContemNatureza(List<? extends INaturezaOperacao> naturezaOperacaos, String codigo) {
        return pesquisarListaCodigo(naturezaOperacaos, codigo) != null;
    }

    @Override
    public Table getTable() {
        return null;
    }

    @Override
    public void setTable(Table table) {

    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int getFlagPermiteRepeticaoProduto() {
        return flagPermiteRepeticaoProduto;
    }

    public void setFlagPermiteRepeticaoProduto(int flagPermiteRepeticaoProduto) {
        this.flagPermiteRepeticaoProduto = flagPermiteRepeticaoProduto;
    }

    /**
     * Reads through the getter; only 1 counts as permitting repeated products.
     */
    public boolean isPermiteRepeticaoProduto() {
        return this.getFlagPermiteRepeticaoProduto() == 1;
    }

    /**
     * This column field sits among the methods, but its annotation maps it like the fields at the
     * top; unset it is 0, so isParticipaAcrescimoDespesaEntrega returns false.
     */
    @SpaceColumn(name = "nat_difprepro")
    private int flagParticipaAcrescimoDespesaEntrega;

    @Override
    public boolean isParticipaAcrescimoDespesaEntrega() {
        return this.flagParticipaAcrescimoDespesaEntrega == 1;
    }

    public int getFlagParticipaAcrescimoDespesaEntrega() {
        return flagParticipaAcrescimoDespesaEntrega;
    }

    public void setFlagParticipaAcrescimoDespesaEntrega(int flagParticipaAcrescimoDespesaEntrega) {
        this.flagParticipaAcrescimoDespesaEntrega = flagParticipaAcrescimoDespesaEntrega;
    }

    /**
     * No column backs this flag; the getter returns null whatever the stored row holds.
     */
    @Override
    public Integer getFlagSugereLocalEstoquePadrao() {
        return null;
    }

    /**
     * Stored as int with a default of 0; getLocalEstoquePadrao boxes it into an Integer, so that
     * getter never returns null, unlike the other Integer getters here.
     */
    @SpaceColumn(name = "nat_lcepadrao")
    private int localEstoquePadrao;

    @Override
    public Integer getLocalEstoquePadrao() {
        return localEstoquePadrao;
    }

    @Override
    public Integer getFlagLancaLocalLotePedidoSaida() {
        return null;
    }

    public Integer getFlagCalculaIcms() {
        return flagCalculaIcms;
    }

    public void setFlagCalculaIcms(Integer flagCalculaIcms) {
        this.flagCalculaIcms = flagCalculaIcms;
    }

    /**
     * Unboxes the Integer before comparing with 1, so a null flag throws NullPointerException; the
     * column must be loaded before this is called.
     */
    @Override
    public boolean isCalculaIcms() {
        return this.getFlagCalculaIcms() == 1;
    }

    public Integer getFlagCalculaIpiSaida() {
        return flagCalculaIpiSaida;
    }

    public void setFlagCalculaIpiSaida(Integer flagCalculaIpiSaida) {
        this.flagCalculaIpiSaida = flagCalculaIpiSaida;
    }

    /**
     * Same unboxing rule as isCalculaIcms: true for 1, false for other numbers, and an exception
     * when the flag is null.
     */
    @Override
    public boolean isCalculaIpiSaida() {
        return this.getFlagCalculaIpiSaida() == 1;
    }

    public Integer getFlagCalculaImposto() {
        return flagCalculaImposto;
    }

    public void setFlagCalculaImposto(Integer flagCalculaImposto) {
        this.flagCalculaImposto = flagCalculaImposto;
    }

    /**
     * Same unboxing rule for the general tax-calculation flag.
     */
    @Override
    public boolean isCalculaImposto() {
        return this.getFlagCalculaImposto() == 1;
    }

    /**
     * Retorna o codigo fiscal de saida padrão
     */
    @Override
    public String getCodigoFiscalSaida() {
        return codigoFiscalSaida;
    }

    public void setCodigoFiscalSaida(String codigoFiscalSaida) {
        this.codigoFiscalSaida = codigoFiscalSaida;
    }

    /**
     * Retorna se deve selecionar ou não o custo de saida
     */
    @Override
    public Integer getFlagSelecionaCustoSaida() {
        return flagSelecionaCustoSaida;
    }

    public void setFlagSelecionaCustoSaida(Integer flagSelecionaCustoSaida) {
        this.flagSelecionaCustoSaida = flagSelecionaCustoSaida;
    }

    @Override
    public Integer getCustoSaidaResultado() {
        return custoSaidaResultado;
    }

    public void setCustoSaidaResultado(Integer custoSaidaResultado) {
        this.custoSaidaResultado = custoSaidaResultado;
    }

    public int getFlagLancaPrecoUnitario() {
        return flagLancaPrecoUnitario;
    }

    public void setFlagLancaPrecoUnitario(int flagLancaPrecoUnitario) {
        this.flagLancaPrecoUnitario = flagLancaPrecoUnitario;
    }

    /**
     * Compares the primitive int directly, so an unset column gives false rather than an
     * exception, unlike the Integer-backed is* methods.
     */
    @Override
    public boolean isLancaPrecoUnitario() {
        return this.flagLancaPrecoUnitario == 1;
    }

    /**
     * Retorna codigo do tipo de separação
     */
    public String getCodigoTipoSeparacao() {
        return codigoTipoSeparacao;
    }

    public void setCodigoTipoSeparacao(String codigoTipoSeparacao) {
        this.codigoTipoSeparacao = codigoTipoSeparacao;
    }

    /**
     * Like getFlagSugereLocalEstoquePadrao, these interface getters have no backing column: the
     * two below return null, and the two percentage getters after them return 0.
     */
    @Override
    public Integer getControleNumeracaoCodigo() {
        return null;
    }

    @Override
    public Integer getFlagSeparaEstoque() {
        return null;
    }

    @Override
    public double getIsentasPercentual() {
        return 0D;
    }

    @Override
    public double getOutrasPercentual(){
        return 0D;
    }

    @Override
    public String getCsosnCodigoSaida() {
        return null;
    }

    /**
     * Returns the value mapped from nat_cstcodigos, whereas getCsosnCodigoSaida just above returns
     * null.
     */
    @Override
    public String getCstSaida() {
        return cstSaida;
    }

    public void setCstSaida(String cstSaida) {
        this.cstSaida = cstSaida;
    }

}
