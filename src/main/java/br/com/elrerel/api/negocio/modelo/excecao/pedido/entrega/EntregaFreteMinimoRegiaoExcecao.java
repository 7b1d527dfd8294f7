/*
 * Delivery error for a region's minimum freight, with a caller-built message.
 */
package br.com.elrerel.api.negocio.modelo.excecao.pedido.entrega;

public class EntregaFreteMinimoRegiaoExcecao extends EntregaExcecao {

	private static final long serialVersionUID = 1L;

	public EntregaFreteMinimoRegiaoExcecao(String mensagem) {
		super(mensagem);
	}

}
