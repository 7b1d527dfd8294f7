package br.com.elrerel.fvandroid.modelo.dominio;

import android.content.Context;

import br.com.elrerel.api.core.modelo.validacao.Data;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.MotivoNaoVenda;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Classe que representa uma visita negativada. 
 */
@SpaceTable(name = "visitanegativada")
public class VisitaNegativada implements IPersistent, Serializable {

	/**
	 * Negative visit for one scheduled visit (agenda), stored in the local database (BD_Loc). Its
	 * key is the five SpaceId columns. A new instance starts as not transmitted, with its
	 * registration time set to the moment it was created.
	 */
	private static final long serialVersionUID = 1L;
	public static final String COLUNA_TRANSMITIDA = "vsn_transmitida";
	public static final int FLAG_NAO_TRANSMITIDO = 0;
	public static final int FLAG_TRANSMITIDO = 1;

	/**
	 * The key order follows the hierarchy values 1 to 5. It must stay the same as getWherePK and
	 * the array in recuperar.
	 */
	@SpaceColumn(name = "vsn_agedata")
	@SpaceId(hierarchy = 1)
	private long dataAgendamentoLong = 0;
	
	@SpaceColumn(name = "vsn_clbcodigo")
	@SpaceId(hierarchy = 2)
	private int colaboradorCodigo = 0;
	
	@SpaceColumn(name = "vsn_clicodigo")
	@SpaceId(hierarchy = 3)
	private int clienteCodigo = 0;
	
	@SpaceColumn(name = "vsn_agehoraini")
	@SpaceId(hierarchy = 4)
	private String horaAgendamento = null;
	
	@SpaceColumn(name = "vsn_ageCodigo")
	@SpaceId(hierarchy = 5)
	private int agendaCodigo = 0;
	
	@SpaceColumn(name = "vsn_agemtncod")
	private int motivoCodigo = 0;

	@SpaceColumn(name = "vsn_agemtndes", length = 500)
	private String motivosOcorrenciaDescricao;
	
	@SpaceColumn(name = "vsn_transmitida")
	private int flagTransmitida = FLAG_NAO_TRANSMITIDO;

	@SpaceColumn(name = "vsn_dtcadastro")
	private long dataCadastroLong = System.currentTimeMillis();

	/**
	 * Transient caches, filled lazily and never stored.
	 */
	@SpaceTransient
	private Cliente cliente;
	
	@SpaceTransient
	private AgendaVendedor agendaVendedor;
		
	/**
	 * Construtor padrão.
	 */
	public VisitaNegativada() {
	}
	
	/**
	 * Construtor espicializado.
	 * @param agendaCodigo - codigo do agendamento.
	 * @param dataAgendamentoLong - dara do agendamento em milisegundos
	 * @param colaboradorCodigo - codigo do colaborqador.
	 * @param clienteCodigo - codigo do cliente.
	 * @param horaAgendamento - hora do agendamento.
	 */
	public VisitaNegativada(int agendaCodigo, long dataAgendamentoLong, int colaboradorCodigo, int clienteCodigo, String horaAgendamento) {
		this();
		this.agendaCodigo = agendaCodigo;
		this.dataAgendamentoLong = dataAgendamentoLong;
		this.colaboradorCodigo = colaboradorCodigo;
		this.clienteCodigo = clienteCodigo;
		this.horaAgendamento = horaAgendamento;
	}
	
	/**
	 * Construtor a partir da agenda vendedor
	 * @param agendaVendedor - agendamento do dia
	 */
	public VisitaNegativada(AgendaVendedor agendaVendedor) {
		// The agenda's salesperson becomes colaboradorCodigo. The agenda is cached so
		// getAgendaVendedor does not query it again.
		this(agendaVendedor.getCodigo(), agendaVendedor.getDataAgenda(), agendaVendedor.getVendedor(), agendaVendedor.getCliente(), agendaVendedor.getHoraInicioAgenda() );
		this.agendaVendedor = agendaVendedor;
	}

	public Date getDataAgendamento() {
		return new Date(this.dataAgendamentoLong);
	}
	
	public long getDataAgendamentoLong() {
		return dataAgendamentoLong;
	}

	public void setDataAgendamentoLong(long dataAgendamentoLong) {
		this.dataAgendamentoLong = dataAgendamentoLong;
	}

	public int getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	public void setColaboradorCodigo(int colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	public int getClienteCodigo() {
		return clienteCodigo;
	}

	public void setClienteCodigo(int clienteCodigo) {
		this.clienteCodigo = clienteCodigo;
	}

	public int getFlagTransmitida() {
		return flagTransmitida;
	}

	public void setFlagTransmitida(int flagTransmitida) {
		this.flagTransmitida = flagTransmitida;
	}

	/**
	 * Loads lazily by clienteCodigo. If no client is found the field stays null, and the lookup
	 * runs again on every call.
	 */
	public Cliente getCliente() {
		if (this.cliente == null) {
			this.cliente = Cliente.recuperarCodigo(this.clienteCodigo);
		}
		return this.cliente;
	}

	/**
	 * A null argument is ignored. Otherwise the code is kept equal to the cached client's code.
	 */
	public void setCliente(Cliente cliente) {
		if (cliente != null) {
			this.cliente = cliente;
			this.clienteCodigo = cliente.getCodigo();
		}
	}
	
	/**
	 * Client 42 with name "ACME" gives "42 - ACME". Without a client it gives just "42".
	 */
	public String getClienteNome() {
		String nomeCliente = null;
		Cliente cliente = getCliente();
		
		if(cliente != null) {
			nomeCliente = (new StringBuilder(String.valueOf(this.clienteCodigo)))
					.append(" - ").append(cliente.getRazao()).toString();
		} else {
			nomeCliente = Integer.toString(this.clienteCodigo);
		}

		return nomeCliente;
	}

	public String getHoraAgendamento() {
		return horaAgendamento;
	}

	public void setHoraAgendamento(String horaAgendamento) {
		this.horaAgendamento = horaAgendamento;
	}

	public int getAgendaCodigo() {
		return agendaCodigo;
	}

	public void setAgendaCodigo(int agendaCodigo) {
		this.agendaCodigo = agendaCodigo;
	}
	
	
	public int getMotivoCodigo() {
		return motivoCodigo;
	}

	public void setMotivoCodigo(int motivoCodigo) {
		this.motivoCodigo = motivoCodigo;
	}
	
	/**
	 * Define o motivo da negativacao
	 * @param motivoNaoVenda - motivo da negativacao
	 */
	public void setMotivoNaoVenda(MotivoNaoVenda motivoNaoVenda) {
		// A null motive leaves the current code and description unchanged.
		if(motivoNaoVenda != null) {
			setMotivoCodigo(motivoNaoVenda.getCodigo());
			setMotivosOcorrenciaDescricao(motivoNaoVenda.getDescricao());
		}
	}
	
	
	public String getMotivosOcorrenciaDescricao() {
		return motivosOcorrenciaDescricao;
	}

	/**
	 * The text is cut to 500 characters to fit the column. A value that StringUtil.isValida
	 * rejects is stored as null.
	 */
	public void setMotivosOcorrenciaDescricao(String motivosOcorenciaDescricao) {
		this.motivosOcorrenciaDescricao = motivosOcorenciaDescricao;
		
		if(StringUtil.isValida(motivosOcorenciaDescricao)) {
			this.motivosOcorrenciaDescricao = StringUtil.subString(motivosOcorenciaDescricao, 500);
		} else {
			this.motivosOcorrenciaDescricao = null;
		}
	}

	/**
	 * Recupera a agenda do vendedor correspondente ao agendamento
	 * 
	 * @return a agenda correspondente
	 */
	public AgendaVendedor getAgendaVendedor() {
		// Loaded lazily from the external database (BD_Ext), using the agenda code only.
		if(this.agendaVendedor == null) {
			this.agendaVendedor = AgendaVendedor.recuperar(BD_Ext.getInstanciaDao(), agendaCodigo);
		}
		return this.agendaVendedor;
	}
	/**
	 * Define a agenda do vendedor correspondente a negativacao
	 * @param agendaVendedor - agem do vendedor
	 */
	public void setAgendaVendedor(AgendaVendedor agendaVendedor) {
		this.agendaVendedor = agendaVendedor;
	}
	/**
	 * Recupera a data do cadastro 
	 * @return data do cadastro
	 */
	public Date getDataCadastro() {
		// A value of zero or less is returned as null. setDataCadastro ignores null.
		return this.dataCadastroLong > 0 ? new Date(this.dataCadastroLong) : null;
	}

	/**
	 * Define a data do cadastro
	 * @param dataCadastro - data do cadastro
	 */
	public void setDataCadastro(Date dataCadastro) {
		if(dataCadastro != null) {
			this.dataCadastroLong = dataCadastro.getTime();
		}
	}
	
	/**
	 * Recupera a data de cadastro em milisegundos
	 * @return data em milisegundos
	 */
	public long getDataCadastroLong() {
		return dataCadastroLong;
	}

	/**
	 * Define a data de cadastro em milisegundos
	 * @param dataCadastroLong - data em milisegundos
	 */
	public void setDataCadastroLong(long dataCadastroLong) {
		this.dataCadastroLong = dataCadastroLong;
	}
	
	/**
	 * Recupera as informacoes do agendamento
	 * @param diasSemana - array dos dias da semana
	 * @param context - contexto
	 * @return informacoes do agendamento
	 */
	public String getInformacaoAgendamento(String[] diasSemana, Context context) {
		String informacaoAgendamento = null;
		
    	if(this.dataAgendamentoLong > 0 && StringUtil.isValida(this.horaAgendamento)) {
    		String dia = "";
    		if (diasSemana != null && diasSemana.length == 7) {
    			Calendar calendarioAgendamento = new GregorianCalendar();
    			calendarioAgendamento.setTimeInMillis(this.dataAgendamentoLong);

    			int diaDeAgenda = calendarioAgendamento.get(Calendar.DAY_OF_WEEK);
    			if (diaDeAgenda >= Calendar.SUNDAY && diaDeAgenda <= Calendar.SATURDAY) {
    				dia = diasSemana[diaDeAgenda - 1];
    			}
    		}
    		informacaoAgendamento = context.getString(R.string.texto_dia_data_hora, dia, Conversao.formatarDataDDMMAAAA(getDataAgendamento()), this.horaAgendamento);
    	}
		return informacaoAgendamento;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}
	
	/**
	 * Shallow copy: the cached Cliente and AgendaVendedor objects are shared with the original.
	 */
	@Override
	public VisitaNegativada clone()	throws CloneNotSupportedException {	
		return (VisitaNegativada) super.clone();
	}
	
	/**
	 * Verifica se as agendas foram positivadas ou nao
	 * 
	 * @param agendaVendedors - lista com as agenda para verificar
	 * @param dataPosicaoReferencia - data de referencia para se incluri na possicao
	 * @return lista com as não positivadas
	 */
	public static ArrayList<AgendaVendedor> verificarAgendasNaoPositivadas(List<AgendaVendedor> agendaVendedors, Date dataPosicaoReferencia) {
		// Returns null when the input list is null or empty, and an empty list when every agenda
		// is positive or none qualifies. With a null reference date every agenda is checked.
		// Otherwise only agendas whose end date-time is strictly before the reference are checked.
		// Each checked agenda runs one count query.
		ArrayList<AgendaVendedor> agendaVendedoresNaoPositivadas = null;
		
		if(ListUtil.isValida(agendaVendedors)) {
			agendaVendedoresNaoPositivadas = new ArrayList<AgendaVendedor>();
			for(AgendaVendedor agendaVendedorBase: agendaVendedors) {
				// Se a data de fim da agenda é anterior à data de referencia, entao preciso ver se ele foi positivado
				Date dataInicioAgenda = agendaVendedorBase.getDataHoraFimAgendaDate();
				if(dataPosicaoReferencia == null || dataInicioAgenda.before(dataPosicaoReferencia)) {
					boolean isPositiva = isAgendaPositivada(agendaVendedorBase);
					if(!isPositiva) {
						agendaVendedoresNaoPositivadas.add(agendaVendedorBase);
					}
				}
			}
		}
		return agendaVendedoresNaoPositivadas;
	}
	
	/**
	 * Verifica se uma agenda foi positivada
	 * @param agendaVendedorBase - agenda para verificar
	 * @return <code>true</code> se positivada
	 */
	public static boolean isAgendaPositivada(AgendaVendedor agendaVendedorBase) {
		// A null agenda gives false. Any count above zero, from orders or negative visits, counts
		// as positive.
		boolean isPositivada = false;
		GenericDAO<IPersistent> dao = BD_Loc.getInstanciaDao();
		if(agendaVendedorBase != null) {
			String consulta = getCountPositivacaoAgenda(agendaVendedorBase);
			int qProduto = dao.count(consulta, "quant");
			if(qProduto > 0) {
				isPositivada = true;
			}
		}
		return isPositivada;
	}

	/**
	 * Monta a consulta que conta os pedidos e as visitas negativadas de uma agenda
	 * 
	 * @param agenda - agenda base para recuperacao da visita
	 * @return a string da consulta
	 */
	public static String getCountPositivacaoAgenda(AgendaVendedor agenda) {
		// Returns null when the agenda or its date is null. Otherwise it adds two counts under the
		// alias "quant": orders for the agenda's client issued between the agenda date in
		// milliseconds and the end-of-day calendar from Data.getCalendarHoraFinal, plus negative
		// visits matching the client, date and start hour. For client 15 and date 1000, the order
		// part reads "ped_pescodigo= 15 and ped_dtemissao between 1000 and <end of day>".
		String consulta = null;

		if(agenda != null) {
			Date dataPedidoInicic = agenda.getDataAgendaDate();
			
			if(dataPedidoInicic != null) {
				Calendar calendarFinal = Data.getCalendarHoraFinal(dataPedidoInicic);
				
				StringBuilder builder = new StringBuilder();
				builder.append("select ");

				// verificacao de pedidos
				builder.append("(select count(*) from pedido where (ped_pescodigo= ");
				builder.append(agenda.getCliente());
				builder.append(" and");
				builder.append(" ped_dtemissao between ");
				builder.append(agenda.getDataAgenda());
				builder.append(" and ");
				builder.append(calendarFinal.getTimeInMillis());
				builder.append(")) + ");
				
				//verificação de visita nagativada
				builder.append("(select count(*) from visitanegativada where (vsn_clicodigo=");
				builder.append(agenda.getCliente());
				builder.append(" and ");
				builder.append("vsn_agedata = ");
				builder.append(agenda.getDataAgenda());
				builder.append(" and ");
				builder.append("vsn_agehoraini= \'");
				builder.append(agenda.getHoraInicioAgenda());
				builder.append("\')) ");
				builder.append("as quant");
				
				consulta = builder.toString(); 
			}
		}
		
		return consulta;
	}
	
	/**
	 * Recupera a visita negativada do banco a partir da MOdel
	 * 
	 * @param visitaNegativada - base pra recuperacao
	 * 
	 * @return visitamegativada do banco
	 */
	public static VisitaNegativada recuperar(VisitaNegativada visitaNegativada) {
		return recuperar(	visitaNegativada.getDataAgendamentoLong(),
							visitaNegativada.getColaboradorCodigo(),
							visitaNegativada.getClienteCodigo(), 
							visitaNegativada.getHoraAgendamento(), 
							visitaNegativada.getAgendaCodigo());
	}
	
	/**
	 * Recupera a visitanegativada a partir da agenda do vendedor
	 * 
	 * @param agendaVendedor - base para a recuperacao da visita negativada
	 * @return a visitamegativada do banco ou null se nao houver
	 */
	public static VisitaNegativada recuperar(AgendaVendedor agendaVendedor) {
		return recuperar(	agendaVendedor.getDataAgenda(), 
							agendaVendedor.getVendedor(), 
							agendaVendedor.getCliente(), 
							agendaVendedor.getHoraInicioAgenda(), 
							agendaVendedor.getCodigo());
	}

	/**
	 * Recupera um visita negativada a partir de chave composta
	 * 
	 * @param dataAgendamentoLong - data do agendamento
	 * @param colaboradorCodigo - colaborador para qual foi definida a agenda
	 * @param clienteCodigo - cliente da agenda
	 * @param horaInicialAgenda - hora inicial da agenda
	 * @param agendaCodigo - codigo da agenda
	 * @return visita negativada do banco
	 */
	public static VisitaNegativada recuperar(long dataAgendamentoLong, int colaboradorCodigo, int clienteCodigo,
			String horaInicialAgenda, int agendaCodigo) {
		String where = getWherePK();
		return BD_Loc.getInstanciaDao().uniqueResult(VisitaNegativada.class, where, new String[] { 
				Long.toString(dataAgendamentoLong),
				Integer.toString(colaboradorCodigo),
				Integer.toString(clienteCodigo), 
				horaInicialAgenda, 
				Integer.toString(agendaCodigo) } );
	}

	
	/**
	 * The placeholder order here (date, collaborator, client, start hour, agenda code) must match
	 * the argument array in recuperar(long, int, int, String, int).
	 */
	private static String getWherePK() {
		return "vsn_agedata =? AND vsn_clbcodigo =? AND vsn_clicodigo =? AND vsn_agehoraini =? AND vsn_ageCodigo =?";
	}
	
	/**
	 * Recuperar as visitas não transmitidos
	 * @return lista de visitas negativas
	 */
	public static List<VisitaNegativada> recuperarNaoTransmitidas() {
		GenericDAO<IPersistent> dao = BD_Loc.getInstanciaDao();
		// Builds the filter "vsn_transmitida = 0".
		return dao.list(VisitaNegativada.class, COLUNA_TRANSMITIDA+" = "+FLAG_NAO_TRANSMITIDO, null, null, null);
	}

	/**
	 * Verifica se a visita negativada excite no banco
	 * 
	 * @param visitaNegativada - negativacao
	 * 
	 * @return <code>true</code> - já persistido, <code>false</code> - ainda não 
	 */
	public static boolean isPersistida(VisitaNegativada visitaNegativada) {
		boolean agendaPersistida = true;
		VisitaNegativada agendaVendedorRecuperada = recuperar(visitaNegativada);
		
		if(agendaVendedorRecuperada == null) {
			agendaPersistida = false;
		}
		
		return agendaPersistida;
	}
	
	/**
	 * Recupera a visita negativada da agenda ou cria uma nova caso nao exista
	 * 
	 * @param agendaVendedor - base para consulta
	 * @return a visita negativada recuperada ou criada
	 */
	public static VisitaNegativada recuperarOuCriarVisitaNegaticada(AgendaVendedor agendaVendedor) {
		// An existing record gets the given agenda attached, so it is not reloaded from BD_Ext.
		VisitaNegativada visitaNegativada = recuperar(agendaVendedor);
		
		if(visitaNegativada == null) {
			visitaNegativada = new VisitaNegativada(agendaVendedor);
		} else {
			visitaNegativada.setAgendaVendedor(agendaVendedor);
		}
		
		return visitaNegativada;
	}

	/**
	 * Insere a visita negativada caso ela nao exista, senao a atualiza
	 * 
	 * @param visitaNegativada - visita para inserir
	 */
	public static void inserirOUAtualizarVisitaNegativada(VisitaNegativada visitaNegativada) {
		// The flag is reset before every save, so an edited record is listed again by
		// recuperarNaoTransmitidas. Insert or update is chosen by whether a row with the same
		// composite key exists.
		visitaNegativada.setFlagTransmitida(FLAG_NAO_TRANSMITIDO);
		if(!VisitaNegativada.isPersistida(visitaNegativada)) { // Verifica se a visitanegativada já foi persistida, se sim, viola o PK
			BD_Loc.getInstanciaDao().insertOrThrow(visitaNegativada);
		} else {
			BD_Loc.getInstanciaDao().update(visitaNegativada);
		}
	}
}
