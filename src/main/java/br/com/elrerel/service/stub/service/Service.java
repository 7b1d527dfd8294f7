/*
 * Base for HTTP service stubs. Each GET, POST, PUT or DELETE helper gets a fresh HttpJson from
 * getHttpJson, sends the call and returns the parsed response. On any exception it returns null
 * and stores the cause in the exception field for getException. The validar variants first run
 * Validador against propriedade, when set, then delegate to the plain helper. URLs come from
 * getUrl, which joins the host base with a service, a target and path parameters.
 */
package br.com.elrerel.service.stub.service;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.service.modelo.ConfiguracaoHost;
import br.com.elrerel.api.service.modelo.resposta.Resposta;
import br.com.elrerel.api.validation.Validador;
import br.com.elrerel.service.stub.http.HttpJson;

import java.io.Serializable;

public class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String tokenAcesso = null;

	/**
	 * Holds the most recent failure; a later successful call does not reset it, so read it only
	 * after a null result.
	 */
	protected Exception exception = null;

	protected ConfiguracaoHost configuracaoHost;

	/**
	 * Validation rules; when null, the validar helpers skip validation and just send.
	 */
	protected Propriedade propriedade;

	public Service(ConfiguracaoHost configuracaoHost) {
		this.configuracaoHost = configuracaoHost;
	}

	public Service(ConfiguracaoHost configuracaoHost, String tokenAcesso) {
		this(configuracaoHost);
		this.tokenAcesso = tokenAcesso;
	}

	public Service(ConfiguracaoHost configuracaoHost, String tokenAcesso, Propriedade propriedade) {
		this(configuracaoHost, tokenAcesso);
		this.propriedade = propriedade;
	}

	protected <E extends Resposta> E enviarGet(Class<E> classe, String url) {
		E resposta;
		try {
			HttpJson httpJson = getHttpJson();
			resposta = httpJson.enviarGet(classe, url);
		} catch (Exception e) {
			resposta = null;
			exception = e;
		}
		return resposta;
	}

	protected <E extends Resposta> E validarEnviarPost(Class<E> classe, String url, Serializable parametro) {
		E resposta;
		try {
			if (propriedade != null) {
				// A validation failure lands in the catch below, so no request is sent and null is
				// returned.
				Validador.validar(propriedade, parametro);
			}
			// enviarPost catches its own errors, so the catch here only sees validation failures.
			resposta = enviarPost(classe, url, parametro);
		} catch (Exception e) {
			resposta = null;
			exception = e;
		}
		return resposta;
	}

	protected <E extends Resposta> E enviarPost(Class<E> classe, String url, Serializable parametro) {
		E resposta;
		try {
			HttpJson httpJson = getHttpJson();
			resposta = httpJson.enviarPost(classe, url, parametro);
		} catch (Exception e) {
			resposta = null;
			exception = e;
		}
		return resposta;
	}

	protected <E extends Resposta> E validarEnviarPut(Class<E> classe, String url, Serializable parametro) {
		E resposta;
		try {
			if (propriedade != null) {
				Validador.validar(propriedade, parametro);
			}
			resposta = enviarPut(classe, url, parametro);
		} catch (Exception e) {
			resposta = null;
			exception = e;
		}
		return resposta;
	}

	protected <E extends Resposta> E enviarPut(Class<E> classe, String url, Serializable parametro) {
		E resposta;
		try {
			HttpJson httpJson = getHttpJson();
			resposta = httpJson.enviarPut(classe, url, parametro);
		} catch (Exception e) {
			resposta = null;
			exception = e;
		}
		return resposta;
	}

	protected <E extends Resposta> E validarEnviarDelete(Class<E> classe, String url, Serializable parametro) {
		E resposta;
		try {
			if (propriedade != null) {
				Validador.validar(propriedade, parametro);
			}
			resposta = enviarDelete(classe, url, parametro);
		} catch (Exception e) {
			resposta = null;
			exception = e;
		}
		return resposta;
	}

	protected <E extends Resposta> E enviarDelete(Class<E> classe, String url, Serializable parametro) {
		E resposta;
		try {
			HttpJson httpJson = getHttpJson();
			resposta = httpJson.enviarDelete(classe, url, parametro);
		} catch (Exception e) {
			resposta = null;
			exception = e;
		}
		return resposta;
	}

	/**
	 * Overridable hook; each request gets its own HttpJson object.
	 */
	protected HttpJson getHttpJson() {
		return new HttpJson(tokenAcesso);
	}

	public String getUrlBase() {
		return configuracaoHost != null ? configuracaoHost.getUrlBase() : null;
	}

	/**
	 * Concatenates base, servico and alvo with no separator, then adds each path parameter after a
	 * slash. Example: servico /autenticacao/, alvo login and params 7 and x give base +
	 * /autenticacao/login/7/x.
	 */
	protected String getUrl(String servico, String alvo, String... pathParam) {
		final StringBuilder url = new StringBuilder();
		url.append(getUrlBase())
		.append(servico)
		.append(alvo);
		// The null check covers a caller passing an explicit null array; empty varargs add
		// nothing.
		if (pathParam != null && pathParam.length > 0) {
			for (final String param : pathParam) {
				url.append("/").append(param);
			}
		}
		return url.toString();
	}

	/**
	 * @return exception
	 */
	public Exception getException() {
		return exception;
	}

}
