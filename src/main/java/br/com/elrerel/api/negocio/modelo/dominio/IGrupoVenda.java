package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Sale group of products. An exclusive group cannot share an order with other groups.
 */
public interface IGrupoVenda {

	int getCodigo();

	int getFlagExclusivo();

	int getOpcaoEspecialCodigo();
}
