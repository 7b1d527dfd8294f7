/*
 * HTTP client for the login and logout calls. Each method builds a URL under the /autenticacao/
 * path and posts its argument through the inherited enviarPost. That helper returns null on
 * failure and keeps the cause for getException.
 */
package br.com.elrerel.guardiananalytics.service.stub;

import br.com.elrerel.api.service.modelo.ConfiguracaoHost;
import br.com.elrerel.api.service.modelo.resposta.Resposta;
import br.com.elrerel.api.service.modelo.resposta.impl.RespostaImpl;
import br.com.elrerel.autenticacao.service.AutenticacaoService;
import br.com.elrerel.autenticacao.service.modelo.impl.CredencialImpl;
import br.com.elrerel.autenticacao.service.modelo.impl.LoginRespostaFullImpl;

public class AutenticacaoServiceStub extends br.com.elrerel.service.stub.service.Service implements
		AutenticacaoService<CredencialImpl, LoginRespostaFullImpl> {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a host is given, so tokenAcesso stays null in the base class.
	 */
	public AutenticacaoServiceStub(ConfiguracaoHost configuracaoHost) {
		super(configuracaoHost);
	}

	@Override
	public LoginRespostaFullImpl login(CredencialImpl credencial) {
		Class<LoginRespostaFullImpl> classe = LoginRespostaFullImpl.class;
		// Yields the host base URL followed by /autenticacao/login.
		String url = getUrl("/autenticacao/", "login");
		return enviarPost(classe, url, credencial);
	}

	@Override
	public Resposta logout(String token) {
		Class<RespostaImpl> classe = RespostaImpl.class;
		String url = getUrl("/autenticacao/", "logout");
		// The token string itself is sent as the request body.
		return enviarPost(classe, url, token);
	}

}
