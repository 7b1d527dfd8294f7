/*
 * Maps a row of the campanhaitem table, which ties a product code and a point value to a campaign
 * item that is valid between two millisecond timestamps. recuperarCampanhasProduto queries one
 * product's items whose window contains the current time. It then calls getCampanha on each item,
 * so every returned item already carries its Campanha, fetched by campaign code and cached in the
 * item.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.util.List;

@SpaceTable(name = CampanhaItem.NOME)
public class CampanhaItem implements IPersistent {

	
	static final String NOME = "campanhaitem";
	
	public static final String COLUNA_PRODUTO_CODIGO = "cmi_procodigo";
	
	public static final String COLUNA_PRODUTO_DATAFIM = "cmi_datafim";
	
	public static final String COLUNA_PRODUTO_DATAINICIO = "cmi_dataini";
	
	/**
	 * The campaign code and the item number together form the identifier, with the campaign code
	 * first in the hierarchy.
	 */
	@SpaceId(hierarchy = 1)
	@SpaceColumn(name = "cmi_cmpcodigo")
	private int campanhaCodigo;
	
	@SpaceId(hierarchy = 2)
	@SpaceColumn(name = "cmi_item")
	private int item;
	
	@SpaceColumn(name = "cmi_procodigo")
	private int produtoCodigo;
	
	@SpaceColumn(name = "cmi_pontos")
	private double pontuacao;
	
	/**
	 * The query compares start and end with System.currentTimeMillis(), so both must hold epoch
	 * milliseconds for the validity window to match.
	 */
	@SpaceColumn(name = "cmi_dataini")
	private long dataInicioLong;
	
	@SpaceColumn(name = "cmi_datafim")
	private long dataFimLong;
	
	private Campanha campanha;

	public int getCampanhaCodigo() {
		return this.campanhaCodigo;
	}
	public void setCampanhaCodigo(int campanhaCodigo) {
		this.campanhaCodigo = campanhaCodigo;
	}	
	public int getItem() {
		return this.item;
	}
	public void setItem(int item) {
		this.item = item;
	}	
	public int getProdutoCodigo() {
		return this.produtoCodigo;
	}
	public void setProdutoCodigo(int produto) {
		this.produtoCodigo = produto;
	}	
	public double getPontuacao() {
		return this.pontuacao;
	}
	public void setPontuacao(double pontuacao) {
		this.pontuacao = pontuacao;
	}
	
	public long getDataInicioLong() {
		return dataInicioLong;
	}
	public void setDataInicioLong(long dataInicioLong) {
		this.dataInicioLong = dataInicioLong;
	}
	
	public long getDataFimLong() {
		return dataFimLong;
	}
	public void setDataFimLong(long dataFimLong) {
		this.dataFimLong = dataFimLong;
	}
	
	@Override
	public Table getTable() {
		return null;
	}
	@Override
	public void setTable(Table tab) {
		
	}
	
	public Campanha getCampanha()
	{
		// Loads lazily and caches the result; if the lookup yields null, the next call queries
		// again.
		if (campanha == null) {
			
			campanha = BD_Ext.getInstancia().getDao().uniqueResult(Campanha.class, "cmp_codigo = ?",  new String[]{String.valueOf(getCampanhaCodigo())});
		}
		
		return campanha;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public static List<CampanhaItem> recuperarCampanhasProduto(int produtoCodigo) {
		
		List<CampanhaItem> retorno = null;

		try {
			
			// BETWEEN includes both ends: with start 1000 and end 2000, a current time of 1000,
			// 1500 or 2000 matches, but 2001 does not.
			retorno = (List<CampanhaItem>) BD_Ext.getInstancia().getDao().list(CampanhaItem.class, COLUNA_PRODUTO_CODIGO + " = ? "+" and ? " +"between " + COLUNA_PRODUTO_DATAINICIO + " and " + COLUNA_PRODUTO_DATAFIM, new String[] {String.valueOf(produtoCodigo), String.valueOf(System.currentTimeMillis()) }, null, null);
			
			for(CampanhaItem item : retorno){ //Garante que as classes do relacionamento do CampanhaItem estejam inicializadas
				item.getCampanha();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retorno;

		
	}

}
