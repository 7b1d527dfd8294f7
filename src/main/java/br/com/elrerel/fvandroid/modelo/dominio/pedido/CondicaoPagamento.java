/*
 * Maps one row of table condpagto: a payment condition with discount and surcharge limits, balance
 * factors and instalment settings, read back through the ICondicaoPagamento getters. Instances
 * sort by description and then by code. The static helpers use the DAO from BD_Ext to insert a
 * fixed sample set and to load one condition by code. They can also search an in-memory list of
 * conditions by code without touching the database.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

@SpaceTable(name = "condpagto")
public class CondicaoPagamento implements IPersistent, ICondicaoPagamento,
		Comparable<CondicaoPagamento>, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Column names used to build query filters; COLUNA_CODIGO must stay equal to the name
	 * annotated on codigo, since recuperarCodigo filters on it.
	 */
	public static final String COLUNA_DESCRICAO = "cpg_desc";
	public static final String COLUNA_CODIGO = "cpg_codigo";

	@SpaceColumn(name = "cpg_codigo", idHierarchy = 1)
	private int codigo = 0;

	@SpaceColumn(name = "cpg_desc", length = 30, idHierarchy = 0)
	private String descricao = null;

	@SpaceColumn(name = "cpg_descmaximo")
	private double descontoMaximo = 0d;

	@SpaceColumn(name = "cpg_acrmaximo")
	private double acrescimoMaximo = 0d;

	@SpaceColumn(name = "cpg_nprazoesp")
	private int flagNaoAdicionaPrazoEspecial = 0;

	@SpaceColumn(name = "cpg_npromovenda")
	private int flagNaoParticipaPromocaoVenda = 0;

	@SpaceColumn(name = "cpg_tipopessoa", length = 1)
	private String tipoPessoa = null;

	@SpaceColumn(name = "cpg_fatorsaldo")
	private double fatorSaldo = 0;
	
	@SpaceColumn(name = "cpg_fatorsldof")
	private double fatorSaldoOferta = 0 ;
	
	@SpaceColumn(name = "cpg_numparc")
	private int numeroParcelas = 0;
	
	@SpaceColumn(name = "cpg_valminparc")
	private double valorMinimoParcela = 0;

	@SpaceColumn(name = "cpg_interparc")
	private int intervaloEntreParcelas = 0;
	
	@SpaceColumn(name = "cpg_diasent")
	private int diasEntrada = 0;

	public CondicaoPagamento() {
		super();
	}

	/**
	 * codigo is not a parameter, so an object built here keeps the value 0 from its field
	 * initializer until setCodigo is called.
	 */
	public CondicaoPagamento(
			String descricao, 
			double descontoMaximo,
			double acrescimoMaximo, 
			int flagNaoPrazoEspecial,
			int flagNaoPromocaoVenda, 
			String tipoPessoa, 
			double fatorCorrecaoSaldo,
			double fatorCorrecaoSaldoOferta,
			int numeroParcelas, 
			double valorMinimoParcela, 
			int intervaloEntreParcelas, 
			int carenciaDiasEntrada) {

		this();
		this.descricao = descricao;
		this.descontoMaximo = descontoMaximo;
		this.acrescimoMaximo = acrescimoMaximo;
		this.flagNaoAdicionaPrazoEspecial = flagNaoPrazoEspecial;
		this.flagNaoParticipaPromocaoVenda = flagNaoPromocaoVenda;
		this.tipoPessoa = tipoPessoa;
		this.fatorSaldo = fatorCorrecaoSaldo;
		this.fatorSaldoOferta = fatorCorrecaoSaldoOferta;
		this.numeroParcelas = numeroParcelas;
		this.valorMinimoParcela = valorMinimoParcela;
		this.intervaloEntreParcelas = intervaloEntreParcelas;
		this.diasEntrada = carenciaDiasEntrada;
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(int codigo) {
		this.codigo = codigo;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public double getDescontoMaximo() {
		return descontoMaximo;
	}

	public void setDescontoMaximo(double descontoMaximo) {
		this.descontoMaximo = descontoMaximo;
	}

	@Override
	public double getAcrescimoMaximo() {
		return acrescimoMaximo;
	}

	public void setAcrescimoMaximo(double acrescimoMaximo) {
		this.acrescimoMaximo = acrescimoMaximo;
	}

	@Override
	public String getTipoPessoa() {
		return tipoPessoa;
	}

	public void setTipoPessoa(String tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	@Override
	public double getFatorSaldo() {
		return fatorSaldo;
	}

	public void setFatorSaldo(double fatorCorrecaoSaldo) {
		this.fatorSaldo = fatorCorrecaoSaldo;
	}
	
	@Override
	public double getFatorSaldoOferta() {
		return fatorSaldoOferta;
	}

	public void setFatorSaldoOferta(double fatorCorrecaoSaldoOferta) {
		this.fatorSaldoOferta = fatorCorrecaoSaldoOferta;
	}

	@Override
	public int getNumeroParcelas() {
		return numeroParcelas;
	}

	public void setNumeroParcelas(int numeroParcelas) {
		this.numeroParcelas = numeroParcelas;
	}

	@Override
	public double getValorMinimoParcela() {
		return valorMinimoParcela;
	}

	public void setValorMinimoParcela(double valorMinimoParcela) {
		this.valorMinimoParcela = valorMinimoParcela;
	}

	@Override
	public int getIntervaloEntreParcelas() {
		return intervaloEntreParcelas;
	}

	public void setIntervaloEntreParcelas(int intervaloEntreParcelas) {
		this.intervaloEntreParcelas = intervaloEntreParcelas;
	}

	@Override
	public int getFlagNaoAdicionaPrazoEspecial() {
		return flagNaoAdicionaPrazoEspecial;
	}

	public void setFlagNaoAdicionaPrazoEspecial(int flagNaoPrazoEspecial) {
		this.flagNaoAdicionaPrazoEspecial = flagNaoPrazoEspecial;
	}

	@Override
	public int getFlagNaoParticipaPromocaoVenda() {
		return flagNaoParticipaPromocaoVenda;
	}

	public void setFlagNaoParticipaPromocaoVenda(int flagNaoPromocaoVenda) {
		this.flagNaoParticipaPromocaoVenda = flagNaoPromocaoVenda;
	}

	@Override
	public int getDiasEntrada() {
		return diasEntrada;
	}

	public void setDiasEntrada(int carenciaDiasEntrada) {
		this.diasEntrada = carenciaDiasEntrada;
	}

	/**
	 * Returns the description alone, so a condition whose descricao was never set prints as null.
	 */
	@Override
	public String toString() {
		return descricao;
	}

	/**
	 * Compares descriptions only when both are non-null; if either is null the descriptions count
	 * as equal and the code decides. For example, "07 DIAS" sorts before "14 DIAS" by string
	 * order, while two conditions both named "A VISTA" with codes 3 and 5 give -1. A null argument
	 * throws NullPointerException, because outro.getCodigo() is always reached.
	 */
	@Override
	public int compareTo(CondicaoPagamento outro) {
		int comparacao = 0;

		if (descricao != null && outro.getDescricao() != null) {
			comparacao = descricao.compareTo(outro.getDescricao());
		}
		
		if (comparacao == 0) {
			if (codigo < outro.getCodigo()) {
				comparacao = -1;
			} else if (codigo > outro.getCodigo()) {
				comparacao = 1;
			} else {
				comparacao = 0;
			}
		}
		
		return comparacao;		
	}
	
	/**
	 * Inserts seven fixed conditions whose fatorSaldo and fatorSaldoOferta rise by 0.01 for each 7
	 * days of diasEntrada. Tracing the "07 DIAS" row through the constructor gives discount and
	 * surcharge limits of 5, both flags 0, tipoPessoa "T", both factors 1.01, one instalment,
	 * minimum instalment 50, interval 0 and 7 entry days. The quant argument does not affect what
	 * is inserted, and none of these rows is given a code.
	 */
	public static void demostracao(int quant) {
		GenericDAO<IPersistent> dao = BD_Ext.getInstancia().getDao();

		dao.insert(new CondicaoPagamento("A VISTA", 5, 5, 0, 0, "T", 1, 1, 1, 50, 0, 0));
		dao.insert(new CondicaoPagamento("07 DIAS", 5, 5, 0, 0, "T", 1.01, 1.01, 1, 50, 0, 7));
		dao.insert(new CondicaoPagamento("14 DIAS", 5, 5, 0, 0, "T", 1.02, 1.02, 1, 50, 0, 14));
		dao.insert(new CondicaoPagamento("21 DIAS", 5, 5, 0, 0, "T", 1.03, 1.03, 1, 50, 0, 21));
		dao.insert(new CondicaoPagamento("28 DIAS", 5, 5, 0, 0, "T", 1.04, 1.04, 1, 50, 0, 28));
		dao.insert(new CondicaoPagamento("35 DIAS", 5, 5, 0, 0, "T", 1.05, 1.05, 1, 50, 0, 35));
		dao.insert(new CondicaoPagamento("42 DIAS", 5, 5, 0, 0, "T", 1.06, 1.06, 1, 50, 0, 42));
	}

	public static CondicaoPagamento recuperarCodigo(int codigo) {
		GenericDAO<IPersistent> dao = BD_Ext.getInstancia().getDao();
		// The int code is passed as a string bound to "cpg_codigo=?"; code 14 becomes "14".
		// Expects at most one row per code.
		CondicaoPagamento condicao = dao.uniqueResult(CondicaoPagamento.class, COLUNA_CODIGO + "=?", new String[]{Integer.toString(codigo)});
		return condicao;
	}

	
	/**
	 * Linear scan that returns the first element whose code equals codigo, or null when none
	 * matches or the list is empty. A null list throws NullPointerException when the iterator is
	 * requested.
	 */
	public static ICondicaoPagamento pesquisarListaCodigo(List<? extends ICondicaoPagamento> lista, int codigo) {
		Iterator<? extends ICondicaoPagamento> iterator = lista.iterator();
		ICondicaoPagamento condicao = null;
		while (iterator.hasNext()) {
			ICondicaoPagamento cndpg = iterator.next();
			if ( cndpg.getCodigo() == codigo) {
				condicao = cndpg;
				break;
			}
		}
		return condicao;
	}

	/**
	 * True exactly when pesquisarListaCodigo finds a match, so it follows the same first-match
	 * scan and null-list behaviour.
	 */
	public static boolean isListaContemCondicao(List<? extends ICondicaoPagamento> lista, int codigo) {
		return pesquisarListaCodigo(lista, codigo) != null;
	}

	/**
	 * Returns null; setTable below discards its argument.
	 */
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
