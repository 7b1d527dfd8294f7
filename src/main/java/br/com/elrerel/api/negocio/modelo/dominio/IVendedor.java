/*
 * Read access to a seller's role flags, its negotiation margins above and below price for normal
 * and offer items, its debit/credit flag, balance and limits, and its standard and promotional
 * price table codes; the current balance is the only value that can be written.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Seller: sale types allowed, negotiation margins, debit/credit balance and limits, and price
 * tables.
 */
public interface IVendedor extends IPersistent, IVendedorHierarquia {

	int getFlagInterno();

	int getFlagExterno();

	int getFlagGerente();

	int getFlagSupervisor();

	int getFlagDebitoCredito();

	double getMargemNegociacaoAcima();

	double getMargemNegociacaoAbaixo();

	double getMargemNegociacaoAcimaOferta();

	double getMargemNegociacaoAbaixoOferta();

	double getSaldoAtual();

	void setSaldoAtual(double saldoAtual);

	double getMaximoCredito();

	double getMaximoDebito();

	int getTabelaPrecoCodigo();

	int getTabelaPrecoPromocionalCodigo();
}
