/*
 * Carries the server's answer for one order item: a return code, the product, the quantity served
 * and a message, all set once by the constructor and only read afterwards.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido;

import java.io.Serializable;

/**
 * Retorno de um item do pedido: código de retorno, produto, quantidade atendida e mensagem.
 */
public class RetornoPedidoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigoRetorno;
	private int codigoProduto;
	/**
	 * A double, so fractional quantities are kept as sent.
	 */
	private double qtdeAtendida;
	private String mensagem;

	/**
	 * Preenchido pelo servidor.
	 */
	public RetornoPedidoItem(String codigoRetorno, int codigoProduto, double qtdeAtendida, String mensagem) {
		this.codigoRetorno = codigoRetorno;
		this.codigoProduto = codigoProduto;
		this.qtdeAtendida = qtdeAtendida;
		this.mensagem = mensagem;
	}

	public String getCodigoRetorno() {
		return codigoRetorno;
	}

	public int getCodigoProduto() {
		return codigoProduto;
	}

	public double getQtdeAtendida() {
		return qtdeAtendida;
	}

	public String getMensagem() {
		return mensagem;
	}

}
