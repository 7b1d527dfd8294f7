/*
 * Base for tabbed screens that runs a fixed onCreate sequence and replaces the native title with
 * the custom bar built by ConfiguradorBarraAtividadePersonalizada. onCreate applies the saved
 * theme, calls the subclass hooks in order and then builds the bar. An exception from any hook
 * ends the screen through Fabrica. The class is its own bar, configuration and click observer: the
 * configurator reads layout ids and listeners from these methods and hands the bar views back
 * through the setters. Only the menu listener is non-null here, so the two extra buttons stay
 * hidden unless a subclass returns listeners for them.
 */
package br.com.elrerel.api.android.activity;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.menu.modelo.BarraAtividadePersonalizada;
import br.com.elrerel.api.android.menu.modelo.BarraAtividadePersonalizadaConfiguracao;
import br.com.elrerel.api.android.menu.modelo.ClickTitleObserver;
import br.com.elrerel.api.android.util.ConfiguradorBarraAtividadePersonalizada;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.apiAndroid.R;

/**
 * Tela com abas, gemea de ActivityPadrao: mesma sequencia fixa de inicializacao e mesma barra de
 * titulo personalizada. O TabHost vem de TabActivity; as abas sao criadas em
 * inicializarComponentes.
 */
public abstract class TabActivityPadrao extends TabActivity implements ClickTitleObserver, BarraAtividadePersonalizada, BarraAtividadePersonalizadaConfiguracao {
	/**
	 * Created on the first getClickListenerMenu call and reused, so the native title, the bar
	 * title and the menu button all share one instance.
	 */
	protected View.OnClickListener clickListenerMenu;
	protected TextView tituloBarraPersonalizada;
	protected ImageView imagemOpcoesBarraPersonalizada;
	protected ImageView imagemAdicionalBarraPersonalizada;
	protected ImageView imagemAdicional2BarraPersonalizada;

	/**
	 * Kept between calls, so a new message replaces the text of the toast on screen instead of
	 * queueing another toast.
	 */
	protected Toast toast = null;

	protected abstract void inicializarLeiaute();

	protected abstract void inicializarComponentes();

	/** Passa os dados da tela para os objetos; a sequencia de onCreate nao o chama. */
	protected abstract void popularObjetos() throws Exception;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, which builds the window with whatever theme
		// is current.
		Fabrica.getInstancia().setTema(this);
		super.onCreate(savedInstanceState);
		// An exception from any of these steps skips the steps after it, is passed to
		// registrarException, and its message is shown in a toast before the screen closes.
		try {
			verificarPreRequisitos();
			inicializarLeiaute();
			inicializarComponentes();
			popularComponentes();
			setClickTitle();
			aoFinalizarOnCreate();
		} catch (Exception ex) {
			registrarException(ex);
			Fabrica.notificarUsuarioExcexaoEFinalizar(ex, this);
		}
	}

	protected void verificarPreRequisitos() throws Exception {
	}

	protected void popularComponentes() {
	}

	/** Ultimo passo de onCreate, depois da barra de titulo. */
	protected void aoFinalizarOnCreate() {
	}

	public void exibirAlerta(String titulo, String msg, int idImagem) {
		Fabrica.getInstancia().exibirAlerta(this, titulo, msg, idImagem);
	}

	public void exibirToast(String mensagem, int duracao) {
		try {
			if (toast == null) {
				toast = Toast.makeText(this, "", duracao);
			}
			toast.setText(mensagem);
			toast.setDuration(duracao);
			toast.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public Context getContext() {
		return this;
	}

	protected View getView() {
		return getWindow().getDecorView();
	}

	public void setClickTitle() {
		// Null when the window has no native title; the listener is then skipped and
		// criarBarraAtividadePersonalizada builds no bar.
		View ti = findViewById(android.R.id.title);
		if (ti != null) {
			ti.setOnClickListener(getClickListenerMenu());
		}
		// A failure while building the bar is only logged, so the screen still opens, keeping the
		// native title.
		try {
			criarBarraAtividadePersonalizada(ti);
		} catch (Exception e) {
			Log.e(getClass().getName(), "Criacao da barra", e);
		}
	}

	@Override
	public void criarBarraAtividadePersonalizada(View componenteTitulo) {
		if (componenteTitulo == null)
			return;
		ConfiguradorBarraAtividadePersonalizada.configurarBarraAtividadePersonalizada(this, componenteTitulo, this, this);
		// Copies the title set so far, because a setTitle before this point found no bar text view
		// to update.
		popularTituloPersonalizado();
		// The native title is hidden only after the bar has been added beside it in the same
		// container.
		componenteTitulo.setVisibility(View.GONE);
	}

	@Override
	public View.OnClickListener getClickListenerMenu() {
		if (clickListenerMenu == null) {
			clickListenerMenu = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabActivityPadrao.this.openOptionsMenu();
				}
			};
		}
		return clickListenerMenu;
	}

	/**
	 * Null keeps this button hidden in the bar; a subclass returns a listener to show it.
	 */
	@Override
	public View.OnClickListener getClickListenerAdicional() {
		return null;
	}

	@Override
	public View.OnClickListener getClickListenerAdicional2() {
		return null;
	}

	@Override
	public int getIDImageViewAdicional() {
		return R.id.activityBarAdicional;
	}

	@Override
	public int getSRCImagemAdicional() {
		return R.drawable.ic_add_white_24dp;
	}

	@Override
	public int getIDImageViewAdicional2() {
		return R.id.activityBarAdicional2;
	}

	@Override
	public int getSRCImagemAdicional2() {
		return R.drawable.ic_add_white_24dp;
	}

	@Override
	public int getIDImageViewMenu() {
		return R.id.activityBarMenu;
	}

	@Override
	public int getIDTextViewTitulo() {
		return R.id.activityBarTitulo;
	}

	@Override
	public int getIDLayout() {
		return R.layout.activity_bar;
	}

	/**
	 * Keeps the custom bar text in step with the native title; before the bar exists only the
	 * native title changes.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		popularTituloPersonalizado();
	}

	private void popularTituloPersonalizado() {
		if (tituloBarraPersonalizada != null)
			tituloBarraPersonalizada.setText(getTitle());
	}

	@Override
	public void setTextViewTitulo(TextView tituloBarraPersonalizada) {
		this.tituloBarraPersonalizada = tituloBarraPersonalizada;
	}

	@Override
	public void setImageViewOpcoes(ImageView imagemOpcoesBarraPersonalizada) {
		this.imagemOpcoesBarraPersonalizada = imagemOpcoesBarraPersonalizada;
	}

	@Override
	public void setImageViewAdicional(ImageView imagemAdicionalBarraPersonalizada) {
		this.imagemAdicionalBarraPersonalizada = imagemAdicionalBarraPersonalizada;
	}

	@Override
	public void setImageViewAdicional2(ImageView imagemAdicional2BarraPersonalizada) {
		this.imagemAdicional2BarraPersonalizada = imagemAdicional2BarraPersonalizada;
	}

	/**
	 * Overridable hook; onCreate calls it with the failure before notifying the user and closing
	 * the screen.
	 */
	protected void registrarException(Throwable e) {
		e.printStackTrace();
	}
}
