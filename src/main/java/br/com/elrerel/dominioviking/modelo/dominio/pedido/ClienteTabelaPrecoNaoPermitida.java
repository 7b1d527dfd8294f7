/*
 * Maps the clitprnaoper table, where each row pairs a client code with a price table code and both
 * fields form the identifying key. Two static lookups read it through GenericDAO: one for a single
 * client and one for every row.
 */
package br.com.elrerel.dominioviking.modelo.dominio.pedido;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "clitprnaoper")
public class ClienteTabelaPrecoNaoPermitida implements IPersistent, Serializable {
	private static final long serialVersionUID = 1L;
	
	@SpaceColumn(name = "ctb_clicodigo")
	@SpaceId(hierarchy = 1)
	private int clienteCodigo;
	
	@SpaceColumn(name = "ctb_tprcodigo")
	@SpaceId(hierarchy = 2)
	private int tabelaPrecoCodigo;
	
	public int getClienteCodigo() {
		return clienteCodigo;
	}
	
	public void setClienteCodigo(int clienteCodigo) {
		this.clienteCodigo = clienteCodigo;
	}
	
	public int getTabelaPrecoCodigo() {
		return tabelaPrecoCodigo;
	}
	
	public void setTabelaPrecoCodigo(int tabelaPrecoCodigo) {
		this.tabelaPrecoCodigo = tabelaPrecoCodigo;
	}
	
	/**
	 * The int code is concatenated into the condition, so client 120 yields "ctb_clicodigo = 120".
	 * The remaining three arguments are left null for the DAO.
	 */
	public static List<ClienteTabelaPrecoNaoPermitida> recuperar(GenericDAO<IPersistent> dao, int clienteCodigo) {
		return dao.list(ClienteTabelaPrecoNaoPermitida.class, "ctb_clicodigo = " + clienteCodigo, null, null, null);
	}
	
	/**
	 * Loads every row for all clients, with no condition.
	 */
	public static List<ClienteTabelaPrecoNaoPermitida> recuperar(GenericDAO<IPersistent> dao) {
		return dao.list(ClienteTabelaPrecoNaoPermitida.class);
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
		
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
