package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import java.util.Date;
import java.util.List;

/**
 * Where an order's payments come from (a coupon, for example): its document number, date, user,
 * change and payments.
 */
public interface IPagamentoSrc {

	int getNumeroDocumento();

	Date getDataFinanceiro();

	String getUsuario();

	double getValorTroco();

	List<? extends IPagamentoItemSrc> getItensPagamento();
}
