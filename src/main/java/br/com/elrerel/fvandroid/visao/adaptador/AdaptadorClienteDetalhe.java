/*
 * Renders one customer per row in a search list: the description from the base class, the code,
 * the balance in green or red, an optional mix marker with the day of the last sale, a marker
 * colour from getCores, the address, an optional schedule and the phones. Rows are reused through
 * a private ViewHolder that caches every child lookup.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;

import java.util.Calendar;
import java.util.List;

public class AdaptadorClienteDetalhe extends ArrayAdapterCliente {


	public AdaptadorClienteDetalhe(Context context,List<Cliente> clientes, TIPO_DESRICAO tipoDesricaoPessoa) {
		super(context, clientes, tipoDesricaoPessoa);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cliente cliente = clientes.get(position);
		View view = convertView;
		ViewHolder vh;
		// A null convertView means a new row, so the layout is inflated and its children cached;
		// otherwise the holder stored in the tag is reused.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.adp_cliente_pesquisa_detalhe,
					null);
			vh = new ViewHolder(view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		double saldo = cliente.getValorCredito();
		// The balance is credit minus debit; for example, a credit of 100 and a debit of 150 gives
		// -50.
		saldo = saldo - cliente.getValorDebito();

		String descricaoCliente = getDescricaoCliente(cliente);

		vh.textRazao.setText(descricaoCliente);
		vh.textCodigo.setText(Integer.toString(cliente.getCodigo()));
		vh.textSaldo.setText(Conversao.formatarValor2(saldo));

		// Customers in the mix show "(M - d )", where d is the day of the month of the last sale,
		// e.g. "(M - 15 )". For others the label is hidden, so a recycled row does not keep it.
		if(cliente.emMix()){
			vh.textDataUltimaVenda.setText("(M - "+cliente.getCalendarDataUltimaVenda().get(Calendar.DAY_OF_MONTH)+" )");
			vh.textDataUltimaVenda.setVisibility(View.VISIBLE);
		}else{
			vh.textDataUltimaVenda.setVisibility(View.GONE);
		}

		int [] cores = getCores(cliente);
		// Index 0 of the colours array paints the marker view's background.
		vh.setCorFundo(cores[0]);
		vh.setCorLetra(cores[1]);

		// Zero counts as non-negative, so a balance of 0 shows green and -50 shows red.
		if (saldo >= 0)
			vh.textSaldo.setTextColor(Color.GREEN);
		else
			vh.textSaldo.setTextColor(Color.RED);

		vh.textEndereco.setText(cliente.getEnderecoCompleto());
		vh.textAgenda.setText(cliente.getDataHoraAgenda());

		// The schedule is shown, blue on white, only when the text just set is valid; otherwise it
		// is hidden, so a reused row drops the previous customer's schedule.
		if (StringUtil.isValida(vh.textAgenda.getText().toString())) {
			vh.textAgenda.setVisibility(View.VISIBLE);
			vh.textAgenda.setTextColor(Color.BLUE);
			vh.textAgenda.setBackgroundColor(Color.WHITE);
		} else {
			vh.textAgenda.setVisibility(View.GONE);
		}

		// Any exception from getTelefones is swallowed, so the rest of the row still displays.
		try{
			vh.textTelefone.setText(cliente.getTelefones());
		}catch (Exception ignored){

		}

		return view;
	}

	/**
	 * Caches the row's child views once per inflated row, so getView does no lookups when the row
	 * is reused.
	 */
	private static class ViewHolder {
		public View viewMarcador;
		public TextView textCodigo;
		public TextView textRazao;
		public TextView textSaldo;
		public TextView textEndereco;
		public TextView textAgenda;
		public TextView textTelefone;
		public TextView textDataUltimaVenda;
		public LinearLayout layout;

		public ViewHolder(View view) {
			carregarElementos(view);
		}

		private void carregarElementos(View view) {
			this.viewMarcador = view.findViewById(R.id.adpClienteDetalhes_viewMarcador);
			this.textCodigo = (TextView) view.findViewById(R.id.adpClienteDetalhes_textCodigo);
			this.textRazao = (TextView) view.findViewById(R.id.adpClienteDetalhes_textRazao);
			this.textSaldo = (TextView) view.findViewById(R.id.adpClienteDetalhes_textSaldo);
			this.textEndereco = (TextView) view.findViewById(R.id.adpClienteDetalhes_textEndereco);
			this.textAgenda = (TextView) view.findViewById(R.id.adpClienteDetalhes_textAgenda);
			this.textTelefone = (TextView) view.findViewById(R.id.adpClienteDetalhes_textTelefone);
			this.textDataUltimaVenda = (TextView) view.findViewById(R.id.adpClienteDetalhes_textDataUltimaVenda);
			this.layout = (LinearLayout) view.findViewById(R.id.adpClienteDetalhes_layoutClienteDetalhe);
		}

		public void setCorFundo(int cor){
			this.viewMarcador.setBackgroundColor(cor);
		}

		public void setCorLetra(int cor){
		}

	}


}
