/*
 * Adapts the shared promotion factory to the Android order flow by pointing each hook at the
 * current GerentePedido. Prices come from the manager's pricing engine. Promotions are read with
 * the manager's auxiliary DAO. Unit lookups go through ProdutoUnidade, past sales through Pedido,
 * and rounding uses the manager's configured decimal places. Every result therefore depends on the
 * state of the GerentePedido given at construction.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidadeBase;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.negocio.modelo.negocio.IGerenteVenda;
import br.com.elrerel.api.negocio.modelo.negocio.promocao.ItemPromocional;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;

import java.util.List;

public class FabricaGerentePromocao extends br.com.elrerel.api.negocio.modelo.negocio.promocao.FabricaGerentePromocao<Promocao> {

    /**
     * Source of pricing, order items, DAO, system id and decimal-place settings for every method
     * below.
     */
    private GerentePedido gerentePedido;

    public FabricaGerentePromocao(GerentePedido gerentePedido) {
        this.gerentePedido = gerentePedido;
    }


    @Override
    public double getPrecoSugerido(ItemPromocional itemPromocional) {
        // Both stay zero when no order item has the promoted product, and then the suggested price
        // is returned unchanged.
        double descItem = 0;
        double acresItem = 0;
        PrecoVenda precoVenda = gerentePedido.getPrecificacao().obterPrecoVendaSugerido(itemPromocional.getItem().getProdutoCodigo(), itemPromocional.getProdutoUnidadePromocao().getUnidade(), itemPromocional.getProdutoUnidadePromocao().getQuantidade(), null, true, itemPromocional.getItem().isEmOferta());
        for(int i = 0; i < gerentePedido.getItensPedido().size(); i++ ) {
            // Each match overwrites the previous values, so with duplicate product lines the last
            // matching item's percentages win.
            if (itemPromocional.getItem().getProdutoCodigo() == gerentePedido.getItensPedido().get(i).getProdutoCodigo()) {
                // For example, a suggested price of 10.00 with a 5% item discount gives descItem
                // 0.50.
                descItem = precoVenda.getPrecoSugerido() * (gerentePedido.getItensPedido().get(i).getDescontoPercentual() / 100);
                acresItem = precoVenda.getPrecoSugerido() * (gerentePedido.getItensPedido().get(i).getAcrescimoPercentual() / 100);
            }
        }
        // A discount takes precedence. The surcharge is applied only when the discount is zero, so
        // 10.00 with 5% off and 3% extra gives 9.50. The adjusted price is written into the
        // PrecoVenda object before being returned.
        if (descItem != 0)
            precoVenda.setPrecoSugerido(precoVenda.getPrecoSugerido() - descItem);
        else if (acresItem != 0)
            precoVenda.setPrecoSugerido(precoVenda.getPrecoSugerido() + acresItem);
        return precoVenda.getPrecoSugerido();
    }

    @Override
    public List<Promocao> recuperar(String where, String orderBy) {
        StringBuilder select = new StringBuilder();
        // where and orderBy are inserted verbatim, so both must be non-empty SQL fragments or the
        // statement is malformed.
        select.append("SELECT * FROM promocao");
        select.append(" WHERE ").append(where);
        select.append(" ORDER BY ").append(orderBy);
        return gerentePedido.getDaoExt().list(Promocao.class, select.toString());
    }

    @Override
    public IDSistema getIdSistema() { return gerentePedido.getIdSistema(); }

    @Override
    protected IProdutoUnidadeBase recuperarUnidadeArmazenamento(int produtoCodigo) {
        return ProdutoUnidade.recuperarPadraoEmbarque(produtoCodigo);
    }

    @Override
    protected IProdutoUnidadeBase recuperarUnidadeEstoque(int produtoCodigo) {
        return ProdutoUnidade.recuperarPadraoEstoque(produtoCodigo);
    }

    @Override
    protected IProdutoUnidadeBase recuperarUnidadeCompra(int produtoCodigo) {
        return ProdutoUnidade.recuperarPadraoCompra(produtoCodigo);
    }

    @Override
    protected IProdutoUnidadeBase recuperarUnidadeVenda(int produtoCodigo) {
        return ProdutoUnidade.recuperarPadraoVenda(produtoCodigo);
    }

    @Override
    public double getPrecoSugerido(IProdutoUnidadeBase produtoUnidadeBase) {
        // Unlike the promotional-item overload, the offer flag is fixed false and no order-item
        // discount or surcharge is applied.
        PrecoVenda precoVenda = gerentePedido.getPrecificacao().obterPrecoVendaSugerido((int)produtoUnidadeBase.getProdutoCodigo(), produtoUnidadeBase.getUnidade(), produtoUnidadeBase.getQuantidade(), null, true, false);
        return precoVenda.getPrecoSugerido();
    }

    @Override
    protected IProdutoUnidadeBase recuperarUnidade(int produtoCodigo, String unidade, int quantidadeUnidade) {
        return ProdutoUnidade.recuperarCodigo(produtoCodigo, unidade, quantidadeUnidade);
    }

    @Override
    public double recuperarQuantidadeVendidaParaCliente(IPromocao promocao, IGerenteVenda gerenteVenda) {
        // Counts how much of this promotion number the current client has already bought in stored
        // orders.
        return Pedido.recuperarQuantidadePromocaoVendidaParaCliente(gerenteVenda.getClienteCodigo(), promocao.getNumero());
    }

    @Override
    public double arredondarValor(double valor) {
        // Rounds to the price decimal places configured on the order manager.
        return Conversao.arredondar(valor, gerentePedido.getCasasDecimaisPrecoVenda());
    }

    @Override
    public double arredondarQuantidade(double quantidade) {
        // Quantities use their own decimal-place setting, separate from the price setting.
        return Conversao.arredondar(quantidade, gerentePedido.getCasasDecimaisQuantidade());
    }
}
