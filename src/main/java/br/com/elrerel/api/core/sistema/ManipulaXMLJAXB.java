package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;

/** 
 *
 *  ManipulaXMLJAXB.java 
 * 
 * Esta classe é especializada na leitura e escrita de arquivos de tipo XML 
 * 
 */ 
public class ManipulaXMLJAXB {

	/**
	 * Shared default instance, created on the first getInstance() call, using the UTF-8 default
	 * encoding.
	 */
	private static ManipulaXMLJAXB instance = null;
	
	/**
	 * Separate shared instance whose encoding is ISO-8859-1. Keeping it apart means changing one
	 * instance's encoding never affects the other.
	 */
	private static ManipulaXMLJAXB instance_ISO_8859_1 = null;
	
	/**
	 * getEncoding() falls back to "UTF-8" whenever this field fails StringUtil.isValida.
	 */
	private String encoding = "UTF-8";
	
	/*** @deprecated: Utilizar os metodos com o parametro classXML */
	private Class<?> classXML = null;
	
	protected ManipulaXMLJAXB() {

	}

	/**
	 * Metodo responsável em instanciar o objeto, converte para xml e retornar uma string
	 * 
	 * @param t 
	 * @return XML
	 * @deprecated Utilize o metodo getStringXml(Class<?> classXML, Object t) com o parametro da classXML
	 */
	@Deprecated
	public String getStringXml(Object t) {
		
		// Uses the class set by getInstance(Class) or getNewInstance. On the shared instance this
		// is the class set by whichever caller set it last.
		return getStringXml(this.classXML, t);
	}
	
	
	public String getRootElemente(Class<?> classXML){
		
		// Uses the @XmlRootElement name when it is valid. Otherwise it takes Class.getSimpleName()
		// and lowercases its first character; a class Pedido gives "pedido".
		XmlRootElement element = classXML.getAnnotation(XmlRootElement.class);
		
		String nome = null;
		
		if(element != null && StringUtil.isValida(element.name()) && !"##default".equals(element.name())) {
			nome = element.name();
		}else{
			StringBuilder nomeTag = new StringBuilder(); 
			nomeTag.append(classXML.getSimpleName().substring(0, 1).toLowerCase()).append(classXML.getSimpleName().substring(1));
			nome = nomeTag.toString();
		}
		
		return nome;
	}

	/**
	 * Metodo responsável em instanciar o objeto, converte para xml e retornar uma string
	 * 
	 * @param t 
	 * @return XML
	 */
	public String getStringXml(Class<?> classXML, Object t) {
		
		return  getStringXml(classXML, t, true);
	}
	
	/**
	 * Metodo responsável em instanciar o objeto, converte para xml e retornar uma string
	 * 
	 * @param t 
	 * @return XML
	 */
	public String getStringXml(Class<?> classXML, Object t, boolean formatarXML) {
		// Returns null when marshalling fails, because the JAXBException is only printed.
		String resultado = null;
		try {
			Marshaller marshaller = getMarshaller(classXML, formatarXML);
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

			marshaller.marshal(t, arrayOutputStream);
			// toString(getEncoding()) decodes the bytes with the same encoding the marshaller
			// wrote.
			resultado =  arrayOutputStream.toString(getEncoding());
			
			if(resultado != null) {
				// Trimming drops the trailing line break that formatted output leaves.
				resultado = resultado.trim();
			}
			
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultado;

	}

	/**
	 * Metodo responsável em instanciar o objeto, converte para xml e retornar uma string do apenas do fragmento Xml
	 * 
	 * @param t 
	 * @return XML
	 */
	public String getStringFragmentoXml(Class<?> classXML, Object t) {
		return getStringFragmentoXml(classXML, t, true);
	}
	
	/**
	 * Metodo responsável em instanciar o objeto, converte para xml e retornar uma string do apenas do fragmento Xml
	 * 
	 * @param t 
	 * @return XML
	 */
	public String getStringFragmentoXml(Class<?> classXML, Object t, boolean formatarXML) {
		String resultado = null;
		try {
			Marshaller marshaller = getMarshaller(classXML, formatarXML);
			// A fragment has no XML declaration, so the text starts directly at the root element.
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

			marshaller.marshal(t, arrayOutputStream);
			resultado = arrayOutputStream.toString(getEncoding());
			
			if(resultado != null) {
				resultado = resultado.trim();
			}
			
			
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultado;

	}
	
	public Marshaller getMarshaller(Class<?> classXML) throws JAXBException{

		return getMarshaller(classXML, true);
	}

	public Marshaller getMarshaller(Class<?> classXML, boolean formatarXML) throws JAXBException {

		// A new JAXBContext is built on every call; nothing is cached.
		JAXBContext context = getContext(classXML);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, formatarXML);
		// Sets the encoding used both for the output bytes and for the declaration header.
		marshaller.setProperty(Marshaller.JAXB_ENCODING, getEncoding());
		return marshaller;
	}

	public Marshaller getMarshallerUnFormated(Class<?> classXML) throws JAXBException {
		
		JAXBContext context = getContext(classXML);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.FALSE);
		marshaller.setProperty(Marshaller.JAXB_ENCODING, getEncoding());
		return marshaller;
	}
	
	public JAXBContext getContext(Class<?> classXML) throws JAXBException {
		return JAXBContext.newInstance(classXML);
	}
	/**
	 * @deprecated Utilize o contexto com parametro da classXML
	 * @return
	 * @throws JAXBException
	 */
	@Deprecated
	public JAXBContext getContext() throws JAXBException {
		return JAXBContext.newInstance(classXML);
	}
	
	/**
	 * @deprecated Utilizar a nova assinatura com o parametro do classXML
	 * @param t
	 * @param file
	 * @throws IOException
	 */
	@Deprecated
	public void gravarXml(Object t, File file) throws IOException {
		gravarXml(classXML, t, file);
	}
	
	public void gravarXml(Class<?> classXML, Object t, File file) throws IOException {
		gravarXml(classXML, t, file, true);
	}

	public void gravarXml(Class<?> classXML, Object t, File file, boolean formatarXML) throws IOException {
		
		FileOutputStream escritor = null;
		try {
			
			Marshaller marshaller = getMarshaller(classXML, formatarXML);
			// The file is created or truncated before marshalling, so a JAXB failure leaves an
			// empty or partial file. The marshaller writes the bytes in getEncoding(), the same
			// encoding the header declares.
			escritor = new FileOutputStream(file);
			

			marshaller.marshal(t, escritor);
			

		} catch (JAXBException e) {
			// JAXB errors reach the caller as an IOException, like errors from opening or closing
			// the file.
			throw new IOException(e);
		} finally {
			if (escritor != null){
				escritor.close();
			}
		}

	}

	/**
	 *  Metodo responsavel em carregar um xml 
	 *  @param xmlFile - arquivo xml 
	 * @deprecated Utilizar com o parametro da classXML
	 * 
	 */
	@SuppressWarnings("unchecked")
	@Deprecated
	public <E> E carregarXml(File xmlFile) throws Exception {
		return carregarXml(classXML, xmlFile);
	}
	
	
	
	/**
	 *  Metodo responsavel em carregar um xml 
	 *  @param xmlFile - arquivo xml 
	 * 
	 */
	@SuppressWarnings("unchecked")
	public <E> E carregarXml(Class<?> classXML, File xmlFile) throws Exception {
		
			// Unlike the write methods, parse errors propagate to the caller.
			// carregarXmlInsistentemente relies on this to try its next attempt.
			Unmarshaller um = getContext(classXML).createUnmarshaller();
			return (E) um.unmarshal(xmlFile);

	}

	/**
	 * 
	 * @param conteudoArquivo
	 * @return @throws Exception
	 * @deprecated Utilizar a assinatura com o parametro da classXML
	 */
	@Deprecated
	@SuppressWarnings("unchecked")
	public <E> E carregarXml(String conteudoArquivo) throws Exception  {
		return carregarXml(classXML, conteudoArquivo);
	}

	/**
	 * Carrega uma inst‏ncia da classe passada como parâmetro realizando a 
	 *  convers‹o pelo o conteŁdo XML passado no mesmo parâmetro.
	 *  
	 * @param conteudoArquivo
	 * @return Instancia da classe definida pela string de conte§›do XML.
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public <E> E carregarXml(Class<?> classXML, String conteudoArquivo) throws Exception {
			
			Unmarshaller um = getContext(classXML).createUnmarshaller();
			// getBytes() encodes with the platform default charset, but the parser decodes using
			// the XML declaration. Non-ASCII text only survives when the two agree.
			ByteArrayInputStream inputStream = new ByteArrayInputStream(conteudoArquivo.getBytes());
			return (E) um.unmarshal(inputStream);
	}

	
	/**
	 * Private, so only the static factories set the class.
	 */
	private void setClassXML(Class<?> classXML) {
		this.classXML = classXML;
	}
	
	/**
	 * Singleton
	 * 
	 * @deprecated Este metodo <code>getInstance()</code> está depreciado por necessitar realizar a injecao da classe na
	 * 				 instancia. Utilizar metodo <code>getInstance()</code> para obter a classe de singleton 
	 * 				 e o <code>getStringXml(class, Object)</code> para realizar o parse da classe passada por parametro. 
	 * 
	 * @param classXML
	 * @return ManipulaXMLJAXB
	 * 
	 */
	@Deprecated
	public static ManipulaXMLJAXB getInstance(Class<?> classXML) {
		// Changes the shared singleton, so every later getInstance() caller sees this class.
		ManipulaXMLJAXB  instancia = getInstance();
		instancia.setClassXML(classXML);
		return instancia;
	}
	
	/**
	 * Singleton
	 * 
	 * @return ManipulaXMLJAXB
	 */
	public static ManipulaXMLJAXB getInstance() {
		if(instance == null) instance = new ManipulaXMLJAXB();
		return instance;
	}
	
	public static ManipulaXMLJAXB getInstanceISO_8859_1() {
		if(instance_ISO_8859_1 == null) {
			// The encoding is set once, when the instance is first created.
			instance_ISO_8859_1 = new ManipulaXMLJAXB();
			instance_ISO_8859_1.setEncoding("ISO-8859-1");
		}
		
		return instance_ISO_8859_1;
	}
	
	public static ManipulaXMLJAXB getNewInstance(Class<?> classXML, String encoding) {
		// Always a fresh instance, so its class and encoding are not shared with other callers.
		ManipulaXMLJAXB manipulaXMLJAXB = new ManipulaXMLJAXB();
		manipulaXMLJAXB.setClassXML(classXML);
		
		// A null or invalid encoding keeps the UTF-8 default.
		if(StringUtil.isValida(encoding)) {
			manipulaXMLJAXB.setEncoding(encoding);
		}
		
		return manipulaXMLJAXB;
	}
	
	public static ManipulaXMLJAXB getNewInstance(Class<?> classXML) {
		return getNewInstance(classXML, null);
	}
	
	public String getEncoding() {
		return (!StringUtil.isValida(this.encoding) ? "UTF-8" : this.encoding);
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}


	/**
	 * Metodo responsavel por realizar o parser de qualquer xml 
	 * usando o JAXB. O xml de tornara o objeto passado como
	 * parametro como se ouve uma desserializacao. <b>Ele ignora erros de acentuacao</b>
	 * 
	 * @param classe Representacao do xml
	 * @param xmlConteudo Conteudo do xml
	 * @return Objeto representado do xml
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static <E> E carregarXmlInsistentemente(Class<E> classe, String xmlConteudo) throws Exception {
		return carregarXmlInsistentemente(classe, xmlConteudo, true);
	}
	
	
	/**
	 * Metodo responsavel por realizar o parser de qualquer xml 
	 * usando o JAXB. O xml de tornara o objeto passado como
	 * parametro como se ouve uma desserializacao. <b>Ele ignora erros de acentuacao</b>
	 * 
	 * @param classe Representacao do xml
	 * @param xmlConteudo Conteudo do xml
	 * @return Objeto representado do xml
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "finally" })
	private static <E> E carregarXmlInsistentemente(Class<E> classe, String xmlConteudo, boolean tratarXmlTentarNovamente) throws Exception {
		
			// Tries the default instance first, then the ISO-8859-1 instance, then one retry on
			// the text with accents removed.
			Object objeto = null;
			try {
				objeto = getInstance().carregarXml(classe, xmlConteudo);
			} catch(Exception e) {
				try {
					objeto =  getInstanceISO_8859_1().carregarXml(classe, xmlConteudo);
				} catch(Exception e2) {
				
					// The false flag limits the process to a single accent-stripped retry. If that
					// retry also fails, its exception is thrown.
					if(!tratarXmlTentarNovamente) 
						throw e2;
				
					String xmlTratato = StringUtil.removerAcentos(xmlConteudo);
					objeto = carregarXmlInsistentemente(classe, xmlTratato, false);
				}
			}
			return (E) objeto;
	}

	

}
