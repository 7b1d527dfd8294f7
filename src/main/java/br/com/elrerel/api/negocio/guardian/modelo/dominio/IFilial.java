/*
 * Branch contract that adds nothing beyond what IFilialImposto declares.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IFilialImposto;

public interface IFilial extends IFilialImposto {

}
