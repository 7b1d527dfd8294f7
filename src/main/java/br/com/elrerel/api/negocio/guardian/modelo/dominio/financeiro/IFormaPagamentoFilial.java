package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

/**
 * A payment form enabled for a branch; titles are generated only where it exists.
 */
public interface IFormaPagamentoFilial {
}
