/*
 * Enumerates hash kinds, with MD5 as the only constant; each aplicar overload passes a string or a
 * file to the matching MD5 helper and returns its result.
 */
package br.com.elrerel.api.core.sistema;

import java.io.File;

public enum HashTipo {

	MD5; 
	
	public String aplicar(String conteudo) throws Exception {
		switch(this) {
			case MD5 : conteudo = br.com.elrerel.api.core.sistema.MD5.getMd5String(conteudo); break;
		}
		return conteudo;
	}
	public String aplicar(File arquivo) throws Exception {
		String conteudo = null;
		switch(this) {
			case MD5 : conteudo = br.com.elrerel.api.core.sistema.MD5.getMd5File(arquivo); break;
		}
		return conteudo;
	}
	
	
}
