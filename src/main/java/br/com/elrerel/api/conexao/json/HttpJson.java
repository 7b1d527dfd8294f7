package br.com.elrerel.api.conexao.json;

import br.com.elrerel.api.conexao.http.HttpCliente;
import br.com.elrerel.api.conexao.http.excecao.HttpExcecao;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;
import java.net.URLConnection;

/**
 * Cliente HTTP que envia o parâmetro como corpo JSON e converte o JSON da resposta para a classe
 * pedida. Usa o caminho HTTP simples do {@link HttpCliente} (sem key store).
 */
public class HttpJson extends HttpCliente {

	/**
	 * Mesmo formato de data e hora do XmlDataAdapter.USADataTHora usado no Periodo.
	 */
	public static final String FORMATO_DATA = "yyyy-MM-dd'T'HH:mm:ss";

	public <E> E enviarGet(Class<E> classe, String url) throws HttpExcecao {
		return enviar(classe, url, RequestMethod.GET, null);
	}

	public <E> E enviarPost(Class<E> classe, String url, Serializable parametro) throws HttpExcecao {
		return enviar(classe, url, RequestMethod.POST, parametro);
	}

	public <E> E enviarPut(Class<E> classe, String url, Serializable parametro) throws HttpExcecao {
		return enviar(classe, url, RequestMethod.PUT, parametro);
	}

	public <E> E enviarDelete(Class<E> classe, String url, Serializable parametro) throws HttpExcecao {
		return enviar(classe, url, RequestMethod.DELETE, parametro);
	}

	/**
	 * O parâmetro nulo não gera corpo. Uma String vira uma string JSON (entre aspas). Respostas
	 * 400/409 também são convertidas, pois o HttpCliente devolve o corpo de erro delas.
	 */
	private <E> E enviar(Class<E> classe, String url, RequestMethod metodo, Serializable parametro) throws HttpExcecao {
		Gson gson = getGsonLeitura();
		String conteudo = parametro != null ? gson.toJson(parametro) : null;
		String resposta = enviarRequisicao(url, null, metodo, conteudo);
		return gson.fromJson(resposta, classe);
	}

	/**
	 * Gson usado para gerar o corpo e ler a resposta.
	 */
	protected Gson getGsonLeitura() {
		return new GsonBuilder().setDateFormat(FORMATO_DATA).create();
	}

	@Override
	protected void configureConnection(URLConnection connection) {
		super.configureConnection(connection);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		connection.setRequestProperty("Accept", "application/json");
	}

}
