package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

import java.util.Date;

/**
 * One payment form and condition of an order with the value it pays, from which its receivable
 * titles are generated. The fields are read and adjusted directly.
 */
public class FormaCondicao {

	public int numeroDocumento;
	public String formaPagamentoCodigo;
	public int condicaoPagamentoCodigo;
	public Date data;
	public int transacaoSequencial;
	public double valor;
	public String codigoNsuTef;
	public String codigoAutTef;
	public String autorizadorAdministradorTransacao;
	public String cartaoNumeroBin;
	public String observacao;
	public String bandeira;

	/**
	 * Bearer of the titles; 0 takes the payment form's.
	 */
	public int portador;

	/**
	 * Bank slip data of the titles, when there is one.
	 */
	public Boleto boleto;

	/**
	 * Title and settlement this payment settles again, when it comes from an earlier one.
	 */
	public int financeiroOrigemCodigoSequencial;
	public String financeiroOrigemNumeroDocumento;
	public int financeiroOrigemBaixaCodigo;

	public FormaCondicao(int numeroDocumento, String formaPagamentoCodigo, int condicaoPagamentoCodigo, Date data,
			int transacaoSequencial, double valor, String codigoNsuTef, String codigoAutTef,
			String autorizadorAdministradorTransacao, String observacao, String bandeira) {
		this.numeroDocumento = numeroDocumento;
		this.formaPagamentoCodigo = formaPagamentoCodigo;
		this.condicaoPagamentoCodigo = condicaoPagamentoCodigo;
		this.data = data;
		this.transacaoSequencial = transacaoSequencial;
		this.valor = valor;
		this.codigoNsuTef = codigoNsuTef;
		this.codigoAutTef = codigoAutTef;
		this.autorizadorAdministradorTransacao = autorizadorAdministradorTransacao;
		this.observacao = observacao;
		this.bandeira = bandeira;
	}

	public void setFinanceiroOrigem(int codigoSequencial, String numeroDocumento, int baixaCodigo) {
		this.financeiroOrigemCodigoSequencial = codigoSequencial;
		this.financeiroOrigemNumeroDocumento = numeroDocumento;
		this.financeiroOrigemBaixaCodigo = baixaCodigo;
	}

	public static class Boleto {
		public String codigoBarras;
		public String nossoNumero;
		public String linhaDigitavel;
		public Date dataVencimento;
	}
}
