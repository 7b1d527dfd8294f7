/*
 * Carries a stock refusal as an exception: the message goes to SpaceExcecao, and the allowed
 * action set by its creator tells the app whether to only warn or to ask and force.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

/**
 * Recusa do estoque on-line, com a ação que o aplicativo pode tomar.
 */
public class SolicitacaoEstoqueExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	private AcaoPermtidaExcecaoEstoque acaoPermtidaExcecaoEstoque;

	public SolicitacaoEstoqueExcecao(String mensagem, AcaoPermtidaExcecaoEstoque acaoPermtidaExcecaoEstoque) {
		super(mensagem);
		this.acaoPermtidaExcecaoEstoque = acaoPermtidaExcecaoEstoque;
	}

	public AcaoPermtidaExcecaoEstoque getAcaoPermtidaExcecaoEstoque() {
		return acaoPermtidaExcecaoEstoque;
	}

}
