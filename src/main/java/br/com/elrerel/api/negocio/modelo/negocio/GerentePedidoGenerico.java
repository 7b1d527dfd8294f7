/*
 * Keeps the state of one sales order while it is edited: its customer, seller, logged-in user,
 * price table, operation nature, special option, delivery shift, payment form and condition, and
 * its item and kit lists. It turns item quantities and prices into order totals. calcularTotais
 * sums the item values, applies the order-level surcharge and discount, spreads the difference
 * over the items and rounds the total. It then hands further work to subclass hooks
 * (calcularPesoVolumePedido, calcularFretePedido, calcularImpostosPedido, calcularComissao).
 * fecharPedido runs the closing sequence, from optional totals and validation through balance
 * updates and per-item closing to the insert-or-update of the order; several persistence steps are
 * skipped when dao is null.
 */
package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.core.propriedade.Propriedade;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.negocio.modelo.dominio.ICliente;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.ICustos;
import br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.dominio.INaturezaOperacao;
import br.com.elrerel.api.negocio.modelo.dominio.IOpcaoEspecial;
import br.com.elrerel.api.negocio.modelo.dominio.IPedido;
import br.com.elrerel.api.negocio.modelo.dominio.ITabelaPreco;
import br.com.elrerel.api.negocio.modelo.dominio.ITurnoEntrega;
import br.com.elrerel.api.negocio.modelo.dominio.IVendedor;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda2;
import br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda3;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaPromocional;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteGrupoVendaNaoPermitidoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteNaoEncontradoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClientePrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.cliente.ClienteSaldoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoQuantidadeEstoqueOutrosExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoFracionamentoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoPrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ProdutoQuantidadeMinimaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoBalancoAtivoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoMaximoParcelasExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoCondicaoPagamentoPrazoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoFormaPagamentoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoFormaPagamentoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoGrupoVendaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoNaturezaOperacaoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoNumeroMaximoItensExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoOpcaoEspecialClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoPrazoEspecialPedidoAcimadoClienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoStatusSessaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.pedido.PedidoTabelaPrecoInvalidaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.produto.ProdutoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorCreditoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorDebitoInsuficienteExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorNaoEncontradoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.vendedor.VendedorTipoVendaExcecao;
import br.com.elrerel.api.negocio.sistema.IDSistema;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

import java.util.ArrayList;

public abstract class GerentePedidoGenerico <T extends IPedido, I extends IItemPedido> extends GerenteDominio<T> {
    
    /**
     * Compared only in salvarOuAtualizarPedido: with IDSistema.SpaceViking, the number returned by
     * inserirPedido is written back onto the order.
     */
    protected IDSistema idSistema = null;
    /**
     * Running total rebuilt by calcularTotais; zezarTotais clears it together with the gross,
     * offer, suggested, net, result and promotional totals.
     */
    protected double valorTotalCusto = 0;
    protected double valorTotalBrutoItem = 0;
    protected double valorTotalBrutoItemEmOferta = 0;
    /**
     * Net total after the order surcharge and discount, rounded to 2 places. Its gap to
     * valorTotalBrutoItem is what ratearAcrescimoDescontoPedidoItens spreads over the items.
     */
    protected double valorTotalItem = 0; //Valor Total Liquido - Valor venda
    /**
     * Order value minus valorTotalCusto, taken after the surcharge and discount and before the
     * total is rounded to casasDecimaisPrecoVenda.
     */
    protected double valorResultadoPedido = 0;
    protected double valorResultadoPedidoSemImpostos = 0;
    private double valorDebitoCreditoPedidoAnterior = 0;
    protected double valorTotalDescontoPromocionalItens = 0;
    
    private IPedido pedido = null;
    private ICliente cliente = null;
    private IVendedor vendedor = null; //Colaborador
    private IVendedor vendedorUsuario = null; //Colaborador Usuario
    private ITabelaPreco tabelaPreco = null;
    private INaturezaOperacao naturezaOperacao = null;
    private IOpcaoEspecial opcaoEspecial = null;
    private ITurnoEntrega turnoEntrega = null;
    
    private IFormaPagamento formaPagamento = null;
    private ICondicaoPagamento condicaoPagamento = null;
    /**
     * Sum of quantity times suggested price over the items, with each product rounded to 2 places
     * before it is added.
     */
    protected double valorTotalSugerido = 0.00;
    
    /**
     * Only used to round the final order value; per-item sums in calcularTotais always round to 2
     * places regardless of this setting.
     */
    protected int casasDecimaisPrecoVenda = 2;
    
    /**
     * When true, isPermiteReservarEstoqueEntregaAoFechar returns false, so closing never reserves
     * delivery stock for any item.
     */
    private boolean flagVendaConsumidor = false;
    private IParametroVenda3 parametroVenda3 = null;

    /**
     * Last boleta-fee total set by calcularTotais. It is kept between calls so that a later call
     * which no longer meets the fee conditions knows it must clear the per-item despesa values.
     */
    public double despesaTaxaBoleta = 0;
    
    //Itens
    protected ArrayList<I> itensPedido = null;
    protected ArrayList<IKitPedido> kitsPedido = null;
    
   /**
    * Optional. When null, closing skips stock reservation and item updates, and
    * atuailizarDadosUltimaVendaCliente skips the customer update.
    */
   IGenericDAO<IPersistent> dao = null;
    
    /**
     * In this class only Alteracao changes behaviour: fecharPedido then ends with
     * finalizarAlteracaoPedido.
     */
    protected OperacaoPedido operacaoPedido;
    
    public enum StatusPedidoEnum {
        EmInclusao,EmAlteracao, NaoSeparado
    }
    
    public enum AcaoAlteracaoNegociacao {
        AssumirPrecoTabela, ManterPrecoNegociado, ManterDiferencaPercentual, ManterDiferencaPreco
    }
    
    public enum OperacaoPedido {

        Inclusao, Alteracao, AlteracaoSemItem, Cancelamento
    }
    
    public GerentePedidoGenerico(Propriedade propriedade) {
        super(propriedade);
        itensPedido = new ArrayList<I>();
        kitsPedido = new ArrayList<IKitPedido>();
    }
    
    
    /**
     * Builds a manager with its whole context in one call. The single-argument constructor runs
     * first, so the item and kit lists exist before any field here is set.
     */
    public GerentePedidoGenerico(Propriedade propriedade, OperacaoPedido operacaoPedido, 
            IDSistema idSistema, IPedido pedido, ICliente cliente, IVendedor vendedor, 
            IVendedor vendedorUsuario, ITabelaPreco tabelaPreco, INaturezaOperacao naturezaOperacao, 
            IOpcaoEspecial opcaoEspecial, ITurnoEntrega turnoEntrega, IFormaPagamento formaPagamento, 
            ICondicaoPagamento condicaoPagamento, int casasDecimaisPrecoVenda,
            IGenericDAO<IPersistent> dao, IParametroVenda3 parametroVenda3) {
        this(propriedade);
        this.operacaoPedido = operacaoPedido;
        this.idSistema = idSistema;
        this.pedido = pedido;
        this.cliente = cliente;
        this.vendedor = vendedor;
        // Assigned directly rather than through setVendedorUsuario, so vendedor is not derived
        // from it here; the vendedor argument is kept as given.
        this.vendedorUsuario = vendedorUsuario;
        this.tabelaPreco = tabelaPreco;
        this.naturezaOperacao = naturezaOperacao;
        this.opcaoEspecial = opcaoEspecial;
        this.turnoEntrega = turnoEntrega;
        this.formaPagamento = formaPagamento;
        this.condicaoPagamento = condicaoPagamento;
        this.casasDecimaisPrecoVenda = casasDecimaisPrecoVenda;
        this.dao = dao;
        this.parametroVenda3 = parametroVenda3;
        
    }
    
    
    /**
     * Same as fecharPedido(true): totals are recomputed before the order is validated and saved.
     */
    public void fecharPedido() throws Exception {
        this.fecharPedido(true);
    }
    
    /**
     * The order of steps matters. Validation sees fresh totals, and the balances and customer data
     * are updated before the items are closed. salvarOuAtualizarPedido runs after the per-item
     * work and the status change, so the saved order carries them. Pass false only when
     * calcularTotais has already run on the current items. An exception from any step stops the
     * later ones, except failures inside atuailizarDadosUltimaVendaCliente, which are caught
     * there.
     */
    public void fecharPedido(boolean calcularTotais) throws Exception {
        if(calcularTotais)
            calcularTotais();	
        validarPedido();
        atualizarDebitoCliente();
        atuailizarDadosUltimaVendaCliente();
        atualizarDebitoCreditoVendedor();
        	
        atualizarDadosItensPedidoFechamentoVenda();
        atualizarStatusPedido();
        salvarOuAtualizarPedido();
        	
        // Runs after the save, and only for a manager opened with OperacaoPedido.Alteracao.
        if (this.operacaoPedido == OperacaoPedido.Alteracao)
            finalizarAlteracaoPedido();
   }
    
     /**
      * Codes from the context objects are copied onto the order first, so both the insert and the
      * update persist the current selections.
      */
     public void salvarOuAtualizarPedido() throws PedidoExcecao {
        this.preencherAtributosPedido();

        if (this.pedidoExisteNoBanco()) {
            this.atualizarPedido(this.getPedido());
        } else {
            // New orders only: the number check happens before the insert, and the log entry is
            // written after it.
            this.verificarNumeroPedido();
            int numeroPedido = this.inserirPedido(this.getPedido());
            // For other systems the returned int is ignored, and the order keeps whatever number
            // it already holds.
            if(this.idSistema == IDSistema.SpaceViking){
               this.getPedido().setNumero(numeroPedido); 
            }
            this.inserirLogPedido("INÍCIO DE INCLUSÃO DE PEDIDO");
        }
    }
     
    /**
     * A context object that is null leaves the matching code on the order unchanged rather than
     * clearing it. The seller goes to VendedorCodigo and the logged-in user goes to
     * ColaboradorCodigo, both read through getColaboradorCodigo.
     */
    public void preencherAtributosPedido() {
        if (this.getNaturezaOperacao() != null) {
            this.getPedido().setNaturezaOperacaoCodigo(this.getNaturezaOperacao().getCodigo());
        }
        if (this.getVendedor() != null) {
            this.getPedido().setVendedorCodigo(this.getVendedor().getColaboradorCodigo());
        }

        if (this.getVendedorUsuario() != null) {
            this.getPedido().setColaboradorCodigo(this.getVendedorUsuario().getColaboradorCodigo());
        }
        if (this.getCliente() != null) {
            this.getPedido().setPessoaCodigo(this.getCliente().getCodigo());
        }

        if (this.getTabelaPreco() != null) {
            this.getPedido().setTabelaPrecoCodigo(getTabelaPreco().getCodigo());
        }

        if (this.getFormaPagamento() != null) {
            this.getPedido().setFormaPagamentoCodigo(this.getFormaPagamento().getCodigo());
        }
        if (this.getCondicaoPagamento() != null) {
            this.getPedido().setCondicaoPagamentoCodigo(this.getCondicaoPagamento().getCodigo());
        }

        if (this.getTurnoEntrega() != null) {
            this.getPedido().setTurnoEntregaCodigo(this.getTurnoEntrega().getCodigo());
        }
        if (this.getOpcaoEspecial() != null) {
            this.getPedido().setOpcaoEspecialCodigo(this.getOpcaoEspecial().getCodigo());
        }
    }
    
    public IVendedor getVendedorUsuario() {
        return vendedorUsuario;
    }
    
    /**
     * For a plain user, the user also becomes vendedor; a supervisor or manager leaves the
     * vendedor that was set before. Passing null sets vendedor to null as well, because the check
     * below is false for a null user.
     */
    public void setVendedorUsuario(IVendedor vendedorUsuario) {
        this.vendedorUsuario = vendedorUsuario;

        if (!this.isVendedorUsuarioSupervisorOuGerente()) {
            this.setVendedor(vendedorUsuario);
        }
    }
    
    /**
     * True when either flag equals exactly 1; a null user gives false.
     */
    public boolean isVendedorUsuarioSupervisorOuGerente() {
        return vendedorUsuario!= null && (vendedorUsuario.getFlagSupervisor() == 1 || vendedorUsuario.getFlagGerente() == 1);
    }
    
    /**
     * For each item, stock reservation and the item update run only when a dao is set;
     * atualizarDadosItemPedidoFechamentoVenda runs for every item either way.
     */
    protected void atualizarDadosItensPedidoFechamentoVenda() {
        for (I itemPedido : itensPedido) {
            if( this.dao != null)
                reservarEstoqueEntregaEAtualizarItemPedido(itemPedido);
            atualizarDadosItemPedidoFechamentoVenda(itemPedido);
        }
    }
    
     private void reservarEstoqueEntregaEAtualizarItemPedido(IItemPedido itemPedido) {
        // Reserves only when the operation nature's stock flag is 1 and the sale is not a consumer
        // sale. naturezaOperacao must be non-null here, or getFlagAtualizaEstoque throws
        // NullPointerException.
        if (this.getFlagAtualizaEstoque() == 1 && this.isPermiteReservarEstoqueEntregaAoFechar()) {
            reservarEstoqueEntrega(itemPedido);
            if( this.dao != null)
                atualizarItemPedido(itemPedido);
        }
    }
    
     public boolean isPermiteReservarEstoqueEntregaAoFechar() {
        return !flagVendaConsumidor;
    }
     
     public int getFlagAtualizaEstoque() {
        return this.getNaturezaOperacao().getFlagAtualizaEstoque();
     }
     
    public INaturezaOperacao getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public void setNaturezaOperacao(INaturezaOperacao naturezaOperacao) {
        this.naturezaOperacao = naturezaOperacao;
    }
    
    
    
    /**
     * Stamps the customer with this order's emission date and value as the last purchase. The
     * first-purchase date is set only while it is still null. Any Throwable, including one from a
     * null customer or order, is printed and swallowed, so closing continues.
     */
    protected void atuailizarDadosUltimaVendaCliente() {
        try {
            getCliente().setDataUltimaCompra(this.getPedido().getDataEmissao());
            getCliente().setValorUltimaCompra(this.getPedido().getValor());

            if (getCliente().getDataPrimeiraCompra() == null)
                getCliente().setDataPrimeiraCompra(this.getPedido().getDataEmissao());

            if( this.dao != null)
                atualizarCliente(getCliente());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    public void calcularTotais() {
        if (!this.isPedidoSemItens()) {
            // Zeroes the order value, which then serves as the accumulator for the item values.
            this.zezarTotais();
            
            for (I item : itensPedido) {
                // Each line value is rounded to 2 places before it is summed, so the gross total
                // is a sum of rounded lines.
                double precoVendaItem = Conversao
                        .arredondar(item.getQuantidade() * item.getPrecoVenda(), 2);
                
                double valorPedido = this.getPedido().getValor() + precoVendaItem;
                this.getPedido().setValor(valorPedido);
                
                // Items with an offer number above 0 are tracked separately, so percentage
                // discounts can leave them out when isRateiaDescontoPedidoItensEmOferta is false.
                if (item.getOfertaNumero() > 0)
                    valorTotalBrutoItemEmOferta += precoVendaItem;

                // Static helper that adds 0 for items that are not IVendaItemPromocional.
                this.valorTotalDescontoPromocionalItens += this.getDescontoPromocionalItem(item);
                
                double precoSugeridoItem = Conversao
                        .arredondar(item.getQuantidade() * item.getPrecoSugerido(), 2);
                this.valorTotalSugerido += precoSugeridoItem;
                
                double precoCustoItem = Conversao
                        .arredondar(item.getQuantidade() * item.getCusto(), 2);
                this.valorTotalCusto += precoCustoItem;
                
                // Items flagged 1 also feed the order's debit/credit sums, one at suggested price
                // and one at sale price. The rateio later shifts the sale-price sum by each
                // flagged item's surcharge or discount.
                if (item.getFlagDebitoCredito() == 1) {
                    this.getPedido()
                            .setValorSugeridoDebitoCredito(
                                    this.getPedido().getValorSugeridoDebitoCredito()
                                    + Conversao.arredondar(item.getQuantidade()
                                            * item.getPrecoSugerido(), 2));
                    
                    this.getPedido()
                            .setValorVendaDebitoCredito(
                                    this.getPedido().getValorVendaDebitoCredito()
                                    + Conversao.arredondar(item.getQuantidade()
                                            * item.getPrecoVenda(),        
                                        2));
                    
                }
            }

            this.valorTotalDescontoPromocionalItens=Conversao.arredondar(this.valorTotalDescontoPromocionalItens,2);
            // Gross item total captured before the order surcharge and discount change the order
            // value.
            this.valorTotalBrutoItem =Conversao.arredondar(this.getPedido().getValor(),2);
            
            // Changes the order value in place, so it must run after valorTotalBrutoItem is stored
            // and before valorTotalItem is read.
            this.calcularAcrescimoDescontoPedido();
            
            this.valorTotalItem = Conversao.arredondar(this.getPedido().getValor(), 2); 
            
            // Needs both valorTotalItem and valorTotalBrutoItem set above; it splits the
            // difference between them over the items.
            this.ratearAcrescimoDescontoPedidoItens();

            this.valorResultadoPedido = this.getPedido().getValor() - this.valorTotalCusto;
            
            // Computed now but written to the order only after the boleta-fee step, which still
            // reads the unrounded value as its weighting base.
            double totalArredondado = 
                        Conversao.arredondar(
                            this.getPedido().getValor(),
                            this.getCasasDecimaisPrecoVenda());
            
                // The fee applies only when parametroVenda3 is set with AddTaxaBoletaNf 1 and
                // NaoTaxaBoleta 0, the customer's UsaTaxaBoleta is 1, and the payment form's
                // ClassificaDocTipo contains B or D. Once the flags pass, cliente and
                // formaPagamento must be non-null.
                if (parametroVenda3 != null
                    && parametroVenda3.getAddTaxaBoletaNf() == 1
                    && parametroVenda3.getNaoTaxaBoleta() == 0 
                    && this.cliente.getUsaTaxaBoleta() == 1
                    && (this.formaPagamento.getClassificaDocTipo().contains("B")
                    || this.formaPagamento.getClassificaDocTipo().contains("D")
                    )) {
                despesaTaxaBoleta = calcularDespesaPorTaxaBoleta();
            } else if (despesaTaxaBoleta != 0) {
                despesaTaxaBoleta = 0;
                for (I item : itensPedido)
                    item.setDespesa(0);
            }
            
            // From here on, the order value is the total rounded to casasDecimaisPrecoVenda, and
            // the hooks below all see that rounded value.
            this.getPedido().setValor(totalArredondado);

            	//Rateia Peso e Volume do Pedido, Calcula Frete Pedido e Impostos.
            	this.calcularPesoVolumePedido();
                
            	// Freight and then taxes, both subclass hooks, run after the weight/volume hook
            	// and on the rounded order value. getValorTotalPedidoSemImpostos below relies on
            	// the tax step having run.
            	this.calcularFretePedido();
            	this.calcularImpostosPedido();

            	double valorSemImpostos = this.getValorTotalPedidoSemImpostos();
            // Cost is subtracted from the pre-tax value, which subclasses can redefine by
            // overriding getValorTotalPedidoSemImpostos.
            this.valorResultadoPedidoSemImpostos = valorSemImpostos - this.valorTotalCusto;
            
            //Comissao
            this.calcularComissao();
                
        } else {
            //Pedido sem Itens
            this.zerarTodosValoresPedido();
        }
    }
    
    /**
     * Overridable hook; the default reads the pre-tax value stored on the order.
     */
    protected double getValorTotalPedidoSemImpostos() {
        return getPedido().getValorSemImpostos();
    }

    protected boolean isPermiteCalcularImpostoItem() {
        return true;
    }
    
    protected boolean isPermoteRatearAcrescimoDescontoNosItens() {
        return true;
    }
    
    /**
     * The fee total is the payment form's boleta rate times the installment count, e.g. 2.50 x 3 =
     * 7.50. Each item gets a share weighted by its line value over the order value: an item worth
     * 20.00 of 50.00 has weight 0.40 and despesa 3.00. When the total is 0 or less, item despesas
     * are left as they were and that total is still returned.
     */
    public double calcularDespesaPorTaxaBoleta() {
        double valorTotalPedidoTemp = this.getPedido().getValor();
        double acrescimoFinTaxa = ((getFormaPagamento().getTaxaBoleta()) * getCondicaoPagamento().getNumeroParcelas());
        
        if (acrescimoFinTaxa > 0) {
            for (I item : itensPedido) {

                //Rateia acrescimo da taxa da forma de pagamento nos itens
                double pesoItem = Conversao.arredondar2((item.getPrecoVenda()* item.getQuantidade()) / valorTotalPedidoTemp);
                double despesaItem = Conversao.arredondar2(acrescimoFinTaxa * pesoItem);
                item.setDespesa(despesaItem);
            }
            return acrescimoFinTaxa;
        }
        return acrescimoFinTaxa;
    }
    
    /**
     * A positive surcharge percentage replaces the fixed surcharge; otherwise acrescimoValor is
     * added as is, possibly 0. Likewise, a positive discount percentage replaces descontoValor.
     * For promotional orders, the order-level promotional discount is added to the discount.
     * Example with gross 50.00, a 2% surcharge and a 5.00 fixed discount: 50.00 + 1.00 - 5.00 =
     * 49.00.
     */
    public void calcularAcrescimoDescontoPedido() {
        if (this.getPedido().getAcrescimoPercentual() > 0)
            this.getPedido().setValor(this.getPedido().getValor()
                    + this.calcularValorAcrescimoPercentualPedido(this.getPedido().getAcrescimoPercentual()));
        else
            this.getPedido().setValor(this.getPedido().getValor()
                    + this.getPedido().getAcrescimoValor());

        double valorDesconto = this.getPedido().getDescontoValor();
        if (this.getPedido().getDescontoPercentual() > 0)
            valorDesconto = this.calcularValorDescontoPercentualPedido(this.getPedido().getDescontoPercentual());

        if(this.getPedido() instanceof IVendaPromocional){
            valorDesconto += ((IVendaPromocional)this.getPedido()).getDescontoPromocional();
        }
        
        this.getPedido().setValor( this.getPedido().getValor() - valorDesconto );
    }
    
    /**
     * Percentage of the full gross item total, offer items included, rounded to 2 places.
     */
    public double calcularValorAcrescimoPercentualPedido(double percentual){
        return Conversao.arredondar((valorTotalBrutoItem * percentual / 100),2);
    }
     
    /**
     * Unlike the surcharge, the base can leave out offer items. For example, a gross of 50.00 with
     * 20.00 in offers and no offer rateio gives 10% of 30.00 = 3.00.
     */
    public double calcularValorDescontoPercentualPedido(double percentual) {
        double valorBrutoItemBaseCalculo = this.getValorTotalBrutoItemParaCalculoDesconto();
        
        double valorDesconto = Conversao.arredondar((valorBrutoItemBaseCalculo* percentual / 100), 2);
        return valorDesconto;
    }
    
    /**
     * A null list counts as empty.
     */
    public boolean isPedidoSemItens() {
        return (getItensPedido() == null || getItensPedido().size() == 0);
    }
    
    /**
     * Clears the accumulators and the order's value and debit/credit sums. It does not touch
     * despesaTaxaBoleta or the order's surcharge and discount inputs.
     */
    public void zezarTotais() {
		this.valorTotalBrutoItem = 0;
		this.valorTotalBrutoItemEmOferta = 0;
		this.valorTotalSugerido = 0;
		this.valorTotalCusto = 0;
		this.valorResultadoPedido = 0;
		this.valorResultadoPedidoSemImpostos = 0;
		this.valorTotalItem = 0;
		this.valorTotalDescontoPromocionalItens = 0;
		this.getPedido().setValor(0);
		
		this.getPedido().setValorSugeridoDebitoCredito(0);
		this.getPedido().setValorVendaDebitoCredito(0);
	}
    
    
	/**
	 * Splits the order-level surcharge or discount over the items, then puts any rounding
	 * remainder on the first item. For example, three items of 10.00 with a 1.00 discount each get
	 * 0.33, which sums to 0.99; the missing 0.01 goes to the first item, which ends with 0.34. At
	 * least one item is required, since get(0) is called unconditionally; calcularTotais calls
	 * this only when items exist.
	 */
	public void ratearAcrescimoDescontoPedidoItens(){
        double diferencaTotalAcrescimo = 0;
        double diferencaTotalDesconto = 0;
        double diferencaTotalDescontoPromocional  = 0;
        double acrescimoValor = 0;
        double descontoValor = 0;

        // At most one of the two targets becomes nonzero: the gap goes to acrescimoValor when net
        // exceeds gross, and to descontoValor when net is below gross.
        if (this.getValorDiferencaPrecoItem() != 0) {
            if (valorTotalItem > valorTotalBrutoItem) 
                acrescimoValor = Math.abs(valorTotalItem - valorTotalBrutoItem);
            else if (valorTotalItem < valorTotalBrutoItem)
                descontoValor = Math.abs(valorTotalItem - valorTotalBrutoItem);
        
        }

        // Each item gets its share from ratearAcrescimoDescontoPedidoItem. The shares and the
        // promotional rateio are summed here to find the remainders.
        for (I item : itensPedido) {
            this.ratearAcrescimoDescontoPedidoItem(item);
            diferencaTotalAcrescimo += item.getAcrescimoPedidoValor();
            diferencaTotalDesconto += item.getDescontoPedidoValor();
            diferencaTotalDescontoPromocional += this.getDescontoPromocionalRateioItem(item);
        }

        IItemPedido item = itensPedido.get(0);
        // Remainders are rounded to 2 places, while the test below compares the unrounded sums. A
        // gap that passes the test can still round to 0, so the inner checks skip applying it.
        double diferencaAcrescimo = acrescimoValor - diferencaTotalAcrescimo;
        double diferencaDesconto = descontoValor - diferencaTotalDesconto;
        
        diferencaAcrescimo = Conversao.arredondar(diferencaAcrescimo, 2);
        diferencaDesconto =  Conversao.arredondar(diferencaDesconto, 2);

        //Verifica necessidade de ajuste por rateio
        if (diferencaTotalAcrescimo !=  acrescimoValor
            || diferencaTotalDesconto != descontoValor) {

            if (itensPedido.size() > 0) {
                if (diferencaAcrescimo != 0) {
                    item.setAcrescimoPedidoValor(item
                            .getAcrescimoPedidoValor() + diferencaAcrescimo);
                    
                    // Keeps the order's debit/credit sale sum in step with the first item's
                    // corrected surcharge, and below with its corrected discount.
                    if (item.getFlagDebitoCredito() == 1) {
                        this.getPedido().setValorVendaDebitoCredito(
                                this.getPedido().getValorVendaDebitoCredito() + diferencaAcrescimo);
                    }
                }

                if (diferencaDesconto != 0) {
                    item.setDescontoPedidoValor(item.getDescontoPedidoValor()
                            + diferencaDesconto);
                    
                    if (item.getFlagDebitoCredito() == 1) {
                        this.getPedido().setValorVendaDebitoCredito(
                                this.getPedido().getValorVendaDebitoCredito()
                                        - diferencaDesconto);
                    }
                }
            }
        }

        // The first item's net price is recomputed because its surcharge or discount may have just
        // changed.
        item.setPrecoLiquido(calcularPrecoLiquido(item));

        // Runs last, so the promotional remainder is settled after the regular rateio.
        aplicarDiferencaDescontoPromocional(diferencaTotalDescontoPromocional, item);
    }

    /**
     * When promotional shares were handed out, the gap between the order's promotional discount
     * and their sum goes in full to the first promotional item whose valorVenda exceeds the size
     * of the gap; later items are untouched. For example, a promotional discount of 1.00 over
     * three equal items gives 0.33 each, and the 0.01 gap goes to the first promotional item worth
     * more than 0.01.
     */
    private void aplicarDiferencaDescontoPromocional(double diferencaTotalDescontoPromocional, IItemPedido item) {
        if (diferencaTotalDescontoPromocional > 0) {//se > que zero olha em cada item se o valor da diferenca > que a diferenca total(teste de valor)
            double diferencaPromocional = ((IVendaPromocional)this.getPedido()).getDescontoPromocional() - diferencaTotalDescontoPromocional;
            if (diferencaPromocional!=0) {
                for (I itemPedido : itensPedido) {
                    if (this.isItemEPedidoPromocional(itemPedido)){//Verifica se Item e Pedido promocionais
                        IVendaItemPromocional ip = (IVendaItemPromocional) itemPedido;

                        /*Confere se o valor do item é maior que a difereneça. Pois pode ocorrer casos onde 
                         *o valor do desconto promocional seja maior que o valor do item fazendo com que a parte
                         *para o qual a totalização que faltou a dividir, seja dividida entre os itens e que no primeiro
                         *item o valor ainda fique negativo e seja zerado. Então se acontecer este erro, o rateio continua
                         *em outro(s) item(s)
                         */
                        if(ip.getValorVenda()>Math.abs(diferencaPromocional)){
                            ip.setDescontoPromocionalPedidoRateio(Conversao.arredondar2(ip.getDescontoPromocionalPedidoRateio()+diferencaPromocional));

                            /*calcular preço liquido após adicionar o valor do desconto da distribuição da 
                             *diferença na quantidade de decimais no desconto.
                            */
                            item.setPrecoLiquido(calcularPrecoLiquido(item)); 
                            break;
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Gives one item its share of the gap between the net and gross totals, weighted by its line
     * value. A surcharge is weighted over the full gross total, a discount over the discount base,
     * so with offers excluded the non-offer items absorb all of it. For example, a 3.00 discount
     * on a 30.00 base gives an item worth 10.00 a weight of 1/3 and a share of 1.00.
     */
    public void ratearAcrescimoDescontoPedidoItem(IItemPedido item){
        // Rounded here and read through getValorDiferencaPrecoItem, so calcularTotais must have
        // set both totals before this method is called.
        double diferenca = Conversao.arredondar(this.getValorDiferencaPrecoItem(), 2);
        double valorItem = Conversao.arredondar(item.getQuantidade()
                * item.getPrecoVenda(), 2);

        if (diferenca != 0) { //se a diferença entre o total líquido e o total bruto dos itens for diferente de zero realiza o rateio
            
            double valorTotalBrutoItem = 0;
            if (diferenca < 0)
                valorTotalBrutoItem = Conversao.arredondar(
                    this.getValorTotalBrutoItemParaCalculoDesconto(), 2);
            else
                valorTotalBrutoItem = this.valorTotalBrutoItem;

            // A zero base is replaced by 1 so the division cannot yield Infinity or NaN; the item
            // then takes diferenca times its own line value.
            if (valorTotalBrutoItem == 0)
                valorTotalBrutoItem = 1;
            double pesoItem = valorItem / valorTotalBrutoItem;

                // The sign is dropped here; the branch below decides whether the share is a
                // surcharge or a discount.
                double diferencaItem = Math.abs(Conversao.arredondar((diferenca * pesoItem),2));
                
                // Each branch sets the other field to 0, so after this method an item holds either
                // a surcharge or a discount, not both.
                if (diferenca > 0) {
                    item.setAcrescimoPedidoValor(diferencaItem);
                    item.setDescontoPedidoValor(0);
                    
                    if(item.getFlagDebitoCredito() == 1)
                        this.getPedido().setValorVendaDebitoCredito(this.getPedido().getValorVendaDebitoCredito() + diferencaItem);
                    
                } else {//item em oferta sem rateio de desconto em ofertas não recebe desconto do pedido

                    item.setAcrescimoPedidoValor(0);
                    
                    // Offer items get no discount when offers are excluded from the rateio,
                    // matching their exclusion from the discount base.
                    if ((item.getOfertaNumero() > 0)
                            && this.isRateiaDescontoPedidoItensEmOferta() == false) 
                        item.setDescontoPedidoValor(0);
                    else {
                        item.setDescontoPedidoValor(diferencaItem);
                        
                        if(item.getFlagDebitoCredito() == 1)
                            this.getPedido().setValorVendaDebitoCredito(this.getPedido().getValorVendaDebitoCredito() - diferencaItem);
                        
                    }
                    
                    
                    
                }

                // The promotional share is set after the regular surcharge or discount share.
                this.ratearDescontoPromocionalItem(item, valorItem);
        } else {
            // No gap: any earlier surcharge, discount or promotional share is cleared so values
            // from a previous calculation do not remain.
            item.setAcrescimoPedidoValor(0);
            item.setDescontoPedidoValor(0);
            if (isItemEPedidoPromocional(item)){
                ((IVendaItemPromocional)item).setDescontoPromocionalPedidoRateio(0);	
            }
        }

        // The net price is refreshed on every path.
        item.setPrecoLiquido(calcularPrecoLiquido(item));
    }

    /** METODO PARA RATEAR E RETORNAR O VALOR UTILIZADO 
     * */
    private double ratearDescontoPromocionalItem(IItemPedido item, double valorItem) {
        // First resets the item's promotional share to 0. When the order's promotional discount is
        // above 0, it then sets the share to that discount times the item's weight in the discount
        // base, rounded to 2 places. For example, a promotional discount of 6.00 and an item worth
        // 10.00 of a 30.00 base give a share of 2.00. Returns the share, or 0 for non-promotional
        // items.
        double descontoPromocionalRateioPedido = 0;
        if (isItemEPedidoPromocional(item)) {
            IVendaItemPromocional ip = (IVendaItemPromocional)item;
            ip.setDescontoPromocionalPedidoRateio(0);
            IVendaPromocional vp = (IVendaPromocional)this.getPedido();

            if (vp.getDescontoPromocional() > 0) {
                double pesoItem = valorItem
                        / Conversao.arredondar(
                                this.getValorTotalBrutoItemParaCalculoDesconto(),
                                2);

                descontoPromocionalRateioPedido = Math.abs(
                        Conversao.arredondar(
                                vp.getDescontoPromocional() * pesoItem, 2));
                ip.setDescontoPromocionalPedidoRateio(descontoPromocionalRateioPedido);
            }
        }
        
        return descontoPromocionalRateioPedido;
    }
    
    /** METODO PARA VERIFICAÇÃO SE ITEM E PEDIDO SÃO PROMOCIONAIS
     * @param item
     * @return boolean com a validação
     */
    private boolean isItemEPedidoPromocional(IItemPedido item) {
        // Both the item and the order must implement the promotional interfaces before either cast
        // is made.
        return item instanceof IVendaItemPromocional
                && this.getPedido() instanceof IVendaPromocional;
    }

    /**
     * Net unit price: the rounded line value plus the item's surcharge minus its discount, divided
     * by quantity. For example, 3 x 9.99 = 29.97 with a 1.00 discount gives (29.97 - 1.00) / 3 =
     * 9.6566..., which is not rounded here. The promotional share is not subtracted.
     */
    public static double calcularPrecoLiquido(IItemPedido item){
        double descontoRateio = item.getDescontoPedidoValor();
        return (Conversao.arredondar2(item.getPrecoVenda() * item.getQuantidade()) + item.getAcrescimoPedidoValor()
                              - descontoRateio)
                        / item.getQuantidade();
    }
    
    /**
     * Both static helpers return 0 for items that are not IVendaItemPromocional, so callers can
     * sum over mixed item lists.
     */
    public static double getDescontoPromocionalRateioItem(IItemPedido item){
        return item instanceof IVendaItemPromocional 
                ? ((IVendaItemPromocional)item).getDescontoPromocionalPedidoRateio() : 0;
    }
    
    public static double getDescontoPromocionalItem(IItemPedido item){
        return item instanceof IVendaItemPromocional 
                ? ((IVendaItemPromocional)item).getDescontoPromocional() : 0;
    }
    
    
    /**
     * Used for an order without items: besides the totals, it clears the order's surcharge and
     * discount percentages and values.
     */
    public void zerarTodosValoresPedido() {
        this.zezarTotais();
        this.zerarAcrescimoDescontoPedido();
    }
    
    public void zerarAcrescimoDescontoPedido() {
        this.getPedido().setAcrescimoPercentual(0);
        this.getPedido().setAcrescimoValor(0);
        this.getPedido().setDescontoPercentual(0);
        this.getPedido().setDescontoValor(0);
    }

    public IPedido getPedido() {
        return pedido;
    }

    public void setPedido(IPedido pedido) {
        this.pedido = pedido;
    }
    
    public double getValorTotalPedido() {
        return this.getPedido().getValor();
    }
    
    public double getValorDebitoCreditoPedidoAnterior() {
        return (this.valorDebitoCreditoPedidoAnterior);
    }

    public ArrayList<I> getItensPedido() {
        return itensPedido;
    }

    public ArrayList<IKitPedido> getKitsPedido() {
        return kitsPedido;
    }
    
    public int getCasasDecimaisPrecoVenda() {
        return casasDecimaisPrecoVenda;
    }

    public void setCasasDecimaisPrecoVenda(int casasDecimaisPrecoVenda) {
        this.casasDecimaisPrecoVenda = casasDecimaisPrecoVenda;
    }

    public ICliente getCliente() {
        return cliente;
    }

    public void setCliente(ICliente cliente) {
        this.cliente = cliente;
    }

    public IParametroVenda3 getParametroVenda3() {
        return parametroVenda3;
    }

    public void setParametroVenda3(IParametroVenda3 parametroVenda3) {
        this.parametroVenda3 = parametroVenda3;
    }

    public ITabelaPreco getTabelaPreco() {
        return tabelaPreco;
    }

    public void setTabelaPreco(ITabelaPreco tabelaPreco) {
        this.tabelaPreco = tabelaPreco;
    }

    public IVendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(IVendedor vendedor) {
        this.vendedor = vendedor;
    }

    public IFormaPagamento getFormaPagamento() {
        return formaPagamento;
    }

    public void setFormaPagamento(IFormaPagamento formaPagamento) {
        this.formaPagamento = formaPagamento;
    }

    public ICondicaoPagamento getCondicaoPagamento() {
        return condicaoPagamento;
    }

    public void setCondicaoPagamento(ICondicaoPagamento condicaoPagamento) {
        this.condicaoPagamento = condicaoPagamento;
    }
    
    public ITurnoEntrega getTurnoEntrega() {
        return turnoEntrega;
    }

    public void setTurnoEntrega(ITurnoEntrega turnoEntrega) {
        this.turnoEntrega = turnoEntrega;
    }
    
    public IOpcaoEspecial getOpcaoEspecial() {
        return opcaoEspecial;
    }
    
    public void setOpcaoEspecial(IOpcaoEspecial opcaoEspecial) {
        this.opcaoEspecial = opcaoEspecial;
    }

    public double getValorTotalCusto() {
        return valorTotalCusto;
    }

    public double getValorTotalBrutoItem() {
        return valorTotalBrutoItem;
    }

    public double getValorTotalBrutoItemEmOferta() {
        return valorTotalBrutoItemEmOferta;
    }

    public double getValorTotalItem() {
        return valorTotalItem;
    }
    
    /**
     * Positive means an order surcharge and negative a discount; e.g. a net of 45.00 and a gross
     * of 50.00 give -5.00.
     */
    public double getValorDiferencaPrecoItem() {
        return this.getValorTotalItem() - this.getValorTotalBrutoItem();
    }
    
    /**
     * Base for percentage discounts and for discount weighting. Without offer rateio, the gross of
     * the offer items is removed, e.g. 50.00 - 20.00 = 30.00.
     */
    public double getValorTotalBrutoItemParaCalculoDesconto() {
        if (!this.isRateiaDescontoPedidoItensEmOferta()) //sem rateio de desconto em ofertas, desconsidera o valor dos itens em oferta
            return valorTotalBrutoItem - valorTotalBrutoItemEmOferta;
        else
            return valorTotalBrutoItem;
    }

    public double getValorTotalSugerido() {
        return valorTotalSugerido;
    }

    public double getValorResultadoPedido() {
        return valorResultadoPedido;
    }
    
    public double getValorTotalDescontoPromocionalItens() {
        return valorTotalDescontoPromocionalItens;
    }
    
    public double getPercentualResultadoPedido() {
        double valorCalculoResultadoPercentual = this.getValorCalculoResultadoPercentual();
        return this.getPercentualResultadoPedido(
                valorCalculoResultadoPercentual, this.valorResultadoPedido);
    }
    
    /**
     * Result as a percentage of the base, rounded to 2 places. Returns 0 when either value is 0,
     * which also avoids dividing by zero. For example, a result of 12.00 over 48.00 gives 25.00.
     */
    public double getPercentualResultadoPedido(
            double valorCalculoResultadoPercentual, double valorResultadoPedido) {
        return valorCalculoResultadoPercentual != 0 && valorResultadoPedido != 0 ? 
                Conversao.arredondar(valorResultadoPedido
                    / valorCalculoResultadoPercentual * 100, 2) : 0;
    }

    /**
     * The default base is the order value; subclasses can override it.
     */
    public double getValorCalculoResultadoPercentual() {
        return this.getValorTotalPedido();
    }
    
    public double getValorResultadoPedidoSemImpostos() {
        return valorResultadoPedidoSemImpostos;
    }
    
    public double getPercentualResultadoPedidoSemImpostos() {
        double valorCalculoResultadoPercentual = this.getValorCalculoResultadoPercentual();
        return this.getPercentualResultadoPedidoSemImpostos(
                valorCalculoResultadoPercentual, this.valorResultadoPedidoSemImpostos);
    }
    
    public double getPercentualResultadoPedidoSemImpostos(
        double valorCalculoResultadoPercentual, double valorResultadoPedidoSemImpostos) {
        // Same rule as getPercentualResultadoPedido, applied to the pre-tax result.
        return valorCalculoResultadoPercentual != 0 && valorResultadoPedidoSemImpostos != 0 ? 
               Conversao.arredondar(valorResultadoPedidoSemImpostos
                    / valorCalculoResultadoPercentual * 100, 2) : 0;
    }
    
    public boolean isFlagVendaConsumidor() {
        return flagVendaConsumidor;
    }

    public void setFlagVendaConsumidor(boolean flagVendaConsumidor) {
        this.flagVendaConsumidor = flagVendaConsumidor;
    }
    
    /**
     * Unchecked cast: the dao is stored as IGenericDAO<IPersistent> whatever element type it was
     * declared with.
     */
    public void setDao(IGenericDAO<? extends IPersistent> dao) {
        this.dao = (IGenericDAO<IPersistent>)dao;
    }

    public IGenericDAO<IPersistent> getDao() {
        return dao;
    }

    public IDSistema getIdSistema() {
        return idSistema;
    }

    /**
     * The operation nature chooses the cost column only when the sales parameter flag and its own
     * flag are both 1 and its cost code is above 0; otherwise the sales parameter default applies.
     */
    public static int getCustoPadraoCodigo(IParametroVenda parametroVenda,
        IParametroVenda2 parametroVenda2,
        INaturezaOperacao naturezaOperacao) {
        
        int custoPadrao = (parametroVenda2.getFlagSelecionaCustoNaturezaOperacao()
            == 1 && naturezaOperacao.getFlagSelecionaCustoSaida() == 1
            && naturezaOperacao.getCustoSaidaResultado() > 0) ? 
            naturezaOperacao.getCustoSaidaResultado(): parametroVenda.getCustoPadrao();

        return custoPadrao;
    }
    
    public static double getValorCustoPadrao(IParametroVenda parametroVenda,
        IParametroVenda2 parametroVenda2,
        INaturezaOperacao naturezaOperacao,
        ICustos custos) {
        
        int custoPadrao = getCustoPadraoCodigo(parametroVenda, parametroVenda2, naturezaOperacao);
        return getValorCusto(custos, custoPadrao);
    }
    
    /**
     * Maps a code from 1 to 10 to the matching cost column; any other code, including 0, gives 0.
     */
    public static double getValorCusto(ICustos custos, int custoPadraoCodigo){
        double custoPadrao = 0;
        switch (custoPadraoCodigo) {
            case 1:
                custoPadrao = custos.getCusto1();
                break;
            case 2:
                custoPadrao = custos.getCusto2();
                break;
            case 3:
                custoPadrao = custos.getCusto3();
                break;
            case 4:
                custoPadrao = custos.getCusto4();
                break;
            case 5:
                custoPadrao = custos.getCusto5();
                break;
            case 6:
                custoPadrao = custos.getCusto6();
                break;
            case 7:
                custoPadrao = custos.getCusto7();
                break;
            case 8:
                custoPadrao = custos.getCusto8();
                break;
            case 9:
                custoPadrao = custos.getCusto9();
                break;
            case 10:
                custoPadrao = custos.getCusto10();
                break;
        }
        return custoPadrao;
    }
    
    /**
     * Two-argument overload, separate from the no-argument base used by the percentage getters
     * above.
     */
    public abstract double getValorCalculoResultadoPercentual(
            double valorTotalPedido, double valorLimiteDescontoPedido);
    public abstract void adicionarItem(IItemPedido item) throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao, ProdutoPrazoMaximoExcecao, VendedorDebitoInsuficienteExcecao, VendedorCreditoInsuficienteExcecao, PedidoGrupoVendaExcecao, ItemPedidoExcecao, PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao, PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, VendedorNaoEncontradoExcecao, ClienteNaoEncontradoExcecao, ItemPedidoPrecoMinimoExcecao, ItemPedidoPrecoMaximoExcecao, ClienteSaldoInsuficienteExcecao, ClienteGrupoVendaNaoPermitidoExcecao, PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao, ProdutoExcecao, PedidoExcecao, ItemPedidoQuantidadeEstoqueExcecao, ItemPedidoQuantidadeEstoqueOutrosExcecao, PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao, ClientePrazoMaximoExcecao, PedidoStatusSessaoExcecao, PedidoBalancoAtivoExcecao, VendedorTipoVendaExcecao, PedidoOpcaoEspecialClienteExcecao, ItemPedidoQuantidadeEstoqueMinimoExcecao, SpaceExcecao;
    public abstract void alterarItem(IItemPedido item, OperacaoItem operacaoItem) throws ProdutoFracionamentoMinimoExcecao, ProdutoQuantidadeMinimaExcecao, ProdutoPrazoMaximoExcecao, VendedorDebitoInsuficienteExcecao, VendedorCreditoInsuficienteExcecao, CloneNotSupportedException, PedidoGrupoVendaExcecao, ItemPedidoExcecao, PedidoNaturezaOperacaoInvalidaExcecao, PedidoTabelaPrecoInvalidaExcecao, PedidoFormaPagamentoInvalidaExcecao, PedidoOpcaoEspecialNaoPermitidaFormaPagamentoExcecao, PedidoCondicaoPagamentoInvalidaExcecao, PedidoCondicaoPagamentoNaoPermitidaFormaPagamentoExcecao, VendedorNaoEncontradoExcecao, ClienteNaoEncontradoExcecao, ClienteSaldoInsuficienteExcecao, ClienteGrupoVendaNaoPermitidoExcecao, PedidoGrupoVendaNaoPermiteOpcaoEspecialExcecao, ItemPedidoPrecoMinimoExcecao, ItemPedidoPrecoMaximoExcecao, ProdutoExcecao, PedidoNumeroMaximoItensExcecao, PedidoCondicaoPagamentoPrazoMaximoExcecao, PedidoCondicaoPagamentoMaximoParcelasExcecao, PedidoFormaPagamentoClienteExcecao, PedidoCondicaoPagamentoClienteExcecao, PedidoPrazoEspecialPedidoAcimadoClienteExcecao, ItemPedidoQuantidadeEstoqueExcecao, ItemPedidoQuantidadeEstoqueOutrosExcecao, ClientePrazoMaximoExcecao, PedidoStatusSessaoExcecao, PedidoBalancoAtivoExcecao, VendedorTipoVendaExcecao, PedidoOpcaoEspecialClienteExcecao, ItemPedidoQuantidadeEstoqueMinimoExcecao, SpaceExcecao;
    public abstract void excluirItem(IItemPedido item) throws SpaceExcecao;
    /**
     * reservarEstoqueEntrega is reached only through reservarEstoqueEntregaEAtualizarItemPedido;
     * the other hooks below run in the order set by fecharPedido and calcularTotais.
     */
    protected abstract void reservarEstoqueEntrega(IItemPedido itemPedido);
    protected abstract void atualizarDadosItemPedidoFechamentoVenda(IItemPedido itemPedido);
    public abstract void calcularFretePedido();
    protected abstract void calcularImpostosPedido();
    protected abstract void calcularPesoVolumePedido();
    public abstract void calcularComissao();
    public abstract void validarPedido() throws Exception; 
    protected abstract void verificarNumeroPedido() throws PedidoExcecao;
    protected abstract void atualizarDebitoCliente();
    public abstract int atualizarCliente(ICliente cliente);
    protected abstract void atualizarDebitoCreditoVendedor();
    public abstract int atualizarVendedor(IVendedor vendedor);
    protected abstract void atualizarStatusPedido();
    public abstract int inserirPedido(IPedido pedido);
    public abstract int atualizarPedido(IPedido pedido);
    public abstract int atualizarItemPedido(IItemPedido itemPedido);
    /**
     * Chooses between atualizarPedido and the number-check-and-insert path in
     * salvarOuAtualizarPedido.
     */
    public abstract boolean pedidoExisteNoBanco();
    protected abstract void finalizarAlteracaoPedido();
    protected abstract void inserirLogPedido(String mensagem);
    /**
     * Decides whether offer items share in the order discount. It is read by the discount base,
     * the per-item rateio and the offer check in ratearAcrescimoDescontoPedidoItem.
     */
    public abstract boolean isRateiaDescontoPedidoItensEmOferta();    
}
