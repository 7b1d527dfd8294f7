/*
 * Records a competitor's price quote for one product and customer, saving one row per checked
 * price type. recuperarParametros reads the customer, product, price-type flag and the user's own
 * prices from the launch extras. inicializarComponentes binds the views and builds an "Other"
 * competitor, and popularComponentes fills the title, competitor spinner, checkboxes and own
 * prices. On save, popularObjetos builds a template quote from the spinner choice; salvar copies
 * it for distributor (0) and then revenda (1), fills prices from the matching fields, validates
 * and inserts into BD_Loc. A competitor typed by hand is also inserted into BD_Ext, guarded by the
 * shared salvarConcorrente flag.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import br.com.elrerel.api.android.activity.ActivityCadastro;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.Concorrente;
import br.com.elrerel.fvandroid.modelo.dominio.cotacaocorrente.CotacaoConcorrente;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.ArrayList;
import java.util.List;

public class CotacaoConcorrenteCadastro extends ActivityCadastro {

	// PARAMETROS
	public static final String PARAMETRO_MEU_PRECO_DISTRIBUIDOR = "PARAMETRO_MEU_PRECO_DISTRIBUIDOR";
	/**
	 * Extra keys read in recuperarParametros; the customer and product come under literal keys
	 * there instead.
	 */
	public static final String PARAMETRO_MEU_PRECO_REVENDA = "PARAMETRO_MEU_PRECO_REVENDA";
	public static final String PARAMETRO_FLAG_TIPO_PRECO_UTILIZACAO = "PARAMETRO_FLAG_TIPO_PRECO_UTILIZACAO";
	public static final String PARAMETRO_COTACAO_CONCORRENTE = "PARAMETRO_COTACAO_CONCORRENTE";
	public static final String REQUISICAO_COTACAO_CLIENTE = "REQUISICAO_COTACAO_CLIENTE";

	// COMPONENTES
	private Spinner spinnerConcorrente = null;
	private EditText editConcorrenteNome = null;
	private EditText editMeuPrecoRevenda = null;
	private EditText editMeuPrecoDistribuidor = null;
	private EditText editConcorrentePrecoRevenda = null;
	private EditText editConcorrentePrecoDistribuidor = null;
	private EditText editObservacao = null;
	private CheckBox checkRevenda = null;
	private CheckBox checkDistribuidor = null;
	private LinearLayout layoutConcorenteNome = null;
	private LinearLayout layoutPrecoRevenda = null;
	private LinearLayout layoutPrecoDistribuidor = null;

	// DADOS
	private Cliente cliente = null;
	private Produto produto = null;
	/**
	 * Must be non-null before popularInicializacaoCheks runs, since it calls contains and
	 * equalsIgnoreCase on it.
	 */
	private String flagTipoPrecoUtilizacao = null;
	private double meuPrecoDistribidor = 0;
	private double meuPrecoRevenda = 0;
	/**
	 * Entry with code Integer.MIN_VALUE appended last to the spinner; choosing it is detected by
	 * comparing codes, not references.
	 */
	private Concorrente concorrenteOutrosFicticio = null;
	private Concorrente concorrenteSelecionado = null;
	/**
	 * Template holding competitor, customer, product, owner and note; each price type saves its
	 * own clone with prices filled in.
	 */
	private CotacaoConcorrente cotacaoConcorrenteSalvar = null;
	/**
	 * Set when "Other" is chosen at save time and cleared once the typed competitor is inserted or
	 * the form is reset.
	 */
	private boolean salvarConcorrente = false;

	public static final String FLAG_PRECO_REVENDA = "revenda";
	public static final String FLAG_PRECO_DISTRIBUIDOR = "distribuidor";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// //// EVENTOS DE BOTOES ///////////

	/**
	 * Evento click do botao Salvar e Sair
	 * 
	 * @param view
	 */
	public void aoSalvarESair(View view) {
		// salvar throws before finish is reached, so a failed save keeps the screen open and only
		// shows the message.
		try {
			this.salvar();
			finish();
		} catch (Exception e) {
			tratarExecaoAoSalvar(e);
		}
	}

	/**
	 * After a successful save the form is reset so another quote can be entered without leaving
	 * the screen.
	 */
	public void aoSalvarEAdcionar(View view) {
		try {
			this.salvar();
			adicionarNovo();
		} catch (Exception e) {
			tratarExecaoAoSalvar(e);
		}
	}

	private void tratarExecaoAoSalvar(Exception e) {
		String mensagem = e.getMessage();
		exibirToastLong(mensagem);
	}

	// ////////////// LOGICA //////////////

	public void salvar() throws Exception {
		// Rebuilds the template from the current screen state on every save, so edits made after a
		// failed attempt are picked up.
		popularObjetos();
		if (cotacaoConcorrenteSalvar == null) {
			throw new SpaceExcecao(
					"Erro ao salvar Cotação Concorrente! Contate sua empresa");
		}
		// Distributor is saved before revenda, one insert each, so both checked gives two rows and
		// neither checked saves nothing; if the first throws, the second is never attempted.
		if (checkDistribuidor.isChecked())
			salvar(0);
		if (checkRevenda.isChecked())
			salvar(1);
	}

	/**
	 * Salva a cotacao concorrente segundo o tipo de preco passado
	 * 
	 * @param tipoPreco
	 *            -> 0 para distribuidor ou 1 para revenda
	 */
	private void salvar(int tipoPreco) throws Exception {
		// Cloning keeps the two price types from overwriting each other's type and prices on a
		// shared object.
		CotacaoConcorrente cotacaoSalvar = cotacaoConcorrenteSalvar.clone();
		cotacaoSalvar.setTipoDePreco(tipoPreco);
		setPreco(cotacaoSalvar, tipoPreco);
		salvarCotacaoConcorrente(cotacaoSalvar);
		exibirToastLong("A cotação foi salva com secesso");
		
	}

	/**
	 * Define o preco do meu preco e do preco do Concorrente tomando por base o
	 * tipo de preco.
	 * 
	 * @param cotacao
	 * @param tipoPreco
	 */
	private void setPreco(CotacaoConcorrente cotacao, int tipoPreco) {
		// Defaults to the distributor fields and swaps to the revenda fields when tipoPreco is 1;
		// for example tipoPreco 1 with the revenda competitor field holding "12.5" sets
		// concorrentePreco to 12.5.
		String precoDoConcorrente = editConcorrentePrecoDistribuidor.getText()
				.toString();
		String meuPreco = editMeuPrecoDistribuidor.getText().toString();
		if (tipoPreco == 1) {
			precoDoConcorrente = editConcorrentePrecoRevenda.getText()
					.toString();
			meuPreco = editMeuPrecoRevenda.getText().toString();
		}
		// Blank fields leave the setter uncalled; non-numeric text makes Double.parseDouble throw
		// NumberFormatException, which reaches tratarExecaoAoSalvar.
		if(StringUtil.isValida(meuPreco))
			cotacao.setMeuPreco(Double.parseDouble(meuPreco));
		if(StringUtil.isValida(precoDoConcorrente))
			cotacao.setConcorrentePreco(Double.parseDouble(precoDoConcorrente));
	}
	
	/**
	 * Valida e salva uma nova cotacao. Se o concorrente foi informado
	 * manualmente, ele tambem eh salvo.
	 * 
	 * @throws Exception
	 */
	public void salvarCotacaoConcorrente(CotacaoConcorrente cotacao) throws Exception {
		// Validation runs before the transaction opens, so a rejected quote never touches the
		// database.
		validar(cotacao);
		try {
			BD_Loc.getInstancia().beginTransaction();
			BD_Loc.getInstancia().getDao().insert(cotacao);
			BD_Loc.getInstancia().endTransaction();
		} catch (Exception e) {
			// Rolls back and rethrows so the caller's handler shows the message and the competitor
			// step below is skipped.
			BD_Loc.getInstancia().rollBackTransaction();
			throw e;
		}
		// The competitor goes to BD_Ext in a separate transaction after the quote is committed in
		// BD_Loc, so the two inserts do not succeed or fail together.
		if (salvarConcorrente) {
			salvarConcorrente(cotacao.getConcorrente());
		}

	}

	private void salvarConcorrente(Concorrente concorrente) {
		if (concorrente != null) {
			try {
				BD_Ext.getInstancia().beginTransaction();
				BD_Ext.getInstancia().getDao().insert(concorrente);
				BD_Ext.getInstancia().endTransaction();
				// Cleared only on success, so when both price types are checked the competitor is
				// inserted once, during the distributor save; a failure is printed and swallowed,
				// leaving the quote saved.
				salvarConcorrente = false;
			} catch (Exception e) {
				BD_Ext.getInstancia().rollBackTransaction();
				e.printStackTrace();
			}
		}
	}

	private void validar(CotacaoConcorrente cotacaoConcorrente)
			throws SpaceExcecao {
		// The description is required for every type; with "Other" it is the typed name.
		if (!StringUtil.isValida(cotacaoConcorrente.getConcorrenteDescricao()))
			throw new SpaceExcecao(
					"O concorrente deve ser selecionado. Em caso de seleciona do Outro informe o nome");
		// The competitor price must be nonzero for both types, while the own-price rule below
		// applies only to revenda.
		if (cotacaoConcorrente.getConcorrentePreco() == 0)
			throw new SpaceExcecao(
					"O preço do concorrente deve ser informado no Tipo de Preço"
							+ (cotacaoConcorrente.isTipoDePrecoRevenda() ? "Revenda"
									: "Distribuidor"));
		if (cotacaoConcorrente.isTipoDePrecoRevenda()
				&& cotacaoConcorrente.getMeuPreco() == 0)
			throw new SpaceExcecao(
					"O Meu Preço deve ser informado no Tipo de Preço"
							+ (cotacaoConcorrente.isTipoDePrecoRevenda() ? "Revenda"
									: "Distribuidor"));
	}

	private void adicionarNovo() {
		// Restores the checks from the launch flag, clears the text fields, rebuilds the spinner
		// and refills own prices from the extras, returning the form to its opening state.
		popularInicializacaoCheks();
		limparCamposDeTesto();
		popularConcorrentes();
		popularMeusPrecos();
		salvarConcorrente = false;
	}

	private void limparCamposDeTesto() {
		editConcorrenteNome.setText("");
		editObservacao.setText("");
		editConcorrentePrecoDistribuidor.setText("");
		editConcorrentePrecoRevenda.setText("");
		editMeuPrecoDistribuidor.setText("");
		editMeuPrecoRevenda.setText("");
	}

	@Override
	protected void popularObjetos() {
		// Calling this helper may set salvarConcorrente as a side effect.
		Concorrente concorrenteParaSalvar = this
				.popularConcorrenteSelecionadoSalvar();
		cotacaoConcorrenteSalvar = new CotacaoConcorrente(
				concorrenteParaSalvar,
				cliente,
				produto,
				PropriedadeSistema.getInstancia().getProprietario(),
				editObservacao.getText().toString());
	}

	private Concorrente popularConcorrenteSelecionadoSalvar() {
		Concorrente concorrente;
		// concorrenteSelecionado comes from the spinner listener; a match on the sentinel's code
		// means the user typed the name.
		if (concorrenteSelecionado.getCodigo() == concorrenteOutrosFicticio
				.getCodigo()) {
			salvarConcorrente = true;
			// Code 0 with the typed name; this object is what salvarConcorrente later inserts.
			concorrente = new Concorrente(0, editConcorrenteNome.getText()
					.toString());
		} else {
			concorrente = concorrenteSelecionado;
		}
		return concorrente;
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.from_cotacao_concorrente);
	}

	@Override
	protected void inicializarComponentes() {
		spinnerConcorrente = (Spinner) this
				.findViewById(R.id.cotacaoConcorrente_spinnerConcorrente);
		editConcorrenteNome = (EditText) this
				.findViewById(R.id.cotacaoConcorrente_editConcorrenteNome);
		editMeuPrecoRevenda = (EditText) this
				.findViewById(R.id.cotacaoConcorrente_editMeuPrecoRevenda);
		editMeuPrecoDistribuidor = (EditText) this
				.findViewById(R.id.cotacaoConcorrente_editMeuPrecoDistribuidor);
		editConcorrentePrecoRevenda = (EditText) this
				.findViewById(R.id.cotacaoConcorrente_editConcorrentePrecoRevenda);
		editConcorrentePrecoDistribuidor = (EditText) this
				.findViewById(R.id.cotacaoConcorrente_editConcorrentePrecoDistribuidor);
		editObservacao = (EditText) this
				.findViewById(R.id.cotacaoConcorrente_editObservacao);
		checkRevenda = (CheckBox) this
				.findViewById(R.id.cotacaoConcorrente_checkRevenda);
		checkDistribuidor = (CheckBox) this
				.findViewById(R.id.cotacaoConcorrente_checkDistribuidor);
		layoutConcorenteNome = (LinearLayout) this
				.findViewById(R.id.cotacaoConcorrente_layoutNomeConcorrente);
		layoutPrecoDistribuidor = (LinearLayout) this
				.findViewById(R.id.cotacaoConcorrente_layoutPrecoDistribuidor);
		layoutPrecoRevenda = (LinearLayout) this
				.findViewById(R.id.cotacaoConcorrente_layoutPrecoRevenda);
		// Label comes from a string resource; the extreme code keeps it apart from the competitors
		// loaded by Concorrente.recuperar.
		concorrenteOutrosFicticio = new Concorrente(Integer.MIN_VALUE,
				this.getString(R.string.texto_outro));
	}

	@Override
	protected void popularComponentes() {
		// The title uses produto, so the product extra must have been supplied.
		popularTitulo();
		popularConcorrentes();
		this.popularChecks();
		popularMeusPrecos();
	}

	private void popularMeusPrecos(){
		// Only positive prices are prefilled, so a missing extra (read as 0) leaves the field
		// empty.
		if (this.meuPrecoDistribidor > 0)
			editMeuPrecoDistribuidor.setText(Double.toString(this.meuPrecoDistribidor));
		if (this.meuPrecoRevenda > 0)
			editMeuPrecoRevenda.setText(Double.toString(this.meuPrecoRevenda));
	}
	
	private void popularTitulo() {
		this.setTitle(this.getTitle() + " : " + produto.getDescricao());
	}

	/**
	 * Adiciona os eventos de listener no check da view e marca o tipo de preco
	 * segundo o que vem como parametro.
	 * 
	 * */
	private void popularChecks() {
		// Listeners are attached before the initial checks so a setChecked call that changes a
		// box's state also shows or hides its price layout.
		checkDistribuidor.setOnCheckedChangeListener(checksListener);
		checkRevenda.setOnCheckedChangeListener(checksListener);
		this.popularInicializacaoCheks();
	}

	private void popularInicializacaoCheks() {

		// Any flag containing the lowercase text "distribuidor", or equal to it ignoring case,
		// selects distributor only; for example "revenda,distribuidor" takes this branch.
		if (flagTipoPrecoUtilizacao.contains(FLAG_PRECO_DISTRIBUIDOR)
				&& flagTipoPrecoUtilizacao.contains(FLAG_PRECO_DISTRIBUIDOR)
				|| flagTipoPrecoUtilizacao
						.equalsIgnoreCase(FLAG_PRECO_DISTRIBUIDOR)) {
			checkDistribuidor.setChecked(true);
			checkRevenda.setChecked(false);
		} else if (flagTipoPrecoUtilizacao.equalsIgnoreCase(FLAG_PRECO_REVENDA)) {
			checkRevenda.setChecked(true);
			checkRevenda.setClickable(false);
			checkDistribuidor.setClickable(false);
			checkDistribuidor.setEnabled(false);
		}
	}

	/**
	 * Cria um Adapter com base na lista de objetos Concorrentes acrescida do
	 * concorrente "Outro". Popula o Spinner view com base no adapter criado
	 * addicionando tambem o evento de selecao
	 */
	private void popularConcorrentes() {
		// A fresh list is loaded each time, and an empty or invalid result still yields a spinner
		// holding only "Other".
		List<Concorrente> concorrentes = Concorrente.recuperar();
		if (!ListUtil.isValida(concorrentes))
			concorrentes = new ArrayList<Concorrente>();
		concorrentes.add(concorrenteOutrosFicticio);
		// The listener is set before the adapter so the spinner's initial selection updates
		// concorrenteSelecionado.
		spinnerConcorrente.setOnItemSelectedListener(selectedListenerConcorrente);
		ArrayAdapter<Concorrente> adapter = Fabrica.getInstancia()
				.criarArrayAdapterCombo(getContext(), concorrentes);
		spinnerConcorrente.setAdapter(adapter);
	}



	@Override
	protected void recuperarParametros() {
		Bundle params = getIntent().getExtras();
		// Missing or wrongly typed extras leave the matching field at its current value.
		if (params != null) {
			Object clienteParametro = params.get("idCliente");
			if (clienteParametro instanceof Cliente)
				cliente = (Cliente) clienteParametro;
			Object produtoParametro = params.get("ParametroContendoProduto");
			if (produtoParametro instanceof Produto)
				produto = (Produto) produtoParametro;
			Object flagParametro = params
					.get(PARAMETRO_FLAG_TIPO_PRECO_UTILIZACAO);
			if (flagParametro instanceof String)
				flagTipoPrecoUtilizacao = (String) flagParametro;
			// Bundle.getDouble returns 0 for an absent key, which popularMeusPrecos then ignores.
			Double precoDistribuidorParametro = params
					.getDouble(PARAMETRO_MEU_PRECO_DISTRIBUIDOR);
			if (precoDistribuidorParametro instanceof Double)
				meuPrecoDistribidor = precoDistribuidorParametro;
			Double precoRevendaParametro = params
					.getDouble(PARAMETRO_MEU_PRECO_REVENDA);
			if (precoRevendaParametro instanceof Double
					&& precoRevendaParametro > 0)
				meuPrecoRevenda = precoRevendaParametro;
			// Reads the revenda price as a plain object too, taking it only when it is a positive
			// Double.
			Object precoRevendaObjetoParametro = params
					.get(PARAMETRO_MEU_PRECO_REVENDA);
			if (precoRevendaObjetoParametro instanceof Double
					&& ((Double) precoRevendaObjetoParametro) > 0)
				meuPrecoRevenda = (Double) precoRevendaObjetoParametro;
		}
	}

	// ////////////// EVENTOS DE COMPONETES /////////

	/**
	 * Quando os checks de preco sao alterados a visiibilidade do layout dos
	 * precos do Concorrente bem como o layout do Meu preco sao alterados
	 */
	private CompoundButton.OnCheckedChangeListener checksListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Each checkbox shows or hides only its own price layout; the other box is untouched.
			if (buttonView.equals(checkDistribuidor)) {
				if (isChecked)
					setVisibilidadeVISIBLE(layoutPrecoDistribuidor);
				else
					setVisibilidadeGONE(layoutPrecoDistribuidor);
			} else if (buttonView.equals(checkRevenda)) {
				if (isChecked)
					setVisibilidadeVISIBLE(layoutPrecoRevenda);
				else
					setVisibilidadeGONE(layoutPrecoRevenda);
			}
		}
	};

	private AdapterView.OnItemSelectedListener selectedListenerConcorrente = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Stores the chosen item for popularConcorrenteSelecionadoSalvar; the name field is
			// shown only for the "Other" sentinel.
			concorrenteSelecionado = (Concorrente) parent
					.getItemAtPosition(pos);
			if (concorrenteSelecionado.getCodigo() == concorrenteOutrosFicticio
					.getCodigo())
				setVisibilidadeVISIBLE(layoutConcorenteNome);
			else
				setVisibilidadeGONE(layoutConcorenteNome);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			// Nao eh feito nada
		}
	};

}
