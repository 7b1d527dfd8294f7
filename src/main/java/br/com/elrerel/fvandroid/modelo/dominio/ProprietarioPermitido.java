package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

/**
 * Outro usuário que pode entrar no aparelho no lugar do proprietário.
 */
@SpaceTable(name = "proprietarioperm")
public class ProprietarioPermitido implements IPersistent {

	public static final String COLUNA_LOGIN = "prp_login";
	public static final String COLUNA_SENHA = "prp_senha";

	@SpaceColumn(name = COLUNA_LOGIN, length = 40, idHierarchy = 1)
	private String login;
	@SpaceColumn(name = COLUNA_SENHA, length = 100)
	private String senha;
	@SpaceColumn(name = "prp_clbcodigo")
	private int colaboradorCodigo;

	private Proprietario proprietario;

	public ProprietarioPermitido() {
	}

	/**
	 * Usuário permitido com o login e a senha criptografada informados, ou null.
	 */
	public static ProprietarioPermitido recuperar(String login, String senhaCript) {
		return BD_Ext.getInstancia().getDao().uniqueResult(ProprietarioPermitido.class,
				COLUNA_LOGIN + " = ? and " + COLUNA_SENHA + " = ?", new String[] { login, senhaCript });
	}

	/**
	 * O proprietário do aparelho com o login, a senha e o colaborador deste usuário; null sem
	 * proprietário cadastrado. Carregado na primeira chamada.
	 */
	public Proprietario getProprietario() {
		if (proprietario == null) {
			proprietario = BD_Ext.getInstancia().getDao().uniqueResult(Proprietario.class);
			if (proprietario != null) {
				proprietario.setLogin(login);
				proprietario.setSenha(senha);
				proprietario.setColaboradorCodigo(colaboradorCodigo);
			}
		}
		return proprietario;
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
