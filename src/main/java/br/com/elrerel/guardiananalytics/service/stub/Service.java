/*
 * Application-level base for service stubs; each constructor forwards its arguments unchanged to
 * the shared base class.
 */
package br.com.elrerel.guardiananalytics.service.stub;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.service.modelo.ConfiguracaoHost;
import br.com.elrerel.service.stub.http.HttpJson;

public class Service extends br.com.elrerel.service.stub.service.Service {

	private static final long serialVersionUID = 1L;

	public Service(ConfiguracaoHost configuracaoHost, String tokenAcesso, Propriedade propriedade) {
		super(configuracaoHost, tokenAcesso, propriedade);
	}

	public Service(ConfiguracaoHost configuracaoHost, String tokenAcesso) {
		super(configuracaoHost, tokenAcesso);
	}

	public Service(ConfiguracaoHost configuracaoHost) {
		super(configuracaoHost);
	}

	/**
	 * Builds a new HttpJson for every request, carrying the current tokenAcesso for the
	 * Authorization header.
	 */
	@Override
	protected HttpJson getHttpJson() {
		return new HttpJson(tokenAcesso);
	}
}
