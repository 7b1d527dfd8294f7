/*
 * Holds one customer returned by the back-office customer search. The constructor fills every
 * field, and the getters only read them; with no setters, no field is reassigned after
 * construction. getDataFormatada is the only derived value, built from the last sale date.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro;

import br.com.elrerel.api.core.sistema.Conversao;

import java.io.Serializable;
import java.util.Date;

/**
 * Cliente da base da retaguarda encontrado na pesquisa, com sua carteira e a data da última venda.
 */
public class ClientesCadastradosBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private long codigocarteira;
	private String descricaoCarteira;
	private long codigoCliente;
	private String descricaoCliente;
	private String descricaoFantasia;
	private String cnpjCpfCliente;
	private String enderecoCompleto;
	private Date dataUltimaVenda;

	/**
	 * Preenchido pelo servidor.
	 */
	public ClientesCadastradosBase(long codigocarteira, String descricaoCarteira, long codigoCliente, String descricaoCliente, String descricaoFantasia, String cnpjCpfCliente, String enderecoCompleto, Date dataUltimaVenda) {
		this.codigocarteira = codigocarteira;
		this.descricaoCarteira = descricaoCarteira;
		this.codigoCliente = codigoCliente;
		this.descricaoCliente = descricaoCliente;
		this.descricaoFantasia = descricaoFantasia;
		this.cnpjCpfCliente = cnpjCpfCliente;
		this.enderecoCompleto = enderecoCompleto;
		this.dataUltimaVenda = dataUltimaVenda;
	}

	public long getCodigocarteira() {
		return codigocarteira;
	}

	public String getDescricaoCarteira() {
		return descricaoCarteira;
	}

	public long getCodigoCliente() {
		return codigoCliente;
	}

	public String getDescricaoCliente() {
		return descricaoCliente;
	}

	public String getDescricaoFantasia() {
		return descricaoFantasia;
	}

	public String getCnpjCpfCliente() {
		return cnpjCpfCliente;
	}

	public String getEnderecoCompleto() {
		return enderecoCompleto;
	}

	public Date getDataUltimaVenda() {
		return dataUltimaVenda;
	}

	/**
	 * Data da última venda como dd/MM/aaaa.
	 */
	public String getDataFormatada() {
		// Formatting is delegated to Conversao, so its handling of a null dataUltimaVenda decides
		// what is shown then. The raw Date remains available through getDataUltimaVenda.
		return Conversao.formatarDataDDMMAAAA(dataUltimaVenda);
	}

}
