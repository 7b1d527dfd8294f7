/*
 * Packages the reply to an order-return request: the caller's SolicitacaoIdentificacao, a return
 * message and one RetornoPedido. Data enters through the constructor or setters and leaves through
 * the getters untouched.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;

public class RespostaRetornoPedido implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SolicitacaoIdentificacao solicitacaoIdentificacao;
	private String mensagemRetorno;
	private RetornoPedido retornoPedido;

	

	
	/**
	 * The only constructor, so no implicit no-argument one exists and every instance starts from
	 * these three values; RetornoPedido comes before the message here, unlike in the report
	 * replies.
	 */
	public RespostaRetornoPedido(SolicitacaoIdentificacao solicitacaoIdentificacao, RetornoPedido retornoPedido, String mensagemRetorno) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
		this.mensagemRetorno = mensagemRetorno;
		this.retornoPedido = retornoPedido;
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

	public RetornoPedido getRetornoPedido() {
		return retornoPedido;
	}

	public void setRetornoPedido(RetornoPedido retornoPedido) {
		this.retornoPedido = retornoPedido;
	}


}
