/*
 * Maps one row of the regratrib table to a tax rule and exposes its ICMS rate, calculation base,
 * ST group and pauta value through IRegraTributacao. It also offers two static lookups through
 * GenericDAO. recuperar builds an exact-match clause on destination UF, branch, nature and
 * activity and expects a single row. recuperarMelhorRegra builds a full select where 0, an empty
 * origin, or the '='/'#' destination markers act as wildcards, and sorts so the most specific
 * active rule comes first. Every string placed in that SQL passes through literal first.
 */
package br.com.elrerel.dominioviking.modelo.dominio.imposto;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IClienteImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IFilialImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.INaturezaOperacaoImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IRegraTributacao;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = RegraTributacao.NOME_TABELA)
public class RegraTributacao implements IRegraTributacao, IPersistent, Serializable {
	/**
	 * Shared by the SpaceTable annotation and the from clause in recuperarMelhorRegra, so renaming
	 * it changes both.
	 */
	public static final String NOME_TABELA = "regratrib"; 
	/**
	 * These column constants are used only by recuperar, while recuperarMelhorRegra spells its
	 * column names inline.
	 */
	public static final String COLUNA_ATIVDADE_CODIGO = "rtb_atvcodigo";
	public static final String COLUNA_UF_DESTINO = "rtb_ufdestino";
	public static final String COLUNA_FILIAL_CODIGO = "rtb_filial";
	public static final String COLUNA_UF_ORIGEM = "rtb_uforigem";
	public static final String COLUNA_NATUREZA_CODIGO = "rtb_natcodigo";
	
	private static final long serialVersionUID = 1L;
	
	@SpaceId(hierarchy = 1)
	@SpaceColumn(name = "rtb_atvcodigo")
	private int atividadeCodigo;
	
	@SpaceId(hierarchy = 2)
	@SpaceColumn(name = "rtb_ufdestino", length = 2)
	private String ufDestino;
	
	@SpaceId(hierarchy = 3)
	@SpaceColumn(name = "rtb_uforigem", length = 2)
	private String ufOrigem;
	
	@SpaceId(hierarchy = 4)
	@SpaceColumn(name = "rtb_grtcodigo")
	private int codigoGrupoTributacao;
	
	@SpaceId(hierarchy = 5)
	@SpaceColumn(name = "rtb_filial")
	private int filial;
	
	@SpaceColumn(name = "rtb_desc", length = 50)
	private String descricao;
	
	/**
	 * Stored as text, so recuperarMelhorRegra compares it with String.valueOf of the nature's
	 * numeric code.
	 */
	@SpaceId(hierarchy = 6)
	@SpaceColumn(name = "rtb_natcodigo", length = 3)
	private String codigoNaturezaOperacao;
	
	@SpaceColumn(name = "rtb_cst", length = 2)
	private String codigoSituacaoTributaria;
	
	@SpaceColumn(name = "rtb_aliqicms")
	private double aliquotaIcms;
	
	@SpaceColumn(name = "rtb_basecalculo")
	private double baseCalculo;
	
	@SpaceColumn(name = "rtb_isentas")
	private double isentas;
	
	@SpaceColumn(name = "rtb_outras")
	private double outras;
	
	@SpaceColumn(name = "rtb_cdfcodigo", length = 10)
	private String codigoFiscalCodigo;
	
	@SpaceColumn(name = "rtb_obfcodigo")
	private int observacaoFiscalCodigo;
	
	@SpaceColumn(name = "rtb_filcodigo")
	private int codigoFilial;
	
	/**
	 * Matched with like '%code%' in recuperarMelhorRegra, so a stored value such as "FJ" matches
	 * both a client type "F" and a client type "J".
	 */
	@SpaceId(hierarchy = 7)
	@SpaceColumn(name = "rtb_tipopessoa", length = 3)
	private String tipoPessoa;
	
	@SpaceId(hierarchy = 7)
	@SpaceColumn(name = "rtb_orgcodigo", length = 3)
	private int origem;
	
	@SpaceId(hierarchy = 7)
	@SpaceColumn(name = "rtb_procodigo", length = 3)
	private int produtoCodigo;
	
	@SpaceColumn(name = "rtb_gstcodigo")
	private int grupoStCodigo;
	
	@SpaceColumn(name = "rtb_valpauta")
	private double valorPauta;
	
	/**
	 * Kept as an int flag, and isMantemGrupoSt reads only the value 1 as true.
	 */
	@SpaceColumn(name = "rtb_mantgst")
	private int mantemGrupoSt;
	
	/**
	 * recuperarMelhorRegra selects only rows where this is 1, while recuperar ignores it.
	 */
	@SpaceColumn(name = "rtb_ativo")
	private int ativo;
	
	@SpaceColumn(name = "rtb_negpreco")
	private int negociacaoPreco;
	
	@SpaceColumn(name = "rtb_csscodigo", length = 3)
	private String csosn;
	
	public int getAtividadeCodigo() {
		return atividadeCodigo;
	}

	public String getUfDestino() {
		return ufDestino;
	}

	public String getUfOrigem() {
		return ufOrigem;
	}

	public int getCodigoGrupoTributacao() {
		return codigoGrupoTributacao;
	}

	public int getFilial() {
		return filial;
	}

	public String getCodigoNaturezaOperacao() {
		return codigoNaturezaOperacao;
	}

	public String getTipoPessoa() {
		return tipoPessoa;
	}

	public int getOrigem() {
		return origem;
	}

	public int getProdutoCodigo() {
		return produtoCodigo;
	}

	@Override
	public double getBaseCalculo() {
		return baseCalculo;
	}

	@Override
	public double getAliquotaIcms() {
		return aliquotaIcms;
	}

	@Override
	public int getGrupoStCodigo() {
		return grupoStCodigo;
	}

	/**
	 * Any stored value other than 1, such as 0 or 2, yields false.
	 */
	@Override
	public boolean isMantemGrupoSt() {
		return mantemGrupoSt == 1;
	}

	@Override
	public double getValorPauta() {
		return valorPauta;
	}

	/**
	 * No column backs this rate, so it is always 0.
	 */
	@Override
	public double getAliquotaFem() {
		return 0;
	}

	@Override
	public String getCodigoFiscalCodigo() {
		return codigoFiscalCodigo;
	}
	
	/**
	 * Returns the raw flag, unlike the boolean isMantemGrupoSt.
	 */
	public int getMantemGrupoSt() {
		return mantemGrupoSt;
	}

	public String getDescricao() {
		return descricao;
	}

	public int getCodigoFilial() {
		return codigoFilial;
	}

	public double getIsentas() {
		return isentas;
	}

	public double getOutras() {
		return outras;
	}

	public int getObservacaoFiscalCodigo() {
		return observacaoFiscalCodigo;
	}

	public int getAtivo() {
		return ativo;
	}

	public int getNegociacaoPreco() {
		return negociacaoPreco;
	}
	
	public String getCsosn() {
		return csosn;
	}

	public void setAtividadeCodigo(int atividadeCodigo) {
		this.atividadeCodigo = atividadeCodigo;
	}

	public void setUfDestino(String ufDestino) {
		this.ufDestino = ufDestino;
	}

	public void setUfOrigem(String ufOrigem) {
		this.ufOrigem = ufOrigem;
	}

	public void setCodigoGrupoTributacao(int codigoGrupoTributacao) {
		this.codigoGrupoTributacao = codigoGrupoTributacao;
	}

	public void setFilial(int filial) {
		this.filial = filial;
	}

	public void setCodigoNaturezaOperacao(String codigoNaturezaOperacao) {
		this.codigoNaturezaOperacao = codigoNaturezaOperacao;
	}

	public void setTipoPessoa(String tipoPessoa) {
		this.tipoPessoa = tipoPessoa;
	}

	public void setOrigem(int origem) {
		this.origem = origem;
	}

	public void setProdutoCodigo(int produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	public void setMantemGrupoSt(int mantemGrupoSt) {
		this.mantemGrupoSt = mantemGrupoSt;
	}

	public void setBaseCalculo(double baseCalculo) {
		this.baseCalculo = baseCalculo;
	}

	public void setAliquotaIcms(double aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	public void setGrupoStCodigo(int grupoStCodigo) {
		this.grupoStCodigo = grupoStCodigo;
	}

	public void setValorPauta(double valorPauta) {
		this.valorPauta = valorPauta;
	}

	public void setCodigoFiscalCodigo(String codigoFiscalCodigo) {
		this.codigoFiscalCodigo = codigoFiscalCodigo;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public void setCodigoFilial(int codigoFilial) {
		this.codigoFilial = codigoFilial;
	}

	public void setIsentas(double isentas) {
		this.isentas = isentas;
	}

	public void setOutras(double outras) {
		this.outras = outras;
	}

	public void setObservacaoFiscalCodigo(int observacaoFiscalCodigo) {
		this.observacaoFiscalCodigo = observacaoFiscalCodigo;
	}

	public void setAtivo(int ativo) {
		this.ativo = ativo;
	}

	public void setNegociacaoPreco(int negociacaoPreco) {
		this.negociacaoPreco = negociacaoPreco;
	}

	public void setCsosn(String csosn) {
		this.csosn = csosn;
	}

	/**
	 * No column backs these three interface values, so each is always 0.
	 */
	@Override
	public int getCodigo() {
		return 0;
	}

	@Override
	public double getIsentasPercentual() {
		return 0;
	}

	@Override
	public double getOutrasPercentual() {
		return 0;
	}

	public String getCodigoSituacaoTributaria() {
		return codigoSituacaoTributaria;
	}

	public void setCodigoSituacaoTributaria(String codigoSituacaoTributaria) {
		this.codigoSituacaoTributaria = codigoSituacaoTributaria;
	}

	/**
	 * Every condition but the last ends in " and ", so their concatenation forms one clause. For
	 * example, ("SP", 3, "101", 7) gives rtb_ufdestino = 'SP' and rtb_filial = 3 and rtb_natcodigo
	 * = '101' and rtb_atvcodigo = 7. A null string turns into the text null through concatenation.
	 */
	public static RegraTributacao recuperar(GenericDAO<IPersistent> dao, String ufDestino, int filialCodigo, String natureza,
			int atividadeCodigo) {
		
		String condicaoUfDestino = COLUNA_UF_DESTINO + " = '" + literal(ufDestino) + "' and ";
		String condicaoFilial = COLUNA_FILIAL_CODIGO + " = " + filialCodigo + " and ";
		String condicaoNatureza = COLUNA_NATUREZA_CODIGO + " = '" + literal(natureza) + "' and ";
		String condicaoAtividade = COLUNA_ATIVDADE_CODIGO + " = " + atividadeCodigo;
		
		return dao.uniqueResult(RegraTributacao.class, condicaoUfDestino + condicaoFilial + condicaoNatureza
				+ condicaoAtividade, null);
	}

	/**
	 * Branch, activity and tax group match either their own value or 0, and origin UF matches the
	 * branch's UF or ''. If the branch's UF equals ufDestino, the destination matches that UF or
	 * '='; otherwise it matches that UF or '#'. The descending sort ranks tax group before
	 * activity, branch, origin and destination. So a rule with group 15 and activity 0 beats one
	 * with group 0 and activity 7.
	 */
	public static RegraTributacao recuperarMelhorRegra(GenericDAO<IPersistent> dao, String ufDestino, int grupoTributacaoCodigo,
			INaturezaOperacaoImposto naturezaOperacao, IFilialImposto filial, IClienteImposto cliente) {
		
		// Regras genéricas de destino usam '=' para operação dentro do estado da filial e '#' para fora dele
		String sql = "select rtb_atvcodigo, rtb_ufdestino, rtb_grtcodigo, rtb_desc, rtb_filcodigo, rtb_natcodigo, rtb_cst, rtb_aliqicms, "
				+ "rtb_basecalculo, rtb_isentas, rtb_outras, rtb_cdfcodigo, rtb_tipopessoa, rtb_obfcodigo, rtb_filial, rtb_uforigem, "
				+ "rtb_gstcodigo, rtb_valpauta, rtb_ativo,rtb_negpreco, rtb_csscodigo, rtb_mantgst from " + NOME_TABELA + " "
				+ "where rtb_ativo = 1 and rtb_natcodigo = '" + literal(String.valueOf(naturezaOperacao.getCodigo())) + "' and " + 
				"rtb_tipopessoa like '%" + literal(String.valueOf(AuxiliarPedido.getTipoPessoaTributacao(cliente))) + "%' and " +
				"(rtb_filial = 0 or rtb_filial = " + filial.getCodigo() + ") and " + 
				"(rtb_atvcodigo = 0 or rtb_atvcodigo = " + cliente.getAtividadeCodigo() + ") and " + 
				"(rtb_grtcodigo = 0 or rtb_grtcodigo = " + grupoTributacaoCodigo + ") and " + 
				"(rtb_uforigem = '' or rtb_uforigem ='" + literal(filial.getUfSigla()) + "') and " + 
				"(rtb_ufdestino = '" + literal(ufDestino) + "' or rtb_ufdestino = '" + 
				(filial.getUfSigla().equals(ufDestino) ? "=" : "#") + "') " + 
				"order by rtb_grtcodigo desc, rtb_atvcodigo desc, rtb_filial desc, rtb_uforigem desc, rtb_ufdestino desc";
		
		// Only the first row of the ordered list is used. null is returned when ListUtil.isValida
		// rejects the list.
		List<RegraTributacao> regraTributacaos = dao.list(RegraTributacao.class, sql);
		return ListUtil.isValida(regraTributacaos) ? regraTributacaos.get(0) : null; 
	}

	/**
	 * Doubles each single quote so the value stays a single SQL literal, for example D'OESTE
	 * becomes D''OESTE. A null input returns null.
	 */
	private static String literal(String valor) {
		return valor == null ? null : valor.replace("'", "''");
	}

	/**
	 * No Table is held: getTable returns null and setTable discards its argument.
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

	/**
	 * The stored CSOSN is read through getCsosn, and this interface method returns null.
	 */
	@Override
	public String getCsosnCodigo() {
		return null;
	}

	/**
	 * Returns the same field as getCodigoSituacaoTributaria.
	 */
	@Override
	public String getCst() {
		return codigoSituacaoTributaria;
	}
}
