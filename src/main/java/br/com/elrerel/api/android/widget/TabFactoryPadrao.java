package br.com.elrerel.api.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import br.com.elrerel.api.android.util.Fabrica;

/**
 * Conteudo de uma aba: infla o leiaute no construtor; a subclasse chama inicializarTab depois de
 * guardar seus dados, o que busca e popula os componentes.
 */
public abstract class TabFactoryPadrao implements TabHost.TabContentFactory {

	private Context context;
	private View view;
	private Toast toast = null;

	public TabFactoryPadrao(Context context, int idLeiaute) {
		this.context = context;
		this.view = LayoutInflater.from(context).inflate(idLeiaute, null);
	}

	protected abstract void inicializarComponentes();

	protected abstract void popularComponentes();

	protected void inicializarTab() {
		inicializarComponentes();
		popularComponentes();
	}

	@Override
	public View createTabContent(String tag) {
		return view;
	}

	public Context getContext() {
		return context;
	}

	public View getView() {
		return view;
	}

	public void exibirAlerta(String titulo, String mensagem, int icone) {
		Fabrica.getInstancia().exibirAlerta(context, titulo, mensagem, icone);
	}

	/** Reaproveita um unico Toast, como ActivityPadrao. */
	public void exibirToast(String mensagem, int duracao) {
		if (toast == null) {
			toast = Toast.makeText(context, "", duracao);
		}
		toast.setText(mensagem);
		toast.setDuration(duracao);
		toast.show();
	}
}
