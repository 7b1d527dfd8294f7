/*
 * Sends HTTP or HTTPS requests over HttpURLConnection and returns the response body as a string.
 * Each enviarRequisicao call builds the URL with encoded query parameters (mountUrlParams), then
 * opens and configures the connection (criarUrlConnection, configureConnection). It writes an
 * optional UTF-8 body (addContent) and classifies the status code to read either the normal or the
 * error stream. responseCode and responseMessage are instance state, reset at the start of each
 * request and read by the classification methods and the getters, so they describe the last
 * request. The criarContent methods build request bodies from form objects.
 */
package br.com.elrerel.api.conexao.http;

import br.com.elrerel.api.conexao.http.excecao.HttpExcecao;
import br.com.elrerel.api.conexao.http.modelo.FormularioJSON;
import br.com.elrerel.api.conexao.http.modelo.FormularioMultiPart;
import br.com.elrerel.api.conexao.http.modelo.FormularioX;
import br.com.elrerel.api.core.util.KeyStoreUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Scanner;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class HttpCliente {
	
	private int bufferSize = 8192;
	
    /**
     * Connect timeout in milliseconds. readTimeOut copies its initial value at construction, so a
     * later setTimeOut does not change the read timeout.
     */
    private int timeOut = 5000;
    
	private int readTimeOut = timeOut;

	private String responseMessage = "";

	/**
	 * Zero means no status has been received for the current request; on failure enviarRequisicao
	 * maps it to 503.
	 */
	private int responseCode = 0;
	
	/**
	 * Returns the body for 200/201/202/207 and the error body for 400/409. Any other code,
	 * including the 503 assigned when no status was received, ends in an HttpExcecao, which keeps
	 * the cause when the request failed.
	 */
	public String enviarRequisicao(String urlBaseSpec, String[] urlParams, RequestMethod requestMethod, String content) throws HttpExcecao {
		HttpURLConnection con = null;
		boolean falhou = false;
		try {
			String response = null;
			try {
				con = criarUrlConnection(urlBaseSpec, urlParams, requestMethod);
				configureConnection(con);
				if(content != null) {
					addContent(content, con);
				}

	            // Asking for the status sends the request if it has not gone out yet. When neither
	            // the success codes nor 400/409 match, response stays null and the finally block
	            // throws.
	            responseCode = con.getResponseCode();
	            responseMessage = con.getResponseMessage();
	            if(isResponseCodeSuccess()){
	            	response = capturarResponse(con);
	            }
	            if(isResponseCodeBadRequest()){
	            	response = capturarError(con);
	            }
			} catch (Exception ex) {
				if(responseCode == 0){
					responseCode = HttpURLConnection.HTTP_UNAVAILABLE;
				}
				// Marks the failure so the finally block does not replace this exception with a
				// status-only one.
				falhou = true;
				throw new HttpExcecao(responseCode, null, ex);
			}
			return response;
		} finally {
			if (con != null) {
				// Disconnect runs before the status check, so the connection is released even when
				// an exception follows.
				con.disconnect();
			}
			if (!falhou && !isResponseCodeSuccess() && !isResponseCodeBadRequest()) {
                // For codes outside both sets with no earlier failure, this exception is the one the caller receives.
                throw new HttpExcecao(responseCode);
            }
		}
	}

	/**
	 * Same flow as the HTTP overload, but over HTTPS with an optional client keystore; the same
	 * status rules apply.
	 */
	public String enviarRequisicao(String urlBaseSpec, String[] urlParams, File keyStore, String keyStorePass, RequestMethod requestMethod, String content) throws HttpExcecao {
		HttpsURLConnection con = null;
		boolean falhou = false;
		try {
			String response = null;
			try {
				con = criarUrlConnection(urlBaseSpec, urlParams, keyStore, keyStorePass, requestMethod);
				configureConnection(con);
				if(content != null) {
					addContent(content, con);
				}

	            responseCode = con.getResponseCode();
	            responseMessage = con.getResponseMessage();
	            if(isResponseCodeSuccess()){
	            	response = capturarResponse(con);
	            }
	            if(isResponseCodeBadRequest()){
	            	response = capturarError(con);
	            }
			} catch (Exception ex) {
				if(responseCode == 0){
					responseCode = HttpURLConnection.HTTP_UNAVAILABLE;
				}
				falhou = true;
				throw new HttpExcecao(responseCode, null, ex);
			}
			return response;
		} finally {
			if (con != null) {
				con.disconnect();
			}
			if (!falhou && !isResponseCodeSuccess() && !isResponseCodeBadRequest()) {
                throw new HttpExcecao(responseCode);
            }
		}
	}

	protected void configureConnection(URLConnection connection) {
        // Resetting here means a code left over from an earlier request never reaches this
        // request's failure handling.
        responseCode = 0;
        responseMessage = "";
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(readTimeOut);
	}
	
	protected void addContent(String content, HttpURLConnection con) throws IOException {
		// Closing the writer flushes the UTF-8 text into the request body. The connection must
		// allow output, and criarUrlConnection enables output only for methods other than GET.
		DataOutputStream dos = new DataOutputStream(con.getOutputStream());
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
		try {
			writer.write(content);
		} finally {
			writer.close();
			dos.close();
		}
	}
	
	/**
	 * setRequestMethod rejects names missing from HttpURLConnection's static methods array. This
	 * method reflectively clears the final modifier on that field, then replaces the array with
	 * the old names plus the new ones, keeping order and dropping duplicates. Any reflective
	 * failure becomes an IllegalStateException.
	 */
	private static void allowMethods(String... methods) {
        try {
            Field methodsField = HttpURLConnection.class.getDeclaredField("methods");

            Field modifiersField = Field.class.getDeclaredField("modifiers");
            modifiersField.setAccessible(true);
            modifiersField.setInt(methodsField, methodsField.getModifiers() & ~Modifier.FINAL);

            methodsField.setAccessible(true);

            String[] oldMethods = (String[]) methodsField.get(null);
            Set<String> methodsSet = new LinkedHashSet<String>(Arrays.asList(oldMethods));
            methodsSet.addAll(Arrays.asList(methods));
            String[] newMethods = methodsSet.toArray(new String[0]);

            methodsField.set(null/*static field*/, newMethods);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
	
	protected HttpURLConnection criarUrlConnection(String urlBaseSpec, String[] urlParams, RequestMethod requestMethod) 
			throws MalformedURLException, IOException, ProtocolException, GeneralSecurityException {
		String params = mountUrlParams(urlParams);
		String urlSpec = new StringBuilder().append(urlBaseSpec).append(params).toString();
		URL url = new URL(urlSpec);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		con.setDoInput(true);
		// Output is enabled for every method except GET, so a body can be written for POST, PUT,
		// DELETE and PATCH.
		con.setDoOutput(!RequestMethod.GET.equals(requestMethod));
		con.setUseCaches(false);
		// PATCH is registered before setRequestMethod, which would otherwise throw
		// ProtocolException for it.
		if (RequestMethod.PATCH.equals(requestMethod)) {
			allowMethods("PATCH");
		}
		String requestMethodStr = requestMethod.getMethodHTTP();
		con.setRequestMethod(requestMethodStr);
		return con;
	}

	protected HttpsURLConnection criarUrlConnection(String urlBaseSpec, String[] urlParams, File keyStore, String keyStorePass, RequestMethod requestMethod) 
			throws MalformedURLException, IOException, ProtocolException, GeneralSecurityException {
		String params = mountUrlParams(urlParams);
		String urlSpec = new StringBuilder().append(urlBaseSpec).append(params).toString();
		URL url = new URL(urlSpec);
		HttpsURLConnection con = (HttpsURLConnection) url.openConnection();

		con.setDoInput(true);
		con.setDoOutput(!RequestMethod.GET.equals(requestMethod));
		con.setUseCaches(false);
		if (RequestMethod.PATCH.equals(requestMethod)) {
			allowMethods("PATCH");
		}
		String requestMethodStr = requestMethod.getMethodHTTP();
		con.setRequestMethod(requestMethodStr);
		// Unlike the plain HTTP variant, this one asks the server for UTF-8.
		con.setRequestProperty("Accept-Charset", "UTF-8");
		
		// Without a keystore the connection keeps its default SSL socket factory; with one,
		// KeyStoreUtil builds a factory from the file and password.
		if(keyStore != null){
			SSLSocketFactory sslSocketFactory = KeyStoreUtil.criaSocketFactory(keyStore, keyStorePass);
	    	con.setSSLSocketFactory(sslSocketFactory);
		}
		return con;
	}

	protected String capturarResponse(HttpURLConnection con) throws IOException{
		// recebe o retorno do servidor
		Scanner scanner = null;
		try {
			InputStream inputStream = getInputStreamResponse(con);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			scanner = new Scanner(reader);
			StringBuffer buffer = new StringBuffer();
			// Lines are appended without separators, so a body with "a" and "b" on two lines comes
			// back as "ab".
			while (scanner.hasNext()) {
				buffer.append(scanner.nextLine());
			}
			return buffer.toString();
		}finally{
			if(scanner != null){
				scanner.close();
			}
		}
	}
	
	protected String capturarError(HttpURLConnection con) throws IOException{
		// recebe o retorno do servidor
		Scanner scanner = null;
		try {
			// The error stream is read without the gzip check that normal responses get.
			InputStream inputStream = con.getErrorStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			scanner = new Scanner(reader);
			StringBuffer buffer = new StringBuffer();
			while (scanner.hasNext()) {
				buffer.append(scanner.nextLine());
			}
			return buffer.toString();
		}finally{
			if(scanner != null){
				scanner.close();
			}
		}
	}
	
	protected InputStream getInputStreamResponse(HttpURLConnection con) throws IOException{
		String encoding = con.getHeaderField("Content-Encoding");
        // Decompresses only when the server declares gzip Content-Encoding; otherwise the raw
        // stream is returned.
        return "gzip".equalsIgnoreCase(encoding) ? 
                new GZIPInputStream(con.getInputStream()) : con.getInputStream();
	}
	
	protected String mountUrlParams(String[] urlParams) {
		String params = "";
		NoException:
		try {
			// A null array throws inside the try and leaves params empty. Only the text after the
			// first '=' is encoded, in ISO-8859-1: {"q=a b", "n=1"} gives "?q=a+b&n=1". An entry
			// without '=' has its whole text encoded as the value.
			for (String param : urlParams) {
				int pos = param.indexOf("=");
				String parametro = new StringBuilder().append(param.substring(0, pos + 1)).append(URLEncoder.encode(param.substring(pos + 1), getEncoding())).toString();
				params = new StringBuilder().append(params).append(params.length() > 0 ? "&" : "").append(parametro).toString();
			}
	        params = new StringBuilder().append(params.length() > 0 ? "?" : "").append(params).toString();
		} catch (Exception e) {
			// Breaking out of the labelled try falls through to the return with whatever params
			// held at that point.
			break NoException;
		}
		return params;
	}
	
	public String criarContentMultPart(String fronteira, FormularioMultiPart... dados) {
		if(dados != null && dados.length > 0) {
	        final StringBuilder writer = new StringBuilder();
	        for (FormularioMultiPart formularioDado : dados) {
	        	// Each part is preceded by "--" plus the boundary and CRLF, and the body ends with
	        	// "--boundary--". With boundary x and two parts the result is "--x" CRLF part1
	        	// "--x" CRLF part2 "--x--". Null or empty input returns null.
	        	writer.append("--").append(fronteira).append("\r\n");
				formularioDado.addCampoAoFormulario(writer);
			}
	        writer.append("--").append(fronteira).append("--");
	        return writer.toString();
		}
		return null;
	}
	
	public String criarContentJSON(FormularioJSON... dados) {
		if(dados != null && dados.length > 0) {
			final StringBuilder writer = new StringBuilder();
	        for (int i = 0; i < dados.length; i++) {
	        	FormularioJSON formulario = dados[i];				
				formulario.addCampoAoFormulario(writer);
				// Forms are joined with '&' and no trailing separator, so three forms give a&b&c.
				// Null or no forms return null.
				if(i != dados.length - 1){
					writer.append("&");
				}
			}
	        return writer.toString();
		}
		return null;
	}
	
	public String criarContentFormularioX(FormularioX... dados) {
		if(dados != null && dados.length > 0) {
			final StringBuilder writer = new StringBuilder();
	        for (int i = 0; i < dados.length; i++) {
	        	FormularioX formulario = dados[i];				
				formulario.addCampoAoFormulario(writer);
				// Same joining rule as criarContentJSON.
				if(i != dados.length - 1){
					writer.append("&");
				}
			}
	        return writer.toString();
		}
		return null;
	}

	public int getResponseCode() {
		return responseCode;
	}
	
	public String getResponseMessage() {
		return responseMessage;
	}
	
	public int getBufferSize() {
		return bufferSize;
	}
	
	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}
	
	public int getTimeOut() {
		return timeOut;
	}
	
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
	
	public int getReadTimeOut() {
		return readTimeOut;
	}
	
	public void setReadTimeOut(int readTimeOut) {
		this.readTimeOut = readTimeOut;
	}
	
	public String getEncoding() {
		// Charset that mountUrlParams uses to encode query parameter values; request bodies are
		// always written as UTF-8.
		return "ISO-8859-1";
	}
	
	// <br> PROTECTED ----------------------------------------------------------------------------------------------
	protected boolean isResponseCodeSuccess(){
		// 207 is compared as a literal because HttpURLConnection has no constant for it.
		return responseCode == HttpURLConnection.HTTP_OK ||
				responseCode == HttpURLConnection.HTTP_CREATED ||
				responseCode == HttpURLConnection.HTTP_ACCEPTED ||
				responseCode == 207;
	}
	
	/**
	 * These two codes count as readable errors: their body is returned from the error stream
	 * instead of raising HttpExcecao.
	 */
	protected boolean isResponseCodeBadRequest(){
		return responseCode == HttpURLConnection.HTTP_BAD_REQUEST ||
				responseCode == HttpURLConnection.HTTP_CONFLICT;
	}

	
	public enum RequestMethod {
		GET, POST, PUT, DELETE, PATCH;

		/**
		 * The constant name is sent as the HTTP verb, so each constant must be spelled exactly as
		 * its method name.
		 */
		public String getMethodHTTP() {
			return name();
		}
	}

}
