package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * The products a promotion targets. A null or 0 code matches any product.
 */
public interface IPromocaoItem {

	Integer getProdutoCodigo();

	Integer getFabricanteCodigo();

	Integer getMarcaProdutoCodigo();

	Integer getLinhaProdutoCodigo();

	int getGrupoCodigo();

	int getSubGrupoCodigo();

	Integer getCategoriaCodigo();

	Integer getSubCategoriaCodigo();
}
