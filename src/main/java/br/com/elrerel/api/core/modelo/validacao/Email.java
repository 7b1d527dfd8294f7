package br.com.elrerel.api.core.modelo.validacao;

import java.util.regex.Pattern;

/**
 * Validação de endereço de e-mail.
 */
public class Email {

	private static final Pattern FORMATO = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * Verdadeiro para um endereço usuario@dominio.tld, sem espaços.
	 */
	public static boolean Validar(String email) {
		return email != null && FORMATO.matcher(email).matches();
	}

}
