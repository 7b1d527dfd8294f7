/*
 * Maps a row of regrapiscofins, made of match columns (product grouping, fiscal code, origin CST,
 * PIS/COFINS group, nature, segment, branch) plus the rates, CST and nature the rule hands out.
 * The static lookup gathers the match values from the sale item and the caller's arguments. It
 * then has FabricaSelectRegraImposto turn them into a condition and a full select, and keeps the
 * first row returned. The getters expose only the output columns through IRegraPisCofins; the
 * match columns are never read by Java code here.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.FabricaSelectRegraImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraPisCofins;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IVendaImpostoItem;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

/**
 * Regra de PIS/COFINS da tabela regrapiscofins. Os códigos 0 e '' da regra valem para qualquer
 * valor; o flag rpc_piscofins vale "P" (PIS), "C" (COFINS) ou "A" (ambos).
 */
@SpaceTable(name = "regrapiscofins")
public class RegraPisCofins implements IRegraPisCofins, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "rpc_codigo", idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "rpc_piscofins", length = 1)
	private String flagPisCofins;
	@SpaceColumn(name = "rpc_grpcodigo")
	private int grupoProdutoCodigo;
	@SpaceColumn(name = "rpc_sgpcodigo")
	private int subGrupoProdutoCodigo;
	@SpaceColumn(name = "rpc_ctpcodigo")
	private int categoriaProdutoCodigo;
	@SpaceColumn(name = "rpc_scpcodigo")
	private int subCategoriaProdutoCodigo;
	@SpaceColumn(name = "rpc_cdfcodigo", length = 10)
	private String codigoFiscalCodigo;
	@SpaceColumn(name = "rpc_cstpiscofo", length = 3)
	private String cstPisCofinsOrigem;
	@SpaceColumn(name = "rpc_gpccodigo")
	private int grupoPisCofinsCodigo;
	@SpaceColumn(name = "rpc_natcodigo", length = 3)
	private String naturezaOperacaoCodigo;
	@SpaceColumn(name = "rpc_sgmcodigo")
	private int segmentoCodigo;
	@SpaceColumn(name = "rpc_filial")
	private int filialCodigo;
	@SpaceColumn(name = "rpc_aliqpis")
	private double aliquotaPis;
	@SpaceColumn(name = "rpc_aliqcofins")
	private double aliquotaCofins;
	@SpaceColumn(name = "rpc_cst", length = 3)
	private String cstPisCofins;
	@SpaceColumn(name = "rpc_ntpcodigo", length = 3)
	private String naturezaPisCofinsCodigo;

	public RegraPisCofins() {
	}

	/**
	 * A regra mais específica para o item, o CFOP, a CST e o grupo de PIS/COFINS, ou null.
	 */
	public static RegraPisCofins recuperar(GenericDAO<IPersistent> dao, String codigoFiscal, String cstPisCofins,
			int grupoPisCofinsCodigo, String naturezaCodigo, Integer segmentoCodigo, IVendaImpostoItem item,
			String flagPisCofins) {
		// The product grouping and the branch are read from item, so item must not be null. A null
		// segment is passed to the condition builder as 0.
		String condicao = FabricaSelectRegraImposto.montarCondicaoRegraPisConfins(flagPisCofins,
				item.getGrupoProdutoCodigo(), item.getSubGrupoProdutoCodigo(), item.getCategoriaProdutoCodigo(),
				item.getSubCategoriaProdutoCodigo(), codigoFiscal, cstPisCofins, grupoPisCofinsCodigo, naturezaCodigo,
				segmentoCodigo == null ? 0 : segmentoCodigo, item.getFilialCodigo());
		List<RegraPisCofins> regras = dao.list(RegraPisCofins.class, FabricaSelectRegraImposto.getSelectRegraPisConfins(condicao));
		// Only the first row is kept, so whatever ordering the factory's select applies decides
		// which rule wins when several match. A null or empty list yields null.
		return regras == null || regras.isEmpty() ? null : regras.get(0);
	}

	@Override
	public double getAliquotaPis() {
		return aliquotaPis;
	}

	@Override
	public double getAliquotaCofins() {
		return aliquotaCofins;
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	@Override
	public String getCstPisCofins() {
		return cstPisCofins;
	}

	@Override
	public String getNaturezaPisCofinsCodigo() {
		return naturezaPisCofinsCodigo;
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
