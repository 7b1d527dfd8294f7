/*
 * Contract for a form field that appends its own encoded text to a request body.
 */
package br.com.elrerel.api.conexao.http.modelo;

public interface Formulario {
	public void addCampoAoFormulario( final StringBuilder writer );
}
