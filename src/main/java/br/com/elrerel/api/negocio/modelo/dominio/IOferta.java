/*
 * Contract for a product offer record, tied to one product and one base price list. Validity is a
 * date range, plus string start and end hours and an int hour-validation flag. Every property
 * except the number has a setter.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import java.util.Date;

/**
 * Offer on a product: offer price and period, quantities and balance, limits and message.
 */
public interface IOferta {

	int getNumero();

	int getProdutoCodigo();

	void setProdutoCodigo(int produtoCodigo);

	int getPrecoBaseCodigo();

	void setPrecoBaseCodigo(int precoBaseCodigo);

	double getPrecoOferta();

	void setPrecoOferta(double precoOferta);

	Date getDataInicio();

	void setDataInicio(Date dataInicio);

	Date getDataFim();

	void setDataFim(Date dataFim);

	int getFlagValidaHora();

	void setFlagValidaHora(int flagValidaHora);

	String getHoraInicio();

	void setHoraInicio(String horaInicio);

	String getHoraFim();

	void setHoraFim(String horaFim);

	/**
	 * Offered quantity, balance, minimum and per-customer maximum are doubles, so fractional
	 * quantities fit.
	 */
	double getQuantidadeOfertada();

	void setQuantidadeOfertada(double quantidadeOfertada);

	double getSaldoOferta();

	void setSaldoOferta(double saldoOferta);

	double getQuantidadeMinimaOferta();

	void setQuantidadeMinimaOferta(double quantidadeMinimaOferta);

	double getQuantidadeMaximaCliente();

	void setQuantidadeMaximaCliente(double quantidadeMaximaCliente);

	double getDescontoMaximo();

	void setDescontoMaximo(double descontoMaximo);

	double getAcrescimoMaximo();

	void setAcrescimoMaximo(double acrescimoMaximo);

	int getPrazoMaximo();

	void setPrazoMaximo(int prazoMaximo);

	/**
	 * Status is a plain int, and the message a free string.
	 */
	int getStatus();

	void setStatus(int status);

	String getMensagem();

	void setMensagem(String mensagem);
}
