package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

/**
 * Receivable title generated from an order's payment form and condition.
 */
public interface IFinanceiroGerencial extends IPersistent {

	/**
	 * Fills a new title; tipo "R" is a receivable and situacao "A" open or "N" forecast.
	 */
	void setCampos(int filialCodigo, String tipo, String formaPagamentoCodigo, String numeroDocumento,
			Date dataEmissao, Date dataVencimento, String situacao, double valor, double valorAcrescimo,
			double valorDesconto, double valorPago, int colaboradorCodigo, int usuarioColaboradorCodigo,
			int pessoaCodigo, String bancoCodigo, int centroCustoCodigo, int planoContasCodigo,
			int contaCorrenteCodigo, int portadorCodigo, int enderecoCobrancaCodigo,
			double percentualComissao, String historico, int transacaoSequencial, int sessaoCodigo,
			int flagBaixaDireta, String codigoAutTef, String codigoNsuTef,
			String autorizadorAdministradorTransacao, String cartaoNumeroBin);

	void setCamposBoleto(String codigoBarras, String nossoNumero, String linhaDigitavel, Date dataVencimento);

	int getCodigoSequencial();

	void setCodigoSequencial(int codigoSequencial);

	int getFilialCodigo();

	int getSessaoCodigo();

	int getPessoaCodigo();

	String getFormaPagamentoCodigo();

	Date getDataEmissao();

	double getValor();

	double getValorPago();

	void setValorPago(double valorPago);

	void setDataPagamento(Date dataPagamento);

	void setSituacao(String situacao);

	void setLoteLancamentoCodigo(int loteLancamentoCodigo);

	boolean isBaixaDireta();

	/**
	 * Reopens the title after all its settlements were reversed.
	 */
	void estornarBaixa();

	/**
	 * Takes one reversed settlement's value off the amount paid.
	 */
	void estornarBaixaParcial(double valor);
}
