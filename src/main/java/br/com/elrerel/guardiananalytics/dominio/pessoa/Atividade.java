/*
 * Activity value built on CodigoDescricao; the two-argument constructor hands code and description
 * to that superclass.
 */
package br.com.elrerel.guardiananalytics.dominio.pessoa;

import br.com.elrerel.api.core.modelo.dominio.CodigoDescricao;

public class Atividade extends CodigoDescricao {

	private static final long serialVersionUID = 1L;

	public Atividade(){}
	
	public Atividade(int codigo, String descricao) {
		super(codigo, descricao);
	}
	
}
