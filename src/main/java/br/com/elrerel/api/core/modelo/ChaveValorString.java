package br.com.elrerel.api.core.modelo;

/**
 * Par chave e valor de textos, como um campo de formulário ou um cabeçalho.
 */
public class ChaveValorString extends ChaveValor<String, String> {

	public ChaveValorString() {
	}

	public ChaveValorString(String chave, String valor) {
		super(chave, valor);
	}

}
