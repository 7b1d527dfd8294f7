package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Access to each group of parameters the order rules read.
 */
public interface IParametros {

	IParametroVenda getParametroVenda();

	IParametroVenda2 getParametroVenda2();

	IParametroVenda3 getParametroVenda3();

	IParametroVenda4 getParametroVenda4();

	IParametroVenda6 getParametroVenda6();

	IParametroCusto getParametroCusto();

	IParametroFinanceiro getParametroFinanceiro();
}
