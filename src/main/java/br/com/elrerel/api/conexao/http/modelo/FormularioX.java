package br.com.elrerel.api.conexao.http.modelo;

import br.com.elrerel.api.core.modelo.ChaveValorString;

public class FormularioX extends ChaveValorString implements Formulario {

	public FormularioX() {
	}
	
	public FormularioX(String chave, String valor) {
		super(chave, valor);
	}

	@Override
	public void addCampoAoFormulario(StringBuilder writer) {
		// Writes key=value exactly as given, with no URL encoding and no '&' between fields.
		writer.append(getChave()).append("=").append(getValor());
	}

}
