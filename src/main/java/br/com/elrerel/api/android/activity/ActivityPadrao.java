/*
 * Base activity that applies the theme and then runs a fixed order of subclass hooks in onCreate.
 * It also replaces the platform title with a custom bar, passing itself to
 * ConfiguradorBarraAtividadePersonalizada as the click observer, the bar and the bar configuration
 * at once. The bar's title and image views come back through the setters and are kept in protected
 * fields, which setTitle uses to keep the custom title in step. Helpers cover alerts, one reused
 * toast, visibility, intents and the soft keyboard. Sharing asks for image or PDF, renders views
 * to a file inside a progress task and passes the file to Fabrica.
 */
package br.com.elrerel.api.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.menu.modelo.BarraAtividadePersonalizada;
import br.com.elrerel.api.android.menu.modelo.BarraAtividadePersonalizadaConfiguracao;
import br.com.elrerel.api.android.menu.modelo.ClickTitleObserver;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.ConfiguradorBarraAtividadePersonalizada;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.util.ViewUtil;
import br.com.elrerel.api.core.util.Arquivo;
import br.com.elrerel.apiAndroid.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class ActivityPadrao extends Activity implements ClickTitleObserver, BarraAtividadePersonalizada, BarraAtividadePersonalizadaConfiguracao {
	/**
	 * Codes for compartilhar's tipoComartilhamento; any value other than COMPARTILHAMENTO_IMAGEM
	 * takes the PDF path.
	 */
	protected static final int COMPARTILHAMENTO_IMAGEM = 1;
	protected static final int COMPARTILHAMENTO_PDF = 2;
	public static final String ID_TEMA = "TEMA";
	/**
	 * Built on first call to getClickListenerMenu and reused afterwards.
	 */
	protected  View.OnClickListener clickListenerMenu;
	/**
	 * Null until the custom bar calls setTextViewTitulo; popularTituloPersonalizado checks for
	 * that.
	 */
	protected TextView tituloBarraPersonalizada;
	protected ImageView imagemOpcoesBarraPersonalizada;
	protected ImageView imagemAdicionalBarraPersonalizada;
	protected ImageView imagemAdicional2BarraPersonalizada;

	/**
	 * One Toast per activity, so a new message replaces the visible one instead of queueing
	 * another.
	 */
	protected Toast toast = null;

	protected abstract void inicializarComponentes();

	protected abstract void popularComponentes();

	protected abstract void recuperarParametros();

	public abstract void inicializarLeiaute();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it is already in effect when the window
		// and views are created.
		Fabrica.getInstancia().setTema(this);
		super.onCreate(savedInstanceState);
		// Hook order is fixed: prerequisites, layout, intent parameters, component lookup, data
		// filling, then the title bar. So inicializarComponentes can rely on the layout, and
		// popularComponentes on both the components and the parameters.
		try {
			verificarPreRequisitos();
			inicializarLeiaute();
			recuperarParametros();
			inicializarComponentes();
			popularComponentes();
			setClickTitle();
		} catch (Exception ex) {
			// Any hook failure is first passed to registrarException, which subclasses may
			// override, and then handed to Fabrica to notify the user.
			registrarException(ex);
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
	 * Empty by default. A subclass can throw here to abort onCreate before any layout is set,
	 * which sends the exception to the catch block above.
	 */
	protected void verificarPreRequisitos() throws Exception {
	}

	/**
	 * Failures while building or showing the toast are printed and swallowed, so a toast never
	 * breaks the caller.
	 */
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

	public void exibirToastLong(int idMensagem) {
		exibirToastLong(getString(idMensagem));
	}

	public void exibirToastShort(int idMensagem) {
		exibirToastShort(getString(idMensagem));
	}

	public void exibirToastLong(String mensagem) {
		exibirToast(mensagem, Toast.LENGTH_LONG);
	}

	public void exibirToastShort(String mensagem) {
		exibirToast(mensagem, Toast.LENGTH_SHORT);
	}

	public void setVisibilidade(View[] view, int visibilidade){
		for(View v : view){
			setVisibilidade(v, visibilidade);
		}
	}

	public void setVisibilidade(View view, int visibilidade){
		view.setVisibility(visibilidade);
	}

	public void setVisibilidadeGONE(View[] view){
		for(View v : view){
			setVisibilidadeGONE(v);
		}
	}

	public void setVisibilidadeGONE(View view){
		setVisibilidade(view, View.GONE);
	}

	public void setVisibilidadeVISIBLE(View[] view){
		for(View v : view){
			setVisibilidadeVISIBLE(v);
		}
	}

	public void setVisibilidadeVISIBLE(View view){
		setVisibilidade(view, View.VISIBLE);
	}

	public Context getContext() {
		return this;
	}

	/**
	 * A null extras bundle gives a plain explicit intent to classDestino.
	 */
	public Intent criarIntent(Class<? extends Context> classDestino, Bundle extras){
		Intent it = new Intent(getContext(), classDestino);
		if(extras != null){
			it.putExtras(extras);
		}
		return it;
	}

	protected void setModeTecladoEscondido(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void exibirTeclado(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(2, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public void esconderTeclado(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void mostrarTeclado(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Bar-creation errors are logged here rather than rethrown, so a broken custom bar does not
	 * reach onCreate's catch block and does not end the activity.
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
					ActivityPadrao.this.openOptionsMenu();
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

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		popularTituloPersonalizado();
	}

	/**
	 * Can run before the bar exists, for example when setTitle is called from inicializarLeiaute,
	 * so a null title view is skipped.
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
	public void setImageViewAdicional(ImageView imagemAdicionalBarraPersonalizada) {
		this.imagemAdicionalBarraPersonalizada= imagemAdicionalBarraPersonalizada;
	}

	@Override
	public void setImageViewAdicional2(ImageView imagemAdicional2BarraPersonalizada) {
		this.imagemAdicional2BarraPersonalizada = imagemAdicional2BarraPersonalizada;
	}

	protected View getView(){
		// The decor view is the window's whole view tree, and the two-argument compartilhar
		// renders it.
		return getWindow().getDecorView();
	}

	protected void exibirPerguntarFormaCompartilhamento(final File pastaTemporaria){
		Fabrica.getInstancia()
				.criarAlertaLista(getContext(),
						R.drawable.baseline_share_white_24,
						getContext().getString(R.string.mensagem_titulo_dialogo_tipo_compartilhamento),
						getContext().getResources().getStringArray(R.array.midiaCompartilhamento), true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Index 1 picks PDF; index 0 and any other index fall back to
								// image.
								switch (which){
									case 1:
										compartilhar(COMPARTILHAMENTO_PDF, pastaTemporaria);
										break;
									case 0:
									default:
										compartilhar(COMPARTILHAMENTO_IMAGEM, pastaTemporaria);
										break;
								}
							}
						}).show();
	}

	protected void compartilhar(final int tipoComartilhamento, final File pastaTemporaria){
		// Names the file "Comp" followed by the current millisecond count, sends no recipient list
		// and renders the whole window.
		compartilhar(tipoComartilhamento, pastaTemporaria, "Comp"+System.currentTimeMillis(), null, getView());
	}

	protected void compartilhar(final int tipoComartilhamento, final File pastaTemporaria, final String nomeArquivo, final String[] destinatarios, final View... v){

		ProgressoDialogo progressoDialogo = new ProgressoDialogo(this);
		// The task writes the file and hands it to Fabrica.compartilharArquivo. On failure the
		// base error handling runs first and then a share-failure toast is shown.
		TarefaProgresso tarefaProgresso = new TarefaProgresso(this, R.string.mensagem_aguarde, R.string.mensagem_progresso_criandoconteudo, R.drawable.baseline_share_white_24) {
			@Override
			public void executarTarefa(Context context) throws Exception {
				boolean compartilhamentoImagem = tipoComartilhamento == COMPARTILHAMENTO_IMAGEM;
				File envio;
				String tipoConteudo;
				if(compartilhamentoImagem){
					envio = new File(pastaTemporaria, nomeArquivo+".png");
					criarImagem(envio, v);
					tipoConteudo = "image/*";
				} else{
					envio = new File(pastaTemporaria, nomeArquivo+".pdf");
					criarPdf(envio, v);
					tipoConteudo = "application/pdf";
				}
				Fabrica.getInstancia().compartilharArquivo(ActivityPadrao.this.getContext(), envio, tipoConteudo, destinatarios, nomeArquivo);
			}

			@Override
			public void atualizarTela(Context context) {

			}

			@Override
			public void atualizarTelaErro(Context context, Exception exception) {
				super.atualizarTelaErro(context, exception);
				exibirToastLong(R.string.alerta_compartilhar);
			}
		};
		progressoDialogo.show(tarefaProgresso);
	}

	protected void criarPdf(final File envio, final View... v) throws Exception {
		ViewUtil.criarPdf(envio, v);
	}

	protected void criarImagem(final File envio, final View... v) throws IOException, FileNotFoundException {
		// All views are merged into one bitmap over the theme's background colour. Any existing
		// file at the target path is deleted before a new empty one is created.
		Bitmap bitmap = ViewUtil.criarBitmapUnico(Fabrica.getInstancia().getCorFundoTema(this), v);
		Arquivo.excluirFileESubs(envio);
		envio.createNewFile();
		FileOutputStream outputStream = new FileOutputStream(envio);
		try {
			// PNG is lossless, so the quality value 100 has no effect. The stream is closed in
			// finally even if compression throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			bitmap.recycle();
		}finally {
			outputStream.close();
		}
	}

	/**
	 * Used by onCreate and by ActivityPesquisa.pesquisar; override to change how errors are
	 * recorded.
	 */
	protected void registrarException(Throwable e) {
		e.printStackTrace();
	}
}
