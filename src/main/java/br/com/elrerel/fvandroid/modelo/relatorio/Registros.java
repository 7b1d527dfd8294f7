package br.com.elrerel.fvandroid.modelo.relatorio;

import java.util.ArrayList;

/**
 * Contêm os grupos de linhas do relatorio
 *
 */
public class Registros extends ArrayList<Grupo>{
	/**
	 * Holds only Grupo entries. Serialization comes through ArrayList.
	 */
	private static final long serialVersionUID = 1L;
	
}
