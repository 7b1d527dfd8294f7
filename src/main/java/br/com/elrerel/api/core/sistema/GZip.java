/*
 * Compresses and decompresses data with gzip: in memory as bytes, as URL-safe Base64 text, or from
 * one file to another. The string forms convert text with the platform default charset and go
 * through compactar(byte[]) and descompactar(byte[]) or read the gzip stream directly.
 */
package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZip {
	public static String descompactarBase64(String conteudo) throws IOException {   
		byte[] byt = Base64.getUrlDecoder().decode(conteudo);
		GZIPInputStream gZip = new GZIPInputStream(new ByteArrayInputStream(byt));
		Scanner sc = new Scanner(gZip);
		StringBuilder builder = new StringBuilder();
		// The \A delimiter makes the whole decompressed stream a single token; an empty stream
		// yields an empty string.
		sc.useDelimiter("\\A");
		while (sc.hasNext())
			builder.append(sc.next());
		try {
			sc.close();
			gZip.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder.toString();

	}
	
	public static String compactarBase64(String conteudo) throws IOException {  
		byte[] conteudoGZip = compactar(conteudo.getBytes());
		return Base64.getUrlEncoder().encodeToString(conteudoGZip);
	}
	public static void descompactarGzipFile(String gzipFile, String novoFile) throws IOException {
		FileInputStream fis = new FileInputStream(gzipFile);
		FileOutputStream fos = null;
		GZIPInputStream gis = null;
		try {
			fos = new FileOutputStream(novoFile);
			gis = new GZIPInputStream(fis);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = gis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} finally {
			if (fos != null)
				fos.close();
			if (gis != null)
				gis.close();
			fis.close();
		}
	}
	public static String descompactar(String conteudo) throws IOException {
		String res = null;
		// Returns null for text that StringUtil.isValida rejects or that decompresses to no bytes.
		if (StringUtil.isValida(conteudo)) {
			byte[] bytesDecode64 = Base64.getUrlDecoder().decode(conteudo);	
			byte[] descompactar = GZip.descompactar(bytesDecode64);
			if (descompactar != null && descompactar.length > 0) {
				res = new String(descompactar);
			}
		}
		return res;
	}
	public static void compactar(byte[] bytes, String pathArquivo) throws IOException {
		ByteArrayInputStream ba = new ByteArrayInputStream(bytes);
		FileOutputStream bo = new FileOutputStream(new File(pathArquivo));
		try {
			// Closing the gzip stream writes its trailer before the file is closed in finally.
			GZIPOutputStream gos = new GZIPOutputStream(bo);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = ba.read(buffer)) != -1) {
				gos.write(buffer, 0, len);
			}
			gos.close();
			ba.close();
		} finally {
			bo.close();
		}
	}
	public static byte[] descompactar(byte[] bytes) throws IOException {
		ByteArrayInputStream ba = new ByteArrayInputStream(bytes);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		GZIPInputStream gis = new GZIPInputStream(ba);
		byte[] buffer = new byte[1024];
		int len;
		while ((len = gis.read(buffer)) != -1) {
			bo.write(buffer, 0, len);
		}
		gis.close();
		ba.close();
		bo.close();
		// Reads in 1024-byte chunks; toByteArray still works after close because closing a
		// ByteArrayOutputStream has no effect.
		return bo.toByteArray();
	}
	public static byte[] compactar(byte[] conteudo) throws IOException {
		ByteArrayOutputStream obj = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(obj);
		gzip.write(conteudo);
		// close must come before toByteArray, since the gzip trailer and buffered data are written
		// only on close.
		gzip.close();
		obj.close();
		return obj.toByteArray();
	}
	
	public static String compactar(String conteudo) throws IOException {
		// Text rejected by StringUtil.isValida is returned unchanged; otherwise it becomes gzip
		// bytes in URL-safe Base64.
		return !StringUtil.isValida(conteudo) ? conteudo : !StringUtil.isValida(conteudo) ? null : GZip.compactarBase64(conteudo);
	}
	/**
	 * Argument order: the destination gzip file comes first and the source file second, the
	 * reverse of descompactarGzipFile.
	 */
	public static void compactarGzipFile(String gzipFile, String file) throws IOException {
		FileInputStream fis = new FileInputStream(file);
		FileOutputStream fos = null;
		GZIPOutputStream gos = null;
		try {
			fos = new FileOutputStream(gzipFile);
			gos = new GZIPOutputStream(fos);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = fis.read(buffer)) != -1) {
				gos.write(buffer, 0, len);
			}
		} finally {
			// The gzip stream is closed before its underlying file so its trailer is flushed; the
			// source file is always closed last.
			if (gos != null)
				gos.close();
			if (fos != null)
				fos.close();
			fis.close();
		}
	}
}
