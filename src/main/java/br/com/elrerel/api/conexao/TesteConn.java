/*
 * Manual connectivity checks. main posts a semicolon-separated, URL-encoded credential line to a
 * test endpoint through HttpFileTransfer and prints the reply to standard error. testURL opens a
 * plain HTTP connection and reports its status code.
 */
package br.com.elrerel.api.conexao;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class TesteConn {

	public static void main(String[] args) {

		try {
			HttpFileTransfer fileTransfer = new HttpFileTransfer();
			fileTransfer.setUser("usuario-teste");
			fileTransfer.setPassword("<SENHA>");

			String urlSpec = "http://192.168.0.12:8080/viking/estoque";

			String usuario = URLEncoder.encode("usuario-teste", "UTF-8");
			String senha = URLEncoder.encode("<SENHA>", "UTF-8");
			String idEquipamento = URLEncoder.encode("plasdmpaskldasjkdasa84d5as4d5sa4d5a", "UTF-8");

			// Produces "user;password;equipment;" with a trailing semicolon. Each part is
			// URL-encoded first, so a semicolon inside a value becomes %3B and cannot split the
			// fields.
			String content = new StringBuilder().append(usuario).append(";").append(senha).append(";")
					.append(idEquipamento).append(";").toString();

			String resposta = fileTransfer.sendRequest(urlSpec, null,
					content);
			
			System.err.println(resposta);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static void testURL() throws Exception {

		try {
			String strUrl = "https://gooaasgle.com";
			URL url = new URL(strUrl);
			// The numbered prints show how far the connection got before any failure.
			System.out.println("1");
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			System.out.println("2");
			urlConn.connect();
			System.out.println("3");
			if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				System.out.println("OK");
			} else {
				System.out.println("erro" + urlConn.getResponseCode());
			}
		} catch (IOException e) {
			System.err.println("Error creating HTTP connection");
			e.printStackTrace();
			// The IOException is logged and then rethrown to the caller.
			throw e;
		}

	}

}
