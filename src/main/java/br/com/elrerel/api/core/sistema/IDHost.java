/*
 * Builds a host fingerprint by resolving the local computer name to its addresses and collecting
 * the hardware addresses of their network interfaces. It then hashes all of them together through
 * MD5.
 */
package br.com.elrerel.api.core.sistema;

import br.com.elrerel.api.core.util.PropriedadesJava;

import java.net.InetAddress;
import java.net.NetworkInterface;

public class IDHost {

	public static String getEnderecosMACMD5() throws Exception {
		StringBuilder macs = new StringBuilder();
		InetAddress ip;
		InetAddress[] ips = InetAddress.getAllByName(PropriedadesJava.getNomeComputador());
		for (InetAddress inetAddress : ips) {
			ip = inetAddress;
			NetworkInterface network = NetworkInterface.getByInetAddress(ip);
			if (network == null) {
				continue;
			}
			byte[] macByte = network.getHardwareAddress();
			if (macByte == null) {
				continue;
			}
			StringBuilder mac = new StringBuilder();
			for (int i = 0; i < macByte.length; i++) {
				// Each byte becomes two uppercase hex digits joined by dashes, so bytes 0x0A,0x1B
				// give 0A-1B; addresses from different interfaces are appended with no separator.
				mac.append(String.format("%02X%s", macByte[i], (i < macByte.length - 1) ? "-" : ""));
			}
			macs.append(mac.toString());
		}
		// Returns null when no resolved address yielded a hardware address.
		return (macs.length() > 0) ? MD5.getMd5String(macs.toString()) : null;
	}
}
