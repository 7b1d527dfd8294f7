package br.com.elrerel.api.spa.model.domain;

import br.com.elrerel.api.spa.model.dao.db.Table;

/**
 * Objeto gravado pelos DAOs; as colunas vêm das anotações Space* da classe.
 */
public interface IPersistent extends Cloneable {

	Table getTable();

	void setTable(Table table);

	Object clone() throws CloneNotSupportedException;
}
