/*
 * Shows a line chart whose data is handed in beforehand through the static setChartData, with a
 * colour legend list under it. recuperarParametros reads an optional title from the extras, and
 * popularComponentes applies the title and builds the chart and legend. If the stored data is not
 * a LineChartData, it shows a "no records" toast and closes. Touching a point or pie slice shows
 * that value's label in a long toast.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.api.core.modelo.ChaveValor;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.util.ViewUtil;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorLegendaCor;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.LineChartView;

public class ChartView extends ActivityPadrao implements LineChartOnValueSelectListener, PieChartOnValueSelectListener {

	public static final String PARAMETRO_TITULO = "PARAMETRO_TITULO";
	
	private LinearLayout linearLayout;
	private ListView listViewLegenda;
	/**
	 * Static, so the value set before launch outlives the call and is shared by every instance
	 * until setChartData replaces it.
	 */
	private static Object chartData;
	private String titulo;
	
	@Override
	public View.OnClickListener getClickListenerMenu() {
		return null;
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.from_chart_view);
	}

	@Override
	protected void inicializarComponentes() {
		linearLayout = (LinearLayout) findViewById(R.id.fromChartViewLinearLayout);
		listViewLegenda = (ListView) findViewById(R.id.fromChartViewLegenda);
	}

	@Override
	protected void popularComponentes() {
		// The title changes only when a valid title was passed; otherwise the layout's default
		// title stays.
		if(StringUtil.isValida(titulo)){
			setTitle(titulo);
		}
		
		// This check also rejects null, so launching without calling setChartData ends in the
		// toast-and-finish branch.
		if(chartData instanceof LineChartData){
			LineChartData data = (LineChartData)chartData;
			LineChartView chartView = new LineChartView(getContext());
			chartView.setOnValueTouchListener(this);
			chartView.setLineChartData(data);
			ViewUtil.addPontosEmEixoy(chartView);
			linearLayout.addView(chartView);
			criarLegendas(data);
		}else{
			exibirToastLong(getString(R.string.mensagem_nenhumaregistroencontrado, getString(R.string.texto_dados)));
			finish();
		}
	}
	
	/**
	 * Builds one legend entry per line, in line order, so entry n matches line n: the key is the
	 * description and the value is the line's colour.
	 */
	private void criarLegendas(LineChartData data){
		List<Line> lines = data.getLines();
		List<ChaveValor<String, Integer>> legenda = new ArrayList<ChaveValor<String, Integer>>();
		String descricao;
		int cor;
		
		for (Line line : lines) {
			// Reset on each pass so that a plain hellocharts Line, which has no description, gets
			// an empty label and not the previous line's text.
			descricao = "";
			cor = line.getColor();
			if(line instanceof br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO.Line){
				descricao  = ((br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO.Line)line).getDescricao();
			}
			legenda.add(new ChaveValor<String, Integer>(descricao, cor));
		}
		
		listViewLegenda.setAdapter(new AdaptadorLegendaCor(getContext(), legenda));
	}

	@Override
	protected void recuperarParametros() {
		Bundle bundle = getIntent().getExtras();
		// The title is read only when the extras exist and are not empty; otherwise titulo stays
		// null and popularComponentes skips setTitle.
		if(bundle != null && bundle.size() > 0){
			titulo = bundle.getString(PARAMETRO_TITULO);
		}
	}

	/**
	 * Must be called before this activity is started, because popularComponentes reads the stored
	 * value only once, when the screen is filled.
	 */
	public static void setChartData(Object data){
		chartData = data;
	}

	@Override
	public void onValueDeselected() {
		
	}

	@Override
	public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
		// The point's label chars are turned into a String for the toast; the line and point
		// indexes are not used.
		exibirToastLong(new String(value.getLabelAsChars()));
	}

	@Override
	public void onValueSelected(int arcIndex, SliceValue value) {
		exibirToastLong(new String(value.getLabelAsChars()));
	}
	
}
