/*
 * Drives the report and message screens through the Menu, after seeding rows straight into the
 * local database file and into the substitute server's database. The on-line reports depend on a
 * sync through the connection screen, which sends the seeded orders before the figures are read
 * from the report fields. The local reports are read as the HTML file loaded into the viewer's
 * WebView. Messages are composed with `escrever`, sent by one sync and received by the next, then
 * sorted, read and deleted through the list's action dialog. Waits use `aguardar` polling, because
 * these screens load in the background.
 */
package br.com.elrerel.fvandroid.controle.visao;

import static br.com.elrerel.fvandroid.Aparelho.aguardar;
import static br.com.elrerel.fvandroid.Aparelho.clicarBotao;
import static br.com.elrerel.fvandroid.Aparelho.iniciar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepPositivadoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepresentantePositivado;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Contato;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Relatórios (da carga, do sistema e on-line) e mensagens, pelo Menu como o usuário, com a carga do servidor
 * substituto importada.
 */
@RunWith(RobolectricTestRunner.class)
public class RelatorioMensagemTest {

	/**
	 * The harness also exposes `servidor`, whose database receives the seller objectives.
	 */
	private Aparelho aparelho;
	private Activity menu;

	@Before
	public void preparar() throws Exception {
		aparelho = new Aparelho();
		// The Menu is kept, because every screen in these tests is opened from it.
		menu = aparelho.carregar();
	}

	@After
	public void parar() throws Exception {
		aparelho.desligar();
	}

	@Test
	public void relatoriosDaCargaEDoSistemaEmHtml() throws Exception {
		// Cotações de concorrente feitas no aparelho.
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Competitor quotes are stored only on the device, so they are inserted into the local
		// database before the report screen loads.
		String cotacao = "INSERT INTO cotacaoconc (cco_clicodigo, cco_vencodigo, cco_procodigo, cco_condesc, cco_data, cco_precomeu,"
				+ " cco_precocon, cco_observacao) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
		loc.execSQL(cotacao, new Object[] { 1001, 10, 101, "ATACADAO NORTE", 1741608000000L, 24.9, 23.5, "Promocao de marco" });
		loc.execSQL(cotacao, new Object[] { 1002, 10, 103, "DISTRIBUIDORA SUL", 1741780800000L, 6.79, 6.99, "" });
		loc.close();

		// `abrir` opens a screen by its menu label.
		RelatorioModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_relatorios), RelatorioModulo.class);
		Spinner relatorios = modulo.findViewById(R.formRelatorioModulo.spinnerRelatorioPersonalisado);
		assertEquals("Títulos em aberto", relatorios.getItemAtPosition(0).toString());
		assertEquals(modulo.getString(R.string.texto_relatoriosistema_cotacaoconcorrente), relatorios.getItemAtPosition(3).toString());
		// Position 0 is the open-titles report; `exibir` returns the HTML file the viewer loaded.
		String titulos = exibir(modulo, 0);
		assertTrue(titulos, titulos.contains("MERCADO SAO JOSE LTDA") && titulos.contains("NF 4530/1") && titulos.contains("120,00"));
		assertTrue(exibir(modulo, 1).contains("BRUNO LIMA"));

		// The March 1–15, 2025 period applies to the entries and quote reports that follow.
		data(modulo, R.formRelatorioModulo.editDataInicio, 1, 3);
		data(modulo, R.formRelatorioModulo.editDataFim, 15, 3);
		String entradas = exibir(modulo, 2);
		// The entries report lists only items inside the period, so the coffee must be absent.
		assertTrue(entradas, entradas.contains("ARROZ TIPO 1 5KG") && entradas.contains("12/03/2025") && !entradas.contains("CAFE"));
		String cotacoes = exibir(modulo, 3);
		assertTrue(cotacoes, cotacoes.contains("MERCADO SAO JOSE LTDA") && cotacoes.contains("DISTRIBUIDORA SUL") && cotacoes.contains("23.50"));

		// Abril: nenhuma cotação no período.
		data(modulo, R.formRelatorioModulo.editDataInicio, 1, 4);
		data(modulo, R.formRelatorioModulo.editDataFim, 30, 4);
		// An April period has no quotes; instead of opening the viewer, the screen shows the "no
		// information" toast, which is awaited.
		relatorios.setSelection(3);
		clicarBotao(modulo, R.formRelatorioModulo.buttonExibirRelatorio);
		String semDados = modulo.getString(R.string.mensagem_naoexisteinformacaorelatorio);
		aguardar(() -> semDados.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void relatoriosOnlineDosPedidosEnviados() throws Exception {
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Orders dated now fall in the current month, which the on-line report searches by
		// default.
		long hoje = System.currentTimeMillis();
		// Dois pedidos da ana e um do bruno.
		Object[][] pedidos = { { 1, 1001, 101, 10.0, 24.9, 10 }, { 2, 1002, 102, 5.0, 8.49, 10 }, { 3, 1003, 104, 2.0, 13.9, 20 } };
		for (Object[] p : pedidos) {
			// Order value is quantity times price: 10 × 24.9 = 249.0, 5 × 8.49 = 42.45 and 2 ×
			// 13.9 = 27.8, so seller 10 totals 291.45.
			double valor = (Double) p[3] * (Double) p[4];
			// Finished status with the transmit flag set lets the next connection send these
			// orders.
			loc.execSQL("INSERT INTO pedido (ped_numero, ped_dtemissao, ped_dtentrega, ped_pescodigo, ped_clbusr, ped_vencodigo, ped_tprcodigo,"
					+ " ped_fpgcodigo, ped_cpgcodigo, ped_natcodigo, ped_valor, ped_stpcodigo, ped_transmite, ped_usrlogin)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { p[0], hoje, hoje, p[1], 10, p[5], 1, "DIN", 1, "1", valor, Pedido.STATUS_FINALIZADO, 1, "ana" });
			loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
					+ " ipv_precovenda, ipv_precosug) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { p[0], 1, p[2], p[3], "UN", 1, p[4], p[4] });
		}
		loc.close();
		// Objetivos do mês na retaguarda: o da ana pela data do pedido, o do bruno pela da nota.
		Calendar mes = Calendar.getInstance();
		// Objectives go into the server's ext schema for the current year and month; seller 10
		// gets reference type 0 and seller 20 gets type 1.
		PreparedStatement objetivo = aparelho.servidor.getBanco().prepareStatement("INSERT OR REPLACE INTO ext.objetivovendedor (obj_clbcodigo,"
				+ " obj_ano, obj_mes, obj_datareferencia, obj_valor, obj_mixcli, obj_mixpro) VALUES (?, ?, ?, ?, ?, ?, ?)");
		for (Object[] o : new Object[][] { { 10, 0, 25000.0, 30, 80 }, { 20, 1, 18000.0, 22, 60 } }) {
			// Calendar months are zero-based, so 1 is added to store the calendar month.
			Object[] valores = { o[0], mes.get(Calendar.YEAR), mes.get(Calendar.MONTH) + 1, o[1], o[2], o[3], o[4] };
			for (int i = 0; i < valores.length; i++) {
				objetivo.setObject(i + 1, valores[i]);
			}
			objetivo.execute();
		}
		Activity conexao = aparelho.abrirConexao();
		// The question about connecting again only appears after the sync ends, so waiting for it
		// means the orders have reached the server.
		clicarBotao(conexao, R.formConexaoModulo.buttonConectar);
		String pergunta = conexao.getString(R.string.pergunta_desejaconextarnovamente_pedidoretorno);
		aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& pergunta.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

		RelatorioModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_relatorios), RelatorioModulo.class);
		RelatorioOnlineCompleto completo = aparelho.abrir(modulo, modulo.getString(R.string.texto_relatorio_online), RelatorioOnlineCompleto.class);
		clicarBotao(completo, R.relatorioOnlineCompleto.buttonPesquisa);
		EditText pedidosMes = completo.findViewById(R.relatorioOnlineCompleto.textPedidoMes);
		aguardar(() -> pedidosMes.getText().length() > 0);
		// Seller 10 sent two orders, to clients 1001 and 1002, worth 249.0 + 42.45 = 291.45, hence
		// 2 orders and 2 clients.
		assertEquals("2", pedidosMes.getText().toString());
		assertEquals("291.45", ((EditText) completo.findViewById(R.relatorioOnlineCompleto.textVendaRealizada)).getText().toString());
		assertEquals("2", ((EditText) completo.findViewById(R.relatorioOnlineCompleto.textCnpjRealizado)).getText().toString());
		EditText objetivoMes = completo.findViewById(R.relatorioOnlineCompleto.textObjMesValor);
		// Seller 10's objective: value 25000, 30 clients and a mix of 80.
		assertEquals("25000.00 30 80.00", objetivoMes.getText() + " " + ((EditText) completo.findViewById(R.relatorioOnlineCompleto.textObjCnpj)).getText()
				+ " " + ((EditText) completo.findViewById(R.relatorioOnlineCompleto.textObjMix)).getText());
		((Spinner) completo.findViewById(R.relatorioOnlineCompleto.spinnerVendedor)).setSelection(1);
		((Spinner) completo.findViewById(R.relatorioOnlineCompleto.spinnerTipoData)).setSelection(1);
		// Second seller with date type 1 brings up bruno's objective, stored with reference type
		// 1.
		clicarBotao(completo, R.relatorioOnlineCompleto.buttonPesquisa);
		// Waits until the field changes, because the search runs in the background.
		aguardar(() -> !"25000.00".equals(objetivoMes.getText().toString()));
		assertEquals("18000.00 22 60.00", objetivoMes.getText() + " " + ((EditText) completo.findViewById(R.relatorioOnlineCompleto.textObjCnpj)).getText()
				+ " " + ((EditText) completo.findViewById(R.relatorioOnlineCompleto.textObjMix)).getText());
		// Início noutro mês que o fim: o aplicativo recusa.
		data(completo, R.relatorioOnlineCompleto.editDataInicio, 1, Calendar.getInstance().get(Calendar.MONTH) == 0 ? 2 : 1);
		// The start date is moved to another month than the end (February when the current month
		// is January, otherwise January), and the search stops with an alert.
		clicarBotao(completo, R.relatorioOnlineCompleto.buttonPesquisa);
		assertEquals("Não é possível selecionar meses diferentes nas datas!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The positivation report is opened from the report module, not from the Menu.
		RelatorioOnlinePositivado positivado = aparelho.abrir(modulo, modulo.getString(R.string.texto_relatorio_positivacao_online),
				RelatorioOnlinePositivado.class);
		ListView lista = positivado.findViewById(R.relatorioOnlinePositivado.lista);
		clicarBotao(positivado, R.relatorioOnlinePositivado.buttonPesquisa);
		aguardar(() -> lista.getAdapter() != null);
		// The first row is seller 10: 10 + 5 units sold.
		assertEquals(15.0, ((RelatorioRepresentantePositivado) lista.getItemAtPosition(0)).getQuantidadeVendida(), 0.001);
		positivado.findViewById(R.relatorioOnlinePositivado.radioBtnPositivadoCliente).performClick();
		clicarBotao(positivado, R.relatorioOnlinePositivado.buttonPesquisa);
		aguardar(() -> lista.getItemAtPosition(0) instanceof RelatorioRepPositivadoCliente);
		// Client view: seller 10 sold to two distinct clients.
		assertEquals(2, ((RelatorioRepPositivadoCliente) lista.getItemAtPosition(0)).getPositivacao());

		// Março de 2025: três pedidos da ana em dois dias dão 1,50 pedido por dia; a projeção soma à venda até ontem os
		// dias úteis que faltam (21 no mês, 2 trabalhados) na média diária.
		loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Clearing the calendar zeroes the time of day; orders 4 and 5 fall on March 10, 2025 and
		// order 6 on March 11.
		Calendar marco = Calendar.getInstance();
		marco.clear();
		for (int numero = 4; numero <= 6; numero++) {
			marco.set(2025, Calendar.MARCH, numero == 6 ? 11 : 10);
			loc.execSQL("INSERT INTO pedido (ped_numero, ped_dtemissao, ped_dtentrega, ped_pescodigo, ped_clbusr, ped_vencodigo, ped_tprcodigo,"
					+ " ped_fpgcodigo, ped_cpgcodigo, ped_natcodigo, ped_valor, ped_stpcodigo, ped_transmite, ped_usrlogin)"
					+ " VALUES (?, ?, ?, 1001, 10, 10, 1, 'DIN', 1, '1', 249.0, ?, 1, 'ana')",
					new Object[] { numero, marco.getTimeInMillis(), marco.getTimeInMillis(), Pedido.STATUS_FINALIZADO });
			loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
					+ " ipv_precovenda, ipv_precosug) VALUES (?, 1, 101, 10.0, 'UN', 1, 24.9, 24.9)", new Object[] { numero });
		}
		loc.close();
		// A second connection sends the new orders; status TRANSMITIDO on order 6 shows the sync
		// reached it.
		clicarBotao(conexao, R.formConexaoModulo.buttonConectar);
		aguardar(() -> BD_Loc.getInstanciaDao().uniqueResult(Pedido.class, "ped_numero = 6", null).getStatus() == Pedido.STATUS_TRANSMITIDO);
		((Spinner) completo.findViewById(R.relatorioOnlineCompleto.spinnerVendedor)).setSelection(0);
		((Spinner) completo.findViewById(R.relatorioOnlineCompleto.spinnerTipoData)).setSelection(0);
		data(completo, R.relatorioOnlineCompleto.editDataInicio, 1, 3);
		data(completo, R.relatorioOnlineCompleto.editDataFim, 31, 3);
		clicarBotao(completo, R.relatorioOnlineCompleto.buttonPesquisa);
		aguardar(() -> "3".equals(pedidosMes.getText().toString()));
		// Three orders over two selling days give 3 / 2 = 1.50 orders per day.
		assertEquals("1.50", ((EditText) completo.findViewById(R.relatorioOnlineCompleto.textMediaPedDia)).getText().toString());
		// A venda de hoje (291,45, os dois pedidos de cima) sai da venda até ontem.
		double ateOntem = 3 * 249.0 - 291.45;
		// 747.0 − 291.45 = 455.55 up to yesterday, plus the 19 remaining days at 455.55 / 2 per
		// day, gives a projection of 4783.275.
		assertEquals(ateOntem + (21 - 2) * ateOntem / 2,
				Double.parseDouble(((EditText) completo.findViewById(R.relatorioOnlineCompleto.textProjecao)).getText().toString()), 0.01);
	}

	@Test
	public void mensagensEscritasEnviadasRecebidasLidasEExcluidas() throws Exception {
		MensagemModulo modulo = aparelho.abrir(menu, menu.getString(R.string.texto_mensagens), MensagemModulo.class);
		// The sender also addresses itself ("ana"), so a copy comes back to its own inbox.
		escrever(modulo, "Rota", "Visitar o Mercado Sao Jose amanha", "ana", "bruno");
		escrever(modulo, "Estoque", "Oleo de soja acabando", "ana", "carla");
		// Both messages wait in the transmit status until the next sync.
		assertEquals(2, Mensagem.count(Mensagem.STATUS_TRANSMITIR));

		// O primeiro sincronismo envia; o servidor as põe na caixa de entrada de cada destino, e a de ana chega no seguinte.
		aparelho.importar(aparelho.conectar(aparelho.abrirConexao()), "");
		// After sending, both messages carry status "S".
		assertEquals(2, Mensagem.count("S"));
		// The second sync must report two imported messages.
		aparelho.importar(aparelho.conectar(aparelho.abrirConexao()), menu.getString(R.string.mensagem_importacao_mensagemsucesso, 2));

		// Reopened so that the list loads the messages just received.
		modulo = aparelho.abrir(menu, menu.getString(R.string.texto_mensagens), MensagemModulo.class);
		ListView lista = modulo.findViewById(R.formMensagemPesquisa.listResulatdos);
		aguardar(() -> lista.getAdapter() != null);
		assertEquals("Estoque", mensagem(lista, 0).getAssunto());
		assertEquals("ana", mensagem(lista, 1).getDestino());
		// Ordering option 1 reverses the list, putting "Rota" first.
		clicarBotao(modulo, R.formMensagemPesquisa.buttonOrdencao);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("Rota", mensagem(lista, 0).getAssunto());

		// Não lida não se exclui; lida, sim.
		acao(lista, 0, 1);
		assertEquals(modulo.getString(R.string.alerta_mensagem_excluirfalha), ShadowToast.getTextOfLatestToast());
		acao(lista, 0, 0);
		// Action 0 opens the message screen from the started intent.
		MensagemCadastro lida = iniciar(shadowOf(modulo).getNextStartedActivity(), MensagemCadastro.class);
		assertEquals("Visitar o Mercado Sao Jose amanha", ((EditText) lida.findViewById(R.formMensagemDados.editMensagem)).getText().toString());
		// Checking the read box marks the incoming message as read right away.
		lida.findViewById(R.formMensagemDados.checkLida).performClick();
		assertEquals(1, Mensagem.count(Mensagem.STATUS_ENTRADA, true));
		// De volta à lista (mais recentes primeiro), exclui a lida.
		ListAdapter antes = lista.getAdapter();
		// Restart makes the module reload, which is detected by the adapter being replaced.
		new Instrumentation().callActivityOnRestart(modulo);
		aguardar(() -> lista.getAdapter() != antes);
		acao(lista, 1, 1);
		// Deletion asks for confirmation; the positive button confirms it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		aguardar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
		assertEquals(modulo.getString(R.string.mensagem_excluidosucesso), ShadowToast.getTextOfLatestToast());
		assertEquals(0, Mensagem.count(Mensagem.STATUS_ENTRADA, true));

		// Box option 1 switches to outgoing messages: both that were sent, neither of them
		// incoming.
		clicarBotao(modulo, R.formMensagemPesquisa.buttonCaixa);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		aguardar(() -> lista.getAdapter().getCount() == 2 && !mensagem(lista, 0).isEntrada());
	}

	/** Nova mensagem: sem texto e sem destinatário o aplicativo recusa; os contatos vêm da carga. */
	private static void escrever(MensagemModulo modulo, String assunto, String texto, String... logins) {
		// Each call opens a new message screen from the started intent.
		clicarBotao(modulo, R.formMensagemPesquisa.buttonNovaMensagem);
		MensagemCadastro nova = iniciar(shadowOf(modulo).getNextStartedActivity(), MensagemCadastro.class);
		// Sending with everything empty is refused with the empty-message toast.
		clicarBotao(nova, R.formMensagemDados.buttonEnviar);
		assertEquals(nova.getString(R.string.alerta_mensagem_vazia), ShadowToast.getTextOfLatestToast());
		((EditText) nova.findViewById(R.formMensagemDados.editAssunto)).setText(assunto);
		((EditText) nova.findViewById(R.formMensagemDados.editMensagem)).setText(texto);
		// With subject and text but no recipient, the refusal changes to the no-recipient toast.
		clicarBotao(nova, R.formMensagemDados.buttonEnviar);
		assertEquals(nova.getString(R.string.alerta_mensagem_semdestinatario), ShadowToast.getTextOfLatestToast());

		// Tapping the destination field opens the contact selection dialog.
		clicarBotao(nova, R.formMensagemDados.editDestino);
		AlertDialog contatos = ShadowAlertDialog.getLatestAlertDialog();
		ListView lista = contatos.findViewById(R.formContatoSelecao.listContatos);
		for (int i = 0; i < lista.getCount(); i++) {
			// Rows whose login is in the list are clicked, which selects them.
			if (List.of(logins).contains(((Contato) lista.getItemAtPosition(i)).getLogin())) {
				lista.performItemClick(null, i, i);
			}
		}
		// Linha reaproveitada pela rolagem (contato 0, depois 1, depois 0 de novo): a caixa marca o contato que ela mostra.
		Contato primeiro = (Contato) lista.getItemAtPosition(0);
		Contato segundo = (Contato) lista.getItemAtPosition(1);
		boolean primeiroMarcado = primeiro.isSelecionado();
		boolean segundoMarcado = segundo.isSelecionado();
		// Row view of contact 0 is rebound to contact 1 and then back to 0, so the checkbox it
		// holds must now act on contact 0 only.
		View linha = lista.getAdapter().getView(1, lista.getAdapter().getView(0, null, lista), lista);
		CheckBox caixa = lista.getAdapter().getView(0, linha, lista).findViewById(R.adpContatoSelecao.checkSelecao);
		caixa.performClick();
		assertEquals(!primeiroMarcado, primeiro.isSelecionado());
		assertEquals(segundoMarcado, segundo.isSelecionado());
		// The second click restores the first contact's state before confirming.
		caixa.performClick();
		contatos.findViewById(R.formContatoSelecao.buttonConcluido).performClick();
		// Selected logins fill the destination field, joined by semicolons.
		assertEquals(String.join(";", logins), ((EditText) nova.findViewById(R.formMensagemDados.editDestino)).getText().toString());
		clicarBotao(nova, R.formMensagemDados.buttonEnviar);
		assertEquals(nova.getString(R.string.mensagem_mensagemgravadasucesso), ShadowToast.getTextOfLatestToast());
		// Once saved, the message screen finishes.
		assertTrue(nova.isFinishing());
	}

	private static Mensagem mensagem(ListView lista, int posicao) {
		return (Mensagem) lista.getItemAtPosition(posicao);
	}

	/** Toca na mensagem e escolhe a ação (0 visualizar, 1 excluir). */
	private static void acao(ListView lista, int posicao, int acao) {
		// A tap on the row opens the action dialog, with a null view.
		lista.performItemClick(null, posicao, posicao);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(acao);
		// Idling lets the chosen action run before the caller checks toasts or intents.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Toca no campo de data e escolhe o dia no seletor (ano de 2025). */
	private static void data(Activity tela, int campo, int dia, int mes) {
		// Tapping the field opens a DatePickerDialog, the latest dialog shown.
		clicarBotao(tela, campo);
		DatePickerDialog seletor = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, hence mes − 1.
		seletor.updateDate(2025, mes - 1, dia);
		seletor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the confirmed date reach the field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Espera a tela iniciada da classe (a fila de telas iniciadas guarda também as de antes). */
	private static Intent aberta(Activity tela, Class<?> classe) {
		// A one-slot array lets the lambda store the intent it took from the queue.
		Intent[] aberta = new Intent[1];
		// Each poll takes the next started intent, so earlier starts of other classes are consumed
		// until one for the wanted class appears.
		aguardar(() -> (aberta[0] = shadowOf(tela).getNextStartedActivity()) != null && classe.getName().equals(aberta[0].getComponent().getClassName()));
		return aberta[0];
	}

	/** Escolhe o relatório, toca em exibir e devolve o HTML que o visualizador carregou. */
	private static String exibir(RelatorioModulo modulo, int posicao) throws Exception {
		((Spinner) modulo.findViewById(R.formRelatorioModulo.spinnerRelatorioPersonalisado)).setSelection(posicao);
		// Idling applies the report selection before the display button is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		clicarBotao(modulo, R.formRelatorioModulo.buttonExibirRelatorio);
		VisualizadorRelatorio visualizador = iniciar(aberta(modulo, VisualizadorRelatorio.class), VisualizadorRelatorio.class);
		// The WebView is the viewer's only content child.
		WebView web = (WebView) ((ViewGroup) visualizador.findViewById(android.R.id.content)).getChildAt(0);
		aguardar(() -> shadowOf(web).getLastLoadedUrl() != null);
		return new String(Files.readAllBytes(Paths.get(shadowOf(web).getLastLoadedUrl().substring("file://".length()))), StandardCharsets.UTF_8);
	}
}
