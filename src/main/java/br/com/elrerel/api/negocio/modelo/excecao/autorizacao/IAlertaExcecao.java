/*
 * Empty marker interface; AlertaExcecao and its subclasses carry it.
 */
package br.com.elrerel.api.negocio.modelo.excecao.autorizacao;

public interface IAlertaExcecao {

}
