package br.com.elrerel.api.service.modelo.resposta.impl;

import br.com.elrerel.api.service.modelo.resposta.Resposta;

import java.net.HttpURLConnection;

/**
 * Resposta com o status HTTP do resultado e a mensagem para o usuário. Sem status informado vale
 * 200.
 */
public class RespostaImpl implements Resposta {

	private static final long serialVersionUID = 1L;

	private int status = HttpURLConnection.HTTP_OK;

	private String mensagemUsuario;

	public RespostaImpl() {
	}

	public RespostaImpl(int status, String mensagemUsuario) {
		this.status = status;
		this.mensagemUsuario = mensagemUsuario;
	}

	public RespostaImpl(String mensagemUsuario) {
		this.mensagemUsuario = mensagemUsuario;
	}

	/**
	 * Sucesso é um status da família 2xx.
	 */
	@Override
	public boolean isSucesso() {
		return status >= 200 && status < 300;
	}

}
