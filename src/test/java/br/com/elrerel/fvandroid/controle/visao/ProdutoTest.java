/*
 * Exercises the product module the way a user would, under Robolectric: the menu opens
 * ProdutoModulo, and each test then sets the search spinners and text, presses search and waits
 * for progress dialogs to close. `pesquisar` returns the visible list's rows plus the title, which
 * carries the result count. `opcao` long-presses the first row and picks an option by its label,
 * and `textos` flattens any view tree into text for the assertions. The fields `aparelho`,
 * `controle` and `modulo` are rebuilt for every test in `iniciar` and torn down in `parar`, which
 * first puts the kit toggle back to products.
 */
package br.com.elrerel.fvandroid.controle.visao;

import static br.com.elrerel.fvandroid.Aparelho.aguardar;
import static br.com.elrerel.fvandroid.Aparelho.clicarBotao;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.produto.Produto;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.text.MessageFormat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Produtos pelo Menu, como o usuário: catálogo com pesquisa e filtros, detalhe do produto e do kit, lotes, leitura
 * do código de barras e consulta do estoque on-line no servidor substituto.
 */
@RunWith(RobolectricTestRunner.class)
public class ProdutoTest {

	/**
	 * Device harness: `carregar` yields the Menu, the tests reach the external database and server
	 * through it, and `desligar` shuts it down after each test.
	 */
	private Aparelho aparelho;
	/**
	 * Kept so a test can drive the module's lifecycle directly (pause, stop, restart) and check
	 * that its state survives.
	 */
	private ActivityController<ProdutoModulo> controle;
	private ProdutoModulo modulo;

	@Before
	public void iniciar() throws Exception {
		aparelho = new Aparelho();
		Activity menu = aparelho.carregar();
		Aparelho.clicar(menu, menu.getString(R.string.texto_produtos));
		// Clicking the menu entry only records the started intent; building the activity from that
		// intent with `setup()` runs create, start and resume, so `modulo` is live before any test
		// touches it.
		controle = Robolectric.buildActivity(ProdutoModulo.class, shadowOf(menu).getNextStartedActivity()).setup();
		modulo = controle.get();
	}

	@After
	public void parar() throws Exception {
		// Unchecks the kit toggle before shutdown, so a test that switched to kits does not leave
		// the module in kit mode.
		tipo(false);
		aparelho.desligar();
	}

	@Test
	public void catalogoPesquisaPorCodigoDescricaoReferenciaGrupoELinha() throws Exception {
		// Description field (1) with empty text and no group or line filter returns all four
		// products; the last line comes from the title that `pesquisar` appends.
		assertEquals("ARROZ TIPO 1 5KG\nCAFE TORRADO 500G\nFEIJAO CARIOCA 1KG\nOLEO DE SOJA 900ML\nProdutos: 4 resultados", pesquisar(1, "", 0, 0));
		assertEquals("CAFE TORRADO 500G\nProdutos: 1 resultados", pesquisar(1, "caf", 0, 0));
		// Field 0 searches by code, so "102" matches exactly one product.
		assertEquals("FEIJAO CARIOCA 1KG\nProdutos: 1 resultados", pesquisar(0, "102", 0, 0));
		assertEquals("OLEO DE SOJA 900ML\nProdutos: 1 resultados", pesquisar(2, "OLS", 0, 0));
		// Group index 2 narrows the list to the coffee alone, while line index 1 keeps the other
		// three and leaves the coffee out.
		assertEquals("CAFE TORRADO 500G\nProdutos: 1 resultados", pesquisar(1, "", 2, 0));
		assertEquals("ARROZ TIPO 1 5KG\nFEIJAO CARIOCA 1KG\nOLEO DE SOJA 900ML\nProdutos: 3 resultados", pesquisar(1, "", 0, 1));
		// With the code field selected, a non-numeric text such as "10a" raises a toast instead of
		// results; the returned text is ignored here.
		pesquisar(0, "10a", 0, 0);
		assertEquals(modulo.getString(R.string.alerta_pesquisa_codigonumerico), ShadowToast.getTextOfLatestToast());

		// Once the toggle is checked, `pesquisar` reads the kit list, because it becomes the
		// visible one.
		tipo(true);
		assertEquals("KIT CAFE DA MANHA\nKIT CESTA BASICA\nKits: 2 resultados", pesquisar(1, "KIT", 0, 0));
		// The legend is an AlertDialog whose list rows are flattened by `textos`, so the check
		// matches two adjacent row texts joined by a space.
		shadowOf(modulo).clickMenuItem(R.id.menu_pro_legenda);
		AlertDialog legenda = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(modulo.getString(R.string.texto_legenda), shadowOf(legenda).getTitle().toString());
		assertTrue(textos(legenda.getListView()).contains("Produto em oferta Produto em promoção"));
	}

	@Test
	public void detalheDoProdutoEDoKit() throws Exception {
		// Tabela que nenhum cliente nem vendedor usa: fica fora das tabelas da carteira.
		BD_Ext.getInstanciaDao().executeSql("INSERT INTO tabpreco (tpr_codigo, tpr_desc) VALUES (3, 'TABELA SEM CARTEIRA')");
		// A search must run first, because `opcao` acts on the first row of the current list.
		pesquisar(1, "ARROZ", 0, 0);
		// The detail option starts ProdutoCadastro; `opcao` builds it from the started intent.
		ProdutoCadastro detalhe = opcao(modulo.getString(R.string.texto_produtodetalhe), ProdutoCadastro.class);
		assertEquals("ARROZ TIPO 1 5KG", detalhe.getTitle().toString());
		TabHost abas = detalhe.getTabHost();
		assertTrue(textos(abas.getCurrentView()), textos(abas.getCurrentView()).contains("101 ARROZ TIPO 1 5KG ALIMENTOS"));
		abas.setCurrentTabByTag(ProdutoCadastro.ID_TAB_ESTOQUE);
		assertTrue(textos(abas.getCurrentView()), textos(abas.getCurrentView()).contains("500"));
		abas.setCurrentTabByTag(ProdutoCadastro.ID_TAB_PRECO);
		View preco = abas.getCurrentView();
		// Two entries, although table 3 was just inserted: only tables used by the client or
		// seller portfolio are offered.
		assertEquals(2, ((Spinner) preco.findViewById(R.tabProdutoPreco.spinnerTabelaPreco)).getCount());
		((Spinner) preco.findViewById(R.tabProdutoPreco.spinnerUnidade)).setSelection(1);
		// Changing the unit reloads the prices behind a progress dialog, so the list is read only
		// after it closes.
		aguardarProgresso();
		// Each price row flattens to its TextViews, each followed by a space, with rows separated
		// by newlines.
		assertEquals("A VISTA 24.90 24.9 \n30/60 DIAS 25.65 25.65 \n28 DIAS 25.40 25.4 \n", textos(preco.findViewById(R.tabProdutoPreco.listPrecos)));
		((Spinner) preco.findViewById(R.tabProdutoPreco.spinnerTabelaPreco)).setSelection(1);
		aguardarProgresso();
		assertEquals("A VISTA 22.90 22.9 \n30/60 DIAS 23.36 23.36 \n", textos(preco.findViewById(R.tabProdutoPreco.listPrecos)));
		// Full stop and restart cycle on the module; the group spinner must still hold its three
		// entries afterwards.
		controle.pause().stop().restart().start().resume();
		assertEquals(3, ((Spinner) modulo.findViewById(R.formProdutoPesquisa.spinnerGrupoPesquisa)).getCount());

		tipo(true);
		pesquisar(1, "KIT", 0, 0);
		KitCadastro kit = opcao(modulo.getString(R.string.texto_galeria), KitCadastro.class);
		assertEquals("KIT CAFE DA MANHA", kit.getTitle().toString());
	}

	@Test
	public void lotesDoProduto() throws Exception {
		// The lot screen takes the product code and stock location as extras; product 104 has two
		// lots.
		Intent intent = new Intent(modulo, ProdutoLoteActivity.class).putExtra("codigo", 104).putExtra("codigoLocalEst", 0);
		ProdutoLoteActivity lotes = Aparelho.iniciar(intent, ProdutoLoteActivity.class);
		assertEquals("Lote: L2401 Data de Validade: 31/12/2024 Estoque: 120.000 \nLote: L2402 Data de Validade: 01/07/2025 Estoque: 80.000 \n", textos(lotes.findViewById(R.produtoLote.listViewPedidos)));
		// Reusing the intent with code 101, a product without lots, ends in an alert instead of a
		// list.
		Aparelho.iniciar(intent.putExtra("codigo", 101), ProdutoLoteActivity.class);
		assertEquals("Sem Lote para Produto!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void codigoDeBarrasLidoPelaCameraAchaOProduto() throws Exception {
		((Spinner) modulo.findViewById(R.formProdutoPesquisa.spinnerCampoPesquisa)).setSelection(3);
		// Idling the main looper lets the barcode-field selection take effect before the camera
		// button is pressed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		clicarBotao(modulo, R.formProdutoPesquisa.buttonCamera);
		// The camera request intent is kept, because the result is later delivered against the
		// same intent.
		Intent camera = shadowOf(modulo).getNextStartedActivityForResult().intent;
		// A real EAN-13 image is built with ZXing and copied pixel by pixel (black or white) into
		// a bitmap; NATIVE graphics mode lets the bitmap hold and compress those pixels.
		BitMatrix barras = new MultiFormatWriter().encode("7890000001045", BarcodeFormat.EAN_13, 400, 200);
		Bitmap imagem = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 400; x++) {
			for (int y = 0; y < 200; y++) {
				imagem.setPixel(x, y, barras.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// The PNG goes into the import folder and is handed to CaptureActivity as the intent data
		// URI in place of a live camera frame.
		File arquivo = new File(Arquivo.PASTA_IMPORTACAO, "barras.png");
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		CaptureActivity leitura = Aparelho.iniciar(new Intent(camera).setData(Uri.fromFile(arquivo)), CaptureActivity.class);
		// The capture screen finishes on its own once it has decoded the image.
		assertTrue(leitura.isFinishing());
		// The capture result is passed back to the module by hand with `receiveResult`, using the
		// original request intent.
		shadowOf(modulo).receiveResult(camera, shadowOf(leitura).getResultCode(), shadowOf(leitura).getResultIntent());
		aguardarProgresso();
		// The decoded code 7890000001045 selects the coffee, read from the product list and the
		// title without calling `pesquisar`.
		assertEquals("CAFE TORRADO 500G\nProdutos: 1 resultados", Aparelho.lista(modulo, R.formProdutoPesquisa.listProdutos) + modulo.getTitle());
		assertEquals("FEIJAO CARIOCA 1KG\nProdutos: 1 resultados", pesquisar(3, "7890000001021", 0, 0));
		// An unknown barcode gives zero results and the "no record found" toast.
		assertEquals("Produtos: 0 resultados", pesquisar(3, "7890000009999", 0, 0));
		assertEquals(MessageFormat.format(modulo.getString(R.string.mensagem_nenhumregistroencontrado), modulo.getString(R.string.texto_produto)), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void estoqueConsultadoNoServidor() throws Exception {
		// Stock of product 101 is zeroed straight in the external database file, so the 500
		// reported next must come from the server query.
		SQLiteDatabase ext = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_EXTERNO.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ext.execSQL("UPDATE produto SET pro_estoque = ? WHERE pro_codigo = ?", new Object[] { 0, 101 });
		ext.close();
		pesquisar(1, "ARROZ", 0, 0);
		opcao(modulo.getString(R.string.texto_consultaestoque), null);
		aguardarProgresso();
		// The product stock is formatted with two decimals ("500.00").
		assertEquals(modulo.getString(R.string.mensagem_consultaestoque, "500.00", "ARROZ TIPO 1 5KG"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The on-line query also writes the returned stock back into the local product row.
		assertEquals(500.0, BD_Ext.getInstanciaDao().uniqueResult(Produto.class, "pro_codigo = ?", new String[] { "101" }).getEstoque(), 0.001);

		tipo(true);
		pesquisar(1, "KIT CESTA", 0, 0);
		opcao(modulo.getString(R.string.texto_consultaestoque), null);
		aguardarProgresso();
		// The kit stock is shown without decimals ("20").
		assertEquals(modulo.getString(R.string.mensagem_consultaestoque, "20", "KIT CESTA BASICA"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void precoEImpostosNaGradeDosProdutos() throws Exception {
		// Produtos sem grupo de tributação nem de ST (colunas nulas na carga).
		SQLiteDatabase ext = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_EXTERNO.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Turns on the price-in-grid and IPI/ST display parameters directly in the database.
		ext.execSQL("UPDATE parametrovik SET pav_exPrecoGrid = ?, pav_exibstipi = ?", new Object[] { 1, 1 });
		ext.close();
		// Both singletons cache their values, so they are restarted to reread the parameters just
		// written.
		ParametroViking.getInstancia().restart();
		PropriedadeSistema.getInstancia().restart();
		pesquisar(1, "", 0, 0);
		String grade = textos(modulo.findViewById(R.formProdutoPesquisa.listProdutos));
		// With no tax groups, IPI and ST are 0.00, so the total with taxes equals the price
		// (24.90).
		assertTrue(grade, grade.contains("R$ 24.90 Preço mín.: 22.00 Preço máx.: 27.00  IPI 0.00 ST 0.00 Tot. C/ Impostos: 24.90"));
		assertTrue(grade, grade.contains("R$ 6.79 Preço mín.: 6.00 Preço máx.: 7.50  IPI 0.00 ST 0.00 Tot. C/ Impostos: 6.79"));
	}

	/** Escolhe o campo (0 código, 1 descrição, 2 referência, 3 código de barras), o grupo e a linha, pesquisa e devolve a lista. */
	private String pesquisar(int campo, String texto, int grupo, int linha) {
		((Spinner) modulo.findViewById(R.formProdutoPesquisa.spinnerCampoPesquisa)).setSelection(campo);
		((Spinner) modulo.findViewById(R.formProdutoPesquisa.spinnerGrupoPesquisa)).setSelection(grupo);
		((Spinner) modulo.findViewById(R.formProdutoPesquisa.spinnerCampoLinha)).setSelection(linha);
		((EditText) modulo.findViewById(R.formProdutoPesquisa.editPesquisa)).setText(texto);
		// The button triggers the search; the results are read only after the progress dialog
		// closes.
		clicarBotao(modulo, R.formProdutoPesquisa.buttonPesquisa);
		aguardarProgresso();
		// Whichever list is visible (kits or products) is the one the current mode fills.
		int lista = modulo.findViewById(R.formProdutoPesquisa.listKit).getVisibility() == View.VISIBLE ? R.formProdutoPesquisa.listKit : R.formProdutoPesquisa.listProdutos;
		return Aparelho.lista(modulo, lista) + modulo.getTitle();
	}

	/**
	 * Checked shows kits, unchecked shows products.
	 */
	private void tipo(boolean kit) {
		((ToggleButton) modulo.findViewById(R.formProdutoPesquisa.buttonPesquisaKit)).setChecked(kit);
	}

	/** Toque longo no primeiro item da lista e escolha da opção; abre a tela que ela inicia. */
	private <T extends Activity> T opcao(String texto, Class<T> classe) {
		// Same visible-list choice as in `pesquisar`.
		int id = modulo.findViewById(R.formProdutoPesquisa.listKit).getVisibility() == View.VISIBLE ? R.formProdutoPesquisa.listKit : R.formProdutoPesquisa.listProdutos;
		ListView lista = modulo.findViewById(id);
		// Calls the long-click listener directly with a null view, position 0 and id 0, which
		// opens the options dialog.
		lista.getOnItemLongClickListener().onItemLongClick(lista, null, 0, 0);
		AlertDialog opcoes = ShadowAlertDialog.getLatestAlertDialog();
		Adapter itens = opcoes.getListView().getAdapter();
		// Options are matched by their label; each match is clicked.
		for (int i = 0; i < itens.getCount(); i++) {
			if (texto.equals(itens.getItem(i).toString())) {
				shadowOf(opcoes).clickOnItem(i);
			}
		}
		// Idling lets any activity start or dialog posted by the click happen before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A null class is for options that only show dialogs; no started activity is fetched then.
		return classe == null ? null : Aparelho.iniciar(shadowOf(modulo).getNextStartedActivity(), classe);
	}

	private static void aguardarProgresso() {
		// Polls until none of the shown dialogs is a ProgressDialog that is still showing.
		aguardar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialogo -> dialogo instanceof ProgressDialog && dialogo.isShowing()));
	}

	/** Os textos da tela (ou das linhas da lista), um depois do outro. */
	private static String textos(View view) {
		// A Spinner is an AdapterView too, but it is left to the ViewGroup branch so that only its
		// displayed child is read, not every entry.
		if (view instanceof AdapterView && !(view instanceof Spinner)) {
			StringBuilder linhas = new StringBuilder();
			Adapter adaptador = ((AdapterView<?>) view).getAdapter();
			// A null adapter yields an empty string; each row view is built fresh, with no convert
			// view.
			for (int i = 0; adaptador != null && i < adaptador.getCount(); i++) {
				linhas.append(textos(adaptador.getView(i, null, (ViewGroup) view))).append('\n');
			}
			return linhas.toString();
		}
		if (view instanceof TextView) {
			// The trailing space keeps adjacent fields apart, so a row reads like "101 ARROZ TIPO
			// 1 5KG ALIMENTOS ".
			return ((TextView) view).getText() + " ";
		}
		StringBuilder texto = new StringBuilder();
		// Any other view that is not a ViewGroup contributes nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texto.append(textos(((ViewGroup) view).getChildAt(i)));
		}
		return texto.toString();
	}
}
