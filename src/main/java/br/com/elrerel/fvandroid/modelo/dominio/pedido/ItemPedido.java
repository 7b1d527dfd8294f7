/*
 * Represents one line of an order, stored through the SpaceTable and SpaceColumn mapping, and
 * passed to pricing, promotion, tax and kit logic through the interfaces it implements.
 * Constructors copy product, unit, price and kit data into flat fields. Product, unit, kit and
 * promotion objects are then loaded on first use from their stored codes and cached on the
 * instance. Price, discount and tax setters only store values computed by callers, while
 * getValorVenda and aplicarDescontoPromocional derive amounts from them. Static helpers list an
 * order's items, list the product codes a customer bought in other orders, and map return status
 * codes to text.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import android.content.Context;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.IProdutoImposto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.imposto.memoria.IcmsMemoriaCalculoBase;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido;
import br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido.AuxiliarPedido;
import br.com.elrerel.api.negocio.modelo.dominio.ICustos;
import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.LocalProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * The table name given here is also read at runtime by recuperarMixProduto, so renaming it changes
 * that query as well as the mapping.
 */
@SpaceTable(name = "itenspedido")
public class ItemPedido implements IPersistent, IItemPedido, Serializable,
                                        IItemPedidoCadastro, IVendaItemPromocional,
                                        IcmsMemoriaCalculoBase,
                                        Comparable<ItemPedido>, Comparator<ItemPedido> {

    /**
     * COLUNA_PRODUTO_CODIGO is also the field name read back in recuperarMixProduto, while
     * recuperar spells the order and item columns as literals, so a column rename must touch both
     * places.
     */
    public static final String COLUNA_ITEM_NUMERO = "ipv_numitem";
    public static final String COLUNA_PEDIDO_NUMERO = "ipv_pednumero";
    public static final String COLUNA_PRODUTO_CODIGO = "ipv_procodigo";
	private static final long serialVersionUID = 01;	

    /**
     * Order number carries idHierarchy 1 and item number idHierarchy 2, the same precedence
     * compareTo uses when sorting items.
     */
    @SpaceColumn(idHierarchy = 1, name = COLUNA_PEDIDO_NUMERO ) 
	private int numeroPedido = 0;
    @SpaceColumn(idHierarchy = 2, name = COLUNA_ITEM_NUMERO ) 
    private int numeroItem = 0;
    @SpaceColumn(name = COLUNA_PRODUTO_CODIGO)
    private int produtoCodigo = 0;
    @SpaceColumn(name = "ipv_filCodigo")
    private int filialCodigo = 0;
    @SpaceColumn(name = "ipv_quantidade")
	private double quantidade = 0;
	@SpaceTransient
	private double quantidadeAnterior = 0;
	/**
	 * Starts true, so an item concedes a promotional discount until told otherwise;
	 * getConcedeDescontoPorPromocao and isalteracaoConcedePromocao both read this one field.
	 */
	@SpaceTransient
	private boolean concedeuDescontoItem = true;
	@SpaceTransient
	private boolean utilizaPrecoComValorPromocao = false;
	/**
	 * Starts true, so offers apply to a new item unless setFlagUtilizaOferta turns them off.
	 */
	@SpaceTransient
	private boolean flagUtilizaOferta = true;
	@SpaceTransient
	private boolean flagPromocaoAplicadaPorItem = false;

    /**
     * Unit code, unit quantity and the two factors are copied from a unit by
     * setProdutoUnidade(IProdutoUnidade); unidade and quantidadeUnidade, with produtoCodigo, also
     * form the key getProdutoUnidade uses to reload the unit.
     */
    @SpaceColumn(name = "ipv_unpunidade", length = 10)
	private String unidade = null;
    @SpaceColumn(name = "ipv_unpquantidade")
    private int quantidadeUnidade = 0;
    @SpaceColumn(name = "ipv_unpfatven")
	private double fatorVenda = 0;
    @SpaceColumn(name = "ipv_unpfatest")
	private double fatorEstoque = 0;

    /**
     * The PrecoVenda constructor starts all three prices equal, and getValorVenda multiplies
     * quantity by precoVenda only.
     */
    @SpaceColumn(name = "ipv_precovenda")
	private double precoVenda = 0;
    @SpaceColumn(name = "ipv_precoliq")
	private double precoLiquido = 0;
    @SpaceColumn(name = "ipv_precosug")
	private double precoSugerido = 0;

    @SpaceColumn(name = "ipv_descperc")
	private double descontoPercentual = 0;
    @SpaceColumn(name = "ipv_descvalor")
	private double descontoValor = 0;
    @SpaceColumn(name = "ipv_descprmvalor")
    private double descontoPromocional = 0;
    @SpaceColumn(name = "ipv_descprmvalorpedrat")
    private double descontoPromocionalPedidoRateio = 0;
    @SpaceColumn(name = "ipv_descprmvalorunt")
    private double descontoPromocionalUnitario = 0;
    @SpaceColumn(name = "ipv_acrsperc")
	private double acrescimoPercentual = 0;
    @SpaceColumn(name = "ipv_acresvalor")
	private double acrescimoValor = 0;

    /**
     * An offer number above zero marks the item as in an offer (isEmOferta); the PrecoVenda
     * constructor copies it from the price.
     */
    @SpaceColumn(name = "ipv_oftnumero")
	private int ofertaNumero = 0;
    /**
     * Order-level discount and surcharge amounts held on the item; getValorVenda subtracts the
     * first and adds the second.
     */
    @SpaceColumn(name = "ipv_peddscvalor")
	private double descontoPedidoValor = 0;
    @SpaceColumn(name = "ipv_pedacrvalor")
	private double acrescimoPedidoValor = 0;
    @SpaceColumn(name = "ipv_debcredit")
	private int flagDebitoCredito = 0;

    /**
     * A kitCodigo above zero marks the item as a kit component (isKitItem); the Kit object is
     * loaded from it only when getKit is called.
     */
    @SpaceColumn(name = "ipv_kitcodigo")
	private int kitCodigo = 0;
	@SpaceTransient
	private Kit kit;

    /**
     * These boxed Double fields start at 0 rather than null, so their getters return 0 unless a
     * setter stores null.
     */
    @SpaceColumn(name = "ipv_propbruto")
	private Double pesoBrutoProduto = (double) 0;
    @SpaceColumn(name = "ipv_propliquido")
	private Double pesoLiquidoProduto = (double) 0;
    /**
     * Single cost set by the full constructor or setCusto, kept apart from custo1 to custo10,
     * which setProduto overwrites.
     */
    @SpaceColumn(name = "ipv_custo")
	private double custo = 0;

    @SpaceColumn(name = "ipv_valorFcp")
	private double valorFcp = 0;

	/**
	 * Not annotated; cache filled by setProduto or lazily by getProduto from produtoCodigo, and
	 * likewise for produtoUnidade below.
	 */
	private Produto produto = null;
	private ProdutoUnidade produtoUnidade = null;
	
	// PRMs
	@SpaceColumn(name = "ipv_prmnumero")
	private Integer promocaoNumero = 0;
	private IPromocao promocao = null;
	@SpaceColumn(name = "ipv_prmconcitem")
	private int promocaoFlagConcedidaItem = 0;
	@SpaceColumn(name = "ipv_prmconvdesc")
	private int promocaoFlagBonificacaoConvertidaDesconto = 0;
	@SpaceColumn(name = "ipv_prmquantbonf")
	private double promocaoBonificacaoQuantidade = 0;
	@SpaceColumn(name = "ipv_prmquantbonfnor")
	private double promocaoBonificacaoQuantidadeNormalizadaVenda = 0;
	@SpaceColumn(name = "ipv_prmbonfatig")
	private int promocaoBonificacaoQuantidadeAtingida = 0;
	
	/**
	 * Has no column name, unlike its neighbours; it is written by setForcarAcaoEstoque and read by
	 * isForcarAcaoEstoque.
	 */
	private boolean forcarAcaoEstoque = false;
    @SpaceColumn(name = "ipv_valorcofins")
	private Double valorCofins = (double) 0;
    @SpaceColumn(name = "ipv_valfecp")
	private double valorFundoEstadualCombatePobreza = 0;
    /**
     * Tax amounts are stored here as callers compute them; reiniciarValoresImpostos zeros seven of
     * them but leaves valorFcp untouched.
     */
    @SpaceColumn(name = "ipv_valoricms")
	private Double valorIcms = (double) 0;
    @SpaceColumn(name = "ipv_valoripi")
	private Double valorIpi = (double) 0;
    @SpaceColumn(name = "ipv_valorpis")
	private Double valorPis = (double) 0;
    @SpaceColumn(name = "ipv_valsubst")
	private Double valorSubstituicao = (double) 0;
    @SpaceColumn(name = "ipv_valsubstav")
	private Double valorSubstituicaoAvulso = (double) 0;
    @SpaceColumn(name = "ipv_ipi")
	private Double percentualIpi = (double) 0;
	@SpaceColumn(name = "ipv_csicodigo")
	private String cstIpiCodigo;
	@SpaceColumn(name = "ipv_longitude")
	private double longitude;
	@SpaceColumn(name = "ipv_latitude")
	private double latitude;
	@SpaceTransient
	private double valorIcmComTaxa;

	@SpaceColumn(name = "ipv_aliqicms")
	private double aliquotaIcms;

	@SpaceColumn(name = "ipv_basecalicms")
	private double baseCalculoIcms;
	/**
	 * Transient expense value, written by setDespesa(double) and read by getDespesa.
	 */
	@SpaceTransient
	private double despesa;

	/**
	 * Reference address and both coordinate pairs are stored as given; distanciaEntreEnderecos is
	 * set by callers and is not computed from the coordinates here.
	 */
	@SpaceColumn(length = 300, name = "ipv_endemissaodesc")
	private String enderecoEmissaoDescricao;
	@SpaceColumn(name = "ipv_endrefcodigo")
	private int enderecoReferenciaCodigo;
	@SpaceColumn(name = "ipv_latitudeendref")
	private double latitudeEnderecoReferencia;
	@SpaceColumn(name = "ipv_longitudeendref")
	private double longitudeEnderecoReferencia;
	@SpaceColumn(name = "ipv_distanciaentend")
	private double distanciaEntreEnderecos;


    /**
     * custo1 to custo10 are filled together from an ICustos source by setCustos, which setProduto
     * calls, so assigning a product overwrites all ten.
     */
    @SpaceColumn(name = "ipv_custo1")
	private double custo1;
    @SpaceColumn(name = "ipv_custo2")
	private double custo2;
    @SpaceColumn(name = "ipv_custo3")
	private double custo3;
    @SpaceColumn(name = "ipv_custo4")
	private double custo4;
    @SpaceColumn(name = "ipv_custo5")
	private double custo5;
    @SpaceColumn(name = "ipv_custo6")
	private double custo6;
    @SpaceColumn(name = "ipv_custo7")
	private double custo7;
    @SpaceColumn(name = "ipv_custo8")
	private double custo8;
    @SpaceColumn(name = "ipv_custo9")
	private double custo9;
    @SpaceColumn(name = "ipv_custo10")
	private double custo10;

	/**
	 * Leaves every field at its initializer value; an item built this way loads product, unit, kit
	 * and promotion on demand from the stored codes.
	 */
	public ItemPedido() {
		super();
	}
	
	/**
	 * setProduto runs first, so produtoCodigo and the ten costs come from the product. unidade and
	 * quantidadeUnidade are stored as given without loading a ProdutoUnidade, so fatorVenda and
	 * fatorEstoque stay 0.
	 */
	public ItemPedido(double quantidade, String unidade, int quantidadeUnidade,
                      Produto produto, int filialCodigo) {
		super();
		this.quantidade = quantidade;
		this.unidade = unidade;
		this.quantidadeUnidade = quantidadeUnidade;
		this.setProduto(produto);
		this.produtoCodigo = produto.getCodigo();
        this.filialCodigo = filialCodigo;
	}
	
	/**
	 * The IProdutoUnidade parameter selects the overload that copies unit, unit quantity and both
	 * factors. The product must be a Produto at runtime because setProduto(IProduto) casts it.
	 * Prices and the order number stay 0.
	 */
	public ItemPedido(IProduto IProduto, IProdutoUnidade produtoUnidade,
                      int filialCodigo) {
		this.setProduto(IProduto);
        this.setProdutoUnidade(produtoUnidade);
        this.filialCodigo = filialCodigo;
	}
	
	
	/**
	 * Copies every price, discount and surcharge value as given after setProduto has filled the
	 * code and ten costs. descontoValor arrives as a long and is widened to double, so fractional
	 * amounts cannot be passed through this constructor.
	 */
	public ItemPedido(Produto produto, double quantidade, String unidade,
                      int quantidadeUnidade, double fatorVenda,
                      double fatorEstoque, double precoVenda,
                      double precoLiquido, double precoSugerido,
                      double descontoPercentual, long descontoValor,
                      double acrescimoPercentual, double acrescimoValor,
                      int ofertaNumero, double pedidoDescontoValor,
                      double pedAcrescimoValor, int flagDebitoCredito,
                      int kitCodigo, double custo, double longitude,
                      double latitude, int filialCodigo) {
		super();
		this.setProduto(produto);
		this.produtoCodigo = produto.getCodigo();
		this.quantidade = quantidade;
		this.unidade = unidade;
		this.quantidadeUnidade = quantidadeUnidade;
		this.fatorVenda = fatorVenda;
		this.fatorEstoque = fatorEstoque;
		this.precoVenda = precoVenda;
		this.precoLiquido = precoLiquido;
		this.precoSugerido = precoSugerido;
		this.descontoPercentual = descontoPercentual;
		this.descontoValor = descontoValor;
		this.acrescimoPercentual = acrescimoPercentual;
		this.acrescimoValor = acrescimoValor;
		this.ofertaNumero = ofertaNumero;
		this.descontoPedidoValor = pedidoDescontoValor;
		this.acrescimoPedidoValor = pedAcrescimoValor;
		this.flagDebitoCredito = flagDebitoCredito;
        this.kitCodigo = kitCodigo;
        this.custo = custo;
        this.longitude = longitude;
        this.latitude = latitude;
        this.filialCodigo = filialCodigo;
	}

    /**
     * Chains to the product and unit constructor, then sets sale, net and suggested price all to
     * the PrecoVenda price, so a price of 10.0 gives 10.0 in all three. The offer number comes
     * from the same PrecoVenda.
     */
    public ItemPedido(IPedido pedido, IProduto produto,
                      IProdutoUnidade produtoUnidade, int filialCodigo,
                      PrecoVenda precoVenda, double quantidade) {
        this(produto, produtoUnidade, filialCodigo);
        this.numeroPedido = pedido.getNumero();
        this.precoVenda = precoVenda.getPrecoVenda();
        this.precoLiquido = this.precoVenda;
        this.precoSugerido = this.precoVenda;
        this.quantidade = quantidade;
        this.ofertaNumero = precoVenda.getNumeroOferta();
    }

    /**
     * Expands one kit component for a given number of kits, with net and sale price both taken
     * from the component price. The suggested price comes from the component's PrecoVenda when
     * present. Otherwise it is the larger of table and original price, each passed through
     * Conversao.nvlDouble with 0.0, so table 12.5 and original 11.0 give 12.5.
     */
    public ItemPedido(IItemKit itemKit, double quantidade, int filialCodigo) {
        this(itemKit.getProduto(), itemKit.getProdutoUnidade(), filialCodigo);

        this.setPrecoLiquido(itemKit.getPreco());
        this.setPrecoSugerido(itemKit.getPrecoVenda() == null
                ? Math.max(Conversao.nvlDouble(itemKit.getPrecoTabela(), 0.0),
                Conversao.nvlDouble(itemKit.getPrecoOriginal(), 0.0))
                : itemKit.getPrecoVenda().getPrecoSugerido());
        this.setPrecoVenda(itemKit.getPreco());
        this.setKitCodigo(itemKit.getKitCodigo());
        // Component quantity per kit times kits ordered: 3 per kit and 2 kits give 6.
        this.setQuantidade(itemKit.getQuantidade() * quantidade);
    }

    /**
     * Alias of getNumeroPedido; setPedidoNumero likewise delegates to setNumeroPedido, so both
     * names read and change the same field.
     */
    public int getPedidoNumero() {
        return this.getNumeroPedido();
    }
	
	@Override
	public int getNumeroPedido() {
		return numeroPedido;
	}

	@Override
	public void setPedidoNumero(int numerpPedido) {
        this.setNumeroPedido(numerpPedido);
	}
	
	@Override
	public void setNumeroPedido(int numerpPedido) {
		this.numeroPedido = numerpPedido;
	}

    public int getNumeroItem() {
        return this.numeroItem;
    }

	@Override
	public void setNumeroItem(int numeroItem) {
		this.numeroItem = numeroItem;
	}

	@Override
	public int getProdutoCodigo() {
		return produtoCodigo;
	}

	/**
	 * Changes only the code: a product already cached by getProduto or setProduto stays in place,
	 * so the code and the cached object can disagree until the cache is replaced.
	 */
	@Override
	public void setProdutoCodigo(int produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	@Override
	public String getUnidade() {
		return unidade;
	}

	@Override
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	@Override
	public int getQuantidadeUnidade() {
		return quantidadeUnidade;
	}

	@Override
	public void setQuantidadeUnidade(int quantidadeUnidade) {
		this.quantidadeUnidade = quantidadeUnidade;
	}

	@Override
	public double getFatorVenda() {
		return fatorVenda;
	}

	@Override
	public void setFatorVenda(double fatorVenda) {
		this.fatorVenda = fatorVenda;
	}

	@Override
	public double getFatorEstoque() {
		return fatorEstoque;
	}

	@Override
	public void setFatorEstoque(double fatorEstoque) {
		this.fatorEstoque = fatorEstoque;
	}

	@Override
	public double getQuantidade() {
		return quantidade;
	}

	@Override
	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}

	@Override
	public double getPrecoVenda() {
		return precoVenda;
	}

	@Override
	public void setPrecoVenda(double precoVenda) {
		this.precoVenda = precoVenda;
	}

	@Override
	public double getPrecoLiquido() {
		return precoLiquido;
	}

	@Override
	public void setPrecoLiquido(double precoLiquido) {
		this.precoLiquido = precoLiquido;
	}

	@Override
	public double getPrecoSugerido() {
		return precoSugerido;
	}

	@Override
	public void setPrecoSugerido(double precoSugerido) {
		this.precoSugerido = precoSugerido;
	}

	@Override
	public double getDescontoPercentual() {
		return descontoPercentual;
	}

	@Override
	public void setDescontoPercentual(double descontoPercentual) {
		this.descontoPercentual = descontoPercentual;
	}

	@Override
	public double getDescontoValor() {
		return descontoValor;
	}

	@Override
	public void setDescontoValor(double descontoValor) {
		this.descontoValor = descontoValor;
	}

	@Override
	public double getAcrescimoPercentual() {
		return acrescimoPercentual;
	}

	@Override
	public void setAcrescimoPercentual(double acrescimoPercentual) {
		this.acrescimoPercentual = acrescimoPercentual;
	}

	@Override
	public double getAcrescimoValor() {
		return acrescimoValor;
	}

    @Override
	public void setAcrescimoValor(double acrescimoValor) {
		this.acrescimoValor = acrescimoValor;
	}

	@Override
	public int getOfertaNumero() {
		return ofertaNumero;
	}

	@Override
	public void setOfertaNumero(int ofertaNumero) {
		this.ofertaNumero = ofertaNumero;
	}

	@Override
	public double getDescontoPedidoValor() {
		return descontoPedidoValor;
	}

	@Override
	public void setDescontoPedidoValor(double descontoPedidoValor) {
		this.descontoPedidoValor = descontoPedidoValor;
	}

	@Override
	public double getAcrescimoPedidoValor() {
		return acrescimoPedidoValor;
	}

	@Override
	public void setAcrescimoPedidoValor(double acrescimoPedidoValor) {
		this.acrescimoPedidoValor = acrescimoPedidoValor;
	}

	@Override
	public int getFlagDebitoCredito() {
		return flagDebitoCredito;
	}

	@Override
	public void setFlagDebitoCredito(int flagDebitoCredito) {
		this.flagDebitoCredito = flagDebitoCredito;
	}

	@Override
	public int getKitCodigo() {
		return kitCodigo;
	}

	public void setKitCodigo(int kitCodigo) {
		this.kitCodigo = kitCodigo;
	}

    /**
     * Loads the kit on first call and caches it. If Kit.recuperar returns null, nothing is cached
     * and the next call queries again. Changing kitCodigo after a successful load does not refresh
     * the cached kit.
     */
    public Kit getKit() {
        if (this.kit == null) {
            this.kit = Kit.recuperar(this.kitCodigo);
        }
        return this.kit;
    }

    /**
     * Stores the reference only. Unlike the IProdutoUnidade overload, it leaves unidade,
     * quantidadeUnidade and the factors untouched, and Java chooses between the two by the
     * argument's static type.
     */
    public void setProdutoUnidade(ProdutoUnidade produtoUnidade) {
        this.produtoUnidade = produtoUnidade;
    }

	@Override
	public double getCusto() {
		return custo;
	}

	@Override
	public void setCusto(double custo) {
		this.custo = custo;
	}

	/**
	 * Looks the product up by produtoCodigo only while the cache is empty; a null result is not
	 * cached, so the lookup repeats on later calls.
	 */
	@Override
	public Produto getProduto() {
		if (produto == null) {
			produto = Produto.recuperarCodigo(produtoCodigo);
		}
		return produto;
	}

	/**
	 * Besides caching the product, copies its code and its ten costs (Produto is passed as
	 * ICustos), so the product must not be null.
	 */
	public void setProduto(Produto produto) {
		this.produto = produto;
		this.setProdutoCodigo(produto.getCodigo());
		this.setCustos(produto);
	}

    /**
     * Casts to Produto, so any other IProduto implementation fails here with ClassCastException.
     */
    public void setProduto(IProduto produto) {
        this.setProduto((Produto) produto);
    }

	@Override
	public String getDescricao() {
		// Returns null when no product can be loaded; each check goes through getProduto and may
		// trigger a lookup.
		return this.getProduto() != null ? this.getProduto().getDescricao() : null;
	}

	@Override
	public int getCodigo() {
		return this.getProdutoCodigo();
	}

	/**
	 * Reads the description through getProduto, which may load the product from its code.
	 */
	@Override
	public String toString() {
		return getProduto().getDescricao() + " \n Quant " + quantidade + " \n Desc PRM " + getDescontoPromocional();
	}

    /**
     * Lazily loads the unit from product code, unit code and unit quantity, so those three fields
     * must be set before the first call.
     */
    @Override
	public ProdutoUnidade getProdutoUnidade() {
		if (this.produtoUnidade == null) {
			this.produtoUnidade = ProdutoUnidade.recuperarCodigo(
					this.produtoCodigo, this.unidade, this.quantidadeUnidade);
		}
		return this.produtoUnidade;
	}

    /**
     * Casts to ProdutoUnidade and copies four values from it, so later reads of unidade,
     * quantidadeUnidade and the factors reflect this unit.
     */
    @Override
    public void setProdutoUnidade(IProdutoUnidade iProdutoUnidade) {
        this.produtoUnidade = (ProdutoUnidade) iProdutoUnidade;
        this.setUnidade(this.produtoUnidade.getUnidade());
        this.setQuantidadeUnidade(this.produtoUnidade.getQuantidade());
        this.setFatorEstoque(this.produtoUnidade.getFatorEstoque());
        this.setFatorVenda(this.produtoUnidade.getFatorVenda());
    }

	@Override
	public Table getTable() {
		return table;
	}

    /**
     * Static, so it is shared by every ItemPedido: setTable on any instance replaces the table
     * that all instances return.
     */
    private static Table table = null;

	@Override
	public void setTable(Table tabela) {
		table = tabela;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Orders by order number, then by item number. Within one order, item 0 and item 1 compare as
	 * equal, and item 0 against item 2 gives -1.
	 */
	@Override
	public int compareTo(ItemPedido outro) {
		int retorno = 0;
		
		if(this.getNumeroPedido() < outro.getNumeroPedido()){
			retorno = -1;
		}
		else if(this.getNumeroPedido() > outro.getNumeroPedido()){
			retorno = 1;
		}
		
		//pedido igual - verifica item
		if(retorno == 0){
			// item sem numero conta como 1
			int numeroOutroItem = (outro.getNumeroItem() > 0) ? outro.getNumeroItem() : 1;
			int numeroEsteItem = (this.getNumeroItem() > 0) ? this.getNumeroItem() : 1;
			
			if(numeroEsteItem < numeroOutroItem){
				retorno = -1;
			}
			else if(numeroEsteItem > numeroOutroItem){
				retorno = 1;
			}
		}
		
		return retorno;
	}

	@Override
	public String getSeriePedidoCodigo() {
		return null;
	}

	@Override
	public void setSeriePedidoCodigo(String serieCodigo) {}

	@Override
	public Integer getPromocaoNumero() {
		return promocaoNumero;
	}
	
	public void setPromocaoNumero(Integer promocaoNumero) {
		this.promocaoNumero = promocaoNumero;
	}

	/**
	 * Loads the promotion from the BD_Ext DAO by prm_numero on first call and caches it. A
	 * promotion number of 0 is still queried, and a null result is not cached.
	 */
	@Override
	public IPromocao getPromocao() {
		if (promocao == null) {
			promocao = (IPromocao) BD_Ext.getInstancia().getDao()
                    .uniqueResult(Promocao.class, "prm_numero=?",
                            new String[]{Integer.toString(promocaoNumero)});
		}
		
		return promocao;
	}

	/**
	 * Keeps the stored number in step with the object; passing null resets the number to 0, so
	 * isEmPromocao then answers false.
	 */
	@Override
	public void setPromocao(IPromocao promocao) {
		this.promocao = promocao;
		
		if( this.promocao != null ){
			this.promocaoNumero = promocao.getNumero();
		}else{
			this.promocaoNumero = 0;
		}
	}

	public int getPromocaoFlagConcedidaItem() {
		return promocaoFlagConcedidaItem;
	}

	public void setPromocaoFlagConcedidaItem(int promocaoFlagConcedidaItem) {
		this.promocaoFlagConcedidaItem = promocaoFlagConcedidaItem;
	}

	public int getPromocaoFlagBonificacaoConvertidaDesconto() {
		return promocaoFlagBonificacaoConvertidaDesconto;
	}

	public void setPromocaoFlagBonificacaoConvertidaDesconto(int promocaoFlagBonificacaoConvertidaDesconto) {
		this.promocaoFlagBonificacaoConvertidaDesconto = promocaoFlagBonificacaoConvertidaDesconto;
	}

	@Override
    public double getQuantidadeAnterior() {
		return quantidadeAnterior;
	}

	@Override
    public void setQuantidadeAnterior(double quantidadeAnterior) {
		this.quantidadeAnterior = quantidadeAnterior;
	}

	public boolean isForcarAcaoEstoque() {
		return this.forcarAcaoEstoque;
	}
	
	@Override
	public void setForcarAcaoEstoque(boolean forcarAcaoEstoque) {
		this.forcarAcaoEstoque = forcarAcaoEstoque;
	}

	@Override
	public String getOperacao() {
		return null;
	}

	@Override
	public void setOperacao(String Operacao) {}

	/**
	 * Stock of the loaded product, or 0 when no product can be loaded.
	 */
	@Override
	public double getEstoque() {
		return this.getProduto() != null ? this.getProduto().getEstoque() : 0;
	}

	/**
	 * A location of 0 or less falls back to the product's overall stock; a positive location reads
	 * that location's stock through LocalProduto by product code.
	 */
	@Override
	public double getEstoque(int localEstoque) {
		if (localEstoque <= 0) {
			return this.getEstoque();
		} else {
			return LocalProduto.recuperarEstoqueLocal(this.getProdutoCodigo(), localEstoque);
		}
	}

	/**
	 * Weight comes from the loaded product's pesoLiquido, not from the pesoLiquidoProduto field
	 * stored on the item.
	 */
	@Override
	public double getPeso() {
		return this.getProduto() != null ? this.getProduto().getPesoLiquido() : 0;
	}

	/**
	 * Lists the items of one order from the BD_Loc DAO, filtered on ipv_pednumero and ordered by
	 * item number.
	 */
	public static List<ItemPedido> recuperar(int pedidoNumero) {
        return (List<ItemPedido>) BD_Loc.getInstanciaDao().list(ItemPedido.class,
                "ipv_pednumero=?", new String[]{Integer.toString(pedidoNumero)},
                "ipv_numitem", null);
	}

	/**
	 * Maps item return codes to localized strings: 1, 2, 91, 93, 94, 95 and 96 each have a
	 * resource. Any other code, or a null context, yields null, so callers must handle a null
	 * text.
	 */
	public static String getStatus(Context context, int status) {
		String retorno = null;
		
		if (context != null) {
			switch (status) {
			case 1:
				retorno = context.getString(R.string.texto_itempedido_retorno_aceito);
				break;
			case 2:
				retorno = context.getString(R.string.texto_itempedido_retorno_aceitoparcialmente);
				break;
			case 91:
				retorno = context.getString(R.string.texto_itempedido_retorno_inexistente);
				break;
			case 93:
				retorno = context.getString(R.string.texto_itempedido_retorno_precoinvalido);
				break;
			case 94:
				retorno = context.getString(R.string.texto_itempedido_retorno_semestoque);
				break;
			case 95:
				retorno = context.getString(R.string.texto_itempedido_retorno_quantidadeinvalida);
				break;
			case 96:
				retorno = context
						.getString(R.string.texto_itempedido_retorno_semestoqueoutros);
				break;
			}
		}
		
		return retorno;
	}

    /**
     * This and the other classification getters read from getProduto without a null check, so each
     * call may load the product and needs one to exist.
     */
    @Override
	public int getGrupoPisCofinsCodigo() {
		return getProduto().getGrupoPisCofinsCodigo();
	}

    @Override
	public int getCategoriaProdutoCodigo() {
		return getProduto().getCategoriaCodigo();
	}

    @Override
	public int getGrupoProdutoCodigo() {
		return this.getProduto().getGrupoCodigo();
	}

    @Override
	public int getGrupoSTCodigo() {
		return getProduto().getGrupoStCodigo();
	}

    @Override
	public int getGrupoTributacaoCodigo() {
		return getProduto().getGrupoTributacaoCodigo();
	}

    @Override
	public Double getPesoLiquidoProduto() {
		return pesoLiquidoProduto;
	}

    @Override
	public void setPesoLiquidoProduto(Double pesoLiquidoProduto) {
		this.pesoLiquidoProduto = pesoLiquidoProduto;
	}

    @Override
	public Double getPesoBrutoProduto() {
		return pesoBrutoProduto;
	}

    @Override
	public void setPesoBrutoProduto(Double pesoBrutoProduto) {
		this.pesoBrutoProduto = pesoBrutoProduto;
	}

    @Override
	public int getSubCategoriaProdutoCodigo() {
		return getProduto().getSubCategoriaCodigo();
	}

    @Override
	public int getSubGrupoProdutoCodigo() {
		return getProduto().getSubGrupoCodigo();
	}

    @Override
	public String getCstIpiCodigo() {
		return cstIpiCodigo;
	}

    @Override
	public void setCstIpiCodigo(String cstIpiCodigo) {
		this.cstIpiCodigo = cstIpiCodigo;
	}

    @Override
	public Double getValorCofins() {
		return valorCofins;
	}

    @Override
	public void setValorCofins(Double valorCofins) {
		this.valorCofins = valorCofins;
	}

    @Override
	public double getValorFundoEstadualCombatePobreza() {
		return valorFundoEstadualCombatePobreza;
	}

    @Override
    public void setValorFundoEstadualCombatePobreza(double valorFundoEstadualCombatePobreza) {
        this.valorFundoEstadualCombatePobreza = valorFundoEstadualCombatePobreza;
    }

    @Override
	public Double getValorIcms() {
		return valorIcms;
	}

    @Override
	public void setValorIcms(Double valorIcms) {
		this.valorIcms = valorIcms;
	}

    @Override
	public Double getValorIpi() {
		return valorIpi;
	}

    @Override
	public void setValorIpi(Double valorIpi) {
		this.valorIpi = valorIpi;
	}

    @Override
	public Double getValorPis() {
		return valorPis;
	}

    @Override
	public void setValorPis(Double valorPis) {
		this.valorPis = valorPis;
	}

    @Override
	public Double getValorSubstituicao() {
		return valorSubstituicao;
	}

    @Override
	public void setValorSubstituicao(Double valorSubstituicao) {
		this.valorSubstituicao = valorSubstituicao;
	}

    @Override
	public Double getValorSubstituicaoAvulso() {
        return valorSubstituicaoAvulso;
    }

    @Override
	public void setValorSubstituicaoAvulso(Double valorSubstituicaoAvulso) {
        this.valorSubstituicaoAvulso = valorSubstituicaoAvulso;
    }

	public Double getPercentualIpi() {
		return percentualIpi;
	}

	@Override
	public void setPercentualIpi(Double percentualIpi) {
		this.percentualIpi = percentualIpi;
	}

	/**
	 * Zeros COFINS, FCP, ICMS, IPI, PIS and both substitution amounts; valorFcp, percentualIpi,
	 * aliquotaIcms and baseCalculoIcms keep their values.
	 */
	public void reiniciarValoresImpostos(){
        this.valorCofins = (double) 0;
        this.valorFundoEstadualCombatePobreza = (double) 0;
        this.valorIcms = (double) 0;
        this.valorIpi = (double) 0;
        this.valorPis = (double) 0;
        this.valorSubstituicao = (double) 0;
        this.valorSubstituicaoAvulso = (double) 0;
	}

    @Override
	public Integer getGrupoComissaoCodigo() {
		return null;
	}

    @Override
	public double getPercentualComissao1() {
		return 0;
	}

    @Override
	public void setPercentualComissao1(double percentualComissao1) {}

    @Override
	public double getPercentualComissao2() {
		return 0;
	}

    @Override
	public void setPercentualComissao2(double percentualComissao2) {}

    @Override
	public double getPercentualComissao3() {
		return 0;
	}

    @Override
	public void setPercentualComissao3(double percentualComissao3) {}

    @Override
	public double getPercentualComissao4() {
		return 0;
	}

    @Override
	public void setPercentualComissao4(double percentualComissao4) {}

    @Override
	public double getPercentualComissao5() {
		return 0;
	}

    @Override
	public void setPercentualComissao5(double percentualComissao5) {}

    @Override
	public void setStatusBaixa(String statusBaixa) {}

    @Override
	public double getValorFrete() {
		return 0;
	}

    @Override
    public int getFilialCodigo() {
        return this.filialCodigo;
    }

    public void setFilialCodigo(int filialCodigo) {
        this.filialCodigo = filialCodigo;
    }

    @Override
	public Integer getLocalEstoqueCodigo() {
		return 0;
	}

    @Override
	public String getLote() {
		return null;
	}

    @Override
	public Double getMetroCubico() {
		return 0.0;
	}

    @Override
	public void setMetroCubico(Double metroCubico) {}

    @Override
	public Double getQuantidadeVolumes() {
		return 0.0;
	}

    @Override
	public double getCusto1() {
		return custo1;
	}

    public void setCusto1(double custo1) {
		this.custo1 = custo1;
	}

    @Override
	public double getCusto2() {
		return custo2;
	}

    public void setCusto2(double custo2) {
		this.custo2 = custo2;
	}

    @Override
	public double getCusto3() {
		return custo3;
	}

    public void setCusto3(double custo3) {
		this.custo3 = custo3;
	}

    @Override
	public double getCusto4() {
		return custo4;
	}

    public void setCusto4(double custo4) {
		this.custo4 = custo4;
	}

    @Override
	public double getCusto5() {
		return custo5;
	}

    public void setCusto5(double custo5) {
		this.custo5 = custo5;
	}

    @Override
	public double getCusto6() {
		return custo6;
	}

    public void setCusto6(double custo6) {
		this.custo6 = custo6;
	}

    @Override
	public double getCusto7() {
		return custo7;
	}

    public void setCusto7(double custo7) {
		this.custo7 = custo7;
	}

    @Override
	public double getCusto8() {
		return custo8;
	}

    public void setCusto8(double custo8) {
		this.custo8 = custo8;
	}

    @Override
	public double getCusto9() {
		return custo9;
	}

    public void setCusto9(double custo9) {
		this.custo9 = custo9;
	}

    @Override
	public double getCusto10() {
		return custo10;
	}

    public void setCusto10(double custo10) {
		this.custo10 = custo10;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Copies all ten costs in order from the source; setProduto passes the product here, so any
	 * assigned product replaces them.
	 */
	public void setCustos(ICustos custos) {
		this.setCusto1(custos.getCusto1());
		this.setCusto2(custos.getCusto2());
		this.setCusto3(custos.getCusto3());
		this.setCusto4(custos.getCusto4());
		this.setCusto5(custos.getCusto5());
		this.setCusto6(custos.getCusto6());
		this.setCusto7(custos.getCusto7());
		this.setCusto8(custos.getCusto8());
		this.setCusto9(custos.getCusto9());
		this.setCusto10(custos.getCusto10());
	}

	/**
	 * Collects the product codes a customer has ordered. The join links items to pedido by order
	 * number and filters by the customer code.
	 */
	public static List<Integer> recuperarMixProduto(int clienteCodigo,
			int pedidoAtualCodigo) {
		StringBuilder sbSelect = new StringBuilder();
		// Seleciona os cods de produtos dos pedidos do cliente.
		sbSelect.append("SELECT ipv_procodigo");
		sbSelect.append(" FROM ").append(ItemPedido.class.getAnnotation(SpaceTable.class).name());
		sbSelect.append(" INNER JOIN pedido ON ipv_pedNumero = ped_numero");
		sbSelect.append(" AND ped_pescodigo = ").append(clienteCodigo);

		// A pedidoAtualCodigo of 0 or less adds no extra filter, so every order of the customer
		// counts.
		if (pedidoAtualCodigo > 0) {
			// Desconsidera o mix do pedido atual.
			sbSelect.append(" AND ped_numero <> ").append(pedidoAtualCodigo);
		}

		// Grouping by product code returns each product once, however many items or orders contain
		// it.
		sbSelect.append(" GROUP BY ipv_procodigo");

        // listUniqueField reads the ipv_procodigo column from each result row.
        return BD_Loc.getInstanciaDao().listUniqueField(sbSelect.toString(), COLUNA_PRODUTO_CODIGO);
	}

	/**
	 * Casts the loaded product, so the product must also implement IProdutoImposto at runtime.
	 */
	@Override
	public IProdutoImposto getProdutoImposto() {
		return (IProdutoImposto) getProduto();
	}

	@Override
	public double getValorFcp() {
		return valorFcp;
	}

	@Override
	public void setValorFcp(double valorFcp) {
		this.valorFcp = valorFcp;
	}

	@Override
	public Double getValorIcmsDesonerado() {
		return 0.0;
	}

	@Override
    public void setValorIcmsDesonerado(Double valorIcmsDesonerado) {}

	@Override
	public String getEnderecoEmissaoDescricao() {
		return enderecoEmissaoDescricao;
	}

	@Override
	public void setEnderecoEmissaoDescricao(String enderecoEmissaoDescricao) {
		this.enderecoEmissaoDescricao = enderecoEmissaoDescricao;
	}

	@Override
	public int getEnderecoReferenciaCodigo() {
		return enderecoReferenciaCodigo;
	}

	@Override
	public void setEnderecoReferenciaCodigo(int enderecoReferenciaCodigo) {
		this.enderecoReferenciaCodigo = enderecoReferenciaCodigo;
	}

	@Override
	public double getLongitudeEnderecoReferencia() {
		return longitudeEnderecoReferencia;
	}

	@Override
	public void setLongitudeEnderecoReferencia(double longitudeEnderecoReferencia) {
		this.longitudeEnderecoReferencia = longitudeEnderecoReferencia;
	}

	@Override
	public double getLatitudeEnderecoReferencia() {
		return latitudeEnderecoReferencia;
	}

	@Override
	public void setLatitudeEnderecoReferencia(double latitudeEnderecoReferencia) {
		this.latitudeEnderecoReferencia = latitudeEnderecoReferencia;
	}

	@Override
	public double getDistanciaEntreEnderecos() {
		return distanciaEntreEnderecos;
	}

	@Override
	public void setDistanciaEntreEnderecos(double distanciaEntreEnderecos) {
		this.distanciaEntreEnderecos = distanciaEntreEnderecos;
	}

	@Override
	public void setValorFrete(double valorFrete) {}

	@Override
	public int getGrupoCodigo() {
		return getProduto().getGrupoCodigo();
	}

	@Override
	public Integer getSubGrupoCodigo() {
		return getProduto().getSubGrupoCodigo();
	}

	@Override
	public int getLinhaCodigo() {
		return getProduto().getLinhaCodigo();
	}

	@Override
	public int getGrupoVendaCodigo() {
		return getProduto().getGrupoVendaCodigo();
	}

	@Override
	public Integer getFabricanteCodigo() {
		return getProduto().getFabricanteCodigo();
	}

	@Override
	public Integer getCategoriaCodigo() {
		return getProduto().getCategoriaCodigo();
	}

	@Override
	public Integer getSubCategoriaCodigo() {
		return getProduto().getSubCategoriaCodigo();
	}

	@Override
	public Integer getMarcaCodigo() {
		return getProduto().getMarcaCodigo();
	}

	/**
	 * Returns the item number, not the order number; getNumeroPedido gives the order.
	 */
	@Override
	public int getNumero() {
		return this.numeroItem;
	}

	/**
	 * Only a positive kit code marks a kit component, so 0 and negative codes both mean a regular
	 * item.
	 */
	@Override
	public boolean isKitItem() {
		return this.kitCodigo > 0;
	}

	/**
	 * Checks null before unboxing, so a null or non-positive promotion number both mean no
	 * promotion.
	 */
	@Override
	public boolean isEmPromocao() {
		return (this.promocaoNumero != null && this.promocaoNumero > 0);
	}

	@Override
	public boolean isCancelado() {
		return false;
	}

	@Override
	public boolean isEmOferta() {
		return this.ofertaNumero > 0;
	}

	/**
	 * Quantity times sale price, plus the order-level surcharge and minus the order-level
	 * discount, rounded to 2 decimals: 3 × 9.99 + 1.00 − 0.50 = 30.47. The item's own
	 * descontoValor and the promotional discounts are not subtracted here.
	 */
	@Override
	public double getValorVenda() {
		return Conversao.arredondar((this.getQuantidade() * this.getPrecoVenda())
                + this.acrescimoPedidoValor - this.descontoPedidoValor, 2);
	}

	@Override
	public double getDescontoPromocional() {
		return this.descontoPromocional;
	}

	public void setDescontoPromocional(double descontoPromocional) {
		this.descontoPromocional = descontoPromocional;
	}

	/**
	 * Passes the total promotional discount, this item and the configured sale-price decimal
	 * places to AuxiliarPedido, which returns the per-unit discount. The helper runs before the
	 * total is stored, so it sees the item's previous descontoPromocional; the total and unit
	 * values are then stored together.
	 */
	@Override
	public void aplicarDescontoPromocional(double descontoPromocional) {
        double descontoUnitario = AuxiliarPedido.aplciarDesconoPromocional(
                descontoPromocional, this,
                ParametroViking.getInstancia().getCasasDecimaisPrecoVenda());

        setDescontoPromocional(descontoPromocional);
        setDescontoPromocionalUnitario(descontoUnitario);
	}

	@Override
	public double getDescontoPromocionalUnitario() {
		return this.descontoPromocionalUnitario;
	}

	@Override
	public void setDescontoPromocionalUnitario(double descontoPromocionalUnitario) {
		this.descontoPromocionalUnitario = descontoPromocionalUnitario;
	}

	@Override
	public double getDescontoPromocionalPedidoRateio() {
		return this.descontoPromocionalPedidoRateio;
	}

	@Override
	public void setDescontoPromocionalPedidoRateio(
			double descontoPromocionalPedidoRateio) {
		this.descontoPromocionalPedidoRateio = descontoPromocionalPedidoRateio;	
	}

	@Override
	public double getAliquotaIcms() {
		return this.aliquotaIcms;
	}

	@Override
	public void setAliquotaIcms(double aliquotaIcms) {
		this.aliquotaIcms = aliquotaIcms;
	}

	@Override
	public void setBaseCalculoIcmsComTaxa(double baseCalculoIcmsComTaxa) {
	}

	@Override
	public double getBaseCalculoIcms() {
		return this.baseCalculoIcms;
	}

	@Override
	public void setBaseCalculoIcms(double baseCalculoIcms) {
		this.baseCalculoIcms = baseCalculoIcms;
	}

	@Override
	public double getDespesa() {
        return despesa;
    }

	@Override
	public void setDespesa(double despesa) {
		this.despesa = despesa;
	}

	@Override
	public double setDespesa() {
		return despesa;
	}

	@Override
	public double getPromocaoBonificacaoQuantidade() {
		return this.promocaoBonificacaoQuantidade;
	}

	@Override
	public void setPromocaoBonificacaoQuantidade(double promocaoBonificacaoQuantidade) {
		this.promocaoBonificacaoQuantidade = promocaoBonificacaoQuantidade;
	}

	@Override
	public boolean isPromocaoBonificacaoVirouDesconto() {
		return this.promocaoFlagBonificacaoConvertidaDesconto == 1;
	}

	/**
	 * Writes the stored flag as 1 or 0, so the boolean survives storage as an integer.
	 */
	@Override
	public void setPromocaoBonificacaoVirouDesconto(boolean promocaoBonificacaoVirouDesconto) {
		this.promocaoFlagBonificacaoConvertidaDesconto =
                promocaoBonificacaoVirouDesconto ? 1 : 0;
	}

	@Override
	public boolean isPromocaoConcedidaItem() {
		return promocaoFlagConcedidaItem == 1;
	}

	@Override
	public void setPromocaoConcedidaItem(boolean promocaoConcedidaItem) {
		this.promocaoFlagConcedidaItem = promocaoConcedidaItem ? 1 : 0;
	}

	/**
	 * Delegates to setPromocao, so the promotion number is updated along with the object.
	 */
	@Override
	public void setPromocaoItem(IPromocao promocao) {
		setPromocao(promocao);
	}

	@Override
	public IPromocao getPromocaoItem() {
		return getPromocao();
	}

	@Override
	public double getPromocaoBonificacaoQuantidadeNormalizadaVenda() {
		return promocaoBonificacaoQuantidadeNormalizadaVenda;
	}

	@Override
	public void setPromocaoBonificacaoQuantidadeNormalizadaVenda(double promocaoBonificacaoQuantidadeNormalizadaVenda) {
		this.promocaoBonificacaoQuantidadeNormalizadaVenda = promocaoBonificacaoQuantidadeNormalizadaVenda;
	}

	public int getPromocaoBonificacaoQuantidadeAtingida() {
		return promocaoBonificacaoQuantidadeAtingida;
	}

	public void setPromocaoBonificacaoQuantidadeAtingida(int promocaoBonificacaoQuantidadeAtingida) {
		this.promocaoBonificacaoQuantidadeAtingida = promocaoBonificacaoQuantidadeAtingida;
	}

	@Override
	public int compare(ItemPedido lhs, ItemPedido rhs) {
		return 0;
	}

	/**
	 * Reads the same field as isalteracaoConcedePromocao, so setConcedeDescontoPorPromocao changes
	 * both answers.
	 */
	@Override
	public boolean getConcedeDescontoPorPromocao() {
		return this.concedeuDescontoItem;
	}

	@Override
	public void setConcedeDescontoPorPromocao(boolean concedeDescontoPorPromocao) {
		this.concedeuDescontoItem = concedeDescontoPorPromocao;
	}

	@Override
	public int getOrigemCodigo() {
		return 0;
	}

	@Override
	public boolean isalteracaoConcedePromocao() {
		return this.concedeuDescontoItem;
	}

	/**
	 * Starts false, so an item uses the promotional price only after
	 * setUtilizaPrecoComValorPromocao(true).
	 */
	@Override
	public boolean getUtilizaPrecoComValorPromocao() {
		return this.utilizaPrecoComValorPromocao;
	}

	@Override
	public void setUtilizaPrecoComValorPromocao(boolean utilizaPrecoComValorPromocao) {
		this.utilizaPrecoComValorPromocao = utilizaPrecoComValorPromocao;
	}

	@Override
	public boolean getFlagUtilizaOferta() {
		return this.flagUtilizaOferta;
	}

	@Override
	public void setFlagUtilizaOferta(boolean flagUtilizaOferta) {
		this.flagUtilizaOferta = flagUtilizaOferta;
	}

	@Override
	public void setPromocaoAplicadaPorItem(boolean promocaoAplicadaPorItem) {
		this.flagPromocaoAplicadaPorItem = promocaoAplicadaPorItem;
	}

	@Override
	public boolean getPromocaoAplicadaPorItem() {
		return this.flagPromocaoAplicadaPorItem;
	}

	@Override
	public double getPrecoLiquidoAnterior() {
		return 0;
	}

	@Override
	public double getPrecoSugeridoAnterior() {
		return 0;
	}

	@Override
	public double getPrecoVendaAnterior() {
		return 0;
	}

	@Override
	public void setPrecoLiquidoAnterior(double precoLiquidoAnterior) {
	}

	@Override
	public void setPrecoSugeridoAnterior(double precoSugeridoAnterior) {
	}

	@Override
	public void setPrecoVendaAnterior(double precoVendaAnterior) {
	}

	@Override
	public IPromocao getPromocaoItensAnterior() {
		return null;
	}

	@Override
	public void setPromocaoItensAnterior(IPromocao promocaoItensAnterior) {
	}

	@Override
	public double getValorIcmComTaxa() {
		return 0;
	}

	@Override
	public void setValorIcmComTaxa(Double valorIcmComTaxa) {}

	@Override
	public double setValorIcmComTaxa() {
		return 0;
	}

	@Override
	public void setPromocaoNumero(int numero) {
	}
}
