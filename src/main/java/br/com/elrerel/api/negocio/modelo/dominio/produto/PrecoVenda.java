/*
 * Holds the sale price of one product in one unit, together with the table, suggested and original
 * prices, the lower and upper bounds (each a percentage or a fixed value), the unit factors and
 * the offer it came from. Callers fill it from a product price or an offer, then adjust it for
 * delivery charges and promotional discounts. Loading an offer after a product price keeps the
 * table and original prices from the product price but replaces the suggested price and the
 * bounds. Every step mutates the same instance, and the copy constructor shares the offer
 * reference.
 */
package br.com.elrerel.api.negocio.modelo.dominio.produto;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.IOferta;
import br.com.elrerel.api.negocio.modelo.dominio.IPrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoPreco;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;

import java.io.Serializable;

public class PrecoVenda implements Serializable, IPrecoVenda {

	private static final long serialVersionUID = 1L;

	private int produtoCodigo = 0;
	private String unidade = "";
	private int quantidadeUnidade = 0;
	private double precoVenda = 0;
	private double precoSugerido = 0;
    private double precoOriginal = 0;
    private double precoTabela = 0;
    
	/**
	 * Both factors start at 1 and limpar puts them back to 1, not 0.
	 */
	private double fatorVenda = 1;
	private double fatorEstoque = 1;
	private int numeroOferta = 0;
	private IOferta oferta = null;
	private String caracterDestaque = "";
	private String mensagem = "";
	/**
	 * Bounds come in pairs. A percentage above zero marks that bound as percentage based;
	 * otherwise the value field applies, which is the rule carregarValorAcrescimoDespesasEntrega
	 * uses.
	 */
	private double percentualPrecoMinimo = 0;
	private double valorPrecoMinimo = 0;
	private double percentualPrecoMaximo = 0;
	private double valorPrecoMaximo = 0;
    
    public PrecoVenda() {
    }
    
    /**
     * Sets all four prices and both value bounds to the same number and leaves the percentages at
     * 0. For example, new PrecoVenda(10.0) gives minimum = maximum = 10.0, so only that price
     * fits.
     */
    public PrecoVenda(double preco) {
		precoOriginal = preco;
		precoSugerido = preco;
		precoTabela = preco;
		precoVenda = preco;
		valorPrecoMaximo = preco;
		valorPrecoMinimo = preco;
	}

    /**
     * Delegates to setUnidade(IProdutoUnidade), which copies the unit code, quantity and both
     * factors; a null unit fails inside that call.
     */
    public PrecoVenda(int produtoCodigo, IProdutoUnidade unidade) {
    	this.setProdutoCodigo(produtoCodigo);
    	this.setUnidade(unidade);
    }

    /**
     * Copies field by field through copiar; the offer object is shared with the source, not
     * duplicated.
     */
    public PrecoVenda(PrecoVenda precoVenda) {
        this.copiar(precoVenda);
    }

    public int getProdutoCodigo() {
        return produtoCodigo;
    }

    public void setProdutoCodigo(int produtoCodigo) {
        this.produtoCodigo = produtoCodigo;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    /**
     * Pulls all four unit attributes in one call so the factors always match the unit code that
     * was set.
     */
    public void setUnidade(IProdutoUnidade produtoUnidade){
    	this.setUnidade(produtoUnidade.getUnidade());
    	this.setQuantidadeUnidade(produtoUnidade.getQuantidade());
    	this.setFatorEstoque(produtoUnidade.getFatorEstoque());
    	this.setFatorVenda(produtoUnidade.getFatorVenda());
    }

    public int getQuantidadeUnidade() {
        return quantidadeUnidade;
    }
    
    public void setQuantidadeUnidade(int quantidadeUnidade) {
		this.quantidadeUnidade = quantidadeUnidade;
	}

    public double getPrecoVenda() {
        return precoVenda;
    }

    public void setPrecoVenda(double preco) {
        this.precoVenda = preco;
    }

    public double getPrecoSugerido() {
        return precoSugerido;
    }

    public void setPrecoSugerido(double precoSugerido) {
        this.precoSugerido = precoSugerido;
    }
    
    public double getPrecoOriginal() {
		return precoOriginal;
	}

	public void setPrecoOriginal(double precoOriginal) {
		this.precoOriginal = precoOriginal;
	}


    public double getFatorVenda() {
        return fatorVenda;
    }

    public void setFatorVenda(double fatorVenda) {
        this.fatorVenda = fatorVenda;
    }

    public double getFatorEstoque() {
        return fatorEstoque;
    }

    public void setFatorEstoque(double fatorEstoque) {
        this.fatorEstoque = fatorEstoque;
    }

    public int getNumeroOferta() {
        return numeroOferta;
    }

    public void setNumeroOferta(int numeroOferta) {
        this.numeroOferta = numeroOferta;
    }

    public IOferta getOferta() {
        return oferta;
    }

    public String getCaracterDestaque() {
        return caracterDestaque;
    }

    public void setCaracterDestaque(String caracterDestaque) {
        this.caracterDestaque = caracterDestaque;
    }
    
    public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

    public double getPercentualPrecoMinimo() {
        return percentualPrecoMinimo;
    }
    
    public double getValorPrecoMinimo() {
        return valorPrecoMinimo;
    }

    public double getPercentualPrecoMaximo() {
        return percentualPrecoMaximo;
    }
    
    public double getValorPrecoMaximo() {
        return valorPrecoMaximo;
    }

    public void setPercentualPrecoMinimo(double percentualPrecoMinimo) {
        this.percentualPrecoMinimo = percentualPrecoMinimo;
    }
    
    public void setValorPrecoMinimo(double valorPrecoMinimo) {
        this.valorPrecoMinimo = valorPrecoMinimo;
    }

    public void setPercentualPrecoMaximo(double percentualPrecoMaximo) {
        this.percentualPrecoMaximo = percentualPrecoMaximo;
    }

    public void setValorPrecoMaximo(double valorPrecoMaximo) {
        this.valorPrecoMaximo = valorPrecoMaximo;
    }

    public double getPrecoTabela() {
		return precoTabela;
	}

	public void setPrecoTabela(double precoTabela) {
		this.precoTabela = precoTabela;
	}

	/**
	 * Restores the same defaults as the field initializers, including releasing the offer
	 * reference.
	 */
	public void limpar() {
        produtoCodigo = 0;
    	unidade = "";
        quantidadeUnidade = 0;
        precoVenda = 0;
        precoSugerido = 0;
        fatorVenda = 1;
        fatorEstoque = 1;
        numeroOferta = 0;
        oferta = null;
        caracterDestaque = "";
        mensagem = "";
        percentualPrecoMinimo = 0;
        valorPrecoMinimo = 0;
        percentualPrecoMaximo = 0;
        valorPrecoMaximo = 0;
        precoTabela = 0;
        precoOriginal = 0;
    }
    
    /**
     * Overwrites every field from origem, so nothing from the previous state survives; a null
     * origem throws NullPointerException.
     */
    public void copiar(PrecoVenda origem) {
        produtoCodigo = origem.getProdutoCodigo();
    	unidade = origem.getUnidade();
        quantidadeUnidade = origem.getQuantidadeUnidade();
        precoVenda = origem.getPrecoVenda();
        precoSugerido = origem.getPrecoSugerido();
        fatorVenda = origem.getFatorVenda();
        fatorEstoque = origem.getFatorEstoque();
        numeroOferta = origem.getNumeroOferta();
        oferta = origem.getOferta();
        caracterDestaque = origem.getCaracterDestaque();
        mensagem = origem.getMensagem();
        percentualPrecoMinimo = origem.getPercentualPrecoMinimo();
        valorPrecoMinimo = origem.getValorPrecoMinimo();
        percentualPrecoMaximo = origem.getPercentualPrecoMaximo();
        valorPrecoMaximo = origem.getValorPrecoMaximo();
		precoTabela = origem.getPrecoTabela();
		precoOriginal = origem.getPrecoOriginal();
    }

    /**
     * Método responsável por adicionar o valor das despesas de entrega nos preços de tabela, sugerido e original,
     * e nos valores mínimo e máximo quando estes não forem definidos por percentual.
     *
     * @param valorAcrescimo valor das despesas de entrega que será adicionado nos preços.
     * @param casasDecimaisPrecoVenda qtde de casas decimais a ser arredondado o preços.
     */
    public void carregarValorAcrescimoDespesasEntrega(double valorAcrescimo, int casasDecimaisPrecoVenda) {
		// Adiciona no preço de venda.
    	this.setPrecoTabela(Conversao.arredondar(this.getPrecoTabela()+valorAcrescimo, casasDecimaisPrecoVenda));
    	// Only the table, suggested and original prices receive the charge, each rounded to
    	// casasDecimaisPrecoVenda; precoVenda is left unchanged. With a table price of 10.00 and a
    	// charge of 1.50 at 2 decimals, the table price becomes 11.50.
    	this.setPrecoSugerido(Conversao.arredondar(this.getPrecoSugerido() + valorAcrescimo, casasDecimaisPrecoVenda));
		this.setPrecoOriginal(Conversao.arredondar(this.getPrecoOriginal() + valorAcrescimo, casasDecimaisPrecoVenda));
		// Adiciona o valor no preço mínimo e no máximo, se houver.
		if(this.getPercentualPrecoMinimo() <= 0 && this.getValorPrecoMinimo() > 0) {
			this.setValorPrecoMinimo(this.getValorPrecoMinimo() + valorAcrescimo);
		}
		if (this.getPercentualPrecoMaximo() <= 0 && this.getValorPrecoMaximo() > 0) {
			this.setValorPrecoMaximo(this.getValorPrecoMaximo()+ valorAcrescimo);
		}
	}
    
    
    public void carregarDadosOferta(IOferta ofertaPesquisa) {
        if (ofertaPesquisa!=null){
        	// Clears the suggested price and both bounds so limits from an earlier price load
        	// cannot mix with the offer's limits. The table, original and sale prices are kept. A
        	// null offer leaves the object unchanged.
        	zerarCamposEmComumProdudoPrecoEOferta();
        	
        	double precoOferta = ofertaPesquisa.getPrecoOferta();
			double percentualMinimo = ofertaPesquisa.getDescontoMaximo();
			double percentualMaximo = ofertaPesquisa.getAcrescimoMaximo();
			
        	// The offer uses one of the two forms for each bound. Take an offer price of 8.00, a
        	// maximum discount of 0 and a maximum increase of 10: the result is valorPrecoMinimo
        	// 8.00 and percentualPrecoMaximo 10, while valorPrecoMaximo stays 0 because it was
        	// cleared above.
        	if (percentualMinimo > 0) {
				setPercentualPrecoMinimo(percentualMinimo);
			} else {
				setValorPrecoMinimo(precoOferta);
			}
			if (percentualMaximo > 0) {
				setPercentualPrecoMaximo(percentualMaximo);
			} else {
				setValorPrecoMaximo(precoOferta);
			}
            oferta = ofertaPesquisa;
            setNumeroOferta(ofertaPesquisa.getNumero());
            // Marks the price with "*" as its highlight character and takes the offer's message.
            setCaracterDestaque("*");
            setMensagem(ofertaPesquisa.getMensagem());
            setPrecoSugerido(ofertaPesquisa.getPrecoOferta());
        }
    }


	/**
	 * Método que carrega os dados do preço do produto.
	 */
	public void carregarDadosPrecoProduto(IProdutoPreco produtoPrecoPesquisa) {
		if (produtoPrecoPesquisa != null) {
			// Clears any offer-derived bounds and suggested price first; a null argument leaves
			// everything unchanged.
			zerarCamposEmComumProdudoPrecoEOferta();

			// The same list price goes to the table, suggested and original prices; precoVenda
			// itself is not set here.
			setPrecoTabela(produtoPrecoPesquisa.getPrecoVenda());
			setPrecoSugerido(produtoPrecoPesquisa.getPrecoVenda());
			setPrecoOriginal(produtoPrecoPesquisa.getPrecoVenda());

			double percentualMinimo = produtoPrecoPesquisa.getPrecoMinimoPercentual();
			double percentualMaximo = produtoPrecoPesquisa.getPrecoMaximoPercentual();
			// Unlike the offer path, a percentage and a value may both be set for the same bound.
			// A source value of 0 or less leaves the cleared 0 in place.
			if (percentualMinimo > 0) {
				setPercentualPrecoMinimo(percentualMinimo);
			} 
			
			if(produtoPrecoPesquisa.getPrecoMinimoValor() > 0) {
				setValorPrecoMinimo(produtoPrecoPesquisa.getPrecoMinimoValor());
			}
			if (percentualMaximo > 0) {
				setPercentualPrecoMaximo(percentualMaximo);
			}
			if(produtoPrecoPesquisa.getPrecoMaximoValor() > 0) {
				setValorPrecoMaximo(produtoPrecoPesquisa.getPrecoMaximoValor());
			}
		}
	}
    
    /**
	 * Aplica o desconto promocional do item, somando o desconto unitário ao rateio do desconto do pedido
	 * dividido pela quantidade.
	 * 
	 * @param itemPromocional item promocional.
	 * @param casasDecimaisPrecoVenda número de casas decimais para o preço de venda.
	 */
	public void aplicarDescontoPromocional(IVendaItemPromocional itemPromocional, int casasDecimaisPrecoVenda) {
		// Adds the per-unit discount to the order-level discount split across the quantity, with
		// the split rounded by arredondar2. Example: a unit discount of 0.50, a rateio of 3.00 and
		// a quantity of 4 give 0.50 + 0.75 = 1.25. This path always rounds the bounds.
		double descontoPromocionalUnitarioRateado = itemPromocional.getDescontoPromocionalUnitario() + Conversao.arredondar2(itemPromocional.getDescontoPromocionalPedidoRateio()/itemPromocional.getQuantidade());
		aplicarDescontoPromocional(casasDecimaisPrecoVenda, true, descontoPromocionalUnitarioRateado);
	}
	
	/**
	 * Subtrai o desconto promocional unitário dos preços sugerido, de tabela e de venda e, quando houver,
	 * dos valores mínimo e máximo.
	 * 
	 * @param casasDecimais número de casas decimais para o preço de venda.
	 * @param arredondar se true os valores mínimo e máximo são arredondados, senão truncados.
	 * @param descontoPromocionalUnitario valor do desconto promocional unitário.  
	 */
	public void aplicarDescontoPromocional(int casasDecimais, boolean arredondar, double descontoPromocionalUnitario) {
		// A discount of 0 or less changes nothing. The three prices are always rounded; only the
		// value bounds honour the arredondar flag.
		if(descontoPromocionalUnitario > 0) {
			this.precoSugerido = Conversao.arredondar(this.precoSugerido - descontoPromocionalUnitario, casasDecimais);
			this.precoTabela = Conversao.arredondar(this.precoTabela - descontoPromocionalUnitario, casasDecimais);
			this.precoVenda = Conversao.arredondar(this.precoVenda - descontoPromocionalUnitario, casasDecimais);
			// A bound is reduced only when it is set (above 0), so an unset bound stays 0 instead
			// of turning negative. Percentage bounds are never touched here.
			if(this.valorPrecoMinimo > 0) {
				this.valorPrecoMinimo = arredondar ? Conversao.arredondar(this.valorPrecoMinimo - descontoPromocionalUnitario, casasDecimais) : Conversao.truncar(this.valorPrecoMinimo - descontoPromocionalUnitario, casasDecimais);
			}
			if(this.valorPrecoMaximo > 0) {
				this.valorPrecoMaximo = arredondar ? Conversao.arredondar(this.valorPrecoMaximo - descontoPromocionalUnitario, casasDecimais) : Conversao.truncar(this.valorPrecoMaximo - descontoPromocionalUnitario, casasDecimais);
			}
		}
	}

	/**
	 * Método para zerar campos que são em comum em produto preço e oferta.
	 */
	private void zerarCamposEmComumProdudoPrecoEOferta() {
		// Leaves precoTabela, precoOriginal and precoVenda alone, so a later load only replaces
		// the suggested price and the limits.
		setPrecoSugerido(0);
		setPercentualPrecoMaximo(0);
		setPercentualPrecoMinimo(0);
		setValorPrecoMaximo(0);
		setValorPrecoMinimo(0);
	}



	@Override
	public String toString() {
		// Lists each field twice, once directly and once through its getter; precoOriginal and the
		// offer object are not included.
		return "PrecoVenda [produtoCodigo=" + produtoCodigo + ", unidade=" + unidade + ", quantidadeUnidade="
				+ quantidadeUnidade + ", precoVenda=" + precoVenda + ", precoSugerido=" + precoSugerido
				+ ", precoTabela=" + precoTabela + ", fatorVenda=" + fatorVenda + ", fatorEstoque=" + fatorEstoque
				+ ", numeroOferta=" + numeroOferta + ", caracterDestaque=" + caracterDestaque + ", mensagem=" + mensagem
				+ ", percentualPrecoMinimo=" + percentualPrecoMinimo + ", valorPrecoMinimo=" + valorPrecoMinimo
				+ ", percentualPrecoMaximo=" + percentualPrecoMaximo + ", valorPrecoMaximo=" + valorPrecoMaximo
				+ ", getProdutoCodigo()=" + getProdutoCodigo() + ", getUnidade()=" + getUnidade()
				+ ", getQuantidadeUnidade()=" + getQuantidadeUnidade() + ", getPrecoVenda()=" + getPrecoVenda()
				+ ", getPrecoSugerido()=" + getPrecoSugerido() + ", getFatorVenda()=" + getFatorVenda()
				+ ", getFatorEstoque()=" + getFatorEstoque() + ", getNumeroOferta()=" + getNumeroOferta()
				+ ", getCaracterDestaque()=" + getCaracterDestaque() + ", getMensagem()=" + getMensagem()
				+ ", getPercentualPrecoMinimo()=" + getPercentualPrecoMinimo() + ", getValorPrecoMinimo()="
				+ getValorPrecoMinimo() + ", getPercentualPrecoMaximo()=" + getPercentualPrecoMaximo()
				+ ", getValorPrecoMaximo()=" + getValorPrecoMaximo() + ", getPrecoTabela()=" + getPrecoTabela() + "]";
	}
}
