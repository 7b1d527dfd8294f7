package br.com.elrerel.api.negocio.modelo.excecao.autorizacao;

public interface IExcecaoAutorizavel {

	String getChave();

	String getCodigoMensagem();

	String getNomePrograma();

	/**
	 * Modelo da observação da autorização; {regraMensagem} recebe a mensagem da exceção.
	 */
	String getObservacao();

	double getValor();

}
