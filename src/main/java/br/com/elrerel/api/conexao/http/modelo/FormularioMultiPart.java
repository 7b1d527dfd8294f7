/*
 * Holds one multipart/form-data field as a key-value pair and writes its part headers and value
 * into a body builder; content type and charset are optional headers.
 */
package br.com.elrerel.api.conexao.http.modelo;

import br.com.elrerel.api.core.modelo.ChaveValorString;
import br.com.elrerel.api.core.util.StringUtil;

public class FormularioMultiPart extends ChaveValorString implements Formulario {
	
	public static final String LINE_FEED = "\r\n";
	
	private String contentType = null;
	/**
	 * Written only as a suffix of the Content-Type header, so it has no effect while contentType
	 * is blank.
	 */
	private String charset = null;
	
	public FormularioMultiPart() {
	}

	public FormularioMultiPart(String chave, String valor) {
		super(chave, valor);
	}
	
	public FormularioMultiPart(String chave, String valor, String contentType) {
		this(chave, valor);
		this.contentType = contentType;
	}	
	
	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the charset
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * @param charset the charset to set
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}
	
	@Override
	public void addCampoAoFormulario(StringBuilder writer) {
		// Boundary lines are not written here, so the code assembling the body must place them
		// around each part. For key foto, value abc and type text/plain, the output is the
		// disposition line, Content-Type: text/plain, an empty line, then abc, each ending in
		// CRLF.
		writer
			.append("Content-Disposition: form-data; name=\"").append( getChave() ).append("\"")
			.append(LINE_FEED);
		if( StringUtil.isValida( contentType ) ){
			writer.append("Content-Type: ").append( contentType );
			if( StringUtil.isValida( charset ) )
				writer.append( "; charset=" ).append( charset );
			writer.append(LINE_FEED);
		}
		// This empty line separates the part headers from the part content.
		writer.append(LINE_FEED);
		writer.append( getValor() ).append(LINE_FEED);
		
	}

}
