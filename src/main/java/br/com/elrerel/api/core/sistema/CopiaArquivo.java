package br.com.elrerel.api.core.sistema;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cópia e validação de arquivos.
 */
public class CopiaArquivo {

	/**
	 * Lança FileNotFoundException quando o arquivo não existe ou não é um arquivo comum.
	 */
	public static void validarArquivo(File arquivo) throws FileNotFoundException {
		if (arquivo == null || !arquivo.isFile()) {
			throw new FileNotFoundException("Arquivo não encontrado: " + arquivo);
		}
	}

	/**
	 * Copia o conteúdo da origem para o destino. Sem sobrescrever, um destino que já existe
	 * interrompe a cópia com IOException.
	 */
	public static void copiar(File origem, File destino, boolean sobrescrever) throws IOException {
		validarArquivo(origem);
		if (destino.exists() && !sobrescrever) {
			throw new IOException("Arquivo já existe: " + destino);
		}
		InputStream entrada = new FileInputStream(origem);
		try {
			OutputStream saida = new FileOutputStream(destino);
			try {
				byte[] buffer = new byte[8192];
				int lidos;
				while ((lidos = entrada.read(buffer)) != -1) {
					saida.write(buffer, 0, lidos);
				}
			} finally {
				saida.close();
			}
		} finally {
			entrada.close();
		}
	}

	/**
	 * Copia e confere o MD5 do destino com o da origem; se diferirem, lança IOException.
	 */
	public static void copiarVerificarMD5(File origem, File destino, boolean sobrescrever) throws Exception {
		copiar(origem, destino, sobrescrever);
		if (!MD5.getMd5File(origem).equals(MD5.getMd5File(destino))) {
			throw new IOException("MD5 da cópia difere do original: " + destino);
		}
	}

}
