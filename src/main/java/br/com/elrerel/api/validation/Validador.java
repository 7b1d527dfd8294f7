package br.com.elrerel.api.validation;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

import java.io.Serializable;

/**
 * Validação do parâmetro de um serviço antes do envio.
 */
public class Validador {

	/**
	 * Um parâmetro nulo é recusado com a mensagem "validacao.parametro.nulo" da propriedade.
	 */
	public static void validar(Propriedade propriedade, Serializable parametro) throws SpaceExcecao {
		if (parametro == null) {
			throw new SpaceExcecao(propriedade.getMensagem("validacao.parametro.nulo"));
		}
	}

}
