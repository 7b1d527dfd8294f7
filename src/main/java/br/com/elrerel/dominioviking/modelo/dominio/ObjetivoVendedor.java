/*
 * Holds a seller's monthly targets and achieved figures for value, customer mix, product mix,
 * average ticket, average discount and weight. Four columns carry idHierarchy 1 to 4, so Table
 * sorts them into the key collaborator, year, month and reference date. Because there is more than
 * one key column, getCreateSql writes them as PRIMARY KEY(obj_clbcodigo, obj_ano, obj_mes,
 * obj_datareferencia) instead of marking a single INTEGER PRIMARY KEY.
 */
package br.com.elrerel.dominioviking.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Objetivo mensal do vendedor e o realizado. A data de referência diz se o realizado conta pela
 * emissão (0) ou pela entrega (1).
 */
@SpaceTable(name = "objetivovendedor")
public class ObjetivoVendedor implements IPersistent {

	/**
	 * Public so callers can filter on the reference date by column name, as
	 * countObjetivoDataEntrega does.
	 */
	public static final String COLUNA_DATA_REFERENCIA = "obj_datareferencia";

	@SpaceColumn(name = "obj_clbcodigo", idHierarchy = 1)
	private int colaboradorCodigo;
	@SpaceColumn(name = "obj_ano", idHierarchy = 2)
	private int ano;
	@SpaceColumn(name = "obj_mes", idHierarchy = 3)
	private int mes;
	/**
	 * Part of the key, so one collaborator can have two rows for the same year and month, one with
	 * reference 0 and one with reference 1.
	 */
	@SpaceColumn(name = COLUNA_DATA_REFERENCIA, idHierarchy = 4)
	private int dataReferencia;
	/**
	 * The double fields map to REAL columns and the int fields to INTEGER, per Column.getSqlType.
	 */
	@SpaceColumn(name = "obj_valor")
	private double valor;
	@SpaceColumn(name = "obj_valorreal")
	private double valorRealizado;
	@SpaceColumn(name = "obj_mixcli")
	private int mixCliente;
	@SpaceColumn(name = "obj_mixclireal")
	private int mixClienteRealizado;
	@SpaceColumn(name = "obj_mixpro")
	private int mixProduto;
	@SpaceColumn(name = "obj_mixproreal")
	private int mixProdutoRealizado;
	@SpaceColumn(name = "obj_ticket")
	private double ticketMedio;
	@SpaceColumn(name = "obj_ticketreal")
	private double ticketMedioRealizado;
	@SpaceColumn(name = "obj_descmedio")
	private double descontoMedio;
	@SpaceColumn(name = "obj_descmedioreal")
	private double descontoMedioRealizado;
	@SpaceColumn(name = "obj_peso")
	private double pesoObjetivo;
	@SpaceColumn(name = "obj_pesoreal")
	private double pesoRealizado;

	public ObjetivoVendedor() {
	}

	/**
	 * Quantidade de objetivos pela data de entrega.
	 */
	public static int countObjetivoDataEntrega(GenericDAO<IPersistent> dao) {
		// The value 1 is written into the condition itself, so no parameter array is passed; by
		// the class comment, 1 selects the delivery reference.
		return dao.count(ObjetivoVendedor.class, COLUNA_DATA_REFERENCIA + " = 1");
	}

	public int getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	public int getAno() {
		return ano;
	}

	public int getMes() {
		return mes;
	}

	public double getValor() {
		return valor;
	}

	public double getValorRealizado() {
		return valorRealizado;
	}

	public int getMixCliente() {
		return mixCliente;
	}

	public int getMixClienteRealizado() {
		return mixClienteRealizado;
	}

	public int getMixProduto() {
		return mixProduto;
	}

	public int getMixProdutoRealizado() {
		return mixProdutoRealizado;
	}

	public double getTicketMedio() {
		return ticketMedio;
	}

	public double getTicketMedioRealizado() {
		return ticketMedioRealizado;
	}

	public double getDescontoMedio() {
		return descontoMedio;
	}

	public double getDescontoMedioRealizado() {
		return descontoMedioRealizado;
	}

	public double getPesoObjetivo() {
		return pesoObjetivo;
	}

	public double getPesoRealizado() {
		return pesoRealizado;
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
