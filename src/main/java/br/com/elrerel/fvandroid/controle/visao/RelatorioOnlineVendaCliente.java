/*
 * Runs an online sales-by-client report. The user picks a start and end date, a manufacturer, note
 * or order mode, and an optional per-model grouping. A progress task sends these, with the client
 * taken from the intent, to the online server. Both date fields share one DatePickerDialog
 * callback, steered by a flag set before each dialog opens. The background step stores the server
 * reply in a field. The screen step reads it, builds a list of product entries flagging repeated
 * codes in per-model mode, binds the rows to a list adapter and puts the summed final price in the
 * title.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServico;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioVendaCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioVendaCliente;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Fabricante;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorRelatorioVendaCliente;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelatorioOnlineVendaCliente extends ActivityPesquisa implements View.OnClickListener, DatePickerDialog.OnDateSetListener{
	
	/**
	 * Intent extra key; recuperarParametros casts the value stored under it to a Cliente object.
	 */
	public static final String PARAMETRO_RELATORIO_VENDA_CLIENTE_CODIGO = "idCliente";

	private Context context = null;
	
	private Spinner spinnerFabricante = null;
	private RadioButton radioBtnNota;
	private RadioButton radioBtnPedido;
	private CheckBox checkBoxModelo = null;
	private Button btnBuscar;
	private ListView listaProdutos;
	private EditText editDataInicio = null;
	private EditText editDataFim = null;
	private DatePickerDialog datePickerDialog = null;
	private DatePickerDialog datePickerDialogFim = null;
	private ProgressoDialogo progressoDialog;
	
	/**
	 * Both date dialogs use this activity as their listener, so onDateSet reads this flag to know
	 * which date to set; onClick sets it before showing either dialog.
	 */
	private boolean isDataInicialSelecionada = true;
	/**
	 * Start and end of the search range; onDateSet changes these in place and the task reads them
	 * when it runs, so the latest picked dates are sent.
	 */
	private Calendar dataInicial = null;
	private Calendar dataFim = null;
	/**
	 * Per-row product entries handed to the list adapter; they are cleared and rebuilt only when
	 * opModelo is 1.
	 */
	private List<ProdutosRelatorio> listaCodProRelatorio = new ArrayList<ProdutosRelatorio>();
	
	private TarefaProgresso tarefaPesquisaRelatorio = null;
	
	/**
	 * Reset to 0 when a start date is chosen and set to 1 by the first search after that.
	 */
	int adicionaData = 0;
	
	private Cliente clienteSelecionado = null;
	
	/**
	 * Set from the radio buttons at search time: 1 for nota, 2 for pedido; if neither is checked
	 * it keeps its previous value, 0 at first.
	 */
	int tipoDeRelatorio = 0;
	/**
	 * 1 when the model checkbox is checked, else 0; it also selects the grouping branch in
	 * popularRelatorioVendaCliente and is passed to the adapter.
	 */
	int opModelo = 0;
	
	private double totalRelatorio = 0;
	
	List<Fabricante> fabricantes = null;
	private int fabricanteSelecionado = 0;
	
	/**
	 * Carries the server reply from the background step of the task to its screen-update step.
	 */
	private RespostaRelatorioVendaCliente respostaRelatorioVendaCliente = null;
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		if(isDataInicialSelecionada){
			adicionaData = 0;
			// Pinned to the start of the day, so the whole first day is inside the range.
			dataInicial.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			editDataInicio.setText(Conversao.formatarData(dataInicial.getTime(), "dd/MM/yyyy"));
		} else {
			// Pinned to the end of the day, so sales on the last day are included; choosing the
			// 30th gives the 30th at 23:59:59.
			dataFim.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
			editDataFim.setText(Conversao.formatarData(dataFim.getTime(), "dd/MM/yyyy"));
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// The flag is set before show because the dialog's result arrives through the shared
		// onDateSet.
		if(v.equals(editDataInicio)){
			isDataInicialSelecionada = true;
			datePickerDialog.show();
		}else if(v.equals(editDataFim)){
			isDataInicialSelecionada = false;
			datePickerDialogFim.show();
		}
		
		if(v.equals(btnBuscar)){
			executarPesquisa();
		}
	}
	
	private void executarPesquisa(){
		// progressoPesquisa is assigned in popularComponentes, so a search needs that setup to
		// have run; the same task object is reused on every search.
		progressoPesquisa.show(getTarefaPesquisaRelatorioVendaCliente());
	}

	@Override
	protected TarefaProgresso inicializarTarefaPesquisa() {		
		return null;
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_relatorio_online_vendapro);
	}

	@Override
	protected void inicializarComponentes() {
		this.spinnerFabricante 	   = (Spinner) findViewById(R.relatorioOnlineVendaCliente.spinnerFabricante);
		this.editDataInicio        = (EditText) findViewById(R.relatorioOnlineVendaCliente.editDataInicio);
		this.editDataFim           = (EditText) findViewById(R.relatorioOnlineVendaCliente.editDataFim);
		this.radioBtnNota		   = (RadioButton) findViewById(R.relatorioOnlineVendaCliente.radioBtnNota);
		this.radioBtnPedido 	   = (RadioButton) findViewById(R.relatorioOnlineVendaCliente.radioBtnPedido);
		this.checkBoxModelo 	   = (CheckBox) findViewById(R.relatorioOnlineVendaCliente.chkModeloSemQuebraProd);
		this.btnBuscar 			   = (Button) findViewById(R.relatorioOnlineVendaCliente.buttonPesquisa);
		this.listaProdutos 		   = (ListView) findViewById(R.relatorioOnlineVendaCliente.lista);
		// Both calendars start at the current moment; popularComponentes then moves them to the
		// first and last day of this month.
		this.dataInicial = Calendar.getInstance();
		this.dataFim = Calendar.getInstance();
	}

	@Override
	protected void popularComponentes() {
		context = this;
		progressoPesquisa = new ProgressoDialogo(context);
		btnBuscar.setOnClickListener(this);
		// getMinimum(DAY_OF_MONTH) is 1, so the start dialog opens on the first of the current
		// month; the end dialog opens on the month's last day from getActualMaximum, e.g. 28 or 29
		// in February.
		datePickerDialog = new DatePickerDialog(this, this, dataInicial.get(Calendar.YEAR), dataInicial.get(Calendar.MONTH), dataInicial.getMinimum(Calendar.DAY_OF_MONTH));
		datePickerDialogFim = new DatePickerDialog(this, this, dataFim.get(Calendar.YEAR), dataFim.get(Calendar.MONTH), dataFim.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		// With the flag still at its initial true, this call fills the start date and its field;
		// the flag is then cleared so the next call fills the end date, and swapping these steps
		// would set the wrong date.
		onDateSet(null, dataInicial.get(Calendar.YEAR), dataInicial.get(Calendar.MONTH), dataInicial.getMinimum(Calendar.DAY_OF_MONTH));
		isDataInicialSelecionada = false;
		onDateSet(null, dataFim.get(Calendar.YEAR), dataFim.get(Calendar.MONTH), dataFim.getActualMaximum(Calendar.DAY_OF_MONTH)); 
		editDataInicio.setOnClickListener(this);
		editDataFim.setOnClickListener(this);
		
		setTitle(getString(R.string.texto_relatorio_venda_cliente));
		
		try {
			fabricantes = Fabricante.recuperaFabricanteCompleto();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(fabricantes != null){
			Fabricante fabricante = new Fabricante(-1, "TODOS");
			fabricantes.add(0, fabricante);
		}
		
		spinnerFabricante.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, fabricantes));
		
		spinnerFabricante.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Looks up by position in the same list given to the adapter, so both must keep
				// the same order.
				fabricanteSelecionado = fabricantes.get(position).getCodigo();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	private TarefaProgresso getTarefaPesquisaRelatorioVendaCliente() {
		// Created once and reused; because the task reads the activity's fields when it runs, each
		// search uses the current selections.
		if (tarefaPesquisaRelatorio == null) {
			tarefaPesquisaRelatorio = new TarefaProgresso(
					context.getString(R.string.texto_consultanadorelatoriorepresentante),
					context.getString(R.string.mensagem_aguarde),
					R.drawable.search) {
				@Override
				public void executarTarefa(Context context) throws Exception {
					// Uses the Cliente from the intent extras; its getCodigo fills the int
					// parameter of the same name.
					carregarPesquisaRelatorioVendaCliente(context, clienteSelecionado.getCodigo(), dataInicial, dataFim, fabricanteSelecionado);
				}

				@Override
				public void atualizarTela(Context context) {
					// Reads the response field written by executarTarefa.
					popularRelatorioVendaCliente(respostaRelatorioVendaCliente);
				}

				@Override
				public void atualizarTelaErro(Context context, Exception excecao) {
					// Shows the exception message in an alert instead of updating the list.
					Fabrica.getInstancia().exibirAlerta(
							context,
							context.getString(R.string.titulo_atencao),
							excecao.getMessage(),
							android.R.drawable.ic_delete);
				}
			};
		}
		return tarefaPesquisaRelatorio;
	}

	/**
	 * Parameters shadow the fields of the same names, so inside this method dataInicial, dataFim
	 * and clienteSelecionado are the arguments; the calendars passed in are the field objects
	 * themselves.
	 */
	private void carregarPesquisaRelatorioVendaCliente(Context context, int clienteSelecionado, Calendar dataInicial, Calendar dataFim, int fabricanteSelecionado) throws Exception {
		Date dateInicio;
		Date dateFim;

		if(adicionaData == 0){
			dataInicial.add(Calendar.DAY_OF_MONTH, 0);
			adicionaData = 1;
		}
		
		dateInicio = dataInicial.getTime();
		dateFim = dataFim.getTime();

		if(radioBtnNota.isChecked()){
			tipoDeRelatorio = 1;
		}else if(radioBtnPedido.isChecked()){
			tipoDeRelatorio = 2;
		}

		if(checkBoxModelo.isChecked()){
			opModelo = 1;
		}else{
			opModelo = 0;
		}

		// Bundles manufacturer, model option, report type, date range and client code into the
		// identification that the service request wraps for the HTTP client.
		SolicitacaoIdentificacao solicitacaoIdentificacao = FabricaSolicitacaoIdentificacao.getSolicitacaoIdentificacao(context, fabricanteSelecionado, opModelo, tipoDeRelatorio, dateInicio, dateFim, 0, 0, clienteSelecionado);
		
		SolicitacaoServico solicitacaoServico = new SolicitacaoServico();
		solicitacaoServico.setSolicitacaoIdentificacao(solicitacaoIdentificacao);
		// The reply is stored in the field rather than returned, for atualizarTela to pick up.
		respostaRelatorioVendaCliente = getHttpClienteViking().enviarSolicitacaoRelatorioVendaCliente(context, solicitacaoServico, true);
	}

	private void popularRelatorioVendaCliente(RespostaRelatorioVendaCliente respostaRelatorioVendaCliente) {
		
		if(respostaRelatorioVendaCliente != null){
			
			List<RelatorioVendaCliente> relatorioVendaCliente = respostaRelatorioVendaCliente.getRelatorioVendaCliente();
			
			int j = 0;
			//Adiciona o primeiro codigo para fazer as verificações nos proximos registros
			//Segunda op 1  - Codigo, Sequencia
			int i = 0;
			// Grouping runs only in per-model mode with at least one row; the first row's product
			// is always recorded with flag 1.
			if(opModelo == 1 && relatorioVendaCliente != null && !relatorioVendaCliente.isEmpty()){
				listaCodProRelatorio.clear();
				listaCodProRelatorio.add(new ProdutosRelatorio(relatorioVendaCliente.get(i).getCodigoProduto(), 1, relatorioVendaCliente.get(i).getNumeroNota()));
				relatorioVendaCliente.get(i).getCodigoProduto();
				// Each row from the second on is compared with the row before it.
				for( i=1; i<relatorioVendaCliente.size(); i++){
					// The inner loop walks the entries list, which grows as entries are added, and
					// each added entry also advances i, so one pass of j can consume several rows.
					// Example with product codes A, A, B: start [A1]; at i=1, j=0 matches A with
					// one entry, adds A0 and moves i to 2; at j=1, A differs from B, so B1 is
					// added, and since j equals size-2 = 1 the inner loop breaks; i becomes 3 and
					// the result is [A1, A0, B1].
					for(j=0;j<listaCodProRelatorio.size(); j++){
						// A code differing from entry j is added with flag 1.
						if(listaCodProRelatorio.get(j).itemCodigo != relatorioVendaCliente.get(i).getCodigoProduto()){ 
							listaCodProRelatorio.add(new ProdutosRelatorio(relatorioVendaCliente.get(i).getCodigoProduto(), 1, relatorioVendaCliente.get(i).getNumeroNota()));
							// i is advanced only while rows remain, so it never passes the last
							// index.
							if(i < (relatorioVendaCliente.size() - 1)){
								i = i + 1;
							}
							// Leaves the inner loop when j reaches the second-to-last row index,
							// measured against the row count, not the entries count.
							if(j == (relatorioVendaCliente.size() - 2)){
								break;
							}
						}else if(listaCodProRelatorio.get(j).itemCodigo == relatorioVendaCliente.get(i).getCodigoProduto() && listaCodProRelatorio.size() > 1){
							listaCodProRelatorio.add(new ProdutosRelatorio(relatorioVendaCliente.get(i).getCodigoProduto(), 0, relatorioVendaCliente.get(i).getNumeroNota()));
							if(i < (relatorioVendaCliente.size() - 1)){
								i = i + 1;
							}
							if(j == (relatorioVendaCliente.size() - 2)){
								break;
							}
						}else if (listaCodProRelatorio.get(j).itemCodigo == relatorioVendaCliente.get(i).getCodigoProduto() && listaCodProRelatorio.size() == 1) {
							listaCodProRelatorio.add(new ProdutosRelatorio(relatorioVendaCliente.get(i).getCodigoProduto(), 0, relatorioVendaCliente.get(i).getNumeroNota()));
							if(i < (relatorioVendaCliente.size() - 1)){
								i = i + 1;
							}
							if(j == (relatorioVendaCliente.size() - 2)){
								break;
							}
						}
					}
				}
			}
			
			if(relatorioVendaCliente != null){
				// The adapter gets the rows plus the report type, model option, manufacturer and
				// entries list to lay out each row.
				listaProdutos.setAdapter(new AdaptadorRelatorioVendaCliente(context, R.layout.adp_relatorio_online_venda_cliente, relatorioVendaCliente, tipoDeRelatorio, opModelo,fabricanteSelecionado, listaCodProRelatorio));
				// Reset before summing so repeated searches don't add to the previous total; e.g.
				// final prices 10.0 and 5.5 give 15.5, shown after "R$: ".
				totalRelatorio = 0;
				for ( i = 0; i < relatorioVendaCliente.size(); i++) {
					totalRelatorio += relatorioVendaCliente.get(i).getPrecoFinal();
				}
				setTitle(getString(R.string.texto_relatorio_venda_cliente) + " R$: " + Conversao.formatarValor2(totalRelatorio));
			}else{
				// A missing list and a missing reply show the same alert, whose button only
				// dismisses it.
				Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_atencao), "Informações Não Encontradas!", android.R.drawable.ic_delete, onClickVoltar, true);
			}
			
		}else{
			Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_atencao), "Informações Não Encontradas!", android.R.drawable.ic_delete, onClickVoltar, true);
		}
	}

	/**
	 * Action do alerta de "Voltar" (apenas cancela o alerta); 
	 */
	protected DialogInterface.OnClickListener onClickVoltar = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	private HttpClienteViking getHttpClienteViking(){
		return HttpClienteViking.getInstanciaOperacoesOnLine(context);
	}
	
	/**
	 * Classe para comparar
	 */
	public class ProdutosRelatorio{
		
		/**
		 * Product code compared against each report row's getCodigoProduto in the grouping loop.
		 */
		private int itemCodigo = 0;
		private int itemSequencia = 0;//0 Repetido, 1 unico
		/**
		 * The row's note number, copied from getNumeroNota.
		 */
		private int itemNota = 0;
		
		public ProdutosRelatorio(int itemCodigo, int itemSequencia, int itemNota) {
			this.itemCodigo = itemCodigo;
			this.itemSequencia = itemSequencia;
			this.itemNota = itemNota;
		}
		
		public int getItemCodigo() {
			return itemCodigo;
		}
		public void setItemCodigo(int itemCodigo) {
			this.itemCodigo = itemCodigo;
		}
		public int getItemSequencia() {
			return itemSequencia;
		}
		public void setItemSequencia(int itemSequencia) {
			this.itemSequencia = itemSequencia;
		}

		public int getItemNota() {
			return itemNota;
		}
		public void setItemNota(int itemNota) {
			this.itemNota = itemNota;
		}
	}

	@Override
	protected void recuperarParametros() {
		try {
			// If the intent has no extras or the value is not a Cliente, the exception is only
			// printed and clienteSelecionado stays null.
			this.clienteSelecionado = ((Cliente) getIntent().getExtras().get(PARAMETRO_RELATORIO_VENDA_CLIENTE_CODIGO));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
