/*
 * Item error for the remaining stock cases; the caller supplies the finished message text, which
 * is used unchanged.
 */
package br.com.elrerel.api.negocio.modelo.excecao.item;

public class ItemPedidoQuantidadeEstoqueOutrosExcecao extends ItemPedidoExcecao {

	private static final long serialVersionUID = 1L;

	public ItemPedidoQuantidadeEstoqueOutrosExcecao(String mensagem) {
		super(mensagem);
	}

}
