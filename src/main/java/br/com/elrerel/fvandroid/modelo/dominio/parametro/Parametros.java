/*
 * Exposes one lazily created Parametros object through getInstancia, and every accessor on it
 * hands back the object returned by ParametroViking.getInstancia(), typed as a different parameter
 * interface. Parametros keeps no state of its own apart from the static instance field. Callers
 * therefore reach the same underlying parameter object whichever interface they ask for; the split
 * into interfaces only narrows which methods each caller sees.
 */
package br.com.elrerel.fvandroid.modelo.dominio.parametro;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro2;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro3;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro4;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro6;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametro7;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroVenda;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroVenda2;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametroVenda3;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro.IParametros;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroCusto;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroFinanceiro;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda4;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda6;

public class Parametros implements IParametros {

	/**
	 * Stays null until the first call to getInstancia, which stores the created object here; later
	 * calls return that same object.
	 */
	private static Parametros instancia = null;

	/**
	 * Retorna a instância única do sistema
	 */
	public static Parametros getInstancia() {
		// The object is created on first demand rather than when the class loads, so getInstancia
		// never returns null.
		if (instancia == null) {
			instancia = new Parametros();
		}
		return instancia;
	}

	public IParametroCusto getParametroCusto() {
		// Every getter in this class delegates to the same call, so ParametroViking's instance
		// must implement each returned interface for this to compile. Changing one getter to
		// return a different object would split values that callers currently share.
		return ParametroViking.getInstancia();
	}

	public IParametroVenda getParametroVenda() {
		return ParametroViking.getInstancia();
	}

	@Override
	public IParametroVenda2 getParametroVenda2() {
		return ParametroViking.getInstancia();
	}

	@Override
	public IParametroVenda3 getParametroVenda3() {
		return ParametroViking.getInstancia();
	}

	@Override
	public IParametroVenda4 getParametroVenda4() {
		return ParametroViking.getInstancia();
	}
	public IParametroFinanceiro getParametroFinanceiro() {
		return ParametroViking.getInstancia();
	}

	@Override
	public IParametro getParametro() {
		return ParametroViking.getInstancia();
	}

	@Override
	public IParametro2 getParametro2() {
		return ParametroViking.getInstancia();
	}

	@Override
	public IParametro3 getParametro3() {
		return ParametroViking.getInstancia();
	}

	@Override
	public IParametro4 getParametro4() {
		return ParametroViking.getInstancia();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to Object.clone, which gives a shallow copy only if the runtime type is
		// Cloneable; otherwise it throws CloneNotSupportedException.
		return super.clone();
	}
	public IParametroVenda6 getParametroVenda6() {
		return ParametroViking.getInstancia();
	}

	public IParametro6 getParametro6() {
		return ParametroViking.getInstancia();
	}

	public IParametro7 getParametro7(){return ParametroViking.getInstancia();}
}
