package br.com.elrerel.fvandroid.modelo.integracao;

import android.content.Context;

import br.com.elrerel.api.core.sistema.ManipulacaoArquivo;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_TesteCarga;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;

public class ImportacaoCarga {

	private Context context = null;
	private boolean bancoAtualizado = false;

	StringBuffer sbLog = null;

	public ImportacaoCarga(Context context) {
		this.context = context;
		sbLog = new StringBuffer();
	}

	public String importar(){
		// Reports are imported before the database, so their log lines always come first in the
		// returned text.
		importarArquivoRelatorio();
		importarArquivoBanco();
		return sbLog.toString();
	}

	private void importarArquivoBanco(){
		//seleciona a lista de bancos externos na pasta de importação
		File[] bancos = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_ARQ_BANCO_EXTERNO);
		//passa por cada banco
		for (File fileDB : bancos) {
			// Each database file is handled on its own: any failure logs an error and the loop
			// moves on, and the file is deleted either way. With several files, each later copy
			// replaces the one before.
			try {
				//instancia o banco
				BD_TesteCarga bd_TesteCarga = new BD_TesteCarga(context, fileDB, true);
				//valida o banco
				bd_TesteCarga.validarBanco();

				//tenta gerar os alerta que existirem
				try {
					// An alert failure only adds its message to the log and does not stop the
					// replacement.
					bd_TesteCarga.alertaImportacao();
				} catch (Exception e) {
					//exibe a mensagem
					gerarLogUsuario(e.getMessage());
				}

				//fecha as conexões
				BD_Ext.getInstancia().disconnect();
				bd_TesteCarga.disconnect();

				//tenta substituir o banco existente
				ManipulacaoArquivo.copiar(fileDB, Arquivo.FILE_BANCO_EXTERNO, true);
				//se os bancos estão com o mesmo tamanho, houve substituição
				if(Arquivo.FILE_BANCO_EXTERNO.length() == fileDB.length()){
					//reinicia os dados estaticos
					BD_Ext.getInstancia().restart();
					// These singletons hold data read from the previous database; restarting them
					// makes later reads use the copied file.
					ParametroViking.getInstancia().restart();
					PropriedadeSistema.getInstancia().restart();
					//informa sucesso ao usuario
					gerarLogUsuario(context.getString(R.string.mensagem_importacao_bancosucesso));
				}
				// Set whenever the copy ran without an exception, even if the lengths differed and
				// no success message was logged.
				bancoAtualizado = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A null message becomes empty, so the log line ends with "(  )".
				String s = (e.getMessage() == null ? "" : e.getMessage());
				gerarLogUsuario(context.getString(R.string.alerta_importacao_bancoerro) + " ( "+s+" )");
			} finally {
				//delete o arquivo DB novo
				fileDB.delete();
			}
		}
	}

	private void importarArquivoRelatorio(){
		//seleciona apenas as pastas de relatorio na pasta imp
		File[] relatorios = Arquivo.PASTA_IMPORTACAO.listFiles(Arquivo.FILTRO_ARQ_RELATORIO);
		int countRelatorios = 0;
		
		for (File rel : relatorios) {
			try {
				File desRel = new File(Arquivo.PASTA_RELATORIO, rel.getName());
				desRel.createNewFile();
				//não valido se copiou corretamente...se não copiou genrncia o erro
				ManipulacaoArquivo.copiar(rel, desRel, true);
				//incrementa o sucesso
				countRelatorios++;
				//gera o Log de Sucesso
				gerarLogUsuario(context.getString(R.string.mensagem_importacao_relatoriosucesso, countRelatorios, relatorios.length));
			} catch (Exception e) {
				e.printStackTrace();
				String s = (e.getMessage() == null ? "" : e.getMessage());
				gerarLogUsuario(context.getString(R.string.alerta_importacao_relatorioerro, countRelatorios, relatorios.length) + " ( "+s+" )");
			} finally {
				rel.delete();
			}
		}
	}

	/**
	 * Null or empty messages are skipped, e.g. an alert exception with no message adds nothing.
	 */
	private void gerarLogUsuario(String mensagem) {
		if(mensagem != null && mensagem.length() > 0){
			sbLog.append(mensagem);
			sbLog.append(PropriedadeSistema.QUEBRA_LINHA);
		}
	}
	
	public boolean isBancoAtualizado() {
		return bancoAtualizado;
	}

}
