/*
 * Declares a sale's tax totals as getter and setter pairs, one pair per tax.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IVendaImposto {

	/**
	 * The poverty-fund value is a primitive double, so unlike the other totals it never holds
	 * null.
	 */
	double getValorFundoEstadualCombatePobreza();
	Double getValorIpi();
	Double getValorIcms();
	Double getValorSubstituicao();
	Double getValorSubstituicaoAvulso();
	Double getValorPis();
	Double getValorCofins();
	
	void setValorIpi(Double valor);
	void setValorIcms(Double valor);
	void setValorSubstituicao(Double valor);
	void setValorSubstituicaoAvulso(Double valor);
	void setValorPis(Double valor);
	void setValorCofins(Double valor);
	void setValorFundoEstadualCombatePobreza(double valor);
	
}
