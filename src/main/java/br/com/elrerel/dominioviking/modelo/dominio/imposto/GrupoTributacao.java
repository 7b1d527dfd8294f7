/*
 * Maps a row of grupotrib, keyed by grt_codigo, carrying both a CSOSN and a CST code plus the ICMS
 * percentages. The static lookup loads the row, and getters expose it through IGrupoTributacao.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IGrupoTributacao;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Grupo de tributação do ICMS do produto (pro_grtcodigo); os percentuais podem ser nulos.
 */
@SpaceTable(name = "grupotrib")
public class GrupoTributacao implements IGrupoTributacao, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "grt_codigo", idHierarchy = 1)
	private int codigo;
	/**
	 * The CSOSN and the CST are separate columns of up to 3 characters each, so one group can hold
	 * both at once.
	 */
	@SpaceColumn(name = "grt_csscodigo", length = 3)
	private String csosnCodigo;
	@SpaceColumn(name = "grt_cst", length = 3)
	private String cstCodigo;
	/**
	 * Boxed Double, so an empty column can reach the caller as null, which is distinct from 0. A
	 * caller doing arithmetic must check for null first, because unboxing null throws
	 * NullPointerException; the same holds for the three boxed fields below.
	 */
	@SpaceColumn(name = "grt_aliqicms")
	private Double aliquotaIcms;
	@SpaceColumn(name = "grt_isentas")
	private Double isentasPercentual;
	@SpaceColumn(name = "grt_outras")
	private Double outrasPercentual;
	@SpaceColumn(name = "grt_basecalculo")
	private Double baseCalculo;
	/**
	 * Primitive double, unlike the four boxed percentages above, so getAliquotaFem always returns
	 * a number.
	 */
	@SpaceColumn(name = "grt_aliqfem")
	private double aliquotaFem;

	public GrupoTributacao() {
	}

	/**
	 * O grupo do código informado, ou null.
	 */
	public static GrupoTributacao recuperar(GenericDAO<IPersistent> dao, int codigo) {
		// Same lookup shape as the other groups: the int code is bound as a string, so 4 becomes
		// "4".
		return dao.uniqueResult(GrupoTributacao.class, "grt_codigo = ?", new String[] { Integer.toString(codigo) });
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	@Override
	public String getCsosnCodigo() {
		return csosnCodigo;
	}

	@Override
	public String getCstCodigo() {
		return cstCodigo;
	}

	@Override
	public Double getAliquotaIcms() {
		return aliquotaIcms;
	}

	@Override
	public Double getIsentasPercentual() {
		return isentasPercentual;
	}

	@Override
	public Double getOutrasPercentual() {
		return outrasPercentual;
	}

	@Override
	public Double getBaseCalculo() {
		return baseCalculo;
	}

	@Override
	public double getAliquotaFem() {
		return aliquotaFem;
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
