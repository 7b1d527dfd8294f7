/*
 * Computes MD5 digests as 32-character uppercase hex strings from a UTF-8 string, a file, a byte
 * array or an input stream. The byte-array and single-argument stream forms both pass their data
 * to the two-argument stream method, which reads in 1024-byte blocks.
 */
package br.com.elrerel.api.core.sistema;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/**
	 * Gera o MD5 da string codificada em UTF-8.
	 * 
	 * @param string
	 * @return MD5 em hexadecimal maiúsculo
	 * @throws Exception
	 */
	public static String getMd5String(final String string) throws Exception {

		MessageDigest md = MessageDigest.getInstance("MD5");
		BigInteger hash = new BigInteger(1, md.digest(string.getBytes("UTF-8")));
		String valorMd5 = "00000" + hash.toString(16);
		// BigInteger drops leading zero digits, so five zeros are prefixed and only the last 32
		// characters kept; a digest starting with byte 0x0A prints as 31 digits beginning "a", and
		// comes back as "0A...".
		return valorMd5.substring(valorMd5.length() - 32).toUpperCase();
	}

	public static String getMd5File(final File f) throws Exception {
		InputStream is = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			is = new FileInputStream(f);
			byte[] buffer = new byte[1024];
			int read;
			// Feeds the digest only the bytes actually read; the loop ends when read returns -1 at
			// end of file.
			while ((read = is.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			// Prefixo de enchimento
			while (output.length() < 32) {
				output = "0" + output;
			}
			output = output.substring(output.length() - 32).toUpperCase();
			return output;
		} finally {
			if (is != null) {
				// The file stream is closed even when reading or digesting throws.
				is.close();
			}
		}
	}

	public static String getMd5(final byte[] stream) throws NoSuchAlgorithmException, IOException {
		return getMd5(new ByteArrayInputStream(stream));
	}

	/**
	 * Por padrão {@code closeStream = true}.
	 * @param stream
	 * @return
	 * @throws NoSuchAlgorithmException
	 * @throws IOException
	 */
	public static String getMd5(final InputStream stream) throws NoSuchAlgorithmException, IOException {
		return getMd5(stream, true);
	}

	/**
	 * When closeStream is false the caller keeps the stream and must close it; otherwise it is
	 * closed in finally even if reading fails.
	 */
	public static String getMd5(final InputStream stream, final boolean closeStream) throws NoSuchAlgorithmException, IOException {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int read;
			while ((read = stream.read(buffer)) > 0) {
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			String output = bigInt.toString(16);
			// Prefixo de enchimento
			while (output.length() < 32) {
				output = "0" + output;
			}
			output = output.substring(output.length() - 32).toUpperCase();
			return output;
		} finally {
			if (stream != null && closeStream) {
				stream.close();
			}
		}
	}
}
