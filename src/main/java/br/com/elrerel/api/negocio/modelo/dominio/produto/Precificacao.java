package br.com.elrerel.api.negocio.modelo.dominio.produto;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IItemKit;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacao;
import br.com.elrerel.api.negocio.modelo.dominio.IOferta;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecialFilial;
import br.com.elrerel.api.negocio.modelo.dominio.IPrecoVenda;
import br.com.elrerel.api.negocio.modelo.dominio.IProduto;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoPreco;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.IRegraPrecoUnidade;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPrecoCondicao;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.dominio.Ikit;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametros;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoAbaixoCustoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoCondicaoPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoPromocaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoVendedorExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoCondicaoPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoPromocaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoVendedorExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.GerenteAutorizacao;
import br.com.elrerel.api.negocio.modelo.negocio.GerentePedidoGenerico;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the negotiation context and caches of prices and offers kept sorted for binary search.
 * From these it computes suggested prices with their limits and validates negotiated prices.
 */
public class Precificacao implements Serializable, Cloneable {
    
    private static final long serialVersionUID = 1L;
    
    private int casasDecimaisPrecoVenda = 2;
    private IFabricaPrecificacao fabrica = null;
    private IParametros parametros = null;
    
    //Índice de correção auxiliar.
    public double indiceAux = 0;
    
    //Prazo e desconto especial.
    protected int prazoEspecial = 0;
    protected double descontoEspecial = 0F;
    
    //Cliente, condição de pagamento e tabela de preco.
    protected ICliente cliente = null;
    protected ICondicaoPagamento condicaoPagamento = null;
    protected IFormaPagamento formaPagamento = null;
    protected IOpcaoEspecialFilial opcaoEspecialFilial = null;
    protected ITabelaPrecoCondicao tabelaPrecoCondicao = null;
    public ITabelaPreco tabelaPreço = null;
    protected IVendedor vendedor = null;
    
    /**
     * 0 means loads are not filtered by base. The value is also part of every lookup key.
     */
    public int precoBaseCodigo = 0;
    
    /**
     * Factors start at 1 so prices stay unchanged until a negotiation sets them.
     */
    protected double indiceCondicao = 1;
    protected double indiceCondicaoOferta = 1;
    protected double indiceTabela = 1;
    protected double indiceTabelaOferta = 1;
    protected boolean flagCondicoesAtribuidas = false;
    protected boolean flagVendaAVista = false;
    
    //Parâmetros diversos.
    protected Propriedade propriedade = null;
    
    //Listas de preços, ofertas e unidades.
    protected List<? extends IProdutoPreco> listaPrecos = null;
    protected List<? extends IOferta> listaOfertas = null;
    protected List<? extends IProdutoUnidade> listaUnidades = null;
    
    //Último preço de venda sugerido.
    protected PrecoVenda ultimoPrecoVenda = new PrecoVenda();
    
    //Natureza de operação.
    protected INaturezaOperacao naturezaOperacao = null;

    /**
     * Created lazily and shared by sorting and searching.
     */
    private Comparator<IProdutoPreco> comparadorProdutoPreco;
    private Comparator<IOferta> comparadorOferta;
    
    private GerenteAutorizacao gerenteAutorizacao;
    
    /**
     * Construtor da classe.
     */
    public Precificacao(IFabricaPrecificacao fabrica, GerenteAutorizacao gerenteAutorizacao, int casasDecimaisPrecoVenda, IParametros parametros) {
    
        // parametros is dereferenced without checks by kit, unit-rule and limit code, so those
        // paths need it. A null gerenteAutorizacao makes every limit violation throw.
        this.fabrica = fabrica;
        this.gerenteAutorizacao = gerenteAutorizacao;
        this.casasDecimaisPrecoVenda = casasDecimaisPrecoVenda;
        this.parametros = parametros;
    }
    
    /**
     * Altera a negociação.
     * @param propriedade
     * @param cliente
     * @param tabelaPreco
     * @param condicaoPagamento
     * @param formaPagamento
     * @param vendedor
     * @param opcaoEspecialFilial
     * @param prazoEspecial
     * @param descontoEspecial
     * @param naturezaOperacao
     */
    public void alterarNegociacao(Propriedade propriedade, ICliente cliente,
            ITabelaPreco tabelaPreco,
            ICondicaoPagamento condicaoPagamento,
            IFormaPagamento formaPagamento,
            IVendedor vendedor,
            IOpcaoEspecialFilial opcaoEspecialFilial,
            int prazoEspecial,
            double descontoEspecial,
            INaturezaOperacao naturezaOperacao) {
        
        // The last suggestion is cleared because it belongs to the previous negotiation.
        ultimoPrecoVenda.limpar();
        
        this.propriedade = propriedade;
        this.tabelaPreço = tabelaPreco;
        this.condicaoPagamento = condicaoPagamento;
        this.formaPagamento = formaPagamento;
        this.vendedor = vendedor;
        this.opcaoEspecialFilial = opcaoEspecialFilial;
        this.prazoEspecial = prazoEspecial;
        this.descontoEspecial = descontoEspecial;
        
        // The table and condition indices are reset here, and a condition or table-condition pair
        // below may replace them.
        indiceTabela = 1;
        indiceTabelaOferta = 1;
        indiceCondicao = 1;
        indiceCondicaoOferta = 1;
        
        this.naturezaOperacao = naturezaOperacao;
        
        int codigoCondicaoPagamento = 0;

        // setCliente reads the previous client before replacing it, so this.cliente must not be
        // assigned elsewhere first.
        this.setCliente(cliente);
        
        if (this.condicaoPagamento != null) {
            indiceCondicao = this.condicaoPagamento.getFatorSaldo();
            indiceCondicaoOferta = this.condicaoPagamento.getFatorSaldoOferta();
            // Without a condition the code stays 0 and is still used for the table-condition
            // lookup.
            codigoCondicaoPagamento = condicaoPagamento.getCodigo();
        }
        
        if (tabelaPreco != null) {
            // The cached lists are not reloaded here. Lookups build their keys with the new base
            // code, so rows of another base do not match. Without a table, precoBaseCodigo keeps
            // its previous value.
            precoBaseCodigo = tabelaPreco.getPrecoBaseCodigo();
            
            // With flag 1 the table-and-condition pair's indices replace the condition factors and
            // the table indices stay 1. A missing pair keeps the condition factors.
            if (tabelaPreco.getFlagLimitaCondicaoPagamento() == 1) {
                tabelaPrecoCondicao = fabrica.obterTabelaPrecoCondicao(tabelaPreco.getCodigo(), codigoCondicaoPagamento);
                
                if (tabelaPrecoCondicao != null) {
                    indiceCondicao = tabelaPrecoCondicao.getIndice();
                    indiceCondicaoOferta = tabelaPrecoCondicao.getIndiceOferta();
                }
                
            } else {
                indiceTabela = tabelaPreco.getIndiceAdicional();
                indiceTabelaOferta = tabelaPreco.getIndiceAdicionalOferta();
            }
        }
    }

    /**
     * Defini o cliente.
     * 
     * Ao alterar o cliente, garante que a lista de ofertas será recarregada se a atividade do cliente alterar
     * caso base associe ofertas a atividades de cliente.
     * 
     * @param cliente - cliente a ser definido.
     */
    private void setCliente(ICliente cliente) {
        // Read before the field changes, so the comparison sees the old client.
        int atividadeAtual = this.getAtividadeCliente();
        int atividadeRecente = this.getAtividadeCliente(cliente);
        this.cliente = cliente;
        
        // Clearing forces the next offer lookup to reload with the new activity filter.
        if (atividadeAtual != atividadeRecente &&  this.isOfertaPorAtividadeCliente()) {
            this.listaOfertas = null;
        }
    }

    /**
     * Recupera um indicador de uso de ofertas vinculadas a atividade do cliente.
     * 
     * @return true caso ofertas fique vinculadas a atividade do cliente.
     */
    private boolean isOfertaPorAtividadeCliente() {
        // Always true, so the activity filter and reset always apply.
        return true;
    }

    /**
     * Recarrega ou reinicializa as listas de preços e ofertas dos produtos, seja para um
     * produto específico ou conforme o WHERE passado.
     *
     * Se for informado o parâmetro {@code produtoCodigo} com um código maior que zero, o filtro pelo produto
     * é acrescentado ao WHERE informado.
     *
     * @param produtoCodigo código do produto a ser recarregado. Se 0, recarrega tudo
     * @param where WHERE a ser aplicado
     * @param parametros parâmetros associados ao WHERE
     * @param tipoPreco tipo de preço a ser carregado: 0 para preços e ofertas, 1 para somente preços, 2 para somente ofertas
     */
    public void carregarPrecos(int produtoCodigo, String where, String[] parametros, int tipoPreco) {
        // where must not be null further on. Example: "x = 1" with product 15 becomes "x = 1 and
        // pro_codigo = 15".
        if (produtoCodigo > 0) {
            where = (where != null && where.length() > 0 ? where + " and " : "") + "pro_codigo" + " = " + produtoCodigo;
        }

        // 0 loads prices and offers, 1 only prices, 2 only offers.
        if (tipoPreco == 0 || tipoPreco == 1) {
            carregarListaPrecos(produtoCodigo, where, parametros, tipoPreco);
        }

        if (tipoPreco == 0 || tipoPreco == 2) {
            carregarListaOfertas(produtoCodigo, where, parametros, tipoPreco);
        }
    }

    private void carregarListaOfertas(int produtoCodigo, String where, String[] parametros, int tipoPreco) {
        List<? extends IOferta> listaOfertasAux = this.recuperarListaOferta(where, parametros,
                tipoPreco);

        // A full replace when no product is given or nothing is cached. Otherwise the result is
        // merged, or the product's entry is removed when nothing came back.
        if (produtoCodigo == 0 || this.listaOfertas == null) {
            this.listaOfertas = listaOfertasAux;
        } else {
            if (ListUtil.isValida(listaOfertasAux) ) {
                this.atualizarListaOfertas(listaOfertasAux);
            } else {
                this.removerOferta(produtoCodigo);
            }
        }

        // Sorting after every load or merge keeps the list ordered by product and base code, and
        // all binary searches here rely on that order. The factory's list must be non-null and
        // modifiable, since it is sorted, appended to and removed from in place.
        Collections.sort(this.listaOfertas, this.getComparadorOferta());
    }

    private void removerOferta(int produtoCodigo) {
        IOferta ofertaPesquisa = this.criarOfertaPesquisa(produtoCodigo);
        // Only the entry for the current base code is removed.
        int posicaoRemover = this.pesquisaBinariaListaOfertas(ofertaPesquisa, this.listaOfertas);
        if(posicaoRemover >=0) {
            this.listaOfertas.remove(posicaoRemover);
        }

    }

    /**
     * New entries are collected apart and appended only after the loop, because each binary search
     * in the loop needs the list still sorted. The caller sorts again after the append. Existing
     * entries are updated in place, so objects already taken from the list see the new values.
     * Cached entries of the product that the reload no longer returns are left as they were.
     */
    private void atualizarListaOfertas(List<? extends IOferta> listaOfertasAux) {
        List<IOferta> listaOfertasAdd = new ArrayList<IOferta>();
        for (IOferta oferta : listaOfertasAux) {
            int pos = Collections.binarySearch(this.listaOfertas, oferta, this.getComparadorOferta());
            if (pos > -1) {
                this.copiarDadosOferta(oferta, this.listaOfertas.get(pos));
            } else {
                listaOfertasAdd.add(oferta);
            }

        }

        if (ListUtil.isValida(listaOfertasAdd)) {
            // The cached list must accept plain IOferta elements.
            List<IOferta> listaOfertasCast = (List<IOferta>)this.listaOfertas;
            listaOfertasCast.addAll(listaOfertasAdd);
        }
    }

    private void carregarListaPrecos(int produtoCodigo, String where, String[] parametros, int tipoPreco) {
        List<? extends IProdutoPreco> listaPrecosAux = this.recuperarListaPrecos(where,
                parametros, tipoPreco);

        // Same merge rules as offers.
        if (produtoCodigo == 0 || this.listaPrecos == null) {
            this.listaPrecos = listaPrecosAux;
        } else {
            if (ListUtil.isValida(listaPrecosAux)) {
                this.atualizarListaProdutoPreco(listaPrecosAux);
            } else {
                this.removerProdutoPreco(produtoCodigo);
            }
        }

        Collections.sort(this.listaPrecos, this.getComparadorProdutoPreco());
    }

    private void atualizarListaProdutoPreco(List<? extends IProdutoPreco> listaPrecosAux) {
        List<IProdutoPreco> listaPrecosAdd = new ArrayList<IProdutoPreco>();
        for (IProdutoPreco preco : listaPrecosAux) {
            int pos = pesquisaBinariaProdutoPreco(preco);
            if (pos > -1) {
                this.copiarProdutoPreco(preco, this.listaPrecos.get(pos));
            } else {
                listaPrecosAdd.add(preco);
            }
        }

        if (ListUtil.isValida(listaPrecosAdd)) {
            List<IProdutoPreco> listaPrecosCast = (List<IProdutoPreco>)this.listaPrecos;
            listaPrecosCast.addAll(listaPrecosAdd);
        }
    }

    private void removerProdutoPreco(int produtoCodigo) {
        IProdutoPreco precoRemover = this.criarProdutoPrecoPesquisa(produtoCodigo);
        int posicaoRemover = this.pesquisaBinariaProdutoPreco(precoRemover);
        if (posicaoRemover >= 0) {
            this.listaPrecos.remove(posicaoRemover);
        }
    }

    private List<? extends IProdutoPreco> recuperarListaPrecos(String where, String[] parametros, int tipoPreco) {
        // where must not be null. Example: "pro_codigo = 15" with base 3 becomes "pro_codigo = 15
        // and ppr_prbcodigo = 3".
        String whereAux = where +

                //Se foi informada uma tabela de preço, carrega apenas os preços desta tabela.
                (precoBaseCodigo > 0 ? (where.trim().length() > 0 ? " and " : "")
                        + "ppr_prbcodigo" + " = " + precoBaseCodigo : "");

        return fabrica.obterListaPrecos(whereAux, parametros, tipoPreco);
    }

    private List<? extends IOferta> recuperarListaOferta(String where, String[] parametros, int tipoPreco) {
        StringBuilder whereAux = new StringBuilder(where);
        if (precoBaseCodigo > 0) {
            whereAux.append(whereAux.length() > 0 ? " AND " : "");
            whereAux.append("oft_prbcodigo").append(" = ").append(precoBaseCodigo);
        }

        if (this.isOfertaPorAtividadeCliente()) {
            whereAux.append(whereAux.length() > 0 ? " AND " : "");
            // Example with base 3 and activity 7: "pro_codigo = 15 AND oft_prbcodigo = 3 AND
            // oft_atvcodigo IN(0,7)". Activity-0 offers are always included.
            whereAux.append("oft_atvcodigo").append(" IN(").append("0,").append(this.getAtividadeCliente()).append(")");
        }

        List<? extends IOferta> listaOfertas = fabrica.obterListaOfertas(whereAux.toString(), parametros, tipoPreco);

        // Sorted here so a list fetched outside the cache can also be binary searched.
        if (listaOfertas != null && listaOfertas.size() > 0) {
            Collections.sort(listaOfertas, this.getComparadorOferta());
        }

        return listaOfertas;
    }

    private int getAtividadeCliente() {
        return this.getAtividadeCliente(cliente);
    }

    private int getAtividadeCliente(ICliente cliente) {
        // A null client or a null activity code gives 0.
        return cliente != null ? Conversao.nvlInteger(cliente.getAtividadeCodigo(), 0) : 0;
    }
    
    /**
     * Retorna o comparador utilizado para ordenar a lista de preços.
     * 
     * @return a referência para Comparator.
     */
    protected Comparator<IProdutoPreco> getComparadorProdutoPreco(){
        // Product code then base code. Lookup keys set both fields, so the order and the keys must
        // change together.
        if (comparadorProdutoPreco == null) {
            comparadorProdutoPreco = new Comparator<IProdutoPreco>() {
                @Override
                public int compare(IProdutoPreco arg0, IProdutoPreco arg1) {
                    //Ordena pelo código do produto e, em seguida, pelo código do preço base.
                    int retorno = 0;
                    
                    if (arg0.getProdutoCodigo() < arg1.getProdutoCodigo()) {
                        retorno = -1;
                    } else if (arg0.getProdutoCodigo() > arg1.getProdutoCodigo()) {
                        retorno = 1;
                    }
                    
                    if (retorno == 0) {
                        if (arg0.getPrecoBaseCodigo() < arg1.getPrecoBaseCodigo()) {
                            retorno = -1;
                        } else if (arg0.getPrecoBaseCodigo() > arg1.getPrecoBaseCodigo()) {
                            retorno = 1;
                        }
                    }
                    
                    return retorno;
                }
            };
        }
        
        return comparadorProdutoPreco;
    }
    
    /**
     * Retorna o comparador utilizado para ordenar a lista de ofertas.
     * 
     * @return a referência para Comparator.
     */
    protected Comparator<IOferta> getComparadorOferta(){
        // Must match the order used by the offer lookup keys.
        if (comparadorOferta == null) {
            comparadorOferta = new Comparator<IOferta>() {
                @Override
                public int compare(IOferta arg0, IOferta arg1) {
                    //Ordena pelo código do produto e, em seguida, pelo código do preço base.
                    int retorno = 0;
                    
                    if (arg0.getProdutoCodigo() < arg1.getProdutoCodigo()) {
                        retorno = -1;
                    } else if (arg0.getProdutoCodigo() > arg1.getProdutoCodigo()) {
                        retorno = 1;
                    }
                    
                    if (retorno == 0) {
                        if (arg0.getPrecoBaseCodigo() < arg1.getPrecoBaseCodigo()) {
                            retorno = -1;
                        } else if (arg0.getPrecoBaseCodigo() > arg1.getPrecoBaseCodigo()) {
                            retorno = 1;
                        }
                    }
                    
                    return retorno;
                }
            };
        }
        
        return comparadorOferta;
    }

    /**
     * Retorna o preço de venda referente ao produto.
     * @param produtoCodigo
     * @return o preço de venda recuperado.
     */
    private IProdutoPreco pesquisarProdutoPreco(int produtoCodigo, boolean recarregarSeNulo, boolean forcarRefreshPreco) {
        IProdutoPreco produtoPrecoPesquisa = null;

        try {
            produtoPrecoPesquisa = this.criarProdutoPrecoPesquisa(produtoCodigo);
            produtoPrecoPesquisa = this.pesquisaProdutoPreco(produtoPrecoPesquisa);

            // A forced refresh reloads even when a price was found. The recursive call passes
            // false for both flags, so at most one reload happens per lookup. Any exception is
            // printed, and whatever was found so far, possibly null, is returned.
            if ((produtoPrecoPesquisa == null && recarregarSeNulo) || forcarRefreshPreco) {
                // Calls carregarListaPrecos directly rather than carregarPrecos, so the product
                // filter is not appended twice. Passing the product code makes the load merge into
                // an existing cache instead of replacing it.
                this.carregarListaPrecos(produtoCodigo, "pro_codigo = " + produtoCodigo, null, 0);
                produtoPrecoPesquisa = this.pesquisarProdutoPreco(produtoCodigo, false, false);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        return produtoPrecoPesquisa;
    }

    private IProdutoPreco criarProdutoPrecoPesquisa(int produtoCodigo) {
        // The key carries the current base code, so only that base's price is found.
        IProdutoPreco produtoPrecoPesquisa = fabrica.criarProdutoPreco();
        produtoPrecoPesquisa.setProdutoCodigo(produtoCodigo);
        produtoPrecoPesquisa.setPrecoBaseCodigo(precoBaseCodigo);
        return produtoPrecoPesquisa;
    }

    private IProdutoPreco pesquisaProdutoPreco(IProdutoPreco produtoPrecoPesquisa) {
        if (ListUtil.isValida(this.listaPrecos)) {
            int pos = this.pesquisaBinariaProdutoPreco(produtoPrecoPesquisa);
            if (pos >= 0) {
                return this.listaPrecos.get(pos);
            }
        }

        return null;
    }

    /**
     * Realiza uma pesquisa binária na lista de preços do produto a procura de um desejado, utilizando
     * seu comparador.
     *
     * @param produtoPrecoPesquisa produto a ser pesquisado.
     * @return posicação encontrada, ou negativo caso não encontrado.
     */
    private int pesquisaBinariaProdutoPreco(IProdutoPreco produtoPrecoPesquisa) {
        // Negative when not found, and valid only on a list sorted by this comparator.
        int pos = Collections.binarySearch(this.listaPrecos, produtoPrecoPesquisa, this.getComparadorProdutoPreco() );
        return pos;
    }


    private void copiarDadosOferta(IOferta origem, IOferta destino) {
        destino.setAcrescimoMaximo(origem.getAcrescimoMaximo());
        destino.setDataFim(origem.getDataFim());
        destino.setDataInicio(origem.getDataInicio());
        destino.setDescontoMaximo(origem.getDescontoMaximo());
        destino.setFlagValidaHora(origem.getFlagValidaHora());
        destino.setHoraFim(origem.getHoraFim());
        destino.setHoraInicio(origem.getHoraInicio());
        destino.setMensagem(origem.getMensagem());
        destino.setPrazoMaximo(origem.getPrazoMaximo());
        destino.setPrecoBaseCodigo(origem.getPrecoBaseCodigo());
        destino.setPrecoOferta(origem.getPrecoOferta());
        destino.setProdutoCodigo(origem.getProdutoCodigo());
        destino.setQuantidadeMaximaCliente(origem.getQuantidadeMaximaCliente());
        destino.setQuantidadeOfertada(origem.getQuantidadeOfertada());
        destino.setSaldoOferta(origem.getSaldoOferta());
        destino.setStatus(origem.getStatus());
    }

    private void copiarProdutoPreco(IProdutoPreco origem, IProdutoPreco destino) {
        destino.setProdutoCodigo(origem.getProdutoCodigo());
        destino.setPrecoBaseCodigo(origem.getPrecoBaseCodigo());
        destino.setPrecoVenda(origem.getPrecoVenda());
        destino.setPrecoMaximoPercentual(origem.getPrecoMaximoPercentual());
        destino.setPrecoMaximoValor(origem.getPrecoMaximoValor());
        destino.setPrecoMinimoPercentual(origem.getPrecoMinimoPercentual());
        destino.setPrecoMinimoValor(origem.getPrecoMinimoValor());
    }

    /**
     * Pesquisa a oferta do produto.
     * @param produtoCodigo
     * @return a oferta do produto, se houver, ou null se não houver oferta.
     */
    public IOferta pesquisarOferta(int produtoCodigo, boolean forcarRefresh) {
        IOferta result = null;

        IOferta ofertaPesquisa = this.criarOfertaPesquisa(produtoCodigo);

        // A reload happens when forced or when the cache is not a valid list. If the cache was
        // empty, it ends up holding this product's offers only.
        boolean recuperar = forcarRefresh || !ListUtil.isValida(this.listaOfertas);

        if (recuperar) {
            this.carregarListaOfertas(produtoCodigo, "pro_codigo = " + produtoCodigo, null, 0);
        }

        result = this.pesquisarOfertaNaLista(ofertaPesquisa, this.listaOfertas);

        // On a cache miss without a reload, the database is queried for this product alone and the
        // result is not stored. An offer missing from the cache therefore costs one query on every
        // lookup until the cache is reloaded.
        if (result == null && recuperar == false ) {
            List<? extends IOferta> ofertas = this.recuperarListaOferta("pro_codigo = " + produtoCodigo, null, 0);

            result = this.pesquisarOfertaNaLista(ofertaPesquisa, ofertas);
        }

        return result;
    }

    private IOferta criarOfertaPesquisa(int produtoCodigo) {
        IOferta ofertaPesquisa = fabrica.criarOferta();
        ofertaPesquisa.setProdutoCodigo(produtoCodigo);
        ofertaPesquisa.setPrecoBaseCodigo(precoBaseCodigo);

        return ofertaPesquisa;
    }

    private IOferta pesquisarOfertaNaLista(IOferta key, List<? extends IOferta> ofertas) {
        IOferta ofertaResult = null;

        if (ofertas != null) {
            int result = this.pesquisaBinariaListaOfertas(key, ofertas);

            if (result > -1) {
                ofertaResult = ofertas.get(result);
            }
        }

        return ofertaResult;
    }

    /**
     * Realiza uma pesquisa binária na lista de ofertas do produto a procura de um desejado, utilizando
     * seu comparador.
     * @param key oferta a ser pesquisada.
     * @param ofertas lista de ofertas onde pesquisar.
     * @return posicação encontrada, ou negativo caso não encontrado.
     */
    private int pesquisaBinariaListaOfertas(IOferta key, List<? extends IOferta> ofertas) {
        int pos = Collections.binarySearch( ofertas, key, this.getComparadorOferta() );
        return pos;
    }

    /**
     * Recupera a oferta no banco pelo seu número.
     * @param ofertaNumero
     * @return oferta correspondente.
     */
    public IOferta recuperarOferta(int ofertaNumero) {
        return fabrica.recuperarOferta(ofertaNumero);
    }

    /**
     * Retorna o preço de venda sugerido para a unidade informada e o atribui ao produto.
     *
     * @param produto o produto.
     * @param unidade unidade a ser pesquisada.
     * @param promocao promoção a ser aplicada.
     * @param forcarRefreshPrecos indica se deve ser forçado o recarregamento dos preços e ofertas.
     * @return o preço de venda para a unidade, ou null se não houver unidade ou preço.
     */
    public PrecoVenda obterPrecoVendaSugerido(IProduto produto, IProdutoUnidade unidade, IPromocao promocao, boolean forcarRefreshPrecos) {
        return this.obterPrecoVendaSugerido(produto, unidade, promocao, forcarRefreshPrecos, true);
    }

    /**
     * Retorna o preço de venda sugerido para a unidade informada e o atribui ao produto.
     *
     * @param produto o produto.
     * @param unidade unidade a ser pesquisada.
     * @param promocao promoção a ser aplicada.
     * @param forcarRefreshPrecos indica se deve ser forçado o recarregamento dos preços e ofertas.
     * @param permiteAplicarPrecoOferta indica se a oferta do produto pode ser aplicada.
     * @return o preço de venda para a unidade, ou null se não houver unidade ou preço.
     */
    public PrecoVenda obterPrecoVendaSugerido(IProduto produto, IProdutoUnidade unidade, IPromocao promocao, boolean forcarRefreshPrecos, boolean permiteAplicarPrecoOferta) {
        PrecoVenda precoVenda = this.obterPrecoVendaSugerido(produto.getCodigo(), produto, unidade, promocao, forcarRefreshPrecos, permiteAplicarPrecoOferta);
        produto.setPrecoVenda(precoVenda);

        return precoVenda;
    }

    /**
     * Retorna o preço de venda sugerido para a unidade informada.
     *
     * @param produtoCodigo o código do produto.
     * @param unidade unidade a ser pesquisada.
     * @param quantidadeUnidade quantidade da unidade a ser pesquisada.
     * @param promocao promoção a ser aplicada.
     * @param forcarRefreshOferta indica se deve ser forçado o recarregamento dos preços e ofertas.
     * @return o preço de venda para a unidade, ou null se não houver unidade ou preço.
     */
    public PrecoVenda obterPrecoVendaSugerido(int produtoCodigo, String unidade, int quantidadeUnidade, IPromocao promocao, boolean forcarRefreshOferta) {
        return this.obterPrecoVendaSugerido(produtoCodigo, unidade, quantidadeUnidade, promocao, forcarRefreshOferta, true);
    }

    /**
     * Retorna o preço de venda sugerido para a unidade informada.
     *
     * @param produtoCodigo o código do produto.
     * @param unidade unidade a ser pesquisada.
     * @param quantidadeUnidade quantidade da unidade a ser pesquisada.
     * @param promocao promoção a ser aplicada.
     * @param forcarRefreshOferta indica se deve ser forçado o recarregamento dos preços e ofertas.
     * @param permiteAplicarPrecoOferta indica se a oferta do produto pode ser aplicada.
     * @return o preço de venda para a unidade, ou null se não houver unidade ou preço.
     */
    public PrecoVenda obterPrecoVendaSugerido(int produtoCodigo, String unidade, int quantidadeUnidade, IPromocao promocao, boolean forcarRefreshOferta, boolean permiteAplicarPrecoOferta) {
        IProdutoUnidade produtoUnidade = fabrica.obterProdutoUnidade(produtoCodigo, unidade, quantidadeUnidade);
        return this.obterPrecoVendaSugerido(produtoCodigo, produtoUnidade, promocao, forcarRefreshOferta, permiteAplicarPrecoOferta);
    }


    /**
     * Obtém o preço de venda sugerido para o kit.
     *
     * Carrega o preço de venda dos itens e soma seus valores para compor o preço do kit.
     *
     * @param kit kit a ser precificado.
     * @return preço de venda calculado.
     */
     public PrecoVenda obterPrecoVendaSugeridoKit(Ikit kit) {
        List<IItemKit> iItensKit = kit.getItemKits();
        
        // The loop below reads the prices this load sets on the items, so getItemKits must return
        // the same item objects both times.
        this.carregarPrecoVendaItensKit(kit.getItemKits());
        
        double valorVendaAux = 0;
        double valorTabelaAux = 0;
        double valorPrecoMinimoAux = 0;
        double valorPrecoMaximoAux = 0;

        // Items without a price are skipped. Sale, table, minimum and maximum prices are multiplied
        // by quantity. Example: an item at 2.50 with
        // quantity 4 adds 10.00 to the sale price.
        for (IItemKit item : iItensKit) {
            IPrecoVenda precoVendaItem = item.getPrecoVenda();
            if (precoVendaItem != null) {
                valorVendaAux += precoVendaItem.getPrecoVenda() * item.getQuantidade();
                valorTabelaAux += precoVendaItem.getPrecoTabela() * item.getQuantidade();
                valorPrecoMaximoAux += precoVendaItem.getValorPrecoMaximo() * item.getQuantidade();
                valorPrecoMinimoAux += precoVendaItem.getValorPrecoMinimo() * item.getQuantidade();
            }
        }

        PrecoVenda precoVenda = new PrecoVenda();
        precoVenda.setPrecoVenda(Conversao.arredondar(valorVendaAux, casasDecimaisPrecoVenda));
        precoVenda.setPrecoSugerido(Conversao.arredondar(valorVendaAux, casasDecimaisPrecoVenda));
        precoVenda.setPrecoTabela(Conversao.arredondar(valorTabelaAux, casasDecimaisPrecoVenda));
        precoVenda.setValorPrecoMaximo(Conversao.arredondar(valorPrecoMaximoAux, casasDecimaisPrecoVenda));
        precoVenda.setValorPrecoMinimo(Conversao.arredondar(valorPrecoMinimoAux, casasDecimaisPrecoVenda));

        // The original price is the kit's registered value, not the sum of the items.
        precoVenda.setPrecoOriginal(Conversao.arredondar(kit.getValor(), casasDecimaisPrecoVenda));

        kit.setPrecoVenda(precoVenda);

        return precoVenda;
    }

    /**
     * Carrega o preço de todos os itens do kit automaticamente.
     *
     * @param itensKit itens dos kits com os preços a serem atualizados.
     */
    public void carregarPrecoVendaItensKit(List<IItemKit> itensKit) {
        // parametros must be set.
        this.carregarPrecoVendaItensKit(itensKit, this.isPrecoKitVariavel(), this.parametros.getParametroVenda4().isPrecoTabelaKitAssumePrecoVendaKit());
    }

    /**
     * Carrega o preço de todos os itens do kit automaticamente.
     *
     * @param itensKit itens dos kits com os preços a serem atualizados.
     * @param precoVariavel true, caso o kit tenha um preço variável (soma dos itens).
     * @param precoTabelaKitAssumePrecoVenda true, caso possua parâmetro para o preço da tabela assumir preço venda.
     */
    public void carregarPrecoVendaItensKit(List<IItemKit> itensKit, boolean precoVariavel, boolean precoTabelaKitAssumePrecoVenda) {
        for (IItemKit item : itensKit) {
            PrecoVenda precoVendaItem = this.obterPrecoVendaSugeridoItemKit(precoVariavel, precoTabelaKitAssumePrecoVenda, item);
            item.setPrecoVenda(precoVendaItem);
        }
    }


    /**
     * Obtém o preço de venda de um item pertencente ao kit.
     *
     * Caso o preço do kit seja variável e o preço do item não esteja congelado, obtém o preço de venda do item normalmente.
     * Caso contrário, utiliza o preço cadastrado no item do kit.
     *
     * @param item item do kit cujo preço deve ser recuperado.
     * @return preço de venda do item recuperado.
     */
    public PrecoVenda obterPrecoVendaSugeridoItemKit(IItemKit item) {
        return this.obterPrecoVendaSugeridoItemKit(this.isPrecoKitVariavel(), this.parametros.getParametroVenda4().isPrecoTabelaKitAssumePrecoVendaKit(), item);
    }


    private boolean isPrecoKitVariavel() {
        // Only the exact value "V" means a variable kit price.
        return this.parametros.getParametroVenda2().getTipoPerecoKit().equals("V");
    }

    private PrecoVenda obterPrecoVendaSugeridoItemKit(boolean precoVariavel, boolean precoTabelaKitAssumePrecoVenda, IItemKit item) {
        PrecoVenda precoVenda;
        // With a variable kit and an unfrozen item, the normal suggestion is used, without
        // promotion and with prices and offers forced to reload.
        if (precoVariavel && !item.isCongelarPrecoProduto()) {
            precoVenda = obterPrecoVendaSugerido(item.getProdutoCodigo(), item.getUnidade(), item.getQuantidadeUnidade(), null, true);
        } else {

            IProdutoUnidade produtoUnidade = fabrica.obterProdutoUnidade(item.getProdutoCodigo(), item.getUnidade(), item.getQuantidadeUnidade());

            if (produtoUnidade != null) {

                precoVenda = new PrecoVenda(item.getProdutoCodigo(), produtoUnidade);
                
                // The price comes from the kit item record fetched again, not from the item passed
                // in. That record must exist, since it is dereferenced below.
                IItemKit itemPrecoAtualizado = fabrica.obterKitItem(item.getKitCodigo(), item.getProdutoCodigo(), item.getUnidade(), item.getQuantidadeUnidade());

                precoVenda.setPrecoSugerido(itemPrecoAtualizado.getPreco());
                precoVenda.setPrecoVenda(itemPrecoAtualizado.getPreco());
                precoVenda.setPrecoOriginal(itemPrecoAtualizado.getPreco());

                // Depending on the parameter, the table price is either the kit item price or the
                // item's own table price.
                precoVenda.setPrecoTabela(precoTabelaKitAssumePrecoVenda ? itemPrecoAtualizado.getPreco() : itemPrecoAtualizado.getPrecoTabela());

                // Minimum and maximum equal the kit price and the percentages are 0.
                // getPrecoMinimo and getPrecoMaximo therefore scale these values by the index.
                precoVenda.setValorPrecoMinimo(itemPrecoAtualizado.getPreco());
                precoVenda.setValorPrecoMaximo(itemPrecoAtualizado.getPreco());
                precoVenda.setPercentualPrecoMaximo(0);
                precoVenda.setPercentualPrecoMinimo(0);

                // The freshly loaded record decides whether indices apply. The unit's stock and
                // sale factors are never applied on this path.
                if (!itemPrecoAtualizado.isCongelarPrecoProduto()) {
                    this.aplicarIndicesAoPrecoVenda(precoVenda, produtoUnidade.getFlagVarejo() == 1, null, false);
                }
            } else {
                precoVenda = null;
            }
        }
        return precoVenda;
    }

    private double getPrecoMaximo(PrecoVenda ps, double indiceAux) {
        double precoMaximo;
        // A percentage is used only when it is positive and the parameter is not "V"
        // (case-insensitive). Otherwise the registered value is multiplied by the index.
        if (ps.getPercentualPrecoMaximo() > 0 &&
                !"V".equalsIgnoreCase(this.parametros.getParametroVenda().getPrecoMinMaxValorOuPercentual())) {
            precoMaximo = this.calcularPrecoMaximo(ps, ps.getPercentualPrecoMaximo());
        } else {
            precoMaximo = ps.getValorPrecoMaximo() * indiceAux;
        }
        return precoMaximo;
    }

    private double getPrecoMinimo(PrecoVenda ps, double indiceAux) {
        double precoMinimo;
        // Same rule as the maximum, using the minimum percentage and value.
        if (ps.getPercentualPrecoMinimo() > 0 &&
                !"V".equalsIgnoreCase(parametros.getParametroVenda().getPrecoMinMaxValorOuPercentual())) {
            precoMinimo = this.calcularPrecoMinimo(ps, ps.getPercentualPrecoMinimo());
        } else {
            precoMinimo = ps.getValorPrecoMinimo() * indiceAux;
        }
        return precoMinimo;
    }

    private boolean getIsTabelaPrecoAplicaIndiceOpcaoEspecial() {
        // True only when a table is set and its flag equals 1.
        boolean aplica = true;
        if (tabelaPreço != null) {
            if (tabelaPreço.getFlagIndiceOpcaoEspecial() != 1) {
                aplica = false;
            }
        } else {
            aplica = false;
        }
        return aplica;
    }

    private double getIndiceOpcaoEspecial(double indiceTabelaPreco, double indiceOpcaoEspecial) {
        // A zero index counts as 1, so an unset index leaves the price unchanged. Example: (0,
        // 1.05) gives 1.05, and (1.1, 1.05) gives 1.155.
        return (indiceTabelaPreco == 0 ? 1.0 : indiceTabelaPreco) * (indiceOpcaoEspecial == 0 ? 1.0 : indiceOpcaoEspecial);
    }
    
    /**
     * Retorna um valor indicando o numero de casas de um double.
     * 
     * @param valor
     * @return a quantidade de casas decimais.
     */
    public int contarCasasDecimais(double valor) {
        // Counts the characters after the point in Double.toString. Whole numbers give 0, and 1.25
        // gives 2.
        int tot = 0;
        
        try { 
            String valorStr = Double.toString(valor);
            
            int posPonto = valorStr.indexOf(".");
            if ((valor != (int) valor) && (posPonto > -1)) {
                tot = valorStr.length() - posPonto - 1;
            }
        } catch (Exception e) {
            //Ignora a exceção.
        }
        
        return tot;
    }
    
    /**
     * Calcula o um percentual máximo com base nas casas decimais do valor informado.
     * 
     * @param valor 
     * @param percentual 
     * @param casasDecimais 
     * @return o percentual máximo.
     */
    public double calcularPercentualMaximo(double valor, double percentual, int casasDecimais) {
        // Adjusts the percentage so that its amount, rounded to casasDecimais places, never
        // exceeds the requested share of valor. With 2 places, 1.27 at 10% gives 0.127, rounded to
        // 0.13, which is 10.24%. That is above 10, so one unit less (0.12) is used, giving about
        // 9.45%, and this second result is not rounded. With valor 0 the percentage is returned
        // unchanged.
        if (valor != 0) {
            double valorAux = Conversao.arredondar(((valor * percentual) / 100), casasDecimais);
            double percentualAux = (valorAux / valor) * 100;
            percentualAux = Conversao.arredondar(percentualAux, casasDecimais);
            
            if (percentualAux > percentual) {
                // With 0 places the step removed is one whole unit instead of one hundredth or
                // smaller.
                percentualAux = (Conversao.arredondar(valorAux - (casasDecimais > 0 ? 1.0 / Math.pow(10, casasDecimais) : 1), casasDecimais) / valor) * 100;
            }
            
            percentual = percentualAux;
        }
        
        return percentual;
    }

    /**
     * Calcula e retorna o preço mínimo do produto.
     * @param precoTabela
     * @return o preço mínimo.
     */
    private double calcularPrecoMinimo(PrecoVenda precoTabela, double margem) {
        double precoMinimo = 0;
        // The seller's margin replaces the given one when it is positive and tighter, so client,
        // condition, form and promotion limits are also capped by it. Example: suggestion 100.00,
        // margin 10 and seller margin 5 give 95.00. With seller margin 0 or 12 the result is
        // 90.00.
        double calcularPercentualMaximo = calcularPercentualMaximo(precoTabela.getPrecoSugerido(), margem, casasDecimaisPrecoVenda);
        double margemAbaixoVendedor = percentualMinimoPrecoVendedor(precoTabela);
        if (margemAbaixoVendedor > 0 && margemAbaixoVendedor < calcularPercentualMaximo) {
            precoMinimo = Conversao.arredondar(precoTabela.getPrecoSugerido() * ((100 - margemAbaixoVendedor)/100), casasDecimaisPrecoVenda);
        } else {
            precoMinimo = Conversao.arredondar(precoTabela.getPrecoSugerido() * ((100 - calcularPercentualMaximo)/100), casasDecimaisPrecoVenda);
        }

        return precoMinimo;
    }

    /**
     * Calcula e retorna o preço máximo do produto.
     * @param precoTabela
     * @return o preço máximo.
     */
    private double calcularPrecoMaximo(PrecoVenda precoTabela, double margem) {
        double precoMaximo = 0;
        // Same rule as the minimum. Suggestion 100.00, margin 10 and seller margin 5 give 105.00;
        // otherwise the result is 110.00.
        double calcularPercentualMaximo = calcularPercentualMaximo(precoTabela.getPrecoSugerido(), margem, casasDecimaisPrecoVenda);
        double margemAcimaVendedor = percentualMaximoPrecoVendedor(precoTabela);
        //Não permite ultrapassar o preço max do preço tabela, nem do vendedor, se parametrizado.
        if (margemAcimaVendedor > 0 && margemAcimaVendedor < calcularPercentualMaximo) {
            precoMaximo = Conversao.arredondar(precoTabela.getPrecoSugerido() * (1 + (margemAcimaVendedor/100)), casasDecimaisPrecoVenda);
        } else {
            precoMaximo = Conversao.arredondar(precoTabela.getPrecoSugerido() * (1 + (calcularPercentualMaximo/100)), casasDecimaisPrecoVenda);
        }

        return precoMaximo;
    }


    /**
     * Retorna o percentual mínimo para o vendedor.
     * @param precoTabela
     * @return o percentual mínimo para o vendedor.
     */
    private double percentualMinimoPrecoVendedor(PrecoVenda precoTabela) {
        // Returns 0 without a seller, which means no seller cap. The offer margin replaces the
        // normal one when the price has an offer.
        double margemAbaixoVendedor = 0;
        if (vendedor != null) {
            margemAbaixoVendedor = vendedor.getMargemNegociacaoAbaixo();
            if (precoTabela.getNumeroOferta() > 0) {
                margemAbaixoVendedor = vendedor.getMargemNegociacaoAbaixoOferta();
            }
        }
        
        return margemAbaixoVendedor;
    }

    /**
     * Retorna o percentual máximo para o vendedor.
     * @param precoTabela
     * @return o percentual máximo para o vendedor.
     */
    private double percentualMaximoPrecoVendedor(PrecoVenda precoTabela) {
        // Returns 0 without a seller. The offer margin is used when the price has an offer.
        double margemAcimaVendedor = 0;
        
        if (vendedor != null) {
            margemAcimaVendedor = vendedor.getMargemNegociacaoAcima();
            if (precoTabela.getNumeroOferta() > 0) {
                margemAcimaVendedor = vendedor.getMargemNegociacaoAcimaOferta();
            }
        }
        
        return margemAcimaVendedor;
    }

    /**
     * Valida se o preço negociado está entre os preços mínimo e máximo permitidos para o vendedor.
     * @param sessaoCodigo
     * @param itemPedido
     * @param precoBruto
     * @param precoTabela
     * @throws ItemPedidoPrecoMinimoVendedorExcecao
     * @throws ItemPedidoPrecoMaximoVendedorExcecao
     */
    private void validarPrecoVendedor(int sessaoCodigo, IItemPedido itemPedido, double precoBruto, PrecoVenda precoTabela)
            throws ItemPedidoPrecoMinimoVendedorExcecao, ItemPedidoPrecoMaximoVendedorExcecao {
        
        double margemAbaixoVendedor;
        double margemAcimaVendedor;
        double precoMaximo;
        double precoMinimo;
        
        // Each limit is checked only for a positive margin, and the maximum also needs a positive
        // computed value. Violations go through verificarAutorizacao, which throws or hands them
        // to the manager.
        if (vendedor != null) {
            margemAbaixoVendedor = vendedor.getMargemNegociacaoAbaixo();
            margemAcimaVendedor = vendedor.getMargemNegociacaoAcima();
            
            if (precoTabela.getNumeroOferta() > 0) {
                margemAbaixoVendedor = vendedor.getMargemNegociacaoAbaixoOferta();
                margemAcimaVendedor = vendedor.getMargemNegociacaoAcimaOferta();
            }
            
            if (margemAbaixoVendedor > 0) {
                precoMinimo = this.calcularPrecoMinimo(precoTabela, margemAbaixoVendedor);
                
                if (precoBruto < precoMinimo) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMinimoVendedorExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMinimo, 0));
                }
            }
            
            if (margemAcimaVendedor > 0) {
                precoMaximo = this.calcularPrecoMaximo(precoTabela, margemAcimaVendedor);
                
                if ((precoBruto > precoMaximo) && (precoMaximo > 0)) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMaximoVendedorExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMaximo, 0));
                }
            }
        }
    }

    /**
     * Valida se o preço negociado está entre os preços mínimo e máximo permitidos para o cliente.
     * @param sessaoCodigo
     * @param itemPedido
     * @param precoBruto
     * @param precoTabela
     * @throws ItemPedidoPrecoMinimoClienteExcecao
     * @throws ItemPedidoPrecoMaximoClienteExcecao
     */
    private void validarPrecoCliente(int sessaoCodigo, IItemPedido itemPedido, double precoBruto, PrecoVenda precoTabela)
            throws ItemPedidoPrecoMinimoClienteExcecao, ItemPedidoPrecoMaximoClienteExcecao {
        
        double margemAbaixoCliente;
        double margemAcimaCliente;
        double precoMaximo;
        double precoMinimo;
        
        if (cliente != null) {
            // Client margins have no offer variant, but calcularPrecoMinimo and
            // calcularPrecoMaximo may still tighten them to the seller margin.
            margemAbaixoCliente = cliente.getDescontoMaximo();
            
            if (margemAbaixoCliente > 0) {
                precoMinimo = this.calcularPrecoMinimo(precoTabela, margemAbaixoCliente);
                
                if (precoBruto < precoMinimo) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMinimoClienteExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMinimo, 0));
                }
            }
            
            margemAcimaCliente = cliente.getAcrescimoMaximo();
            
            if (margemAcimaCliente > 0) {
                precoMaximo = this.calcularPrecoMaximo(precoTabela, margemAcimaCliente);
                
                if ((precoBruto > precoMaximo) && (precoMaximo > 0)) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMaximoClienteExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMaximo, 0));
                }
            }
        }
    }

    /**
     * Valida se o preço negociado está entre os preços mínimo e máximo permitidos para a forma de pagamento.
     * @param sessaoCodigo
     * @param itemPedido
     * @param precoBruto
     * @param precoTabela
     * @throws ItemPedidoPrecoMinimoFormaPagamentoExcecao
     * @throws ItemPedidoPrecoMaximoFormaPagamentoExcecao
     */
    private void validarPrecoFormaPagamento(int sessaoCodigo, IItemPedido itemPedido, double precoBruto, PrecoVenda precoTabela)
            throws ItemPedidoPrecoMinimoFormaPagamentoExcecao, ItemPedidoPrecoMaximoFormaPagamentoExcecao {
        
        double margemAbaixoFormaPagto;
        double margemAcimaFormaPagto;
        double precoMaximo;
        double precoMinimo;
        
        if (formaPagamento != null) {
            margemAbaixoFormaPagto = formaPagamento.getDescontoMaximo();
            
            if (margemAbaixoFormaPagto > 0) {
                precoMinimo = this.calcularPrecoMinimo(precoTabela, margemAbaixoFormaPagto);
                
                if (precoBruto < precoMinimo) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMinimoFormaPagamentoExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMinimo, 0));
                }
            }
            
            margemAcimaFormaPagto = formaPagamento.getAcrescimoMaximo();
            
            if (margemAcimaFormaPagto > 0) {
                precoMaximo = this.calcularPrecoMaximo(precoTabela, margemAcimaFormaPagto);
                
                if ((precoBruto > precoMaximo) && (precoMaximo > 0)) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMaximoFormaPagamentoExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMaximo, 0));
                }
            }
        }
    }

    /**
     * Valida se o preço negociado está entre os preços mínimo e máximo permitidos para a condição de pagamento.
     * @param sessaoCodigo
     * @param itemPedido
     * @param precoBruto
     * @param precoTabela
     * @throws ItemPedidoPrecoMinimoCondicaoPagamentoExcecao
     * @throws ItemPedidoPrecoMaximoCondicaoPagamentoExcecao
     */
    private void validarPrecoCondicaoPagamento(int sessaoCodigo, IItemPedido itemPedido, double precoBruto,
                                               PrecoVenda precoTabela)
            throws ItemPedidoPrecoMinimoCondicaoPagamentoExcecao, ItemPedidoPrecoMaximoCondicaoPagamentoExcecao {
        
        double margemAbaixoCondPagto;
        double margemAcimaCondPagto;
        double precoMaximo;
        double precoMinimo;
        
        if (condicaoPagamento != null) {
            margemAbaixoCondPagto = condicaoPagamento.getDescontoMaximo();
            
            if (margemAbaixoCondPagto > 0) {
                precoMinimo = this.calcularPrecoMinimo(precoTabela, margemAbaixoCondPagto);
                
                if (precoBruto < precoMinimo) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMinimoCondicaoPagamentoExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMinimo, 0));
                }
            }
            
            margemAcimaCondPagto = condicaoPagamento.getAcrescimoMaximo();
            
            if (margemAcimaCondPagto > 0) {
                precoMaximo = this.calcularPrecoMaximo(precoTabela, margemAcimaCondPagto);
                
                if ((precoBruto > precoMaximo) && (precoMaximo > 0)) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMaximoCondicaoPagamentoExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMaximo, 0));
                }
            }
        }
    }

    /**
     * Valida se o preço negociado está entre os preços mínimo e máximo permitidos na promoção quando o tipo de
     * promoção do item de pedido for 2.
     *
     * @param sessaoCodigo
     * @param promocao
     * @param itemPedido
     * @param precoBruto
     * @param precoTabela
     * @throws ItemPedidoPrecoMinimoPromocaoExcecao
     * @throws ItemPedidoPrecoMaximoPromocaoExcecao
     */
    private void validarPrecoPromocao(int sessaoCodigo, IPromocao promocao, IItemPedido itemPedido, double precoBruto,
                                      PrecoVenda precoTabela)
            throws ItemPedidoPrecoMinimoPromocaoExcecao, ItemPedidoPrecoMaximoPromocaoExcecao {
        
        double margemAbaixoPromocao;
        double margemAcimaPromocao;
        double precoMaximo;
        double precoMinimo;
        
        // Only promotions of order-item type 2 have limits. Offer margins replace the normal ones
        // when the price has an offer.
        if ((promocao != null) && promocao.getTipoPromocaoPedidoItem().intValue() == 2) {
            margemAbaixoPromocao = promocao.getDescontoMaximoNormal();
            
            margemAcimaPromocao = promocao.getAcrescimoMaximoNormal();
            
            if (precoTabela.getNumeroOferta() > 0) {
                margemAbaixoPromocao = promocao.getDescontoMaximoOferta();
                margemAcimaPromocao = promocao.getAcrescimoMaximoOferta();
            }
            
            if (margemAbaixoPromocao > 0) {
                precoMinimo = this.calcularPrecoMinimo(precoTabela, margemAbaixoPromocao);
                
                if (precoBruto < precoMinimo) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMinimoPromocaoExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMinimo, 0));
                }
            }
            
            if (margemAcimaPromocao > 0) {
                precoMaximo = this.calcularPrecoMaximo(precoTabela, margemAcimaPromocao);
                
                if (precoBruto > precoMaximo && precoMaximo > 0) {
                    this.verificarAutorizacao(new ItemPedidoPrecoMaximoPromocaoExcecao(propriedade, itemPedido,
                            itemPedido.getProduto(), cliente, vendedor,
                            formaPagamento, condicaoPagamento,
                            precoMaximo, 0));
                }
            }
        }
    }

    /**
     * Valida se o preço negociado está entre os preços mínimos e máximos do produto, vendedor, cliente,
     * condição e forma de pagamento e promoção.
     *
     * @param sessaoCodigo
     * @param itemPedido
     * @param produtoCodigo
     * @param unidade
     * @param quantidadeUnidade
     * @param precoVenda
     * @param acrescimo
     * @param desconto
     * @param promocao
     * @throws ItemPedidoPrecoMinimoProdutoExcecao
     * @throws ItemPedidoPrecoMaximoProdutoExcecao
     */
    public void validarPrecoVenda(int sessaoCodigo, IItemPedido itemPedido, int produtoCodigo, String unidade,
                                  int quantidadeUnidade, double precoVenda, double acrescimo, double desconto,
                                  IPromocao promocao)

            throws ItemPedidoPrecoMinimoProdutoExcecao, ItemPedidoPrecoMaximoProdutoExcecao,
            ItemPedidoPrecoMinimoClienteExcecao, ItemPedidoPrecoMaximoClienteExcecao,
            ItemPedidoPrecoMinimoCondicaoPagamentoExcecao, ItemPedidoPrecoMaximoCondicaoPagamentoExcecao,
            ItemPedidoPrecoMinimoVendedorExcecao, ItemPedidoPrecoMaximoVendedorExcecao,
            ItemPedidoPrecoMinimoFormaPagamentoExcecao, ItemPedidoPrecoMaximoFormaPagamentoExcecao,
            ItemPedidoPrecoMinimoPromocaoExcecao, ItemPedidoPrecoMaximoPromocaoExcecao {

        this.validarPrecoVenda(sessaoCodigo, itemPedido, produtoCodigo, unidade, quantidadeUnidade, precoVenda,
                acrescimo, desconto, promocao, true, null);
    }


    /**
     * Valida se o preço negociado está entre os preços mínimos e máximos do produto, vendedor, cliente,
     * condição e forma de pagamento e promoção.
     *
     * @param sessaoCodigo
     * @param itemPedido
     * @param produtoCodigo
     * @param unidade
     * @param quantidadeUnidade
     * @param precoVenda
     * @param acrescimo
     * @param desconto
     * @param promocao
     * @param permiteAplicarPrecoOferta
     * @param acao
     * @throws ItemPedidoPrecoMinimoProdutoExcecao
     * @throws ItemPedidoPrecoMaximoProdutoExcecao
     */
    public void validarPrecoVenda(int sessaoCodigo, IItemPedido itemPedido, int produtoCodigo, String unidade,
                                  int quantidadeUnidade, double precoVenda, double acrescimo, double desconto,
                                  IPromocao promocao, boolean permiteAplicarPrecoOferta, GerentePedidoGenerico.AcaoAlteracaoNegociacao acao)

            throws ItemPedidoPrecoMinimoProdutoExcecao, ItemPedidoPrecoMaximoProdutoExcecao,
            ItemPedidoPrecoMinimoClienteExcecao, ItemPedidoPrecoMaximoClienteExcecao,
            ItemPedidoPrecoMinimoCondicaoPagamentoExcecao, ItemPedidoPrecoMaximoCondicaoPagamentoExcecao,
            ItemPedidoPrecoMinimoVendedorExcecao, ItemPedidoPrecoMaximoVendedorExcecao,
            ItemPedidoPrecoMinimoFormaPagamentoExcecao, ItemPedidoPrecoMaximoFormaPagamentoExcecao,
            ItemPedidoPrecoMinimoPromocaoExcecao, ItemPedidoPrecoMaximoPromocaoExcecao {


        // Items belonging to a kit are validated only when the kit price is variable. With a fixed
        // kit price no limit is checked.
        if (itemPedido.getKitCodigo() <= 0 || this.isPrecoKitVariavel()) {

            boolean promocaoBonificaEmDesconto = itemPedido instanceof IVendaItemPromocional &&
                    ((IVendaItemPromocional)itemPedido).isPromocaoConcedidaItem() &&
                    ((IVendaItemPromocional)itemPedido).isPromocaoBonificacaoVirouDesconto();

            // Both flags require an IVendaItemPromocional item. When either holds, the price is
            // obtained without the promotion and the item's promotional discount is applied
            // afterwards.
            boolean promocaoFinalPedidoOuDescontoBonificado = itemPedido instanceof IVendaItemPromocional && (this.parametros.getParametroVenda6().isPromocaoFinalPedido() || promocaoBonificaEmDesconto);


            //  Com promoção no final do pedido ou bonificação convertida em desconto, o preço é obtido sem a promoção
            //  e o desconto promocional do item é aplicado em seguida.
            PrecoVenda precoTabela = obterPrecoVendaSugerido(produtoCodigo, unidade, quantidadeUnidade, promocaoFinalPedidoOuDescontoBonificado ? null : promocao, true, permiteAplicarPrecoOferta);


            // The cast holds because the flag is only true for IVendaItemPromocional items.
            if (promocaoFinalPedidoOuDescontoBonificado) {
                precoTabela.aplicarDescontoPromocional((IVendaItemPromocional)itemPedido, this.casasDecimaisPrecoVenda);
            }

            // precoTabela is used from here on, so the product must have a unit and a price or an
            // offer, or the suggestion is null. Example with 2 places: sale 10.00, increase 0.50
            // and discount 1.25 give 9.25.
            double precoBruto = Conversao.arredondar(precoVenda + acrescimo - desconto, casasDecimaisPrecoVenda);

            //Valida o preço mínimo e máximo de negociação por produto.
            //Se o preço for o do sistema não realiza nenhuma validação.
            if (((precoBruto - Conversao.arredondar(precoTabela.getPrecoVenda(), casasDecimaisPrecoVenda)) != 0)
                    && (precoTabela.getPrecoVenda() > 0)) {

                //Valida o preço mínimo e máximo de negociação por vendedor quando há vendedor e o item não concede
                //desconto por promoção, ou quando o item possui desconto.
                if ((vendedor != null && !itemPedido.getConcedeDescontoPorPromocao())
                        || (itemPedido.getDescontoValor() > 0) || (itemPedido.getDescontoPercentual() > 0)) {
                    if (itemPedido.getPromocao() != null && itemPedido.getPromocao().getTipoPromocaoItem().intValue() != 1) {

                        this.validarPrecoVendedor(sessaoCodigo, itemPedido, precoBruto, precoTabela);

                    } else {

                        this.validarPrecoVendedor(sessaoCodigo, itemPedido, precoBruto, precoTabela);
                    }
                }
                // Client, payment condition and payment form limits apply only to items without an
                // offer. The seller, product and promotion checks do not depend on the offer.
                if (precoTabela.getNumeroOferta() == 0) {
                    //Valida o preço mínimo e máximo de negociação por cliente.
                    this.validarPrecoCliente(sessaoCodigo, itemPedido, precoBruto, precoTabela);

                    //Valida o preço mínimo e máximo de negociação por condição de pagamento.
                    this.validarPrecoCondicaoPagamento(sessaoCodigo, itemPedido, precoBruto, precoTabela);

                    //Valida o preço mínimo e máximo de negociação por forma de pagamento.
                    this.validarPrecoFormaPagamento(sessaoCodigo, itemPedido, precoBruto, precoTabela);
                }
                /*
                Ao manter o preço negociado ou a diferença percentual em um item com oferta,
                os limites de preço passam a ser o próprio preço negociado.
                */
                if (
                     (acao == GerentePedidoGenerico.AcaoAlteracaoNegociacao.ManterPrecoNegociado && precoTabela.getNumeroOferta() > 0) ||
                     (acao == GerentePedidoGenerico.AcaoAlteracaoNegociacao.ManterDiferencaPercentual && precoTabela.getNumeroOferta() > 0)

                    ) {
                    // Setting both limits to the negotiated price makes the product checks below
                    // pass for this exact price.
                    precoTabela.setValorPrecoMaximo(precoBruto);
                    precoTabela.setValorPrecoMinimo(precoBruto);
                }

                // Clears the flag on the item itself before the product check reads it. Only items
                // whose promotion was applied per item can skip the product limits.
                if (!itemPedido.getPromocaoAplicadaPorItem()) {
                    itemPedido.setConcedeDescontoPorPromocao(false);
                }

                if ((precoTabela != null) && (!itemPedido.getConcedeDescontoPorPromocao())) {

                    if (precoBruto < precoTabela.getValorPrecoMinimo())
                    {
                        //Valida o preço mínimo para o produto de acordo com a flag
                        //para o valor absoluto ou percentual.
                        this.verificarAutorizacao(new ItemPedidoPrecoMinimoProdutoExcecao(propriedade, itemPedido,
                                itemPedido.getProduto(), cliente, vendedor,
                                formaPagamento, condicaoPagamento,
                                precoTabela.getValorPrecoMinimo(), 0));
                    }

                    if ((precoBruto > precoTabela.getValorPrecoMaximo()) && (precoTabela.getValorPrecoMaximo() > 0))
                    {
                        //Valida o preço máximo para o produto de acordo com a flag
                        //para o valor absoluto ou percentual.
                        this.verificarAutorizacao(new ItemPedidoPrecoMaximoProdutoExcecao(propriedade, itemPedido,
                                itemPedido.getProduto(), cliente, vendedor,
                                formaPagamento, condicaoPagamento,
                                precoTabela.getValorPrecoMaximo(), 0));
                    }
                }

                // Uses the promocao argument, not the item's own promotion.
                if (promocao != null) {
                    //Valida o preço mínimo e máximo da promoção.
                    this.validarPrecoPromocao(sessaoCodigo, promocao, itemPedido, precoBruto, precoTabela);
                }
            }
        }
    }

    /**
     * Valida o custo do item em relação ao preço de venda.
     *
     * @param itemPedido
     * @throws ItemPedidoPrecoAbaixoCustoExcecao
     */
    public void validarPrecoCusto(IItemPedido itemPedido) throws ItemPedidoPrecoAbaixoCustoExcecao {
        // Unlike the other limits, this throws directly and never goes through the authorization
        // manager. The product is fetched from the factory only when the item has none.
        if (itemPedido.getPrecoVenda() < itemPedido.getCusto()) {
            IProduto produto = itemPedido.getProduto() == null ? fabrica.obterProduto(itemPedido.getProdutoCodigo()) : itemPedido.getProduto();
            throw new ItemPedidoPrecoAbaixoCustoExcecao(propriedade, itemPedido, produto, cliente, vendedor,
                    formaPagamento, condicaoPagamento);
        }
    }
    
    /**
     * Retorna todos os preços.
     * @return os preços recuperados.
     */
    public List<? extends IProdutoPreco> getListaPrecos() {
        // Returns the live sorted cache. Reordering it breaks the binary searches.
        return listaPrecos;
    }
    
    /**
     * Retorna todas as ofertas.
     * @return as ofertas recuperadas.
     */
    public List<? extends IOferta> getListaOfertas() {
        // Returns the live sorted cache, which must keep its order.
        return listaOfertas;
    }

    /**
     * Without an authorization manager every limit violation is thrown at once. With one, the
     * manager receives the exception and decides. The generic bound lets each caller declare the
     * exact exception type.
     */
    protected <E extends Exception & IExcecaoAutorizavel> void verificarAutorizacao(E excecaoAutorizavel)
            throws E {

        if (gerenteAutorizacao == null) {
            throw excecaoAutorizavel;
        } else {
            gerenteAutorizacao.verificarAutorizacao(excecaoAutorizavel, 0);
        }

    }

    @Override
    public Precificacao clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the cached lists, comparators, ultimoPrecoVenda
        // and negotiation objects are shared. Merging or removing entries through one copy changes
        // the other's lists, while a full reload replaces the list in that copy only.
        return (Precificacao) super.clone();
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getCasasDecimaisPrecoVenda() {
        return casasDecimaisPrecoVenda;
    }

    public IFabricaPrecificacao getFabrica() {
        return fabrica;
    }

    public int getPrazoEspecial() {
        return prazoEspecial;
    }

    public double getDescontoEspecial() {
        return descontoEspecial;
    }

    public ICliente getCliente() {
        return cliente;
    }

    public IOpcaoEspecialFilial getOpcaoEspecialFilial() {
        return opcaoEspecialFilial;
    }

    public ICondicaoPagamento getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public IFormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public ITabelaPrecoCondicao getTabelaPrecoCondicao() {
        return tabelaPrecoCondicao;
    }

    public ITabelaPreco getTabelaPreço() {
        return tabelaPreço;
    }

    public IVendedor getVendedor() {
        return vendedor;
    }

    public int getPrecoBaseCodigo() {
        return precoBaseCodigo;
    }

    public double getIndiceCorrecao() {
        return indiceCondicao;
    }

    public double getIndiceCorrecaoOferta() {
        return indiceCondicaoOferta;
    }

    public INaturezaOperacao getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public void setNaturezaOperacao(INaturezaOperacao naturezaOperacao) {
        this.naturezaOperacao = naturezaOperacao;
    }

    public boolean isFlagCondicoesAtribuidas() {
        return flagCondicoesAtribuidas;
    }

    public boolean isFlagVendaAVista() {
        return flagVendaAVista;
    }

    public Propriedade getPropriedade() {
        return propriedade;
    }

    public List<? extends IProdutoUnidade> getListaUnidades() {
        return listaUnidades;
    }

    public PrecoVenda getUltimoPrecoVenda() {
        return ultimoPrecoVenda;
    }


    public PrecoVenda obterPrecoVendaSugerido(int produtoCodigo, IProdutoUnidade unidade, IPromocao promocao, boolean forcarRefreshPrecos) {
        return this.obterPrecoVendaSugerido(produtoCodigo, unidade, promocao, forcarRefreshPrecos, true);
    }

    public PrecoVenda obterPrecoVendaSugerido(int produtoCodigo, IProdutoUnidade unidade, IPromocao promocao, boolean forcarRefreshPrecos, boolean permiteAplicarPrecoOferta) {
        return this.obterPrecoVendaSugerido(produtoCodigo, null, unidade, promocao, forcarRefreshPrecos, permiteAplicarPrecoOferta);
    }

    public PrecoVenda obterPrecoVendaSugerido(int produtoCodigo, IProduto produto, IProdutoUnidade unidade, IPromocao promocao, boolean forcarRefreshPrecos) {
        return this.obterPrecoVendaSugerido(produtoCodigo, produto, unidade, promocao, forcarRefreshPrecos, true);
    }

    /**
     * Retorna o preço de venda sugerido para a unidade informada, com os índices de correção aplicados.
     * @param produtoCodigo o código do produto.
     * @param produto o produto, ou null para carregá-lo pelo código quando necessário.
     * @param unidade unidade a ser pesquisada.
     * @return o preço de venda para a unidade, ou null se não houver unidade ou preço.
     */
    public PrecoVenda obterPrecoVendaSugerido(int produtoCodigo, IProduto produto, IProdutoUnidade unidade, IPromocao promocao, boolean forcarRefreshPrecos, boolean permiteAplicarPrecoOferta) {

        PrecoVenda ps;

        // Returns null for a missing unit or product code 0, and callers must handle that.
        if (unidade == null || produtoCodigo == 0) {
            ps = null;
        } else {
            //Se a natureza de operação configura o preço sugerido pelo custo, simplesmente obtém o custo.
            if (naturezaOperacao != null && naturezaOperacao.getConfiguracaoPrecoSugerido() == 1) {
                // On the cost path the price is the standard cost times the unit's stock factor,
                // with no offer, index or limit applied. Example: cost 1.50 with factor 12 gives
                // 18.00.
                int custoPadraoCodigo = GerentePedidoGenerico.getCustoPadraoCodigo(this.parametros.getParametroVenda(), this.parametros.getParametroVenda2(), naturezaOperacao);

                double precoCusto = fabrica.getValorCustoPadraoProduto(produtoCodigo, custoPadraoCodigo);

                if (unidade != null) {
                    precoCusto = Conversao.arredondar((unidade.getFatorEstoque() * precoCusto), casasDecimaisPrecoVenda);
                }

                ps = new PrecoVenda(precoCusto);
            } else {

                ps = new PrecoVenda(produtoCodigo, unidade);

                //Recupera o preço base para o produto.
                IProdutoPreco produtoPrecoPesquisa = this.pesquisarProdutoPreco(produtoCodigo, true, forcarRefreshPrecos);

                //Recupera a oferta relacionada ao produto, se houver e a configuração exta apta a aplica-la.
                IOferta ofertaPesquisa = permiteAplicarPrecoOferta ? this.pesquisarOferta(produtoCodigo, forcarRefreshPrecos) : null;

                // Null when neither a base price nor an offer exists. An offer alone still yields
                // a price.
                if ((produtoPrecoPesquisa == null) && (ofertaPesquisa == null)) {
                    ps = null;
                } else {

                    if (produtoPrecoPesquisa != null) {
                        ps.carregarDadosPrecoProduto(produtoPrecoPesquisa);
                    }

                    // Loaded after the base price, so fields set by both keep the offer's values.
                    if (ofertaPesquisa != null) {
                        ps.carregarDadosOferta(ofertaPesquisa);
                    }

                    //Aplica o acréscimo de despesa de entrega quando a operação e a tabela de preço participam dele.
                    this.aplicarAcrecimoDespesaEntrega(ps, produto == null ? fabrica.obterProduto(produtoCodigo) : produto);

                    // Runs after the delivery surcharge, so any amount it put into the price
                    // fields is scaled by the indices too. The unit's factors are applied here.
                    this.aplicarIndicesAoPrecoVenda(ps, unidade.getFlagVarejo() == 1, promocao, true);
                }
            }
        }

        return ps;
    }

    /**
     * Aplica o acréscimo de despesa por entrega do produto na tabela corrente.
     * @param ps objeto de preço que deve receber o acréscimo de despesa, se aplicável
     * @param produto produto associado ao preço, carregado conforme necessário para evitar carregamento desnecessário
     */
    private void aplicarAcrecimoDespesaEntrega(PrecoVenda ps, IProduto produto) {
        //  Depende da natureza de operação, da tabela de preço, da região do cliente e do produto.
        if (this.getNaturezaOperacao() != null && this.getNaturezaOperacao().isParticipaAcrescimoDespesaEntrega() &&
                this.getTabelaPreço() != null && this.getTabelaPreço().isParticipaAcrescimoDespesaEntrega() &&
                this.cliente != null && this.cliente.getRegiao() != null &&
                produto.getValorAcrescimoDespesaEntrega() > 0 && this.cliente.getRegiao().getIndiceAcrescimoDespesaEntregaProduto() > 0) {

            // Reached only when the nature and the table both participate, the client has a
            // region, and both the product value and the region index are positive. produto must
            // then be non-null. Example: 2.00 × 1.5 = 3.00.
            double valorAAplicar = produto.getValorAcrescimoDespesaEntrega() * this.cliente.getRegiao().getIndiceAcrescimoDespesaEntregaProduto();

            valorAAplicar = Conversao.arredondar(valorAAplicar, this.casasDecimaisPrecoVenda);

            ps.carregarValorAcrescimoDespesasEntrega(valorAAplicar, this.casasDecimaisPrecoVenda);
        }
    }

    /**
     * Aplica os índices de correção ao preço de venda e recalcula os preços mínimo e máximo.
     *
     * @param ps objeto a ser corrigido.
     * @param unidadeAplicaPrecoVarejo indica se a unidade aplica preço varejo.
     * @param promocao promoção a ser aplicada no preço do objeto de venda.
     * @param aplicaIndicesDaUnidade indica se os fatores de estoque e venda da unidade são aplicados.
     */
    private void aplicarIndicesAoPrecoVenda(PrecoVenda ps, boolean unidadeAplicaPrecoVarejo, IPromocao promocao, boolean aplicaIndicesDaUnidade) {
        // A null price is ignored.
        if (ps != null) {

            double indiceAux = calcularIndiceCorrecaoPreco(ps, promocao, unidadeAplicaPrecoVarejo, aplicaIndicesDaUnidade);

            // Example: table 10.00 with index 1.1 becomes 11.00.
            ps.setPrecoTabela(Conversao.arredondar((ps.getPrecoTabela() * indiceAux), casasDecimaisPrecoVenda));

            ps.setPrecoSugerido(Conversao.arredondar((ps.getPrecoSugerido() * indiceAux), casasDecimaisPrecoVenda));
            // The sale price is reset to the corrected suggestion, and any earlier sale value is
            // discarded.
            ps.setPrecoVenda(ps.getPrecoSugerido());

            // Must run after the suggested price is corrected above. A percentage limit is taken
            // from the corrected suggestion, while a value limit is the registered value
            // multiplied by the same index.
            double precoMinimo = getPrecoMinimo(ps, indiceAux);

            double precoMaximo = getPrecoMaximo(ps, indiceAux);

            if (parametros != null) {

                // This applies when the table flag is 0. With flag 1, calcularIndiceCorrecaoPreco
                // removes the table index instead.
                if (parametros.getParametroVenda3().getFlagUtilizaPrecoVarejo() == 1 && unidadeAplicaPrecoVarejo && tabelaPreço != null && tabelaPreço.getFlagNaoAplicaIndiceUnidadeVarejo() == 0) {

                    //  Quando configurado e a unidade aplica o índice varejo
                    if (parametros.getParametroVenda3().getIndiceVarejo() > 0) {
                        // Example: sale 12.00 with retail index 1.2 gives a minimum of 10.00. The
                        // check above keeps the division away from zero.
                        precoMinimo = Conversao.arredondar((ps.getPrecoVenda() / parametros.getParametroVenda3().getIndiceVarejo()), casasDecimaisPrecoVenda);
                    }
                }
            }

            boolean naoPermiteCredito = (opcaoEspecialFilial != null && opcaoEspecialFilial.getFlagNaoPermiteCredito() == 1) || (tabelaPreço != null && !tabelaPreço.isPermiteAcrescimo());

            // When no increase is allowed or no maximum was computed, the maximum is the sale
            // price.
            if (naoPermiteCredito || precoMaximo == 0) {
                precoMaximo = ps.getPrecoVenda();
            }

            boolean naoPermiteDebito = (opcaoEspecialFilial != null && opcaoEspecialFilial.getFlagNaoPermiteDebito() == 1) || (tabelaPreço != null && !tabelaPreço.isPermiteDesconto());

            // When no discount is allowed or no minimum was computed, the minimum is the sale
            // price.
            if (naoPermiteDebito || precoMinimo == 0) {
                precoMinimo = ps.getPrecoVenda();
            }

            ps.setValorPrecoMinimo(Conversao.arredondar(precoMinimo, casasDecimaisPrecoVenda));
            ps.setValorPrecoMaximo(Conversao.arredondar(precoMaximo, casasDecimaisPrecoVenda));
        }
    }

    /**
     * Combines every correction factor into one multiplier and also stores it in the public field
     * indiceAux, so each call overwrites that field. Offer indices are used when the price carries
     * an offer number above zero, and the normal ones otherwise. Example: condition 1.02 and table
     * 1.05, with no promotion and no unit rule, give 1.071. A special option pair of (0, 1.03)
     * makes that about 1.1031, and stock factor 12 with sale factor 1 brings it to about 13.24.
     */
    public double calcularIndiceCorrecaoPreco(IPrecoVenda ps, IPromocao promocao, boolean unidadeAplicaPrecoVarejo, boolean aplicaIndicesDaUnidade) {
        double indiceTabelaAux = indiceTabela;
        double indiceTabelaOfertaAux = indiceTabelaOferta;
        double indiceCondicaoAux = indiceCondicao;
        double indiceCondicaoOfertaAux = indiceCondicaoOferta;

        double indicePromocaoAux = 1.0;
        double indicePromocaoOfertaAux = 1.0;

        boolean temOferta = ps.getNumeroOferta() > 0;

        if (parametros != null && parametros.getParametroVenda3() != null) {

            boolean naoAplicaPrecoVarejo = unidadeAplicaPrecoVarejo && parametros.getParametroVenda3().getFlagUtilizaPrecoVarejo() == 1 && tabelaPreço != null && tabelaPreço.getFlagNaoAplicaIndiceUnidadeVarejo() == 1;

            // For retail units on a table flagged not to apply its index to them, only the index
            // that came from the table is neutralised. When the table limits payment conditions,
            // that is the table-and-condition index, which alterarNegociacao copied into the
            // condition indices. Otherwise it is the table's additional indices.
            if (naoAplicaPrecoVarejo) {
                if (tabelaPreço != null && tabelaPreço.getFlagLimitaCondicaoPagamento() == 1) {
                    indiceCondicaoAux = 1.0;
                    indiceCondicaoOfertaAux = 1.0;
                } else {
                    indiceTabelaAux = 1.0;
                    indiceTabelaOfertaAux = 1.0;
                }
            }
        }

        double indiceRegraUnidade = getIndiceRegraPrecoUnidade(ps);

        // Identifica e carrega os indices da promoção caso exista e não seja de bonificação de produto
        if (promocao != null && promocao.isBonificacaoProduto() == false) {
            // Zero promotion indices keep 1. Product bonification promotions never change the
            // index.
            if (promocao.getIndiceNormal().doubleValue() != 0.0) {
                indicePromocaoAux = promocao.getIndiceNormal();
            }
            if (promocao.getIndiceOferta().doubleValue() != 0.0) {
                indicePromocaoOfertaAux = promocao.getIndiceOferta();
            }
        }

        //Índices:
        //Condição de pagamento (ou tabela por condição), tabela de preço, índice promocional (normal e/ou oferta) e regra de preço da unidade.
        indiceAux = (temOferta ? indiceCondicaoOfertaAux * indiceTabelaOfertaAux * indicePromocaoOfertaAux : indiceCondicaoAux * indiceTabelaAux * indicePromocaoAux) * indiceRegraUnidade;

        boolean aplicaIndiceOpcaoEspecial = getIsTabelaPrecoAplicaIndiceOpcaoEspecial();

        if (temOferta) {
            //  Aplica o índice de oferta caso a tabela tenha cadastro de índice e o filial uma opção especial
            if (aplicaIndiceOpcaoEspecial && opcaoEspecialFilial != null) {
                // tabelaPreço is non-null here because aplicaIndiceOpcaoEspecial is true only with
                // a table.
                indiceAux = indiceAux * getIndiceOpcaoEspecial(tabelaPreço.getIndiceOpcaoEspecialOferta(), opcaoEspecialFilial.getIndiceOferta());
            }
        } else {
            //  Aplica o índice normal caso a tabela tenha cadastro de índice e o filial uma opção especial
            if (aplicaIndiceOpcaoEspecial && opcaoEspecialFilial != null) {
                indiceAux = indiceAux * getIndiceOpcaoEspecial(tabelaPreço.getIndiceOpcaoEspecial(), opcaoEspecialFilial.getIndice());
            }
        }

        // The fixed kit price path passes false, so unit factors are skipped there.
        if(aplicaIndicesDaUnidade) {
            indiceAux = indiceAux * ps.getFatorEstoque() * ps.getFatorVenda();
        }

        return indiceAux;
    }

    private double getIndiceRegraPrecoUnidade(IPrecoVenda ps) {
        double indiceRegraUnidade = 1D;
        // Requires parametros to be set. The factor stays 1 unless the parameter is on and the
        // price has a unit.
        if (parametros.getParametroVenda4().isAplicaRegraPrecoUnidade() && ps.getUnidade() != null) {

            String naturezaOperacaoCodigo = getNaturezaOperacaoCodigo();

            // The rule is keyed by product, unit, unit quantity, nature code and base code.
            IRegraPrecoUnidade regraPrecoUnidade = fabrica.oberRegraPrecoUnidade(ps.getProdutoCodigo(), ps.getUnidade(),
                    ps.getQuantidadeUnidade(), naturezaOperacaoCodigo, precoBaseCodigo );

            if (regraPrecoUnidade != null) {
                indiceRegraUnidade = regraPrecoUnidade.getIndice();
            }

        }
        return indiceRegraUnidade;
    }

    private String getNaturezaOperacaoCodigo() {
        INaturezaOperacao naturezaOperacao = getNaturezaOperacao();
        // An empty code is returned when no nature is set.
        return naturezaOperacao != null ? naturezaOperacao.getCodigo() : "";
    }
}
