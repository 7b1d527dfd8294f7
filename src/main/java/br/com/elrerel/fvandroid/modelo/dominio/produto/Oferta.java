/*
 * Maps rows of the oferta table, each a promotional price for a product under a base price code,
 * with validity dates, optional hours, limits and remaining balance. Dates are kept as epoch
 * milliseconds in long columns and exposed through the IOferta interface as Date objects built on
 * each call. compareTo gives offers a natural order by product and then by base price code. Static
 * finders read records through the BD_Ext DAO.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.negocio.modelo.dominio.IOferta;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.Date;

@SpaceTable(name = "oferta")
public class Oferta implements IPersistent, IOferta, Comparable<Oferta>{

	/**
	 * Column and table names for building queries; COLUNA_NUMERO matches the column written into
	 * the recuperarNumero clause.
	 */
	public static final String COLUNA_PRODUTO_CODIGO           = "oft_procodigo";	
	public static final String NOME_TABELA             		   = "oferta";	
	public static final String COLUNA_NUMERO              	   = "oft_numero";	
	public static final String COLUNA_PRECO_BASE_CODIGO        = "oft_prbcodigo";
	
	@SpaceColumn(name = "oft_atvcodigo")
	private int atividadeCodigo;
	
	/**
	 * Milliseconds since the epoch, as produced by Date.getTime in setDataFim and read back by
	 * getDataFim.
	 */
	@SpaceColumn(name = "oft_datafim")
	private long dataFimLong;

	@SpaceColumn(name = "oft_dataini")
	private long dataInicioLong;

	/**
	 * Hours are kept as text of at most 8 characters, separate from the date columns.
	 */
	@SpaceColumn(length = 8, name = "oft_horafim", idHierarchy = 0)
	private String horaFim;

	@SpaceColumn(length = 8, name = "oft_horaini", idHierarchy = 0)
	private String horaInicio;

	@SpaceColumn(length = 60, name = "oft_mensagem", idHierarchy = 0)
	private String mensagem;

	/**
	 * numero is the only column marked with idHierarchy 1; recuperarNumero looks offers up by it.
	 */
	@SpaceColumn(name = "oft_numero", idHierarchy = 1)
	private int numero;

	@SpaceColumn(name = "oft_prbcodigo")
	private int precoBaseCodigo;

	@SpaceColumn(name = "oft_precooferta")
	private double precoOferta;

	@SpaceColumn(name = "oft_procodigo")
	private int produtoCodigo;

	/**
	 * saldoOferta and quantidadeOfertada are separate columns; nothing here derives one from the
	 * other.
	 */
	@SpaceColumn(name = "oft_saldooferta")
	private double saldoOferta;
	
	@SpaceColumn(length = 30, name = "oft_tipo", idHierarchy = 0)
	private String descricaoTipo;
	
	@SpaceColumn(name = "oft_valhora")
	private int flagValidaHora;
	
	@SpaceColumn(name = "oft_descmax")
	private double descontoMaximo;
	
	@SpaceColumn(name = "oft_acremax")
	private double acrescimoMaximo;
	
	@SpaceColumn(name = "oft_status")
	private int status;
	
	@SpaceColumn(name = "oft_przmaximo")
	private int prazoMaximo;
	
	@SpaceColumn(name = "oft_qtdemaxcli")
	private double quantidadeMaximaCliente;
	
	@SpaceColumn(name = "oft_qtdeoferta")
	private double quantidadeOfertada;
	
	public Oferta(){
		super();
	}
	
	@Override
	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}
	
	@Override
	public double getAcrescimoMaximo() {
		return acrescimoMaximo;
	}
	
	@Override
	public void setAcrescimoMaximo(double acrescimoMaximo) {
		this.acrescimoMaximo = acrescimoMaximo;
	}
	
	public long getDataFimLong() {
		return dataFimLong;
	}

	public void setDataFimLong(long dataFimLong) {
		this.dataFimLong = dataFimLong;
	}

	public long getDataInicioLong() {
		return dataInicioLong;
	}

	public void setDataInicioLong(long dataInicioLong) {
		this.dataInicioLong = dataInicioLong;
	}
	
	@Override
	public double getDescontoMaximo() {
		return descontoMaximo;
	}
	
	@Override
	public void setDescontoMaximo(double descontoMaximo) {
		this.descontoMaximo = descontoMaximo;
	}
	
	
	public String getDescricaoTipo() {
		return descricaoTipo;
	}

	
	public void setDescricaoTipo(String descricaoTipo) {
		this.descricaoTipo = descricaoTipo;
	}

	@Override
	public int getFlagValidaHora() {
		return flagValidaHora;
	}
	
	@Override
	public void setFlagValidaHora(int flagValidaHora) {
		this.flagValidaHora = flagValidaHora;
	}
	
	@Override
	public String getHoraFim() {
		return horaFim;
	}
	
	@Override
	public void setHoraFim(String horaFim) {
		this.horaFim = horaFim;
	}
	
	@Override
	public String getHoraInicio() {
		return horaInicio;
	}
	
	@Override
	public void setHoraInicio(String horaInicio) {
		this.horaInicio = horaInicio;
	}
	@Override
	public String getMensagem() {
		return mensagem;
	}
	
	@Override
	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	
	@Override
	public int getPrazoMaximo() {
		return prazoMaximo;
	}

	@Override
	public void setPrazoMaximo(int prazoMaximo) {
		this.prazoMaximo = prazoMaximo;
	}
	
	@Override
	public int getPrecoBaseCodigo() {
		return precoBaseCodigo;
	}
	
	@Override
	public void setPrecoBaseCodigo(int precoBaseCodigo) {
		this.precoBaseCodigo = precoBaseCodigo;
	}

	public int getAtividadeCodigo() {
		return atividadeCodigo;
	}
	
	public void setAtividadeCodigo(int atividadeCodigo) {
		this.atividadeCodigo = atividadeCodigo;
	}

	
	public double getPrecoOferta() {
		return precoOferta;
	}

	
	public void setPrecoOferta(double precoOferta) {
		this.precoOferta = precoOferta;
	}

	@Override
	public int getProdutoCodigo() {
		return produtoCodigo;
	}
	
	@Override
	public void setProdutoCodigo(int produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}
	
	@Override
	public double getQuantidadeMaximaCliente() {
		return quantidadeMaximaCliente;
	}
	
	@Override
	public void setQuantidadeMaximaCliente(double quantidadeMaximaCliente) {
		this.quantidadeMaximaCliente = quantidadeMaximaCliente;
	}
	
	@Override
	public double getQuantidadeOfertada() {
		return quantidadeOfertada;
	}
	
	@Override
	public void setQuantidadeOfertada(double quantidadeOfertada) {
		this.quantidadeOfertada = quantidadeOfertada;
	}
	
	@Override
	public double getSaldoOferta() {
		return saldoOferta;
	}
	
	@Override
	public void setSaldoOferta(double saldoOferta) {
		this.saldoOferta = saldoOferta;
	}
	
	@Override
	public int getStatus() {
		return status;
	}
	
	@Override
	public void setStatus(int status) {
		this.status = status;
	}
	
	/**
	 * Builds a new Date from the stored milliseconds on every call, so changing the returned
	 * object does not change the offer; a value of 0 gives the epoch start.
	 */
	@Override
	public Date getDataFim() {
		return new Date(this.dataFimLong);
	}

	@Override
	public Date getDataInicio() {
		return new Date(this.dataInicioLong);
	}
	
	/**
	 * The argument must not be null, since its getTime is called directly; only the millisecond
	 * value is kept.
	 */
	@Override
	public void setDataInicio(Date dataInicio) {
		this.dataInicioLong = dataInicio.getTime();
	}

	@Override
	public void setDataFim(Date dataFim) {
		this.dataFimLong = dataFim.getTime();
	}
	
	/**
	 * Orders by product code, then by base price code, each ascending; e.g. product 10 with base 2
	 * sorts before product 10 with base 5 (returns -1). Offers equal on both fields compare as 0
	 * whatever their number or dates, so a sorted set keeps only one of them.
	 */
	@Override
	public int compareTo(Oferta oferta) {
		int retorno = 0;
		if (this.getProdutoCodigo() < oferta.getProdutoCodigo()){
			retorno = -1;
		}else if (this.getProdutoCodigo() > oferta.getProdutoCodigo()){
			retorno = 1;
		}
		// The base price code is consulted only when the product codes tie.
		if (retorno == 0){
			if (this.getPrecoBaseCodigo() < oferta.getPrecoBaseCodigo()){
				retorno = -1;
			}else if (this.getPrecoBaseCodigo() > oferta.getPrecoBaseCodigo()){
				retorno = 1;
			}
		}
		return retorno;
	}
	
	/**
	 * Recupera grupo de acordo com o codigo
	 * 
	 * @int codigo
	 * @return GrupoProduto retornando o grupo encontrado
	 */
	public static GrupoProduto recuperarCodigo(int codigo){
		return BD_Ext.getInstancia().getDao()
				.uniqueResult(GrupoProduto.class
						,GrupoProduto.COLUNA_CODIGO + "=?" 
						,new String[]{Integer.toString(codigo)});
	}
	
	/**
	 * Returns no Table and setTable ignores its argument, so no Table object is held per instance.
	 */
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
	
	/**
	 * The number is written straight into the where clause, so the parameter array is null.
	 */
	public static Oferta recuperarNumero(int ofertaNumero) {
		return BD_Ext.getInstancia().getDao()
				.uniqueResult(Oferta.class, "oft_numero = "+ofertaNumero, null);
	}

	/**
	 * Always 0; the matching setter discards its argument, so this class never holds a minimum
	 * quantity.
	 */
	@Override
	public double getQuantidadeMinimaOferta() {
		return 0;
	}

	@Override
	public void setQuantidadeMinimaOferta(double quantidadeMinimaOferta) {
		
	}
}
