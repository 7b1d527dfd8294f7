/*
 * Order numbering by series: finds the control record for a filial, finds a series by user or by
 * series code, and creates, inserts or updates series. criarSeriePedido returns a new
 * ISeriePedido, which inserirSeriePedido can then take to store it.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IControleSeriePedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.ISeriePedido;

import java.util.Date;

public interface FabricaNumeracaoPedido {

    IControleSeriePedido recuperarControleSeriePedido(int codigoFilial);

    void atualizarSeriePedido(ISeriePedido seriePedido);

    Date getDataAtual();

    ISeriePedido recuperarSeriePedido(int codigoFilial, int codigoUsuario);

    ISeriePedido recuperarSeriePedido(int codigoFilial, String serie);

    void inserirSeriePedido(ISeriePedido seriePedido);

    /**
     * The number limits are boxed Integers, so null can be passed for any of them.
     */
    ISeriePedido criarSeriePedido(
            String serie,
            int codigoFilial,
            String modelo,
            Date dataEntrada,
            Integer primeiroNumero,
            Integer ultimoNumero,
            Date periodoValidade,
            Integer ultimoNumeroFilial
    );

}
