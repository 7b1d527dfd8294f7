package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceEmbeddedId;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

@SpaceTable(name="feriado")
public class Feriado implements IPersistent {

	/** Chave composta de feriado */
	@SpaceEmbeddedId
	ChaveFeriado chaveFeriado = null;

	/** Constante de NOME DOS CAMPOS */
	public static final String CAMPO_CHAVE_HIBERNATE = "chaveFeriado";

	/** Nomes das colunas da tabela */
	public static final String COLUNA_DIA = "frd_dia";
	/**
	 * The annotations below take their names from these constants, so renaming a column here keeps
	 * mapping and queries in step.
	 */
	public static final String COLUNA_MES = "frd_mes";
	public static final String COLUNA_ANO = "frd_ano";
	public static final String COLUNA_FILIAL = "frd_filcodigo";
	public static final String COLUNA_FIXO = "frd_fixo";
    public static final String COLUNA_ATIVO = "frd_ativo";
	
	@SpaceColumn(name=COLUNA_DIA)
	@SpaceId
	private int dia;
	@SpaceColumn(name=COLUNA_MES)
	@SpaceId(hierarchy=2)
	private int mes;
	@SpaceColumn(name=COLUNA_ANO)
	@SpaceId(hierarchy=3)
	private int ano;
	/**
	 * The description column is limited to 30 characters.
	 */
	@SpaceColumn(name="frd_desc", length=30)
	private String descricao;
	/**
	 * Fixed, active and type are stored as plain int or one-character text. No value range is
	 * enforced anywhere in this class.
	 */
	@SpaceColumn(name=COLUNA_FIXO)
	private int flagFixo;
	/**
	 * The type column holds a single character.
	 */
	@SpaceColumn(name="frd_tipo", length=1)
	private String flagTipo;
	@SpaceColumn(name=COLUNA_ATIVO)
	private int flagAtivo;
	@SpaceColumn(name=COLUNA_FILIAL)
	private int filialCodigo;

	/**
	 * All ints start at 0 and the texts and key at null until the setters are called.
	 */
	public Feriado() {
	}

	/**
	 * @param dia
	 * @param mes
	 * @param ano
	 * @param descricao
	 * @param flagFixo
	 * @param flagTipo
	 * @param flagAtivo
	 * @param filialCodigo
	 */
	public Feriado(int dia, int mes, int ano, String descricao, int flagFixo, String flagTipo, int flagAtivo, int filialCodigo) {
		// The explicit super() only runs the Object constructor. chaveFeriado stays null after
		// this constructor.
		super();
		this.dia = dia;
		this.mes = mes;
		this.ano = ano;
		this.descricao = descricao;
		this.flagFixo = flagFixo;
		this.flagTipo = flagTipo;
		this.flagAtivo = flagAtivo;
		this.filialCodigo = filialCodigo;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (ChaveFeriado) valor do atributo. 
	 */
	public ChaveFeriado getChaveFeriado() {
		// The constructors never fill this key from dia, mes and ano. It stays null until
		// setChaveFeriado is called, or until it is assigned in the package, since the field is
		// not private.
		return chaveFeriado;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param chaveFeriado (ChaveFeriado) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setChaveFeriado(ChaveFeriado chaveFeriado) {
		this.chaveFeriado = chaveFeriado;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getDia() {
		return dia;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param dia (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setDia(int dia) {
		this.dia = dia;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getMes() {
		return mes;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param mes (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setMes(int mes) {
		this.mes = mes;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getAno() {
		return ano;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param ano (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setAno(int ano) {
		this.ano = ano;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (String) valor do atributo. 
	 */
	public String getDescricao() {
		return descricao;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param descricao (String) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getFlagFixo() {
		return flagFixo;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param flagFixo (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setFlagFixo(int flagFixo) {
		this.flagFixo = flagFixo;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (String) valor do atributo. 
	 */
	public String getFlagTipo() {
		return flagTipo;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param flagTipo (String) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setFlagTipo(String flagTipo) {
		this.flagTipo = flagTipo;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getFlagAtivo() {
		return flagAtivo;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param flagAtivo (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setFlagAtivo(int flagAtivo) {
		this.flagAtivo = flagAtivo;
	}

	/**
	 * Método getter - get();
	 * <br><b><i>Descrição:</b></i><br>Obter/retornar o valor do atributo.
	 * @return (int) valor do atributo. 
	 */
	public int getFilialCodigo() {
		return filialCodigo;
	}

	/**
	 * Método setter - set();
	 * <br><b><i>Descrição:</b></i>
	 *  <br>Atualiza o valor do atributo.
	 * @param filialCodigo (int) valor do atributo .
	 * @return Não há retorno.
	 */
	public void setFilialCodigo(int filialCodigo) {
		this.filialCodigo = filialCodigo;
	}

	/*
	 * (non-Javadoc)
	 * @see br.com.elrerel.api.spa.model.domain.IPersistent#getTable()
	 */
	@Override
	public Table getTable() {
		return null;
	}

	
	/**
	* Método table();
	* @param table (Table)<br>
	* @return Não há retorno.
	*/
	@Override
	public void setTable(Table table) {
		
	}
	
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		// This is a shallow copy. Clone and original share the same chaveFeriado object.
		return super.clone();
	}

}
