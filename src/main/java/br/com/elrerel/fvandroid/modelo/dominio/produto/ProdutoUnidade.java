package br.com.elrerel.fvandroid.modelo.dominio.produto;

import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.spa.annotations.SpaceColumn;
import br.com.elrerel.api.spa.annotations.SpaceTable;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

/**
 * Unidades do produto, utilizado para adcionar a venda.
 */
@SpaceTable(name = "unidadepro")
public class ProdutoUnidade implements IPersistent, IProdutoUnidade, Comparable<ProdutoUnidade>, Serializable {
	/**
	 * Java checks this value on deserialization, so changing it makes instances serialized with
	 * the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * These column names are reused in the where clauses below, so renaming one must match both
	 * the table column and every query that uses it.
	 */
	public static final String COLUNA_PRODUTO_CODIGO = "unp_procodigo";
	public static final String COLUNA_UNIDADE_PADRAO_COMPRA = "unp_padcompra";
	public static final String COLUNA_UNIDADE = "unp_unidade";
	public static final String COLUNA_QUANTIDADE = "unp_quantidade";
	public static final String COLUNA_DESCRICAO = "unp_descemb";
	public static final String COLUNA_PADRAO_VENDA = "unp_padvenda";
	/**
	 * The embarque constant names the same column as flagUnidadePadraoArmazenamento, so
	 * recuperarPadraoEmbarque filters on that flag.
	 */
	public static final String COLUNA_PADRAO_EMBARQUE = "unp_padarm";
	public static final String COLUNA_PADRAO_ESTOQUE = "unp_padestoque";

	// Atributos
	/**
	 * Codigo do produto
	 */
	@SpaceColumn(idHierarchy = 1, name = COLUNA_PRODUTO_CODIGO)
	private long produtoCodigo = 0L;

	/**
	 * Sigla da unidade
	 */
	@SpaceColumn(idHierarchy = 2, length = 10, name = COLUNA_UNIDADE)
	private String unidade = null;

	/**
	 * Quantidade desta unidade
	 */
	@SpaceColumn(idHierarchy = 3, name = COLUNA_QUANTIDADE)
	private int quantidade = 0;

	/**
	 * Descricao desta unidade
	 */
	@SpaceColumn(idHierarchy = 0, length = 20, name = COLUNA_DESCRICAO)
	private String unidadeDescricao = null;

	/**
	 * Fator desta unidade em relacao a unidade padrao de venda deste item
	 */
	@SpaceColumn(name = "unp_fatvenda")
	private double fatorVenda = 0.0D;

	/**
	 * Fator desta unidade em relacao a unidade padrao de estoque deste item
	 */
	@SpaceColumn(name = "unp_fatestoque")
	private double fatorEstoque = 0.0D;

	/**
	 * Indica se esta unidade é a que é utilizada como padrao de venda. '0'- Nao padrao '1'- Padrao '2'- Padrao em
	 * promocoes
	 */
	@SpaceColumn(name = COLUNA_PADRAO_VENDA)
	private int flagUnidadePadraoVenda = 0;

	/**
	 * Indica se esta unidade é a que é utilizada como padrao de estoque. '0'- Nao padrao '1'- Padrao
	 */
	@SpaceColumn(name = COLUNA_PADRAO_ESTOQUE)
	private int flagUnidadePadraoEstoque = 0;

	/**
	 * Indica se esta unidade é padrao de armazenamento
	 */
	@SpaceColumn(name = COLUNA_PADRAO_EMBARQUE)
	private int flagUnidadePadraoArmazenamento = 0;

	/**
	 * Indica se esta unidade é padrao da compra
	 */
	@SpaceColumn(name = COLUNA_UNIDADE_PADRAO_COMPRA)
	private int flagUnidadePadraoCompra;

	/**
	 * Indica se esta unidade permite fracionamento '0'- Nao permite fracionamento '1'- Permite fracionamento
	 */
	@SpaceColumn(name = "unp_fraciona")
	private int flagPermiteFracionamento = 0;

	/**
	 * Informa a fracao minima, se permitir fracionamento
	 */
	@SpaceColumn(name = "unp_fracminima")
	private double fracionamentoMinimo = 0.0D;

	/**
	 * Informa a quantidade minima de venda, se permitir quantidade minima
	 */
	@SpaceColumn(name = "unp_qminvenda")
	private double quantidadeMinimaVenda = 0.0D;

	/**
	 * Indica se esta unidade eh varejo
	 */
	@SpaceColumn(name = "unp_varejo")
	private int flagVarejo = 0;

	/**
	 * Quantidade de dias maximo para o parcelamento de vendas deste item, nesta unidade
	 */
	@SpaceColumn(name = "unp_przmaximo")
	private Integer prazoMaximo = 0;

	/**
	 * Indica se deve sera controlado o prazo maximo de parcelamento deste item nesta unidade '0'- Nao controla '1'-
	 * Controla
	 */
	@SpaceColumn(name = "unp_contprzmax")
	private Integer flagControlaPrazoMaximo = 0;

	/**
	 * Limite de quantidade de vendas deste item nesta unidade
	 */
	@SpaceColumn(name = "unp_limqtdvenda")
	private double limiteQuantidadeVenda = 0.0D;

	/**
	 * Tipo de limite de quantidade de venda 'P' - Pedido 'C' - Cliente 'R' - Representante 'G' - Grupo 'T' - Cliente x
	 * Rep
	 */
	@SpaceColumn(length = 1, name = "unp_tipolimqtd")
	private String tipoLimiteQuantidadeVenda = null;

	/**
	 * Contrutor 1
	 */
	public ProdutoUnidade() {
		super();
	}

	/**
	 * Contrutor 2
	 * 
	 * @param codigoProduto Codigo do produto
	 * @param unidade Unidade de medida
	 * @param quantidade Quantidade
	 * @param unidadeDescricao Descricao da unidade
	 * @param flagUnidadePadraoVenda Indica se esta unidade é a que é utilizada como padrao de venda
	 * @param fracionamentoMinimo Informa a fracao minima, se permitir fracionamento
	 * @param quantidadeMinimaVenda Informa a quantidade minima de venda, se permitir quantidade minima
	 * @param fatorVenda Fator desta unidade em relacao a unidade padrao de venda deste item
	 * @param fatorEstoque Fator desta unidade em relacao a unidade padrao de estoque deste item
	 */
	public ProdutoUnidade(final long codigoProduto, final String unidade, final int quantidade,
		final String unidadeDescricao, final int flagUnidadePadraoVenda, final double fracionamentoMinimo,
		final double quantidadeMinimaVenda, final double fatorVenda, final double fatorEstoque) {
		// Flags for estoque, armazenamento, compra and fracionamento, and the prazo fields, are
		// not set here and keep their field defaults.
		super();
		this.produtoCodigo = codigoProduto;
		this.unidade = unidade;
		this.quantidade = quantidade;
		this.unidadeDescricao = unidadeDescricao;
		this.flagUnidadePadraoVenda = flagUnidadePadraoVenda;
		this.fracionamentoMinimo = fracionamentoMinimo;
		this.quantidadeMinimaVenda = quantidadeMinimaVenda;
		this.fatorVenda = fatorVenda;
		this.fatorEstoque = fatorEstoque;
	}

	@Override
	public long getProdutoCodigo() {
		return this.produtoCodigo;
	}

	/**
	 * Altera o codigo do produto
	 * 
	 * @param codigoProduto Codigo
	 */
	public void setProdutoCodigo(final long codigoProduto) {
		this.produtoCodigo = codigoProduto;
	}

	@Override
	public String getUnidade() {
		return this.unidade;
	}

	/**
	 * Altera a unidade de medida
	 * 
	 * @param unidade Sigla da unidade
	 */
	public void setUnidade(final String unidade) {
		this.unidade = unidade;
	}

	@Override
	public int getQuantidade() {
		return this.quantidade;
	}

	/**
	 * Altera a quantidade desta unidade
	 * 
	 * @param quantidade Quantidade
	 */
	public void setQuantidade(final int quantidade) {
		this.quantidade = quantidade;
	}

	@Override
	public String getUnidadeDescricao() {
		return this.unidadeDescricao;
	}

	/**
	 * Altera a descricao desta unidade
	 * 
	 * @param unidadeDescricao Descricao
	 */
	public void setUnidadeDescricao(final String unidadeDescricao) {
		this.unidadeDescricao = unidadeDescricao;
	}

	@Override
	public double getFatorVenda() {
		return this.fatorVenda;
	}

	/**
	 * Altera o fator desta unidade em relacao a unidade padrao de venda deste item
	 * 
	 * @param fatorVenda Fator da unidade de venda
	 */
	public void setFatorVenda(final double fatorVenda) {
		this.fatorVenda = fatorVenda;
	}

	@Override
	public double getFatorEstoque() {
		return this.fatorEstoque;
	}

	/**
	 * Altera o fator desta unidade em relacao a unidade padrao de estoque deste item
	 * 
	 * @param fatorEstoque Fator da unidade de estoque
	 */
	public void setFatorEstoque(final double fatorEstoque) {
		this.fatorEstoque = fatorEstoque;
	}

	@Override
	public int getFlagUnidadePadraoVenda() {
		return this.flagUnidadePadraoVenda;
	}

	/**
	 * Altera se esta unidade é a que é utilizada como padrao de venda
	 * 
	 * @param flagUnidadePadraoVenda Indica se esta unidade é a padrao de venda
	 */
	public void setFlagUnidadePadraoVenda(final int flagUnidadePadraoVenda) {
		this.flagUnidadePadraoVenda = flagUnidadePadraoVenda;
	}

	@Override
	public int getFlagUnidadePadraoEstoque() {
		return this.flagUnidadePadraoEstoque;
	}

	/**
	 * Altera se esta unidade é a que é utilizada como padrao de estoque
	 * 
	 * @param flagUnidadePadraoEstoque Indica se esta unidade é a padrao de estoque
	 */
	public void setFlagUnidadePadraoEstoque(final int flagUnidadePadraoEstoque) {
		this.flagUnidadePadraoEstoque = flagUnidadePadraoEstoque;
	}

	@Override
	public int getFlagUnidadePadraoArmazenamento() {
		return this.flagUnidadePadraoArmazenamento;
	}

	/**
	 * Altera se esta unidade é padrao de armazenamento
	 * 
	 * @param flagUnidadePadraoArmazenamento Indica se esta unidade é padrao de armazenamento
	 */
	public void setFlagUnidadePadraoArmazenamento(final int flagUnidadePadraoArmazenamento) {
		this.flagUnidadePadraoArmazenamento = flagUnidadePadraoArmazenamento;
	}

	@Override
	public int getFlagUnidadePadraoCompra() {
		return flagUnidadePadraoCompra;
	}

	/**
	 * @param flagUnidadePadraoCompra the flagUnidadePadraoCompra to set
	 */
	public void setFlagUnidadePadraoCompra(final int flagUnidadePadraoCompra) {
		this.flagUnidadePadraoCompra = flagUnidadePadraoCompra;
	}

	@Override
	public int getFlagPermiteFracionamento() {
		return this.flagPermiteFracionamento;
	}

	/**
	 * Altera se esta unidade permite fracionamento
	 * 
	 * @param flagPermiteFracionamento Indica se esta unidade permite fracionamento
	 */
	public void setFlagPermiteFracionamento(final int flagPermiteFracionamento) {
		this.flagPermiteFracionamento = flagPermiteFracionamento;
	}

	@Override
	public double getFracionamentoMinimo() {
		return this.fracionamentoMinimo;
	}

	/**
	 * Altera a fracao minima, se permitir fracionamento
	 * 
	 * @param fracionamentoMinimo Valor minimo do fracionamento
	 */

	public void setFracionamentoMinimo(final double fracionamentoMinimo) {
		this.fracionamentoMinimo = fracionamentoMinimo;
	}

	@Override
	public double getQuantidadeMinimaVenda() {
		return this.quantidadeMinimaVenda;
	}

	/**
	 * Altera a quantidade minima de venda, se permitir quantidade minima
	 * 
	 * @param quantidadeMinimaVenda Valor da quantidade minima
	 */
	public void setQuantidadeMinimaVenda(final double quantidadeMinimaVenda) {
		this.quantidadeMinimaVenda = quantidadeMinimaVenda;
	}

	@Override
	public int getFlagVarejo() {
		return this.flagVarejo;
	}

	/**
	 * Altera a flag de varejo
	 * 
	 * @param flagVarejo Indica se esta unidade eh varejo
	 */
	public void setFlagVarejo(final int flagVarejo) {
		this.flagVarejo = flagVarejo;
	}

	@Override
	public int getPrazoMaximo() {
		// prazoMaximo is an Integer unboxed to int here, so after setPrazoMaximo(null) this getter
		// throws NullPointerException.
		return this.prazoMaximo;
	}

	/**
	 * Altera o prazo maximo de parcelamento deste item nesta unidade
	 * 
	 * @param prazoMaximo Prazo maximo para parcelar
	 */
	public void setPrazoMaximo(final Integer prazoMaximo) {
		this.prazoMaximo = prazoMaximo;
	}

	@Override
	public int getFlagControlaPrazoMaximo() {
		// This unboxes the same way as getPrazoMaximo, so a null passed to
		// setFlagControlaPrazoMaximo makes this getter throw NullPointerException.
		return this.flagControlaPrazoMaximo;
	}

	/**
	 * Altera o controle do prazo maximo de parcelamento deste item nesta unidade
	 * 
	 * @param flagControlaPrazoMaximo Indica se controla
	 */
	public void setFlagControlaPrazoMaximo(final Integer flagControlaPrazoMaximo) {
		this.flagControlaPrazoMaximo = flagControlaPrazoMaximo;
	}

	@Override
	public double getLimiteQuantidadeVenda() {
		return this.limiteQuantidadeVenda;
	}

	/**
	 * Altera o limite maximo de quantidade de vendas deste item nesta unidade
	 * 
	 * @param limiteQuantidadeVenda Limite
	 */
	public void setLimiteQuantidadeVenda(final double limiteQuantidadeVenda) {
		this.limiteQuantidadeVenda = limiteQuantidadeVenda;
	}

	@Override
	public String getTipoLimiteQuantidadeVenda() {
		return this.tipoLimiteQuantidadeVenda;
	}

	/**
	 * Altera o tipo de limite de quantidade de venda
	 * 
	 * @param tipoLimiteQuantidadeVenda Tipo de limite
	 */
	public void setTipoLimiteQuantidadeVenda(final String tipoLimiteQuantidadeVenda) {
		this.tipoLimiteQuantidadeVenda = tipoLimiteQuantidadeVenda;
	}

	// Metodos

	/**
	 * Retorna a descricao da unidade
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Returns null when the description was never set, as after constructor 1.
		return this.unidadeDescricao;
	}

	/**
	 * Compara o objeto atual com um outro. Organiza pelo codigo, depois pela unidade e por fim pela quantidade.
	 */
	@Override
	public int compareTo(final ProdutoUnidade objeto) {
		// Order follows the key columns, produtoCodigo then unidade then quantidade. Explicit <
		// and > avoid subtraction, which for codes like Long.MAX_VALUE and -1 would overflow and
		// flip the sign.
		int retorno = 0;

		if (this.getProdutoCodigo() < objeto.getProdutoCodigo()) {
			retorno = -1;
		} else if (this.getProdutoCodigo() > objeto.getProdutoCodigo()) {
			retorno = 1;
		}

		if (retorno == 0) {
			// String order is case-sensitive: "PC" sorts before "UN", and "Un" sorts after "UN". A
			// null unidade on either side throws NullPointerException.
			retorno = this.getUnidade().compareTo(objeto.getUnidade());
			if (retorno == 0) {
				if (this.getQuantidade() < objeto.getQuantidade()) {
					retorno = -1;
				} else if (this.getQuantidade() > objeto.getQuantidade()) {
					retorno = 1;
				}
			}
		}

		return retorno;
	}

	/**
	 * Retorna o comparador por codigo de produto
	 * 
	 * @return Comparator
	 */
	public static Comparator<ProdutoUnidade> compareToCodigoProduto() {
		// Only the product code is compared, so all units of one product count as equal. A TreeSet
		// built with this keeps one unit per product, while Collections.sort keeps their previous
		// relative order.
		final Comparator<ProdutoUnidade> comparator = new Comparator<ProdutoUnidade>() {
			@Override
			public int compare(final ProdutoUnidade lhs, final ProdutoUnidade rhs) {
				int retorno = 0;

				if (lhs.getProdutoCodigo() < rhs.getProdutoCodigo()) {
					retorno = -1;
				} else if (lhs.getProdutoCodigo() > rhs.getProdutoCodigo()) {
					retorno = 1;
				}

				return retorno;
			}
		};
		return comparator;
	}

	/**
	 * Metodo simples para demostracao
	 */
	public static void demostracao() {

		// Insere as unidades de acordo com o produto
		for (int codigoProduto = 1; codigoProduto <= 14; codigoProduto++) {

			// The demo data has 14 products with two units each, 28 rows in all. "UN" (quantity 1)
			// is padrao de venda, and "PC" (quantity 2) has fatorEstoque 2 against 1 for "UN".
			// Neither row sets the estoque flag, so recuperarPadraoEstoque finds no row for these
			// products.
			final ProdutoUnidade produtoUnidadeI = new ProdutoUnidade(codigoProduto, "UN", 1, "UNIDADE", 1, 0D, 1D, 1D,
				1D);

			final ProdutoUnidade produtoUnidadeII = new ProdutoUnidade(codigoProduto, "PC", 2, "PC 2UN", 0, 0D, 1D, 1D,
				2D);

			BD_Ext.getInstancia().getDao().insert(produtoUnidadeI);
			BD_Ext.getInstancia().getDao().insert(produtoUnidadeII);
		}
	}

	/**
	 * Retorna a unidade padrao de embarque do produto
	 * 
	 * @param codigoProduto Codigo do produto especifico
	 * @return ProdutoUnidade
	 */
	public static ProdutoUnidade recuperarPadraoEmbarque(final int codigoProduto) {
		ProdutoUnidade objeto = null;
		// Only flag value 1 matches. codigoProduto is an int, so product codes above the int
		// range, which the long field can hold, cannot be looked up here or in the similar finders
		// below.
		String where = COLUNA_PRODUTO_CODIGO + "=? and " + COLUNA_PADRAO_EMBARQUE + "=?";
		objeto = BD_Ext.getInstancia().getDao()
			.uniqueResult(ProdutoUnidade.class, where,
				new String[] { Integer.toString(codigoProduto), Integer.toString(1) });
		return objeto;
	}

	/**
	 * Retorna a unidade padrao de venda do produto
	 * 
	 * @param codigoProduto Codigo do produto especifico
	 * @return ProdutoUnidade
	 */
	public static ProdutoUnidade recuperarPadraoVenda(final int codigoProduto) {
		ProdutoUnidade objeto = null;
		// A unit with flagUnidadePadraoVenda 2 (padrao em promocoes) does not match here, and
		// isUnidadePadraVenda also reports false for it.
		String where = COLUNA_PRODUTO_CODIGO + "=? and " + COLUNA_PADRAO_VENDA + "=?";
		objeto = BD_Ext.getInstancia().getDao()
			.uniqueResult(ProdutoUnidade.class, where,
				new String[] { Integer.toString(codigoProduto), Integer.toString(1) });
		return objeto;
	}

	/**
	 * Recupera a Unidade Padrao da Compra
	 * 
	 * @param codigoProduto - Codigo do produto
	 * @return ProdutoUnidade - Unidade padrao da compra.
	 */

	public static ProdutoUnidade recuperarPadraoCompra(final int codigoProduto) {
		ProdutoUnidade objeto = null;
		String where = COLUNA_PRODUTO_CODIGO + "=? and " + COLUNA_UNIDADE_PADRAO_COMPRA + "=?";
		objeto = BD_Ext.getInstancia().getDao()
			.uniqueResult(ProdutoUnidade.class, where,
				new String[] { Integer.toString(codigoProduto), Integer.toString(1) });
		return objeto;
	}

	/**
	 * Retorna a unidade padrao de estoque do produto
	 * 
	 * @param codigoProduto Codigo do produto especifico
	 * @return ProdutoUnidade
	 */
	public static ProdutoUnidade recuperarPadraoEstoque(final int codigoProduto) {
		ProdutoUnidade objeto = null;
		String where = COLUNA_PRODUTO_CODIGO + "=? and " + COLUNA_PADRAO_ESTOQUE + "=?";
		objeto = BD_Ext.getInstancia().getDao()
			.uniqueResult(ProdutoUnidade.class, where,
				new String[] { Integer.toString(codigoProduto), Integer.toString(1) });
		return objeto;
	}

	/**
	 * Recupera a unidade bonificada correspondente a promocao
	 * 
	 * @param promocao Objeto de promocao
	 * @return ProdutoUnidade
	 */
	public static ProdutoUnidade recuperarUnidadeBonificada(final IPromocao promocao) {
		// Both promotion values are unboxed with intValue, so a null bonified product code or
		// quantity throws NullPointerException.
		return recuperarCodigo(promocao.getPrdutoCodigoBonificado().intValue(), promocao.getUnidadeBonificada(),
			promocao.getUnidadeQuantidadeBonificada().intValue());
	}

	/**
	 * Recupera o objeto especifico
	 * 
	 * @param codigoProduto Codigo do produto especifico
	 * @param unidade Sigla da unidade
	 * @param quantidade Quantidade especiifica da unidade
	 * @return ProdutoUnidade
	 */
	public static ProdutoUnidade recuperarCodigo(final int codigoProduto, final String unidade, final int quantidade) {
		ProdutoUnidade objeto = null;
		// Filters on all three columns declared with idHierarchy 1 to 3: produto, unidade and
		// quantidade.
		objeto = BD_Ext
			.getInstancia()
			.getDao()
			.uniqueResult(
				ProdutoUnidade.class,
				COLUNA_PRODUTO_CODIGO + "=? and " + COLUNA_UNIDADE + "=? and " + COLUNA_QUANTIDADE + "=?",
				new String[] { Integer.toString(codigoProduto), unidade, Integer.toString(quantidade) });
		return objeto;
	}

	/**
	 * Recupera as unidades de um produto pelo seu embalamento
	 * 
	 * @param produto Objeto de produto
	 * @return List de ProdutoUnidade
	 */
	public static List<ProdutoUnidade> recuperarCodigo(final Produto produto) {
		List<ProdutoUnidade> lista = null;
		// Compares unp_descemb with produto.getUnidadeEmbarque(), so units are matched by
		// description, not by sigla. The result is a list because several rows may share one
		// description.
		String where = COLUNA_PRODUTO_CODIGO + "= ? and " + COLUNA_DESCRICAO + "= ?";
		lista = BD_Ext.getInstancia().getDao()
			.list(ProdutoUnidade.class, where, new String[] { Integer.toString(produto.getCodigo()), produto.getUnidadeEmbarque() }, null, null);
		return lista;
	}

	/**
	 * Recupera todas as ProdutoUnidades a partir do codigo do produto
	 * 
	 * @param codigoProduto Código do produto que contem na tabela de unidades
	 * @return List de ProdutoUnidade
	 */
	public static List<ProdutoUnidade> recuperarUnidadeProduto(final int codigoProduto) {
		List<ProdutoUnidade> lista = null;
		String where = COLUNA_PRODUTO_CODIGO + "= ?";
		lista = BD_Ext.getInstancia().getDao()
			.list(ProdutoUnidade.class, where, new String[] { Integer.toString(codigoProduto) }, null, null);
		return lista;
	}

	/**
	 * Recupera a primeira Unidade do ProdutoUnidade
	 * 
	 * @param codigoProduto CodigoProduto
	 * @return ProdutoUnidade
	 */
	public static ProdutoUnidade recuperarUnidadePrimeira(final int codigoProduto) {
		ProdutoUnidade objeto = null;
		// No unit, flag or ordering is given, so when a product has several units this code does
		// not decide which one comes back.
		String where = COLUNA_PRODUTO_CODIGO + "=? ";
		objeto = BD_Ext.getInstancia().getDao().uniqueResult(ProdutoUnidade.class, where, new String[] { Integer.toString(codigoProduto) });
		return objeto;
	}

	@Override
	public Table getTable() {
		return null;
	}

	@Override
	public void setTable(final Table arg0) {
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean isUnidadePadraArmazenamento() {
		return (flagUnidadePadraoArmazenamento == 1);
	}

	@Override
	public boolean isUnidadePadraCompra() {
		return flagUnidadePadraoCompra == 1;
	}

	@Override
	public boolean isUnidadePadraEstoque() {
		return (flagUnidadePadraoEstoque == 1);
	}

	@Override
	public boolean isUnidadePadraVenda() {
		// Only 1 counts as padrao. The other isUnidadePadra* checks likewise treat any other value
		// as false.
		return (flagUnidadePadraoVenda == 1);
	}

}
