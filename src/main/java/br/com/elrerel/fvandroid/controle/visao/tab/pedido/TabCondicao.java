/*
 * Drives the order's payment and delivery tab. It fills spinners for operation nature, price
 * table, payment condition, payment form, special option, delivery turn, delivery type and
 * delivery address, plus a delivery date and a special-term field, from data held by
 * GerentePedido. Each selection listener writes its choice back to the order manager. Changes to
 * nature, table, condition or special option go through alterarNegociacao, which may ask the user
 * how item prices should follow the change before applying it. While populandoComponentes is
 * raised, alterarNegociacao applies selections directly and never opens that prompt.
 */
package br.com.elrerel.fvandroid.controle.visao.tab.pedido;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.negocio.modelo.dominio.ICondicaoPagamento;
import br.com.elrerel.api.negocio.modelo.negocio.GerentePedidoGenerico;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerentePedido;
import br.com.elrerel.fvandroid.controle.visao.PedidoCadastro;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.EnderecoPessoa;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoNaoPermitidaForma;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.CondicaoPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.FormaPagamento;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.NaturezaOperacao;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.OpcaoEspecial;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TabelaPreco;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TipoEntrega;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.TurnoEntrega;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Tab built on the tab_pedido_condicoes layout; it also serves as the date-set callback of its own
 * DatePickerDialog, so picked dates arrive in onDateSet.
 */
public class TabCondicao extends TabFactoryPadrao implements DatePickerDialog.OnDateSetListener {
	/**
	 * Local selections; these are the values alterarNegociacao hands to the manager, and they are
	 * reset from the manager when applying a negotiation fails.
	 */
	private NaturezaOperacao naturezaOperacaoSelecionada = null;
	private TurnoEntrega turnoSelecionado = null;
	private TipoEntrega tipoEntregaSelecionado = null;
	private CondicaoPagamento condicaoPagamentoSelecionada = null;
	private FormaPagamento formaPagamentoSelecionada       = null;
	private TabelaPreco tabelaPrecoSelecionada             = null;
	private OpcaoEspecial opcaoEspecialSelecionada         = null;

	/**
	 * Option lists loaded in popularComponentes and sorted there; the binarySearch-based
	 * positioning methods depend on that sort order.
	 */
	private List<NaturezaOperacao> naturezasOperacao = null;
	private List<TabelaPreco> tabelasPreco = null;
	private List<CondicaoPagamento> condicoesPagamento = null;
	private List<FormaPagamento> formasPagamento = null;
	private List<OpcaoEspecial> opcoesEspeciais = null;
	private List<EnderecoPessoa> enderecos = null;

	private View view = null;

	private TextView textEnderecoEntrega = null;
	private EditText editPrazoEspecial = null;
	private Spinner spinnerNaturezaOperacao = null;
	private Spinner spinnerTabelaPreco = null;
	private Spinner spinnerCondicoesPag = null;
	private Spinner spinnerFormaPag = null;
	private Spinner spinnerOpcaoEspecial = null;
	private Spinner spinnerTurno = null;
	private Spinner spinnerTipoEntrega = null;
	private Spinner spinnerEnderecoEntrega = null;
	private EditText editDataEntrega = null;
	private DatePickerDialog datePickerDialog = null;

	/**
	 * Starts as the current date, is replaced by the order's delivery date when one is stored, and
	 * is changed only by onDateSet; getDataEntrega exposes it, and it is not written to the order
	 * in this class.
	 */
	private Calendar dataEntrega = null;
	private GerentePedido gerentePedido = null;
	private Cliente cliente = null;

	private LinearLayout linearLayoutOpcaoEspecial = null;
	private LinearLayout linearLayoutEnderecoEntrega = null;
	private LinearLayout linearLayoutTurno = null;
	private LinearLayout linearLayoutTipoEntrega = null;
	protected ParametroViking parametroViking = null;
	
	

	/**
	 * While true, alterarNegociacao applies the selection directly instead of opening the
	 * negotiation dialog. The constructor and the error recovery in alterarNegociacao set it, and
	 * both lower it in a finally block.
	 */
	private boolean populandoComponentes = false;

	/**
	 * Sets up the manager, the initial price table and the client, and builds the
	 * negotiation-choice labels before inicializarTab runs, so the array exists before any
	 * selection can open the dialog. Exceptions are printed and swallowed, which can leave the tab
	 * partly filled; the finally block always lowers populandoComponentes.
	 */
	public TabCondicao(Context context, GerentePedido gerentePedido) {
		super(context, R.layout.tab_pedido_condicoes);
		
		try {
			this.gerentePedido      = gerentePedido;
			this.tabelaPrecoSelecionada = (TabelaPreco) gerentePedido.getTabelaPreco();
			this.cliente = (Cliente) gerentePedido.getCliente();
			populandoComponentes = true;
			this.acoesNegociacao = getAcoesNegociacao();
			inicializarTab();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			populandoComponentes = false;
		}	
	}

	@Override
	protected void inicializarComponentes() {
		// Binds every widget this class uses. The date dialog captures today's year, month and day
		// here, so a date loaded later by popularDataEntrega does not change the dialog's starting
		// date.
		view = this.getView();

		this.textEnderecoEntrega = (TextView) view.findViewById(R.tabPedidoCondicoes.textEnderecoEntrega);
		this.spinnerNaturezaOperacao = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerNaturezaOperacao);
		this.editDataEntrega = (EditText) view.findViewById(R.tabPedidoCondicoes.dateEntrega);
		this.spinnerTabelaPreco = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerTabelaPreco);
		this.editPrazoEspecial = (EditText) view.findViewById(R.tabPedidoCondicoes.editPrazoEspecial);
		this.spinnerCondicoesPag = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerCondicoesPag);
		this.spinnerFormaPag = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerFormaPag);
		this.spinnerOpcaoEspecial = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerOpcaoEspecial);
		this.spinnerTurno         = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerTurno);
		this.spinnerTipoEntrega   = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerTipoSeparacao);
		this.spinnerEnderecoEntrega = (Spinner) view.findViewById(R.tabPedidoCondicoes.spinnerEnderecoEntrega);
		linearLayoutOpcaoEspecial = (LinearLayout) view.findViewById(R.tabPedidoCondicoes.dadosOpcaoEspecial);
		linearLayoutTurno = (LinearLayout) view.findViewById(R.tabPedidoCondicoes.layoutTurno);
		linearLayoutEnderecoEntrega = (LinearLayout) view.findViewById(R.tabPedidoCondicoes.layoutEnderecoEntrega);
		linearLayoutTipoEntrega = (LinearLayout) view.findViewById(R.tabPedidoCondicoes.layoutTipoEntrega);
		
		this.dataEntrega = new GregorianCalendar();
		this.datePickerDialog = new DatePickerDialog(this.getContext(), this,
				dataEntrega.get(Calendar.YEAR),
				dataEntrega.get(Calendar.MONTH),
				dataEntrega.get(Calendar.DAY_OF_MONTH));
		editDataEntrega.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});
	}
	
	/**
	 * Enables the price-table spinner only when the order's nature has no fixed table (code 0) and
	 * its table-origin setting is 2. Example: a nature with table code 5 leaves origemTabela at 0
	 * and disables the spinner. A nature with code 0 and origin 2 enables it. With no nature at
	 * all the spinner is disabled.
	 */
	public void habilitarComponentes(){
		int origemTabela = 0;
		if (gerentePedido.getNaturezaOperacao() != null){
			 NaturezaOperacao nat = gerentePedido.getNaturezaOperacao();
			 if (nat.getTabelaPrecoCodigo() == 0){
				 origemTabela = gerentePedido.getNaturezaOperacao().getConfiguracaoOrigemTabelaPreco();
			 }
			
		}
		spinnerTabelaPreco.setEnabled( origemTabela == 2);
	}

	/**
	 * Runs when the user picks a negotiation choice; which indexes acoesNegociacao. The choice is
	 * applied first, and only then, under the sales parameter, can keeping the negotiated price
	 * also restore the earlier price table.
	 */
	private DialogInterface.OnClickListener listenerAcaoAlteracaoNegociacao = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			GerentePedidoGenerico.AcaoAlteracaoNegociacao acaoAlteracaoNegociacao = getAcaoAlteracaoNegociacao(which);
			alterarNegociacao(acaoAlteracaoNegociacao);
			String textoSelecionado = acoesNegociacao[which];
			
			if(gerentePedido.getParametroVenda().getFlagNegociacaoMantemTabelaEPreco() == 1){
				retornaTabelaPrecoAnterior(textoSelecionado);
			}
		}
	};

	private void retornaTabelaPrecoAnterior(String textoSelecionado){
		// Acts only for the "keep negotiation" label. The manager restores its previous table, and
		// the spinner is moved when the manager's table is a different object from the spinner's
		// item (reference comparison). Moving the spinner fires selectedListenerTabelaPreco again.
		if (this.getContext().getString(R.string.texto_negociacao_manternegociacao).equals(textoSelecionado)){
			gerentePedido.recuperarTabelaPrecoAnterior();
			TabelaPreco tabelaSpinner = (TabelaPreco) spinnerTabelaPreco.getSelectedItem();
			if ( gerentePedido.getTabelaPreco() != tabelaSpinner){
				posicionarSelecaoTabelaPreco((TabelaPreco) gerentePedido.getTabelaPreco());
			}
		}
	}
	
	/**
	 * Turns the chosen label back into the enum by comparing it with the same string resources
	 * used in getAcoesNegociacao, since the array's contents depend on parameters and an index
	 * alone can't name the action. Empty or unmatched text yields null.
	 */
	private GerentePedidoGenerico.AcaoAlteracaoNegociacao getAcaoAlteracaoNegociacao(int which) {
		String textoSelecionado = acoesNegociacao[which];
		if (StringUtil.isValida(textoSelecionado)) {
			if (this.getContext().getString(R.string.texto_negociacao_assumirtabela).equals(textoSelecionado)) {
				return GerentePedidoGenerico.AcaoAlteracaoNegociacao.AssumirPrecoTabela;
			} else if (this.getContext().getString(R.string.texto_negociacao_manternegociacao).equals(textoSelecionado)) {
				return GerentePedidoGenerico.AcaoAlteracaoNegociacao.ManterPrecoNegociado;
			} else if (this.getContext().getString(R.string.texto_negociacao_manterdiferencapercentual).equals(textoSelecionado)) {
				return GerentePedidoGenerico.AcaoAlteracaoNegociacao.ManterDiferencaPercentual;
			} else if (this.getContext().getString(R.string.texto_negociacao_manterdiferencapreco).equals(textoSelecionado)) {
				return GerentePedidoGenerico.AcaoAlteracaoNegociacao.ManterDiferencaPreco;
			}
		}
		return null;
	}

	private void alterarNegociacao(GerentePedidoGenerico.AcaoAlteracaoNegociacao acaoAlteracaoNegociacao) {
		// Order matters here. Promotions are removed and totals recalculated with the current
		// selections. Item flags are then adjusted for the promotion and offer parameters. Only
		// after that is the negotiation applied and validated. The finally block always asks the
		// hosting PedidoCadastro to re-enable components, recheck prerequisites and reapply
		// promotions, whether the change succeeded or not.
		try {
				
			gerentePedido.removerPromocaoCalcularTotais(tabelaPrecoSelecionada, condicaoPagamentoSelecionada, formaPagamentoSelecionada);
			
			// Entered either when promotions are not applied at the end of the order and prices
			// may carry promotions, or when offers are switched off.
			if ((!PropriedadeSistema.getParametroViking().isPromocaoFinalPedido()
					&& PropriedadeSistema.getParametroViking().getUtilizaPrecoComPromocao() == 1)
					|| PropriedadeSistema.getParametroViking().getFlagNaoUtilizaOferta() == 1) {
				// Indexes getItens and getItensPedido with the same j, so both lists must hold the
				// same items in the same order.
				for (int j = 0; j < gerentePedido.getItens().size(); j++) {
					// Items that already earned a promotion keep the promotional price through the
					// repricing.
					if(gerentePedido.getItens().get(j).isPromocaoConcedidaItem() && PropriedadeSistema.getParametroViking().getUtilizaPrecoComPromocao() == 1){
						gerentePedido.getItensPedido().get(j).setUtilizaPrecoComValorPromocao(true);
					}
					// With offers switched off, items not on offer and kit items lose offer use;
					// each half of the condition checks the flag on its own.
					if((!gerentePedido.getItens().get(j).isEmOferta() && PropriedadeSistema.getParametroViking().getFlagNaoUtilizaOferta() == 1
							|| gerentePedido.getItens().get(j).isKitItem() && PropriedadeSistema.getParametroViking().getFlagNaoUtilizaOferta() == 1)
							){
						gerentePedido.getItensPedido().get(j).setFlagUtilizaOferta(false);
					}
				}
			}
			
			// Throws when the manager rejects the new negotiation; control then goes to the
			// recovery below.
			gerentePedido.alterarNegociacao(tabelaPrecoSelecionada, condicaoPagamentoSelecionada, opcaoEspecialSelecionada, naturezaOperacaoSelecionada, formaPagamentoSelecionada, acaoAlteracaoNegociacao);
			gerentePedido.validarNegociacao();

		} catch(Exception ex) {
			// Recovery puts the local selections and spinners back to what the manager still
			// holds. populandoComponentes is raised so the repositioned spinners do not open the
			// negotiation dialog again.
			try {
				populandoComponentes = true;
				// The price-table selection is not reset in this method; it is restored only
				// through the table spinner repositioned below.
				reiniciarTodosObjetosSelecaoNegociacao();
				posicionarSelecaoNaturezaOperacao(gerentePedido.getNaturezaOperacao());
				posicionarSelecaoTabelaPreco((TabelaPreco) gerentePedido.getTabelaPreco());
				posicionarSelecaoOpcaoEspecial((OpcaoEspecial) gerentePedido.getOpcaoEspecial());
				posicionarCondicaoPagamento((CondicaoPagamento)gerentePedido.getCondicaoPagamento());
			} finally {
				populandoComponentes = false;
			}

			// When the manager has no message for the exception, nothing is shown and only the
			// stack trace is printed.
			String msg = gerentePedido.getMensagemDeErro(ex);
			if (msg != null) {
				exibirToast(msg, Toast.LENGTH_LONG);
			}
			ex.printStackTrace();
		} finally {
			((PedidoCadastro)getContext()).habilitarComponentes();
			((PedidoCadastro)getContext()).validarPreRequisitosPedido();
			((PedidoCadastro)getContext()).aplicarPomocoes(true);

			// Sem promocao no final do pedido e sem preco com promocao, retira o desconto por promocao dos itens sem promocao concedida.
			if (!PropriedadeSistema.getParametroViking().isPromocaoFinalPedido()) {
				// Runs after the host has reapplied promotions. Items without a granted promotion
				// have their promotion discount flag cleared, and then the host runs the per-item
				// promotion pass again.
				if (PropriedadeSistema.getParametroViking().getUtilizaPrecoComPromocao() == 0) { 
					for (int j = 0; j < gerentePedido.getItens().size(); j++) {
						if (!gerentePedido.getItens().get(j).isPromocaoConcedidaItem() ) {
							gerentePedido.getItensPedido().get(j).setConcedeDescontoPorPromocao(false);
						} 
					}
					((PedidoCadastro)getContext()).aplicarPromocoesPorItemAoAlterarAbaCondicao(true);
				}
			}
		}
	}

	/**
	 * Copies nature, condition and special option back from the manager. A non-null special option
	 * is refreshed with the branch data through copiarDados.
	 */
	private void reiniciarTodosObjetosSelecaoNegociacao() {
			this.naturezaOperacaoSelecionada = gerentePedido.getNaturezaOperacao();
			this.condicaoPagamentoSelecionada = (CondicaoPagamento) gerentePedido.getCondicaoPagamento();
			this.opcaoEspecialSelecionada = (OpcaoEspecial) gerentePedido.getOpcaoEspecial();
			if ( opcaoEspecialSelecionada != null ) opcaoEspecialSelecionada.copiarDados(gerentePedido.getOpcaoEspecialFilial());
	}

	private void alterarNegociacao() {
		// Fills any selection still null from the manager, so the comparison below always uses a
		// complete negotiation.
		if (this.naturezaOperacaoSelecionada == null) this.naturezaOperacaoSelecionada = gerentePedido.getNaturezaOperacao();
		if (this.tabelaPrecoSelecionada == null) this.tabelaPrecoSelecionada = (TabelaPreco) gerentePedido.getTabelaPreco();
		if (this.condicaoPagamentoSelecionada == null) this.condicaoPagamentoSelecionada = (CondicaoPagamento) gerentePedido.getCondicaoPagamento();
		// A special option with code 0 is treated as "no option" and becomes null before
		// comparing.
		if (this.opcaoEspecialSelecionada == null) {
			OpcaoEspecial especialGerente = (OpcaoEspecial) gerentePedido.getOpcaoEspecial();
			if (especialGerente != null) {
				this.opcaoEspecialSelecionada = especialGerente;
				this.opcaoEspecialSelecionada.copiarDados(gerentePedido.getOpcaoEspecialFilial());
			}
		} else if ((opcaoEspecialSelecionada != null) && (opcaoEspecialSelecionada.getCodigo() == 0)) {
			this.opcaoEspecialSelecionada = null;
		}

		// The dialog opens only when not populating, the order has items, the negotiation really
		// differs, and quick-sale mode is off. Example: with 3 items and another condition picked,
		// the user is asked. On an empty order the same pick is applied silently through
		// setNegociacao, and any error is only printed.
		boolean isNegociacaoDiferente = gerentePedido.isNegociacaoDiferente(tabelaPrecoSelecionada, condicaoPagamentoSelecionada, opcaoEspecialSelecionada, naturezaOperacaoSelecionada);
		if ((!populandoComponentes) && (gerentePedido.getItensPedido().size() > 0) &&
				(isNegociacaoDiferente) && (!PropriedadeSistema.getParametroViking().isVendaRapida())) {
			acaoAlteracaoNegociacao();
		} else {
			try {
				gerentePedido.setNegociacao(tabelaPrecoSelecionada, condicaoPagamentoSelecionada, naturezaOperacaoSelecionada, opcaoEspecialSelecionada);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Labels offered in the negotiation dialog, built once in the constructor; the dialog's which
	 * value indexes this array.
	 */
	private String[] acoesNegociacao;

	/**
	 * Only opens the dialog. The manager keeps the old negotiation until
	 * listenerAcaoAlteracaoNegociacao applies the choice.
	 */
	private void acaoAlteracaoNegociacao() {
		Fabrica.getInstancia().exibirAlertaLista(this.getContext(), R.drawable.pedido_pedido,
				this.getContext().getString(R.string.titulo_dialogo_acaoalteracaonegociacao),
				acoesNegociacao, false, listenerAcaoAlteracaoNegociacao);

	}

	/**
	 * Adds labels in a fixed order, each only if its parameter allows it. Example: with only "keep
	 * price" and "keep price difference" enabled, the array has two entries and index 1 means keep
	 * price difference. With none enabled it is empty.
	 */
	private String[] getAcoesNegociacao() {
		List<String> acoesNegociacao = new ArrayList<String>();
		final ParametroViking parametroViking = ParametroViking.getInstancia();
		if (parametroViking.isNegociacaoAssumirPrecoTabela()) {
			acoesNegociacao.add(this.getContext().getString(R.string.texto_negociacao_assumirtabela));
		}
		if (parametroViking.isNegociacaoManterPreco()) {
			acoesNegociacao.add(this.getContext().getString(R.string.texto_negociacao_manternegociacao));
		}
		if (parametroViking.isNegociacaoDiferencaPercentual()) {
			acoesNegociacao.add(this.getContext().getString(R.string.texto_negociacao_manterdiferencapercentual));
		}
		if (parametroViking.isNegociacaoDiferencaPreco()) {
			acoesNegociacao.add(this.getContext().getString(R.string.texto_negociacao_manterdiferencapreco));
		}
		return acoesNegociacao.toArray(new String[acoesNegociacao.size()]);
	}

	/**
	 * Does nothing for a null or empty list. The target is the manager's table, or the first
	 * sorted table when the manager has none. The adapter and listener are attached before
	 * positioning.
	 */
	public void popularTabelasPreco() {
		if ((this.tabelasPreco != null) && (this.tabelasPreco.size() > 0)) {
			TabelaPreco tabelaPrecoPesquisa;
			if (gerentePedido.getTabelaPreco() != null) {
				tabelaPrecoPesquisa = (TabelaPreco) gerentePedido.getTabelaPreco();
			} else {
				tabelaPrecoPesquisa = this.tabelasPreco.get(0);
			}
			spinnerTabelaPreco.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), this.tabelasPreco));
			spinnerTabelaPreco.setOnItemSelectedListener(selectedListenerTabelaPreco);
			posicionarSelecaoTabelaPreco(tabelaPrecoPesquisa);
		}
	}

	/**
	 * Uses binarySearch on the list sorted in popularComponentes, so the match follows
	 * TabelaPreco's natural ordering. With no target or no list, the first entry is selected.
	 */
	private void posicionarSelecaoTabelaPreco(TabelaPreco tabelaPrecoPesquisa) {
		if ((spinnerTabelaPreco != null) && ((spinnerTabelaPreco.getAdapter() != null))) {
			int indiceSelecao = 0;
			if (tabelaPrecoPesquisa != null && this.tabelasPreco != null && this.tabelasPreco.size() > 0) {
				indiceSelecao = Collections.binarySearch(this.tabelasPreco, tabelaPrecoPesquisa);

			}
			spinnerTabelaPreco.setSelection(indiceSelecao, true);
		}
	}

	/**
	 * Stores the picked table and reloads the payment conditions for it before alterarNegociacao
	 * runs. The reload decision compares the manager's current table with this pick, and after
	 * alterarNegociacao the two may already match. The special term and the other tabs are then
	 * refreshed.
	 */
	AdapterView.OnItemSelectedListener selectedListenerTabelaPreco = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			tabelaPrecoSelecionada = (TabelaPreco) arg0.getItemAtPosition(arg2);
			popularCondicoesPagamento();
			alterarNegociacao();
			atualizarPrazoEspecial();
			((PedidoCadastro)getContext()).atualizarTabs();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	private void popularCondicoesPagamento() {
		// Reloads conditions when the manager's table differs in code from the selected one, or
		// always when the condition-per-form restriction is on. Otherwise the current list is
		// reused. When the manager has no table and the flag is off, nothing is reloaded.
		if ((this.gerentePedido.getTabelaPreco() != null && this.gerentePedido.getTabelaPreco().getCodigo() != this.tabelaPrecoSelecionada.getCodigo()) || PropriedadeSistema.getParametroViking().isFlagUsaCondicaoNaoPermitidaForma()) {
			condicoesPagamento = gerentePedido.carregarCondicoesPagamento(tabelaPrecoSelecionada);
			if (ListUtil.isValida(condicoesPagamento)) {
				// Sorted so posicionarCondicaoPagamento can binary-search it.
				Collections.sort(this.condicoesPagamento);
			}
		}

		// The spinner is refilled only for a non-empty list and is positioned at the manager's
		// current condition, not at the local selection.
		if ( (condicoesPagamento != null) && (condicoesPagamento.size() > 0) ) {
			ArrayAdapter<CondicaoPagamento> adapter = Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), this.condicoesPagamento);
			spinnerCondicoesPag.setAdapter(adapter);
			spinnerCondicoesPag.setOnItemSelectedListener(selectedListenerCondicaoPagamento);
			posicionarCondicaoPagamento((CondicaoPagamento)gerentePedido.getCondicaoPagamento());
		}
	}

	/**
	 * Binary search over condicoesPagamento; index 0 when no condition is given.
	 */
	private void posicionarCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
		if ((spinnerCondicoesPag != null) && ((spinnerCondicoesPag.getAdapter() != null))) {
			int indiceSelecao = 0;
			if (condicaoPagamento != null) {
				indiceSelecao = Collections.binarySearch(this.condicoesPagamento, condicaoPagamento);
			}
			spinnerCondicoesPag.setSelection(indiceSelecao, true);
		}
	}

	/**
	 * Reacts only when the picked condition's code differs from the manager's. Repositioning to
	 * the manager's own condition, and the case where the manager has none, leave the negotiation
	 * alone.
	 */
	AdapterView.OnItemSelectedListener selectedListenerCondicaoPagamento = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			condicaoPagamentoSelecionada = (CondicaoPagamento) arg0.getItemAtPosition(arg2);
			if ( gerentePedido.getCondicaoPagamento() != null && condicaoPagamentoSelecionada.getCodigo() != gerentePedido.getCondicaoPagamento().getCodigo()) {
				alterarNegociacao();
				atualizarPrazoEspecial();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * When the order's sales group fixes the special option that is currently selected, switching
	 * to another one is refused: a warning is shown and the spinner is moved back. Otherwise the
	 * pick is stored and run through alterarNegociacao.
	 */
	AdapterView.OnItemSelectedListener selectedListenerOpcaoEspecial = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			Pedido pedido = gerentePedido.getPedido();
			OpcaoEspecial opcaoEspecial = (OpcaoEspecial) arg0.getItemAtPosition(arg2);
			if ( (pedido.getGrupoVenda() != null) && (opcaoEspecialSelecionada != null) && (pedido.getGrupoVenda().getOpcaoEspecialCodigo() == opcaoEspecialSelecionada.getCodigo())) {
				if (opcaoEspecialSelecionada.getCodigo() != opcaoEspecial.getCodigo()) {
					exibirToast(getContext().getString(R.string.alerta_pedido_opcaoespecialivalidaitenspedido), Toast.LENGTH_LONG);
					posicionarSelecaoOpcaoEspecial(opcaoEspecialSelecionada);
					System.out.println(pedido);
				}
			} else {
				opcaoEspecialSelecionada = opcaoEspecial;
				alterarNegociacao();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * The form is set on the manager at once, outside the negotiation flow. With the
	 * condition-per-form restriction on, the permitted conditions are reloaded and each condition
	 * barred for this form is removed from the manager's permitted list, with the spinner refilled
	 * after each removal. Promotions are reapplied in every case.
	 */
	AdapterView.OnItemSelectedListener selectedListenerFormaPagamento = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			formaPagamentoSelecionada = (FormaPagamento) arg0.getItemAtPosition(arg2);
			gerentePedido.setFormaPagamento(formaPagamentoSelecionada);
			if (PropriedadeSistema.getParametroViking().isFlagUsaCondicaoNaoPermitidaForma()){
				gerentePedido.carregarCondicoesPagamento(null);
				popularCondicoesPagamento();
				String recebeFormaPagamento = formaPagamentoSelecionada.getCodigo();
				List<CondicaoNaoPermitidaForma> listaCondicaoNaoPermitidaForma = null;
				listaCondicaoNaoPermitidaForma = CondicaoNaoPermitidaForma.recuperarCodigo(recebeFormaPagamento);
				if(listaCondicaoNaoPermitidaForma != null && !listaCondicaoNaoPermitidaForma.isEmpty()){
					for (CondicaoNaoPermitidaForma condicaoNaoPermitidaForma : listaCondicaoNaoPermitidaForma) {
						int i = 0;
						// i tracks the position of condicaoPag so remove(i) drops that entry. The
						// break stops the walk right after changing the list, and only the first
						// matching entry is removed.
						for (ICondicaoPagamento condicaoPag : gerentePedido.getCondicoesPagamentoPermitidas()) {
							if(condicaoNaoPermitidaForma.getCodigoCondicao() == condicaoPag.getCodigo()){
								gerentePedido.getCondicoesPagamentoPermitidas().remove(i);
								break;
							}
							i++;
						}
						popularCondicoesPagamento();
					}
				}else{
					gerentePedido.carregarCondicoesPagamento(null);
					popularCondicoesPagamento();
				}
			}
			((PedidoCadastro) getContext()).aplicarPomocoes(true);
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * When the nature's default table code is positive and differs from the manager's table, the
	 * table spinner is moved to that table, which fires the table listener. Example: manager on
	 * table 3 and default 7 moves to 7, while default 0 leaves the table alone.
	 */
	AdapterView.OnItemSelectedListener selectedListenerNaturezaOperacao = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			naturezaOperacaoSelecionada = (NaturezaOperacao) arg0.getItemAtPosition(arg2);
			int codigoTabelaPreco = gerentePedido.getTabelaPrecoCodigoPadrao(naturezaOperacaoSelecionada);
			if ( (gerentePedido.getTabelaPreco() != null) && (codigoTabelaPreco != gerentePedido.getTabelaPreco().getCodigo())
				 && (codigoTabelaPreco>0) ) {
				TabelaPreco tabelaPrecoPadrao = TabelaPreco.recuperarCodigo(codigoTabelaPreco);
				if (tabelaPrecoPadrao != null) {
					posicionarSelecaoTabelaPreco(tabelaPrecoPadrao);
				}
			}
			// Codes are compared ignoring case; only a different nature starts a negotiation
			// change and rechecks whether the table spinner is enabled.
			if (!naturezaOperacaoSelecionada.getCodigo().equalsIgnoreCase(gerentePedido.getNaturezaOperacao().getCodigo())) {
				alterarNegociacao();
				habilitarComponentes();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * Targets the manager's nature or the first sorted one. The spinner can be changed only on a
	 * new order.
	 */
	private void popularNaturezaOperacao() {
		if ((this.naturezasOperacao != null) && (this.naturezasOperacao.size() > 0)) {
			NaturezaOperacao operacao;
			if (gerentePedido.getNaturezaOperacao() != null) {
				operacao = gerentePedido.getNaturezaOperacao();
			} else {
				operacao = this.naturezasOperacao.get(0);
			}
			spinnerNaturezaOperacao.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), this.naturezasOperacao));
			spinnerNaturezaOperacao.setOnItemSelectedListener(selectedListenerNaturezaOperacao);

			Pedido pedido = gerentePedido.getPedido();
			spinnerNaturezaOperacao.setEnabled(pedido.isNovo());
			posicionarSelecaoNaturezaOperacao(operacao);
		}
	}

	/**
	 * Same binary-search positioning as the other sorted spinners; index 0 when there is no
	 * target.
	 */
	private void posicionarSelecaoNaturezaOperacao(NaturezaOperacao naturezaOperacao) {
		if ((spinnerNaturezaOperacao != null) && ((spinnerNaturezaOperacao.getAdapter() != null))) {
			int indiceSelecao = 0;
			if ((naturezaOperacao != null) && (this.naturezasOperacao != null) && (this.naturezasOperacao.size() > 0)) {
				indiceSelecao = Collections.binarySearch(this.naturezasOperacao, naturezaOperacao);

			}
			spinnerNaturezaOperacao.setSelection(indiceSelecao, true);
		}
	}

	@Override
	protected void popularComponentes() {
		this.naturezasOperacao = gerentePedido.getNaturezaOperacaosPermitidas();
		this.tabelasPreco = gerentePedido.getTabelaPrecosPermitidas();
		this.formasPagamento = gerentePedido.getFormasPagamentoPermitidas();
		this.opcoesEspeciais = gerentePedido.getOpcaoEspecialsPermitidas();
		this.enderecos        = gerentePedido.getEnderecosCliente();
		this.condicoesPagamento = gerentePedido.getCondicoesPagamentoPermitidas();
		try {
			if (naturezasOperacao != null) Collections.sort(this.naturezasOperacao);
			if (tabelasPreco != null) Collections.sort(this.tabelasPreco);
			if (formasPagamento != null) Collections.sort(this.formasPagamento);
			if (opcoesEspeciais != null) Collections.sort(this.opcoesEspeciais);
			if (condicoesPagamento != null) Collections.sort(this.condicoesPagamento);			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		popularDataEntrega();
		popularNaturezaOperacao();
		popularTabelasPreco();
		popularOpcaoEspecial();
		popularTurnoEntrega();
		popularEnderecoEntrega();
		popularPrazoEspecial();
		popularFormasDePagamneto();
		popularTipoSeparacao();
	}

	/**
	 * Hides the address row when there are no addresses. Otherwise it prefers the order's saved
	 * address code when positive, or else the first address whose classification matches the
	 * default one. Example: saved code 0 and default classification 2 selects the first address
	 * classified 2. With no match the spinner keeps its initial item.
	 */
	private void popularEnderecoEntrega() {
		if (ListUtil.isValida(enderecos)) {
			spinnerEnderecoEntrega.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), enderecos));
			spinnerEnderecoEntrega.setOnItemSelectedListener(selectedListenerEnderecoEntrega);

			int endPedido = gerentePedido.getPedido().getEnderecoEntregaCodigo();
			int classificacaoEndPadrao = ParametroViking.getInstancia().getClassificacaoEnderecoPadrao();
			for (int i = 0; i < enderecos.size(); i++) {
				EnderecoPessoa end = enderecos.get(i);
				if (endPedido > 0 && endPedido == end.getCodigo()) {
					spinnerEnderecoEntrega.setSelection(i, true);
					break;
				} else if (endPedido <= 0 && end.getClassificacaoEndereco() == classificacaoEndPadrao) {
					spinnerEnderecoEntrega.setSelection(i, true);
					break;
				}
			}
		} else {
			linearLayoutEnderecoEntrega.setVisibility(View.GONE);
		}
	}

	/**
	 * Every pick goes straight to the manager; the text view shows the address only when one is
	 * selected.
	 */
	AdapterView.OnItemSelectedListener selectedListenerEnderecoEntrega = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			EnderecoPessoa enderecoSelecionado = (EnderecoPessoa) arg0.getItemAtPosition(arg2);
			gerentePedido.setEnderecoEntrega(enderecoSelecionado);
			if (enderecoSelecionado != null) {
				textEnderecoEntrega.setText(enderecoSelecionado.toString());
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};



	/**
	 * Uses the order's date only when its long value is nonzero; otherwise the field shows today,
	 * formatted as day/month/year.
	 */
	private void popularDataEntrega() {
		if (gerentePedido.getPedido().getDataEntregaLong() != 0L) {
			dataEntrega.setTime(gerentePedido.getPedido().getDataEntrega());
		}
		editDataEntrega.setText(Conversao.formatarData(dataEntrega.getTime(), "dd/MM/yyyy"));
	}
	/**
	 * Loads all delivery types from the local database, ordered by tpe_codigo. The default comes
	 * from the separation type of the order's nature, and it is looked up only when the list is
	 * non-empty.
	 */
	private void popularTipoSeparacao() {
		List<TipoEntrega> tipoEntrega = new ArrayList<TipoEntrega>();
		tipoEntrega = BD_Ext.getInstancia().getDao().list(TipoEntrega.class, null, null, "tpe_codigo", null);

		TipoEntrega tipoEntregaPadrao = null;

		if(tipoEntrega != null && tipoEntrega.size() > 0) {
			tipoEntregaPadrao = TipoEntrega.recuperar(BD_Ext.getInstancia().getDao(),gerentePedido.getNaturezaOperacao().getCodigoTipoSeparacao());//acessa dao local p/ recuperar tipo entrega
		}

		// With delivery types enabled but no default found, the spinner stays unfilled and the
		// manager is not updated.
		if (PropriedadeSistema.getParametroViking().isFlagUsaTipoEntrega()) {
			int indice = 0;
			if (tipoEntregaPadrao != null) {
				// There is no break, so if several codes match ignoring case, the last match is
				// selected.
				for (int i = 0; i < tipoEntrega.size(); i++){
					if(tipoEntrega.get(i).getCodigo().equalsIgnoreCase(tipoEntregaPadrao.getCodigo())){
						indice = i;
					}
				}

				spinnerTipoEntrega.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), tipoEntrega));
				spinnerTipoEntrega.setSelection(indice);
				spinnerTipoEntrega.setOnItemSelectedListener(selectedListenerTipoEntrega);
				gerentePedido.setTipoEntrega(tipoEntregaPadrao);

			}
		} else {
			// With delivery types disabled, the row is hidden and the manager still gets the
			// default, which may be null.
			linearLayoutTipoEntrega.setVisibility(View.GONE);
			gerentePedido.setTipoEntrega(tipoEntregaPadrao);
		}

	}

	/**
	 * Writes the picked delivery type to the manager and keeps it for getTipoEntregaSelecionado.
	 */
	AdapterView.OnItemSelectedListener selectedListenerTipoEntrega = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			tipoEntregaSelecionado = (TipoEntrega) arg0.getItemAtPosition(arg2);
			gerentePedido.setTipoEntrega(tipoEntregaSelecionado);

		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * Runs only when the sales parameter enables delivery turns. Turns are loaded ordered by
	 * description, and a blank turn with code 0 is placed at index 0 so "no turn" can be chosen.
	 */
	private void popularTurnoEntrega() {
		if (gerentePedido.getParametroVenda().getUtilizaTurnoEntrega() == 1) {
			List<TurnoEntrega> turnos = new ArrayList<TurnoEntrega>();
			turnos = BD_Ext.getInstancia().getDao().list(TurnoEntrega.class, null, null, "tre_desc", null);
			turnos.add(0, new TurnoEntrega(0, "", "", 0));

			if ((turnos != null) && (turnos.size() > 0)) {
				TurnoEntrega turnoEntrega;
				if (gerentePedido.getTurnoEntrega() != null) {
					turnoEntrega = (TurnoEntrega) gerentePedido.getTurnoEntrega();
				} else {
					// Without a turn on the manager, the blank entry is the target; it is also
					// written to the manager before the spinner is positioned.
					turnoEntrega = turnos.get(0);
				}
				int indiceSelecao = 0;
				if (turnoEntrega != null) {
					indiceSelecao = Collections.binarySearch(turnos, turnoEntrega);
				}
				spinnerTurno.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), turnos));
				spinnerTurno.setOnItemSelectedListener(selectedListenerTurno);
				gerentePedido.setTurnoEntrega(turnoEntrega);
				spinnerTurno.setSelection(indiceSelecao);
			}
		} else {
			// INVISIBLE keeps the row's space in the layout, unlike the GONE used for the other
			// hidden rows.
			linearLayoutTurno.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Writes the picked turn to the manager and keeps it for getTurnoSelecionado.
	 */
	AdapterView.OnItemSelectedListener selectedListenerTurno = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			turnoSelecionado = (TurnoEntrega) arg0.getItemAtPosition(arg2);
			gerentePedido.setTurnoEntrega(turnoSelecionado);
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {}
	};

	/**
	 * Positions at the manager's form by binary search over the sorted list, or at index 0 when
	 * the manager has none. Does nothing for an empty list.
	 */
	private void popularFormasDePagamneto() {
		if ((this.formasPagamento != null) && (this.formasPagamento.size() > 0)) {
			FormaPagamento formaPagamentoPesquisa = (FormaPagamento) gerentePedido.getFormaPagamento();
			int indice = 0;
			if (formaPagamentoPesquisa != null) {
				indice = Collections.binarySearch(this.formasPagamento, formaPagamentoPesquisa);
			}
			spinnerFormaPag.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), this.formasPagamento));
			spinnerFormaPag.setOnItemSelectedListener(selectedListenerFormaPagamento);
			spinnerFormaPag.setSelection(indice, true);
		}
	}

	/**
	 * The field is editable only when the second sales parameter allows changing the term;
	 * otherwise it is disabled and accepts no keyboard input. A new order shows the client's term,
	 * and an existing one shows the order's own value.
	 */
	private void popularPrazoEspecial() {
		boolean alteraPrazoEspecial = true;
		if (gerentePedido.getParametroVenda2().getPermiteAlterarPrazoEspecial() != 1){
			alteraPrazoEspecial = false;
		}

		editPrazoEspecial.setEnabled(alteraPrazoEspecial);
		Pedido pedido = gerentePedido.getPedido();
		int prazoEspPedido = pedido.getPrazoEspecial();
		int prazoEspCli = cliente.getPrazoEspecial();

		if (! alteraPrazoEspecial){
			editPrazoEspecial.setInputType(InputType.TYPE_NULL);
		}

		int prazoEspecial = (pedido.isNovo() ? prazoEspCli : prazoEspPedido);
		editPrazoEspecial.setText(Integer.toString(prazoEspecial));
		editPrazoEspecial.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Each listener below copies the field's value into the order so the order always
				// holds the latest text.
				pedido.setPrazoEspecial(getPrazoEspecial());
				return false;
			}
		});

		editPrazoEspecial.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				pedido.setPrazoEspecial(getPrazoEspecial());
				return false;
			}
		});

		editPrazoEspecial.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				pedido.setPrazoEspecial(getPrazoEspecial());
				return false;
			}
		});

		// Losing focus also saves the value, which covers edits finished by tapping another
		// widget.
		editPrazoEspecial.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (! hasFocus) {
					pedido.setPrazoEspecial(getPrazoEspecial());
				}
			}
		});
	}

	/**
	 * The row is shown only when options exist and the special-option parameter is on; otherwise
	 * it is hidden.
	 */
	private void popularOpcaoEspecial() {
		if ((this.opcoesEspeciais != null) && (this.opcoesEspeciais.size() > 0) && (PropriedadeSistema.getParametroViking().isFlagUsaOpEspec())) {
			OpcaoEspecial opcaoEspecialPesquisa = (OpcaoEspecial) gerentePedido.getOpcaoEspecial();
			spinnerOpcaoEspecial.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), this.opcoesEspeciais));
			spinnerOpcaoEspecial.setOnItemSelectedListener(selectedListenerOpcaoEspecial);
			posicionarSelecaoOpcaoEspecial(opcaoEspecialPesquisa);
		} else {
			linearLayoutOpcaoEspecial.setVisibility(View.GONE);
		}
	}

	/**
	 * Matches by code with a linear scan instead of a binary search; index 0 when there is no
	 * target or no match.
	 */
	private void posicionarSelecaoOpcaoEspecial(OpcaoEspecial opcaoEspecialPesquisa) {
		if ((spinnerOpcaoEspecial != null) && (spinnerOpcaoEspecial.getAdapter() != null)) {
			int indiceSelecao = 0;
			if (opcaoEspecialPesquisa != null) {
				for (int i = 0; i < this.opcoesEspeciais.size(); i++) {
					if (this.opcoesEspeciais.get(i).getCodigo() == opcaoEspecialPesquisa.getCodigo()) {
						indiceSelecao = i;
						break;
					}
				}
			}
			spinnerOpcaoEspecial.setSelection(indiceSelecao, true);
		}
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based, like Calendar's, so the values go in unchanged. Only
		// the local calendar and the text are updated.
		dataEntrega.set(year, monthOfYear, dayOfMonth);
		editDataEntrega.setText(Conversao.formatarData(dataEntrega.getTime(), "dd/MM/yyyy"));
	}

	public TurnoEntrega getTurnoSelecionado() {
		return turnoSelecionado;
	}

	public TipoEntrega getTipoEntregaSelecionado() {
		return tipoEntregaSelecionado;
	}

	public CondicaoPagamento getCondicaoPagamentoSelecionada() {
		return condicaoPagamentoSelecionada;
	}

	public FormaPagamento getFormaPagamentoSelecionada() {
		return formaPagamentoSelecionada;
	}

	public TabelaPreco getTabelaPrecoSelecionada() {
		return tabelaPrecoSelecionada;
	}

	/**
	 * Returns 0 both when no option is selected and when the selected code is not positive.
	 */
	public int getCodigoOpcaoEspecialSelecionada() {
		return (opcaoEspecialSelecionada != null && opcaoEspecialSelecionada.getCodigo() > 0 ? opcaoEspecialSelecionada.getCodigo() : 0);
	}

	public void setOpcaoEspecialSelecionada(OpcaoEspecial opcaoEspecialSelecionada) {
		this.opcaoEspecialSelecionada = opcaoEspecialSelecionada;
	}

	/**
	 * An empty field gives 0; text that is not an integer makes parseInt throw
	 * NumberFormatException to the caller, including the key, editor and focus listeners above.
	 */
	public int getPrazoEspecial() {
		return ( ((editPrazoEspecial.getText().toString() != null) && (editPrazoEspecial.getText().toString().length() > 0))
				? Integer.parseInt(editPrazoEspecial.getText().toString()) : 0 );
	}

	public Date getDataEntrega() {
		return dataEntrega.getTime();
	}

	public void atualizar() {
		atualizarPrazoEspecial();
	}

	/**
	 * Reloads the field from the order's stored term, so it shows the value the order holds after
	 * a table or condition change.
	 */
	private void atualizarPrazoEspecial() {
		int prazoEspecial = gerentePedido.getPedido().getPrazoEspecial();
		editPrazoEspecial.setText(Integer.toString(prazoEspecial));
	}

}
