package br.com.elrerel.api.core.propriedade;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Mensagens do sistema lidas por nome do arquivo de mensagens (ResourceBundle) que
 * getNomeArquivoMensagens indica. As subclasses trocam o arquivo ou a fonte das mensagens.
 */
public class Propriedade {

	/**
	 * Texto da mensagem; nome ou arquivo inexistente dá texto vazio.
	 */
	public String getMensagem(String nome) {
		try {
			return ResourceBundle.getBundle(getNomeArquivoMensagens()).getString(nome);
		} catch (MissingResourceException e) {
			return "";
		}
	}

	/**
	 * Mensagem com os parâmetros no lugar de {0}, {1}...
	 */
	public String getMensagem(String nome, Object... parametros) {
		return MessageFormat.format(getMensagem(nome), parametros);
	}

	protected String getNomeArquivoMensagens() {
		return "mensagens";
	}

}
