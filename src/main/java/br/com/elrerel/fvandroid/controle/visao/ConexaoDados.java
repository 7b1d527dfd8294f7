/*
 * Edits the single stored server connection record: host, port and buffer size. inicializarLeiaute
 * loads the existing record before the layout is set. popularComponentes fills the fields from it,
 * or suggests a buffer of 8192 when there is none. salvarConexao validates, deletes the stored
 * record, copies the fields into the object and inserts it. Saving is reached from the options
 * menu and from the base class's additional button, and back or home asks for confirmation before
 * leaving.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityCadastro;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;

public class ConexaoDados extends ActivityCadastro {

	
	private EditText editHost = null;
	private EditText editPorta = null;
	private EditText editTamBuffer = null;

	private Context context;
	
	/**
	 * When a record exists, both fields point to the same object, so popularObjetos changes the
	 * very object that salvarConexao deleted and then inserts it again.
	 */
	private Conexao conexaoEdicao;
	private Conexao conexao;
	
	/**
	 * Tells salvarConexao whether a stored record must be deleted before the insert, so only one
	 * record is kept.
	 */
	private boolean isConexaoEdicao = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void inicializarLeiaute() {
		conexao = BD_Ext.getInstancia().getDao().uniqueResult(Conexao.class);
		conexaoEdicao = conexao;
		isConexaoEdicao = conexaoEdicao != null;
		setContentView(R.layout.form_conexao_dados);
	}

	@Override
	protected void inicializarComponentes() {
		context = this;
		editHost = (EditText) findViewById(R.formConexaoDados.editHost);
		editPorta = (EditText) findViewById(R.formConexaoDados.editPorta);
		editTamBuffer = (EditText) findViewById(R.formConexaoDados.editTamBuffer);
	}

	@Override
	protected void popularComponentes() {
		
		if (conexao != null) {
			editHost.setText(conexao.getHost());
			editPorta.setText(Integer.toString(conexao.getPorta()));
			editTamBuffer.setText(Integer.toString(conexao.getTamanhoBuffer()));
		} else {
			// With no stored record only the buffer gets a default; host and port start empty.
			editTamBuffer.setText(Integer.toString(8192));
		}
	}

	@Override
	protected void recuperarParametros() {
	}

	@Override
	protected void popularObjetos() {
		
		if(conexao == null) {
			conexao = new Conexao();
		}
		// This local String shadows the field, so the field is reached through this.conexao below.
		String conexao = editHost.getText().toString();
		String porta = editPorta.getText().toString();
		String tamanhoBuffer = editTamBuffer.getText().toString();
		
		this.conexao.setHost(conexao != null ? conexao.trim() : null);
		// After validarCampos has passed, these parses see the same trimmed text that was already
		// parsed there.
		this.conexao.setPorta(porta != null ? Integer.parseInt(porta.trim()) : 0);
		this.conexao.setTamanhoBuffer(Integer.parseInt(tamanhoBuffer != null ? tamanhoBuffer.trim() : "0"));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = new MenuInflater(this);
		inflater.inflate(R.menu.cadastro_conexao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int escolha = item.getItemId();
		switch(escolha) {
			// Every other item id is also reported as handled, since true is returned for all.
			case R.id.menu_conexao_salvar: 
				salvarConexao();
				break;
		}
		return true;
	}

	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				salvarConexao();
			}
		};
	}

	@Override
	public int getSRCImagemAdicional() {
		return R.drawable.ic_save_white_24dp;
	}
	
	private void salvarConexao() {
		try {
			// A false result becomes an exception, so the invalid-data message is shown by the
			// catch branch as a long toast.
			if (!validarCampos()) {
				throw new Exception(context.getString(R.string.mensagem_dadosinvalidos));
			}
			// Deleting first and inserting afterwards replaces the stored record instead of adding
			// a second one.
			if(isConexaoEdicao) {
				BD_Ext.getInstancia().getDao().delete(conexaoEdicao);
			}
			popularObjetos();
			
			if(conexao == null) {
				throw new Exception(context.getString(R.string.mensagem_dadosinvalidos));
			}
			BD_Ext.getInstancia().getDao().insert(conexao);
			exibirToast(getString(R.string.mensagem_gravadosucesso), Toast.LENGTH_SHORT);
			// The screen closes only after a successful insert; any exception keeps it open and
			// shows its message.
			finish();
		} catch (Exception ex) {
			exibirToast(ex.getMessage(), Toast.LENGTH_LONG);
		}
	}
	
	/**
	 * Returns false only for fields that are blank after trimming; salvarConexao turns that into
	 * the invalid-data message.
	 */
	private Boolean validarCampos() {
		
		// Emptiness after trimming is checked here. Port and buffer go through parseInt before the
		// old connection is deleted, so non-numeric text leaves it stored.
		if ("".equals(editHost.getText().toString().trim())) {
			return false;
		}
		if ("".equals(editPorta.getText().toString().trim())) {
			return false;
		}
		if ("".equals(editTamBuffer.getText().toString().trim())) {
			return false;
		}
		Integer.parseInt(editPorta.getText().toString().trim());
		Integer.parseInt(editTamBuffer.getText().toString().trim());
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both keys open the confirmation dialog; the method returns false for every key,
		// reporting none as handled.
		boolean eventoCancelar = event.getKeyCode() == KeyEvent.KEYCODE_HOME
				|| event.getKeyCode() == KeyEvent.KEYCODE_BACK;

		if (eventoCancelar) {
			acaoFecharTela();
		}
		return false;
	}
	
	/**
	 * Positive answer of the leave dialog closes the screen without saving.
	 */
	private android.content.DialogInterface.OnClickListener listenerFechar = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};
	
	/**
	 * Negative answer only closes the dialog and stays on the screen.
	 */
	private android.content.DialogInterface.OnClickListener listenerNaoFechar = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	
	private void acaoFecharTela() {
		Fabrica.getInstancia().exibirAlertaPositivoNegativo(this, getString(R.string.titulo_dialogo_confirmacao),
				getString(R.string.pergunta_abandonar), R.drawable.conexao, getString(R.string.texto_sim),
				getString(R.string.texto_nao), listenerFechar, listenerNaoFechar);
	}

}
