/*
 * Represents one row of the "produto" table as a persistent product, mapping each annotated field
 * to a column and exposing it through accessors. Related records such as the sales group, product
 * group, cover media and tax data are not columns; they are fetched through the BD_Ext DAO
 * singleton and held in plain fields. Group and media loaders fetch once and reuse the result.
 * Each tax loader that takes arguments queries again on every call and stores the result, which
 * the matching no-argument getter then returns, so the loader must be called first. Static helpers
 * look up products by code or entry-date range and build column lists by reflection.
 */
package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.ICustos;
import br.com.elrerel.api.negocio.modelo.dominio.IGrupoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IPrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.Filial;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.CstIpi;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoIpi;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoST;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.GrupoTributacao;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.PautaUf;
import br.com.elrerel.dominioviking.modelo.dominio.imposto.RegraTributacao;
import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.GrupoVenda;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The table name given here matches NOME_TABELA; ordering through compareTo uses only the product
 * code.
 */
@SpaceTable(name = "produto")
public class Produto implements IPersistent, IProduto, ICustos, Serializable, Comparable<Produto>
{
	/**
	 * Column-name constants reused to build SQL where clauses; recuperarCodigo, for example,
	 * yields "pro_codigo=?".
	 */
	public static final String COLUNA_CODIGO = "pro_codigo";
	public static final String COLUNA_DESCRICAO = "pro_desc";
	public static final String COLUNA_GRUPO = "pro_grpcodigo";
	public static final String COLUNA_GRUPOVENDA = "pro_grvcodigo";
	public static final String COLUNA_CHARCAMPANHA = "pro_charcamp";
	public static final String COLUNA_CHAROFERTA = "pro_charofe";
	public static final String COLUNA_REFERENCIA = "pro_referencia";
	public static final String COLUNA_DATAULTIMAVENDA = "pro_dtultvenda";
	public static final String COLUNA_SUBGRUPO = "pro_sgpcodigo";
	public static final String COLUNA_DESCMARCA = "pro_marca";
	public static final String NOME_TABELA = "produto";

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one Table is shared by every Produto instance; calling setTable on any instance
	 * changes what getTable returns for all of them.
	 */
	private static Table table = null;

	/**
	 * The only column annotated with idHierarchy = 1; the code is also what recuperarCodigo
	 * queries, getValueArgument returns and compareTo orders by.
	 */
	@SpaceColumn(idHierarchy = 1, name = COLUNA_CODIGO)
	private int codigo;
	@SpaceColumn(idHierarchy = 0, length = 45, name = COLUNA_DESCRICAO)
	private String descricao;
	@SpaceColumn(idHierarchy = 0, length = 40, name = COLUNA_REFERENCIA)
	private String referencia;
	@SpaceColumn(name = "pro_pliquido")
	private double pesoLiquido;
	@SpaceColumn(name = "pro_estoque")
	private double estoque;
	@SpaceColumn(name = "pro_estminimo")
	private double estoqueMinimo;
	@SpaceColumn(name = "pro_grpcodigo")
	private int grupoCodigo;
	@SpaceColumn(name = "pro_lprcodigo")
	private int linhaCodigo;
	@SpaceColumn(name = "pro_grvcodigo")
	private int grupoVendaCodigo;
	@SpaceColumn(idHierarchy = 0, length = 10, name = "pro_unppadarm")
	private String unidadeEmbarque;
	@SpaceColumn(length = 10, name = "pro_unppadexib")
	private String unidadeExibicao;
	/**
	 * Boxed Double, so it can hold null; unboxing it without a check throws NullPointerException.
	 */
	@SpaceColumn(length = 10, name = "pro_unpfatEstpadexib")
	private Double fatorUnidadeExibicao;
	@SpaceColumn(name = "pro_custo")
	private double custo;
	/**
	 * Stored as a long; recuperarProdutosIntervaloEntrada compares this column with
	 * Date.getTime(), so it is expected to hold milliseconds since the epoch.
	 */
	@SpaceColumn(name = "pro_dtultentra")
	private long dataUltimaEntrada;
	/**
	 * emMix treats any value above zero as the product having been sold.
	 */
	@SpaceColumn(name = "pro_dtultvenda")
	private long dataUltimaVenda;
	/**
	 * emOferta delegates its test of this value to StringUtil.isValida.
	 */
	@SpaceColumn(idHierarchy = 0, length = 1, name = COLUNA_CHAROFERTA)
	private String caracterOferta;
	@SpaceColumn(idHierarchy = 0, length = 100, name = "pro_infoadic")
	private String informacaoAdicional;

	@SpaceColumn(name = "pro_custo1")
	private double custo1;
	@SpaceColumn(name = "pro_custo2")
	private double custo2;
	@SpaceColumn(name = "pro_custo3")
	private double custo3;
	@SpaceColumn(name = "pro_custo4")
	private double custo4;
	@SpaceColumn(name = "pro_custo5")
	private double custo5;
	@SpaceColumn(name = "pro_custo6")
	private double custo6;
	@SpaceColumn(name = "pro_custo7")
	private double custo7;
	@SpaceColumn(name = "pro_custo8")
	private double custo8;
	@SpaceColumn(name = "pro_custo9")
	private double custo9;
	@SpaceColumn(name = "pro_custo10")
	private double custo10;
	@SpaceColumn(name = "pro_novo")
	private int flagNovo;
	@SpaceColumn(name = "pro_przmaximo")
	private int prazoMaximo;
	@SpaceColumn(name = "pro_flgdestaque")
	private int flagDestaque;
	@SpaceColumn(name = "pro_libvenda")
	private int flagLiberadoVenda;
	@SpaceColumn(name = "pro_libcotacao")
	private int flagLiberadoCotacaoConcorrente;
	@SpaceColumn(name = "pro_dbcrprod")
	private int flagDebitoCredito;
	@SpaceColumn(length = 45, name = "pro_fabricante")
	private String fabricante;
	@SpaceColumn(name = "pro_fabcodigo")
	private Integer fabricanteCodigo;
	@SpaceColumn(name = "pro_grtcodigo")
	private Integer grupoTributacaoCodigo;
	@SpaceColumn(name = "pro_scpcodigo")
	private Integer subCategoriaCodigo;
	@SpaceColumn(name = "pro_gpccodigo")
	private Integer grupoPisCofinsCodigo;
	@SpaceColumn(name = "pro_gstcodigo")
	private Integer grupoStCodigo;
	@SpaceColumn(name = "pro_mrccodigo")
	private Integer marcaCodigo;
	@SpaceColumn(length = 30, name = COLUNA_DESCMARCA)
	private String marca;
	@SpaceColumn(name = "pro_pbruto")
	private double pesoBruto;
	@SpaceColumn(name = "pro_dtcontrole")
	private long dataControle;
	/**
	 * Read together with valorCustoMedioPonderado by recuperarCustoMedioPonderado, which uses the
	 * value only when this flag equals 1.
	 */
	@SpaceColumn(name = "pro_calcstcmedp")
	private Integer flagCalculaCustoMedioPonderado;
	@SpaceColumn(name = "pro_vlcstmedpon")
	private Double valorCustoMedioPonderado;

	@SpaceColumn(idHierarchy = 0, length = 1, name = COLUNA_CHARCAMPANHA)
	private String caracterCampanha;
	/**
	 * Marked updatable = false and starts at 0; emOferta(true) also requires this to be above 0.
	 */
	@SpaceColumn(name = "pro_oftnumero", updatable = false)
	private int ofertaCodigo = 0;
	@SpaceColumn(name = "pro_contprzmax")
	private int flagControlaPrazoMaximo;

	@SpaceColumn(name = "pro_comissaonormal")
	private String descricaoComissaoNormal;
	@SpaceColumn(name = "pro_comissaooferta")
	private String descricaoComissaoOferta;
	@SpaceColumn(name = "pro_datacad")
	private long dataCadastro;
	@SpaceColumn(name = "pro_ctpcodigo")
	private Integer categoriaCodigo;

	/**
	 * Starts at 0 rather than null, unlike the other boxed code fields, which start null until
	 * set.
	 */
	@SpaceColumn(name = "pro_sgpcodigo")
	private Integer subGrupoCodigo = 0;
	@SpaceColumn(columnDefinition = "text", name = "pro_obs")
	private String observacao = null;
	@SpaceColumn(name = "pro_precominct")
	private double lucroMininoSobreCusto = 0;

	@SpaceColumn(name = "pro_acrdespent")
	private double valorAcrescimoDespesaEntrega;
	@SpaceColumn(name = "pro_gticodigo")
	private Integer grupoTributacaoIpiCodigo;
	@SpaceColumn(name = "pro_aliqipi")
	private Double aliquotaIpi;

	/**
	 * These related-object fields carry no SpaceColumn annotation, so they are not columns and
	 * recuperarNomeCamposTabela skips them; they act as per-instance caches filled by the loaders
	 * below.
	 */
	private GrupoVenda grupoVenda = null;
	private GrupoProduto grupoProduto = null;
	private ProdutoMidia produtoMidiaCapa = null;
	private GrupoIpi grupoIpi = null;
	private CstIpi cstIpi = null;
	private GrupoTributacao grupoTributacao = null;
	private GrupoST grupoSt = null;
	private RegraTributacao regraTributacao = null;
	private PautaUf pautaUf = null;

	public Produto() {
	}

	/**
	 * Sets only code and description; every other field keeps its Java default or field
	 * initializer.
	 */
	public Produto(final int codigo, final String descricao) {
		this.codigo = codigo;
		this.descricao = descricao;
	}

	/**
	 * Fields not in the parameter list keep their defaults; estoqueMinimo stays 0, so
	 * isAbaixoEstoqueMinimo is true only once estoque is 0 or less.
	 */
	public Produto(final int codigo, final String descricao, final double peso, final double estoque, final int grupo,
		final int linha, final int grupoVenda, final String unidadeEmbarque, final double custo,
		final long dataUltimaEntrada, final long dataUltimaVenda, final String caracterOferta,
		final String informacaoAdicional, final int prazoMaximo, final int flagDestaque, final int flagLiberadoVenda,
		final int flagDebitoCredito, final String descricaoComissaoNormal, final String descricaoComissaoOferta) {
		super();

		this.codigo = codigo;
		this.descricao = descricao;
		this.pesoLiquido = peso;
		this.estoque = estoque;
		this.grupoCodigo = grupo;
		this.linhaCodigo = linha;
		this.grupoVendaCodigo = grupoVenda;
		this.unidadeEmbarque = unidadeEmbarque;
		this.custo = custo;
		this.dataUltimaEntrada = dataUltimaEntrada;
		this.dataUltimaVenda = dataUltimaVenda;
		this.caracterOferta = caracterOferta;
		this.informacaoAdicional = informacaoAdicional;
		this.prazoMaximo = prazoMaximo;
		this.flagDestaque = flagDestaque;
		this.flagLiberadoVenda = flagLiberadoVenda;
		this.flagDebitoCredito = flagDebitoCredito;
		this.descricaoComissaoNormal = descricaoComissaoNormal;
		this.descricaoComissaoOferta = descricaoComissaoOferta;
	}

	/**
	 * Walks the declared fields by reflection and joins the SpaceColumn names, except those listed
	 * in excluidos, with ", ". Field order follows getDeclaredFields, which the JVM does not
	 * guarantee to match source order. For example, excluding {"pro_obs"} yields "pro_codigo,
	 * pro_desc, ..." without pro_obs. Pass an empty array to keep every column; a null array fails
	 * inside Arrays.asList.
	 */
	public static String recuperarNomeCamposTabela(String[] excluidos) {
		String retorno = "";
		Field[] fields = Produto.class.getDeclaredFields();
		for (Field field : fields) {
			if (field.isAnnotationPresent(SpaceColumn.class)) {
				if (!Arrays.asList(excluidos).contains(field.getAnnotation(SpaceColumn.class).name())) {
					// The separator is added only once retorno already holds a name, so the list
					// has no leading comma.
					if (StringUtil.isValida(retorno)) {
						retorno += ", ";
					}
					retorno += field.getAnnotation(SpaceColumn.class).name();
				}
			}
		}
		return retorno;
	}

	@Override
	public int getCodigo() {
		return codigo;
	}

	public void setCodigo(final int codigo) {
		this.codigo = codigo;
	}

	@Override
	public String getDescricao() {
		return this.descricao;
	}

	public void setDescricao(final String descricao) {
		this.descricao = descricao;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	@Override
	public double getPesoLiquido() {
		return pesoLiquido;
	}

	public void setPesoLiquido(final double pesoLiquido) {
		this.pesoLiquido = pesoLiquido;
	}

	@Override
	public double getEstoque() {
		return estoque;
	}

	public void setEstoque(final double estoque) {
		this.estoque = estoque;
	}

	/**
	 * Inclusive comparison: estoque 5 with estoqueMinimo 5 counts as below the minimum.
	 */
	public boolean isAbaixoEstoqueMinimo() {
		return estoque <= estoqueMinimo;
	}

	public double getEstoqueMinimo() {
		return estoqueMinimo;
	}

	public void setEstoqueMinimo(double estoqueMinimo) {
		this.estoqueMinimo = estoqueMinimo;
	}

	@Override
	public int getGrupoCodigo() {
		return grupoCodigo;
	}

	public void setGrupoCodigo(final int grupo) {
		this.grupoCodigo = grupo;
	}

	@Override
	public int getLinhaCodigo() {
		return linhaCodigo;
	}

	public void setLinhaCodigo(final int linha) {
		this.linhaCodigo = linha;
	}

	@Override
	public int getGrupoVendaCodigo() {
		return grupoVendaCodigo;
	}

	public void setGrupoVendaCodigo(final int grupoVendaCodigo) {
		this.grupoVendaCodigo = grupoVendaCodigo;
	}

	public String getUnidadeEmbarque() {
		return unidadeEmbarque;
	}

	public void setUnidadeEmbarque(final String unidadeEmbarque) {
		this.unidadeEmbarque = unidadeEmbarque;
	}

	public String getUnidadeExibicao() {
		return unidadeExibicao;
	}

	public void setUnidadeExibicao(String unidadeExibicao) {
		this.unidadeExibicao = unidadeExibicao;
	}

	public Double getFatorUnidadeExibicao() {
		return fatorUnidadeExibicao;
	}

	public void setFatorUnidadeExibicao(Double fatorUnidadeExibicao) {
		this.fatorUnidadeExibicao = fatorUnidadeExibicao;
	}

	@Override
	public int getFlagDebitoCredito() {
		return flagDebitoCredito;
	}

	public void setFlagDebitoCredito(final int flagDebitoCredito) {
		this.flagDebitoCredito = flagDebitoCredito;
	}

	@Override
	public double getCusto() {
		return custo;
	}

	public void setCusto(double custo) {
		this.custo = custo;
	}

	@Override
	public double getCusto1() {
		return custo1;
	}

	public void setCusto1(final double custo1) {
		this.custo1 = custo1;
	}

	@Override
	public double getCusto2() {
		return custo2;
	}

	public void setCusto2(final double custo2) {
		this.custo2 = custo2;
	}

	@Override
	public double getCusto3() {
		return custo3;
	}

	public void setCusto3(final double custo3) {
		this.custo3 = custo3;
	}

	@Override
	public double getCusto4() {
		return custo4;
	}

	public void setCusto4(final double custo4) {
		this.custo4 = custo4;
	}

	@Override
	public double getCusto5() {
		return custo5;
	}

	public void setCusto5(final double custo5) {
		this.custo5 = custo5;
	}

	@Override
	public double getCusto6() {
		return custo6;
	}

	public void setCusto6(final double custo6) {
		this.custo6 = custo6;
	}

	@Override
	public double getCusto7() {
		return custo7;
	}

	public void setCusto7(final double custo7) {
		this.custo7 = custo7;
	}

	@Override
	public double getCusto8() {
		return custo8;
	}

	public void setCusto8(final double custo8) {
		this.custo8 = custo8;
	}

	@Override
	public double getCusto9() {
		return custo9;
	}

	public void setCusto9(final double custo9) {
		this.custo9 = custo9;
	}

	@Override
	public double getCusto10() {
		return custo10;
	}

	public void setCusto10(final double custo10) {
		this.custo10 = custo10;
	}

	public void setGrupoVenda(final GrupoVenda grupoVenda) {
		this.grupoVenda = grupoVenda;
	}

	public long getDataUltimaEntrada() {
		return dataUltimaEntrada;
	}

	public void setDataUltimaEntrada(final long dataUltimaEntrada) {
		this.dataUltimaEntrada = dataUltimaEntrada;
	}

	public long getDataCadastro() {
		return dataCadastro;
	}

	public void setDataCadastro(final long dataCadastro) {
		this.dataCadastro = dataCadastro;
	}

	public long getDataUltimaVenda() {
		return dataUltimaVenda;
	}

	/**
	 * Any positive last-sale timestamp counts; 0 means no sale has been recorded.
	 */
	public boolean emMix() {
		return getDataUltimaVenda() > 0;
	}

	public void setDataUltimaVenda(final long dataUltimaVenda) {
		this.dataUltimaVenda = dataUltimaVenda;
	}

	public long getDataControle() {
		return dataControle;
	}

	public void setDataControle(final long dataControle) {
		this.dataControle = dataControle;
	}

	public String getCaracterOferta() {
		return caracterOferta;
	}

	/**
	 * With validaOfertaCodigo false this equals emOferta(). With true, it also needs ofertaCodigo
	 * > 0: an offer character with ofertaCodigo 0 gives false.
	 */
	public boolean emOferta(final boolean validaOfertaCodigo) {
		return emOferta() && (!validaOfertaCodigo || ofertaCodigo > 0);
	}

	public boolean emOferta() {
		return StringUtil.isValida(getCaracterOferta());
	}

	public void setCaracterOferta(final String caracterOferta) {
		this.caracterOferta = caracterOferta;
	}

	public String getCaracterCampanha() {
		return caracterCampanha;
	}

	/**
	 * Trims before measuring, so null, "" and " " all count as not in a campaign.
	 */
	public boolean emCampanha() {
		return (getCaracterCampanha() != null && getCaracterCampanha().trim().length() > 0);
	}

	public void setCaracterCampanha(final String caracterCampanha) {
		this.caracterCampanha = caracterCampanha;
	}

	public String getInformacaoAdicional() {
		return informacaoAdicional;
	}

	public void setInformacaoAdicional(final String informacaoAdicional) {
		this.informacaoAdicional = informacaoAdicional;
	}

	@Override
	public int getFlagControlaPrazoMaximo() {
		return flagControlaPrazoMaximo;
	}

	public void setFlagControlaPrazoMaximo(final int flagControlaPrazoMaximo) {
		this.flagControlaPrazoMaximo = flagControlaPrazoMaximo;
	}

	@Override
	public int getPrazoMaximo() {
		return prazoMaximo;
	}

	public void setPrazoMaximo(final int prazoMaximo) {
		this.prazoMaximo = prazoMaximo;
	}

	public int getFlagLiberadoVenda() {
		return flagLiberadoVenda;
	}

	public void setFlagLiberadoVenda(final int flagLiberadoVenda) {
		this.flagLiberadoVenda = flagLiberadoVenda;
	}

	/**
	 * Only the value 1 counts; 0, 2 or negative values all return false.
	 */
	public boolean isLiberadoCotacaoConcorrente() {
		return flagLiberadoCotacaoConcorrente == 1;
	}

	public int getFlagLiberadoCotacaoConcorrente() {
		return flagLiberadoCotacaoConcorrente;
	}

	public void setFlagLiberadoCotacaoConcorrente(int flagLiberadoCotacaoConcorrente) {
		this.flagLiberadoCotacaoConcorrente = flagLiberadoCotacaoConcorrente;
	}

	public int getFlagDestaque() {
		return flagDestaque;
	}

	public void setFlagDestaque(final int flagDestaque) {
		this.flagDestaque = flagDestaque;
	}

	/**
	 * Loads the sales group on first use when the code is positive. A code of 0 or less returns
	 * whatever was set, possibly null. A failed lookup leaves the field null, so the query runs
	 * again next call. Changing grupoVendaCodigo later does not clear an object already cached.
	 */
	@Override
	public IGrupoVenda getGrupoVenda() {
		if (grupoVendaCodigo > 0 && grupoVenda == null) {
			grupoVenda = BD_Ext.getInstancia().getDao().uniqueResult(GrupoVenda.class,
				"grv_codigo= ?", new String[] { Integer.toString(grupoVendaCodigo) });
		}
		return grupoVenda;
	}

	/**
	 * Casts to GrupoVenda and copies its code into grupoVendaCodigo. A null or a different
	 * IGrupoVenda implementation throws. An argument whose static type is GrupoVenda selects the
	 * overload above instead, which leaves grupoVendaCodigo unchanged.
	 */
	public void setGrupoVenda(IGrupoVenda grupoVenda) {
		this.grupoVenda = (GrupoVenda) grupoVenda;
		this.grupoVendaCodigo = ((GrupoVenda) grupoVenda).getCodigo();
	}

	public int getFlagNovo() {
		return flagNovo;
	}

	/**
	 * True only when flagNovo is exactly 1.
	 */
	public boolean eNovo() {
		return this.flagNovo == 1;
	}

	public void setFlagNovo(final int flagNovo) {
		this.flagNovo = flagNovo;
	}

	public int getOfertaCodigo() {
		return ofertaCodigo;
	}

	public void setOfertaCodigo(final int ofertaCodigo) {
		this.ofertaCodigo = ofertaCodigo;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(final String observacao) {
		this.observacao = observacao;
	}

	@Override
	public double getValorAcrescimoDespesaEntrega() {
		return valorAcrescimoDespesaEntrega;
	}

	public void setValorAcrescimoDespesaEntrega(double valorAcrescimoDespesaEntrega) {
		this.valorAcrescimoDespesaEntrega = valorAcrescimoDespesaEntrega;
	}

	@Override
	public Integer getGrupoTributacaoIpiCodigo() {
		return grupoTributacaoIpiCodigo;
	}

	public void setGrupoTributacaoIpiCodigo(Integer grupoTributacaoIpiCodigo) {
		this.grupoTributacaoIpiCodigo = grupoTributacaoIpiCodigo;
	}

	@Override
	public Double getAliquotaIpi() {
		return aliquotaIpi;
	}

	public void setAliquotaIpi(Double aliquotaIpi) {
		this.aliquotaIpi = aliquotaIpi;
	}

	@Override
	public Integer getCategoriaCodigo() {
		return categoriaCodigo;
	}

	public void setCategoriaCodigo(Integer categoriaCodigo) {
		this.categoriaCodigo = categoriaCodigo;
	}

	@Override
	public Integer getSubCategoriaCodigo() {
		return subCategoriaCodigo;
	}

	public void setSubCategoriaCodigo(Integer subcategoriaCodigo) {
		this.subCategoriaCodigo = subcategoriaCodigo;
	}

	@Override
	public Integer getSubGrupoCodigo() {
		return subGrupoCodigo;
	}

	public void setSubGrupoCodigo(Integer subGrupoCodigo) {
		this.subGrupoCodigo = subGrupoCodigo;

	}

	@Override
	public Integer getGrupoPisCofinsCodigo() {
		return grupoPisCofinsCodigo;
	}

	public void setGrupoPisCofinsCodigo(Integer grupoPisCofinsCodigo) {
		this.grupoPisCofinsCodigo = grupoPisCofinsCodigo;
	}

	@Override
	public Integer getGrupoStCodigo() {
		return grupoStCodigo;
	}

	public void setGrupoStCodigo(Integer grupoStCodigo) {
		this.grupoStCodigo = grupoStCodigo;
	}

	@Override
	public Integer getGrupoTributacaoCodigo() {
		return grupoTributacaoCodigo;
	}

	public void setGrupoTributacaoCodigo(Integer grupoTributacaoCodigo) {
		this.grupoTributacaoCodigo = grupoTributacaoCodigo;
	}

	/**
	 * Same lazy pattern as getGrupoVenda, keyed on grupoCodigo: nothing is queried when the code
	 * is 0 or less, and a null result is retried on the next call.
	 */
	public GrupoProduto getGrupoProduto() {
		if (this.grupoCodigo > 0 && this.grupoProduto == null) {
			this.grupoProduto = BD_Ext.getInstancia().getDao().uniqueResult(GrupoProduto.class,
				"grp_codigo= ?", new String[] { Integer.toString(this.grupoCodigo) });
		}
		return grupoProduto;
	}

	/**
	 * No cache check: every call queries again with grupoTributacaoIpiCodigo and overwrites the
	 * stored group.
	 */
	public GrupoIpi getGrupoIpi() {
		this.grupoIpi = GrupoIpi.recuperar(BD_Ext.getInstancia().getDao(), this.grupoTributacaoIpiCodigo);
		return grupoIpi;
	}

	public void setGrupoIpi(GrupoIpi grupoIpi) {
		this.grupoIpi = grupoIpi;
	}

	/**
	 * Queries on every call with the given code and stores the result; getCstIpi() without
	 * arguments returns only this last stored value.
	 */
	public CstIpi getCstIpi(String codigo) {
		this.cstIpi = CstIpi.recuperar(BD_Ext.getInstancia().getDao(), codigo);
		return cstIpi;
	}

	public void setCstIpi(CstIpi cstIpi) {
		this.cstIpi = cstIpi;
	}

	/**
	 * The code is passed in rather than read from grupoTributacaoCodigo; the result is kept for
	 * getGrupoTributacao().
	 */
	public GrupoTributacao getGrupoTributacao(int codigo) {
		this.grupoTributacao = GrupoTributacao.recuperar(BD_Ext.getInstancia().getDao(), codigo);
		return this.grupoTributacao;
	}

	public void setGrupoTributacao(GrupoTributacao grupoTributacao) {
		this.grupoTributacao = grupoTributacao;
	}

	/**
	 * Same pattern: queries with the given code and keeps the result for getGrupoSt().
	 */
	public GrupoST getGrupoSt(int codigo) {
		this.grupoSt = GrupoST.recuperar(BD_Ext.getInstancia().getDao(), codigo);
		return grupoSt;
	}

	public void setGrupoSt(GrupoST grupoSt) {
		this.grupoSt = grupoSt;
	}

	/**
	 * Passes ufDestino, grupoTribCodigo, natOper, filial and cliente to
	 * RegraTributacao.recuperarMelhorRegra. The chosen rule is kept for getRegraTributacao()
	 * without arguments.
	 */
	public RegraTributacao getRegraTributacao(String ufDestino, Filial filial, NaturezaOperacao natOper,
		int atividadeCodigo, int grupoTribCodigo, Cliente cliente) {
		this.regraTributacao = RegraTributacao.recuperarMelhorRegra(BD_Ext.getInstancia().getDao(), ufDestino,
			grupoTribCodigo, natOper, filial, cliente);
		return regraTributacao;
	}

	public void setRegraTributacao(RegraTributacao regraTributacao) {
		this.regraTributacao = regraTributacao;
	}

	/**
	 * Looks up by code and state abbreviation and keeps the result for getPautaUf() without
	 * arguments.
	 */
	public PautaUf getPautaUf(int codigo, String ufSigla) {
		this.pautaUf = PautaUf.recuperar(BD_Ext.getInstancia().getDao(), codigo, ufSigla);
		return pautaUf;
	}

	public void setPautaUf(PautaUf pautaUf) {
		this.pautaUf = pautaUf;
	}

	/**
	 * Loads the cover media for this product code on first use; a null result is not remembered,
	 * so the lookup repeats on each call until one is found.
	 */
	public ProdutoMidia getProdutoMidiaCapa() {
		if (produtoMidiaCapa == null) {
			produtoMidiaCapa = ProdutoMidia.recuperarCapa(BD_Ext.getInstanciaDao(), codigo);
		}
		return produtoMidiaCapa;
	}

	public void setProdutoMidiaCapa(ProdutoMidia produtoMidiaCapa) {
		this.produtoMidiaCapa = produtoMidiaCapa;
	}

	/**
	 * A null group clears the cached object but keeps grupoCodigo, so the next getGrupoProduto
	 * reloads the group from that code.
	 */
	public void setGrupoProduto(GrupoProduto grupoProduto) {
		this.grupoProduto = grupoProduto;
		if (grupoProduto != null) {
			this.grupoCodigo = grupoProduto.getCodigo();
		}
	}

	/**
	 * Returns the description as is, so it can be null.
	 */
	@Override
	public String toString() {
		return this.getDescricao();
	}

	public String getDescricaoComissaoNormal() {
		return this.descricaoComissaoNormal;
	}

	public void setDescricaoComissaoNormal(String descricaoComissaoNormal) {
		this.descricaoComissaoNormal = descricaoComissaoNormal;
	}

	public String getDescricaoComissaoOferta() {
		return this.descricaoComissaoOferta;
	}

	public void setDescricaoComissaoOferta(String descricaoComissaoOferta) {
		this.descricaoComissaoOferta = descricaoComissaoOferta;
	}

	public double getLucroMininoSobreCusto() {
		return this.lucroMininoSobreCusto;
	}

	public void setLucroMininoSobreCusto(double lucroMininoSobreCusto) {
		this.lucroMininoSobreCusto = lucroMininoSobreCusto;
	}

	public static void demonstracao() {
		Produto prod = new Produto(1, "BOMBOM", 0.4, 100.0, 1, 1, 0, "CX 12", 3.25, 0, 0, "*", "INFORMACAO", 0, 0, 0,
			0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod);
		Produto prod1 = new Produto(2, "PRESTOBARBA", 0.1, 100.0, 1, 1, 0, "CT 12", 1.25, 0, 0, "*", "INFORMACAO", 0,
			0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod1);
		Produto prod2 = new Produto(3, "LEITE LONGA VIDA", 1.0, 100.0, 1, 1, 0, "CX 12", 1.5, 0, 0, "*", "INFORMACAO",
			0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod2);
		Produto prod3 = new Produto(4, "ABS INTIMUS", 0.1, 100.0, 1, 1, 0, "CX 12", 1.0, 0, 0, "*", "INFORMACAO", 0,
			0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod3);
		Produto prod4 = new Produto(5, "ABACAXI", 0.5, 100.0, 1, 1, 0, "UN 1", 0.9, 0, 0, "*", "INFORMACAO", 0, 0, 0,
			0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod4);
		Produto prod5 = new Produto(6, "SHAMPOO DE CABELO", 0.4, 100.0, 1, 1, 0, "CX 12", 4.25, 0, 0, "*",
			"INFORMACAO", 0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod5);
		Produto prod6 = new Produto(7, "CONDICIONADO DE CABELO", 0.4, 100.0, 1, 1, 0, "CX 12", 5.5, 0, 0, "*",
			"INFORMACAO", 0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod6);
		Produto prod7 = new Produto(8, "CHINELO DE DEDO", 0.4, 100.0, 1, 1, 0, "CX 50", 21.25, 0, 0, "*", "INFORMACAO",
			0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod7);
		Produto prod8 = new Produto(9, "FRALDA DESCARTAVEL", 0.4, 100.0, 1, 1, 0, "CX 12", 7.25, 0, 0, "*",
			"INFORMACAO", 0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod8);
		Produto prod9 = new Produto(10, "PRESERVATIVO MASCULINO", 0.4, 100.0, 1, 1, 0, "CX 12", 6.25, 0, 0, "*",
			"INFORMACAO", 0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod9);
		Produto prod10 = new Produto(11, "PILHA PEQUENA AAA", 0.4, 100.0, 1, 1, 0, "CX 12", 9.25, 0, 0, "*",
			"INFORMACAO", 0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod10);
		Produto prod11 = new Produto(12, "MAIONESE LIGTH", 0.4, 100.0, 1, 1, 0, "CX 12", 3.25, 0, 0, "*", "INFORMACAO",
			0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod11);
		Produto prod12 = new Produto(13, "COPO DESCARTAVEL", 0.4, 100.0, 1, 1, 0, "CX 12", 0.9, 0, 0, "*",
			"INFORMACAO", 0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod12);
		Produto prod13 = new Produto(14, "TINTURA PARA CABELO", 0.4, 100.0, 1, 1, 0, "CX 12", 9.75, 0, 0, "*",
			"INFORMACAO", 0, 0, 0, 0, "Comissao", "Comissao Oferta");
		BD_Ext.getInstancia().getDao().insert(prod13);
	}

	/**
	 * Single-row lookup by pro_codigo; callers such as recuperarCustoMedioPonderado check the
	 * result for null.
	 */
	public static Produto recuperarCodigo(int codigo) {
		return BD_Ext.getInstancia().getDao().uniqueResult(Produto.class, COLUNA_CODIGO + "=?",
			new String[] { Integer.toString(codigo) });
	}

	@Override
	public Table getTable() {
		return table;
	}

	@Override
	public void setTable(Table tabela) {
		table = tabela;
	}

	/**
	 * Delegates to Object.clone, so a copy is shallow and shares the cached related objects with
	 * the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Both bounds are inclusive and results are ordered by description. When inicio and fim are
	 * the same Date, only rows with exactly that millisecond match. A null date throws before the
	 * query runs.
	 */
	@SuppressWarnings("unchecked")
	public static List<Produto> recuperarProdutosIntervaloEntrada(GenericDAO<IPersistent> dao, final Date inicio,
		final Date fim) {

		// Raw Class type, hence the unchecked cast of the list returned by the DAO.
		Class c = Produto.class;
		String where = "pro_dtultentra >= ? and pro_dtultentra <= ?";
		String[] parms = { Long.toString(inicio.getTime()), Long.toString(fim.getTime()) };
		String orderBy = "pro_desc";

		return (List<Produto>) dao.list(c, where, parms, orderBy, null);
	}

	@Override
	public IPrecoVenda getPrecoVenda() {
		return null;
	}

	@Override
	public void setPrecoVenda(IPrecoVenda precoVenda) {

	}

	@Override
	public Integer getFabricanteCodigo() {
		return fabricanteCodigo;
	}

	public void setFabricanteCodigo(Integer fabricanteCodigo) {
		this.fabricanteCodigo = fabricanteCodigo;
	}

	public String getFabricante() {
		return fabricante;
	}

	public void setFabricante(String fabricante) {
		this.fabricante = fabricante;
	}

	public Integer getFlagCalculaCustoMedioPonderado() {
		return flagCalculaCustoMedioPonderado;
	}

	public void setFlagCalculaCustoMedioPonderado(Integer flagCalculaCustoMedioPonderado) {
		this.flagCalculaCustoMedioPonderado = flagCalculaCustoMedioPonderado;
	}

	public Double getValorCustoMedioPonderado() {
		return valorCustoMedioPonderado;
	}

	public void setValorCustoMedioPonderado(Double valorCustoMedioPonderado) {
		this.valorCustoMedioPonderado = valorCustoMedioPonderado;
	}

	public CstIpi getCstIpi() {
		return cstIpi;
	}

	public GrupoTributacao getGrupoTributacao() {
		return grupoTributacao;
	}

	public GrupoST getGrupoSt() {
		return grupoSt;
	}

	public RegraTributacao getRegraTributacao() {
		return regraTributacao;
	}

	public PautaUf getPautaUf() {
		return pautaUf;
	}

	@Override
	public Integer getMarcaCodigo() {
		return marcaCodigo;
	}

	public void setMarcaCodigo(Integer marcaCodigo) {
		this.marcaCodigo = marcaCodigo;
	}

	public String getMarca() {
		return marca;
	}

	public void setMarca(String marca) {
		this.marca = marca;
	}

	/**
	 * Autoboxes the primitive field, so the result is never null and is 0.0 when unset.
	 */
	@Override
	public Double getPesoBruto() {
		return pesoBruto;
	}

	public void setPesoBruto(double pesoBruto) {
		this.pesoBruto = pesoBruto;
	}

	/**
	 * The product code as text, for example 42 becomes "42".
	 */
	@Override
	public String getValueArgument() {
		return Integer.toString(codigo);
	}

	@Override
	public Integer getFlagControlaLote() {
		return null;
	}

	@Override
	public Integer getFlagControlaValidade() {
		return null;
	}

	/**
	 * Uses comparisons rather than subtraction, so extreme codes cannot overflow. Codes 3 and 7
	 * give -1. Two products with the same code compare as 0 whatever their other fields.
	 */
	@Override
	public int compareTo(Produto another) {
		return getCodigo() == another.getCodigo() ? 0
			: getCodigo() < another.getCodigo() ? -1
				: 1;
	}

	/**
	 * Looks up the product whose code the promotion gives as the bonus item; returns whatever
	 * recuperarCodigo returns, including null.
	 */
	public static Produto recuperarProdutoBonificado(IPromocao promocao) {
		return recuperarCodigo(promocao.getPrdutoCodigoBonificado());
	}

	/**
	 * Returns 0 unless the product exists, its flag equals 1 and the stored value is non-null and
	 * above 0. For example, flag 1 with value 12.5 returns 12.5, while flag 0 or value 0 returns
	 * 0.
	 */
	public static double recuperarCustoMedioPonderado(int produtoCodigo) {
		double custoMedioPonderado = 0;
		Produto produto = recuperarCodigo(produtoCodigo);
		if (produto != null) {
			// Null checks come before each comparison because both getters return boxed values
			// that would throw on unboxing.
			if (produto.getFlagCalculaCustoMedioPonderado() != null && produto.getFlagCalculaCustoMedioPonderado() == 1
				&& produto.getValorCustoMedioPonderado() != null && produto.getValorCustoMedioPonderado() > 0) {
				custoMedioPonderado = produto.getValorCustoMedioPonderado();
			}
		}
		return custoMedioPonderado;
	}
}
