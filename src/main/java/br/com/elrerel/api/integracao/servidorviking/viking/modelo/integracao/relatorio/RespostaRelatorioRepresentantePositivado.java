/*
 * Returns the outcome of a report request as a list of RelatorioRepresentantePositivado rows,
 * bundled with the requesting SolicitacaoIdentificacao and a return message. Instances are
 * Serializable beans: build them empty and use setters, or pass all three values to the full
 * constructor.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;
import java.util.List;

public class RespostaRelatorioRepresentantePositivado implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	private SolicitacaoIdentificacao solicitacaoIdentificacao;
	private String mensagemRetorno;
	private List<RelatorioRepresentantePositivado> relatorioRepresentantePositivo;
	
	public RespostaRelatorioRepresentantePositivado() {
		
	}

	/**
	 * Keeps the given list reference itself, so later changes the caller makes to that list show
	 * up in this response.
	 */
	public RespostaRelatorioRepresentantePositivado(SolicitacaoIdentificacao solicitacaoIdentificacao, String mensagemRetorno, List<RelatorioRepresentantePositivado> relatorioRepresentantePositivo) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
		this.mensagemRetorno = mensagemRetorno;
		this.relatorioRepresentantePositivo = relatorioRepresentantePositivo;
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
	 * Returns the live list, not a copy; an unset field comes back as null, so callers cannot
	 * count on an empty list.
	 */
	public List<RelatorioRepresentantePositivado> getRelatorioRepresentantePositivo() {
		return relatorioRepresentantePositivo;
	}

	public void setRelatorioRepresentantePositivo(List<RelatorioRepresentantePositivado> relatorioRepresentantePositivo) {
		this.relatorioRepresentantePositivo = relatorioRepresentantePositivo;
	}
		
	
}
