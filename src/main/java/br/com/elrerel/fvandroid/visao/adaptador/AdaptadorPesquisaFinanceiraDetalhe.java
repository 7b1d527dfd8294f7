/*
 * Shows a customer's financial entries as list rows, one FinanceiroGerencial per row, with payment
 * form, document number, due date and value. getView reuses recycled rows through a ViewHolder
 * kept in the view tag. It colors the due date red or green by comparing it with a reference time
 * taken when the adapter is built.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;

import java.util.Date;
import java.util.List;

public class AdaptadorPesquisaFinanceiraDetalhe extends ArrayAdapter<FinanceiroGerencial> {

	private List<FinanceiroGerencial> financeiroGerencials = null;
	private Context context = null;
	/**
	 * Set once in the constructor and never refreshed, so every row is compared with the time the
	 * adapter was created, not the time the row is drawn.
	 */
	private Date dataAtual = null;

	public AdaptadorPesquisaFinanceiraDetalhe(Context context, List<FinanceiroGerencial> financeiroGerencials) {
		super(context, R.layout.adp_cliente_pesquisa_detalhe, financeiroGerencials);
		this.context = context;
		this.financeiroGerencials = financeiroGerencials;
		this.dataAtual = new Date();
	}

	@Override
	public int getCount() {
		return financeiroGerencials.size();
	}

	@Override
	public FinanceiroGerencial getItem(int position) {
		return financeiroGerencials.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the entry's own code, so two entries with the same code get the same
		// id.
		return financeiroGerencials.get(position).getCodigo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FinanceiroGerencial financeiroGerencial = financeiroGerencials.get(position);
		ViewHolder vh = null;
		View view = convertView;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// four TextViews are looked up once; recycled rows take the holder back from their tag.
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.adp_cliente_pesquisa_financeira_detalhe, null);

			vh = new ViewHolder();
			vh.textFormaPagamento = (TextView)view.findViewById(R.adpClientePesquisaFinanceira.textFormaPagamento);
			vh.textNumeroDocumento = (TextView)view.findViewById(R.adpClientePesquisaFinanceira.textNumeroDocumento);
			vh.textVencimento = (TextView)view.findViewById(R.adpClientePesquisaFinanceira.textVencimento);
			vh.textValor = (TextView)view.findViewById(R.adpClientePesquisaFinanceira.textValor);

			// The holder is stored in the tag so the else branch can skip findViewById when this
			// view is recycled for another position.
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Every field is set again on each call because a recycled view still shows the values of
		// the row it held before.
		vh.textFormaPagamento.setText(financeiroGerencial.getFormaPagamentoCodigo());
		vh.textNumeroDocumento.setText(financeiroGerencial.getNumeroDocumento());
		vh.textVencimento.setText(Conversao.formatarDataDDMMAAAA(financeiroGerencial.getDateVencimento()));
		// Double.toString prints the raw double, so 150.5 shows as "150.5" and 12000000.0 shows as
		// "1.2E7", with no currency or fixed decimal places.
		vh.textValor.setText(Double.toString(financeiroGerencial.getValor()));
		// A due date at or before the reference time is red; for example, a date at 00:00 today
		// compared with a reference taken at 10:00 today gives a negative result and is red, while
		// tomorrow gives a positive result and is green.
		if(financeiroGerencial.getDateVencimento().compareTo(dataAtual) <= 0){
			// The color is set in both branches because a recycled view keeps the color of its
			// previous row.
			vh.textVencimento.setTextColor(Color.RED);
		}else{
			vh.textVencimento.setTextColor(Color.GREEN);
		}
		return view;
	}

	private static class ViewHolder {
		TextView textFormaPagamento;
		TextView textNumeroDocumento;
		TextView textVencimento;
		TextView textValor;
	}
}
