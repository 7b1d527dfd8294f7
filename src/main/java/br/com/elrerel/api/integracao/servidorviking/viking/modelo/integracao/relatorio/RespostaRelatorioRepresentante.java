/*
 * Holds the reply to a single-representative report request: the SolicitacaoIdentificacao taken
 * from the request, a return message and one RelatorioRepresentante. It is a plain Serializable
 * bean, built either through the full constructor or empty and then filled by setters.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;

public class RespostaRelatorioRepresentante implements Serializable{

	/**
	 * Kept at 1L; changing it makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private SolicitacaoIdentificacao solicitacaoIdentificacao;
	private String mensagemRetorno;
	private RelatorioRepresentante relatorioRepresentante;
	
	public RespostaRelatorioRepresentante() {
		
	}

	/**
	 * Stores the three references as given, with no copy or null check, so a null report or
	 * message stays null for the caller.
	 */
	public RespostaRelatorioRepresentante(SolicitacaoIdentificacao solicitacaoIdentificacao, String mensagemRetorno, RelatorioRepresentante relatorioRepresentante) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
		this.mensagemRetorno = mensagemRetorno;
		this.relatorioRepresentante = relatorioRepresentante;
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

	public RelatorioRepresentante getRelatorioRepresentante() {
		return relatorioRepresentante;
	}

	public void setRelatorioRepresentante(RelatorioRepresentante relatorioRepresentante) {
		this.relatorioRepresentante = relatorioRepresentante;
	}

	
}
