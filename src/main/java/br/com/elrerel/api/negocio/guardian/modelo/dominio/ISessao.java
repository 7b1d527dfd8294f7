/*
 * Session contract that exposes the user, an int code and the station.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio;

public interface ISessao {

	public String getUsuario();
	public int getCodigo();
	public String getEstacao();
	
}
