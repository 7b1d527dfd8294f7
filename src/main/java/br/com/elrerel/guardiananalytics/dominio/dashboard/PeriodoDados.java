/*
 * Collects one period's sales results: the period itself, a mix summary, client, product and
 * representative rankings, and sales broken down by activity and region. Both constructors start
 * all four lists empty, so callers can append at once. The mix summary and the period start null
 * unless they are given. Classification rows can be appended one at a time or replaced as a whole
 * list.
 */
package br.com.elrerel.guardiananalytics.dominio.dashboard;

import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingCliente;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingProduto;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingRepresentante;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosClassificacao;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosMix;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PeriodoDados implements Serializable{

	private static final long serialVersionUID = 1L;

	private Periodo periodo;
	
	private VendaDadosMix vendasDadosMix;
	
	private List<RankingCliente> rankingClientes;
	private List<RankingProduto> rankingProdutos;
	private List<RankingRepresentante> rankingRepresentante;
	
	private List<VendaDadosClassificacao> vendasDadosClassificacao;
	
	/**
	 * Every list is created here, and the Periodo constructor chains to this one. No list field is
	 * null unless a setter later assigns null.
	 */
	public PeriodoDados(){
		rankingClientes = new ArrayList<>();
		rankingProdutos = new ArrayList<>();
		rankingRepresentante = new ArrayList<>();
		vendasDadosClassificacao = new ArrayList<>();
	}
	
	public PeriodoDados(Periodo periodo){
		this();
		this.periodo = periodo;
	}

	public Periodo getPeriodo() {
		return periodo;
	}

	public void setPeriodo(Periodo periodo) {
		this.periodo = periodo;
	}

	public List<RankingCliente> getRankingClientes() {
		return rankingClientes;
	}

	public void setRankingClientes(List<RankingCliente> rankingClientes) {
		this.rankingClientes = rankingClientes;
	}

	public List<RankingProduto> getRankingProdutos() {
		return rankingProdutos;
	}

	public void setRankingProdutos(List<RankingProduto> rankingProdutos) {
		this.rankingProdutos = rankingProdutos;
	}

	public List<RankingRepresentante> getRankingRepresentante() {
		return rankingRepresentante;
	}

	public void setRankingRepresentante(List<RankingRepresentante> rankingRepresentante) {
		this.rankingRepresentante = rankingRepresentante;
	}

	public VendaDadosMix getVendasDadosMix() {
		return vendasDadosMix;
	}

	public void setVendasDadosMix(VendaDadosMix vendasDadosMix) {
		this.vendasDadosMix = vendasDadosMix;
	}

	public List<VendaDadosClassificacao> getVendasDadosClassificacao() {
		return vendasDadosClassificacao;
	}

	public void setVendasDadosClassificacao(List<VendaDadosClassificacao> vendasDadosClassificacao) {
		this.vendasDadosClassificacao = vendasDadosClassificacao;
	}
	
	/**
	 * Appends to whatever list is current, including one passed in through
	 * setVendasDadosClassificacao. If that list is null or unmodifiable, the add throws.
	 */
	public void addVendasDadosClassificacao(VendaDadosClassificacao vendaDadosClassificacao){
		vendasDadosClassificacao.add(vendaDadosClassificacao);
	}
	
	
}
