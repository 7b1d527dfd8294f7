/*
 * Persisted coupon that also serves as a payment source, exposing its codes, station, number,
 * date, collaborator and payment condition, plus its ICupomPagamento lines.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.cupom;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro.IPagamentoSrc;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;
import java.util.List;

public interface ICupom extends IPersistent, IPagamentoSrc {

    int getCodigo();

    String getEstacao();

    int getNumeroCupom();

    Date getData();

    int getColaboradorCodigo();

    int getCondicaoPagamentoCodigo();

    List<? extends ICupomPagamento> getCupomPagamentos();

}
