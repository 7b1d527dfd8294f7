/*
 * Screen that requests an online "positivado" report from the server and lists the result. The
 * report is filtered by a date range, seller, product group and subgroup, and two radio buttons
 * choose which of two report kinds is fetched. popularComponentes fills the filters, defaults the
 * range to the whole current month, and wires the spinners and date fields to fields that hold the
 * current choices. The search button shows a progress dialog running one reused TarefaProgresso:
 * executarTarefa stores the server response in a field, and atualizarTela binds it to the list
 * with the adapter that matches the checked radio button. inicializarComponentes must run before
 * popularComponentes, which reads the calendars and views it creates.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepPositivadoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepresentantePositivado;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepPositivadoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentantePositivado;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.produto.GrupoProduto;
import br.com.elrerel.fvandroid.modelo.dominio.produto.SubGrupoProduto;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorRelatorioPositivado;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorRelatorioPositivadoCliente;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RelatorioOnlinePositivado extends ActivityPesquisa implements View.OnClickListener, DatePickerDialog.OnDateSetListener{
	
	private ListView listaPositivacao;
	private ProgressoDialogo progressoDialogo;
	private Spinner spinnerVendedor=null;
	private Spinner spinnerGrupoProduto = null;
	private Spinner spinnerSubGrupoProduto= null;
	private Button buttonPesquisar=null;
	private EditText editDataInicio = null;
	private EditText editDataFim = null;
	private DatePickerDialog datePickerDialog = null;
	private DatePickerDialog  datePickerDialogFim = null;
	/**
	 * Tells the shared onDateSet callback which calendar and text field to write. It starts true,
	 * so the first direct onDateSet call in popularComponentes fills the start date.
	 */
	private boolean isDataInicialSelecionada = true;
	private Calendar dataInicial = null;
	private Calendar dataFim= null;
	private RadioButton radioButtonPositivado = null;
	private RadioButton radioButtonPositivoCliente=null;
	private Context context = null;
	private TarefaProgresso tarefaPesquisaRelatorio = null;
	List<Vendedor> vendedores = null;
	List<GrupoProduto> grupoProduto = null;
	List<SubGrupoProduto> subGrupoProduto = null;
	private int vendedorSelecionado=0;
	private int grupoProdutoSelecionado=0;
	private int subGrupoProdutoSelecionado=0;
	/**
	 * Set back to 0 whenever a start date is picked. carregaPesquisaRelatorioPositivado then adds
	 * zero days to dataInicial, which leaves the date unchanged, and sets the flag to 1.
	 */
	int adicionaData=0;
	/**
	 * Written by carregaPesquisaRelatorioPositivado during the task and read afterwards by
	 * atualizarTela. Each field keeps its last response until a new search of the same kind
	 * replaces it.
	 */
	private RespostaRelatorioRepresentantePositivado  respostaRelatorioRepresentantePositivado = null;
	private RespostaRelatorioRepPositivadoCliente respostaRelatorioRepPositivadoCliente = null;
	
	/**
	 * Both pickers report here, so isDataInicialSelecionada decides the target. A start date is
	 * set to 00:00:00 and an end date to 23:59:59, so the range covers both whole days. For
	 * example, picking the end date 15/03 stores 15/03 23:59:59 and shows "15/03/yyyy".
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
			if(isDataInicialSelecionada) {
				adicionaData = 0;
				dataInicial.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
				editDataInicio.setText(Conversao.formatarData(dataInicial.getTime(), "dd/MM/yyyy"));
			} else {
				dataFim.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
				editDataFim.setText(Conversao.formatarData(dataFim.getTime(), "dd/MM/yyyy"));
			}
		
	}
	
	@Override
	public void onClick(View v) {
        
		// The date fields open pickers instead of taking typed text. The flag is set before show()
		// so the later onDateSet callback writes the matching calendar.
		if(v.equals(editDataInicio)) {
			isDataInicialSelecionada = true;
			datePickerDialog.show();
		} else if(v.equals(editDataFim)) {
			isDataInicialSelecionada = false;
			datePickerDialogFim.show();
		}
		// This is a separate if rather than another else branch. It only matters for the search
		// button, which is never one of the date fields.
		if(v.equals(buttonPesquisar)){
			executarPesquisa();
		}
	}

	private void executarPesquisa() {
		progressoPesquisa.show(getTarefaPesquisaRelatorioPositivado());
	}
	
    /**
     * Builds the task once and returns the same instance on later searches. The anonymous methods
     * read the selection fields only when they run, so each search uses the filters chosen at that
     * moment.
     */
    private TarefaProgresso getTarefaPesquisaRelatorioPositivado(){
		
		if (tarefaPesquisaRelatorio == null){
			tarefaPesquisaRelatorio = new TarefaProgresso(context.getString(R.string.texto_consultanadorelatoriorepresentante), 
										  context.getString(R.string.mensagem_aguarde), R.drawable.search) { 
				
				@Override
				public void executarTarefa(Context context) throws Exception {
					carregaPesquisaRelatorioPositivado(context,vendedorSelecionado,dataInicial,dataFim, grupoProdutoSelecionado,subGrupoProdutoSelecionado);
				}
	
				@Override
				public void atualizarTela(Context context) {
					
					// If neither radio button is checked, nothing is bound and the list keeps its
					// previous content.
					if (radioButtonPositivado.isChecked()) {
						popularComponentesRelPositivado(respostaRelatorioRepresentantePositivado);
					} else {
						if (radioButtonPositivoCliente.isChecked()) {
							popularComponentesRelPositivadoCliente(respostaRelatorioRepPositivadoCliente);
						}
					} 
				}
	
				@Override
				public void atualizarTelaErro(Context context, Exception excecao) {
					// Shows the exception's message. For an empty response this is the text thrown
					// by carregaPesquisaRelatorioPositivado.
					Fabrica.getInstancia().exibirAlerta(context, context.getString(R.string.titulo_atencao), excecao.getMessage(), android.R.drawable.ic_delete);
				}
			};
		}
		return tarefaPesquisaRelatorio;
	}
	/**
	 * A null response leaves the screen untouched. A response whose list is null shows a "not
	 * found" alert that only dismisses itself. Otherwise the list is replaced and the title shows
	 * the row count, for example "<report label> : 12 <results label>" for 12 rows.
	 */
	private void popularComponentesRelPositivado(RespostaRelatorioRepresentantePositivado respostaRelatorio) {
	
		if (respostaRelatorio != null){
			List<RelatorioRepresentantePositivado> relRepresentantePositivado= respostaRelatorio.getRelatorioRepresentantePositivo();
			if (relRepresentantePositivado != null){
				listaPositivacao.setAdapter(new AdaptadorRelatorioPositivado(context, R.layout.adp_relatorio_online_positivado, relRepresentantePositivado));
				setTitle(getString(R.string.texto_relatorio_positivado) + " : " + relRepresentantePositivado.size() + " " + getString(R.string.texto_resultados));	
		}  
			else {
			Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_atencao),"Informações Não Encontradas!",
							android.R.drawable.ic_delete,
							onClickVoltar,true);
			}
		}
	}
	
	/**
	 * Same flow as popularComponentesRelPositivado, but uses the per-client adapter and layout.
	 * The title has no space before the colon.
	 */
	private void popularComponentesRelPositivadoCliente(RespostaRelatorioRepPositivadoCliente respostaRelatorioRepPositivadoCliente) {		
		if (respostaRelatorioRepPositivadoCliente != null){
			List<RelatorioRepPositivadoCliente> relPositivadoCliente = respostaRelatorioRepPositivadoCliente.getRelatorioRepresentantePositivo();
			if (relPositivadoCliente != null){
				listaPositivacao.setAdapter(new AdaptadorRelatorioPositivadoCliente(context, R.layout.adp_relatorio_online_positivado_cliente, relPositivadoCliente));
				setTitle(getString(R.string.texto_relatorio_positivado_cliente)+ ": " + relPositivadoCliente.size() + " " + getString(R.string.texto_resultados));	
				
			} else {
			Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_atencao),	"Informações Não Encontradas!",
							android.R.drawable.ic_delete, onClickVoltar,true);
			 }
		}
	}

	/**
	 * Shared by the alerts on this screen. It only closes the dialog and stays on the screen.
	 */
	protected DialogInterface.OnClickListener onClickVoltar = new DialogInterface.OnClickListener() {
		
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			
		}
	};
	
	/**
	 * The parameters shadow the fields of the same names, so the values passed in by
	 * executarTarefa are used. The seller, dates, group and subgroup go into positions of the
	 * identification request, with zeros in the remaining slots. The checked radio button picks
	 * which server call is made. A null reply throws, which routes control to atualizarTelaErro
	 * instead of atualizarTela.
	 */
	private void carregaPesquisaRelatorioPositivado(Context context,int vendedorSelecionado, Calendar dataInicial, Calendar dataFim, int grupoSelecionado, int subGrupoSelecionado) throws Exception{
		SolicitacaoIdentificacao solicitacaoIdentificacao=null; 
		SolicitacaoServico solicitacaoServico = null;
		
		if(adicionaData==0){
			dataInicial.add(Calendar.DATE,0);
			adicionaData=1;
		}
		
		Date dateInicio=dataInicial.getTime();
		Date dateFim=dataFim.getTime();
		
		solicitacaoIdentificacao=FabricaSolicitacaoIdentificacao.getSolicitacaoIdentificacao(context,vendedorSelecionado,0,0,dateInicio,dateFim,grupoSelecionado,subGrupoSelecionado,0);
		solicitacaoServico = new SolicitacaoServico();
		solicitacaoServico.setSolicitacaoIdentificacao(solicitacaoIdentificacao);
		
		
		if(radioButtonPositivado.isChecked()){
			respostaRelatorioRepresentantePositivado = this.getHttpClienteViking().enviarSolicitacaoRelatorioRepresentantePositivado(context, solicitacaoServico,true);
			if (respostaRelatorioRepresentantePositivado == null) {
				throw new Exception(Propriedade.getInstance(context).getMensagem(R.string.mensagem_naoexisteinformacaorelatorio));
			}
		}else if (radioButtonPositivoCliente.isChecked()) {
					respostaRelatorioRepPositivadoCliente = this.getHttpClienteViking().enviarSolicitacaoRelatorioRepPositivadoCliente(context, solicitacaoServico,true);
					if (respostaRelatorioRepPositivadoCliente == null) {
						throw new Exception(Propriedade.getInstance(context).getMensagem(R.string.mensagem_naoexisteinformacaorelatorio));
					}		
				    }
		
	}
	
	private HttpClienteViking getHttpClienteViking(){
		return HttpClienteViking.getInstanciaOperacoesOnLine(context);
	}
	
	/**
	 * No base-class search task is supplied. Searches run only from the button, through
	 * getTarefaPesquisaRelatorioPositivado.
	 */
	@Override
	protected TarefaProgresso inicializarTarefaPesquisa() {
		return null;
	}
	@Override
	public void inicializarLeiaute() {
		this.setContentView(R.layout.form_relatorio_online_positivado);
		
	}
	@Override
	protected void inicializarComponentes() {
		spinnerGrupoProduto = (Spinner)findViewById(R.relatorioOnlinePositivado.spinnerGrupoPro);
		spinnerSubGrupoProduto = (Spinner)findViewById(R.relatorioOnlinePositivado.spinnerSubGrupoPro);
		editDataInicio = (EditText)findViewById(R.relatorioOnlinePositivado.editDataInicio);
		editDataFim = (EditText)findViewById(R.relatorioOnlinePositivado.editDataFim);
		buttonPesquisar =(Button)findViewById(R.relatorioOnlinePositivado.buttonPesquisa);
		spinnerVendedor =(Spinner)findViewById(R.relatorioOnlinePositivado.spinnerVendedor);
		listaPositivacao = (ListView) findViewById(R.relatorioOnlinePositivado.lista);
		radioButtonPositivado = (RadioButton) findViewById(R.relatorioOnlinePositivado.radioBtnPositivado);
		radioButtonPositivoCliente= (RadioButton) findViewById(R.relatorioOnlinePositivado.radioBtnPositivadoCliente);
		// Both calendars start at the current moment. popularComponentes then narrows them to the
		// first and last day of this month.
		dataInicial = Calendar.getInstance();
		dataFim = Calendar.getInstance();
		
	}
	@Override
	protected void popularComponentes() {
		
		// context must be set here before any search, because the task's titles and
		// getHttpClienteViking both read it.
		context= this;
		progressoPesquisa = new ProgressoDialogo(context);
		
		buttonPesquisar.setOnClickListener(this);
		
		// The start picker opens on day 1 of the current month and the end picker on the month's
		// last day. For example, a 30-day month opens on 01 and 30, and February opens on 28 or
		// 29.
		datePickerDialog = new DatePickerDialog(this, this, dataInicial.get(Calendar.YEAR), dataInicial.get(Calendar.MONTH), dataInicial.getMinimum(Calendar.DAY_OF_MONTH));
		datePickerDialogFim = new DatePickerDialog(this, this, dataFim.get(Calendar.YEAR), dataFim.get(Calendar.MONTH), dataFim.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Calls the callback directly, with no picker view, to fill the text fields and calendars
		// with the defaults. The first call writes the start date because the flag is still true.
		// The flag is then cleared so the second call writes the end date.
		onDateSet(null, dataInicial.get(Calendar.YEAR), dataInicial.get(Calendar.MONTH), dataInicial.getMinimum(Calendar.DAY_OF_MONTH));
		isDataInicialSelecionada = false;
		onDateSet(null, dataFim.get(Calendar.YEAR), dataFim.get(Calendar.MONTH), dataFim.getActualMaximum(Calendar.DAY_OF_MONTH));
		
		editDataInicio.setOnClickListener(this);
		editDataFim.setOnClickListener(this);
		
		try {
			grupoProduto = GrupoProduto.recuperarGrupoCompleto();
			subGrupoProduto = SubGrupoProduto.recuperarSubGruposCompleto();
			vendedores= Vendedor.recuperar();
			
		} catch (Exception e) {
			
			// A failure while loading leaves the affected lists null. The later null checks then
			// skip the adjustments for those lists.
			e.printStackTrace();
		}

		if(vendedores!=null){
		int colaboradorProprietario = PropriedadeSistema.getInstancia().getProprietario().getColaboradorCodigo();
		for (int i = 0; i < vendedores.size(); i++) {
		    if (colaboradorProprietario == vendedores.get(i).getColaboradorCodigo()) {
		    	if (vendedores.get(i).getFlagSupervisor() == 1){
		    		Vendedor vendedorTodos = new Vendedor(0, "TODOS", 0.0, 0L, 0.0, 0.0, 0.0, 0, 0.0, 0.0, 0.0, 0.0, 0, 0, 0);
		    		vendedores.add(0, vendedorTodos);
		    		break;
		    	}
		    }
		}
		}
		if(grupoProduto != null){
		    // Entries with a negative code are removed. The loop walks backwards so each removal
		    // only shifts items that were already checked.
		    for (int i = grupoProduto.size() - 1; i >= 0; i--) {
                  if (grupoProduto.get(i).getCodigo() < 0) {
					   grupoProduto.remove(grupoProduto.get(i));
				       }
				    }
		    }

		if (subGrupoProduto != null){
			SubGrupoProduto subGrupoTodos =  new SubGrupoProduto(-1,"TODOS");
			subGrupoProduto.add(0,subGrupoTodos);
		}
		
		// The adapters wrap the same lists after the insertions and removals. Spinner positions
		// therefore map directly onto list indices in the listeners below.
		spinnerVendedor.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, vendedores));
		spinnerGrupoProduto.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, grupoProduto));
		spinnerSubGrupoProduto.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, subGrupoProduto));
		
		spinnerVendedor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				vendedorSelecionado=vendedores.get(position).getColaboradorCodigo();			
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
        spinnerGrupoProduto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Stores the group code that carregaPesquisaRelatorioPositivado sends as the group
				// filter.
				grupoProdutoSelecionado=grupoProduto.get(position).getCodigo();
			}
		});
        
        spinnerSubGrupoProduto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				subGrupoProdutoSelecionado=subGrupoProduto.get(position).getCodigo();
			}
		});
        
        setTitle(getString(R.string.texto_relatorio_positivacao_online));
        
        // A notice shown each time the filters are populated. It states that the report only
        // includes information based on invoices (Notas Fiscais), and closing it keeps the user on
        // this screen.
        Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.titulo_atencao),"Relatório apenas com Informações baseado em Notas Fiscais!",
                android.R.drawable.ic_dialog_alert,
				onClickVoltar,true);
	}
	/**
	 * Nothing is recovered here; all of the screen's state is set up by inicializarComponentes and
	 * popularComponentes.
	 */
	@Override
	protected void recuperarParametros() {
				
	}

}
