/*
 * Lists promotions and marks as selected the one whose number matches the promotion of the
 * manager's current promotional sale.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.View;

import br.com.elrerel.dominioviking.modelo.dominio.Promocao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderPromocao;

import java.util.List;

public class AdaptadorPromocaoValor extends BaseAdapter<Promocao> {

	private GerentePedido gerente;

	public AdaptadorPromocaoValor(Context context, List<Promocao> dados, GerentePedido gerente_) {
		super(context, dados, R.layout.adp_promocao);
		gerente = gerente_;
	}

	@Override
	protected void popularViewHolder(IViewHolder vh, Promocao dado, int indiceLinha) {

		// Checks the sale and its promotion for null before comparing, so with no promotional sale
		// no row is selected; both discount values are passed as 0.0.
		boolean selecionado = (gerente.getVendaPromocional() != null
				&& gerente.getVendaPromocional().getPromocao() != null && gerente.getVendaPromocional().getPromocao()
				.getNumero() == dado.getNumero());
		((ViewHolderPromocao) vh).popular(dado, selecionado, getContext(),
				gerente.getPromocaoVenda(), 0.0, 0.0);
	}

	@Override
	protected IViewHolder criarViewHolder(View view) {
		return new ViewHolderPromocao(view);
	}
}
