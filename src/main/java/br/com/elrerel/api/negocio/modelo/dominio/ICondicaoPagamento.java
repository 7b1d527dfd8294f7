package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Payment condition: installments, entry days, limits and balance factors.
 */
public interface ICondicaoPagamento {

	int getCodigo();

	String getDescricao();

	double getDescontoMaximo();

	double getAcrescimoMaximo();

	/**
	 * "F", "J" or "T" (any person type).
	 */
	String getTipoPessoa();

	double getFatorSaldo();

	double getFatorSaldoOferta();

	int getNumeroParcelas();

	double getValorMinimoParcela();

	int getIntervaloEntreParcelas();

	int getFlagNaoAdicionaPrazoEspecial();

	int getFlagNaoParticipaPromocaoVenda();

	int getDiasEntrada();
}
