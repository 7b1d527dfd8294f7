/*
 * Computes a preview of an order's totals, cost and result (margin) as if the given items were
 * applied to it. The constructor reads the order's current totals from the generic order manager
 * and removes from them the value and cost of the items' previous versions. `calcularValores` then
 * adds each new item back and deducts IPI and ST (tax amounts read from the order and its items)
 * by several rules. It also derives the two result percentages through the manager. All work
 * happens during construction, so the getters only return stored fields, and each item's
 * `quantidadeAnterior` is reset to zero along the way.
 */
package br.com.elrerel.api.negocio.guardian.modelo.negocio.pedido;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido;
import br.com.elrerel.api.negocio.sistema.IDSistema;

import java.util.List;

/**
 * Holds the preview figures produced by one construction; an instance is not recalculated
 * afterwards.
 */
public class PedidoValorPrevio {

    /**
     * Accumulated over the items in `calcularValores`: the base cost left after removing the
     * previous items, plus each item's own cost.
     */
    private double valorCustoCustoPrevio = 0.0;
    private double valorPedidoPrevio = 0.0;
    private double valorPedidoPrevioSemImposto = 0.0;
    private double valorResultadoPedidoPrevio = 0.0;
    private double valorResultadoPedidoPrevioSemImposto = 0.0;
    private double percentualResultadoPedido = 0.0;
    private double percentualResultadoPedidoSemImpostos = 0.0;
    /**
     * Overwritten on every item in the loop, so after it ends these two hold the IPI and ST of the
     * last item in the list only.
     */
    private double valorDoItemIpi = 0.0;
    private double valorDoItemSt = 0.0;
    /**
     * Per-item marker, reset to 0 at the start of each iteration and set to 1 when the item
     * arrived with a previous quantity; the tax branches test it against exactly 0 and 1.
     */
    int jaAlterado = 0;
    /**
     * Not reset between items; it is read only in the `jaAlterado == 1` branches, where the
     * current iteration has just set it.
     */
    double quantidadeAnteriorItem = 0;
    boolean parametroCalculoImposto = false;

    public PedidoValorPrevio(List<? extends IItemPedido> itens, AuxiliarPedido auxiliarPedido,
                             List<? extends IItemPedido> itensAnteriores, boolean parametroCalculoImposto) {

        // Stored only; the calculation below does not read the field.
        this.parametroCalculoImposto = parametroCalculoImposto;

        // Starting point is the order as it stands, including the previous version of the items
        // that are about to be subtracted.
        double valorPedidoAtual = auxiliarPedido.getGerentePedidoGenerico().getValorTotalPedido();

        //Ajustando valor anterior de modo previo
        double valorPedidoPrevioSemImposto = auxiliarPedido.getGerentePedidoGenerico().getPedido().getValorSemImpostos();

        // Base cost before the previous items' cost is removed in the loop below.
        double valorPrevioCusto = auxiliarPedido.getGerentePedidoGenerico().getValorTotalCusto();

        // For these two systems the total with taxes is recalculated and rounded to two decimals.
        // The value without taxes is then that total minus the order's ICMS, PIS and COFINS,
        // replacing the value read from the order.
        if (IDSistema.SpaceViking.equals(auxiliarPedido.getGerentePedidoGenerico().getIdSistema()) || IDSistema.Sirius.equals(auxiliarPedido.getGerentePedidoGenerico().getIdSistema())) {
            valorPedidoAtual = Conversao.arredondar2(auxiliarPedido.calcularValorPedidoComImpostos());
            valorPedidoPrevioSemImposto = ((valorPedidoAtual) - auxiliarPedido.getPedido().getValorIcms() - auxiliarPedido.getPedido().getValorPis() - auxiliarPedido.getPedido().getValorCofins());

            if (itensAnteriores != null && !itensAnteriores.isEmpty()) {
                for (int i = 0; i < itens.size(); i++) {
                    // Only the first previous item is compared. A match needs the same item
                    // number, a changed selling price and a selling price differing from the
                    // suggested one. The first match deducts the order-level IPI and/or ST, each
                    // only if that item carries it, and then stops the search.
                    if (itensAnteriores.get(0).getNumeroItem() == itens.get(i).getNumeroItem() &&
                            itensAnteriores.get(0).getPrecoVenda() != itens.get(i).getPrecoVenda() &&
                            itens.get(i).getPrecoSugerido() != itens.get(i).getPrecoVenda()) {

                        //Abate o Ipi somente se ele aplicar nessa soma total
                        if (itens.get(i).getValorIpi() > 0.0) {
                            valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorIpi();
                        }

                        //Abate o ST somente se ele aplicar nessa soma total
                        if (itens.get(i).getValorSubstituicao() > 0.0) {
                            valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorSubstituicao();
                        }
                        break;
                    }
                }
            }
        }

        // Runs only when `ListUtil.isValida` accepts the list; the `itens.get(0)` comparison
        // inside expects `itens` to have at least one element.
        if (ListUtil.isValida(itensAnteriores)) {
            for (IItemPedido item : itensAnteriores) {
                //Abate o valor do item
                double valorItemAnterior = AuxiliarPedido.calcularValorItemPedidoComImpostos(item);

                // Removes the previous item's value with taxes, so the current total no longer
                // counts the version being replaced.
                valorPedidoAtual -= valorItemAnterior;

                //Ajustando valor anterior de modo previo
                double valorItemAnteriorSemImposto = valorItemAnterior
                        - Conversao.nvlDouble(item.getValorPis(), 0.0)
                        - Conversao.nvlDouble(item.getValorCofins(), 0.0)
                        - Conversao.nvlDouble(item.getValorIcms(), 0.0);

                //Anterior era o mesmo preco se tiver feito alguma alteracao ficara diferente
                if (item.getPrecoVenda() != itens.get(0).getPrecoVenda()) {
                    // The previous IPI and ST are deducted only when the previous price differs
                    // from the first new item's price. With an unchanged price they stay in the
                    // order value without taxes.
                    double valorImpostosStIpi = Conversao.nvlDouble(item.getValorIpi(), 0.0)
                            + Conversao.nvlDouble(item.getValorSubstituicao(), 0.0);

                    //Abate no valor do item Ipi e ST
                    valorItemAnteriorSemImposto -= valorImpostosStIpi;
                }


                //Abate o item que sera inserido
                valorPedidoPrevioSemImposto -= valorItemAnteriorSemImposto;

                // A previous quantity above zero means the stored quantity was already changed, so
                // the cost removed uses the quantity the order was built with. For example, cost
                // 2.50 with previous quantity 4 removes 10.00.
                if (item.getQuantidadeAnterior() > 0.0) {
                    valorPrevioCusto -= Conversao.arredondar2(item.getCusto() * item.getQuantidadeAnterior());
                } else {
                    valorPrevioCusto -= Conversao.arredondar2(item.getCusto() * item.getQuantidade());
                }

                //Forçar valores a 0 para evitar valores negativos
                if (valorPedidoAtual < 0.0 || valorPedidoPrevioSemImposto < 0.0 || valorPrevioCusto < 0.0) {
                    valorPedidoAtual = 0.0;
                    valorPedidoPrevioSemImposto = 0.0;
                    valorPrevioCusto = 0.0;
                }
            }
        }


        // The adjusted base values are passed as arguments; the fields are filled only inside this
        // call.
        calcularValores(auxiliarPedido, itens, valorPrevioCusto, valorPedidoAtual, valorPedidoPrevioSemImposto, parametroCalculoImposto);

    }

    /**
     * Adds each item onto the adjusted base values. The base is added again for every item in the
     * list, not once in total. Taxes are then deducted by branch, and the result values and
     * percentages are set.
     */
    private void calcularValores(AuxiliarPedido auxiliarPedido, List<? extends IItemPedido> itens, double valorPrevioCusto, double valorPedidoAtual, double valorPedidoAtualSemImposto, boolean parametroCalculoImposto) {

        for (IItemPedido item : itens) {

            jaAlterado = 0;

            //Se tiver a quantidade anterior Alterando ele tirar ela daqui, para não confundir nas contas futuras.
            if (item.getQuantidadeAnterior() > 0.0) {
                // Records the alteration and keeps the previous quantity in the shared field. The
                // item's own value is zeroed, which changes the caller's object as well.
                jaAlterado++;
                quantidadeAnteriorItem = item.getQuantidadeAnterior();
                item.setQuantidadeAnterior(0.0);
            }

            double valorItem = AuxiliarPedido.calcularValorItemPedidoComImpostos(item);

            double valorCustoItem = 0.0;

            // A configured cost column is used only when the flag equals 1 and a column is chosen.
            // Then cost = column × quantity × stock factor, so 3.00 × (2 × 12) gives 72.00. A
            // column number outside 1–10 falls through the switch and leaves the cost at 0.0.
            if (auxiliarPedido.getNaturezaOperacao().getFlagSelecionaCustoSaida() == 1 && auxiliarPedido.getNaturezaOperacao().getCustoSaidaResultado() != 0) {

                switch (auxiliarPedido.getNaturezaOperacao().getCustoSaidaResultado()) {
                    case 1:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto1() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 2:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto2() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 3:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto3() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 4:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto4() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 5:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto5() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 6:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto6() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 7:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto7() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 8:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto8() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 9:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto9() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                    case 10:
                        valorCustoItem = (Conversao.arredondar2(item.getCusto10() * (item.getQuantidade() * item.getFatorEstoque())));
                        break;
                }
            } else {
                // Default cost ignores the stock factor and uses the plain quantity.
                valorCustoItem = Conversao.arredondar2(item.getCusto() * item.getQuantidade());
            }

            // Rounded to two decimals per item before accumulating, so rounding happens once per
            // item, not once on the grand total.
            valorPedidoPrevio += Conversao.arredondar2(valorPedidoAtual + valorItem);

            // The item's value with taxes is added, then every one of its tax amounts (ICMS, PIS,
            // COFINS, ST, IPI) is subtracted again.
            valorPedidoPrevioSemImposto += Conversao.arredondar2((valorPedidoAtualSemImposto + valorItem)) - item.getValorIcms() - item.getValorPis() - item.getValorCofins() - item.getValorSubstituicao() - item.getValorIpi();
            valorDoItemIpi = item.getValorIpi();
            valorDoItemSt = item.getValorSubstituicao();
            valorCustoCustoPrevio += valorPrevioCusto + valorCustoItem;


            int i;

            // se o pedido tem substituicao, o item nao foi alterado
            // e o item da substituicao diferente de 0
            // quer dizer que a quantidade do item está igual a primeira inserida
            if (auxiliarPedido.getPedido().getValorSubstituicao() > 0.0 && jaAlterado == 0) {
                // se o item tem substituicao, quer dizer que esse item inserido já é o primeiro
                if (item.getValorSubstituicao() > 0.0) {


                    boolean achouItem = false;
                    // procura o item com essa substituicao no pedido
                    for (int i1 = 0; i1 < auxiliarPedido.getGerentePedidoGenerico().getItensPedido().size(); i1++) {
                        // quando achou o item correspondente ao item inserido, dá break
                        if (item.getNumeroItem() == auxiliarPedido.getGerentePedidoGenerico().getItensPedido().get(i1).getNumeroItem()) {
                            double valorAbatidoSt = auxiliarPedido.getPedido().getValorSubstituicao() - Conversao.arredondar2(item.getValorSubstituicao());

                            if (valorAbatidoSt > 0.0 && item.getPrecoLiquido() == item.getPrecoVenda()) {
                                valorPedidoPrevioSemImposto -= valorAbatidoSt;
                            }
                            achouItem = true;
                            break;
                        }

                    }
                    // o item da substituicao não foi inserido ainda
                    if (!achouItem) {
                        valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorSubstituicao();
                    }

                } else if (item.getValorSubstituicao() <= 0.0) {
                    valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorSubstituicao();
                }

            } else if (auxiliarPedido.getPedido().getValorSubstituicao() > 0.0 && jaAlterado == 1) {
                // soma o ST dos outros itens do pedido
                if (!(item.getValorSubstituicao() <= 0.0)) {
                    double valorStDividido = item.getValorSubstituicao() / item.getQuantidade();
                    double valorStAnterior = (valorStDividido * quantidadeAnteriorItem);
                    double valorTotalStAbater = (auxiliarPedido.getPedido().getValorSubstituicao() - valorStAnterior);

                    double verificaValorSt = 0;

                    // The loop bound comes from the manager's item list, while the elements are
                    // read through `auxiliarPedido.getItensPedido()`; the two are expected to line
                    // up index by index.
                    for (i = 0; i < auxiliarPedido.getGerentePedidoGenerico().getItensPedido().size(); i++) {
                        if (item.getNumeroItem() != auxiliarPedido.getItensPedido().get(i).getNumeroItem()) {
                            verificaValorSt += auxiliarPedido.getItensPedido().get(i).getValorSubstituicao();
                        }
                    }

                    //soma o st do item ao total do st, para saber se o st já foi zerado ou não
                    if (verificaValorSt != valorTotalStAbater && verificaValorSt != 0 && item.getPrecoLiquido() == item.getPrecoVenda()) {
                        valorPedidoPrevioSemImposto -= verificaValorSt;
                    } else if (valorTotalStAbater > 0.03 && item.getPrecoLiquido() == item.getPrecoVenda()) {
                        valorPedidoPrevioSemImposto -= valorTotalStAbater;
                    }

                } else {
                    valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorSubstituicao();
                }

            }

            // IPI follows the same rules as ST above: a partial deduction when the item is found,
            // the full order IPI otherwise.
            if (auxiliarPedido.getPedido().getValorIpi() > 0.0 && jaAlterado == 0) {
                // se o item tem ipi, quer dizer que esse item inserido já é o primeiro
                if (item.getValorIpi() > 0.0) {
                    boolean achouItem = false;
                    for (i = 0; i < auxiliarPedido.getGerentePedidoGenerico().getItensPedido().size(); i++) {
                        if (item.getNumeroItem() == auxiliarPedido.getGerentePedidoGenerico().getItensPedido().get(i).getNumeroItem()) {
                            double valorAbatidoIpi = auxiliarPedido.getPedido().getValorIpi() - Conversao.arredondar2(item.getValorIpi());

                            if (valorAbatidoIpi > 0.0 && item.getPrecoLiquido() == item.getPrecoVenda()) {
                                valorPedidoPrevioSemImposto -= valorAbatidoIpi;
                            }
                            achouItem = true;
                            break;
                        }
                    }
                    if (!achouItem) {
                        valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorIpi();
                    }
                } else if (item.getValorIpi() <= 0.0) {
                    valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorIpi();
                }
            } else if (auxiliarPedido.getPedido().getValorIpi() > 0.0 && jaAlterado == 1) {
                // soma o IPI dos outros itens do pedido
                if (item.getValorIpi() <= 0.0) {
                    valorPedidoPrevioSemImposto -= auxiliarPedido.getPedido().getValorIpi();
                } else {
                    double valorIpiDivido = item.getValorIpi() / item.getQuantidade();
                    double valorIpiAnterior = (valorIpiDivido * quantidadeAnteriorItem);
                    double valorTotalIpiAbater = (auxiliarPedido.getPedido().getValorIpi() - valorIpiAnterior);

                    double verificaValorIpi = 0;

                    for (i = 0; i < auxiliarPedido.getGerentePedidoGenerico().getItensPedido().size(); i++) {
                        if (item.getNumeroItem() != auxiliarPedido.getItensPedido().get(i).getNumeroItem()) {
                            verificaValorIpi += auxiliarPedido.getItensPedido().get(i).getValorIpi();
                        }
                    }

                    if (verificaValorIpi != valorTotalIpiAbater && verificaValorIpi != 0 && item.getPrecoLiquido() == item.getPrecoVenda()) {
                        valorPedidoPrevioSemImposto -= verificaValorIpi;
                    } else if (valorTotalIpiAbater > 0.03 && item.getPrecoLiquido() == item.getPrecoVenda()) {
                        valorPedidoPrevioSemImposto -= valorTotalIpiAbater;
                    }
                }
            }
        }

        // Uses only the last item's IPI and ST. The version without taxes needs no such deduction
        // because those taxes were already removed from its running value.
        valorResultadoPedidoPrevio = valorPedidoPrevio - valorCustoCustoPrevio - valorDoItemIpi - valorDoItemSt;
        valorResultadoPedidoPrevioSemImposto = valorPedidoPrevioSemImposto - valorCustoCustoPrevio;

        //Valor usado pro resultado do pedido, descontando IPI e ST
        double valorBaseCalculoResultado = auxiliarPedido.getGerentePedidoGenerico().getValorCalculoResultadoPercentual(valorCustoCustoPrevio, (valorPedidoPrevio - valorDoItemIpi - valorDoItemSt));

        percentualResultadoPedido = auxiliarPedido.getGerentePedidoGenerico().getPercentualResultadoPedido(valorBaseCalculoResultado, valorResultadoPedidoPrevio);

        // The order-level IPI and ST, not the item's, reduce the base used for the percentage
        // without taxes.
        double valorImpostos = auxiliarPedido.getPedido().getValorIpi() + auxiliarPedido.getPedido().getValorSubstituicao();

        valorBaseCalculoResultado = valorBaseCalculoResultado - valorImpostos;

        percentualResultadoPedidoSemImpostos = auxiliarPedido.getGerentePedidoGenerico().getPercentualResultadoPedidoSemImpostos(valorBaseCalculoResultado, valorResultadoPedidoPrevioSemImposto);
    }

    /**
     * All getters return values fixed when the constructor finished; nothing is computed lazily.
     */
    public double getValorCustoCustoPrevio() {
        return valorCustoCustoPrevio;
    }

    public double getValorPedidoPrevio() {
        return valorPedidoPrevio;
    }

    public double getValorPedidoPrevioSemImposto() {
        return valorPedidoPrevioSemImposto;
    }

    public double getValorResultadoPedidoPrevio() {
        return valorResultadoPedidoPrevio;
    }

    public double getValorResultadoPedidoPrevioSemImposto() {
        return valorResultadoPedidoPrevioSemImposto;
    }

    public double getPercentualResultadoPedido() {
        return percentualResultadoPedido;
    }

    public double getPercentualResultadoPedidoSemImpostos() {
        return percentualResultadoPedidoSemImpostos;
    }

}
