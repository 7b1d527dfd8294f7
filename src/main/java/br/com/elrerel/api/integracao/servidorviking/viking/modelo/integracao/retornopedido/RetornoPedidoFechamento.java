/*
 * Maps the closing summary of an order return to the retornopedidofechamento table, with codigo as
 * the SpaceId column. Every non-static field carries a SpaceColumn name, so unlike RetornoPedido
 * there are no transient members. Values are read and written only through plain accessors. It
 * uses the same pim_codigo and pim_result column names as RetornoPedido for its id and return
 * code.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

@SpaceTable(name = "retornopedidofechamento")
public class RetornoPedidoFechamento implements IPersistent, Serializable{

	private static final long serialVersionUID = 1L;
	
	@SpaceColumn(name = "pim_codigo")
	@SpaceId
	private int codigo;
	
	@SpaceColumn(name = "pim_result")
	private String codigoRetorno;
	
	/**
	 * Kept as a String, so the number is stored as text exactly as set, with no numeric parsing.
	 */
	@SpaceColumn(name = "ped_numero")
	private String pedidoRetaguarda;
	
	/**
	 * Credit, debit and final value are double and read 0.0 until set; this class never derives
	 * one from another, so valorFinal is not computed from credit and debit.
	 */
	@SpaceColumn(name = "cli_valcredito")
	private double creditoCliente;
	
	@SpaceColumn(name = "cli_valdebito")
	private double debitoCliente;
	
	@SpaceColumn(name = "lgp_obs")
	private String mensagem;
	
	@SpaceColumn(name = "ped_valor")
	private double valorFinal;
	
	@SpaceColumn(name = "pim_obsanal")
	private String observacao;
	
	@SpaceColumn(name = "pim_msgvalped")
	private String descricaoStatus;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getCodigoRetorno() {
		return codigoRetorno;
	}

	public void setCodigoRetorno(String codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public String getPedidoRetaguarda() {
		return pedidoRetaguarda;
	}

	public void setPedidoRetaguarda(String pedidoRetaguarda) {
		this.pedidoRetaguarda = pedidoRetaguarda;
	}

	public double getCreditoCliente() {
		return creditoCliente;
	}

	public void setCreditoCliente(double creditoCliente) {
		this.creditoCliente = creditoCliente;
	}

	public double getDebitoCliente() {
		return debitoCliente;
	}

	public void setDebitoCliente(double debitoCliente) {
		this.debitoCliente = debitoCliente;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public double getValorFinal() {
		return valorFinal;
	}

	public void setValorFinal(double valorFinal) {
		this.valorFinal = valorFinal;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public String getDescricaoStatus() {
		return descricaoStatus;
	}

	public void setDescricaoStatus(String descricaoStatus) {
		this.descricaoStatus = descricaoStatus;
	}

	/**
	 * Same Object.clone delegation as RetornoPedido; since the fields are primitives or immutable
	 * Strings, a successful copy shares no mutable state with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Returns null, and setTable ignores its argument, so this object never holds a Table.
	 */
	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
		
	}
}
