/*
 * Carries the settings for sending an email: the SMTP server, port, encryption code, user and
 * password, plus the sender address, HTML body and subject. It is a plain holder with getters and
 * setters. ManipularArquivoParametroEmailXML fills it from XML and writes it back.
 */
package br.com.elrerel.api.integracao.parametroemail.modelo;

public class ParametroEmail {

   /**
    * Strings start null and ints start 0. carregarXml only overwrites a field when its element has
    * non-empty text, so these defaults stand for absent values.
    */
   private String smtpServidor = null;
   
   private int smtpPorta = 0;
   
   /**
    * Kept as an integer code, parsed with Integer.parseInt when read from XML.
    */
   private int smtpCriptografia = 0;
   
   private String smtpUsuario = null;
   
   private String smtpSenha = null;
   
   private String emailRemetente = null;
   
   /**
    * Stored by gerarXml as the text of an element, so any markup in it is escaped in the file
    * rather than nested as elements.
    */
   private String emailHtml = null;
   
   private String assuntoEmail = null;
   
   
   public ParametroEmail(){
      // Constructor
   }

   /**
    * Sets all eight fields directly, so null strings or 0 numbers passed here stay as given.
    */
   public ParametroEmail(String smtpServidor, int smtpPorta, int smtpCriptografia, String smtpUsuario,
         String smtpSenha, String emailRemetente, String emailHtml, String assuntoEmail) {
      this();
      this.smtpServidor = smtpServidor;
      this.smtpPorta = smtpPorta;
      this.smtpCriptografia = smtpCriptografia;
      this.smtpUsuario = smtpUsuario;
      this.smtpSenha = smtpSenha;
      this.emailRemetente = emailRemetente;
      this.emailHtml = emailHtml;
      this.assuntoEmail = assuntoEmail;
   }

   public String getSmtpServidor() {
      return smtpServidor;
   }

   public void setSmtpServidor(String smtpServidor) {
      this.smtpServidor = smtpServidor;
   }

   public int getSmtpPorta() {
      return smtpPorta;
   }

   public void setSmtpPorta(int smtpPorta) {
      this.smtpPorta = smtpPorta;
   }

   public int getSmtpCriptografia() {
      return smtpCriptografia;
   }

   public void setSmtpCriptografia(int smtpCriptografia) {
      this.smtpCriptografia = smtpCriptografia;
   }

   public String getSmtpUsuario() {
      return smtpUsuario;
   }

   public void setSmtpUsuario(String smtpUsuario) {
      this.smtpUsuario = smtpUsuario;
   }

   public String getSmtpSenha() {
      return smtpSenha;
   }

   public void setSmtpSenha(String smtpSenha) {
      this.smtpSenha = smtpSenha;
   }

   public String getEmailRemetente() {
      return emailRemetente;
   }

   public void setEmailRemetente(String emailRemetente) {
      this.emailRemetente = emailRemetente;
   }

   public String getEmailHtml() {
      return emailHtml;
   }

   public void setEmailHtml(String emailHtml) {
      this.emailHtml = emailHtml;
   }

   public String getAssuntoEmail() {
      return assuntoEmail;
   }

   public void setAssuntoEmail(String assuntoEmail) {
      this.assuntoEmail = assuntoEmail;
   }
   
   

}
