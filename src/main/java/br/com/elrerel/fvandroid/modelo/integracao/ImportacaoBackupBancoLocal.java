/*
 * Handles local database backups shipped in the import folder, in two steps. importar only checks
 * each imported database file with BD_TesteCarga, logging each failure and keeping the index of
 * the last file that passed. restaurarBackup then closes the local database, saves a copy of it to
 * the backup folder, puts the chosen file in its place and checks it. If that check fails, the
 * saved copy is put back. Callers must run importar first, since restaurarBackup and
 * apagarArquivosBancoDados read the file list and index it fills.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.core.sistema.ManipulacaoArquivo;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_TesteCarga;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;
import java.io.IOException;
import java.util.Date;

/**
 * Realiza o backup do banco local atual. Verifica
 * todos os backups importados e efetua a restauração
 * do banco local pelo último que não der erro.
 *
 */
public class ImportacaoBackupBancoLocal{

	private Context context = null;
	private boolean bancoRestaurado = false;
	/**
	 * Stays -1 while no imported file has passed validation; isPossuiBackup reports whether it
	 * moved.
	 */
	private int indiceUltimoBancoValido = -1;
	/**
	 * Filled by importarArquivoBanco and later read to choose the restore source and to delete the
	 * imported files.
	 */
	private File[] bancos = null;
	private StringBuffer sbLog = null;
	
	public ImportacaoBackupBancoLocal(Context context){
		this.context = context;
		this.sbLog = new StringBuffer();
	}

	public String importar(){
		
		importarArquivoBanco();
		
		return sbLog.toString();
	}
	
	
	/** Valida os arquivos de banco importados, guardando o índice
	 * do último arquivo válido.*/
	private void importarArquivoBanco(){

		bancos = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_ARQ_BANCO_LOCAL);

		if (bancos != null && bancos.length > 0){

			for (int i = 0; i < bancos.length; i++) {

				File fileDB = bancos[i];

				try{
					BD_TesteCarga bd_TesteCarga = new BD_TesteCarga(context, fileDB, false);
					 bd_TesteCarga.validarBanco();
					 bd_TesteCarga.disconnect();

					// Later valid files overwrite earlier ones. For files [valid, invalid, valid]
					// the index ends at 2, and for [valid, invalid] it stays 0.
					indiceUltimoBancoValido = i;

				} catch (Exception e) {

					e.printStackTrace();
					
					final String s = e.getMessage() == null ? "" : e.getMessage();
					gerarLogUsuario(context.getString(R.string.alerta_restauracao_bancolocal) + " ( " + s + " )");
				} 
			}

		}else
			gerarLogUsuario(context.getString(R.string.mensagem_importacao_bancomnaoexisterestauracao));

	}
	
	/**
	 * Removes every imported database file listed by the last importar call.
	 */
	public void apagarArquivosBancoDados(){
		
		for (File file : bancos) {
			
			Arquivo.excluirFileESubs(file);
		}
	}
	
	
	
	public void restaurarBackup(){
		
		try{
			// The live connection is closed first so the database file can be copied, deleted and
			// replaced.
			BD_Loc.getInstancia().disconnect();

			final File fileBancoLocal = Arquivo.FILE_BANCO_LOCAL;
			final File backupArquivoBancoLocal = realizarBackupLocalmente(fileBancoLocal);

			// The temporary copy is made next to the database file, so renameTo only moves it
			// inside one directory.
			final File fileBancoLocalRestauradoTmp = restaurarBackupTemporario(fileBancoLocal);
			Arquivo.excluirFileESubs(fileBancoLocal);
			fileBancoLocalRestauradoTmp.renameTo(fileBancoLocal);

			// On failure this puts the saved copy back and returns false, so bancoRestaurado stays
			// false and no success message is logged.
			bancoRestaurado = testarBancoCasoRestaurarBackupLocal(fileBancoLocal, backupArquivoBancoLocal);

			Arquivo.excluirFileESubs(fileBancoLocalRestauradoTmp);
			
			
			if (bancoRestaurado)
				gerarLogUsuario(context.getString(R.string.mensagem_importacao_bancobackupsucesso));
			
		}catch (Exception e) {
			e.printStackTrace();
			final String s = e.getMessage() == null ? "" : e.getMessage();
			gerarLogUsuario(context.getString(R.string.alerta_importacao_bancoerro) +
					" ( " + s + " )");
		} finally{
			// Reabre a conexão com o banco local
			BD_Loc.getInstancia().restart();
			
			// Runs after the connection is reopened, so the imported files are removed whether the
			// restore worked or not.
			apagarArquivosBancoDados(); 
		}
	}
	
	/**
	 * Returns true when the restored file validates. Otherwise it copies the saved copy back and
	 * returns false. If putting that copy back fails, it logs the failure and rethrows, so
	 * restaurarBackup also logs its generic error. The test connection is closed in every case.
	 */
	private boolean testarBancoCasoRestaurarBackupLocal(File fileBancoLocal,
			File backupArquivoBancoLocal) throws Exception{
		
		BD_TesteCarga testeCarga = new BD_TesteCarga(context, fileBancoLocal, false);
		
		try{
			testeCarga.validarBanco();
			return true;
		}catch (Exception e) {
			
			try {
				ManipulacaoArquivo.copiarVerificarMD5(backupArquivoBancoLocal, fileBancoLocal, true);
				
				gerarLogUsuario(context.getString(R.string.alerta_restauracao_bancolocal_restabelecer));

			} catch (Exception e1) {
				gerarLogUsuario(context.getString(R.string.alerta_restauracao_bancolocal_restabelecer_falha));
				
				throw e1;
			}
		}finally{
			testeCarga.disconnect();
		}
		
		return false;
	}

	private File restaurarBackupTemporario(File fileBancoLocal)
			throws IOException, Exception {
		
		// createTempFile gives a unique name with a .db suffix, so it cannot collide with the live
		// database file.
		final File fileBancoLocalRestauradoTmp = File.createTempFile("viking_loc", 
				".db", 
				fileBancoLocal.getParentFile());
		
		// Copies the last file that passed validation, with an MD5 check on the copy.
		ManipulacaoArquivo.copiarVerificarMD5(bancos[indiceUltimoBancoValido], fileBancoLocalRestauradoTmp, true);
		
		return fileBancoLocalRestauradoTmp;
	}

	private File realizarBackupLocalmente(File fileBancoLocal) throws Exception {
		
		// The backup file name comes from the current date through getNomeArquivoBackup.
		final File backupArquivoBancoLocal =  new File(Arquivo.PASTA_BACKUP, Arquivo.getNomeArquivoBackup(new Date()));
		
		// Fazer um backup do banco local
		ManipulacaoArquivo.copiarVerificarMD5(fileBancoLocal, backupArquivoBancoLocal, true);
		
		return backupArquivoBancoLocal;
	}

	private void gerarLogUsuario(String mensagem){
		if (mensagem != null && mensagem.length() > 0){
			sbLog.append(mensagem);
			sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
		}
	}

	public StringBuffer getLog(){
		return sbLog;
	}

	public boolean isBancoRestaurado(){
		return bancoRestaurado;
	}
	
	/**
	 * True only if at least one imported file passed validation in importar.
	 */
	public boolean isPossuiBackup(){
		return indiceUltimoBancoValido >= 0;
	}
}
