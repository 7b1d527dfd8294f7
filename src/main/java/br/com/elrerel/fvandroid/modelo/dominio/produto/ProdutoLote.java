/*
 * Holds one stock lot record from the produtolote table. Its key is the combination of product
 * code, filial code, lot text and local code. The remaining columns carry a certificate string,
 * two timestamps and seven stock quantities. Dates are kept as long millisecond values for the
 * column mapping and are exposed as java.util.Date through separate getters.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.Date;

@SpaceTable(name = "produtolote")
public class ProdutoLote implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceId
	@SpaceColumn(name = "ple_procodigo")
	private int codigo;

	@SpaceId
	@SpaceColumn(name = "ple_filcodigo")
	private int filialCodigo;

	@SpaceId
	@SpaceColumn(name = "ple_lote")
	private String lote;

	@SpaceId
	@SpaceColumn(name = "ple_lcecodigo")
	private int localCodigo;

	@SpaceColumn(name = "ple_certclass")
	private String certificadoClassificacao;

	/**
	 * Milliseconds since the epoch; with the default 0, getDataValidadeData returns the epoch
	 * instant rather than null.
	 */
	@SpaceColumn(name = "ple_validade")
	private long dataValidade = 0;

	/**
	 * The quantities are doubles, so fractional stock can be stored; each one defaults to 0 until
	 * it is set.
	 */
	@SpaceColumn(name = "ple_estfisico")
	private double estoqueFisico = 0;

	@SpaceColumn(name = "ple_datalote")
	private long dataLote = 0;

	@SpaceColumn(name = "ple_estinicial")
	private double estoqueIicial = 0;

	@SpaceColumn(name = "ple_estreserv")
	private double estoqueReservado = 0;

	@SpaceColumn(name = "ple_estusado")
	private double estoqueUsado = 0;

	@SpaceColumn(name = "pleestpenconfi")
	private double estoquePendenteConfirmacao = 0;

	@SpaceColumn(name = "ple_estpenentre")
	private double estoquePendenteEntrega = 0;

	public int getCodigo() {
		return this.codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public int getLocalCodigo() {
		return this.localCodigo;
	}

	public void setLocalCodigo(int localCodigo) {
		this.localCodigo = localCodigo;
	}

	public int getFilialCodigo() {
		return filialCodigo;
	}

	public void setFilialCodigo(int filialCodigo) {
		this.filialCodigo = filialCodigo;
	}

	public String getLote() {
		return this.lote;
	}

	public void setLote(String lote) {
		this.lote = lote;
	}

	public String getCertificadoClassificacao() {
		return this.certificadoClassificacao;
	}

	public void setCertificadoClassificacao(String certificadoClassificacao) {
		this.certificadoClassificacao = certificadoClassificacao;
	}

	public long getDataValidade() {
		return this.dataValidade;
	}

	public void setDataValidade(long dataValidade) {
		this.dataValidade = dataValidade;
	}

	/**
	 * Builds a new Date on each call from the stored milliseconds, so changing the returned Date
	 * does not alter this lot.
	 */
	public Date getDataValidadeData() {
		return new Date(this.dataValidade);
	}

	public double getEstoqueFisico() {
		return estoqueFisico;
	}

	public void setEstoqueFisico(double estoqueFisico) {
		this.estoqueFisico = estoqueFisico;
	}

	public long getDataLote() {
		return dataLote;
	}

	public void setDataLote(long dataLote) {
		this.dataLote = dataLote;
	}

	/**
	 * Same conversion as getDataValidadeData, applied to the lot date, so a lot date of 0 also
	 * yields the epoch instant.
	 */
	public Date getDataLoteData() {
		return new Date(this.dataLote);
	}

	public double getEstoqueIicial() {
		return estoqueIicial;
	}

	public void setEstoqueIicial(double estoqueIicial) {
		this.estoqueIicial = estoqueIicial;
	}

	public double getEstoqueReservado() {
		return estoqueReservado;
	}

	public void setEstoqueReservado(double estoqueReservado) {
		this.estoqueReservado = estoqueReservado;
	}

	public double getEstoqueUsado() {
		return estoqueUsado;
	}

	public void setEstoqueUsado(double estoqueUsado) {
		this.estoqueUsado = estoqueUsado;
	}

	public double getEstoquePendenteConfirmacao() {
		return estoquePendenteConfirmacao;
	}

	public void setEstoquePendenteConfirmacao(
			double estoquePendenteConfirmacao) {
		this.estoquePendenteConfirmacao = estoquePendenteConfirmacao;
	}

	public double getEstoquePendenteEntrega() {
		return estoquePendenteEntrega;
	}

	public void setEstoquePendenteEntrega(double estoquePendenteEntrega) {
		this.estoquePendenteEntrega = estoquePendenteEntrega;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}

	/**
	 * Delegates to Object.clone, which gives a shallow copy: the String fields are shared between
	 * the copies and the primitive fields are duplicated.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
