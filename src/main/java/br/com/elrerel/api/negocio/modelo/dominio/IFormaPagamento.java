package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Payment form: minimum value and term, maximum due term, limits and the boleto fee.
 */
public interface IFormaPagamento {

	String getCodigo();

	String getDescricao();

	int getPrazoMinimo();

	double getValorMinimo();

	int getFlagConsisteLimite();

	int getFlagUtilizaPrazoMaximo();

	int getPrazoMaximoVencimento();

	int getFlagNaoPermiteOpcaoEspecial();

	String getClassificaDocTipo();

	double getTaxaBoleta();

	double getAcrescimoMaximo();

	double getDescontoMaximo();

	/**
	 * Which installment absorbs the rounding remainder: 0 the first, 1 the last.
	 */
	int getArredondamentoParcela();

	int getArredondamentoParcelaTipo();
}
