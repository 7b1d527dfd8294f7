/*
 * Aggregates dashboard results: per-representative data, a sales summary list and a per-period
 * representative ranking. All three are serializable lists that callers fill through the setters.
 */
package br.com.elrerel.guardiananalytics.dominio.dashboard;

import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosPeriodo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DashboardDados implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<RepresentanteDados> dadosRepresentante;
	private List<VendaDadosPeriodo> resumoVendas;
	private List<PeriodoDados> rakingRepresentatePeriodo;
	

	/**
	 * Only the representative list is created here, so callers can add to it at once. The summary
	 * and ranking lists stay null until their setters run.
	 */
	public DashboardDados(){
		dadosRepresentante = new ArrayList<RepresentanteDados>();
	}

	public List<RepresentanteDados> getDadosRepresentante() {
		return dadosRepresentante;
	}

	public void setDadosRepresentante(List<RepresentanteDados> dadosRepresentate) {
		this.dadosRepresentante = dadosRepresentate;
	}

	public List<VendaDadosPeriodo> getResumoVendas() {
		return resumoVendas;
	}

	public void setResumoVendas(List<VendaDadosPeriodo> resumoVendas) {
		this.resumoVendas = resumoVendas;
	}

	public List<PeriodoDados> getRakingRepresentatePeriodo() {
		return rakingRepresentatePeriodo;
	}

	public void setRakingRepresentatePeriodo(
			List<PeriodoDados> rakingRepresentatePeriodo) {
		this.rakingRepresentatePeriodo = rakingRepresentatePeriodo;
	}


	
}
