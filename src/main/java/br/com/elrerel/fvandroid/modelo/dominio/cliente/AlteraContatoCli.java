/*
 * Stores contact changes for one client (two phones, mobile, e-mail, contact name) in table
 * alteracontatocli, with a status flag in acc_status. Rows with status "N" are the ones
 * recuperarAlteracaoContatoCli returns. alteraContatosEnviados rewrites the status of every row to
 * 'I'. Listing must therefore come before marking; after marking, the list stays empty until new
 * "N" rows are written.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "alteracontatocli")
public class AlteraContatoCli implements IPersistent, Serializable {
    private static final long serialVersionUID = 1L;

	@SpaceColumn(name = "acc_clicodigo")
	@SpaceId
	public int codigo = 0;

	@SpaceColumn(name = "acc_clifone1")
	public String telefone1 = null;
	
	@SpaceColumn(name = "acc_clifone2")
	public String telefone2 = null;
	
	@SpaceColumn(name = "acc_clicelular")
	public String celular = null;
	
	@SpaceColumn(name = "acc_email")
	public String email = null;
	
	@SpaceColumn(name = "acc_contato")
	public String contato = null;
	
	/**
	 * The "N" default puts an object made with the no-argument constructor into the set that
	 * recuperarAlteracaoContatoCli returns; the full constructor replaces it with whatever status
	 * it is given.
	 */
	@SpaceColumn(name = "acc_status")
	public String statusEnvio = "N";

	public AlteraContatoCli() {	}
	
    public AlteraContatoCli(int codigo, String telefone1, String telefone2, String celular, String email, String contato, String status) {
		super();
		this.codigo = codigo;
		this.telefone1 = telefone1;
		this.telefone2 = telefone2;
		this.celular = celular;
		this.email = email;
		this.contato = contato;
		this.statusEnvio = status;
	}
	
	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}
    
	public String getTelefone1() {
		return telefone1;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public void setTelefone1(String telefone1) {
		this.telefone1 = telefone1;
	}

	public String getTelefone2() {
		return telefone2;
	}

	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}

	public String getCelular() {
		return celular;
	}

	public void setCelular(String celular) {
		this.celular = celular;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatusEnvio() {
		return statusEnvio;
	}

	public void setStatusEnvio(String status) {
		this.statusEnvio = status;
	}
	
	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table table) {}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * The literal "N" is bound to acc_status, so rows already set to 'I' are skipped.
	 */
	public static List<AlteraContatoCli> recuperarAlteracaoContatoCli() {
		return BD_Loc.getInstanciaDao().list(AlteraContatoCli.class, "acc_status = ?", new String[]{ "N" }, null, null);
	}
	
	/**
	 * The SQL has no WHERE clause, so every row becomes 'I', including rows written after the last
	 * call to recuperarAlteracaoContatoCli; an IOException from execSql reaches the caller.
	 */
	public static void alteraContatosEnviados() throws IOException{
		StringBuffer sql = new StringBuffer("update alteracontatocli set acc_status = 'I'");
		BD_Loc.getInstanciaDao().execSql(sql.toString());
	}
}
