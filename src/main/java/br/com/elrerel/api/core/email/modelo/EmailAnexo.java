package br.com.elrerel.api.core.email.modelo;

import java.io.File;

/**
 * Anexo de e-mail: um arquivo ou, sem ele, o conteúdo em bytes.
 */
public interface EmailAnexo {

	File getAnexo();

	byte[] getAnexoStream();

	/**
	 * Nome do anexo, com a extensão que define o seu tipo.
	 */
	String getNome();

}
