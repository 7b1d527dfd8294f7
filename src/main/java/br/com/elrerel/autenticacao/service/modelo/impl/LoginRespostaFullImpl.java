package br.com.elrerel.autenticacao.service.modelo.impl;

import br.com.elrerel.api.service.modelo.resposta.impl.RespostaImpl;

/**
 * Resposta do login; em caso de sucesso traz o token de acesso.
 */
public class LoginRespostaFullImpl extends RespostaImpl {

	private static final long serialVersionUID = 1L;

	private String token;

	public LoginRespostaFullImpl() {
	}

	public LoginRespostaFullImpl(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

}
