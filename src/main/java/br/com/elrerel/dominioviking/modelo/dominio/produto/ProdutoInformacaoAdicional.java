/*
 * Maps one row of the produtoinfoadic table to an extra-information entry of a product, identified
 * by product code plus title and carrying the text, a display order, a layout code and an HTML
 * flag. The persistence layer fills the annotated fields, and the static recuperar method loads,
 * through a caller-supplied GenericDAO, the entries of one product that have text, sorted by their
 * order column.
 */
package br.com.elrerel.dominioviking.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "produtoinfoadic")
public class ProdutoInformacaoAdicional implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * First part of the composite identifier; together with titulo (hierarchy 2) it names one
	 * entry, so one product may have several entries with different titles.
	 */
	@SpaceColumn(name = "pia_procodigo")
	@SpaceId(hierarchy = 1)
	private int produtoCodigo;

	@SpaceColumn(name = "pia_titulo")
	@SpaceId(hierarchy = 2)
	private String titulo;

	@SpaceColumn(name = "pia_infoadic")
	private String informacaoAdicional;

	@SpaceColumn(name = "pia_ordem")
	private int ordem;

	@SpaceColumn(name = "pia_leiaute")
	private int leiaute;

	/**
	 * Kept as the raw column integer; isHtml interprets it.
	 */
	@SpaceColumn(name = "pia_flghtml")
	private int flagHtml;

	public int getProdutoCodigo() {
		return produtoCodigo;
	}

	public void setProdutoCodigo(int produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getInformacaoAdicional() {
		return informacaoAdicional;
	}

	public void setInformacaoAdicional(String informacaoAdicional) {
		this.informacaoAdicional = informacaoAdicional;
	}

	public int getOrdem() {
		return ordem;
	}

	public void setOrdem(int ordem) {
		this.ordem = ordem;
	}

	public int getLeiaute() {
		return leiaute;
	}

	public void setLeiaute(int leiaute) {
		this.leiaute = leiaute;
	}

	/**
	 * Only the value 1 counts as HTML, so 0, 2 or any other stored number reads as plain text.
	 */
	public boolean isHtml() {
		return flagHtml == 1;
	}

	public int getFlagHtml() {
		return flagHtml;
	}

	public void setFlagHtml(int flagHtml) {
		this.flagHtml = flagHtml;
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
	 * Returns the product's entries sorted ascending by pia_ordem, or whatever list the DAO yields
	 * when none match.
	 */
	public static List<ProdutoInformacaoAdicional> recuperar(GenericDAO<IPersistent> dao, int produtoCodigo) {
		Class c = ProdutoInformacaoAdicional.class;
		// Skips rows whose text is empty or the literal word null; under standard SQL a NULL
		// column also fails the <> tests, so those rows are dropped too.
		String where = "pia_infoadic <> '' AND pia_infoadic <> 'null' AND pia_procodigo = ?";
		// The single ? is bound to the product code, passed as its decimal text, e.g. 42 becomes
		// "42".
		String[] parms = new String[] { Integer.toString(produtoCodigo) };
		String order = "pia_ordem";
		return dao.list(c, where, parms, order, null);
	}
	
}
