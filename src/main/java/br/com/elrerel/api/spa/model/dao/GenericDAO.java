package br.com.elrerel.api.spa.model.dao;

import br.com.elrerel.api.spa.model.domain.ValueInAutomated;

import java.util.List;

/**
 * DAO genérico. Textos nulos ou em branco valem como ausentes; where, orderBy e groupBy são SQL e
 * os valores vão em parâmetros "?".
 */
@SuppressWarnings("rawtypes")
public abstract class GenericDAO<T> implements IGenericDAO<T> {

	/** Primeira linha da tabela, ou null. */
	public abstract <E> E uniqueResult(Class<E> classe);

	/** Primeira linha que atende ao where, ou null. */
	public abstract <E> E uniqueResult(Class<E> classe, String where, String[] parametros);

	public abstract List list(Class<?> classe);

	/** Objetos lidos de um select completo; as colunas são casadas pelo nome ou apelido. */
	public abstract List list(Class<?> classe, String select);

	public abstract List list(Class<?> classe, String select, String[] parametros);

	/** Select da tabela da classe juntada a outras em from (a tabela sozinha se from faltar). */
	public abstract List list(Class<?> classe, String from, String where, String[] parametros, String orderBy, String groupBy);

	public abstract List list(Class<?> classe, String columns, String from, String where, String[] parametros, String orderBy, String groupBy);

	public abstract int count(Class<?> classe);

	public abstract int count(Class<?> classe, String where);

	/** Valor inteiro da coluna na primeira linha do select, ou 0. */
	public abstract int count(String select, String coluna);

	/** Maior valor da coluna, ou 0. */
	public abstract int max(Class<?> classe, String coluna, String where);

	/** Valor da coluna na primeira linha do select, ou 0. */
	public abstract double getUniqueField(String select, String coluna);

	/** Valor da coluna em cada linha do select. */
	public abstract List<Integer> listUniqueField(String select, String coluna);

	/** Grava cada objeto da lista (o segundo parâmetro não é usado). */
	public abstract void insert(List<? extends T> objetos, Object naoUsado);

	/** Como insert, mas lança android.database.SQLException na falha (chave repetida). */
	public abstract int insertOrThrow(T objeto);

	public abstract int executeSql(String sql);

	/**
	 * Lista "(1,2,3)" para um IN.
	 */
	public static String createIN(List<?> valores) {
		StringBuilder in = new StringBuilder("(");
		for (Object valor : valores) {
			in.append(in.length() > 1 ? "," : "").append(valor);
		}
		return in.append(')').toString();
	}

	/**
	 * Lista "(a,b)" para um IN, com o getValueArgument de cada objeto.
	 */
	public static String createValuesArgumentIn(List<? extends ValueInAutomated> objetos) {
		StringBuilder in = new StringBuilder("(");
		for (ValueInAutomated objeto : objetos) {
			in.append(in.length() > 1 ? "," : "").append(objeto.getValueArgument());
		}
		return in.append(')').toString();
	}
}
