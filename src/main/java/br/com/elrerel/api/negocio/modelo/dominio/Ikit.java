package br.com.elrerel.api.negocio.modelo.dominio;

import java.util.List;

/**
 * A kit: products sold together for one value.
 */
public interface Ikit {

	int getCodigo();

	String getDescricao();

	double getValor();

	double getValorTabela();

	/**
	 * The element type is chosen by the caller, so an implementation may hold a list of its own
	 * item class.
	 */
	<T extends IItemKit> List<T> getItemKits();

	void setPrecoVenda(IPrecoVenda precoVenda);
}
