/*
 * Edits the single Proprietario record: login, collaborator code and last order number, with the
 * load-validity date shown alongside. It also stores the chosen theme and offers links to download
 * new app versions. inicializarLeiaute loads the stored record and the system parameters before
 * the layout is set, and popularComponentes fills the fields from them. Saving, from the menu or
 * the extra toolbar button, checks that a login is present, deletes the stored record, copies the
 * fields into the object and inserts it again, then always tries to save the selected theme. Home
 * or Back asks for confirmation before the screen closes.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;

public class ProprietarioModulo extends ActivityPesquisa {

	private EditText editId = null;
	private EditText editCodigo = null;
	private EditText editUltimoPedido = null;
	private EditText editValidadeCarga = null;
	private Spinner spinnerTemas = null;
	private Button buttonVersaoEspecifica = null;

	private Proprietario proprietario;
	private ParametroViking parametro;
	
	/**
	 * The "yes" answer of the leave-confirmation dialog closes the screen.
	 */
	private DialogInterface.OnClickListener listenerFechar = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	private DialogInterface.OnClickListener listenerNaoFechar = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected TarefaProgresso inicializarTarefaPesquisa() {
		// Returning null means this search-based screen runs no search task.
		return null;
	}

	@Override
	public void inicializarLeiaute() {
		// Loaded before the layout so popularComponentes can fill the fields; it is null when no
		// owner is stored.
		proprietario = BD_Ext.getInstancia().getDao()
				.uniqueResult(Proprietario.class);
		parametro = PropriedadeSistema.getParametroViking();
		setContentView(R.layout.form_proprietario_dados);
	}

	@Override
	protected void inicializarComponentes() {
		editId = (EditText) findViewById(R.id.formProprietarioDadosEditId);
		editCodigo = (EditText) findViewById(R.id.formProprietarioDadosEditCodigo);
		editUltimoPedido = (EditText) findViewById(R.id.formProprietarioDadosEditUltimoPedido);
		editValidadeCarga = (EditText) findViewById(R.id.formProprietarioDadosEditValidadeCarga);
		spinnerTemas = (Spinner) findViewById(R.id.formProprietarioDadosSpinnerTemas);
		buttonVersaoEspecifica = (Button) 
				findViewById(R.id.formProprietarioDadosBtnVersaoEspecifica);
	}

	@Override
	protected void popularComponentes() {
		if (proprietario != null) {
			editId.setText(proprietario.getLogin());
			editCodigo.setText(Integer.toString(proprietario.getColaboradorCodigo()));
			editUltimoPedido.setText(Integer.toString(proprietario.getUltimoPedido()));
			// The stored value is passed to Date(long), so it is read as milliseconds since the
			// epoch.
			Date dataValidadeCarga = new Date(proprietario.getDataValidadeCarga());
			if(dataValidadeCarga != null){
				String data = Conversao.formatarDataDDMMAAAA(dataValidadeCarga);
				
				editValidadeCarga.setText(data);
			}
		} else {
			// With no stored owner, both numeric fields start at 0 and the login field is left as
			// the layout sets it.
			editCodigo.setText(Integer.toString(0));
			editUltimoPedido.setText(Integer.toString(0));
		}
		
		String valoresTemas[] = this.getResources().getStringArray(R.array.temas);
		
		String temaSalvo = Fabrica.getInstancia().carregarDadosTema(getApplicationContext());
		// indexOf returns -1 when the saved theme is not in R.array.temas, and that -1 is passed
		// to setSelection.
		spinnerTemas.setSelection(Arrays.asList(valoresTemas).indexOf(temaSalvo));
		
		// The specific-version button is shown only when the server reports a non-empty current
		// version, and its label carries that version.
		if(parametro != null 
				&& StringUtil.isValida(parametro.getVersaoAtualAppServidor())){
			buttonVersaoEspecifica.setVisibility(View.VISIBLE);
			buttonVersaoEspecifica.setText(getString(R.string.texto_baixar_nova_versao_especifica_space, 
					parametro.getVersaoAtualAppServidor()));
		}else{
			buttonVersaoEspecifica.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void recuperarParametros() {

	}

	private String retirarEspaco(String string) {
		// Trims the value and lets null pass through unchanged.
		return string == null ? null : string.trim();
	}

	/**
	 * Reuses the loaded owner object, or creates one on first save.
	 */
	protected void popularObjeto() {
		if (proprietario == null) {
			proprietario = new Proprietario();
		}
		try {
			proprietario.setLogin(retirarEspaco(editId.getText().toString()));
			// parseInt throws on empty or non-numeric text such as "12a"; the login is already set
			// by then, but the values after the failing field are not.
			proprietario.setColaboradorCodigo(Integer.parseInt(editCodigo
					.getText().toString().trim()));
			proprietario.setUltimoPedido(Integer.parseInt(editUltimoPedido
					.getText().toString().trim()));
		} catch (Exception e) {

			// The toast is shown only when the exception carries a message.
			if (e.getMessage() != null)
				exibirToast(e.getMessage(), Toast.LENGTH_LONG);

			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {

		MenuInflater menuInflater = new MenuInflater(this);
		menuInflater.inflate(R.menu.cadastro_proprietario, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int escolha = item.getItemId();
		switch (escolha) {
		// Only the save item does anything, yet the method reports every item as handled.
		case R.id.menu_prop_salvar:
			salvarProprietario();
			break;
		}
		return true;
	}

	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				salvarProprietario();
			}
		};
	}
	
	
	@Override
	public int getSRCImagemAdicional() {
		return R.drawable.ic_save_white_24dp;
	}

	private void salvarProprietario() {
		try {
			if (validarCampos()) {

				// The old row is deleted before the same object is updated and inserted again, so
				// exactly one owner row remains after a successful save.
				if (proprietario != null) {
					BD_Ext.getInstancia().getDao().delete(proprietario);
				}

				popularObjeto();
				BD_Ext.getInstancia().getDao().insert(proprietario);
				exibirToast(getString(R.string.mensagem_gravadosucesso),
						Toast.LENGTH_SHORT);
				// The screen closes right after a successful insert.
				finish();
			} else {
				exibirToast(getString(R.string.mensagem_dadosinvalidos),
						Toast.LENGTH_LONG);
			}
		} catch (Exception e) {
			exibirToast(e.getMessage(), Toast.LENGTH_LONG);
		}
		
		// This runs whether or not the save succeeded, so the chosen theme is stored even when
		// validation fails.
		try{
		
			Fabrica.getInstancia().salvarDadosTema(getApplicationContext(), 
					(String)spinnerTemas.getSelectedItem());
		
		}catch(Exception e){
			//exceção na gravação do tema não interfere na continuação
			//da tela
		}
	}

	private Boolean validarCampos() {

		// The login is the only required field; text that is only whitespace counts as empty.
		if ("".equals(editId.getText().toString().trim()))
			return false;

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean tratado = false;

		// Home or Back opens the confirmation dialog instead of closing at once; the method still
		// returns false.
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME
				|| event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			tratado = true;
		}

		if (tratado) {
			acaoFecharTela();
		}

		return false;
	}
	
	private void acaoFecharTela() {

		Fabrica.getInstancia().exibirAlertaPositivoNegativo(ProprietarioModulo.this,
				getString(R.string.titulo_dialogo_confirmacao),
				getString(R.string.pergunta_abandonar),
				R.drawable.proprietario, 
				getString(R.string.texto_sim),
				getString(R.string.texto_nao),
				listenerFechar, 
				listenerNaoFechar);
	}
	
	/**
	 * Needs a valid stored connection and an owner with a login; either missing sets an alert
	 * message instead of opening the browser.
	 */
	public void aoBaixarVersao(View view){
		String msgAlerta = null;
		
		Conexao conexao = Conexao.recuperar();
		if(conexao != null && conexao.isValida()){
			
			// Takes the owner from Proprietario.getInstancia, not from the field edited on this
			// screen.
			Proprietario proprietario = Proprietario.getInstancia();
			
			if(proprietario != null
					&& StringUtil.isValida(proprietario.getLogin())){
				// The login is URL-encoded, so for example "user 1" becomes "user%201" in the
				// query string.
				String url = MessageFormat.format("{0}/instala?usuario={1}", 
						conexao.montarUrlBase(), Uri.encode(proprietario.getLogin()));
				
				abrirBrowser(url);
			}else{
				msgAlerta = getString(R.string.alerta_proprietario_nova_versao);
			}
		}else{
			msgAlerta = getString(R.string.alerta_conexao_dados);
		}
		
		// The alert shows the specific problem followed by the new-version hint.
		if(StringUtil.isValida(msgAlerta)){
			msgAlerta += " " + getString(R.string.mensagem_nova_versao_space);
			exibirAlerta(getString(R.string.titulo_atencao),
					msgAlerta, R.drawable.conexao);
		}
	}
	
	private void abrirBrowser(String url){
		Fabrica.getInstancia().startBrowser(getContext(), url);
	}
	
	public void aoBaixarVersaoSpace(View view){
		abrirBrowser("https://app-downloads.example/viking");
	}
	
	public void aoBaixarVersaoEspecificaSpace(View view){
		String versaoAtualServidor = parametro.getVersaoAtualAppServidor();
		// Appends the server version and the ".apk" suffix to a fixed download address; the button
		// is shown only when that version is non-empty.
		abrirBrowser("https://app-downloads.example/viking/app/viking_android_"+versaoAtualServidor+".apk");
	}
}
