package br.com.elrerel.api.spa.model.dao.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Guarda a Table de cada classe persistente, lida uma vez só.
 */
public class Dictionary {

	private static final Map<Class<?>, Table> TABELAS = new ConcurrentHashMap<Class<?>, Table>();

	public static Table getTable(Class<?> classe) {
		return TABELAS.computeIfAbsent(classe, Table::new);
	}
}
