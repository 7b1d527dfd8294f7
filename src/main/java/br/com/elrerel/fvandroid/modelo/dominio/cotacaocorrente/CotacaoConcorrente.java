/*
 * Records a comparison of an own price and a competitor price for one product at one client,
 * stored in the cotacaoconc table through the shared DAO. The full constructor fills the codes
 * from the given competitor, client, product and owner and stamps the current time; prices are
 * then set through setPrecos. Transient fields cache objects derived from stored codes: a Date
 * from dataCotacaoLong, and a Produto and Cliente loaded on first access. Static queries list rows
 * by transmission status or by a whole-day date range.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente;

import android.content.Context;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;

import java.util.Date;
import java.util.List;

@SpaceTable(name = "cotacaoconc")
public class CotacaoConcorrente implements IPersistent {

    /**
     * tipoDePreco defaults to 0, so a quote counts as a distributor price unless set otherwise.
     */
    public static final int TIPO_PRECO_DISTRIBUIDOR = 0;

    public static final int TIPO_PRECO_REVENDA = 1;

    public static final String COLUNA_DATA = "cco_data";

    /**
     * status starts at 0, equal to this constant, so new quotes are returned by
     * recuperarNaoTransmitidas.
     */
    public static final int STATUS_NAO_TRANSMITIDO = 0;

    public static final int STATUS_TRANSMITIDO = 1;

    public static final String COLUNA_STATUS = "cco_status";

    @SpaceColumn(name = "cco_codigo")
    @SpaceId
    private int codigo = 0;

    @SpaceColumn(name = "cco_clicodigo")
    private int clienteCodigo = 0;

    @SpaceColumn(name = "cco_vencodigo")
    private int vendedroCodigo = 0;

    @SpaceColumn(name = "cco_procodigo")
    private int produtoCodigo = 0;

    @SpaceColumn(name = "cco_concodigo")
    private int concorrenteCodigo = 0;

    /**
     * Filled from the Concorrente in setConcorrente, so a stored row keeps the competitor's name
     * even though the concorrente object itself is transient.
     */
    @SpaceColumn(name = "cco_condesc")
    private String concorrenteDescricao = null;

    @SpaceTransient
    private Concorrente concorrente = null;

    @SpaceColumn(name = "cco_tipopreco")
    private int tipoDePreco = 0;

    /**
     * Milliseconds since the epoch; the constructor sets it from System.currentTimeMillis, and the
     * date-range query compares against values in the same unit.
     */
    @SpaceColumn(name = COLUNA_DATA)
    private long dataCotacaoLong = 0;

    @SpaceTransient
    private Date dataCotacao = null;

    @SpaceColumn(name = "cco_precomeu")
    private double meuPreco = 0;

    @SpaceColumn(name = "cco_precocon")
    private double concorrentePreco = 0;

    @SpaceColumn(name = "cco_observacao")
    private String observacao = null;

    @SpaceColumn(name = COLUNA_STATUS)
    private int status = 0;

    @SpaceTransient
    private Produto produto = null;

    @SpaceTransient
    private Cliente cliente = null;

    public CotacaoConcorrente() {

    }

    /**
     * Every argument except observacao is dereferenced, so concorrente, cliente, produto and
     * representante must be non-null. Prices and price type are left at 0 here.
     */
    public CotacaoConcorrente(Concorrente concorrente, Cliente cliente, Produto produto, Proprietario representante,
            String observacao) {
        setConcorrente(concorrente);
        setDataCotacaoLong(System.currentTimeMillis());
        setClienteCodigo(cliente.getCodigo());
        setProdutoCodigo(produto.getCodigo());
        setVendedroCodigo(representante.getColaboradorCodigo());
        // The observation is stored only when StringUtil.isValida accepts it; otherwise the field
        // stays null.
        if (StringUtil.isValida(observacao)) {
            setObservacao(observacao);
        }
    }

    /**
     * @return the codigo
     */
    public int getCodigo() {
        return codigo;
    }

    /**
     * @param codigo
     *            the codigo to set
     */
    public void setCodigo(int codigo) {
        this.codigo = codigo;
    }

    /**
     * @return the clienteCodigo
     */
    public int getClienteCodigo() {
        return clienteCodigo;
    }

    /**
     * @param clienteCodigo
     *            the clienteCodigo to set
     */
    public void setClienteCodigo(int clienteCodigo) {
        this.clienteCodigo = clienteCodigo;
    }

    /**
     * @return the vendedroCodigo
     */
    public int getVendedroCodigo() {
        return vendedroCodigo;
    }

    /**
     * @param vendedroCodigo
     *            the vendedroCodigo to set
     */
    public void setVendedroCodigo(int vendedroCodigo) {
        this.vendedroCodigo = vendedroCodigo;
    }

    /**
     * @return the produtoCodigo
     */
    public int getProdutoCodigo() {
        return produtoCodigo;
    }

    /**
     * @param produtoCodigo
     *            the produtoCodigo to set
     */
    public void setProdutoCodigo(int produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    /**
     * @return the concorrenteCodigo
     */
    public int getConcorrenteCodigo() {
        return concorrenteCodigo;
    }

    /**
     * @param concorrenteCodigo
     *            the concorrenteCodigo to set
     */
    public void setConcorrenteCodigo(int concorrenteCodigo) {
        this.concorrenteCodigo = concorrenteCodigo;
    }

    /**
     * @return the concorrenteDescricao
     */
    public String getConcorrenteDescricao() {
        return concorrenteDescricao;
    }

    /**
     * @param concorrenteDescricao
     *            the concorrenteDescricao to set
     */
    public void setConcorrenteDescricao(String concorrenteDescricao) {
        this.concorrenteDescricao = concorrenteDescricao;
    }

    /**
     * Only exact values match, so any tipoDePreco other than 0 or 1 makes both checks false.
     */
    public boolean isTipoDePrecoRevenda() {
        return tipoDePreco == TIPO_PRECO_REVENDA;
    }

    public boolean isTipoDePrecoDistribuidor() {
        return tipoDePreco == TIPO_PRECO_DISTRIBUIDOR;
    }

    public int getTipoDePreco() {
        return tipoDePreco;
    }

    /**
     * @param tipoDePreco
     *            the tipoDePreco to set
     */
    public void setTipoDePreco(int tipoDePreco) {
        this.tipoDePreco = tipoDePreco;
    }

    /**
     * @return the dataCotacaoLong
     */
    public long getDataCotacaoLong() {
        return dataCotacaoLong;
    }

    /**
     * @param dataCotacao
     *            the dataCotacaoLong to set
     */
    public void setDataCotacaoLong(long dataCotacao) {
        this.dataCotacaoLong = dataCotacao;
    }

    /**
     * @return the meuPreco
     */
    public double getMeuPreco() {
        return meuPreco;
    }

    /**
     * @param meuPreco
     *            the meuPreco to set
     */
    public void setMeuPreco(double meuPreco) {
        this.meuPreco = meuPreco;
    }

    /**
     * @return the concorrentePreco
     */
    public double getConcorrentePreco() {
        return concorrentePreco;
    }

    /**
     * @param concorrentePreco
     *            the concorrentePreco to set
     */
    public void setConcorrentePreco(double concorrentePreco) {
        this.concorrentePreco = concorrentePreco;
    }

    public void setPrecos(double meuPreco, double concorrentePreco) {
        setMeuPreco(meuPreco);
        setConcorrentePreco(concorrentePreco);
    }

    /**
     * @return the observacao
     */
    public String getObservacao() {
        return observacao;
    }

    /**
     * @param observacao
     *            the observacao to set
     */
    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * Built once and cached. A later setDataCotacaoLong does not refresh a Date already cached. A
     * value of 0 or less gives null.
     */
    public Date getDataCotacao() {
        if (dataCotacao == null && dataCotacaoLong > 0) {
            dataCotacao = new Date(dataCotacaoLong);
        }
        return dataCotacao;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public Table getTable() {
        return null;
    }

    @Override
    public void setTable(Table table) {
    }

    /**
     * Object.clone copies fields shallowly, so the clone shares the cached produto, cliente,
     * concorrente and Date objects.
     */
    @Override
    public CotacaoConcorrente clone() throws CloneNotSupportedException {
        return (CotacaoConcorrente) super.clone();
    }

    public Concorrente getConcorrente() {
        return concorrente;
    }

    /**
     * Reads the code and description from concorrente, so it must be non-null.
     */
    public void setConcorrente(Concorrente concorrente) {
        this.concorrente = concorrente;
        setConcorrenteCodigo(concorrente.getCodigo());
        setConcorrenteDescricao(concorrente.getDescricao());
    }

    /**
     * Loads by produtoCodigo on first call and caches the result; if the lookup yields null, the
     * next call queries again.
     */
    public Produto getProduto() {
        if (produto == null) {
            produto = Produto.recuperarCodigo(produtoCodigo);
        }
        return produto;
    }

    public void setProduto(Produto produto) {
        this.produto = produto;
    }

    /**
     * Same lazy load as getProduto, keyed by clienteCodigo.
     */
    public Cliente getCliente() {
        if (cliente == null) {
            cliente = Cliente.recuperarCodigo(clienteCodigo);
        }
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public static List<CotacaoConcorrente> recuperarNaoTransmitidas() {
        List<CotacaoConcorrente> cotacoes = recuperar(STATUS_NAO_TRANSMITIDO);
        return cotacoes;
    }

    public static List<CotacaoConcorrente> recuperar(int status) {
        List<CotacaoConcorrente> cotacoes = null;
        // The status number is appended to the condition, so status 1 gives "cco_status = 1".
        String where = COLUNA_STATUS + " = " + status;
        cotacoes = BD_Loc.getInstanciaDao().list(CotacaoConcorrente.class, where, null, null, null);
        return cotacoes;
    }

    /**
     * Returns null for any tipoDePreco other than the two defined constants.
     */
    public String getTipoPrecoString(Context context) {
        String string = null;

        switch (tipoDePreco) {
        case TIPO_PRECO_DISTRIBUIDOR:
            string = context.getString(R.string.texto_distribuidor);
            break;

        case TIPO_PRECO_REVENDA:
            string = context.getString(R.string.texto_revenda);
            break;
        default:
            break;
        }

        return string;
    }

    /**
     * Returns null, without querying, if either date is null.
     */
    public static List<CotacaoConcorrente> recuperar(Date data1, Date data2) {
        List<CotacaoConcorrente> cotacoes = null;

        if ((data2 != null) && (data1 != null)) {
            // The setters change the caller's Date objects in place and read the fields in the
            // local time zone.
            data1.setHours(0);
            data1.setMinutes(0);
            data1.setSeconds(0);
            // Rounds down to a whole second even for negative times: t = 1500 gives 1500 − 500 =
            // 1000, and t = −1500 gives −1500 − 500 = −2000.
            long inicio = data1.getTime() - ((data1.getTime() % 1000) + 1000) % 1000;

            data2.setHours(23);
            data2.setMinutes(59);
            data2.setSeconds(59);
            // Rounds down to the whole second, then adds 999 so the range ends at 23:59:59.999 of
            // data2.
            long fim = data2.getTime() - ((data2.getTime() % 1000) + 1000) % 1000 + 999;

            // Both bounds are inclusive, so a quote stamped exactly at inicio or fim is included.
            String where = COLUNA_DATA + " >= " + inicio + " and " + COLUNA_DATA + " <= " + fim;
            cotacoes = BD_Loc.getInstanciaDao().list(CotacaoConcorrente.class, where, null, COLUNA_DATA, null);

        }
        return cotacoes;
    }
}
