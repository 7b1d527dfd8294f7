package br.com.elrerel.autenticacao.service;

/**
 * Valor do cabeçalho Authorization das chamadas autenticadas.
 */
public class HeaderTokemAutenticacao {

	/**
	 * Esquema Bearer, ex.: "abc" gera "Bearer abc".
	 */
	public static String getValorHeader(String token) {
		return "Bearer " + token;
	}

}
