package br.com.elrerel.fvandroid.modelo.dominio.pedido;

import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;

/**
 * Contract for an order item being edited: product unit, price, quantity, discount and surcharge
 * percentages, promotion state and bonus quantities, plus the geolocation of issue and of a
 * reference address with the distance between them. Getters and setters come in pairs for the
 * editable values. The code, description and promotion reader have no setter here, and
 * setPromocaoItem writes the promotion.
 */
public interface IItemPedidoCadastro
{
    int getCodigo();

    IProdutoUnidade getProdutoUnidade();

    void setProdutoUnidade(IProdutoUnidade produtoUnidade);

    String getDescricao();

    IPromocao getPromocaoItem();

    double getPrecoVenda();
    void setPrecoVenda(double precoVenda);

    double getAcrescimoPercentual();
    void setAcrescimoPercentual(double acrescimoPercentual);


    double getQuantidade();
    void setQuantidade(double quantidade);

    double getDescontoPercentual();
    void setDescontoPercentual(double descontoPercentual);

    int getPedidoNumero();
    void setPedidoNumero(int pedidoNumero);

    /**
     * Holds a previous quantity next to the current one, so the two can be compared when the
     * quantity changes.
     */
    double getQuantidadeAnterior();
    void setQuantidadeAnterior(double quantidadeAnterior);

    double getLatitude();
    void setLatitude(double latitude);

    double getLongitude();
    void setLongitude(double longitude);

    int getEnderecoReferenciaCodigo();
    void setEnderecoReferenciaCodigo(int enderecoReferenciaCodigo);

    double getLatitudeEnderecoReferencia();
    void setLatitudeEnderecoReferencia(double latitude);

    double getLongitudeEnderecoReferencia();
    void setLongitudeEnderecoReferencia(double longitude);

    /**
     * Declared separately from the two coordinate pairs, so the distance is a stored value rather
     * than one the contract requires to be computed.
     */
    double getDistanciaEntreEnderecos();

    void setDistanciaEntreEnderecos(double distancia);

    String getEnderecoEmissaoDescricao();
    void setEnderecoEmissaoDescricao(String enderecoEmissaoDescricao);

    double getPrecoSugerido();

    void setPrecoSugerido(double precoSugerido);

    boolean isPromocaoConcedidaItem();

    void setPromocaoConcedidaItem(boolean promocaoConcedida);

    double getPromocaoBonificacaoQuantidade();
    void setPromocaoBonificacaoQuantidade(double promocaoBonificacaoQuantidade);
    double getPromocaoBonificacaoQuantidadeNormalizadaVenda();
    void setPromocaoBonificacaoQuantidadeNormalizadaVenda(double promocaoBonificacaoQuantidadeNormalizadaVenda);
    boolean isPromocaoBonificacaoVirouDesconto();
    void setPromocaoBonificacaoVirouDesconto(boolean promocaoBonificacaoVirouDesconto);
    void setPromocaoItem(IPromocao promocao);

    double getEstoque();

    /**
     * An overload that takes an int payment-form argument in addition to the plain getEstoque.
     */
    double getEstoque(int intFormaPagamento);

    void setForcarAcaoEstoque(boolean forcarAcaoEstoque);

    /**
     * Takes no argument and returns a double, so despite the set prefix the caller receives a
     * value rather than passing one in. setDespesa has the same shape.
     */
    double setValorIcmComTaxa();

    double getPeso();
    double setDespesa();

}
