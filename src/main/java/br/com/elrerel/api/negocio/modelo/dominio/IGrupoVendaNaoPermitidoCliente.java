package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Sale group a customer may not buy.
 */
public interface IGrupoVendaNaoPermitidoCliente {

	int getPessoaCodigo();

	int getGrupoVendaCodigo();
}
