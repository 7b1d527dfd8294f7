/*
 * Maps a row of tabprecocond that links one price table to one payment condition and carries a
 * normal index and an offer index. The key is composite: tpc_tprcodigo is idHierarchy 1 and
 * tpc_cpgcodigo is idHierarchy 2, so a row is identified by the pair.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPrecoCondicao;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

@SpaceTable(name = "tabprecocond")
public class TabelaPrecoCondicao implements IPersistent, ITabelaPrecoCondicao {
	public static final String COLUNA_TABELAPRECO = "tpc_tprcodigo";
	public static final String COLUNA_CONDICAOPAGAMENTO = "tpc_cpgcodigo";
	@SpaceColumn(name = "tpc_tprcodigo", idHierarchy = 1)
	private int tabelaPrecoCodigo = 0;
	@SpaceColumn(name = "tpc_cpgcodigo", idHierarchy = 2)
	private int condicaoPagamentoCodigo = 0;
	@SpaceColumn(name = "tpc_indice")
	private double indice = 0;
	@SpaceColumn(name = "tpc_indiceof")
	private double indiceOferta = 0;
	
	public TabelaPrecoCondicao() {
		super();
	}

	public TabelaPrecoCondicao(int tabelaPrecoCodigo, int codicaoPagamentoCodigo, double indece, double indeceOferta) {
		super();
		this.tabelaPrecoCodigo = tabelaPrecoCodigo;
		this.condicaoPagamentoCodigo = codicaoPagamentoCodigo;
		this.indice = indece;
		this.indiceOferta = indeceOferta;
	}

	/**
	 * The interface declares this getter as long, so the stored int is widened on return, while
	 * the setter still takes an int.
	 */
	@Override
	public long getTabelaPrecoCodigo() {
		return tabelaPrecoCodigo;
	}

	public void setTabelaPrecoCodigo(int tabelaPrecoCodigo) {
		this.tabelaPrecoCodigo = tabelaPrecoCodigo;
	}

	@Override
	public int getCondicaoPagamentoCodigo() {
		return condicaoPagamentoCodigo;
	}

	public void setCondicaoPagamentoCodigo(int codicaoPagamentoCodigo) {
		this.condicaoPagamentoCodigo = codicaoPagamentoCodigo;
	}

	@Override
	public double getIndice() {
		return indice;
	}

	public void setIndice(double indece) {
		this.indice = indece;
	}

	@Override
	public double getIndiceOferta() {
		return indiceOferta;
	}

	public void setIndiceOferta(double indeceOferta) {
		this.indiceOferta = indeceOferta;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(Table oTable) {
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	/**
	 * Inserts quant rows, each pairing table i with condition i and carrying index 1.02 and offer
	 * index 0.989. For example, quant 3 yields the pairs (0,0), (1,1) and (2,2), and zero or less
	 * inserts nothing.
	 */
	public static void demostracao(int quant)
	{
		for ( int i = 0; i < quant; i++)
		{
			TabelaPrecoCondicao tpc = new TabelaPrecoCondicao(i, i, 1.02, 0.989);
			BD_Ext.getInstancia().getDao().insert(tpc);
		}
	}
}
