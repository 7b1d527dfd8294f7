/*
 * Maps a row of regrastavulso, made of match columns (branch, nature, person type, activity, ICMS
 * group, destination state, active flag) and the pauta, MVA, ST, ICMS and poverty-fund rates it
 * supplies. recuperarAtivo filters in SQL and sorts by specificity, and the getters expose only
 * the rate and pauta columns through IRegraStAvulso.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IFilialImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraStAvulso;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

/**
 * Regra de substituição tributária avulsa, com pauta e alíquotas próprias. Filial, atividade e
 * grupo de tributação 0 valem para qualquer valor.
 */
@SpaceTable(name = "regrastavulso")
public class RegraStAvulso implements IRegraStAvulso, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "rsa_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "rsa_filial")
	private int filialCodigo;
	@SpaceColumn(name = "rsa_natcodigo", length = 3)
	private String naturezaOperacaoCodigo;
	@SpaceColumn(name = "rsa_tipopessoa", length = 3)
	private String tipoPessoa;
	@SpaceColumn(name = "rsa_atvcodigo")
	private int atividadeCodigo;
	@SpaceColumn(name = "rsa_grtcodigo")
	private int grupoTributacaoCodigo;
	@SpaceColumn(name = "rsa_ufdestino", length = 2)
	private String ufDestino;
	@SpaceColumn(name = "rsa_ativo")
	private int flagAtivo;
	@SpaceColumn(name = "rsa_valpauta")
	private double valorPauta;
	@SpaceColumn(name = "rsa_aliqst")
	private double aliquotaST;
	@SpaceColumn(name = "rsa_redmva")
	private double reducaoMVA;
	@SpaceColumn(name = "rsa_aliqmva")
	private double aliquotaMVA;
	@SpaceColumn(name = "rsa_aliqicms")
	private double aliquotaICMS;
	@SpaceColumn(name = "rsa_aliqfcp")
	private double aliquotaFundoEstadualCombatePobreza;

	public RegraStAvulso() {
	}

	/**
	 * A regra ativa mais específica para a filial, a natureza, o tipo de pessoa, a atividade, o
	 * grupo de tributação e a UF de destino, ou null.
	 */
	public static RegraStAvulso recuperarAtivo(GenericDAO<IPersistent> dao, IFilialImposto filial,
			String naturezaOperacaoCodigo, String tipoPessoa, Integer atividadeCodigo, int grupoTributacaoCodigo,
			String ufDestino) {
		// The rule must be active, and the nature and destination state must match exactly. The
		// three wildcard columns accept either 0 or the caller's value. The person type is a LIKE
		// with % on both sides, so the caller's value only has to occur somewhere inside the
		// column text.
		String where = "rsa_ativo = 1 and rsa_natcodigo = ? and rsa_tipopessoa like ? and rsa_ufdestino = ? "
				+ "and (rsa_filial = 0 or rsa_filial = ?) and (rsa_atvcodigo = 0 or rsa_atvcodigo = ?) "
				+ "and (rsa_grtcodigo = 0 or rsa_grtcodigo = ?)";
		// The six values fill the placeholders left to right, so their order must follow the where
		// clause. filial must not be null. A null activity is sent as 0, so it then only matches
		// rules whose activity is 0.
		String[] parametros = new String[] { naturezaOperacaoCodigo, "%" + tipoPessoa + "%", ufDestino,
				Integer.toString(filial.getCodigo()), String.valueOf(atividadeCodigo == null ? 0 : atividadeCodigo),
				Integer.toString(grupoTributacaoCodigo) };
		// A descending sort puts a matched code above 0 ahead of the wildcard 0, with the tax
		// group weighing most and the branch least. For example, rule A (group 0, activity 5,
		// branch 2) and rule B (group 7, activity 0, branch 0) both match a call with group 7,
		// activity 5 and branch 2. B comes first because 7 > 0 in the leading sort key.
		List<RegraStAvulso> regras = dao.list(RegraStAvulso.class, where, parametros,
				"rsa_grtcodigo desc, rsa_atvcodigo desc, rsa_filial desc", null);
		return regras == null || regras.isEmpty() ? null : regras.get(0);
	}

	@Override
	public double getValorPauta() {
		return valorPauta;
	}

	@Override
	public double getAliquotaST() {
		return aliquotaST;
	}

	@Override
	public double getReducaoMVA() {
		return reducaoMVA;
	}

	@Override
	public double getAliquotaMVA() {
		return aliquotaMVA;
	}

	@Override
	public double getAliquotaICMS() {
		return aliquotaICMS;
	}

	@Override
	public double getAliquotaFundoEstadualCombatePobreza() {
		return aliquotaFundoEstadualCombatePobreza;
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
