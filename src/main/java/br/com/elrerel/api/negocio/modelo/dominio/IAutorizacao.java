package br.com.elrerel.api.negocio.modelo.dominio;

import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Stored authorization request for a rule an order broke; the authorization manager reads and
 * inserts it through its DAO.
 */
public interface IAutorizacao extends IPersistent {
}
