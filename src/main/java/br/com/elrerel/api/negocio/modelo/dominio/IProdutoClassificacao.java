package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Classification of a product that promotions select by. The boxed codes may be null.
 */
public interface IProdutoClassificacao {

	Integer getFabricanteCodigo();

	int getGrupoCodigo();

	Integer getSubGrupoCodigo();

	Integer getCategoriaCodigo();

	Integer getSubCategoriaCodigo();

	Integer getMarcaCodigo();

	int getLinhaCodigo();
}
