/*
 * Holds one application/x-www-form-urlencoded field and writes it as an encoded key=value pair.
 */
package br.com.elrerel.api.conexao.http.modelo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import br.com.elrerel.api.core.modelo.ChaveValorString;

public class FormularioX extends ChaveValorString implements Formulario {

	public FormularioX() {
	}
	
	public FormularioX(String chave, String valor) {
		super(chave, valor);
	}

	@Override
	public void addCampoAoFormulario(StringBuilder writer) {
		// Writes key=value URL-encoded as UTF-8, with no '&' between fields.
		writer.append(codificar(getChave())).append("=").append(codificar(getValor()));
	}

	private static String codificar(String texto) {
		try {
			// URLEncoder turns spaces into '+' and reserved characters into %XX, so "a b&c"
			// becomes a+b%26c.
			return URLEncoder.encode(texto, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this only rethrows the checked exception
			// unchecked.
			throw new IllegalStateException(e);
		}
	}

}
