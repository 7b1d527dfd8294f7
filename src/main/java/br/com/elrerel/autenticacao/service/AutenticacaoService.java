package br.com.elrerel.autenticacao.service;

import br.com.elrerel.api.service.modelo.resposta.Resposta;

import java.io.Serializable;

/**
 * Serviço de autenticação: C é a credencial enviada e L a resposta do login, que traz o token.
 */
public interface AutenticacaoService<C, L> extends Serializable {

	L login(C credencial);

	Resposta logout(String token);

}
