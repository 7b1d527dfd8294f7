/*
 * Composes a new internal message or views an existing one, chosen by whether the intent carried a
 * Mensagem extra (isNovaMensagem is true when it did not). In compose mode the sender row and the
 * read checkbox are hidden, sending is offered through the options menu and
 * getClickListenerAdicional, and recipients are typed or picked from a contact list. Sending
 * builds a fresh Mensagem from the fields, validates it, inserts it in a BD_Loc transaction and
 * closes the screen. In view mode the fields are read-only, and ticking the read checkbox stamps
 * the read time and stores it.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityCadastro;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Contato;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.widget.AlertaSelecaoContato;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.Date;

public class MensagemCadastro extends ActivityCadastro implements OnCheckedChangeListener {

	private Mensagem mensagem = null;

	private EditText editDe = null;
	private EditText editPara = null;
	private EditText editMensagem = null;
	private EditText editAssunto = null;
	private LinearLayout layoutDe = null;
	private LinearLayout layoutAssunto = null;
	private Button buttonsEnviar = null;
	private TextView textDataEnvio = null;

	private Proprietario proprietario = null;
	private AlertaSelecaoContato alertaSelecaoContato = null;
	private CheckBox checkLeitura = null;
	private GenericDAO<IPersistent> daoLoc = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void popularObjetos() {
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_mensagem_dados);
	}

	@Override
	protected void inicializarComponentes() {
		proprietario = PropriedadeSistema.getInstancia().getProprietario();

		// Without an owner the screen is finished; the owner's login becomes the origin of every
		// message sent here.
		if (proprietario == null) {
			finish();
		}

		editDe = (EditText) findViewById(R.formMensagemDados.editOrigem);
		editPara = (EditText) findViewById(R.formMensagemDados.editDestino);
		buttonsEnviar = (Button) findViewById(R.formMensagemDados.buttonEnviar);
		textDataEnvio = (TextView) findViewById(R.formMensagemDados.textDataEnvio);
		editMensagem = (EditText) findViewById(R.formMensagemDados.editMensagem);
		editAssunto = (EditText) findViewById(R.formMensagemDados.editAssunto);
		checkLeitura = (CheckBox) findViewById(R.formMensagemDados.checkLida);

		layoutAssunto = (LinearLayout) findViewById(R.formMensagemDados.layoutAssunto);
		layoutDe = (LinearLayout) findViewById(R.formMensagemDados.layoutOrigem);
		daoLoc = BD_Loc.getInstancia().getDao();

		// The picker lists all contacts; confirming replaces the recipient field text with the
		// chosen logins joined by ";" and closes the picker.
		alertaSelecaoContato = new AlertaSelecaoContato(getContext(), Contato.recuperarTodos(), new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				String logins = alertaSelecaoContato.getAdaptadorContatoSelecao().getStringLoginsSelecionados(";");
				editPara.setText(logins);
				alertaSelecaoContato.dismiss();
			}
		});
	}

	@Override
	protected void popularComponentes() {
		if (isNovaMensagem()) {
			layoutDe.setVisibility(View.GONE);
			checkLeitura.setVisibility(View.GONE);
			setTitle(getString(R.string.titulo_mensagemnova, proprietario.getLogin()));
		} else {

			prepararVisualizacaoMensagem();
			checkLeitura.setOnCheckedChangeListener(this);

			// The listener is attached before this call, so opening an outgoing message with no
			// read date checks the box here, and onCheckedChanged stamps and saves it as read.
			// prepararVisualizacaoMensagem ran earlier, before the listener existed, so its
			// setChecked writes nothing.
			if (!mensagem.isEntrada() && mensagem.getDataLeitura() == 0)
				checkLeitura.setChecked(true);

			// Runs after prepararVisualizacaoMensagem, so for outgoing messages it replaces the
			// sent-date text set there with send and transmission details.
			popularInformacaoEnvio();
			buttonsEnviar.setVisibility(View.GONE);
			layoutAssunto.setVisibility(View.GONE);

			setTitle(getString(R.string.titulo_mensagevisualizacao, mensagem.getAssunto()));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isNovaMensagem()) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.cadastro_mensagem, menu);
		}
		// The menu is always shown; only in compose mode does it contain the send item.
		return true;
	}

	@Override
	public OnClickListener getClickListenerAdicional() {
		if (isNovaMensagem()) {
			return new OnClickListener() {

				@Override
				public void onClick(View v) {
					enviarMensagem();
				}
			};
		}
		// In view mode there is no extra action, so null is returned.
		return null;
	}

	@Override
	public int getSRCImagemAdicional() {
		return R.drawable.ic_send_white_24dp;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		int escolha = item.getItemId();
		switch (escolha) {
		case R.id.menu_cadastro_mensagem_enviar:
			enviarMensagem();
			break;
		}
		return true;
	}

	public void aoClicarEnviar(View view) {
		enviarMensagem();
	}

	/**
	 * Works on a new local Mensagem, not the field, so sending never changes a message being
	 * viewed. After a valid message the screen closes whether or not the insert succeeded, with a
	 * toast saying which.
	 */
	private void enviarMensagem() {
		Mensagem mensagem = new Mensagem();
		popularMensagem(mensagem, true);

		String msgErro = validarMensagem(mensagem);
		if (StringUtil.isValida(msgErro)) {
			exibirToast(msgErro, Toast.LENGTH_LONG);
		} else {

			boolean sucesso = salvarMensagem(mensagem);

			String mensagemStr = getString(R.string.mensagem_mensagemgravadasucesso);
			if (!sucesso) {
				mensagemStr = getString(R.string.mensagem_mensagemgravadaerro);
			}
			exibirToast(mensagemStr, Toast.LENGTH_LONG);
			finish();
		}
	}

	private String validarMensagem(Mensagem mensagem) {
		// Checks the empty body first, then a missing recipient, and returns the first alert text,
		// or null when valid. In send mode popularMensagem fills loginDestinatarioEnvio from the
		// recipient field, so text typed there passes the second check.
		return !StringUtil.isValida(mensagem.getMensagem()) ? getString(R.string.alerta_mensagem_vazia) :

		!StringUtil.isValida(mensagem.getDestino()) && !StringUtil.isValida(mensagem.getLoginDestinatarioEnvio()) ? getString(R.string.alerta_mensagem_semdestinatario)
				: null;
	}

	private boolean salvarMensagem(Mensagem mensagem) {

		// Success means the insert returned an id above 0; any exception rolls the transaction
		// back and leaves the result false.
		int id = 0;
		boolean sucesso = false;

		BD_Loc bd_Loc = BD_Loc.getInstancia();
		try {
			bd_Loc.beginTransaction();

			id = bd_Loc.getDao().insert(mensagem);

			bd_Loc.endTransaction();

			if (id > 0)
				sucesso = true;

		} catch (Exception e) {
			bd_Loc.rollBackTransaction();
			e.printStackTrace();
		}

		return sucesso;
	}

	private void popularMensagem(Mensagem mensagem, boolean isParaEnvio) {

		mensagem.setOrigem(proprietario.getLogin());
		mensagem.setAssunto(editAssunto.getText().toString());
		mensagem.setMensagem(editMensagem.getText().toString());

		if (isParaEnvio) {
			// Send mode sets status "T", the current send date and permiteEnviar 1, and stores the
			// typed recipients as the login list; the other mode puts them in destino.
			mensagem.setStatus("T");
			mensagem.setDataEnvio(new Date());
			mensagem.setPermiteEnviar(1);
			mensagem.setLoginDestinatarioEnvio(editPara.getText().toString());

		} else {
			mensagem.setDestino(editPara.getText().toString());
		}
	}

	public void aoClicarEditPara(View view) {
		alertaSelecaoContato.show();
	}

	private void popularInformacaoEnvio() {
		// Only outgoing messages with a send time get this line; the transmission part is the full
		// date and time when getDataTransmissao is above 0, else the not-transmitted text.
		if (!mensagem.isEntrada() && mensagem.getTimeDataEnvio() > 0) {
			String msgTransmissao;

			if (mensagem.getDataTransmissao() > 0)
				msgTransmissao = Conversao.formatarData(new Date(mensagem.getDataTransmissao()), "dd/MM/yyyy HH:mm:ss");
			else
				msgTransmissao = getString(R.string.texto_naotransmitido);

			String msgEnvio = Conversao.formatarData(mensagem.getDataEnvio(), "dd/MM/yyyy");
			msgEnvio += " " + mensagem.getHoraEnvio();

			String detalheEnvio = getString(R.string.texto_detalheenvio, msgEnvio, msgTransmissao);
			textDataEnvio.setVisibility(View.VISIBLE);
			textDataEnvio.setText(detalheEnvio);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Acts only when an unread message is ticked: it stores the current time in milliseconds
		// and as HH:mm:ss, updates the row through daoLoc, then locks the checkbox through
		// prepararVisualizacaoMensagemDataLeitura.
		if (isChecked && mensagem != null && mensagem.getDataLeitura() == 0) {
			mensagem.setDataLeitura(System.currentTimeMillis());
			mensagem.setHoraLeitura(Conversao.formatarData(new Date(), "HH:mm:ss"));

			daoLoc.update(mensagem);
			prepararVisualizacaoMensagemDataLeitura();
		}
	}

	private void prepararVisualizacaoMensagem() {

		String origem = mensagem.getOrigem() == null ? "" : mensagem.getOrigem();
		editDe.setText(origem);
		// Removing the key listener keeps the text shown but stops editing.
		editDe.setKeyListener(null);
		editDe.setClickable(false);

		String destino = mensagem.getDestino() != null ? mensagem.getDestino() : "";
		editPara.setText(destino);
		textDataEnvio.setText(getString(R.string.texto_enviadaem) + " " + Conversao.formatarData(mensagem.getDataEnvio(), "dd/MM/yyyy") + " " + mensagem.getHoraEnvio());

		prepararVisualizacaoMensagemDataLeitura();

		String s = mensagem.getMensagem() != null ? mensagem.getMensagem() : "";
		editMensagem.setText(s);
		editMensagem.setKeyListener(null);

	}

	private void prepararVisualizacaoMensagemDataLeitura() {
		// Needs both a non-zero read date and a read time; the checkbox then shows the formatted
		// moment, stays checked and can no longer be clicked, so the read mark cannot be undone
		// here.
		if (mensagem.getDataLeitura() != 0 && mensagem.getHoraLeitura() != null) {

			String data = Conversao.formatarData(new Date(mensagem.getDataLeitura()), "dd/MM/yyyy") + " " + mensagem.getHoraLeitura();

			checkLeitura.setText(getString(R.string.texto_lidaem) + " " + data);
			checkLeitura.setChecked(true);
			checkLeitura.setClickable(false);
		}
	}

	@Override
	protected void recuperarParametros() {
		try {
			Intent itOrigem = getIntent();

			if (itOrigem != null) {
				Bundle bundle = itOrigem.getExtras();
				if (bundle != null) {
					// A missing extra leaves mensagem null, which puts the screen in compose mode;
					// a value of another type makes the cast throw, and the catch below shows the
					// exception message as a toast when there is one.
					Object object = bundle.get("mensagemAserVisualizadoPelaMensagamCadastro");
					if (object != null) {
						mensagem = (Mensagem) object;
					}
				}
			}

		} catch (Exception e) {
			if (e.getMessage() != null)
				exibirToast(e.getMessage(), Toast.LENGTH_LONG);
			e.printStackTrace();
		}

	}

	private boolean isNovaMensagem() {
		return mensagem == null;
	}

}
