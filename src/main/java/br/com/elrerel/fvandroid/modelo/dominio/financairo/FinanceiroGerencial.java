/*
 * Holds one financial title as a persistent record, mapped through the SpaceTable and SpaceColumn
 * annotations to table finang, with its dates kept as epoch milliseconds in long fields. The due
 * date also has a lazily built Date mirror, and the two due-date setters keep it aligned with the
 * long. Document value and balance are worked out on demand from the stored amounts. The title's
 * occurrences are fetched from FinanceiroGerencialOcorrencia by this record's codigo. The Table
 * handle is static, so all instances share it.
 */
package br.com.elrerel.fvandroid.modelo.dominio.financairo;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@SpaceTable (name="finang")
public class FinanceiroGerencial implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	// Column names are kept as public constants so that code filtering on person, document number
	// or due date can use the same strings as the mappings below.
	public static final String COLUNA_PESSOACODIGO = "fng_pescodigo";
	public static final String COLUNA_NUMERODOCUMENTO = "fng_numero";
	public static final String COLUNA_DATAVENCIMENTO = "fng_dtvencto";
	
	// Identifier column; its value is also the key that links occurrence rows through
	// fgo_fngcodigoseq.
	@SpaceId
	@SpaceColumn(name="fng_codigoseq")
	private int codigo = 0;
	
	@SpaceColumn(name=COLUNA_PESSOACODIGO)
	private int pessoaCodigo = 0;
	
 	@SpaceColumn (name="fng_fpgcodigo", length=3)
	private String formaPagamentoCodigo = null;
	
	@SpaceColumn (name=COLUNA_NUMERODOCUMENTO, length=20)
	private String numeroDocumento = null;
	
	@SpaceColumn (name=COLUNA_DATAVENCIMENTO)
	private long dataVencimentoLong = 0;
	// Cached Date form of dataVencimentoLong; it has no column annotation, is created on the first
	// call to getDateVencimento and is kept in step by setDataVencimentoLong and
	// setDateVencimento.
	private Date dateVencimento = null;
	
	@SpaceColumn (name="fng_dtemissao")
	private long dataEmissaoLong = 0;
	
	@SpaceColumn (name="fng_situacao", length=1)
	private String situacao = null;

	@SpaceColumn (name="fng_valor")
	private double valor = 0;
	
	@SpaceColumn (name="fng_acrescimo")
	private double acrescimo = 0;
	
	@SpaceColumn (name="fng_desconto")
	private double desconto = 0;
	
	@SpaceColumn (name="fng_valorpago")
	private double valorPago = 0;
	
	@SpaceColumn (name="fng_dtpagto")
	private long dataPagamentoLong = 0;	
	
	
	// Marked SpaceTransient and given no column; nothing in this class computes it, so its value
	// comes only from setValorJurosMensal.
	@SpaceTransient
	private double valorJurosMensal = 0;
	
	

	
	
	public double getValorJurosMensal() {
		return valorJurosMensal;
	}

	public void setValorJurosMensal(double valorJurosMensal) {
		this.valorJurosMensal = valorJurosMensal;
	}

	// Static, so setTable on any instance replaces the Table for every FinanceiroGerencial.
	private static Table table = null;

	public FinanceiroGerencial() {
	}

	/**
	 * @return the codigo
	 */
	public int getCodigo() {
		return codigo;
	}

	/**
	 * @param codigo the codigo to set
	 */
	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
	
	

	/**
	 * @return the pessoaCodigo
	 */
	public int getPessoaCodigo() {
		return pessoaCodigo;
	}

	/**
	 * @param pessoaCodigo the pessoaCodigo to set
	 */
	public void setPessoaCodigo(int pessoaCodigo) {
		this.pessoaCodigo = pessoaCodigo;
	}

	/**
	 * @return the formaPagamentoCodigo
	 */
	public String getFormaPagamentoCodigo() {
		return formaPagamentoCodigo;
	}

	/**
	 * @param formaPagamentoCodigo the formaPagamentoCodigo to set
	 */
	public void setFormaPagamentoCodigo(String formaPagamentoCodigo) {
		this.formaPagamentoCodigo = formaPagamentoCodigo;
	}

	/**
	 * @return the numeroDocumento
	 */
	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	/**
	 * @param numeroDocumento the numeroDocumento to set
	 */
	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	/**
	 * @return the dataVencimentoLong
	 */
	public long getDataVencimentoLong() {
		return dataVencimentoLong;
	}

	/**
	 * @param dataVencimentoLong the dataVencimentoLong to set
	 */
	public void setDataVencimentoLong(long dataVencimentoLong) {
		this.dataVencimentoLong = dataVencimentoLong;
		// Goes through getDateVencimento so the mirror is created if absent; when a Date was
		// earlier given to setDateVencimento, that same object is changed in place because it is
		// held by reference.
		getDateVencimento().setTime(this.dataVencimentoLong);
	}

	/**
	 * @return the dataPagamentoLong
	 */
	public long getDataPagamentoLong() {
		return dataPagamentoLong;
	}

	/**
	 * @param dataPagamentoLong the dataPagamentoLong to set
	 */
	public void setDataPagamentoLong(long dataPagamentoLong) {
		this.dataPagamentoLong = dataPagamentoLong;
	}
	
	public Date getDateVencimento(){
		// Built once from the current long; later changes made directly to the returned Date do
		// not flow back to dataVencimentoLong.
		if ( dateVencimento == null ){
			dateVencimento = new Date(dataVencimentoLong);
		}
		return dateVencimento;
	}
	

	public void setDateVencimento(Date dateVencimento) {
		this.dateVencimento = dateVencimento;
		// A null Date leaves dataVencimentoLong unchanged, so the next getDateVencimento rebuilds
		// the mirror from the old value.
		if ( this.dateVencimento != null ){
			this.dataVencimentoLong = this.dateVencimento.getTime();
		}
	}

	/**
	 * @return the dataEmissaoLong
	 */
	public long getDataEmissaoLong() {
		return dataEmissaoLong;
	}

	/**
	 * @param dataEmissaoLong the dataEmissaoLong to set
	 */
	public void setDataEmissaoLong(long dataEmissaoLong) {
		this.dataEmissaoLong = dataEmissaoLong;
	}

	/**
	 * @return the situacao
	 */
	public String getSituacao() {
		return situacao;
	}

	/**
	 * @param situacao the situacao to set
	 */
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	public double getValorDocumento() {
		// Adds acrescimo and subtracts desconto before Conversao.arredondar2; for example 100 + 5
		// - 10 gives 95.
		return Conversao.arredondar2(getValor() + getAcrescimo() - getDesconto());
	}
	
	public double getSaldo(){
		// Reuses getValorDocumento, so a document value of 95 with valorPago 40 gives a balance of
		// 55.
		return Conversao.arredondar2(getValorDocumento() - getValorPago());
	}
	
	/**
	 * @return the valor
	 */
	public double getValor() {
		return valor;
	}

	/**
	 * @param valor the valor to set
	 */
	public void setValor(double valor) {
		this.valor = valor;
	}

	/**
	 * @return the acrescimo
	 */
	public double getAcrescimo() {
		return acrescimo;
	}

	/**
	 * @param acrescimo the acrescimo to set
	 */
	public void setAcrescimo(double acrescimo) {
		this.acrescimo = acrescimo;
	}

	/**
	 * @return the desconto
	 */
	public double getDesconto() {
		return desconto;
	}

	/**
	 * @param desconto the desconto to set
	 */
	public void setDesconto(double desconto) {
		this.desconto = desconto;
	}

	/**
	 * @return the valorPago
	 */
	public double getValorPago() {
		return valorPago;
	}

	/**
	 * @param valorPago the valorPago to set
	 */
	public void setValorPago(double valorPago) {
		this.valorPago = valorPago;
	}
	
	public List<FinanceiroGerencialOcorrencia> getOcorrencias(){
		// Runs a new query on every call, filtered by this codigo and ordered newest first; a
		// title whose codigo is still 0 matches occurrences stored with link 0.
		return FinanceiroGerencialOcorrencia.recuperar(this.codigo);
	}
	
	@Override
	public Table getTable() {
		return table;
	}

	@Override
	public void setTable(Table table) {
		FinanceiroGerencial.table = table;
	}


	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone makes a shallow copy, so the clone shares the dateVencimento object and the
		// String fields with the source.
		return super.clone();
	}
}
