/*
 * Wraps the identification of a report request in a serializable holder; it stays null until the
 * setter is called, as the class has only the default constructor.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;

/**
 * Solicitação dos serviços de relatório on-line.
 */
public class SolicitacaoServico implements Serializable {

	private static final long serialVersionUID = 1L;

	private SolicitacaoIdentificacao solicitacaoIdentificacao;

	public void setSolicitacaoIdentificacao(SolicitacaoIdentificacao solicitacaoIdentificacao) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
	}

	public SolicitacaoIdentificacao getSolicitacaoIdentificacao() {
		return solicitacaoIdentificacao;
	}

}
