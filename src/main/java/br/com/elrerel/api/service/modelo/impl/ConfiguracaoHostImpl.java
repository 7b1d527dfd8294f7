/*
 * Holds a web service server's host, port, application path and HTTPS flag, and joins them into
 * the base URL that services are appended to.
 */
package br.com.elrerel.api.service.modelo.impl;

import br.com.elrerel.api.service.modelo.ConfiguracaoHost;

public class ConfiguracaoHostImpl implements ConfiguracaoHost {

	private static final long serialVersionUID = 1L;

	private String host;
	private int porta;
	private String aplicacao;
	private boolean https;

	public ConfiguracaoHostImpl(String host, int porta, String aplicacao, boolean https) {
		this.host = host;
		this.porta = porta;
		this.aplicacao = aplicacao;
		this.https = https;
	}

	/**
	 * Ex.: ("127.0.0.1", 8081, "analytics/v1", false) gera "http://127.0.0.1:8081/analytics/v1".
	 */
	@Override
	public String getUrlBase() {
		// The port is always written, even 80 or 443, and aplicacao follows a single slash.
		return (https ? "https" : "http") + "://" + host + ":" + porta + "/" + aplicacao;
	}

}
