package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * A seller with the supervisor and manager above it.
 */
public interface IVendedorHierarquia {

	int getColaboradorCodigo();

	int getSupervisorCodigo();

	int getGerenteCodigo();
}
