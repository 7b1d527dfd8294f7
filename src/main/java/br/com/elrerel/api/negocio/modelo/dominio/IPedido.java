/*
 * Contract for a stored order header. The emission and delivery dates come both as Date and as
 * long, each form with its own getter and setter. Negotiation codes are plain values, but the sale
 * group also has an object accessor beside its code. The branch, date and tax-free value are
 * read-only here, while the total, discount and surcharge values and percentages have setters.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

/**
 * Order header: customer, seller, branch and series, negotiation (nature, table, form, condition,
 * special option, terms), delivery, totals with discount and surcharge, and debit/credit values.
 */
public interface IPedido extends IPersistent {

	int getNumero();

	void setNumero(int numero);

	String getSerieCodigo();

	void setSerieCodigo(String serieCodigo);

	int getFilialCodigo();

	Date getData();

	Date getDataEmissao();

	void setDataEmissao(Date dataEmissao);

	/**
	 * The long form has its own setter, so it and getDataEmissao are set independently.
	 */
	long getDataEmissaoLong();

	void setDataEmissaoLong(long dataEmissao);

	String getHoraCadastro();

	void setHoraCadastro(String horaCadastro);

	int getPessoaCodigo();

	void setPessoaCodigo(int pessoaCodigo);

	int getColaboradorCodigo();

	void setColaboradorCodigo(int colaboradorCodigo);

	int getVendedorCodigo();

	void setVendedorCodigo(int vendedorCodigo);

	String getNaturezaOperacaoCodigo();

	void setNaturezaOperacaoCodigo(String naturezaOperacaoCodigo);

	int getTabelaPrecoCodigo();

	void setTabelaPrecoCodigo(int tabelaPrecoCodigo);

	String getFormaPagamentoCodigo();

	void setFormaPagamentoCodigo(String formaPagamentoCodigo);

	int getCondicaoPagamentoCodigo();

	void setCondicaoPagamentoCodigo(int condicaoPagamentoCodigo);

	int getOpcaoEspecialCodigo();

	void setOpcaoEspecialCodigo(int opcaoEspecialCodigo);

	int getGrupoVendaCodigo();

	void setGrupoVendaCodigo(int grupoVendaCodigo);

	/**
	 * setGrupoVenda and setGrupoVendaCodigo are separate setters, so the object and the code are
	 * set independently.
	 */
	IGrupoVenda getGrupoVenda();

	void setGrupoVenda(IGrupoVenda grupoVenda);

	int getPrazoEspecial();

	void setPrazoEspecial(int prazoEspecial);

	int getPrazoPromocao();

	void setPrazoPromocao(int prazoPromocao);

	/**
	 * Boxed in the getter and the setter alike, so an order can clear its promotion with null,
	 * unlike IItemPedido.setPromocaoNumero.
	 */
	Integer getPromocaoNumero();

	void setPromocaoNumero(Integer promocaoNumero);

	Date getDataEntrega();

	void setDataEntrega(Date dataEntrega);

	long getDataEntregaLong();

	void setDataEntregaLong(long dataEntrega);

	int getTurnoEntregaCodigo();

	void setTurnoEntregaCodigo(int turnoEntregaCodigo);

	int getEnderecoEntregaCodigo();

	void setEnderecoEntregaCodigo(int enderecoEntregaCodigo);

	double getValor();

	void setValor(double valor);

	double getValorSemImpostos();

	/**
	 * Discount and surcharge each have a value and a percentage with independent setters, and
	 * neither is derived from the other here.
	 */
	double getDescontoValor();

	void setDescontoValor(double descontoValor);

	double getDescontoPercentual();

	void setDescontoPercentual(double descontoPercentual);

	double getAcrescimoValor();

	void setAcrescimoValor(double acrescimoValor);

	double getAcrescimoPercentual();

	void setAcrescimoPercentual(double acrescimoPercentual);

	/**
	 * Suggested and sale debit/credit values are held apart from the discount and surcharge
	 * totals.
	 */
	double getValorSugeridoDebitoCredito();

	void setValorSugeridoDebitoCredito(double valorSugeridoDebitoCredito);

	double getValorVendaDebitoCredito();

	void setValorVendaDebitoCredito(double valorVendaDebitoCredito);
}
