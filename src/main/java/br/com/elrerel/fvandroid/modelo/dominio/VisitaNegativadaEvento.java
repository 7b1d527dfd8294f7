package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.MotivoNaoVenda;
import br.com.elrerel.dominioviking.modelo.dominio.OcorrenciaTelemarketing;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One negative-visit event for an agenda. The key is the agenda code plus the sequence number, so
 * one agenda can have many events. Motives are kept in VisitaNegativadaMotivo and loaded through
 * getMotivos.
 */
@SpaceTable(name = "visitanegativadaevento")
public class VisitaNegativadaEvento implements Serializable, IPersistent {

	/** Serial  */
	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "vne_ageCodigo")
	@SpaceId(hierarchy = 1)
	private int agendaCodigo = 0;
	
	@SpaceColumn(name = "vne_numero")
	@SpaceId(hierarchy = 2)
	private int numero = 0;
	
	@SpaceColumn(name = "vne_cliCodigo")
	private int clienteCodigo = 0;

	@SpaceColumn(name = "vne_octCodigo")
	private int ocorrenciaCodigo = 0;
	
	private List<VisitaNegativadaMotivo> motivos = null; 
	
	@SpaceColumn(name = "vne_dtHrIniAg")
	private long dataHoraIncioAgendamento;

	@SpaceColumn(name = "vne_hrFimAge", length = 8)
	private String horaFimAgendamento;

	@SpaceColumn(name = "vne_octDesc",length = 60)
	private String ocorrenciaDescricao;

	@SpaceColumn(name = "vne_octTipo",length = 1)
	private String ocorrenciaTipo;

	@SpaceColumn(name = "vne_dtCadastro")
	private long dataHoraCadastro;

	@SpaceColumn(name = "vne_contato",length = 100)
	private String contato;

	@SpaceColumn(name = "vne_dtReagendamento")
	private long dataReagendamento;
	
	@SpaceColumn(name = "vne_hrInicial",length = 5)
	private String horaInicial;

	@SpaceColumn(name = "vne_hrFinal",length = 5)
	private String horaFinal;

	@SpaceColumn(name = "vne_observacao",length = 200)
	private String observacao;
	
	/**
	 * Construtor padrão
	 */

	public VisitaNegativadaEvento() {
	}
	/**
	 * Construtor para criar a visita negativada
	 * @param agendaVendedor - agenda aolicada
	 * @param numero - numero queira ser criada
	 * @param ocorrencia - ocorrencia do telemarketing
	 * @param contato - contato neste telemarketing
	 * @param observacao - observação informado
	 */
	public VisitaNegativadaEvento(AgendaVendedor agendaVendedor, int numero, OcorrenciaTelemarketing ocorrencia, String contato, String observacao) {
		// The agenda and the occurrence must be non-null. The motives list starts empty so
		// addMotivo works right away. The occurrence code, description and type are copied at this
		// point.
		this();
		this.motivos = new ArrayList<VisitaNegativadaMotivo>();
		this.agendaCodigo = agendaVendedor.getCodigo();
		this.clienteCodigo = agendaVendedor.getCliente();
		// The agenda date and start hour are combined into a single millisecond value, while the
		// end is kept only as an hour string.
		Date dataHoraAgendamento = Conversao.converterDate(agendaVendedor.getDataAgenda(), agendaVendedor.getHoraInicioAgenda());
		this.dataHoraIncioAgendamento = dataHoraAgendamento.getTime();
		this.horaFimAgendamento = agendaVendedor.getHoraFimAgenda();
		
		this.numero = numero;
		this.ocorrenciaCodigo = ocorrencia.getCodigo();
		this.ocorrenciaDescricao = ocorrencia.getDescricao();
		this.ocorrenciaTipo = ocorrencia.getTipo();
		this.dataHoraCadastro = System.currentTimeMillis();

		this.contato = contato;
		this.observacao = observacao;
	}

	public int getAgendaCodigo() {
		return agendaCodigo;
	}

	public void setAgendaCodigo(int agendaCodigo) {
		this.agendaCodigo = agendaCodigo;
	}
	
	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public long getDataHoraIncioAgendamento() {
		return dataHoraIncioAgendamento;
	}

	public void setDataHoraIncioAgendamento(long dataHoraIncioAgendamento) {
		this.dataHoraIncioAgendamento = dataHoraIncioAgendamento;
	}

	public String getHoraFimAgendamento() {
		return horaFimAgendamento;
	}

	public void setHoraFimAgendamento(String horaFimAgendamento) {
		this.horaFimAgendamento = horaFimAgendamento;
	}
	

	public int getOcorrenciaCodigo() {
		return ocorrenciaCodigo;
	}

	public void setOcorrenciaCodigo(int ocorrenciaCodigo) {
		this.ocorrenciaCodigo = ocorrenciaCodigo;
	}

	public String getOcorrenciaDescricao() {
		return ocorrenciaDescricao;
	}

	public void setOcorrenciaDescricao(String ocorrenciaDescricao) {
		this.ocorrenciaDescricao = ocorrenciaDescricao;
	}

	public String getOcorrenciaTipo() {
		return ocorrenciaTipo;
	}

	public void setOcorrenciaTipo(String ocorrenciaTipo) {
		this.ocorrenciaTipo = ocorrenciaTipo;
	}

	public int getClienteCodigo() {
		return clienteCodigo;
	}

	public void setClienteCodigo(int clienteCodigo) {
		this.clienteCodigo = clienteCodigo;
	}

	public long getDataHoraCadastro() {
		return dataHoraCadastro;
	}

	public void setDataHoraCadastro(long dataHoraCadastro) {
		this.dataHoraCadastro = dataHoraCadastro;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public long getDataReagendamento() {
		return dataReagendamento;
	}

	public void setDataReagendamento(long dataReagendamento) {
		this.dataReagendamento = dataReagendamento;
	}

	public String getHoraInicial() {
		return horaInicial;
	}
 
	public void setHoraInicial(String horaInicial) {
		this.horaInicial = horaInicial;
	}

	public String getHoraFinal() {
		return horaFinal;
	}

	public void setHoraFinal(String horaFinal) {
		this.horaFinal = horaFinal;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

	/**
	 * Pega a lista de motivos 
	 * @return lista de motivos
	 */
	public List<VisitaNegativadaMotivo> getMotivos() {
		// Reloads from the database whenever the list is null or empty. An event with no motives
		// therefore queries on every call, and a list emptied on purpose is replaced by the stored
		// rows.
		if(!ListUtil.isValida(this.motivos)) {
			this.motivos = VisitaNegativadaMotivo.recuperar(this);
		}
		return motivos;
	}

	/**
	 * Define os motivos de uma negativacao
	 * 
	 * @param motivos - motivos da visita negativada
	 */
	public void setMotivos(List<VisitaNegativadaMotivo> motivos) {
		this.motivos = motivos;
	}
	
	/**
	 * Insere o motivo nega visita negativada
	 * 
	 * @param motivo - motivo da negativacao
	 */
	public void addMotivo(MotivoNaoVenda motivo) {
		// The motives list must be non-null. The no-argument constructor leaves it null, so call
		// setMotivos or getMotivos first.
		this.motivos.add(new VisitaNegativadaMotivo(this, motivo));
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}
	
	/**
	 * Shallow copy: the motives list is shared with the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	

	/**
	 * Conta as visitas nagativadas de determinada visita
	 * 
	 * @param agendaCodigo - codigo da visita
	 * 
	 * @return retorna o tamanho de visitas
	 */
	public static int count(int agendaCodigo) {
		// Counts every event stored for this agenda code.
		return BD_Loc.getInstanciaDao().count(VisitaNegativadaEvento.class, "vne_ageCodigo= "+agendaCodigo);
	}

	/**
	 * Recupera o ultimo evento de negativacao
	 * 
	 * @param agendaCodigo - codigo da visita
	 * @return o ultimo numero de negativacao
	 */
	public static int ultimoNumeroPersistido(int agendaCodigo) {
		return BD_Loc.getInstanciaDao().max(VisitaNegativadaEvento.class, "vne_numero", "vne_ageCodigo= "+agendaCodigo);
	}
	
	/**
	 * Recupera todas as negativacoes de visita
	 * 
	 * @param agendaCodigo - codigo da visita
	 * @return lista de negativacoes
	 */
	public static List<VisitaNegativadaEvento> recuperar(int agendaCodigo) {
		return BD_Loc.getInstanciaDao().list(VisitaNegativadaEvento.class, "vne_ageCodigo=?", new String[] { Integer.toString(agendaCodigo)}, null, null);
	}


	/**
	 * Recupera as negativacoes de visita de um cliente em um periodo
	 * 
	 * @param clienteCodigo - codigo do cliente
	 * @param dataInicial - inicio do periodo
	 * @param dataFinal - fim do periodo
	 * @return lista de negativacoes
	 */
	public static List<VisitaNegativadaEvento> recuperar(int clienteCodigo, Date dataInicial, Date dataFinal) {
		// Both period limits are inclusive, and both dates must be non-null. The result is ordered
		// with the latest start first.
		StringBuilder where = new StringBuilder();
		where.append("vne_cliCodigo =? AND vne_dtHrIniAg >=? AND  vne_dtHrIniAg <=?");
		
		return BD_Loc.getInstanciaDao().list(	VisitaNegativadaEvento.class, 
												where.toString(), 
												new String[] {	Integer.toString(clienteCodigo), 
																Long.toString(dataInicial.getTime()),  
																Long.toString(dataFinal.getTime())},
												"vne_dtHrIniAg DESC", null);
	}

	/**
	 * Cria o evento
	 * @param ocorrenciaTelemarketing - ocorrencia do telmarkerting
	 * @param agendaVendedor - agenda 
	 * @param contato - contato da agenda
	 * @param observacao - observacao
	 * @return o evento criado
	 */
	public static VisitaNegativadaEvento criar(OcorrenciaTelemarketing ocorrenciaTelemarketing, AgendaVendedor agendaVendedor, String contato, String observacao) {
		// The next number is the highest persisted one plus 1; for example, last 3 gives 4.
		// Nothing is saved here, so two calls made before an insert return the same number.
		int ultimoNumero = VisitaNegativadaEvento.ultimoNumeroPersistido(agendaVendedor.getCodigo());
		VisitaNegativadaEvento visitaNegativadaEvento = new VisitaNegativadaEvento(agendaVendedor, ++ultimoNumero, ocorrenciaTelemarketing, contato, observacao);
		return visitaNegativadaEvento;
	}

}
