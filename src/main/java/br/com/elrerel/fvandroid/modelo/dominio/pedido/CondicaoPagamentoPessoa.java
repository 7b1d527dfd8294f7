/*
 * Maps one row of table condpgpessoa, linking a person code to a payment condition code; the two
 * are marked with idHierarchy 1 and 2. Both codes default to 0 until set. getTable returns null
 * and setTable ignores its argument.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamentoPessoa;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

@SpaceTable(name = "condpgpessoa")
public class CondicaoPagamentoPessoa implements IPersistent,
		ICondicaoPagamentoPessoa {

	/**
	 * Must match the column annotated on pessoaCodigo for filters built with it to select by
	 * person.
	 */
	public static final String COLUNA_PESSOA_CODIGO = "cpe_pescodigo";

	@SpaceColumn(name = "cpe_pescodigo", idHierarchy = 1)
	private int pessoaCodigo = 0;

	@SpaceColumn(name = "cpe_cpgcodigo", idHierarchy = 2)
	private int condicaoPagamentoCodigo = 0;

	@Override
	public int getPessoaCodigo() {
		return pessoaCodigo;
	}

	public void setPessoaCodigo(int pessoaCodigo) {
		this.pessoaCodigo = pessoaCodigo;
	}

	@Override
	public int getCondicaoPagamentoCodigo() {
		return condicaoPagamentoCodigo;
	}

	/**
	 * The parameter name holds a non-ASCII letter, so the source file must be compiled with a
	 * matching encoding.
	 */
	public void setCondicaoPagamentoCodigo(int condiçaoPagamentoCodigo) {
		this.condicaoPagamentoCodigo = condiçaoPagamentoCodigo;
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
