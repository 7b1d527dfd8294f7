package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Picture or other media of a product or kit, in display order.
 */
public interface IProdutoMidia {

	int getProdutoCodigo();

	int getKitCodigo();

	String getMidia();

	String getDescricaoMidia();

	int getOrdem();

	int getTipo();
}
