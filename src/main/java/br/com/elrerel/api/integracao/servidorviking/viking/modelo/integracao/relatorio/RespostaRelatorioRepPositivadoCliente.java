/*
 * Carries the reply to a report request whose payload is a list of RelatorioRepPositivadoCliente
 * rows, together with the SolicitacaoIdentificacao of the request and a return message. Fields are
 * filled either by the three-argument constructor or by setters after the empty constructor. Every
 * accessor hands back the stored reference unchanged.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;
import java.util.List;

public class RespostaRelatorioRepPositivadoCliente implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	private SolicitacaoIdentificacao solicitacaoIdentificacao;
	private String mensagemRetorno;
	private List<RelatorioRepPositivadoCliente> relatorioRepPositivoCliente;

	public RespostaRelatorioRepPositivadoCliente() {
		
	}

	/**
	 * Stores the three references as given, with no copy or null check, so the list stays shared
	 * with the caller.
	 */
	public RespostaRelatorioRepPositivadoCliente(SolicitacaoIdentificacao solicitacaoIdentificacao, String mensagemRetorno, List<RelatorioRepPositivadoCliente> relatorioRepPositivoCliente) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
		this.mensagemRetorno = mensagemRetorno;
		this.relatorioRepPositivoCliente = relatorioRepPositivoCliente;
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

	/**
	 * Reads the list that both setters below write; by JavaBeans naming it pairs with
	 * setRelatorioRepresentantePositivo as one property.
	 */
	public List<RelatorioRepPositivadoCliente> getRelatorioRepresentantePositivo() {
		return relatorioRepPositivoCliente;
	}

	/**
	 * Writes the same field as setRelatorioRepresentantePositivo, so whichever of the two runs
	 * last decides the list.
	 */
	public void setRelatorioRepPositivadoCliente(List<RelatorioRepPositivadoCliente> relatorioRepPositivoCliente) {
		this.relatorioRepPositivoCliente = relatorioRepPositivoCliente;
	}

	public void setRelatorioRepresentantePositivo(List<RelatorioRepPositivadoCliente> relatorioRepPositivoCliente) {
		this.relatorioRepPositivoCliente = relatorioRepPositivoCliente;
	}
		
	
}
