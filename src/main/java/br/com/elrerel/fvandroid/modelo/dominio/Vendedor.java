/*
 * Maps the vendedor table of BD_Ext: balances, credit and debit limits, negotiation margins, price
 * tables, role flags, hierarchy codes and commission groups, exposed through IVendedor and
 * IVendedorHierarquia. Static methods read either every seller sorted by name or one seller by
 * collaborator code. Among the interface methods, setSaldoAtual is the only setter; the rest are
 * getters. The natural order uses the collaborator code, while toString returns the name for
 * display lists, so the two orders differ.
 */
package br.com.elrerel.fvandroid.modelo.dominio;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedorHierarquia;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;
import java.util.List;

/**
 * Vendedor (representante) da tabela vendedor do BD_Ext, identificado pelo código do colaborador.
 */
@SpaceTable(name = Vendedor.NOME_TABELA)
public class Vendedor implements IPersistent, IVendedor, IVendedorHierarquia, Serializable, Comparable<Vendedor> {

	private static final long serialVersionUID = 1L;

	public static final String NOME_TABELA = "vendedor";
	public static final String COLUNA_CODIGO = "ven_clbcodigo";
	public static final String COLUNA_RAZAO = "ven_razao";

	@SpaceColumn(name = COLUNA_CODIGO, idHierarchy = 1)
	private int colaboradorCodigo;
	@SpaceColumn(name = COLUNA_RAZAO, length = 60)
	private String razaoSocial;
	@SpaceColumn(name = "ven_saldoatual")
	private double saldoAtual;
	@SpaceColumn(name = "ven_dtsaldo")
	private long dataSaldo;
	@SpaceColumn(name = "ven_saldoinicial")
	private double saldoInicial;
	@SpaceColumn(name = "ven_margemacima")
	private double margemNegociacaoAcima;
	@SpaceColumn(name = "ven_margemabaixo")
	private double margemNegociacaoAbaixo;
	/**
	 * The flag fields are kept as raw ints and returned unchanged; this class does not turn them
	 * into booleans, so callers decide what each value means.
	 */
	@SpaceColumn(name = "ven_debcre")
	private int flagDebitoCredito;
	@SpaceColumn(name = "ven_maxcredito")
	private double maximoCredito;
	@SpaceColumn(name = "ven_maxdebito")
	private double maximoDebito;
	@SpaceColumn(name = "ven_totvendames")
	private double totalVendaMes;
	@SpaceColumn(name = "ven_credextrames")
	private double valorCreditoExtraMes;
	@SpaceColumn(name = "ven_filcodpalm")
	private int filialCodigoPadrao;
	@SpaceColumn(name = "ven_tprcodigo")
	private int tabelaPrecoPadrao;
	@SpaceColumn(name = "ven_supervisor")
	private int flagSupervisor;
	@SpaceColumn(name = "ven_gerente")
	private int flagGerente;
	@SpaceColumn(name = "ven_externo")
	private int flagExterno;
	@SpaceColumn(name = "ven_interno")
	private int flagInterno;
	@SpaceColumn(name = "ven_gercodigo")
	private int gerenteCodigo;
	@SpaceColumn(name = "ven_supcodigo")
	private int supervisorCodigo;
	@SpaceColumn(name = "ven_tprcodigopr")
	private int tabelaPrecoPromocionalCodigo;
	@SpaceColumn(name = "ven_margemacimaof")
	private double margemNegociacaoAcimaOferta;
	@SpaceColumn(name = "ven_margemabaixoof")
	private double margemNegociacaoAbaixoOferta;
	/**
	 * These two are boxed Integer and can therefore hold null, unlike the int codes above, which
	 * default to 0.
	 */
	@SpaceColumn(name = "ven_gcocodigoi")
	private Integer grupoComissaoInterno;
	@SpaceColumn(name = "ven_gcocodigoe")
	private Integer grupoComissaoExterno;

	public Vendedor() {
	}

	/**
	 * Sets only the first fifteen fields. The manager, external and internal flags, the hierarchy
	 * codes, the promotional table, the offer margins and the commission groups keep their
	 * defaults of 0 or null.
	 */
	public Vendedor(int colaboradorCodigo, String razaoSocial, double saldoAtual, long dataSaldo, double saldoInicial,
			double margemNegociacaoAcima, double margemNegociacaoAbaixo, int flagDebitoCredito, double maximoCredito,
			double maximoDebito, double totalVendaMes, double valorCreditoExtraMes, int filialCodigoPadrao,
			int tabelaPrecoPadrao, int flagSupervisor) {
		this.colaboradorCodigo = colaboradorCodigo;
		this.razaoSocial = razaoSocial;
		this.saldoAtual = saldoAtual;
		this.dataSaldo = dataSaldo;
		this.saldoInicial = saldoInicial;
		this.margemNegociacaoAcima = margemNegociacaoAcima;
		this.margemNegociacaoAbaixo = margemNegociacaoAbaixo;
		this.flagDebitoCredito = flagDebitoCredito;
		this.maximoCredito = maximoCredito;
		this.maximoDebito = maximoDebito;
		this.totalVendaMes = totalVendaMes;
		this.valorCreditoExtraMes = valorCreditoExtraMes;
		this.filialCodigoPadrao = filialCodigoPadrao;
		this.tabelaPrecoPadrao = tabelaPrecoPadrao;
		this.flagSupervisor = flagSupervisor;
	}

	/**
	 * Todos os vendedores, ordenados pela razão social.
	 */
	public static List<Vendedor> recuperar() {
		// No filter is applied and the rows are ordered by the name column, so the list order
		// matches the text that toString shows.
		return BD_Ext.getInstancia().getDao().list(Vendedor.class, null, null, COLUNA_RAZAO, null);
	}

	/**
	 * Vendedor do código de colaborador informado, ou null.
	 */
	public static Vendedor recuperarCodigo(int codigo) {
		// The int code becomes a String bind value; for example, 15 is sent as "15".
		return BD_Ext.getInstancia().getDao().uniqueResult(Vendedor.class, COLUNA_CODIGO + " = ?",
				new String[] { Integer.toString(codigo) });
	}

	@Override
	public int getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	public void setColaboradorCodigo(int colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	@Override
	public double getSaldoAtual() {
		return saldoAtual;
	}

	@Override
	public void setSaldoAtual(double saldoAtual) {
		this.saldoAtual = saldoAtual;
	}

	public double getSaldoInicial() {
		return saldoInicial;
	}

	@Override
	public double getMargemNegociacaoAcima() {
		return margemNegociacaoAcima;
	}

	@Override
	public double getMargemNegociacaoAbaixo() {
		return margemNegociacaoAbaixo;
	}

	@Override
	public double getMargemNegociacaoAcimaOferta() {
		return margemNegociacaoAcimaOferta;
	}

	@Override
	public double getMargemNegociacaoAbaixoOferta() {
		return margemNegociacaoAbaixoOferta;
	}

	@Override
	public int getFlagDebitoCredito() {
		return flagDebitoCredito;
	}

	@Override
	public double getMaximoCredito() {
		return maximoCredito;
	}

	@Override
	public double getMaximoDebito() {
		return maximoDebito;
	}

	public double getTotalVendaMes() {
		return totalVendaMes;
	}

	public double getValorCreditoExtraMes() {
		return valorCreditoExtraMes;
	}

	public int getFilialCodigoPadrao() {
		return filialCodigoPadrao;
	}

	public int getTabelaPrecoPadrao() {
		return tabelaPrecoPadrao;
	}

	/**
	 * A tabela de preço do vendedor é a sua tabela padrão.
	 */
	@Override
	public int getTabelaPrecoCodigo() {
		// Reads the same field as getTabelaPrecoPadrao, so both always return the same code.
		return tabelaPrecoPadrao;
	}

	@Override
	public int getTabelaPrecoPromocionalCodigo() {
		return tabelaPrecoPromocionalCodigo;
	}

	@Override
	public int getFlagSupervisor() {
		return flagSupervisor;
	}

	@Override
	public int getFlagGerente() {
		return flagGerente;
	}

	@Override
	public int getFlagExterno() {
		return flagExterno;
	}

	@Override
	public int getFlagInterno() {
		return flagInterno;
	}

	@Override
	public int getGerenteCodigo() {
		return gerenteCodigo;
	}

	@Override
	public int getSupervisorCodigo() {
		return supervisorCodigo;
	}

	@Override
	public Integer getGrupoComissaoInterno() {
		return grupoComissaoInterno;
	}

	@Override
	public Integer getGrupoComissaoExterno() {
		return grupoComissaoExterno;
	}

	/**
	 * Texto exibido nos spinners.
	 */
	@Override
	public String toString() {
		return razaoSocial;
	}

	/**
	 * Ordena pelo código do colaborador, que identifica o vendedor na busca binária.
	 */
	@Override
	public int compareTo(Vendedor outro) {
		// Integer.compare avoids the overflow a subtraction could hit; for example, code 3 against
		// code 10 gives a negative result. This order is not the name order that recuperar
		// returns, so a list from recuperar has to be sorted with this order before a binary
		// search.
		return Integer.compare(colaboradorCodigo, outro.colaboradorCodigo);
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
