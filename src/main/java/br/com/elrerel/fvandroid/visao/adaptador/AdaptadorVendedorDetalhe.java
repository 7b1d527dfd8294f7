/*
 * Feeds a list view with seller objective records, one row per ObjetivoVendedor, each row showing
 * a month name and six metrics: pedido, cliente, produto, ticket medio, desconto medio and peso.
 * getView inflates a row or reuses one and hands the record to a ViewHolder, which caches the
 * row's widgets and fills them in popularComponentes. For each metric, configurarBarras draws two
 * weight-based bars. One compares the share of the target expected by the elapsed part of the
 * month with the whole target. The other compares the realized value with the target and is
 * colored by whether it keeps pace with the projection. Month names come from a string resource
 * array that the constructor loads once and the inner ViewHolder reads.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.dominioviking.modelo.dominio.ObjetivoVendedor;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.util.Fabrica;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.Calendar;
import java.util.List;

/**
 * Classe adaptadora para mostrar os objetivos do vendedor referentes ao colaborador e mês especificos
 */
public class AdaptadorVendedorDetalhe extends BaseAdapter {

	/**
	 * Holds the widgets of one inflated row so they are looked up only once per row; it is a
	 * non-static inner class because popularComponentes reads the adapter's mes array.
	 */
	private class ViewHolder {
		/**
		 * Each metric uses the same eight widgets: the target text, a percentage label, the
		 * realized text, the projection text and four bar segments. The Projecao and Objetivo
		 * segments, and the Realizado and RealizadoRestante segments, are sized by complementary
		 * weights p and 100 - p set in configurarBarras.
		 */
		TextView textMes;
		TextView textCliente;
		TextView textClientePercentual;
		TextView textClienteRealizado;
		TextView textClienteProjecao;
		TextView viewBarraClienteProjecao;
		TextView viewBarraClienteObjetivo;
		TextView viewBarraClienteRealizado;
		TextView viewBarraClienteRealizadoRestante;
		TextView textProduto;
		TextView textProdutoPercentual;
		TextView textProdutoRealizado;
		TextView textProdutoProjecao;
		TextView viewBarraProdutoProjecao;
		TextView viewBarraProdutoObjetivo;
		TextView viewBarraProdutoRealizado;
		TextView viewBarraProdutoRealizadoRestante;
		TextView textPedido;
		TextView textPedidoPercentual;
		TextView textPedidoRealizado;
		TextView textPedidoProjecao;
		TextView viewBarraPedidoProjecao;
		TextView viewBarraPedidoObjetivo;
		TextView viewBarraPedidoRealizado;
		TextView viewBarraPedidoRealizadoRestante;
		TextView textTicketMedio;
		TextView textTicketMedioPercentual;
		TextView textTicketMedioRealizado;
		TextView textTicketMedioProjecao;
		TextView viewBarraTicketMedioProjecao;
		TextView viewBarraTicketMedioObjetivo;
		TextView viewBarraTicketMedioRealizado;
		TextView viewBarraTicketMedioRealizadoRestante;
		TextView textDescontoMedio;
		TextView textDescontoMedioPercentual;
		TextView textDescontoMedioRealizado;
		TextView textDescontoMedioProjecao;
		TextView viewBarraDescontoMedioProjecao;
		TextView viewBarraDescontoMedioObjetivo;
		TextView viewBarraDescontoMedioRealizado;
		TextView viewBarraDescontoMedioRealizadoRestante;
		TextView textPeso;
		TextView textPesoPercentual;
		TextView textPesoRealizado;
		TextView textPesoProjecao;
		TextView viewBarraPesoProjecao;
		TextView viewBarraPesoObjetivo;
		TextView viewBarraPesoRealizado;
		TextView viewBarraPesoRealizadoRestante;

		/**
		 * Resolves every widget from the inflated row; getView stores the holder in the row's tag
		 * so recycled rows skip these findViewById calls. The Peso fields are bound to ids spelled
		 * with PesoMedio.
		 */
		public ViewHolder(View view) {
			textMes = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextMes);
			textCliente = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextCliente);
			textClientePercentual = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextClientePercentual);
			textClienteRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextClienteRealizado);
			textClienteProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextClienteProjecao);
			viewBarraClienteProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraClienteProjecao);
			viewBarraClienteObjetivo = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraClienteObjetivo);
			viewBarraClienteRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraClienteRealizado);
			viewBarraClienteRealizadoRestante = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraClienteRealizadoRestante);

			textProduto = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextProduto);
			textProdutoPercentual = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextProdutoPercentual);
			textProdutoRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextProdutoRealizado);
			textProdutoProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextProdutoProjecao);

			viewBarraProdutoProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraProdutoProjecao);
			viewBarraProdutoObjetivo = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraProdutoObjetivo);
			viewBarraProdutoRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraProdutoRealizado);
			viewBarraProdutoRealizadoRestante = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraProdutoRealizadoRestante);
			textPedido = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPedido);
			textPedidoPercentual = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPedidoPercentual);
			textPedidoRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPedidoRealizado);
			textPedidoProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPedidoProjecao);
			viewBarraPedidoProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPedidoProjecao);
			viewBarraPedidoObjetivo = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPedidoObjetivo);
			viewBarraPedidoRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPedidoRealizado);
			viewBarraPedidoRealizadoRestante = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPedidoRealizadoRestante);
			textTicketMedio = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextTicketMedio);
			textTicketMedioPercentual = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextTicketMedioPercentual);
			textTicketMedioRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextTicketMedioRealizado);
			textTicketMedioProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextTicketMedioProjecao);

			viewBarraTicketMedioProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraTicketMedioProjecao);
			viewBarraTicketMedioObjetivo = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraTicketMedioObjetivo);
			viewBarraTicketMedioRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraTicketMedioRealizado);
			viewBarraTicketMedioRealizadoRestante = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraTicketMedioRealizadoRestante);
			textDescontoMedio = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextDescontoMedio);
			textDescontoMedioPercentual = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextDescontoMedioPercentual);
			textDescontoMedioRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextDescontoMedioRealizado);
			textDescontoMedioProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextDescontoMedioProjecao);
			viewBarraDescontoMedioProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraDescontoMedioProjecao);
			viewBarraDescontoMedioObjetivo = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraDescontoMedioObjetivo);
			viewBarraDescontoMedioRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraDescontoMedioRealizado);
			viewBarraDescontoMedioRealizadoRestante = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraDescontoMedioRealizadoRestante);
			textPeso = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPesoMedio);
			textPesoPercentual = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPesoMedioPercentual);
			textPesoRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPesoMedioRealizado);
			textPesoProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoTextPesoMedioProjecao);

			viewBarraPesoProjecao = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPesoMedioProjecao);
			viewBarraPesoObjetivo = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPesoMedioObjetivo);
			viewBarraPesoRealizado = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPesoMedioRealizado);
			viewBarraPesoRealizadoRestante = (TextView) view
					.findViewById(R.id.adpVendedorObjetivoBarraPesoMedioRealizadoRestante);

		}

		public void popularComponentes(ObjetivoVendedor objetivoVendedor) {

			// getMes is 1-based while the array is 0-based, so month 3 reads mes[2]; a month below
			// 1 or past the array's end throws ArrayIndexOutOfBoundsException.
			String nomeMes = mes[objetivoVendedor.getMes() - 1];

			// With a null month name no widget is updated, and a recycled row keeps whatever it
			// showed for its previous record.
			if (nomeMes != null) {
				textMes.setText(nomeMes);
				// pedido
				textPedido.setText(Conversao.formatarValor2(objetivoVendedor
						.getValor()));
				// configurarBarras must run before the realized branch below: it makes both
				// realized segments visible, and the else branch has to run afterwards to hide
				// them again when nothing was realized.
				configurarBarras(objetivoVendedor.getValor(),
						objetivoVendedor.getValorRealizado(),
						viewBarraPedidoProjecao, viewBarraPedidoObjetivo,
						viewBarraPedidoRealizado,
						viewBarraPedidoRealizadoRestante,
						textPedidoPercentual, objetivoVendedor,
						textPedidoProjecao);

				if (objetivoVendedor.getValorRealizado() != 0) {

					// Visibility is restored explicitly because a recycled row may have had its
					// percentage hidden by an earlier record with no realized value.
					textPedidoRealizado.setVisibility(View.VISIBLE);
					textPedidoPercentual.setVisibility(View.VISIBLE);
					textPedidoRealizado.setText(Conversao
							.formatarValor2(objetivoVendedor
									.getValorRealizado()));

					// The percentage stays 0 when the target is 0, which avoids a division by
					// zero; otherwise it is realized over target times 100, computed in double, so
					// 750 realized against 1000 gives 75.
					double pedidoPercentualRealizado = 0;
					if (objetivoVendedor.getValor() != 0)
						pedidoPercentualRealizado = (Double
								.valueOf(objetivoVendedor.getValorRealizado()) / Double
								.valueOf(objetivoVendedor.getValor())) * 100;
					textPedidoPercentual.setText(Conversao.formatarValor(
							pedidoPercentualRealizado, 0)
							+ " %");

				} else {
					// Nothing realized: the realized segments and the percentage are removed from
					// the layout, and the realized text reads 0.
					esconderBarra(viewBarraPedidoRealizado);
					esconderBarra(viewBarraPedidoRealizadoRestante);
					esconderBarra(textPedidoPercentual);
					textPedidoRealizado.setText("0");
				}

				// Cliente
				textCliente.setText(Integer.toString(objetivoVendedor
						.getMixCliente()));
				// Same pattern as pedido; the integer mix counts are passed to configurarBarras
				// widened to double.
				configurarBarras(objetivoVendedor.getMixCliente(),
						objetivoVendedor.getMixClienteRealizado(),
						viewBarraClienteProjecao, viewBarraClienteObjetivo,
						viewBarraClienteRealizado,
						viewBarraClienteRealizadoRestante,
						textClientePercentual, objetivoVendedor,
						textClienteProjecao);

				if (objetivoVendedor.getMixClienteRealizado() != 0) {

					textClienteRealizado.setVisibility(View.VISIBLE);
					textClientePercentual.setVisibility(View.VISIBLE);

					textClienteRealizado.setText(Integer
							.toString(objetivoVendedor.getMixClienteRealizado()));

					// Example: 8 clients realized against a mix target of 10 gives 80.
					double clientePercentualRealizado = 0;
					if (objetivoVendedor.getMixCliente() != 0)
						clientePercentualRealizado = (Double
								.valueOf(objetivoVendedor
										.getMixClienteRealizado()) / Double
								.valueOf(objetivoVendedor.getMixCliente())) * 100;
					textClientePercentual.setText(Conversao.formatarValor(
							clientePercentualRealizado, 0)
							+ " %");

				} else {
					esconderBarra(viewBarraClienteRealizado);
					esconderBarra(viewBarraClienteRealizadoRestante);
					esconderBarra(textClientePercentual);
					textClienteRealizado.setText("0");
				}

				// Produto
				textProduto.setText(Integer.toString(objetivoVendedor
						.getMixProduto()));
				// Same pattern again, using the product mix target and realized count.
				configurarBarras(objetivoVendedor.getMixProduto(),
						objetivoVendedor.getMixProdutoRealizado(),
						viewBarraProdutoProjecao, viewBarraProdutoObjetivo,
						viewBarraProdutoRealizado,
						viewBarraProdutoRealizadoRestante,
						textProdutoPercentual, objetivoVendedor,
						textProdutoProjecao);

				if (objetivoVendedor.getMixProdutoRealizado() != 0) {

					textProdutoRealizado.setVisibility(View.VISIBLE);
					textProdutoPercentual.setVisibility(View.VISIBLE);

					textProdutoRealizado.setText(Integer
							.toString(objetivoVendedor
									.getMixProdutoRealizado()));

					double produtoPercentualRealizado = 0;
					if (objetivoVendedor.getMixProduto() != 0)
						produtoPercentualRealizado = (Double
								.valueOf(objetivoVendedor
										.getMixProdutoRealizado()) / Double
								.valueOf(objetivoVendedor.getMixProduto())) * 100;
					textProdutoPercentual.setText(Conversao.formatarValor(
							produtoPercentualRealizado, 0)
							+ " %");

				} else {
					esconderBarra(viewBarraProdutoRealizado);
					esconderBarra(viewBarraProdutoRealizadoRestante);
					esconderBarra(textProdutoPercentual);
					textProdutoRealizado.setText("0");
				}

				// Ticket Medio
				textTicketMedio.setText(Conversao
						.formatarValor2(objetivoVendedor.getTicketMedio()));
				// For ticket medio the realized value given to the bars is derived, not read:
				// getValorRealizado divided by getTicketMedioRealizado, or 0 when that divisor is
				// 0. The bar therefore compares this quotient with getTicketMedio.
				configurarBarras(objetivoVendedor.getTicketMedio(),
						objetivoVendedor.getTicketMedioRealizado() != 0 ? Double
								.valueOf(objetivoVendedor.getValorRealizado())
								/ Double.valueOf(objetivoVendedor
										.getTicketMedioRealizado()) : 0,
						viewBarraTicketMedioProjecao,
						viewBarraTicketMedioObjetivo,
						viewBarraTicketMedioRealizado,
						viewBarraTicketMedioRealizadoRestante,
						textTicketMedioPercentual, objetivoVendedor,
						textTicketMedioProjecao);

				if (objetivoVendedor.getTicketMedioRealizado() != 0) {
					textTicketMedioRealizado.setVisibility(View.VISIBLE);
					textTicketMedioPercentual.setVisibility(View.VISIBLE);

					// Example: a realized value of 1000 over a getTicketMedioRealizado of 4 gives
					// 250. Against a ticket target of 200 the label shows 125 %, while the bar
					// itself is capped at 100.
					double ticketVendidoRealizado = Double
							.valueOf(objetivoVendedor.getValorRealizado())
							/ Double.valueOf(objetivoVendedor
									.getTicketMedioRealizado());

					textTicketMedioRealizado.setText(Conversao
							.formatarValor2(ticketVendidoRealizado));

					double ticketMedioPercentualRealizado = 0;
					if (objetivoVendedor.getTicketMedio() != 0)
						ticketMedioPercentualRealizado = (Double
								.valueOf(ticketVendidoRealizado) / Double
								.valueOf(objetivoVendedor.getTicketMedio())) * 100;
					textTicketMedioPercentual.setText(Conversao.formatarValor(
							ticketMedioPercentualRealizado, 0)
							+ " %");
				} else {
					esconderBarra(viewBarraTicketMedioRealizado);
					esconderBarra(viewBarraTicketMedioRealizadoRestante);
					esconderBarra(textTicketMedioPercentual);
					textTicketMedioRealizado.setText("0");
				}

				// Desconto Medio
				textDescontoMedio.setText(Conversao
						.formatarValor2(objetivoVendedor.getDescontoMedio()));
				// Desconto medio passes true, so the realized colors are swapped: being at or
				// above the projection paints red and falling behind paints green.
				configurarBarras(objetivoVendedor.getDescontoMedio(),
						objetivoVendedor.getDescontoMedioRealizado(),
						viewBarraDescontoMedioProjecao,
						viewBarraDescontoMedioObjetivo,
						viewBarraDescontoMedioRealizado,
						viewBarraDescontoMedioRealizadoRestante,
						textDescontoMedioPercentual, objetivoVendedor,
						textDescontoMedioProjecao, true);

				if (objetivoVendedor.getDescontoMedioRealizado() != 0) {
					textDescontoMedioRealizado.setVisibility(View.VISIBLE);
					textDescontoMedioPercentual.setVisibility(View.VISIBLE);

					textDescontoMedioRealizado.setText(Conversao
							.formatarValor2(objetivoVendedor
									.getDescontoMedioRealizado()));

					double descontoMedioPercentualRealizado = 0;
					if (objetivoVendedor.getDescontoMedio() != 0)
						descontoMedioPercentualRealizado = (Double
								.valueOf(objetivoVendedor
										.getDescontoMedioRealizado()) / Double
								.valueOf(objetivoVendedor.getDescontoMedio())) * 100;
					textDescontoMedioPercentual.setText(Conversao
							.formatarValor(descontoMedioPercentualRealizado, 0)
							+ " %");

				} else {
					esconderBarra(viewBarraDescontoMedioRealizado);
					esconderBarra(viewBarraDescontoMedioRealizadoRestante);
					esconderBarra(textDescontoMedioPercentual);
					textDescontoMedioRealizado.setText("0");
				}

				// Peso Medio
				textPeso.setText(Conversao.formatarValor3(objetivoVendedor
						.getPesoObjetivo()));
				// Peso formats its target and realized texts with formatarValor3 instead of
				// formatarValor2; the bars follow the same rules as the other metrics.
				configurarBarras(objetivoVendedor.getPesoObjetivo(),
						objetivoVendedor.getPesoRealizado(),
						viewBarraPesoProjecao, viewBarraPesoObjetivo,
						viewBarraPesoRealizado,
						viewBarraPesoRealizadoRestante, textPesoPercentual,
						objetivoVendedor, textPesoProjecao);

				if (objetivoVendedor.getPesoRealizado() != 0) {

					textPesoRealizado.setVisibility(View.VISIBLE);
					textPesoPercentual.setVisibility(View.VISIBLE);

					textPesoRealizado.setText(Conversao
							.formatarValor3(objetivoVendedor
									.getPesoRealizado()));

					// The percentage is 0 for a zero weight target; otherwise it is realized
					// weight over target weight times 100.
					double percentualPesoRealizado = 0;
					if (objetivoVendedor.getPesoObjetivo() != 0)
						percentualPesoRealizado = (objetivoVendedor
								.getPesoRealizado() / objetivoVendedor
								.getPesoObjetivo()) * 100;
					textPesoPercentual.setText(Conversao.formatarValor(
							percentualPesoRealizado, 0)
							+ " %");

				} else {
					esconderBarra(viewBarraPesoRealizado);
					esconderBarra(viewBarraPesoRealizadoRestante);
					esconderBarra(textPesoPercentual);
					textPesoRealizado.setText("0");
				}
			}
		}

		/**
		 * Overload for metrics where a larger realized value is better; it delegates with
		 * inverterRealizado false.
		 */
		private void configurarBarras(double valorObjetivo,
				double valorRealizado, View viewBarraProjecao,
				View viewBarraObjetivo, View viewBarraRealizado,
				View viewBarraRealizadoRestante, TextView viewPercentual,
				ObjetivoVendedor objetivoVendedor, TextView textProjecao) {
			configurarBarras(valorObjetivo, valorRealizado, viewBarraProjecao,
					viewBarraObjetivo, viewBarraRealizado,
					viewBarraRealizadoRestante, viewPercentual,
					objetivoVendedor, textProjecao, false);
		}

		/**
		 * Configura as barras de projecao/objetivo e realizado.
		 * 
		 * @param inverterRealizado
		 *            inverte as cores do realizado, para objetivos em que um
		 *            valor menor e melhor
		 */
		private void configurarBarras(double valorObjetivo,
				double valorRealizado, View viewBarraProjecao,
				View viewBarraObjetivo, View viewBarraRealizado,
				View viewBarraRealizadoRestante, TextView viewPercentual,
				ObjetivoVendedor objetivoVendedor, TextView textProjecao,
				boolean inverterRealizado) {

			// ***************************BARRA PROJECAO/OBJETIVO *****************************

			Calendar calendar = Calendar.getInstance();

			// The calendar starts at the current date and is given the objective's year and
			// 0-based month before DataUtil.setDataFimMes. The day of month read afterwards serves
			// as both the month's day count and the default elapsed count.
			calendar.set(Calendar.YEAR, objetivoVendedor.getAno());
			calendar.set(Calendar.MONTH, objetivoVendedor.getMes() - 1); // Inicio em zero!
			DataUtil.setDataFimMes(calendar);
			int diaMes = calendar.get(Calendar.DAY_OF_MONTH);
			float qtdeDiasMes = calendar.get(Calendar.DAY_OF_MONTH);
			int diaAtualCalendario = 0;
			int contaDiasSabado = 0;

			// When the system parameter asks for working days, the month length becomes
			// retornarDiasUteis with true. For the current month only, the elapsed count comes
			// from the same call with false; mes here is the 0-based calendar month.
			if (PropriedadeSistema.getParametroViking()
					.isFlagConsideraDiasUteis()) {
				GenericDAO<IPersistent> banco = BD_Ext.getInstancia().getDao();
				int mes = calendar.get(Calendar.MONTH);
				int ano = calendar.get(Calendar.YEAR);
				qtdeDiasMes = Fabrica.getInstancia().retornarDiasUteis(mes,
						ano, true, banco);
				Calendar calAtual = Calendar.getInstance();
				if (calAtual.get(Calendar.MONTH) == mes
						&& calAtual.get(Calendar.YEAR) == ano) {
					diaAtualCalendario = Fabrica.getInstancia()
							.retornarDiasUteis(mes, ano, false, banco);
				}

				// When the Saturday flag is set, the Saturdays counted by retornaSabadoUtil are
				// added to the month total; diaMes then takes the integer part of that total.
				if (PropriedadeSistema.getParametroViking()
						.isFlagConsideraSabadoUtil()) {
					contaDiasSabado = Fabrica.getInstancia()
							.retornaSabadoUtil(mes, ano);
				}

				qtdeDiasMes += contaDiasSabado;
				diaMes = (int) qtdeDiasMes;

				if (calAtual.get(Calendar.MONTH) == mes
						&& calAtual.get(Calendar.YEAR) == ano) {

					// For the current month, the Saturdays returned by retornaSabadoAteDataDoDia
					// are added to the elapsed working-day count under the same flag.
					int contaDiasSabadoAtual = 0;

					if (PropriedadeSistema.getParametroViking()
							.isFlagConsideraSabadoUtil()) {
						contaDiasSabadoAtual = Fabrica.getInstancia()
								.retornaSabadoAteDataDoDia(mes, ano);
					}

					diaAtualCalendario += contaDiasSabadoAtual;

				}
			}
			// Reiniciando
			calendar = Calendar.getInstance();
			// The calendar is reset to today. For the objective's own month, diaMes becomes
			// today's day of month; any other month keeps the full count, which gives a 100 %
			// projection.
			if (calendar.get(Calendar.YEAR) == objetivoVendedor.getAno()
					&& calendar.get(Calendar.MONTH) == objetivoVendedor.getMes() - 1) {

				diaMes = calendar.get(Calendar.DAY_OF_MONTH);

			}

			// The elapsed count prefers diaAtualCalendario and falls back to diaMes when it is 0,
			// as in every run without working-day counting. Example: a 30-day month on day 15
			// gives (100 / 30) * 15 = 50. qtdeDiasMes is a float, so the division is not
			// truncated.
			float percentualProjecao = (100 / qtdeDiasMes)
					* (diaAtualCalendario > 0 ? diaAtualCalendario : diaMes);

			// The projected value spreads the target evenly over the counted days and multiplies
			// by the elapsed count: a target of 3000 over 30 days, on day 15, projects 1500.
			double valorDiario = valorObjetivo / qtdeDiasMes;

			double valorProjecao = valorDiario
					* (diaAtualCalendario > 0 ? diaAtualCalendario : diaMes);
			textProjecao.setText(Conversao.formatarValor2(valorProjecao));
			LinearLayout.LayoutParams layoutParams = null;

			// At a full projection the objective segment is removed. Otherwise it takes weight 100
			// - projection so the two segments share the bar, for example 50 and 50 on day 15 of
			// 30.
			if (percentualProjecao == 100) {
				viewBarraObjetivo.setVisibility(View.GONE);
			} else {
				layoutParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 100 - percentualProjecao);
				viewBarraObjetivo.setLayoutParams(layoutParams);
				viewBarraObjetivo.setVisibility(View.VISIBLE);
			}

			layoutParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, percentualProjecao);
			viewBarraProjecao.setLayoutParams(layoutParams);

			// ***************************BARRA REALIZADO *****************************
			float percentualRealizado = (float) ((valorRealizado / valorObjetivo) * 100);

			// The realized share of the target is capped at 100 so the segment never overflows the
			// bar: 1200 against 1000 becomes 100. A zero target with a nonzero realized value
			// gives an infinite quotient, which the cap also turns into 100.
			if (percentualRealizado > 100)
				percentualRealizado = 100;

			layoutParams = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, percentualRealizado);
			viewBarraRealizado.setLayoutParams(layoutParams);
			// Made visible unconditionally; callers hide it afterwards when their realized value
			// is 0.
			viewBarraRealizado.setVisibility(View.VISIBLE);

			// When the realized share is below 100, the remainder segment fills the rest of the
			// bar with weight 100 - realized. Its background alpha is set to 0 so it shows as an
			// empty track.
			if (percentualRealizado == 100) {
				viewBarraRealizadoRestante.setVisibility(View.GONE);
			} else {
				layoutParams = new LinearLayout.LayoutParams(0,
						LinearLayout.LayoutParams.MATCH_PARENT, 100 - percentualRealizado);
				viewBarraRealizadoRestante.setLayoutParams(layoutParams);
				viewBarraRealizadoRestante.setVisibility(View.VISIBLE);

				viewBarraRealizadoRestante.setBackgroundColor(R.color.verde);
				viewBarraRealizadoRestante.getBackground().setAlpha(0);

			}

			// Keeping pace with the projection, or reaching the cap, paints green for normal
			// metrics and red when inverterRealizado is set; falling behind does the reverse.
			// Example: projection 50 and realized 40 paint red, or green for desconto medio. The
			// percentage label gets the same color as the bar.
			if (percentualRealizado >= percentualProjecao
					|| percentualRealizado == 100) {
				viewBarraRealizado
						.setBackgroundResource(inverterRealizado ? R.color.vermelho
								: R.color.verde);
				viewPercentual
						.setBackgroundResource(inverterRealizado ? R.color.vermelho
								: R.color.verde);
			} else {
				viewBarraRealizado
						.setBackgroundResource(inverterRealizado ? R.color.verde
								: R.color.vermelho);
				viewPercentual
						.setBackgroundResource(inverterRealizado ? R.color.verde
								: R.color.vermelho);
			}
		}

		/**
		 * Uses GONE rather than INVISIBLE so that a hidden segment takes no space in its bar.
		 */
		private void esconderBarra(View viewBarra) {
			viewBarra.setVisibility(View.GONE);
		}
	}

	private Context context;
	/**
	 * Backing list, held by reference; it must not be null, since getCount, getItem and getView
	 * call it directly.
	 */
	private List<ObjetivoVendedor> objetivoVendedores = null;
	/**
	 * Month names from R.array.mes, indexed by getMes() - 1 in popularComponentes.
	 */
	private String[] mes = null;

	public AdaptadorVendedorDetalhe(Context context,
			List<ObjetivoVendedor> objetivoVendedores) {
		super();
		this.context = context;
		this.objetivoVendedores = objetivoVendedores;
		// Loaded once here so that binding a row never reads resources; the context must not be
		// null.
		mes = context.getResources().getStringArray(R.array.mes);
	}

	@Override
	public int getCount() {
		return objetivoVendedores.size();
	}

	@Override
	public Object getItem(int position) {
		return objetivoVendedores.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the collaborator code, so rows belonging to the same collaborator report
		// the same id.
		return objetivoVendedores.get(position).getColaboradorCodigo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ObjetivoVendedor objetivoVendedor = objetivoVendedores.get(position);

		View view = convertView;
		ViewHolder vh = null;

		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// is attached as the tag. A recycled row must come from this adapter so that its tag is a
		// ViewHolder.
		if (view == null) {
			LayoutInflater li = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Inflating with a null parent means the layout parameters declared on the row's root
			// are not resolved against the list.
			view = li.inflate(R.layout.adp_vendedor_objetivo_detalhe, null);

			vh = new ViewHolder(view);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// Every bind repopulates all widgets, because a recycled row still shows the previous
		// record's values.
		vh.popularComponentes(objetivoVendedor);

		return view;
	}

}
