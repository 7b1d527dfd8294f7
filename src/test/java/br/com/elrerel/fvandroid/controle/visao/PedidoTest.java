/*
 * Covers the order screens end to end through Robolectric. A customer is picked in the customer
 * module, a new order or budget is opened, items are added through the product search and the item
 * screen, and the order is closed; the test then reads the saved Pedido and ItemPedido rows from
 * the local database. The order being edited lives in a static gerentePedido on PedidoCadastro
 * that the screens share, so it is cleared before each test and before the list is opened. The
 * order screen's controller is kept in a field so that adding an item can pause and resume that
 * screen, which is when the screen shows the new item.
 */
package br.com.elrerel.fvandroid.controle.visao;

import static br.com.elrerel.fvandroid.Aparelho.aguardar;
import static br.com.elrerel.fvandroid.Aparelho.clicarBotao;
import static br.com.elrerel.fvandroid.Aparelho.iniciar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.android.widget.NumberPicker;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.visao.dialogo.DialogoAcrescimoDesconto;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Pedidos pelo Menu, como o usuário: novo pedido a partir do cliente com itens do catálogo, desconto e fechamento;
 * orçamento transformado em pedido; item com preço abaixo do mínimo; lista com filtros, totais e ações; resumo
 * compartilhado. Tudo passa pelo GerentePedido que as telas usam.
 */
@RunWith(RobolectricTestRunner.class)
public class PedidoTest {

	private Aparelho aparelho;
	private Activity menu;
	/**
	 * Controller of the order screen opened last; incluirItem pauses and resumes it, so
	 * abrirCadastro must have set it first.
	 */
	private ActivityController<PedidoCadastro> controle;

	@Before
	public void iniciarAparelho() throws Exception {
		// Clears the shared static order manager before the device is built, so an order left by
		// an earlier test cannot leak into this one.
		PedidoCadastro.anularGerentePedido();
		aparelho = new Aparelho();
		menu = aparelho.carregar();
	}

	@After
	public void parar() throws Exception {
		aparelho.desligar();
	}

	@Test
	public void novoPedidoDoClienteComItensDescontoEFechamento() throws Exception {
		PedidoCadastro cadastro = abrirPedidoDoCliente("MERCADO SAO JOSE LTDA", R.string.texto_novopedido);
		// The table and the condition are chosen before any item, so the items are priced with
		// them.
		View condicao = aba(cadastro, PedidoCadastro.PEDIDO_CONDICAO);
		selecionar(condicao.findViewById(R.tabPedidoCondicoes.spinnerTabelaPreco), "TABELA VAREJO");
		selecionar(condicao.findViewById(R.tabPedidoCondicoes.spinnerCondicoesPag), "30/60 DIAS");
		incluirItem(cadastro, "ARROZ TIPO 1 5KG", 10);
		incluirItem(cadastro, "FEIJAO CARIOCA 1KG", 4);

		// The discount button on the totals tab opens the discount dialog, which is then reached
		// as the latest dialog.
		assertTrue(aba(cadastro, "Totais").findViewById(R.tabPedidoTotais.buttonDesconto).performClick());
		DialogoAcrescimoDesconto dialogo = (DialogoAcrescimoDesconto) ShadowDialog.getLatestDialog();
		selecionar(dialogo.findViewById(R.acrescimoDesconto.spinnerDescAcre), cadastro.getString(R.string.texto_descontoporcentagem));
		((EditText) dialogo.findViewById(R.acrescimoDesconto.editValor)).setText("1,5");
		// A percentage discount is entered, and the stored 1.5 below shows that the comma is taken
		// as the decimal separator.
		dialogo.findViewById(R.acrescimoDesconto.buttonOk).performClick();
		fechar(cadastro);

		Pedido pedido = BD_Loc.getInstanciaDao().uniqueResult(Pedido.class);
		assertEquals(Pedido.STATUS_FINALIZADO, pedido.getStatus());
		assertEquals(1001, pedido.getPessoaCodigo());
		assertEquals(2, pedido.getCondicaoPagamentoCodigo());
		assertEquals(1.5, pedido.getDescontoPercentual(), 0.001);
		// 10 x 25,65 + 4 x 8,74 (tabela varejo a 30/60 dias, índice 1,03), menos 1,5% (digitado com vírgula).
		assertEquals((256.5 + 34.96) * 0.985, pedido.getValor(), 0.02);
		assertEquals(2, BD_Loc.getInstanciaDao().list(ItemPedido.class).size());

		// Replicado, abre sem ocorrências (cliente com endereço, natureza permitida) e por isso com os itens.
		PedidoModulo modulo = abrirPedidos();
		pesquisar(modulo);
		tocarPedido(modulo, 0, menu.getString(R.string.texto_replicar));
		PedidoCadastro copia = abrirCadastro(shadowOf(modulo).getNextStartedActivity());
		// Both items are copied into the replica.
		assertEquals(2, ((ListView) aba(copia, "Item").findViewById(R.tabPedidoItens.listItemPedidos)).getAdapter().getCount());
	}

	@Test
	public void orcamentoGravadoEDepoisImportadoComoPedido() throws Exception {
		PedidoCadastro cadastro = abrirPedidoDoCliente("PADARIA PAO DOURADO ME", R.string.texto_novoorcamento);
		// Choosing the new-budget option gives a screen titled as a budget.
		assertTrue(cadastro.getTitle().toString().startsWith(cadastro.getString(R.string.texto_orcamento)));
		incluirItem(cadastro, "FEIJAO CARIOCA 1KG", 12);
		incluirItem(cadastro, "OLEO DE SOJA 900ML", 6);
		fechar(cadastro);
		Pedido orcamento = BD_Loc.getInstanciaDao().uniqueResult(Pedido.class);
		assertTrue(orcamento.isOrcamento());

		PedidoModulo modulo = abrirPedidos();
		// The budgets radio switches the search to budgets before it runs.
		modulo.findViewById(R.id.pedidoPesquisa_radioButtonOrcamentos).performClick();
		pesquisar(modulo);
		tocarPedido(modulo, 0, menu.getString(R.string.texto_orcamento_importar));
		// Importing the budget opens an order screen; its import-items menu action then copies the
		// budget items in the background, which esperar waits for.
		PedidoCadastro pedido = abrirCadastro(shadowOf(modulo).getNextStartedActivity());
		pedido.openOptionsMenu();
		shadowOf(pedido).clickMenuItem(R.id.menu_ped_importaitens);
		esperar();
		fechar(pedido);

		// COALESCE counts a null budget flag as an order, so only real orders are listed. Exactly
		// one must exist, linked back to the budget through its budget number, with both items
		// under its own number.
		List<Pedido> pedidos = BD_Loc.getInstanciaDao().list(Pedido.class, "COALESCE(ped_orcamento, 0) = 0", null, null, null);
		assertEquals(1, pedidos.size());
		assertEquals(orcamento.getNumero(), pedidos.get(0).getNumeroOrcamento());
		assertEquals(2, BD_Loc.getInstanciaDao().list(ItemPedido.class, "ipv_pednumero = ?",
				new String[] { Integer.toString(pedidos.get(0).getNumero()) }, null, null).size());
	}

	@Test
	public void itemComPrecoAbaixoDoMinimoRecusado() throws Exception {
		PedidoCadastro cadastro = abrirPedidoDoCliente("MERCADO SAO JOSE LTDA", R.string.texto_novopedido);
		ItemPedidoCadastro item = abrirItem(cadastro, "ARROZ TIPO 1 5KG");
		((NumberPicker) item.findViewById(R.itemPedido.numberQuantidade)).setValue(0);
		// Quantity 0 is refused with the quantity alert.
		clicarBotao(item, R.itemPedido.buttonAddItem);
		esperar();
		assertEquals(item.getString(R.string.alerta_pedido_item_quantidade), ShadowToast.getTextOfLatestToast());

		// Caixa com 6 a 149,40; à vista o desconto máximo é 5%, mínimo 141,93.
		selecionar(item.findViewById(R.itemPedido.spinnerUnidade), "CAIXA");
		((NumberPicker) item.findViewById(R.itemPedido.numberQuantidade)).setValue(2);
		// The box price is shown with a dot while the typed values use a comma, so display and
		// input formats differ.
		assertEquals("149.40", ((EditText) item.findViewById(R.itemPedido.editValor)).getText().toString());
		((EditText) item.findViewById(R.itemPedido.editValor)).setText("100,00");
		// 100,00 is below the minimum, so the toast starts with the minimum-price alert and no
		// item row is written.
		clicarBotao(item, R.itemPedido.buttonAddItem);
		esperar();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(item.getString(R.string.alerta_preco_minimo_condicaopagamento)));
		assertEquals(0, BD_Loc.getInstanciaDao().list(ItemPedido.class).size());

		((EditText) item.findViewById(R.itemPedido.editValor)).setText("145,00");
		// 145,00 lies between the minimum and the list price, so the item is saved in the box unit
		// CX with quantity 2 and price 145.
		clicarBotao(item, R.itemPedido.buttonAddItem);
		esperar();
		ItemPedido gravado = BD_Loc.getInstanciaDao().uniqueResult(ItemPedido.class);
		assertEquals("CX", gravado.getUnidade());
		assertEquals(2.0, gravado.getQuantidade(), 0.001);
		assertEquals(145.0, gravado.getPrecoVenda(), 0.001);
	}

	@Test
	public void itemAbaixoDoMinimoAutorizadoQuandoARegraPermite() throws Exception {
		SQLiteDatabase ext = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_EXTERNO.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ext.execSQL("UPDATE parametrovik SET pav_libAbaixMin = ?", new Object[] { 1 });
		ext.close();
		// The menu is reopened after the parameter change so the screens start with it in effect.
		menu = aparelho.abrirMenu();
		PedidoCadastro cadastro = abrirPedidoDoCliente("MERCADO SAO JOSE LTDA", R.string.texto_novopedido);
		ItemPedidoCadastro item = abrirItem(cadastro, "ARROZ TIPO 1 5KG");
		((NumberPicker) item.findViewById(R.itemPedido.numberQuantidade)).setValue(3);
		((EditText) item.findViewById(R.itemPedido.editValor)).setText("20,00");
		// At 20,00 per unit the item is not saved at once; it waits for authorization.
		clicarBotao(item, R.itemPedido.buttonAddItem);
		esperar();
		assertEquals(0, BD_Loc.getInstanciaDao().list(ItemPedido.class).size());
		// Cada regra quebrada (mínimo da condição, da forma de pagamento e do produto) pede o seu Sim.
		for (int regra = 0; regra < 3; regra++) {
			AlertDialog autorizacao = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(item.getString(R.string.titulo_dialogo_autorizacao), shadowOf(autorizacao).getTitle().toString());
			assertTrue(autorizacao.isShowing());
			// esperar after each Yes makes the next rule's dialog the latest one when the loop
			// checks again.
			confirmar();
			esperar();
		}
		// After the third Yes the item screen finishes, and the row keeps the typed quantity and
		// price.
		assertTrue(item.isFinishing());
		ItemPedido gravado = BD_Loc.getInstanciaDao().uniqueResult(ItemPedido.class);
		assertEquals(3.0, gravado.getQuantidade(), 0.001);
		assertEquals(20.0, gravado.getPrecoVenda(), 0.001);
	}

	@Test
	public void listaDePedidosFiltraTotalizaEExecutaAsAcoes() throws Exception {
		// Four orders are written straight into the local database: two orders and a budget dated
		// today, and an order dated 40 days back.
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		long hoje = System.currentTimeMillis();
		inserirPedido(loc, 1, hoje, Pedido.STATUS_FINALIZADO, 0, 249.0);
		inserirPedido(loc, 2, hoje, Pedido.STATUS_TRANSMITIDO, 0, 135.8);
		inserirPedido(loc, 3, hoje, Pedido.STATUS_FINALIZADO, 1, 84.9);
		inserirPedido(loc, 4, hoje - 40L * 24 * 3600 * 1000, Pedido.STATUS_FINALIZADO, 0, 50.0);
		loc.close();

		PedidoModulo modulo = abrirPedidos();
		pesquisar(modulo);
		ListView lista = modulo.findViewById(R.pedidoPesquisa.listViewPedidos);
		// The default search shows only today's three rows: two orders, one budget, and a total of
		// 249.0 + 135.8 + 84.9 = 469.70, printed with a dot after the currency label.
		assertEquals(3, lista.getAdapter().getCount());
		assertEquals("2", texto(modulo, R.pedidoPesquisa.textQuantidade));
		assertEquals("1", texto(modulo, R.pedidoPesquisa.textQuantidadeOrcamento));
		assertEquals(menu.getString(R.string.texto_r$) + " 469.70", texto(modulo, R.pedidoPesquisa.textTotal));

		modulo.findViewById(R.id.pedidoPesquisa_radioButtonPedido).performClick();
		// Orders that are not transmitted: order 2 is transmitted and order 3 is a budget, which
		// leaves order 1 at 249.00.
		selecionar(modulo.findViewById(R.pedidoPesquisa.spinnerFiltroPesquisa), PedidoModulo.PEDIDO_STATUS_ENVIO_NAO_TRANSMITIDOS);
		pesquisar(modulo);
		assertEquals(1, lista.getAdapter().getCount());
		assertEquals(menu.getString(R.string.texto_r$) + " 249.00", texto(modulo, R.pedidoPesquisa.textTotal));

		// Each started intent is consumed by getNextStartedActivity, so every check sees only the
		// activity started by its own action.
		tocarPedido(modulo, 0, menu.getString(R.string.texto_replicar));
		assertEquals(PedidoModulo.PEDIDO_OPERACAO_REPLICAR, shadowOf(modulo).getNextStartedActivity().getStringExtra(PedidoModulo.PARAMETRO_PEDIDO_OPERACAO));
		tocarPedido(modulo, 0, menu.getString(R.string.texto_resumo_exibir));
		assertEquals(PedidoResumo.class.getName(), shadowOf(modulo).getNextStartedActivity().getComponent().getClassName());
		// Altering and deleting both ask for confirmation first.
		tocarPedido(modulo, 0, menu.getString(R.string.texto_alterar));
		confirmar();
		assertEquals(PedidoCadastro.class.getName(), shadowOf(modulo).getNextStartedActivity().getComponent().getClassName());
		tocarPedido(modulo, 0, menu.getString(R.string.texto_excluir));
		confirmar();
		esperar();
		// Deleting removes order 1 from both the database and the list; the other three rows stay,
		// including those filtered out.
		assertNull(Pedido.recuperar(1));
		assertEquals(0, lista.getAdapter().getCount());
		assertEquals(3, BD_Loc.getInstanciaDao().list(Pedido.class).size());
	}

	@Test
	public void pedidoTransmitidoRecebeORetornoOnlineEMostraOLog() throws Exception {
		PedidoCadastro cadastro = abrirPedidoDoCliente("MERCADO SAO JOSE LTDA", R.string.texto_novopedido);
		incluirItem(cadastro, "ARROZ TIPO 1 5KG", 10);
		incluirItem(cadastro, "OLEO DE SOJA 900ML", 20);
		fechar(cadastro);
		PedidoModulo modulo = abrirPedidos();
		pesquisar(modulo);
		// Before transmission there is no log, so asking for it shows the no-log toast.
		tocarPedido(modulo, 0, menu.getString(R.string.texto_exibirlog));
		assertEquals(menu.getString(R.string.mensagem_modulopedido_naoexitelog), ShadowToast.getTextOfLatestToast());

		// O sincronismo leva o pedido ao servidor; o retorno fica para depois (o óleo só tem 12 em estoque).
		Activity conexao = aparelho.abrirConexao();
		clicarBotao(conexao, R.formConexaoModulo.buttonConectar);
		String pergunta = menu.getString(R.string.pergunta_desejaconextarnovamente_pedidoretorno);
		aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& pergunta.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Declining the reconnect question leaves the return for later; the import started by the
		// connection is then awaited and run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		aparelho.importar(aparelho.aguardarImportacao(conexao), "");
		// The menu is reopened after the sync, before the status is read.
		menu = aparelho.abrirMenu();
		assertEquals(Pedido.STATUS_TRANSMITIDO, BD_Loc.getInstanciaDao().uniqueResult(Pedido.class).getStatus());

		modulo = abrirPedidos();
		pesquisar(modulo);
		// Requesting the return online marks the order accepted with cuts and lowers the item with
		// product code 103 from 20 to 12.
		tocarPedido(modulo, 0, menu.getString(R.string.texto_solicitar_retorno_pedido));
		esperar();
		String log = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		Pedido pedido = BD_Loc.getInstanciaDao().uniqueResult(Pedido.class);
		assertEquals(Pedido.STATUS_ACEITO_CORTES, pedido.getStatusRetorno());
		ItemPedido oleo = BD_Loc.getInstanciaDao().uniqueResult(ItemPedido.class, "ipv_procodigo = ?", new String[] { "103" });
		assertEquals(12.0, oleo.getQuantidade(), 0.001);

		// The return dialog's message is kept; the show-log action must then display the same
		// non-empty text under the return-log title.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		tocarPedido(modulo, 0, menu.getString(R.string.texto_exibirlog));
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.texto_importacao_logretorno), shadowOf(dialogo).getTitle().toString());
		assertTrue(log, log.length() > 0);
		assertEquals(log, shadowOf(dialogo).getMessage().toString());
	}

	@Test
	public void resumoMostraOPedidoECompartilhaComOEmailDoCliente() throws Exception {
		// O FileProvider acha o arquivo pela pasta externa do aparelho, a mesma em que o aplicativo guarda os seus.
		ShadowEnvironment.setExternalStorageDirectory(Arquivo.PASTA_RAIZ.getParentFile().toPath());
		PedidoCadastro cadastro = abrirPedidoDoCliente("MERCADO SAO JOSE LTDA", R.string.texto_novopedido);
		incluirItem(cadastro, "ARROZ TIPO 1 5KG", 3);
		incluirItem(cadastro, "FEIJAO CARIOCA 1KG", 5);
		fechar(cadastro);

		PedidoModulo modulo = abrirPedidos();
		pesquisar(modulo);
		tocarPedido(modulo, 0, menu.getString(R.string.texto_resumo_exibir));
		PedidoResumo resumo = iniciar(shadowOf(modulo).getNextStartedActivity(), PedidoResumo.class);
		// The summary title carries the finalized status, and the customer line carries the
		// customer's name.
		assertTrue(resumo.getTitle().toString().contains(menu.getString(R.string.texto_pedido_status_finalizado)));
		assertTrue(texto(resumo, R.fromPedidoResumo.textCliente).contains("MERCADO SAO JOSE LTDA"));
		assertEquals(2, ((ListView) resumo.findViewById(R.fromPedidoResumo.listItens)).getAdapter().getCount());
		// 3 × 24.90 + 5 × 8.49 = 74.70 + 42.45 = 117.15, with no 1.03 index applied to the prices
		// as in the first test.
		assertTrue(texto(resumo, R.fromPedidoResumo.textValor), texto(resumo, R.fromPedidoResumo.textValor).contains("117.15"));

		// The share button writes the summary as 1.png in the temp folder, and the file must not
		// be empty.
		resumo.findViewById(br.com.elrerel.apiAndroid.R.id.activityBarAdicional).performClick();
		esperar();
		assertTrue(new File(Arquivo.PASTA_TEMP, "1.png").length() > 0);
		// The started activity wraps the send intent in EXTRA_INTENT; that inner intent carries an
		// image type and the customer's e-mail as its recipient.
		Intent envio = shadowOf(resumo).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", envio.getType());
		assertArrayEquals(new String[] { "compras@mercadosaojose.example" }, envio.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void vendaRapidaGravaOItemNaUnidadeEscolhida() throws Exception {
		SQLiteDatabase ext = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_EXTERNO.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ext.execSQL("UPDATE parametrovik SET pav_vendaRapida = ?", new Object[] { 1 });
		ext.close();
		// restart reloads the cached parameters so the new flag is seen.
		ParametroViking.getInstancia().restart();
		// A venda rápida pede o login antes dos módulos (o MenuTest passa por ele).
		PropriedadeSistema.getInstancia().setLogado(true);
		PedidoCadastro cadastro = abrirPedidoDoCliente("MERCADO SAO JOSE LTDA", R.string.texto_novopedido);
		shadowOf(cadastro).clickMenuItem(R.id.menu_ped_add_item);
		ProdutoModulo produtos = iniciar(shadowOf(cadastro).getNextStartedActivityForResult().intent, ProdutoModulo.class);
		clicarBotao(produtos, R.formProdutoPesquisa.buttonPesquisa);
		esperar();
		// No painel da venda rápida, a caixa com 6 em vez da unidade padrão.
		tocar(produtos.findViewById(R.formProdutoPesquisa.listProdutos), "ARROZ TIPO 1 5KG");
		selecionar(produtos.findViewById(R.formProdutoPesquisa.spinnerUnidade), "CAIXA");
		((EditText) produtos.findViewById(R.formProdutoPesquisa.editValor)).setText("149,40");
		clicarBotao(produtos, R.formProdutoPesquisa.buttonSalvar);
		esperar();
		// The item is read from the shared order manager that the screens use.
		ItemPedido item = (ItemPedido) PedidoCadastro.gerentePedido.getItensPedido().get(0);
		assertEquals("CX", item.getUnidade());
	}

	/**
	 * Searches customers, taps the row containing razao, picks the option from the dialog that
	 * opens, and opens the resulting order screen; the option decides between order and budget.
	 */
	private PedidoCadastro abrirPedidoDoCliente(String razao, int opcao) {
		ClienteModulo clientes = aparelho.abrir(menu, menu.getString(R.string.texto_clientes), ClienteModulo.class);
		clicarBotao(clientes, R.id.clientePesquisa_buttonPesquisa);
		esperar();
		tocar(clientes.findViewById(R.id.clientePesquisa_listViewCliente), razao);
		escolher(menu.getString(opcao));
		return abrirCadastro(shadowOf(clientes).getNextStartedActivity());
	}

	/** Abre o cadastro guardando o controle, para a volta das telas de item (onResume). */
	private PedidoCadastro abrirCadastro(Intent intent) {
		assertEquals(PedidoCadastro.class.getName(), intent.getComponent().getClassName());
		// setup takes the screen through create, start and resume before esperar waits for its
		// loading.
		controle = Robolectric.buildActivity(PedidoCadastro.class, intent).setup();
		esperar();
		return controle.get();
	}

	/**
	 * Goes from the order screen to the item screen. The add-item menu starts the product search
	 * for a result, the search runs, tapping the product starts ItemPedidoCadastro, and the helper
	 * waits for it to load.
	 */
	private ItemPedidoCadastro abrirItem(PedidoCadastro cadastro, String produto) {
		shadowOf(cadastro).clickMenuItem(R.id.menu_ped_add_item);
		ProdutoModulo produtos = iniciar(shadowOf(cadastro).getNextStartedActivityForResult().intent, ProdutoModulo.class);
		clicarBotao(produtos, R.formProdutoPesquisa.buttonPesquisa);
		esperar();
		tocar(produtos.findViewById(R.formProdutoPesquisa.listProdutos), produto);
		ItemPedidoCadastro item = iniciar(shadowOf(produtos).getNextStartedActivity(), ItemPedidoCadastro.class);
		esperar();
		return item;
	}

	private void incluirItem(PedidoCadastro cadastro, String produto, double quantidade) {
		ItemPedidoCadastro item = abrirItem(cadastro, produto);
		((NumberPicker) item.findViewById(R.itemPedido.numberQuantidade)).setValue(quantidade);
		clicarBotao(item, R.itemPedido.buttonAddItem);
		esperar();
		// The latest toast is the failure message, so a refused item shows why it was refused.
		assertTrue(ShadowToast.getTextOfLatestToast(), item.isFinishing());
		// Pausing and resuming the order screen lets its onResume pick up the item just added.
		controle.pause().resume();
		esperar();
	}

	/** Fecha o pedido pelo menu, confirma e recusa a transmissão. */
	private void fechar(PedidoCadastro cadastro) {
		shadowOf(cadastro).clickMenuItem(R.id.menu_ped_fechar);
		confirmar();
		esperar();
		AlertDialog transmitir = ShadowAlertDialog.getLatestAlertDialog();
		// The transmit question carries the inserted-success text; answering No keeps the order on
		// the device as finalized.
		assertTrue(shadowOf(transmitir).getMessage().toString().contains(cadastro.getString(R.string.mensagem_inseridosucesso)));
		transmitir.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(cadastro.isFinishing());
	}

	/** Toca na aba e espera o desenho dela. */
	private static View aba(PedidoCadastro cadastro, String tag) {
		cadastro.getTabHost().setCurrentTabByTag(tag);
		esperar();
		return cadastro.getTabHost().getCurrentView();
	}

	/**
	 * Clears the shared order manager before the list opens, so screens opened from the list do
	 * not reuse the order just closed.
	 */
	private PedidoModulo abrirPedidos() {
		PedidoCadastro.anularGerentePedido();
		return aparelho.abrir(menu, menu.getString(R.string.texto_pedidos), PedidoModulo.class);
	}

	private static void pesquisar(PedidoModulo modulo) {
		clicarBotao(modulo, R.pedidoPesquisa.buttonPesquisa);
		esperar();
	}

	/**
	 * Taps the row at posicao and picks the named action from the dialog it opens.
	 */
	private static void tocarPedido(PedidoModulo modulo, int posicao, String acao) {
		shadowOf((ListView) modulo.findViewById(R.pedidoPesquisa.listViewPedidos)).performItemClick(posicao);
		escolher(acao);
	}

	/**
	 * Writes a full order row with fixed customer, seller and payment codes. Budget validity is
	 * emission plus 864000000 ms, which is ten days, and six tax totals are literal zeros in the
	 * SQL.
	 */
	private static void inserirPedido(SQLiteDatabase loc, int numero, long emissao, int status, int orcamento, double valor) {
		loc.execSQL("INSERT INTO pedido (ped_numero, ped_dtemissao, ped_dtentrega, ped_pescodigo, ped_clbusr, ped_vencodigo, ped_tprcodigo,"
				+ " ped_fpgcodigo, ped_cpgcodigo, ped_natcodigo, ped_valor, ped_stpcodigo, ped_stpcodret, ped_transmite, ped_orcamento,"
				+ " ped_dtvalorc, ped_pesoliquido, ped_pesobruto, ped_valorcofins, ped_valoricms, ped_valoripi, ped_valorpis, ped_valsubst,"
				+ " ped_valsubstav, ped_usrlogin) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 0, 0, 0, 0, 0, 0, ?)",
				new Object[] { numero, emissao, emissao, 1001, 10, 10, 1, "DIN", 1, "1", valor, status, 0, 0, orcamento,
						emissao + 864000000L, 10.0, 10.5, "ana" });
	}

	private static String texto(Activity tela, int id) {
		return ((TextView) tela.findViewById(id)).getText().toString();
	}

	/**
	 * Presses the positive button of the latest alert and drains the looper so its handler has
	 * run.
	 */
	private static void confirmar() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Toca na linha da lista que mostra o texto. */
	private static void tocar(ListView lista, String texto) {
		Adapter adaptador = lista.getAdapter();
		for (int i = 0; i < adaptador.getCount(); i++) {
			if (adaptador.getItem(i).toString().contains(texto)) {
				shadowOf(lista).performItemClick(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails with the searched text when no row contains it, so a missing fixture shows up by
		// name.
		throw new AssertionError(texto);
	}

	/**
	 * The same first-contains match as tocar, applied to spinner items; the cast expects the view
	 * to be a Spinner.
	 */
	private static void selecionar(AdapterView<?> spinner, String texto) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (spinner.getAdapter().getItem(i).toString().contains(texto)) {
				((Spinner) spinner).setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(texto);
	}

	/**
	 * An exact match on the latest alert dialog's items, unlike the contains match used by the
	 * other helpers.
	 */
	private static void escolher(String opcao) {
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] itens = shadowOf(dialogo).getItems();
		for (int i = 0; i < itens.length; i++) {
			if (opcao.contentEquals(itens[i])) {
				shadowOf(dialogo).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError(opcao);
	}

	/** Roda a fila da tela e espera os diálogos de progresso (tarefas em segundo plano) fecharem. */
	private static void esperar() {
		// Idling first runs anything posted, including work that shows a progress dialog, before
		// the wait checks for open dialogs.
		shadowOf(Looper.getMainLooper()).idle();
		aguardar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
	}
}
