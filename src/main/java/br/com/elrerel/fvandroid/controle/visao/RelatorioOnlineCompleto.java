/*
 * Shows a sales representative's report for a chosen seller and date range, fetched online and
 * shown in read-only fields. The user picks a date type (orders or invoices), a seller and start
 * and end dates, then presses search. executarPesquisaRelatorio checks that both dates fall in one
 * month and hands a lazily built TarefaProgresso to the progress dialog. The task's executarTarefa
 * calls carregaPesquisaRelatorioOnline, which sends the request through HttpClienteViking and
 * stores the reply in respostaRelatorioRepresentanteAll, and atualizarTela then hands it to
 * popularComponentesRelatorio. The dataInicial and dataFim calendars are created in
 * inicializarComponentes and are later changed by onDateSet and read by the task, so
 * inicializarComponentes must run before popularComponentes.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServico;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepresentanteAll;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentanteAll;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacao;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.Fabrica;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is its own click listener for the two date fields and the search button, and its
 * own date listener for both date dialogs. The isDataInicialSelecionada flag tells onDateSet which
 * of the two dates a pick belongs to.
 */
public class RelatorioOnlineCompleto extends ActivityPesquisa implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener {

	/**
	 * These two labels fill the date-type spinner in this order, so position 0 is orders and
	 * position 1 is invoices.
	 */
	public static String TIPO_PEDIDO = "Vendas Realizadas(Pedido)";
	public static String TIPO_NOTA = "Vendas Faturadas(Nota)";

	private ProgressoDialogo progressoDialogo;

	/**
	 * Holds the spinner position of the date type, 0 for TIPO_PEDIDO and 1 for TIPO_NOTA, and is
	 * passed unchanged into the request identification.
	 */
	private int tipoPesquisaData;

	private Spinner spinnerTipoData = null;
	private Spinner spinnerVendedor = null;
	private EditText editDataInicio = null;
	private EditText editDataFim = null;
	private Button buttonPesquisa = null;

	private Fabrica fabrica = null;

	private EditText textVendaRealizada = null;
	private EditText textVendaDia = null;
	private EditText textPedidoMes = null;
	private EditText textPedidosDia = null;
	private EditText textObjMesValor = null;
	private EditText textMediaDia = null;
	private EditText textComissao = null;
	private EditText textDevComissao = null;
	private EditText textDevMes = null;
	private EditText textDevCrDb = null;
	private EditText textMediaPedDia = null;
	private EditText textMediaItens = null;
	private EditText textObjCnpj = null;
	private EditText textCnpjRealizado = null;
	private EditText textObjMix = null;
	private EditText textMixRealizado = null;
	private EditText textValorDbCrMes = null;
	private EditText textPercDbCrMes = null;
	private EditText textDiasTrabalhados = null;
	private EditText textDiasUteis = null;
	private EditText textProjecao = null;
	private EditText textPrazoMedio = null;
	private TextView textViewVendaDia = null;
	private TextView textViewPedidosDia = null;

	private Context context = null;

	/**
	 * Built once on the first search and reused afterwards; because it reads the fields when it
	 * runs, each search uses the latest seller, type and dates.
	 */
	private TarefaProgresso tarefaPesquisaRelatorio = null;

	/**
	 * Written by carregaPesquisaRelatorioOnline and read by the task's atualizarTela; it keeps the
	 * last reply until the next search replaces it.
	 */
	private RespostaRelatorioRepresentanteAll respostaRelatorioRepresentanteAll = null;

	private DatePickerDialog datePickerDialog = null;
	private DatePickerDialog datePickerDialogFim = null;

	/**
	 * Starts true so the first onDateSet call in popularComponentes sets the start date; onClick
	 * sets it before opening either dialog.
	 */
	private boolean isDataInicialSelecionada = true;

	/**
	 * After onDateSet, dataInicial holds the chosen day at 00:00:00 and dataFim at 23:59:59, so
	 * the whole end day falls inside the range.
	 */
	private Calendar dataInicial = null;
	private Calendar dataFim = null;

	/**
	 * Backs the seller spinner, so a spinner position indexes straight into this list.
	 */
	List<Vendedor> vendedores = null;

	/**
	 * Colaborador code of the chosen seller, not the spinner position; it stays 0 until the
	 * spinner reports a selection.
	 */
	private int vendedorSelecionado = 0;

	/**
	 * Reset to 0 by onDateSet whenever a start date is chosen, and set to 1 by
	 * carregaPesquisaRelatorioOnline on its first run after that.
	 */
	int adicionaData = 0;

	@Override
	public void onClick(View v) {

		// The date fields and the button are tested in separate if statements, so a date-field
		// click never reaches the search branch.
		if (v.equals(editDataInicio)) {
			isDataInicialSelecionada = true;
			datePickerDialog.show();
		} else if (v.equals(editDataFim)) {
			isDataInicialSelecionada = false;
			datePickerDialogFim.show();
		}

		if (v.equals(buttonPesquisa)) {
			executarPesquisaRelatorio();
		}
	}

	private void executarPesquisaRelatorio() {
		// Both the MONTH and YEAR fields are compared, so the dates must fall in the same calendar
		// month.
		if (dataInicial.get(Calendar.MONTH) != dataFim.get(Calendar.MONTH)
				|| dataInicial.get(Calendar.YEAR) != dataFim.get(Calendar.YEAR)) {
			// On mismatched months only the alert is shown and no request is sent; for example,
			// 28/02 to 03/03 is rejected.
			exibirAlerta("Alerta de Data",
					"Não é possível selecionar meses diferentes nas datas!",
					android.R.drawable.ic_delete);
		} else {
			// From here the task's executarTarefa fetches the data, atualizarTela fills the screen
			// and atualizarTelaErro reports any exception.
			progressoPesquisa.show(getTarefaPesquisaRelatorioAll());
		}
	}

	private TarefaProgresso getTarefaPesquisaRelatorioAll() {
		if (this.tarefaPesquisaRelatorio == null) {
			this.tarefaPesquisaRelatorio = new TarefaProgresso(
					this.context
							.getString(R.string.texto_consultanadorelatoriorepresentante),
					this.context.getString(R.string.mensagem_aguarde),
					R.drawable.search) {

				@Override
				public void executarTarefa(Context context) throws Exception {
					// The arguments are read from the fields when the task runs, not when it is
					// built.
					carregaPesquisaRelatorioOnline(context,
							vendedorSelecionado, tipoPesquisaData, dataInicial,
							dataFim);
				}

				@Override
				public void atualizarTela(Context context) {

					// Uses the field filled by executarTarefa; if the request threw, this method
					// is not reached through executarTarefa's path.
					popularComponentesRelatorio(respostaRelatorioRepresentanteAll);

				}

				@Override
				public void atualizarTelaErro(Context context,
						Exception exception) {
					// Shows the exception message, such as the one for a missing report that
					// carregaPesquisaRelatorioOnline throws.
					br.com.elrerel.api.android.util.Fabrica.getInstancia().exibirAlerta(context,
							context.getString(R.string.titulo_atencao),
							exception.getMessage(),
							android.R.drawable.ic_delete);
				}
			};

		}
		return this.tarefaPesquisaRelatorio;
	}

	/**
	 * When the reply carries no report, every value field is cleared, the day headings show empty
	 * brackets and an alert is raised. Otherwise the values are formatted and derived figures are
	 * computed.
	 */
	private void popularComponentesRelatorio(RespostaRelatorioRepresentanteAll respostaRelatorioRepresentanteAll) {

		if (respostaRelatorioRepresentanteAll
				.getRelatorioRepresentanteAltt() == null) {
			textVendaRealizada.setText("");
			textViewVendaDia.setText("VENDA DO DIA ( )");
			textViewPedidosDia.setText("PEDIDOS DIA ( )");
			textVendaDia.setText("");
			textPedidoMes.setText("");
			textPedidosDia.setText("");
			textObjMesValor.setText("");
			textMediaDia.setText("");
			textComissao.setText("");
			textDevComissao.setText("");
			textDevMes.setText("");
			textDevCrDb.setText("");
			textMediaPedDia.setText("");
			textMediaItens.setText("");
			textObjCnpj.setText("");
			textCnpjRealizado.setText("");
			textObjMix.setText("");
			textMixRealizado.setText("");
			textValorDbCrMes.setText("");
			textPercDbCrMes.setText("");
			textDiasTrabalhados.setText("");
			textDiasUteis.setText("");
			textProjecao.setText("");
			textPrazoMedio.setText("");

			exibirAlerta("Alerta",
					"Sem Valores Encontrados para o vendedor no período!",
					android.R.drawable.ic_dialog_alert);
		} else {
			GenericDAO<IPersistent> dao = BD_Ext.getInstancia().getDao();
			this.fabrica = Fabrica.getInstancia();
			// The day headings carry today's date, not a date from the selected range.
			Date calendar = new Date();

			String calendarFormatado = Conversao.formatarDataDDMMAAAA(calendar);

			// Working days are counted for the month of the start date; Calendar.MONTH is
			// zero-based, so March is passed as 2.
			int diasUteis = this.fabrica.retornarDiasUteis(
					this.dataInicial.get(Calendar.MONTH),
					this.dataInicial.get(Calendar.YEAR), true, dao);

			// The divisor falls back to 1 when no days were worked; for example, 12000 sold over 8
			// days gives 1500, and 12000 over 0 days gives 12000.
			double valorMedioDia = respostaRelatorioRepresentanteAll
					.getRelatorioRepresentanteAltt().getVendaRealizada()
					/ (respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt()
							.getDiasTrabalhados() > 0 ? respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt()
							.getDiasTrabalhados() : 1);

			// The cast keeps the fraction, so 25 orders over 8 days shows 3.125 instead of an
			// integer quotient.
			double mediaPedidosDia = (double) respostaRelatorioRepresentanteAll
					.getRelatorioRepresentanteAltt().getPedidoMes()
					/ (respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt()
							.getDiasTrabalhados() > 0 ? respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt()
							.getDiasTrabalhados() : 1);

			// The projection uses the working days just computed, so it follows the month of the
			// start date.
			double projecao = gerarProjecao(
					respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt(),
					diasUteis);

			textVendaRealizada
					.setText(Conversao
							.formatarValor2(respostaRelatorioRepresentanteAll
									.getRelatorioRepresentanteAltt()
									.getVendaRealizada().doubleValue()));

			textViewVendaDia.setText("VENDA DO DIA ( " + calendarFormatado
					+ " )");

			textViewPedidosDia.setText("PEDIDOS DIA ( " + calendarFormatado
					+ " )");

			textVendaDia.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getVendaDia()
							.doubleValue()));
			// Counts go through formatarValor, while money amounts and averages go through
			// formatarValor2.
			textPedidoMes.setText(Conversao
					.formatarValor(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getPedidoMes()));
			textPedidosDia.setText(Conversao
					.formatarValor(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getPedidosDia()));
			textObjMesValor.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getObjetivoMes()
							.doubleValue()));
			textMediaDia.setText(Conversao.formatarValor2(valorMedioDia));
			textComissao.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt()
							.getValorComissao().doubleValue()));
			textDevComissao
					.setText(Conversao
							.formatarValor2(respostaRelatorioRepresentanteAll
									.getRelatorioRepresentanteAltt()
									.getDevolucaoComissao().doubleValue()));
			textDevMes.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getDeovlucaoMes()
							.doubleValue()));
			textDevCrDb.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getDevolucaodbcr()
							.doubleValue()));
			textMediaPedDia.setText(Conversao.formatarValor2(mediaPedidosDia));
			textMediaItens.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getMediaItens()));
			textObjCnpj.setText(Conversao
					.formatarValor(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getObjetivoCnpj()));
			textCnpjRealizado
					.setText(Conversao
							.formatarValor(respostaRelatorioRepresentanteAll
									.getRelatorioRepresentanteAltt()
									.getCnpjRealizado()));
			textObjMix.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getObjetivoMix()));
			textMixRealizado.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getMixRealizado()));
			textValorDbCrMes.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getValorDbCrMes()
							.doubleValue()));
			textPercDbCrMes.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getDevolucaodbcr()
							.doubleValue()));
			textDiasTrabalhados
					.setText(Conversao
							.formatarValor(respostaRelatorioRepresentanteAll
									.getRelatorioRepresentanteAltt()
									.getDiasTrabalhados()));
			// Shows the locally computed working days, not a value from the reply.
			textDiasUteis.setText(Conversao.formatarValor(diasUteis));
			textProjecao.setText(Conversao.formatarValor2(projecao));
			textPrazoMedio.setText(Conversao
					.formatarValor2(respostaRelatorioRepresentanteAll
							.getRelatorioRepresentanteAltt().getPrazo()
							.doubleValue()));
		}
	}

	/**
	 * Projects the month's sales from the sales up to yesterday plus the
	 * daily average times the working days still to come.
	 */
	private Double gerarProjecao(
			RelatorioRepresentanteAll relatorioRepresentanteAltt, int diasUteis) {

		// Today's sales are removed so the average covers only closed days. For example, 10000
		// sold with 1000 today and 9 worked days gives 9000 / 9 = 1000 per day. With 20 working
		// days the result is 9000 + (20 - 9) * 1000 = 20000.
		double vendaRealizadaAteOntem = relatorioRepresentanteAltt
				.getVendaRealizada() - relatorioRepresentanteAltt.getVendaDia();

		// This applies the same fallback of 1 day when no days were worked, which keeps the
		// division from producing a non-finite result.
		double media = vendaRealizadaAteOntem
				/ (relatorioRepresentanteAltt.getDiasTrabalhados() > 0 ? relatorioRepresentanteAltt
						.getDiasTrabalhados() : 1);

		// When days worked exceed working days, the added term is negative; 22 worked against 20
		// working days subtracts two days' average.
		double projecao = vendaRealizadaAteOntem + ((diasUteis - relatorioRepresentanteAltt.getDiasTrabalhados()) * media);

		return projecao;
	}

	/**
	 * Builds a service request from the seller code, date type and both dates, sends it and keeps
	 * the reply in the field; a null reply becomes an exception.
	 */
	private void carregaPesquisaRelatorioOnline(Context context,
			int vendedor, int tipoPesquisaData, Calendar dataInicial,
			Calendar dataFim) throws Exception {

		if (this.adicionaData == 0) {
			dataInicial.add(Calendar.DAY_OF_MONTH, 0);
			this.adicionaData = 1;
		}

		// getTime takes a Date snapshot of each calendar to place in the request.
		Date dateInicio = dataInicial.getTime();
		Date dateFim = dataFim.getTime();

		// The seller code, date type and the two dates are the only values taken from the screen;
		// the remaining arguments are passed as 0.
		SolicitacaoIdentificacao solicitacaoIdentificacao = FabricaSolicitacaoIdentificacao
				.getSolicitacaoIdentificacao(context, vendedor, 0,
						tipoPesquisaData, dateInicio, dateFim, 0, 0, 0);
		SolicitacaoServico solicitacaoServico = new SolicitacaoServico();
		solicitacaoServico
				.setSolicitacaoIdentificacao(solicitacaoIdentificacao);

		this.respostaRelatorioRepresentanteAll = getHttpClienteViking()
				.enviarSolicitacaoRelatorioRepresentanteAll(context,
						solicitacaoServico, true);

		// Throwing here sends control to atualizarTelaErro, so a null reply never reaches
		// popularComponentesRelatorio.
		if (this.respostaRelatorioRepresentanteAll == null) {
			throw new Exception(Propriedade.getInstance(context).getMensagem(
					R.string.mensagem_naoexisteinformacaorelatorio));
		}

	}

	/**
	 * Fetches the client on each call with the activity context, which is only set once
	 * popularComponentes has run.
	 */
	private HttpClienteViking getHttpClienteViking() {
		HttpClienteViking httpClienteViking = HttpClienteViking
				.getInstanciaOperacoesOnLine(this.context);
		return httpClienteViking;
	}

	/**
	 * Returns no task here, because searches on this screen use the task from
	 * getTarefaPesquisaRelatorioAll.
	 */
	@Override
	protected TarefaProgresso inicializarTarefaPesquisa() {

		return null;
	}

	@Override
	public void inicializarLeiaute() {

		setContentView(R.layout.form_relatorio_completo_online);

	}

	/**
	 * Binds every view from the layout and creates both calendars at the current time, which
	 * popularComponentes then moves to the month's first and last days.
	 */
	@Override
	protected void inicializarComponentes() {

		this.spinnerTipoData = (Spinner) findViewById(R.relatorioOnlineCompleto.spinnerTipoData);
		this.spinnerVendedor = (Spinner) findViewById(R.relatorioOnlineCompleto.spinnerVendedor);
		this.editDataInicio = (EditText) findViewById(R.relatorioOnlineCompleto.editDataInicio);
		this.editDataFim = (EditText) findViewById(R.relatorioOnlineCompleto.editDataFim);
		this.buttonPesquisa = (Button) findViewById(R.relatorioOnlineCompleto.buttonPesquisa);
		this.textVendaRealizada = (EditText) findViewById(R.relatorioOnlineCompleto.textVendaRealizada);
		this.textVendaDia = (EditText) findViewById(R.relatorioOnlineCompleto.textVendaDia);
		this.textPedidoMes = (EditText) findViewById(R.relatorioOnlineCompleto.textPedidoMes);
		this.textPedidosDia = (EditText) findViewById(R.relatorioOnlineCompleto.textPedidosDia);
		this.textObjMesValor = (EditText) findViewById(R.relatorioOnlineCompleto.textObjMesValor);
		this.textMediaDia = (EditText) findViewById(R.relatorioOnlineCompleto.textMediaDia);
		this.textComissao = (EditText) findViewById(R.relatorioOnlineCompleto.textComissao);
		this.textDevComissao = (EditText) findViewById(R.relatorioOnlineCompleto.textDevComissao);
		this.textDevMes = (EditText) findViewById(R.relatorioOnlineCompleto.textDevMes);
		this.textDevCrDb = (EditText) findViewById(R.relatorioOnlineCompleto.textDevCrDb);
		this.textMediaPedDia = (EditText) findViewById(R.relatorioOnlineCompleto.textMediaPedDia);
		this.textMediaItens = (EditText) findViewById(R.relatorioOnlineCompleto.textMediaItens);
		this.textObjCnpj = (EditText) findViewById(R.relatorioOnlineCompleto.textObjCnpj);
		this.textCnpjRealizado = (EditText) findViewById(R.relatorioOnlineCompleto.textCnpjRealizado);
		this.textObjMix = (EditText) findViewById(R.relatorioOnlineCompleto.textObjMix);
		this.textMixRealizado = (EditText) findViewById(R.relatorioOnlineCompleto.textMixRealizado);
		this.textValorDbCrMes = (EditText) findViewById(R.relatorioOnlineCompleto.textValorDbCrMes);
		this.textPercDbCrMes = (EditText) findViewById(R.relatorioOnlineCompleto.textPercDbCrMes);
		this.textDiasTrabalhados = (EditText) findViewById(R.relatorioOnlineCompleto.textDiasTrabalhados);
		this.textDiasUteis = (EditText) findViewById(R.relatorioOnlineCompleto.textDiasUteis);
		this.textProjecao = (EditText) findViewById(R.relatorioOnlineCompleto.textProjecao);
		this.textPrazoMedio = (EditText) findViewById(R.relatorioOnlineCompleto.textPrazoMedio);
		this.textViewVendaDia = (TextView) findViewById(R.relatorioOnlineCompleto.textViewVendaDia);
		this.textViewPedidosDia = (TextView) findViewById(R.relatorioOnlineCompleto.textViewPedidosDia);

		this.dataInicial = Calendar.getInstance();
		this.dataFim = Calendar.getInstance();
	}

	@Override
	protected void popularComponentes() {

		// The activity itself serves as context for the task strings, the progress dialog and the
		// HTTP client.
		this.context = this;

		// Creates the progress dialog that executarPesquisaRelatorio later shows with the search
		// task.
		this.progressoPesquisa = new ProgressoDialogo(this.context);

		this.buttonPesquisa.setOnClickListener(this);

		// The start dialog opens on day 1 of the current month. The end dialog opens on
		// getActualMaximum, the last day of the current month.
		datePickerDialog = new DatePickerDialog(this, this,
				dataInicial.get(Calendar.YEAR),
				dataInicial.get(Calendar.MONTH),
				dataInicial.getMinimum(Calendar.DAY_OF_MONTH));
		datePickerDialogFim = new DatePickerDialog(this, this,
				dataFim.get(Calendar.YEAR), dataFim.get(Calendar.MONTH),
				dataFim.getActualMaximum(Calendar.DAY_OF_MONTH));

		// Calling onDateSet directly with a null view fills the start field and calendar without
		// showing a dialog; getMinimum gives day 1, so on 15/03 the start becomes 01/03 00:00:00.
		onDateSet(null, dataInicial.get(Calendar.YEAR),
				dataInicial.get(Calendar.MONTH),
				dataInicial.getMinimum(Calendar.DAY_OF_MONTH));

		// Switching the flag makes the next call set the end date, for example 31/03 23:59:59, and
		// leaves it false until the start field is tapped.
		isDataInicialSelecionada = false;
		onDateSet(null, dataFim.get(Calendar.YEAR),
				dataFim.get(Calendar.MONTH),
				dataFim.getActualMaximum(Calendar.DAY_OF_MONTH));

		editDataInicio.setOnClickListener(this);
		editDataFim.setOnClickListener(this);

		// The label order here sets the positions that become tipoPesquisaData.
		ArrayAdapter<String> filtroPesquisaSpinnerData = br.com.elrerel.api.android.util.Fabrica
				.getInstancia()
				.criarArrayAdapterCombo(
						this,
						new String[] {
								RelatorioOnlineCompleto.TIPO_PEDIDO,
								RelatorioOnlineCompleto.TIPO_NOTA
						});

		this.spinnerTipoData.setAdapter(filtroPesquisaSpinnerData);

		this.spinnerTipoData
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Stores only the position, so reordering the labels above changes what is
						// sent.
						tipoPesquisaData = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		// The same list is given to the adapter and kept in the field, so spinner positions line
		// up with list indexes.
		this.vendedores = Vendedor.recuperar();
		spinnerVendedor.setAdapter(br.com.elrerel.api.android.util.Fabrica
				.getInstancia().criarArrayAdapterCombo(this, this.vendedores));

		this.spinnerVendedor
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						Vendedor vendedor = vendedores.get(position);
						// Stores the seller's colaborador code, which
						// carregaPesquisaRelatorioOnline sends as the seller.
						vendedorSelecionado = vendedor.getColaboradorCodigo();
					}
				});
	}

	@Override
	protected void recuperarParametros() {

	}

	/**
	 * Both dialogs report here, and the flag routes the pick to the start or end calendar and its
	 * text field.
	 */
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (isDataInicialSelecionada) {

			// Choosing a new start date resets the flag that carregaPesquisaRelatorioOnline checks
			// before it builds the request.
			adicionaData = 0;

			// This set call leaves MILLISECOND untouched, so only the fields up to seconds are
			// fixed at the start of the day.
			dataInicial.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
			editDataInicio.setText(Conversao.formatarData(
					dataInicial.getTime(), "dd/MM/yyyy"));
		} else {
			// Setting 23:59:59 keeps the whole end day inside the searched range.
			dataFim.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
			editDataFim.setText(Conversao.formatarData(dataFim.getTime(),
					"dd/MM/yyyy"));
		}

	}
}
