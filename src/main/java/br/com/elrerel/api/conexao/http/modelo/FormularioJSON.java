package br.com.elrerel.api.conexao.http.modelo;

import br.com.elrerel.api.core.modelo.ChaveValorString;

import com.google.gson.Gson;

/**
 * Campo de formulário cujo valor é um objeto convertido para JSON.
 */
public class FormularioJSON extends ChaveValorString implements Formulario {

	public FormularioJSON(String chave, Object objeto) {
		super(chave, new Gson().toJson(objeto));
	}

	@Override
	public void addCampoAoFormulario(StringBuilder writer) {
		// Como o FormularioX: chave=valor, sem codificação de URL; o HttpCliente junta os campos com '&'.
		writer.append(getChave()).append("=").append(getValor());
	}

}
