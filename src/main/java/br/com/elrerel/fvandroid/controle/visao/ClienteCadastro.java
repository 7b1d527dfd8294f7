/*
 * Tabbed form for adding or editing a customer (cliente), with tabs for data, address, finances
 * and contact, plus a references or history tab. verificarPreRequisitos reads the customer and the
 * starting tab from the Intent, then builds the GerenteCliente that inicializarLeiaute and the
 * save path rely on. inicializarLeiaute creates the tab views, and inicializarComponentes adds
 * them to the TabHost. Saving collects every tab's values into a Cliente and writes it through
 * GerenteCliente to the local and/or external database, depending on the customer's external
 * portfolio code. New references come back from ReferenciaCadastro as an activity result and are
 * saved in a progress dialog.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.TabActivityPadrao;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerenteCliente;
import br.com.elrerel.fvandroid.controle.visao.tab.TabsCliente;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.AlteraContatoCli;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Atividade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Bairro;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cidade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;
import br.com.elrerel.fvandroid.modelo.propriedade.Propriedade;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

public class ClienteCadastro extends TabActivityPadrao {

	public static final String PARAMETRO_REFERENCIA = "PARAMETRO_REFERENCIA",
								PARAMETRO_ABA_INICIAL = "PARAMETRO_ABA_INICIAL";
	
	public static final String ID_TAB_DADOS = "Dados", ID_TAB_END = "Endereco", ID_TAB_FINAN = "Financas", 
								ID_TAB_CONTATO = "Contato", ID_TAB_HISTORICO = "Historico", ID_TAB_REFERENCIA = "Referencia";
	
	/**
	 * Request code matched in onActivityResult to spot the result coming back from
	 * ReferenciaCadastro.
	 */
	public static final int RESULT_ID_CADASTRO_REFERENCIA = 1243453;

	/**
	 * Request code passed with the CALL_PHONE permission request.
	 */
	private static final int TELEFONE = 0;

	
	private TabsCliente.TabDados tabDadosView = null;
	private TabsCliente.TabEndereco tabEnderecoView = null;
	private TabsCliente.TabFinanceira tabFinanceiraView = null;
	private TabsCliente.TabContato tabContatoView = null;
	private TabsCliente.TabHistorico tabHistoricoView = null;
	private TabsCliente.TabReferencia tabReferenciaView = null;
	private Fabrica fabrica = null;
	/**
	 * Whether CALL_PHONE is granted; it is passed to the contact tab when that tab is built.
	 */
	private boolean verificaPermissao = false;

	/**
	 * One instance kept for the whole screen and filled in by verificaAlteracaoContatoCliente. Its
	 * setters run only for non-empty tab values, so a blank field leaves whatever an earlier call
	 * stored.
	 */
	private AlteraContatoCli clienteAlteracaoContato = new AlteraContatoCli();
	private Cliente cliente = null;
	/**
	 * Tag of the tab shown first; it becomes the data tab unless PARAMETRO_ABA_INICIAL holds a
	 * valid string.
	 */
	private String idAbaInicial = ID_TAB_DADOS;
	private GerenteCliente gerente = null;
	//Solicita permissao para realizar chamadas
	public void liberarTelefone(){
		// Asks for the permission only when it is not already granted; the request is
		// asynchronous, so the grant is not known when this returns.
		if(ContextCompat.checkSelfPermission(ClienteCadastro.this, Manifest.permission.CALL_PHONE) !=
				PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(ClienteCadastro.this, new String[]{Manifest.permission.CALL_PHONE}, TELEFONE);

		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		verificaPermisTelefone();
	}
	/**
	 * Only reads the current grant state into verificaPermissao; it never asks the user.
	 */
	public void verificaPermisTelefone(){
		if(ContextCompat.checkSelfPermission(ClienteCadastro.this, Manifest.permission.CALL_PHONE) !=
				PackageManager.PERMISSION_GRANTED){
			verificaPermissao=false;
		}
		else
		{
			verificaPermissao=true;
		}
	}


	private DialogInterface.OnClickListener listenerSalvarCliente = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			salvarCliente();
		}
	};

	private DialogInterface.OnClickListener listenerNaoSalvarCliente = new DialogInterface.OnClickListener() {			
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};




	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		new MenuInflater(this).inflate(R.menu.cadastro_cliente, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent it;
		int escolha = item.getItemId();
		switch (escolha) {
		case R.id.menu_cli_salvar:
			salvarCliente();
			break;
		case R.id.menu_cli_novo:
			// The current screen closes and a fresh instance starts with no extras, so its cliente
			// is null and the next save takes the insert path.
			finish();
			it = new Intent(ClienteCadastro.this, ClienteCadastro.class);
			startActivity(it);
			break;
		case R.id.menu_cli_referencia:
			exibirTelaNovaReferencia();
			break;

		default:
			break;
		}
		return true;
	}

	private void exibirTelaNovaReferencia() {
		Intent it;
		// References can be added only for a local customer; for any other customer a long toast
		// explains why.
		if(gerente.isClienteLocal()){
			it = new Intent(ClienteCadastro.this, ReferenciaCadastro.class);
			startActivityForResult(it, RESULT_ID_CADASTRO_REFERENCIA);
		}else{
			exibirToast(getString(R.string.alerta_referencia_cliente_local), Toast.LENGTH_LONG);
		}
	}

	public void aoClicarNovaReferencia(View view) {
		// Blocked only when an existing customer does not allow editing; with no customer loaded,
		// the reference screen opens subject to the local-customer check.
		if(cliente == null|| cliente.isPermiteEdicao()){
			exibirTelaNovaReferencia();
		}
	}

	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvarCliente();
			}
		};
	}

	@Override
	public int getSRCImagemAdicional() {

		// Example: an existing customer that cannot be edited, with the address flag 0, shows the
		// close icon. A new customer, or any customer when the flag is 1, shows the save icon.
		return cliente != null && !cliente.isPermiteEdicao()
				&& PropriedadeSistema.getParametroViking().getFlagPermiteAlterarEndereco() != 1 ? R.drawable.ic_close_white_24dp : R.drawable.ic_save_white_24dp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled reference screen (not RESULT_OK) saves nothing; the reference arrives as a
		// Serializable extra under PARAMETRO_REFERENCIA.
		if(requestCode == RESULT_ID_CADASTRO_REFERENCIA && resultCode == RESULT_OK){
			Referencia referencia = (Referencia)data.getExtras().getSerializable(PARAMETRO_REFERENCIA);
			ProgressoDialogo progressoDialogo = new ProgressoDialogo(this);
			progressoDialogo.show(getTarefaReferencia(referencia));
		}
	}

	private TarefaProgresso getTarefaReferencia(final Referencia referencia){
		return new TarefaProgresso(getContext(), R.string.mensagem_aguarde,
				R.string.mensagem_processando_referencia, R.drawable.referencia_comercial_tab) {

			@Override
			public void executarTarefa(Context context) throws Exception {
				// Saving runs inside the progress task; atualizarTela runs after it, and
				// atualizarTelaErro runs with the exception if it throws.
				gerente.incluirAlterarReferencia(referencia);
			}

			@Override
			public void atualizarTela(Context context) {
				tabReferenciaView.atualizarListReferencia();
				// Reloads the reference list and switches to the references tab so the saved entry
				// is in view.
				getTabHost().setCurrentTabByTag(ID_TAB_REFERENCIA);
			}

			@Override
			public void atualizarTelaErro(Context context, Exception e) {
				// A space is prefixed only when a message exists: an exception with message "x"
				// gives " x", and one with no message adds nothing to the alert text.
				String s = e.getMessage() != null ? " " + e.getMessage() : "";
				String msg = getContext().getString(R.string.alerta_referencia_processamento, s);
				exibirAlerta(getString(R.string.titulo_atencao), msg, R.drawable.referencia_comercial_tab);
			}
		};
	}

	public void salvarCliente(){
		try {
			Cliente clienteAlterado;
			// The update path runs for an existing customer that is editable, or for any existing
			// customer when the parameter allows address changes (flag 1). A new customer takes
			// the insert branch, and any other existing customer falls through with nothing
			// written before finish.
			if((cliente != null && cliente.isPermiteEdicao())||
					(cliente!=null&&PropriedadeSistema.getParametroViking().getFlagPermiteAlterarEndereco() == 1)){
				// Runs before popularCliente, which passes the tab's phone and contact values to
				// setDados, so the check compares the tabs against the values the customer held
				// before that call.
				AlteraContatoCli clienteAlteradoContatoParaGravar = verificaAlteracaoContatoCliente(cliente);
				clienteAlterado = popularCliente(cliente);

				// Any status except "I" is set to "A" here; the next branch may change it again.
				if(!"I".equals(clienteAlterado.getStatus())){
					clienteAlterado.setStatus("A");
				}
				// Code 0 writes the customer to the local database first. Any other code marks the
				// status "G" and stores the contact change record locally instead. Both paths then
				// write the customer to the external database.
				if(clienteAlterado.getCarteiraExterna() == 0){
					gerente.alterar(clienteAlterado, BD_Loc.getInstancia().getDao());
				}else{
					clienteAlterado.setStatus("G");

					// Null means verificaAlteracaoContatoCliente found no change, so no contact
					// record is inserted.
					if(clienteAlteradoContatoParaGravar!=null){
						BD_Loc.getInstanciaDao().insert(clienteAlteradoContatoParaGravar);
					}
				}
				gerente.alterar(clienteAlterado, BD_Ext.getInstancia().getDao());
				exibirToast(getString(R.string.texto_cliente) + " " + clienteAlterado.getRazao() + " " + getString(R.string.mensagem_alteradosucesso), Toast.LENGTH_LONG);
			}else if(cliente == null){
				clienteAlterado = new Cliente();
				popularCliente(clienteAlterado);
				// The toast that follows reads the code from clienteAlterado after incluir, so it
				// shows whatever code that call left on the object.
				gerente.incluir(clienteAlterado);
				exibirToast(getString(R.string.texto_cliente) + " " + getString(R.string.mensagem_inseridosucesso)
						+ " " + clienteAlterado.getCodigo(), 1);
			}
			// Any exception skips finish and only shows its message in a toast, so the form stays
			// open with the entered data.
			finish();
		} catch (Exception e) {
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
			e.printStackTrace();
		}

	}

	/**
	 * A stored phone, mobile or contact counts as changed only when non-null and different
	 * ignoring case; a null stored value never triggers. Email is copied but not compared. The
	 * same field instance is returned when a change is found; otherwise null is returned.
	 */
	private AlteraContatoCli verificaAlteracaoContatoCliente(Cliente clienteAlteracao){

		if((clienteAlteracao.getCelular() != null &&
				!clienteAlteracao.getCelular().equalsIgnoreCase(tabContatoView.getCelular())||
				(clienteAlteracao.getTelefone1() != null &&
						!clienteAlteracao.getTelefone1().equalsIgnoreCase(tabContatoView.getTelefone1()))||
				(clienteAlteracao.getTelefone2() != null &&
						!clienteAlteracao.getTelefone2().equalsIgnoreCase(tabContatoView.getTelefone2()))||
				(clienteAlteracao.getContato() != null &&
						!clienteAlteracao.getContato().equalsIgnoreCase(tabContatoView.getContato())))){

			clienteAlteracaoContato.setCodigo(clienteAlteracao.getCodigo());

			// The email is copied whenever it is non-empty, but only after a phone or contact
			// difference has already been found.
			if(!tabContatoView.getEmail().isEmpty()){
				clienteAlteracaoContato.setEmail(tabContatoView.getEmail());
			}if(!tabContatoView.getTelefone1().isEmpty()){
				clienteAlteracaoContato.setTelefone1(tabContatoView.getTelefone1());
			}if(!tabContatoView.getTelefone2().isEmpty()){
				clienteAlteracaoContato.setTelefone2(tabContatoView.getTelefone2());
			}if(!tabContatoView.getCelular().isEmpty()){
				clienteAlteracaoContato.setCelular(tabContatoView.getCelular());
			}if(!tabContatoView.getContato().isEmpty()){
				clienteAlteracaoContato.setContato(tabContatoView.getContato());
			}

			return clienteAlteracaoContato;
		}

		return null;
	}


	private Cliente popularCliente(Cliente cliente){

		// A null argument is returned as null without reading any tab.
		if(cliente == null){
			cliente = null;
		}
		else{
			// City and neighbourhood are looked up by the typed description and inserted into the
			// external database when not found. Their codes are then passed to setDados.
			Cidade cidade = new Cidade(tabEnderecoView.getCidade());
			if(!cidade.carregarCidadeDescricao()){
				BD_Ext.getInstancia().getDao().insert(cidade);
			}			
			Bairro bairro = new Bairro(tabEnderecoView.getBairro());
			if(!bairro.carregarBairro()){
				BD_Ext.getInstancia().getDao().insert(bairro);
			}
			Atividade atividade = tabDadosView.getAtividade();
			String descricaoClienteExterna = "";
			String descricaoClienteInterna = "";
			verificarAtividade(atividade);

			// Null and empty portfolio descriptions both become "", so setDados never gets null
			// for either one.
			if(cliente.getDescricaoCarteiraExterna()!=null){
				if(!cliente.getDescricaoCarteiraExterna().isEmpty()){
					descricaoClienteExterna = cliente.getDescricaoCarteiraExterna();
				}else{
					descricaoClienteExterna = "";
				}
			}

			if(cliente.getDescricaoCarteiraInterna() != null){
				if(!cliente.getDescricaoCarteiraInterna().isEmpty()){
					descricaoClienteInterna = cliente.getDescricaoCarteiraInterna();
				}else{
					descricaoClienteInterna = "";
				}
			}

			// The timestamp is the current time in milliseconds; the vendor code comes from the
			// logged-in seller in PropriedadeSistema.
			cliente.setDados(tabDadosView.getTipo(), tabDadosView.getCpfCnpj(),
					tabDadosView.getRg(), tabDadosView.getIe(), tabDadosView.getRazao(),
					tabDadosView.getFantasia(), tabEnderecoView.getLogradouro(),
					bairro.getCodigo(), bairro.getDescricao(), cidade.getCodigo(), cidade.getDescricao(),
					tabEnderecoView.getCep(), tabEnderecoView.getNumero(),
					tabEnderecoView.getComplemento(),tabEnderecoView.getUF(),tabEnderecoView.getPontoRef(),
					(int) atividade.getCodigo(), atividade.getDescricao(), tabContatoView.getTelefone1(),
					tabContatoView.getTelefone2(), tabContatoView.getCelular(),
					tabContatoView.getContato(), PropriedadeSistema.getInstancia().getVendedor().getColaboradorCodigo(),
					System.currentTimeMillis(), "I", tabContatoView.getEmail(),
					tabFinanceiraView.getReferencia(), tabFinanceiraView.getCredito(),
					descricaoClienteExterna, descricaoClienteInterna);
		}
		return cliente;
	}

	private void verificarAtividade(Atividade atividade) {
		// A code of zero or less marks an activity that was typed, not picked. It is looked up by
		// its data, and if not found it is inserted into the external database, with the returned
		// key taken as its code.
		if(atividade.getCodigo() <= 0){
			boolean existeAtividade = atividade.carregarAtividade();
			if(!existeAtividade){
				int codigo = BD_Ext.getInstancia().getDao().insert(atividade);
				atividade.setCodigo(codigo);
			}
		}

	}

	/**
	 * Needs cliente and gerente already set by verificarPreRequisitos: every tab gets the same
	 * customer, which is null for a new one.
	 */
	@Override
	protected void inicializarLeiaute() {
		fabrica = Fabrica.getInstancia();
		tabDadosView = new TabsCliente.TabDados(this, cliente);
		tabEnderecoView = new TabsCliente.TabEndereco(this, cliente);
		tabFinanceiraView = new TabsCliente.TabFinanceira(this, cliente);
		tabContatoView = new TabsCliente.TabContato(this, cliente, verificaPermissao);
		tabHistoricoView = new TabsCliente.TabHistorico(this, cliente);
		tabReferenciaView = new TabsCliente.TabReferencia(this, cliente, gerente);
	}

	@Override
	protected void inicializarComponentes() {
		TabHost tabHost = getTabHost();
		TabHost.TabSpec tabDados = fabrica.criarTab(this, tabHost, ID_TAB_DADOS,
				getString(R.string.texto_cliente), R.drawable.cliente, tabDadosView);
		TabHost.TabSpec tabEndereco = fabrica.criarTab(this, tabHost, ID_TAB_END,
				getString(R.string.texto_endereco), R.drawable.end, tabEnderecoView);
		TabHost.TabSpec tabFinanceira = fabrica.criarTab(this, tabHost, ID_TAB_FINAN,
				getString(R.string.texto_financas), R.drawable.bank, tabFinanceiraView);
		TabHost.TabSpec tabContato = fabrica.criarTab(this, tabHost, ID_TAB_CONTATO,
				getString(R.string.texto_contato), R.drawable.contato, tabContatoView);

		tabHost.addTab(tabDados);
		tabHost.addTab(tabEndereco);
		tabHost.addTab(tabFinanceira);
		tabHost.addTab(tabContato);

		// Exactly five tabs are added: the four fixed ones, then references for a local customer
		// or history for any other.
		if(gerente.isClienteLocal()){
			TabHost.TabSpec tabReferencia = fabrica.criarTab(this, tabHost, ID_TAB_REFERENCIA,
					getString(R.string.texto_referencia), R.drawable.referencia_comercial_tab, tabReferenciaView);
			tabHost.addTab(tabReferencia);

		}else{
			TabHost.TabSpec tabHistorico = fabrica.criarTab(this, tabHost, ID_TAB_HISTORICO,
					getString(R.string.texto_historico), R.drawable.relatorio, tabHistoricoView);
			tabHost.addTab(tabHistorico);
		}

		// The starting tab is picked by tag, from the default or from the tag passed in the
		// extras.
		tabHost.setCurrentTabByTag(idAbaInicial);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean teclasSair = false;
		// Back and Home both close the screen. A confirmation dialog shows only for an editable
		// existing customer whose name field is not empty; otherwise the activity just finishes.
		if(event.getKeyCode() == KeyEvent.KEYCODE_HOME
				|| event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			teclasSair = true;
		}
		if(teclasSair){
			if(tabDadosView.getRazao().length() != 0 && cliente != null && cliente.isPermiteEdicao()){
				acaoFecharTela();
			}else{
				finish();
			}
		}
		// Returning false in every case leaves the key event unconsumed.
		return false;
	}


	private void acaoFecharTela(){
		// "Yes" runs salvarCliente, which finishes on success. "No" finishes without saving.
		Fabrica.getInstancia().exibirAlertaPositivoNegativo(this, getString(R.string.titulo_dialogo),
				getString(R.string.pergunta_salvar), R.drawable.cliente, getString(R.string.texto_sim),
				getString(R.string.texto_nao), listenerSalvarCliente, listenerNaoSalvarCliente);
	}

	@Override
	protected void popularObjetos() {

	}



	@Override
	protected void verificarPreRequisitos() throws Exception {
		// The customer must be read from the Intent before GerenteCliente is built, since the
		// manager is created with it.
		recuperarParametros();
		gerente = new GerenteCliente(Propriedade.getInstance(this), cliente);
		super.verificarPreRequisitos();
		// After asking for the permission, the flag is read again; because the request is
		// asynchronous, it still holds the state from before the user answered.
		liberarTelefone();
		verificaPermisTelefone();
	}

	private void recuperarParametros(){
		Intent itOrigem;
		Bundle bundle;
		try {
			itOrigem = getIntent();
			bundle = itOrigem.getExtras();
			if (bundle != null) {
				// The customer comes as a Serializable under "idCliente"; any other type or a
				// missing key leaves cliente null, which puts the screen in new-customer mode.
				Object clienteParametro = bundle.get("idCliente");
				if (clienteParametro instanceof Cliente) {
					cliente = (Cliente) clienteParametro;
				}

				if(StringUtil.isValida(bundle.getString(PARAMETRO_ABA_INICIAL))){
					idAbaInicial = bundle.getString(PARAMETRO_ABA_INICIAL);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
