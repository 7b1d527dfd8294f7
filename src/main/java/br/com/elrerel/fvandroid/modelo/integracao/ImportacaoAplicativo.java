/*
 * Installs new app versions found in the import folder. Each APK is copied to one fixed temporary
 * file name, the imported APK is removed, and the system package installer is opened on the copy.
 * A failure on one APK logs its name and the error, deletes that APK and marks the run as failed.
 * The success message is added only when no APK failed. The returned text is the log buffer, which
 * grows across calls on the same instance.
 */
package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import br.com.elrerel.api.core.sistema.ManipulacaoArquivo;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;

public class ImportacaoAplicativo {

	public static final String nomeApkInsatalacao = "installnewapk.apk";

	Context context = null;
	
	StringBuffer sbLogNovaVersao = null;
	
	public ImportacaoAplicativo(Context context){
		this.context = context;
		sbLogNovaVersao = new StringBuffer();
	}
	
	public String importar(){
		
		boolean ocorreuErro = false;
		
		File[] filesApk = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_APLICACOES_APK);
		
		// With no matching APK, the method returns the log unchanged and adds no success message.
		if (filesApk != null && filesApk.length > 0){
			
			for (File apk : filesApk){
				
				try{
					
					// Every APK reuses this one file name, so each iteration overwrites the
					// previous copy.
					final File fileNovoAPK =  new File(Arquivo.PASTA_TEMP, nomeApkInsatalacao);
					
					// Any copy left from an earlier run is removed before the new file is created.
					if (fileNovoAPK.exists())
						fileNovoAPK.delete();
					
					fileNovoAPK.createNewFile();
					
					ManipulacaoArquivo.copiar(apk, fileNovoAPK, true);

					
					// When the copy produced a regular file, the condition is false, so the
					// imported APK is deleted.
					if (!fileNovoAPK.isFile() && !fileNovoAPK.exists() && fileNovoAPK.length() != apk.length())
						ManipulacaoArquivo.copiar(apk, fileNovoAPK, true);
					else
						apk.delete();
					
					instalarAplicacao(fileNovoAPK);
					
				}catch (Exception e) {

					// Uses the exception class name when the message is null or empty, so the log
					// always names some cause.
					final String s = StringUtil.isValida(e.getMessage()) ? e.getMessage() : e.getClass().getSimpleName();

					gerarLogUsuario(context.getString(R.string.alerta_importacao_novaversaoerro)+
							apk.getName() +
							" "+
							s);

					apk.delete();

					ocorreuErro = true;
				}
			}
			
			if (!ocorreuErro)
				gerarLogUsuario(context.getString(R.string.mensagem_importacao_novaversaosucesso));
		}

		return sbLogNovaVersao.toString();
	}
	
	private void instalarAplicacao(File apk){
		
		Intent intent = new Intent(Intent.ACTION_VIEW);

		// From Android Q on, a content URI from FileProvider is used, with read and write grants.
		// That URI is built from the public external directory and the fixed file name, not from
		// the apk parameter.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

			String autorizador = "br.com.elrerel.fvandroid.Fileprovider";
			String diretorio = Environment.getExternalStoragePublicDirectory(
					"fvandroid/temp").toString();
			File apkNovo = new File(diretorio, nomeApkInsatalacao);
			Uri novoUri = FileProvider.getUriForFile(
					context,
					autorizador, apkNovo
			);

			context.grantUriPermission(context.getPackageName(), novoUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setData(novoUri);

		} else{
			// Before Q, a plain file URI with the APK MIME type is handed to the installer.
			intent.setDataAndType(Uri
							.fromFile(apk),
					"application/vnd.android.package-archive");
		}

		context.startActivity(intent);

	}
	
	/**
	 * Null or empty messages are skipped; each logged message ends with the system line break.
	 */
	private void gerarLogUsuario(String mensagem){
		if (mensagem != null && mensagem.length() > 0){
			sbLogNovaVersao.append(mensagem);
			sbLogNovaVersao.append(PropriedadeSistema.QUEBRA_LINHA);
		}
	}
}
