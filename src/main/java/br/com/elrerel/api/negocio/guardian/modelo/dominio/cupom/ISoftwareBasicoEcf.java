/*
 * Persistent record tied to an Ecf code, holding a version, a date, a time kept as text, and one
 * extra text field.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.cupom;

import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.Date;

public interface ISoftwareBasicoEcf extends IPersistent {

    int getCodigoEcf();

    String getVersao();

    Date getData();

    String gethora();

    String getMFAdicional();

}
