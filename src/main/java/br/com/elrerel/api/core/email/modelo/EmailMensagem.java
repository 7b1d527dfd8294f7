package br.com.elrerel.api.core.email.modelo;

import java.util.List;

/**
 * Mensagem de e-mail com destinatários e anexos.
 */
public interface EmailMensagem {

	String getAssunto();

	/**
	 * Corpo em HTML.
	 */
	String getMensagem();

	List<String> getDestinatarios();

	List<String> getDestinatariosCopia();

	List<String> getDestinatariosCopiaOculta();

	List<EmailAnexo> getAnexos();

}
