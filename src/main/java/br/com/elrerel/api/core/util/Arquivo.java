package br.com.elrerel.api.core.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URLConnection;

/**
 * Operações com arquivos e pastas.
 */
public class Arquivo {

	/**
	 * Apaga o arquivo, ou a pasta com todo o seu conteúdo. Nulo ou inexistente é ignorado.
	 */
	public static void excluirFileESubs(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		File[] filhos = file.listFiles();
		if (filhos != null) {
			for (File filho : filhos) {
				excluirFileESubs(filho);
			}
		}
		file.delete();
	}

	/**
	 * Cria o arquivo vazio, e as pastas acima dele, quando ainda não existe. Uma falha na criação
	 * só é impressa.
	 */
	public static void verificarECriarArquivo(File file) {
		if (!file.exists()) {
			try {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Aceita os arquivos modificados há mais que a quantidade de dias dada.
	 */
	public static FileFilter getFiltroArquivoDataModificacaoAnterior(int dias) {
		final long limite = System.currentTimeMillis() - dias * 24L * 60 * 60 * 1000;
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.lastModified() < limite;
			}
		};
	}

	/**
	 * Troca as barras de um caminho ("img\\produto.jpg" ou "img/produto.jpg") pelo separador do
	 * sistema.
	 */
	public static String tratarCaminhoPastaFileSeparador(String caminho) {
		return caminho.replace('\\', '/').replace('/', File.separatorChar);
	}

	/**
	 * Tipo MIME pela extensão do nome; sem tipo conhecido, "application/octet-stream".
	 */
	public static String getMimeType(String nome) {
		String tipo = URLConnection.guessContentTypeFromName(nome);
		return tipo != null ? tipo : "application/octet-stream";
	}

	/**
	 * Escritor de texto no padrão Windows: ISO-8859-1 e linhas terminadas em CR LF.
	 */
	public static PrintWriter getNewPrintWriterPadraoWindows(File file) throws IOException {
		return new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1")) {
			@Override
			public void println() {
				write("\r\n");
			}
		};
	}

}
