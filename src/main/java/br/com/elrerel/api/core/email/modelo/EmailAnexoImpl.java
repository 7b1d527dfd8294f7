package br.com.elrerel.api.core.email.modelo;

import java.io.File;

/**
 * Anexo formado por um arquivo, com o nome do próprio arquivo.
 */
public class EmailAnexoImpl implements EmailAnexo {

	private final File anexo;

	public EmailAnexoImpl(File anexo) {
		this.anexo = anexo;
	}

	@Override
	public File getAnexo() {
		return anexo;
	}

	@Override
	public byte[] getAnexoStream() {
		return null;
	}

	@Override
	public String getNome() {
		return anexo.getName();
	}

}
