/*
 * Manual run that passes a source ZIP file and a target directory to
 * AesZipFileDecrypter.extractEntry.
 */
package de.renrebex.winzipaes;

import java.io.File;

public class Teste {

	public static void main(String[] args) throws Exception {
		File fileO = new File("D:/temp/gerenciador/sistemas/Space Guardian/1.15h-02-06-2012/guardian_release_1.15h_instala.zip");
		File fileZip = new File("D:/temp/gerenciador/sistemas/Space Guardian/1.15h-02-06-2012/temp");
		AesZipFileDecrypter.extractEntry(fileO, fileZip);
	}

}
