/*
 * Drives the screen where a salesperson adds one order line, or edits one: either a product sold
 * in a chosen unit or a kit. Intent extras are read into the parameter fields, then
 * popularComponentes builds the working item in itemPedidoCadastro, which is a clone of the edited
 * line or a new item, and fills quantity, promotions, unit and price. Listeners on quantity, unit,
 * percentage and value keep these in step through obterNovoPreco, calcularAcrescimoDesconto and
 * aoModificarValorVenda, guarded by the informandoValor flags and the last-value fields. Promotion
 * state is held in promocaoSelecionada, in the item's promotion fields and in
 * memoriaCalculoPromocao. Saving runs a coordinates task and then a save task, which validates and
 * inserts or alters the line inside a local database transaction.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.AndroidStatus;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.NumberPicker;
import br.com.elrerel.api.conexao.ConexaoFalhouEception;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.AcaoPermtidaExcecaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.SolicitacaoEstoqueExcecao;
import br.com.elrerel.api.negocio.modelo.dominio.IItemPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IKitPedido;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidadeBase;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.dominio.produto.PrecoVenda;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoDuplicadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMaximoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPrecoMinimoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.item.ItemPedidoPromocaoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.kit.KitNaoEncotradoExcecao;
import br.com.elrerel.api.negocio.modelo.negocio.OperacaoItem;
import br.com.elrerel.api.negocio.modelo.negocio.PromocaoVenda;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.VO.ClienteMixUltimoPreco;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.IItemPedidoCadastro;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.KitPedido;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Kit;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoUnidade;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorItemKitProduto;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPromocaoItem;
import br.com.elrerel.fvandroid.visao.pieces.popup.PopupPromocao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ItemPedidoCadastro extends ActivityPadrao implements View.OnClickListener,AdapterView.OnItemSelectedListener,PopupPromocao.AoAplicarPromocao{

    public static final String PARAMETRO_ITEM_PEDIDO = "ItemPedido";

    protected NegociacaoTipo ultimoTipoNegociacao = NegociacaoTipo.NENHUMA;

    /**
     * Extra key read as a boolean into itemAtravesMix. When it is true, a successful save also
     * marks the product as included through ClienteMixProdutos.
     */
    public static final String PARAMETRO_ITEM_ATRAVES_MIX = "mix";

    private boolean itemAtravesMix = false;

    /**
     * Product passed in for a new line. When set, the units are queried by its code and
     * criarItemPedidoCadastro builds a fresh ItemPedido on it; the offer question and the
     * last-price lookup also use it.
     */
    protected Produto produtoParametro = null;

    /**
     * Kit passed in, or, when a kit line is edited, the kit reloaded in popularItemPedido. While
     * non-null, the unit row and promotion list are hidden and taxes are computed over the kit's
     * items.
     */
    protected Kit kitParamentro = null;

    /**
     * Existing order line being edited. popularItemPedido works on a clone, so the screen never
     * changes this object directly; a kit code above zero marks it as a kit line.
     */
    protected ItemPedido itemPedidoParametro = null;

    /**
     * Order manager taken from PedidoCadastro at popularComponentes. Pricing, promotions, taxes,
     * formatting and persistence all go through it, so it must be assigned before any of the
     * populate methods run.
     */
    protected GerentePedido gerentePedido = null;

    /**
     * Working line, either an ItemPedido or a KitPedido. getItemPedido and getKitPedido cast it
     * and return null when it is the other type, so product-only code must check isVendaKit or
     * null first.
     */
    protected IItemPedidoCadastro itemPedidoCadastro = null;

    /**
     * INCLUIR or ALTERAR, set in popularComponentes from operacaoItemParametro with INCLUIR as the
     * default. listenerAlterarItem switches it to ALTERAR when the user chooses to edit a
     * duplicate.
     */
    protected OperacaoItem operacaoItem = null;

    protected OperacaoItem operacaoItemParametro=null;

    /**
     * Singleton parameters fetched in popularComponentes; methods that read it, such as
     * obterPreco, must run after that assignment.
     */
    protected ParametroViking parametroViking = null;

    /**
     * List shared by reference with adaptadorPromocaoItem. popularPromocaoVenda appends to this
     * same list, so the adapter sees the additions after a notify.
     */
    protected List<IPromocao> promocoesItem = null;

    protected PopupPromocao popPromocao = null;

    /**
     * Promotion currently applied to the line, or null. It is set in aplicarPromocao and read by
     * the price lookup, by the bonus-to-discount conversion and by validation before saving.
     */
    protected IPromocao promocaoSelecionada = null;

    /**
     * Last computed promotion figures: total discount, unit discount, normalized quantity and
     * number of promotions reached. popularItemDadosPromocao copies them onto the item before
     * saving, and validarPromocaoVenda compares the quantity to decide whether to reapply.
     */
    protected MemoriaCalculoPromocao memoriaCalculoPromocao = null;

    /**
     * Percentage over or under the suggested price, positive for an increase and negative for a
     * discount; numberAcreDescUnitario mirrors the same value.
     */
    protected NumberPicker numberAcreDesc = null;

    protected EditText editValor = null;

    protected TextView textValor = null;

    protected NumberPicker numberAcreDescUnitario = null;

    protected EditText editValorUnitarioNegociacao = null;

    protected TextView textValorUnitarioNegociacao = null;

    protected TextView textValorUnitario = null;

    protected TextView textValorUnitarioImpostos = null;

    protected TextView textPeso = null;

    protected TextView textEstoque = null;

    protected EditText editTextDebCred = null;

    protected EditText editTextSaldoDebCred = null;

    protected LinearLayout layoutEstoque = null;

    protected TextView textDebitoCredito = null;

    protected TextView textSaldoDebitoCredito = null;

    protected TextView textUnidadeEmbarque = null;

    protected AdaptadorPromocaoItem adaptadorPromocaoItem;

    protected TextView textUnidadeEmbarqueQuantidade = null;

    protected TextView textPrecoMinimo = null;

    protected TextView textPrecoMaximo = null;

    protected TextView textDescricao = null;

    protected LinearLayout layoutPrecoCusto = null;

    protected TextView textPrecoCusto= null;

    protected TextView textTituloValorItemKitImpostos = null;

    protected Spinner spinnerUnidade = null;

    protected NumberPicker numberQuantidade = null;

    protected Button buttonAddItem = null;

    protected Button buttonCotar = null;

    protected Button buttonProdutoLote = null;

    protected LinearLayout linearLayoutPrecoMinMax = null;

    protected LinearLayout linearLayoutAcresDesc = null;

    protected LinearLayout linearLayoutPrecoUnitario = null;

    protected LinearLayout linearLayoutValorUnitarioImpostos = null;

    protected LinearLayout linearLayoutUnidadeEmbarque = null;

    protected LinearLayout linearLayoutUnidade = null;

    protected LinearLayout linearLayoutItensKit = null;

    protected LinearLayout linearLayoutPromocoes = null;

    protected LinearLayout layoutValorUnitarioNegociacao = null;

    protected ListView listItensKit = null;

    protected ListView listPromocoes;

    protected ScrollView scrollViewItenspedido = null;

    /**
     * Lazy cache filled by getProdutoUnidades. It stays null for kits, so each call for a kit
     * loads it again.
     */
    protected List<ProdutoUnidade> produtoUnidades = null;

    /**
     * Lines as they were before editing, passed with the predicted lines to the order-total
     * preview in the title. It stays null for a new line because only the edit branches of
     * popularItemPedido set it.
     */
    protected List<ItemPedido> itemPedidosOriginais;

    /**
     * True while aoModificarValorVenda is pushing a typed value into the pickers. The percentage
     * listener checks it and skips calcularAcrescimoDesconto, which would otherwise overwrite the
     * typed price.
     */
    protected boolean informandoValor = false;

    /**
     * True while a typed per-unit value is written into editValor, so that aoModificarValorVenda
     * does not write a recomputed unit price back over the field being typed in.
     */
    protected boolean informandoValorUnitario = false;

    /**
     * Last price quote from obterPreco, or null. For products, the promotional discount is applied
     * to this object, and cotação and the min/max labels read from it.
     */
    protected PrecoVenda pv = null;

    /**
     * When true, popularItemPedido shows the min/max price row; otherwise the layout's own
     * visibility stands.
     */
    protected boolean exibirPrecoMinimoMaximo = false;

    /**
     * Unit in use for the line. Per-unit price, stock and weight conversion and promotion
     * quantities are all scaled by its stock factor or its quantity.
     */
    protected ProdutoUnidade produtoUnidadeSelecionado = null;

    protected ProgressoDialogo progressoDialogo = null;

    //Oferta
    protected boolean permiteAplicarPrecoOferta = true;

    /**
     * Sale value for which exibirPrecoUnitario last ran. Both exibirPrecoUnitario and
     * aoModificarValorVenda skip their work when the value is unchanged, so key events that leave
     * the text as it was do no recomputation.
     */
    protected double ultimoValorUnitarioNegociado = 0;

    /**
     * Per-unit value last written to editValorUnitarioNegociacao. aoModificarValorVendaUnidade
     * acts only when the field now holds something different.
     */
    protected double ultimoValorUnitarioUnidadeNegociado = 0;
    
    /**
     * Value and quantity used for the last title refresh. atualizarTitulo recomputes taxes only
     * when one of them differs.
     */
    protected double ultimoValorAtualizacaoTitulo = 0;
    
    protected double ultimaQuantidadeAtualizacaoTitulo = 0;

    /**
     * Answer yes to the min/max price authorization. It confirms the authorization under the
     * order's login, in its own transaction that is rolled back on any exception, and then starts
     * the save again whatever the authorization outcome was.
     */
    protected DialogInterface.OnClickListener onClickListenerSim = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {

            try {
                BD_Loc.getInstancia().beginTransaction();
                gerentePedido.getGerenteAutorizacao().confirmarAutorizacao(gerentePedido.getPedido().getUsuarioLogin(), gerentePedido.getPedido().getUsuarioLogin());
                BD_Loc.getInstancia().endTransaction();
            }catch (Exception e){
                BD_Loc.getInstancia().rollBackTransaction();
            }
            try{
                salvarItemProgresso();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    
    /**
     * Save task built once by getTarefaSalvarItem and reused on every save attempt.
     */
    protected TarefaProgresso tarefaSalvarItem = null;
    
    /**
     * Answer yes to the stock question. It sets the item's force-stock flag and saves again;
     * popularItemPedido resets the flag to false, so the force applies only after this answer.
     */
    protected DialogInterface.OnClickListener onClickForcarOperacaoEstoque = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            itemPedidoCadastro.setForcarAcaoEstoque(true);
            try{
                salvarItemProgresso();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Used by the blocking stock alert: closing that alert closes the screen.
     */
    protected DialogInterface.OnClickListener onClickSair = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    /**
     * Used by the minimum-profit alert: it returns focus to the value field so the price can be
     * corrected.
     */
    protected DialogInterface.OnClickListener onClickVoltar = new DialogInterface.OnClickListener(){
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            editValor.requestFocus();
        }
    };

    /**
     * Opens the system location settings from the coordinates error dialog.
     */
    DialogInterface.OnClickListener listenerAtivarGPS = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getContext().startActivity(intent);
        }
    };

    /**
     * Answer yes to the duplicate-item dialog. Switching to ALTERAR lets validarItemDuplicado
     * pass, since it throws only for INCLUIR, and sends salvarItem down the alter branch.
     */
    DialogInterface.OnClickListener listenerAlterarItem=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            operacaoItem = OperacaoItem.ALTERAR;
            
            try{
                salvarItemProgresso();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };
    DialogInterface.OnClickListener listenerNaoAlterarItem=new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            finish();
        }
    };

    //METODOS DO SISTEMA
    protected void tratarErroSolicitacaoEstoque(SolicitacaoEstoqueExcecao solicitacaoEstoqueExcecao) {
        // Only the two listed actions show a dialog. AVISA_IMPEDE_VENDA explains the block and
        // closes the screen on dismissal; PERGUNTA_E_FORCA asks and re-saves with forcing on yes.
        // Any other action shows nothing.
        switch (solicitacaoEstoqueExcecao.getAcaoPermtidaExcecaoEstoque()){
            case AVISA_IMPEDE_VENDA:
                Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_dialogo_impedimentovenda), getString(R.string.mensagem_impedimentovenda,solicitacaoEstoqueExcecao.getMessage()), android.R.drawable.ic_delete, onClickSair, false);
                break;
            case PERGUNTA_E_FORCA:
                Fabrica.getInstancia().exibirAlertaSimNao(getContext(), getString(R.string.alerta_pedido_item_solicitacaoestoque, solicitacaoEstoqueExcecao.getMessage()), onClickForcarOperacaoEstoque);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views used below must already be bound when super.onCreate returns, because
        // numberQuantidade and listItensKit are used right after it.
        super.onCreate(savedInstanceState);
        progressoDialogo = new ProgressoDialogo(getContext());
        exibirTeclado(numberQuantidade);
        configurarScrollListViewKit();

    }

    /**
     * The kit list is nested inside a ScrollView. On finger down the scroll view is told not to
     * intercept, so the list scrolls itself, and on finger up interception is allowed again. The
     * event is forwarded to the list and always reported as consumed.
     */
    protected void configurarScrollListViewKit(){
        listItensKit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View listView, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        scrollViewItenspedido.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        scrollViewItenspedido.requestDisallowInterceptTouchEvent(false);
                        break;

                }
                listView.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Builds itemPedidoCadastro. When editing it clones the passed line, or for a kit line the
     * order's KitPedido, and records the originals; when cloning is not possible or fails, it
     * creates a new line from the product or kit parameter. An edited line with a granted
     * promotion is then stripped of it so that it can be recomputed.
     */
    protected void popularItemPedido() {

        ItemPedido itemPedidoParametroClone = null;

        try {
            if(itemPedidoParametro!=null){
                itemPedidoParametroClone = (ItemPedido) itemPedidoParametro.clone();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Product edit: the screen works on the clone, while the originals list holds the
        // untouched parameter for the title preview.
        if (itemPedidoParametroClone != null && !isItemPedidoParametroKit()) {
            itemPedidoCadastro = itemPedidoParametroClone;
            itemPedidosOriginais = Arrays.asList(itemPedidoParametro);
        } else if (itemPedidoParametroClone != null) {
            try{
                itemPedidoCadastro = (KitPedido) gerentePedido.getKitPedido(itemPedidoParametroClone.getKitCodigo()).clone();
                getKitPedido().setKit(Kit.recuperar(itemPedidoParametroClone.getKitCodigo()));
                kitParamentro = ((KitPedido) itemPedidoCadastro).getKit();
                criarItensOriginaisKit(itemPedidoParametroClone);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (itemPedidoCadastro == null){
            itemPedidoCadastro = criarItemPedidoCadastro();
        }

        if (exibirPrecoMinimoMaximo) {
            linearLayoutPrecoMinMax.setVisibility(View.VISIBLE);
        }

        itemPedidoCadastro.setForcarAcaoEstoque(false);
        // promocaoSelecionada is set before removerPromocao because reverterQuantidadeBonificada
        // only subtracts the bonus while a promotion is selected. For products, the saved discount
        // figures are kept in memoriaCalculoPromocao first.
        if (itemPedidoCadastro.isPromocaoConcedidaItem() && itemPedidoCadastro.getPromocaoItem() != null ) {
            promocaoSelecionada = itemPedidoCadastro.getPromocaoItem();
            if (!isVendaKit()) {
                memoriaCalculoPromocao = new MemoriaCalculoPromocao(getItemPedido().getDescontoPromocional(), getItemPedido().getDescontoPromocionalUnitario(), getItemPedido().getQuantidade(), getItemPedido().getPromocaoBonificacaoQuantidadeAtingida());
            }
             removerPromocao();
        }

    }

    /**
     * Acts only when editing. The bonus quantity is reverted while the promotion is still set;
     * then the promotion is cleared, both percentage pickers are zeroed, the price is reloaded and
     * copied into the item, and the promotion list is rebuilt. Finally the best promotion is
     * validated again at the picker's quantity.
     */
    protected void removerPromocao(){
        if (OperacaoItem.ALTERAR.equals(operacaoItem)) {
            reverterQuantidadeBonificada();
            removerPromocaoItem();
            numberAcreDesc.setValue(0);
            numberAcreDescUnitario.setValue(0);
            obterNovoPreco();
            popularItemPedidoDadosTela();
            obterPopularUnidadePreco();
            popularPromocaoVenda();
            adaptadorPromocaoItem.removerDescontosPromocionais();
            adaptadorPromocaoItem.notifyDataSetChangedOnly();
            validarPromocaoVenda(numberQuantidade.getValue());
        }
    }

    /**
     * Clones each item of the order's kit so that the title preview compares against the kit as it
     * stood before this edit.
     */
    protected void criarItensOriginaisKit(ItemPedido itemPedidoParametroClone) throws KitNaoEncotradoExcecao, CloneNotSupportedException {
        List<IItemPedido> itensKit = gerentePedido.getItensKitPedido(gerentePedido.getKitPedido(itemPedidoParametroClone.getKit()));
        itemPedidosOriginais = new ArrayList<>();
        for(IItemPedido iItemPedido : itensKit){
            ItemPedido itemPedidoKit = (ItemPedido) iItemPedido.clone();
            itemPedidosOriginais.add(itemPedidoKit);
        }
    }

    /**
     * Deve criar um dos itens possiveis, produto ou kit, para o pedido que sera editado
     *
     */
    protected IItemPedidoCadastro criarItemPedidoCadastro(){

        // Picks the unit flagged as default for sale and otherwise the first unit, sets the cost
        // for the vendor's default branch, quantity 1 and the product's debit/credit flag. It
        // returns null when the product has no units or when neither a product nor a kit was
        // passed.
        IItemPedidoCadastro result = null;

        if(produtoParametro!=null){
            if(getProdutoUnidades()!=null && getProdutoUnidades().size()>0){
                ProdutoUnidade unidadeVenda = getProdutoUnidades().get(0);
                for (ProdutoUnidade unidade : getProdutoUnidades()){
                    if(unidade.getFlagUnidadePadraoVenda() == 1){
                        unidadeVenda = unidade;
                        break;
                    }
                }
                ItemPedido itemPedido = new ItemPedido(produtoParametro, unidadeVenda, gerentePedido.getVendedor().getFilialCodigoPadrao());
                itemPedido.setCusto(gerentePedido.getAuxiliarPedido().getCustoPadrao(itemPedido));
                itemPedido.setQuantidade(1);
                itemPedido.setFlagDebitoCredito(produtoParametro.getFlagDebitoCredito());
                result = itemPedido;
            }
        }else if(kitParamentro!=null){
            result = new KitPedido(kitParamentro,1);
        }

        return result;
    }

    /**
     * Fetches the suggested price for the current unit, promotion and offer choice, or the kit's
     * price. It stores the suggested price on the item and shows it with a per-unit version. For
     * example, suggested 12.00 for a unit holding 12, without the stock-factor parameter, shows
     * 1.00 per unit.
     */
    protected void obterPreco() {
        if(itemPedidoCadastro instanceof  ItemPedido){
            pv = gerentePedido.getPrecificacao().obterPrecoVendaSugerido(getItemPedido().getProdutoCodigo(), getItemPedido().getProdutoUnidade(), promocaoSelecionada, true, permiteAplicarPrecoOferta);
            ((ItemPedido)itemPedidoCadastro).setOfertaNumero(pv.getNumeroOferta());
            aplicarDescontoPromocionalPrecoVenda();
        }else if (itemPedidoCadastro instanceof KitPedido){
            pv = gerentePedido.getPrecificacao().obterPrecoVendaSugeridoKit(getKitPedido().getKit());
            getKitPedido().setIPrecoVenda(pv);
        }
        if (pv != null) {
            itemPedidoCadastro.setPrecoSugerido(pv.getPrecoSugerido());
            textValor.setText(getString(R.string.texto_valor_original, gerentePedido.formatarPrecoVenda(pv.getPrecoSugerido())));

            if(isUnidadeSelecionadaManipulaPrecoUnitario()){
                textValorUnitarioNegociacao.setText(getString(R.string.texto_valorunitario_original, gerentePedido.formatarPrecoVenda(pv.getPrecoSugerido() / (parametroViking.isUsaFatorEstoqueConversaoPreco()?produtoUnidadeSelecionado.getFatorEstoque():produtoUnidadeSelecionado.getQuantidade()))));
            }
            exibirPrecoVenda(pv.getPrecoVenda());
        }
    }

    protected void obterPrecoCusto(){
        // Cost is shown only for product lines and only when the logged vendor's manager flag is
        // above zero.
        if(itemPedidoCadastro instanceof ItemPedido && PropriedadeSistema.getInstancia().getVendedor().getFlagGerente() > 0){
            layoutPrecoCusto.setVisibility(View.VISIBLE);
            textPrecoCusto.setText(Conversao.formatarValor2(getItemPedido().getCusto()));
        }
    }


    /**
     * Turns a bonus promotion into a price discount. The customer pays the price of the units
     * bought, spread over those units plus the bonus. With price 10.00, 10 units bought and 2
     * bonus units of the same factor, the line becomes 12 units at about 8.33 (100.00/12, rounded
     * or truncated per the promotion), a unit discount of about 1.67.
     */
    protected void aplicarDescontoPromocionalPrecoVenda() {
        try {
            memoriaCalculoPromocao = null;
            boolean promocaoBonificaEmDesconto = isPromocaoBonificaEmDesconto();
            if (pv != null && promocaoBonificaEmDesconto) {

                Produto produtoBonificado = Produto.recuperarProdutoBonificado(promocaoSelecionada);
                ProdutoUnidade unidadeBonificada = ProdutoUnidade.recuperarUnidadeBonificada(promocaoSelecionada);

                if (produtoBonificado == null || unidadeBonificada == null) {
                    throw new SpaceExcecao(getString(R.string.alerta_pedido_promocao_bonificado_dados));
                }

                //Identificar o preço praticado da unidade sendo vendida
                double quantidadeVendida = itemPedidoCadastro.getQuantidade();
                // If the bonus was already added to the quantity on an earlier run, it is
                // subtracted first so repeated calls do not add it twice.
                double quantidadeNormalizadaVenda = itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda();
                if (itemPedidoCadastro.isPromocaoBonificacaoVirouDesconto() && quantidadeNormalizadaVenda != 0) {
                    quantidadeVendida -= itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda();
                }
                // Value of the units actually bought at the undiscounted price; this total is what
                // the customer pays once the bonus is spread over the larger quantity.
                double valorFinalItem = Conversao.arredondar(pv.getPrecoVenda() * quantidadeVendida, gerentePedido.getCasasDecimaisPrecoVenda());

                double quantidadeVendidaAlvo = calcularQuantidadeVendidaAlvo(unidadeBonificada, quantidadeVendida);
                double valorUnitarioComDesconto = gerentePedido.arredondaTruncarValorPromocao(promocaoSelecionada, valorFinalItem / quantidadeVendidaAlvo);
                double descontoPromocionalUnitario = gerentePedido.arredondaTruncarValorPromocao(promocaoSelecionada, pv.getPrecoVenda() - valorUnitarioComDesconto);

                // A unit discount equal to or above the price would leave a zero or negative
                // price, so that case is rejected with a message.
                if (descontoPromocionalUnitario < pv.getPrecoVenda()) {
                    pv.aplicarDescontoPromocional(gerentePedido.getCasasDecimaisPrecoVenda(), "A".equalsIgnoreCase(promocaoSelecionada.getFlagTruncaArredondaBonificacao()), descontoPromocionalUnitario);
                    double valorDesconto = gerentePedido.arredondaTruncarValorPromocao(promocaoSelecionada, descontoPromocionalUnitario * quantidadeVendidaAlvo);
                    memoriaCalculoPromocao = new MemoriaCalculoPromocao(valorDesconto, descontoPromocionalUnitario, quantidadeVendidaAlvo, 1);
                    // The picker is set without notification so that this quantity change does not
                    // trigger validarPromocaoVenda again.
                    setQuantidadePicker(quantidadeVendidaAlvo);
                    itemPedidoCadastro.setQuantidade(quantidadeVendidaAlvo);

                    adaptadorPromocaoItem.atualizarValorDescontoPromocao(promocaoSelecionada, valorDesconto);
                    adaptadorPromocaoItem.atualizarQuantidadeBonificada(promocaoSelecionada, itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda());
                } else {
                    throw new SpaceExcecao(getString(R.string.alerta_pedido_promocao_bonificado_desconto_impossivel));
                }
            } else if (promocaoSelecionada != null && promocaoSelecionada.isBonificacaoProduto()) {
                memoriaCalculoPromocao = new MemoriaCalculoPromocao(0, 0, 0, calcularQuantidadePromocoes());
            }

        } catch (Exception e) {
            // On any failure the message, or the exception class name when it has none, is shown,
            // and the promotion is cleared. obterNovoPreco then runs this method again with no
            // promotion selected, so the retry does not loop.
            exibirToastLong(StringUtil.isValida(e.getMessage()) ? e.getMessage() :  e.getClass().getSimpleName());
            removerPromocaoItem();
            obterNovoPreco();
        }
    }

    /**
     * Passes false as the notify flag so the quantity listener does not fire and re-run promotion
     * validation.
     */
    protected void setQuantidadePicker(double quantidadeVendidaAlvo) {
        numberQuantidade.setValue(quantidadeVendidaAlvo, false);
    }

    protected double calcularQuantidadeVendidaAlvo(ProdutoUnidade unidadeBonificada, double quantidadeVendida) {
        // Converts the bonus into units of the line's own unit through the stock factors. With 2
        // bonus boxes of factor 12 sold in packs of factor 6, 2*12/6 gives 4 packs, and 10 packs
        // bought become a target of 14. The normalized bonus is also stored on the item.
        double quantidadeBonificaNormalizadaUnidadeVendida = itemPedidoCadastro.getPromocaoBonificacaoQuantidade() * unidadeBonificada.getFatorEstoque() / itemPedidoCadastro.getProdutoUnidade().getFatorEstoque();
        quantidadeBonificaNormalizadaUnidadeVendida = Conversao.arredondar(quantidadeBonificaNormalizadaUnidadeVendida, gerentePedido.getCasasDecimaisQuantidade());
        itemPedidoCadastro.setPromocaoBonificacaoQuantidadeNormalizadaVenda(quantidadeBonificaNormalizadaUnidadeVendida);
        double quantidadeVendidaAlvo = Conversao.arredondar(quantidadeVendida + quantidadeBonificaNormalizadaUnidadeVendida, gerentePedido.getCasasDecimaisQuantidade());
        return quantidadeVendidaAlvo;
    }

    protected boolean isPromocaoBonificaEmDesconto() {
        // True only when a product-bonus promotion is selected, the item is marked as having its
        // bonus converted into a discount and some bonus quantity exists.
        return promocaoSelecionada != null
                && promocaoSelecionada.isBonificacaoProduto()
                && itemPedidoCadastro.isPromocaoBonificacaoVirouDesconto()
                && itemPedidoCadastro.getPromocaoBonificacaoQuantidade() > 0;
    }

    /**
     * Counts how many times a "a cada" promotion is reached, capping the quantity at the
     * promotion's maximum when that is positive; other promotions count as 1. With 30 units, equal
     * factors, maximum 25 and start 10, this gives floor(25/10) = 2.
     */
    protected int calcularQuantidadePromocoes(){
        IProdutoUnidadeBase unidadePromocional = gerentePedido.getGerentePromocao().getFabricaPromocao().recuperarUnidadePromocional(promocaoSelecionada, getItemPedido().getProdutoCodigo());
        double quantidadeUnidadePromocional = (numberQuantidade.getValue() * itemPedidoCadastro.getProdutoUnidade().getFatorEstoque() / unidadePromocional.getFatorEstoque());
        double quantidadeItensConsiderada;
        if (promocaoSelecionada.getQuantidadeMaxima() <= 0) {
            quantidadeItensConsiderada = quantidadeUnidadePromocional;
        } else {
            quantidadeItensConsiderada = Math.min(quantidadeUnidadePromocional, promocaoSelecionada.getQuantidadeMaxima());
        }
        return (int) (PromocaoVenda.isPromocaoAcada(promocaoSelecionada) ? Math.floor(quantidadeItensConsiderada / promocaoSelecionada.getQuantidadeInicio()) : 1);
    }

    /**
     * Finds the loaded unit with the same product code, unit name and unit quantity, or returns
     * null.
     */
    protected ProdutoUnidade localizarUnidade(int produtoCodigo, String unidade, int quantidadeUnidade){
        ProdutoUnidade result = null;
        for (ProdutoUnidade und : getProdutoUnidades()){
            if(und.getProdutoCodigo()==produtoCodigo && und.getUnidade().equals(unidade) && und.getQuantidade()==quantidadeUnidade){
                result = und;
                break;
            }
        }
        return result;
    }

    @Override
    protected void popularComponentes() {
        // The order here is required: gerentePedido, operacaoItem and parametroViking must be set
        // before popularItemPedido, and the item must exist before the description, quantity,
        // promotions and price are filled in.
        setTitle(getString(R.string.texto_itempedido));
        gerentePedido = PedidoCadastro.gerentePedido;
        buttonAddItem.setOnClickListener(this);

        if (PropriedadeSistema.getParametroViking().getFlagControlaLote() == 1) {
            setVisibilidadeVISIBLE(buttonProdutoLote);
        }

        if (!isPermiteCotar()) {
            setVisibilidadeGONE(buttonCotar);
        }

        // The parameter value is applied only now, because recuperarParametros clears
        // operacaoItem.
        operacaoItem = (operacaoItemParametro ==null? OperacaoItem.INCLUIR :operacaoItemParametro);

        parametroViking = ParametroViking.getInstancia();

        if(parametroViking.isExibeEstoqueProdutos()){
            layoutEstoque.setVisibility(View.VISIBLE);
        }else{
            layoutEstoque.setVisibility(View.GONE);
        }

        popularItemPedido();
        popularDescriacao();
        popularQuantidade();
        criarAdapterPromocaoVenda();
        popularPromocaoVenda();
        popularUnidadeEmbarque();
        popularItensKit();
        verificarOfertaProduto();
        if(PropriedadeSistema.getParametroViking().isFlagExibeDebitoECreditoVendaItem()){
            popularDebitoECredito();
        }else{
            editTextDebCred.setVisibility(View.GONE);
            editTextSaldoDebCred.setVisibility(View.GONE);
            textDebitoCredito.setVisibility(View.GONE);
            textSaldoDebitoCredito.setVisibility(View.GONE);
        }
        // The last-price alert is shown only when that parameter is 1; lookup failures are printed
        // and do not stop the screen.
        if (ParametroViking.getInstancia().getUltimoPreco() == 1){
            try {
                verificaMixProduto();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Read-only fields. The debit/credit figure is the order's sale value minus its suggested
     * value for such items, so 1050.00 against 1000.00 shows 50.00, next to the vendor's current
     * balance.
     */
    private void popularDebitoECredito() {
        editTextSaldoDebCred.setFocusable(false);
        editTextDebCred.setFocusable(false);
        Double debitoCredito;
        debitoCredito = gerentePedido.getPedido().getValorVendaDebitoCredito() - gerentePedido.getPedido().getValorSugeridoDebitoCredito();
        editTextSaldoDebCred.setText(Conversao.formatarValor2(gerentePedido.getVendedor().getSaldoAtual()));
        editTextDebCred.setText(Conversao.formatarValor2(debitoCredito));
    }

    /**
     * The same click listener is given to the adapter and to the list, and a tap opens the popup
     * for that promotion. The adapter receives the current working item, so this must run after
     * popularItemPedido.
     */
    protected void criarAdapterPromocaoVenda(){
        promocoesItem = new ArrayList<IPromocao>();
        AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adaptador, View view, int posicao, long id) {
                criarPopupPromocaoItem(promocoesItem.get(posicao));
            }
        };
        adaptadorPromocaoItem = new AdaptadorPromocaoItem(getContext(), gerentePedido, promocoesItem, onItemClickListener, itemPedidoCadastro);
        listPromocoes.setAdapter(adaptadorPromocaoItem);
        listPromocoes.setOnItemClickListener(onItemClickListener);
    }

    protected boolean isPermiteCotar() {
        boolean permite = false;

        // Any kit involvement, whether a kit parameter or an edited kit line, disables quotation.
        boolean isProdutoParametro = kitParamentro != null || (itemPedidoParametro != null && isItemPedidoParametroKit());

        if (!isProdutoParametro) {
            Produto produto = getProdutoAtual();
            if(produto!=null){
                permite = produto.isLiberadoCotacaoConcorrente();
            }
        }

        return permite;
    }

    protected Produto getProdutoAtual(){
        // Returns the new product, or the edited line's product when that line is not part of a
        // kit and has a positive product code; otherwise null.
        return produtoParametro!=null? produtoParametro : itemPedidoParametro != null && itemPedidoParametro.getKitCodigo() == 0 && itemPedidoParametro.getProdutoCodigo() > 0 ? itemPedidoParametro.getProduto() : null;
    }

    /**
     * When the offer question is shown, units and price are loaded only after the user answers in
     * the dialog; otherwise they are loaded right away.
     */
    protected void verificarOfertaProduto(){
        boolean perguntarOferta = isExibirPerguntaAplicaoOferta();
        if (perguntarOferta) {
            exibirPerguntaPrecoOferta();
        } else {
            verificarPermissaoOfertaEdicao();
            obterPopularUnidadePreco();
        }
    }

    protected boolean isExibirPerguntaAplicaoOferta(){
        // Asked only for new product lines when offers are not applied automatically, the product
        // is on offer and an offer is actually found.
        boolean emOferta = produtoParametro != null && produtoParametro.emOferta(true);
        boolean perguntarOferta = !parametroViking.isAplicarPrecoOfertaAutomatico() && emOferta && gerentePedido.getPrecificacao().pesquisarOferta(produtoParametro.getCodigo(), false) != null;
        return  perguntarOferta;
    }

    /**
     * When editing, offer pricing stays allowed only if the original line carried an offer number,
     * so a line saved without an offer is not repriced at the offer.
     */
    protected void verificarPermissaoOfertaEdicao() {
        if (!isVendaKit() && itemPedidoParametro != null) {
            permiteAplicarPrecoOferta = itemPedidoParametro.getOfertaNumero() > 0;
        }
    }

    protected boolean isItemPedidoParametroKit(){
        // Precondition: itemPedidoParametro is not null.
        return itemPedidoParametro.getKitCodigo() > 0;
    }

    protected void exibirPerguntaPrecoOferta() {
        Fabrica.getInstancia().exibirAlertaEscolhaSimNao(this, getString(R.string.pergunta_deseja_aplicar_oferta),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    permiteAplicarPrecoOferta = true;
                    obterPopularUnidadePreco();
                }
            },
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    permiteAplicarPrecoOferta = false;
                    obterPopularUnidadePreco();
                }
            }, false);
    }

    /**
     * The unit comes first because obterPreco uses produtoUnidadeSelecionado for the per-unit
     * price; the percentage and the value fields are then filled from that price.
     */
    protected void obterPopularUnidadePreco(){
        popularUnidade();
        obterPreco();
        popularAcrescimoDesconto();
        popularValor();
        if(!isVendaKit())obterPrecoCusto();
    }

    /**
     * Lists only promotions whose total-product-quantity flag is 1, each showing the item's
     * description as the bonified product. The section is hidden for kits, when no promotion
     * exists, or when promotions are applied at the end of the order.
     */
    protected void popularPromocaoVenda(){
        if(kitParamentro == null){
            List<Promocao> promocoes = gerentePedido.getPromocaoVenda().recuperarPromocoesItem(getItemPedido().getProduto());
            if (promocoes != null && !promocoes.isEmpty()) {
                for (int i=0; i<promocoes.size(); i++) {
                    if (getItemPedido() != null) {
                        if(promocoes.get(i).getFlagQuantidadeProdutoTotal() == 1){
                            promocoes.get(i).setDescricaoProdutoBonificado(itemPedidoCadastro.getDescricao());
                            linearLayoutPromocoes.setVisibility(View.VISIBLE);
                            if(ListUtil.isValida((promocoes))){
                                promocoesItem.add(promocoes.get(i));
                            }
                            adaptadorPromocaoItem.notifyDataSetChanged();
                        }
                    }
                }
            }else{
                linearLayoutPromocoes.setVisibility(View.GONE);
            }
        }else{
            linearLayoutPromocoes.setVisibility(View.GONE);
        }
        if(ParametroViking.getInstancia().isPromocaoFinalPedido()){
            linearLayoutPromocoes.setVisibility(View.GONE);
        }
    }

    protected boolean isPromocaoValida(IPromocao promocao){
        // The bonus already folded into the quantity is removed before checking, so 12 on the
        // picker with 2 normalized bonus units is checked as 10 bought units.
        double quantidade = numberQuantidade.getValue();
        double quantidadeNormalizadaVenda = itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda();
        if (itemPedidoCadastro.isPromocaoBonificacaoVirouDesconto() && quantidadeNormalizadaVenda != 0) {
            quantidade -= quantidadeNormalizadaVenda;
        }
        return gerentePedido.getPromocaoVenda().verificarPromocaoAtingidaItem(getItemPedido().getProduto(), quantidade, getItemPedido().getProdutoUnidade().getFatorEstoque(), promocao);
    }

    protected boolean isVendaKit() {
        return itemPedidoCadastro instanceof KitPedido;
    }

    protected void popularItensKit(){
        // For kits the list shows the kit's items with their values, and the tax column title is
        // hidden when tax calculation is off; for products the whole kit section is hidden.
        if(getKitPedido()!=null){
            AdaptadorItemKitProduto adaptadorItemKitProduto = new AdaptadorItemKitProduto(getContext(),getKitPedido().getKit().getItemKits(), gerentePedido);
            if(!PropriedadeSistema.getParametroViking().isPermiteCalcularImposto()){
                textTituloValorItemKitImpostos.setVisibility(View.GONE);
            }
            listItensKit.setAdapter(adaptadorItemKitProduto);
        }else{
            linearLayoutItensKit.setVisibility(View.GONE);
        }
    }

    protected void popularUnidadeEmbarque(){
        // Shows the product's default shipping unit and its quantity, or hides the row when there
        // is none or the line is a kit.
        if(getItemPedido() != null && getItemPedido().getProduto() != null){
            ProdutoUnidade unidadeEmbarque = ProdutoUnidade.recuperarPadraoEmbarque(getItemPedido().getProdutoCodigo());
            if(unidadeEmbarque != null){
                textUnidadeEmbarque.setText(unidadeEmbarque.getUnidadeDescricao());
                textUnidadeEmbarqueQuantidade.setText(Integer.toString(unidadeEmbarque.getQuantidade()));
            }else{
                linearLayoutUnidadeEmbarque.setVisibility(View.GONE);
            }
        }else{
            linearLayoutUnidadeEmbarque.setVisibility(View.GONE);
        }
    }

    protected void popularValor() {
        // Both key handlers return false so the field still handles the key itself. They recompute
        // from the current text, and the last-value checks skip events that change nothing.
        editValor.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                aoModificarValorVenda();
                return false;
            }
        });
        editValorUnitarioNegociacao.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                aoModificarValorVendaUnidade();
                return false;
            }
        });
        popularExibicaoValor();
    }

    protected void popularExibicaoValor() {
        // Shows the stored sale price when positive and otherwise the suggested price; the value
        // field is editable only when negotiation is allowed.
        double precoExibido = itemPedidoCadastro.getPrecoVenda() > 0 ? itemPedidoCadastro.getPrecoVenda() : itemPedidoCadastro.getPrecoSugerido();
        editValor.setEnabled(isPermiteNegociacao());
        exibirPrecoVenda(precoExibido);
    }

    /**
     * Turns a typed per-unit price into the unit's price and feeds it through
     * aoModificarValorVenda. For a unit holding 12 without the stock-factor parameter, typing 1.50
     * writes 18.00 into the value field.
     */
    protected void aoModificarValorVendaUnidade(){
        double valorUnitario = getValorUnitario();
        if(isUnidadeSelecionadaManipulaPrecoUnitario() && valorUnitario != ultimoValorUnitarioUnidadeNegociado){
            informandoValorUnitario = true;
            double valorUnidade = valorUnitario * (parametroViking.isUsaFatorEstoqueConversaoPreco()?produtoUnidadeSelecionado.getFatorEstoque() : produtoUnidadeSelecionado.getQuantidade());
            editValor.setText(gerentePedido.formatarPrecoVenda(valorUnidade));
            aoModificarValorVenda();
        }
        informandoValorUnitario=false;
    }

    protected boolean isUnidadeSelecionadaManipulaPrecoUnitario(){
        // Per-unit pricing applies only when a unit is selected and its quantity is positive; that
        // quantity or the stock factor is the divisor.
        return  produtoUnidadeSelecionado != null && produtoUnidadeSelecionado.getQuantidade() > 0;
    }

    protected boolean isExibiNegociacaoPrecoUnitario(){
        // The per-unit negotiation field needs the nature of operation to allow it and a unit
        // holding more than one item.
        return gerentePedido.getNaturezaOperacao().isLancaPrecoUnitario() && isUnidadeSelecionadaManipulaPrecoUnitario() && produtoUnidadeSelecionado.getQuantidade() > 1;
    }

    /**
     * Reacts to a typed sale value. For kits, the value goes through the KitPedido and is replaced
     * by the price the kit keeps. The per-unit price, the percentage pickers and the title are
     * updated, while informandoValor keeps the percentage listener from recomputing the price.
     */
    protected void aoModificarValorVenda() {

        informandoValor = true;
        double valor = getValor();
        if(ultimoValorUnitarioNegociado != valor){
            if(itemPedidoCadastro instanceof KitPedido){
                valor = calcularValorKit(valor);
            }
            if(!informandoValorUnitario){
                exibirPrecoUnitario(valor);
            }
            popularPercentualAcrescimoDesconto(valor);
            atualizarTitulo(valor);
        }
        informandoValor = false;
    }

    protected void popularPercentualAcrescimoDesconto(double valor){
        // Exactly the suggested price shows 0, avoiding a floating-point remainder such as
        // 0.0000001.
        if(valor != itemPedidoCadastro.getPrecoSugerido()){
            double percentualValor = calcularPercentualValor(valor);
            popularPercentualAcrescimoDesconto(percentualValor,false);
        }else{
            popularPercentualAcrescimoDesconto(0,false);
        }
    }

    protected void popularPercentualAcrescimoDesconto(double percentual,boolean notificarListener){
        numberAcreDesc.setValue(percentual, notificarListener);
        numberAcreDescUnitario.setValue(percentual,notificarListener);
    }

    protected double calcularPercentualValor(double valor){
        // Percentage of the value relative to the suggested price: 9.00 against 10.00 gives -10,
        // and 11.00 gives 10.
        return ((valor / itemPedidoCadastro.getPrecoSugerido()) * 100) - 100;
    }

    /**
     * Changing the main percentage recomputes the price and mirrors the value into the unit picker
     * without notification. Changing the unit picker sets the main picker, so the recalculation
     * runs through a single path.
     */
    protected void popularAcrescimoDesconto() {

        if (!isPermiteNegociacao()) {
            linearLayoutAcresDesc.setVisibility(View.GONE);
        }

        numberAcreDesc.setDecimalPlaces(2);
        numberAcreDesc.setAllowNegative(true);
        numberAcreDesc.setOnChangeListener(new NumberPicker.OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker) {
                // Skipped while a typed value is being reflected back, so the typed price is not
                // replaced by one rebuilt from a rounded percentage.
                if(!informandoValor){
                    calcularAcrescimoDesconto();
                    numberAcreDescUnitario.setValue(picker.getValue(),false);
                }
            }
        });

        numberAcreDescUnitario.setDecimalPlaces(2);
        numberAcreDescUnitario.setAllowNegative(true);
        numberAcreDescUnitario.setOnChangeListener(new NumberPicker.OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker) {
                numberAcreDesc.setValue(picker.getValue());
            }
        });

        popularValoresAcrescimoDesconto();
    }

    protected void popularValoresAcrescimoDesconto(){
        // Order of precedence: a stored increase, then a stored discount shown as negative (5
        // becomes -5.00), then a percentage derived from the stored price against the suggested
        // price. With none of these, the pickers keep their value.
        double precoVenda = itemPedidoCadastro.getPrecoVenda();
        double precoSugerido = itemPedidoCadastro.getPrecoSugerido();
        if(itemPedidoCadastro.getAcrescimoPercentual() > 0){
            popularPercentualAcrescimoDesconto(itemPedidoCadastro.getAcrescimoPercentual(),false);
        }else if(itemPedidoCadastro.getDescontoPercentual() > 0){
            popularPercentualAcrescimoDesconto(Conversao.arredondar2((itemPedidoCadastro.getDescontoPercentual() * -1)),false);
        }else if(precoVenda > 0 && precoVenda != precoSugerido){
            double percentual = ((precoVenda / precoSugerido) * 100) - 100;
            popularPercentualAcrescimoDesconto(percentual,false);
        }
    }

    protected boolean isPermiteNegociacao() {
        // Products can always be negotiated; kits only when the kit price type parameter is "V".
        return !isVendaKit() || parametroViking.getTipoPerecoKit().equals("V");
    }

    /**
     * The bonus folded into the quantity is removed before showing it, so the picker holds only
     * what the customer buys. After that, every change records the previous quantity, revalidates
     * promotions, reprices when the promotion changed and refreshes the title.
     */
    protected void popularQuantidade() {
        numberQuantidade.setDecimalPlaces(gerentePedido.getCasasDecimaisQuantidade());
        numberQuantidade.setAllowNegative(false);
        reverterQuantidadeBonificada();
        popularQuantidadeSemNoficar();
        numberQuantidade.setOnChangeListener(new NumberPicker.OnChangedListener() {
            @Override
            public void onChanged(NumberPicker picker) {
                popularQuantidadeAnteriorNaAlteracaoItem();
                itemPedidoCadastro.setQuantidade(picker.getValue());
                boolean houveModificacao = validarPromocaoVenda(picker.getValue());
                if (houveModificacao) {
                    obterNovoPreco();
                }
                atualizarTitulo();
            }
        });
        numberQuantidade.requestFocus();
    }

    protected void popularQuantidadeAnteriorNaAlteracaoItem(){
        // On the first change during an edit, the stored quantity is kept as the previous one;
        // once it is non-zero it is not overwritten.
        if(isEmAlteracao() && itemPedidoCadastro.getQuantidadeAnterior() == 0){
            itemPedidoCadastro.setQuantidadeAnterior(itemPedidoCadastro.getQuantidade());
        }
    }

    protected void popularQuantidadeSemNoficar() {
        setQuantidadePicker(itemPedidoCadastro.getQuantidade());
    }

    /**
     * Removes the normalized bonus from the quantity when a converted bonus promotion is active,
     * so 14 with 4 bonus units becomes 10 and the bonus resets to 0. It returns whether anything
     * was undone.
     */
    protected boolean reverterQuantidadeBonificada() {
        boolean reverteu;
        if (isPromocaoBonificaEmDesconto()) {
            double quantidade = Conversao.arredondar(itemPedidoCadastro.getQuantidade() - itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda(), gerentePedido.getCasasDecimaisQuantidade());
            itemPedidoCadastro.setQuantidade(quantidade);
            itemPedidoCadastro.setPromocaoBonificacaoQuantidadeNormalizadaVenda(0);
            reverteu = true;
        } else {
            reverteu = false;
        }
        return reverteu;
    }

    /**
     * Chooses the promotion for the given quantity. The current one is kept if still reached,
     * unless the best candidate found for the quantity minus the bonus is better. It returns true
     * when the promotion was removed or reapplied, which tells the caller to reprice. A best
     * promotion is applied automatically only when one was already selected.
     */
    protected boolean validarPromocaoVenda(double quantidade) {
        if (ListUtil.isValida(promocoesItem) && getItemPedido() != null) {
            double quantidadeNormalizadaVenda = itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda();
            boolean possuiPromocao = promocaoSelecionada != null;
            boolean promocaoAtualValida = possuiPromocao && isPromocaoValida(promocaoSelecionada);
            int codigoPromocao = promocaoAtualValida ? promocaoSelecionada.getNumero() : 0;
            IPromocao promocao = null;
            if (produtoUnidadeSelecionado != null){
                promocao = gerentePedido.getPromocaoVenda().obterMelhorPromocaoItem(promocoesItem, getItemPedido().getProduto(), quantidade - quantidadeNormalizadaVenda, produtoUnidadeSelecionado.getFatorEstoque());
            }
            if (promocao != null && (!promocaoAtualValida || gerentePedido.getPromocaoVenda().isMelhor(promocaoSelecionada, promocao))) {
                codigoPromocao = promocao.getNumero();
            }
            // No current or candidate promotion: the promotion is cleared and true is returned so
            // the caller reloads the price.
            if (codigoPromocao <= 0) {
                removerPromocaoItem();
                return true;
            } else if (possuiPromocao && (itemPedidoCadastro.getPromocaoItem() == null || itemPedidoCadastro.getPromocaoItem().getNumero() != codigoPromocao || (memoriaCalculoPromocao != null && memoriaCalculoPromocao.quantidadeVendidaNormalizada != quantidade))) {
                IPromocao promocaoAlvo = adaptadorPromocaoItem.getPromocao(codigoPromocao);
                int multiplicador = 1;
                // Flag 2 scales the bonus by how many times the start quantity fits. With 25 units
                // and start 10 the multiplier is 2; the bonus already folded into the quantity is
                // removed first when the picker no longer matches it.
                if (Integer.valueOf(2).equals(promocaoAlvo.getFlagOpcaoQuantidade())) {
                    if (itemPedidoCadastro.isPromocaoBonificacaoVirouDesconto() && itemPedidoCadastro.getQuantidade() + itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda() != numberQuantidade.getValue()) {
                        multiplicador = (int) Math.floor((itemPedidoCadastro.getQuantidade() - itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda()) / promocaoAlvo.getQuantidadeInicio());
                    } else {
                        multiplicador = (int) Math.floor(itemPedidoCadastro.getQuantidade() / promocaoAlvo.getQuantidadeInicio());
                    }
                }

                // For the same promotion, the bonus quantity the user already chose is kept while
                // it stays within the new maximum; otherwise the maximum is used, so a choice of 1
                // out of 2 allowed units stays 1.
                Double quantidadeBonificada = (itemPedidoCadastro.getPromocaoItem() != null
                        && itemPedidoCadastro.getPromocaoItem().getNumero() == codigoPromocao
                        && itemPedidoCadastro.getPromocaoBonificacaoQuantidade() <= promocaoAlvo.getQuantidadeBonificada() * multiplicador)
                        ? itemPedidoCadastro.getPromocaoBonificacaoQuantidade() : promocaoAlvo.getQuantidadeBonificada() * multiplicador;
                aplicarPromocao(promocaoAlvo, quantidadeBonificada, itemPedidoCadastro.isPromocaoBonificacaoVirouDesconto());
                return true;
            }
        }
        return false;
    }

    protected boolean isEmAlteracao(){
        return OperacaoItem.ALTERAR.equals(operacaoItem);
    }

    protected void popularUnidade() {
        // The unit list is disabled when editing, and in that case carregarUnidadeProduto supplies
        // only the line's own unit. The current unit is selected and recorded in
        // produtoUnidadeSelecionado.
        if (getItemPedido()!=null && getItemPedido().getProduto() != null) {
            if (getProdutoUnidades() != null && getProdutoUnidades().size()>0) {
                spinnerUnidade.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, getProdutoUnidades()));
                spinnerUnidade.setOnItemSelectedListener(this);
                boolean habilitado = operacaoItem != OperacaoItem.ALTERAR;
                spinnerUnidade.setEnabled(habilitado);
            }

            ProdutoUnidade unidadeVenda = localizarUnidade(getItemPedido().getProdutoCodigo(), getItemPedido().getUnidade(), getItemPedido().getQuantidadeUnidade());
            if (unidadeVenda!=null) {
                spinnerUnidade.setSelection(getProdutoUnidades().indexOf(unidadeVenda),true);
                produtoUnidadeSelecionado = unidadeVenda;
            }
        }else{
            linearLayoutUnidade.setVisibility(View.GONE);
        }
    }

    protected void popularDescriacao() {
        // Shows the item code and description as "code-description".
        String descricao = new StringBuilder(String.valueOf(itemPedidoCadastro.getCodigo())).append("-").append(itemPedidoCadastro.getDescricao()).toString();
        textDescricao.setText(descricao);
    }

    /**
     * Kits hide the unit row and get null. An edit gets only its own unit; a new product gets all
     * units queried by its code, which requires produtoParametro to be set.
     */
    protected List<ProdutoUnidade> carregarUnidadeProduto() {
        List<ProdutoUnidade> produtoUnidades = null;
        if(kitParamentro != null){
            linearLayoutUnidade.setVisibility(View.GONE);
        }else if (operacaoItem == OperacaoItem.ALTERAR && itemPedidoParametro!=null && itemPedidoParametro.getProdutoUnidade()!=null) {
                produtoUnidades = new ArrayList<ProdutoUnidade>();
                produtoUnidades.add(itemPedidoParametro.getProdutoUnidade());
        } else {
            produtoUnidades = (List<ProdutoUnidade>) BD_Ext.getInstancia().getDao().list(ProdutoUnidade.class,"unp_procodigo=?",new String[]{Integer.valueOf(produtoParametro.getCodigo()).toString()},null, null);
        }
        return produtoUnidades;
    }

    protected void calcularAcrescimoDesconto() {
        //A negociação é exibida sempre com base no preço sugerido pelo sistema
        double percAcreDesc = numberAcreDesc.getValue();
        // Price = suggested price plus the percentage, rounded to the configured decimals; with
        // 20.00 and -5 the price becomes 19.00.
        double precoTabela = itemPedidoCadastro.getPrecoSugerido();
        double valorAcreDesc = Conversao.arredondar(precoTabela * percAcreDesc / 100, gerentePedido.getCasasDecimaisPrecoVenda());

        double valor;
        if (gerentePedido.getNaturezaOperacao().getMantemDescontoItemPedidoViking() && operacaoItem == OperacaoItem.ALTERAR) {
            //Para os casos que vem do viking como desconto em valor, deve manter o mesmo preço
            //caso o usuario nao deseje alterar propositalmente
            valor = Conversao.arredondar(itemPedidoCadastro.getPrecoVenda(), gerentePedido.getCasasDecimaisPrecoVenda());
        } else {
            valor = Conversao.arredondar(precoTabela + valorAcreDesc, gerentePedido.getCasasDecimaisPrecoVenda());
        }
        // For kits, the computed price is replaced by the price the KitPedido keeps after
        // setPreco.
        if (itemPedidoCadastro instanceof KitPedido) {
            double valorKit = calcularValorKit(valor);
            valor = valorKit;
        }
        exibirPrecoVenda(valor);
    }

    protected double calcularValorKit(double valor) {
        // Sets the kit price, refreshes the kit item rows so their values follow, and returns the
        // price the kit actually holds.
        getKitPedido().setPreco(valor);
        if (listItensKit.getAdapter() != null) {
            ((AdaptadorItemKitProduto) listItensKit.getAdapter()).notifyDataSetChanged();
        }
        return getKitPedido().getPreco();
    }

    protected void exibirEstoquePeso() {
        // Stock comes from location 0 for new lines and from the nature's default location when
        // editing. For a new product the base-unit figures are converted to the selected unit:
        // with factor 12, 120 in stock shows 10 and a weight of 0.5 shows 6.000.
        double peso = itemPedidoCadastro.getPeso();
        double estoque = itemPedidoCadastro.getEstoque(!operacaoItem.equals(OperacaoItem.ALTERAR) ? 0 : gerentePedido.getNaturezaOperacao().getLocalEstoquePadrao());
        try{
            if(produtoParametro !=null && produtoUnidadeSelecionado != null && produtoUnidadeSelecionado.getFatorEstoque() > 0){
                peso = peso * produtoUnidadeSelecionado.getFatorEstoque();
                estoque = estoque / produtoUnidadeSelecionado.getFatorEstoque();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        textPeso.setText(Conversao.formatarValor3(peso));
        textEstoque.setText(gerentePedido.formatarQuantidade(estoque));
    }

    /**
     * Central refresh after a price change: value field, per-unit prices, min/max labels, stock
     * and weight, and the title.
     */
    protected void exibirPrecoVenda(double precoVenda) {
        editValor.setText(gerentePedido.formatarPrecoVenda(precoVenda));
        exibirPrecoUnitario(precoVenda);
        exibirPrecoMaximo();
        exibirPrecoMinimo();
        exibirEstoquePeso();
        //será atualizado o título com os totais previstos para o pedido:
        atualizarTitulo(precoVenda);
    }

    @Override
    protected void onResume() {
        atualizarTitulo();
        super.onResume();
    }

    @Override
    public View.OnClickListener getClickListenerMenu() {
        return null;
    }

    protected void atualizarTitulo() {
        atualizarTitulo(getValor());
    }
    
    /**
     * Se o valor informado for válido (maior que 0), atualiza o título com os totais previstos para o pedido
     * @param valor
     */
    protected void atualizarTitulo(double valor) {
    	double quantidade = numberQuantidade.getValue();
    	if (gerentePedido != null && valor > 0 && (quantidade != ultimaQuantidadeAtualizacaoTitulo || valor != ultimoValorAtualizacaoTitulo)) {
         List<ItemPedido> itensPrevistos = new ArrayList<ItemPedido>();
         calcularImpostosItemPedido(valor, quantidade, itensPrevistos);
         String tituloPedido = gerentePedido.getTituloPedidoPreviaTotal(itensPrevistos, itemPedidosOriginais);
         String titulo = new StringBuilder(getString(R.string.texto_itempedido)).append(" (").append(tituloPedido).append(")").toString();
         ultimoValorAtualizacaoTitulo = valor;
         ultimaQuantidadeAtualizacaoTitulo = quantidade;
         setTitle(titulo);
     } 
    }

    protected void exibirPrecoMinimo() {
        if (pv != null) {
            // Shown with Double.toString, without the price formatting used for the other fields.
            String valor = Double.toString(pv.getValorPrecoMinimo());
            textPrecoMinimo.setText(valor);
        }
    }

    protected void exibirPrecoMaximo() {
        if (pv != null) {
            String valor = Double.toString(pv.getValorPrecoMaximo());
            textPrecoMaximo.setText(valor);
        }
    }

    /**
     * Per-unit price rounded to 3 decimals, dividing by the stock factor or by the unit quantity
     * according to the parameter; 18.00 over 12 shows 1.500. Nothing runs when the value equals
     * the last one handled.
     */
    protected void exibirPrecoUnitario(double valor) {
        if(ultimoValorUnitarioNegociado != valor){
            try{
                if(isUnidadeSelecionadaManipulaPrecoUnitario()){
                    linearLayoutPrecoUnitario.setVisibility(View.VISIBLE);
                    double valorUnitario = Conversao.arredondar(valor / (parametroViking.isUsaFatorEstoqueConversaoPreco()?produtoUnidadeSelecionado.getFatorEstoque(): produtoUnidadeSelecionado.getQuantidade()),3);
                    textValorUnitario.setText(gerentePedido.formatarPrecoVenda(valorUnitario));
                    editValorUnitarioNegociacao.setText(gerentePedido.formatarPrecoVenda(valorUnitario));
                    ultimoValorUnitarioUnidadeNegociado = getValorUnitario();
                }else{
                    linearLayoutPrecoUnitario.setVisibility(View.GONE);
                }
            }catch(Exception ex ){
                ex.printStackTrace();
            }

            if(isExibiNegociacaoPrecoUnitario()){
                layoutValorUnitarioNegociacao.setVisibility(View.VISIBLE);
            }else {
                layoutValorUnitarioNegociacao.setVisibility(View.GONE);
            }
            exibirPrecoUnitarioImpostos(valor);
            ultimoValorUnitarioNegociado = valor;
        }
    }

    /**
     * Tax-inclusive price for a quantity of 1: shown per unit for products with a usable unit, as
     * the total for kits, and hidden otherwise or when tax calculation is off.
     */
    protected void exibirPrecoUnitarioImpostos(double valor) {
        try {
            if(PropriedadeSistema.getParametroViking().isPermiteCalcularImposto()) {
                double calcularImpostosItemPedido = calcularImpostosItemPedido(valor);
                if(isUnidadeSelecionadaManipulaPrecoUnitario()) {
                    double valorUnitario = Conversao.arredondar(calcularImpostosItemPedido / (parametroViking.isUsaFatorEstoqueConversaoPreco()?produtoUnidadeSelecionado.getFatorEstoque(): produtoUnidadeSelecionado.getQuantidade()),3);
                    linearLayoutValorUnitarioImpostos.setVisibility(View.VISIBLE);
                    textValorUnitarioImpostos.setText(Conversao.formatarValor3(valorUnitario));
                } else if(kitParamentro != null) {
                    linearLayoutValorUnitarioImpostos.setVisibility(View.VISIBLE);
                    textValorUnitarioImpostos.setText(Conversao.formatarValor2(calcularImpostosItemPedido));
                } else {
                    linearLayoutValorUnitarioImpostos.setVisibility(View.GONE);
                }
            } else {
                linearLayoutValorUnitarioImpostos.setVisibility(View.GONE);
            }
        } catch(Exception ex){
            ex.printStackTrace();
        }
    }

    protected double calcularImpostosItemPedido(double valor){
        return calcularImpostosItemPedido(valor, 1, null);
    }

    /**
     * For kits the tax is summed over the kit's items and the given value is ignored. For products
     * it is computed on a clone so the working item is not changed. When the list is non-null, the
     * computed lines are added to it for the title preview; a clone failure returns the value
     * unchanged.
     */
    protected double calcularImpostosItemPedido(double valor, double quantidade, List<ItemPedido> salvarItemAposCalculo) {
        try {
            if (kitParamentro != null) {
                valor = gerentePedido.calcularImpostosItensKit(kitParamentro.getItemKits(), quantidade, salvarItemAposCalculo);
            } else if (getItemPedido() != null) {
                ItemPedido itemPedidoAux = (ItemPedido) getItemPedido().clone();
                valor = gerentePedido.calcularImpostosItemPedido(valor, quantidade, itemPedidoAux, salvarItemAposCalculo);
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return valor;
    }

    @Override
    public void onClick(View v) {
        // Save errors are thrown only by the checks in salvarItemProgresso, after their own
        // message has been shown, so here they are only printed.
        if (v.equals(buttonAddItem)) {
        	try{
                salvarItemProgresso();
            }catch(Exception e){
                e.printStackTrace();
            }
            
        }
    }

    /**
     * Opens the product's lots for the nature's default stock location, or for the parameter's
     * location when the nature has none above zero.
     */
    public void aoClicarProdutoLote(View view) {
        try {
            int localPadraoEstoque;
            if (gerentePedido.getNaturezaOperacao().getLocalEstoquePadrao().intValue() > 0) {
                localPadraoEstoque = gerentePedido.getNaturezaOperacao().getLocalEstoquePadrao();
            } else {
                localPadraoEstoque = PropriedadeSistema.getParametroViking().getFlagEstoqueLocalNatureza();
            }
            Bundle extras = new Bundle();
            extras.putInt("codigo", itemPedidoCadastro.getCodigo());
            extras.putInt("codigoLocalEst", localPadraoEstoque);
            Intent it = criarIntent(ProdutoLoteActivity.class, extras);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public View.OnClickListener getClickListenerAdicional() {
        // Toolbar save action, with the same path as the add button.
        return new View.OnClickListener() {     
            @Override
            public void onClick(View v) {
                try{
                    salvarItemProgresso();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
    }
    
    @Override
    public int getSRCImagemAdicional() {
        return R.drawable.ic_save_white_24dp;
    }
    
   
    /**
     * Opens the competitor quotation with the customer and the product, using the suggested price
     * as both the distributor and the resale price; pv must already hold a price.
     */
    public void aoClicarCotar(View view) {

        Produto produtoAtual = getProdutoAtual();
        if (produtoAtual != null) {
            Bundle extras = new Bundle();
            extras.putSerializable("idCliente", (Serializable) gerentePedido.getCliente());
            extras.putSerializable("ParametroContendoProduto", produtoAtual);
            extras.putString("PARAMETRO_FLAG_TIPO_PRECO_UTILIZACAO", "distribuidorrevenda");
            extras.putDouble("PARAMETRO_MEU_PRECO_DISTRIBUIDOR", pv.getPrecoSugerido());
            extras.putDouble("PARAMETRO_MEU_PRECO_REVENDA", pv.getPrecoSugerido());
            Intent it = criarIntent(CotacaoConcorrenteCadastro.class, extras);
            startActivity(it);
        } else {
            exibirMensagemUsuario(getString(R.string.alerta_produto_naoencontrado));
        }
    }

    /**
     * Pre-checks before the background work. With stock validation on, a product quantity above
     * stock shows a toast and aborts: 120 in stock with factor 12 allows 10, so 11 fails. The
     * minimum profit is checked next. The add button is then disabled and the coordinates task
     * starts, built with the save task as its next task.
     */
    protected void salvarItemProgresso() throws Exception {  
        if(ParametroViking.getInstancia().getFlagValidaEstoque()==1){
            if(kitParamentro == null){
                if(itemPedidoCadastro.getEstoque()/produtoUnidadeSelecionado.getFatorEstoque() < numberQuantidade.getValue()){
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "Quantidade informada maior que estoque\n Estoque mercadoria: "+(itemPedidoCadastro.getEstoque()/produtoUnidadeSelecionado.getFatorEstoque())+"\nQuantidade digitada: " + numberQuantidade.getValue(), Toast.LENGTH_LONG);
                    toast.show();
                    throw new Exception();
                }
            }
        }
        //Validar LucroMininoSobreCusto
        if(ParametroViking.getInstancia().getFlagUsaLucroMinimoSobreCusto()==1){
            if(itemPedidoParametro != null){
                if(itemPedidoParametro.getProduto().getLucroMininoSobreCusto()>0){
                    validaLucroMininoSobreCusto();
                }
            }else if(produtoParametro != null){
                if(produtoParametro.getLucroMininoSobreCusto()>0){
                    validaLucroMininoSobreCusto();
                }
            }
        }
        buttonAddItem.setEnabled(false);
    	progressoDialogo.show(getTarefaObterCoordenadas());
    }

    /**
     * Minimum price = cost plus the product's minimum profit percentage, rounded to the price
     * decimals. With a cost of 10.00 and 20%, anything below 12.00 shows a blocking alert and
     * throws. With no product or item parameter the threshold is 0.
     */
    protected void validaLucroMininoSobreCusto() throws Exception {
        double valorLucroCusto;
        double precoCustoMaisLucro = 0;
        double valorLucroCasasDecimais = 0;

        if(produtoParametro!=null){
            valorLucroCusto = (gerentePedido.getAuxiliarPedido().getCustoPadrao(getItemPedido()))*(produtoParametro.getLucroMininoSobreCusto()/100);
            precoCustoMaisLucro = gerentePedido.getAuxiliarPedido().getCustoPadrao(getItemPedido())+valorLucroCusto;
            valorLucroCasasDecimais = Conversao.arredondar(precoCustoMaisLucro, gerentePedido.getCasasDecimaisPrecoVenda());
        }else if(itemPedidoParametro!=null){
            valorLucroCusto = (gerentePedido.getAuxiliarPedido().getCustoPadrao(getItemPedido()))*(itemPedidoParametro.getProduto().getLucroMininoSobreCusto()/100);
            precoCustoMaisLucro = gerentePedido.getAuxiliarPedido().getCustoPadrao(getItemPedido())+valorLucroCusto;
            valorLucroCasasDecimais = Conversao.arredondar(precoCustoMaisLucro, gerentePedido.getCasasDecimaisPrecoVenda());
        }

        if(getValor() < valorLucroCasasDecimais){
            Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_dialogo_impedimentovenda), "Valor de venda abaixo do permitido (Lucro mínimo do custo)!R$ "+gerentePedido.formatarPrecoVenda(precoCustoMaisLucro), android.R.drawable.ic_delete, onClickVoltar, true);
            throw new Exception();
        }

    }

    
    /**
     * Runs on the save task: validate, copy the screen and the promotion figures onto the item,
     * then insert or alter inside a local transaction. Any failure rolls back and is rethrown so
     * the task's error handler can show the matching dialog.
     */
    protected void salvarItem() throws Exception {
        try {
        	atualizarDialogo(getString(R.string.mensagem_validando_item));
            validarItem();
            atualizarDialogo(getString(R.string.mensagem_populando_item));
            popularItemPedidoDadosTela();
            popularItemDadosPromocao();
            if (gerentePedido != null) {
                BD_Loc.getInstancia().beginTransaction();
                if (operacaoItem == OperacaoItem.INCLUIR) {
                	atualizarDialogo(getString(R.string.mensagem_inserindo_item));
                    inserirItem();
                    exibirMensagemUsuario(getString(R.string.mensagem_inseridosucesso));
                } else if(operacaoItem == OperacaoItem.ALTERAR){
                	atualizarDialogo(getString(R.string.mensagem_alterando_item));
                    //Primeiro seta os dados anteriores ao item e depois o altera, para que a alteracao
                    //não ocorra nos itens anteriores
                    carregarDadosItemAnterior();
                    alterarItem();
                    exibirMensagemUsuario(getString(R.string.mensagem_alteradosucesso));
                }
                if(itemAtravesMix){
                    ClienteMixProdutos.descricaoProdutoInclusoPedido(produtoParametro.getCodigo());
                }
                BD_Loc.getInstancia().endTransaction();
            }
        } catch (Exception ex) {
            try{
                BD_Loc.getInstancia().rollBackTransaction();
            }catch(Exception e){
                e.printStackTrace();
            }
            ex.printStackTrace();
            throw ex;
        }
    }

    protected void popularItemDadosPromocao(){
        // Only product lines carry promotional discount figures; kits skip this step.
        if(!isVendaKit() && memoriaCalculoPromocao != null){
            getItemPedido().setDescontoPromocional(memoriaCalculoPromocao.doubleValorDescontoPromocional);
            getItemPedido().setDescontoPromocionalUnitario(memoriaCalculoPromocao.doubleValorDescontoPromocionalUnitario);
            getItemPedido().setPromocaoBonificacaoQuantidadeAtingida(memoriaCalculoPromocao.quantidadePromocoesAtingidas);
        }
    }
    
    /**
     * Shows the step text on the progress dialog without a numeric progress.
     */
    protected void atualizarDialogo(String msg) {
        if (progressoDialogo != null) {
            progressoDialogo.atualizarProgresso(0,0,msg);
        }
    }

    protected void validarItem() throws ItemPedidoDuplicadoExcecao, ItemPedidoPromocaoExcecao {
        // Duplicates are checked only when the nature of operation forbids repeating products, and
        // a selected promotion that is no longer reached blocks the save.
        if (!gerentePedido.getNaturezaOperacao().isPermiteRepeticaoProduto()) {
            validarItemDuplicado();
        }
        if(promocaoSelecionada != null && !isPromocaoValida(promocaoSelecionada)){
            throw new ItemPedidoPromocaoExcecao(Propriedade.getInstance(getContext()));
        }
    }

    protected void validarItemDuplicado() throws ItemPedidoDuplicadoExcecao {
        // Only an inclusion can be a duplicate; an alteration of the same line is allowed.
        boolean itemDuplicado = isItemDuplicado() && operacaoItem.equals(OperacaoItem.INCLUIR);
        if (itemDuplicado) {
            throw new ItemPedidoDuplicadoExcecao(Propriedade.getInstance(getContext()));
        }
    }

    protected boolean isItemDuplicado() {
        // Products are checked by the manager; a kit counts as a duplicate when the order already
        // has a kit with the same code.
        return itemPedidoCadastro instanceof ItemPedido ? gerentePedido.verificarItemDuplicado(getItemPedido()) : gerentePedido.getKitPedido(itemPedidoCadastro.getCodigo()) != null;
    }

    protected void alterarItem() throws Exception {
        // Products are altered as single lines, while kits are altered by kit and quantity.
        if(itemPedidoCadastro instanceof ItemPedido){
            gerentePedido.alterarItem(getItemPedido(), OperacaoItem.ALTERAR);
        }else{
            gerentePedido.alterarKit(getKitPedido().getKit(), itemPedidoCadastro.getQuantidade());
        }
    }

    protected void inserirItem() throws IllegalArgumentException, SpaceExcecao {
        if(itemPedidoCadastro instanceof ItemPedido){
            gerentePedido.adicionarItem(getItemPedido());
        }else{
            gerentePedido.adicionarKit(getKitPedido());
        }
    }

    @Override
    public void inicializarLeiaute() {
        setContentView(R.layout.form_item_pedido);
    }

    @Override
    protected void recuperarParametros() {
        try {
            produtoParametro = null;
            itemPedidoParametro = null;
            operacaoItem = null;
            kitParamentro = null;
            Bundle params = getIntent().getExtras();
            if (params != null) {
                Object objProduto = params.get("ParametroContendoProduto");
                itemAtravesMix = params.getBoolean(PARAMETRO_ITEM_ATRAVES_MIX, false);
                if(objProduto!=null){
                    produtoParametro = (Produto) objProduto;
                }
                Object objItemPedido = params.get("ItemPedidoSelecionadoTabItem");
                if(objItemPedido != null){
                    itemPedidoParametro = (ItemPedido) objItemPedido;
                }
                Object objAcao = params.get("ItemPedidoAcaoQueSeraExecultada");
                if(objAcao != null){
                    operacaoItemParametro = (OperacaoItem) objAcao;
                }
                Object objKit = params.get("ParametroContendoKit");
                if(objKit != null){
                    kitParamentro = (Kit) objKit;
                }
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void inicializarComponentes() {
        textDescricao = (TextView) findViewById(R.itemPedido.textDescricao);
        editValor = (EditText) findViewById(R.itemPedido.editValor);
        editValorUnitarioNegociacao = (EditText) findViewById(R.itemPedido.editValorUnitarioNegociacao);

        buttonAddItem = (Button) findViewById(R.itemPedido.buttonAddItem);
        buttonCotar = (Button) findViewById(R.itemPedido.buttonCotar);

        spinnerUnidade = (Spinner) findViewById(R.itemPedido.spinnerUnidade);
        numberQuantidade = (NumberPicker) findViewById(R.itemPedido.numberQuantidade);
        numberAcreDesc = (NumberPicker) findViewById(R.itemPedido.numberAcreDesc);
        numberAcreDescUnitario = (NumberPicker) findViewById(R.itemPedido.numberAcreDescUnitario);
        textValorUnitario = (TextView) findViewById(R.itemPedido.textValorUnitario);
        textValorUnitarioImpostos = (TextView) findViewById(R.itemPedido.textValorUnitarioImpostos);
        textPeso = (TextView) findViewById(R.itemPedido.textPeso);
        textPrecoMinimo = (TextView) findViewById(R.itemPedido.textPrecoMinimo);
        textPrecoMaximo = (TextView) findViewById(R.itemPedido.textPrecoMaximo);
        textEstoque = (TextView) findViewById(R.itemPedido.textEstoque);
        layoutEstoque = (LinearLayout) findViewById(R.itemPedido.layoutEstoque);
        editTextDebCred = (EditText) findViewById(R.itemPedido.editDebitoCredito);
        editTextSaldoDebCred = (EditText) findViewById(R.itemPedido.editSaldoDebCred);
        textDebitoCredito = (TextView) findViewById(R.itemPedido.textDebitoCredito);
        textSaldoDebitoCredito = (TextView) findViewById(R.itemPedido.textSaldoDebCred);
        textUnidadeEmbarque = (TextView) findViewById(R.itemPedido.textUnidadeEmbarque);
        textValor = (TextView)findViewById(R.itemPedido.textValor);
        textValorUnitarioNegociacao = (TextView) findViewById(R.itemPedido.textValorUnitarioNegociacao);
        textValorUnitario = (TextView)findViewById(R.itemPedido.textValorUnitario);
        textTituloValorItemKitImpostos = (TextView)findViewById(R.itemPedido.textTituloValorItemKitImpostos);
        textUnidadeEmbarqueQuantidade = (TextView) findViewById(R.itemPedido.textUnidadeEmbarqueQuantidade);
        listPromocoes = (ListView) findViewById(R.itemPedido.listPromocoes);

        linearLayoutPrecoMinMax = (LinearLayout) findViewById(R.itemPedido.linearPrecoMinMax);
        linearLayoutAcresDesc = (LinearLayout) findViewById(R.itemPedido.layoutAcreDesc);
        linearLayoutPrecoUnitario = (LinearLayout) findViewById(R.itemPedido.layoutValorUnitario);
        linearLayoutValorUnitarioImpostos = (LinearLayout) findViewById(R.itemPedido.layoutValorUnitarioImpostos);
        layoutValorUnitarioNegociacao = (LinearLayout) findViewById(R.itemPedido.layoutValorUnitarioNegociacao);
        linearLayoutUnidadeEmbarque = (LinearLayout) findViewById(R.itemPedido.linearUnidadeEmbarque);
        linearLayoutItensKit = (LinearLayout) findViewById(R.itemPedido.layoutItensKIt);
        linearLayoutUnidade = (LinearLayout) findViewById(R.itemPedido.layoutUnidade);
        linearLayoutPromocoes = (LinearLayout) findViewById(R.itemPedido.layoutPrmocao);
        listItensKit = (ListView) findViewById(R.itemPedido.listItensKit);
        buttonProdutoLote = (Button) findViewById(R.itemPedido.buttonLoteProduto);
        scrollViewItenspedido = (ScrollView) findViewById(R.itemPedido.scrollViewItenspedido);
        layoutPrecoCusto = (LinearLayout) findViewById(R.itemPedido.layoutPrecoCusto);
        textPrecoCusto = (EditText) findViewById(R.itemPedido.editPrecoCusto);
        configurarCorComponentes();
    }

    /**
     * Empty here. It is called at the end of inicializarComponentes, after all views are bound, so
     * an override can style them.
     */
    protected void configurarCorComponentes(){}

    /**
     * Copies the screen into the item. A positive percentage is stored as an increase with zero
     * discount; zero or negative is stored as a discount of its absolute value, so -7.5 becomes a
     * 7.5 discount.
     */
    protected void popularItemPedidoDadosTela() {
        double quantidade = numberQuantidade.getValue();
        double valor = getValor();
        itemPedidoCadastro.setPedidoNumero(gerentePedido.getPedido().getNumero());
        itemPedidoCadastro.setQuantidade(quantidade);
        itemPedidoCadastro.setPrecoVenda(valor);
        if (numberAcreDesc.getValue() > 0) {
            itemPedidoCadastro.setAcrescimoPercentual(numberAcreDesc.getValue());
            itemPedidoCadastro.setDescontoPercentual(0);
        } else{
            itemPedidoCadastro.setAcrescimoPercentual(0);
            itemPedidoCadastro.setDescontoPercentual(Math.abs(numberAcreDesc.getValue()));
        }
    }


    /**
     * Before altering, copies the stored line's item number so the change hits that row, and
     * records its quantity as the previous one. Kits take the quantity of the order's kit with the
     * same code; when nothing is found the previous quantity is 0.
     */
    protected void carregarDadosItemAnterior(){
        double quantidadeAnterio = 0;
        if(itemPedidoCadastro instanceof ItemPedido){
            IItemPedido itemPedidoGerentePedido;
            if (itemPedidoParametro == null) {
                itemPedidoGerentePedido = getItemPedidoGerentePedido();
            }else{
                itemPedidoGerentePedido = itemPedidoParametro;
            }
            if(itemPedidoGerentePedido != null){
                ((ItemPedido) itemPedidoCadastro).setNumeroItem(itemPedidoGerentePedido.getNumeroItem());
                quantidadeAnterio = itemPedidoGerentePedido.getQuantidade();
            }
        }else {
            IKitPedido kitPedido = gerentePedido.getKitPedido(itemPedidoCadastro.getCodigo());
            if(kitPedido != null){
                quantidadeAnterio = kitPedido.getQuantidade();
            }
        }
        itemPedidoCadastro.setQuantidadeAnterior(quantidadeAnterio);
    }

    protected double getValor() {
        String strValor = editValor.getText().toString();
        return getValor(strValor);
    }

    protected double getValorUnitario() {
        String strValor = editValorUnitarioNegociacao.getText().toString();
        return getValor(strValor);
    }


    /**
     * A blank or null text counts as 0; otherwise it is converted with the app's number parsing.
     */
    protected double getValor(String strValor){
        return strValor != null && strValor.trim().length() != 0 ? Conversao.converterStringParaDouble(strValor.trim()) : 0;
    }

    @Override
    public void onItemSelected(AdapterView<?> adaptador, View view, int posicao, long id) {
        try {
            produtoUnidadeSelecionado = (ProdutoUnidade) adaptador.getItemAtPosition(posicao);
            itemPedidoCadastro.setProdutoUnidade(produtoUnidadeSelecionado);
            if(!isEmAlteracao()){
                validarPromocaoVenda(numberQuantidade.getValue());
            }
            obterNovoPreco();
            if (!isVendaKit()) {
                obterPrecoCusto();
            }
        } catch (Exception e) {
            exibirExcecaoUsuario(e);
        }
    }

    /**
     * Reloads the quote for the current unit and promotion, then reapplies the percentage pickers
     * to it.
     */
    protected void obterNovoPreco(){
        obterPreco();
        calcularAcrescimoDesconto();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        //nao faz nada.
    }

    public void exibirMensagemUsuario(String msg) {
        exibirToast(msg, Toast.LENGTH_SHORT);
    }

 
    /**
     * Nothing is shown when the manager returns no message for the exception.
     */
    public void exibirExcecaoUsuario(Exception ex) {
        String msg = gerentePedido.getMensagemDeErro(ex);
        if (msg != null) {
            exibirToast(msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Loads the units when the cache is null or empty, so an empty result is queried again on the
     * next call.
     */
    public List<ProdutoUnidade> getProdutoUnidades() {
        if(produtoUnidades == null || produtoUnidades.size()==0){
        produtoUnidades = carregarUnidadeProduto();
        }
        return produtoUnidades;
    }

    /**
     * Retorna um KitPedido quando o item em cadastro é Kit. Caso contrário retorna null e exibe
     * mensagem na saída de erro.
     *
     * @return KitPedido
     */
    protected KitPedido getKitPedido() throws IllegalArgumentException {
        KitPedido itemPedidoCadastro;
        if(this.itemPedidoCadastro instanceof KitPedido){
            itemPedidoCadastro = (KitPedido) this.itemPedidoCadastro;
        }else{
            System.err.println(getMensagemErroTipoAcessoIlegalItemPedido("KIT"));
            itemPedidoCadastro = null;
        }
        return itemPedidoCadastro;
    }

    /**
     * Retorna um ItemPedido quando o item em cadastro é um Produto. Caso contrário retorna null e
     * exibe mensagem na saída de erro.
     *
     * @return itemPedido
     */
    protected ItemPedido getItemPedido(){
        ItemPedido itemPedidoCadastro;
        if (this.itemPedidoCadastro instanceof ItemPedido) {
            itemPedidoCadastro = (ItemPedido) this.itemPedidoCadastro;
        } else {
            System.err.println(getMensagemErroTipoAcessoIlegalItemPedido("PRODUTO"));
            itemPedidoCadastro = null;
        }
        return itemPedidoCadastro;
    }

    /**
     * Finds the order line with the same product, unit, unit quantity and kit code.
     */
    protected IItemPedido getItemPedidoGerentePedido() {
        return gerentePedido.pesquisarProdutoPedido(getItemPedido().getProdutoCodigo(), getItemPedido().getUnidade(), getItemPedido().getQuantidadeUnidade(), getItemPedido().getKitCodigo());
    }

    protected String getMensagemErroTipoAcessoIlegalItemPedido(String insercaoDe){
        return "Não e possivel retornar " + KitPedido.class.getName() + " pois o tipo do item pedido é " + itemPedidoCadastro.getClass().getName() + " Verifique se este metodo esta sendo utilizado na inserção de um " + insercaoDe;
    }

    /**
     * Background step before saving. When online, it stamps coordinates on the item, and a failure
     * stops the save only if the parameter requires coordinates. Success refreshes the value, an
     * error offers the location settings, and either way on error the add button is enabled again.
     */
    protected TarefaProgresso getTarefaObterCoordenadas(){
        return new TarefaProgresso(getString(R.string.mensagem_registrando_item), getString(R.string.mensagem_registrando_item), R.drawable.add_item, getTarefaSalvarItem()){

            @Override
            public void executarTarefa(Context context) throws Exception {
                boolean conectado = AndroidStatus.isConectadoAInternet(context);
                if(conectado){
                    try{
                        gerentePedido.setCoordenadasItensPedido(itemPedidoCadastro);
                    }catch (Exception e){
                        if(ParametroViking.getInstancia().isUsaCoordenadasItensPedido()){
                            throw e;
                        }
                    }
                }
            }
            @Override
            public void atualizarTela(Context context) {
                aoModificarValorVenda();
            }

            @Override
            public void atualizarTelaErro(Context context, Exception ex) {
                String mensagemEx = gerentePedido.getMensagemDeErro(ex);
                mensagemEx = new StringBuilder(String.valueOf(mensagemEx)).append("\r\n").append(getString(R.string.pergunta_abrir_tela_configuracao_gps)).toString();
                Fabrica.getInstancia().exibirAlertaPositivoNegativo(context, getString(R.string.titulo_localizacao), mensagemEx, R.drawable.gps, getString(R.string.texto_sim), getString(R.string.texto_nao), listenerAtivarGPS);
            }

            @Override
            public void aoFinalizarTarefaErro(Context context) {
                ativarBotaoAddItem();
            }

        };
    }
    
    
    /**
     * Built once. Success closes the screen, and errors are sorted: stock, duplicate item, price
     * outside min/max when the parameters allow selling beyond them, connection, and then the
     * generic message. After an error the add button is enabled again.
     */
    public TarefaProgresso getTarefaSalvarItem() {

        if(tarefaSalvarItem == null){
        tarefaSalvarItem = new TarefaProgresso(getString(R.string.mensagem_registrando_item), getString(R.string.mensagem_aguarde), R.drawable.add_item) {
                    @Override
                    public void executarTarefa(Context context) throws Exception {
                        salvarItem();
                    }

                    @Override
                    public void atualizarTela(Context context) {
                        try {
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ativarBotaoAddItem();
                        }
                    }

                    @Override
                    public void atualizarTelaErro(Context context, Exception ex) {
                        if (ex instanceof SolicitacaoEstoqueExcecao) {
                            tratarErroSolicitacaoEstoque((SolicitacaoEstoqueExcecao) ex);
                        } else if (ex instanceof ItemPedidoDuplicadoExcecao) {
                            Fabrica.getInstancia().exibirAlertaPositivoNegativo(context, getString(R.string.titulo_dialogo_itemduplicado), getString(R.string.pergunta_alterar), R.drawable.produto,
                                    getString(R.string.texto_sim), getString(R.string.texto_nao), listenerAlterarItem, listenerNaoAlterarItem);
                        } else if (ex instanceof ItemPedidoPrecoMinimoExcecao && parametroViking.isLiberaVendaAbaixoMinimo() || ex instanceof ItemPedidoPrecoMaximoExcecao && parametroViking.isLiberaVendaAcimaMaximo()) {
                            String mensagemEx = gerentePedido.getMensagemDeErro(ex);
                            mensagemEx = new StringBuilder(String.valueOf(mensagemEx)).append("\r\n").append(getString(R.string.alerta_preco_minimomaximopergunta)).toString();
                            Fabrica.getInstancia().exibirAlertaPositivoNegativo(context, getString(R.string.titulo_dialogo_autorizacao), mensagemEx, R.drawable.money,
                                    getString(R.string.texto_sim), getString(R.string.texto_nao), onClickListenerSim);
                        } else if (ex instanceof ConexaoFalhouEception) {
                            ItemPedidoCadastro.this.exibirAlerta(getString(R.string.titulo_conexao_falhou), ex.getMessage(), android.R.drawable.ic_delete);
                        } else {
                            exibirExcecaoUsuario(ex);
                        }
                    }

                    @Override
                    public void aoFinalizarTarefaErro(Context context) {
                        ativarBotaoAddItem();
                    }

                };

            }

        return tarefaSalvarItem;
    }
    
    /**
     * Clears any promotion, reprices and redraws the list.
     */
    public void aoRemoverPrommocoes(View v){
        removerPromocaoItem();
        obterNovoPreco();
        adaptadorPromocaoItem.notifyDataSetChangedOnly();
    }

    protected void ativarBotaoAddItem(){
        buttonAddItem.setEnabled(true);
    }

    protected void removerPromocaoItem() {
        aplicarPromocao(null, 0, false);
    }

    /**
     * Sets or clears the promotion fields on the item and promocaoSelecionada. The adapter is
     * created here when this runs before popularComponentes has built it, as it does from
     * popularItemPedido while editing.
     */
    protected void aplicarPromocao(IPromocao promocao, double quantidadeBonificada, boolean converteEmDesconto) {
        if (adaptadorPromocaoItem == null){
            criarAdapterPromocaoVenda();
            adaptadorPromocaoItem.mapPromocoes();
        }
        if (promocao != null) {
            itemPedidoCadastro.setPromocaoItem(promocao);
            itemPedidoCadastro.setPromocaoBonificacaoQuantidade(quantidadeBonificada);
            itemPedidoCadastro.setPromocaoBonificacaoVirouDesconto(converteEmDesconto);
            itemPedidoCadastro.setPromocaoConcedidaItem(true);
        } else {
            itemPedidoCadastro.setPromocaoBonificacaoQuantidade(0);
            itemPedidoCadastro.setPromocaoBonificacaoQuantidadeNormalizadaVenda(0);
            itemPedidoCadastro.setPromocaoBonificacaoVirouDesconto(false);
            itemPedidoCadastro.setPromocaoItem(null);
            itemPedidoCadastro.setPromocaoConcedidaItem(false);
        }
        promocaoSelecionada = promocao;
        adaptadorPromocaoItem.removerDescontosPromocionais();
        adaptadorPromocaoItem.notifyDataSetChanged();
        listPromocoes.refreshDrawableState();
    }

    /**
     * Popup callback. For products the chosen promotion replaces the current one if the quantity
     * reaches it; otherwise it is cleared with a message. The line is then repriced so the
     * bonus-to-discount conversion runs.
     */
    @Override
    public void aoAplicarPromocao(IPromocao promocao, double quantidadeBonificada, boolean converteEmDesconto) {
        if (!isVendaKit()) {
            if (isPromocaoValida(promocao)) {
                // Desconta a quantidade bonificada já somada quando ela não confere com a quantidade informada
                if(itemPedidoCadastro.isPromocaoBonificacaoVirouDesconto() && itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda() != 0 && itemPedidoCadastro.getQuantidade() + itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda() != numberQuantidade.getValue()){
                    itemPedidoCadastro.setQuantidade(itemPedidoCadastro.getQuantidade() - itemPedidoCadastro.getPromocaoBonificacaoQuantidadeNormalizadaVenda());
                }
                removerPromocaoItem();
                aplicarPromocao(promocao, quantidadeBonificada, converteEmDesconto);
            } else {
                removerPromocaoItem();
                exibirToastLong(R.string.alerta_pedido_promocao);
            }
            obterNovoPreco();
            adaptadorPromocaoItem.notifyDataSetChangedOnly();
        }
    }

    /**
     * Shows the promotion popup centred over the screen, with this activity as its callback for
     * the user's choice.
     */
    protected void criarPopupPromocaoItem(IPromocao promocao) {
        listPromocoes.requestFocus();
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popPromocao = new PopupPromocao(getContext(), inflater, (Promocao) promocao, gerentePedido, itemPedidoCadastro, this);
        popPromocao.setOutsideTouchable(true);
        popPromocao.setFocusable(true);
        popPromocao.showAtLocation(getView(), Gravity.CENTER, 0, 0);
        popPromocao.update(0, 0, popPromocao.getWidth(), popPromocao.getHeight());
        popPromocao.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Looks up this customer's most recent order line for the product and, when that order falls
     * within the configured number of days, shows its price, unit and date in an alert.
     */
    protected void verificaMixProduto() throws Exception {
        try {
            GenericDAO<IPersistent> dao = BD_Loc.getInstancia().getDao();
            Class classe = ClienteMixUltimoPreco.class;
            String select = "select ped_dtemissao as dataPedido, ipv_precovenda as preco, ipv_unpunidade as unidade, ipv_unpquantidade as quantidadeUnidade from itenspedido inner join pedido where ped_numero = ipv_pednumero and ped_pescodigo = " + gerentePedido.getClienteCodigo() + " and ipv_procodigo = "
                    + produtoParametro.getCodigo() + " order by ped_dtemissao desc limit 1";
            List<ClienteMixUltimoPreco> clienteMixUltimoPreco = dao.list(classe,select);
            if(ListUtil.isValida(clienteMixUltimoPreco)){
                Calendar cal = Calendar.getInstance(); // creates calendar
                cal.add(Calendar.DAY_OF_MONTH, -ParametroViking.getInstancia().getDiasPesquisaPreco()); // sets calendar time/date
                Calendar cal2 = Calendar.getInstance(); // creates calendar
                cal2.setTimeInMillis(clienteMixUltimoPreco.get(0).getDataPedido());
                // -1 means the cutoff date lies before the order date, so the last price is recent
                // enough to show.
                if(cal.compareTo(cal2) == -1) {
                    Fabrica.getInstancia().exibirAlerta(getContext(), "Último preço praticado!", "Valor...: " + Conversao.formatarValor(clienteMixUltimoPreco.get(0).getPreco(), ParametroViking.getInstancia().getCasasDecimaisPrecoVenda()) + "\n" + "Unidade: " + clienteMixUltimoPreco.get(0).getUnidade() + " / " + clienteMixUltimoPreco.get(0).getQuantidadeUnidade() + "\n" + "Data....: " + (Conversao.formatarDataDDMMAAAA(new Date(clienteMixUltimoPreco.get(0).getDataPedido()))), R.drawable.binoculo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }

    }

    /**
     * Promotion figures kept between recalculations and copied onto the item at save: total
     * discount, unit discount, quantity sold in normalized units and number of times the promotion
     * was reached.
     */
    protected class MemoriaCalculoPromocao {

        protected double doubleValorDescontoPromocional;
        protected double doubleValorDescontoPromocionalUnitario;
        protected double quantidadeVendidaNormalizada;
        protected int quantidadePromocoesAtingidas;

        public MemoriaCalculoPromocao(double doubleValorDescontoPromocional, double doubleValorDescontoPromocionalUnitario, double quantidadeVendiadaAtingida, int quantidadePromocoesAtingidas) {
            this.doubleValorDescontoPromocional = doubleValorDescontoPromocional;
            this.doubleValorDescontoPromocionalUnitario = doubleValorDescontoPromocionalUnitario;
            this.quantidadeVendidaNormalizada = quantidadeVendiadaAtingida;
            this.quantidadePromocoesAtingidas = quantidadePromocoesAtingidas;
        }

    }

    protected enum NegociacaoTipo {
        PERCENTUAL, VALOR, NENHUMA
    }
}
