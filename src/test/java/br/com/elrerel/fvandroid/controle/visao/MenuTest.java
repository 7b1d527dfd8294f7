/*
 * Exercises the main menu through Robolectric: starting from an empty device with no load, then
 * checking the alerts shown after a load, then the owner and seller screens and the quick-sale
 * login popup. Each test builds a fresh Aparelho and shuts it down afterwards. Tests that need
 * data call carregar first. Rows that a load or sync would write are inserted straight into the
 * device SQLite files by executar, and the menu is reopened afterwards so its start-up checks read
 * them. Interactions follow one pattern: change a widget, click, then idle the main looper before
 * asserting on toasts, dialogs or started activities.
 */
package br.com.elrerel.fvandroid.controle.visao;

import static br.com.elrerel.fvandroid.Aparelho.clicar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.pieces.popup.PopupLogin;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * O Menu como o usuário o usa: início sem e com carga, dados do proprietário e dos vendedores, login da venda
 * rápida e autorização do supervisor.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Aparelho aparelho;

	@Before
	public void iniciar() throws Exception {
		aparelho = new Aparelho();
	}

	@After
	public void parar() throws Exception {
		aparelho.desligar();
	}

	@Test
	public void inicioSemCargaPedeOsPreRequisitosEComCargaAbreCadaModulo() throws Exception {
		// Empties and removes the log and temp folders so the test can prove that opening the menu
		// recreates them. File.delete removes only empty folders, so the files go first, and the
		// assertion fails if a folder still holds a subfolder.
		for (File pasta : new File[] { Arquivo.PASTA_LOG, Arquivo.PASTA_TEMP }) {
			for (File arquivo : pasta.listFiles()) {
				arquivo.delete();
			}
			assertTrue(pasta.delete());
		}
		Activity menu = aparelho.abrirMenu();
		assertTrue(Arquivo.PASTA_LOG.isDirectory() && Arquivo.PASTA_TEMP.isDirectory());
		assertTrue(Arquivo.FILE_BANCO_LOCAL.exists() && Arquivo.FILE_BANCO_EXTERNO.exists());
		// Without a load the menu refuses the module: it shows the owner alert and starts no
		// activity.
		clicar(menu, menu.getString(R.string.texto_produtos));
		assertEquals(menu.getString(R.string.alerta_proprietario), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());
		aparelho.abrirConexao();

		aparelho.carregar();
		// An unread message (read date 0) and an agenda entry dated two days back (2 × 24 × 60 ×
		// 60 × 1000 ms) are written before reopening the menu, so its start-up checks raise both
		// alerts.
		executar(Arquivo.FILE_BANCO_LOCAL, "INSERT INTO msgcorreio (msc_sequencia, msc_status, msc_assunto, msc_origem, msc_dataenv, msc_datalei)"
				+ " VALUES (?, 'E', ?, 'carla', ?, 0)", 1, "Meta de março", System.currentTimeMillis());
		executar(Arquivo.FILE_BANCO_EXTERNO, "INSERT INTO agenda (age_codigo, age_data, age_vencodigo, age_pescodigo, age_horaini, age_horafim)"
				+ " VALUES (?, ?, 10, 1001, '08:00:00', '09:00:00')", 1, System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L);
		menu = aparelho.abrirMenu();
		// The title is passed as the failure message, so a mismatch shows the whole title.
		assertTrue(menu.getTitle().toString(), menu.getTitle().toString().endsWith(" - 3.0.0.0"));
		StringBuilder alertas = new StringBuilder();
		// Collects the messages of every alert still showing, so the checks do not depend on the
		// order in which the menu opened them.
		for (Dialog dialogo : ShadowDialog.getShownDialogs()) {
			if (dialogo instanceof AlertDialog && dialogo.isShowing()) {
				alertas.append(shadowOf((AlertDialog) dialogo).getMessage()).append('\n');
			}
		}
		assertTrue(alertas.toString(), alertas.toString().contains(menu.getString(R.string.alerta_mensagem_naolidasredirecionamento)));
		assertTrue(alertas.toString(), alertas.toString().contains(menu.getString(R.string.alerta_agendamento_possuiagendapendente)));

		// LinkedHashMap keeps insertion order, so the modules are clicked in the listed order.
		Map<Integer, Class<?>> modulos = new LinkedHashMap<>();
		modulos.put(R.string.texto_clientes, ClienteModulo.class);
		modulos.put(R.string.texto_produtos, ProdutoModulo.class);
		modulos.put(R.string.texto_pedidos, PedidoModulo.class);
		modulos.put(R.string.texto_relatorios, RelatorioModulo.class);
		modulos.put(R.string.texto_mensagens, MensagemModulo.class);
		modulos.put(R.string.texto_conexao, ConexaoModulo.class);
		modulos.put(R.string.texto_vendedor_dados, VendedorModulo.class);
		modulos.put(R.string.texto_proprietario_dados, ProprietarioModulo.class);
		for (Map.Entry<Integer, Class<?>> modulo : modulos.entrySet()) {
			// getNextStartedActivity consumes the intent, so each check sees only the activity
			// started by its own click.
			clicar(menu, menu.getString(modulo.getKey()));
			assertEquals(modulo.getValue().getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void dadosDoProprietarioGravadosComOTema() throws Exception {
		Activity menu = aparelho.carregar();
		ProprietarioModulo tela = aparelho.abrir(menu, menu.getString(R.string.texto_proprietario_dados), ProprietarioModulo.class);
		Proprietario proprietario = BD_Ext.getInstanciaDao().uniqueResult(Proprietario.class);
		View campos = tela.getWindow().getDecorView();
		// The form must show what the load wrote for the owner; the validity date is compared
		// against the value read through the DAO.
		assertEquals("ana", texto(campos, R.id.formProprietarioDadosEditId));
		assertEquals("10", texto(campos, R.id.formProprietarioDadosEditCodigo));
		assertEquals("0", texto(campos, R.id.formProprietarioDadosEditUltimoPedido));
		// Validity is stored as milliseconds and shown as a day/month/year date by the app's
		// formatter.
		assertEquals(Conversao.formatarDataDDMMAAAA(new Date(proprietario.getDataValidadeCarga())), texto(campos, R.id.formProprietarioDadosEditValidadeCarga));

		((EditText) tela.findViewById(R.id.formProprietarioDadosEditId)).setText(" ");
		// A blank id is rejected: saving shows the invalid-data toast and the screen stays open.
		shadowOf(tela).clickMenuItem(R.id.menu_prop_salvar);
		assertEquals(tela.getString(R.string.mensagem_dadosinvalidos), ShadowToast.getTextOfLatestToast());
		assertFalse(tela.isFinishing());

		((EditText) tela.findViewById(R.id.formProprietarioDadosEditId)).setText("ana ");
		((EditText) tela.findViewById(R.id.formProprietarioDadosEditCodigo)).setText("20");
		((EditText) tela.findViewById(R.id.formProprietarioDadosEditUltimoPedido)).setText("57");
		((Spinner) tela.findViewById(R.id.formProprietarioDadosSpinnerTemas)).setSelection(1);
		// Valid values are saved and the screen finishes. The id was typed with a trailing space
		// and the stored login below has none, so the input is trimmed on save.
		shadowOf(tela).clickMenuItem(R.id.menu_prop_salvar);
		assertEquals(tela.getString(R.string.mensagem_gravadosucesso), ShadowToast.getTextOfLatestToast());
		assertTrue(tela.isFinishing());

		proprietario = BD_Ext.getInstanciaDao().uniqueResult(Proprietario.class);
		assertEquals("ana", proprietario.getLogin());
		assertEquals(20, proprietario.getColaboradorCodigo());
		assertEquals(57, proprietario.getUltimoPedido());
		// Theme position 1 ends up stored as the light theme, read back from the application's
		// saved theme data.
		assertEquals(Fabrica.TEMA_LIGHT, Fabrica.getInstancia().carregarDadosTema(RuntimeEnvironment.getApplication()));
		// Reopening the screen shows that the code and theme come from storage rather than from
		// the previous activity.
		tela = aparelho.abrir(menu, menu.getString(R.string.texto_proprietario_dados), ProprietarioModulo.class);
		assertEquals("20", texto(tela.getWindow().getDecorView(), R.id.formProprietarioDadosEditCodigo));
		assertEquals(Fabrica.TEMA_LIGHT, ((Spinner) tela.findViewById(R.id.formProprietarioDadosSpinnerTemas)).getSelectedItem());
	}

	@Test
	public void dadosObjetivosEVendasDosVendedores() throws Exception {
		Activity menu = aparelho.carregar();
		VendedorModulo tela = aparelho.abrir(menu, menu.getString(R.string.texto_vendedor_dados), VendedorModulo.class);
		// O Robolectric não põe o conteúdo das abas na tela: as views vêm da aba corrente.
		TabHost abas = tela.getTabHost();
		// The data tab's view is kept and reused after other tabs are shown, so its seller spinner
		// stays reachable later in the test.
		View dados = abas.getCurrentView();
		assertEquals(tela.getString(R.string.texto_vendedor_dados_nome, "ANA PAULA SOUZA"), tela.getTitle().toString());
		// Choosing seller position 1 must change both the title and the balance shown on this tab.
		assertEquals(Conversao.formatarValor2(150), texto(dados, R.tabVendedorDados.editSaldoDebitoCredito));
		escolher(dados.findViewById(R.tabVendedorDados.spinnerVendedor), 1);
		assertEquals(tela.getString(R.string.texto_vendedor_dados_nome, "BRUNO LIMA"), tela.getTitle().toString());
		assertEquals(Conversao.formatarValor2(80), texto(dados, R.tabVendedorDados.editSaldoDebitoCredito));
		// Seller position 2 has no objectives: opening the objective tab shows the none-found
		// toast and an empty list.
		escolher(dados.findViewById(R.tabVendedorDados.spinnerVendedor), 2);
		abas.setCurrentTabByTag("Objetivo");
		View objetivo = abas.getCurrentView();
		ListView objetivos = objetivo.findViewById(R.id.tabVendedorObjetivoListVendedorObjetivo);
		assertEquals(tela.getString(R.string.mensagem_nenhumobjetivoencontrado), ShadowToast.getTextOfLatestToast());
		assertEquals(0, objetivos.getAdapter().getCount());

		abas.setCurrentTabByTag("Dados");
		// Going back and choosing position 0 reloads the same objectives list, which then holds
		// two rows.
		escolher(dados.findViewById(R.tabVendedorDados.spinnerVendedor), 0);
		abas.setCurrentTabByTag("Objetivo");
		assertEquals(2, objetivos.getAdapter().getCount());
		// The first row is built through the adapter to read its month and percentage.
		View janeiro = objetivos.getAdapter().getView(0, null, objetivos);
		assertEquals("Janeiro", texto(janeiro, R.id.adpVendedorObjetivoTextMes));
		assertEquals("90 %", texto(janeiro, R.id.adpVendedorObjetivoTextPedidoPercentual));
		// Picking reference date position 1 narrows the list to a single objective.
		escolher(objetivo.findViewById(R.id.tabVendedorObjetivoSpinnerDataReferencia), 1);
		assertEquals(1, objetivos.getAdapter().getCount());

		abas.setCurrentTabByTag("Relatorio");
		TextView vendaMes = abas.getCurrentView().findViewById(R.id.textVendaMesAtual);
		// The report tab fills this text in the background, so the test waits for non-empty text
		// before checking that the month's sales are zero.
		Aparelho.aguardar(() -> vendaMes.getText().length() > 0);
		assertEquals(Conversao.formatarValor2(0), vendaMes.getText().toString());
	}

	/** Escolhe o item do combo e avisa o ouvinte, como a tela faz ao desenhá-lo. */
	private static void escolher(Spinner combo, int posicao) {
		combo.setSelection(posicao);
		combo.getOnItemSelectedListener().onItemSelected(combo, combo.getSelectedView(), posicao, combo.getSelectedItemId());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void vendaRapidaPedeLoginEOSupervisorAutoriza() throws Exception {
		aparelho.carregar();
		// Switching quick sale on in the device database makes the menu open a login popup as soon
		// as it starts.
		executar(Arquivo.FILE_BANCO_EXTERNO, "UPDATE parametrovik SET pav_vendaRapida = ?", 1);
		Activity menu = aparelho.abrirMenu();
		// The popup is found as the application's latest popup window.
		PopupWindow login = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(login.isShowing());
		entrar(login, "bruno", "errada");
		// A wrong password shows this literal toast and keeps the popup open for another try.
		assertEquals("Usuário Inválido!", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isShowing());
		// Correct credentials close the popup, go straight to the customer module and make this
		// user the owner, with the login stored in upper case.
		entrar(login, "bruno", "vendas456");
		assertFalse(login.isShowing());
		assertEquals(ClienteModulo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("BRUNO", PropriedadeSistema.getInstancia().getProprietario().getLogin());

		// A supervisor-authorization popup shown over the menu: the seller's credentials leave it
		// open, while the supervisor's close it and set the supervisor flag.
		PopupLogin autorizacao = new PopupLogin(menu, menu.getLayoutInflater(), PopupLogin.TIPO_AUTORIZA);
		autorizacao.show(menu.getWindow().getDecorView());
		entrar(autorizacao, "bruno", "vendas456");
		assertTrue(autorizacao.isShowing());
		entrar(autorizacao, "carla", "super789");
		assertFalse(autorizacao.isShowing());
		assertTrue(autorizacao.isLogadoSupervisor());
	}

	/**
	 * Fills login and password in any login popup, taps the button and drains the looper so the
	 * outcome is visible to the assertions.
	 */
	private static void entrar(PopupWindow popup, String login, String senha) {
		View tela = popup.getContentView();
		((EditText) tela.findViewById(R.id.popLogineditLogin)).setText(login);
		((EditText) tela.findViewById(R.id.popLogineditSenha)).setText(senha);
		tela.findViewById(R.id.popLoginBtnLogar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texto(View tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/** Grava no banco do aparelho como a carga ou o sincronismo gravariam. */
	private static void executar(File banco, String sql, Object... valores) {
		// Each call opens its own read-write connection, binds valores to the ? placeholders in
		// order and closes the connection, so the app's next read sees the row.
		SQLiteDatabase bd = SQLiteDatabase.openDatabase(banco.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		bd.execSQL(sql, valores);
		bd.close();
	}
}
