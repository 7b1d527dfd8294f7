package br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta;

/**
 * O que o aplicativo pode fazer quando o estoque recusa a ação: só avisar e impedir a venda, ou
 * perguntar ao usuário e repetir a ação forçada.
 */
public enum AcaoPermtidaExcecaoEstoque {

	AVISA_IMPEDE_VENDA,
	PERGUNTA_E_FORCA

}
