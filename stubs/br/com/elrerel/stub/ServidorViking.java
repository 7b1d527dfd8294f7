// Stand-in for the company's sync server: /viking (login, download, upload) and its online calls, on localhost.
package br.com.elrerel.stub;

import br.com.elrerel.api.conexao.HttpFileTransfer;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacaoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.AcaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.SolicitacaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.AcaoPermtidaExcecaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.RespostaEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.SolicitacaoEstoqueExcecao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServico;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServicoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro.ClientesCadastradosBase;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro.RespostaClientesCadastradosBase;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepPositivadoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepresentante;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepresentanteAll;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepresentantePositivado;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioVendaCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepPositivadoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentante;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentanteAll;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentantePositivado;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioVendaCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RespostaRetornoPedido;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RetornoPedido;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RetornoPedidoFechamento;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RetornoPedidoItem;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.SolicitacaoRetornoPedido;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.spa.model.dao.db.Dictionary;
import br.com.elrerel.api.spa.model.dao.db.Table;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.Mensagem;
import br.com.elrerel.fvandroid.util.ManipulaMensagemXml;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.module.ModuleDescriptor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Servidor substituto do sincronismo (/viking) e das chamadas on-line do aplicativo, em localhost. A carga
 * viking_ext.db é montada do SQL do operador (stubs/dados/carga.sql); os pedidos enviados ficam guardados e deles
 * saem o retorno (.rpv e /retorno), o estoque e os relatórios. Confere só login e senha: não modela licença. No
 * relatório completo do representante, os objetivos vêm de objetivovendedor; comissão, devoluções e débito/crédito
 * ficam 0, porque os dados do operador não os têm.
 */
public class ServidorViking {

	private static final String COOKIE = "VIKINGSESSAO";
	private static final long DIA = 24L * 60 * 60 * 1000;
	private static final int DIAS_VALIDADE_CARGA = 30;

	private final int portaPedida;
	private final File sql;
	private File pasta;
	private File base;
	private HttpServer servidor;
	private Connection bd;
	private int portaAnalytics;

	/** Sessão (cookie) -> {login, equipamento}. */
	private final Map<String, String[]> sessoes = new HashMap<>();
	/** Login -> arquivos a baixar, até o aparelho confirmar cada um. */
	private final Map<String, Map<String, Entrega>> saidas = new HashMap<>();
	/** Equipamento -> MD5 da última carga que confirmou. */
	private final Map<String, String> cargasConfirmadas = new HashMap<>();
	/** Equipamento -> MD5 do último pacote de imagens que confirmou. */
	private final Map<String, String> imagensConfirmadas = new HashMap<>();
	/** Logins a que se pede a cópia do banco local (viking_loc_req.pck) até ela chegar. */
	private final Set<String> backupsPedidos = new HashSet<>();
	/** Login -> última cópia do banco local recebida (viking_loc<id>.pck). */
	private final Map<String, File> backups = new HashMap<>();
	/** Login -> cópia do banco local a devolver ao aparelho, que a oferece para restaurar. */
	private final Map<String, File> backupsDevolver = new HashMap<>();
	private final Map<String, List<Mensagem>> mensagens = new HashMap<>();
	/** Login -> pedidos (número na retaguarda) cujo retorno ainda não foi entregue. */
	private final Map<String, List<Long>> retornos = new HashMap<>();
	/** "login;pedido;produto" -> quantidade reservada pelo estoque on-line. */
	private final Map<String, Double> reservas = new HashMap<>();

	private record Entrega(byte[] bytes, Runnable aoConfirmar) {
	}

	/**
	 * @param porta porta em localhost; 0 escolhe uma livre
	 * @param sql arquivo com os dados do operador
	 */
	public ServidorViking(int porta, File sql) {
		this.portaPedida = porta;
		this.sql = sql;
	}

	public static void main(String[] args) throws Exception {
		ServidorViking servidor = new ServidorViking(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "stubs/dados/carga.sql"));
		servidor.iniciar();
		ServidorAnalytics analytics = new ServidorAnalytics(0, servidor.getBanco());
		analytics.iniciar();
		servidor.setPortaAnalytics(analytics.getPorta());
		System.out.println("Servidor substituto em http://127.0.0.1:" + servidor.getPorta() + "/viking (dados: " + servidor.sql + "), análise na porta "
				+ analytics.getPorta());
	}

	public synchronized void iniciar() throws Exception {
		pasta = Files.createTempDirectory("servidor-viking").toFile();
		base = new File(pasta, "viking_ext.db");
		// O driver se registra pela classe carregada: num teste com outra configuração (outro class loader) o
		// DriverManager não vê o registrado pelo anterior.
		Class.forName("org.sqlite.JDBC");
		try (Connection carga = DriverManager.getConnection("jdbc:sqlite:" + base); Statement st = carga.createStatement()) {
			String texto = new String(Files.readAllBytes(sql.toPath()), StandardCharsets.UTF_8).replaceAll("(?m)^\\s*--.*$", "");
			for (String comando : texto.split(";\\s*\\R")) {
				if (!comando.isBlank()) {
					st.execute(comando);
				}
			}
			completarEsquema(st);
		}
		bd = DriverManager.getConnection("jdbc:sqlite:" + new File(pasta, "servidor.db"));
		executar("ATTACH DATABASE ? AS ext", base.getPath());
		executar("CREATE TABLE pedido (retaguarda INTEGER PRIMARY KEY, login TEXT, numero INTEGER, emissao INTEGER, recebido INTEGER,"
				+ " cliente INTEGER, vendedor INTEGER, condicao TEXT, natureza TEXT, valor REAL, acrescimo REAL, valorfinal REAL, codigo TEXT)");
		executar("CREATE TABLE item (retaguarda INTEGER, produto INTEGER, quantidade REAL, preco REAL, unidade TEXT, atendida REAL,"
				+ " estoque REAL, codigo TEXT)");
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), portaPedida), 0);
		servidor.createContext("/viking/", this::tratar);
		servidor.start();
	}

	public synchronized void parar() throws SQLException {
		servidor.stop(0);
		bd.close();
	}

	public int getPorta() {
		return servidor.getAddress().getPort();
	}

	/** Porta em localhost do ServidorAnalytics, gravada nos parâmetros das próximas cargas (0 = a do SQL). */
	public void setPortaAnalytics(int porta) {
		portaAnalytics = porta;
	}

	/** Banco dos pedidos recebidos (tabelas pedido e item, carga anexada como ext), lido pelo ServidorAnalytics. */
	public Connection getBanco() {
		return bd;
	}

	/**
	 * Cria vazias as tabelas e colunas do banco externo do aplicativo (a lista de entidades que o BD_TesteCarga
	 * confere) que o SQL do operador não trouxe.
	 */
	private static void completarEsquema(Statement st) throws Exception {
		Field campo = BD_Ext.class.getDeclaredField("ENTIDADES");
		campo.setAccessible(true);
		for (Class<?> entidade : (Class<?>[]) campo.get(null)) {
			Table tabela = Dictionary.getTable(entidade);
			st.execute(tabela.getCreateSql());
			Set<String> existentes = new HashSet<>();
			try (ResultSet rs = st.executeQuery("PRAGMA table_info(" + tabela.getName() + ")")) {
				while (rs.next()) {
					existentes.add(rs.getString("name").toLowerCase());
				}
			}
			for (Table.Column coluna : tabela.getColumns()) {
				if (coluna.isUpdatable() && !existentes.contains(coluna.getName().toLowerCase())) {
					st.execute("ALTER TABLE " + tabela.getName() + " ADD COLUMN " + coluna.getName() + " " + coluna.getSqlType());
				}
			}
		}
	}

	private synchronized void tratar(HttpExchange ex) throws IOException {
		String servico = ex.getRequestURI().getPath().substring("/viking/".length());
		boolean texto = List.of("login", "download", "apagadownload", "upload").contains(servico);
		try {
			Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
			String[] sessao = sessoes.get(cookie(ex));
			if ("login".equals(servico)) {
				login(ex);
			} else if ("instala".equals(servico)) {
				instala(ex, p.get("usuario"));
			} else if (!texto) {
				online(ex, servico);
			} else if (sessao == null) {
				responder(ex, 401, null);
			} else if ("download".equals(servico)) {
				Entrega entrega = saidas.get(sessao[0]).get(nome(p.get("file")));
				if (entrega != null) {
					ex.getResponseHeaders().add("Content-MD5", md5(entrega.bytes()));
				}
				responder(ex, entrega == null ? 404 : 200, entrega == null ? null : entrega.bytes());
			} else if ("apagadownload".equals(servico)) {
				confirmar(ex, sessao[0], p);
			} else {
				upload(ex, sessao[0], nome(p.get("file")), p);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (texto) {
				responderTexto(ex, HttpFileTransfer.getContentErroAmigavel("Erro interno do servidor", 920));
			} else {
				responder(ex, 500, null);
			}
		}
	}

	/**
	 * Corpo "usuario;senha;equipamento;versao;api;", cada parte codificada. Responde os arquivos a baixar; o
	 * aplicativo do operador vai quando a versão do aparelho é anterior à da carga (pav_verappsrv).
	 */
	private void login(HttpExchange ex) throws Exception {
		String[] campos = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split(";", -1);
		String login = URLDecoder.decode(campos[0], StandardCharsets.UTF_8);
		String senha = campos.length > 1 ? URLDecoder.decode(campos[1], StandardCharsets.UTF_8) : "";
		String equipamento = campos.length > 2 ? URLDecoder.decode(campos[2], StandardCharsets.UTF_8) : "";
		String versao = campos.length > 3 ? URLDecoder.decode(campos[3], StandardCharsets.UTF_8) : "";
		if (!isSenhaValida(login, senha)) {
			responderTexto(ex, HttpFileTransfer.getContentErroAmigavel("Usuario ou senha invalidos", 910));
			return;
		}
		String sessao = UUID.randomUUID().toString();
		sessoes.put(sessao, new String[] { login, equipamento });
		ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sessao + "; Path=/viking");
		Map<String, Entrega> saida = new LinkedHashMap<>();
		byte[] carga = montarCarga(login);
		String md5Carga = md5(carga);
		if (!md5Carga.equals(cargasConfirmadas.get(equipamento))) {
			saida.put("carga.pck", new Entrega(carga, () -> cargasConfirmadas.put(equipamento, md5Carga)));
		}
		byte[] imagens = montarImagens();
		String md5Imagens = imagens == null ? null : md5(imagens);
		if (imagens != null && !md5Imagens.equals(imagensConfirmadas.get(equipamento))) {
			saida.put("imagens" + System.currentTimeMillis() + ".zip", new Entrega(imagens, () -> imagensConfirmadas.put(equipamento, md5Imagens)));
		}
		File aplicativo = aplicativo();
		List<Object[]> versaoServidor = consultar("SELECT pav_verappsrv FROM ext.parametrovik WHERE pav_verappsrv IS NOT NULL");
		if (aplicativo.isFile() && !versao.isEmpty() && !versaoServidor.isEmpty()
				&& ModuleDescriptor.Version.parse(versao).compareTo(ModuleDescriptor.Version.parse((String) versaoServidor.get(0)[0])) < 0) {
			saida.put(aplicativo.getName(), new Entrega(Files.readAllBytes(aplicativo.toPath()), () -> {
			}));
		}
		List<Mensagem> filaMensagens = new ArrayList<>(mensagens.getOrDefault(login, List.of()));
		if (!filaMensagens.isEmpty()) {
			File xml = new File(pasta, "msg" + login + ".xml");
			ManipulaMensagemXml.getInstancia().gravarXml(filaMensagens, xml);
			saida.put("mensagem.pck", new Entrega(zip(xml.getName(), Files.readAllBytes(xml.toPath())),
					() -> mensagens.get(login).removeAll(filaMensagens)));
		}
		List<Long> filaRetornos = new ArrayList<>(retornos.getOrDefault(login, List.of()));
		if (!filaRetornos.isEmpty()) {
			saida.put("retorno.pck", new Entrega(zip("retorno.rpv", rpv(filaRetornos).getBytes(StandardCharsets.ISO_8859_1)),
					() -> retornos.get(login).removeAll(filaRetornos)));
		}
		File devolver = backupsDevolver.get(login);
		if (devolver != null) {
			saida.put(devolver.getName(), new Entrega(Files.readAllBytes(devolver.toPath()), () -> backupsDevolver.remove(login)));
		}
		saidas.put(login, saida);
		List<String> nomes = new ArrayList<>(saida.keySet());
		if (backupsPedidos.contains(login)) {
			nomes.add("viking_loc_req.pck");
		}
		responderTexto(ex, nomes.stream().map(n -> URLEncoder.encode(n, StandardCharsets.UTF_8)).collect(Collectors.joining(";")));
	}

	/** O aplicativo do operador (viking_android.apk ao lado do SQL), que /instala entrega ao proprietário. */
	private File aplicativo() {
		return new File(sql.getAbsoluteFile().getParentFile(), "viking_android.apk");
	}

	private void instala(HttpExchange ex, String usuario) throws Exception {
		File aplicativo = aplicativo();
		if (!aplicativo.isFile() || valor("SELECT COUNT(*) FROM ext.proprietario WHERE prt_login = ?", usuario) == 0) {
			responder(ex, 404, null);
			return;
		}
		ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
		responder(ex, 200, Files.readAllBytes(aplicativo.toPath()));
	}

	/** Pede ao aparelho do login a cópia do banco local no próximo sincronismo. */
	public synchronized void pedirBackup(String login) {
		backupsPedidos.add(login);
	}

	/** Última cópia do banco local recebida do login (viking_loc<id>.pck), ou null. */
	public synchronized File getBackup(String login) {
		return backups.get(login);
	}

	/** Envia ao aparelho do login, no próximo sincronismo, a última cópia recebida do seu banco local. */
	public synchronized void devolverBackup(String login) {
		backupsDevolver.put(login, backups.get(login));
	}

	private boolean isSenhaValida(String login, String senha) throws SQLException {
		return valor("SELECT COUNT(*) FROM ext.proprietario WHERE prt_login = ? AND prt_senha = ?", login, senha) > 0;
	}

	/**
	 * Cópia da carga para o login: só a linha do seu proprietário, com validade, a conexão com este servidor (e com
	 * o de análise, se dado) e o estoque e os débitos já descontados dos pedidos recebidos.
	 */
	private byte[] montarCarga(String login) throws Exception {
		File arquivo = new File(pasta, "carga_" + UUID.randomUUID() + ".db");
		Files.copy(base.toPath(), arquivo.toPath());
		Calendar validade = Calendar.getInstance();
		validade.setTimeInMillis(inicioDia(System.currentTimeMillis()));
		validade.add(Calendar.DAY_OF_MONTH, DIAS_VALIDADE_CARGA);
		executar("ATTACH DATABASE ? AS carga", arquivo.getPath());
		try {
			executar("DELETE FROM carga.proprietario WHERE prt_login <> ?", login);
			executar("UPDATE carga.proprietario SET prt_dtvalcarga = ?", validade.getTimeInMillis());
			executar("DELETE FROM carga.conexao");
			executar("INSERT INTO carga.conexao (con_host, con_porta, con_tambuffer) VALUES (?, ?, ?)",
					servidor.getAddress().getAddress().getHostAddress(), getPorta(), 8192);
			if (portaAnalytics > 0) {
				executar("UPDATE carga.parametrovik SET pav_sanalyhost = ?, pav_sanalyport = ?", servidor.getAddress().getAddress().getHostAddress(), portaAnalytics);
			}
			executar("UPDATE carga.produto SET pro_estoque = pro_estoque - (SELECT IFNULL(SUM(atendida), 0) FROM item WHERE produto = pro_codigo)");
			executar("UPDATE carga.cliente SET cli_valdebito = IFNULL(cli_valdebito, 0)"
					+ " + (SELECT IFNULL(SUM(valorfinal), 0) FROM pedido WHERE cliente = cli_pescodigo)");
		} finally {
			executar("DETACH DATABASE carga");
		}
		Map<String, byte[]> arquivos = new LinkedHashMap<>();
		arquivos.put("viking_ext.db", Files.readAllBytes(arquivo.toPath()));
		arquivo.delete();
		// Relatórios do operador (rel*, ao lado do SQL): o aplicativo os copia para a pasta relatorio.
		File[] relatorios = sql.getAbsoluteFile().getParentFile().listFiles((pastaSql, nome) -> nome.toLowerCase().startsWith("rel"));
		Arrays.sort(relatorios);
		for (File relatorio : relatorios) {
			arquivos.put(relatorio.getName(), Files.readAllBytes(relatorio.toPath()));
		}
		return zip(arquivos);
	}

	/** Zip das imagens dos produtos (stubs/dados/imagens, nomes como em produtomidia.pmi_midia); null sem imagens. */
	private byte[] montarImagens() throws IOException {
		File[] imagens = new File(sql.getAbsoluteFile().getParentFile(), "imagens").listFiles(File::isFile);
		if (imagens == null || imagens.length == 0) {
			return null;
		}
		Arrays.sort(imagens);
		Map<String, byte[]> arquivos = new LinkedHashMap<>();
		for (File imagem : imagens) {
			arquivos.put(imagem.getName(), Files.readAllBytes(imagem.toPath()));
		}
		return zip(arquivos);
	}

	private void confirmar(HttpExchange ex, String login, Map<String, String> p) throws Exception {
		Entrega entrega = saidas.get(login).get(p.get("fileName"));
		if (entrega != null && String.valueOf(entrega.bytes().length).equals(p.get("size")) && md5(entrega.bytes()).equals(p.get("md5"))) {
			saidas.get(login).remove(p.get("fileName"));
			entrega.aoConfirmar().run();
			responderTexto(ex, "OK");
		} else {
			responderTexto(ex, HttpFileTransfer.getContentErroAmigavel("Arquivo recusado", 932));
		}
	}

	/**
	 * Guarda o arquivo recebido (a cópia do banco local atende o pedido dela); do pacote ptospackdb lê os pedidos
	 * (.dpv) e as mensagens (.dmv).
	 */
	private void upload(HttpExchange ex, String login, String nome, Map<String, String> p) throws Exception {
		byte[] dados = ex.getRequestBody().readAllBytes();
		if (!String.valueOf(dados.length).equals(p.get("size")) || !md5(dados).equals(p.get("md5"))) {
			responderTexto(ex, HttpFileTransfer.getContentErroAmigavel("Arquivo corrompido", 933));
			return;
		}
		File recebidos = new File(pasta, "recebidos/" + login);
		recebidos.mkdirs();
		Files.write(new File(recebidos, nome).toPath(), dados);
		if (nome.startsWith("viking_loc")) {
			backups.put(login, new File(recebidos, nome));
			backupsPedidos.remove(login);
		}
		boolean mensagensOk = true;
		if (nome.startsWith("ptospackdb-")) {
			try (ZipInputStream zip = new ZipInputStream(new java.io.ByteArrayInputStream(dados))) {
				for (ZipEntry entrada = zip.getNextEntry(); entrada != null; entrada = zip.getNextEntry()) {
					File parte = new File(recebidos, new File(entrada.getName()).getName());
					Files.write(parte.toPath(), zip.readAllBytes());
					if (parte.getName().endsWith(".dpv")) {
						receberPedidos(login, new String(Files.readAllBytes(parte.toPath()), StandardCharsets.ISO_8859_1));
					} else if (parte.getName().endsWith(".dmv")) {
						mensagensOk = receberMensagens(parte);
					}
				}
			}
		}
		responderTexto(ex, mensagensOk ? "IMPORTACAO_MENSAGEM_OK" : "IMPORTACAO_MENSAGEM_ERRO");
	}

	/**
	 * Põe uma cópia de cada mensagem na caixa de entrada de cada login de destino (separados por ";" ou ","),
	 * com o destino igual a esse login.
	 */
	private boolean receberMensagens(File xml) {
		try {
			for (Mensagem mensagem : ManipulaMensagemXml.getInstancia().carregarXml(xml)) {
				for (String destino : String.valueOf(mensagem.getLoginDestinatarioEnvio()).split("[;,]")) {
					Mensagem copia = (Mensagem) mensagem.clone();
					copia.setStatus(Mensagem.STATUS_ENTRADA);
					copia.setDestino(destino.trim());
					mensagens.computeIfAbsent(destino.trim(), k -> new ArrayList<>()).add(copia);
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Linhas do .dpv (layout de Exportacao): 1 cabeçalho, 2 item, 3 kit (os itens do kit já vêm como 2).
	 */
	private void receberPedidos(String login, String texto) throws Exception {
		int casasPreco = (int) valor("SELECT IFNULL(MAX(par_decvrvenda), 2) FROM ext.parametrovik");
		Object[] pedido = null;
		List<Object[]> itens = new ArrayList<>();
		for (String linha : (texto + "\n1").split("\\R")) {
			if (linha.startsWith("1")) {
				if (pedido != null) {
					gravarPedido(login, pedido, itens);
				}
				itens.clear();
				pedido = linha.length() < 190 ? null : new Object[] { inteiro(linha, 1, 7),
						new SimpleDateFormat("dd/MM/yyyy").parse(linha.substring(7, 17)).getTime(), inteiro(linha, 28, 38),
						inteiro(linha, 168, 173), linha.substring(56, 66).trim(), linha.substring(185, 190).trim(),
						inteiro(linha, 76, 86) / 100.0, inteiro(linha, 66, 76) / 100.0 };
			} else if (linha.startsWith("2") && pedido != null) {
				itens.add(new Object[] { inteiro(linha, 7, 22), inteiro(linha, 22, 32) / 1000.0,
						inteiro(linha, 32, 42) / Math.pow(10, casasPreco), linha.substring(84, 89).trim() });
			}
		}
	}

	/**
	 * Grava o pedido (o reenvio de um número substitui o anterior) e atende cada item até o estoque da carga menos
	 * o já atendido e o reservado por outros pedidos. O retorno fica na fila do login.
	 */
	private void gravarPedido(String login, Object[] pedido, List<Object[]> itens) throws Exception {
		executar("DELETE FROM item WHERE retaguarda IN (SELECT retaguarda FROM pedido WHERE login = ? AND numero = ?)", login, pedido[0]);
		executar("DELETE FROM pedido WHERE login = ? AND numero = ?", login, pedido[0]);
		long retaguarda = executar("INSERT INTO pedido (login, numero, emissao, recebido, cliente, vendedor, condicao, natureza, valor, acrescimo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", login, pedido[0], pedido[1], System.currentTimeMillis(), pedido[2], pedido[3],
				pedido[4], pedido[5], pedido[6], pedido[7]);
		String chavePedido = login + ";" + pedido[0] + ";";
		double total = (Double) pedido[7];
		boolean cortes = false;
		for (Object[] item : itens) {
			double disponivel = estoqueDisponivel(((Number) item[0]).intValue(), chavePedido);
			double quantidade = (Double) item[1];
			double atendida = Math.max(0, Math.min(quantidade, disponivel));
			cortes |= atendida < quantidade;
			total += atendida * (Double) item[2];
			executar("INSERT INTO item (retaguarda, produto, quantidade, preco, unidade, atendida, estoque, codigo) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
					retaguarda, item[0], quantidade, item[2], item[3], atendida, disponivel - atendida,
					atendida == quantidade ? "01" : atendida > 0 ? "02" : "94");
			reservas.remove(chavePedido + item[0]);
		}
		executar("UPDATE pedido SET valorfinal = ?, codigo = ? WHERE retaguarda = ?", Conversao.arredondar2(total), cortes ? "02" : "01", retaguarda);
		retornos.computeIfAbsent(login, k -> new ArrayList<>()).add(retaguarda);
	}

	private double estoqueDisponivel(int produto, String chavePedido) throws SQLException {
		double reservado = 0;
		for (Map.Entry<String, Double> reserva : reservas.entrySet()) {
			if (reserva.getKey().endsWith(";" + produto) && !reserva.getKey().startsWith(chavePedido)) {
				reservado += reserva.getValue();
			}
		}
		return valor("SELECT pro_estoque FROM ext.produto WHERE pro_codigo = ?", produto)
				- valor("SELECT IFNULL(SUM(atendida), 0) FROM item WHERE produto = ?", produto) - reservado;
	}

	/**
	 * Arquivo de retorno no layout que ImportacaoRetorno lê: 0 evento, 2 itens, 1 fechamento (sem observação).
	 */
	private String rpv(List<Long> pedidos) throws SQLException {
		StringBuilder texto = new StringBuilder();
		for (Long retaguarda : pedidos) {
			RetornoPedido retorno = retornoPedido(retaguarda);
			RetornoPedidoFechamento fechamento = retorno.getRetornoPedidoFechamentos().get(0);
			texto.append("0").append(fechamento.getCodigoRetorno()).append(retorno.getStatus())
					.append(Conversao.formatarZeroEsquerda(retorno.getNumeroPedidoVik(), 6)).append(Conversao.formatarZeroEsquerda(0, 10))
					.append(Conversao.formatarDataDDMMAAAA(retorno.getDataEvento())).append(retorno.getHoraEvento())
					.append(Conversao.formatarEspacoDireita(retorno.getNomeMotorista(), 30)).append("\r\n");
			for (Object[] item : consultar("SELECT codigo, produto, atendida, estoque FROM item WHERE retaguarda = ?", retaguarda)) {
				texto.append("2").append(item[0]).append(retorno.getStatus()).append(Conversao.formatarZeroEsquerda(retorno.getNumeroPedidoVik(), 6))
						.append(Conversao.formatarZeroEsquerda(((Number) item[1]).longValue(), 15))
						.append(Conversao.formatarZeroEsquerda(((Number) item[2]).doubleValue(), 10, 3))
						.append(Conversao.formatarZeroEsquerda(((Number) item[3]).doubleValue(), 10, 3))
						.append(Conversao.formatarEspacoDireita(mensagemItem((String) item[0]), 50)).append(Conversao.formatarEspacoDireita("", 10))
						.append("\r\n");
			}
			texto.append("1").append(fechamento.getCodigoRetorno()).append(retorno.getStatus())
					.append(Conversao.formatarZeroEsquerda(retorno.getNumeroPedidoVik(), 6))
					.append(Conversao.formatarEspacoDireita(fechamento.getPedidoRetaguarda(), 10))
					.append(Conversao.formatarZeroEsquerda(fechamento.getCreditoCliente(), 10, 2))
					.append(Conversao.formatarZeroEsquerda(fechamento.getDebitoCliente(), 10, 2)).append(Conversao.formatarEspacoDireita("", 60))
					.append(Conversao.formatarZeroEsquerda(fechamento.getValorFinal(), 10, 2)).append("\r\n");
		}
		return texto.toString();
	}

	private static String mensagemItem(String codigo) {
		return "02".equals(codigo) ? "ATENDIDO PARCIALMENTE POR FALTA DE ESTOQUE" : "94".equals(codigo) ? "SEM ESTOQUE" : "";
	}

	/**
	 * Retorno de um pedido guardado, o mesmo do .rpv: aceito, com o atendido de cada item e o fechamento.
	 */
	private RetornoPedido retornoPedido(long retaguarda) throws SQLException {
		Object[] p = consultar("SELECT numero, recebido, codigo, valorfinal, cliente FROM pedido WHERE retaguarda = ?", retaguarda).get(0);
		RetornoPedido retorno = new RetornoPedido();
		retorno.setCodigo((int) retaguarda);
		retorno.setCodigoRetorno((String) p[2]);
		retorno.setStatus(" ");
		retorno.setNumeroPedidoVik(((Number) p[0]).intValue());
		retorno.setDataEvento(new Date(((Number) p[1]).longValue()));
		retorno.setHoraEvento(Conversao.formatarData(retorno.getDataEvento(), "HH:mm:ss"));
		retorno.setNomeMotorista("");
		List<RetornoPedidoItem> itens = new ArrayList<>();
		for (Object[] item : consultar("SELECT codigo, produto, atendida FROM item WHERE retaguarda = ?", retaguarda)) {
			itens.add(new RetornoPedidoItem((String) item[0], ((Number) item[1]).intValue(), ((Number) item[2]).doubleValue(),
					mensagemItem((String) item[0])));
		}
		retorno.setRetornoPedidoItems(itens);
		RetornoPedidoFechamento fechamento = new RetornoPedidoFechamento();
		fechamento.setCodigo((int) retaguarda);
		fechamento.setCodigoRetorno((String) p[2]);
		fechamento.setPedidoRetaguarda(Conversao.formatarZeroEsquerda(retaguarda, 10));
		fechamento.setCreditoCliente(valor("SELECT cli_limitecre FROM ext.cliente WHERE cli_pescodigo = ?", p[4]));
		fechamento.setDebitoCliente(valor("SELECT IFNULL(cli_valdebito, 0) FROM ext.cliente WHERE cli_pescodigo = ?", p[4])
				+ valor("SELECT IFNULL(SUM(valorfinal), 0) FROM pedido WHERE cliente = ?", p[4]));
		fechamento.setValorFinal(((Number) p[3]).doubleValue());
		fechamento.setMensagem("");
		fechamento.setObservacao("");
		retorno.setRetornoPedidoFechamentos(List.of(fechamento));
		return retorno;
	}

	/**
	 * Chamadas on-line: objeto serializado na ida e na volta, com Basic "login;equipamento" e a senha do
	 * proprietário.
	 */
	private void online(HttpExchange ex, String servico) throws Exception {
		Object solicitacao;
		try (ObjectInputStream in = new ObjectInputStream(ex.getRequestBody())) {
			solicitacao = in.readObject();
		}
		String login = loginOnline(ex.getRequestHeaders().getFirst("Authorization"));
		if (login == null) {
			responder(ex, 401, null);
			return;
		}
		Serializable resposta;
		if (solicitacao instanceof SolicitacaoEstoque) {
			resposta = estoque(login, (SolicitacaoEstoque) solicitacao);
		} else if (solicitacao instanceof SolicitacaoRetornoPedido) {
			SolicitacaoIdentificacao id = ((SolicitacaoRetornoPedido) solicitacao).getSolicitacaoIdentificacao();
			List<Object[]> pedido = consultar("SELECT MAX(retaguarda) FROM pedido WHERE login = ? AND numero = ?", login, id.getNumeroPedido());
			resposta = new RespostaRetornoPedido(id, pedido.get(0)[0] == null ? null : retornoPedido(((Number) pedido.get(0)[0]).longValue()), "OK");
		} else if (solicitacao instanceof SolicitacaoServicoCliente) {
			resposta = clientesCadastrados(((SolicitacaoServicoCliente) solicitacao).getSolicitacaoIdentificacaoCliente());
		} else {
			resposta = relatorio(servico, ((SolicitacaoServico) solicitacao).getSolicitacaoIdentificacao());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(resposta);
		}
		responder(ex, resposta == null ? 404 : 200, resposta == null ? null : bytes.toByteArray());
	}

	private String loginOnline(String autorizacao) throws SQLException {
		if (autorizacao == null || !autorizacao.startsWith("Basic ")) {
			return null;
		}
		String usuarioSenha = new String(Base64.getMimeDecoder().decode(autorizacao.substring(6)), StandardCharsets.UTF_8);
		int separador = usuarioSenha.indexOf(':');
		String login = usuarioSenha.substring(0, separador).split(";")[0];
		return separador > 0 && isSenhaValida(login, usuarioSenha.substring(separador + 1)) ? login : null;
	}

	/**
	 * Estoque on-line: da carga, menos o atendido e as reservas dos outros pedidos; a reserva que passa do disponível
	 * é recusada, salvo as forçadas.
	 */
	private ArrayList<RespostaEstoque> estoque(String login, SolicitacaoEstoque solicitacao) throws SQLException {
		AcaoEstoque acao = solicitacao.getAcaoEstoque();
		String chavePedido = login + ";" + solicitacao.getSolicitacaoIdentificacao().getNumeroPedido() + ";";
		if (acao == AcaoEstoque.ESTORNA && solicitacao.getItens().isEmpty()) {
			reservas.keySet().removeIf(chave -> chave.startsWith(chavePedido));
		}
		ArrayList<RespostaEstoque> respostas = new ArrayList<>();
		for (SolicitacaoEstoque.Item item : solicitacao.getItens()) {
			String chave = chavePedido + item.getProdutoCodigo();
			double reservado = reservas.getOrDefault(chave, 0d);
			double disponivel = item.getProdutoCodigo() == 0
					? valor("SELECT kit_estquant FROM ext.kit WHERE kit_codigo = ?", item.getKitCodigo())
					: estoqueDisponivel(item.getProdutoCodigo(), chavePedido);
			double nova = acao == AcaoEstoque.CONSULTA ? reservado
					: acao == AcaoEstoque.ESTORNA ? reservado - item.getQuantidade()
					: acao == AcaoEstoque.RETOMADA_PEDIDO ? item.getQuantidade()
					: acao == AcaoEstoque.RESERVA || acao == AcaoEstoque.RESERVA_FORCADA ? reservado + item.getQuantidade()
					: reservado - item.getQuantidadeAnterior() + item.getQuantidade();
			boolean sucesso = nova <= disponivel || nova <= reservado || acao.name().endsWith("FORCADA");
			if (sucesso && acao != AcaoEstoque.CONSULTA && item.getProdutoCodigo() != 0) {
				reservas.put(chave, Math.max(0, nova));
			}
			double reservadoFinal = reservas.getOrDefault(chave, 0d);
			respostas.add(new RespostaEstoque(sucesso, item.getProdutoCodigo(), item.getKitCodigo(), item.getNumeroItem(),
					disponivel - reservadoFinal, sucesso ? null : new SolicitacaoEstoqueExcecao("Estoque insuficiente para o produto "
							+ item.getProdutoCodigo() + ": disponivel " + Conversao.formatarValor3(disponivel - reservado),
							AcaoPermtidaExcecaoEstoque.PERGUNTA_E_FORCA)));
		}
		return respostas;
	}

	/**
	 * Relatórios do vendedor sobre os pedidos recebidos (faturamentoNota 1: o atendido, como nota). Vendedor 0, grupo ou
	 * subgrupo 0 ou negativo (o "TODOS" da tela) não filtram;
	 * no da venda ao cliente o fabricante vem no lugar do vendedor, e o "TODOS" (-1) também não filtra.
	 */
	private Serializable relatorio(String servico, SolicitacaoIdentificacao id) throws SQLException {
		long hoje = inicioDia(System.currentTimeMillis());
		long inicio = id.getFaturamentoDataInicial() == null ? 0 : inicioDia(id.getFaturamentoDataInicial().getTime());
		long fim = id.getFaturamentoDataFinal() == null ? hoje + DIA : inicioDia(id.getFaturamentoDataFinal().getTime()) + DIA;
		int vendedor = id.getVendedorCodigo();
		String filtro = " FROM pedido p JOIN item i ON i.retaguarda = p.retaguarda JOIN ext.produto pr ON pr.pro_codigo = i.produto"
				+ " LEFT JOIN ext.vendedor v ON v.ven_clbcodigo = p.vendedor WHERE (? = 0 OR p.vendedor = ?) AND p.emissao >= ? AND p.emissao < ?"
				+ " AND (? <= 0 OR pr.pro_grpcodigo = ?) AND (? <= 0 OR pr.pro_sgpcodigo = ?) GROUP BY p.vendedor";
		Object[] parametrosFiltro = { vendedor, vendedor, inicio, fim, id.getFaturamentoGrupoProduto(), id.getFaturamentoGrupoProduto(),
				id.getFaturamentoSubGrupoProduto(), id.getFaturamentoSubGrupoProduto() };
		switch (servico) {
		case "relatoriorepresentante":
			return new RespostaRelatorioRepresentante(id, "OK", new RelatorioRepresentante(vendido(vendedor, "valor", hoje, hoje + DIA),
					vendido(vendedor, "valor", hoje - DIA, hoje), vendido(vendedor, "valor", inicioMes(0), hoje + DIA),
					vendido(vendedor, "valor", inicioMes(-1), inicioMes(0)), vendido(vendedor, "valor", inicioMes(-12), hoje + DIA)));
		case "relatoriorepresentanteall":
			String campo = id.getFaturamentoNota() == 1 ? "valorfinal" : "valor";
			Object[] r = consultar("SELECT COUNT(*), COUNT(DISTINCT emissao), COUNT(DISTINCT cliente), AVG(cp.cpg_diasent),"
					+ " (SELECT COUNT(*) FROM item i JOIN pedido q ON q.retaguarda = i.retaguarda WHERE q.vendedor = ? AND q.emissao >= ? AND q.emissao < ?),"
					+ " (SELECT COUNT(DISTINCT produto) FROM item i JOIN pedido q ON q.retaguarda = i.retaguarda WHERE q.vendedor = ? AND q.emissao >= ? AND q.emissao < ?)"
					+ " FROM pedido p LEFT JOIN ext.condpagto cp ON CAST(cp.cpg_codigo AS TEXT) = p.condicao WHERE p.vendedor = ? AND p.emissao >= ? AND p.emissao < ?",
					vendedor, inicio, fim, vendedor, inicio, fim, vendedor, inicio, fim).get(0);
			int pedidos = ((Number) r[0]).intValue();
			// Objetivo do vendedor no mês pedido; o tipo de data (pedido ou nota) escolhe obj_datareferencia, como a aba do vendedor.
			Calendar mes = Calendar.getInstance();
			mes.setTimeInMillis(inicio == 0 ? hoje : inicio);
			List<Object[]> objetivos = consultar("SELECT IFNULL(obj_valor, 0), IFNULL(obj_mixcli, 0), IFNULL(obj_mixpro, 0) FROM ext.objetivovendedor"
					+ " WHERE obj_clbcodigo = ? AND obj_ano = ? AND obj_mes = ? AND obj_datareferencia = ?", vendedor, mes.get(Calendar.YEAR),
					mes.get(Calendar.MONTH) + 1, id.getFaturamentoNota());
			Object[] objetivo = objetivos.isEmpty() ? new Object[] { 0, 0, 0 } : objetivos.get(0);
			return new RespostaRelatorioRepresentanteAll(id, "OK", pedidos == 0 ? null : new RelatorioRepresentanteAll(vendido(vendedor, campo, inicio, fim),
					vendido(vendedor, campo, hoje, hoje + DIA), pedidos, (int) valor("SELECT COUNT(*) FROM pedido WHERE vendedor = ? AND emissao = ?", vendedor, hoje),
					((Number) r[1]).intValue(), ((Number) objetivo[0]).doubleValue(), 0.0, 0.0, 0.0, 0.0, 0.0,
					r[3] == null ? 0.0 : ((Number) r[3]).doubleValue(), ((Number) r[4]).doubleValue() / pedidos, ((Number) objetivo[1]).intValue(),
					((Number) r[2]).intValue(), ((Number) objetivo[2]).doubleValue(), ((Number) r[5]).doubleValue()));
		case "relatoriorepresentantepositivado":
			List<RelatorioRepresentantePositivado> positivados = new ArrayList<>();
			for (Object[] l : consultar("SELECT p.vendedor, v.ven_razao, i.unidade, SUM(i.quantidade)" + filtro + ", i.unidade", parametrosFiltro)) {
				positivados.add(new RelatorioRepresentantePositivado(((Number) l[0]).longValue(), (String) l[1], (String) l[2], ((Number) l[3]).doubleValue()));
			}
			return new RespostaRelatorioRepresentantePositivado(id, "OK", positivados);
		case "relatorioreppositivadocliente":
			List<RelatorioRepPositivadoCliente> clientes = new ArrayList<>();
			for (Object[] l : consultar("SELECT p.vendedor, v.ven_razao, COUNT(DISTINCT p.cliente)" + filtro, parametrosFiltro)) {
				clientes.add(new RelatorioRepPositivadoCliente(((Number) l[0]).longValue(), (String) l[1], ((Number) l[2]).intValue()));
			}
			return new RespostaRelatorioRepPositivadoCliente(id, "OK", clientes);
		case "relatoriovendacliente":
			boolean nota = id.getFaturamentoNota() == 1;
			List<RelatorioVendaCliente> vendas = new ArrayList<>();
			for (Object[] l : consultar("SELECT i.produto, pr.pro_desc, cb.cbp_codigo, i.unidade, v.ven_razao, p.natureza,"
					+ " CASE WHEN ? THEN p.retaguarda ELSE p.numero END AS documento, p.emissao, CASE WHEN ? THEN i.atendida ELSE i.quantidade END,"
					+ " i.preco, g.grp_desc, s.sgp_desc, f.fab_razao FROM pedido p JOIN item i ON i.retaguarda = p.retaguarda"
					+ " JOIN ext.produto pr ON pr.pro_codigo = i.produto LEFT JOIN ext.codbarraspro cb ON cb.cbp_procodigo = i.produto"
					+ " LEFT JOIN ext.vendedor v ON v.ven_clbcodigo = p.vendedor LEFT JOIN ext.grupopro g ON g.grp_codigo = pr.pro_grpcodigo"
					+ " LEFT JOIN ext.subgrupopro s ON s.sgp_codigo = pr.pro_sgpcodigo LEFT JOIN ext.fabricante f ON f.fab_codigo = pr.pro_fabcodigo"
					+ " WHERE p.cliente = ? AND (? <= 0 OR pr.pro_fabcodigo = ?) AND p.emissao >= ? AND p.emissao < ? ORDER BY i.produto, documento",
					nota, nota, id.getFaturamentoCliente(), vendedor, vendedor, inicio, fim)) {
				double quantidade = ((Number) l[8]).doubleValue();
				double preco = ((Number) l[9]).doubleValue();
				vendas.add(new RelatorioVendaCliente(((Number) l[0]).intValue(), (String) l[1], (String) l[2], (String) l[3], (String) l[4],
						(String) l[5], ((Number) l[6]).intValue(), new Date(((Number) l[7]).longValue()), quantidade, preco,
						Conversao.arredondar2(quantidade * preco), (String) l[10], (String) l[11], (String) l[12]));
			}
			return new RespostaRelatorioVendaCliente(id, "OK", vendas);
		default:
			return null;
		}
	}

	private double vendido(int vendedor, String campo, long inicio, long fim) throws SQLException {
		return valor("SELECT IFNULL(SUM(" + campo + "), 0) FROM pedido WHERE vendedor = ? AND emissao >= ? AND emissao < ?", vendedor, inicio, fim);
	}

	/**
	 * Pesquisa nos clientes da carga: 0 razão, 1 CPF/CNPJ, 2 logradouro, 3 fantasia. A carteira é o vendedor do
	 * cliente; a última venda, o pedido recebido mais recente ou a da carga.
	 */
	private RespostaClientesCadastradosBase clientesCadastrados(SolicitacaoIdentificacaoCliente id) throws SQLException {
		String[] colunas = { "c.cli_razao", "REPLACE(REPLACE(REPLACE(c.cli_cnpjcpf, '.', ''), '/', ''), '-', '')", "c.cli_logradouro",
				"c.cli_fantasia" };
		String texto = String.valueOf(id.getCodigoPesquisa()).trim().toUpperCase();
		List<ClientesCadastradosBase> clientes = new ArrayList<>();
		for (Object[] l : consultar("SELECT c.cli_clbcodigo, v.ven_razao, c.cli_pescodigo, c.cli_razao, c.cli_fantasia, c.cli_cnpjcpf,"
				+ " IFNULL(c.cli_logradouro, '') || ', ' || IFNULL(c.cli_endnumero, '') || ' - ' || IFNULL(c.cli_baidesc, '') || ' - '"
				+ " || IFNULL(c.cli_ciddesc, '') || '/' || IFNULL(c.cli_ufsigla, ''),"
				+ " MAX(IFNULL((SELECT MAX(emissao) FROM pedido WHERE cliente = c.cli_pescodigo), 0), IFNULL(c.cli_dtultvenda, 0))"
				+ " FROM ext.cliente c LEFT JOIN ext.vendedor v ON v.ven_clbcodigo = c.cli_clbcodigo WHERE UPPER("
				+ colunas[Math.max(0, Math.min(3, id.getTipoPesquisa()))] + ") LIKE ? ORDER BY c.cli_razao",
				"%" + (id.getTipoPesquisa() == 1 ? texto.replaceAll("\\D", "") : texto) + "%")) {
			long ultimaVenda = ((Number) l[7]).longValue();
			clientes.add(new ClientesCadastradosBase(((Number) l[0]).longValue(), (String) l[1], ((Number) l[2]).longValue(), (String) l[3],
					(String) l[4], (String) l[5], (String) l[6], ultimaVenda == 0 ? null : new Date(ultimaVenda)));
		}
		return new RespostaClientesCadastradosBase(clientes.isEmpty() ? null : clientes);
	}

	private static long inicioDia(long momento) {
		Calendar dia = Calendar.getInstance();
		dia.setTimeInMillis(momento);
		dia.set(Calendar.HOUR_OF_DAY, 0);
		dia.set(Calendar.MINUTE, 0);
		dia.set(Calendar.SECOND, 0);
		dia.set(Calendar.MILLISECOND, 0);
		return dia.getTimeInMillis();
	}

	private static long inicioMes(int meses) {
		Calendar mes = Calendar.getInstance();
		mes.setTimeInMillis(inicioDia(System.currentTimeMillis()));
		mes.set(Calendar.DAY_OF_MONTH, 1);
		mes.add(Calendar.MONTH, meses);
		return mes.getTimeInMillis();
	}

	private static long inteiro(String linha, int inicio, int fim) {
		return Long.parseLong(linha.substring(inicio, fim).trim());
	}

	private static String nome(String arquivo) {
		return arquivo == null ? "" : new File(arquivo).getName();
	}

	private static String cookie(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		return cookie != null && cookie.startsWith(COOKIE + "=") ? cookie.substring(COOKIE.length() + 1) : "";
	}

	private static Map<String, String> parametros(String query) {
		Map<String, String> parametros = new HashMap<>();
		for (String par : query == null ? new String[0] : query.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				parametros.put(par.substring(0, igual), URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
			}
		}
		return parametros;
	}

	private byte[] zip(String nome, byte[] conteudo) throws IOException {
		return zip(Map.of(nome, conteudo));
	}

	private byte[] zip(Map<String, byte[]> arquivos) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, byte[]> arquivo : arquivos.entrySet()) {
				ZipEntry entrada = new ZipEntry(arquivo.getKey());
				// Data fixa: a mesma carga dá o mesmo MD5 e não é baixada de novo.
				entrada.setTime(base.lastModified());
				zip.putNextEntry(entrada);
				zip.write(arquivo.getValue());
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * MD5 em hexadecimal maiúsculo, como o aplicativo compara.
	 */
	private static String md5(byte[] bytes) throws Exception {
		StringBuilder hexa = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			hexa.append(String.format("%02X", b));
		}
		return hexa.toString();
	}

	private static void responderTexto(HttpExchange ex, String texto) throws IOException {
		responder(ex, 200, texto.getBytes(StandardCharsets.UTF_8));
	}

	private static void responder(HttpExchange ex, int codigo, byte[] corpo) throws IOException {
		boolean vazio = corpo == null || corpo.length == 0;
		ex.sendResponseHeaders(codigo, vazio ? -1 : corpo.length);
		if (!vazio) {
			ex.getResponseBody().write(corpo);
		}
		ex.close();
	}

	private List<Object[]> consultar(String sql, Object... parametros) throws SQLException {
		try (PreparedStatement ps = preparar(sql, parametros); ResultSet rs = ps.executeQuery()) {
			List<Object[]> linhas = new ArrayList<>();
			int colunas = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				Object[] linha = new Object[colunas];
				for (int i = 0; i < colunas; i++) {
					linha[i] = rs.getObject(i + 1);
				}
				linhas.add(linha);
			}
			return linhas;
		}
	}

	/**
	 * Primeira coluna da primeira linha; 0 sem linha ou nula.
	 */
	private double valor(String sql, Object... parametros) throws SQLException {
		List<Object[]> linhas = consultar(sql, parametros);
		return linhas.isEmpty() || linhas.get(0)[0] == null ? 0 : ((Number) linhas.get(0)[0]).doubleValue();
	}

	/**
	 * Executa o comando e devolve o rowid do último insert.
	 */
	private long executar(String sql, Object... parametros) throws SQLException {
		try (PreparedStatement ps = preparar(sql, parametros)) {
			ps.execute();
		}
		return (long) valor("SELECT last_insert_rowid()");
	}

	private PreparedStatement preparar(String sql, Object... parametros) throws SQLException {
		PreparedStatement ps = bd.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}
}
