/*
 * Reports screen that lists report descriptions from a Relatorios.xml file in the report folder
 * plus system reports, and shows the period fields only for descriptions marked by period. Spinner
 * selection sets relatorioDescricaoSelecionado and the date pickers set dataInicio and dataFim.
 * Pressing the show button runs a progress task: executarTarefa builds relatorioSelecionado from
 * that state, then atualizarTela either opens VisualizadorRelatorio with it or shows the stored
 * error text as a toast. Two further buttons open the full online report and the positivado online
 * report activities.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.excecao.ConectividadeInternetExcecao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.AndroidStatus;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.relatorio.FabricaRelatorio;
import br.com.elrerel.fvandroid.modelo.relatorio.Relatorio;
import br.com.elrerel.fvandroid.modelo.relatorio.RelatorioDescricao;
import br.com.elrerel.fvandroid.modelo.relatorio.conversao.LeitorRelatorioDescricao;
import br.com.elrerel.fvandroid.modelo.relatorio.conversao.ManipulaRelatorioXML;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class RelatorioModulo extends ActivityPadrao implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Extras key under which the built Relatorio is passed to VisualizadorRelatorio.
	 */
	public static final String PARAMETRO_RELATORIO_SELECIONADO = "relatorioSelecionado";
	// OBJETOS - INICIO
	private Spinner spinnerRelatorioPersonalisado = null;

	private DatePickerDialog datePickerDialogFinal = null;
	private DatePickerDialog datePickerDialogInicial = null;

	private ManipulaRelatorioXML manipulaRelatorioXML = null;

	private ProgressoDialogo dialogo = null;
	/**
	 * Created on first use and reused for later clicks.
	 */
	private TarefaProgresso tarefaProgresso = null;
	// OBJETOS - FIM

	// BOTOES - INICIO
	private Button buttonExibirRelatorio = null;
	private Button buttonOpcaoRelOnline = null;
	private Button buttonOpcaoRelPositivado = null;
	// BOTOES - FIM

	private LinearLayout layoutPeriodo = null;

	private EditText editDataInicial = null;
	private EditText editDataFinal = null;

	/**
	 * Period bounds; the listeners set the start to the beginning of the picked day and the end to
	 * 23:59:59 before calling DataUtil.
	 */
	private Calendar dataInicio = null;
	private Calendar dataFim = null;

	// Variaveis de controle - INICIO
	private RelatorioDescricao relatorioDescricaoSelecionado = null;
	private Relatorio relatorioSelecionado = null;

	/**
	 * Error text from the last failed build; when null a generic message is used instead.
	 */
	private String mesagemErroMontagemRelatorio = null;
	// Variaveis de controle - FIM

	// Variaveis para os listener - INICIO
	DatePickerDialog.OnDateSetListener listenerDataInicial = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear is zero-based like Calendar.MONTH, so it passes straight into set before the
		// time is normalized and the text field refreshed.
		public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			dataInicio.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			DataUtil.setHoraInicio(dataInicio);
			popularEditDataInicio();
		};
	};

	DatePickerDialog.OnDateSetListener listenerDataFinal = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// The end date gets the last second of the day so a whole-day period includes records
			// from that day's evening.
			dataFim.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
			DataUtil.setHoraFim(dataFim);
			popularEditDataFim();
		};
	};
	// Variaveis para os listener - FIM

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View.OnClickListener getClickListenerMenu() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		// The show button does nothing until the spinner has reported a selection; clicks on the
		// two date fields open their pickers instead of the keyboard flow.
		if (v.equals(buttonExibirRelatorio) && relatorioDescricaoSelecionado != null) {
			// Dialogo de progresso
			dialogo.show(getTarefaProgresso());
		} else if (v.equals(editDataInicial)) {
			datePickerDialogInicial.show();
		} else if (v.equals(editDataFinal)) {
			datePickerDialogFinal.show();
		}

		if (v.equals(buttonOpcaoRelOnline)) {
			Intent intent = new Intent (this,RelatorioOnlineCompleto.class);
			startActivity(intent);
		}

		if (v.equals(buttonOpcaoRelPositivado)) {
			// A ConectividadeInternetExcecao here is only printed, and the positivado activity is
			// started in both cases.
			try {
				AndroidStatus.isConectadoAInternetOrThrow(getContext());
			} catch (ConectividadeInternetExcecao e) {
				e.printStackTrace();
			}
			Intent intent = new Intent (this,RelatorioOnlinePositivado.class);
			startActivity(intent);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The cast holds because the adapter set in popularComponentes contains only
		// RelatorioDescricao items.
		relatorioDescricaoSelecionado = (RelatorioDescricao) parent.getItemAtPosition(position);
		
		if (relatorioDescricaoSelecionado.isPorPeriodo()) {
			layoutPeriodo.setVisibility(View.VISIBLE);
		} else {
			layoutPeriodo.setVisibility(View.GONE);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_relatorio_modulo);
	}
	
	@Override
	protected void inicializarComponentes() {
		// BOTOES --- INICIO
		buttonExibirRelatorio = (Button) findViewById(R.formRelatorioModulo.buttonExibirRelatorio);
		buttonOpcaoRelOnline = (Button) findViewById(R.formRelatorioModulo.buttonOpcaoRelOnline);
		buttonOpcaoRelPositivado = (Button) findViewById(R.formRelatorioModulo.buttonOpcaoRelOnlinePositivado);
		// BOTOES --- FIM
		
		spinnerRelatorioPersonalisado = (Spinner) findViewById(R.formRelatorioModulo.spinnerRelatorioPersonalisado);

		editDataInicial = (EditText) findViewById(R.formRelatorioModulo.editDataInicio);
		editDataFinal = (EditText) findViewById(R.formRelatorioModulo.editDataFim);

		layoutPeriodo = (LinearLayout) findViewById(R.formRelatorioModulo.layoutPeriodo);
	}

	@Override
	protected void popularComponentes() {
		buttonExibirRelatorio.setOnClickListener(this);
		buttonOpcaoRelOnline.setOnClickListener(this);
		buttonOpcaoRelPositivado.setOnClickListener(this);
		
		manipulaRelatorioXML = ManipulaRelatorioXML.getInstance();

		// Custom reports from the XML come first and system reports after them, so spinner
		// positions follow that order.
		List<RelatorioDescricao> descricaos = capturarListaRelatorios();
		descricaos.addAll(FabricaRelatorio.montarListaRelatoriosSistema(this));
		
		dataInicio = new GregorianCalendar();
		dataFim = new GregorianCalendar(); 
		
		// The selection listener is registered only when there is at least one description;
		// without it relatorioDescricaoSelecionado stays null and showing a report is never
		// started.
		if (descricaos != null && descricaos.size() > 0) {
			spinnerRelatorioPersonalisado.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, descricaos));
			spinnerRelatorioPersonalisado.setOnItemSelectedListener(this);
		}


		// Both dialogs open on dataInicio, which is today at this point because both calendars
		// were just created.
		datePickerDialogInicial = new DatePickerDialog(this, listenerDataInicial,
				dataInicio.get(Calendar.YEAR), dataInicio.get(Calendar.MONTH), dataInicio.get(Calendar.DAY_OF_MONTH));
		datePickerDialogFinal = new DatePickerDialog(this, listenerDataFinal,
				dataInicio.get(Calendar.YEAR), dataInicio.get(Calendar.MONTH), dataInicio.get(Calendar.DAY_OF_MONTH));
		
		// Calling the listeners directly with today's date normalizes the times of both calendars
		// and fills both text fields before the user picks anything.
		listenerDataInicial.onDateSet(null,
				dataInicio.get(Calendar.YEAR),
				dataInicio.get(Calendar.MONTH),
				dataInicio.get(Calendar.DAY_OF_MONTH)
				);
		
		listenerDataFinal.onDateSet(null,
				dataFim.get(Calendar.YEAR),
				dataFim.get(Calendar.MONTH),
				dataFim.get(Calendar.DAY_OF_MONTH)
				);
		
		popularEditDataInicio();
		popularEditDataFim();
		
		editDataInicial.setOnClickListener(this);
		editDataFinal.setOnClickListener(this);
		
		// Progresso dialogo
		dialogo = new ProgressoDialogo(this);
	}

	public List<RelatorioDescricao> capturarListaRelatorios() {
		LeitorRelatorioDescricao descreicao = new LeitorRelatorioDescricao();
		// The descriptions file is expected directly inside the report folder under this fixed
		// name.
		File xml = new File(Arquivo.PASTA_RELATORIO.getAbsolutePath()+"/Relatorios.xml");
		return descreicao.gerar(xml);
	}

	private void popularEditDataInicio() {
		editDataInicial.setText(Conversao.formatarDataDDMMAAAA(dataInicio.getTime()));
	}

	private void popularEditDataFim() {
		editDataFinal.setText(Conversao.formatarDataDDMMAAAA(dataFim.getTime()));
	}
	
	@Override
	protected void recuperarParametros() {}
	
	// Cria uma nova activity, passando um parametro.
	private void iniciaNovaActivityComParametro(Class<? extends Context> classDestino){
		// relatorioSelecionado is null when the build failed or the description matched no known
		// report.
		if (relatorioSelecionado != null) {
			Bundle extras = new Bundle();
			extras.putSerializable(PARAMETRO_RELATORIO_SELECIONADO, relatorioSelecionado);
			Intent it = new Intent(this,classDestino);
			it.putExtras(extras);
			startActivity(it);
		} else {
			// Keeps the specific message from the failed build when there is one, otherwise falls
			// back to the generic text.
			mesagemErroMontagemRelatorio = mesagemErroMontagemRelatorio == null ? "Ocorreu um erro durante a montagem do relatorio" : mesagemErroMontagemRelatorio;
			exibirToast(mesagemErroMontagemRelatorio, Toast.LENGTH_LONG);
		}		
	}
	
	// Monta o relatorio correspondente a descricao selecionada.
	private Relatorio getRelatorioSelecionado() throws SpaceExcecao {		
		// A description with arquivoOrigem is loaded from that XML file, and any load error is
		// printed and yields null; otherwise an id above zero picks a system report built for the
		// current period, and anything else yields null.
		Relatorio relatorio = null;
		if (relatorioDescricaoSelecionado != null) {
			if (relatorioDescricaoSelecionado.getArquivoOrigem() != null) {
				final File fileRel = new File(relatorioDescricaoSelecionado.getArquivoOrigem());
				try {
					relatorio = manipulaRelatorioXML.carregarXml(fileRel);
					return relatorio;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return relatorio;
			} else if (relatorioDescricaoSelecionado.getId() > 0){
				Date dataInicial = dataInicio.getTime();
				Date dataFinal = dataFim.getTime();
				
				// Id 1 needs the external database DAO plus the period; id 2 needs only the
				// period; other ids fall through to null.
				switch (relatorioDescricaoSelecionado.getId()) {
				case 1: // Relatorio entrada de produtos.
					return FabricaRelatorio.gerarRelatorioEntradaProdutos(this, getDaoExt(), dataInicial, dataFinal);
				case 2: // Relatorio de cotacao por concorrente.
					return FabricaRelatorio.gerarRelatorioCotcaoConcorrente(this, dataInicial, dataFinal);


				default:
					break;
				}
			}
			
		}
		
		return null;
	}
	
	// Captura o DAO para o banco EXTERNO
	private GenericDAO<IPersistent> getDaoExt (){
		return BD_Ext.getInstancia().getDao();
	}
	
	// Captura a tarefa para a execucao do progresso
	public TarefaProgresso getTarefaProgresso(){
		// Built once because the task object closes over this activity's fields, which are read
		// fresh on every run.
		if (tarefaProgresso == null){
			tarefaProgresso = new TarefaProgresso(
					getString(R.string.titulo_dialago_carregando),
					getString(R.string.mensagem_progresso_recuperandodadosorelatorio),
					R.drawable.relatorio) {
				@Override
				public void executarTarefa(Context context) {
					try {
						// Clearing both before the build keeps a report or message from an earlier
						// run from being shown if this one fails.
						relatorioSelecionado = null;
						mesagemErroMontagemRelatorio = null;
						relatorioSelecionado = getRelatorioSelecionado();
					} catch (SpaceExcecao e) {
						e.printStackTrace();
						relatorioSelecionado = null;
						// Always true inside this catch, so the exception's message is always kept
						// for the toast.
						if (e instanceof SpaceExcecao) {
							mesagemErroMontagemRelatorio = e.getMessage();
						}
					}
				}
				
				@Override
				public void atualizarTela(Context context) {
					// Runs after the build step and decides between opening the viewer and showing
					// the error toast.
					iniciaNovaActivityComParametro(VisualizadorRelatorio.class);
				}
			};
		}
		return tarefaProgresso;
	}
}
