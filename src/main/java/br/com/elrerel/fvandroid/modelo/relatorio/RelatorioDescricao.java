/*
 * Describes one entry in a list of reports: a title, the path of the file the report is read from,
 * a numeric id and whether it is run by period. Each constructor calls the previous one and adds
 * one value. toString returns the title, so the entry shows as its title wherever toString is
 * used.
 */
package br.com.elrerel.fvandroid.modelo.relatorio;

public class RelatorioDescricao {
	
	private String titulo = null;
	private String arquivoOrigem = null;
	private int id = 0;
	private boolean porPeriodo = false;
	/**
	 * Ids of known reports, meant to be compared with getId.
	 */
	public static int ID_RELATORIO_ENTRADAPRODUTOS = 1;
	public static int ID_RELATORIO_COTACAOCONCORRENTE = 2;
	
    public RelatorioDescricao(){
    	
    }
    public RelatorioDescricao(String titulo, String arquivoOrigem){
    	this();
    	this.titulo = titulo;
    	this.arquivoOrigem = arquivoOrigem;
    }
    public RelatorioDescricao(int Id, String titulo, String arquivoOrigem){
    	this(titulo, arquivoOrigem);
    	this.id = Id;
    }
    public RelatorioDescricao(int Id, String titulo, String arquivoOrigem, boolean porPeriodo){
    	this(Id, titulo, arquivoOrigem);
    	this.porPeriodo = porPeriodo;
    }
	public String getTitulo() {
		return titulo;
	}
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}
	public String getArquivoOrigem() {
		return arquivoOrigem;
	}
	public void setArquivoOrigem(String arquivoOrigem) {
		this.arquivoOrigem = arquivoOrigem;
	}
	@Override
	public String toString() {
		return this.titulo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isPorPeriodo() {
		return porPeriodo;
	}
	public void setPorPeriodo(boolean porPeriodo) {
		this.porPeriodo = porPeriodo;
	}
	
}
