/*
 * Declares an IPI CST entry as a code paired with a tributação type string.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface ICstIpi {
	
	String getCodigo();
	String getTipoTributacao();
	
}
