package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

/**
 * Rate, in percent, taken from each installment of a form and condition, optionally per card
 * brand.
 */
public interface IFormaPagamentoCondicaoPagamentoTaxa {

	String getBandeira();

	double getTaxa();
}
