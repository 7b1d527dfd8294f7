/*
 * Shows the header of an order in a tab: the client name, order number, issue date, the chosen
 * representative and five free-text observation fields, all read from GerentePedido. The overrides
 * here first bind the widgets (inicializarComponentes) and then fill them (popularComponentes).
 * Filling sorts the vendor list, selects the order's vendor by binary search and writes number and
 * date through atualizarTabPedido. Changing the representative is gated twice: the spinner is
 * enabled only for supervisors or managers, and a touch listener swallows touches once the order
 * has items. Callers read the edited observations back through the getters.
 */
package br.com.elrerel.fvandroid.controle.visao.tab.pedido;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.elrerel.api.android.util.ViewUtil;
import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.Fabrica;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.Collections;
import java.util.List;

public class TabPedido extends TabFactoryPadrao {

    //objetos de visao
    private String razaoCliente = null;

    private View view = null;
    private EditText editCliente = null;
    private EditText editNumeroPedido = null;
    private EditText editPedidoRetaguarda = null;
    private EditText editDataPedido = null;
    private Spinner spinnerRepresentante = null;
    /**
     * Vendors loaded by popularComponentes and sorted in place; the binary search in
     * posicionarSelecaoRepresentanteComGerentePedido depends on that order.
     */
    private List<Vendedor> representantes = null;
    private EditText editObservacao = null;
    private EditText editObservacao1 = null;
    private EditText editObservacao2 = null;
    private EditText editObservacao3 = null;
    private EditText editObsFiscal = null;

    //objetos que carregam dados
    private GerentePedido gerentePedido = null;

    /**
     * True only while the constructor body runs; the finally block resets it even when
     * initialization throws.
     */
    private boolean inicializandoComponentes = false;

    public TabPedido(Context context, GerentePedido gerentePedido,
                     AdapterView.OnItemSelectedListener selectedListenerVendedor) {
        super(context, R.layout.tab_pedido_pedido);
        try{
            this.inicializandoComponentes = true;
            this.gerentePedido = gerentePedido;
            // getCliente() must be non-null here; any exception in this block is only printed,
            // which can leave the tab partly built.
            this.razaoCliente = gerentePedido.getCliente().getRazao();
            this.inicializarTab();
            // The caller's vendor listener is attached only after inicializarTab has returned.
            this.spinnerRepresentante.setOnItemSelectedListener(selectedListenerVendedor);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            inicializandoComponentes = false;
        }
    }

    @Override
    protected void inicializarComponentes() {
        view = getView();
        editCliente = (EditText) view.findViewById(R.tabPedidoPedido.editCliente);
        editDataPedido = (EditText) view.findViewById(R.tabPedidoPedido.editDataPedido);
        editNumeroPedido = (EditText) view.findViewById(R.tabPedidoPedido.editNumPedido);
        editPedidoRetaguarda = (EditText) view.findViewById(R.tabPedidoPedido.editPedidoRetaguarda);
        spinnerRepresentante = (Spinner) view.findViewById(R.tabPedidoPedido.spinnerRepresentante);
        editObservacao = (EditText) view.findViewById(R.tabPedidoPedido.editObservacao);
        editObservacao1 = (EditText) view.findViewById(R.tabPedidoPedido.editObservacao1);
        editObservacao2 = (EditText) view.findViewById(R.tabPedidoPedido.editObservacao2);
        editObservacao3 = (EditText) view.findViewById(R.tabPedidoPedido.editObservacao3);
        editObsFiscal = (EditText) view.findViewById(R.tabPedidoPedido.editObsFiscal);

        // A single listener, built with the line-break alert message, is shared by all five
        // observation fields.
        View.OnKeyListener onKeyListenerObservacao =
                ViewUtil.criarOnKeyListenerProibicaoQuebraLinha(getContext(), R.string.alerta_quebralinha);
        editObservacao.setOnKeyListener(onKeyListenerObservacao);
        editObservacao1.setOnKeyListener(onKeyListenerObservacao);
        editObservacao2.setOnKeyListener(onKeyListenerObservacao);
        editObservacao3.setOnKeyListener(onKeyListenerObservacao);
        editObsFiscal.setOnKeyListener(onKeyListenerObservacao);
        
        // The parameter only controls whether the fiscal observation can be edited; the field is
        // still filled from the order and still returned by getObsFiscal.
        if (! ParametroViking.getInstancia().isInformaObsFisc()) {
        	editObsFiscal.setEnabled(false);
        }

    }

    public void habilitarComponentes(){

    }

    @Override
    protected void popularComponentes() {
        representantes = this.gerentePedido.carregarVendedores();
        // Sorting must come before popularRepresentante, because the adapter shows this order and
        // binarySearch only works on a sorted list.
        Collections.sort(representantes);
        editCliente.setText(razaoCliente);

        String obs = gerentePedido.getPedido().getObservacao();
        // A null observation leaves the field as the layout set it instead of writing text into
        // it.
        if (obs != null) {
            editObservacao.setText(obs);
        }

        String obs1 = gerentePedido.getPedido().getObservacao1();
        if (obs1 != null) {
            editObservacao1.setText(obs1);
        }
        String obs2 = gerentePedido.getPedido().getObservacao2();
        if (obs2 != null) {
            editObservacao2.setText(obs2);
        }
        String obs3 = gerentePedido.getPedido().getObservacao3();
        if (obs3 != null) {
            editObservacao3.setText(obs3);
        }

        String obsFiscal = gerentePedido.getPedido().getObsFiscal();
        if (obsFiscal != null){
        	editObsFiscal.setText(obsFiscal);
        }
        
        this.popularRepresentante();

        this.atualizarTabPedido();

    }

    private void popularRepresentante() {

        // With a null or empty vendor list the spinner gets no adapter, no touch listener and no
        // selection.
        if ((representantes != null) && !this.representantes.isEmpty()) {

            spinnerRepresentante.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(
            		this.getContext(), representantes));

            spinnerRepresentante.setOnTouchListener(onTouchListenerSpinnerRepresentante);

            posicionarSelecaoRepresentanteComGerentePedido();

            // somente supervisor ou gerente pode trocar o representante
            spinnerRepresentante.setEnabled(gerentePedido.isVendedorUsuarioSupervisorOuGerente());
            spinnerRepresentante.setSelected(gerentePedido.isVendedorUsuarioSupervisorOuGerente());

        }
    }

    /**
     * Picks the order's vendor, or the vendor from PropriedadeSistema when the order has none, and
     * selects its position in the sorted list.
     */
    public void posicionarSelecaoRepresentanteComGerentePedido(){

        // configura vendedor
        Vendedor vendedor = (gerentePedido.getVendedor() != null) ?
                gerentePedido.getVendedor() : PropriedadeSistema.getInstancia().getVendedor();

        int indice = 0;
        if (vendedor != null) {
            // binarySearch returns a negative insertion point when the vendor is absent, for
            // example -3, which the next check turns into 0, the first entry.
            indice = Collections.binarySearch(representantes, vendedor);
        }
        if (indice < 0) {
            indice = 0;
        }
        spinnerRepresentante.setSelection(indice, true);

    }

    /**
     * Returning true consumes the touch, so the spinner does not open.
     */
    private View.OnTouchListener onTouchListenerSpinnerRepresentante = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // Any item already in the order locks the representative, whatever the user's role.
            boolean naoPodeAlterar = (gerentePedido.getItensPedido() != null &&
                    !gerentePedido.getItensPedido().isEmpty());

            // With 3 items the toast shows the message filled with 3 and the touch is consumed;
            // with no items the touch goes through only for a supervisor or manager.
            if (naoPodeAlterar){
                exibirToast(Propriedade.getInstance(getContext()).
                                getMensagem("alerta.pedido.naopodetrocarrepresentante",
                        gerentePedido.getItensPedido().size()),
                        Toast.LENGTH_LONG);
            }

            // bloqueia o toque se houver itens ou se o usuario nao for supervisor ou gerente
            return naoPodeAlterar ? naoPodeAlterar : !gerentePedido.isVendedorUsuarioSupervisorOuGerente();

        }

    };

    /**
     * Writes the number and date only when each is positive, so a number of 0 or an empty emission
     * date leaves the field as it is rather than clearing it.
     */
    public void atualizarTabPedido(){

        int numeroPedido = gerentePedido.getPedido().getNumero();
        long dataPedido = gerentePedido.getPedido().getDataEmissaoLong();

        if (numeroPedido > 0) {
            editNumeroPedido.setText(Integer.toString(numeroPedido));
        }

        if (dataPedido > 0) {
            // dataPedido serves only as the positivity check; the text comes from getDataEmissao
            // formatted as dd/MM/yyyy.
            editDataPedido.setText(Conversao.formatarData(gerentePedido.getPedido().getDataEmissao(), "dd/MM/yyyy"));
        }

    }

    /**
     * Returns the text currently in the field as typed, not the observation stored on the order.
     */
    public String getObsercacao(){
        return editObservacao.getText().toString();
    }

    public String getObsercacao1(){
        return editObservacao1.getText().toString();
    }

    public String getObsercacao2(){
        return editObservacao2.getText().toString();
    }
    
    public String getObsercacao3(){
        return editObservacao3.getText().toString();
    }
    public String getObsFiscal() {
    	return editObsFiscal.getText().toString();
    }

}
