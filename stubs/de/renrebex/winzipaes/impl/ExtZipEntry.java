// Stand-in (outside library): de.renrebex ExtZipEntry, wrapping de.idyl winzipaes' ExtZipEntry.
package de.renrebex.winzipaes.impl;

/**
 * Copia de uma entrada lida pelo de.idyl AesZipFileDecrypter, com tudo o que a extração usa.
 */
public class ExtZipEntry extends de.idyl.winzipaes.impl.ExtZipEntry {

	public ExtZipEntry(de.idyl.winzipaes.impl.ExtZipEntry entrada) {
		super(entrada.getName(), entrada.getCentralDirectoryEntry());
		setCompressedSize(entrada.getCompressedSize());
		setSize(entrada.getSize());
		setTime(entrada.getTime());
		setMethod(entrada.getMethod());
		setOffset(entrada.getOffset());
		setPrimaryCompressionMethod(entrada.getPrimaryCompressionMethod());
		flag = entrada.getFlag();
	}

}
