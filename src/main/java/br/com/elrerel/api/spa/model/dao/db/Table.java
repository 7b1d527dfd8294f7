package br.com.elrerel.api.spa.model.dao.db;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Tabela de uma classe persistente, lida das anotações. As colunas são os campos não estáticos com
 * SpaceColumn e sem SpaceTransient, das superclasses para a classe, na ordem de declaração. A chave
 * são as colunas com SpaceId ou idHierarchy maior que zero, pela hierarquia e depois pela declaração.
 */
public class Table {

	private final String name;
	private final List<Column> columns = new ArrayList<Column>();
	private final List<Column> keys = new ArrayList<Column>();

	Table(Class<?> classe) {
		SpaceTable tabela = classe.getAnnotation(SpaceTable.class);
		// Classes de consulta lidas só por select próprio podem não ter tabela.
		name = tabela == null ? null : tabela.name();
		LinkedList<Class<?>> hierarquia = new LinkedList<Class<?>>();
		for (Class<?> c = classe; c != null; c = c.getSuperclass()) {
			hierarquia.addFirst(c);
		}
		for (Class<?> c : hierarquia) {
			for (Field field : c.getDeclaredFields()) {
				SpaceColumn coluna = field.getAnnotation(SpaceColumn.class);
				if (coluna != null && !Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(SpaceTransient.class)) {
					SpaceId id = field.getAnnotation(SpaceId.class);
					Column column = new Column(coluna.name(), field, id != null ? id.hierarchy() : coluna.idHierarchy(), coluna.updatable());
					columns.add(column);
					if (column.key > 0) {
						keys.add(column);
					}
				}
			}
		}
		Collections.sort(keys, new Comparator<Column>() {
			@Override
			public int compare(Column c1, Column c2) {
				return Integer.compare(c1.key, c2.key);
			}
		});
	}

	public String getName() {
		return name;
	}

	public List<Column> getColumns() {
		return columns;
	}

	public List<Column> getKeys() {
		return keys;
	}

	/**
	 * Nomes das colunas graváveis, sem tabela, separados por "," sem espaços.
	 */
	public String getColumnsNamesWithCommas() {
		StringBuilder nomes = new StringBuilder();
		for (Column column : columns) {
			if (column.updatable) {
				nomes.append(nomes.length() > 0 ? "," : "").append(column.name);
			}
		}
		return nomes.toString();
	}

	/**
	 * Condição "chave1 = ? AND chave2 = ?", com os valores de getKeyValues; null sem chave.
	 */
	public String getWhereKeys() {
		StringBuilder where = new StringBuilder();
		for (Column key : keys) {
			where.append(where.length() > 0 ? " AND " : "").append(key.name).append(" = ?");
		}
		return keys.isEmpty() ? null : where.toString();
	}

	public String[] getKeyValues(Object objeto) {
		String[] valores = new String[keys.size()];
		for (int i = 0; i < valores.length; i++) {
			valores[i] = String.valueOf(keys.get(i).get(objeto));
		}
		return keys.isEmpty() ? null : valores;
	}

	/**
	 * CREATE TABLE IF NOT EXISTS com as colunas graváveis. Uma chave inteira única é INTEGER PRIMARY
	 * KEY, que o banco numera quando vem vazia; as demais chaves vão em PRIMARY KEY(...).
	 */
	public String getCreateSql() {
		boolean chaveInteira = keys.size() == 1 && keys.get(0).isInteger();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
		String separador = "";
		for (Column column : columns) {
			if (column.updatable) {
				sql.append(separador).append(column.name).append(' ').append(column.getSqlType());
				if (chaveInteira && column.key > 0) {
					sql.append(" PRIMARY KEY");
				}
				separador = ", ";
			}
		}
		if (!keys.isEmpty() && !chaveInteira) {
			sql.append(", PRIMARY KEY(");
			for (int i = 0; i < keys.size(); i++) {
				sql.append(i > 0 ? ", " : "").append(keys.get(i).name);
			}
			sql.append(')');
		}
		return sql.append(')').toString();
	}

	/**
	 * Coluna ligada a um campo da classe.
	 */
	public static class Column {

		private final String name;
		private final Field field;
		private final int key;
		private final boolean updatable;

		Column(String name, Field field, int key, boolean updatable) {
			this.name = name;
			this.field = field;
			this.key = key;
			this.updatable = updatable;
			field.setAccessible(true);
		}

		public String getName() {
			return name;
		}

		public Class<?> getType() {
			return field.getType();
		}

		public boolean isKey() {
			return key > 0;
		}

		public boolean isUpdatable() {
			return updatable;
		}

		public boolean isInteger() {
			return "INTEGER".equals(getSqlType());
		}

		public String getSqlType() {
			Class<?> tipo = field.getType();
			if (tipo == String.class) {
				return "TEXT";
			}
			return tipo == double.class || tipo == Double.class || tipo == float.class || tipo == Float.class ? "REAL" : "INTEGER";
		}

		public Object get(Object objeto) {
			try {
				return field.get(objeto);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}

		public void set(Object objeto, Object valor) {
			try {
				field.set(objeto, valor);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
