/*
 * Lazily created singleton of screen helpers that Activities call for the stored theme, dialogs,
 * adapters, tabs and intents. The theme lives in SharedPreferences under ActivityPadrao.ID_TEMA
 * and is read again on each query, so setTema, isTemaBlack and the colour helpers follow the
 * latest saved value. Alert methods build AlertDialogs with shared defaults. The period dialog
 * keeps two Calendars that date pickers edit and that become a time range only when OK is pressed.
 */
package br.com.elrerel.api.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.activity.ActivityPadrao;
import br.com.elrerel.apiAndroid.R;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fabrica das telas: tema escolhido, alertas, combos, abas, intents e compartilhamento.
 */
public class Fabrica {

	/**
	 * Values compared with the stored theme; any other stored text selects the light style and
	 * colours.
	 */
	public static final String TEMA_BLACK = "Black";
	public static final String TEMA_LIGHT = "Light";

	private static Fabrica instancia = null;

	/** Recebe o periodo escolhido em exibirAlertaPeriodo. */
	public interface OnPeriodoSetListener {
		void setPeriodo(Date dataInicial, Date dataFinal);
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized Fabrica getInstancia() {
		if (instancia == null) {
			instancia = new Fabrica();
		}
		return instancia;
	}

	/** Mostra a mensagem do erro e fecha a tela. */
	public static void notificarUsuarioExcexaoEFinalizar(Exception ex, Activity activity) {
		// The toast is shown before finish; the system keeps displaying it after the screen
		// closes.
		Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_LONG).show();
		activity.finish();
	}

//> Tema

	/** Tema gravado pelo proprietario; sem escolha, o primeiro de R.array.temas. */
	public String carregarDadosTema(Context context) {
		// The preference file and the key share the same name, ActivityPadrao.ID_TEMA.
		return context.getSharedPreferences(ActivityPadrao.ID_TEMA, Context.MODE_PRIVATE).getString(ActivityPadrao.ID_TEMA,
				context.getResources().getStringArray(R.array.temas)[0]);
	}

	public void salvarDadosTema(Context context, String tema) {
		SharedPreferences.Editor editor = context.getSharedPreferences(ActivityPadrao.ID_TEMA, Context.MODE_PRIVATE).edit();
		editor.putString(ActivityPadrao.ID_TEMA, tema);
		// commit writes synchronously, so a setTema right after this call already sees the new
		// value.
		editor.commit();
	}

	/** Aplica o tema gravado; deve ser chamado antes de super.onCreate. */
	public void setTema(Activity activity) {
		activity.setTheme(isTemaBlack(activity) ? R.style.TemaBlack : R.style.TemaLight);
	}

	public boolean isTemaBlack(Context context) {
		return TEMA_BLACK.equals(carregarDadosTema(context));
	}

	public boolean isTemaLigth(Context context) {
		return TEMA_LIGHT.equals(carregarDadosTema(context));
	}

	/** Cores do tema: {fundo, texto}. */
	public int[] getCoresTema(Context context) {
		// The black theme gives a black background with white text; any other stored value gives
		// the inverse.
		return isTemaBlack(context) ? new int[] { Color.BLACK, Color.WHITE } : new int[] { Color.WHITE, Color.BLACK };
	}

	public int getCorFundoTema(Context context) {
		return getCoresTema(context)[0];
	}

	/** Converte uma cor em texto (#RRGGBB); texto nulo ou invalido da a cor padrao. */
	public int getCor(String cor, int corPadrao) {
		// For example "#FF0000" gives opaque red 0xFFFF0000, while "azul" makes parseColor throw
		// and the default is returned.
		try {
			return Color.parseColor(cor);
		} catch (Exception e) {
			return corPadrao;
		}
	}

	public String getStringHoraHHMMSS() {
		// Uses the default locale and time zone; a new formatter per call means no
		// SimpleDateFormat is shared between threads.
		return new SimpleDateFormat("HH:mm:ss").format(new Date());
	}

//> Views e combos

	public LayoutInflater getLayoutInflater(Context context) {
		return LayoutInflater.from(context);
	}

	public View getView(Context context, int idLeiaute) {
		// With a null root the layout root's own layout params are not applied until the view is
		// added to a parent.
		return getLayoutInflater(context).inflate(idLeiaute, null);
	}

	public <T> ArrayAdapter<T> criarArrayAdapterCombo(Context context, List<T> itens) {
		ArrayAdapter<T> adapter = new ArrayAdapter<T>(context, android.R.layout.simple_spinner_item, itens);
		// The closed combo shows simple_spinner_item rows; the open list uses the dropdown layout.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

	public <T> ArrayAdapter<T> criarArrayAdapterCombo(Context context, T[] itens) {
		// Arrays.asList is fixed-size and backed by the array, so add or remove on the adapter
		// throws UnsupportedOperationException and writes to the array show in the list.
		return criarArrayAdapterCombo(context, Arrays.asList(itens));
	}

	public <T> ArrayAdapter<T> criarArrayAdapterAutoComplete(Context context, List<T> itens) {
		return new ArrayAdapter<T>(context, android.R.layout.simple_dropdown_item_1line, itens);
	}

	public TabHost.TabSpec criarTab(Context context, TabHost tabHost, String tag, String rotulo, int icone,
			TabHost.TabContentFactory conteudo) {
		return tabHost.newTabSpec(tag).setIndicator(rotulo, context.getResources().getDrawable(icone)).setContent(conteudo);
	}

//> Intents

	public Intent criarIntent(Context context, Class<?> classe, String chave, Serializable valor) {
		Intent intent = new Intent(context, classe);
		// Stored as a Serializable extra, so the target screen reads it with getSerializableExtra
		// under the same key.
		intent.putExtra(chave, valor);
		return intent;
	}

	public void startActivity(Context context, Class<?> classe, Bundle extras) {
		context.startActivity(new Intent(context, classe).putExtras(extras));
	}

	public void startActivity(Context context, Class<?> classe, String chave, Serializable valor) {
		context.startActivity(criarIntent(context, classe, chave, valor));
	}

	public void startActivityForResult(Activity activity, Class<?> classe, String chave, Serializable valor, int codigo) {
		activity.startActivityForResult(criarIntent(activity, classe, chave, valor), codigo);
	}

	public void startBrowser(Context context, String url) {
		// Throws ActivityNotFoundException when no installed app handles the URI.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Oferece o arquivo aos aplicativos que o enviam, por meio do FileProvider do aplicativo. */
	public void compartilharArquivo(Context context, File arquivo, String tipoConteudo, String[] destinatarios, String assunto) {
		// The authority is the package name plus ".Fileprovider" and must match the provider
		// declared for the app; getUriForFile throws IllegalArgumentException for a file outside
		// the provider's configured paths.
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".Fileprovider", arquivo);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(tipoConteudo);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, assunto);
		// Recipients are optional; without them only the stream and the subject are sent.
		if (destinatarios != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, destinatarios);
		}
		// Lets the app chosen by the user read the content URI.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, assunto));
	}

//> Alertas

	public AlertDialog.Builder getAlerta(Context context, String titulo, String mensagem, int icone,
			DialogInterface.OnClickListener listenerOk, boolean cancelavel) {
		// Returned unshown so callers can add buttons or change options before calling show.
		return new AlertDialog.Builder(context).setTitle(titulo).setMessage(mensagem).setIcon(icone)
				.setPositiveButton(R.string.texto_ok, listenerOk).setCancelable(cancelavel);
	}

	public void exibirAlerta(Context context, String titulo, String mensagem, int icone) {
		// Defaults: no OK listener, so OK only closes the dialog.
		exibirAlerta(context, titulo, mensagem, icone, null);
	}

	public void exibirAlerta(Context context, String titulo, String mensagem, int icone, DialogInterface.OnClickListener listenerOk) {
		// Defaults to a cancelable dialog.
		exibirAlerta(context, titulo, mensagem, icone, listenerOk, true);
	}

	public void exibirAlerta(Context context, String titulo, String mensagem, int icone,
			DialogInterface.OnClickListener listenerOk, boolean cancelavel) {
		getAlerta(context, titulo, mensagem, icone, listenerOk, cancelavel).show();
	}

	/** Alerta cujo conteudo e uma lista (legendas, por exemplo). */
	public void exibirAlerta(Context context, String titulo, ListAdapter adapter, DialogInterface.OnClickListener listener, int icone) {
		// Tapping an item calls the listener with its position; the OK button only closes the
		// dialog.
		new AlertDialog.Builder(context).setTitle(titulo).setIcon(icone).setAdapter(adapter, listener)
				.setPositiveButton(R.string.texto_ok, null).show();
	}

	public void exibirAlertaPositivoNegativo(Context context, String titulo, String mensagem, int icone, String textoPositivo,
			String textoNegativo, DialogInterface.OnClickListener listenerPositivo) {
		exibirAlertaPositivoNegativo(context, titulo, mensagem, icone, textoPositivo, textoNegativo, listenerPositivo, null);
	}

	public void exibirAlertaPositivoNegativo(Context context, String titulo, String mensagem, int icone, String textoPositivo,
			String textoNegativo, DialogInterface.OnClickListener listenerPositivo, DialogInterface.OnClickListener listenerNegativo) {
		// Not cancelable, so the user has to press one of the two buttons to leave.
		new AlertDialog.Builder(context).setTitle(titulo).setMessage(mensagem).setIcon(icone)
				.setPositiveButton(textoPositivo, listenerPositivo).setNegativeButton(textoNegativo, listenerNegativo)
				.setCancelable(false).show();
	}

	public void exibirAlertaEscolhaSimNao(Context context, String pergunta, DialogInterface.OnClickListener listenerSim) {
		// Defaults: the system alert icon, no listener for No, and a dialog that cannot be
		// cancelled.
		exibirAlertaEscolhaSimNao(context, pergunta, android.R.drawable.ic_dialog_alert, listenerSim, null);
	}

	public void exibirAlertaEscolhaSimNao(Context context, String pergunta, int icone, DialogInterface.OnClickListener listenerSim) {
		exibirAlertaEscolhaSimNao(context, pergunta, icone, listenerSim, null);
	}

	public void exibirAlertaEscolhaSimNao(Context context, String pergunta, DialogInterface.OnClickListener listenerSim,
			DialogInterface.OnClickListener listenerNao) {
		// Not cancelable unless the five-argument overload is used.
		exibirAlertaEscolhaSimNao(context, pergunta, listenerSim, listenerNao, false);
	}

	public void exibirAlertaEscolhaSimNao(Context context, String pergunta, DialogInterface.OnClickListener listenerSim,
			DialogInterface.OnClickListener listenerNao, boolean cancelavel) {
		criarAlertaSimNao(context, pergunta, android.R.drawable.ic_dialog_alert, listenerSim, listenerNao).setCancelable(cancelavel).show();
	}

	public void exibirAlertaEscolhaSimNao(Context context, String pergunta, int icone, DialogInterface.OnClickListener listenerSim,
			DialogInterface.OnClickListener listenerNao) {
		criarAlertaSimNao(context, pergunta, icone, listenerSim, listenerNao).setCancelable(false).show();
	}

	public void exibirAlertaSimNao(Context context, String pergunta, DialogInterface.OnClickListener listenerSim) {
		// Same as exibirAlertaEscolhaSimNao without a No listener, and not cancelable.
		exibirAlertaEscolhaSimNao(context, pergunta, listenerSim);
	}

	private AlertDialog.Builder criarAlertaSimNao(Context context, String pergunta, int icone,
			DialogInterface.OnClickListener listenerSim, DialogInterface.OnClickListener listenerNao) {
		return new AlertDialog.Builder(context).setTitle(R.string.titulo_dialogo_confirmacao).setMessage(pergunta).setIcon(icone)
				.setPositiveButton(R.string.texto_sim, listenerSim).setNegativeButton(R.string.texto_nao, listenerNao);
	}

	public AlertDialog criarAlertaLista(Context context, int icone, String titulo, String[] itens, boolean cancelavel,
			DialogInterface.OnClickListener listener) {
		// Returns the dialog created but not shown, so the caller decides when to show or dismiss
		// it.
		return new AlertDialog.Builder(context).setIcon(icone).setTitle(titulo).setItems(itens, listener)
				.setCancelable(cancelavel).create();
	}

	public void exibirAlertaLista(Context context, int icone, String titulo, String[] itens, boolean cancelavel,
			DialogInterface.OnClickListener listener) {
		criarAlertaLista(context, icone, titulo, itens, cancelavel, listener).show();
	}

	/**
	 * Pede um periodo: as duas datas comecam em hoje e abrem um seletor de data ao toque. A data
	 * inicial vai do inicio do dia, a final ate o fim do dia.
	 */
	public void exibirAlertaPeriodo(final Context context, String titulo, int icone, boolean cancelavel,
			final OnPeriodoSetListener listener) {
		View view = getView(context, R.layout.alert_periodo);
		// Both start at the current date and time; the pickers change only the date, and the time
		// is replaced when OK is pressed.
		final Calendar inicial = Calendar.getInstance();
		final Calendar fim = Calendar.getInstance();
		configurarCampoData(context, (TextView) view.findViewById(R.id.editDataInicial), inicial);
		configurarCampoData(context, (TextView) view.findViewById(R.id.editDataFinal), fim);
		new AlertDialog.Builder(context).setTitle(titulo).setIcon(icone).setView(view).setCancelable(cancelavel)
				.setNegativeButton(R.string.texto_cancelar, null)
				.setPositiveButton(R.string.texto_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picking day 3 and day 5 of a month yields a start at 00:00:00.000 on the
						// 3rd and an end at 23:59:59.999 on the 5th.
						listener.setPeriodo(ajustarHora(inicial, 0, 0, 0, 0), ajustarHora(fim, 23, 59, 59, 999));
					}
				}).show();
	}

	private void configurarCampoData(final Context context, final TextView campo, final Calendar data) {
		// The dd/MM/yyyy text is display only; the Calendar holds the value.
		final SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		campo.setText(formato.format(data.getTime()));
		campo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker opens at the Calendar's current date, so reopening it shows the last
				// choice.
				new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker picker, int ano, int mes, int dia) {
						// DatePicker months are zero-based like Calendar, so they pass straight
						// through; the Calendar's time of day is kept.
						data.set(ano, mes, dia);
						campo.setText(formato.format(data.getTime()));
					}
				}, data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	private Date ajustarHora(Calendar data, int hora, int minuto, int segundo, int milissegundo) {
		// Cloned so the Calendar edited by the date field is left unchanged.
		Calendar ajustada = (Calendar) data.clone();
		ajustada.set(Calendar.HOUR_OF_DAY, hora);
		ajustada.set(Calendar.MINUTE, minuto);
		ajustada.set(Calendar.SECOND, segundo);
		ajustada.set(Calendar.MILLISECOND, milissegundo);
		return ajustada.getTime();
	}
}
