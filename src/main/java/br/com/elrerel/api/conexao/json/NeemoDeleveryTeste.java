/*
 * Command-line program that posts a fixed url-encoded body over HTTP and prints the response text,
 * or the stack trace on failure.
 */
package br.com.elrerel.api.conexao.json;

import br.com.elrerel.api.conexao.http.HttpCliente;

import java.net.URLConnection;

public class NeemoDeleveryTeste extends HttpJson {

	@Override
	protected void configureConnection(URLConnection connection) {
		// A fixed header matching the url-encoded form body.
		connection.addRequestProperty("content-type", "application/x-www-form-urlencoded");
	}
	
	@Override
	protected boolean isResponseCodeSuccess() {
		// Any code whose decimal text starts with 2 counts as success, so 200 and 204 pass while
		// 301 or 404 fail.
		return (Integer.toString( getResponseCode() ).startsWith("2"));
	}	
	
	public static void main(String[] args) {
		final HttpJson client = new NeemoDeleveryTeste();
		try {
			// The three nulls omit URL parameters, the key store and its password.
			String t = client.enviarRequisicao( "https://deliveryapp.neemo.com.br/api/integration/v1/order",
					null, null, null, HttpCliente.RequestMethod.POST, "token_account=<TOKEN_ACCOUNT>" );
			System.out.println( t );
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

}
