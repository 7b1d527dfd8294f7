/*
 * Holds SMTP settings fixed at construction. Only the constructor sets them and no getter changes
 * them. The sender address and sender name are both the authentication email, and debug is always
 * off.
 */
package br.com.elrerel.api.core.email.modelo;

/**
 * Parâmetros de envio em que o remetente é a própria conta autenticada.
 */
public class EmailParametroImpl implements EmailParametro {

	private final String autenticacaoEmail;
	private final String autenticacaoSenha;
	private final String smtpServidor;
	private final int smtpPorta;
	/**
	 * Passed through unchanged; no range is checked here.
	 */
	private final int tentativasEnvio;

	public EmailParametroImpl(String autenticacaoEmail, String autenticacaoSenha, String smtpServidor, int smtpPorta, int tentativasEnvio) {
		this.autenticacaoEmail = autenticacaoEmail;
		this.autenticacaoSenha = autenticacaoSenha;
		this.smtpServidor = smtpServidor;
		this.smtpPorta = smtpPorta;
		this.tentativasEnvio = tentativasEnvio;
	}

	@Override
	public String getSmtpServidor() {
		return smtpServidor;
	}

	@Override
	public int getSmtpPorta() {
		return smtpPorta;
	}

	@Override
	public String getAutenticacaoEmail() {
		return autenticacaoEmail;
	}

	@Override
	public String getAutenticacaoSenha() {
		return autenticacaoSenha;
	}

	@Override
	public String getRemetenteEmail() {
		// The account that logs in is also the sender.
		return autenticacaoEmail;
	}

	/**
	 * O endereço também serve de nome do remetente.
	 */
	@Override
	public String getRemetenteEmailNome() {
		return autenticacaoEmail;
	}

	@Override
	public int getTentativasEnvio() {
		return tentativasEnvio;
	}

	@Override
	public boolean isDebug() {
		// No constructor argument turns debugging on.
		return false;
	}

}
