/*
 * Declares a product's IPI taxation group code and IPI rate, both boxed and therefore nullable.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto;

public interface IProdutoImposto {

	Integer getGrupoTributacaoIpiCodigo();
	Double getAliquotaIpi();
	
}
