/*
 * Lets the user choose the dashboard filter (date reference, representative, period type, years to
 * analyse and which periods) and returns it to the caller as the activity result.
 * recuperarParametros must run before popularComponentes, because the spinners, seek bar and check
 * boxes all read the incoming FiltroDashboard and the shared key set it creates. Changing the
 * period type or releasing the seek bar rebuilds the period check boxes. Tapping the save image
 * validates the choices, writes them into the same filter object and finishes with RESULT_OK
 * carrying it under "PARAMETRODASHBOARDFILTRO".
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.api.core.util.data.PeriodoTipo;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.guardiananalytics.dominio.dashboard.FiltroDashboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DashboardFiltro extends ActivityPadrao {

	private Spinner spinnerDataReferencia;
	private Spinner spinnerRepresentante;
	private Spinner spinnerTipoPeriodo;
	private TextView textTituloAnosAnalisar;
	private SeekBar seekBarAnosAnalisar;
	private RadioGroup radioGroupPeriodos;

	/**
	 * Filter taken from the launching intent, or a new one; popularDashboardFiltroDadosTela
	 * changes it in place and it is returned as the result.
	 */
	private FiltroDashboard filtroDashboard;
	
	/**
	 * Keys from toStringPeriodo of the periods in the incoming filter; CheckBoxPeriodo checks
	 * itself when its key is here, so rebuilt boxes keep earlier choices.
	 */
	private Set<String> periodosSelecionadosFiltro;
	
	/**
	 * Set only by the period-type spinner listener; while it is null, popularPeriodos() clears the
	 * check boxes.
	 */
	private PeriodoTipo periodoTipoSelecionado;

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_dashboard_filtro);
	}

	@Override
	public int getSRCImagemAdicional() {
		return R.drawable.ic_save_white_24dp;
	}

	@Override
	public View.OnClickListener getClickListenerMenu() {
		return null;
	}
	
	@Override
	public View.OnClickListener getClickListenerAdicional() {

		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				aplicarFiltros();
			}
		};
	}
	
	/**
	 * Any failure, including the validation SpaceExcecao, is shown as a long toast and the screen
	 * stays open. The toast uses the exception message when there is one, otherwise a generic
	 * alert naming the exception class.
	 */
	private void aplicarFiltros() {
		
		try {
			
			popularDashboardFiltroDadosTela();
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("PARAMETRODASHBOARDFILTRO", filtroDashboard);
			
			Intent intent = new Intent();
			intent.putExtras (bundle);
			
			setResult (RESULT_OK, intent);
			
			this.finish ();
			
		} catch (Exception e) {
			
			exibirToastLong (e != null && StringUtil.isValida(e.getMessage()) ? e.getMessage() : getString (R.string.alerta_erro_inesperado, e != null ? e.getClass().getSimpleName() : ""));
		}
	}
	
	/**
	 * Check boxes are read in display order. For example, MENSAL with only one box checked needs 2
	 * and throws, so the filter is left untouched.
	 */
	private void popularDashboardFiltroDadosTela() throws SpaceExcecao {
		
		List<Periodo> periodosSelecionados = new ArrayList<Periodo>();
		
		for (int i = 0; i < radioGroupPeriodos.getChildCount(); i++) {
			// The cast holds because popularPeriodos(List) adds only CheckBoxPeriodo children to
			// the group.
			CheckBoxPeriodo checkBoxPeri = (CheckBoxPeriodo) radioGroupPeriodos.getChildAt(i);
			
			if (checkBoxPeri.isChecked()) {
				periodosSelecionados.add(checkBoxPeri.periodo);
			}
		}

		boolean filtroPeriodoInvalido = false;
		int periodosMinimosSelecao;
		
		// Dia atual e periodo livre geram um unico periodo; os demais exigem ao menos dois para comparacao
		if (PeriodoTipo.DIA_ATUAL.equals(periodoTipoSelecionado) || PeriodoTipo.LIVRE.equals(periodoTipoSelecionado)) {
			periodosMinimosSelecao = 1;
		} else {
			periodosMinimosSelecao = 2;
		}

		filtroPeriodoInvalido = periodosSelecionados.size() < periodosMinimosSelecao;

		if (filtroPeriodoInvalido) {
			throw new SpaceExcecao (getString (R.string.alerta_selecao_periodo, Integer.toString(periodosMinimosSelecao)));
		}
		
		filtroDashboard.setPeriodos(periodosSelecionados);

		Vendedor vendedor = (Vendedor) spinnerRepresentante.getSelectedItem();
		
		// A null selection (spinner without adapter) fails instanceof, and the "all" entry has
		// code 0; both clear the representative filter.
		if (vendedor instanceof Vendedor && vendedor.getColaboradorCodigo() > 0) {
			filtroDashboard.setRepresentateCodigo(vendedor.getColaboradorCodigo());
		} else {
			filtroDashboard.setRepresentateCodigo(null);
		}
		
		// Position 0 of the dataReferencia array means issue date and 1 means delivery date; both
		// flags come from the same position, so at most one is true.
		filtroDashboard.setDataReferenciaEmissao(spinnerDataReferencia.getSelectedItemPosition() == 0);
		filtroDashboard.setDataReferenciaEntrega(spinnerDataReferencia.getSelectedItemPosition() == 1);
	}

	@Override
	protected void inicializarComponentes() {

		spinnerDataReferencia = (Spinner) findViewById(R.id.fromDashboardFiltroSpinnerDataReferencia);
		spinnerRepresentante = (Spinner) findViewById(R.id.fromDashboardFiltroSpinnerRepresentante);
		spinnerTipoPeriodo = (Spinner) findViewById(R.id.fromDashboardFiltroSpinnerPeriodo);
		textTituloAnosAnalisar = (TextView) findViewById(R.id.fromDashboardFiltroTextAnosAnalise);
		seekBarAnosAnalisar = (SeekBar) findViewById(R.id.fromDashboardFiltroSeekBarAnosAnalise);
		radioGroupPeriodos = (RadioGroup) findViewById(R.id.fromDashboardFiltroRadioGroupPeriodos);
	}

	@Override
	protected void popularComponentes() {

		popularDataReferencia();
		popularRepresentantes();
		popularComponentesPeriodo();
	}
	
	/**
	 * The seek bar gets its listener and default before the spinner exists, so a restored year
	 * count is in place when the spinner listener generates periods.
	 */
	private void popularComponentesPeriodo() {

		popularAnosAnalise();
				
		List<PeriodoTipo> periodosTipo = Arrays.asList(PeriodoTipo.DIA_ATUAL, PeriodoTipo.MENSAL, 
				PeriodoTipo.BIMESTRAL, PeriodoTipo.TRIMESTRAL, PeriodoTipo.SEMESTRAL, PeriodoTipo.ANUAL,
				PeriodoTipo.LIVRE);
		
		popularSpinnerPeriodoTipo(periodosTipo);
		
		posicionarComponentesPeriodos(periodosTipo);
	}
	
	/**
	 * Restores the saved state by counting the distinct start years of the saved periods. For
	 * example, periods starting in two different years set the seek bar to 2. With no saved
	 * periods, the seek bar keeps its default and the spinner its first type.
	 */
	private void posicionarComponentesPeriodos(List<PeriodoTipo> periodosTipo) {

		periodosSelecionadosFiltro.clear();

		if (ListUtil.isValida(filtroDashboard.getPeriodos())) {

			Set<Integer> anosDiferentes = new HashSet<Integer>();

			for (Periodo periodo : filtroDashboard.getPeriodos()) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(periodo.getDataInicial());

				anosDiferentes.add(calendar.get(Calendar.YEAR));

				periodosSelecionadosFiltro.add(periodo.toStringPeriodo());
			}

			// Setting progress in code only fires onProgressChanged, which updates the title;
			// periods are rebuilt by the spinner listener, not here.
			seekBarAnosAnalisar.setProgress(anosDiferentes.size());
			
			posicionarTipoPeriodoSelecionado(periodosTipo);
		}
	}
	
	private void posicionarTipoPeriodoSelecionado(List<PeriodoTipo> periodosTipo) {

		// The first saved period's type decides the spinner position; the caller already checked
		// that the list is not empty.
		PeriodoTipo periodoTipoSelecionado = filtroDashboard.getPeriodos().get(0).getTipo();

		for (int i = 0; i < periodosTipo.size(); i++) {

			if (periodosTipo.get(i).equals(periodoTipoSelecionado)) {
				// Selecting the saved type lets the spinner listener rebuild the boxes, which then
				// check themselves from periodosSelecionadosFiltro.
				spinnerTipoPeriodo.setSelection(i, true);
				break;
			}
		}
	}
	
	private void popularSpinnerPeriodoTipo(List<PeriodoTipo> periodosTipo) {
		
		spinnerTipoPeriodo.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), periodosTipo));
		
		spinnerTipoPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// LIVRE opens a date-range dialog instead of generating periods from the year
				// count.
				periodoTipoSelecionado = (PeriodoTipo) parent.getSelectedItem();
				
				// The year count does not apply to the current day or to the free period.
				seekBarAnosAnalisar.setEnabled(!PeriodoTipo.DIA_ATUAL.equals(periodoTipoSelecionado) && !PeriodoTipo.LIVRE.equals(periodoTipoSelecionado));
				
				if (PeriodoTipo.LIVRE.equals(periodoTipoSelecionado)) {
					exibirAlertaPeridoLivre();
				} else {
					popularPeriodos();
				}
			}
		});
	}
	
	private void exibirAlertaPeridoLivre() {

		Fabrica.getInstancia().exibirAlertaPeriodo(getContext(), getString(R.string.titulo_periodo_escolha), R.drawable.baseline_trending_up_white_24, true, new Fabrica.OnPeriodoSetListener() {
			
			@Override
			public void setPeriodo(Date dataInicial, Date dataFinal) {
				
				// For a reversed range, the spinner returns to position 0 (DIA_ATUAL in the list
				// from popularComponentesPeriodo), which fires the listener again and shows
				// today's period.
				if (dataInicial.after(dataFinal)) {
					
					exibirToastLong(getString(R.string.alerta_datainicialsuperiorfinal));
					
					spinnerTipoPeriodo.setSelection(0, true);
					
				} else {
					
					// The single custom period is shown checked, because popularPeriodos checks
					// every box when the list has exactly one element.
					Periodo periodoPersonalizado = new Periodo(PeriodoTipo.LIVRE.toString(), PeriodoTipo.LIVRE, dataInicial, dataFinal);
					
					periodoPersonalizado.setDescricao(periodoPersonalizado.toStringPeriodo());
					
					List<Periodo> periodos = Arrays.asList(periodoPersonalizado);
					
					popularPeriodos(periodos);
				}
			}
		});
	}
	
	private void popularAnosAnalise() {
		
		// The title follows every move, but periods are regenerated only when the user releases
		// the thumb.
		seekBarAnosAnalisar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				popularPeriodos();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				textTituloAnosAnalisar.setText(new StringBuilder(getString (R.string.texto_anos_analisar)).append(" ").append(progress).toString());
			}
		});

		// Allows up to 10 years with a default of 2; a saved filter may override this in
		// posicionarComponentesPeriodos.
		seekBarAnosAnalisar.setMax(10);
		
		seekBarAnosAnalisar.setProgress(2);
	}

	private void popularDataReferencia() {

		spinnerDataReferencia.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), getResources().getStringArray(R.array.dataReferencia)));
		spinnerDataReferencia.setSelection(filtroDashboard.isDataReferenciaEmissao() ? 0 : 1, true);
	}
	
	private void popularRepresentantes() {

		// The list is sorted, and an "all" entry with code 0 is put first only when there are at
		// least two representatives. With an empty list, no adapter is set.
		List<Vendedor> vendedores = Vendedor.recuperar();
		
		if (ListUtil.isValida(vendedores)) {
			
			Collections.sort(vendedores);
			if (vendedores.size() > 1) {
				Vendedor todos = new Vendedor();
				todos.setColaboradorCodigo(0);
				todos.setRazaoSocial(getString(R.string.texto_todos));
				vendedores.add(0, todos);
			}

			spinnerRepresentante.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), vendedores));

			posicionarVendedorSelecionado(vendedores);
		}
	}
	
	private void posicionarVendedorSelecionado(List<Vendedor> vendedores) {

		// Only a positive saved code is searched for; otherwise the spinner stays on its first
		// entry, which is "all" when present.
		if (Conversao.nvlInteger(filtroDashboard.getRepresentateCodigo(), 0) > 0) {

			for (int i = 0; i < vendedores.size(); i++) {
				if (filtroDashboard.getRepresentateCodigo().equals(vendedores.get(i).getColaboradorCodigo())) {
					spinnerRepresentante.setSelection(i, true);
					break;
				}
			}
		}
	}
	
	/**
	 * DIA_ATUAL gives today's single period, and other types ask DataUtil for periods over the
	 * seek-bar year count. A null type passes null on, which just empties the group.
	 */
	private void popularPeriodos() {
		
		List<Periodo> periodos = null;
		
		if (periodoTipoSelecionado != null) {
			boolean isPeriodoDiaAtual = PeriodoTipo.DIA_ATUAL.equals(periodoTipoSelecionado);

			if (isPeriodoDiaAtual) {
				periodos = Arrays.asList(DataUtil.criarPeriodoHoje());

			} else {
				periodos = DataUtil.criarPeriodos(seekBarAnosAnalisar.getProgress(), periodoTipoSelecionado);
			}
		}
		
		popularPeriodos(periodos);
	}
	
	/**
	 * Old boxes are always removed first. A lone period is pre-checked; otherwise only boxes whose
	 * key was in the saved set start checked.
	 */
	private void popularPeriodos(List<Periodo> periodos) {
		
		if (radioGroupPeriodos.getChildCount() > 0) {
			radioGroupPeriodos.removeAllViews();
		}
		
		if (ListUtil.isValida(periodos)) {
			
			boolean selecionar = (periodos.size() == 1);
			
			for (Periodo periodo : periodos) {
				CheckBoxPeriodo button = new CheckBoxPeriodo(this, periodo);
				
				if (!button.isChecked()) {
					button.setChecked(selecionar);
				}
				
				radioGroupPeriodos.addView(button);
			}
		}
	}

	@Override
	protected void recuperarParametros() {

		// Created here, before any CheckBoxPeriodo or posicionarComponentesPeriodos reads it.
		periodosSelecionadosFiltro = new HashSet<String>();
		
		Bundle bundle = this.getIntent().getExtras();

		if (bundle != null && bundle.size() > 0) {
			Serializable serializable = bundle.getSerializable("PARAMETRODASHBOARDFILTRO");
			
			if (serializable instanceof FiltroDashboard) {
				filtroDashboard = (FiltroDashboard) serializable;
			}
		}
		
		if (filtroDashboard == null) {
			filtroDashboard = new FiltroDashboard();
		}
	}
	
	/**
	 * The check box keeps its Periodo for popularDashboardFiltroDadosTela. Its id is the hash of
	 * the period key, so the same period gets the same id after each rebuild.
	 */
	private class CheckBoxPeriodo extends CheckBox {
		
		private Periodo periodo;

		public CheckBoxPeriodo(Context context, Periodo periodo) {
			super(context);

			this.periodo = periodo;
			this.setId(periodo.toStringPeriodo().hashCode());
			this.setText(periodo.getDescricao());
			this.setChecked(periodosSelecionadosFiltro.contains(periodo.toStringPeriodo()));
		}
	}
}
