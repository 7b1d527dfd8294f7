/*
 * Persistent user contract that exposes the user, the collaborator code and
 * getPlanoContasBaixaNflCodigo as ints.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio;

import br.com.elrerel.api.spa.model.domain.IPersistent;

public interface IUsuario extends IPersistent {

	public String getUsuario();
	public int getColaboradorCodigo();
    public int getPlanoContasBaixaNflCodigo();
}
