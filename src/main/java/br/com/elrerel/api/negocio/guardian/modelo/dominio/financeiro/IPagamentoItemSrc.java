package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

/**
 * One payment of a payment source: form, condition, value, card data and, for a payment of an
 * earlier title, that title's codes.
 */
public interface IPagamentoItemSrc {

	String getFormaPagamentoCodigo();

	int getCondicaoPagamentoCodigo();

	double getValor();

	String getBandeira();

	String getCodigoNsuTef();

	String getCodigoAutTef();

	String getAutorizadorAdministradorTransacao();

	int getFinanceiroCodigoSequencial();

	String getFinanceiroNumeroDocumento();

	int getFinanceiroBaixaCodigo();
}
