// Stand-in (outside library): de.renrebex AesZipFileEncrypter, wrapping de.idyl winzipaes' AesZipFileEncrypter.
package de.renrebex.winzipaes;

import de.idyl.winzipaes.impl.AESEncrypter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip e zipAndEncrypt vêm do de.idyl; os métodos de vários arquivos guardam cada arquivo pelo
 * nome (sem pasta) e ignoram os nulos, os inexistentes e as pastas.
 */
public class AesZipFileEncrypter extends de.idyl.winzipaes.AesZipFileEncrypter {

	public AesZipFileEncrypter(File arquivoZip, AESEncrypter encrypter) throws IOException {
		super(arquivoZip, encrypter);
	}

	/**
	 * Zip sem senha dos arquivos da pasta.
	 */
	public static void zipPath(File pasta, File arquivoZip) throws IOException {
		zipFiles(pasta.listFiles(), arquivoZip);
	}

	/**
	 * Zip sem senha.
	 */
	public static void zipFiles(File[] arquivos, File arquivoZip) throws IOException {
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(arquivoZip));
		try {
			byte[] buffer = new byte[8192];
			for (File arquivo : arquivos) {
				if (arquivo != null && arquivo.isFile()) {
					zip.putNextEntry(new ZipEntry(arquivo.getName()));
					InputStream in = new FileInputStream(arquivo);
					try {
						int lidos;
						while ((lidos = in.read(buffer)) > 0) {
							zip.write(buffer, 0, lidos);
						}
					} finally {
						in.close();
					}
					zip.closeEntry();
				}
			}
		} finally {
			zip.close();
		}
	}

	/**
	 * Zip com cada arquivo da pasta cifrado (AES) com a senha.
	 */
	public static void zipAndEncryptPath(File pasta, File arquivoZip, String senha, AESEncrypter encrypter) throws IOException {
		zipAndEncryptFiles(pasta.listFiles(), arquivoZip, senha, encrypter);
	}

	/**
	 * Zip com cada arquivo cifrado (AES) com a senha.
	 */
	public static void zipAndEncryptFiles(File[] arquivos, File arquivoZip, String senha, AESEncrypter encrypter) throws IOException {
		AesZipFileEncrypter zip = new AesZipFileEncrypter(arquivoZip, encrypter);
		try {
			for (File arquivo : arquivos) {
				if (arquivo != null && arquivo.isFile()) {
					zip.add(arquivo, arquivo.getName(), senha);
				}
			}
		} finally {
			zip.close();
		}
	}

}
