package br.com.elrerel.api.core.email.modelo;

/**
 * Parâmetros do servidor SMTP e do remetente.
 */
public interface EmailParametro {

	String getSmtpServidor();

	int getSmtpPorta();

	String getAutenticacaoEmail();

	String getAutenticacaoSenha();

	String getRemetenteEmail();

	String getRemetenteEmailNome();

	/**
	 * Quantas vezes o envio é tentado.
	 */
	int getTentativasEnvio();

	boolean isDebug();

}
