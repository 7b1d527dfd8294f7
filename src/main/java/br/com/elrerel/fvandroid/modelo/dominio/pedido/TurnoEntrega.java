/*
 * Maps a row of turnoentrega: a numbered delivery shift with a description, a cut-off time kept as
 * text, and a number of days in advance. The column constants feed the annotations directly, so
 * queries that use COLUNA_CODIGO or COLUNA_DESCRICAO stay in step with the mapping. The natural
 * order is by description. Static helpers load a shift by code or insert three sample shifts
 * through the shared BD_Ext DAO.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.ITurnoEntrega;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

@SpaceTable(name = "turnoentrega")
public class TurnoEntrega implements IPersistent, ITurnoEntrega, Comparable<TurnoEntrega> {

	public static final String COLUNA_CODIGO = "tre_codigo";
	public static final String COLUNA_DESCRICAO = "tre_desc";
	
	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy = 1)
	private int codigo = 0;

	// TODO: rever o length
	@SpaceColumn(name = COLUNA_DESCRICAO, length = 30)
	private String descricao = null;

	/**
	 * Stored as text of up to 8 characters; the sample rows use the HH:mm form, for example
	 * "18:00".
	 */
	@SpaceColumn(name = "tre_horalim", length = 8)
	private String horaLimite = null;

	@SpaceColumn(name = "tre_diasant")
	private int diasAntecedencia = 0;

	public TurnoEntrega() {
		super();
	}

	public TurnoEntrega(int codigo, String descricao, String horaLimite, int diasAntecedencia) {
		super();
		this.codigo = codigo;
		this.descricao = descricao;
		this.horaLimite = horaLimite;
		this.diasAntecedencia = diasAntecedencia;
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public String toString() {
		return descricao;
	}

	@Override
	public String getHoraLimite() {
		return horaLimite;
	}

	public void setHoraLimite(String horaLimite) {
		this.horaLimite = horaLimite;
	}

	@Override
	public int getDiasAntecedencia() {
		return diasAntecedencia;
	}

	public void setDiasAntecedencia(int diasAntecedencia) {
		this.diasAntecedencia = diasAntecedencia;
	}

	/**
	 * Orders by descricao, which is case-sensitive. This object's description must be non-null.
	 */
	@Override
	public int compareTo(TurnoEntrega another) {
		return this.descricao.compareTo(another.getDescricao());
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table oTable) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Inserts shifts with codes 1 to 3. Only the first has one day in advance; the other two have
	 * zero.
	 */
	public static void demostracao()
	{
		BD_Ext.getInstancia().getDao().insert(new TurnoEntrega(1, "Manhã", "18:00", 1));
		BD_Ext.getInstancia().getDao().insert(new TurnoEntrega(2, "Tarde", "10:00", 0));
		BD_Ext.getInstancia().getDao().insert(new TurnoEntrega(3, "Noite", "14:00", 0));
	}
	
	/**
	 * Binds the code as a string to tre_codigo=?. The column name is written literally here rather
	 * than taken from COLUNA_CODIGO, so renaming the column means changing both places.
	 */
	public static TurnoEntrega recuperarCodigo(int codigo) {
		String[] args = { Integer.toString(codigo) };
		TurnoEntrega retorno = BD_Ext.getInstancia().getDao()
				.uniqueResult(TurnoEntrega.class, "tre_codigo=?", args);
		return retorno;
	}
	
}
