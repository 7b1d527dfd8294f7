/*
 * JSON HTTP connector that adds an Authorization header built from an access token to the
 * connections it configures, when it holds a token.
 */
package br.com.elrerel.service.stub.http;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.autenticacao.service.HeaderTokemAutenticacao;

import java.net.URLConnection;

public class HttpJson  extends br.com.elrerel.api.conexao.json.HttpJson {

	private String tokenAcesso = null;

	public HttpJson() {
		super();
	}

	public HttpJson(String tokenAcesso) {
		this();
		this.tokenAcesso = tokenAcesso;
	}

	@Override
	protected void configureConnection(URLConnection connection) {
		super.configureConnection(connection);
		// Base setup runs first; the header is added only when the token passes
		// StringUtil.isValida, so an instance without a token sends none.
		if (StringUtil.isValida(tokenAcesso)) {
			connection.addRequestProperty("Authorization", HeaderTokemAutenticacao.getValorHeader(tokenAcesso));
		}
	}

}
