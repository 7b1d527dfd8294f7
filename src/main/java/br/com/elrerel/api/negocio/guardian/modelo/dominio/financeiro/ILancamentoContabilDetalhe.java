package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Account line of an accounting entry.
 */
public interface ILancamentoContabilDetalhe extends IPersistent {
}
