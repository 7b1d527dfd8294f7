/*
 * Groups one representative's results: the representative, a list of per-period data and a list of
 * goals.
 */
package br.com.elrerel.guardiananalytics.dominio.dashboard;

import br.com.elrerel.guardiananalytics.dominio.pessoa.Representante;
import br.com.elrerel.guardiananalytics.dominio.pessoa.RepresentanteMeta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RepresentanteDados implements Serializable{

	private static final long serialVersionUID = 1L;

	private Representante representante;
	
	private List<PeriodoDados> periodoDados;
	
	private List<RepresentanteMeta> metas;
	
	/**
	 * Only the period list is created, so period data can be appended straight away. metas stays
	 * null, and getMetas returns null, until setMetas is called.
	 */
	public RepresentanteDados(){
		this.periodoDados = new ArrayList<PeriodoDados>();;
	}
	
	/**
	 * Chains to the no-argument constructor first so that the period list exists.
	 */
	public RepresentanteDados(Representante representante){
		this();
		this.representante = representante;
	}

	public Representante getRepresentante() {
		return representante;
	}

	public void setRepresentante(Representante representante) {
		this.representante = representante;
	}

	public List<PeriodoDados> getPeriodoDados() {
		return periodoDados;
	}

	public void setPeriodoDados(List<PeriodoDados> periodoDados) {
		this.periodoDados = periodoDados;
	}

	public List<RepresentanteMeta> getMetas() {
		return metas;
	}

	public void setMetas(List<RepresentanteMeta> metas) {
		this.metas = metas;
	}
}
