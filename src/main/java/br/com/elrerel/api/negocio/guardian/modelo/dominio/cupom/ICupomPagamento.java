/*
 * Coupon payment line that is both persistent and usable wherever a payment item source is
 * expected.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.cupom;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IPagamentoItemSrc;
import br.com.elrerel.api.spa.model.domain.IPersistent;

public interface ICupomPagamento extends IPersistent, IPagamentoItemSrc {
}
