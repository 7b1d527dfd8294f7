package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Sale parameters, fourth group: unit price rules, kit table price and how the order discount is
 * spread over offer lines.
 */
public interface IParametroVenda4 {

	boolean isAplicaRegraPrecoUnidade();

	boolean isPrecoTabelaKitAssumePrecoVendaKit();

	boolean isRateiaDescontoPedidoItensEmOferta();
}
