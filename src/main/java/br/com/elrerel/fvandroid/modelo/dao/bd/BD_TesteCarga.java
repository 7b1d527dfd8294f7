package br.com.elrerel.fvandroid.modelo.dao.bd;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Dictionary;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;

import java.io.File;
import java.util.Date;

/**
 * Confere um arquivo de banco recebido antes que ele substitua o banco externo (externo = true) ou o
 * local. O arquivo é aberto só para leitura.
 */
public class BD_TesteCarga {

	private final Context context;
	private final File arquivo;
	private final boolean externo;
	private SQLiteDatabase banco;

	public BD_TesteCarga(Context context, File arquivo, boolean externo) {
		this.context = context;
		this.arquivo = arquivo;
		this.externo = externo;
	}

	/**
	 * O arquivo tem de ser um banco SQLite íntegro com todas as tabelas do banco que vai substituir;
	 * senão lança a exceção com o problema encontrado.
	 */
	public void validarBanco() throws Exception {
		banco = SQLiteDatabase.openDatabase(arquivo.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			String integridade = DatabaseUtils.stringForQuery(banco, "PRAGMA quick_check", null);
			if (!"ok".equals(integridade)) {
				throw new Exception(integridade);
			}
			for (Class<?> entidade : externo ? BD_Ext.ENTIDADES : BD_Loc.ENTIDADES) {
				String tabela = Dictionary.getTable(entidade).getName();
				if (DatabaseUtils.queryNumEntries(banco, "sqlite_master", "type = 'table' AND name = ?", new String[] { tabela }) == 0) {
					throw new Exception("tabela " + tabela + " ausente");
				}
			}
		} catch (Exception e) {
			// Quem chama só desconecta o banco aceito.
			disconnect();
			throw e;
		}
	}

	/**
	 * Avisa, pela mensagem da exceção, que a carga recebida já chega com a validade vencida.
	 */
	public void alertaImportacao() throws Exception {
		Proprietario proprietario = new GenericDAO<IPersistent>(() -> banco).uniqueResult(Proprietario.class);
		// Compara só o dia, como a verificação de validade na entrada do sistema.
		if (proprietario != null && Conversao.formatarDataAAAAMMDD(new Date(proprietario.getDataValidadeCarga()))
				.compareTo(Conversao.formatarDataAAAAMMDD(new Date())) < 0) {
			throw new Exception(context.getString(R.string.alerta_importacao_validade));
		}
	}

	public void disconnect() {
		if (banco != null) {
			banco.close();
			banco = null;
		}
	}
}
