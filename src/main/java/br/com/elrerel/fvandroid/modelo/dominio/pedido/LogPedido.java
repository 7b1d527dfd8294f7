/*
 * Holds one log entry for an order: the order number, a free-text note and a long value in
 * lgp_data, mapped to the "logpedido" table. Instances are built either empty or with all three
 * values, and the Table reference is shared by the whole class.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

@SpaceTable(name = "logpedido")
public class LogPedido implements IPersistent {

	public static final String COLUNA_PEDIDO = "lgp_pednumero";

	/**
	 * Static, so setTable on any instance replaces the Table that every LogPedido returns from
	 * getTable.
	 */
	private static Table table = null;

	@SpaceColumn(name = COLUNA_PEDIDO)
	private int pedidoNumero = 0;

	@SpaceColumn(name = "lgp_obs")
	private String observacao = null;

	@SpaceColumn(name = "lgp_data")
	private long data = 0;

	public LogPedido() {
		super();
	}

	public LogPedido(int pedidoNumero, String observacao, long data) {
		super();
		this.pedidoNumero = pedidoNumero;
		this.observacao = observacao;
		this.data = data;
	}

	public int getPedidoNumero() {
		return pedidoNumero;
	}

	public void setPedidoNumero(int pedidoNumero) {
		this.pedidoNumero = pedidoNumero;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	public long getData() {
		return data;
	}

	public void setData(long data) {
		this.data = data;
	}

	@Override
	public Table getTable() {
		return table;
	}

	@Override
	public void setTable(Table table) {
		// Writes the static field, so the last caller wins for all instances.
		LogPedido.table = table;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
