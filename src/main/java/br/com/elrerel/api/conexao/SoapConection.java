/*
 * Sends a SOAP request string to a URL and turns the SOAP response into an object of a JAXB-bound
 * class. sendEnvelope builds the message from the raw text and optional MIME headers, calls the
 * endpoint, and serializes the response document back to indented text with passarXMLParaString.
 * It then hands that text to gerarResposta. gerarResposta runs montarResposta, which finds the
 * class's root element with a StAX reader and unmarshals from there; after each failure it
 * reshapes the text as the chosen TratamentoRespostaErro dictates and tries again.
 */
package br.com.elrerel.api.conexao;

import br.com.elrerel.api.core.modelo.ChaveValor;
import br.com.elrerel.api.core.modelo.ChaveValorString;
import br.com.elrerel.api.core.sistema.ManipulaXMLJAXB;
import br.com.elrerel.api.core.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.MimeHeaders;
import javax.xml.soap.SOAPConnection;
import javax.xml.soap.SOAPConnectionFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class SoapConection {

	/**
	 * Used whenever a caller passes no valid encoding for the response retry treatments.
	 */
	private static String ENCODING_PADRAO = "UTF-8";
	
	/**
	 * Uses the combined treatment, which allows up to three parse attempts, and UTF-8.
	 */
	public static<E> E sendEnvelope(String url, String contentRequestSoap, Class<E> classResposta, ChaveValorString... parametersHeader) throws Exception{
		return sendEnvelope(url, contentRequestSoap, classResposta, TratamentoRespostaErro.REMOVER_CARACTERES_INVALIDOS_CASO_CONVERTER_ENCONDING, ENCODING_PADRAO, parametersHeader);
	}
	
	/**
	 * A null treatment or an invalid encoding falls back to the same defaults as the short
	 * overload. The connection is closed in the finally block even when the call, the parsing or
	 * the retries throw.
	 */
	public static<E> E sendEnvelope(String url, String contentRequestSoap, Class<E> classResposta, TratamentoRespostaErro traRespostaErro, String endodResposta, ChaveValorString... parametersHeader) throws Exception{
		if(traRespostaErro == null) {
			traRespostaErro = TratamentoRespostaErro.REMOVER_CARACTERES_INVALIDOS_CASO_CONVERTER_ENCONDING;
		}
		if(!StringUtil.isValida(endodResposta)) {
			endodResposta = ENCODING_PADRAO;
		}
		SOAPConnectionFactory soapConnectionFactory = SOAPConnectionFactory.newInstance();
		SOAPConnection soapConnection = soapConnectionFactory.createConnection();
		try {

		MimeHeaders headers = new MimeHeaders();
		// Each key/value pair becomes a MIME header on the request; repeating a key adds another
		// value rather than replacing the first one.
		if(parametersHeader != null && parametersHeader.length > 0){
			for (ChaveValorString chaveValor : parametersHeader) {
				headers.addHeader(chaveValor.getChave(), chaveValor.getValor());
			}
		}
		
        MessageFactory messageFactory = MessageFactory.newInstance();
		// The envelope text is turned into bytes with the platform default charset, and the
		// factory parses those bytes as a complete SOAP message.
		SOAPMessage msg = messageFactory.createMessage(headers, new ByteArrayInputStream(contentRequestSoap.getBytes()));
		
		SOAPMessage soapResponse = soapConnection.call(msg, url);

    	// The whole owner document, envelope included, is serialized, not just the body;
    	// montarResposta later finds the payload by its root element name.
    	String resposta = passarXMLParaString(soapResponse.getSOAPBody().getOwnerDocument(), 4);
		return gerarResposta(resposta, classResposta, traRespostaErro, endodResposta);
		} finally {
			soapConnection.close();
		}
	}

	public static<E> E gerarResposta(String resposta, Class<E> classeResposta, TratamentoRespostaErro trErro, String encod) throws Exception {
		// tenta montar a resposta. Caso ocorra exceção, trata a resposta de acordo com o TratamentoErro
		int tentativasMaximas = trErro.getMaximaTentativas();
		// Attempt 0 parses the text as received. Each later attempt first passes the current text
		// through tratarResposta, so the changes accumulate. With the combined treatment, attempt
		// 0 is raw, attempt 1 has accents removed, and attempt 2 re-decodes that accent-free text
		// with encod. Only the last attempt's exception is rethrown.
		for (int tentativaAtual = 0; tentativaAtual < tentativasMaximas; tentativaAtual++) {
			try {
				if (tentativaAtual != 0) {
					resposta = trErro.tratarResposta(resposta, tentativaAtual, encod);
				}
		        return montarResposta(resposta, classeResposta);
			} catch (Exception e) {
				// não foi possível converter
				if (tentativaAtual >= tentativasMaximas - 1) {
					throw e;
				}
			}
		}
		
		return null;
	}

	public static<E> E montarResposta(String resposta, Class<E> classeResposta) throws XMLStreamException, JAXBException, UnsupportedEncodingException {
		XMLInputFactory xif = XMLInputFactory.newFactory();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		StreamSource xml = new StreamSource(new ByteArrayInputStream(resposta.getBytes()));
		XMLStreamReader xsr = xif.createXMLStreamReader(xml);
		// When the class has no usable root element name, nothing is read and null is returned.
		String rootElementeNome = ManipulaXMLJAXB.getInstance().getRootElemente(classeResposta);
		if(StringUtil.isValida(rootElementeNome)){
			// Advances tag by tag until an element's local name matches. If none matches, nextTag
			// fails once the document ends, and that exception reaches gerarResposta's retry loop.
			xsr.nextTag();
			while(!xsr.getLocalName().equals(rootElementeNome)){
				xsr.nextTag();
			}
			JAXBContext jc = JAXBContext.newInstance(classeResposta);
	        Unmarshaller unmarshaller = jc.createUnmarshaller();
			// Unmarshalling starts at the matched element, so the envelope wrappers around it are
			// ignored.
			JAXBElement<E> jb = unmarshaller.unmarshal(xsr, classeResposta);
			xsr.close();
			return jb.getValue();
		}
		return null;
	}

	public static String passarXMLParaString(Document xml, int espacosIdentacao) {
		String s = null;
		try {
			TransformerFactory transfac = TransformerFactory.newInstance();
			transfac.setAttribute("indent-number", new Integer(espacosIdentacao));

			Transformer trans = transfac.newTransformer();
			// The declaration is omitted so the text starts directly at the root element.
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");

			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(xml);

			trans.transform(source, result);

			s = sw.toString();
		} catch (TransformerException e) {
			// On a transform failure the trace is printed and null is returned.
			e.printStackTrace();
		}
		return s;
	}	
	
	/**
	 * Chooses how gerarResposta rewrites a response that failed to parse, and how many attempts it
	 * gets: NENHUM 1, each single treatment 2, the combined one 3.
	 */
	public enum TratamentoRespostaErro {
		NENHUM,
		CONVERTER_ENCONDING,
		REMOVER_CARACTERES_INVALIDOS,
		REMOVER_CARACTERES_INVALIDOS_CASO_CONVERTER_ENCONDING;
		
		public String tratarResposta(String resposta, int tentativas, String encod) throws UnsupportedEncodingException{
			switch (this) {
				case CONVERTER_ENCONDING :
					// Re-decodes the string's platform-default bytes as encod, so the text changes
					// only when those two charsets differ.
					return new String(resposta.getBytes(), encod);
				case REMOVER_CARACTERES_INVALIDOS :
					return StringUtil.removerAcentos(resposta);
				case REMOVER_CARACTERES_INVALIDOS_CASO_CONVERTER_ENCONDING :
					String novaResposta = null;
					// Attempt 1 strips accents and attempt 2 re-decodes. Any other attempt number
					// yields null, which the limit of 3 attempts never reaches.
					if(tentativas == 1){
						novaResposta = StringUtil.removerAcentos(resposta);
					} else if(tentativas == 2){
						novaResposta = new String(resposta.getBytes(), encod);
					}
					return novaResposta;
				default:
					return resposta;
			}
		}
		
		public int getMaximaTentativas(){
			switch (this) {
				case CONVERTER_ENCONDING :
				case REMOVER_CARACTERES_INVALIDOS : {
					return 2;
				}
				case REMOVER_CARACTERES_INVALIDOS_CASO_CONVERTER_ENCONDING : {
					return 3;
				}
				default: {
					return 1;
				}
			}
		}
	}
	
	
}
