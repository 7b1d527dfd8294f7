package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.List;

/**
 * A kit sold in an order, with the order lines created for its items.
 */
public interface IKitPedido extends IPersistent {

	int getKitCodigo();

	void setKitCodigo(int kitCodigo);

	Ikit getKit();

	double getQuantidade();

	void setQuantidade(double quantidade);

	double getPreco();

	void setPreco(double preco);

	Double getPrecoTabela();

	void setPrecoTabela(Double precoTabela);

	void setPedidoNumero(int pedidoNumero);

	String getSeriePedidosCodigo();

	void setSeriePedidosCodigo(String seriePedidosCodigo);

	List<? extends IItemPedido> getIItensPedido();

	void setIItensPedido(List<? extends IItemPedido> itensPedido);
}
