/*
 * Fills each row of a customer ranking list from the client list, context, parameters and colour
 * and description helpers kept by ArrayAdapterCliente. Each row shows the customer's rank, code
 * and description, and, when ranking data is present, the order count, order total and average
 * ticket.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.vo.ClienteRankingVO;
import br.com.elrerel.fvandroid.visao.piece.vewholder.ViewHolderRanking;

import java.text.MessageFormat;
import java.util.List;

public class AdaptadorClienteDetalheRanking extends ArrayAdapterCliente {
	public AdaptadorClienteDetalheRanking(Context context,
			List<Cliente> dados, TIPO_DESRICAO tipo) {
		super(context, dados, tipo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cliente cliente = clientes.get(position);
		View view = convertView;
		ViewHolder vh;

		// A new row is built only when the list has no recycled row to pass in. The holder is
		// stored as the row's tag, so later calls just read it back.
		if (view == null) {
			view = Fabrica.getInstancia().getView(context, R.layout.piece_ranking);

			vh = new ViewHolder(view);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		// Only the first colour from getCores is used, as the row background.
		vh.setCorFundo(getCores(cliente)[0]);

		vh.getTextCodigo().setText(Integer.toString(cliente.getCodigo()));
		vh.getTextDescricao().setText(getDescricaoCliente(cliente));
		// Rank comes from the list position, so position 0 shows "1°".
		vh.getTextPosicao().setText(MessageFormat.format("{0}°", position + 1));

		ClienteRankingVO clienteRankingVO = cliente.getClienteRankingVO();
		// Without ranking data, this call does not write the three information fields.
		if (clienteRankingVO != null) {
			vh.getTextInformacao1().setText(
					Integer.toString(clienteRankingVO.getPedidosQuantidade()));
			// Both the order total and the average ticket use this pattern: the currency label,
			// then the value formatted with the configured number of sale-price decimals.
			String valor = context.getString(R.string.texto_r$) + " {0}";
			vh.getTextInformacao2().setText(
					MessageFormat.format(
							valor,
							Conversao.formatarValor(clienteRankingVO.getPedidosTotal(),
									parametroViking.getCasasDecimaisPrecoVenda())));
			vh.getTextInformacao3().setText(
					MessageFormat.format(valor, Conversao.formatarValor(clienteRankingVO.getTicketMedio(),parametroViking.getCasasDecimaisPrecoVenda())));
		}

		return view;
	}

	/**
	 * Classe que armazena os componentes da lista.
	 * 
	 */
	private static class ViewHolder extends ViewHolderRanking<String> {

		public ViewHolder(View view) {
			super(view);
			carregarTitulosCliente();
		}
	}
}
