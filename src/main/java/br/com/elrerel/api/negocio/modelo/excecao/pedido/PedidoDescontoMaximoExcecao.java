/*
 * Maximum-discount order error that takes part in the authorization flow. It keeps the order, the
 * customer and the value so that GerenteAutorizacao can look up a stored release keyed by order
 * number and customer code.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;

public class PedidoDescontoMaximoExcecao extends PedidoExcecao implements IExcecaoAutorizavel {

	private static final long serialVersionUID = 1L;

	private IPedido pedido;

	private ICliente cliente;

	private double valor;

	public PedidoDescontoMaximoExcecao(String mensagem, Propriedade propriedade, IPedido pedido, ICliente cliente, IVendedor vendedor,
			IFormaPagamento formaPagamento, ICondicaoPagamento condicaoPagamento, double valor) {
		super(mensagem);
		this.pedido = pedido;
		this.cliente = cliente;
		this.valor = valor;
	}

	public String getChave() {
		// Order number and customer code joined by a semicolon: order 87 for customer 3021 gives
		// "87;3021".
		return pedido.getNumero() + ";" + cliente.getCodigo();
	}

	public String getCodigoMensagem() {
		// Fixed code passed to recuperarMensagem; the permission code of that message joins the
		// authorization lookup.
		return "SI248";
	}

	public String getNomePrograma() {
		return getClass().getSimpleName();
	}

	public String getObservacao() {
		return "{regraMensagem}";
	}

	public double getValor() {
		return valor;
	}

}
