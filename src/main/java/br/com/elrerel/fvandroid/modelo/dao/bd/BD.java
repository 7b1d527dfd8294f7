package br.com.elrerel.fvandroid.modelo.dao.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Dictionary;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.File;

/**
 * Banco SQLite do aparelho guardado num arquivo. O arquivo é aberto na criação e de novo na primeira
 * operação depois de disconnect, e a cada abertura são criadas as tabelas das entidades que faltam.
 * O DAO pede o banco a cada operação, por isso o DAO guardado por quem chama continua valendo depois
 * que o arquivo é trocado e o banco reiniciado.
 */
public abstract class BD {

	private final Context context;
	private final File arquivo;
	private final Class<?>[] entidades;
	private final GenericDAO<IPersistent> dao = new GenericDAO<IPersistent>(this::getDatabase);
	private SQLiteDatabase banco;

	protected BD(Context context, File arquivo, Class<?>[] entidades) {
		this.context = context;
		this.arquivo = arquivo;
		this.entidades = entidades;
		getDatabase();
	}

	private synchronized SQLiteDatabase getDatabase() {
		if (banco == null) {
			banco = context.openOrCreateDatabase(arquivo.getAbsolutePath(), Context.MODE_PRIVATE, null);
			for (Class<?> entidade : entidades) {
				banco.execSQL(Dictionary.getTable(entidade).getCreateSql());
			}
		}
		return banco;
	}

	public GenericDAO<IPersistent> getDao() {
		return dao;
	}

	public void beginTransaction() {
		getDatabase().beginTransaction();
	}

	/**
	 * Confirma a transação aberta.
	 */
	public void endTransaction() {
		SQLiteDatabase banco = getDatabase();
		banco.setTransactionSuccessful();
		banco.endTransaction();
	}

	/**
	 * Desfaz a transação aberta; sem transação aberta não faz nada.
	 */
	public void rollBackTransaction() {
		SQLiteDatabase banco = getDatabase();
		if (banco.inTransaction()) {
			banco.endTransaction();
		}
	}

	public void executeSQL(String sql) {
		getDatabase().execSQL(sql);
	}

	/**
	 * Fecha o arquivo, que pode então ser copiado ou trocado.
	 */
	public synchronized void disconnect() {
		if (banco != null) {
			banco.close();
			banco = null;
		}
	}

	/**
	 * Reabre o arquivo, por exemplo depois de trocado.
	 */
	public void restart() {
		disconnect();
		getDatabase();
	}
}
