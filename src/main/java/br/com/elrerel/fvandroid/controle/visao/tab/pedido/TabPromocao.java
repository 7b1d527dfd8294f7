/*
 * Lists the promotions that apply to the current order, split into value-based and item-based
 * ones, and lets the user strip promotional discounts already granted. popularComponentes queries
 * both kinds through Promocao.recuperar, filtered by system id, order date and price table. It
 * shows each section only when its list has entries. The remove button asks for confirmation. When
 * ParametroViking.isPromocaoFinalPedido is true, it has GerentePedido drop the discounts and
 * recompute totals, then refreshes the item tab, the totals tab and this tab. atualizar re-runs
 * the query and writes both discount totals.
 */
package br.com.elrerel.fvandroid.controle.visao.tab.pedido;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;
import br.com.elrerel.api.negocio.modelo.negocio.PromocaoVenda;
import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.PedidoCadastro;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPromocaoItem;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorPromocaoValor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TabPromocao extends TabFactoryPadrao{

    private ListView listValor, listItens;
    private LinearLayout layoutValor, layoutItem, layoutBotoes;
    private TextView textDescontoValor, textDescontoItens;
    private GerentePedido gerentePedido;
    private AdaptadorPromocaoValor adaptadorPromocaoValor;
    private AdaptadorPromocaoItem adaptadorPromocaoItem;
    PedidoCadastro pedidoCadastro = null;

    private AdapterView.OnItemClickListener onItemPedidoClickListener;

    private List<Promocao> promocoesValor;
    /**
     * Typed as IPromocao for AdaptadorPromocaoItem; set to an immutable empty list when no item
     * promotion applies.
     */
    private List<IPromocao> promocoesItens;
    /**
     * Item and totals tabs that are refreshed here after promotions are removed.
     */
    private TabItem tabItensView = null;
    private TabTotais tabTotaisView = null;
    private Button btnRemoverPromocoes;

    public TabPromocao(Context context, GerentePedido gerentePedido, AdapterView.OnItemClickListener onItemClickListener,
                       TabTotais tabTotais, TabItem tabItens) {
        super(context, R.layout.tab_pedido_promocao);

        this.gerentePedido = gerentePedido;
        this.onItemPedidoClickListener = onItemClickListener;
        this.pedidoCadastro = new PedidoCadastro();
        this.tabTotaisView = tabTotais;
        this.tabItensView = tabItens;

        inicializarTab();
    }

    @Override
    protected void inicializarComponentes() {

        View view = this.getView();

        layoutValor = (LinearLayout) view.findViewById(R.id.tabPromocaoLayoutValor);
        layoutItem = (LinearLayout) view.findViewById(R.id.tabPromocaoLayoutItem);
        layoutBotoes = (LinearLayout) view.findViewById(R.id.tabPromocaoLayoutBotao);

        listValor = (ListView) view.findViewById(R.id.tabPromocaoListValor);
        listItens = (ListView) view.findViewById(R.id.tabPromocaoListItens);

        textDescontoValor = (TextView) view.findViewById(R.id.tabPromocaoTxtDescontoValor);
        textDescontoItens = (TextView) view.findViewById(R.id.tabPromocaoTxtDescontoItem);

        btnRemoverPromocoes = (Button) view.findViewById(R.id.tabPromocaoBotaoRemover);
    }

    @Override
    protected void popularComponentes() {

        // When the field holds the empty list from a previous run, clear does nothing because its
        // size is zero.
        if (this.promocoesItens != null) {
            this.promocoesItens.clear();
        }

        if (promocoesValor != null) {
            promocoesValor.clear();
        }

        // Value promotions come from a where clause built from system id, order date and the
        // order's price table; item promotions below use the same three filters.
        promocoesValor = Promocao.recuperar(
                gerentePedido.getDaoExt(),
                PromocaoVenda.getWherePromocaoGeralValor(
                        gerentePedido.getIdSistema(),
                        gerentePedido.getPedido().getData(),
                        gerentePedido.getPedido().getTabelaPrecoCodigo()));

        // This local list shadows the field and is typed Promocao, so it is copied into a new
        // ArrayList of IPromocao below instead of being assigned directly.
        List<Promocao> promocoesItens = Promocao.recuperar(
                gerentePedido.getDaoExt(),
                PromocaoVenda.getWherePromocaoGeralItem(
                        gerentePedido.getIdSistema(),
                        gerentePedido.getPedido().getData(),
                        gerentePedido.getPedido().getTabelaPrecoCodigo()));

        //Processar promoções de Item e valor
        if (ListUtil.isValida(promocoesValor)) {

            layoutValor.setVisibility(View.VISIBLE);
            adaptadorPromocaoValor = new AdaptadorPromocaoValor(getContext(), promocoesValor, gerentePedido);
            listValor.setAdapter(adaptadorPromocaoValor);

        } else  {

            // GONE makes the empty section take no space in the layout.
            layoutValor.setVisibility(View.GONE);

        }

        //Carrega lista de promoções de itens.
        if (ListUtil.isValida(promocoesItens)) {

            this.promocoesItens = new ArrayList<IPromocao>(promocoesItens);
            layoutItem.setVisibility(View.VISIBLE);
            adaptadorPromocaoItem = new AdaptadorPromocaoItem(
                    getContext(), gerentePedido, this.promocoesItens, onItemPedidoClickListener);
            listItens.setAdapter(adaptadorPromocaoItem);

        } else {

            layoutItem.setVisibility(View.GONE);
            // Keeps the field non-null for the clear at the top of the next run.
            this.promocoesItens = Collections.emptyList();

        }

        // remove promocoes
        btnRemoverPromocoes.setOnClickListener(onClickListenerRemover);

    }

    /**
     * Asks for confirmation only when some discount was granted, on the whole sale or summed over
     * items; with both totals at 0 the user just sees the "Sem Promoções" toast.
     */
    View.OnClickListener onClickListenerRemover = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // existe desconto concedido
            if (((gerentePedido.getVendaPromocional().getDescontoPromocional() > 0) ||
                    (gerentePedido.getValorTotalDescontoPromocionalItens() > 0))) {
                // "Continuar" runs listenerRemovePromocao; "Voltar" only dismisses the dialog.
                Fabrica.getInstancia().exibirAlertaPositivoNegativo(
                        TabPromocao.this.getContext(),
                        "Remover Promoção",
                        "Ao Continuar irá remover os valores de desconto das promoções. Deseja Continuar?",
                        android.R.drawable.ic_dialog_alert,
                        "Continuar",
                        "Voltar",

                        // configura dialogos
                        listenerRemovePromocao,
                        listenerNaoRemovePromocao);

            } else {
                exibirToast("Sem Promoções", Toast.LENGTH_SHORT);
            }

        }

    };

    private DialogInterface.OnClickListener listenerRemovePromocao = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            removerPromocoes();

        }

    };

    /**
     * Does nothing when isPromocaoFinalPedido is false, even though the user confirmed.
     */
    private void removerPromocoes() {

        if (PropriedadeSistema.getParametroViking().isPromocaoFinalPedido()) {
            exibirToast("Removendo Promoções", Toast.LENGTH_SHORT);

            // Totals are recomputed first, so the item and totals tabs read the new values when
            // they refresh.
            gerentePedido.removerPromocaoCalcularTotais();

            // atualizar tela de itens
            tabItensView.atualizarItens();

            // atualizar tela de totais
            tabTotaisView.atualizarTotais();

            // This tab is rebuilt last: promotions are queried again and the discount labels are
            // rewritten.
            atualizar();

        }

    }

    private DialogInterface.OnClickListener listenerNaoRemovePromocao = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();

        }

    };

    /**
     * Returns the view held by the base class as the tab content, whatever the tag.
     */
    @Override
    public View createTabContent(String tag) {
        return this.getView();
    }

    /**
     * Each call re-runs popularComponentes, and so the full promotion query. Both discount totals
     * are then formatted by Conversao.formatarValor2 into the texto_descontoobitido string.
     */
    public void atualizar(){

        this.popularComponentes();

        textDescontoValor.setText(
                getContext().getString(R.string.texto_descontoobitido,
                        Conversao.formatarValor2(gerentePedido.getVendaPromocional().getDescontoPromocional())));

        textDescontoItens.setText(
                        getContext().getString(R.string.texto_descontoobitido,
                                Conversao.formatarValor2(gerentePedido.getValorTotalDescontoPromocionalItens())));

        // Each adapter stays null until its list has had entries at least once.
        if (adaptadorPromocaoValor != null) {

            adaptadorPromocaoValor.notifyDataSetChanged();

        }

        if (adaptadorPromocaoItem != null) {

            // mapPromocoes is called before notifyDataSetChanged, so the redraw sees its result.
            adaptadorPromocaoItem.mapPromocoes();
            adaptadorPromocaoItem.notifyDataSetChanged();

        }

    }

}
