/*
 * Converts a ParametroEmail to and from an XML document rooted at parametroEmail, with one child
 * element per field. carregarXml parses a string with JDOM's SAXBuilder, checks the root name and
 * reads each child's text. It copies only non-empty values onto a fresh ParametroEmail. gerarXml
 * builds the same element tree from an object. A single shared instance is handed out by
 * getInstancia, since the constructor is private.
 */
package br.com.elrerel.api.integracao.parametroemail.modelo.arquivo;

import br.com.elrerel.api.core.sistema.ManipulaXML;
import br.com.elrerel.api.integracao.parametroemail.modelo.ParametroEmail;

import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ManipularArquivoParametroEmailXML extends ManipulaXML<ParametroEmail>{
   
   /**
    * Created on the first getInstancia call and reused after that.
    */
   private static ManipularArquivoParametroEmailXML instancia = null;
   
   /**
    * Private, so getInstancia is the only way to obtain an instance.
    */
   private ManipularArquivoParametroEmailXML(){
      
   }

   @Override
   public ParametroEmail carregarXml(String conteudoXml) throws Exception {
      // Starts from defaults, so fields whose element is empty stay null or 0.
      ParametroEmail parametro = new ParametroEmail();
      SAXBuilder builder = new SAXBuilder();
      // Impede a resolucao de entidades externas (XXE)
      builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // A parse failure thrown by build propagates out of carregarXml.
      Element root = builder.build(new StringReader(conteudoXml)).getRootElement();
      if (root.getName().equals("parametroEmail")) {
         // getChild returns null for a missing element, and the getText calls below would then
         // throw NullPointerException. So all eight children must be present, even if empty.
         Element smtp = root.getChild("smtp");
         Element smtpPorta = root.getChild("smtpPorta");
         Element smtpCriptografia = root.getChild("smtpCriptografia");
         Element smtpUsuario = root.getChild("smtpUsuario");
         Element smtpSenha = root.getChild("smtpSenha");
         Element emailRemetente = root.getChild("emailRemetente");
         Element emailAsssunto = root.getChild("emailAssunto");
         Element emailHtml = root.getChild("emailHtml");
         
         
         String smtpSTR = smtp.getText();
         String smtpPortaSTR = smtpPorta.getText();
         String smtpCriptografiaSTR  = smtpCriptografia.getText();
         String smtpUsuarioSTR = smtpUsuario.getText();
         String smtpSenhaSTR = smtpSenha.getText();
         String remetenteSTR = emailRemetente.getText();
         String assuntoEmailSTR = emailAsssunto.getText();
         String emailHtmlSTR = emailHtml.getText();

         // Text is checked before trimming, so whitespace-only text still passes and is stored as
         // an empty string after trim.
         if (smtpSTR != null && !smtpSTR.isEmpty()) {
            parametro.setSmtpServidor(smtpSTR.trim());
         }
         
         if (smtpPortaSTR != null && !smtpPortaSTR.isEmpty()){
            // Surrounding spaces are trimmed first, so " 25 " becomes 25. Non-numeric or
            // whitespace-only text throws NumberFormatException out of carregarXml.
            parametro.setSmtpPorta(Integer.parseInt(smtpPortaSTR.trim()));
         }
         
         if (smtpCriptografiaSTR != null && !smtpCriptografiaSTR.isEmpty()){
            parametro.setSmtpCriptografia(Integer.parseInt(smtpCriptografiaSTR.trim()));
         }
         
         if (smtpUsuarioSTR != null && !smtpUsuarioSTR.isEmpty()) {
            parametro.setSmtpUsuario(smtpUsuarioSTR.trim());
         }
         
         if (smtpSenhaSTR != null && !smtpSenhaSTR.isEmpty()) {
            parametro.setSmtpSenha(smtpSenhaSTR.trim());
         }
         
         if (emailHtmlSTR != null && !emailHtmlSTR.isEmpty()) {
            parametro.setEmailHtml(emailHtmlSTR.trim());
         }
         
         if (assuntoEmailSTR != null && !assuntoEmailSTR.isEmpty()) {
            parametro.setAssuntoEmail(assuntoEmailSTR.trim());
         }
         
         if (remetenteSTR != null && !remetenteSTR.isEmpty()) {
            parametro.setEmailRemetente(remetenteSTR.trim());
         }
         
      } else {
         // Any root name other than parametroEmail rejects the whole content.
         throw new Exception("Arquivo de parametro invalido");
      }
         return parametro;
   }

   @Override
   public Document gerarXml(ParametroEmail parametro) {
      // The root is created even for a null parametro. That gives an empty parametroEmail element,
      // which carregarXml cannot read back because its children are missing.
      Element parametroElement = new Element("parametroEmail");
      if (parametro != null) {
         Element smtp = new Element("smtp");
         Element smtpPorta = new Element("smtpPorta");
         Element smtpCriptografia = new Element("smtpCriptografia");
         Element smtpUsuario = new Element("smtpUsuario");
         Element smtpSenha = new Element("smtpSenha");
         Element emailRemetente = new Element("emailRemetente");
         Element emailHtml = new Element("emailHtml");
         Element emailAssunto  = new Element("emailAssunto");
         
         smtp.setText(parametro.getSmtpServidor());
         // Numbers are always written, so an unset port is saved as "0" and read back as 0.
         smtpPorta.setText(Integer.toString(parametro.getSmtpPorta()));
         smtpCriptografia.setText(Integer.toString(parametro.getSmtpCriptografia()));
         smtpUsuario.setText(parametro.getSmtpUsuario());
         smtpSenha.setText(parametro.getSmtpSenha());
         emailRemetente.setText(parametro.getEmailRemetente());
         emailAssunto.setText(parametro.getAssuntoEmail());
         emailHtml.setText(parametro.getEmailHtml());
         
         // Children are appended in this order, but carregarXml looks them up by name, so their
         // order in a file does not matter.
         parametroElement.addContent(smtp);
         parametroElement.addContent(smtpPorta);
         parametroElement.addContent(smtpCriptografia);
         parametroElement.addContent(smtpUsuario);
         parametroElement.addContent(smtpSenha);
         parametroElement.addContent(emailRemetente);
         parametroElement.addContent(emailAssunto);
         parametroElement.addContent(emailHtml);           
      }
      Document xmlParametro = new Document();
      xmlParametro.setRootElement(parametroElement);
      return xmlParametro;
   }
   
   public static ManipularArquivoParametroEmailXML getInstancia(){
      if (instancia == null) {
         instancia = new ManipularArquivoParametroEmailXML();
      }
      return instancia;
   }

}
