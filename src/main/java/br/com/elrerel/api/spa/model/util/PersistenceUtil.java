package br.com.elrerel.api.spa.model.util;

import java.util.List;

/**
 * Auxiliares para montar consultas.
 */
public class PersistenceUtil {

	/**
	 * Junta as condições com " AND "; uma lista vazia dá "".
	 */
	public static String criarWhere(List<String> condicoes) {
		return String.join(" AND ", condicoes);
	}
}
