/*
 * Product value built on CodigoDescricao; construction with code and description is delegated
 * entirely to the superclass.
 */
package br.com.elrerel.guardiananalytics.dominio.produto;

import br.com.elrerel.api.core.modelo.dominio.CodigoDescricao;

public class Produto extends CodigoDescricao {

	private static final long serialVersionUID = 1L;

	public Produto(){}
	
	public Produto(int codigo, String descricao) {
		super(codigo, descricao);
	}
	
}
