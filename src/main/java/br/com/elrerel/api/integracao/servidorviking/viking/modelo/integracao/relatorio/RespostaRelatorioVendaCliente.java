/*
 * Carries a report reply whose payload is a list of RelatorioVendaCliente rows, alongside the
 * request's SolicitacaoIdentificacao and a return message. Like the other report replies in this
 * package, it has an empty constructor for setter-based filling and a three-argument one for
 * direct construction.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;
import java.util.List;

public class RespostaRelatorioVendaCliente implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SolicitacaoIdentificacao solicitacaoIdentificacao;
	private String mensagemRetorno;
	private List<RelatorioVendaCliente> relatorioVendaCliente;

	public RespostaRelatorioVendaCliente() {
		
	}

	/**
	 * Assigns the arguments directly; the list is shared with the caller and may be null or empty,
	 * neither of which is checked here.
	 */
	public RespostaRelatorioVendaCliente(SolicitacaoIdentificacao solicitacaoIdentificacao, String mensagemRetorno, List<RelatorioVendaCliente> relatorioVendaCliente) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
		this.mensagemRetorno = mensagemRetorno;
		this.relatorioVendaCliente = relatorioVendaCliente;
	}

	public SolicitacaoIdentificacao getSolicitacaoIdentificacao() {
		return solicitacaoIdentificacao;
	}

	public void setSolicitacaoIdentificacao(SolicitacaoIdentificacao solicitacaoIdentificacao) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
	}

	public String getMensagemRetorno() {
		return mensagemRetorno;
	}

	public void setMensagemRetorno(String mensagemRetorno) {
		this.mensagemRetorno = mensagemRetorno;
	}

	public List<RelatorioVendaCliente> getRelatorioVendaCliente() {
		return relatorioVendaCliente;
	}

	public void setRelatorioVendaCliente(List<RelatorioVendaCliente> relatorioVendaCliente) {
		this.relatorioVendaCliente = relatorioVendaCliente;
	}

	
}
