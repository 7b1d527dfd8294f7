/*
 * Client contract that merges the general ICliente with IClienteImposto and adds classification
 * and group codes, typed Integer so they can be null.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IClienteImposto;

public interface ICliente extends br.com.elrerel.api.negocio.modelo.dominio.ICliente, IClienteImposto {
	
	Integer getClassificacaoClienteCodigo();
	
	Integer getGrupoClienteCodigo();

}
