// Stand-in for the sales-analytics server (JSON login and dashboard of the app's DashboardModulo), on localhost.
package br.com.elrerel.stub;

import br.com.elrerel.api.conexao.json.HttpJson;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.util.DataUtil;
import br.com.elrerel.api.core.util.data.Periodo;
import br.com.elrerel.api.core.util.data.PeriodoTipo;
import br.com.elrerel.api.service.modelo.resposta.impl.RespostaImpl;
import br.com.elrerel.autenticacao.service.modelo.impl.CredencialImpl;
import br.com.elrerel.autenticacao.service.modelo.impl.LoginRespostaFullImpl;
import br.com.elrerel.guardiananalytics.dominio.dashboard.DashboardDados;
import br.com.elrerel.guardiananalytics.dominio.dashboard.FiltroDashboard;
import br.com.elrerel.guardiananalytics.dominio.dashboard.PeriodoDados;
import br.com.elrerel.guardiananalytics.dominio.dashboard.RepresentanteDados;
import br.com.elrerel.guardiananalytics.dominio.pessoa.Atividade;
import br.com.elrerel.guardiananalytics.dominio.pessoa.Cliente;
import br.com.elrerel.guardiananalytics.dominio.pessoa.Regiao;
import br.com.elrerel.guardiananalytics.dominio.pessoa.Representante;
import br.com.elrerel.guardiananalytics.dominio.produto.Produto;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingCliente;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingProduto;
import br.com.elrerel.guardiananalytics.dominio.venda.RankingRepresentante;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosClassificacao;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosMix;
import br.com.elrerel.guardiananalytics.dominio.venda.VendaDadosPeriodo;
import br.com.elrerel.guardiananalytics.service.dominio.DashboardResposta;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Servidor substituto do servidor de análise de vendas, em localhost: {@code /<APLICACAO>/v1/autenticacao/login} confere
 * o login e a senha de análise do proprietário (prt_loginguardian, prt_senhaguardian, prt_filcodigo) e emite um token
 * JWT; {@code /dashboard} calcula faturamento, quantidades, mix e rankings dos pedidos guardados. Lê as tabelas
 * {@code pedido} e {@code item} do servidor substituto do sincronismo e os cadastros do operador no esquema {@code ext}.
 */
public class ServidorAnalytics {

	/** Caminho da aplicação: o valor de pav_sanalywapi na carga. */
	public static final String APLICACAO = "analytics";
	private static final long HORA = 60L * 60 * 1000;

	private final int portaPedida;
	private final Connection bd;
	private final Gson gson = new LeitorJson().getGson();
	private HttpServer servidor;
	private long validadeToken = 8 * HORA;
	/** Token emitido -> {login, filial}. */
	private final Map<String, Object[]> tokens = new HashMap<>();

	/** Sale of one item, as read from the stored orders. */
	private record Venda(long pedido, long data, Representante representante, Cliente cliente, Atividade atividade,
			Regiao regiao, Produto produto, double quantidade, double valor) {
	}

	/**
	 * @param porta porta em localhost; 0 escolhe uma livre
	 * @param bd banco com as tabelas pedido e item e os cadastros anexados como ext (o do servidor de sincronismo,
	 *            ou um de {@link #criarBanco(File...)})
	 */
	public ServidorAnalytics(int porta, Connection bd) {
		this.portaPedida = porta;
		this.bd = bd;
	}

	/**
	 * Argumentos: porta (0 = livre) e os arquivos SQL do operador (padrão stubs/dados/carga.sql).
	 */
	public static void main(String[] args) throws Exception {
		File[] sql = { new File("stubs/dados/carga.sql") };
		if (args.length > 1) {
			sql = new File[args.length - 1];
			for (int i = 1; i < args.length; i++) {
				sql[i - 1] = new File(args[i]);
			}
		}
		ServidorAnalytics servidor = new ServidorAnalytics(args.length > 0 ? Integer.parseInt(args[0]) : 0, criarBanco(sql));
		servidor.iniciar();
		System.out.println("Servidor de análise substituto em http://127.0.0.1:" + servidor.getPorta() + "/" + APLICACAO + "/v1");
	}

	/**
	 * Banco próprio: os cadastros do operador (comandos SQL separados por ";" no fim da linha) em ext e as tabelas de
	 * pedidos vazias, no formato das do servidor de sincronismo.
	 */
	public static Connection criarBanco(File... sql) throws Exception {
		File pasta = Files.createTempDirectory("servidor-analytics").toFile();
		File ext = new File(pasta, "ext.db");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + ext); Statement st = c.createStatement()) {
			for (File arquivo : sql) {
				String texto = new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8).replaceAll("(?m)^\\s*--.*$", "");
				for (String comando : texto.split(";\\s*\\R")) {
					if (!comando.isBlank()) {
						st.execute(comando);
					}
				}
			}
		}
		Connection bd = DriverManager.getConnection("jdbc:sqlite:" + new File(pasta, "pedidos.db"));
		try (Statement st = bd.createStatement()) {
			st.execute("ATTACH DATABASE '" + ext.getPath().replace("'", "''") + "' AS ext");
			st.execute("CREATE TABLE pedido (retaguarda INTEGER PRIMARY KEY, login TEXT, numero INTEGER, emissao INTEGER, recebido INTEGER,"
					+ " cliente INTEGER, vendedor INTEGER, condicao TEXT, natureza TEXT, valor REAL, acrescimo REAL, valorfinal REAL, codigo TEXT)");
			st.execute("CREATE TABLE item (retaguarda INTEGER, produto INTEGER, quantidade REAL, preco REAL, unidade TEXT, atendida REAL,"
					+ " estoque REAL, codigo TEXT)");
		}
		return bd;
	}

	public synchronized void iniciar() throws IOException {
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), portaPedida), 0);
		servidor.createContext("/" + APLICACAO + "/v1/", this::tratar);
		servidor.start();
	}

	public synchronized void parar() {
		servidor.stop(0);
	}

	public int getPorta() {
		return servidor.getAddress().getPort();
	}

	/** Validade dos próximos tokens emitidos (padrão 8 horas). */
	public void setValidadeToken(long milissegundos) {
		validadeToken = milissegundos;
	}

	/**
	 * Guarda um pedido recebido, como o servidor de sincronismo o grava; cada item é {produto, quantidade, preço}.
	 */
	public synchronized void adicionarPedido(String login, int numero, Date emissao, int cliente, int vendedor, double[]... itens)
			throws SQLException {
		double total = 0;
		for (double[] item : itens) {
			total += item[1] * item[2];
		}
		long retaguarda = executar("INSERT INTO pedido (login, numero, emissao, recebido, cliente, vendedor, valor, acrescimo, valorfinal, codigo)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?, '01')", login, numero, emissao.getTime(), System.currentTimeMillis(), cliente, vendedor,
				Conversao.arredondar2(total), Conversao.arredondar2(total));
		for (double[] item : itens) {
			executar("INSERT INTO item (retaguarda, produto, quantidade, preco, atendida, codigo) VALUES (?, ?, ?, ?, ?, '01')",
					retaguarda, (int) item[0], item[1], item[2], item[1]);
		}
	}

	private synchronized void tratar(HttpExchange ex) throws IOException {
		String caminho = ex.getRequestURI().getPath();
		try (InputStreamReader corpo = new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) {
			if (caminho.endsWith("/autenticacao/login")) {
				CredencialImpl credencial = gson.fromJson(corpo, CredencialImpl.class);
				String token = credencial == null ? null : logar(credencial);
				responder(ex, token == null ? HttpURLConnection.HTTP_UNAUTHORIZED : HttpURLConnection.HTTP_OK,
						token == null ? new RespostaImpl(HttpURLConnection.HTTP_UNAUTHORIZED, "Login ou senha inválidos") : new LoginRespostaFullImpl(token));
			} else if (caminho.endsWith("/autenticacao/logout")) {
				tokens.remove(gson.fromJson(corpo, String.class));
				responder(ex, HttpURLConnection.HTTP_OK, new RespostaImpl());
			} else if (caminho.endsWith("/dashboard")) {
				String autorizacao = ex.getRequestHeaders().getFirst("Authorization");
				Object[] sessao = autorizacao == null ? null : tokens.get(autorizacao.replaceFirst("^Bearer ", ""));
				if (sessao == null || (Long) sessao[2] < System.currentTimeMillis()) {
					responder(ex, HttpURLConnection.HTTP_UNAUTHORIZED, new RespostaImpl(HttpURLConnection.HTTP_UNAUTHORIZED, "Acesso negado"));
				} else {
					responder(ex, HttpURLConnection.HTTP_OK, new DashboardResposta(dashboard((Integer) sessao[1], gson.fromJson(corpo, FiltroDashboard.class))));
				}
			} else {
				responder(ex, HttpURLConnection.HTTP_NOT_FOUND, new RespostaImpl(HttpURLConnection.HTTP_NOT_FOUND, caminho));
			}
		} catch (Exception e) {
			e.printStackTrace();
			responder(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, new RespostaImpl(HttpURLConnection.HTTP_INTERNAL_ERROR, String.valueOf(e.getMessage())));
		}
	}

	/**
	 * Token JWT (cabeçalho.conteúdo.assinatura) com login, filial e expiração ("exp", em segundos); vale enquanto este
	 * servidor o conhece e não expirou.
	 */
	private String logar(CredencialImpl credencial) throws SQLException {
		if (consultar("SELECT 1 FROM ext.proprietario WHERE prt_loginguardian = ? AND prt_senhaguardian = ? AND IFNULL(prt_filcodigo, 0) = ?",
				credencial.getLogin(), credencial.getSenha(), credencial.getFilial()).isEmpty()) {
			return null;
		}
		long expiracao = System.currentTimeMillis() + validadeToken;
		Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
		// The header declares alg none yet the third part is a random UUID in Base64, where the
		// JWT standard leaves the signature of an unsecured token empty. The token is checked only
		// by lookup in the tokens map, so the UUID just makes each token distinct.
		String token = base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
				+ base64.encodeToString(gson.toJson(Map.of("sub", credencial.getLogin(), "filial", credencial.getFilial(), "exp", expiracao / 1000))
						.getBytes(StandardCharsets.UTF_8)) + "." + base64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
		tokens.put(token, new Object[] { credencial.getLogin(), credencial.getFilial(), expiracao });
		return token;
	}

	/**
	 * Pedidos dos vendedores da filial (ou só o do filtro), na data de emissão (a base de pedidos não guarda a de
	 * entrega): por vendedor e, com mais de um, também o total (código 0), cada período pedido com seu mix,
	 * classificação por atividade x região (a cidade do cliente) e rankings; ranking de vendedores por período; resumo
	 * dos oito períodos do painel rápido contados de hoje.
	 */
	private DashboardDados dashboard(int filial, FiltroDashboard filtro) throws SQLException {
		Integer vendedor = filtro.getRepresentateCodigo() != null && filtro.getRepresentateCodigo() > 0 ? filtro.getRepresentateCodigo() : null;
		List<Venda> vendas = new ArrayList<>();
		for (Object[] l : consultar("SELECT p.retaguarda, p.emissao, p.vendedor, v.ven_razao, p.cliente, c.cli_razao, c.cli_atvcodigo, c.cli_atvdesc,"
				+ " c.cli_cidcodigo, c.cli_ciddesc, i.produto, pr.pro_desc, i.quantidade, i.quantidade * i.preco"
				+ " FROM pedido p JOIN item i ON i.retaguarda = p.retaguarda LEFT JOIN ext.vendedor v ON v.ven_clbcodigo = p.vendedor"
				+ " LEFT JOIN ext.cliente c ON c.cli_pescodigo = p.cliente LEFT JOIN ext.produto pr ON pr.pro_codigo = i.produto"
				+ " WHERE IFNULL(v.ven_filcodpalm, ?) = ? AND (? IS NULL OR p.vendedor = ?)", filial, filial, vendedor, vendedor)) {
			vendas.add(new Venda(numero(l[0]), numero(l[1]), new Representante((int) numero(l[2]), texto(l[3])),
					new Cliente((int) numero(l[4]), texto(l[5])), new Atividade((int) numero(l[6]), texto(l[7])),
					new Regiao((int) numero(l[8]), texto(l[9])), new Produto((int) numero(l[10]), texto(l[11])),
					((Number) l[12]).doubleValue(), ((Number) l[13]).doubleValue()));
		}
		int limite = filtro.getRankingRange() != null ? filtro.getRankingRange() : Integer.MAX_VALUE;
		List<Periodo> periodos = filtro.getPeriodos() != null ? filtro.getPeriodos() : List.of();
		List<PeriodoDados> total = new ArrayList<>();
		for (Periodo periodo : periodos) {
			total.add(calcular(periodo, vendas, limite));
		}
		List<Venda> noPeriodo = vendas.stream().filter(v -> periodos.stream().anyMatch(p -> contem(p, v.data()))).collect(Collectors.toList());
		Map<Integer, List<Venda>> porVendedor = agrupar(noPeriodo, v -> v.representante().getCodigo());
		DashboardDados dados = new DashboardDados();
		for (List<Venda> vendasVendedor : porVendedor.values()) {
			RepresentanteDados representanteDados = new RepresentanteDados(vendasVendedor.get(0).representante());
			for (Periodo periodo : periodos) {
				representanteDados.getPeriodoDados().add(calcular(periodo, vendasVendedor, limite));
			}
			dados.getDadosRepresentante().add(representanteDados);
		}
		if (porVendedor.size() > 1) {
			RepresentanteDados todos = new RepresentanteDados(new Representante(0, "TODOS"));
			todos.setPeriodoDados(total);
			dados.getDadosRepresentante().add(todos);
		}
		dados.setRakingRepresentatePeriodo(total);
		List<VendaDadosPeriodo> resumo = new ArrayList<>();
		for (Periodo periodo : periodosResumo()) {
			List<Venda> doPeriodo = vendas.stream().filter(v -> contem(periodo, v.data())).collect(Collectors.toList());
			resumo.add(new VendaDadosPeriodo(periodo, soma(doPeriodo), agrupar(doPeriodo, Venda::pedido).size()));
		}
		dados.setResumoVendas(resumo);
		return dados;
	}

	private static PeriodoDados calcular(Periodo periodo, List<Venda> vendas, int limite) {
		List<Venda> doPeriodo = vendas.stream().filter(v -> contem(periodo, v.data())).collect(Collectors.toList());
		PeriodoDados dados = new PeriodoDados(periodo);
		VendaDadosMix mix = new VendaDadosMix(agrupar(doPeriodo, v -> v.cliente().getCodigo()).size(), agrupar(doPeriodo, v -> v.produto().getCodigo()).size());
		mix.setFaturamentoValor(soma(doPeriodo));
		mix.setQuantidadeVendas(agrupar(doPeriodo, Venda::pedido).size());
		dados.setVendasDadosMix(mix);
		for (List<Venda> grupo : agrupar(doPeriodo, v -> v.atividade().getCodigo() + "/" + v.regiao().getCodigo()).values()) {
			VendaDadosClassificacao classificacao = new VendaDadosClassificacao(grupo.get(0).atividade(), grupo.get(0).regiao());
			classificacao.setFaturamentoValor(soma(grupo));
			classificacao.setQuantidadeVendas(agrupar(grupo, Venda::pedido).size());
			dados.addVendasDadosClassificacao(classificacao);
		}
		for (List<Venda> grupo : agrupar(doPeriodo, v -> v.cliente().getCodigo()).values()) {
			dados.getRankingClientes().add(new RankingCliente(grupo.get(0).cliente(), agrupar(grupo, Venda::pedido).size(), soma(grupo)));
		}
		for (List<Venda> grupo : agrupar(doPeriodo, v -> v.produto().getCodigo()).values()) {
			dados.getRankingProdutos().add(new RankingProduto(grupo.get(0).produto(), grupo.stream().mapToDouble(Venda::quantidade).sum(), soma(grupo)));
		}
		for (List<Venda> grupo : agrupar(doPeriodo, v -> v.representante().getCodigo()).values()) {
			dados.getRankingRepresentante().add(new RankingRepresentante(grupo.get(0).representante(), agrupar(grupo, Venda::pedido).size(), soma(grupo)));
		}
		dados.setRankingClientes(dados.getRankingClientes().stream().sorted().limit(limite).collect(Collectors.toList()));
		dados.setRankingProdutos(dados.getRankingProdutos().stream().sorted().limit(limite).collect(Collectors.toList()));
		dados.setRankingRepresentante(dados.getRankingRepresentante().stream().sorted().limit(limite).collect(Collectors.toList()));
		return dados;
	}

	/**
	 * Hoje, ontem, semana atual e anterior, 1ª e 2ª quinzenas e mês atual e anterior.
	 */
	private static List<Periodo> periodosResumo() {
		List<Periodo> periodos = new ArrayList<>();
		Calendar dia = Calendar.getInstance();
		DataUtil.setHoraInicio(dia);
		periodos.add(periodo(PeriodoTipo.DIA_ATUAL, dia, 0, 1));
		periodos.add(periodo(PeriodoTipo.DIA_ANTERIOR, dia, -1, 1));
		Calendar semana = (Calendar) dia.clone();
		semana.set(Calendar.DAY_OF_WEEK, semana.getFirstDayOfWeek());
		if (semana.after(dia)) {
			semana.add(Calendar.DAY_OF_MONTH, -7);
		}
		periodos.add(periodo(PeriodoTipo.SEMANA_ATUAL, semana, 0, 7));
		periodos.add(periodo(PeriodoTipo.SEMANA_ANTERIOR, semana, -7, 7));
		Calendar mes = (Calendar) dia.clone();
		mes.set(Calendar.DAY_OF_MONTH, 1);
		periodos.add(periodo(PeriodoTipo.QUINZENA_1, mes, 0, 15));
		periodos.add(periodo(PeriodoTipo.QUINZENA_2, mes, 15, mes.getActualMaximum(Calendar.DAY_OF_MONTH) - 15));
		periodos.add(periodo(PeriodoTipo.MES_ATUAL, mes, 0, mes.getActualMaximum(Calendar.DAY_OF_MONTH)));
		Calendar anterior = (Calendar) mes.clone();
		anterior.add(Calendar.MONTH, -1);
		periodos.add(periodo(PeriodoTipo.MES_ANTERIOR, anterior, 0, anterior.getActualMaximum(Calendar.DAY_OF_MONTH)));
		return periodos;
	}

	/** Período de {@code dias} dias a partir de {@code inicio} + {@code deslocamento} dias, até o fim do último dia. */
	private static Periodo periodo(PeriodoTipo tipo, Calendar inicio, int deslocamento, int dias) {
		Calendar de = (Calendar) inicio.clone();
		de.add(Calendar.DAY_OF_MONTH, deslocamento);
		Calendar ate = (Calendar) de.clone();
		ate.add(Calendar.DAY_OF_MONTH, dias - 1);
		DataUtil.setHoraFim(ate);
		return new Periodo(tipo.toString(), tipo, de.getTime(), ate.getTime());
	}

	private static boolean contem(Periodo periodo, long data) {
		return data >= periodo.getDataInicial().getTime() && (periodo.getDataFinal() == null || data <= periodo.getDataFinal().getTime());
	}

	private static double soma(List<Venda> vendas) {
		return Conversao.arredondar2(vendas.stream().mapToDouble(Venda::valor).sum());
	}

	private static <K> Map<K, List<Venda>> agrupar(List<Venda> vendas, Function<Venda, K> chave) {
		return vendas.stream().collect(Collectors.groupingBy(chave, LinkedHashMap::new, Collectors.toList()));
	}

	private static long numero(Object valor) {
		return valor == null ? 0 : ((Number) valor).longValue();
	}

	private static String texto(Object valor) {
		return valor == null ? "" : valor.toString();
	}

	private void responder(HttpExchange ex, int status, Object corpo) throws IOException {
		byte[] json = gson.toJson(corpo).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, json.length);
		ex.getResponseBody().write(json);
		ex.close();
	}

	private List<Object[]> consultar(String sql, Object... parametros) throws SQLException {
		List<Object[]> linhas = new ArrayList<>();
		try (PreparedStatement ps = preparar(sql, parametros); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				Object[] linha = new Object[rs.getMetaData().getColumnCount()];
				for (int i = 0; i < linha.length; i++) {
					linha[i] = rs.getObject(i + 1);
				}
				linhas.add(linha);
			}
		}
		return linhas;
	}

	private long executar(String sql, Object... parametros) throws SQLException {
		try (PreparedStatement ps = preparar(sql, parametros)) {
			ps.execute();
		}
		return numero(consultar("SELECT last_insert_rowid()").get(0)[0]);
	}

	private PreparedStatement preparar(String sql, Object... parametros) throws SQLException {
		PreparedStatement ps = bd.prepareStatement(sql);
		for (int i = 0; i < parametros.length; i++) {
			ps.setObject(i + 1, parametros[i]);
		}
		return ps;
	}

	/**
	 * O mesmo Gson do cliente JSON do aplicativo, para os dois lados lerem e escreverem igual (nomes e datas).
	 */
	private static class LeitorJson extends HttpJson {
		Gson getGson() {
			return getGsonLeitura();
		}
	}

}
