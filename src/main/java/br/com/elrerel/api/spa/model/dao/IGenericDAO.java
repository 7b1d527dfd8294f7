package br.com.elrerel.api.spa.model.dao;

import java.util.List;

/**
 * Operações de gravação e consulta sobre objetos persistentes.
 */
public interface IGenericDAO<T> {

	int insert(T objeto);

	int update(T objeto);

	int delete(T objeto);

	int execSql(String sql);

	@SuppressWarnings("rawtypes")
	List list(Class<?> classe, String where, String[] parametros, String orderBy, String groupBy);
}
