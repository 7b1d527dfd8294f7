/*
 * Drives the dashboard module through Robolectric as a user would: each test loads the device,
 * opens the dashboard from the menu bar button, waits for progress dialogs to close and then reads
 * chart points, panel values and ranking rows. Before every test a local analytics server is
 * started, its port is handed to the sync server, and it is seeded with four orders so the
 * asserted totals are known. The server and the device are both shut down after every test. The
 * helpers at the end share one pattern: act on a view, then drain the main looper so listeners and
 * posted work run before the next assertion.
 */
package br.com.elrerel.fvandroid.controle.visao;

import static br.com.elrerel.fvandroid.Aparelho.aguardar;
import static br.com.elrerel.fvandroid.Aparelho.clicarBotao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.core.modelo.ChaveValor;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.data.PeriodoTipo;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.stub.ServidorAnalytics;

import java.sql.PreparedStatement;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Dashboard pelo botão da barra do Menu, como o usuário: gráficos e rankings dos períodos padrão, filtro de vendedor
 * e períodos, gráfico em tela cheia, token recusado (401) e dashboard desligado. O servidor de análise substituto lê
 * os pedidos guardados no servidor de sincronismo substituto.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/**
	 * The device is rebuilt for every test and owns the sync server, whose database the analytics
	 * server reads orders from.
	 */
	private Aparelho aparelho;
	private ServidorAnalytics analytics;
	/**
	 * The menu activity loaded by each test; abrirDashboard clicks its bar button, so this must be
	 * set before that helper runs.
	 */
	private Activity menu;

	@Before
	public void iniciar() throws Exception {
		aparelho = new Aparelho();
		// Port 0 is passed in and the real port is read back with getPorta, which the sync server
		// has to know before any screen asks it for analytics.
		analytics = new ServidorAnalytics(0, aparelho.servidor.getBanco());
		analytics.iniciar();
		aparelho.servidor.setPortaAnalytics(analytics.getPorta());
		// Pedidos recebidos: hoje de ana (10) e bruno (20), e um de ana no semestre anterior.
		Date hoje = new Date();
		// Reading each array as product, quantity and unit price gives the totals asserted below:
		// 10 × 24.9 + 5 × 13.9 = 318.5 here, 20 × 8.49 = 169.8 next, and 6 × 6.79 = 40.74 for the
		// second seller, so 529.04 today.
		analytics.adicionarPedido("ana", 1, hoje, 1001, 10, new double[] { 101, 10, 24.9 }, new double[] { 104, 5, 13.9 });
		analytics.adicionarPedido("ana", 2, hoje, 1002, 10, new double[] { 102, 20, 8.49 });
		analytics.adicionarPedido("bruno", 1, hoje, 1003, 20, new double[] { 103, 6, 6.79 });
		Calendar semestreAnterior = Calendar.getInstance();
		semestreAnterior.add(Calendar.MONTH, -6);
		// Four units at 24.9 give 99.6, dated six months back so that the second-last point of the
		// billing chart differs from the last.
		analytics.adicionarPedido("ana", 3, semestreAnterior.getTime(), 1001, 10, new double[] { 101, 4, 24.9 });
	}

	@After
	public void parar() throws Exception {
		// Teardown runs in reverse of setup: analytics server first, then the device.
		analytics.parar();
		aparelho.desligar();
	}

	@Test
	public void graficosERankingsDosPeriodosPadrao() {
		menu = aparelho.carregar();
		DashboardModulo dashboard = abrirDashboard().get();
		TextView hoje = dashboard.findViewById(R.id.fromDashboardModuloPainelDia).findViewById(R.id.pieceDashboardPainelTxtAtualValor);
		// The day panel sums every order dated today across sellers, 318.5 + 169.8 + 40.74 =
		// 529.04. The expected text goes through the app's own two-decimal formatter, so the
		// separators match whatever the screen uses.
		assertEquals(Conversao.formatarValor2(529.04), hoje.getText().toString());
		List<PointValue> faturamento = pontos(dashboard, R.id.fromDashboardModuloChartFaturamento);
		// The last point is the current period and the one before it the previous semester; the
		// 0.01 tolerance absorbs floating-point sums.
		assertEquals(529.04, faturamento.get(faturamento.size() - 1).getY(), 0.01);
		assertEquals(99.6, faturamento.get(faturamento.size() - 2).getY(), 0.01);

		// O ranking de vendedores abre no período mais antigo; o anterior dele é o semestre atual.
		View ranking = dashboard.findViewById(R.id.fromDashboardModuloRankingVendedor);
		// After one tap the first seller's two orders today make 318.5 + 169.8 = 488.3.
		tocar(dashboard, R.id.fromDashboardModuloTituloRankingVendedor, R.id.pieceTituloNavegacaoBtnAnterior);
		assertEquals("ANA PAULA SOUZA", texto(ranking, R.id.pieceRankingTextDescricao));
		assertEquals(Conversao.formatarValor2(488.3), texto(ranking, R.id.pieceRankingTextInformacao2));

		// Ranking de clientes de todos os vendedores: toca no título, escolhe "0 - TODOS" e vai ao semestre atual.
		View clientes = dashboard.findViewById(R.id.fromDashboardModuloRankingCliente);
		tocar(dashboard, R.id.fromDashboardModuloTituloRankingCliente, R.id.pieceTituloNavegacaoLayoutTitulo1);
		// Answers the list dialog that the title tap opened by picking its first entry.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		tocar(dashboard, R.id.fromDashboardModuloTituloRankingCliente, R.id.pieceTituloNavegacaoBtnAnterior);
		// The top customer in the current semester has only the first order, 318.5, which is ahead
		// of 169.8 and 40.74.
		assertEquals("MERCADO SAO JOSE LTDA", texto(clientes, R.id.pieceRankingTextDescricao));
		assertEquals(Conversao.formatarValor2(318.5), texto(clientes, R.id.pieceRankingTextInformacao2));
	}

	@Test
	public void filtroTrocaVendedorEPeriodos() {
		menu = aparelho.carregar();
		ActivityController<DashboardModulo> controle = abrirDashboard();
		DashboardModulo dashboard = controle.get();
		// The second bar button on the dashboard starts the filter for a result; its intent is
		// kept so that the result can be fed back to the same request.
		clicarBotao(dashboard, R.id.activityBarAdicional2);
		Intent intent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		// The filter is started from the captured intent so that its result code and data can be
		// read after it finishes.
		DashboardFiltro filtro = Aparelho.iniciar(intent, DashboardFiltro.class);
		escolher(filtro.findViewById(R.id.fromDashboardFiltroSpinnerRepresentante), "BRUNO LIMA");
		escolher(filtro.findViewById(R.id.fromDashboardFiltroSpinnerPeriodo), PeriodoTipo.MENSAL.toString());
		// Só o mês atual marcado: o filtro pede ao menos dois períodos.
		RadioGroup periodos = filtro.findViewById(R.id.fromDashboardFiltroRadioGroupPeriodos);
		// The last radio child is taken as the current month, with the one before it as the
		// previous month.
		int mesAtual = periodos.getChildCount() - 1;
		((CheckBox) periodos.getChildAt(mesAtual)).setChecked(true);
		clicarBotao(filtro, R.id.activityBarAdicional);
		// The expected toast is built from the same string resource with the minimum count of two,
		// so the whole message must match.
		assertEquals(filtro.getString(R.string.alerta_selecao_periodo, "2"), ShadowToast.getTextOfLatestToast());
		((CheckBox) periodos.getChildAt(mesAtual - 1)).setChecked(true);
		clicarBotao(filtro, R.id.activityBarAdicional);
		// With two periods checked the filter accepts the choice and finishes itself.
		assertTrue(filtro.isFinishing());

		// Volta ao dashboard com o filtro: só as vendas de bruno, no mês anterior e no atual.
		controle.pause();
		// The result is delivered between pause and resume, the order Android uses when an
		// activity returns; aguardarDados then waits for the reload.
		shadowOf(dashboard).receiveResult(intent, shadowOf(filtro).getResultCode(), shadowOf(filtro).getResultIntent());
		controle.resume();
		aguardarDados();
		List<PointValue> faturamento = pontos(dashboard, R.id.fromDashboardModuloChartFaturamento);
		// There is one point per checked month: nothing last month, and the second seller's single
		// order today, 6 × 6.79 = 40.74.
		assertEquals(2, faturamento.size());
		assertEquals(0, faturamento.get(0).getY(), 0.01);
		assertEquals(40.74, faturamento.get(1).getY(), 0.01);
		View ranking = dashboard.findViewById(R.id.fromDashboardModuloRankingVendedor);
		// After filtering, the seller ranking reaches the second seller's row through the next
		// button.
		tocar(dashboard, R.id.fromDashboardModuloTituloRankingVendedor, R.id.pieceTituloNavegacaoBtnProximo);
		assertEquals("BRUNO LIMA", texto(ranking, R.id.pieceRankingTextDescricao));
	}

	@Test
	public void graficoAbertoEmTelaCheia() {
		menu = aparelho.carregar();
		DashboardModulo dashboard = abrirDashboard().get();
		View grafico = dashboard.findViewById(R.id.fromDashboardModuloChartQuantidadeVendas);
		// A long press must be handled (performLongClick returns true), and it starts the
		// full-screen chart activity read below.
		assertTrue(grafico.findViewById(R.id.pieceLineChartLineChart).performLongClick());
		ChartView tela = Aparelho.iniciar(shadowOf(dashboard).getNextStartedActivity(), ChartView.class);
		assertEquals(dashboard.getString(R.string.texto_vendas_quantidade_por_periodo), tela.getTitle().toString());
		LineChartView cheio = (LineChartView) ((ViewGroup) tela.findViewById(R.id.fromChartViewLinearLayout)).getChildAt(0);
		List<PointValue> quantidades = cheio.getLineChartData().getLines().get(0).getValues();
		// This gives three orders today and one in the previous semester, matching the setup.
		assertEquals(3, quantidades.get(quantidades.size() - 1).getY(), 0.01);
		assertEquals(1, quantidades.get(quantidades.size() - 2).getY(), 0.01);
		ListAdapter legenda = ((ListView) tela.findViewById(R.id.fromChartViewLegenda)).getAdapter();
		// The legend carries a single key because no seller filter was applied in this test.
		assertEquals(1, legenda.getCount());
		assertEquals("0 - TODOS", ((ChaveValor<?, ?>) legenda.getItem(0)).getChave());
	}

	@Test
	public void tokenRecusadoFazUmLoginNovo() throws Exception {
		menu = aparelho.carregar();
		// The first open logs in and stores a token in shared preferences; finishing it lets the
		// second open start a new activity.
		abrirDashboard().get().finish();
		SharedPreferences preferencias = menu.getSharedPreferences("VIKING-SharedPreferences", Context.MODE_PRIVATE);
		String token = preferencias.getString("token", null);
		// O servidor de análise reinicia na mesma porta e esquece os tokens emitidos: o guardado recebe 401.
		int porta = analytics.getPorta();
		analytics.parar();
		analytics = new ServidorAnalytics(porta, aparelho.servidor.getBanco());
		analytics.iniciar();

		DashboardModulo dashboard = abrirDashboard().get();
		// The dashboard must survive the 401 and the stored token must change, which shows that a
		// new login replaced it; the day panel then shows the same 529.04 as the first test.
		assertTrue(!dashboard.isFinishing());
		assertTrue(!token.equals(preferencias.getString("token", null)));
		TextView hoje = dashboard.findViewById(R.id.fromDashboardModuloPainelDia).findViewById(R.id.pieceDashboardPainelTxtAtualValor);
		assertEquals(Conversao.formatarValor2(529.04), hoje.getText().toString());
	}

	@Test
	public void dashboardDesligadoMostraOAviso() throws Exception {
		// The flag is turned off in the server database before carregar, so the load brings the
		// disabled setting to the device.
		try (PreparedStatement desligar = aparelho.servidor.getBanco().prepareStatement("UPDATE ext.parametrovik SET pa6_usadashvik = ?")) {
			desligar.setInt(1, 0);
			desligar.execute();
		}
		menu = aparelho.carregar();
		// peekNextStartedActivity does not consume the queue, so the same reference before and
		// after the click proves that the click started nothing.
		Intent antes = shadowOf(menu).peekNextStartedActivity();
		clicarBotao(menu, R.id.activityBarAdicional2);
		assertEquals(menu.getString(R.string.alerta_modulo_dashboard), ShadowToast.getTextOfLatestToast());
		assertSame(antes, shadowOf(menu).peekNextStartedActivity());
	}

	/**
	 * Opens the dashboard the way the user does. The menu button must start DashboardModulo, and
	 * the activity is built from that same intent and taken through setup (create, start, resume)
	 * before the wait for background loading. The controller is returned so that a test can drive
	 * later lifecycle steps.
	 */
	private ActivityController<DashboardModulo> abrirDashboard() {
		clicarBotao(menu, R.id.activityBarAdicional2);
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(DashboardModulo.class.getName(), intent.getComponent().getClassName());
		ActivityController<DashboardModulo> controle = Robolectric.buildActivity(DashboardModulo.class, intent).setup();
		aguardarDados();
		return controle;
	}

	/**
	 * Loading is treated as done once no progress dialog is still showing.
	 */
	private static void aguardarDados() {
		aguardar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialogo -> dialogo instanceof ProgressDialog && dialogo.isShowing()));
	}

	/**
	 * Returns the points of the first line of the chart inside a chart piece; the tests read the
	 * last points for the most recent periods.
	 */
	private static List<PointValue> pontos(Activity tela, int grafico) {
		LineChartView linhas = tela.findViewById(grafico).findViewById(R.id.pieceLineChartLineChart);
		return linhas.getLineChartData().getLines().get(0).getValues();
	}

	/**
	 * performClick returns true only when a click listener ran, so the assertion catches a button
	 * with no handler; idling the looper then runs whatever the click posted.
	 */
	private static void tocar(Activity tela, int peca, int botao) {
		assertTrue(tela.findViewById(peca).findViewById(botao).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Selects every item whose text equals the given text, so with duplicates the last match wins,
	 * and with no match the selection stays as it was without failing. Idling afterwards lets the
	 * selection listener run.
	 */
	private static void escolher(Spinner spinner, String texto) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (texto.equals(spinner.getItemAtPosition(i).toString())) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String texto(View peca, int id) {
		return ((TextView) peca.findViewById(id)).getText().toString();
	}
}
