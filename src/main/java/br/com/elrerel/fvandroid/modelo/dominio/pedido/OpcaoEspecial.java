/*
 * Maps one row of the opcaoesp table to an object that serves both as an order option and as a
 * branch-level index holder. The persistence layer fills the SpaceColumn-annotated fields, or the
 * four-argument constructor builds an instance directly. copiarDados overlays the two index values
 * from any IOpcaoEspecialFilial. Static helpers load a row by code through the shared BD_Ext DAO,
 * search an in-memory list by code, and insert three sample rows. The natural order is by
 * description, while COMPARADOR_CODIGO orders by numeric code.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecial;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecialFilial;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

@SpaceTable(name = "opcaoesp")
public class OpcaoEspecial implements IPersistent, IOpcaoEspecial, IOpcaoEspecialFilial, Comparable<OpcaoEspecial> {
	public static final String COLUNA_CODIGO = "oep_codigo";
	public static final String COLUNA_HIERARQUIA = "oep_hierarquia";
	/**
	 * Primary key column (idHierarchy 1). getNumeroOpcaoEspecial and setNumeroOpcaoEspecial read
	 * and write this same field, so both accessor pairs stay in step.
	 */
	@SpaceColumn(name = "oep_codigo", idHierarchy = 1)
	private int codigo = 0;
	// TODO: rever o length
	@SpaceColumn(name = "oep_descricao", length = 30)
	private String descricao = null;

	@SpaceColumn(name = "oep_hierarquia")
	private int hierarquia = 0;
	@SpaceColumn(name = "oep_tipo")
	private int tipo = 0;
	@SpaceColumn(name = "oep_valminimo")
	private double valorMinimoVenda = 0;

	/**
	 * These two columns use the ope_ prefix while the columns above use oep_, so any hand-written
	 * filter must use the names exactly as written here.
	 */
	@SpaceColumn(name = "ope_indiceof")
	private double indiceOferta;
	// relativo
	@SpaceColumn(name = "ope_indice")
	private double indice;

	@SpaceColumn(name = "oef_nperdeb")
	private int flagNaoPermiteDebito;

	@SpaceColumn(name = "oef_npercre")
	private int flagNaoPermiteCredito;

	public OpcaoEspecial() {
		super();
	}

	/**
	 * valorMinimo arrives as an int and is widened into the double field. codigo stays 0, and the
	 * two index fields and two flag fields keep their defaults.
	 */
	public OpcaoEspecial(String descricao, int hierarquia, int tipo, int valorMinimo) {
		super();
		this.descricao = descricao;
		this.hierarquia = hierarquia;
		this.tipo = tipo;
		this.valorMinimoVenda = valorMinimo;
	}

	/**
	 * Copies only indice and indiceOferta. Code, description, hierarchy, type, minimum value and
	 * flags are kept, and a null argument leaves the object unchanged.
	 */
	public void copiarDados(IOpcaoEspecialFilial ope) {
		if (ope != null) {
			this.setIndice(ope.getIndice());
			this.setIndiceOferta(ope.getIndiceOferta());
		}
	}

	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public int getHierarquia() {
		return hierarquia;
	}

	public void setHierarquia(int hierarquia) {
		this.hierarquia = hierarquia;
	}

	public int getTipo() {
		return tipo;
	}

	public void setTipo(int tipo) {
		this.tipo = tipo;
	}

	public double getValorMinimoVenda() {
		return valorMinimoVenda;
	}

	public void setValorMinimoVenda(double valorMinimoVenda) {
		this.valorMinimoVenda = valorMinimoVenda;
	}

	public double getIndice() {
		return indice;
	}

	public void setIndice(double indice) {
		this.indice = indice;
	}

	public double getIndiceOferta() {
		return indiceOferta;
	}

	public void setIndiceOferta(double indiceOferta) {
		this.indiceOferta = indiceOferta;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table oTable) {
	}

	@Override
	public String toString() {
		return descricao;
	}

	@Override
	public int compareTo(OpcaoEspecial another) {
		return this.descricao.compareTo(another.getDescricao());
	}

	public int getNumeroOpcaoEspecial() {
		return codigo;
	}

	public void setNumeroOpcaoEspecial(int numeroOpcaoEspecial) {
		this.codigo = numeroOpcaoEspecial;
	}

	public int getFlagNaoPermiteCredito() {
		return flagNaoPermiteCredito;
	}

	public void setFlagNaoPermiteCredito(int flagNaoPermiteCredito) {
		this.flagNaoPermiteCredito = flagNaoPermiteCredito;
	}

	public int getFlagNaoPermiteDebito() {
		return flagNaoPermiteDebito;
	}

	public void setFlagNaoPermiteDebito(int flagNaoPermiteDebito) {
		this.flagNaoPermiteDebito = flagNaoPermiteDebito;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Inserts three sample rows that differ only in description; each has hierarquia 0, tipo 1 and
	 * minimum 100.
	 */
	public static void demostracao() {
		BD_Ext.getInstancia().getDao().insert(new OpcaoEspecial("Opção 0", 0, 1, 100));
		BD_Ext.getInstancia().getDao().insert(new OpcaoEspecial("Opção 1", 0, 1, 100));
		BD_Ext.getInstancia().getDao().insert(new OpcaoEspecial("Opção 2", 0, 1, 100));
	}

	/**
	 * Binds the code as a string parameter to the oep_codigo=? filter and returns whatever
	 * uniqueResult yields for it.
	 */
	public static OpcaoEspecial recuperarCodigo(int codigo) {
		String[] args = { Integer.toString(codigo) };
		OpcaoEspecial retorno = BD_Ext.getInstancia().getDao()
				.uniqueResult(OpcaoEspecial.class, "oep_codigo=?", args);
		return retorno;
	}
	
	/**
	 * Uses explicit branches instead of subtracting codes, so extreme int values cannot overflow.
	 * For example, codes 5 and 9 give -1, and equal codes give 0.
	 */
	public static final Comparator<OpcaoEspecial> COMPARADOR_CODIGO = new Comparator<OpcaoEspecial>() {

		@Override
		public int compare(OpcaoEspecial oep1, OpcaoEspecial oep2) {
			return oep1.getCodigo() > oep2.getCodigo() ? 1
					: oep1.getCodigo() == oep2.getCodigo() ? 0 : -1;
		}
	};
	
	/**
	 * Scans the list in order and returns the first element whose code matches. It returns null
	 * when nothing matches or the list is empty, and the list itself must be non-null.
	 */
	public static OpcaoEspecial pesquisaNaLista(List<OpcaoEspecial> opcoesEspeciais,
			int codigo) {
		OpcaoEspecial opcaoEspecial = null;
		for (OpcaoEspecial oep : opcoesEspeciais) {
			if (oep.getCodigo() == codigo) {
				opcaoEspecial = oep;
				break;
			}
		}
		return opcaoEspecial;
	}
}
