/*
 * Models one kit line of an order, mapped to the "kitpedido" table with a key made of the order
 * number and then the kit code. The Kit itself is not stored: getKit loads it by kitCodigo on
 * first use and caches it. Price, suggested price, stock, weight and description are read through
 * that cached Kit, and setPreco and setIPrecoVenda also write pricing into it. Product-unit,
 * series, promotion and tax members are fixed returns or empty bodies, because a kit has no
 * product of its own. The static recurepar loads every kit line of one order from the local
 * database.
 */
package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IPrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceId;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.annotations.SpaceTransient;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.Serializable;
import java.util.List;

@SpaceTable(name = "kitpedido")
public class KitPedido implements Serializable, IPersistent, IKitPedido, IItemPedidoCadastro {

	/**
	 * Public column names so queries can name them; recurepar builds its filter from
	 * COLUNA_PEDIDO_NUMERO.
	 */
	public static final String COLUNA_PEDIDO_NUMERO = "kpd_pednumero";
	public static final String COLUNA_KIT_CODIGO = "kpd_kitcodigo";

	private static final long serialVersionUID = 1L;

	/**
	 * The first level of the composite key; rows sharing an order number are told apart by
	 * kitCodigo.
	 */
	@SpaceId(hierarchy = 1)
	@SpaceColumn(name = COLUNA_PEDIDO_NUMERO)
	private int pedidoNumero;

	/**
	 * The second key level, kept equal to the cached Kit's code by setKit.
	 */
	@SpaceId(hierarchy = 2)
	@SpaceColumn(name = COLUNA_KIT_CODIGO)
	private int kitCodigo;

	@SpaceColumn(name = "kpd_preco")
	private double preco;

	/**
	 * These two columns use the ipv_ prefix instead of kpd_; the mapping follows the strings as
	 * written.
	 */
	@SpaceColumn(name = "ipv_latitude")
	private double latitude;

	@SpaceColumn(name = "ipv_longitude")
	private double longitude;

	@SpaceColumn(name = "kpd_quantidade")
	private double quantidade;

	@SpaceColumn(name = "kpd_descper")
	private double descontoPercentual;

	@SpaceColumn(name = "kpd_acresper")
	private double acrescimoPercentual;

	/**
	 * A Double, so null means no table price yet; setIPrecoVenda fills it when it is null or 0.
	 */
	@SpaceColumn(name = "kpd_precotab")
	private Double precoTabela;

	/**
	 * Not persisted; it keeps an earlier quantity for callers that compare it with the current
	 * one.
	 */
	@SpaceTransient
	private double quantidadeAnterior;

	/**
	 * A cache filled by getKit or setKit; it is not persisted and is reloaded from kitCodigo when
	 * null.
	 */
	@SpaceTransient
	private Kit kit = null;

	@SpaceTransient
	private List<ItemPedido> itensPedido = null;

	@SpaceColumn(name = "kpd_distanciaentend")
	private double distanciaEntreEnderecos;

	@SpaceColumn(name = "kpd_latitudeendref")
	private double latitudeEnderecoReferencia;

	@SpaceColumn(name = "kpd_longitudeendref")
	private double longitudeEnderecoReferencia;

	@SpaceColumn(name = "kpd_endrefcodigo")
	private int enderecoReferenciaCodigo;

	@SpaceColumn(name = "kpd_endemissaodesc", length = 300)
	private String enderecoEmissaoDescricao;

	/**
	 * Defaults to false and only changes through setForcarAcaoEstoque.
	 */
	private boolean forcarAcaoEstoque = false;

	public KitPedido() {
		super();
	}

	public KitPedido(Ikit kit) {
		super();
		setKit(kit);
	}

	/**
	 * The int quantity is widened to the double field after setKit has copied the kit code.
	 */
	public KitPedido(Ikit kit, int quantidade) {
		this(kit);
		this.quantidade = quantidade;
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
	public Double getPrecoTabela() {
		return precoTabela;
	}

	@Override
	public void setPrecoTabela(Double precoTabela) {
		this.precoTabela = precoTabela;
	}

	@Override
	public double getPreco() {
		return preco;
	}

	/**
	 * If the kit has a positive suggested price, the given price is not stored as is. The kit
	 * works out its markup or discount from the price and the suggested price, rounded to the
	 * configured price decimals, and the kit's resulting value is stored. If there is no kit, or
	 * the suggested price is 0, the raw value is kept: setPreco(12.5) stores 12.5.
	 */
	@Override
	public void setPreco(double preco) {
		// getKit may read the database here when the kit is not cached yet.
		Kit kit = getKit();
		if( kit != null && kit.getPrecoSugerido() > 0){
			kit.setAcrescimoDesconto(preco, kit.getPrecoSugerido(), PropriedadeSistema.getParametroViking().getCasasDecimaisPrecoVenda());
			this.preco = getKit().getValor();
		}
		else{
			this.preco = preco;
		}
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	@Override
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	@Override
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public String getEnderecoEmissaoDescricao() {
		return this.enderecoEmissaoDescricao;
	}

	@Override
	public void setEnderecoEmissaoDescricao(String enderecoEmissao) {
		this.enderecoEmissaoDescricao = enderecoEmissao;
	}

	@Override
	public double getLongitudeEnderecoReferencia() {
		return this.longitudeEnderecoReferencia;
	}

	@Override
	public void setLongitudeEnderecoReferencia(double longitudeEnderecoReferencia) {
		this.longitudeEnderecoReferencia = longitudeEnderecoReferencia;
	}

	@Override
	public int getEnderecoReferenciaCodigo() {
		return this.enderecoReferenciaCodigo;
	}

	@Override
	public void setEnderecoReferenciaCodigo(int enderecoReferencia) {
		this.enderecoReferenciaCodigo = enderecoReferencia;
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
	public int getPedidoNumero() {
		return pedidoNumero;
	}

	@Override
	public void setPedidoNumero(int pedidoNumero) {
		this.pedidoNumero = pedidoNumero;
	}

	@Override
	public int getKitCodigo() {
		return kitCodigo;
	}

	@Override
	public void setKitCodigo(int kitCodigo) {
		this.kitCodigo = kitCodigo;
	}

	@Override
	public Kit getKit() {
		// If Kit.recuperar returns null, the field stays null, so every later call queries again.
		if (kit == null) {
			kit = Kit.recuperar(getKitCodigo());
		}
		return kit;
	}

	/**
	 * The argument must be a Kit instance because of the cast. Passing null clears the cache but
	 * leaves kitCodigo unchanged, so the next getKit reloads the kit by the old code.
	 */
	public void setKit(Ikit kit) {
		this.kit = (Kit) kit;
		if (kit != null) {
			setKitCodigo(kit.getCodigo());
		}
	}

	@Override
	public List<ItemPedido> getIItensPedido() {
		return itensPedido;
	}

	@Override
	public void setIItensPedido(List<? extends IItemPedido> iItemPedidos) {
		// The cast is unchecked, so callers must pass a list of ItemPedido. The list is stored as
		// given and returned by getIItensPedido.
		this.itensPedido = (List<ItemPedido>) iItemPedidos;
	}

	/**
	 * Alias for preco, so setPrecoVenda goes through the kit adjustment in setPreco.
	 */
	@Override
	public double getPrecoVenda() {
		return getPreco();
	}

	@Override
	public void setPrecoVenda(double precoVenda) {
		setPreco(precoVenda);
		
	}

	/**
	 * Has no null check, unlike getDescricao, so the kit must be loadable or a
	 * NullPointerException is thrown.
	 */
	@Override
	public double getPrecoSugerido() {
		return getKit().getPrecoSugerido();
	}

	@Override
	public void setPrecoSugerido(double precoSugerido) {
		getKit().setPrecoSugerido(precoSugerido);
	}

	public IPrecoVenda getIPrecoVend() {
		return getKit() != null ? getKit().getPrecoVenda() : null;
	}

	/**
	 * Hands the price to the kit, then fills preco and precoTabela only where they are still
	 * empty. Values already set are kept: with preco 15.0 and an incoming 18.0, preco stays 15.0.
	 * Nothing happens without a kit, but when there is one, precoVenda must not be null.
	 */
	public void setIPrecoVenda(IPrecoVenda precoVenda) {
		if (getKit() != null) {
			getKit().setPrecoVenda(precoVenda);

			// Writes the field directly, bypassing the suggested-price adjustment in setPreco.
			if (this.preco == 0) {
				this.preco = precoVenda.getPrecoVenda();
			}

			if (this.precoTabela == null || this.precoTabela == 0) {
				this.precoTabela = precoVenda.getPrecoTabela();
			}
		}
	}

	@Override
	public String getDescricao() {
		return getKit() != null ? getKit().getDescricao() : null;
	}

	@Override
	public int getCodigo() {
		return getKitCodigo();
	}

	@Override
	public IProdutoUnidade getProdutoUnidade() {
		return null;
	}

	@Override
	public void setProdutoUnidade(IProdutoUnidade iProdutoUnidade) {
		// Não tem produto no kit
	}

	@Override
	public String getSeriePedidosCodigo() {
		return null;
	}

	@Override
	public void setSeriePedidosCodigo(String seriePedidosCodigo) {
	}

	/**
	 * Always returns null and ignores setTable, unlike LogPedido, which keeps one shared Table.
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
	 * Returns 0 when no kit can be loaded; getPeso does the same.
	 */
	@Override
	public double getEstoque() {
		return getKit() != null ? getKit().getEstoque() : 0;
	}

	@Override
	public double getPeso() {
		return getKit() != null ? getKit().getPeso() : 0;
	}

	/**
	 * The filter is built from an int, so it holds only a number. Returns every kit line stored
	 * for that order through the local database DAO.
	 */
	public static List<KitPedido> recurepar(int pedidoNumero) {
		String where = COLUNA_PEDIDO_NUMERO + " = " + pedidoNumero;

		return BD_Loc.getInstancia().getDao().list(KitPedido.class, where, null, null, null);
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
		return forcarAcaoEstoque;
	}

	@Override
	public void setForcarAcaoEstoque(boolean forcarAcaoEstoque) {
		this.forcarAcaoEstoque = forcarAcaoEstoque;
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
	public double getAcrescimoPercentual() {
		return acrescimoPercentual;
	}

	@Override
	public void setAcrescimoPercentual(double acrescimoPercentual) {
		this.acrescimoPercentual = acrescimoPercentual;
	}

	/**
	 * The stock location is ignored; kit stock is read from the kit whatever location is asked
	 * for.
	 */
	@Override
	public double getEstoque(int localEstoque) {
		return getEstoque();
	}

	/**
	 * Kits take no part in promotions: these getters return 0, false or null, and the matching
	 * setters discard their input.
	 */
	@Override
	public double getPromocaoBonificacaoQuantidade() {
		return 0;
	}

	@Override
	public void setPromocaoBonificacaoQuantidade(double quantidade) {
	}

	@Override
	public boolean isPromocaoBonificacaoVirouDesconto() {
		return false;
	}

	@Override
	public void setPromocaoBonificacaoVirouDesconto(boolean descontoForaLei) {
	}

	@Override
	public boolean isPromocaoConcedidaItem() {
		return false;
	}

	@Override
	public void setPromocaoConcedidaItem(boolean promocaoConcedidaItem) {
	}

	@Override
	public IPromocao getPromocaoItem() {
		return null;
	}

	@Override
	public void setPromocaoItem(IPromocao promocaoItem) {
	}

	@Override
	public double getPromocaoBonificacaoQuantidadeNormalizadaVenda() {
		return 0;
	}

	@Override
	public void setPromocaoBonificacaoQuantidadeNormalizadaVenda(double quantidadeNormalizadaVenda) {
	}

    /**
     * Despite the set prefix, these return 0.0 and change no state.
     */
    @Override
    public double setDespesa() {
        return 0.0;
    }

    @Override
    public double setValorIcmComTaxa() {
        return 0.0;
    }
}
