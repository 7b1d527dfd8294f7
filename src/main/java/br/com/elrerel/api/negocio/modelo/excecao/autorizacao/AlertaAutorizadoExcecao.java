/*
 * An alert exception that keeps the wrapped exception's message and cause as they are.
 */
package br.com.elrerel.api.negocio.modelo.excecao.autorizacao;

public class AlertaAutorizadoExcecao extends AlertaExcecao {

	private static final long serialVersionUID = 1L;

	public AlertaAutorizadoExcecao(Exception excecao) {
		super(excecao);
	}

}
