package br.com.elrerel.api.spa.model.domain;

/**
 * Objeto que entra numa lista IN pelo valor que devolve.
 */
public interface ValueInAutomated {

	String getValueArgument();
}
