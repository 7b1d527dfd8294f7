/*
 * ListActivity version of the base screen. It applies the theme and then runs a shorter hook order
 * in onCreate: prerequisites, layout, components and title bar. It replaces the platform title
 * with the same custom bar, passing itself to ConfiguradorBarraAtividadePersonalizada in all three
 * roles and keeping the returned views in protected fields. Toasts and alerts work as in
 * ActivityPadrao, with one Toast reused.
 */
package br.com.elrerel.api.android.activity;

import android.app.ListActivity;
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

public abstract class ListActivityPadrao extends ListActivity implements ClickTitleObserver, BarraAtividadePersonalizada, BarraAtividadePersonalizadaConfiguracao {
	protected  View.OnClickListener clickListenerMenu;
	protected TextView tituloBarraPersonalizada;
	protected ImageView imagemOpcoesBarraPersonalizada;
	protected ImageView imagemAdicionalBarraPersonalizada;
	protected ImageView imagemAdicional2BarraPersonalizada;

	protected Toast toast = null;

	protected abstract void inicializarComponentes();

	protected abstract void inicializarLeiaute();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Unlike ActivityPadrao, setTema and super.onCreate are inside the try, so a failure there
		// also reaches Fabrica's notifier. Errors are only printed, with no registrarException
		// hook.
		try {
			Fabrica.getInstancia().setTema(this);
			super.onCreate(savedInstanceState);
			verificarPreRequisitos();
			inicializarLeiaute();
			inicializarComponentes();
			setClickTitle();
		} catch (Exception ex) {
			ex.printStackTrace();
			Fabrica.notificarUsuarioExcexaoEFinalizar(ex, this);
		}

	}

	public void exibirAlerta(String titulo, String msg, int idImagem) {
		Fabrica.getInstancia().exibirAlerta(this, titulo, msg, idImagem);
	}

	public void exibirAlerta(int idTitulo, int idMsg, int idImagem) {
		exibirAlerta(getString(idTitulo), getString(idMsg), idImagem);
	}

	/**
	 * Empty by default; throwing here stops setup before the layout is set.
	 */
	protected void verificarPreRequisitos() throws Exception {
	}

	/**
	 * Reuses one Toast so a new message replaces the current one; errors are printed and
	 * swallowed.
	 */
	public void exibirToast(String mensagem, int duracao) {
		try {
			if (toast == null)
				toast = Toast.makeText(this, "", duracao);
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

	/**
	 * A missing platform title view leaves no listener and no custom bar, and bar errors are
	 * logged instead of ending the activity.
	 */
	public void setClickTitle() {
		View ti = findViewById(android.R.id.title);
		if (ti != null) {
			ti.setOnClickListener(getClickListenerMenu());
		}
		try {
			criarBarraAtividadePersonalizada(ti);
		} catch (Exception e) {
			Log.e(getClass().getName(),"Criacao da barra",e);
		}
	}

	@Override
	public void criarBarraAtividadePersonalizada(View componenteTitulo) {
		if (componenteTitulo == null)
			return;
		ConfiguradorBarraAtividadePersonalizada.configurarBarraAtividadePersonalizada(this, componenteTitulo, this, this);
		popularTituloPersonalizado();
		componenteTitulo.setVisibility(View.GONE);
	}

	@Override
	public View.OnClickListener getClickListenerMenu() {
		if (clickListenerMenu == null) {
			clickListenerMenu = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ListActivityPadrao.this.openOptionsMenu();
				}
			};
		}
		return clickListenerMenu;
	}

	@Override
	public View.OnClickListener getClickListenerAdicional() {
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

	@Override
	public void setTitle(CharSequence title) {
		// Mirrors the new title into the custom bar, since the platform title view is hidden.
		super.setTitle(title);
		popularTituloPersonalizado();
	}

	/**
	 * Safe before the bar exists: a null title view is skipped.
	 */
	private void popularTituloPersonalizado(){
		if(tituloBarraPersonalizada != null)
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
	public void setImageViewAdicional(ImageView imagemAdicionarBarraPersonalizada) {
		this.imagemAdicionalBarraPersonalizada = imagemAdicionarBarraPersonalizada;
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
	public void setImageViewAdicional2(ImageView imagemAdicional2BarraPersonalizada) {
		this.imagemAdicional2BarraPersonalizada = imagemAdicional2BarraPersonalizada;
	}

	@Override
	public View.OnClickListener getClickListenerAdicional2() {
		return null;
	}
}
