package br.com.elrerel.api.negocio.guardian.modelo.dominio.produto;

import br.com.elrerel.api.negocio.modelo.dominio.IRegraPrecoUnidade;

/**
 * Price rule of a product unit for a branch, operation nature and price list. Subclasses supply
 * the stored values; getSelectRegra builds the query that finds the best rule.
 */
public abstract class RegraPrecoUnidade implements IRegraPrecoUnidade {

	public abstract int getFilialCodigo();

	public abstract int getProdutoCodigo();

	public abstract String getNaturezaOperacaoCodigo();

	public abstract String getUnidade();

	public abstract int getUnidadeQuantidade();

	public abstract int getPrecoBaseCodigo();

	public abstract int getNaoAplicaRegraPrecoOFerta();

	/**
	 * Rules of the product unit whose nature, price list and branch match the given ones or are
	 * left open ('' or 0). DESC puts a specific value ahead of the open one, so the first row is
	 * the most specific rule. A null branch does not filter by branch.
	 */
	public static String getSelectRegra(int produtoCodigo, String unidade, int unidadeQuantidade,
			String naturezaOperacaoCodigo, int precoBaseCodigo, Integer filialCodigo) {
		StringBuilder sql = new StringBuilder("SELECT * FROM regraprecounid WHERE ");
		sql.append("rpu_procodigo = ").append(produtoCodigo);
		sql.append(" AND rpu_unpunidade = '").append(escaparAspas(unidade)).append("'");
		sql.append(" AND rpu_unpquant = ").append(unidadeQuantidade);
		sql.append(" AND (rpu_natcodigo = '").append(escaparAspas(naturezaOperacaoCodigo)).append("' OR rpu_natcodigo = '')");
		sql.append(" AND (rpu_prbcodigo = ").append(precoBaseCodigo).append(" OR rpu_prbcodigo = 0)");
		if (filialCodigo != null) {
			sql.append(" AND (rpu_filcodigo = ").append(filialCodigo).append(" OR rpu_filcodigo = 0)");
		}
		sql.append(" ORDER BY rpu_natcodigo DESC, rpu_prbcodigo DESC, rpu_filcodigo DESC");
		return sql.toString();
	}

	// Duplica aspas simples para que o valor não encerre o literal SQL
	private static String escaparAspas(String valor) {
		return valor == null ? "" : valor.replace("'", "''");
	}
}
