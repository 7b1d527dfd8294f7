/*
 * Contract for a stored customer record that order and pricing rules read. Most identity,
 * financial and situation fields have getter and setter pairs. The state, activity, price tables,
 * special and maximum terms, region and boleto-fee flag are read-only here. The state registration
 * is write-only, with a setter but no getter.
 */
package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Regiao;

import java.util.Date;

/**
 * Customer as the order rules see it: price tables, limits, credit and debit, situations and
 * special terms. The tax data come from the guardian ICliente.
 */
public interface ICliente extends IPersistent {

	int getCodigo();

	void setCodigo(int codigo);

	String getTipoPessoa();

	void setTipoPessoa(String tipoPessoa);

	String getCnpjCpf();

	void setCnpjCpf(String cnpjCpf);

	String getRg();

	void setRg(String rg);

	void setInscricaoEstadual(String inscricaoEstadual);

	String getRazao();

	void setRazao(String razao);

	String getNomeFantasia();

	void setNomeFantasia(String nomeFantasia);

	String getUfSigla();

	/**
	 * Boxed, unlike the other codes, so callers must handle a null activity.
	 */
	Integer getAtividadeCodigo();

	/**
	 * Six table codes: a regular, an internal and an external table, each followed by its
	 * promotional counterpart.
	 */
	int getTabelaPrecoCodigo();

	int getTabelaPrecoPromocionalCodigo();

	int getTabelaPrecoInternaCodigo();

	int getTabelaPrecoInternaPromocionalCodigo();

	int getTabelaPrecoExternaCodigo();

	int getTabelaPrecoExternaPromocionalCodigo();

	/**
	 * Credit and debit are separate doubles with their own setters, so a change to one leaves the
	 * other as it was.
	 */
	double getValorCredito();

	void setValorCredito(double valorCredito);

	double getValorDebito();

	void setValorDebito(double valorDebito);

	/**
	 * Four situation flags; the financial parameters say which of them block a sale.
	 */
	String getSituacao1();

	void setSituacao1(String situacao1);

	String getSituacao2();

	void setSituacao2(String situacao2);

	String getSituacao3();

	void setSituacao3(String situacao3);

	String getSituacao4();

	void setSituacao4(String situacao4);

	int getOpcaoEspecialCodigo();

	void setOpcaoEspecialCodigo(int opcaoEspecialCodigo);

	int getFlagDebitoCredito();

	void setFlagDebitoCredito(int flagDebitoCredito);

	/**
	 * Maximum discount and surcharge limits come first, then the special discount and surcharge
	 * percentages, all with setters.
	 */
	double getDescontoMaximo();

	void setDescontoMaximo(double descontoMaximo);

	double getAcrescimoMaximo();

	void setAcrescimoMaximo(double acrescimoMaximo);

	double getPercentualDescontoEspecial();

	void setPercentualDescontoEspecial(double percentualDescontoEspecial);

	double getPercentualAcrescimoEspecial();

	void setPercentualAcrescimoEspecial(double percentualAcrescimoEspecial);

	int getPrazoEspecial();

	int getPrazoMaximo();

	Date getDataUltimaCompra();

	void setDataUltimaCompra(Date dataUltimaCompra);

	Date getDataPrimeiraCompra();

	void setDataPrimeiraCompra(Date dataPrimeiraCompra);

	double getValorUltimaCompra();

	void setValorUltimaCompra(double valorUltimaCompra);

	String getSituacaoContribuinte();

	void setSituacaoContribuinte(String situacaoContribuinte);

	/**
	 * The region is typed from the client model, while getRegiaoCodigo returns its plain code
	 * through a separate getter.
	 */
	Regiao getRegiao();

	int getRegiaoCodigo();

	int getUsaTaxaBoleta();
}
