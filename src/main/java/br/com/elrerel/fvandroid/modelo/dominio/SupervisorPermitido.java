/*
 * Maps the supervisorperm table of BD_Ext, which holds only a login and a password, and checks
 * credentials against it. A match returns no further data, so a non-null result only shows that
 * the pair belongs to a supervisor.
 */
package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

/**
 * Supervisor que pode entrar no aparelho e autorizar operações.
 */
@SpaceTable(name = "supervisorperm")
public class SupervisorPermitido implements IPersistent {

	public static final String COLUNA_LOGIN = "spp_login";
	public static final String COLUNA_SENHA = "spp_senha";

	@SpaceColumn(name = COLUNA_LOGIN, length = 40, idHierarchy = 1)
	private String login;
	@SpaceColumn(name = COLUNA_SENHA, length = 100)
	private String senha;

	public SupervisorPermitido() {
	}

	/**
	 * Supervisor com o login e a senha criptografada informados, ou null.
	 */
	public static SupervisorPermitido recuperar(String login, String senhaCript) {
		// The login and the encrypted password must match in one row; a wrong password gives null,
		// just as an unknown login does.
		return BD_Ext.getInstancia().getDao().uniqueResult(SupervisorPermitido.class,
				COLUNA_LOGIN + " = ? and " + COLUNA_SENHA + " = ?", new String[] { login, senhaCript });
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
