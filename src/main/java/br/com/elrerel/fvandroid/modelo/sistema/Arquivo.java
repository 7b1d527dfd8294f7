/*
 * Central catalogue of the app's storage layout on external storage: extension and file-name
 * constants, a folder tree under a "fvandroid" root, filename filters and a name comparator used
 * to pick files out of those folders. verificarPastas should run before the folders are used,
 * because it creates every folder, the .nomedia marker in the image folder, and then empties the
 * temp folder. The log helpers write through LogErro into a single text file in the log folder,
 * created on demand. Old export files are removed with a progress dialog that reports each
 * deletion as a count out of the total.
 */
package br.com.elrerel.fvandroid.modelo.sistema;

import android.net.Uri;
import android.os.Environment;

import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.LogErro;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.visao.Menu;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Comparator;
import java.util.Date;

/**
 * Extends the shared library Arquivo, so inherited helpers such as excluirFileESubs and
 * getFiltroArquivoDataModificacaoAnterior are reachable unqualified here.
 */
public class Arquivo extends br.com.elrerel.api.core.util.Arquivo{
	
	// Extens?es
	public static final String EXTENSAO_ARQ_BANCO = ".db";
	public static final String EXTENSAO_ARQ_MENSAGEM = ".xml";
	public static final String EXTENSAO_ARQ_COMPACTADO = ".pck";
	public static final String EXTENSAO_ARQ_RETORNO = ".rpv";
	public static final String EXTENSAO_ARQ_NOVA_VERSAO = ".apk";
	public static final String EXTENSAO_ARQ_DESCARGA_VISITA_NEGATIVADA = ".dvn";
	public static final String EXTENSAO_ARQ_DESCARGA_CLIENTE = ".dcv";
	public static final String EXTENSAO_ARQ_ALTERA_CONTATO_CLIENTE = ".dac";
	public static final String EXTENSAO_ARQ_DESCARGA_PEDIDO = ".dpv";
	public static final String EXTENSAO_ARQ_DESCARGA_MENSAGEM = ".dmv";
	public static final String EXTENSAO_ARQ_DESCARGA_COTACAO_CONCORRENTE = ".dcc";
	public static final String EXTENSAO_ARQ_DESCARGA_OCORRENCIA_FINANCEIRA = ".dof";
	public static final String EXTENSAO_ARQ_IMAGEM = ".zip";

	// Nomes de arquivo
	public static final String NOME_ARQ_NOVA_VERSAO = "viking_android.apk";
	public static final String NOME_ARQ_MENSAGEM = "mensagem.pck";
	public static final String NOME_ARQ_CARGA = "carga.pck";
	public static final String NOME_ARQ_RETORNO = "retorno.pck";
	public static final String NOME_BANCO_EXTERNO = "viking_ext.db";
	public static final String NOME_BANCO_LOCAL = "viking_loc.db";
	public static final String PREFIXO_ARQ_BKP_BD_LOCAL = "viking_loc";
	public static final String NOME_ARQ_BKP_BD_LOCAL_REQUISICAO = "viking_loc_req.pck";
	public static final String PREFIXO_ARQ_RELATORIO = "rel";
	public static final String PREFIXO_ARQ_MENSAGEM = "msg";
	public static final String PREFIXO_ARQ_IMAGEM = "imagens";
	public static final String PREFIXO_ARQ_DESCARGA = "ptospackdb-";	
	
	// Pastas
	public static final File PASTA_RAIZ = new File(getDiretorioExterno(), "fvandroid");
	public static final File PASTA_TRANSFERENCIA = new File(PASTA_RAIZ, "transf");
	public static final File PASTA_IMPORTACAO = new File(PASTA_TRANSFERENCIA, "importacao");
	public static final File PASTA_EXPORTACAO = new File(PASTA_TRANSFERENCIA, "exportacao");
	public static final File PASTA_BANCO_EXTERNO = new File(PASTA_RAIZ, "database");
	public static final File PASTA_BACKUP = new File(PASTA_RAIZ, "backup");
	public static final File PASTA_IMAGEM = new File(PASTA_RAIZ, "imagens");
	public static final File PASTA_LOG = new File(PASTA_RAIZ, "log");
	/**
	 * Android's media scanner skips folders holding a file named .nomedia, which keeps the
	 * downloaded images out of the device gallery.
	 */
	public static final File FILE_IMAGEM_NO_MIDEA  =  new File(PASTA_IMAGEM, ".nomedia");
	public static final File PASTA_RELATORIO = new File(PASTA_RAIZ, "relatorio");
	public static final File PASTA_TEMP = new File(PASTA_RAIZ, "temp");	
	/**
	 * Concatenating a File uses its path string, so this is the same path as FILE_BANCO_LOCAL, in
	 * String form.
	 */
	public static final String NOME_ARQUIVO_BANCO_LOCAL = PASTA_BANCO_EXTERNO + "/" + NOME_BANCO_LOCAL;
	public static final File FILE_BANCO_EXTERNO = new File(PASTA_BANCO_EXTERNO, NOME_BANCO_EXTERNO);
	public static final File FILE_BANCO_LOCAL = new File(PASTA_BANCO_EXTERNO, NOME_BANCO_LOCAL);
	private static final File FILE_LOG = new File(PASTA_LOG, "vikingLog.txt");
	
	// Filtros
	public static final FilenameFilter FILTRO_ARQ_CARGA = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Matches case-insensitively, so "CARGA.PCK" is accepted too; the extension filters
			// below use endsWith and are case-sensitive.
			return filename.equalsIgnoreCase(NOME_ARQ_CARGA);
		}
	};
	
	public static final FilenameFilter FILTRO_ARQ_PCK = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(Arquivo.EXTENSAO_ARQ_COMPACTADO);
		}
	};
	
	public static final FilenameFilter FILTRO_ARQ_RETORNO = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(Arquivo.EXTENSAO_ARQ_RETORNO);
		}
	};
	
	public static final FilenameFilter FILTRO_ARQ_RELATORIO = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.toLowerCase().startsWith(Arquivo.PREFIXO_ARQ_RELATORIO.toLowerCase());
		}
	};
	
	public static final FilenameFilter FILTRO_ARQ_MENSAGEM = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Both parts are lower-cased, so "MSG01.XML" and "msg01.xml" both pass, while
			// "relmsg.xml" fails the prefix test.
			return filename.toLowerCase().endsWith(Arquivo.EXTENSAO_ARQ_MENSAGEM.toLowerCase()) 
					&& filename.toLowerCase().startsWith(Arquivo.PREFIXO_ARQ_MENSAGEM.toLowerCase());
		}
	};
	
	public static final FilenameFilter FILTRO_ARQ_BANCO_EXTERNO = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.equalsIgnoreCase(NOME_BANCO_EXTERNO);
		}
	};
	
	public static final FilenameFilter FILTRO_ARQ_BANCO_LOCAL = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// Prefix match, so it accepts timestamped backups from getNomeArquivoBackup and also
			// viking_loc.db and viking_loc_req.pck.
			return filename.startsWith(PREFIXO_ARQ_BKP_BD_LOCAL);
		}
	};
	
	public static final FilenameFilter FILTRO_NOVA_VERSAO_COMP = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.equalsIgnoreCase(NOME_ARQ_NOVA_VERSAO);
		}
	};
	
	public static final FilenameFilter FILTRO_APLICACOES_APK = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(EXTENSAO_ARQ_NOVA_VERSAO);
		}
	};
	
	public static final FilenameFilter FILTRO_IMAGENS_ZIP = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			return filename.startsWith(PREFIXO_ARQ_IMAGEM) && filename.endsWith(EXTENSAO_ARQ_IMAGEM);
		}
	};
	
	public static final Comparator<File> COMPARATOR_FILES = new Comparator<File>() {
		@Override
		public int compare(File f1, File f2) {
			// Compares bare names with String.compareTo, so ordering is case-sensitive and ignores
			// the parent folder; for ddMMyyyyHHmmss backup names this orders by day of month
			// first, not chronologically.
			return f1.getName().compareTo(f2.getName());
		}
	};
	
	public static File getDiretorioExterno(){
		File file = null;
		try{
			// Returns the storage directory only while the state is MEDIA_MOUNTED; any other
			// state, or any exception, yields null.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				file = Environment.getExternalStorageDirectory();
			}
		} catch(Exception e){
			file = null;
		}
		return file;
	}
	
	public static void validarDiretorioExterno() throws Exception {
		
		// Throws a plain Exception when no mounted external storage is available, letting callers
		// stop before touching the folders.
		if (getDiretorioExterno() == null)
		{
			throw new Exception("");
		}
	}
	
	public static void verificarPastas() {
		
		// mkdirs also creates missing parents, so the first call already builds the root and
		// transfer folders; the later calls for them do nothing.
		verificarECriarPastas(PASTA_EXPORTACAO);
		verificarECriarPastas(PASTA_IMPORTACAO);
		verificarECriarPastas(PASTA_TRANSFERENCIA);
		verificarECriarPastas(PASTA_RELATORIO);
		verificarECriarPastas(PASTA_TEMP);
		verificarECriarPastas(PASTA_BANCO_EXTERNO);
		verificarECriarPastas(PASTA_IMAGEM);
		verificarECriarPastas(PASTA_LOG);
		verificarECriarPastas(PASTA_RAIZ);
		verificarECriarPastas(PASTA_BACKUP);
		// Must come after PASTA_IMAGEM is created, since the marker file lives inside it.
		br.com.elrerel.api.core.util.Arquivo.verificarECriarArquivo(FILE_IMAGEM_NO_MIDEA);
		// Runs on every check, so anything left in temp from a previous run is removed.
		limparPastaTemp();
	}

	private static void verificarECriarPastas(File file) {
		
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	private static void limparPastaTemp(){
		try{
			// listFiles returns null when the folder is missing or unreadable; the resulting
			// exception in the loop is caught and ignored. File.delete does not remove non-empty
			// subfolders.
			File arquivos[] = PASTA_TEMP.listFiles();
			
			for (File file : arquivos) {
				file.delete();
			}
		}catch(Exception e){
			// N?o fazer nada
		}
	}
	
	public static File getImagem(String midia) {
		// The media path is first passed through the inherited separator helper, then resolved
		// relative to the image folder.
		return new File(Arquivo.PASTA_IMAGEM, br.com.elrerel.api.core.util.Arquivo
				.tratarCaminhoPastaFileSeparador(midia));
	}
	
	public static Uri getUriImagem(String midia){
		File fileImagem = getImagem(midia);
		// Yields a file Uri only for an image that exists and has at least one byte; a missing or
		// zero-length file gives null.
		return fileImagem != null && fileImagem.exists() && fileImagem.length() > 0 ? Uri.fromFile(getImagem(midia)) : null;
	}

	public static String getNomeArquivoBackup(Date dataBackup) {

		// Produces "viking_loc-" plus the 14 digits of the ddMMyyyyHHmmss pattern plus ".db",
		// which FILTRO_ARQ_BANCO_LOCAL later matches by prefix.
		String nome = PREFIXO_ARQ_BKP_BD_LOCAL + "-" + 
				Conversao.formatarData(dataBackup, "ddMMyyyyHHmmss") +
				Arquivo.EXTENSAO_ARQ_BANCO;
		
		return nome;
	}
	
	public static File getArquivoLog() {
		
		if (!FILE_LOG.exists())
		{
			try {
				// createNewFile throws IOException if the log folder is absent; it is only printed
				// and the File is still returned.
				FILE_LOG.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return FILE_LOG;
	}
	
	public static void gravarLog(Class<?> classe, String mensagem) {
		
		// Passes no Throwable, logging only the class's simple name and the message.
		LogErro.gravarErroEmLog(getArquivoLog().getAbsolutePath(), null, classe.getSimpleName(), mensagem);
	}
	
	public static void gravarLogErro(Throwable e, Class<?> classe) {
		
		LogErro.gravarErroEmLog(getArquivoLog().getAbsolutePath(), e, classe.getSimpleName(), null, 50);
	}
	public static void apagarArquivosAntigosExportacao(ProgressoDialogo dialogo){
		File pastaExportacao = PASTA_EXPORTACAO;
		if (pastaExportacao != null && pastaExportacao.exists())
		{
			int diasPreservarArquivo = 30;
			// 30 is handed to the inherited filter factory as the day count; the resulting filter
			// decides which export entries are listed.
			FileFilter fileFilter = getFiltroArquivoDataModificacaoAnterior(diasPreservarArquivo);
			// listFiles may return null; apagarArquivos accepts null or empty arrays and then does
			// nothing.
			br.com.elrerel.fvandroid.modelo.sistema.Arquivo.apagarArquivos(dialogo, pastaExportacao.listFiles(fileFilter));
		}
	}
	
	private static void apagarArquivos(ProgressoDialogo dialogo, File[] arquivosApagar){
		if(arquivosApagar != null && arquivosApagar.length > 0){
			int tamanho = arquivosApagar.length;
			for(int i = 0; i < arquivosApagar.length; i++){
				try{
					File file = arquivosApagar[i];
					// dialogo must be non-null: the progress update runs before the deletion, so a
					// failure here skips that file. With 3 files the texts end in "1/3", "2/3",
					// "3/3".
					dialogo.atualizarProgresso(0,
							0,
							Menu.getContextPrincipal().getString(R.string.mensagem_iniciando_apagandoarquivosexportacao) + " "
									+ (i + 1) + "/" + tamanho);
					// Deletes the entry and, through the inherited helper, its contents; a failure
					// is caught per file so the remaining files are still processed.
					br.com.elrerel.fvandroid.modelo.sistema.Arquivo.excluirFileESubs(file);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
}
