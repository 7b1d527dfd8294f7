/*
 * Maps one order-return record to the retornopedido table through the SpaceTable, SpaceColumn and
 * SpaceId annotations, and implements IPersistent. Each scalar field names a column, with codigo
 * as the identifier. The two lists of closing and item records are marked SpaceTransient and are
 * filled only through their setters. The IPersistent table hooks keep no state of their own.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@SpaceTable(name = "retornopedido")
public class RetornoPedido implements IPersistent, Serializable{

	
	private static final long serialVersionUID = 1L;
	
	@SpaceColumn(name = "pim_codigo")
	@SpaceId
	private int codigo;
	
	@SpaceColumn(name = "pim_result")
	private String codigoRetorno;
	
	@SpaceColumn(name = "pim_situacao")
	private String status;
	
	/**
	 * Both order numbers are int, so they cannot hold null and read 0 on an instance not yet
	 * filled.
	 */
	@SpaceColumn(name = "pim_numeroimp")
	private int numeroPedidoVik;
	
	@SpaceColumn(name = "pim_numpedmidd")
	private int numeroPedidoMiddle;
	
	/**
	 * Event date and time come from separate columns, a Date here and a String in horaEvento, and
	 * this class never combines them.
	 */
	@SpaceColumn(name = "lgp_data")
	private Date dataEvento;
	
	@SpaceColumn(name = "lgp_hora")
	private String horaEvento;
	
	@SpaceColumn(name = "clb_razao")
	private String nomeMotorista;
	
	/**
	 * Carries no column name, so these records are not part of the retornopedido row; they stay
	 * null until setRetornoPedidoFechamentos is called.
	 */
	@SpaceTransient
	private List<RetornoPedidoFechamento> retornoPedidoFechamentos;
	
	@SpaceTransient
	private List<RetornoPedidoItem> retornoPedidoItems;

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getCodigoRetorno() {
		return codigoRetorno;
	}

	public void setCodigoRetorno(String codigoRetorno) {
		this.codigoRetorno = codigoRetorno;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getNumeroPedidoVik() {
		return numeroPedidoVik;
	}

	public void setNumeroPedidoVik(int numeroPedidoVik) {
		this.numeroPedidoVik = numeroPedidoVik;
	}

	public int getNumeroPedidoMiddle() {
		return numeroPedidoMiddle;
	}

	public void setNumeroPedidoMiddle(int numeroPedidoMiddle) {
		this.numeroPedidoMiddle = numeroPedidoMiddle;
	}

	public Date getDataEvento() {
		return dataEvento;
	}

	public void setDataEvento(Date dataEvento) {
		this.dataEvento = dataEvento;
	}

	public String getHoraEvento() {
		return horaEvento;
	}

	public void setHoraEvento(String horaEvento) {
		this.horaEvento = horaEvento;
	}

	public String getNomeMotorista() {
		return nomeMotorista;
	}

	public void setNomeMotorista(String nomeMotorista) {
		this.nomeMotorista = nomeMotorista;
	}

	public List<RetornoPedidoFechamento> getRetornoPedidoFechamentos() {
		return retornoPedidoFechamentos;
	}

	public void setRetornoPedidoFechamentos(List<RetornoPedidoFechamento> retornoPedidoFechamentos) {
		this.retornoPedidoFechamentos = retornoPedidoFechamentos;
	}

	public List<RetornoPedidoItem> getRetornoPedidoItems() {
		return retornoPedidoItems;
	}

	public void setRetornoPedidoItems(List<RetornoPedidoItem> retornoPedidoItems) {
		this.retornoPedidoItems = retornoPedidoItems;
	}

	/**
	 * Delegates to Object.clone, which copies field by field, so a successful clone shares the
	 * same Date and list instances as the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Always returns null, and setTable discards its argument, so no Table is kept on this object.
	 */
	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
		
	}
}
