/*
 * Persistent front-of-store settings per branch: cash grouping, the payment form and condition
 * codes used for change, and the chart-of-accounts code for settlements.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

import br.com.elrerel.api.spa.model.domain.IPersistent;

public interface IParametroFrenteLoja extends IPersistent
{
	int getAgrupaDinheiro();

	int getCondicaoPagamentoTrocoCodigo();

	int getFilialCodigo();

	String getFormaPagamentoTrocoCodigo();

	int getPlanoContasBaixaCodigo();
}
