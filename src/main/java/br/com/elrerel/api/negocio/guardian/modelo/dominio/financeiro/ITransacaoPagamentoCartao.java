/*
 * Read-only view of one card payment: form, condition, date, value, and its sale receipt and
 * authorization numbers.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import java.util.Date;

/**
 * Confirmed card transaction of an order.
 */
public interface ITransacaoPagamentoCartao {

	int getSequencial();

	String getFormaPagamentoCodigo();

	int getCondicaoPagamentoCodigo();

	Date getData();

	double getValor();

	String getNumeroComprovanteVenda();

	String getNumeroAutorizacao();
}
