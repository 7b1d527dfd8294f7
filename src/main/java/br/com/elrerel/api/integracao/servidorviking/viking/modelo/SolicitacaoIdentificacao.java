/*
 * Holds one request's identification, set once through the constructor with no setters afterward.
 * Nine of the ten fields have getters; idEquipamento is only stored, and serialization writes it
 * along with the rest.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo;

import java.io.Serializable;
import java.util.Date;

/**
 * Identificação de uma solicitação ao servidor: equipamento, login e os filtros do serviço
 * (vendedor, pedido, tipo de faturamento, período, grupo, subgrupo e cliente; 0 ou null quando
 * não se aplicam).
 */
public class SolicitacaoIdentificacao implements Serializable {

	/**
	 * Fixed stream version: a changed field list does not fail the version check on old serialized
	 * copies, and fields missing from the stream read as 0 or null.
	 */
	private static final long serialVersionUID = 1L;

	private String idEquipamento;
	private String login;
	private int vendedorCodigo;
	private int numeroPedido;
	private int faturamentoNota;
	/**
	 * Dates are kept by reference, not copied, so changing a Date that was passed in, or one
	 * returned by its getter, alters this request.
	 */
	private Date faturamentoDataInicial;
	private Date faturamentoDataFinal;
	private int faturamentoGrupoProduto;
	private int faturamentoSubGrupoProduto;
	private int faturamentoCliente;

	/**
	 * Arguments are positional and six int filters sit side by side, so swapping two of them still
	 * compiles.
	 */
	public SolicitacaoIdentificacao(String idEquipamento, String login, int vendedorCodigo, int numeroPedido, int faturamentoNota,
			Date faturamentoDataInicial, Date faturamentoDataFinal, int faturamentoGrupoProduto, int faturamentoSubGrupoProduto,
			int faturamentoCliente) {
		this.idEquipamento = idEquipamento;
		this.login = login;
		this.vendedorCodigo = vendedorCodigo;
		this.numeroPedido = numeroPedido;
		this.faturamentoNota = faturamentoNota;
		this.faturamentoDataInicial = faturamentoDataInicial;
		this.faturamentoDataFinal = faturamentoDataFinal;
		this.faturamentoGrupoProduto = faturamentoGrupoProduto;
		this.faturamentoSubGrupoProduto = faturamentoSubGrupoProduto;
		this.faturamentoCliente = faturamentoCliente;
	}

	public String getLogin() {
		return login;
	}

	public int getVendedorCodigo() {
		return vendedorCodigo;
	}

	public int getNumeroPedido() {
		return numeroPedido;
	}

	public int getFaturamentoNota() {
		return faturamentoNota;
	}

	public Date getFaturamentoDataInicial() {
		return faturamentoDataInicial;
	}

	public Date getFaturamentoDataFinal() {
		return faturamentoDataFinal;
	}

	public int getFaturamentoGrupoProduto() {
		return faturamentoGrupoProduto;
	}

	public int getFaturamentoSubGrupoProduto() {
		return faturamentoSubGrupoProduto;
	}

	public int getFaturamentoCliente() {
		return faturamentoCliente;
	}

}
