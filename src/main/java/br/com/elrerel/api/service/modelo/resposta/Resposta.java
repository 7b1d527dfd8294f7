package br.com.elrerel.api.service.modelo.resposta;

import java.io.Serializable;

/**
 * Resposta de um serviço web.
 */
public interface Resposta extends Serializable {

	boolean isSucesso();

}
