/*
 * Builds a per-product purchase summary for one client and shows it in an expandable list.
 * recuperarParametros reads the Cliente and the order-mode flag from the Intent. executarPesquisa
 * aggregates that client's order items from the local database, then adds descriptions and unit
 * conversions from the external database, using the unit standard chosen in the spinner. The task
 * built once in inicializarTarefaPesquisa runs that search and rebinds the adapter. Results sit in
 * a static list, so they outlive the instance and can be marked by descricaoProdutoInclusoPedido.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.VO.ClienteMixVO;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorClienteMixProduto;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ClienteMixProdutos extends ActivityPesquisa {

    public static final String PARAMETRO_PRODUTO_SELECIONADO = "ParametroContendoProduto";
    public static final String PARAMETRO_MODULO_PEDIDO = "PARAMETRO_MODULO_PEDIDO";

    /**
     * Static so descricaoProdutoInclusoPedido can reach it without an instance; the long-click
     * handler treats list group positions as indexes into it.
     */
    private static List<ClienteMixVO> clienteMixVOs;

    private Context context = null;
    private Cliente cliente;

    private ExpandableListView expListClienteMixProdutos;
    private Spinner spinnerUnidadeProdutos;

    private GenericDAO<IPersistent> dao = null;
    private GenericDAO<IPersistent> daoExt = null;

    protected TarefaProgresso tarefaPesquisaDetalhe = null;

    /**
     * True only when the caller set PARAMETRO_MODULO_PEDIDO; it enables the long-press path to
     * ItemPedidoCadastro and is passed to the adapter.
     */
    private boolean pedido = false;

    private Produto produtoSelecionado;

    /**
     * Order matters: executarPesquisa maps positions 1, 2 and 3 to the stock, purchase and storage
     * unit columns, and anything else, including position 0, to the sales column.
     */
    private final List<String> arrayPadraoUnidades = Arrays.asList("Padr\u00e3o de Venda", "Padr\u00e3o de Estoque",
            "Padr\u00e3o de Compra", "Padr\u00e3o de Armazenamento");

    /**
     * Prefixes "**" to every entry with the given product code, so a second call for the same code
     * adds it again. It needs a search to have filled the list, and it edits the list in place, so
     * the mark appears when onResume rebinds the adapter.
     */
    public static void descricaoProdutoInclusoPedido(int codigo) {
        for (int i = 0; i < clienteMixVOs.size(); i++) {
            if (clienteMixVOs.get(i).getProdutoCodigo() == codigo) {
                clienteMixVOs.get(i).setProdutoDescricao("**" + clienteMixVOs.get(i).getProdutoDescricao());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Runs the first search after the base onCreate; on any failure it shows a long toast
            // and closes the screen.
            this.tarefaPesquisa.executarTarefa(context);
        } catch (Exception e) {
            e.printStackTrace();
            exibirToast(e.toString(), Toast.LENGTH_LONG);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Rebinds the stored list without a new query whenever one exists, which is how marks from
        // descricaoProdutoInclusoPedido become visible.
        if (clienteMixVOs != null) {
            this.tarefaPesquisa.atualizarTela(context);
        }
        // Requires cliente from recuperarParametros.
        setTitle(getString(R.string.titulo_mix_produtos_cliente) + " " + cliente.getRazao());
        super.onResume();
    }

    @Override
    public void inicializarLeiaute() {
        setContentView(R.layout.form_cliente_mix_produtos);
    }

    @Override
    protected void inicializarComponentes() {
        context = this;

        expListClienteMixProdutos = (ExpandableListView) findViewById(R.id.expandableList_Mix_Produtos);
        spinnerUnidadeProdutos = (Spinner) findViewById(R.id.spinner_Unidade_Produtos);
        // Changing the unit standard reruns the whole search, because executarPesquisa reads the
        // selected item to pick the unit column. Failures are only printed.
        spinnerUnidadeProdutos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    tarefaPesquisa.executarTarefa(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        expListClienteMixProdutos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (pedido) {
                    // Turns the flat position into a packed one and keeps its group, so a long
                    // press on a child row also resolves to its group's product.
                    int grupo = ExpandableListView.getPackedPositionGroup(
                            expListClienteMixProdutos.getExpandableListPosition(position));
                    produtoSelecionado = Produto.recuperarCodigo(
                            clienteMixVOs.get(grupo).getProdutoCodigo());
                    if (produtoSelecionado != null) {
                        dispararIntentItemPedido();
                    }
                }
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
    }

    /**
     * Sends the product as a Serializable under PARAMETRO_PRODUTO_SELECIONADO and the order-mode
     * flag under "mix".
     */
    private void dispararIntentItemPedido() {
        if (produtoSelecionado != null) {
            Intent intent = new Intent(this, ItemPedidoCadastro.class);
            Bundle parmentros = new Bundle();
            parmentros.putBoolean("mix", pedido);
            parmentros.putSerializable(PARAMETRO_PRODUTO_SELECIONADO, produtoSelecionado);
            intent.putExtras(parmentros);
            startActivity(intent);
        }
    }

    @Override
    protected void popularComponentes() {
        ArrayAdapter<String> adpSpinnerUnidades = Fabrica.getInstancia().criarArrayAdapterCombo(this,
                arrayPadraoUnidades);
        spinnerUnidadeProdutos.setAdapter(adpSpinnerUnidades);
    }

    @Override
    protected void recuperarParametros() {
        Intent itOrigem = getIntent();
        Bundle bundle = itOrigem.getExtras();

        if (bundle != null) {
            // This extra holds a whole Cliente object, not a code. Any other type leaves cliente
            // unset, although onResume and executarPesquisa both need it.
            Object clienteParametro = bundle.get("idCliente");
            this.pedido = bundle.getBoolean(PARAMETRO_MODULO_PEDIDO, false);
            if (clienteParametro instanceof Cliente) {
                this.cliente = (Cliente) clienteParametro;
            }
        }
    }

    @Override
    protected TarefaProgresso inicializarTarefaPesquisa() {
        // executarTarefa queries and then redraws; atualizarTela only redraws from the stored
        // list.
        if (tarefaPesquisa == null) {
            tarefaPesquisa = new TarefaProgresso(getString(R.string.titulo_pesquisa_cliente),
                    getString(R.string.titulo_dialogo_pesquisando), R.drawable.cliente) {

                @Override
                public void executarTarefa(Context context) {
                    executarPesquisa(context);
                    atualizarTela(context);
                }

                @Override
                public void atualizarTela(Context context) {
                    exibirResultadoPesquisa(context);
                }
            };
        }
        return tarefaPesquisa;
    }

    protected void exibirResultadoPesquisa(Context context) {
        AdaptadorClienteMixProduto adaptadorClienteMixProduto = new AdaptadorClienteMixProduto(getContext(),
                clienteMixVOs, pedido);
        expListClienteMixProdutos.setAdapter(adaptadorClienteMixProduto);
    }

    protected void executarPesquisa(Context context) {
        this.dao = BD_Loc.getInstancia().getDao();
        // Sums each product's quantities converted by ipv_unpfatest and takes a weighted average
        // price per converted unit. Sorting by quantity times average price orders by total sales
        // value. Placeholder description and unit stay when no later match exists. Example: items
        // of 2 and 1 with factor 12 at 30.00 give quantidade 36 and precoMedio (60+30)/36 = 2.50.
        String select = "select ped_pescodigo as clienteCodigo, ipv_procodigo as produtoCodigo, '*** PRODUTO N\u00c3O " +
                "LOCALIZADO ***' as " +
                "produtoDescricao, "
                + "sum(ipv_quantidade * ipv_unpfatest) as quantidade, ' ' as unidade, " +
                "(sum(ipv_quantidade * ipv_precovenda) / sum(ipv_quantidade * ipv_unpfatest)) as precoMedio " +
                "from pedido left join itenspedido on ped_numero = ipv_pednumero " +
                "where " + Pedido.getWhereStatusPedidoNaoConfirmado() + " and ipv_quantidade > 0 and ped_pescodigo = "
                + this.cliente.getCodigo()
                +
                "  group by ipv_procodigo order by (quantidade*precoMedio) desc";
        clienteMixVOs = dao.list(ClienteMixVO.class, select);
        if (!ListUtil.isValida(clienteMixVOs)) {
            exibirToast(Propriedade.getInstance(context).getMensage(R.string.mensagem_nenhumregistroencontrado, getString(R.string.texto_mix_produtos)), Toast.LENGTH_LONG);
            finish();
        }
        daoExt = BD_Ext.getInstancia().getDao();
        // binarySearch needs the list sorted in the same natural order that it uses to compare the
        // code-only key Produto.
        List<Produto> produtos = daoExt.list(Produto.class);
        Collections.sort(produtos);
        String campoUnidadePadrao = "unp_padvenda";

        if (arrayPadraoUnidades.get(1).equalsIgnoreCase((String) spinnerUnidadeProdutos.getSelectedItem())) {
            campoUnidadePadrao = "unp_padestoque";
        } else if (arrayPadraoUnidades.get(2).equalsIgnoreCase((String) spinnerUnidadeProdutos.getSelectedItem())) {
            campoUnidadePadrao = "unp_padcompra";
        } else if (arrayPadraoUnidades.get(3).equalsIgnoreCase((String) spinnerUnidadeProdutos.getSelectedItem())) {
            campoUnidadePadrao = "unp_padarm";
        }
        // Re-sorted with the comparator the search below uses, because binarySearch needs that
        // ordering whatever order the SQL returns.
        List<ProdutoUnidade> unidades = daoExt.list(ProdutoUnidade.class,
                "select * from unidadepro where " + campoUnidadePadrao + " = 1 order by unp_procodigo");
        Collections.sort(unidades, ProdutoUnidade.compareToCodigoProduto());
        int posicao;
        for (ClienteMixVO clienteMixVO : clienteMixVOs) {
            posicao = Collections.binarySearch(produtos, new Produto(clienteMixVO.getProdutoCodigo(), ""));
            if (posicao >= 0) {
                clienteMixVO.setProdutoDescricao(produtos.get(posicao).getDescricao());
            }
            ProdutoUnidade produtoUnidade = new ProdutoUnidade();
            produtoUnidade.setProdutoCodigo(clienteMixVO.getProdutoCodigo());
            // With several flagged rows for one product, binarySearch may return any of them; with
            // none, the entry keeps the blank unit and base-unit values.
            posicao = Collections.binarySearch(unidades, produtoUnidade, ProdutoUnidade.compareToCodigoProduto());
            if (posicao >= 0) {
                clienteMixVO.setUnidade(unidades.get(posicao).getUnidade() + "/" + unidades.get(posicao).getQuantidade());
                // Converts from the query's base unit to the chosen unit. Continuing the example
                // with fatorEstoque 12 and fatorVenda 1: 36 / 12 = 3, and 2.50 * 1 * 12 = 30.00.
                clienteMixVO.setQuantidade(clienteMixVO.getQuantidade() / unidades.get(posicao).getFatorEstoque());
                clienteMixVO.setPrecoMedio(clienteMixVO.getPrecoMedio() * unidades.get(posicao).getFatorVenda() *
                        unidades.get(posicao).getFatorEstoque());
            }
        }
    }
}
