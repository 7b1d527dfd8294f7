/*
 * Carries one sold item of the customer sales report. It joins product data (code, description,
 * barcode, group, subgroup, maker) with sale data (seller, operation nature, document number,
 * date, quantity and prices). All fields are set once by the constructor and only read afterwards.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import java.io.Serializable;
import java.util.Date;

/**
 * Item vendido a um cliente: produto, nota ou pedido, data, quantidade e preços.
 */
public class RelatorioVendaCliente implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The product code is numeric, while the barcode is kept as text.
	 */
	private int codigoProduto;
	private String descricaoProduto;
	private String codigoBarras;
	private String unidadeVendida;
	private String descricaoVendedor;
	private String codigoNatureza;
	private int numeroNota;
	/**
	 * Holds the Date reference passed in; the getter returns that same object.
	 */
	private Date data;
	private double quantidadeVendida;
	/**
	 * Both prices come from the server as given. The class enforces no relation between them and
	 * quantidadeVendida.
	 */
	private double precoUnitario;
	private double precoFinal;
	private String grupoProduto;
	private String subGrupoProduto;
	private String fabricanteProduto;

	/**
	 * Preenchido pelo servidor.
	 */
	public RelatorioVendaCliente(int codigoProduto, String descricaoProduto, String codigoBarras, String unidadeVendida, String descricaoVendedor, String codigoNatureza, int numeroNota, Date data, double quantidadeVendida, double precoUnitario, double precoFinal, String grupoProduto, String subGrupoProduto, String fabricanteProduto) {
		this.codigoProduto = codigoProduto;
		this.descricaoProduto = descricaoProduto;
		this.codigoBarras = codigoBarras;
		this.unidadeVendida = unidadeVendida;
		this.descricaoVendedor = descricaoVendedor;
		this.codigoNatureza = codigoNatureza;
		this.numeroNota = numeroNota;
		this.data = data;
		this.quantidadeVendida = quantidadeVendida;
		this.precoUnitario = precoUnitario;
		this.precoFinal = precoFinal;
		this.grupoProduto = grupoProduto;
		this.subGrupoProduto = subGrupoProduto;
		this.fabricanteProduto = fabricanteProduto;
	}

	public int getCodigoProduto() {
		return codigoProduto;
	}

	public String getDescricaoProduto() {
		return descricaoProduto;
	}

	public String getCodigoBarras() {
		return codigoBarras;
	}

	public String getUnidadeVendida() {
		return unidadeVendida;
	}

	public String getDescricaoVendedor() {
		return descricaoVendedor;
	}

	public String getCodigoNatureza() {
		return codigoNatureza;
	}

	public int getNumeroNota() {
		return numeroNota;
	}

	public Date getData() {
		return data;
	}

	public double getQuantidadeVendida() {
		return quantidadeVendida;
	}

	public double getPrecoUnitario() {
		return precoUnitario;
	}

	public double getPrecoFinal() {
		return precoFinal;
	}

	public String getGrupoProduto() {
		return grupoProduto;
	}

	public String getSubGrupoProduto() {
		return subGrupoProduto;
	}

	public String getFabricanteProduto() {
		return fabricanteProduto;
	}

}
