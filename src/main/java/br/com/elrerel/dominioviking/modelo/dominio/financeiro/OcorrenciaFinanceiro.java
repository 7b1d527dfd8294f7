/*
 * Maps a financial occurrence, a code, a description and a one-letter type, to the ocorrfinanceiro
 * table, and lists all of them through the DAO. The three isTipo methods read the stored type, so
 * callers know which extra input the occurrence needs.
 */
package br.com.elrerel.dominioviking.modelo.dominio.financeiro;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

/**
 * Ocorrência do financeiro gerencial. O tipo diz o que ela exige: observação ("O"), data de
 * reagendamento ("R") ou valor recebido ("V").
 */
@SpaceTable(name = "ocorrfinanceiro")
public class OcorrenciaFinanceiro implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "ofg_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "ofg_desc", length = 60)
	private String descricao;
	@SpaceColumn(name = "ofg_tipo", length = 1)
	private String tipo;

	public OcorrenciaFinanceiro() {
	}

	/**
	 * Todas as ocorrências na ordem informada.
	 */
	public static List<OcorrenciaFinanceiro> recuperar(GenericDAO<IPersistent> dao, String orderBy) {
		return dao.list(OcorrenciaFinanceiro.class, null, null, orderBy, null);
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * equalsIgnoreCase accepts "o" as well as "O" and returns false for a null tipo instead of
	 * throwing; a type other than O, R or V makes all three checks false.
	 */
	public boolean isTipoObservacao() {
		return "O".equalsIgnoreCase(tipo);
	}

	public boolean isTipoReagendamento() {
		return "R".equalsIgnoreCase(tipo);
	}

	public boolean isTipoValorRecebido() {
		return "V".equalsIgnoreCase(tipo);
	}

	/**
	 * Shows the occurrence as its description, so a list of occurrences displays as text.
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
