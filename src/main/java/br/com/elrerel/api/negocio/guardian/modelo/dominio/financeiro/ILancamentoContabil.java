package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Accounting entry of a settlement or its reversal.
 */
public interface ILancamentoContabil extends IPersistent {

	int getFilialCodigo();

	void setCodigo(int codigo);
}
