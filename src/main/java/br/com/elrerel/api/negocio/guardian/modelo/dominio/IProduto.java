/*
 * Product contract that merges the general IProduto with IProdutoImposto. It adds ST, PIS/COFINS
 * and taxation group codes as nullable Integers.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IProdutoImposto;

public interface IProduto extends br.com.elrerel.api.negocio.modelo.dominio.IProduto, IProdutoImposto {

	
	public Integer getGrupoStCodigo();
     
    public Integer getGrupoPisCofinsCodigo();
             
    public Integer getGrupoTributacaoCodigo();
	
}
