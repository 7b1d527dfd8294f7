/*
 * Declares read-only customer attributes: activity and segment codes, state registration, person
 * type and the ICMS and IPI flags.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IClienteImposto {
	
	Integer getAtividadeCodigo();
	boolean isContribuinteICMS();
	Integer getSeguimentoCodigo();
	String getInscricaoEstadual();
	String getTipoPessoa();
	boolean isNaoCalculaIPI();
	
}
