/*
 * Holds the identification sent with an order-return request, and reports through isValida whether
 * it is present.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;

public class SolicitacaoRetornoPedido implements Serializable{

	private static final long serialVersionUID = 1L;

	private SolicitacaoIdentificacao solicitacaoIdentificacao;

	/**
	 * Valid means only that an identification is present; its contents are not inspected.
	 */
	public boolean isValida() {
		return solicitacaoIdentificacao != null;
	}

	public SolicitacaoIdentificacao getSolicitacaoIdentificacao() {
		return solicitacaoIdentificacao;
	}

	public void setSolicitacaoIdentificacao(SolicitacaoIdentificacao solicitacaoIdentificacao) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
	}

	
}
