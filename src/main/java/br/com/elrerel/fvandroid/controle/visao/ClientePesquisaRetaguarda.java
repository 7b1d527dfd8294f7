/*
 * Lets the user search customers on the back-office server by name, CPF/CNPJ, street or trade
 * name, and lists the matches. Both the search button and the keyboard's search action enter
 * onClick. It checks the typed text, formats it when the CPF/CNPJ type is chosen and starts a
 * progress task. The task's executarTarefa sends the request through carregarPesquisaCliente and
 * stores the reply in a shared field, which atualizarTela then passes to populaComponentes for the
 * list and title. Failures, including a missing reply, reach atualizarTelaErro as an exception
 * whose message is shown in an alert.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacaoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServicoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro.ClientesCadastradosBase;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro.RespostaClientesCadastradosBase;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.conexao.HttpClienteViking;
import br.com.elrerel.fvandroid.modelo.integracao.FabricaSolicitacaoIdentificacaoCliente;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorClienteRetaguarda;

import java.util.List;

public class ClientePesquisaRetaguarda extends ActivityPesquisa implements AdapterView.OnItemClickListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
	
	private Context context = null;

	private AutoCompleteTextView editPesquisa;
	private ImageButton buttonPesquisa;
	private Spinner spinnerTipoPesquisa;
	private ListView listClientes;

	private List<ClientePesquisaRetaguarda> informacaoClientePesquisaRetaguarda;
	private String informacaoPequisa;

	/**
	 * Positions in the spinner built in popularComponentes; the fourth entry, trade name, is
	 * position 3 and has no constant here.
	 */
	private final int DESCRICAO= 0;
	private final int CNPJCPF= 1;
	private final int ENDERECO= 2;
	/**
	 * Static, so the last chosen search type outlives this screen and is restored the next time it
	 * opens in the same process; -1 means none was chosen yet.
	 */
	private static int tipoPesquisa = -1;
	
	private String descricaoRazao;
	private String codigoCnpjCpf;
	private String descricaoLogradouro;
	private String descricaoFantasia;
	private ProgressoDialogo progressoDialogo;
	private TarefaProgresso tarefaPesquisaCliente = null;
	/**
	 * Written by carregarPesquisaCliente and read by atualizarTela; this field is how the request
	 * result reaches the list.
	 */
	private RespostaClientesCadastradosBase respostaClientesCadastradosBase = null;
	
	@Override
	protected TarefaProgresso inicializarTarefaPesquisa() {
		return null;
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_cliente_pesquisa_retaguarda);
	}

	@Override
	protected void inicializarComponentes() {
		descricaoRazao = getString(R.string.cli_razao);
		// Label of the second spinner entry, joining the CPF string resource with a literal CNPJ.
		codigoCnpjCpf = getString(R.string.cli_cpf)+"/"+"CNPJ";
		descricaoLogradouro = getString(R.string.end_logradouro);
		descricaoFantasia = getString(R.string.cli_fantasia);

		spinnerTipoPesquisa = (Spinner)findViewById(R.id.clientePesquisaRetaguarda_spinnerPesquisa);
		editPesquisa = (AutoCompleteTextView)findViewById(R.id.clientePesquisaRetaguarda_editPesquisa);
		listClientes = (ListView)findViewById(R.id.clientePesquisaRetaguarda_listViewCliente);
		buttonPesquisa = (ImageButton) findViewById(R.id.clientePesquisaRetaguarda_buttonPesquisa);
	}
		
	@Override
	protected void popularComponentes() {
		context = this;
		progressoPesquisa = new ProgressoDialogo(context);

		// The first opening in the process defaults to the name search; later openings keep the
		// static value.
		if (tipoPesquisa < 0) {
			tipoPesquisa = DESCRICAO;
		}
		
		// Entry order must match the constants above, because the selected position is stored as
		// tipoPesquisa and passed unchanged to the request factory.
		ArrayAdapter<String> tipoSpinner = Fabrica.getInstancia().criarArrayAdapterCombo(this, new String[] {descricaoRazao, codigoCnpjCpf, descricaoLogradouro, descricaoFantasia});
		spinnerTipoPesquisa.setAdapter(tipoSpinner);
		spinnerTipoPesquisa.setOnItemSelectedListener(new 
				AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// CNPJ/CPF search asks for the numeric keyboard and the others for text; the input
				// type only shapes the keyboard, so geraFormatacao still checks the length.
				if (position == CNPJCPF) {
					editPesquisa.setInputType(InputType.TYPE_CLASS_NUMBER);
					
				} else { 
					editPesquisa.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				tipoPesquisa = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {  
			
			}	
		});
		if (tipoPesquisa >= 0) {
			// Restores the stored search type in the spinner when the screen is built.
			spinnerTipoPesquisa.setSelection(tipoPesquisa, true);
		}
		buttonPesquisa.setOnClickListener(this);
		editPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
				// The keyboard's search key runs the same path as the search button; returning
				// true consumes the action, any other action returns false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onClick(editPesquisa);
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Formata um CPF (11 digitos) ou CNPJ (14 digitos); para outros tamanhos retorna null.
	 */
	private String geraFormatacao(String recebeValorPesquisa) {
		String recebeValorPesquisaFormatada = null;
		
		// Works on character positions only: "12345678901" becomes "123.456.789-01" and
		// "12345678000190" becomes "12.345.678/0001-90"; any other length keeps the result null,
		// which onClick turns into an invalid CPF/CNPJ alert.
		if (recebeValorPesquisa.length() == 11) {
			recebeValorPesquisaFormatada = recebeValorPesquisa.substring(0, 3) + "." + recebeValorPesquisa.substring(3, 6)
					+ "." + recebeValorPesquisa.substring(6, 9) + "-" + recebeValorPesquisa.substring(9, 11);
			
		} else if (recebeValorPesquisa.length() > 11 && recebeValorPesquisa.length() == 14) {
			recebeValorPesquisaFormatada = recebeValorPesquisa.substring(0, 2) + "." + recebeValorPesquisa.substring(2, 5)
					+ "." + recebeValorPesquisa.substring(5, 8) + "/" + recebeValorPesquisa.substring(8, 12) + "-" + recebeValorPesquisa.substring(12, 14);
		}
		return recebeValorPesquisaFormatada;
	}
	
	@Override
	protected void recuperarParametros() {}

	private void executePesquisaCliente() {
		// Only a null Editable stops the search here; empty text was already rejected in onClick.
		if (editPesquisa.getText() != null) {
			progressoPesquisa.show(getTarefaPesquisaCliente());
		}
	}

	private TarefaProgresso getTarefaPesquisaCliente() {
		// The task is built once and reused for later searches; it reads tipoPesquisa and
		// informacaoPequisa when it runs, so each search uses the values onClick set just before.
		if (tarefaPesquisaCliente == null) {
			tarefaPesquisaCliente = new TarefaProgresso(context.getString(R.string.texto_consultanadorelatoriorepresentante), context.getString(R.string.mensagem_aguarde), 
					R.drawable.search) {
				@Override
				public void executarTarefa(Context context) throws Exception {

					carregarPesquisaCliente(context, tipoPesquisa, informacaoPequisa);
				}

				@Override
				public void atualizarTela(Context context) {
					// Null when the request failed, because carregarPesquisaCliente clears the
					// field before sending.
					if (respostaClientesCadastradosBase != null) {
						populaComponentes(respostaClientesCadastradosBase);
					}
				}

				@Override
				public void atualizarTelaErro(Context context, Exception exception) {
					Fabrica.getInstancia().exibirAlerta(context, context.getString(R.string.titulo_atencao), exception.getMessage(), android.R.drawable.ic_delete);
				}
			};
		}
		return tarefaPesquisaCliente;
	}
	
	
	private void carregarPesquisaCliente(Context context, int tipoPesquisa, String editPesquisa) throws Exception {
		// Cleared first so a failed request never leaves the previous reply for atualizarTela to
		// show.
		respostaClientesCadastradosBase = null;

		SolicitacaoIdentificacaoCliente solicitacaoIdentificacaoCliente = FabricaSolicitacaoIdentificacaoCliente.getSolicitacaoIdentificaoCliente(context, tipoPesquisa, editPesquisa);

		SolicitacaoServicoCliente solicitacaoSericoClienteRetorno = new SolicitacaoServicoCliente();
		solicitacaoSericoClienteRetorno.setSolicitacaoIdentificacaoCliente(solicitacaoIdentificacaoCliente);

		respostaClientesCadastradosBase = getHttpClienteViking().enviaSolicitacaoClientesCadastradosBase(context, solicitacaoSericoClienteRetorno, true);
		// A null reply or null list becomes a no-customer-found exception for atualizarTelaErro;
		// an empty list passes and the title shows zero results.
		if (respostaClientesCadastradosBase == null || respostaClientesCadastradosBase.getClientesCadastradosBase() == null) {
			throw new Exception(Propriedade.getInstance(context).getMensagem(R.string.mensagem_nenhum_cliente_localizado));
		}
		
	}
	private void populaComponentes(RespostaClientesCadastradosBase respostaClientesCadastradosBase) {
		if(respostaClientesCadastradosBase != null) {
			List<ClientesCadastradosBase> clientesEncontrados = respostaClientesCadastradosBase.getClientesCadastradosBase();
			// A new adapter replaces the list contents on each search.
			listClientes.setAdapter(new AdaptadorClienteRetaguarda(context, R.layout.adp_cliente_pesquisa_retaguarda, clientesEncontrados));
			// The title is the customers label, a colon, the match count and the results label, so
			// three matches put 3 between the two labels.
			setTitle(getString(R.string.texto_clientes)+": " + clientesEncontrados.size() + " " + getString(R.string.texto_resultados));
		}
	}
	
	private HttpClienteViking getHttpClienteViking() {
		return HttpClienteViking.getInstanciaOperacoesOnLine(context);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
	}

	@Override
	public void onClick(View v) {
		
		// Reached from the button and from the keyboard search action, which passes editPesquisa
		// as the view.
		if (v.equals(buttonPesquisa) || v.equals(editPesquisa)) {
			editPesquisa.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,	KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						onClick(editPesquisa);
						return true;
					}
					return false;
				}
			});

			String recebeValorPesquisa = editPesquisa.getText().toString();
			
			// Empty text is rejected before any formatting; the text is not trimmed, so a single
			// space goes on to the search.
			if (recebeValorPesquisa.equalsIgnoreCase("")) {
				exibirAlerta("Alerta", "Necessário digitar dados para pesquisa!", android.R.drawable.ic_delete);
			} else {
				// Only the CPF/CNPJ type is reformatted; other types send the text as typed, so
				// the null check below can only be caused by geraFormatacao.
				if (tipoPesquisa == CNPJCPF) {
					informacaoPequisa = geraFormatacao(recebeValorPesquisa);
				} else {
					informacaoPequisa = recebeValorPesquisa;
				}
				if (informacaoPequisa == null) {
					exibirAlerta("Alerta", "CPF/CNPJ inválido! Digite 11 ou 14 dígitos.", android.R.drawable.ic_delete);
				} else {
					executePesquisaCliente();
				}
			}
			// The keyboard is hidden after every attempt, including those stopped by an alert.
			esconderTeclado(v);
		}
	}
}
