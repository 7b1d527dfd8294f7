/*
 * Persistent read-only record keyed by code, filial and number, with description, serial number,
 * type and model text.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.cupom;

import br.com.elrerel.api.spa.model.domain.IPersistent;

public interface IEcf extends IPersistent {

    int getCodigo();

    int getFilial();

    int getNumero();

    String getDescricao();

    String getNumeroSerie();

    String getTipo();

    String getModelo();

}
