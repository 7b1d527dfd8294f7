package br.com.elrerel.api.spa.android.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.com.elrerel.api.spa.model.dao.db.Dictionary;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.dao.db.Table.Column;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * DAO sobre SQLite. Pede o banco ao fornecedor a cada operação, por isso continua valendo depois
 * que o banco é desconectado e reaberto.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class GenericDAO<T> extends br.com.elrerel.api.spa.model.dao.GenericDAO<T> {

	private final Supplier<SQLiteDatabase> banco;

	public GenericDAO(Supplier<SQLiteDatabase> banco) {
		this.banco = banco;
	}

	@Override
	public <E> E uniqueResult(Class<E> classe) {
		return uniqueResult(classe, null, null);
	}

	@Override
	public <E> E uniqueResult(Class<E> classe, String where, String[] parametros) {
		List<E> lista = listar(classe, montarSelect(classe, null, null, where, null, null) + " LIMIT 1", parametros);
		return lista.isEmpty() ? null : lista.get(0);
	}

	@Override
	public List list(Class<?> classe) {
		return list(classe, null, null, null, null);
	}

	@Override
	public List list(Class<?> classe, String select) {
		return listar(classe, select, null);
	}

	@Override
	public List list(Class<?> classe, String select, String[] parametros) {
		return listar(classe, select, parametros);
	}

	@Override
	public List list(Class<?> classe, String where, String[] parametros, String orderBy, String groupBy) {
		return list(classe, null, null, where, parametros, orderBy, groupBy);
	}

	@Override
	public List list(Class<?> classe, String from, String where, String[] parametros, String orderBy, String groupBy) {
		return list(classe, null, from, where, parametros, orderBy, groupBy);
	}

	@Override
	public List list(Class<?> classe, String columns, String from, String where, String[] parametros, String orderBy, String groupBy) {
		return listar(classe, montarSelect(classe, columns, from, where, groupBy, orderBy), parametros);
	}

	/**
	 * Cursor do select; quem chama o fecha.
	 */
	public Cursor list(String select, String[] parametros) {
		return banco.get().rawQuery(select, parametros);
	}

	@Override
	public int count(Class<?> classe) {
		return count(classe, null);
	}

	@Override
	public int count(Class<?> classe, String where) {
		String tabela = Dictionary.getTable(classe).getName();
		return (int) DatabaseUtils.longForQuery(banco.get(), "SELECT count(*) FROM " + tabela + clausula(" WHERE ", where), null);
	}

	@Override
	public int count(String select, String coluna) {
		return (int) getUniqueField(select, coluna);
	}

	@Override
	public int max(Class<?> classe, String coluna, String where) {
		String tabela = Dictionary.getTable(classe).getName();
		return (int) getUniqueField("SELECT max(" + coluna + ") AS " + coluna + " FROM " + tabela + clausula(" WHERE ", where), coluna);
	}

	@Override
	public double getUniqueField(String select, String coluna) {
		Cursor cursor = banco.get().rawQuery(select, null);
		try {
			// Sem linha, ou com valor nulo (um sum sem linhas), dá 0.
			return cursor.moveToFirst() ? cursor.getDouble(cursor.getColumnIndexOrThrow(coluna)) : 0;
		} finally {
			cursor.close();
		}
	}

	@Override
	public List<Integer> listUniqueField(String select, String coluna) {
		List<Integer> valores = new ArrayList<Integer>();
		Cursor cursor = banco.get().rawQuery(select, null);
		try {
			int indice = cursor.getColumnIndexOrThrow(coluna);
			while (cursor.moveToNext()) {
				valores.add(cursor.getInt(indice));
			}
		} finally {
			cursor.close();
		}
		return valores;
	}

	/**
	 * Grava o objeto e devolve o rowid, que é o novo código quando a chave é um número único igual a
	 * 0; devolve -1 se a gravação falhar.
	 */
	@Override
	public int insert(T objeto) {
		Table tabela = Dictionary.getTable(objeto.getClass());
		return (int) banco.get().insert(tabela.getName(), null, valores(tabela, objeto, true));
	}

	@Override
	public void insert(List<? extends T> objetos, Object naoUsado) {
		for (T objeto : objetos) {
			insert(objeto);
		}
	}

	@Override
	public int insertOrThrow(T objeto) {
		Table tabela = Dictionary.getTable(objeto.getClass());
		return (int) banco.get().insertOrThrow(tabela.getName(), null, valores(tabela, objeto, true));
	}

	/**
	 * Regrava as colunas graváveis fora da chave na linha da chave do objeto; devolve as linhas
	 * alteradas.
	 */
	@Override
	public int update(T objeto) {
		Table tabela = Dictionary.getTable(objeto.getClass());
		return banco.get().update(tabela.getName(), valores(tabela, objeto, false), tabela.getWhereKeys(), tabela.getKeyValues(objeto));
	}

	@Override
	public int delete(T objeto) {
		Table tabela = Dictionary.getTable(objeto.getClass());
		return banco.get().delete(tabela.getName(), tabela.getWhereKeys(), tabela.getKeyValues(objeto));
	}

	/**
	 * Executa um comando (update, delete, insert) e devolve as linhas alteradas.
	 */
	@Override
	public int execSql(String sql) {
		SQLiteStatement comando = banco.get().compileStatement(sql);
		try {
			return comando.executeUpdateDelete();
		} finally {
			comando.close();
		}
	}

	@Override
	public int executeSql(String sql) {
		return execSql(sql);
	}

	private static String montarSelect(Class<?> classe, String colunas, String from, String where, String groupBy, String orderBy) {
		String tabela = Dictionary.getTable(classe).getName();
		return "SELECT " + (valido(colunas) ? colunas : tabela + ".*")
				+ " FROM " + (valido(from) ? from : tabela)
				+ clausula(" WHERE ", where) + clausula(" GROUP BY ", groupBy) + clausula(" ORDER BY ", orderBy);
	}

	private static String clausula(String palavra, String texto) {
		return valido(texto) ? palavra + texto : "";
	}

	/** Nulo ou em branco vale como ausente. */
	private static boolean valido(String texto) {
		return texto != null && texto.trim().length() > 0;
	}

	/**
	 * Colunas graváveis do objeto. Na inclusão fica de fora a chave numérica única igual a 0, para
	 * o banco numerar a linha; na alteração ficam de fora as chaves.
	 */
	private static ContentValues valores(Table tabela, Object objeto, boolean inclusao) {
		List<Column> chaves = tabela.getKeys();
		Column chaveGerada = null;
		if (inclusao && chaves.size() == 1 && chaves.get(0).isInteger()) {
			Object valor = chaves.get(0).get(objeto);
			chaveGerada = valor instanceof Number && ((Number) valor).longValue() == 0 ? chaves.get(0) : null;
		}
		ContentValues valores = new ContentValues();
		for (Column coluna : tabela.getColumns()) {
			if (coluna.isUpdatable() && coluna != chaveGerada && (inclusao || !coluna.isKey())) {
				valores.putObject(coluna.getName(), coluna.get(objeto));
			}
		}
		return valores;
	}

	/**
	 * Um objeto por linha; cada coluna anotada é lida pelo nome, sem distinguir maiúsculas, e as que
	 * faltam no select ficam com o valor inicial do objeto.
	 */
	private <E> List<E> listar(Class<E> classe, String select, String[] parametros) {
		List<E> lista = new ArrayList<E>();
		List<Column> colunas = Dictionary.getTable(classe).getColumns();
		Cursor cursor = banco.get().rawQuery(select, parametros);
		try {
			Map<String, Integer> indices = indices(cursor);
			while (cursor.moveToNext()) {
				E objeto = classe.getDeclaredConstructor().newInstance();
				for (Column coluna : colunas) {
					Integer indice = indices.get(coluna.getName().toLowerCase());
					if (indice != null) {
						Object valor = ler(cursor, indice, coluna.getType());
						// Nulo deixa o primitivo com seu valor inicial e o objeto nulo.
						if (valor != null || !coluna.getType().isPrimitive()) {
							coluna.set(objeto, valor);
						}
					}
				}
				lista.add(objeto);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return lista;
	}

	private static Map<String, Integer> indices(Cursor cursor) {
		Map<String, Integer> indices = new HashMap<String, Integer>();
		String[] nomes = cursor.getColumnNames();
		for (int i = 0; i < nomes.length; i++) {
			indices.put(nomes[i].toLowerCase(), i);
		}
		return indices;
	}

	private static Object ler(Cursor cursor, int indice, Class<?> tipo) {
		if (cursor.isNull(indice)) {
			return null;
		} else if (tipo == String.class) {
			return cursor.getString(indice);
		} else if (tipo == int.class || tipo == Integer.class) {
			return cursor.getInt(indice);
		} else if (tipo == long.class || tipo == Long.class) {
			return cursor.getLong(indice);
		} else if (tipo == double.class || tipo == Double.class) {
			return cursor.getDouble(indice);
		} else if (tipo == boolean.class || tipo == Boolean.class) {
			return cursor.getInt(indice) != 0;
		} else if (tipo == float.class || tipo == Float.class) {
			return cursor.getFloat(indice);
		} else if (tipo == short.class || tipo == Short.class) {
			return cursor.getShort(indice);
		} else if (tipo == byte[].class) {
			return cursor.getBlob(indice);
		}
		return null;
	}
}
