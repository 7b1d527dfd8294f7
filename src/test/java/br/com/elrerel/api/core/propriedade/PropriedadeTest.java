package br.com.elrerel.api.core.propriedade;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Mensagens lidas por nome do arquivo de mensagens, como a HttpExcecao lê os erros HTTP.
 */
public class PropriedadeTest {

	@Test
	public void leMensagemDeErroHttpPorNome() {
		assertEquals("Erro HTTP 404: serviço não encontrado no servidor.",
				br.com.elrerel.api.conexao.http.propriedade.Propriedade.recuperarMensagem("erro.http", 404));
		// Sem mensagem para o código, o texto vem vazio e a HttpExcecao usa o da família.
		assertEquals("", br.com.elrerel.api.conexao.http.propriedade.Propriedade.recuperarMensagem("erro.http", 418));
		assertEquals("Erro HTTP 400: requisição recusada pelo servidor.",
				br.com.elrerel.api.conexao.http.propriedade.Propriedade.recuperarMensagem("erro.http", 400));
	}

}
