package br.com.elrerel.api.core.sistema;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.io.Writer;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Classe Base para a classes de manipulação de XML.
 * 
 */
public abstract class ManipulaXML<T> implements IManipulaArquivoXML<T> {

	/**
	 * Gera o código xml correspondente a instancia do Objeto {@code T}.
	 * @param t
	 * @return
	 */
	@Override
	public abstract Document gerarXml(T t);

	/**
	 * Transforma o conteúdo xml em objeto {@code <T>}.
	 * @param stringXml
	 * @return 
	 * @throws Exception 
	 */
	@Override
	public abstract T carregarXml(String stringXml) throws Exception;

	/**
	 * Pega o documento XML referente ao objeto {@code <T>} e o transforma em String
	 * @param t
	 * @return
	 */
	@Override
	public String getStringXml(T t) {
		// Null when gerarXml returns null.
		String s = null;
		Document xml = gerarXml(t);
		if (xml != null) {
			XMLOutputter xOut = new XMLOutputter();
			s = xOut.outputString(xml);
		}
		return s;
	}

	/**
	 * Grava o xml resultado do método {@link #gerarXml(Object)} no arquivo especificado por <code>file</code>, e encoding UTF-8.
	 * @param t
	 * @param file
	 * @throws IOException 
	 */
	@Override
	public void gravarXml(T t, File file) throws IOException {
		Document xml = gerarXml(t);
		if (xml != null) {
			// UTF-8 is set explicitly so the output matches what carregarXml(File) decodes,
			// whatever the platform default. No file is created when gerarXml returns null.
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
			try {
				XMLOutputter xout = new XMLOutputter();
				xout.output(xml, out);
			} finally {
				if (out != null) {
					out.flush();
					out.close();
				}
			}
		}
	}

	/**
	 * Instancia um objeto {@code <T>} baseado no conteúdo do arquivo especificado por <code>xmlFile</code>, lido em UTF-8.
	 * @param xmlFile
	 * @return
	 * @throws Exception
	 */
	@Override
	public T carregarXml(File xmlFile) throws Exception {
		T t = null;
		RandomAccessFile f = null;
		try {
			f = new RandomAccessFile(xmlFile, "r");
			// Reads the whole file at once and decodes it as UTF-8 before delegating to the String
			// overload.
			byte[] bytes = new byte[(int) f.length()];
			f.readFully(bytes);
			String conteudoArquivo = new String(bytes, "UTF-8");
			t = carregarXml(conteudoArquivo);
		} finally {
			if (f != null) {
				f.close();
			}
		}
		return t;
	}

	/**
	 * Constrói o nó raiz do Documento xml representado pelo conteúdo.
	 * @param conteudoXml
	 * @return
	 * @throws JDOMException 
	 * @throws IOException 
	 */
	protected Element getRootElement(final String conteudoXml) throws JDOMException, IOException {
		SAXBuilder builder = new SAXBuilder();
		// These features must be set before build. External general and parameter entities and the
		// external DTD referenced by the content are not loaded.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc = builder.build(new StringReader(conteudoXml));
		return doc.getRootElement();
	}
}
