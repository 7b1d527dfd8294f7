/*
 * Shows a focused login popup whose main button is labelled with its mode. Pressing that button,
 * or the send action on the password field, runs realizarLogin, which calls logar. logar
 * uppercases the login, encrypts the password keyed by the login, and looks up an owner and a
 * supervisor. In the "Logar" mode a matching owner, found directly or through a permitted owner,
 * is stored as the selected owner in PropriedadeSistema. Any other mode accepts only a supervisor
 * match. A failed check throws and leaves the popup open; success dismisses it, and the caller
 * then reads isLogado and isLogadoSupervisor.
 */
package br.com.elrerel.fvandroid.visao.pieces.popup;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.core.sistema.Criptografia;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.ProprietarioPermitido;
import br.com.elrerel.fvandroid.modelo.dominio.SupervisorPermitido;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

public class PopupLogin extends PopupWindow {
	/**
	 * The mode strings also become the login button's text in criarComponentes. logar matches
	 * TIPO_LOGAR ignoring case, and every other value, null included, takes the supervisor-only
	 * branch.
	 */
	public static final String TIPO_LOGAR = "Logar";
	public static final String TIPO_AUTORIZA = "Autorizar";
	
	private EditText editLogin = null;
	private EditText editSenha = null;
	private Button btnLogar = null;
	private Button btnCancelar = null;
	private boolean logadoSupervisor = false;
	private boolean logado = false;
	private boolean logadoSupervisor2 = false;
	private Context context = null;
	private String tipo = null;

	public PopupLogin(final Context context, LayoutInflater inflater) {
		this(context, inflater, TIPO_LOGAR);
	}
	
	/**
	 * Order matters here: criarComponentes reads getContentView, so the content view is set first,
	 * and registrarEventos needs the widgets that criarComponentes finds.
	 */
	public PopupLogin(final Context context,
			LayoutInflater inflater, String tipo) {
		super(context);
		this.context = context;

		this.tipo = tipo;
		View view = inflater.inflate(R.layout.pop_login, null);
		this.setContentView(view);
		this.criarComponentes();

		// Focusable lets the edit fields get keyboard input, and touches outside the popup do not
		// count as outside touches.
		this.setOutsideTouchable(false);
		this.setFocusable(true);
		
		context.getResources().getDisplayMetrics();
		this.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		
		this.registrarEventos(context);
		editLogin.requestFocus();
	}

	public void show(View view) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int physicalHeight = displayMetrics.heightPixels;
		// Places the popup 10% of the screen height down from the top: with heightPixels 1920,
		// topo is (int)(0.10 * 1920) = 192 pixels.
		int topo = (int)(0.10 * physicalHeight);
		this.showAtLocation(view, Gravity.TOP, 0, topo);
	}

	/**
	 * On failure it shows a toast and the popup stays open; it closes only after a successful call.
	 */
	private void realizarLogin(final Context context) throws Exception {
		try {
			this.logar(context);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Usuário Inválido!", Toast.LENGTH_SHORT).show();
			return;
		}
		this.fechar();
	}

	private void registrarEventos(final Context context) {
		editSenha.setOnEditorActionListener(new Button.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent arg2) {
				boolean consumed = false;
		    	// Only the send action is consumed; any other editor action returns false so it
		    	// keeps its default handling.
		    	if (actionId == EditorInfo.IME_ACTION_SEND) {
		    		try {
						realizarLogin(context);
					} catch (Exception e) {
						e.printStackTrace();
					}
		    		consumed = true;
		    	}
		    	return consumed;
			}
		});
		btnLogar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					realizarLogin(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnCancelar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				fechar();
			}
		});
	}

	private void criarComponentes() {
		View view = this.getContentView();
		editLogin = (EditText) view.findViewById(R.id.popLogineditLogin);
		editSenha = (EditText) view.findViewById(R.id.popLogineditSenha);
		btnLogar = (Button) view.findViewById(R.id.popLoginBtnLogar);
		btnCancelar = (Button) view.findViewById(R.id.popLoginBtnCancelar);
		btnLogar.setText(tipo);
	}

	protected void fechar() {
		this.dismiss();
	}
	
	private void logar(Context context) throws Exception{
		// The login is trimmed and uppercased before it is used as the encryption key and in the
		// lookups, so "abc " and "ABC" give the same password hash.
		String login = editLogin.getText().toString().trim().toUpperCase();
		// The encrypted password is wrapped in "$$" on both sides, and that exact string is what
		// all three lookups receive.
		String senha = "$$" + Criptografia.encriptarSenha(editSenha.getText().toString().trim(), login) + "$$";
		
		Proprietario proprietario = Proprietario.recuperar(login, senha);
		SupervisorPermitido supervisor = SupervisorPermitido.recuperar(login, senha);
		
		// Set before the mode check, so even in the "Logar" mode it records whether the same
		// credentials also match a supervisor.
		logadoSupervisor = supervisor != null;
		
		if (TIPO_LOGAR.equalsIgnoreCase(tipo)) {
			if (proprietario == null) {
				ProprietarioPermitido proprietarioPermitido;
				proprietarioPermitido = ProprietarioPermitido.recuperar(login, senha);
				// If the permitted-owner lookup returns null, this call throws, and realizarLogin
				// catches it like any other failed login.
				proprietario = proprietarioPermitido.getProprietario();
				PropriedadeSistema.getInstancia().setLogado(proprietario != null);
				if(proprietario != null) {
					PropriedadeSistema.getInstancia().setProprietarioSelecionado(proprietario);
					PropriedadeSistema.getInstancia().verificarPreRequisitos(context);
				}
			} else {
				// When an owner matches directly, it becomes the selected owner, and prerequisites
				// are checked.
				PropriedadeSistema.getInstancia().setLogado(true);
				PropriedadeSistema.getInstancia().setProprietarioSelecionado(proprietario);
				PropriedadeSistema.getInstancia().verificarPreRequisitos(context);
			}	
			if (proprietario == null) {
				Toast.makeText(context, "Usuário Inválido!", Toast.LENGTH_SHORT).show();
				// The exception has no message; realizarLogin only uses it to keep the popup open.
				throw new Exception();
			}
		} else {
			if (!logadoSupervisor) {
				Toast.makeText(context, "Usuário Inválido!", Toast.LENGTH_SHORT).show();
				throw new Exception();
			}
		}
		// Reached only when no exception was thrown, so a failed attempt leaves logado as it was
		// before.
		logado = proprietario != null || supervisor != null;
	}

	public boolean isLogado() {
		return logado;
	}

	public boolean isLogadoSupervisor(){
		return logadoSupervisor;
	}
}
