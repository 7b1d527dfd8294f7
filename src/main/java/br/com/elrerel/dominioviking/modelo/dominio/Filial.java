/*
 * Maps one row of the filial table to a branch with its code, corporate name, address and state
 * abbreviation, and looks branches up through the DAO. fil_codigo is the only field with an
 * idHierarchy above zero, so Table keys on it alone; being an int, getCreateSql declares it
 * INTEGER PRIMARY KEY, while the three String fields become TEXT.
 */
package br.com.elrerel.dominioviking.modelo.dominio;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.IFilial;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;

/**
 * Filial da empresa: razão, endereço e UF de origem dos impostos.
 */
@SpaceTable(name = "filial")
public class Filial implements IFilial, IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String COLUNA_CODIGO = "fil_codigo";

	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy = 1)
	private int codigo;
	@SpaceColumn(name = "fil_razao", length = 60)
	private String razao;
	@SpaceColumn(name = "fil_endereco", length = 100)
	private String endereco;
	@SpaceColumn(name = "fil_ufsigla", length = 2)
	private String ufSigla;

	public Filial() {
	}

	/**
	 * A primeira filial da tabela, ou null.
	 */
	public static Filial recuperar(GenericDAO<IPersistent> dao) {
		return dao.uniqueResult(Filial.class);
	}

	/**
	 * A filial do código informado, ou null.
	 */
	public static Filial recuperar(GenericDAO<IPersistent> dao, int codigo) {
		// The code is passed to the placeholder as decimal text, e.g. 42 becomes "42", to fit the
		// DAO's String[] parameter form.
		return dao.uniqueResult(Filial.class, COLUNA_CODIGO + " = ?", new String[] { Integer.toString(codigo) });
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	public String getRazao() {
		return razao;
	}

	public String getEndereco() {
		return endereco;
	}

	@Override
	public String getUfSigla() {
		return ufSigla;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}

	/**
	 * Shallow copy through Object.clone, which does not throw here because IPersistent extends
	 * Cloneable.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
