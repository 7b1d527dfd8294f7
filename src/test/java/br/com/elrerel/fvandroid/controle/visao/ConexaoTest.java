/*
 * Robolectric tests that drive the connection screens the way a user would. Each test starts from
 * a fresh Aparelho, which also holds the stub server, and calls desligar on it at the end. A test
 * first installs or loads the device and saves host and port, then clicks connect or runs an
 * import. It waits with aguardar for a log line, dialog message or result text, then checks the
 * rows read back through the BD_Ext and BD_Loc DAOs. Some tests first write rows straight into the
 * local SQLite file, closing it before the app touches it.
 */
package br.com.elrerel.fvandroid.controle.visao;

import static br.com.elrerel.fvandroid.Aparelho.aguardar;
import static br.com.elrerel.fvandroid.Aparelho.clicar;
import static br.com.elrerel.fvandroid.Aparelho.clicarBotao;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import br.com.elrerel.dominioviking.modelo.dominio.produto.ProdutoMidia;
import br.com.elrerel.fvandroid.Aparelho;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.modelo.dominio.Vendedor;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.ItemPedido;
import br.com.elrerel.fvandroid.modelo.dominio.pedido.Pedido;
import br.com.elrerel.fvandroid.modelo.integracao.ImportacaoAplicativo;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.stub.ServidorViking;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Conexão pelo Menu, como o usuário: dados do servidor, sincronismo com importação da carga e das imagens, pedido
 * enviado com o retorno importado, cópia do banco local enviada e restaurada, nova versão do aplicativo baixada e
 * instalada, senha errada e servidor parado. O servidor substituto roda numa porta livre.
 */
@RunWith(RobolectricTestRunner.class)
public class ConexaoTest {

	/**
	 * Recreated before every test; desligar is called on it after every test.
	 */
	private Aparelho aparelho;
	/**
	 * Starts as the device's own stub. Tests read the port to save from it; some stop it, set it
	 * to null or replace it with another ServidorViking.
	 */
	private ServidorViking servidor;
	/**
	 * The activity returned by instalar, abrirMenu or carregar, whose entries the tests click by
	 * their visible text.
	 */
	private Activity menu;

	@Before
	public void iniciar() throws Exception {
		aparelho = new Aparelho();
		// The port handed to gravarConexao is read from this reference, so it has to be the server
		// the device holds.
		servidor = aparelho.servidor;
	}

	@After
	public void parar() throws Exception {
		// Runs after every test, including the ones that stop or replace the server.
		aparelho.desligar();
	}

	@Test
	public void dadosDaConexaoGravadosERelidos() throws Exception {
		menu = aparelho.instalar("ana", "viking123");
		Activity modulo = aparelho.abrirConexao();
		// The form is opened on top of the connection module, so the values typed here are those
		// the module saves.
		ConexaoDados dados = aparelho.abrirDados(modulo);
		((EditText) dados.findViewById(R.formConexaoDados.editHost)).setText("");
		((EditText) dados.findViewById(R.formConexaoDados.editPorta)).setText("8080");
		// An empty host with a valid port is refused with the invalid-data toast, and the form is
		// not closed.
		shadowOf(dados).clickMenuItem(R.id.menu_conexao_salvar);
		assertEquals(dados.getString(R.string.mensagem_dadosinvalidos), ShadowToast.getTextOfLatestToast());
		assertTrue(!dados.isFinishing());

		aparelho.gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		dados = aparelho.abrirDados(modulo);
		assertEquals("127.0.0.1", ((EditText) dados.findViewById(R.formConexaoDados.editHost)).getText().toString());
		assertEquals(String.valueOf(servidor.getPorta()), ((EditText) dados.findViewById(R.formConexaoDados.editPorta)).getText().toString());
		// The buffer field was never typed in this test but still shows 8192 after the form is
		// reopened.
		assertEquals("8192", ((EditText) dados.findViewById(R.formConexaoDados.editTamBuffer)).getText().toString());
		// Saving again after a refused attempt leaves exactly one Conexao row, so saves overwrite
		// and do not add rows.
		assertEquals(1, BD_Ext.getInstanciaDao().list(Conexao.class).size());

		// Uma letra digitada na porta é recusada e a conexão gravada continua lá.
		((EditText) dados.findViewById(R.formConexaoDados.editPorta)).setText("80o");
		shadowOf(dados).clickMenuItem(R.id.menu_conexao_salvar);
		// The refused save of "80o" does not change the stored connection, so its port is still
		// the server's.
		assertEquals(servidor.getPorta(), Conexao.recuperar().getPorta());
	}

	@Test
	public void sincronismoImportaACargaEAbreOsModulos() throws Exception {
		// Aparelho novo: o proprietário só digita o login e o código (carla ainda não tem senha no servidor).
		menu = aparelho.abrirMenu();
		// The owner form is reached through the menu entry's text; only login, code and last order
		// number are filled in.
		ProprietarioModulo dono = aparelho.abrir(menu, menu.getString(R.string.texto_proprietario_dados), ProprietarioModulo.class);
		((EditText) dono.findViewById(R.id.formProprietarioDadosEditId)).setText("carla");
		((EditText) dono.findViewById(R.id.formProprietarioDadosEditCodigo)).setText("30");
		((EditText) dono.findViewById(R.id.formProprietarioDadosEditUltimoPedido)).setText("0");
		shadowOf(dono).clickMenuItem(R.id.menu_prop_salvar);
		clicar(menu, menu.getString(R.string.texto_clientes));
		// Before any load has been imported, opening clients is blocked with the
		// missing-salesperson toast.
		assertEquals(menu.getString(R.string.alerta_vendedor), ShadowToast.getTextOfLatestToast());

		Activity modulo = aparelho.abrirConexao();
		aparelho.gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		// conectar starts the connection, and importar waits until the database-success message
		// appears.
		aparelho.importar(aparelho.conectar(modulo), menu.getString(R.string.mensagem_importacao_bancosucesso));
		assertTrue(Aparelho.lista(modulo, R.formConexaoModulo.listLog).contains(modulo.getString(R.string.mensagem_conectando_servidor) + " (127.0.0.1:" + servidor.getPorta() + ")"));

		Proprietario proprietario = BD_Ext.getInstanciaDao().uniqueResult(Proprietario.class);
		assertEquals("carla", proprietario.getLogin());
		// The salesperson's company name comes from the server load, not from anything typed on
		// the device.
		assertEquals("CARLA MENDES", PropriedadeSistema.getInstancia().getVendedor().getRazaoSocial());
		assertTrue(BD_Ext.getInstanciaDao().list(Cliente.class).size() > 1);
		assertEquals(servidor.getPorta(), Conexao.recuperar().getPorta());
		// The app version the server reports is the one stored in the imported parameters.
		assertEquals("3.0.0.0", ParametroViking.getInstancia().getVersaoAtualAppServidor());

		clicar(menu, menu.getString(R.string.texto_clientes));
		// After the import, the same menu entries that were blocked now start their modules.
		assertEquals(ClienteModulo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		clicar(menu, menu.getString(R.string.texto_produtos));
		assertEquals(ProdutoModulo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pedidoEnviadoEORetornoImportado() throws Exception {
		menu = aparelho.instalar("ana", "viking123");
		Activity modulo = aparelho.abrirConexao();
		aparelho.gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		aparelho.importar(aparelho.conectar(modulo), menu.getString(R.string.mensagem_importacao_bancosucesso));

		// Pedido fechado no aparelho: 10 do produto 101 e 20 do 103, que só tem 12 em estoque. O pedido 2,
		// sem itens, não vai no arquivo e fica por transmitir.
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Milliseconds, used as both the issue date and the delivery date of the two orders.
		long hoje = System.currentTimeMillis();
		// Both orders get the same header; only order 1 receives items below, so order 2 is left
		// out of the sent file.
		for (int numero = 1; numero <= 2; numero++) {
			loc.execSQL("INSERT INTO pedido (ped_numero, ped_dtemissao, ped_dtentrega, ped_pescodigo, ped_clbusr, ped_vencodigo, ped_tprcodigo,"
					+ " ped_fpgcodigo, ped_cpgcodigo, ped_natcodigo, ped_valor, ped_stpcodigo, ped_transmite, ped_usrlogin)"
					+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
					new Object[] { numero, hoje, hoje, 1001, 10, 10, 1, "DIN", 1, "1", 384.8, Pedido.STATUS_FINALIZADO, 1, "ana" });
		}
		// Item 1 is 10 × 24.9 = 249.0.
		loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
				+ " ipv_precovenda, ipv_precosug) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { 1, 1, 101, 10.0, "UN", 1, 24.9, 24.9 });
		// Item 2 is 20 × 6.79 = 135.8, and 249.0 + 135.8 = 384.8, the ped_valor written in the
		// header.
		loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
				+ " ipv_precovenda, ipv_precosug) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { 1, 2, 103, 20.0, "UN", 1, 6.79, 6.79 });
		// Closed before clicking connect so the app's own DAO sees the inserted rows.
		loc.close();

		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		String pergunta = modulo.getString(R.string.pergunta_desejaconextarnovamente_pedidoretorno);
		// The first connection sends the order, then asks whether to connect again to fetch the
		// return.
		aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& pergunta.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// By the time the question is shown, order 1 is already marked transmitted while order 2
		// is untouched.
		assertEquals(Pedido.STATUS_TRANSMITIDO, pedido().getStatus());
		Pedido semItens = BD_Loc.getInstanciaDao().uniqueResult(Pedido.class, "ped_numero = ?", new String[] { "2" });
		assertEquals(Pedido.STATUS_FINALIZADO, semItens.getStatus());
		assertEquals(1, semItens.getFlagTransmite());
		// Accepting the question starts the second connection, which brings the return that is
		// imported below.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits until the import result contains "DAV N.:" and returns that text.
		String resultado = aparelho.importar(aparelho.aguardarImportacao(modulo), "DAV N.:");

		Pedido pedido = pedido();
		assertEquals(Pedido.STATUS_ACEITO_CORTES, pedido.getStatusRetorno());
		// The return cuts product 103 to its stock of 12, so the total becomes 249.0 + 12 × 6.79 =
		// 249.0 + 81.48 = 330.48.
		assertEquals(330.48, pedido.getValor(), 0.001);
		ItemPedido oleo = BD_Loc.getInstanciaDao().uniqueResult(ItemPedido.class, "ipv_pednumero = ? and ipv_procodigo = ?", new String[] { "1", "103" });
		assertEquals(12.0, oleo.getQuantidade(), 0.001);
		assertTrue(resultado, resultado.contains(menu.getString(R.string.texto_pedido_status_aceito)));
	}

	@Test
	public void senhaErradaMostraAMensagemDoAplicativo() throws Exception {
		// Installs with a password the stub does not accept for this login.
		menu = aparelho.instalar("ana", "senhaerrada");
		Activity modulo = aparelho.abrirConexao();
		aparelho.gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		String mensagem = modulo.getString(R.string.http_viking_erro_usuario_invalido);
		// The refusal appears as the app's invalid-user message in the module's log.
		aguardar(() -> Aparelho.lista(modulo, R.formConexaoModulo.listLog).contains(mensagem));
		// A refused login starts no other activity.
		assertEquals(null, shadowOf(modulo).getNextStartedActivity());
	}

	@Test
	public void servidorParadoMostraAMensagemDoAplicativo() throws Exception {
		menu = aparelho.instalar("ana", "viking123");
		Activity modulo = aparelho.abrirConexao();
		aparelho.gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		// The connection is saved first and the server stopped afterwards, so the device tries a
		// port where nothing answers.
		servidor.parar();
		servidor = null;
		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		String mensagem = modulo.getString(R.string.http_viking_erro_conexao_servidor);
		aguardar(() -> Aparelho.lista(modulo, R.formConexaoModulo.listLog).contains(mensagem));
	}

	@Test
	public void sincronismoTrazAsImagensDosProdutos() throws Exception {
		// Existing PNGs are removed so that the URI check below depends on images brought by this
		// load.
		for (File imagem : Arquivo.PASTA_IMAGEM.listFiles((pasta, nome) -> nome.endsWith(".png"))) {
			imagem.delete();
		}
		// Um pacote de imagens cortado (download interrompido) não é apagado como se tivesse sido importado.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// A zip holding one 10000-byte entry filled from a Random with seed 1, so the bytes are
		// the same on every run.
		try (ZipOutputStream saida = new ZipOutputStream(zip)) {
			saida.putNextEntry(new ZipEntry("cortada.png"));
			byte[] conteudo = new byte[10000];
			new Random(1).nextBytes(conteudo);
			saida.write(conteudo);
		}
		Arquivo.PASTA_IMPORTACAO.mkdirs();
		File cortado = new File(Arquivo.PASTA_IMPORTACAO, Arquivo.PREFIXO_ARQ_IMAGEM + "1" + Arquivo.EXTENSAO_ARQ_IMAGEM);
		// Only the first 2000 bytes are written, giving a package that cannot be read to its end.
		Files.write(cortado.toPath(), Arrays.copyOf(zip.toByteArray(), 2000));
		menu = aparelho.carregar();
		List<ProdutoMidia> midias = BD_Ext.getInstanciaDao().list(ProdutoMidia.class);
		// The load contains three product media rows, and each must resolve to an image after
		// loading.
		assertEquals(3, midias.size());
		for (ProdutoMidia midia : midias) {
			assertTrue(midia.getMidia(), Arquivo.getUriImagem(midia.getMidia()) != null);
		}
		// The cut package is still the only file in the import folder that matches the image-zip
		// filter.
		assertArrayEquals(new String[] { cortado.getName() }, Arquivo.PASTA_IMPORTACAO.list(Arquivo.FILTRO_IMAGENS_ZIP));
		// Removed at the end so it does not reach other tests.
		cortado.delete();
	}

	@Test
	public void copiaDoBancoLocalEnviadaERestaurada() throws Exception {
		menu = aparelho.carregar();
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (int numero = 1; numero <= 2; numero++) {
			// Two transmitted orders with ped_transmite 0 and values 10.0 and 20.0, which the
			// restore must bring back.
			loc.execSQL("INSERT INTO pedido (ped_numero, ped_pescodigo, ped_valor, ped_stpcodigo, ped_transmite) VALUES (?, ?, ?, ?, ?)",
					new Object[] { numero, 1001, 10.0 * numero, Pedido.STATUS_TRANSMITIDO, 0 });
		}
		loc.close();
		// O servidor pede a cópia no login; o aparelho a envia com a exportação.
		servidor.pedirBackup("ana");
		Activity modulo = aparelho.abrirConexao();
		// The backup goes up during the connection; this waits for the local-database export
		// message.
		aparelho.importar(aparelho.conectar(modulo), menu.getString(R.string.mensagem_exportacao_bd_local));
		// The file the server received is named viking_loc, then digits, then .pck.
		assertTrue(servidor.getBackup("ana").getName().matches("viking_loc\\d+\\.pck"));

		// Perdidos os pedidos, a cópia devolvida pelo servidor é oferecida e, aceita, os traz de volta.
		loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Deletes every order, so any rows found afterwards can only come from the restored copy.
		loc.execSQL("DELETE FROM pedido");
		loc.close();
		servidor.devolverBackup("ana");
		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		// The import intent started by the connection is used to open the dialog whose result text
		// is read below.
		ImportacaoDialogo dialogo = Aparelho.iniciar(aparelho.aguardarImportacao(modulo), ImportacaoDialogo.class);
		String pergunta = menu.getString(R.string.mensagem_banco_restaurar);
		aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& pergunta.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		// Accepting the restore question starts the restore; declining would leave the emptied
		// table.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView resultado = dialogo.findViewById(R.formImportacaoDialogo.textResultado);
		aguardar(() -> resultado.getText().toString().contains(menu.getString(R.string.mensagem_importacao_bancobackupsucesso)));
		// Both deleted orders are back after the restore.
		assertEquals(2, BD_Loc.getInstanciaDao().list(Pedido.class).size());
	}

	@Test
	public void novaVersaoDoAplicativoBaixadaEInstalada() throws Exception {
		// O operador publica a versão 3.0.1.0 (o aparelho tem a 3.0.0.0) e põe o aplicativo ao lado dos seus dados.
		File pasta = Files.createTempDirectory("operador").toFile();
		File sql = new File(pasta, "carga.sql");
		// The stock load followed by one UPDATE that raises the server app version to 3.0.1.0.
		Files.writeString(sql.toPath(), Files.readString(Paths.get("stubs/dados/carga.sql")) + "\nUPDATE parametrovik SET pav_verappsrv = '3.0.1.0';\n");
		// Five arbitrary bytes that are only ever compared byte for byte with what the device
		// downloads.
		byte[] aplicativo = { 'P', 'K', 3, 4, 1 };
		Files.write(new File(pasta, Arquivo.NOME_ARQ_NOVA_VERSAO).toPath(), aplicativo);
		servidor.parar();
		// Replaces the default server with one that serves this folder's load; it is started on
		// the next line.
		servidor = new ServidorViking(0, sql);
		servidor.iniciar();
		// No aparelho a pasta pública é a do cartão, onde o aplicativo guarda os seus arquivos e o FileProvider os acha.
		ShadowEnvironment.setExternalStorageDirectory(Arquivo.PASTA_RAIZ.getParentFile().toPath());
		ShadowEnvironment.setExternalStoragePublicDirectory(Arquivo.PASTA_RAIZ.getParentFile().toPath());

		menu = aparelho.instalar("ana", "viking123");
		Activity modulo = aparelho.abrirConexao();
		aparelho.gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		// The import ends with the new-version success message once the file has been downloaded.
		aparelho.importar(aparelho.conectar(modulo), menu.getString(R.string.mensagem_importacao_novaversaosucesso));
		Intent instalar;
		// Skips the activities started earlier until it reaches the ACTION_VIEW intent that opens
		// the installer.
		while (!Intent.ACTION_VIEW.equals((instalar = shadowOf(menu).getNextStartedActivity()).getAction())) {
		}
		// The installer receives a content URI for temp/installnewapk.apk rather than a file path.
		assertEquals("content://br.com.elrerel.fvandroid.Fileprovider/fvandroid/temp/installnewapk.apk", instalar.getData().toString());
		// The saved file matches the published bytes exactly.
		assertArrayEquals(aplicativo, Files.readAllBytes(new File(Arquivo.PASTA_TEMP, ImportacaoAplicativo.nomeApkInsatalacao).toPath()));

		menu = aparelho.abrirMenu();
		clicar(menu, menu.getString(R.string.texto_clientes));
		// With the server version now newer than the device's, opening clients shows the
		// download-new-version alert.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("Necessário baixar nova versão aplicativo!"));
		// O botão do proprietário abre no navegador o endereço que entrega o mesmo aplicativo.
		ProprietarioModulo dono = aparelho.abrir(menu, menu.getString(R.string.texto_proprietario_dados), ProprietarioModulo.class);
		clicar(dono, dono.getString(R.string.texto_baixar_nova_versao));
		// The browser intent's URL, fetched directly, returns the same five bytes.
		assertArrayEquals(aplicativo, new URL(shadowOf(dono).getNextStartedActivity().getDataString()).openStream().readAllBytes());
		// Stops the replacement server, which this test started itself.
		servidor.parar();
	}

	/**
	 * Reads order 1 again on each call, so status changes made by the connection are always seen.
	 */
	private static Pedido pedido() {
		return BD_Loc.getInstanciaDao().uniqueResult(Pedido.class, "ped_numero = ?", new String[] { "1" });
	}
}
