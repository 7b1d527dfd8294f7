/*
 * Reads the JVM line separator and the local host name; the name lookup can fail with
 * UnknownHostException.
 */
package br.com.elrerel.api.core.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Propriedades do ambiente Java.
 */
public class PropriedadesJava {

	public static String getSeparadorDeLinha() {
		return System.getProperty("line.separator");
	}

	public static String getNomeComputador() throws UnknownHostException {
		return InetAddress.getLocalHost().getHostName();
	}

}
