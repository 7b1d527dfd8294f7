/*
 * Edit form for a single customer reference: name, phone, mobile, extra information and type. A
 * Referencia arrives under the "PARAMETRO_REFERENCIA" extra, or a new one is created, and its
 * values are shown in the widgets. Saving can start from the menu item, from onClickSalvar or from
 * the additional click listener. All three validate, copy the widget values back into the same
 * object, return it to the caller with RESULT_OK and finish. The type spinner holds wrappers that
 * show a label, while the reference stores the type's sigla.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.elrerel.api.android.activity.ActivityCadastro;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;

import java.util.ArrayList;
import java.util.List;

public class ReferenciaCadastro extends ActivityCadastro {
	
	/**
	 * Object edited in place and returned on save; recuperarParametros leaves it non-null.
	 */
	private Referencia referencia;
	/**
	 * Spinner entries in the fixed order BANCARIA, COMERCIAL, PESSOAL, so a spinner position
	 * indexes this list directly.
	 */
	private List<TipoReferenciaVO> listaTipo;
	
	private EditText editNome;
	private EditText editFone;
	private EditText editCelular;
	private EditText editComplemento;
	private Spinner spinnerTipo;
	
	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_referencia_cadastro);
	}
	
	@Override
	protected void inicializarComponentes() {
		editNome = (EditText)findViewById(R.referenciaCadastro.editNome);
		editFone = (EditText)findViewById(R.referenciaCadastro.editFone);
		editCelular = (EditText)findViewById(R.referenciaCadastro.editCelular);
		editComplemento = (EditText)findViewById(R.referenciaCadastro.editComplemento);
		spinnerTipo = (Spinner)findViewById(R.referenciaCadastro.spinnerTipo);
	}
	
	/**
	 * Wrapper used as a spinner item so the adapter's text comes from toString, which needs the
	 * activity as context; being an inner class gives it ReferenciaCadastro.this.
	 */
	public class TipoReferenciaVO {
		Referencia.Tipo tipo;
		public TipoReferenciaVO(Referencia.Tipo t) {
			tipo = t;
		}
		@Override
		public String toString() {
			return tipo.toString(ReferenciaCadastro.this);
		}
	}

	@Override
	protected void popularComponentes() {
		listaTipo = new ArrayList<TipoReferenciaVO>();
		listaTipo.add(new TipoReferenciaVO(Referencia.Tipo.BANCARIA));
		listaTipo.add(new TipoReferenciaVO(Referencia.Tipo.COMERCIAL));
		listaTipo.add(new TipoReferenciaVO(Referencia.Tipo.PESSOAL));

		spinnerTipo.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), listaTipo));

		// With no reference the fields stay blank and the spinner stays on its first entry.
		if (referencia == null)
			return;

		editNome.setText(referencia.getNome());
		editFone.setText(referencia.getFone());
		editCelular.setText(referencia.getCelular());
		editComplemento.setText(referencia.getInformacaoComplementar());
		// The stored type is matched to an entry by sigla, ignoring case; if the stored tipo is
		// COMERCIAL's sigla, position 1 is selected, and if nothing matches, position 0 stays
		// selected.
		for (int i = 0; i < listaTipo.size(); i++) {
			if (listaTipo.get(i).tipo.getSigla().equalsIgnoreCase(referencia.getTipo())) {
				spinnerTipo.setSelection(i);
				break;
			}
		}
	}

	@Override
	protected void recuperarParametros() {
		Intent intent = getIntent();
		Bundle b = intent.getExtras();

		if (b != null) {
			referencia = (Referencia) b.getSerializable("PARAMETRO_REFERENCIA");
		}

		// Missing extras or a missing key both end in a fresh Referencia, so popularObjetos can
		// always write into it.
		if (referencia == null) {
			referencia = new Referencia();
		}
	}

	@Override
	protected void popularObjetos() {
		referencia.setCelular(editCelular.getText().toString());
		referencia.setFone(editFone.getText().toString());
		referencia.setNome(editNome.getText().toString());
		referencia.setInformacaoComplementar(editComplemento.getText().toString());
		// The cast holds because every adapter item is a TipoReferenciaVO; the reference keeps
		// only the sigla, not the wrapper.
		referencia.setTipo(((TipoReferenciaVO)spinnerTipo.getSelectedItem()).tipo.getSigla());
	}

	/**
	 * Requires a name and at least one of phone or mobile; -1 means no alert, for example a name
	 * with an empty phone but a filled mobile returns true.
	 */
	private boolean validarReferencia() {
		
		int idMensagem = -1;
		
		if (!StringUtil.isValida(editNome.getText().toString())) {
			idMensagem = R.string.alerta_referencia_nome;			
		} else if (!StringUtil.isValida(editFone.getText().toString()) && !StringUtil.isValida(editCelular.getText().toString())) {
			idMensagem = R.string.alerta_referencia_telefone;
		}
		
		if (idMensagem != -1) {
			exibirAlerta(R.string.titulo_atencao, idMensagem, android.R.drawable.ic_dialog_alert);
			return false;
		} else {
			return true;	
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int escolha = item.getItemId();
		switch (escolha) {
		case R.id.menu_referencia_salvar:
			salvarReferencia();
			break;

		}
		// Returns true for every item id, including ones with no case here.
		return true;
	}

	public void onClickSalvar(View view) {
		salvarReferencia();
	}

	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				salvarReferencia();
			}
		};
	}

	@Override
	public int getSRCImagemAdicional() {
		return R.drawable.ic_save_white_24dp;
	}

    /**
     * Shared save path: on a failed validation the alert is shown and the screen stays open with
     * the edited object untouched; on success the key matches the one read in recuperarParametros.
     */
    private void salvarReferencia() {
        if (validarReferencia()) {
            popularObjetos();
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("PARAMETRO_REFERENCIA", referencia);
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		MenuInflater mi = new MenuInflater(this);
		mi.inflate(R.menu.cadastro_referencia, menu);
		return true;
	}
}
