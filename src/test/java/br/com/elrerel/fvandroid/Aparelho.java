package br.com.elrerel.fvandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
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
import br.com.elrerel.fvandroid.controle.visao.ConexaoDados;
import br.com.elrerel.fvandroid.controle.visao.ConexaoModulo;
import br.com.elrerel.fvandroid.controle.visao.ImportacaoDialogo;
import br.com.elrerel.fvandroid.controle.visao.Menu;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.stub.ServidorViking;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * O aparelho dos testes: pastas e bancos limpos, o servidor substituto numa porta livre, o Menu aberto como o
 * lançador o abre, e os gestos do usuário (tocar num texto ou botão, esperar as tarefas em segundo plano).
 */
public class Aparelho {

	public final ServidorViking servidor;
	public Activity menu;

	public Aparelho() throws Exception {
		// Um cartão com 4 GB livres (blocos de 4 KB).
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		bancosVazios();
		for (File pasta : new File[] { Arquivo.PASTA_IMPORTACAO, Arquivo.PASTA_EXPORTACAO }) {
			for (File arquivo : pasta.listFiles()) {
				arquivo.delete();
			}
		}
		servidor = new ServidorViking(0, new File("stubs/dados/carga.sql"));
		servidor.iniciar();
	}

	/** Cartão montado, pastas do app e os dois bancos apagados (recriados vazios no primeiro uso). */
	public static void bancosVazios() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Arquivo.verificarPastas();
		BD_Loc.setContext(RuntimeEnvironment.getApplication());
		BD_Ext.setContext(RuntimeEnvironment.getApplication());
		BD_Loc.getInstancia().disconnect();
		BD_Ext.getInstancia().disconnect();
		Arquivo.FILE_BANCO_LOCAL.delete();
		Arquivo.FILE_BANCO_EXTERNO.delete();
	}

	public void desligar() throws Exception {
		servidor.parar();
		BD_Loc.getInstancia().disconnect();
		BD_Ext.getInstancia().disconnect();
	}

	/**
	 * O aparelho instalado para o login: a linha do proprietário com a senha como o aplicativo a guarda (a carga
	 * traz o resto). Depois abre o Menu.
	 */
	public Activity instalar(String login, String senha) {
		BD_Ext.getInstancia().restart();
		BD_Ext.getInstancia().disconnect();
		SQLiteDatabase ext = SQLiteDatabase.openDatabase(Arquivo.FILE_BANCO_EXTERNO.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		ext.execSQL("INSERT INTO proprietario (prt_login, prt_senha) VALUES (?, ?)",
				new Object[] { login, "$$" + Criptografia.encriptarSenha(senha, login) + "$$" });
		ext.close();
		return abrirMenu();
	}

	/** Abre o Menu pela Intent do lançador e espera a carga do sistema (o diálogo de progresso) terminar. */
	public Activity abrirMenu() {
		ParametroViking.getInstancia().restart();
		PropriedadeSistema.getInstancia().restart();
		menu = Robolectric.buildActivity(Menu.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		aguardar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(dialogo -> dialogo instanceof ProgressDialog && dialogo.isShowing()));
		return menu;
	}

	/** Instala o login ana, conecta no servidor pela tela de Conexão e importa a carga. Volta ao Menu. */
	public Activity carregar() {
		instalar("ana", "viking123");
		Activity modulo = abrirConexao();
		gravarConexao(modulo, "127.0.0.1", servidor.getPorta());
		importar(conectar(modulo), menu.getString(R.string.mensagem_importacao_bancosucesso));
		return abrirMenu();
	}

	public Activity abrirConexao() {
		clicar(menu, menu.getString(R.string.texto_conexao));
		return iniciar(shadowOf(menu).getNextStartedActivity(), ConexaoModulo.class);
	}

	public ConexaoDados abrirDados(Activity modulo) {
		clicarBotao(modulo, R.formConexaoModulo.buttonDados);
		return iniciar(shadowOf(modulo).getNextStartedActivity(), ConexaoDados.class);
	}

	public void gravarConexao(Activity modulo, String host, int porta) {
		ConexaoDados dados = abrirDados(modulo);
		((EditText) dados.findViewById(R.formConexaoDados.editHost)).setText(host);
		((EditText) dados.findViewById(R.formConexaoDados.editPorta)).setText(String.valueOf(porta));
		shadowOf(dados).clickMenuItem(R.id.menu_conexao_salvar);
		assertEquals(dados.getString(R.string.mensagem_gravadosucesso), ShadowToast.getTextOfLatestToast());
		assertTrue(dados.isFinishing());
	}

	public Intent conectar(Activity modulo) {
		clicarBotao(modulo, R.formConexaoModulo.buttonConectar);
		return aguardarImportacao(modulo);
	}

	public Intent aguardarImportacao(Activity modulo) {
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

	/** Abre o diálogo de importação, espera o resultado conter o texto e confirma com OK. */
	public String importar(Intent intent, String esperado) {
		ImportacaoDialogo dialogo = iniciar(intent, ImportacaoDialogo.class);
		TextView resultado = dialogo.findViewById(R.formImportacaoDialogo.textResultado);
		aguardar(() -> resultado.getVisibility() == View.VISIBLE && resultado.getText().toString().contains(esperado));
		clicarBotao(dialogo, R.formImportacaoDialogo.buttonOK);
		assertEquals(Activity.RESULT_OK, shadowOf(dialogo).getResultCode());
		return resultado.getText().toString();
	}

	/** Toca no texto do Menu (ou de outra tela) e abre a tela que ele inicia. */
	public <T extends Activity> T abrir(Activity tela, String texto, Class<T> classe) {
		clicar(tela, texto);
		return iniciar(shadowOf(tela).getNextStartedActivity(), classe);
	}

	public static <T extends Activity> T iniciar(Intent intent, Class<T> classe) {
		assertNotNull(intent);
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		T tela = Robolectric.buildActivity(classe, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return tela;
	}

	public static String lista(Activity tela, int id) {
		ListAdapter adaptador = ((ListView) tela.findViewById(id)).getAdapter();
		StringBuilder texto = new StringBuilder();
		for (int i = 0; i < adaptador.getCount(); i++) {
			texto.append(adaptador.getItem(i)).append('\n');
		}
		return texto.toString();
	}

	/** A tela termina o que tem pendente (layout das listas) antes do toque, como no aparelho. */
	public static void clicarBotao(Activity activity, int id) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void clicar(Activity activity, String texto) {
		View botao = procurar(activity.getWindow().getDecorView(), texto);
		assertNotNull(texto, botao);
		botao.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static View procurar(View view, String texto) {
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

	/** Roda a fila da tela enquanto as tarefas em segundo plano (sincronismo, importação) trabalham. */
	public static void aguardar(BooleanSupplier condicao) {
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
