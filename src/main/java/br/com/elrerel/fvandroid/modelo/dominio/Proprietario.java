/*
 * Maps the proprietario table of BD_Ext, holding the owner's login, password, collaborator, last
 * order number, load validity and guardian credentials. getInstancia does not read the table; it
 * returns the owner kept by PropriedadeSistema. recuperar checks a login and an already encrypted
 * password against the table. ProprietarioPermitido, in the same package, loads this row and
 * overwrites its login, password and collaborator, using the package-private setSenha.
 */
package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.Serializable;

/**
 * Proprietário do aparelho (usuário do sistema): linha única da tabela proprietario do BD_Ext.
 */
@SpaceTable(name = "proprietario")
public class Proprietario implements IPersistent, Serializable {

	private static final long serialVersionUID = 1L;

	public static final String COLUNA_LOGIN = "prt_login";
	public static final String COLUNA_SENHA = "prt_senha";

	/**
	 * The login is the key column, so recuperar can match at most one row for a given login.
	 */
	@SpaceColumn(name = COLUNA_LOGIN, length = 40, idHierarchy = 1)
	private String login;
	@SpaceColumn(name = COLUNA_SENHA, length = 100)
	private String senha;
	@SpaceColumn(name = "prt_clbcodigo")
	private int colaboradorCodigo;
	@SpaceColumn(name = "prt_ultpedido")
	private int ultimoPedido;
	@SpaceColumn(name = "prt_dtvalcarga")
	private long dataValidadeCarga;
	@SpaceColumn(name = "prt_natcodigo", length = 3)
	private String naturezaOperacaoCodigo;
	@SpaceColumn(name = "prt_filcodigo")
	private int filialCodigoViking;
	@SpaceColumn(name = "prt_loginguardian", length = 40)
	private String loginGuardian;
	@SpaceColumn(name = "prt_senhaguardian", length = 100)
	private String senhaGuardian;
	/**
	 * Kept as a raw int; isRealizaAcoesEstoqueOnLine treats only the value 1 as on.
	 */
	@SpaceColumn(name = "prt_estonline")
	private int flagAcoesEstoqueOnLine;

	public Proprietario() {
	}

	/**
	 * O proprietário em uso, mantido por PropriedadeSistema (o do aparelho ou o permitido que
	 * entrou).
	 */
	public static Proprietario getInstancia() {
		// No database read happens here; the result is only as current as what PropriedadeSistema
		// was last given.
		return PropriedadeSistema.getInstancia().getProprietario();
	}

	/**
	 * Proprietário com o login e a senha criptografada informados, ou null.
	 */
	public static Proprietario recuperar(String login, String senhaCript) {
		// Both columns must match in the same row. The password is compared as stored, so the
		// caller must encrypt it the same way first, or no row matches and the result is null.
		return BD_Ext.getInstancia().getDao().uniqueResult(Proprietario.class,
				COLUNA_LOGIN + " = ? and " + COLUNA_SENHA + " = ?", new String[] { login, senhaCript });
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSenha() {
		return senha;
	}

	/**
	 * Package-private, so only classes in this package, such as ProprietarioPermitido when it
	 * copies its credentials onto the owner row, can replace the password.
	 */
	void setSenha(String senha) {
		this.senha = senha;
	}

	public int getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	public void setColaboradorCodigo(int colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	public int getUltimoPedido() {
		return ultimoPedido;
	}

	public void setUltimoPedido(int ultimoPedido) {
		this.ultimoPedido = ultimoPedido;
	}

	public long getDataValidadeCarga() {
		return dataValidadeCarga;
	}

	public String getNaturezaOperacaoCodigo() {
		return naturezaOperacaoCodigo;
	}

	public int getFilialCodigoViking() {
		return filialCodigoViking;
	}

	public String getLoginGuardian() {
		return loginGuardian;
	}

	public String getSenhaGuardian() {
		return senhaGuardian;
	}

	/**
	 * Any stored value other than 1, including 0, means online stock actions are off.
	 */
	public boolean isRealizaAcoesEstoqueOnLine() {
		return flagAcoesEstoqueOnLine == 1;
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
