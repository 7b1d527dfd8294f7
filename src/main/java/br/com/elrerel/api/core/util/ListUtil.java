package br.com.elrerel.api.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Operações com listas.
 */
public class ListUtil {

	/**
	 * Verdadeiro para uma coleção não nula e com elementos.
	 */
	public static boolean isValida(Collection<?> colecao) {
		return colecao != null && !colecao.isEmpty();
	}

	/**
	 * Índice seguinte, voltando ao primeiro depois do último.
	 */
	public static <T> int getProximoIndiceLista(int indice, List<T> lista) {
		return indice + 1 < lista.size() ? indice + 1 : 0;
	}

	/**
	 * Índice anterior, indo ao último antes do primeiro.
	 */
	public static <T> int getAnteriorIndiceLista(int indice, List<T> lista) {
		return indice > 0 ? indice - 1 : lista.size() - 1;
	}

	/**
	 * Agrupa pelo código de agrupamento, mantendo a ordem da lista dentro de cada grupo.
	 */
	public static <T extends Agrupavel> HashMap<Integer, List<T>> agruparPorCodigo(List<T> lista) {
		HashMap<Integer, List<T>> grupos = new HashMap<Integer, List<T>>();
		for (T item : lista) {
			List<T> grupo = grupos.get(item.getCodigoAgrupamento());
			if (grupo == null) {
				grupo = new ArrayList<T>();
				grupos.put(item.getCodigoAgrupamento(), grupo);
			}
			grupo.add(item);
		}
		return grupos;
	}

}
