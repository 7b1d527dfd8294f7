package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Cost parameters: the base the result (margin) is calculated on.
 */
public interface IParametroCusto {

	String getBaseCalculoResultado();
}
