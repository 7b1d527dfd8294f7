package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Rule message behind an authorization request. The permission code may be unset.
 */
public interface IMensagem {

	String getDescricao();

	Integer getPermissaoCodigo();
}
