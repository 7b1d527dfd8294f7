/*
 * Binds two date labels and a tappable area from the given view, starting with the period from
 * midnight on the first of the current month to now. A tap opens the period alert with this object
 * as the callback. setPeriodo then stores and shows the chosen dates and forwards them to the
 * outer listener.
 */
package br.com.elrerel.api.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.apiAndroid.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Peca de tela (leiaute piece_periodo) que mostra um periodo, de inicio do mes a hoje ao abrir.
 * Um toque pede outro periodo com Fabrica.exibirAlertaPeriodo; a escolha e mostrada e repassada ao
 * listener.
 */
public class PeriodoPieceVH implements Fabrica.OnPeriodoSetListener {

	/**
	 * Day only: the time part of the stored dates is not shown.
	 */
	private final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
	private TextView textDataInicial;
	private TextView textDataFinal;
	private Date dataInicial;
	private Date dataFinal;
	private Fabrica.OnPeriodoSetListener listener;

	public PeriodoPieceVH(final Context context, View view, Fabrica.OnPeriodoSetListener listener) {
		this.listener = listener;
		textDataInicial = (TextView) view.findViewById(R.id.textDataInicial);
		textDataFinal = (TextView) view.findViewById(R.id.textDataFinal);
		view.findViewById(R.id.layoutPeriodo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Fabrica.getInstancia().exibirAlertaPeriodo(context, context.getString(R.string.texto_periodo),
						android.R.drawable.ic_menu_today, true, PeriodoPieceVH.this);
			}
		});
		// Clears hour through millisecond so the start is exactly midnight of day 1.
		Calendar inicioMes = Calendar.getInstance();
		inicioMes.set(Calendar.DAY_OF_MONTH, 1);
		inicioMes.set(Calendar.HOUR_OF_DAY, 0);
		inicioMes.set(Calendar.MINUTE, 0);
		inicioMes.set(Calendar.SECOND, 0);
		inicioMes.set(Calendar.MILLISECOND, 0);
		// Uses popular, not setPeriodo, so the listener is not told about this initial period.
		popular(inicioMes.getTime(), new Date());
	}

	private void popular(Date dataInicial, Date dataFinal) {
		this.dataInicial = dataInicial;
		this.dataFinal = dataFinal;
		textDataInicial.setText(formato.format(dataInicial));
		textDataFinal.setText(formato.format(dataFinal));
	}

	@Override
	public void setPeriodo(Date dataInicial, Date dataFinal) {
		popular(dataInicial, dataFinal);
		// Forwarded only after the labels are updated.
		listener.setPeriodo(dataInicial, dataFinal);
	}

	public Date getDataInicial() {
		return dataInicial;
	}

	public Date getDataFinal() {
		return dataFinal;
	}
}
