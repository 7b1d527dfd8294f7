/*
 * Holds one reference entry for a client (name, phone, mobile, notes and a one-letter type),
 * mapped by the SpaceTable and SpaceColumn annotations to the referencia table. Rows are read
 * through the shared DAO from BD_Loc.getInstanciaDao(). recuperar lists the entries for one client
 * code, and isPersistida checks whether a row with the same reference and client codes already
 * exists. The nested Tipo enum converts between the stored one-letter code and a localized label.
 */
package br.com.elrerel.fvandroid.modelo.dominio.cliente;

import android.content.Context;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "referencia")
public class Referencia implements IPersistent, Serializable {

    private static final long serialVersionUID = 1L;

    public static final String COLUNA_CODIGO = "ref_codigo";

    public static final String COLUNA_CODIGO_CLIENTE = "ref_cliCodigo";

    /**
     * Marked SpaceId; isPersistida treats a row as existing only when both this code and
     * clienteCodigo match.
     */
    @SpaceColumn(name = COLUNA_CODIGO)
    @SpaceId
    private int codigo;

    @SpaceColumn(name = COLUNA_CODIGO_CLIENTE)
    private int clienteCodigo;

    @SpaceColumn(name = "ref_nome", length = 45)
    private String nome;

    @SpaceColumn(name = "ref_fone", length = 18)
    private String fone;

    @SpaceColumn(name = "ref_celular", length = 18)
    private String celular;

    @SpaceColumn(name = "ref_informa", length = 300)
    private String informacaoComplementar;

    /**
     * Column length 1 fits the one-letter siglas of Tipo (B, C or P).
     */
    @SpaceColumn(name = "ref_tipo", length = 1)
    private String tipo;

    public Referencia() {
	super();
    }

    public Referencia(int codigo, int clienteCodigo, String nome, String fone, String celular, String informacaoComplementar,
	    String tipo) {
	super();
	this.codigo = codigo;
	this.clienteCodigo = clienteCodigo;
	this.nome = nome;
	this.fone = fone;
	this.celular = celular;
	this.informacaoComplementar = informacaoComplementar;
	this.tipo = tipo;
    }

    /**
     * No Table is kept on instances: getTable always returns null and setTable ignores its
     * argument.
     */
    @Override
    public Table getTable() {
	return null;
    }

    @Override
    public void setTable(Table table) {

    }

    public int getCodigo() {
	return codigo;
    }

    public void setCodigo(int codigo) {
	this.codigo = codigo;
    }

    public int getClienteCodigo() {
	return clienteCodigo;
    }

    public void setClienteCodigo(int clienteCodigo) {
	this.clienteCodigo = clienteCodigo;
    }

    public String getNome() {
	return nome;
    }

    public void setNome(String nome) {
	this.nome = nome;
    }

    public String getFone() {
	return fone;
    }

    public void setFone(String fone) {
	this.fone = fone;
    }

    public String getCelular() {
	return celular;
    }

    public void setCelular(String celular) {
	this.celular = celular;
    }

    public String getInformacaoComplementar() {
	return informacaoComplementar;
    }

    public void setInformacaoComplementar(String complemento) {
	this.informacaoComplementar = complemento;
    }

    public String getTipo() {
	return tipo;
    }

    public void setTipo(String tipo) {
	this.tipo = tipo;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
	return super.clone();
    }

    /**
     * Returns whatever list the DAO gives for rows whose client code equals codigoCliente; no
     * sorting is requested.
     */
    public static List<Referencia> recuperar(int codigoCliente) {

	List<Referencia> lista = null;

	// The ? placeholder is bound to coluna[0], so codigoCliente 42 becomes the argument "42".
	String where = "ref_cliCodigo = ?";

	String coluna[] = new String[1];
	coluna[0] = Integer.toString(codigoCliente);

	lista = BD_Loc.getInstanciaDao().list(Referencia.class, where, coluna, null, null);

	return lista;
    }

    public boolean isPersistida() {
	return isPersistida(this);
    }

    /**
     * Counts rows matching both the reference code and the client code, so the same reference code
     * under another client counts as not persisted. Any count above zero gives true.
     */
    public static boolean isPersistida(Referencia referencia) {
	String where = "ref_codigo = " + referencia.getCodigo() + " AND ref_clicodigo = " + referencia.getClienteCodigo();
	int count = BD_Loc.getInstanciaDao().count(Referencia.class, where);
	return (count > 0);
    }

    /**
     * Each constant carries the one-letter code stored in the tipo column.
     */
    public static enum Tipo {
	BANCARIA("B"), COMERCIAL("C"), PESSOAL("P");

	String sigla;

	private Tipo(String sigla) {
	    this.sigla = sigla;
	}

	/**
	 * Anything other than BANCARIA or COMERCIAL falls through to the PESSOAL label.
	 */
	public String toString(Context c) {

	    return this.equals(BANCARIA) ? c.getString(R.string.texto_bancaria) : this.equals(COMERCIAL) ? c
		    .getString(R.string.texto_comercial) : c.getString(R.string.texto_pessoal);
	}

	public String getSigla() {
	    return sigla;
	}

	/**
	 * Matching ignores case, so "c" and "C" both give COMERCIAL. An unknown code returns null.
	 * sigla must be non-null because equalsIgnoreCase is called on it.
	 */
	public static Tipo parseTipo(String sigla) {

	    for (Tipo tipo : Tipo.values()) {

		if (sigla.equalsIgnoreCase(tipo.getSigla())) {
		    return tipo;
		}
	    }

	    return null;
	}
    }
}
