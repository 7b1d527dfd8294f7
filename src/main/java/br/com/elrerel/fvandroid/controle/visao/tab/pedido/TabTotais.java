/*
 * Shows an order's totals (value, tax totals, debit/credit difference, seller balance, increase or
 * discount, result figures and weights) and lets the user apply one order-level increase or
 * discount. Clicking the discount field or button first clears any existing adjustment, reassumes
 * table prices and then opens DialogoAcrescimoDesconto, which is built with this tab so that
 * onClick also handles its OK button. OK writes the chosen amount into the order, recalculates and
 * validates, and puts the earlier amount back if that throws. Items under the minimum price raise
 * a yes/no alert, and its two listeners either confirm the adjustment or drop it.
 */
package br.com.elrerel.fvandroid.controle.visao.tab.pedido;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.negocio.GerentePedidoGenerico;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.PedidoCadastro;
import br.com.elrerel.fvandroid.controle.visao.dialogo.DialogoAcrescimoDesconto;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

public class TabTotais extends TabFactoryPadrao implements View.OnClickListener {
	private View view = null;

	private LinearLayout layoutTotalImpostos = null;
	
	private EditText editDebitoCredito = null;

	private EditText editTotalPedido = null;

	private EditText editTotalSt = null;

	private EditText editTotalIpi = null;
	
	private EditText editTotalStAvulsa = null;

	private EditText editTotalPedidoImpostos = null;

	private EditText editDesconto = null;

	private EditText editPesoBruto = null;

	private EditText editPesoLiquido = null;

	private EditText editResultado = null;
	private EditText editResultadoPercentual = null;
	private EditText editResultadoSemImposto = null;
	private EditText editResultadoSemImpostoPercentual = null;

	private LinearLayout layoutResultado = null;
	private LinearLayout layoutResultadoSemImposto = null;
	
	private TextView textDesconto = null;

	private Button buttonDesconto = null;

	private EditText editSaldo = null;

	private GerentePedido gerentePedido = null;

	private DialogoAcrescimoDesconto dialogoAcrescimoDesconto = null;
	

	/*Confirma a autorizacao de preco minimo*/
	private DialogInterface.OnClickListener onClickListenerSim = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			gerentePedido.confirmarAutorizacaoPrecoMinimo();
			
		}
	};
	
	/*Descarta o acrescimo/desconto e recalcula o pedido*/
	private DialogInterface.OnClickListener onClickListenerNao = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			gerentePedido.zerarAcrescimoDescontoPedido();
			editDesconto.setText("0.00");
			gerentePedido.calcularTotais();
			((PedidoCadastro)getContext()).atualizarTabs();
		}
	};
	

	/**
	 * The manager is stored before inicializarTab, since the widget setup and the totals below
	 * read it.
	 */
	public TabTotais(Context context, GerentePedido gerentePedido) {

		super(context, R.layout.tab_pedido_totais);

		this.gerentePedido = gerentePedido;

		this.inicializarTab();

	}

	@Override
	protected void inicializarComponentes() {

		// Each lookup is cast to the widget type the layout is expected to declare; a different
		// type there fails with ClassCastException.
		view = this.getView();

		layoutTotalImpostos = 
				(LinearLayout) view.findViewById(R.tabPedidoTotais.layoutTotalImpostos);
		
		editTotalPedido = 
				(EditText) view.findViewById(R.tabPedidoTotais.editTotalPedido);

		editTotalSt = 
				(EditText) view.findViewById(R.tabPedidoTotais.editTotalSt);

		editTotalIpi = 
				(EditText) view.findViewById(R.tabPedidoTotais.editTotalIpi);

		editTotalStAvulsa =
				(EditText) view.findViewById(R.tabPedidoTotais.editTotalStAvulsa);
		
		editTotalPedidoImpostos = 
				(EditText) view.findViewById(R.tabPedidoTotais.editTotalPedidoImpostos);

		editDebitoCredito = 
				(EditText) view.findViewById(R.tabPedidoTotais.editDebitoCredito);
		
		editDesconto = 
				(EditText) view.findViewById(R.tabPedidoTotais.editDesconto);

		textDesconto = 
				(TextView) view.findViewById(R.tabPedidoTotais.textDesconto);

		editSaldo = 
				(EditText) view.findViewById(R.tabPedidoTotais.editSaldo);

		buttonDesconto = 
				(Button) view.findViewById(R.tabPedidoTotais.buttonDesconto);

		editResultado = (EditText) view
				.findViewById(R.tabPedidoTotais.editResultado);
		editResultadoPercentual = (EditText) view
				.findViewById(R.tabPedidoTotais.editResultadoPercentual);
		editResultadoSemImposto = (EditText) view
				.findViewById(R.tabPedidoTotais.editResultadoSemImposto);
		editResultadoSemImpostoPercentual = (EditText) view
				.findViewById(R.tabPedidoTotais.editResultadoSemImpostoPercentual);

		editPesoBruto = 
				(EditText) view.findViewById(R.tabPedidoTotais.editPesoBruto);

		editPesoLiquido = 
				(EditText) view.findViewById(R.tabPedidoTotais.editPesoLiquido);

		layoutResultado = (LinearLayout) view
				.findViewById(R.tabPedidoTotais.layoutResultado);
		layoutResultadoSemImposto = (LinearLayout) view
				.findViewById(R.tabPedidoTotais.layoutResultadoSemImposto);

		// The result panel appears only when the system parameter allows showing the order result.
		if (!PropriedadeSistema.getParametroViking()
				.isPermiteExibirResultadoPedido()) {
			layoutResultado.setVisibility(View.GONE);
		} else {
			layoutResultado.setVisibility(View.VISIBLE);
		}

		// The tax totals and the result without taxes are hidden or shown together, both tied to
		// the tax calculation parameter.
		if (!PropriedadeSistema.getParametroViking().isPermiteCalcularImposto()) {
			layoutTotalImpostos.setVisibility(View.GONE);
			layoutResultadoSemImposto.setVisibility(View.GONE);
		} else {
			layoutTotalImpostos.setVisibility(View.VISIBLE);
			layoutResultadoSemImposto.setVisibility(View.VISIBLE);
		}

		// Built once per tab and reused on every click; it must exist before onClick runs, since
		// onClick compares against its OK button.
		dialogoAcrescimoDesconto = 
				new DialogoAcrescimoDesconto(this.getContext(), this, gerentePedido);

	}
	
	public void habilitarComponentes() {
	
	}

	@Override
	protected void popularComponentes() {

		// The field and the button share this tab as listener, so onClick tells them apart by
		// comparing the View.
		editDesconto.setOnClickListener(this);
		buttonDesconto.setOnClickListener(this);

		atualizarTotais();
	}

	/**
	 * Does nothing while the order is null. The debit/credit figure is sale value minus suggested
	 * value, e.g. 105.00 − 100.00 shows 5.00.
	 */
	public void atualizarTotais() {
		if (gerentePedido.getPedido() != null) {
			Double debitoCredito = 
					gerentePedido.getPedido().getValorVendaDebitoCredito()
					- gerentePedido.getPedido().getValorSugeridoDebitoCredito();
			editTotalPedido.setText(Conversao.formatarValor2(gerentePedido
					.getPedido().getValor()));
			editTotalSt.setText(Conversao.formatarValor2(gerentePedido
					.getPedido().getValorSubstituicao().doubleValue()));
			editTotalIpi.setText(Conversao.formatarValor2(gerentePedido
					.getPedido().getValorIpi().doubleValue()));
			editTotalStAvulsa.setText(Conversao.formatarValor2(gerentePedido
					.getPedido().getValorSubstituicaoAvulso().doubleValue()));
			editTotalPedidoImpostos.setText(Conversao.formatarValor2(gerentePedido
					.getAuxiliarPedido().calcularValorPedidoComImpostos()));				
			editDebitoCredito.setText(Conversao.formatarValor2(debitoCredito.doubleValue()));


			// Popular saldo atual do vendedor e o valor do acrescimo ou
			// desconto
			editSaldo.setText(Conversao.formatarValor2(gerentePedido
					.getVendedor().getSaldoAtual()));

			// Positive means increase, anything else means discount; e.g. −12.5 sets the discount
			// label and shows "12.5", and zero shows as a discount of "0.0". Double.toString is
			// used here, not the two-decimal formatter.
			double diferencaPedido = calularDescontoAcrescimo();

			if (diferencaPedido > 0) {

				textDesconto.setText(getContext().getString(
						R.string.texto_acrescimo));

				editDesconto.setText(Double.toString(diferencaPedido));

			} else {

				textDesconto.setText(getContext().getString(
						R.string.texto_desconto));

				editDesconto.setText(Double.toString(Math.abs(diferencaPedido)));

			}

			editResultado.setText(Conversao.formatarValor2(gerentePedido
					.getValorResultadoPedido()));
			editResultadoPercentual.setText(Conversao
					.formatarValor2(gerentePedido
							.getPercentualResultadoPedido()));
			editResultadoSemImposto.setText(Conversao
					.formatarValor2(gerentePedido
							.getValorResultadoPedidoSemImpostos()));
			editResultadoSemImpostoPercentual.setText(Conversao
					.formatarValor2(gerentePedido
							.getPercentualResultadoPedidoSemImpostos()));

			// Popular peso Bruto e peso Liquido do pedido
			editPesoBruto.setText(Conversao.formatarValor(gerentePedido
					.getPedido().getPesoBruto().doubleValue(), 3));
			editPesoLiquido.setText(Conversao.formatarValor(gerentePedido
					.getPedido().getPesoLiquido().doubleValue(), 3));
		}
	}

	/**
	 * Net adjustment as increase minus discount. On each side a percentage above zero replaces the
	 * stored value with the amount the manager computes for that percentage; e.g. increase value
	 * 10 and a 5% discount the manager values at 20 give 10 − 20 = −10.
	 */
	private double calularDescontoAcrescimo() {

		double acrescimo = gerentePedido.getPedido().getAcrescimoValor();

		if (gerentePedido.getPedido().getAcrescimoPercentual() > 0d)
			acrescimo = gerentePedido
					.calcularValorAcrescimoPercentualPedido(gerentePedido
							.getPedido().getAcrescimoPercentual());

		double valorDesconto = gerentePedido.getPedido().getDescontoValor();

		if (gerentePedido.getPedido().getDescontoPercentual() > 0d)
			valorDesconto = gerentePedido
					.calcularValorDescontoPercentualPedido(gerentePedido
							.getPedido().getDescontoPercentual());

		return acrescimo - valorDesconto;

	}

	@Override
	public void onClick(View v) {

		if (v.equals(editDesconto) || v.equals(buttonDesconto)) {

			// Blocked only when the parameters forbid both discount and increase; if either is
			// allowed the dialog can open.
			if (gerentePedido.getParametroVenda2().getPermiteDescontoPedido() == 0
					&& gerentePedido.getParametroVenda2()
							.getPermiteAcrescimoPedido() == 0) {
				exibirToast(getContext().getString(
						R.string.alerta_pedido_descontoacrescimo_naopermitido),
						Toast.LENGTH_LONG);

			} else {
				
				Pedido pedido = gerentePedido.getPedido();
				// With no order loaded the click is ignored.
				if(pedido != null){
					// An existing adjustment is removed and table prices reassumed before the
					// dialog opens, so the new one starts from undiscounted prices; the four old
					// values are kept for rollback.
					if(pedido.getAcrescimoPercentual() > 0d || pedido.getAcrescimoValor() > 0d
						|| pedido.getDescontoPercentual() > 0d || pedido.getDescontoValor() > 0d){
						
						double acrescimoPercentualAnterior = pedido.getAcrescimoPercentual();
						double acrescimoValorAnterior = pedido.getAcrescimoValor();
						double descontoPercentualAnterior = pedido.getDescontoPercentual();
						double descontoValorAnterior = pedido.getDescontoValor();
						
						pedido.setAcrescimoPercentual(0d);
						pedido.setAcrescimoValor(0d);
						pedido.setDescontoPercentual(0d);
						pedido.setDescontoValor(0d);
						
						try {
							gerentePedido.alterarNegociacao(
									gerentePedido.getTabelaPreco(),
									gerentePedido.getCondicaoPagamento(),
									gerentePedido.getOpcaoEspecialFilial(),
									gerentePedido.getNaturezaOperacao(),
									GerentePedidoGenerico.AcaoAlteracaoNegociacao.AssumirPrecoTabela);
							
							gerentePedido.calcularTotais();
							atualizarTotais();
						} catch (Exception e) {
							pedido.setAcrescimoPercentual(acrescimoPercentualAnterior);
							pedido.setAcrescimoValor(acrescimoValorAnterior);
							pedido.setDescontoPercentual(descontoPercentualAnterior);
							pedido.setDescontoValor(descontoValorAnterior);
							// A failure of this second recalculation is only printed, so the toast
							// for the first error still appears.
							try {
								gerentePedido.calcularTotais();
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							atualizarTotais();
							String msgErro = gerentePedido.getMensagemDeErro(e);
							if (msgErro != null) {
								exibirToast(msgErro, Toast.LENGTH_LONG);
							}
							e.printStackTrace();
							return;
						}
					}
					
					
					dialogoAcrescimoDesconto.show();
				}
				

			}

			
		} else if (v.equals(dialogoAcrescimoDesconto.getButtonOk())) {
			dialogoAcrescimoDesconto.dismiss();

			double valorAcrescimoDesconto = Math.abs(Conversao.arredondar(
					dialogoAcrescimoDesconto.getValorDescontoAcrescimo(),
					gerentePedido.getCasasDecimaisPrecoVenda()).doubleValue());

			double percentualAcrescimoDesconto = Math
					.abs(dialogoAcrescimoDesconto.getPercentualAcrescimoDesconto());

			calcularDescontoAcrescimoPedido(valorAcrescimoDesconto,
					percentualAcrescimoDesconto);

			((PedidoCadastro) getContext()).atualizarTabs();
		}

	}

	/**
	 * Saves the four current fields, writes the new adjustment, then recalculates and validates.
	 * The caller refreshes the tabs whether or not this succeeds.
	 */
	private void calcularDescontoAcrescimoPedido(double valor,
			double percentual) {

		DialogoAcrescimoDesconto.TipoNegociacao tipoNegociacao = dialogoAcrescimoDesconto.getTipoNegociacao();

		Pedido pedido = gerentePedido.getPedido();
		double acrescimoValorAnterior = pedido.getAcrescimoValor();
		double acrescimoPercentagemAnterior = pedido.getAcrescimoPercentual();
		double descontoValorAnterior = pedido.getDescontoValor();
		double descontoPercentagemAnterior = pedido.getDescontoPercentual();

		setAcrescimoDescontoPedido(valor, percentual, tipoNegociacao);

		try {

			calcularDescontoAcrescimoPedido();

		} catch (Exception e) {

			// The earlier amounts for the same side as the chosen type are written back through
			// setAcrescimoDescontoPedido, which again zeroes all four fields before setting one.
			if (tipoNegociacao.isAcrescimo()) {
				setAcrescimoDescontoPedido(acrescimoValorAnterior,
						acrescimoPercentagemAnterior, tipoNegociacao);
			} else {
				setAcrescimoDescontoPedido(descontoValorAnterior,
						descontoPercentagemAnterior, tipoNegociacao);
			}

			// A failure of this recalculation is only printed; the original error still reaches
			// the user.
			try {
				gerentePedido.calcularTotais();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			String msgErro = gerentePedido.getMensagemDeErro(e);

			if (msgErro != null) {
				exibirToast(msgErro, Toast.LENGTH_LONG);
			}

			e.printStackTrace();

		}

	}

	/**
	 * All four adjustment fields are zeroed first so that at most one is ever set: valor is used
	 * for the _VALOR types and percentual for the _PORCENTAGEM types. Any other type leaves the
	 * order with no adjustment.
	 */
	public void setAcrescimoDescontoPedido(double valor, double percentual,
			DialogoAcrescimoDesconto.TipoNegociacao tipoNegociacao) {

		gerentePedido.zerarAcrescimoDescontoPedido();

		if (tipoNegociacao.equals(DialogoAcrescimoDesconto.TipoNegociacao.ACRESCIMO_VALOR)) {
			gerentePedido.getPedido().setAcrescimoValor(valor);
		} else if (tipoNegociacao.equals(DialogoAcrescimoDesconto.TipoNegociacao.ACRESCIMO_PORCENTAGEM)) {
			gerentePedido.getPedido().setAcrescimoPercentual(percentual);
		} else if (tipoNegociacao.equals(DialogoAcrescimoDesconto.TipoNegociacao.DESCONTO_VALOR)) {
			gerentePedido.getPedido().setDescontoValor(valor);
		} else if (tipoNegociacao.equals(DialogoAcrescimoDesconto.TipoNegociacao.DESCONTO_PORCENTAGEM)) {
			gerentePedido.getPedido().setDescontoPercentual(percentual);
		}

	}

	/**
	 * Exceptions from recalculation or validation propagate to the caller, which rolls the order
	 * back.
	 */
	private void calcularDescontoAcrescimoPedido() throws Exception {

		gerentePedido.calcularTotais();
		gerentePedido.validarPedido();

		String mensagemEx = gerentePedido.validarItensPrecoMinimoPedido();

		// A non-empty message lists items below minimum price; the question is appended and a
		// yes/no alert opens. The alert does not wait, so this method returns normally and the
		// answer is handled later by the two listeners above.
		if (StringUtil.isValida(mensagemEx)) {

			mensagemEx += getContext().getString(
					R.string.alerta_preco_minimomaximopergunta)
					+ "\r\n";

			Fabrica.getInstancia().exibirAlertaPositivoNegativo(
					getContext(),
					getContext().getString(
							R.string.titulo_dialogo_autorizacao),
					mensagemEx,
					R.drawable.money,
					getContext().getString(
							R.string.texto_sim), getContext().getString(
							R.string.texto_nao), onClickListenerSim,
					onClickListenerNao);

		} 

	}

}
