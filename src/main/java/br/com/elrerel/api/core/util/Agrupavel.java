package br.com.elrerel.api.core.util;

/**
 * Objeto que pode ser agrupado pelo ListUtil.agruparPorCodigo.
 */
public interface Agrupavel {

	Integer getCodigoAgrupamento();

}
