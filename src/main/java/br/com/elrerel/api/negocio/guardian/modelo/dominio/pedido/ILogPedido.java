/*
 * Persistent order log entry, filled by a single set call with the action, branch, date, user,
 * terminal, origin, previous and new status, reason and order code.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

public interface ILogPedido extends IPersistent
{                                                   
    /**
     * Statuses are plain ints, the same type as the IStatusPedido constants; final on parameters
     * only binds the implementation, not callers.
     */
    void set   ( String   acao          , int     filialCodigo                                                      , final Date     data               , String     usuario                                                      , String     terminal                                                      , String     origem                                                      , final int statusAnterior                                                                , int statusNovo                                                                , final String   motivo                                                      , int pedidoCodigo);
                                                    
}
