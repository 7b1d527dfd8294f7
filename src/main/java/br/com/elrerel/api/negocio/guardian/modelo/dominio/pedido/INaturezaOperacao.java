/*
 * Operation nature joining the general model with its tax view, INaturezaOperacaoImposto. It adds
 * numbering-control and stock-separation codes and redeclares three inherited getters with
 * @Override.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.INaturezaOperacaoImposto;

public interface INaturezaOperacao extends br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacao, INaturezaOperacaoImposto
{
	Integer getControleNumeracaoCodigo();
	
	@Override
	Integer getCustoSaidaResultado();
	
	@Override
	Integer getFlagSelecionaCustoSaida();
	
	Integer getFlagSeparaEstoque();
	
	@Override
	boolean getMantemDescontoItemPedidoViking();
}
