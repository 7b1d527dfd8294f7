package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.ISessao;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * History record of an event on a receivable title.
 */
public interface ILogFinanceiro extends IPersistent {

	void setCampos(IFinanceiroGerencial financeiro, String programa, String evento, ISessao sessao, String observacao, String usuario);
}
