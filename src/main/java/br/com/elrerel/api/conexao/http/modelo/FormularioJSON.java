package br.com.elrerel.api.conexao.http.modelo;

import br.com.elrerel.api.core.modelo.ChaveValorString;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Campo de formulário cujo valor é um objeto convertido para JSON.
 */
public class FormularioJSON extends ChaveValorString implements Formulario {

	public FormularioJSON(String chave, Object objeto) {
		super(chave, new Gson().toJson(objeto));
	}

	@Override
	public void addCampoAoFormulario(StringBuilder writer) {
		// chave=valor, com o valor JSON codificado para URL; o HttpCliente junta os campos com '&'.
		try {
			writer.append(getChave()).append("=").append(URLEncoder.encode(getValor(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

}
