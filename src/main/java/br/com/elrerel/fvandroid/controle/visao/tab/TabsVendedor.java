/*
 * Builds the contents of three tabs for a salesperson screen: salesperson data, sales objectives
 * read from the local database, and a sales report fetched from the server. Each tab inflates its
 * layout and looks up its widgets in its constructor, so createTabContent only hands back a view
 * that is already built. TabDados reports spinner selections to a listener supplied by its caller
 * and shows a Vendedor when given one. TabObjetivo and TabRelatorio receive a Vendedor through
 * their public methods and skip the reload when the same colaborador code arrives again.
 */
package br.com.elrerel.fvandroid.controle.visao.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServico;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentante;
import br.com.elrerel.dominioviking.modelo.dominio.ObjetivoVendedor;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.ListViewUtil;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorVendedorDetalhe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Only groups the nested tab factories and holds no state of its own.
 */
public class TabsVendedor {

	public static class TabDados implements TabHost.TabContentFactory{
		
		private Spinner spinnerVendedor		= null;
		private EditText editAcrescimoMaximo			= null;
		private EditText editCreditoExtraMes			= null;
		private EditText editDebitoCreditoAnterior		= null;
		private EditText editDescontoMaximo				= null;
		private EditText editMaximoCredito				= null;
		private EditText editMaximoDebito				= null;
		private EditText editSaldoDebitoCredito			= null;
		private EditText editValorVendaMes				= null;
		private View view = null;
		private Context context = null;
		private List<Vendedor> vendedores = null;
		private AdapterView.OnItemSelectedListener onItemSelectedListenerVendedor = null;

		/**
		 * The layout must be inflated before the widgets are looked up, because
		 * inicializarComponentes calls findViewById on this.view; swapping the two calls would
		 * throw a NullPointerException.
		 */
		public TabDados(Context context, List<Vendedor> vendedores, AdapterView.OnItemSelectedListener onItemSelectedListener){
			this.context = context;
			this.vendedores = vendedores;
			this.onItemSelectedListenerVendedor = onItemSelectedListener;
			inicializarLeiaute();
			inicializarComponentes();
		}
		
		private void inicializarComponentes() {
			this.spinnerVendedor		= (Spinner)view.findViewById(R.tabVendedorDados.spinnerVendedor);
			this.editAcrescimoMaximo			= (EditText)view.findViewById(R.tabVendedorDados.editAcrescimoMaximo);
			this.editDescontoMaximo				= (EditText)view.findViewById(R.tabVendedorDados.editDescontoMaximo);
			this.editCreditoExtraMes			= (EditText)view.findViewById(R.tabVendedorDados.editCreditoExtraMes);
			this.editDebitoCreditoAnterior		= (EditText)view.findViewById(R.tabVendedorDados.editDebitoCreditoAnterior);
			this.editMaximoCredito				= (EditText)view.findViewById(R.tabVendedorDados.editMaximoCredito);
			this.editMaximoDebito				= (EditText)view.findViewById(R.tabVendedorDados.editMaximoDebito);
			this.editSaldoDebitoCredito			= (EditText)view.findViewById(R.tabVendedorDados.editSaldoDebitoCredito);
			this.editValorVendaMes				= (EditText)view.findViewById(R.tabVendedorDados.editValorVendaMes);
			popularComponentes();
		}
		
		/**
		 * The spinner shows the salesperson list given to the constructor, and choosing an entry
		 * reaches the caller's listener, not this class.
		 */
		private void popularComponentes() {
			this.spinnerVendedor.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.context, this.vendedores));
			this.spinnerVendedor.setOnItemSelectedListener(onItemSelectedListenerVendedor);
		}
		
		/**
		 * Fills the eight read-only fields from the given salesperson, each formatted by
		 * Conversao.formatarValor2; the spinner is left alone. The field named for the previous
		 * debit/credit shows getSaldoInicial and the balance field shows getSaldoAtual. A null
		 * vendedor would throw on the first getter call.
		 */
		public void popularComponentes(Vendedor vendedor) {
			this.editAcrescimoMaximo.setText(Conversao.formatarValor2(vendedor.getMargemNegociacaoAcima()));
			this.editDescontoMaximo.setText(Conversao.formatarValor2(vendedor.getMargemNegociacaoAbaixo()));
			this.editCreditoExtraMes.setText(Conversao.formatarValor2(vendedor.getValorCreditoExtraMes()));
			this.editDebitoCreditoAnterior.setText(Conversao.formatarValor2(vendedor.getSaldoInicial()));
			this.editMaximoCredito.setText(Conversao.formatarValor2(vendedor.getMaximoCredito()));
			this.editMaximoDebito.setText(Conversao.formatarValor2(vendedor.getMaximoDebito()));
			this.editSaldoDebitoCredito.setText(Conversao.formatarValor2(vendedor.getSaldoAtual()));
			this.editValorVendaMes.setText(Conversao.formatarValor2(vendedor.getTotalVendaMes()));
		}
		
		private void inicializarLeiaute(){
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the view has no parent until createTabContent places it
			// in a ScrollView.
			this.view = layoutInflater.inflate(R.layout.tab_vendedor_dados, null);
		}

		@Override
		public View createTabContent(String tag) {
			// A view can have only one parent, so this.view can be placed in just one ScrollView;
			// a second call would make addView throw IllegalStateException.
			ScrollView scrollView = new ScrollView(this.context);
			scrollView.addView(this.view);
			return scrollView;
		}
		
	}
	
	/**
	 * Acts as its own listener for the reference-date spinner, so a change of selection reloads
	 * the objectives list.
	 */
	public static class TabObjetivo implements TabHost.TabContentFactory, AdapterView.OnItemSelectedListener{

		private Context				context			= null;
		private View				view			= null;
		private ListView			listView		= null;
		private Vendedor			vendedor		= null;
		private Spinner				spinnerDataReferencia;
		/**
		 * The same list instance is handed to the adapter and is only ever cleared and refilled,
		 * never reassigned, so the adapter always sees the current rows.
		 */
		private List<ObjetivoVendedor>	objetivoVendedors;
		
		public TabObjetivo(Context context){
			this.context = context;
			this.objetivoVendedors = new ArrayList<ObjetivoVendedor>();
			inicializarLeiaute();
			inicializarComponentes();
		}
		
		private void inicializarComponentes() {
			this.listView = (ListView)this.view.findViewById(R.id.tabVendedorObjetivoListVendedorObjetivo);
			this.spinnerDataReferencia = (Spinner)this.view.findViewById(R.id.tabVendedorObjetivoSpinnerDataReferencia);
			this.listView.setAdapter(new AdaptadorVendedorDetalhe(this.context, this.objetivoVendedors));
			this.spinnerDataReferencia.setOnItemSelectedListener(this);
			// When countObjetivoDataEntrega returns zero, the spinner is disabled and the user
			// stays on position 0.
			if(ObjetivoVendedor.countObjetivoDataEntrega(BD_Ext.getInstancia().getDao()) == 0){
				this.spinnerDataReferencia.setEnabled(false);
			}
		}
		
		/**
		 * Reloads only when the colaborador code changes or either salesperson is null. For
		 * example, passing a salesperson with code 15 twice makes the second call do nothing,
		 * while passing null always clears the list. If the spinner is not on position 0,
		 * resetting it fires onItemSelected, which runs the reload. Selecting the position that is
		 * already selected reports no change, so the reload is called directly in that case.
		 */
		public void popularComponentes(Vendedor vendedor) {
			if ((vendedor == null) || (this.vendedor == null) || (vendedor.getColaboradorCodigo() != this.vendedor.getColaboradorCodigo())) {
				this.vendedor = vendedor;
				if(this.spinnerDataReferencia.getSelectedItemPosition() != 0){
					this.spinnerDataReferencia.setSelection(0, true);	
				}else{
					pesquisarExibriObjetivoVendedor(0);
				}
			}
		}

		private void inicializarLeiaute(){
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.view = layoutInflater.inflate(R.layout.tab_vendedor_objetivo, null);
		}
		
		@Override
		public View createTabContent(String tag) {
			return this.view;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner position is passed straight through as the obj_datareferencia value;
			// positions other than 0 and 1 leave the list unchanged.
			if(position == 0){
				pesquisarExibriObjetivoVendedor(0);
			}else if(position == 1){
				pesquisarExibriObjetivoVendedor(1);
			}
		}
		
		private void pesquisarExibriObjetivoVendedor(int tipoDataReferencia){
			// With no salesperson, the query is skipped and the list is emptied without a message.
			// With a salesperson but no rows (null or empty, as judged by ListUtil.isValida), the
			// list is emptied and a toast is shown.
			List<ObjetivoVendedor> objetivoVendedors =  (this.vendedor == null) ? null : pesquisarObjetivoVendedor(tipoDataReferencia);
			this.objetivoVendedors.clear();
			if(ListUtil.isValida(objetivoVendedors)){
				this.objetivoVendedors.addAll(objetivoVendedors);
			}else if(this.vendedor != null){
				Toast.makeText(this.context, R.string.mensagem_nenhumobjetivoencontrado, Toast.LENGTH_LONG).show();
			}
			// The list was changed in place, so the ListView must be told to redraw.
			ListViewUtil.atualizarList(this.listView);
		}
		
		private List<ObjetivoVendedor> pesquisarObjetivoVendedor(int tipoDataReferencia){
			// The three placeholders are filled in order by the arguments below: colaborador code,
			// the current year from the device calendar, and the reference-date type. Rows are
			// sorted by obj_mes.
			StringBuilder where = new StringBuilder();
			where.append("obj_clbcodigo");
			where.append(" = ? and ");
			where.append("obj_ano");
			where.append(" = ? and ");
			where.append("obj_datareferencia");
			where.append(" =?");
			
			// Reads this.vendedor without a null check; the only caller skips this method when
			// vendedor is null.
			List<ObjetivoVendedor> objetivoVendedors =  BD_Ext.getInstancia().getDao().list(ObjetivoVendedor.class, where.toString(), 
					new String[]{Integer.toString(vendedor.getColaboradorCodigo()), Integer.toString(Calendar.getInstance().get(Calendar.YEAR)),Integer.toString(tipoDataReferencia)} , 
							"obj_mes", null);
			return objetivoVendedors;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	}
	
	public static class TabRelatorio implements TabHost.TabContentFactory {

		private Context context = null;
		private View view = null;
		/**
		 * Created on first use by getTarefaRelatorioRepresentanteOnline and reused for every later
		 * run.
		 */
		private TarefaProgresso tarefaRelatorioRepresentanteOnline = null;
		/**
		 * Written by carregarRelatorioRepresentante and read by the task's atualizarTela, which is
		 * how the fetched report reaches the text views.
		 */
		RespostaRelatorioRepresentante respostaRelatorioRepresentante = null;
		private ProgressoDialogo progressoDialogo;
		private Button btnAtualizar;
		private Vendedor vendedor;
		private TextView textVendaDia;
		private TextView textVendaOntem;
		private TextView textVendaMesAtual;
		private TextView textVendaMesAnterior;
		private TextView textVendaUltimosDozeMeses;
		
		public TabRelatorio(Context context) {
			this.context = context;
			this.progressoDialogo = new ProgressoDialogo(context);
			inicializarLeiaute();
			inicializarComponentes();
		}
		
		/**
		 * Applies the same change guard as TabObjetivo.popularComponentes. A null salesperson is
		 * stored, but executarTarefaRelatorio then sends no request.
		 */
		public void carregarRelatorioOnLine(Vendedor vendedor){
			if ((vendedor == null) || (this.vendedor == null) || (vendedor.getColaboradorCodigo() != this.vendedor.getColaboradorCodigo())) {
				this.vendedor = vendedor;
				executarTarefaRelatorio();
			}
		}
		
		/**
		 * Also runs when the refresh button is pressed, so the report can be fetched again for the
		 * same salesperson that the change guard would skip.
		 */
		final void executarTarefaRelatorio() {
			if (vendedor != null) {
				this.progressoDialogo.show(this.getTarefaRelatorioRepresentanteOnline());
			}
		}
		
		private HttpClienteViking getHttpClienteViking() {
			return HttpClienteViking.getInstanciaOperacoesOnLine(this.context);
		}

		@Override
		public View createTabContent(String arg0) {
			return this.view;
		}
		
		private void inicializarLeiaute(){
			LayoutInflater layoutInflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.view = layoutInflater.inflate(R.layout.tab_vendedor_relatorio, null);
		}
		
		private void inicializarComponentes(){
			this.textVendaDia				= (TextView)view.findViewById(R.id.textVendaDia);
			this.textVendaOntem				= (TextView)view.findViewById(R.id.textVendaOntem);
			this.textVendaMesAtual			= (TextView)view.findViewById(R.id.textVendaMesAtual);
			this.textVendaMesAnterior		= (TextView)view.findViewById(R.id.textVendaMesAnterior);
			this.textVendaUltimosDozeMeses	= (TextView)view.findViewById(R.id.textVendaUltimosDozeMeses);
			
			this.btnAtualizar = (Button)this.view.findViewById(R.id.btnAtualizar);
			this.btnAtualizar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					executarTarefaRelatorio();
				}
			});	
		}
		
		/**
		 * In the lazily built task, executarTarefa performs the server request, atualizarTela
		 * fills the text views from the stored response, and atualizarTelaErro shows the exception
		 * message in an alert.
		 */
		public TarefaProgresso getTarefaRelatorioRepresentanteOnline() {
			if (this.tarefaRelatorioRepresentanteOnline == null) {
				this.tarefaRelatorioRepresentanteOnline = new TarefaProgresso(
						this.context.getString(R.string.texto_consultanadorelatoriorepresentante), 
						this.context.getString(R.string.mensagem_aguarde), 
						R.drawable.search){

					@Override
					public void executarTarefa(Context context) throws Exception {
						carregarRelatorioRepresentante(context);
					}

					@Override
					public void atualizarTela(Context context) {
						popularComponentes(respostaRelatorioRepresentante);
					}

					@Override
					public void atualizarTelaErro(Context context, Exception exception) {
						Fabrica.getInstancia().exibirAlerta(context, context.getString(R.string.titulo_atencao), exception.getMessage(), android.R.drawable.ic_delete);
					}
				};
			}
			return this.tarefaRelatorioRepresentanteOnline;
		}
		
		final void carregarRelatorioRepresentante(Context context) throws Exception {
			
			// Cleared first, so a failed request does not leave the previous salesperson's report
			// in place.
			respostaRelatorioRepresentante = null;
			// Only the colaborador code identifies the request; every other identification
			// argument is zero or null.
			SolicitacaoIdentificacao solicitacaoIdentificacao = FabricaSolicitacaoIdentificacao
					.getSolicitacaoIdentificacao(context, 
							this.vendedor.getColaboradorCodigo(), 
							0, 
							0, 
							null, 
							null, 
							0, 
							0, 
							0);
			SolicitacaoServico solicitacaoRetornoPedido = new SolicitacaoServico();
			solicitacaoRetornoPedido.setSolicitacaoIdentificacao(solicitacaoIdentificacao);
	
			this.respostaRelatorioRepresentante = getHttpClienteViking()
					.enviarSolicitacaoRelatorioRepresentante(
							context, solicitacaoRetornoPedido, true);
			// A missing response or a response with no report is turned into an exception that
			// carries a localized message, so this outcome is handled like any other failure of
			// the task.
			if ((this.respostaRelatorioRepresentante == null) || (this.respostaRelatorioRepresentante.getRelatorioRepresentante() == null)) {
				throw new Exception(Propriedade.getInstance(context).getMensagem(R.string.mensagem_nenhum_relatorio_localizado));
			}
		}
		
		/**
		 * Assumes getRelatorioRepresentante is non-null, which carregarRelatorioRepresentante
		 * guarantees whenever it returns without throwing. Each of the five totals is formatted by
		 * Conversao.formatarValor2.
		 */
		protected void popularComponentes(RespostaRelatorioRepresentante resposta) {
			textVendaDia.setText(Conversao.formatarValor2(resposta.getRelatorioRepresentante().getVendaDia()));
			textVendaOntem.setText(Conversao.formatarValor2(resposta.getRelatorioRepresentante().getVendaOntem()));
			textVendaMesAtual.setText(Conversao.formatarValor2(resposta.getRelatorioRepresentante().getVendaMesCorrente()));
			textVendaMesAnterior.setText(Conversao.formatarValor2(resposta.getRelatorioRepresentante().getVendaMesAnterior()));
			textVendaUltimosDozeMeses.setText(Conversao.formatarValor2(resposta.getRelatorioRepresentante().getVendaUltimosDozeMeses()));
		}	
		
	}
}
