/*
 * Order-side operations: persisting orders and items, adjusting client and seller debit, logging,
 * and looking up products, clients, addresses, natures and commission groups. Extending
 * FabricaAuxiliarImposto lets the same object answer tax lookups, and getFabricaNumeracaoPedido
 * hands out the separate numbering factory. Commission work runs from item to group through
 * recuperarGrupoComissao or retornarGrupoComissaoProduto, then to a band through
 * verificarFaixaComissao.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.fabrica;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IEndereco;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IGrupoComissao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IGrupoComissaoItem;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IItemPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.ILogPedido;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.INaturezaOperacao;
import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;

import java.sql.ResultSet;
import java.util.Date;
import java.util.List;

public interface FabricaAuxiliarPedido extends FabricaAuxiliarImposto {

    void atualizarPedido(IPedido pedido);

    /**
     * Pairs with atualizarDebitoCliente below; both take a payment condition code and a double
     * amount rather than a client.
     */
    void estornarDebitoPrevistoCliente(int codigoCondicaoPagamento, double valorDebito);

    void inserirLogPedido(ILogPedido logPedido);

    Date getDataAtual();

    /**
     * Takes a boxed Double amount, so null can be passed, unlike the double in the client debit
     * methods.
     */
    void atualizarDebitoCreditoVendedor(int codigoVendedor, Double valorDebito);

    void atualizarDataUltimaVendaProduto(int codigoProduto, int codigoFilial, Date dataVenda);

    void atualizarDebitoCliente(int codigoCondicaoPagamento, double valorTotal);

    void atualizarItemPedido(IItemPedido item);

    void atualizarDataEmissaoPedido(Date dataAtual, IPedido pedido);

    /**
     * Counts orders matching filial, series and number; a count above zero means that key is
     * already present.
     */
    long getCountPedidosBanco(int codigoFilial, String serie, int numero);

    /**
     * Returns the negocio.modelo.dominio IFormaPagamento, not the financeiro type used by
     * FabricaAuxiliarFinanceiro.
     */
    IFormaPagamento recuperarFormaPagamento(String codigoFormPagamento);

    FabricaNumeracaoPedido getFabricaNumeracaoPedido();

    int obterRegraComissao(IItemPedido item, IPedido pedido, ICliente cliente);

    IProduto recuperarProduto(int codigoProduto);

    ICliente recuperarCliente(int codigoCliente);

    INaturezaOperacao recuperarNaturezaOperacao(String codigoNatureza);

    IGrupoComissao recuperarGrupoComissao(IItemPedido item);

    /**
     * Returns a raw java.sql.ResultSet for an SQL string, the only method here that yields untyped
     * rows instead of domain objects.
     */
    ResultSet recuperarResultSet(String sql);

    List<? extends IItemPedido> recuperarItensPedido(int codigoFilial, String serie, int codigoPedido);

    IEndereco recuperarEndereco(int codigoCliente, int codigoEndereco);

    int retornarGrupoComissaoProduto(IItemPedido item, INaturezaOperacao naturezaOperacao);

    /**
     * Takes a commission group and a double rate and returns a single IGrupoComissaoItem for them.
     */
    IGrupoComissaoItem verificarFaixaComissao(IGrupoComissao grupoComissao, double aliquota);

}
