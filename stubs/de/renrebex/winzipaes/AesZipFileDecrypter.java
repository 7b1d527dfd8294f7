// Stand-in (outside library): de.renrebex AesZipFileDecrypter, wrapping de.idyl winzipaes' AesZipFileDecrypter.
package de.renrebex.winzipaes;

import de.idyl.winzipaes.impl.AESDecrypter;
import de.renrebex.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A leitura com senha (entradas AES) é a do de.idyl; extractEntry(File, ...) estático descompacta
 * um zip sem senha.
 */
public class AesZipFileDecrypter extends de.idyl.winzipaes.AesZipFileDecrypter {

	public AesZipFileDecrypter(File arquivoZip, AESDecrypter decrypter) throws IOException {
		super(arquivoZip, decrypter);
	}

	/**
	 * Null quando o zip não tem a entrada.
	 */
	@Override
	public ExtZipEntry getEntry(String nome) throws IOException, DataFormatException {
		de.idyl.winzipaes.impl.ExtZipEntry entrada = super.getEntry(nome);
		return entrada != null ? new ExtZipEntry(entrada) : null;
	}

	/**
	 * Primeira entrada do zip, ou null se estiver vazio.
	 */
	public ExtZipEntry getEntryFirst() throws IOException {
		List<de.idyl.winzipaes.impl.ExtZipEntry> entradas = getEntryList();
		return entradas.isEmpty() ? null : new ExtZipEntry(entradas.get(0));
	}

	/**
	 * Decifra todas as entradas para a pasta, mantendo os caminhos do zip.
	 */
	public void extractAllEntry(File pasta, String senha) throws IOException, DataFormatException {
		for (de.idyl.winzipaes.impl.ExtZipEntry entrada : getEntryList()) {
			File destino = new File(pasta, entrada.getName());
			if (entrada.isDirectory()) {
				destino.mkdirs();
			} else {
				destino.getParentFile().mkdirs();
				extractEntry(entrada, destino, senha);
			}
		}
	}

	/**
	 * Descompacta todas as entradas de um zip sem senha para a pasta, mantendo os caminhos do zip.
	 */
	public static void extractEntry(File arquivoZip, File pasta) throws IOException {
		ZipInputStream zip = new ZipInputStream(new FileInputStream(arquivoZip));
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entrada;
			while ((entrada = zip.getNextEntry()) != null) {
				File destino = new File(pasta, entrada.getName());
				if (entrada.isDirectory()) {
					destino.mkdirs();
					continue;
				}
				destino.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(destino);
				try {
					int lidos;
					while ((lidos = zip.read(buffer)) > 0) {
						out.write(buffer, 0, lidos);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	public static void extractEntry(File arquivoZip, String pasta) throws IOException {
		extractEntry(arquivoZip, new File(pasta));
	}

}
