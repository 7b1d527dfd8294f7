package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Price table the user may sell with.
 */
public interface IUsuarioTabela {

	int getCodigoTabela();
}
