/*
 * Holds one row of the promotion table as a plain persistent object whose fields map to prm_
 * columns through SpaceColumn annotations, plus a few unmapped fields that carry per-use state
 * such as a sold quantity, a factor and a bonus product description. Static helpers query through
 * a GenericDAO: one loads a promotion by its number, one lists promotions for a caller's where
 * clause, and one assembles a SQL statement from PromocaoVenda clause builders to list the product
 * codes currently covered by some promotion. The table metadata returned by getTable lives in one
 * static field, so whatever the last setTable call passed is shared by every instance. Date fields
 * are held as epoch milliseconds and turned into new Date objects on each read, and a few
 * predicates interpret stored codes such as the default unit and whether a bonus product applies.
 */
package br.com.elrerel.dominioviking.modelo.dominio;

import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoClassificacao;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoCodigo;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.negocio.GerentePedido;
import br.com.elrerel.api.negocio.modelo.negocio.PromocaoVenda;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Implements IPromocao through plain accessors, so most getters return the field exactly as stored
 * with no defaulting. Fields declared as boxed types may be null and must be checked before
 * unboxing; fields declared as int or double always read as a number, 0 when never set.
 */
@SpaceTable(name = "promocao")
public class Promocao implements IPromocao, Serializable, IPersistent {

	/**
	 * Fixed serialization version; changing it makes previously serialized Promocao objects fail
	 * to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Same column name as the numero mapping below and as the literal used in recuperar(dao,
	 * numero); all three must change together if the key column is renamed.
	 */
	public static final String COLUNA_NUMERO = "prm_numero";

	/**
	 * Unmapped runtime flag that starts as true for every new instance and stays true until
	 * setPromocaoBonificacaoVirouDesconto changes it; it has no column, so it is neither loaded
	 * nor written with the row.
	 */
	@SpaceTransient
	private boolean isPromocaoBonificacaoVirouDesconto = true;

	public boolean isPromocaoBonificacaoVirouDesconto() {
		return isPromocaoBonificacaoVirouDesconto;
	}

	/**
	 * Key column of the promotion; being a primitive int, an instance that was never loaded or set
	 * reports number 0.
	 */
	@SpaceColumn(name = "prm_numero")
	@SpaceId
	private int numero;

	@SpaceColumn(name = "prm_faixaini")
	private Double faixaValorInicio;

	@SpaceColumn(name = "prm_faixafim")
	private Double faixaValorFim;

	@SpaceColumn(name = "prm_przprom")
	private Integer prazoPromocao;

	/**
	 * Epoch milliseconds; an unset value stays 0, which getDataVencimentoFixo turns into the epoch
	 * instant rather than null. The same holds for dataMilis, dataInicioMilis and dataFimMilis
	 * below.
	 */
	@SpaceColumn(name = "prm_vencfixo")
	private long dataVencimentoFixoMilis;

	@SpaceColumn(name = "prm_data")
	private long dataMilis;

	@SpaceColumn(name = "prm_situacao")
	private String situacao;

	@SpaceColumn(name = "prm_tipoprom")
	private String tipoPromocao;

	@SpaceColumn(name = "prm_dataini")
	private long dataInicioMilis;

	@SpaceColumn(name = "prm_datafim")
	private long dataFimMilis;

	@SpaceColumn(name = "prm_fisico")
	private Integer flagPessoaFisica;

	@SpaceColumn(name = "prm_juridico")
	private Integer flagPessoaJuridica;

	@SpaceColumn(name = "prm_tppeditem")
	private Integer tipoPromocaoPedidoItem;

	@SpaceColumn(name = "prm_tipoitem")
	private Integer tipoPromocaoItem;

	@SpaceColumn(name = "prm_procodigo")
	private Integer produtoCodigo;

	@SpaceColumn(name = "prm_lprcodigo")
	private Integer linhaProdutoCodigo;

	@SpaceColumn(name = "prm_mrccodigo")
	private Integer marcaProdutoCodigo;

	@SpaceColumn(name = "prm_fabcodigo")
	private Integer fabricanteCodigo;

	@SpaceColumn(name = "prm_ctpcodigo")
	private Integer categoriaCodigo;

	@SpaceColumn(name = "prm_scpcodigo")
	private Integer subCategoriaCodigo;

	/**
	 * Group and subgroup codes are primitive ints, unlike the nullable category and subcategory
	 * codes above, so an absent group can only appear here as 0.
	 */
	@SpaceColumn(name = "prm_grpcodigo")
	private int grupoCodigo;

	@SpaceColumn(name = "prm_sgpcodigo")
	private int subGrupoCodigo;

	@SpaceColumn(name = "prm_clbcodigos")
	private Integer colaboradorCodigoSupervisor;

	@SpaceColumn(name = "prm_clbcodigog")
	private Integer colaboradorCodigoGerente;

	@SpaceColumn(name = "prm_idnormal")
	private Double indiceNormal;

	@SpaceColumn(name = "prm_idoferta")
	private Double indiceOferta;

	@SpaceColumn(name = "prm_descmaxnor")
	private Double descontoMaximoNormal;

	@SpaceColumn(name = "prm_acremaxnor")
	private Double acrescimoMaximoNormal;

	@SpaceColumn(name = "prm_descmaxofe")
	private Double descontoMaximoOferta;

	@SpaceColumn(name = "prm_acremaxofe")
	private Double acrescimoMaximoOferta;

	@SpaceColumn(name = "prm_qtdeini")
	private Double quantidadeInicio;

	@SpaceColumn(name = "prm_qtdefin")
	private Double quantidadeFim;

	@SpaceColumn(name = "prm_prodtotal")
	private Integer flagQuantidadeProdutoTotal;

	@SpaceColumn(name = "prm_clbcodigo")
	private Integer colaboradorCodigo;

	@SpaceColumn(name = "prm_pescodigo")
	private Integer pessoaCodigo;

	@SpaceColumn(name = "prm_desc")
	private String descricao;

	@SpaceColumn(name = "prm_qtdemax")
	private Double quantidadeMaxima;

	@SpaceColumn(name = "prm_qtdeMaxPed")
	private Double quantidadeMaximaPorPedido;

	@SpaceColumn(name = "prm_qtdeMaxCli")
	private Double quantidadeMaximaPorCliente;

	/**
	 * Runtime-only sold quantity with its own getter pair; it is separate from the mapped
	 * quantidadeVendida field further down, and neither accessor pair reads or writes the other
	 * field.
	 */
	@SpaceTransient
	private double qtdeVendida;

	/**
	 * Runtime-only factor that defaults to 1 rather than 0; it has no column and is read and
	 * written only through getFator and setFator.
	 */
	@SpaceTransient
	private double fator = 1;

	public double getQtdeVendida() {
		return qtdeVendida;
	}

	public void setQtdeVendida(double qtdeVendida) {
		this.qtdeVendida = qtdeVendida;
	}

	/**
	 * Mapped, nullable counterpart of qtdeVendida; getQuantidadeVendida returns this column value,
	 * never the transient one.
	 */
	@SpaceColumn(name = "prm_qtdevendida")
	private Double quantidadeVendida;

	@SpaceColumn(name = "prm_qtdebnf")
	private Double quantidadeBonificada;

	@SpaceColumn(name = "prm_natcodbnf")
	private String naturezaOperacaoBonificacao;

	@SpaceColumn(name = "prm_fpgcodbnf")
	private String formaPagamentoBonificacao;

	@SpaceColumn(name = "prm_cpgcodbnf")
	private Integer condicaoPagamentoBonificacao;

	@SpaceColumn(name = "prm_interna")
	private Integer flagInterna;

	@SpaceColumn(name = "prm_externa")
	private Integer flagExterna;

	@SpaceColumn(name = "prm_gcocodigoi")
	private Integer grupoComissaoNormalInterna;

	@SpaceColumn(name = "prm_gcocodigoe")
	private Integer grupoComissaoNormalExterna;

	@SpaceColumn(name = "prm_gcocodigooi")
	private Integer grupoComissaoOfertaInterna;

	@SpaceColumn(name = "prm_gcocodigooe")
	private Integer grupoComissaoOfertaExterna;

	@SpaceColumn(name = "prm_opcaoqtde")
	private Integer flagOpcaoQuantidade;

	@SpaceColumn(name = "prm_tprcodigo")
	private Integer tabelaPrecoCodigo;

	@SpaceColumn(name = "prm_tprcodigoq")
	private Integer tabelaPrecoQuantidadeCodigo;

	@SpaceColumn(name = "prm_prbcodigoq")
	private Integer precoBaseQuantidadeCodigo;

	@SpaceColumn(name = "prm_perdescit")
	private Double percentualDescontoItem;

	@SpaceColumn(name = "prm_atvcodigo")
	private int atividadeCodigo;

	@SpaceColumn(name = "prm_unppadrao")
	private Integer unidadePadrao;

	/**
	 * The quantity-discount percentage and the quantity it applies to are primitives, so their
	 * getters return 0 rather than null when unset.
	 */
	@SpaceColumn(name = "prm_DescEmQtde")
	private double percentualDescontoEmQuantidade;

	@SpaceColumn(name = "prm_QtdeComDesc")
	private int quantidadeProdutoAlicarDesconto;

	@SpaceColumn(name = "prm_fpgcodigo")
	private String formaPagamentoCodigo;

	@SpaceColumn(name = "prm_cpgcodigo")
	private int condicaoPagamentoCodigo;

	@SpaceColumn(name = "prm_prcfixonor")
	private double precoFixoNormal;

	@SpaceColumn(name = "prm_prcfixofer")
	private double precoFixoOferta;

	@SpaceColumn(name = "prm_procoddsc")
	private int produtoDescontoCodigo;

	/**
	 * Column declared with length 3, as is unidadeBonificada below; a unit string longer than
	 * three characters does not fit the declared column.
	 */
	@SpaceColumn(name = "prm_prounpdsc", length = 3)
	private String produtoDescontoUnidade;

	@SpaceColumn(name = "prm_unpquantdsc")
	private int produtoDescontoUnidadeQuantidade;

	@SpaceColumn(name = "prm_idnormprod")
	private double produtoDescontoIndiceNormal;

	@SpaceColumn(name = "prm_idoferprod")
	private double produtoDescontoIndiceOferta;

	@SpaceColumn(name = "prm_proqtdedsc")
	private double produtoDescontoQuantidade;

	/**
	 * Runtime-only description of the bonus product, with no column; toString prints it trimmed,
	 * or an empty string when StringUtil.isValida rejects it.
	 */
	@SpaceTransient
	private String descricaoProdutoBonificado;

	@SpaceColumn(name = "prm_truncarred")
	private String flagTruncaArredondaBonificacao;
	
	/**
	 * Returns the transient bonus description as last passed to setDescricaoProdutoBonificado, or
	 * null if it was never set.
	 */
	@Override
	public String getDescricaoProdutoBonificado() {
		return descricaoProdutoBonificado;
	}
	
	public void setDescricaoProdutoBonificado(String descricaoProdutoBonificado) {
		this.descricaoProdutoBonificado = descricaoProdutoBonificado;
	}

	@SpaceColumn(name = "prm_perconvdesc")
	private int flagPermiteConverterDescontoBonificacao;

	/**
	 * Nullable bonus product code. isBonificacaoProduto treats null or a non-positive code as no
	 * bonus product, and toString shows produtoCodigo in its place when this is null or 0.
	 */
	@SpaceColumn(name = "prm_procodbnf")
	private Integer prdutoCodigoBonificado;

	@SpaceColumn(name = "prm_unpunibon", length = 3)
	private String unidadeBonificada;

	@SpaceColumn(name = "prm_unpquantbon")
	private Integer unidadeQuantidadeBonificada;

	/**
	 * Both bonus-list flags are primitive ints, so they read 0 when unset and can never be null.
	 */
	@SpaceColumn(name = "prm_boniflista")
	private int flagBonificacaoLista;

	@SpaceColumn(name = "prm_altlistabon")
	private int flagAlteraListaBonificao;

	@Override
	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	@Override
	public Double getFaixaValorInicio() {
		return faixaValorInicio;
	}

	public void setFaixaValorInicio(Double faixaValorInicio) {
		this.faixaValorInicio = faixaValorInicio;
	}

	@Override
	public Double getFaixaValorFim() {
		return faixaValorFim;
	}

	public void setFaixaValorFim(Double faixaValorFim) {
		this.faixaValorFim = faixaValorFim;
	}

	@Override
	public Integer getPrazoPromocao() {
		return prazoPromocao;
	}

	public void setPrazoPromocao(Integer prazoPromocao) {
		this.prazoPromocao = prazoPromocao;
	}

	/**
	 * Builds a new Date from the stored milliseconds on every call, so changing the returned Date
	 * does not alter this promotion; with 0 stored it returns the epoch, never null.
	 */
	@Override
	public Date getDataVencimentoFixo() {
		return new Date(dataVencimentoFixoMilis);
	}

	public long getDataVencimentoFixoMilis() {
		return dataVencimentoFixoMilis;
	}

	public void setDataVencimentoFixoMilis(long dataVencimentoFixoMilis) {
		this.dataVencimentoFixoMilis = dataVencimentoFixoMilis;
	}

	@Override
	public Date getData() {
		return new Date(dataMilis);
	}

	public long getDataMilis() {
		return dataMilis;
	}

	public void setDataMilis(long dataMilis) {
		this.dataMilis = dataMilis;
	}

	@Override
	public String getSituacao() {
		return situacao;
	}

	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	@Override
	public String getTipoPromocao() {
		return tipoPromocao;
	}

	public void setTipoPromocao(String tipoPromocao) {
		this.tipoPromocao = tipoPromocao;
	}

	/**
	 * Reads dataInicioMilis the same way; getDataFim below does likewise for dataFimMilis, so a
	 * promotion whose start and end were never set reports both as the same epoch instant.
	 */
	@Override
	public Date getDataInicio() {
		return new Date(dataInicioMilis);
	}

	/**
	 * Setter for the transient flag declared near the top of the class; it sits among the date
	 * accessors but changes no date.
	 */
	public void setPromocaoBonificacaoVirouDesconto(boolean isPromocaoBonificacaoVirouDesconto) {
		this.isPromocaoBonificacaoVirouDesconto = isPromocaoBonificacaoVirouDesconto;
	}

	public long getDataInicioMilis() {
		return dataInicioMilis;
	}

	public void setDataInicioMilis(long dataInicioMilis) {
		this.dataInicioMilis = dataInicioMilis;
	}

	@Override
	public Date getDataFim() {
		return new Date(dataFimMilis);
	}

	public long getDataFimMilis() {
		return dataFimMilis;
	}

	public void setDataFimMilis(long dataFimMilis) {
		this.dataFimMilis = dataFimMilis;
	}

	@Override
	public Integer getFlagPessoaFisica() {
		return flagPessoaFisica;
	}

	public void setFlagPessoaFisica(Integer flagPessoaFisica) {
		this.flagPessoaFisica = flagPessoaFisica;
	}

	@Override
	public Integer getFlagPessoaJuridica() {
		return flagPessoaJuridica;
	}

	public void setFlagPessoaJuridica(Integer flagPessoaJuridica) {
		this.flagPessoaJuridica = flagPessoaJuridica;
	}

	@Override
	public Integer getTipoPromocaoPedidoItem() {
		return tipoPromocaoPedidoItem;
	}

	public void setTipoPromocaoPedidoItem(Integer tipoPromocaoPedidoItem) {
		this.tipoPromocaoPedidoItem = tipoPromocaoPedidoItem;
	}

	@Override
	public Integer getTipoPromocaoItem() {
		return tipoPromocaoItem;
	}

	public void setTipoPromocaoItem(Integer tipoPromocaoItem) {
		this.tipoPromocaoItem = tipoPromocaoItem;
	}

	@Override
	public Integer getProdutoCodigo() {
		return produtoCodigo;
	}

	public void setProdutoCodigo(Integer produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	@Override
	public Integer getLinhaProdutoCodigo() {
		return linhaProdutoCodigo;
	}

	public void setLinhaProdutoCodigo(Integer linhaProdutoCodigo) {
		this.linhaProdutoCodigo = linhaProdutoCodigo;
	}

	@Override
	public Integer getMarcaProdutoCodigo() {
		return marcaProdutoCodigo;
	}

	public void setMarcaProdutoCodigo(Integer marcaProdutoCodigo) {
		this.marcaProdutoCodigo = marcaProdutoCodigo;
	}

	@Override
	public Integer getFabricanteCodigo() {
		return fabricanteCodigo;
	}

	public void setFabricanteCodigo(Integer fabricanteCodigo) {
		this.fabricanteCodigo = fabricanteCodigo;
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

	public void setSubCategoriaCodigo(Integer subCategoriaCodigo) {
		this.subCategoriaCodigo = subCategoriaCodigo;
	}

	@Override
	public int getGrupoCodigo() {
		return grupoCodigo;
	}

	public void setGrupoCodigo(int grupoCodigo) {
		this.grupoCodigo = grupoCodigo;
	}

	@Override
	public int getSubGrupoCodigo() {
		return subGrupoCodigo;
	}

	public void setSubGrupoCodigo(int subGrupoCodigo) {
		this.subGrupoCodigo = subGrupoCodigo;
	}

	@Override
	public Integer getColaboradorCodigoSupervisor() {
		return colaboradorCodigoSupervisor;
	}

	public void setColaboradorCodigoSupervisor(Integer colaboradorCodigoSupervisor) {
		this.colaboradorCodigoSupervisor = colaboradorCodigoSupervisor;
	}

	@Override
	public Integer getColaboradorCodigoGerente() {
		return colaboradorCodigoGerente;
	}

	public void setColaboradorCodigoGerente(Integer colaboradorCodigoGerente) {
		this.colaboradorCodigoGerente = colaboradorCodigoGerente;
	}

	@Override
	public Double getIndiceNormal() {
		return indiceNormal;
	}

	public void setIndiceNormal(Double indiceNormal) {
		this.indiceNormal = indiceNormal;
	}

	@Override
	public Double getIndiceOferta() {
		return indiceOferta;
	}

	public void setIndiceOferta(Double indiceOferta) {
		this.indiceOferta = indiceOferta;
	}

	@Override
	public Double getDescontoMaximoNormal() {
		return descontoMaximoNormal;
	}

	public void setDescontoMaximoNormal(Double descontoMaximoNormal) {
		this.descontoMaximoNormal = descontoMaximoNormal;
	}

	@Override
	public Double getAcrescimoMaximoNormal() {
		return acrescimoMaximoNormal;
	}

	public void setAcrescimoMaximoNormal(Double acrescimoMaximoNormal) {
		this.acrescimoMaximoNormal = acrescimoMaximoNormal;
	}

	@Override
	public Double getDescontoMaximoOferta() {
		return descontoMaximoOferta;
	}

	public void setDescontoMaximoOferta(Double descontoMaximoOferta) {
		this.descontoMaximoOferta = descontoMaximoOferta;
	}

	@Override
	public Double getAcrescimoMaximoOferta() {
		return acrescimoMaximoOferta;
	}

	public void setAcrescimoMaximoOferta(Double acrescimoMaximoOferta) {
		this.acrescimoMaximoOferta = acrescimoMaximoOferta;
	}

	@Override
	public Double getQuantidadeInicio() {
		return quantidadeInicio;
	}

	public void setQuantidadeInicio(Double quantidadeInicio) {
		this.quantidadeInicio = quantidadeInicio;
	}

	@Override
	public Double getQuantidadeFim() {
		return quantidadeFim;
	}

	public void setQuantidadeFim(Double quantidadeFim) {
		this.quantidadeFim = quantidadeFim;
	}

	@Override
	public Integer getFlagQuantidadeProdutoTotal() {
		return flagQuantidadeProdutoTotal;
	}

	public void setFlagQuantidadeProdutoTotal(Integer flagQuantidadeProdutoTotal) {
		this.flagQuantidadeProdutoTotal = flagQuantidadeProdutoTotal;
	}

	@Override
	public Integer getColaboradorCodigo() {
		return colaboradorCodigo;
	}

	public void setColaboradorCodigo(Integer colaboradorCodigo) {
		this.colaboradorCodigo = colaboradorCodigo;
	}

	@Override
	public Integer getPessoaCodigo() {
		return pessoaCodigo;
	}

	public void setPessoaCodigo(Integer pessoaCodigo) {
		this.pessoaCodigo = pessoaCodigo;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	@Override
	public Double getQuantidadeMaxima() {
		return quantidadeMaxima;
	}

	public void setQuantidadeMaxima(Double quantidadeMaxima) {
		this.quantidadeMaxima = quantidadeMaxima;
	}

	@Override
	public Double getQuantidadeMaximaPorPedido() {
		return quantidadeMaximaPorPedido;
	}

	public void setQuantidadeMaximaPorPedido(Double quantidadeMaximaPorPedido) {
		this.quantidadeMaximaPorPedido = quantidadeMaximaPorPedido;
	}

	@Override
	public Double getQuantidadeMaximaPorCliente() {
		return quantidadeMaximaPorCliente;
	}

	public void setQuantidadeMaximaPorCliente(Double quantidadeMaximaPorCliente) {
		this.quantidadeMaximaPorCliente = quantidadeMaximaPorCliente;
	}

	@Override
	public Double getQuantidadeVendida() {
		return quantidadeVendida;
	}

	public void setQuantidadeVendida(Double quantidadeVendida) {
		this.quantidadeVendida = quantidadeVendida;
	}

	@Override
	public Double getQuantidadeBonificada() {
		return quantidadeBonificada;
	}

	public void setQuantidadeBonificada(Double quantidadeBonificada) {
		this.quantidadeBonificada = quantidadeBonificada;
	}

	@Override
	public String getNaturezaOperacaoBonificacao() {
		return naturezaOperacaoBonificacao;
	}

	public void setNaturezaOperacaoBonificacao(String naturezaOperacaoBonificacao) {
		this.naturezaOperacaoBonificacao = naturezaOperacaoBonificacao;
	}

	@Override
	public String getFormaPagamentoBonificacao() {
		return formaPagamentoBonificacao;
	}

	public void setFormaPagamentoBonificacao(String formaPagamentoBonificacao) {
		this.formaPagamentoBonificacao = formaPagamentoBonificacao;
	}

	@Override
	public Integer getCondicaoPagamentoBonificacao() {
		return condicaoPagamentoBonificacao;
	}

	public void setCondicaoPagamentoBonificacao(Integer condicaoPagamentoBonificacao) {
		this.condicaoPagamentoBonificacao = condicaoPagamentoBonificacao;
	}

	@Override
	public Integer getFlagInterna() {
		return flagInterna;
	}

	public void setFlagInterna(Integer flagInterna) {
		this.flagInterna = flagInterna;
	}

	@Override
	public Integer getFlagExterna() {
		return flagExterna;
	}

	public void setFlagExterna(Integer flagExterna) {
		this.flagExterna = flagExterna;
	}

	@Override
	public Integer getGrupoComissaoNormalInterna() {
		return grupoComissaoNormalInterna;
	}

	public void setGrupoComissaoNormalInterna(Integer grupoComissaoNormalInterna) {
		this.grupoComissaoNormalInterna = grupoComissaoNormalInterna;
	}

	@Override
	public Integer getGrupoComissaoNormalExterna() {
		return grupoComissaoNormalExterna;
	}

	public void setGrupoComissaoNormalExterna(Integer grupoComissaoNormalExterna) {
		this.grupoComissaoNormalExterna = grupoComissaoNormalExterna;
	}

	@Override
	public Integer getGrupoComissaoOfertaInterna() {
		return grupoComissaoOfertaInterna;
	}

	public void setGrupoComissaoOfertaInterna(Integer grupoComissaoOfertaInterna) {
		this.grupoComissaoOfertaInterna = grupoComissaoOfertaInterna;
	}

	@Override
	public Integer getGrupoComissaoOfertaExterna() {
		return grupoComissaoOfertaExterna;
	}

	public void setGrupoComissaoOfertaExterna(Integer grupoComissaoOfertaExterna) {
		this.grupoComissaoOfertaExterna = grupoComissaoOfertaExterna;
	}

	@Override
	public Integer getFlagOpcaoQuantidade() {
		return flagOpcaoQuantidade;
	}

	public void setFlagOpcaoQuantidade(Integer flagOpcaoQuantidade) {
		this.flagOpcaoQuantidade = flagOpcaoQuantidade;
	}

	@Override
	public Integer getTabelaPrecoCodigo() {
		return tabelaPrecoCodigo;
	}

	public void setTabelaPrecoCodigo(Integer tabelaPrecoCodigo) {
		this.tabelaPrecoCodigo = tabelaPrecoCodigo;
	}

	@Override
	public Integer getTabelaPrecoQuantidadeCodigo() {
		return tabelaPrecoQuantidadeCodigo;
	}

	public void setTabelaPrecoQuantidadeCodigo(Integer tabelaPrecoQuantidadeCodigo) {
		this.tabelaPrecoQuantidadeCodigo = tabelaPrecoQuantidadeCodigo;
	}

	@Override
	public Integer getPrecoBaseQuantidadeCodigo() {
		return precoBaseQuantidadeCodigo;
	}

	public void setPrecoBaseQuantidadeCodigo(Integer precoBaseQuantidadeCodigo) {
		this.precoBaseQuantidadeCodigo = precoBaseQuantidadeCodigo;
	}

	@Override
	public Double getPercentualDescontoItem() {
		return percentualDescontoItem;
	}

	public void setPercentualDescontoItem(Double percentualDescontoItem) {
		this.percentualDescontoItem = percentualDescontoItem;
	}

	@Override
	public int getAtividadeCodigo() {
		return atividadeCodigo;
	}

	public void setAtividadeCodigo(int atividadeCodigo) {
		this.atividadeCodigo = atividadeCodigo;
	}

	@Override
	public Integer getUnidadePadrao() {
		return unidadePadrao;
	}

	public void setUnidadePadrao(Integer unidadePadrao) {
		this.unidadePadrao = unidadePadrao;
	}

	/**
	 * Static, so setTable on any instance replaces the table returned by every Promocao; as a
	 * static field it is also left out of the serialized form.
	 */
	private static Table table;

	/**
	 * Returns the shared static table, which is null until some caller has passed one to setTable.
	 */
	@Override
	public Table getTable() {
		return table;
	}

	@Override
	public void setTable(Table tabela) {
		table = tabela;
	}

	/**
	 * Delegates to Object.clone, which copies fields shallowly, so a clone shares its String and
	 * boxed values with the original and, like every instance, the static table.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Loads one promotion by key: the number is converted to its decimal string and bound to the
	 * single placeholder in "prm_numero =?". For numero 15 the parameter array is {"15"}.
	 */
	public static Promocao recuperar(GenericDAO<IPersistent> dao, int numero) {
		return dao.uniqueResult(Promocao.class, "prm_numero =?", new String[] { Integer.toString(numero) });
	}

	/**
	 * Hands the caller's where clause through unchanged, together with prm_desc, the description
	 * column, as the fourth argument of the DAO's list call; the two remaining optional arguments
	 * are null.
	 */
	public static List<Promocao> recuperar(GenericDAO<IPersistent> dao, String where) {
		return dao.list(Promocao.class, where, null, "prm_desc", null);
	}

	/**
	 * Returns the distinct product codes that join to at least one promotion matching
	 * PromocaoVenda's item-type and default filters for the current moment, the given system id
	 * and order manager.
	 */
	public static <E extends IProdutoClassificacao & IProdutoCodigo> List<Integer> recuperarProdutosEmPromocao(
			GenericDAO<IPersistent> dao, List<E> produtosAlvo, IDSistema idSistema, GerentePedido gerentePedido) {
		// The builder named where holds the whole statement: SELECT, the join condition from
		// PromocaoVenda.getWhereProduto, then the item-type filter and the default filter joined
		// by AND. new Date() is taken at call time, so the same call can match different
		// promotions at different moments.
		StringBuilder where = new StringBuilder();
		where.append("SELECT pro_codigo");
		where.append(" FROM promocao INNER JOIN produto ON ");
		where.append(PromocaoVenda.getWhereProduto());
		where.append(" WHERE ");
		where.append(PromocaoVenda.getWhereTipoItem()).append(" AND ");
		where.append(PromocaoVenda.getwherePadrao(new Date(), idSistema, gerentePedido, 0));
		// Appends the order-scenario conditions to the same builder; it has to run after the
		// default filter and before GROUP BY, since anything appended after GROUP BY would no
		// longer belong to the WHERE clause.
		PromocaoVenda.adicionarWhereCenarioPedido(gerentePedido, where);
		where.append(" GROUP BY pro_codigo");
		// GROUP BY pro_codigo collapses a product reached through several promotions into one row,
		// and listUniqueField collects the pro_codigo column from each row, so a product appears
		// once however many promotions cover it.
		return dao.listUniqueField(where.toString(), "pro_codigo");
	}

	/**
	 * True only when unidadePadrao holds 2; comparing from Integer.valueOf(2) makes a null
	 * unidadePadrao yield false instead of throwing on unboxing. The three checks below work the
	 * same way with 1, 4 and 3, so at most one of the four is true for any instance.
	 */
	@Override
	public boolean isUnidadePadraVenda() {
		return Integer.valueOf(2).equals(unidadePadrao);
	}

	@Override
	public boolean isUnidadePadraEstoque() {
		return Integer.valueOf(1).equals(unidadePadrao);
	}

	@Override
	public boolean isUnidadePadraArmazenamento() {
		return Integer.valueOf(4).equals(unidadePadrao);
	}

	@Override
	public boolean isUnidadePadraCompra() {
		return Integer.valueOf(3).equals(unidadePadrao);
	}

	@Override
	public double getPercentualDescontoEmQuantidade() {
		return percentualDescontoEmQuantidade;
	}

	public void setPercentualDescontoEmQuantidade(double percentualDescontoEmQuantidade) {
		this.percentualDescontoEmQuantidade = percentualDescontoEmQuantidade;
	}

	@Override
	public int getQuantidadeProdutoAlicarDesconto() {
		return quantidadeProdutoAlicarDesconto;
	}

	public void setQuantidadeProdutoAlicarDesconto(int quantidadeProdutoAlicarDesconto) {
		this.quantidadeProdutoAlicarDesconto = quantidadeProdutoAlicarDesconto;
	}

	@Override
	public String getFormaPagamentoCodigo() {
		return formaPagamentoCodigo;
	}

	public void setFormaPagamentoCodigo(String formaPagamentoCodigo) {
		this.formaPagamentoCodigo = formaPagamentoCodigo;
	}

	@Override
	public int getCondicaoPagamentoCodigo() {
		return condicaoPagamentoCodigo;
	}

	public void setCondicaoPagamentoCodigo(int condicaoPagamentoCodigo) {
		this.condicaoPagamentoCodigo = condicaoPagamentoCodigo;
	}

	@Override
	public double getPrecoFixoNormal() {
		return precoFixoNormal;
	}

	public void setPrecoFixoNormal(double precoFixoNormal) {
		this.precoFixoNormal = precoFixoNormal;
	}

	@Override
	public double getPrecoFixoOferta() {
		return precoFixoOferta;
	}

	public void setPrecoFixoOferta(double precoFixoOferta) {
		this.precoFixoOferta = precoFixoOferta;
	}

	@Override
	public int getProdutoDescontoCodigo() {
		return produtoDescontoCodigo;
	}

	public void setProdutoDescontoCodigo(int produtoDescontoCodigo) {
		this.produtoDescontoCodigo = produtoDescontoCodigo;
	}

	@Override
	public String getProdutoDescontoUnidade() {
		return produtoDescontoUnidade;
	}

	public void setProdutoDescontoUnidade(String produtoDescontoUnidade) {
		this.produtoDescontoUnidade = produtoDescontoUnidade;
	}

	@Override
	public int getProdutoDescontoUnidadeQuantidade() {
		return produtoDescontoUnidadeQuantidade;
	}

	public void setProdutoDescontoUnidadeQuantidade(int produtoDescontoUnidadeQuantidade) {
		this.produtoDescontoUnidadeQuantidade = produtoDescontoUnidadeQuantidade;
	}

	@Override
	public double getProdutoDescontoIndiceNormal() {
		return produtoDescontoIndiceNormal;
	}

	public void setProdutoDescontoIndiceNormal(double produtoDescontoIndiceNormal) {
		this.produtoDescontoIndiceNormal = produtoDescontoIndiceNormal;
	}

	@Override
	public double getProdutoDescontoIndiceOferta() {
		return produtoDescontoIndiceOferta;
	}

	public void setProdutoDescontoIndiceOferta(double produtoDescontoIndiceOferta) {
		this.produtoDescontoIndiceOferta = produtoDescontoIndiceOferta;
	}

	@Override
	public double getProdutoDescontoQuantidade() {
		return produtoDescontoQuantidade;
	}

	public void setProdutoDescontoQuantidade(double produtoDescontoQuantidade) {
		this.produtoDescontoQuantidade = produtoDescontoQuantidade;
	}

	@Override
	public String toString() {
		// Builds the display text from number, description and bonus product. Example: numero 15,
		// descricao " Leve 3 ", prdutoCodigoBonificado 0, produtoCodigo 42 and no bonus
		// description give "15 - Leve 3\n Produto: 42-".
		String descricaoProdBonificadoRecebido;
		// A bonus description that StringUtil.isValida rejects becomes an empty string before it
		// is concatenated, so the product part then ends right after the hyphen.
		if (StringUtil.isValida(descricaoProdutoBonificado)) {
			descricaoProdBonificadoRecebido = descricaoProdutoBonificado.trim();
		} else {
			descricaoProdBonificadoRecebido = "";
		}
		// A null or 0 bonus product code falls back to the promotion's own produtoCodigo, and a
		// null produtoCodigo gives 0. Each boxed field is unboxed only after its null check.
		int codigoProdBonificadoRecebido = prdutoCodigoBonificado != null && prdutoCodigoBonificado != 0
				? prdutoCodigoBonificado : (produtoCodigo != null ? produtoCodigo : 0);
		// When StringUtil.isValida rejects descricao, the product part is dropped as well and only
		// the number is returned, for example just "15".
		return numero + (StringUtil.isValida(descricao) ? 
				(" - " + (descricao.trim()) + "\n Produto: "+ codigoProdBonificadoRecebido + "-"+ descricaoProdBonificadoRecebido.trim()) : "");
	}

	@Override
	public String getFlagTruncaArredondaBonificacao() {
		return flagTruncaArredondaBonificacao;
	}

	public void setFlagTruncaArredondaBonificacao(String flagTruncaArredondaBonificacao) {
		this.flagTruncaArredondaBonificacao = flagTruncaArredondaBonificacao;
	}

	@Override
	public int getFlagPermiteConverterDescontoBonificacao() {
		return flagPermiteConverterDescontoBonificacao;
	}

	public void setFlagPermiteConverterDescontoBonificacao(int flagPermiteConverterDescontoBonificacao) {
		this.flagPermiteConverterDescontoBonificacao = flagPermiteConverterDescontoBonificacao;
	}

	@Override
	public Integer getPrdutoCodigoBonificado() {
		return prdutoCodigoBonificado;
	}

	public void setPrdutoCodigoBonificado(Integer prdutoCodigoBonificado) {
		this.prdutoCodigoBonificado = prdutoCodigoBonificado;
	}

	@Override
	public String getUnidadeBonificada() {
		return unidadeBonificada;
	}

	public void setUnidadeBonificada(String unidadeBonificada) {
		this.unidadeBonificada = unidadeBonificada;
	}

	@Override
	public Integer getUnidadeQuantidadeBonificada() {
		return unidadeQuantidadeBonificada;
	}

	public void setUnidadeQuantidadeBonificada(Integer unidadeQuantidadeBonificada) {
		this.unidadeQuantidadeBonificada = unidadeQuantidadeBonificada;
	}

	@Override
	public int getFlagBonificacaoLista() {
		return flagBonificacaoLista;
	}

	public void setFlagBonificacaoLista(int flagBonificacaoLista) {
		this.flagBonificacaoLista = flagBonificacaoLista;
	}

	public int getFlagAlteraListaBonificao() {
		return flagAlteraListaBonificao;
	}

	public void setFlagAlteraListaBonificao(int flagAlteraListaBonificao) {
		this.flagAlteraListaBonificao = flagAlteraListaBonificao;
	}

	/**
	 * True only when a bonus product code and a bonus quantity are both present and positive. The
	 * null checks come first so the unboxing comparisons never see null; code 10 with quantity 0.0
	 * gives false, as does quantity 2.0 with a null code.
	 */
	@Override
	public boolean isBonificacaoProduto() {
		return prdutoCodigoBonificado != null && getPrdutoCodigoBonificado() > 0 && quantidadeBonificada != null
				&& (quantidadeBonificada > 0);
	}

	/**
	 * Returns the runtime factor, 1 unless setFator changed it; it is not stored in any column and
	 * is not restored when a row is loaded.
	 */
	public double getFator() {
		return fator;
	}
	
	public void setFator(double fator) {
		this.fator = fator;
	}
}
