/*
 * Charset name constants for UTF-8 and ISO-8859-1.
 */
package br.com.elrerel.api.core.sistema;

public interface Encoding {
	
	public static final String UTF_8 = "UTF-8";
	public static final String ISO_8859_1 = "ISO-8859-1";
}
