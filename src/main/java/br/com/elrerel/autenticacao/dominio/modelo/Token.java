package br.com.elrerel.autenticacao.dominio.modelo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Token de acesso no formato JWT (cabecalho.conteudo.assinatura, em Base64 URL); só a expiração
 * ("exp", em segundos desde 1970) do conteúdo é lida. A assinatura é conferida pelo servidor.
 */
public class Token {

	private long expiracao;

	private Token(long expiracao) {
		this.expiracao = expiracao;
	}

	/**
	 * Null quando o texto não tem três partes ou o conteúdo não traz "exp".
	 */
	public static Token parse(String token) {
		try {
			String[] partes = token.split("\\.");
			if (partes.length != 3) {
				return null;
			}
			String conteudo = new String(Base64.getUrlDecoder().decode(partes[1]), StandardCharsets.UTF_8);
			JsonObject json = JsonParser.parseString(conteudo).getAsJsonObject();
			return json.has("exp") ? new Token(json.get("exp").getAsLong()) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Válido enquanto a expiração não passou.
	 */
	public boolean isTokenValido() {
		return expiracao * 1000L > System.currentTimeMillis();
	}

}
