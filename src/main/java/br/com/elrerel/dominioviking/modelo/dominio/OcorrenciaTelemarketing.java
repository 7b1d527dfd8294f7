/*
 * Maps a telemarketing occurrence, a code, a description and a one-letter type, to the
 * ocorrenciatlmk table. It lists the occurrences either all at once or filtered by type. The TIPO_
 * constants hold the letters stored in oct_tipo, and the type lookup compares against them.
 */
package br.com.elrerel.dominioviking.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

/**
 * Ocorrência de uma visita da agenda; o tipo diz se ela positiva, reagenda ou recusa a visita.
 */
@SpaceTable(name = "ocorrenciatlmk")
public class OcorrenciaTelemarketing implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Values of oct_tipo: "P" for a positive visit, "R" for a rescheduled one and "N" for a
	 * refusal; pass one of them to the type lookup.
	 */
	public static final String TIPO_POSITICACAO = "P";
	public static final String TIPO_REAGENDAMENTO = "R";
	public static final String TIPO_RECUSA = "N";

	@SpaceColumn(name = "oct_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "oct_desc", length = 60)
	private String descricao;
	@SpaceColumn(name = "oct_tipo", length = 1)
	private String tipo;

	public OcorrenciaTelemarketing() {
	}

	/**
	 * Todas as ocorrências na ordem informada.
	 */
	public static List<OcorrenciaTelemarketing> recuperar(GenericDAO<IPersistent> dao, String orderBy) {
		return dao.list(OcorrenciaTelemarketing.class, null, null, orderBy, null);
	}

	/**
	 * As ocorrências de um tipo na ordem informada.
	 */
	public static List<OcorrenciaTelemarketing> recuperar(GenericDAO<IPersistent> dao, String tipo, String orderBy) {
		// The type goes in as a bound parameter rather than being concatenated into the condition;
		// callers are expected to pass one of the TIPO_ constants.
		return dao.list(OcorrenciaTelemarketing.class, "oct_tipo = ?", new String[] { tipo }, orderBy, null);
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * Shows the occurrence as its description, which is null while it is unset.
	 */
	@Override
	public String toString() {
		return descricao;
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
}
