package br.com.elrerel.dominioviking.modelo.dominio;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Visita agendada de um vendedor a um cliente. A data é a meia-noite do dia em milissegundos e as
 * horas de início e fim são texto.
 */
@SpaceTable(name = "agenda")
public class AgendaVendedor implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String COLUNA_CODIGO = "age_codigo";
	public static final String COLUNA_DATA = "age_data";
	public static final String COLUNA_CLIENTE = "age_pescodigo";
	public static final String COLUNA_VENDEDOR = "age_vencodigo";

	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = COLUNA_DATA)
	private long dataAgenda;
	@SpaceColumn(name = COLUNA_VENDEDOR)
	private int vendedor;
	@SpaceColumn(name = COLUNA_CLIENTE)
	private int cliente;
	@SpaceColumn(name = "age_horaini", length = 8)
	private String horaInicioAgenda;
	@SpaceColumn(name = "age_horafim", length = 8)
	private String horaFimAgenda;

	public AgendaVendedor() {
	}

	/**
	 * A agenda do código informado, ou null.
	 */
	public static AgendaVendedor recuperar(GenericDAO<IPersistent> dao, int codigo) {
		return dao.uniqueResult(AgendaVendedor.class, COLUNA_CODIGO + " = ?", new String[] { Integer.toString(codigo) });
	}

	/**
	 * As agendas do vendedor no dia da data: as do cliente informado ou, com excetoCliente, as dos
	 * outros clientes.
	 */
	public static List<AgendaVendedor> recuperar(GenericDAO<IPersistent> dao, Date data, int cliente, int vendedor,
			boolean excetoCliente, String orderBy) {
		String where = COLUNA_DATA + " = ? and " + COLUNA_VENDEDOR + " = ? and " + COLUNA_CLIENTE
				+ (excetoCliente ? " <> ?" : " = ?");
		return dao.list(AgendaVendedor.class, where, new String[] { Long.toString(getInicioDia(data)),
				Integer.toString(vendedor), Integer.toString(cliente) }, orderBy, null);
	}

	/**
	 * As agendas dos dias anteriores ao da data.
	 */
	public static List<AgendaVendedor> recuperarAnteriores(GenericDAO<IPersistent> dao, Date data, String orderBy) {
		return dao.list(AgendaVendedor.class, COLUNA_DATA + " < ?", new String[] { Long.toString(getInicioDia(data)) },
				orderBy, null);
	}

	private static long getInicioDia(Date data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public int getCodigo() {
		return codigo;
	}

	public long getDataAgenda() {
		return dataAgenda;
	}

	public Date getDataAgendaDate() {
		return new Date(dataAgenda);
	}

	/**
	 * Data e hora do fim da visita.
	 */
	public Date getDataHoraFimAgendaDate() {
		return Conversao.converterDate(dataAgenda, horaFimAgenda);
	}

	public int getVendedor() {
		return vendedor;
	}

	public int getCliente() {
		return cliente;
	}

	public String getHoraInicioAgenda() {
		return horaInicioAgenda;
	}

	public String getHoraFimAgenda() {
		return horaFimAgenda;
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
