/*
 * Models a sales order persisted to the "pedido" table, with each annotated field mapped to one
 * column and the related payment, customer, seller, branch, promotion and item objects loaded
 * lazily on first access and cached in transient fields. A new order starts with the current time,
 * the owner's login and status 100 (in entry). Its display status comes from the return status
 * when that is nonzero and from the local status otherwise. Static helpers build SQL text from the
 * column and status constants and run it against the BD_Loc database to count, look up and
 * bulk-update orders. The computed totals read the stored value, discounts, surcharge and items
 * together.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import android.content.Context;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IPedido;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IGrupoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaPromocional;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.Filial;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The annotation binds the class to the "pedido" table; fields with SpaceColumn become columns,
 * and those with SpaceTransient stay in memory only.
 */
@SpaceTable(name="pedido")
public class Pedido implements IPersistent, IPedido, Serializable, Cloneable, IVendaPromocional
{

	private static final long serialVersionUID = 1L;

	//Status
	public static final int STATUS_EM_DIGITACAO  = 100;
	/**
	 * Local lifecycle codes run 100 to 106, while 1, 2, 3, 80, 88 and 91 also appear as return
	 * codes in ped_stpcodret; getStatusStr reads both kinds through one switch, so the two ranges
	 * must not overlap.
	 */
	public static final int STATUS_FINALIZADO = 101;
	public static final int STATUS_TRANSMITIDO = 102;
	public static final int STATUS_REJEITADO = 103;
	public static final int STATUS_EM_ANALISE = 104;
	public static final int STATUS_ACEITO_ANALISE = 105;
	public static final int STATUS_ACEITO_CORTES_ANALISE = 106;
	public static final int STATUS_ACEITO = 1;
	public static final int STATUS_ACEITO_CORTES = 2;
	public static final int STATUS_CANCELADO_APOS_ANALISE = 3;
	public static final int STATUS_ACEITO_NAO_EFETIVADO = 88;
	public static final int STATUS_PEDIDO_EXISTENTE = 91;
	public static final int STATUS_ERRO_TRANSMISSAO = 80;
	
	
	//Flag
	public static final int TRANSMITE = 1;
	/**
	 * Values written to ped_transmite; getWhereTransmissaoPedidos selects rows whose flag equals
	 * TRANSMITE.
	 */
	public static final int NAO_TRANSMITE = 0;

	//Restricao
	public static final String STATUS_PEDIDO_NAO_EFETIVADO = "N";
	public static final String STATUS_PEDIDO_BLOQUEADO_ANALISE = "B";
	public static final String STATUS_PEDIDO_REJEITADO = "R";
	public static final String STATUS_PEDIDO_CANCELADO = "C";
	public static final String STATUS_PEDIDO_SEM_RESTRICAO = " ";
	
	
	//Colunas
	public static final String COLUNA_NUMERO = "ped_numero";
	public static final String COLUNA_DATA_EMISSAO = "ped_dtemissao";
	public static final String COLUNA_TRANSMITE = "ped_transmite";
	public static final String COLUNA_PESSOA_CODIGO = "ped_pescodigo";
	public static final String COLUNA_DATA_ENTREGA = "ped_dtentrega";
	public static final String COLUNA_FLAG_ORCAMENTO ="ped_orcamento";
	public static final String COLUNA_STATUS ="ped_stpcodigo";
	public static final String COLUNA_HORA_CADASTRO="ped_horacad";

	/**
	 * idHierarchy=1 marks the order number as the key column; recuperar, countPedidos and the
	 * update helpers all filter on it.
	 */
	@SpaceColumn( idHierarchy=1, name=COLUNA_NUMERO )
	private int numero = 0;

	@SpaceColumn( name="ped_numeroorc" )
	private int numeroOrcamento = 0;

	@SpaceColumn( name="ped_numeropedbonf" )
	private int pedidoBonificadoNumero = 0;

	@SpaceColumn( name= "ped_pedbonfprm" )
	private int flagPedidoBonificadoPorPromocao = 0;

	@SpaceColumn( name="ped_filCodigo" )
	private int filialCodigo = 0;

	/**
	 * Emission date stored as epoch milliseconds; getDataEmissao, getData and
	 * setDataValidadeOrcamento all derive from this value.
	 */
	@SpaceColumn( name=COLUNA_DATA_EMISSAO )
	private long dataEmissaoLong = 0;

	@SpaceColumn( name="ped_dtvalorc")
	private long dataValidadeOrcamentoLong = 0;

	/**
	 * Filled by the no-argument constructor with Fabrica's HH:MM:SS string, which fits the
	 * 8-character column.
	 */
	@SpaceColumn( name=COLUNA_HORA_CADASTRO, length=8)
	private String horaCadastro = null;

	/**
	 * Zero means no delivery date; setDataEntrega(null) writes zero, and getDataEntrega then
	 * returns the epoch Date(0), not null.
	 */
	@SpaceColumn( name=COLUNA_DATA_ENTREGA )
	private long dataEntregaLong = 0;

	@SpaceColumn( name="ped_trecodigo" )
	private int turnoEntregaCodigo = 0;

	@SpaceColumn( name=COLUNA_PESSOA_CODIGO )
	private int pessoaCodigo = 0;

	@SpaceColumn( name="ped_clbusr" )
	private int colaboradorCodigo = 0;

	@SpaceColumn( name="ped_vencodigo" )
	private int vendedorCodigo = 0;

	@SpaceColumn( name="ped_prazoesp" )
	private int prazoEspecial = 0;

	@SpaceColumn( name="ped_tprcodigo" )
	private int tabelaPrecoCodigo = 0;

	@SpaceColumn( name="ped_prbcodigo" )
	private long precoBase = 0;

	@SpaceColumn( name="ped_natcodigo",length=3 )
	private String naturezaOperacaoCodigo = null;

	@SpaceColumn( name="ped_fpgcodigo", length=3 )
	private String formaPagamentoCodigo = null;

	@SpaceColumn( name="ped_cpgcodigo" )
	private int condicaoPagamentoCodigo = 0;

	@SpaceColumn( name="ped_debcre" )
	private int debitoCredito = 0;

	@SpaceColumn( name="ped_obs", length=150 )
	private String observacao = null;

	@SpaceColumn( name="ped_obs1", length=150 )
	private String observacao1 = null;

	@SpaceColumn( name="ped_obs2", length=150 )
	private String observacao2 = null;
	
	@SpaceColumn( name="ped_obs3", length=100 )
	private String observacao3 = null;
	
	@SpaceColumn( name="ped_obsfiscal", length=50 )
	private String obsFiscal = null;

	@SpaceColumn( name="ped_valor" )
	private double valor = 0;
	
	@SpaceColumn( name="ped_vlsugdbcr" )
	private double valorSugeridoDebitoCredito =0;

	@SpaceColumn( name="ped_vlvendbcr" )
	private double valorVendaDebitoCredito =0;

	@SpaceColumn( name="ped_dscperec" )
	private double descontoPercentual = 0;

	@SpaceColumn( name="ped_descvalor" )
	private double descontoValor = 0;
	
	@SpaceColumn( name="ped_descprmvalor" )
	private double descontoPromocional = 0;

	@SpaceColumn( name="ped_acrperc" )
	private double acrescimoPercentual = 0;

	@SpaceColumn( name="ped_acrvalor" )
	private double acrescimoValor = 0;

	@SpaceColumn( name="ped_oepcodigo" )
	private int opcaoEspecialCodigo = 0;

	@SpaceColumn( name="ped_prmnumero" )
	private int promocaoNumero = 0;

	@SpaceColumn( name="ped_grvcodigo" )
	private int grupoVendaCodigo = 0;

	@SpaceColumn( name="ped_clgclinovo" )
	private int flagClienteNovo = 0;

	/**
	 * Held as a long, unlike the int flags around it.
	 */
	@SpaceColumn( name="ped_partpromo" )
	private long participaPromocao = 0;

	/**
	 * Local lifecycle status; it starts at STATUS_EM_DIGITACAO through the constructor.
	 */
	@SpaceColumn( name=COLUNA_STATUS )
	private int status = 0;

	@SpaceColumn( name="ped_stpcodigoant" )
	private int statusAnterior = 0;

	/**
	 * Return status; zero means none, and a nonzero value takes precedence in
	 * getStatusStr(Context); several queries below require it to be zero.
	 */
	@SpaceColumn( name="ped_stpcodret" )
	private int statusRetorno = 0;

	@SpaceColumn( name=COLUNA_TRANSMITE )
	private int flagTransmite = 0;

	@SpaceColumn( name="ped_transmiteant" )
	private int flagTransmiteAnterior = 0;

	@SpaceColumn( name="ped_endentrega" )
	private int enderecoEntregaCodigo = 0;

	@SpaceColumn( name="ped_usrlogin", length=15 )
	private String usuarioLogin = null;
	
	/**
	 * Boxed Double fields can hold null, unlike the primitive double fields, so callers that unbox
	 * them need a value set.
	 */
	@SpaceColumn( name="ped_pesoliquido" )
	private Double pesoLiquido = 0d;

	@SpaceColumn( name="ped_pesobruto" )
	private Double pesoBruto = 0d;
	
	@SpaceColumn(name = COLUNA_FLAG_ORCAMENTO)
	private int flagOrcamento = 0;
	
	@SpaceColumn(name = "ped_cancpedidog")
	private int flagCancelaPedidoGuardian = 0;
	
	@SpaceTransient
	private FormaPagamento formaPagamento = null;

	@SpaceTransient
	private CondicaoPagamento condicaoPagamento = null;

	@SpaceTransient
	private Cliente cliente = null;

	@SpaceTransient
	private Vendedor vendedor = null;

	@SpaceTransient
	private Filial filial = null;
	
	@SpaceTransient
	private IPromocao promocao;
	
	@SpaceTransient
	private GrupoVenda grupoVenda = null;

	/**
	 * Cache of the order's items, loaded by getItensPedido when ListUtil.isValida rejects the
	 * current list.
	 */
	@SpaceTransient
	private ArrayList<ItemPedido> itensPedido = null;
	
	private boolean isNovo = false;
	
	@SpaceColumn(name = "ped_valorcofins")
	private Double valorCofins = 0d;
	
	@SpaceColumn(name = "ped_valfecp")
	private double valorFundoEstadualCombatePobreza = 0d;

	@SpaceColumn(name = "ped_valoricms")
	private Double valorIcms = 0d;
	
	@SpaceColumn(name = "ped_valoripi")
	private Double valorIpi = 0d;
	
	@SpaceColumn(name = "ped_valorpis")
	private Double valorPis = 0d;
	
	//Fiscal
	@SpaceColumn(name = "ped_valsubst")
	private Double valorSubstituicao = 0d;
	
	@SpaceColumn(name = "ped_valsubstav")
	private Double valorSubstituicaoAvulso = 0d;
	
	@SpaceColumn(name = "ped_tiposepara")
	private String codigoTipoSeparacao;
	
	/**
	 * Static, so every Pedido instance shares one Table; setTable on any instance replaces it for
	 * all of them.
	 */
	private static Table table = null;
	
	/**
	 * Sets the emission time to now, the registration time from Fabrica, the login from
	 * Proprietario and the in-entry status, so a new order is ready to be saved without further
	 * setup.
	 */
	public Pedido()
	{
		setDataEmissaoLong(System.currentTimeMillis());
		setHoraCadastro(Fabrica.getInstancia().getStringHoraHHMMSS());
		setUsuarioLogin(Proprietario.getInstancia().getLogin());
		setStatus(STATUS_EM_DIGITACAO);
	}

	/**
	 * Calls this() first, so the status and login assigned afterwards override the defaults that
	 * constructor set.
	 */
	public Pedido( int vendedorCodigo, int pessoaCodigo, double valor, int status, int transmite, String usuarioLogin ) {
		this();
		this.vendedorCodigo = vendedorCodigo;
		this.pessoaCodigo = pessoaCodigo;
		this.valor = valor;
		this.status = status;
		this.flagTransmite = transmite;
		this.usuarioLogin = usuarioLogin;
	}

	@Override
	public Table getTable()
	{
		return table;
	}

	@Override
	public void setTable( Table table )
	{
		Pedido.table = table;
	}
	
	/**
	 * Shows the return status whenever it is nonzero. For example, status 102 with statusRetorno 1
	 * yields the accepted text, not the transmitted text.
	 */
	public String getStatusStr( Context pContext )
	{
		if ( statusRetorno != 0 )
			return getStatusStr( pContext, statusRetorno );
		
		return getStatusStr( pContext, status );
	}

	/**
	 * Maps a status or return code to a localized string. Codes with no case, including 0, return
	 * null, so callers must handle a null result.
	 */
	public static String getStatusStr( Context pContext, int pStatus )
	{
		String texto = null;
		
		switch ( pStatus ) {
			case STATUS_EM_DIGITACAO:
				texto = pContext.getString( R.string.texto_pedido_status_emdigitacao );
				break;
			case STATUS_FINALIZADO:
				texto = pContext.getString( R.string.texto_pedido_status_finalizado );
				break;
			case STATUS_TRANSMITIDO:
				texto = pContext.getString( R.string.texto_pedido_status_transmitido );
				break;
			case STATUS_REJEITADO:
				texto = pContext.getString( R.string.texto_pedido_status_rejeitado );
				break;
			case STATUS_EM_ANALISE:
				texto = pContext.getString( R.string.texto_pedido_status_emanalise );
				break;
			case STATUS_ACEITO_ANALISE:
				// Combines the accepted text from pContext with the in-analysis text from the
				// default context held by PropriedadeSistema, not from pContext.
				texto = new StringBuilder(pContext.getString( R.string.texto_pedido_status_aceito )).append(" ( ")
				.append(PropriedadeSistema.getContextPadraoInstancia().getString( R.string.texto_pedido_status_emanalise )).append(" )").toString();
				break;
			case STATUS_ACEITO_CORTES_ANALISE:
				texto = new StringBuilder(pContext.getString( R.string.texto_pedido_status_aceitocortes )).append(" ( ")
				.append(PropriedadeSistema.getContextPadraoInstancia().getString( R.string.texto_pedido_status_emanalise )).append(" )").toString();
				break;
			case STATUS_ACEITO:
				texto = pContext.getString( R.string.texto_pedido_status_aceito );
				break;
			case STATUS_ACEITO_CORTES:
				texto = pContext.getString( R.string.texto_pedido_status_aceitocortes );
				break;
			case STATUS_CANCELADO_APOS_ANALISE:
				texto = pContext.getString( R.string.texto_pedido_status_cancelado );
				break;
			case STATUS_ACEITO_NAO_EFETIVADO:
				texto = pContext.getString( R.string.texto_pedido_retorno_aceitonaoefetivado );
				break;
			case STATUS_PEDIDO_EXISTENTE:
				texto = pContext.getString(R.string.texto_pedido_status_jaexiste);
				break;
			case STATUS_ERRO_TRANSMISSAO:
				texto = pContext.getString(R.string.texto_pedido_retorno_errotransferencia);
				break;
			// Unnamed return codes 90 and 92 to 99 have no constant here; each maps only to its
			// own message resource.
			case 90:
				texto = pContext.getString( R.string.texto_pedido_retorno_excecao );
				break;
			case 92:
				texto = pContext.getString( R.string.texto_pedido_retorno_clienteinexistente );
				break;
			case 93:
				texto = pContext.getString( R.string.texto_pedido_retorno_clienteirregular );
				break;
			case 94:
				texto = pContext.getString( R.string.texto_pedido_retorno_clientecredito );
				break;
			case 95:
				texto = pContext.getString( R.string.texto_pedido_retorno_naoregistrado );
				break;
			case 96:
				texto = pContext.getString( R.string.texto_pedido_retorno_itensnaoregistrados );
				break;
			case 97:
				texto = pContext.getString( R.string.texto_pedido_retorno_dadosentrega );
				break;
			case 98:
				texto = pContext.getString( R.string.texto_pedido_retorno_clientecomirregularidade );
				break;
			case 99:
				texto = pContext.getString( R.string.texto_pedido_retorno_errobanco );
				break;				
		}
		
		return texto;
	}	

	@Override
	public int getNumero() {
		return numero;
	}

	@Override
	public void setNumero(int pNumero) {
		this.numero = pNumero;
	}

	public int getNumeroOrcamento() {
		return numeroOrcamento;
	}

	public void setNumeroOrcamento(int numeroOrcamento) {
		this.numeroOrcamento = numeroOrcamento;
	}

	public int getPedidoBonificadoNumero() {
		return pedidoBonificadoNumero;
	}

	public void setPedidoBonificadoNumero(int pedidoBonificadoNumero) {
		this.pedidoBonificadoNumero = pedidoBonificadoNumero;
	}

	/**
	 * Only the value 1 counts as true; any other stored value reads as false.
	 */
	public boolean isPedidoBonificadoPorPromocao() {
		return (flagPedidoBonificadoPorPromocao == 1);
	}

	public int getFlagPedidoBonificadoPorPromocao() {
		return flagPedidoBonificadoPorPromocao;
	}

	public void setFlagPedidoBonificadoPorPromocao(
			int flagPedidoBonificadoPorPromocao) {
		this.flagPedidoBonificadoPorPromocao = flagPedidoBonificadoPorPromocao;
	}

	@Override
	public String getNaturezaOperacaoCodigo() {
		return naturezaOperacaoCodigo;
	}

	@Override
	public void setNaturezaOperacaoCodigo(String naturezaOperacaoCodigo) {
		this.naturezaOperacaoCodigo = naturezaOperacaoCodigo;
	}

	@Override
	public int getTabelaPrecoCodigo() {
		return tabelaPrecoCodigo;
	}

	@Override
	public void setTabelaPrecoCodigo(int tabelaPrecoCodigo) {
		this.tabelaPrecoCodigo = tabelaPrecoCodigo;
	}
	@Override
	public long getDataEmissaoLong() {
		return dataEmissaoLong;
	}

	@Override
	public void setDataEmissaoLong(long pDataEmissao) {
		this.dataEmissaoLong = pDataEmissao;
	}

	@Override
	public Date getDataEmissao()
	{
		// Builds a new Date on each call, so changes to the returned object do not affect the
		// stored millisecond value.
		return new Date(dataEmissaoLong);
	}

	@Override
	public void setDataEmissao(Date pData) {
		// pData must be non-null, because its getTime is called without a check.
		this.dataEmissaoLong = pData.getTime();
	}

	public Date getDataValidadeOrcamento() {
		return new Date( dataValidadeOrcamentoLong );
	}

	public long getDataValidadeOrcamentoLong() {
		return dataValidadeOrcamentoLong;
	}

	public void setDataValidadeOrcamentoLong(long dataValidadeOrcamentoLong) {
		this.dataValidadeOrcamentoLong = dataValidadeOrcamentoLong;
	}

	/**
	 * Counts the validity from the emission date, not from today. For example, an emission on day
	 * 10 with diasValidade 7 gives day 17, after which DataUtil.setHoraFim adjusts the time of day
	 * before the value is stored in milliseconds.
	 */
	public void setDataValidadeOrcamento( int diasValidade ) {
		Calendar data = Calendar.getInstance();
		data.clear();
		data.setTime(getDataEmissao());
		data.add( Calendar.DAY_OF_MONTH, diasValidade );
		DataUtil.setHoraFim( data );
		setDataValidadeOrcamentoLong( data.getTimeInMillis() );
	}

	/**
	 * Compares against the current clock; with the default value of 0 this is false, so an order
	 * whose validity was never set reads as expired.
	 */
	public boolean isOrcamentoDentroValidade() {
		long agora = System.currentTimeMillis();
		return( ( dataValidadeOrcamentoLong >= agora ) );		
	}

	@Override
	public String getHoraCadastro() {
		return horaCadastro;
	}

	@Override
	public void setHoraCadastro(String horaCadastro) {
		this.horaCadastro = horaCadastro;
	}

	@Override
	public Date getDataEntrega()
	{
		return new Date( dataEntregaLong );
	}

	/**
	 * A null date clears the field to 0 instead of throwing, unlike setDataEmissao.
	 */
	@Override
	public void setDataEntrega(Date pDataEntrega)
	{
		if ( pDataEntrega != null )
		{
			this.dataEntregaLong = pDataEntrega.getTime();
		}
		else
		{
			this.dataEntregaLong = 0;
		}
	}

	@Override
	public long getDataEntregaLong() {
		return dataEntregaLong;
	}

	@Override
	public void setDataEntregaLong(long dataEntregaLong) {
		this.dataEntregaLong = dataEntregaLong;
	}

	@Override
	public int getTurnoEntregaCodigo() {
		return turnoEntregaCodigo;
	}

	@Override
	public void setTurnoEntregaCodigo(int turnoEntregaCodigo) {
		this.turnoEntregaCodigo = turnoEntregaCodigo;
	}

	@Override
	public int getPessoaCodigo() {
		return pessoaCodigo;
	}

	@Override
	public void setPessoaCodigo(int pessoaCodigo)
	{
		this.pessoaCodigo = pessoaCodigo;
	}

	@Override
	public int getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	@Override
	public void setColaboradorCodigo(int colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	/**
	 * Looks up the seller only when the code is positive; otherwise it returns null until a seller
	 * is cached. The result is cached, so a later change to vendedorCodigo does not reload it.
	 */
	public Vendedor getVendedor()
	{
		if(vendedor == null && vendedorCodigo>0)
			vendedor = Vendedor.recuperarCodigo(vendedorCodigo);
		
		return vendedor;
	}

	@Override
	public int getVendedorCodigo() {
		return vendedorCodigo;
	}

	@Override
	public void setVendedorCodigo(int vendedorCodigo) {
		this.vendedorCodigo = vendedorCodigo;
	}

	@Override
	public String getFormaPagamentoCodigo() {
		return formaPagamentoCodigo;
	}

	@Override
	public void setFormaPagamentoCodigo(String formaPagamentoCodigo) {
		this.formaPagamentoCodigo = formaPagamentoCodigo;
	}

	@Override
	public int getCondicaoPagamentoCodigo() {
		return condicaoPagamentoCodigo;
	}

	@Override
	public void setCondicaoPagamentoCodigo(int condicaoPagamentoCodigo) {
		this.condicaoPagamentoCodigo = condicaoPagamentoCodigo;
	}

	@Override
	public int getPrazoEspecial() {
		return prazoEspecial;
	}

	@Override
	public void setPrazoEspecial(int prazoEspecial) {
		this.prazoEspecial = prazoEspecial;
	}

	@Override
	public int getGrupoVendaCodigo() {
		return grupoVendaCodigo;
	}

	@Override
	public void setGrupoVendaCodigo(int grupoVendaCodigo) {
		this.grupoVendaCodigo = grupoVendaCodigo;
	}

	@Override
	public double getValor() {
		return valor;
	}
	
	@Override
	public double getValorSemImpostos() {

		// Delegates to AuxiliarPedido with the ICMS, PIS and COFINS amounts from this order, so
		// those fields must be filled before the call.
		return AuxiliarPedido.calcularValorPedidoSemImpostos(this, getValorIcms(), getValorPis(), getValorCofins());
	}
	
	@Override
	public void setValor(double pValor) {
		this.valor = pValor;
	}

	@Override
	public double getDescontoValor() {
		return descontoValor;
	}

	@Override
	public void setDescontoValor(double pDescontoValor)	{
		this.descontoValor = pDescontoValor;
	}

	@Override
	public double getDescontoPercentual() {
		return descontoPercentual;
	}

	@Override
	public void setDescontoPercentual(double descontoPercentual) {
		this.descontoPercentual = descontoPercentual;
	}

	@Override
	public double getAcrescimoValor() {
		return acrescimoValor;
	}

	@Override
	public void setAcrescimoValor(double acrescimoValor) {
		this.acrescimoValor = acrescimoValor;
	}

	@Override
	public double getAcrescimoPercentual() {
		return acrescimoPercentual;
	}

	@Override
	public void setAcrescimoPercentual(double acrescimoPercentual) {
		this.acrescimoPercentual = acrescimoPercentual;
	}

	public long getPrecoBase() {
		return precoBase;
	}

	public void setPrecoBase(long precoBase) {
		this.precoBase = precoBase;
	}

	public int getDebitoCredito() {
		return debitoCredito;
	}

	public void setDebitoCredito(int debitoCredito) {
		this.debitoCredito = debitoCredito;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getObservacao1() {
		return observacao1;
	}

	public void setObservacao1(String observacao1) {
		this.observacao1 = observacao1;
	}

	public String getObservacao2() {
		return observacao2;
	}

	public void setObservacao2(String observacao2) {
		this.observacao2 = observacao2;
	}

	public String getObservacao3() {
		return observacao3;
	}

	public void setObservacao3(String observacao3) {
		this.observacao3 = observacao3;
	}

	public String getObsFiscal() {
		return obsFiscal;
	}

	public void setObsFiscal(String observacaoFiscal) {
		this.obsFiscal = observacaoFiscal;
	}

	@Override
	public double getValorSugeridoDebitoCredito() {
		return valorSugeridoDebitoCredito;
	}

	@Override
	public void setValorSugeridoDebitoCredito(double valorSugeridoDebCred) {
		this.valorSugeridoDebitoCredito = valorSugeridoDebCred;
		
	}

	@Override
	public double getValorVendaDebitoCredito() {
		return valorVendaDebitoCredito;
	}
	
	

	@Override
	public void setValorVendaDebitoCredito(double valorVendedorDebCred) {
		this.valorVendaDebitoCredito = valorVendedorDebCred;
	}

	@Override
	public int getOpcaoEspecialCodigo() {
		return opcaoEspecialCodigo;
	}

	@Override
	public void setOpcaoEspecialCodigo(int opcaoEspecial) {
		this.opcaoEspecialCodigo = opcaoEspecial;
		
	}

	/**
	 * Autoboxes the int field; the result is never null, and it is 0 when no promotion is set.
	 */
	@Override
	public Integer getPromocaoNumero() {
		return promocaoNumero;
	}

	public void setPromocaoNumero(int promocaoNumero) {
		this.promocaoNumero = promocaoNumero;
	}

	public int getFlagClienteNovo() {
		return flagClienteNovo;
	}

	public void setFlagClienteNovo(int flagClienteNovo) {
		this.flagClienteNovo = flagClienteNovo;
	}

	public long getParticipaPromocao() {
		return participaPromocao;
	}

	public void setParticipaPromocao(long participaPromocao) {
		this.participaPromocao = participaPromocao;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatusAnterior() {
		return statusAnterior;
	}

	public void setStatusAnterior(int statusAnterior) {
		this.statusAnterior = statusAnterior;
	}

	public int getStatusRetorno() {
		return statusRetorno;
	}

	public void setStatusRetorno(int statusRetorno) {
		this.statusRetorno = statusRetorno;
	}

	public int getFlagTransmite() {
		return flagTransmite;
	}

	public void setFlagTransmite(int flagTransmite) {
		this.flagTransmite = flagTransmite;
	}

	public int getFlagTransmiteAnterior() {
		return flagTransmiteAnterior;
	}

	public void setFlagTransmiteAnterior(int flagTransmiteAnterior) {
		this.flagTransmiteAnterior = flagTransmiteAnterior;
	}

	@Override
	public int getEnderecoEntregaCodigo() {
		return enderecoEntregaCodigo;
	}

	@Override
	public void setEnderecoEntregaCodigo(int enderecoEntregaCodigo) {
		this.enderecoEntregaCodigo = enderecoEntregaCodigo;
	}

	public String getUsuarioLogin() {
		return usuarioLogin;
	}

	public void setUsuarioLogin(String usuarioLogin) {
		this.usuarioLogin = usuarioLogin;
	}

	/**
	 * pCliente must be non-null because getCodigo is called on it; the customer code and the
	 * cached customer are set together, so they stay consistent.
	 */
	public void setCliente(Cliente pCliente) {
		this.pessoaCodigo = pCliente.getCodigo();
		this.cliente = pCliente;
	}

	public boolean isNovo()
	{
		return isNovo;
	}

	public void setNovo(boolean isNovo)
	{
		this.isNovo = isNovo;
	}

	/**
	 * Searches BD_Ext by pessoaCodigo first and falls back to BD_Loc when that finds nothing. A
	 * miss in both returns null and is retried on the next call, because only a found customer is
	 * cached.
	 */
	public Cliente getCliente() {
		if(cliente == null)
			cliente = BD_Ext.getInstancia().getDao().uniqueResult(Cliente.class, "cli_pescodigo=?", new String[]{Integer.toString(pessoaCodigo)});
		if(cliente == null)
			cliente = BD_Loc.getInstancia().getDao().uniqueResult(Cliente.class, "cli_pescodigo=?", new String[]{Integer.toString(pessoaCodigo)});
		
		return cliente;
	}

	/**
	 * Unlike getVendedor, this has no guard on the code, so the lookup runs even when
	 * formaPagamentoCodigo is null, and it repeats on each call while the result stays null.
	 */
	public FormaPagamento getFormaPagamento() {
		
		if(formaPagamento == null)
			formaPagamento = FormaPagamento.recuperarCodigo(formaPagamentoCodigo);
		
		return formaPagamento;
	}

	/**
	 * The lookup runs with any code, including 0; the result is cached once it is non-null.
	 */
	public CondicaoPagamento getCondicaoPagamento() {
		
		if(condicaoPagamento == null)
			condicaoPagamento = CondicaoPagamento.recuperarCodigo(condicaoPagamentoCodigo);
		
		return condicaoPagamento;
	}

	/**
	 * Loads the items by this order's number, so the number must be set first. The returned list
	 * is the cached one, and changes made to it are seen by later calls such as
	 * getValorDiferencaPedido.
	 */
	public ArrayList<ItemPedido> getItensPedido() {

		if (!ListUtil.isValida(itensPedido))
			itensPedido = new ArrayList<ItemPedido>(ItemPedido.recuperar(this.getNumero()));

		return itensPedido;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the clone shares the cached customer, payment,
	 * promotion and item list objects with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	@Override
	public IGrupoVenda getGrupoVenda()
	{
		return grupoVenda;
	}

	/**
	 * The cast fails with ClassCastException for any IGrupoVenda that is not a GrupoVenda. Passing
	 * null clears the object but leaves grupoVendaCodigo unchanged.
	 */
	@Override
	public void setGrupoVenda( IGrupoVenda pGrupoVenda )
	{
		this.grupoVenda =  (GrupoVenda) pGrupoVenda;
		if ( pGrupoVenda != null )
			setGrupoVendaCodigo( pGrupoVenda.getCodigo() );
	}

	@Override
	public String getSerieCodigo() {
		return "";
	}

	@Override
	public void setSerieCodigo(String serieCodigo) {
		
	}

	/**
	 * Reads the branch from BD_Ext only when the code is positive; the result is cached
	 * afterwards.
	 */
	public Filial getFilial()
	{
		if(filial==null && filialCodigo>0)
			filial = Filial.recuperar(BD_Ext.getInstanciaDao(), filialCodigo);
		
		return filial;
	}

	@Override
	public int getFilialCodigo()
	{
		return filialCodigo;
	}

	@Override
	public void setFilialCodigo(int filialCodigo)
	{
		this.filialCodigo = filialCodigo;
	}

	@Override
	public int getPrazoPromocao()
	{
		return 0;
	}

	@Override
	public void setPrazoPromocao(int prazoPromocao)
	{
	}

	@Override
	public void setPromocaoNumero(Integer codigoPromocao)
	{
	}

	@Override
	public String toString()
	{
		return Integer.toString(this.numero);
	}

	@Override
	public Double getValorCofins()
	{
		return valorCofins;
	}

	@Override
	public void setValorCofins(Double valorCofins)
	{
		this.valorCofins = valorCofins;
	}

	@Override
	public double getValorFundoEstadualCombatePobreza()
	{
		return valorFundoEstadualCombatePobreza;
	}

	@Override
	public void setValorFundoEstadualCombatePobreza(double valorFundoEstadualCombatePobreza)
	{
		this.valorFundoEstadualCombatePobreza = valorFundoEstadualCombatePobreza;
	}

	@Override
	public Double getValorIcms()
	{
		return valorIcms;
	}

	@Override
	public void setValorIcms(Double valorIcms)
	{
		this.valorIcms = valorIcms;
	}

	@Override
	public Double getValorIpi()
	{
		return valorIpi;
	}

	@Override
	public void setValorIpi(Double valorIpi)
	{
		this.valorIpi = valorIpi;
	}

	@Override
	public Double getValorPis()
	{
		return valorPis;
	}

	@Override
	public void setValorPis(Double valorPis)
	{
		this.valorPis = valorPis;
	}

	@Override
	public Double getValorSubstituicao()
	{
		return valorSubstituicao;
	}

	@Override
	public void setValorSubstituicao(Double valorSubstituicao)
	{
		this.valorSubstituicao = valorSubstituicao;
	}

	@Override
	public Double getValorSubstituicaoAvulso()
	{
		return valorSubstituicaoAvulso;
	}

	@Override
	public void setValorSubstituicaoAvulso(Double valorSubstituicaoAvulso)
	{
		this.valorSubstituicaoAvulso = valorSubstituicaoAvulso;
	}

	@Override
	public boolean isAtualizaEstoque()
	{
		return false;
	}

	@Override
	public Integer getCarga()
	{
		return null;
	}

	@Override
	public void setCarga(Integer carga)
	{
	}

	@Override
	public Double getFrete()
	{
		return null;
	}

	@Override
	public void setFrete(Double frete)
	{
	}

	@Override
	public int getLoteLancamentoFinanceiro()
	{
		return 0;
	}

	@Override
	public void setLoteLancamentoFinanceiro(int loteLancamentoFinanceiro)
	{
	}

	@Override
	public Double getMetrosCubicos()
	{
		return 0d;
	}

	@Override
	public void setMetrosCubicos(Double metrosCubicos)
	{
	}

	@Override
	public Double getPesoBruto()
	{
		return pesoBruto;
	}

	@Override
	public void setPesoBruto(Double pesoBruto)
	{
		this.pesoBruto = pesoBruto;
	}

	@Override
	public Double getPesoLiquido()
	{
		return pesoLiquido;
	}

	@Override
	public void setPesoLiquido(Double pesoLiquido)
	{
		this.pesoLiquido = pesoLiquido;
	}

	public int getFlagOrcamento() {
		return flagOrcamento;
	}

	public void setFlagOrcamento(int flagOrcamento) {
		this.flagOrcamento = flagOrcamento;
	}
	
	/**
	 * Only 1 counts as a quote; setOrcamento writes only 1 or 0.
	 */
	public boolean isOrcamento(){
		return flagOrcamento == 1;
	}
	public void setOrcamento(boolean isOrcamento){
		this.flagOrcamento = isOrcamento ?1:0;
	}


	public int getFlagCancelaPedidoGuardian() {
		return flagCancelaPedidoGuardian;
	}

	public void setFlagCancelaPedidoGuardian(int flagCancelaPedidoGuardian) {
		this.flagCancelaPedidoGuardian = flagCancelaPedidoGuardian;
	}
	
	public boolean isCancelaPedidoGuardian(){
		return flagCancelaPedidoGuardian == 1;
	}
	
	/**
	 * Boolean form of setFlagCancelaPedidoGuardian; true is stored as 1 and false as 0.
	 */
	public void setflagCancelaPedidoGuardian(boolean isCancelaPedidoGuardian){
		this.flagCancelaPedidoGuardian = isCancelaPedidoGuardian ?1:0;
	}
	
	
	public String getCodigoTipoSeparacao() {
		return codigoTipoSeparacao;
	}

	public void setCodigoTipoSeparacao(String codigoTipoSeparacao) {
		this.codigoTipoSeparacao = codigoTipoSeparacao;
	}
	
	@Override
	public Double getQuantidadeVolumes()
	{
		return null;
	}

	@Override
	public void setQuantidadeVolumes(Double quantidadeVolumes)
	{
		
	}

	@Override
	public int getStatusPedidoCodigo()
	{
		return 0;
	}

	@Override
	public void setStatusPedidoCodigo(int codigoStatusPedido)
	{
	}

	@Override
	public double getValorComissao()
	{
		return 0;
	}

	@Override
	public void setValorComissao(double valorComissao)
	{
	}

	@Override
	public double getValorComissao2()
	{
		return 0;
	}

	@Override
	public void setValorComissao2(double valorComissao2)
	{
	}

	@Override
	public double getValorComissao3()
	{
		return 0;
	}

	@Override
	public void setValorComissao3(double valorComissao3)
	{
	}

	@Override
	public double getValorComissao4()
	{
		return 0;
	}

	@Override
	public void setValorComissao4(double valorComissao4)
	{
	}

	@Override
	public double getValorComissao5()
	{
		return 0;
	}

	@Override
	public void setValorComissao5(double valorComissao5)
	{
	}

	@Override
	public Integer getEnderecoCobrancaCodigo()
	{
		return null;
	}

	@Override
	public int getFlagDebitoCredito()
	{
		return 0;
	}

	/**
	 * Returns " ped_stpcodret not in (80, 103, 3)", which excludes transmission errors, rejections
	 * and cancellations. The leading space lets callers append it directly after other SQL text.
	 */
	public static String getWhereStatusPedidoNaoConfirmado() {
		StringBuilder where = new StringBuilder();
		where.append(" ");
		where.append( "ped_stpcodret" );
		where.append(" not in (");
		where.append( Pedido.STATUS_ERRO_TRANSMISSAO );
		where.append(", ");
		where.append( Pedido.STATUS_REJEITADO );
		where.append(", ");
		where.append( Pedido.STATUS_CANCELADO_APOS_ANALISE );
		where.append(")");
		return where.toString();
	}

	/**
	 * COALESCE treats a null ped_numeroorc as 0, so passing 0 matches orders that have no quote
	 * number. Only the first row of the list is returned, and null when there is none.
	 */
	public static Pedido recuperarPedidoOrcamento(int orcamentoNumero) {
		String where = "COALESCE(ped_numeroorc,0) = " + orcamentoNumero;
		List<Pedido> pedidos = BD_Loc.getInstanciaDao().list(Pedido.class, where, null, null, null);
		return ListUtil.isValida(pedidos) ? pedidos.get(0) : null;
	}

	/**
	 * Queries BD_Loc only, unlike getCliente, and returns the first match or null.
	 */
	public static Pedido recuperar(int pedidoNumero) {
		String where = COLUNA_NUMERO+ " = "+ pedidoNumero;
		List<Pedido> pedidos = BD_Loc.getInstanciaDao().list(Pedido.class, where, null, null, null);
		return ListUtil.isValida(pedidos) ? pedidos.get(0) : null;
	}
	
	/**
	 * Counts local orders not yet transmitted and with no return code, i.e. status <> 102 AND
	 * ped_stpcodret = 0. When the flag is true, orders still in entry (status 100) are also left
	 * out.
	 */
	public static long countPedidosPendentesTransmissaoEFinalizacao( boolean ignorarStatusEmDigitacao ) {
		GenericDAO<IPersistent> dao = BD_Loc.getInstanciaDao();
		
		String where = Pedido.COLUNA_STATUS + " <> " + Pedido.STATUS_TRANSMITIDO + " AND ped_stpcodret = 0";
		if ( ignorarStatusEmDigitacao )
			where += " AND " + Pedido.COLUNA_STATUS + " <> " + Pedido.STATUS_EM_DIGITACAO;	
		
		return dao.count( Pedido.class, where );
	}
	
	/**
	 * Passing 0 as the number selects the branch that updates every finalized order with no return
	 * code.
	 */
	public static void atualizarFlagTransmissaoPedidosFinalizados( boolean isTransmitir ) throws Exception {
		atualizarFlagTransmissaoPedidos( isTransmitir, 0 );
	}

	/**
	 * A nonzero pednumero updates only that order; 0 updates all rows with status 101 and
	 * ped_stpcodret = 0. The update runs inside a BD_Loc transaction that is rolled back on any
	 * exception, which is then rethrown to the caller.
	 */
	public static void atualizarFlagTransmissaoPedidos( boolean isTransmitir, int pednumero ) throws Exception {
		StringBuilder update = new StringBuilder();
		update.append( " UPDATE " );
		update.append( "pedido" );
		update.append( " SET " );
		update.append( Pedido.COLUNA_TRANSMITE );
		update.append( " = " );
		update.append( isTransmitir ? 1 : 0 );
		update.append( " WHERE " );
		
		if ( pednumero != 0 ) {
			update.append( Pedido.COLUNA_NUMERO );
			update.append( " = " );
			update.append( pednumero );
		}
		else {
			update.append( Pedido.COLUNA_STATUS );
			update.append( " = " );
			update.append( Pedido.STATUS_FINALIZADO );
			update.append( " AND " );
			update.append( "ped_stpcodret" );
			update.append( " = 0" );
		}
		
		try {
			BD_Loc.getInstancia().beginTransaction();

			BD_Loc.getInstancia().executeSQL( update.toString() );
				
			BD_Loc.getInstancia().endTransaction();
		} catch (Exception e) {
			BD_Loc.getInstancia().rollBackTransaction();
			throw e;
		}
		
	}
	
	/**
	 * Sets ped_cancpedidog to 1 or 0 for one order number inside a transaction, rolling back and
	 * rethrowing on failure.
	 */
	public static void atualizaFlagCancelaPedidoGuardian( boolean bFlagCancelaPedidoGuardian, int pednumero ) throws Exception {
		StringBuilder update = new StringBuilder();
		update.append( " UPDATE " );
		update.append( "pedido" );
		update.append( " SET " );
		update.append( "ped_cancpedidog = " );
		update.append( bFlagCancelaPedidoGuardian ? 1 : 0 );
		update.append( " where " );
		update.append( Pedido.COLUNA_NUMERO );
		update.append( " = " );
		update.append( pednumero );
		
		try {
			BD_Loc.getInstancia().beginTransaction();
			BD_Loc.getInstancia().executeSQL( update.toString() );
			BD_Loc.getInstancia().endTransaction();
		} 
		catch ( Exception e ) {
			BD_Loc.getInstancia().rollBackTransaction();
			throw e;
		}
	}

	/**
	 * Runs without its own transaction. The WHERE clause keeps a return code of 1 (accepted) or 2
	 * (accepted with cuts) from being overwritten, so a later call cannot undo an acceptance.
	 */
	public static void atualizarStatusRetornoPedido( int pednumero, int pStatusRetorno ) throws Exception {
		StringBuilder update = new StringBuilder();
		update.append( " UPDATE " );
		update.append( "pedido" );
		update.append( " SET " );
		update.append( " ped_stpcodret = " );
		update.append( pStatusRetorno );
		update.append( " WHERE " );
		update.append( Pedido.COLUNA_NUMERO );
		update.append( " = " );
		update.append( pednumero );
		update.append( " AND " );
		update.append( "ped_stpcodret" );
		update.append( " <> " );
		update.append( STATUS_ACEITO );
		update.append( " AND " );
		update.append( "ped_stpcodret" );
		update.append( " <> " );
		update.append( STATUS_ACEITO_CORTES );
		BD_Loc.getInstancia().executeSQL( update.toString() );
	}

	public static long countPedidosATransmitir()
	{
		// Uses the same filter as getWhereTransmissaoPedidos; the int count is widened to long on
		// return.
		int total = BD_Loc.getInstanciaDao().count( Pedido.class, getWhereTransmissaoPedidos() );
		return total;
	}

	public static long countPedidos( int pednumero )
	{
		GenericDAO<IPersistent> dao = BD_Loc.getInstanciaDao();
		Class c = Pedido.class;
		String where = Pedido.COLUNA_NUMERO + " = " + pednumero;
		return dao.count( c, where );
	}

	/**
	 * Sums quantity times ipv_unpfatest over items of promotion prmnumero on this customer's
	 * orders that are finalized or transmitted and whose return code is accepted (1, 2, 105, 106)
	 * or still 0. The order filters sit in the JOIN's ON clause. If the query throws, the
	 * exception is discarded and 0 is returned.
	 */
	public static double recuperarQuantidadePromocaoVendidaParaCliente(int pescodigo, int prmnumero) {
		double resultado = 0D;
		
		try{
			StringBuilder sql = new StringBuilder();
			sql.append("SELECT SUM((ipv_quantidade * ipv_unpfatest)) as ped_quantprmven");
			sql.append(" FROM itenspedido INNER JOIN pedido ON ped_numero = ipv_pednumero");
			sql.append(" AND ped_pesCodigo = ").append(pescodigo);
			sql.append(" AND ped_stpcodret IN(").append(STATUS_ACEITO_ANALISE).append(",").append(STATUS_ACEITO_CORTES_ANALISE).append(",").append(STATUS_ACEITO).append(",").append(STATUS_ACEITO_CORTES).append(",0)");
			sql.append(" AND ped_stpcodigo IN(").append(Pedido.STATUS_FINALIZADO).append(",").append(Pedido.STATUS_TRANSMITIDO).append(")");
			sql.append(" WHERE");
			sql.append(" ipv_prmnumero = ").append(prmnumero);
			resultado = BD_Loc.getInstanciaDao().getUniqueField(sql.toString(), "ped_quantprmven");
		}
		catch(Exception ex)
		{
			
		}
		
		return resultado;
	}
	
	public static String getWhereTransmissaoPedidos() {
		// Qualifies the columns with "pedido." so the text still works when the query joins other
		// tables; it selects flagged orders that are no longer in entry.
		return "pedido." + Pedido.COLUNA_TRANSMITE + " = " + Pedido.TRANSMITE + " and pedido." + Pedido.COLUNA_STATUS + " <> " + Pedido.STATUS_EM_DIGITACAO;
	}

	@Override
	public Date getData()
	{
		// Same value as getDataEmissao; the promotional-sale interface reads the order date
		// through this method.
		return new Date(dataEmissaoLong);
	}
	
	@Override
	public double getDescontoPromocional() {
		return descontoPromocional;
	}

	public void setDescontoPromocional(double pDescontoValor) {
		this.descontoPromocional = pDescontoValor;
	}

	/**
	 * Replaces the promotional discount instead of adding to it, so calling it twice keeps only
	 * the last value.
	 */
	@Override
	public void aplicarDescontoPromocional(double pDescontoValor)
	{
		setDescontoPromocional(pDescontoValor);
	}
	
	@Override
	public IPromocao getPromocao()
	{
		if(promocao==null && promocaoNumero>0)
			promocao = Promocao.recuperar(BD_Ext.getInstanciaDao(), promocaoNumero);
		
		return promocao;
	}
	
	/**
	 * Keeps the cached object and promocaoNumero in step; null resets the number to 0, so a later
	 * getPromocao call does not reload a promotion.
	 */
	@Override
	public void setPromocao(IPromocao pPromocao)
	{
		this.promocao = pPromocao;
		
		if(pPromocao!=null)
			this.promocaoNumero = pPromocao.getNumero();
		else
			this.promocaoNumero = 0;
	}

	/**
	 * Undoes the discounts and surcharge on the stored value. For example, a value of 90 with a
	 * discount of 10, a promotional discount of 5 and a surcharge of 3 gives 90 + 10 + 5 - 3 =
	 * 102.
	 */
	@Override
	public double getValorBruto()
	{
		double valorBruto = getValor()
				+ getDescontoValor() + getDescontoPromocional() - getAcrescimoValor();
		return valorBruto;
	}

	/**
	 * Compares the gross value with the sum of each item's quantity times suggested price, each
	 * rounded to 2 decimals. For example, a gross value of 102 with items summing to 100.50 gives
	 * 1.50. Loading the items requires the order number to be set.
	 */
	public double getValorDiferencaPedido() {
		double total = 0;
		for (ItemPedido item : getItensPedido()) {
			double valorSugerido = Conversao.arredondar2(item.getQuantidade() * item.getPrecoSugerido());
			total += valorSugerido;
		}
		return getValorBruto() - total;
	}
	
	
	

}
