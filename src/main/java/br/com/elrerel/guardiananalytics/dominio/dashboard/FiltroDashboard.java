/*
 * Holds the dashboard query criteria: an optional representative code, a ranking range, the
 * periods to cover, and two flags that choose which date the sales are referenced by. A filter can
 * be built empty and filled with setters, built from all values at once, or copied from another
 * filter.
 */
package br.com.elrerel.guardiananalytics.dominio.dashboard;

import br.com.elrerel.api.core.util.data.Periodo;

import java.io.Serializable;
import java.util.List;

public class FiltroDashboard implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private Integer representateCodigo;
	private Integer rankingRange;
	private List<Periodo> periodos;
	
	/**
	 * By default the delivery-date flag is on and the emission-date flag is off. The two flags are
	 * independent fields with no check between them.
	 */
	private boolean dataReferenciaEntrega = true;
	private boolean dataReferenciaEmissao = false;
	
	public FiltroDashboard(){}
	
	/**
	 * The periodo argument is stored in rankingRange, and anoMes is stored in periodos.
	 */
	public FiltroDashboard(Integer representateCodigo, Integer periodo,	List<Periodo> anoMes, boolean dataReferenciaEntrega, boolean dataReferenciaEmissao) {
		super();
		this.representateCodigo = representateCodigo;
		this.rankingRange = periodo;
		this.periodos = anoMes;
		
		this.dataReferenciaEntrega = dataReferenciaEntrega;
		this.dataReferenciaEmissao = dataReferenciaEmissao;
	}
	
	/**
	 * Copies through the full constructor, so the copy shares the same periodos list object. A
	 * change made to that list through either filter shows in both.
	 */
	public FiltroDashboard(FiltroDashboard filtroDashboard){
		this(filtroDashboard.representateCodigo, filtroDashboard.rankingRange, filtroDashboard.periodos, filtroDashboard.dataReferenciaEntrega, filtroDashboard.dataReferenciaEmissao);
	}
	
	public Integer getRepresentateCodigo() {
		return representateCodigo;
	}
	
	public void setRepresentateCodigo(Integer representateCodigo) {
		this.representateCodigo = representateCodigo;
	}

	public Integer getRankingRange() {
		return rankingRange;
	}

	public void setRankingRange(Integer rankingRange) {
		this.rankingRange = rankingRange;
	}

	public List<Periodo> getPeriodos() {
		return periodos;
	}

	public void setPeriodos(List<Periodo> periodos) {
		this.periodos = periodos;
	}

	public boolean isDataReferenciaEntrega() {
		return dataReferenciaEntrega;
	}

	public void setDataReferenciaEntrega(boolean dataReferenciaEntrega) {
		this.dataReferenciaEntrega = dataReferenciaEntrega;
	}

	public boolean isDataReferenciaEmissao() {
		return dataReferenciaEmissao;
	}

	public void setDataReferenciaEmissao(boolean dataReferenciaEmissao) {
		this.dataReferenciaEmissao = dataReferenciaEmissao;
	}

	@Override
	public String toString() {
		return "FiltroDashboard [representateCodigo=" + representateCodigo
				+ ", rankingRange=" + rankingRange + ", periodos=" + periodos
				+ ", dataReferenciaEntrega=" + dataReferenciaEntrega
				+ ", dataReferenciaEmissao=" + dataReferenciaEmissao + "]";
	}
	
}
