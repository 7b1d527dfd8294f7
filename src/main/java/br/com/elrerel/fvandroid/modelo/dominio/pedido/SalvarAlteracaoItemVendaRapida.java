/*
 * Declares one no-argument callback, onSalvarAlterarVendaRapida, for implementers.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

public interface SalvarAlteracaoItemVendaRapida {
    public void onSalvarAlterarVendaRapida();
}
