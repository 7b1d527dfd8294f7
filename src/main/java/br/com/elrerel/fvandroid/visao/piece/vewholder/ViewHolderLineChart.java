/*
 * Holds the title text and the line chart view, looked up once from an inflated item layout and
 * exposed through getters and setters so an adapter can fill them; nothing here draws the chart or
 * sets the title.
 */
package br.com.elrerel.fvandroid.visao.piece.vewholder;

import android.view.View;
import android.widget.TextView;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

import lecho.lib.hellocharts.view.LineChartView;

public class ViewHolderLineChart implements BaseAdapter.IViewHolder {

	protected LineChartView lineChart;
	protected TextView textTitulo;

	public ViewHolderLineChart(View view) {
		textTitulo = (TextView) view.findViewById(R.id.pieceLineChartTitulo);
		lineChart = (LineChartView) view.findViewById(R.id.pieceLineChartLineChart);
	}

	public TextView getTextTitulo() {
		return textTitulo;
	}

	public void setTextTitulo(TextView textTitulo) {
		this.textTitulo = textTitulo;
	}

	public LineChartView getLineChart() {
		return lineChart;
	}

	public void setLineChart(LineChartView lineChart) {
		this.lineChart = lineChart;
	}
}
