/*
 * Shows a salesperson's data in tabs. Before building anything it requires a Proprietario record
 * and at least one Vendedor in the local database, and otherwise throws an exception with an alert
 * text. inicializarLeiaute creates the Dados and Objetivo tab views and, when a Proprietario is
 * found, a report tab view; inicializarComponentes then adds them to the TabHost and selects the
 * first salesperson. vendedorSelecionado is the shared state: choosing a seller in the Dados tab's
 * list updates it, the title and the Dados tab, while the Objetivo and report tabs reload for it
 * only when the user switches to them.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;

import br.com.elrerel.api.android.activity.TabActivityPadrao;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.visao.tab.TabsVendedor;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;

import java.util.List;

public class VendedorModulo extends TabActivityPadrao {
	
	/**
	 * Tab tags; onTabChanged compares the current tag with these, ignoring case.
	 */
	private final String ID_TAB_OBJETIVO = "Objetivo";
	private final String ID_TAB_RELATORIO = "Relatorio";
	
	private final String ID_TAB_DADOS = "Dados";
	
	/**
	 * Salesperson shown by every tab; set only through popularVendedorSelecionado.
	 */
	protected Vendedor vendedorSelecionado;	
	
	/**
	 * Loaded in verificarPreRequisitos and used by inicializarLeiaute and inicializarComponentes,
	 * so those need the check to have run first.
	 */
	private List<Vendedor> vendedores = null;
	
	private TabsVendedor.TabObjetivo tabObjetivoView = null;
	private TabsVendedor.TabDados tabDadosView = null;
	private TabsVendedor.TabRelatorio tabRelatorioView = null;

	@Override
	public View.OnClickListener getClickListenerMenu() {	
		return null;
	}
	
	@Override
	protected void verificarPreRequisitos() throws Exception {
		super.verificarPreRequisitos();
		//Verifica se existe Proprietario cadastrado.
		Proprietario prop = BD_Ext.getInstancia().getDao().uniqueResult(Proprietario.class);
		if(prop == null){
			throw new Exception(getString(R.string.alerta_proprietario));
		}
		// A null or empty list fails the check, which lets inicializarComponentes select index 0.
		vendedores = BD_Ext.getInstancia().getDao().list(Vendedor.class);
		//Verifica se existem vendedores cadastrados na base de dados.
		if(vendedores == null || vendedores.size() == 0){
			throw new Exception(getString(R.string.alerta_pedido_vendedor));
		}
	}
	
	/**
	 * Inicializa as views do módulo de Vendedor.
	 */
	@Override
	protected void inicializarLeiaute() {
		// The Dados tab receives the seller list and the selection listener below, which is how
		// selection changes reach this activity.
		tabDadosView = new TabsVendedor.TabDados(VendedorModulo.this, vendedores, selectedListenerVendedor);
		tabObjetivoView = new TabsVendedor.TabObjetivo(VendedorModulo.this);
		
		Proprietario prop = BD_Ext.getInstancia().getDao().uniqueResult(Proprietario.class);
		// inicializarComponentes adds the report tab only when this view was created.
		if (prop != null) {
			tabRelatorioView = new TabsVendedor.TabRelatorio(VendedorModulo.this);
		}
	} 

	@Override
	protected void inicializarComponentes() {
		TabHost tabHost = getTabHost();

		TabHost.TabSpec criarTab = Fabrica.getInstancia().criarTab(this, tabHost, ID_TAB_DADOS, 
				getString(R.string.texto_dados), R.drawable.vendedor_dados, tabDadosView);
		TabHost.TabSpec criarTabRestritos = Fabrica.getInstancia().criarTab(this, tabHost, ID_TAB_OBJETIVO, 
				getString(R.string.texto_objetivo), R.drawable.vendedor_objetivo, tabObjetivoView);

		tabHost.addTab(criarTab);
		tabHost.addTab(criarTabRestritos);

		if (tabRelatorioView != null) {
			TabHost.TabSpec criarTabRelatorio = Fabrica.getInstancia().criarTab(this,
					tabHost, ID_TAB_RELATORIO, getString(R.string.texto_relatorio_online), R.drawable.relatorio, tabRelatorioView);
			tabHost.addTab(criarTabRelatorio);
		}
		
		tabHost.setOnTabChangedListener(tabChangeListener());
		
		//Começa com o primeiro vendedor da lista selecionado.
		popularVendedorSelecionado(vendedores.get(0));
	}

	/**
	 * Ao trocar de tab, se a aba atual for a de relatório online ou a de objetivo,
	 * repopula os componentes dessa aba com o vendedor selecionado.
	 */
	private TabHost.OnTabChangeListener tabChangeListener() {
		return new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Reads the current tag rather than the tabId argument; the Dados tab is not
				// handled here since a selection already refreshes it.
				if(ID_TAB_RELATORIO.equalsIgnoreCase(getTabHost().getCurrentTabTag())){
					tabRelatorioView.carregarRelatorioOnLine(vendedorSelecionado);
				} else if (ID_TAB_OBJETIVO.equalsIgnoreCase(getTabHost().getCurrentTabTag())) {
					tabObjetivoView.popularComponentes(vendedorSelecionado);
				}
			}
		};
	}
	
	@Override
	protected void popularObjetos() {
		//Não há.
	}

	/**
	 * Ao selecionar um vendedor no dropdown-list, devemos setar o vendedor como sendo o selecionado,
	 * e repopular a aba de Dados.
	 */
	AdapterView.OnItemSelectedListener selectedListenerVendedor = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Takes the item from the adapter, so the adapter must hold Vendedor objects.
			Vendedor vendedor = (Vendedor)parent.getItemAtPosition(position);
			popularVendedorSelecionado(vendedor);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	private void popularVendedorSelecionado(Vendedor vendedor){
		this.vendedorSelecionado = vendedor;
		// The title is formatted from a string resource with the seller's toString; only the Dados
		// tab is refreshed here, the others on their next tab change.
		this.setTitle(getString(R.string.texto_vendedor_dados_nome, vendedorSelecionado.toString()));
		tabDadosView.popularComponentes(vendedorSelecionado);
	}
}
