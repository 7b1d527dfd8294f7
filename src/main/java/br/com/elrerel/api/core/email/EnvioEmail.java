/*
 * Sends HTML e-mail with Apache Commons Email over JavaMail. The public overloads build an
 * HtmlEmail through getHtmlEmail, which applies SMTP settings, sender and attachments, and then
 * add recipients. The private enviarEmail(Email) builds the MIME message, binds it to a JVM-wide
 * Session and Transport held in static fields, and retries the send. emailParametro must be set
 * before any send, because configurarEmail and the retry loop read it. Sends are serialized on the
 * class lock, the same lock getSessionEmail uses.
 */
package br.com.elrerel.api.core.email;

import br.com.elrerel.api.core.email.modelo.EmailAnexo;
import br.com.elrerel.api.core.email.modelo.EmailAnexoImpl;
import br.com.elrerel.api.core.email.modelo.EmailMensagem;
import br.com.elrerel.api.core.email.modelo.EmailParametro;
import br.com.elrerel.api.core.email.modelo.EmailParametroImpl;
import br.com.elrerel.api.core.util.Arquivo;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

public class EnvioEmail implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every instance and thread; created once from the first message sent and reused
	 * afterwards.
	 */
	protected static Session session;
	/**
	 * Obtained from the shared session, connected on demand and left open between sends; touched
	 * only under the class lock.
	 */
	protected static Transport transport;

	/**
	 * Null after the default constructor, so setEmailParametro must be called before sending.
	 */
	private EmailParametro emailParametro;

	/**
	 * Construtor padrão para a classe
	 */
	public EnvioEmail() {
	}

	public EnvioEmail(final String emailDeAutenticacao, final String senhaDeAutenticacao, final String servidorSMTP,
			final int portaSMTP) {
		emailParametro = new EmailParametroImpl(emailDeAutenticacao, senhaDeAutenticacao, servidorSMTP, portaSMTP,
				3);
	}

	public EnvioEmail(final EmailParametro emailParametro) {
		this.emailParametro = emailParametro;
	}

	public void enviarEmail(final String de, final String para, final String htmlMensagem, final String assunto,
			final File anexo) throws EmailException {
		// The sender address doubles as the display name.
		enviarEmail(de, de, para, htmlMensagem, assunto, anexo);
	}

	public void enviarEmail(final String de, final String deNome, final String para, final String htmlMensagem,
			final String assunto, final File anexo) throws EmailException {
		// Wraps the single file in a one-element attachment list.
		enviarEmail(de, deNome, para, htmlMensagem, assunto, Arrays.asList(new EmailAnexoImpl(anexo)));
	}

	public void enviarEmail(final String de, final String deNome, final String para, final String htmlMensagem,
			final String assunto, final List<? extends EmailAnexo> anexos) throws EmailException {
		// Attachments are added while building, recipients after, then the message is sent.
		final HtmlEmail email = getHtmlEmail(de, deNome, htmlMensagem, assunto, anexos);
		inserirDestinatarioEmail(email, para);
		enviarEmail(email);
	}

	public void enviarEmail(final EmailMensagem emailMensagem) throws EmailException {
		HtmlEmail email = null;
		// Three or fewer attachments are all kept; with five, subList(3, 5) keeps only the last
		// two. The sender is null here, so getHtmlEmail uses the configured sender.
		if (emailMensagem.getAnexos().size() <= 3) {
			email = getHtmlEmail(null, null, emailMensagem.getMensagem(), emailMensagem.getAssunto(),
					emailMensagem.getAnexos());
		} else if (emailMensagem.getAnexos().size() > 3) {
			// Inserir apenas ultimos 2 anexos
			email = getHtmlEmail(null, null, emailMensagem.getMensagem(), emailMensagem.getAssunto(), emailMensagem
					.getAnexos().subList(emailMensagem.getAnexos().size() - 2, emailMensagem.getAnexos().size()));
		}
		// Recipients must be added before buildMimeMessage, because the send reads them back from
		// the built MimeMessage.
		addDestinatarios(email, emailMensagem.getDestinatarios());
		addDestinatariosEmCopia(email, emailMensagem.getDestinatariosCopia());
		addDestinatariosEmCopiaOculta(email, emailMensagem.getDestinatariosCopiaOculta());
		// Building here makes carregarBuildMessage skip its own build later.
		email.buildMimeMessage();
		enviarEmail(email);
	}

	private void inserirDestinatarioEmail(HtmlEmail email, String para) throws EmailException {
		// A semicolon takes precedence: "a@x;b@y,c@z" splits only on ';', so "b@y,c@z" stays one
		// entry.
		if (para.contains(";")) {
			addDestinatarios(email, Arrays.asList(para.split(";")));
		} else if (para.contains(",")) {
			addDestinatarios(email, Arrays.asList(para.split(",")));
		} else
			email.addTo(para, null);
	}

	private void addDestinatarios(final HtmlEmail email, final List<String> destinatarios) throws EmailException {
		if (ListUtil.isValida(destinatarios)) {
			for (String destinatario : destinatarios) {
				// Valida se é um e-mail válido
				try {
					// Each address is trimmed. Only failures caused by AddressException stop the
					// loop with an EmailException; other exceptions are swallowed and that address
					// is skipped.
					email.addTo(destinatario.trim());
				} catch (Exception e) {
					if (e.getCause() instanceof AddressException) {
						throw new EmailException("Destinatário inválido, verifique!!!", e);
					}
				}
			}
		}
	}

	private void addDestinatariosEmCopiaOculta(final HtmlEmail email, final List<String> destinatarios)
			throws EmailException {
		if (ListUtil.isValida(destinatarios)) {
			for (String destinatario : destinatarios) {
				// Unlike addDestinatarios, addresses are not trimmed, and any EmailException
				// propagates at once.
				email.addBcc(destinatario);
			}
		}
	}

	private void addDestinatariosEmCopia(final HtmlEmail email, final List<String> destinatarios)
			throws EmailException {
		if (ListUtil.isValida(destinatarios)) {
			for (String destinatario : destinatarios) {
				email.addCc(destinatario);
			}
		}
	}

	public void enviarEmailOculto(final String de, final List<String> destinatarios, final String htmlMensagem,
			final String assunto, final File anexo) throws EmailException {
		enviarEmailOculto(de, de, destinatarios, htmlMensagem, assunto, anexo);
	}

	public void enviarEmailOculto(final String de, final String deNome, final List<String> destinatarios,
			final String htmlMensagem, final String assunto, final File anexo) throws EmailException {
		// Rejects a null or empty list before any message is built.
		if (destinatarios == null || destinatarios.size() == 0) {
			throw new EmailException("Deve existir pelo menos 1 destinatario");
		}
		final HtmlEmail email = getHtmlEmail(de, deNome, htmlMensagem, assunto,
				Arrays.asList(new EmailAnexoImpl(anexo)));
		addDestinatariosEmCopiaOculta(email, destinatarios);
		enviarEmail(email);
	}

	private void enviarEmail(final Email email) throws EmailException {
		// Stays a bare Throwable only if no attempt runs, for example when the configured attempt
		// count is zero or less.
		Throwable throwable = new Throwable();
		boolean enviado = false;
		int tentativas = 1;
		String mensagem = "Falha na autenticação!!";

		// Builds first so getMimeMessage is not null, then binds the shared session.
		carregarBuildMessage(email);
		getSessionEmail(email);

		final String autenticacaoEmail = emailParametro.getAutenticacaoEmail();
		final String autenticacaoSenha = emailParametro.getAutenticacaoSenha();
		final int tentativasEnvioMaximo = emailParametro.getTentativasEnvio();

		// With three configured attempts, tries run with tentativas 1, 2 and 3; success exits at
		// once.
		while (!enviado && (tentativas <= tentativasEnvioMaximo)) {
			try {
				// Locks the class because the transport is static and shared by every instance.
				synchronized (EnvioEmail.class) {
					// Credentials are used only when a new connection is opened; an already
					// connected transport keeps its earlier login.
					if (!transport.isConnected()) {
						transport.connect(autenticacaoEmail, autenticacaoSenha);
					}
					transport.sendMessage(email.getMimeMessage(), email.getMimeMessage().getAllRecipients());
				}
				enviado = true;
				break;
			} catch (NoSuchProviderException e) {
				// Each failure is logged and replaces the stored cause, so the final exception
				// carries the last one; runtime exceptions are not caught and end the loop.
				throwable = e;
				e.printStackTrace();
			} catch (MessagingException e) {
				throwable = e;
				e.printStackTrace();
			}

			tentativas++;
		}

		if (!enviado) {
			// An authentication failure gets the credentials message. Any other
			// MessagingException, which includes NoSuchProviderException, gets the connection
			// message.
			if (throwable instanceof AuthenticationFailedException) {
				mensagem = "Falha na autenticação!! Verifique usuário e senha!!";
			}
			if (throwable instanceof NoSuchProviderException
					|| (throwable instanceof MessagingException && !(throwable instanceof AuthenticationFailedException))) {
				mensagem = "Falha de conexão com provedor!! Verifique as informações do seu SMTP";
			}
			throw new EmailException( mensagem, throwable);
		}
	}

	private void carregarBuildMessage(final Email email) throws EmailException {
		// Builds only once, so a message already built by the caller is not rebuilt.
		if (email.getMimeMessage() == null) {
			email.buildMimeMessage();
		}
	}

	private EmailAttachment getAnexoFile(final EmailAnexo anexo) {
		final EmailAttachment attachment = new EmailAttachment();
		// Attached by absolute path, so the file must still exist when the message is built.
		attachment.setPath(anexo.getAnexo().getAbsolutePath());
		attachment.setDisposition("attachment");
		attachment.setName(anexo.getNome());
		return attachment;
	}

	private void configurarEmail(final Email email) {
		email.setHostName(emailParametro.getSmtpServidor());
		// Ports 465 and 25025 use SSL on connect; any other port, such as 587, enables STARTTLS.
		if (isPortaSSL()) {
			email.setSslSmtpPort(Integer.toString(emailParametro.getSmtpPorta()));
			email.setSSL(true);
		} else {
			email.setSmtpPort(emailParametro.getSmtpPorta());
			email.setStartTLSEnabled(true);
			email.setTLS(true);
		}
	}

	private HtmlEmail getHtmlEmail(final String de, final String deNome, final String htmlMensagem,
			final String assunto, final List<? extends EmailAnexo> anexos) throws EmailException {
		final HtmlEmail htmlEmail = new HtmlEmail();
		configurarEmail(htmlEmail);

		// A blank sender falls back to the configured sender address and name.
		if (StringUtil.isValida(de)) {
			htmlEmail.setFrom(de, deNome);
		} else {
			htmlEmail.setFrom(emailParametro.getRemetenteEmail(), emailParametro.getRemetenteEmailNome());
		}

		// The date is taken at build time, before any retry.
		htmlEmail.setSentDate(new Date());
		htmlEmail.setSubject(assunto);
		htmlEmail.setHtmlMsg(htmlMensagem);
		htmlEmail.setDebug(emailParametro.isDebug());

		inserirAnexos(htmlEmail, anexos);

		return htmlEmail;
	}

	/**
	 * Creates the shared session and transport lazily on first use. The lock is held on the
	 * class.
	 */
	private static synchronized void getSessionEmail(final Email email) throws EmailException {
		try {
			// The first message's session, with its host and port, becomes the shared one.
			if (session == null) {
				session = email.getMailSession();
				transport = session.getTransport();
				// The session is set back on the message only when it has properties.
				if (session.getProperties() != null) {
					email.setMailSession(session);
				}
			} else {
				// Later messages get the shared session, so its SMTP host and port apply whatever
				// the current parameters say.
				email.setMailSession(session);
			}
		} catch (NoSuchProviderException e1) {
			throw new EmailException("Falha na recuperação da Sessão de envio!!", e1);
		}
	}

	private void inserirAnexos(final HtmlEmail htmlEmail, final List<? extends EmailAnexo> anexos)
			throws EmailException {
		if (ListUtil.isValida(anexos)) {
			for (EmailAnexo anexo : anexos) {
				// A regular file that exists is attached by path; otherwise non-empty bytes are
				// attached; an entry with neither is skipped without error.
				if (anexo.getAnexo() != null && anexo.getAnexo().isFile() && anexo.getAnexo().exists()) {
					final EmailAttachment attachment = getAnexoFile(anexo);
					if (attachment != null) {
						htmlEmail.attach(attachment);
					}
				} else if (anexo.getAnexoStream() != null && anexo.getAnexoStream().length > 0) {
					// The MIME type is derived from the attachment name, and the name is passed as
					// both file name and description.
					String mimeType = Arquivo.getMimeType(anexo.getNome());
					ByteArrayDataSource byteArrayDataSource = new ByteArrayDataSource(anexo.getAnexoStream(), mimeType);
					htmlEmail.attach(byteArrayDataSource, anexo.getNome(), anexo.getNome());
				}
			}
		}
	}

	private boolean isPortaSSL() {
		return (emailParametro.getSmtpPorta() == 465 || emailParametro.getSmtpPorta() == 25025);
	}

	public EmailParametro getEmailParametro() {
		return emailParametro;
	}

	public void setEmailParametro(final EmailParametro emailParametro) {
		this.emailParametro = emailParametro;
	}

}
