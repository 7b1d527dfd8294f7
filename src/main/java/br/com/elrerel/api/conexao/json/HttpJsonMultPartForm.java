package br.com.elrerel.api.conexao.json;

import br.com.elrerel.api.conexao.http.HttpCliente;
import br.com.elrerel.api.conexao.http.excecao.HttpExcecao;
import br.com.elrerel.api.conexao.http.modelo.FormularioJSON;
import br.com.elrerel.api.conexao.http.modelo.FormularioMultiPart;
import br.com.elrerel.api.conexao.http.modelo.FormularioX;
import br.com.elrerel.api.core.util.StringUtil;

import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.net.URLConnection;

/**
 * Tipo que pode ser usada para requisições que exigem Content-Type : multipart/form-data;
 *
 */
public abstract class HttpJsonMultPartForm extends HttpJson {
	
	/**
	 * Fixed once per instance, so every request from this instance uses the same boundary. Header
	 * and body must both use this value.
	 */
	private String fronteira = Long.toString(System.currentTimeMillis()); // Usa tempo como "boundary" para garantir unicidade do objeto
	
	/**
	 * Adiciona à conexão o content-type definido pela subclasse, junto com a fronteira
	 */
	@Override
	protected void configureConnection( final URLConnection connection ) {
		// The subclass decides the media type. A blank value adds no content-type header at all.
		final String contentType = getContentType();
		if( StringUtil.isValida( contentType ) ){
			// Produces "<type>;boundary=<fronteira>", which matches the separator written into the
			// body.
			final String contentTypeFull = new StringBuilder( contentType )
				.append( ";boundary=" ).append( fronteira )
				.toString();
			connection.addRequestProperty( "content-type", contentTypeFull );
		}
	}

	/**
	 * The multipart body is built with this instance's boundary, so it matches the header from
	 * configureConnection.
	 */
	public <E extends Serializable> E enviarRequisicao( final Class<E> retorno, final String urlBaseSpec, final String[] urlParams,
			final File keyStore, final String keyStorePass, final HttpCliente.RequestMethod requestMethod, final FormularioMultiPart... dados ) throws HttpExcecao {
		final String content = criarContentMultPart( dados );
		return enviarRequisicao( retorno, urlBaseSpec, urlParams, keyStore, keyStorePass, requestMethod, content );
	}

	/**
	 * Método que deverá ser enviado uma requisição HTTP,
	 * converter o retorno para uma classe JAVA
	 * 
	 * Também deverá ser definido o "MediaType" de FORMULARIO a ser utilizado, podendo ser os seguis:
	 * multipart/form-data, application/x-www-form-urlencoded
	 * 
	 * @param retorno
	 * @param urlBaseSpec
	 * @param urlParams
	 * @param keyStore
	 * @param keyStorePass
	 * @param requestMethod
	 * 
	 * @return
	 */
	public <E extends Serializable> E enviarRequisicao( final Class<E> retorno, final String urlBaseSpec, final String[] urlParams,
			final File keyStore, final String keyStorePass, final HttpCliente.RequestMethod requestMethod, final FormularioX... dados ) throws HttpExcecao {
		final String content = criarContentFormularioX( dados );
		return enviarRequisicao( retorno, urlBaseSpec, urlParams, keyStore, keyStorePass, requestMethod, content );
	}
	
	public <E extends Serializable> E enviarRequisicao( final Class<E> retorno, final String urlBaseSpec, final String[] urlParams,
			final File keyStore, final String keyStorePass, final HttpCliente.RequestMethod requestMethod, final FormularioJSON... dados ) throws HttpExcecao {
		final String content = criarContentJSON( dados );
		return enviarRequisicao( retorno, urlBaseSpec, urlParams, keyStore, keyStorePass, requestMethod, content );
	}
	
	/**
	 * Every overload ends here: it sends the body as text and parses the JSON reply into the
	 * requested class.
	 */
	private <E extends Serializable> E enviarRequisicao( final Class<E> retorno, final String urlBaseSpec, final String[] urlParams,
			final File keyStore, final String keyStorePass, final HttpCliente.RequestMethod requestMethod, final String content ) throws HttpExcecao {
		final String resposta = super.enviarRequisicao( urlBaseSpec, urlParams, keyStore, keyStorePass, requestMethod, content );
		final Gson gson = getGsonLeitura();
		return gson.fromJson( resposta, retorno );
	}
	
	/**
	 * Always passes this instance's boundary; building the body with any other value would not
	 * match the header.
	 */
	public String criarContentMultPart( final FormularioMultiPart... dados ){
		return super.criarContentMultPart( fronteira, dados );
	}
	
	/**
	 * Return e.g. multipart/form-data or application/x-www-form-urlencoded.
	 */
	protected abstract String getContentType();

}
