/*
 * Maps a row of table visitanegativadamotivo that ties one reason code and its description to an
 * agenda code and an event number. The constructor that takes objects copies those values from a
 * VisitaNegativadaEvento and a MotivoNaoVenda. Both static recuperar methods end in one filtered
 * list query through BD_Loc's DAO.
 */
package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.MotivoNaoVenda;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name="visitanegativadamotivo")
public class VisitaNegativadaMotivo  implements Serializable, IPersistent {
	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "vnm_ageCodigo")
	@SpaceId(hierarchy=1)
	private int agendaCodigo = 0;

	@SpaceColumn(name = "vnm_mtnnumero")
	@SpaceId(hierarchy=2)
	private int eventoNumero = 0;

	@SpaceColumn(name = "vnm_mtncodigo")
	@SpaceId(hierarchy=3)
	private int motivoCodigo = 0;

	/**
	 * The description is stored with the code, so toString can show it without looking up
	 * MotivoNaoVenda again; the column is declared with length 45.
	 */
	@SpaceColumn(length=45, name = "vnm_mtndesc")
	private String motivoDescricao;

	public VisitaNegativadaMotivo() {
	}
	
    /**
     * Agenda code and event number come from the event, code and description from the reason; a
     * null argument throws NullPointerException.
     */
    public VisitaNegativadaMotivo(VisitaNegativadaEvento evento, MotivoNaoVenda motivo) {
		super();
		this.agendaCodigo = evento.getAgendaCodigo();
		this.eventoNumero = evento.getNumero();
		this.motivoCodigo = motivo.getCodigo();
		this.motivoDescricao = motivo.getDescricao();
	}

	public int getAgendaCodigo() {
		return agendaCodigo;
	}

	public void setAgendaCodigo(int agendaCodigo) {
		this.agendaCodigo = agendaCodigo;
	}

	public int getEventoNumero() {
		return eventoNumero;
	}

	public void setEventoNumero(int eventoNumero) {
		this.eventoNumero = eventoNumero;
	}

	public int getMotivoCodigo() {
		return motivoCodigo;
	}

	public void setMotivoCodigo(int motivocodigo) {
		this.motivoCodigo = motivocodigo;
	}

	public String getMotivoDescricao() {
		return motivoDescricao;
	}

	public void setMotivoDescricao(String motivoDescricao) {
		this.motivoDescricao = motivoDescricao;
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
	 * Returns null for an object made with the no-argument constructor until setMotivoDescricao is
	 * called.
	 */
	@Override
	public String toString() {
		return motivoDescricao;
	}
	
	public static List<VisitaNegativadaMotivo> recuperar(VisitaNegativadaEvento visita) {
	
		return recuperar(visita.getAgendaCodigo(), visita.getNumero());
	}
	
	/**
	 * Both ints become string bind arguments, e.g. agenda 12 and event 3 give {"12", "3"};
	 * eventoCodigo is matched against the event-number column vnm_mtnnumero.
	 */
	public static List<VisitaNegativadaMotivo> recuperar(int agendaCodigo, int eventoCodigo) {
			return BD_Loc.getInstanciaDao().list(VisitaNegativadaMotivo.class, "vnm_ageCodigo =? AND vnm_mtnnumero =?", new String[] { Integer.toString(agendaCodigo), Integer.toString(eventoCodigo) }, null, null);
	
	}
}
