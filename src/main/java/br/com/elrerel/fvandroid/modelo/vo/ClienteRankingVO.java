/*
 * Per-client order summary read from the local database: for each client code it holds the number
 * of orders and their summed value, filled by an aggregate query over the pedido table. recuperar
 * builds that query with status, period and optional client filters and returns the rows in a map
 * keyed by client code. compareTo ranks summaries by total value, highest first, and
 * getTicketMedio gives the average order value.
 */
package br.com.elrerel.fvandroid.modelo.vo;

import br.com.elrerel.api.core.util.Agrupavel;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SpaceTable(name = "pedido")
public class ClienteRankingVO implements Comparable<ClienteRankingVO>, Agrupavel, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The query aliases ped_count and ped_total match these column names, which is how the DAO
	 * fills the aggregated values.
	 */
	@SpaceColumn(name = "ped_pescodigo")
	private int clienteCodigo;

	@SpaceColumn(name = "ped_total")
	private double pedidosTotal;

	@SpaceColumn(name = "ped_count")
	private int pedidosQuantidade;

	public ClienteRankingVO() {
	}

	public ClienteRankingVO(Cliente cliente) {
		// Starts a client with zero orders and zero total, for clients absent from the query
		// result.
		this(cliente.getCodigo(), 0, 0);
	}

	public ClienteRankingVO(int clienteCodigo, double pedidosTotal,
			int pedidosQuantidade) {
		super();
		this.clienteCodigo = clienteCodigo;
		this.pedidosTotal = pedidosTotal;
		this.pedidosQuantidade = pedidosQuantidade;
	}

	public int getClienteCodigo() {
		return clienteCodigo;
	}

	public void setClienteCodigo(int clienteCodigo) {
		this.clienteCodigo = clienteCodigo;
	}

	public double getTicketMedio() {
		// Guards against division by zero: 900.0 over 3 orders gives 300.0, while a zero total or
		// zero count gives 0 instead of NaN or Infinity.
		return pedidosTotal != 0 && pedidosQuantidade != 0 ? pedidosTotal
				/ pedidosQuantidade : 0;
	}

	public double getPedidosTotal() {
		return pedidosTotal;
	}

	public void setPedidosTotal(double pedidosTotal) {
		this.pedidosTotal = pedidosTotal;
	}

	public int getPedidosQuantidade() {
		return pedidosQuantidade;
	}

	public void setPedidosQuantidade(int pedidosQuantidade) {
		this.pedidosQuantidade = pedidosQuantidade;
	}

	@Override
	public int compareTo(ClienteRankingVO another) {
		// Sorts descending by total: this at 500 against 200 returns -1 and comes first, 200
		// against 500 returns 1, equal totals return 0, and a null argument returns -1.
		if (another != null
				&& !(this.getPedidosTotal() > another.getPedidosTotal())) {
			if (this.getPedidosTotal() < another.getPedidosTotal()) {
				return 1;
			}
			return 0;
		}
		return -1;
	}

	@Override
	public Integer getCodigoAgrupamento() {
		// Grouping uses the client code, the same key recuperar uses for its map.
		return clienteCodigo;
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

	/**
	 * Recupera o {@link ClienteRankingVO} para a lista passada utilizando as datas como filtro.
	 * @param clientes - Lista de {@link Cliente} a ser avaliada.
	 * @param dataInicial - {@link Date} Data inicial do filtro.
	 * @param dataFinal - {@link Date} Data final do filtro.
	 * @return {@link HashMap} com chave sendo o código do {@link Cliente} e o valor sendo o {@link ClienteRankingVO} recuperado.
	 */
	public static HashMap<Integer, ClienteRankingVO> recuperar(List<Cliente> clientes, Date dataInicial, Date dataFinal) {
		List<ClienteRankingVO> clienteRankingVOs;
		HashMap<Integer, ClienteRankingVO> mapClienteRanking;
		StringBuilder sbSelect;
		sbSelect = new StringBuilder();

		sbSelect.append("SELECT ped_pescodigo, count(*) AS  ped_count, sum(ped_valor) AS ped_total");
		sbSelect.append(" FROM pedido");
		// Orders whose ped_stpcodigo equals STATUS_EM_DIGITACAO are excluded from both count and
		// sum.
		sbSelect.append(" WHERE ").append("ped_stpcodigo").append(" <> ").append(Pedido.STATUS_EM_DIGITACAO);

		sbSelect.append(" AND ").append(Pedido.getWhereStatusPedidoNaoConfirmado());
		ClienteRankingVO.adicionarWherePeriodo(dataInicial, dataFinal, sbSelect);
		// The IN filter is added only when ListUtil.isValida accepts the list; otherwise every
		// client with matching orders is returned.
		if (ListUtil.isValida(clientes)) {
			sbSelect.append(" AND ped_pescodigo IN").append(GenericDAO.createValuesArgumentIn(clientes));
		}
		// One row per client, so each map key occurs once; clients without qualifying orders get
		// no entry.
		sbSelect.append(" GROUP BY ped_pescodigo");

		clienteRankingVOs = BD_Loc.getInstanciaDao().list(ClienteRankingVO.class, sbSelect.toString());
		mapClienteRanking = new HashMap<Integer, ClienteRankingVO>();
		for (ClienteRankingVO clienteRankingVO : clienteRankingVOs) {
			mapClienteRanking.put(clienteRankingVO.clienteCodigo, clienteRankingVO);
		}
		return mapClienteRanking;
	}

	/**
	 * Adiciona o filtro de data de emissao ao where.
	 * @param dataInicial - {@link Date} data inicial do periodo.
	 * @param dataFinal - {@link Date} data final do periodo.
	 * @param sbSelect - {@link StringBuilder} sql que ser&aacute; modificado.
	 */
	private static void adicionarWherePeriodo(Date dataInicial, Date dataFinal,
			StringBuilder sbSelect) {
		// The period filter applies only when both dates are given; with either one null no date
		// condition is added.
		if (dataFinal != null && dataInicial != null) {
			Calendar inicial = Calendar.getInstance();
			inicial.setTime(dataInicial);
			DataUtil.setHoraInicio(inicial);
			// ped_dtemissao is compared as epoch milliseconds, and both bounds are strict, so an
			// order stamped exactly at either boundary value is left out.
			sbSelect.append(" AND ").append("ped_dtemissao").append(" > ").append(inicial.getTimeInMillis());

			Calendar cFinal = Calendar.getInstance();
			cFinal.setTime(dataFinal);
			DataUtil.setHoraFim(cFinal);
			sbSelect.append(" AND ").append("ped_dtemissao").append(" < ").append(cFinal.getTimeInMillis());
		}
	}

}
