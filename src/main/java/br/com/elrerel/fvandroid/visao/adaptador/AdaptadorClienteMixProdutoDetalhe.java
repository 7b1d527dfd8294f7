/*
 * Shows one product's past orders for a customer as rows of order number, date, unit, quantity and
 * price, in alternating shades of blue. getView inflates a row or reuses one, and the nested
 * holder fills the text fields from the item at that position. getView then sets the background by
 * whether the position is even or odd.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.VO.ClienteMixDetalheVO;

import java.util.Date;
import java.util.List;

 public class AdaptadorClienteMixProdutoDetalhe extends BaseAdapter<ClienteMixDetalheVO> {

	 /**
	  * This is the same list passed to the superclass, and getView reads its rows from it by
	  * position.
	  */
	 List<ClienteMixDetalheVO> clienteMixDetalheVOs;
	 Context context;

	public AdaptadorClienteMixProdutoDetalhe(Context context, List<ClienteMixDetalheVO> clientemixListaDetalheVO) {
		super(context, clientemixListaDetalheVO, R.layout.adp_cliente_mix_produto_detalhe);
		this.clienteMixDetalheVOs = clientemixListaDetalheVO;
		this.context = context;
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, ClienteMixDetalheVO dado, int indiceLinha) {
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return null;
	}
	
	/**
	 * AdaptadorClienteMixProduto calls this with a null convertView to measure each row, so on
	 * that path a fresh row is inflated every time.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ClienteMixDetalheVO clienteMixDetalheVO = clienteMixDetalheVOs.get(position);
		
		View view = convertView;
		ViewHolder vh;

		if (view == null) {

			view = Fabrica.getInstancia().getView(context,
					R.layout.adp_cliente_mix_produto_detalhe);

			vh = new ViewHolder(view);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		vh.popularView(clienteMixDetalheVO);
		
		// Even positions get the lighter shade and odd positions the darker one, so position 0 is
		// rgb(210, 220, 255) and position 1 is rgb(180, 200, 255).
		if (position % 2 == 0) {
			view.setBackgroundColor(Color.rgb(210, 220, 255));
		} else {
			view.setBackgroundColor(Color.rgb(180, 200, 255));
		}
		
		return view;
	}

	private static class ViewHolder {

		protected TextView textNumeroPedido;
		protected TextView textDataPedido;
		protected TextView textUnidadeProduto;
		protected TextView textQuantidadeProduto;
		protected TextView textPreco;
		
		public ViewHolder(View view) {
			textNumeroPedido = (TextView) view.findViewById(R.id.textView_NumeroPedido);
			textDataPedido = (TextView) view.findViewById(R.id.textView_DataPedido);
			textUnidadeProduto = (TextView) view.findViewById(R.id.textView_UnidadeProduto);
			textQuantidadeProduto = (TextView) view.findViewById(R.id.textView_QuantidadeProduto);
			textPreco = (TextView) view.findViewById(R.id.textView_Preco);						
		}

		public void popularView(ClienteMixDetalheVO clienteMixDetalheVO) {		
			
			textNumeroPedido.setText(String.valueOf(clienteMixDetalheVO.getNumeroPedido()));
		
			// The stored date is passed to the Date constructor as milliseconds since the epoch,
			// then formatted as day, month and year.
			textDataPedido.setText(Conversao.formatarDataDDMMAAAA(new Date(clienteMixDetalheVO.getData())));
			
			// The unit and its quantity are joined with no separator between them.
			textUnidadeProduto.setText(String.valueOf(clienteMixDetalheVO.getUnidade())+clienteMixDetalheVO.getQuantidadeUnidade());
			
			// Quantity goes through formatarValor3 and price through formatarValor2, the same
			// formatters the group rows of AdaptadorClienteMixProduto use.
			textQuantidadeProduto.setText(Conversao.formatarValor3(clienteMixDetalheVO.getQuantidade()));
			
			textPreco.setText(Conversao.formatarValor2(clienteMixDetalheVO.getPreco()));			
		
		}
	}

}
