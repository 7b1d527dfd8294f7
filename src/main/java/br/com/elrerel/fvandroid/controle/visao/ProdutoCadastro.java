/*
 * Shows one product, received in the launching intent, across a set of tabs covering description,
 * stock, price, additional and complementary information, notes and a gallery.
 * verificarPreRequisitos calls recuperarParametros and closes the screen when no product arrived.
 * inicializarLeiaute builds one view per tab from the product. inicializarComponentes wraps each
 * view in a tab spec, adds the specs in a fixed order and can jump to a starting tab. Each tab
 * view receives produto and gerentePedido when it is constructed, so both fields must be filled
 * before inicializarLeiaute runs. The price tab gets an order manager only when the caller asks
 * for item filling and PedidoCadastro already holds one.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.TabActivityPadrao;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.tab.TabsProduto;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;

/**
 * Tela de - Visualizar produto
 * 
 */
public class ProdutoCadastro extends TabActivityPadrao {

    /**
     * These IDs are the tab tags, so a value passed under PARAMETRO_ABA_INICIAL must equal one of
     * them exactly, including the space in "Info Complementar".
     */
    public static final String ID_TAB_DESCRICAO = "Descricao";
    public static final String ID_TAB_ESTOQUE = "Estoque";
    public static final String ID_TAB_PRECO = "Preco";
    public static final String ID_TAB_INFORMACAO_ADICIONAL = "InfoAdicional";
    public static final String ID_TAB_INFORMACAO_COMPLEMENTAR = "Info Complementar";
    public static final String ID_TAB_OBSERVACAO = "Observacao";
    public static final String ID_TAB_GALERIA = "Galeria";
    /**
     * Extras key for the tag of the tab to show first; it is used only when it holds a non-empty
     * String.
     */
    public static final String PARAMETRO_ABA_INICIAL = "PARAMETRO_ABA_INICIAL";

    private Produto produto = null;

    private TabsProduto.TabDescricao tabDescricaoView = null;
    private TabsProduto.TabEstoque tabEstoqueView = null;
    private TabsProduto.TabPreco tabPrecoView = null;
    private TabsProduto.TabInformacaoAdicional tabInformacaoAdicionalView = null;
    private TabsProduto.TabInformacaoComplementar tabInformacaoComplementarView = null;
    private TabsProduto.TabObservacao tabObservacao = null;
    private TabsProduto.TabGaleria tabGaleriaView = null;
    /**
     * Stays null unless recuperarParametros copies the shared PedidoCadastro.gerentePedido.
     */
    private GerentePedido gerentePedido = null;
    private String idAbaInicial = null;

    @Override
    protected void inicializarLeiaute() {

        // The price tab is the only one given the order manager, which may be null here.
        tabPrecoView = new TabsProduto.TabPreco(this, produto, gerentePedido);
        tabEstoqueView = new TabsProduto.TabEstoque(this, produto);
        tabDescricaoView = new TabsProduto.TabDescricao(this, produto);
        // The additional-information tab is the only one given the database DAO, taken from
        // BD_Ext.
        tabInformacaoAdicionalView = new TabsProduto.TabInformacaoAdicional(this, BD_Ext
                .getInstancia().getDao(), produto);
        tabInformacaoComplementarView = new TabsProduto.TabInformacaoComplementar(this,
                produto);
        tabObservacao = new TabsProduto.TabObservacao(this, produto);
        tabGaleriaView = new TabsProduto.TabGaleria(this, produto);
    }

    @Override
    protected void inicializarComponentes() {

        Fabrica fabrica = Fabrica.getInstancia();

        TabHost tabHost = getTabHost();

        // A spec is created for every tab, including stock, even when the stock tab will not be
        // added.
        TabHost.TabSpec tabPreco = fabrica.criarTab(this, tabHost, ID_TAB_PRECO,
                getString(R.string.texto_preco), R.drawable.money,
                tabPrecoView);
        TabHost.TabSpec tabDescricao = fabrica.criarTab(this, tabHost, ID_TAB_DESCRICAO,
                getString(R.string.texto_descricao), R.drawable.relatorio,
                tabDescricaoView);
        TabHost.TabSpec tabInfo = fabrica.criarTab(this, tabHost, ID_TAB_INFORMACAO_ADICIONAL,
                getString(R.string.texto_informacaoadicional),
                R.drawable.informacao, tabInformacaoAdicionalView);
        TabHost.TabSpec tabInfoComplmentar = fabrica.criarTab(this, tabHost,
                ID_TAB_INFORMACAO_COMPLEMENTAR,
                getString(R.string.texto_informacaocomplementar),
                R.drawable.informacao, tabInformacaoComplementarView);

        TabHost.TabSpec tabObservacao = fabrica.criarTab(this, tabHost,
                ID_TAB_OBSERVACAO,
                getString(R.string.texto_observacao),
                R.drawable.binoculo, this.tabObservacao);
        
        TabHost.TabSpec tabEstoque = fabrica.criarTab(ProdutoCadastro.this, tabHost,
                ID_TAB_ESTOQUE, 
                getString(R.string.texto_estoque), 
                R.drawable.estoque, tabEstoqueView);
        
        TabHost.TabSpec tabGaleria = fabrica.criarTab(ProdutoCadastro.this, tabHost,
                ID_TAB_GALERIA,
                getString(R.string.texto_galeria),
                R.drawable.galeria, tabGaleriaView);
        
        // The order of the addTab calls sets the display order: description, stock when enabled,
        // additional info, notes, price, gallery, complementary info.
        tabHost.addTab(tabDescricao);

        // The stock tab depends on the ParametroViking flag, so the ID_TAB_ESTOQUE tag exists only
        // when that flag is true.
        if (ParametroViking.getInstancia().isExibeEstoqueProdutos()) {
            tabHost.addTab(tabEstoque);
        }

        tabHost.addTab(tabInfo);
        tabHost.addTab(tabObservacao);
        tabHost.addTab(tabPreco);
        tabHost.addTab(tabGaleria);
        tabHost.addTab(tabInfoComplmentar);

        // With no valid starting tag, the TabHost keeps its default current tab.
        if (StringUtil.isValida(idAbaInicial)) {
            tabHost.setCurrentTabByTag(idAbaInicial);
        } 

        // Reads produto without a null check, so it relies on verificarPreRequisitos having found
        // a product.
        setTitle(produto.getDescricao());
    }

    @Override
    protected void popularObjetos() throws Exception {

    }

    @Override
    protected void verificarPreRequisitos() throws Exception {

        super.verificarPreRequisitos();
        recuperarParametros();
        // finish() does not stop this method, so the code that follows must not assume a product
        // is present.
        if (produto == null) {
            exibirToast(getString(R.string.alerta_produto_naoencontrado),
                    Toast.LENGTH_LONG);
            finish();
        }
    }

    private void recuperarParametros() {
        try {

            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {

                // Any object stored under this key is cast to Produto; a value of another type
                // throws, and the catch below swallows it, leaving produto null.
                Object objetoBundle = bundle
                        .get("ParametroContendoProduto");
                if (objetoBundle != null) {
                    produto = (Produto) objetoBundle;
                }

                // The order manager is taken only when the "pedido" extra equals this exact text
                // and PedidoCadastro already holds a non-null manager.
                objetoBundle = bundle.getString("pedido");
                if (objetoBundle != null) {
                    String valorBundle = (String) objetoBundle;
                    if (PedidoCadastro.gerentePedido != null) {
                        if (valorBundle != null
                                && valorBundle
                                .equals("Requisicao para preencher itens")) {
                            gerentePedido = PedidoCadastro.gerentePedido;
                        }
                    }
                }

                // The instanceof check ignores a missing key or a value that is not a String,
                // leaving idAbaInicial null.
                objetoBundle = bundle.get(PARAMETRO_ABA_INICIAL);
                if (objetoBundle instanceof String) {
                    idAbaInicial = (String) objetoBundle;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean tratado = false;

        // Home or Back closes the screen, and the method returns false in every case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
                || event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            tratado = true;
        }

        if (tratado) {
            finish();
        }

        return false;
    }
}
