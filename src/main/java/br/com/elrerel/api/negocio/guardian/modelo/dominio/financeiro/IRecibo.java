/*
 * Stored receipt record, identified by an int sequential code that can be read and set.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Receipt of a settlement.
 */
public interface IRecibo extends IPersistent {

	int getCodigoSequencial();

	void setCodigoSequencial(int codigoSequencial);
}
