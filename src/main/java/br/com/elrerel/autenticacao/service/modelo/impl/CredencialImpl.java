package br.com.elrerel.autenticacao.service.modelo.impl;

import java.io.Serializable;

/**
 * Credencial do login: filial, login e senha (enviada como JSON com estes nomes de campo).
 */
public class CredencialImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private int filial;
	private String login;
	private String senha;

	public CredencialImpl(int filial, String login, String senha) {
		this.filial = filial;
		this.login = login;
		this.senha = senha;
	}

	public int getFilial() {
		return filial;
	}

	public String getLogin() {
		return login;
	}

	public String getSenha() {
		return senha;
	}

}
