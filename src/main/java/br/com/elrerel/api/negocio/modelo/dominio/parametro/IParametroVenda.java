package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Sale parameters: decimal places, standard cost, price limits as value or percentage, delivery
 * shift and debit/credit release.
 */
public interface IParametroVenda {

	int getCasasDecimaisPrecoVenda();

	int getCasasDecimaisQuantidade();

	int getCustoPadrao();

	int getExibeHistoricoCliente();

	int getFlagLiberaDebitoCreditoCasoAutorizado();

	int getFlagNegociacaoMantemTabelaEPreco();

	/**
	 * "V" reads the price limits as values; anything else as percentages.
	 */
	String getPrecoMinMaxValorOuPercentual();

	int getUtilizaTurnoEntrega();
}
