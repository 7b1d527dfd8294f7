/*
 * Shows a dialog where the user picks a discount or surcharge for an order, either as a fixed
 * value or as a percentage, types an amount and previews its effect. The constructor loads the
 * option labels, finds the views, fills the spinner from the sale parameters and wires the
 * listeners. show() then captures the item total from GerentePedido, and every preview is computed
 * against that captured value. Picking a spinner item stores its label in tipoSelecionado, which
 * getTipoNegociacao and the public getters map back to a type by comparing it with the four
 * labels. The refresh button recomputes the preview, tapping the edit field resets it, and the OK
 * click goes to the listener the caller supplied.
 */
package br.com.elrerel.fvandroid.controle.visao.dialogo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.util.Fabrica;

import java.util.Vector;

public class DialogoAcrescimoDesconto extends Dialog implements AdapterView.OnItemSelectedListener, View.OnClickListener{
	
	/**
	 * The four kinds of adjustment; isAcrescimo is true only for the two surcharge kinds, so any
	 * discount kind answers false.
	 */
	public enum TipoNegociacao {
		ACRESCIMO_VALOR, ACRESCIMO_PORCENTAGEM, DESCONTO_VALOR, DESCONTO_PORCENTAGEM;
		
		public boolean isAcrescimo() {
			return equals(ACRESCIMO_PORCENTAGEM) || equals(ACRESCIMO_VALOR);
		}
	}

	/**
	 * The option labels are loaded from string resources in the constructor, and the selected type
	 * is identified only by comparing the spinner text with them, so the four labels must stay
	 * distinct.
	 */
	private String acrescimoValor = null;
	private String descontoValor = null;
	private String acrescimoPorcentagem = null;
	private String descontoPorcentagem = null;
	/**
	 * Label of the spinner item last selected; it is null until onItemSelected runs, and then
	 * every getter treats the type as unknown.
	 */
	private String tipoSelecionado = null;
	
	private LinearLayout linearLayoutDescricao = null;
	private LinearLayout linearLayoutDescontoOfertaInformacao = null;
	private Spinner spinnerDescontoAcrescimo = null;
	private TextView textValorAtual = null;
	private TextView textPercentual = null;
	private TextView textDesconto = null;	
	private TextView textValorCalculoDesconto = null;
	private EditText editValor = null;
	private Button buttonOk = null;
	private ImageButton buttonAtualizar = null;
	
	/**
	 * Item total captured in show() each time the dialog opens; it is the starting point of the
	 * preview and decides whether the description panel is visible.
	 */
	private double valorPedidoInicial = 0;
	private GerentePedido gerentePedido = null;
	
	/**
	 * Cria um novo dialogo para a função de acrecimo ou desconto.
	 * O mesmo usa o layout from_acrescimo_desconto.xml
	 * 
	 * @param context context da activity atual.
	 * @param clickListenerBotaoOk método de comando do clique do botão ok.
	 */
	public DialogoAcrescimoDesconto(Context context, View.OnClickListener clickListenerBotaoOk, GerentePedido gerentePedido) {		
		super(context);		
		
		// The layout must be set before iniciarComponentes looks up its views.
		setContentView(R.layout.from_acrescimo_desconto);		
		setTitle(context.getString(R.string.titulo_dialogo_acrescimodesconto));

		// The labels must be loaded before popularComponentes, because popularSpinner adds them to
		// the spinner.
		acrescimoValor = getContext().getString(R.string.texto_acrescimovalor);
		descontoValor = getContext().getString(R.string.texto_descontovalor);
		acrescimoPorcentagem = getContext().getString(R.string.texto_acrescimoporcentagem);
		descontoPorcentagem = getContext().getString(R.string.texto_descontoporcentagem);
		
		this.gerentePedido = gerentePedido;
		
		// Views are looked up before popularComponentes, which sets listeners and adapters on
		// them.
		iniciarComponentes();
		popularComponentes(clickListenerBotaoOk);
		setOnShowListener(listenerOnShowListener);
	}

	@Override
	public void show() {
		// The total is read again on every show, so reopening the dialog reflects items changed
		// since the last time it was shown.
		valorPedidoInicial = gerentePedido.getValorTotalItem();
		popularValorDescontoPedido();		
		super.show();
	}
	
	DialogInterface.OnShowListener listenerOnShowListener = new DialogInterface.OnShowListener() {
        public void onShow(DialogInterface dialog) {
        	// With a zero item total there is nothing to describe, so the description panel is
        	// hidden.
        	if(valorPedidoInicial == 0){
        		linearLayoutDescricao.setVisibility(View.GONE);
        	}else {
        		linearLayoutDescricao.setVisibility(View.VISIBLE);
        	}
        }
    };
	
	private void iniciarComponentes() {
		linearLayoutDescricao = (LinearLayout) findViewById(R.acrescimoDesconto.linearDescricao);
		linearLayoutDescontoOfertaInformacao = (LinearLayout) findViewById(R.acrescimoDesconto.linearDescontoOfertaInfomacao);
		spinnerDescontoAcrescimo = (Spinner) findViewById(R.acrescimoDesconto.spinnerDescAcre);
		textPercentual = (TextView) findViewById(R.acrescimoDesconto.textPorcentagem);
		textDesconto = (TextView) findViewById(R.acrescimoDesconto.textDescontoValor);
		textValorAtual = (TextView) findViewById(R.acrescimoDesconto.textAtualizar);
		textValorCalculoDesconto = (TextView) findViewById(R.acrescimoDesconto.textMensagemValorCalculoDesconto);
		editValor = (EditText) findViewById(R.acrescimoDesconto.editValor);
		buttonAtualizar = (ImageButton) findViewById(R.acrescimoDesconto.buttonAtualizar);
		buttonOk = (Button) findViewById(R.acrescimoDesconto.buttonOk);
	}
	
	/**
	 * Método que chama métodos internos para popular componentes
	 * 
	 * @param clickListenerBotaoOk
	 */
	private void popularComponentes(View.OnClickListener clickListenerBotaoOk){
		popularSpinner();		
		
		buttonAtualizar.setOnClickListener(this);
		editValor.setOnClickListener(this);
		buttonOk.setOnClickListener(clickListenerBotaoOk);		
		
		exibirInformacaoDescontoOfertaCasoNecessario();
	}

	/**
	 * Método que exibi a informação: Esse desc/acr NÃO será utilizado no cálculo dos descontos dos itens particioados por OFERTA
	 */
	private void exibirInformacaoDescontoOfertaCasoNecessario() {
		// The notice appears only when the order discount is not spread over items on offer;
		// nothing here hides it again, which onItemSelected does for surcharges.
		if(!gerentePedido.isRateiaDescontoPedidoItensEmOferta()) {
			linearLayoutDescontoOfertaInformacao.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Método que exibi a informação: Valor que o desconto sera calculado 
	 */
	private void popularValorDescontoPedido(){		
		// The base shown here comes from the same getter used for the percentage of a fixed
		// discount in atualizarValores.
		String valorBaseCalculoDesconto = Conversao.formatarValor2(gerentePedido.getValorTotalBrutoItemParaCalculoDesconto());
		textValorCalculoDesconto.setText(getContext().getString(R.string.mensagem_pedido_valor_calculo_desconto, valorBaseCalculoDesconto));
	}
	
	/**
	 * Método que popula o combobox.
	 */
	private void popularSpinner(){
		
		Vector<String> stringSpinner = new Vector<String>();
		
		// Discount options come first and are added only when the parameter equals 1, and
		// surcharge options likewise. If neither is allowed, the spinner is empty and
		// tipoSelecionado stays null.
		if (gerentePedido.getParametroVenda2().getPermiteDescontoPedido() == 1) {
			stringSpinner.add(descontoValor);
			stringSpinner.add(descontoPorcentagem);
		}
	 	 
		if (gerentePedido.getParametroVenda2().getPermiteAcrescimoPedido() == 1) {
			stringSpinner.add(acrescimoValor);
			stringSpinner.add(acrescimoPorcentagem);
		}
		
		ArrayAdapter<String> adapter;
		adapter = Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), stringSpinner);		
		spinnerDescontoAcrescimo.setAdapter(adapter);
		spinnerDescontoAcrescimo.setOnItemSelectedListener(this);
		spinnerDescontoAcrescimo.setSelection(0);
	}
	
	/**
	 * Limpa os campos de apresentação de valores.
	 */
	private void limparValores(){
		textDesconto.setText(null);
		textPercentual.setText(null);
		// The current value goes back to the captured total, so a reset preview shows the order
		// with no adjustment.
		textValorAtual.setText(Conversao.formatarValor2(valorPedidoInicial));
	}
	
	/**
	 * Pinta os campos de apresentação de valores.
	 */
	private void atualizarValores(){
		double valorDesconto;
		double valorPorcentagem;		
		
		TipoNegociacao tipoNegociacao = getTipoNegociacao();
		
		// Discounts are carried as negative amounts and surcharges as positive ones, so a single
		// sum gives the new total. For example, a captured total of 200, a discount base of 250
		// and a fixed discount of 25 give -25 and -10%, and the preview shows 25.00, 10.00 and
		// 175.00.
		if (TipoNegociacao.DESCONTO_PORCENTAGEM.equals(tipoNegociacao)){
			
			valorPorcentagem = getValorEdit();
			// For percentages GerentePedido works out the amount; the typed percentage is shown
			// unchanged.
			valorDesconto = gerentePedido.calcularValorDescontoPercentualPedido(valorPorcentagem) * -1;
			
		}else if (TipoNegociacao.ACRESCIMO_PORCENTAGEM.equals(tipoNegociacao)){
			
			valorPorcentagem = getValorEdit();
			valorDesconto = gerentePedido.calcularValorAcrescimoPercentualPedido(valorPorcentagem);
			
		}else if (TipoNegociacao.DESCONTO_VALOR.equals(tipoNegociacao)){
			
			double baseCalculoDesconto = gerentePedido.getValorTotalBrutoItemParaCalculoDesconto();
			valorDesconto = getValorEdit() * -1;
			
			// A zero or negative base would divide by zero or give a meaningless percentage, so 0%
			// is shown instead.
			if (baseCalculoDesconto > 0) {
				valorPorcentagem = (valorDesconto / baseCalculoDesconto) * 100;
			} else {
				valorPorcentagem = 0;
			}
			
		}else {
			// This branch covers a fixed surcharge and also a null type. Its percentage uses
			// getValorTotalBrutoItem, not the discount base used above.
			valorDesconto = getValorEdit();
			double baseCalculo = gerentePedido.getValorTotalBrutoItem();
			if (baseCalculo > 0) {
				valorPorcentagem = (valorDesconto / baseCalculo) * 100;
			} else {
				valorPorcentagem = 0;
			}
		}
		
		double valorAtual = valorPedidoInicial + valorDesconto;
		
		// Amount and percentage are shown without their sign; only the current value keeps the
		// direction.
		textDesconto.setText(Conversao.formatarValor2(Math.abs(valorDesconto)));
		textPercentual.setText(Conversao.formatarValor2(Math.abs(valorPorcentagem)));		
		textValorAtual.setText(Conversao.formatarValor2(valorAtual));
	}	

	/**
	 * Método que retornará o valor informado, caso seja Acrescimo retorna o valor positio e caso seja desconto retorna valor negativo.
	 * @return valor informado
	 */
	public double getValorDescontoAcrescimo(){
		// Only the fixed-value types return a signed amount; the percentage types return 0 here
		// and are read through getPercentualAcrescimoDesconto, so at most one of the two getters
		// is non-zero.
		if ( (tipoSelecionado != null) && (tipoSelecionado.equals(descontoValor))){			
			return getValorEdit() * -1;			
		}else if ((tipoSelecionado != null) && (tipoSelecionado.equals(acrescimoValor))){
			return getValorEdit();						
		}else {
			return 0;	
		}			
	}
	
	/**
	 * Método que retornará o percentual de acrescimo/desconto informado, tal como digitado, ou zero se o tipo selecionado não for percentual.
	 * @return valor informado
	 */
	public double getPercentualAcrescimoDesconto(){
		// The percentage comes back unsigned, so the caller must use getTipoNegociacao to tell a
		// discount from a surcharge.
		if ( (tipoSelecionado != null) && 
			(tipoSelecionado.equals(descontoPorcentagem) || (tipoSelecionado.equals(acrescimoPorcentagem)))){
			return getValorEdit();						
		}else {
			return 0;
		}			
	}
	/**
	 * Retorna o valor do campo Edit.
	 * 
	 * @return o valor informado no edit.
	 */
	private double getValorEdit(){	
		double valor = 0;
		// A comma or a dot separates the decimals, e.g. "10,5" and "10.5". Other text counts as 0,
		// just like an empty field.
		String valorStr = editValor.getText().toString();
		
		// A blank or whitespace-only field gives 0 without calling the converter.
		if ( (valorStr != null) && (valorStr.trim().length() != 0) ){
			try{
				valor = Conversao.converterStringParaDouble(valorStr);
			}catch (Exception e) {
				// A failed conversion is logged and counted as 0, so the preview and the getters
				// get a number and not an exception.
				valor = 0;
				e.printStackTrace();
			}		
		}			
		
		return valor;
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		tipoSelecionado = (String) parent.getItemAtPosition(position);
		
		// A surcharge always hides the offer notice, because that notice only concerns discounts;
		// choosing a discount again re-applies the parameter check.
		if (getTipoNegociacao().isAcrescimo()) {
			linearLayoutDescontoOfertaInformacao.setVisibility(View.GONE);
		} else {
			exibirInformacaoDescontoOfertaCasoNecessario();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only the refresh button and the edit field have this dialog as their click listener; the
		// OK button uses the caller's listener.
		if (v.equals(editValor)){
			limparValores();
		}else if (v.equals(buttonAtualizar)){
			atualizarValores();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

	/**
	 * Returns null when nothing is selected or the text matches none of the four labels.
	 */
	public TipoNegociacao getTipoNegociacao(){
		TipoNegociacao tipoNegociacao = null; 
			
		if (tipoSelecionado != null && tipoSelecionado.equals(descontoValor)){
			tipoNegociacao = TipoNegociacao.DESCONTO_VALOR;
		}else if (tipoSelecionado != null && tipoSelecionado.equals(descontoPorcentagem)){
			tipoNegociacao = TipoNegociacao.DESCONTO_PORCENTAGEM;
		}else if (tipoSelecionado != null && tipoSelecionado.equals(acrescimoValor)){
			tipoNegociacao = TipoNegociacao.ACRESCIMO_VALOR;
		}else if (tipoSelecionado != null && tipoSelecionado.equals(acrescimoPorcentagem)){
			tipoNegociacao = TipoNegociacao.ACRESCIMO_PORCENTAGEM;
		}
		
		return tipoNegociacao;
	}
	
	public Button getButtonOk() {
		return buttonOk;
	}

}
