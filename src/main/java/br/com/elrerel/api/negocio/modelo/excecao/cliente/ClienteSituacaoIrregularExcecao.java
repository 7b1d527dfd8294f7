/*
 * Authorizable exception for a customer in an irregular situation. It keeps the order and the
 * customer so the authorization can be keyed by both and valued at the order total.
 */
package br.com.elrerel.api.negocio.modelo.excecao.cliente;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.IPedido;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;

public class ClienteSituacaoIrregularExcecao extends SpaceExcecao implements IExcecaoAutorizavel {

	private static final long serialVersionUID = 1L;

	private IPedido pedido;

	private ICliente cliente;

	/**
	 * Neither the order nor the customer may be null, or the getters below fail.
	 */
	public ClienteSituacaoIrregularExcecao(Propriedade propriedade, IPedido pedido, ICliente cliente) {
		super(propriedade.getMensagem("alerta.cliente.irregular"));
		this.pedido = pedido;
		this.cliente = cliente;
	}

	public String getChave() {
		// Order number and customer code joined by a semicolon, so order 120 and customer 45 give
		// "120;45".
		return pedido.getNumero() + ";" + cliente.getCodigo();
	}

	public String getCodigoMensagem() {
		// This case has no message code.
		return "";
	}

	public String getNomePrograma() {
		return getClass().getSimpleName();
	}

	public String getObservacao() {
		return "{regraMensagem}";
	}

	public double getValor() {
		// The value to authorize is the whole order value.
		return pedido.getValor();
	}

}
