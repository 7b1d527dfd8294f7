/*
 * Persistent numbering series per branch. It holds a current number that setNumeroAtual can change
 * and an active flag, and it points to its IControleSeriePedido rules by code.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

public interface ISeriePedido extends IPersistent
{
	String getCodigo();
	
	Integer getControleSeriePedidoCodigo();
	
	Date getDataSerie();
	
	String getDescricao();
	
	int getFilialCodigo(); 
	
	Integer getNumeroAtual();
	
	void setFlagAtivo(Integer flagAtivo);
	
	void setNumeroAtual(Integer numeroAtual);
}
