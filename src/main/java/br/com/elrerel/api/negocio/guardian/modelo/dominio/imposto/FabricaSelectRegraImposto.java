/*
 * Builds the SQL text that looks up PIS/COFINS rules in regrapiscofins.
 * montarCondicaoRegraPisConfins produces the WHERE condition, getOrderByRegraPisConfis the sort,
 * and getSelectRegraPisConfins joins them into one SELECT. Text arguments pass through
 * escaparAspas before being placed inside quotes, while integer arguments are concatenated
 * directly.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public class FabricaSelectRegraImposto {
	
	/**
	 * DESC puts a row with a positive code ahead of one with the fallback 0 or '', so for
	 * subcategory 5 a row with rpc_scpcodigo = 5 sorts before one with 0. Columns earlier in this
	 * list decide first.
	 */
	public static String getOrderByRegraPisConfis() {
		StringBuilder sql = new StringBuilder();
		sql.append("rpc_scpcodigo DESC, rpc_ctpcodigo DESC, rpc_sgpcodigo DESC, rpc_grpcodigo DESC, ");
		sql.append("rpc_gpccodigo DESC, rpc_sgmcodigo DESC, rpc_filial DESC, rpc_natcodigo DESC");
		return sql.toString();
	}

	public static String montarCondicaoRegraPisConfins(
			String flagPisCofins,
			int grupoProdutoCodigo, int subGrupoProdutoCodigo,
			int categoriaProdutoCodigo, int subCategoriaProdutoCodigo,
			String codigoCFOP, String cstPisCofinsCodigo, int grupoPisCofinsCodigo,
			String naturezaOperacaoCodigo, int segmentoCodigoCliente, int filialCodigo) {
		StringBuilder sql = new StringBuilder();
		// Each dimension accepts the given value or a fixed fallback (0, '' or 'A'), and only the
		// CFOP and CST columns must match exactly.
		sql.append("(rpc_piscofins = '" + escaparAspas(flagPisCofins) + "' or rpc_piscofins = 'A') ");
		sql.append("and (rpc_grpcodigo = " + grupoProdutoCodigo + " or rpc_grpcodigo = 0) ");
		sql.append("and (rpc_sgpcodigo = " + subGrupoProdutoCodigo + " or rpc_sgpcodigo = 0) ");
		sql.append("and (rpc_ctpcodigo = " + categoriaProdutoCodigo + " or rpc_ctpcodigo = 0) ");
		sql.append("and (rpc_scpcodigo = " + subCategoriaProdutoCodigo + " or rpc_scpcodigo = 0) ");
		sql.append("and rpc_cdfcodigo = '" + escaparAspas(codigoCFOP) + "' ");
		sql.append("and rpc_cstpiscofo = '" + escaparAspas(cstPisCofinsCodigo) + "' ");
		sql.append("and (rpc_gpccodigo = " + grupoPisCofinsCodigo + " or rpc_gpccodigo = 0) ");
		sql.append("and (rpc_natcodigo = '" + escaparAspas(naturezaOperacaoCodigo) + "' or rpc_natcodigo= '') ");
		sql.append("and (rpc_sgmcodigo = " + segmentoCodigoCliente + " or rpc_sgmcodigo = 0) ");
		sql.append("and (rpc_filial = " + filialCodigo + " or rpc_filial = 0)");
		return sql.toString();
	}

	public static String getSelectRegraPisConfins(String condicao) {
		return "SELECT * FROM regrapiscofins WHERE " + condicao + " ORDER BY " + getOrderByRegraPisConfis();
	}

	// Duplica aspas simples para que o valor não encerre o literal SQL
	private static String escaparAspas(String valor) {
		return valor == null ? null : valor.replace("'", "''");
	}

}
