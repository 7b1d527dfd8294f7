package br.com.elrerel.api.core.sistema.auditoria;

/**
 * Registro de erros de uma classe.
 */
public interface Log {

	void error(Class<?> classe, String mensagem, Throwable erro);

}
