package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Sale parameters, third group: retail price index, boleto fee and minimum value per installment.
 */
public interface IParametroVenda3 {

	int getFlagUtilizaPrecoVarejo();

	double getIndiceVarejo();

	int getNaoTaxaBoleta();

	int getAddTaxaBoletaNf();

	int getFlagConsistenValorMinimoFormaPagamentoPorParcela();
}
