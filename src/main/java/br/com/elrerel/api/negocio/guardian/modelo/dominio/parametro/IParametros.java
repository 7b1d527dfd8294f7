/*
 * Aggregates the parameter groups. It adds one typed accessor per group, and these are the inputs
 * ParametroImpostoImpl takes. It also redeclares the inherited getParametroVenda4 with the
 * imported IParametroVenda4 type.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda4;

public interface IParametros extends br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametros
{
	IParametro getParametro();
	
	IParametro2 getParametro2();
	
	IParametro3 getParametro3();
	
	IParametro4 getParametro4();
	
	IParametro6 getParametro6();
	
	IParametro7 getParametro7();
	
	IParametroVenda getParametroVenda();
	
	IParametroVenda2 getParametroVenda2();
	
	IParametroVenda3 getParametroVenda3();
	
	@Override
	IParametroVenda4 getParametroVenda4();
}
