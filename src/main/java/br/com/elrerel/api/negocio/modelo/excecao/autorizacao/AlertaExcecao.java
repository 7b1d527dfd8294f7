/*
 * Wraps another exception as a SpaceExcecao marked as an alert.
 */
package br.com.elrerel.api.negocio.modelo.excecao.autorizacao;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

public class AlertaExcecao extends SpaceExcecao implements IAlertaExcecao {

	private static final long serialVersionUID = 1L;

	public AlertaExcecao(Exception excecao) {
		// The wrapped exception must not be null, since its message is read here.
		super(excecao.getMessage(), excecao);
	}

	/**
	 * The observation is the wrapped exception's message.
	 */
	public String getObservacao() {
		return getMessage();
	}

}
