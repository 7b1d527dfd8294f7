package br.com.elrerel.fvandroid.controle.visao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Criptografia;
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
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.stub.ServidorViking;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Conexão pelo Menu, como o usuário: dados do servidor, sincronismo com importação da carga, pedido enviado com o
 * retorno importado, senha errada e servidor parado. O servidor substituto roda numa porta livre.
 */
@RunWith(RobolectricTestRunner.class)
public class ConexaoTest {

	private ServidorViking servidor;
	private Activity menu;

	@Before
	public void iniciar() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Arquivo.verificarPastas();
		BD_Loc.setContext(RuntimeEnvironment.getApplication());
		BD_Ext.setContext(RuntimeEnvironment.getApplication());
		BD_Loc.getInstancia().disconnect();
		BD_Ext.getInstancia().disconnect();
		Arquivo.FILE_BANCO_LOCAL.delete();
		Arquivo.FILE_BANCO_EXTERNO.delete();
		for (File pasta : new File[] { Arquivo.PASTA_IMPORTACAO, Arquivo.PASTA_EXPORTACAO }) {
			for (File arquivo : pasta.listFiles()) {
				arquivo.delete();
			}
		}
		servidor = new ServidorViking(0, new File("stubs/dados/carga.sql"));
		servidor.iniciar();
	}

	@After
	public void parar() throws Exception {
		if (servidor != null) {
			servidor.parar();
		}
		BD_Loc.getInstancia().disconnect();
		BD_Ext.getInstancia().disconnect();
	}

	@Test
	public void dadosDaConexaoGravadosERelidos() throws Exception {
		instalarAparelho("ana", "viking123");
		Activity modulo = abrirConexao();
		ConexaoDados dados = abrirDados(modulo);
		((EditText) dados.findViewById(R.formConexaoDados.editHost)).setText("");
		((EditText) dados.findViewById(R.formConexaoDados.editPorta)).setText("8080");
		shadowOf(dados).clickMenuItem(R.id.menu_conexao_salvar);
		assertEquals(dados.getString(R.string.mensagem_dadosinvalidos), ShadowToast.getTextOfLatestToast());
		assertTrue(!dados.isFinishing());

		gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		dados = abrirDados(modulo);
		assertEquals("127.0.0.1", ((EditText) dados.findViewById(R.formConexaoDados.editHost)).getText().toString());
		assertEquals(String.valueOf(servidor.getPorta()), ((EditText) dados.findViewById(R.formConexaoDados.editPorta)).getText().toString());
		assertEquals("8192", ((EditText) dados.findViewById(R.formConexaoDados.editTamBuffer)).getText().toString());
		assertEquals(1, BD_Ext.getInstanciaDao().list(Conexao.class).size());
	}

	@Test
	public void sincronismoImportaACargaEAbreOsModulos() throws Exception {
		instalarAparelho("ana", "viking123");
		clicar(menu, menu.getString(R.string.texto_clientes));
		assertEquals(menu.getString(R.string.alerta_vendedor), ShadowToast.getTextOfLatestToast());

		Activity modulo = abrirConexao();
		gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		importar(conectar(modulo), menu.getString(R.string.mensagem_importacao_bancosucesso));
		assertTrue(log(modulo).contains(modulo.getString(R.string.mensagem_conectando_servidor) + " (127.0.0.1:" + servidor.getPorta() + ")"));

		Proprietario proprietario = BD_Ext.getInstanciaDao().uniqueResult(Proprietario.class);
		assertEquals("ana", proprietario.getLogin());
		assertEquals("ANA PAULA SOUZA", PropriedadeSistema.getInstancia().getVendedor().getRazaoSocial());
		assertEquals(3, BD_Ext.getInstanciaDao().list(Vendedor.class).size());
		assertEquals(3, BD_Ext.getInstanciaDao().list(Cliente.class).size());
		assertEquals(servidor.getPorta(), Conexao.recuperar().getPorta());
		assertEquals("3.0.0.0", ParametroViking.getInstancia().getVersaoAtualAppServidor());

		clicar(menu, menu.getString(R.string.texto_clientes));
		assertEquals(ClienteModulo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		clicar(menu, menu.getString(R.string.texto_produtos));
		assertEquals(ProdutoModulo.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pedidoEnviadoEORetornoImportado() throws Exception {
		instalarAparelho("ana", "viking123");
		Activity modulo = abrirConexao();
		gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		importar(conectar(modulo), menu.getString(R.string.mensagem_importacao_bancosucesso));

		// Pedido fechado no aparelho: 10 do produto 101 e 20 do 103, que só tem 12 em estoque.
		SQLiteDatabase loc = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_LOCAL.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		long hoje = System.currentTimeMillis();
		loc.execSQL("INSERT INTO pedido (ped_numero, ped_dtemissao, ped_dtentrega, ped_pescodigo, ped_clbusr, ped_vencodigo, ped_tprcodigo,"
				+ " ped_fpgcodigo, ped_cpgcodigo, ped_natcodigo, ped_valor, ped_stpcodigo, ped_transmite, ped_usrlogin)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[] { 1, hoje, hoje, 1001, 10, 10, 1, "DIN", 1, "1", 384.8, Pedido.STATUS_FINALIZADO, 1, "ana" });
		loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
				+ " ipv_precovenda, ipv_precosug) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { 1, 1, 101, 10.0, "UN", 1, 24.9, 24.9 });
		loc.execSQL("INSERT INTO itenspedido (ipv_pednumero, ipv_numitem, ipv_procodigo, ipv_quantidade, ipv_unpunidade, ipv_unpquantidade,"
				+ " ipv_precovenda, ipv_precosug) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { 1, 2, 103, 20.0, "UN", 1, 6.79, 6.79 });
		loc.close();

		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		String pergunta = modulo.getString(R.string.pergunta_desejaconextarnovamente_pedidoretorno);
		aguardar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& pergunta.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		assertEquals(Pedido.STATUS_TRANSMITIDO, pedido().getStatus());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		String resultado = importar(aguardarImportacao(modulo), "DAV N.:");

		Pedido pedido = pedido();
		assertEquals(Pedido.STATUS_ACEITO_CORTES, pedido.getStatusRetorno());
		assertEquals(330.48, pedido.getValor(), 0.001);
		ItemPedido oleo = BD_Loc.getInstanciaDao().uniqueResult(ItemPedido.class, "ipv_pednumero = ? and ipv_procodigo = ?", new String[] { "1", "103" });
		assertEquals(12.0, oleo.getQuantidade(), 0.001);
		assertTrue(resultado, resultado.contains(menu.getString(R.string.texto_pedido_status_aceito)));
	}

	@Test
	public void senhaErradaMostraAMensagemDoAplicativo() throws Exception {
		instalarAparelho("ana", "senhaerrada");
		Activity modulo = abrirConexao();
		gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		String mensagem = modulo.getString(R.string.http_viking_erro_usuario_invalido);
		aguardar(() -> log(modulo).contains(mensagem));
		assertEquals(null, shadowOf(modulo).getNextStartedActivity());
	}

	@Test
	public void servidorParadoMostraAMensagemDoAplicativo() throws Exception {
		instalarAparelho("ana", "viking123");
		Activity modulo = abrirConexao();
		gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		servidor.parar();
		servidor = null;
		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		String mensagem = modulo.getString(R.string.http_viking_erro_conexao_servidor);
		aguardar(() -> log(modulo).contains(mensagem));
	}

	/**
	 * O aparelho instalado para o login: a linha do proprietário com a senha como o aplicativo a guarda (a carga
	 * traz o resto). Depois abre o Menu.
	 */
	private void instalarAparelho(String login, String senha) {
		BD_Ext.getInstancia().restart();
		BD_Ext.getInstancia().disconnect();
		SQLiteDatabase ext = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_EXTERNO.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ext.execSQL("INSERT INTO proprietario (prt_login, prt_senha) VALUES (?, ?)",
				new Object[] { login, "$$" + Criptografia.encriptarSenha(senha, login) + "$$" });
		ext.close();
		ParametroViking.getInstancia().restart();
		PropriedadeSistema.getInstancia().restart();
		menu = Robolectric.buildActivity(Menu.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Espera a carga do sistema (o diálogo de progresso do Menu) terminar.
		aguardar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialogo -> dialogo instanceof ProgressDialog && dialogo.isShowing()));
	}

	private Activity abrirConexao() {
		clicar(menu, menu.getString(R.string.texto_conexao));
		return iniciar(shadowOf(menu).getNextStartedActivity(), ConexaoModulo.class);
	}

	private ConexaoDados abrirDados(Activity modulo) {
		clicarBotao(modulo, R.formConexaoModulo.buttonDados);
		return iniciar(shadowOf(modulo).getNextStartedActivity(), ConexaoDados.class);
	}

	private void gravarConexao(Activity modulo, String host, int porta) {
		ConexaoDados dados = abrirDados(modulo);
		((EditText) dados.findViewById(R.formConexaoDados.editHost)).setText(host);
		((EditText) dados.findViewById(R.formConexaoDados.editPorta)).setText(String.valueOf(porta));
		shadowOf(dados).clickMenuItem(R.id.menu_conexao_salvar);
		assertEquals(dados.getString(R.string.mensagem_gravadosucesso), ShadowToast.getTextOfLatestToast());
		assertTrue(dados.isFinishing());
	}

	private Intent conectar(Activity modulo) {
		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		return aguardarImportacao(modulo);
	}

	private Intent aguardarImportacao(Activity modulo) {
		ShadowActivity sombra = shadowOf(modulo);
		Intent[] importacao = new Intent[1];
		aguardar(() -> {
			// As telas abertas antes (dados da conexão) também estão na fila.
			ShadowActivity.IntentForResult intent = sombra.getNextStartedActivityForResult();
			importacao[0] = intent == null ? null : intent.intent;
			return importacao[0] != null && ImportacaoDialogo.class.getName().equals(importacao[0].getComponent().getClassName());
		});
		return importacao[0];
	}

	/**
	 * Abre o diálogo de importação, espera o resultado conter o texto e confirma com OK.
	 */
	private String importar(Intent intent, String esperado) {
		ImportacaoDialogo dialogo = iniciar(intent, ImportacaoDialogo.class);
		TextView resultado = dialogo.findViewById(R.formImportacaoDialogo.textResultado);
		aguardar(() -> resultado.getVisibility() == View.VISIBLE && resultado.getText().toString().contains(esperado));
		clicarBotao(dialogo, R.formImportacaoDialogo.buttonOK);
		assertEquals(Activity.RESULT_OK, shadowOf(dialogo).getResultCode());
		return resultado.getText().toString();
	}

	private static <T extends Activity> T iniciar(Intent intent, Class<T> classe) {
		assertNotNull(intent);
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(classe, intent).setup().get();
	}

	private static Pedido pedido() {
		return BD_Loc.getInstanciaDao().uniqueResult(Pedido.class, "ped_numero = ?", new String[] { "1" });
	}

	private static String log(Activity modulo) {
		ListAdapter adaptador = ((ListView) modulo.findViewById(R.formConexaoModulo.listLog)).getAdapter();
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < adaptador.getCount(); i++) {
			texto.append(adaptador.getItem(i)).append('\n');
		}
		return texto.toString();
	}

	private static void clicarBotao(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clicar(Activity activity, String texto) {
		View botao = procurar(activity.getWindow().getDecorView(), texto);
		assertNotNull(texto, botao);
		botao.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View procurar(View view, String texto) {
		if (view instanceof TextView && texto.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View achado = procurar(((ViewGroup) view).getChildAt(i), texto);
				if (achado != null) {
					return achado;
				}
			}
		}
		return null;
	}

	/**
	 * Roda a fila da tela enquanto as tarefas em segundo plano (sincronismo, importação) trabalham.
	 */
	private static void aguardar(BooleanSupplier condicao) {
		long limite = System.currentTimeMillis() + 60000;
		while (!condicao.getAsBoolean()) {
			assertTrue("tempo esgotado", System.currentTimeMillis() < limite);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
