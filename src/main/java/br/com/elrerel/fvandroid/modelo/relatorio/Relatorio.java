/*
 * Holds one report's header attributes, its column definitions, the report-level totals and the
 * grouped records, and looks records up inside those groups. The XML loader fills it through the
 * setters, and the HTML writer reads the columns, groups and totals back to draw its table.
 * getRegistro goes through getGrupo, so a record can only be found once the groups have been set.
 */
package br.com.elrerel.fvandroid.modelo.relatorio;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class Relatorio implements Serializable {

	private static final long serialVersionUID = 1L;
	private String arquivoOrigem = null;
	private String emissao = null;
	private String tipoOrigem = null;
	private String titulo = null;
	private String versao = null;
	/**
	 * The number of columns also sets the colspan of group-title and total rows in the HTML
	 * output.
	 */
	private List<Coluna> colunas = null;
	private List<Total> totais = null;
	private Registros registros = null;
	private boolean exibeDetalhe = true;
	
	public Relatorio(){
		
	}
	public Relatorio(String emissao, String titulo){
		this.emissao = emissao;
		this.titulo = titulo;
	}
	
	public String getArquivoOrigem() {
		return arquivoOrigem;
	}
	public void setArquivoOrigem(String arquivoOrigem) {
		this.arquivoOrigem = arquivoOrigem;
	}
	public String getEmissao() {
		return emissao;
	}
	public void setEmissao(String emissao) {
		this.emissao = emissao;
	}
	public String getTipoOrigem() {
		return tipoOrigem;
	}
	public void setTipoOrigem(String tipoOrigem) {
		this.tipoOrigem = tipoOrigem;
	}
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getVersao() {
		return versao;
	}
	public void setVersao(String versao) {
		this.versao = versao;
	}	
	public List<Coluna> getColunas() {
		return colunas;
	}
	public void setColunas(List<Coluna> colunas) {
		this.colunas = colunas;
	}
	public Registros getRegistros() {
		return registros;
	}
	public void setRegistros(Registros registros) {
		this.registros = registros;
	}
	public List<Total> getTotais() {
		return totais;
	}
	public void setTotais(List<Total> totais) {
		this.totais = totais;
	}
	public int getQuantidadeColunas() {
		// Gives zero when no columns were loaded, so callers need no null check before sizing
		// rows.
		return colunas != null ? colunas.size() : 0;
	}
	/**
	 * Returns null when no group matches the id; a null id searches the first group.
	 */
	public Registro getRegistro(String grupoID, String numeroRegistro){
		 Grupo grupo = getGrupo(grupoID);
		 return grupo != null ? grupo.getRegistro(numeroRegistro) : null;		
	}
	public boolean isExibeDetalhe() {
		return exibeDetalhe;
	}
	public void setExibeDetalhe(boolean exibeDetalhe) {
		this.exibeDetalhe = exibeDetalhe;
	}
	public Grupo getGrupo(String id){
		 // without an id, the first group is used
		 if((id == null && registros.size() > 0)){
			 return registros.get(0);
		 }
		 Iterator<Grupo> iterator = registros.iterator();
		 while(iterator.hasNext()){
			 Grupo g = iterator.next();
			 // Ids are compared ignoring case, so "A1" finds "a1"; a group without an id is never
			 // matched by id.
			 if(g.getId() != null && g.getId().equalsIgnoreCase(id)){
				 return g;
			 }
		 }
		 return null;
	}
}
