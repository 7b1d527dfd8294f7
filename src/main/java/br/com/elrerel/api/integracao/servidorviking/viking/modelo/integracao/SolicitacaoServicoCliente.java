/*
 * Wraps the customer search identification (device, login, search type and text) in a serializable
 * holder. It stays null until setSolicitacaoIdentificacaoCliente is called, as only the default
 * constructor exists.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacaoCliente;

import java.io.Serializable;

/**
 * Solicitação da pesquisa de clientes da retaguarda.
 */
public class SolicitacaoServicoCliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private SolicitacaoIdentificacaoCliente solicitacaoIdentificacaoCliente;

	public void setSolicitacaoIdentificacaoCliente(SolicitacaoIdentificacaoCliente solicitacaoIdentificacaoCliente) {
		this.solicitacaoIdentificacaoCliente = solicitacaoIdentificacaoCliente;
	}

	public SolicitacaoIdentificacaoCliente getSolicitacaoIdentificacaoCliente() {
		return solicitacaoIdentificacaoCliente;
	}

}
