/*
 * Declares a PIS CST entry as a code paired with a tributação type string.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface ICstPis {
	
	String getCodigo();
	String getTipoTributacao();
	
}
