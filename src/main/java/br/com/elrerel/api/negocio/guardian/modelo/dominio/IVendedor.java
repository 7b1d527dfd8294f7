/*
 * Salesperson contract that adds internal and external commission group codes, which can be null.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio;

public interface IVendedor extends br.com.elrerel.api.negocio.modelo.dominio.IVendedor {
	
	public Integer getGrupoComissaoInterno();
	 
	public Integer getGrupoComissaoExterno();

	
	
}
