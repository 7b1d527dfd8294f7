/*
 * Builds HTTP error exceptions whose text comes from the erros_http message file.
 * getMensagemErroHttp looks up the exact status first, then falls back to its hundreds family,
 * then appends any extra text. The status is kept for getStatusHttp.
 */
package br.com.elrerel.api.conexao.http.excecao;

import br.com.elrerel.api.conexao.http.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.StringUtil;

import java.text.MessageFormat;

public class HttpExcecao extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	/**
	 * Only the String constructor leaves this at 400; every other constructor stores the code it
	 * was given.
	 */
	private int statusHttp = 400; // Padrão

	public HttpExcecao(int httpResponseCode, String mensagemAdicional) {
		super(getMensagemErroHttp(httpResponseCode, mensagemAdicional));
		this.statusHttp = httpResponseCode;
	}

	public HttpExcecao(int httpResponseCode, String mensagemAdicional, Throwable causa) {
		super(getMensagemErroHttp(httpResponseCode, mensagemAdicional), causa);
		this.statusHttp = httpResponseCode;
	}	
	
	public HttpExcecao(String msg) {
		super( msg );
	}

	public HttpExcecao(int httpResponseCode) {
		this(httpResponseCode, null);
	}

	public static String getMensagemErroHttp(int httpResponseCode, String mensagemAdicional) {
		String mensagem = null;
		try {
			mensagem = Propriedade.recuperarMensagem("erro.http", httpResponseCode);
		} catch (Exception e) {
			// A failed exact lookup is only printed, so the family fallback below still runs.
			e.printStackTrace();
		}

		if (!StringUtil.isValida(mensagem)) {
			// Integer division drops the last two digits: 404 / 100 is 4, and 4 times 100 gives
			// the family key erro.http.400. This second lookup is outside the try, so its
			// exceptions reach the caller.
			int codigoErroFamilia = new Double(Conversao.arredondar(httpResponseCode / 100, 0).doubleValue() * 100.0).intValue();
			mensagem = Propriedade.recuperarMensagem("erro.http", codigoErroFamilia);
		}

		// The extra text is appended after a space only when a base message was found; otherwise
		// it is dropped and the invalid message is returned.
		if (StringUtil.isValida(mensagemAdicional) && StringUtil.isValida(mensagem)) {
			mensagem = MessageFormat.format("{0} {1}", mensagem, mensagemAdicional);
		}

		return mensagem;
	}

	public int getStatusHttp() {
		return statusHttp;
	}

}
