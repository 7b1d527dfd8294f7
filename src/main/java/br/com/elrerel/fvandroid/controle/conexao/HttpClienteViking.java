/*
 * Sends serialized request objects to a remote HTTP service and casts each deserialized reply to
 * the expected response type, building every endpoint URL from the host and port of a Conexao. The
 * static getInstanciaOperacoesOnLine factory sets the credentials, and each send method first
 * checks internet connectivity and then delegates to the inherited sendRequest. The stock path
 * adds a status check, translates failures into ConexaoFalhouEception with localized text, and can
 * reject unsuccessful replies. The report, order-return and registered-customer methods return the
 * cast reply without any of that. getResponseMessage maps standard and custom status codes to
 * localized text, and the stock path uses it when the status is not 200.
 */
package br.com.elrerel.fvandroid.controle.conexao;

import android.content.Context;

import br.com.elrerel.api.android.installation.Installation;
import br.com.elrerel.api.android.util.AndroidStatus;
import br.com.elrerel.api.conexao.ConexaoFalhouEception;
import br.com.elrerel.api.conexao.HttpFileTransfer;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.SolicitacaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.AcaoPermtidaExcecaoEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.RespostaEstoque;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta.SolicitacaoEstoqueExcecao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServico;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.SolicitacaoServicoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro.RespostaClientesCadastradosBase;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepPositivadoCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentante;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentanteAll;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioRepresentantePositivado;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RespostaRelatorioVendaCliente;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.RespostaRetornoPedido;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.retornopedido.SolicitacaoRetornoPedido;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Conexao;
import br.com.elrerel.fvandroid.modelo.dominio.Proprietario;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * Relies on HttpFileTransfer for sendRequest, getResponseCode, getResponseMessage and the user and
 * password setters. Adds endpoint URLs, connectivity checks and localized error text on top.
 */
public class HttpClienteViking extends HttpFileTransfer {

	/**
	 * Used by getResponseMessage and by the overloads that take no Context, to resolve string
	 * resources. Overloads that receive a Context use that one for connectivity and messages
	 * instead.
	 */
	private Context context;

	public HttpClienteViking(Context context){
		this.context = context;
	}

	/**
	 * The user sent is the owner's login joined to the device installation id by a semicolon, so
	 * login "rep1" with id "X" becomes "rep1;X". The login and the password are read from two
	 * different singletons, Proprietario and PropriedadeSistema, so both must already be loaded.
	 */
	public static HttpClienteViking getInstanciaOperacoesOnLine(Context context) {
		HttpClienteViking clienteViking = new HttpClienteViking(context);
		clienteViking.setUser(Proprietario.getInstancia().getLogin() + ";" + Installation.id(context));
		clienteViking.setPassword(PropriedadeSistema.getInstancia().getProprietario().getSenha());
		return clienteViking;
	}

	/**
	 * Shortcut that always asks for unsuccessful stock replies to be turned into exceptions.
	 */
	public ArrayList<RespostaEstoque> enviarSolicitacaoAcaoEstoqueTratarResposta(SolicitacaoEstoque solicitacaoEstoque) throws SpaceExcecao {
		return enviarSolicitacaoAcaoEstoque(solicitacaoEstoque, true);
	}

	public ArrayList<RespostaEstoque> enviarSolicitacaoAcaoEstoque(SolicitacaoEstoque solicitacaoEstoque, boolean permiteLancarExcessaoResposta) throws SpaceExcecao {
		return enviarSolicitacaoAcaoEstoque(context, solicitacaoEstoque, permiteLancarExcessaoResposta);
	}

	/**
	 * Resolves the stock URL from the connection currently held in PropriedadeSistema at the
	 * moment of the call.
	 */
	public ArrayList<RespostaEstoque> enviarSolicitacaoAcaoEstoque(Context context, SolicitacaoEstoque solicitacaoEstoque, boolean permiteLancarExcessaoResposta) throws SpaceExcecao {
		return enviarSolicitacaoAcaoEstoque(context, getUrlEstoque(), solicitacaoEstoque, permiteLancarExcessaoResposta);
	}

	public ArrayList<RespostaEstoque> enviarSolicitacaoAcaoEstoque(Context context, String urlEstoque, SolicitacaoEstoque solicitacaoEstoque, boolean permiteLancarExcessaoResposta) throws SpaceExcecao {
		// Fails before any network work when the device is offline.
		AndroidStatus.isConectadoAInternetOrThrow(context);

		Serializable  object;

		try {
			object = sendRequest(urlEstoque, null , solicitacaoEstoque);

			// Any status other than 200 is an error even if a body was read. The message comes
			// from the overridden getResponseMessage, so custom server codes reach the user as
			// localized text.
			if (getResponseCode()  != HttpURLConnection.HTTP_OK) {
				String mensagem = getResponseMessage();
				throw new ConexaoFalhouEception(context.getString(R.string.alerta_conexao_estoque_online, mensagem));
			}
		} catch (Exception e) {
			// This catch also receives the exception thrown just above for a non-200 status.
			// SpaceExcecao instances are rethrown unchanged so already-built messages survive.
			// Timeouts get their own message, and anything else gets a generic stock message with
			// the cause attached.
			if (e instanceof SpaceExcecao) {
				throw ((SpaceExcecao)e);
			} else if (e instanceof SocketTimeoutException){
				throw new ConexaoFalhouEception(context.getString(R.string.http_viking_erro_conexao_timeout), e);
			} else {
				throw new ConexaoFalhouEception(context.getString(R.string.http_viking_erro_conexao_estoque_insesperado), e);

			}
		}

		// A reply that is not an ArrayList, including null, leaves the result null. The element
		// type is not checked by the cast, so a list of other objects only fails later, when its
		// entries are used as RespostaEstoque.
		ArrayList<RespostaEstoque> respostaEstoques = null;
		if (object instanceof ArrayList<?>) {
			respostaEstoques = (ArrayList<RespostaEstoque>) object;
		}

		// With checking on, a null or rejected list and any unsuccessful entry become exceptions.
		// With it off, the caller receives the raw list, possibly null, and must inspect each
		// isSucesso itself.
		if (permiteLancarExcessaoResposta) {
			lancarExcecaoRespostas(respostaEstoques);
		}

		return respostaEstoques;
	}

	/**
	 * Unlike the stock path, there is no status-code check and no exception translation here.
	 * Errors from sendRequest propagate as thrown, and a reply of another type fails with
	 * ClassCastException. The report and customer methods below follow the same pattern.
	 */
	public RespostaRetornoPedido enviarSolicitacaoRetornoPedido(Context context, SolicitacaoRetornoPedido solicitacaoRetornoPedido, boolean permiteLancarExcessaoResposta) throws Exception {
		AndroidStatus.isConectadoAInternetOrThrow(context);
		return (RespostaRetornoPedido) sendRequest(getUrlRetorno(), null , solicitacaoRetornoPedido);
	}

	
	public RespostaRelatorioRepresentante enviarSolicitacaoRelatorioRepresentante(Context context, SolicitacaoServico solicitacaoServico, boolean permiteLancarExcessaoResposta) throws Exception {
		AndroidStatus.isConectadoAInternetOrThrow(context);
		return (RespostaRelatorioRepresentante) sendRequest(getUrlRelatorioRepresentante(), null , solicitacaoServico);
	}
	
	public RespostaRelatorioRepresentanteAll enviarSolicitacaoRelatorioRepresentanteAll(Context context, SolicitacaoServico solicitacaoServico, boolean permiteLancarExcessaoResposta) throws Exception {
		AndroidStatus.isConectadoAInternetOrThrow(context);
		return (RespostaRelatorioRepresentanteAll) sendRequest(getUrlRelatorioRepresentanteAll(), null , solicitacaoServico);
	}
	
	public RespostaRelatorioRepresentantePositivado enviarSolicitacaoRelatorioRepresentantePositivado(Context context, SolicitacaoServico solicitacaoServico, boolean permiteLancarExcessaoResposta) throws Exception {
		AndroidStatus.isConectadoAInternetOrThrow(context);
		return (RespostaRelatorioRepresentantePositivado) sendRequest(getUrlRelatorioRepresentantePositivado(), null , solicitacaoServico);
	}
	
	public RespostaRelatorioRepPositivadoCliente enviarSolicitacaoRelatorioRepPositivadoCliente(Context context, SolicitacaoServico solicitacaoServico, boolean permiteLancarExcessaoResposta) throws Exception {
		AndroidStatus.isConectadoAInternetOrThrow(context);
		return (RespostaRelatorioRepPositivadoCliente) sendRequest(getUrlRelatorioRepPositivadoCliente(), null , solicitacaoServico);
	}
	
	public RespostaRelatorioVendaCliente enviarSolicitacaoRelatorioVendaCliente(Context context, SolicitacaoServico solicitacaoServico, boolean permiteLancarExcessaoResposta) throws Exception {
		AndroidStatus.isConectadoAInternetOrThrow(context);
		return (RespostaRelatorioVendaCliente) sendRequest(getUrlRelatorioVendaCliente(), null , solicitacaoServico);
	}
	
	public RespostaClientesCadastradosBase enviaSolicitacaoClientesCadastradosBase (Context context, SolicitacaoServicoCliente solicitacaoServicoCliente, boolean permiteLancarExecessaoResposta) throws Exception{
		AndroidStatus.isConectadoAInternetOrThrow(context);
		return (RespostaClientesCadastradosBase) sendRequest(getUrlClientesCadastradosBase(), null, solicitacaoServicoCliente);
	}

	
	/**
	 * Stops at the first unsuccessful entry and throws the exception that entry carries, so later
	 * entries are not inspected. A list that ListUtil.isValida rejects produces a generic
	 * exception that blocks the sale.
	 */
	private void lancarExcecaoRespostas(ArrayList<RespostaEstoque> respostaEstoques) throws SolicitacaoEstoqueExcecao {
		if (!ListUtil.isValida(respostaEstoques)) {
			throw new SolicitacaoEstoqueExcecao("Não foi obtido resposta avalie sua conexão e tente mais tarde",	AcaoPermtidaExcecaoEstoque.AVISA_IMPEDE_VENDA);
		}

		for (RespostaEstoque respostaEstoque : respostaEstoques) {
			if (!respostaEstoque.isSucesso()) {
				throw respostaEstoque.getSolicitacaoEstoqueExcecao();
			}
		}
	}

	
	/**
	 * Starts from the inherited message and replaces it only for the listed codes, so any other
	 * code keeps the server's text. Codes in the 900 range are outside the HTTP standard and come
	 * from the service. Codes 404 and 503 share one message, as do 401 and 911.
	 */
	@Override
	public String getResponseMessage() {
		int resCod = getResponseCode();

		String mensagem = super.getResponseMessage();
		switch (resCod) {
		case HttpURLConnection.HTTP_NOT_FOUND:// 404
			mensagem = context.getString(R.string.http_viking_erro_conexao_servidor);
			break;
		case HttpURLConnection.HTTP_UNAVAILABLE:// 503
			mensagem = context.getString(R.string.http_viking_erro_conexao_servidor);
			break;

		case 401:
			mensagem = context.getString(R.string.http_viking_erro_acesso_negado);
			break;
			
		case 900:
			mensagem = context.getString(R.string.http_viking_erro_requisicao_invalida);
			break;

		case 910:
			mensagem = context.getString(R.string.http_viking_erro_usuario_invalido);
			break;

		case 911:
			mensagem = context.getString(R.string.http_viking_erro_acesso_negado);
			break;

		case 912:
			mensagem = context.getString(R.string.http_viking_erro_estacao_invalida);
			break;
		case 913:
			mensagem = context.getString(R.string.http_viking_erro_copia_invalida);
			break;
		case 914:
			mensagem = context.getString(R.string.http_viking_erro_licenca_invalido);
			break;

		case 920:
			mensagem = context.getString(R.string.http_viking_erro_interno);
			break;
		case 921:
			// For 921 the server text is treated as extra detail. With text "X" the result is the
			// maintenance message, then " - ", then the return-forecast label immediately followed
			// by "X". Without text, only the maintenance message is used.
			if (StringUtil.isValida(mensagem)) {
				mensagem = context.getString(R.string.http_viking_erro_conexao_servidormanutencao) + " - " + context.getString(R.string.http_viking_erro_conexao_previsaoretorno) + mensagem;
			} else {
				mensagem = context.getString(R.string.http_viking_erro_conexao_servidormanutencao);			
			}
			break;
		case 922:
			// For 922 the server text is passed as a format argument into the period string
			// resource. Without text, the fixed out-of-interval message is used.
			if (StringUtil.isValida(mensagem)) {
				mensagem = context.getString(R.string.http_viking_erro_conexao_servidorforaintervaloperiodo, mensagem);
			} else {
				mensagem = context.getString(R.string.http_viking_erro_conexao_servidorforaintervalo);			
			}
			break;
		case 923:
			mensagem = context.getString(R.string.http_viking_erro_conexao_servidornaofuncionahoje);
			break;

		case 930:
			mensagem = context.getString(R.string.http_viking_erro_arquivo_invalido);
			break;

		case 931:
			mensagem = context.getString(R.string.http_viking_erro_caminho_invalido);
			break;

		case 933:
			mensagem = context.getString(R.string.http_viking_erro_arquivo_corrompido);
			break;

		}

		return mensagem;
	}

	public HttpClienteViking getNewHttpClienteViking(Context context){
		HttpClienteViking httpClienteViking = new HttpClienteViking(context);
		httpClienteViking.setUser("<USUARIO>");
		httpClienteViking.setPassword("<SENHA>");
		return null;
	}

	/**
	 * Instance URL getters read the current Conexao on every call, so a change to the connection
	 * settings applies from the next request on.
	 */
	public String getUrlRelatorioRepresentante() {
		return getUrlRelatorioRepresentante(PropriedadeSistema.getInstancia().getConexao());
	}

	public String getUrlClientesCadastradosBase() {
		return getUrlClientesCadastradosBase(PropriedadeSistema.getInstancia().getConexao());
	}
	
	
	public String getUrlRelatorioRepresentanteAll() {
		return getUrlRelatorioRepresentanteAll(PropriedadeSistema.getInstancia().getConexao());
	}
	
	public String getUrlRelatorioRepresentantePositivado() {
		return getUrlRelatorioRepresentantePositivado(PropriedadeSistema.getInstancia().getConexao());
	}
	
	public String getUrlRelatorioRepPositivadoCliente() {
		return getUrlRelatorioRepPositivadoCliente(PropriedadeSistema.getInstancia().getConexao());
	}
	
	public String getUrlRelatorioVendaCliente() {
		return getUrlRelatorioVendaCliente(PropriedadeSistema.getInstancia().getConexao());
	}

	
	
	/**
	 * Static builders append a fixed path to the base URL and can be used without a client
	 * instance.
	 */
	public static String getUrlClientesCadastradosBase(Conexao conexao) {
		return getUrlBase(conexao) + "/clientescadastradosbase";
	}

	public static String getUrlRelatorioRepresentante(Conexao conexao) {
		return getUrlBase(conexao) + "/relatoriorepresentante";
	}
	
	public static String getUrlRelatorioRepresentanteAll(Conexao conexao) {
		return getUrlBase(conexao) + "/relatoriorepresentanteall";
	}
	
	public static String getUrlRelatorioRepresentantePositivado(Conexao conexao) {
		return getUrlBase(conexao) + "/relatoriorepresentantepositivado";
	}
	
	public static String getUrlRelatorioRepPositivadoCliente(Conexao conexao) {
		return getUrlBase(conexao) + "/relatorioreppositivadocliente";
	}
	
	public static String getUrlRelatorioVendaCliente(Conexao conexao) {
		return getUrlBase(conexao) + "/relatoriovendacliente";
	}

	public String getUrlRetorno() {
		return getUrlRetorno(PropriedadeSistema.getInstancia().getConexao());
	}

	public static String getUrlRetorno(Conexao conexao) {
		return getUrlBase(conexao) + "/retorno";
	}

	public String getUrlEstoque() {
		return getUrlEstoque(PropriedadeSistema.getInstancia().getConexao());
	}

	public static String getUrlEstoque(Conexao conexao) {
		return getUrlBase(conexao) + "/estoque";
	}

	/**
	 * Builds the same path as getUrlClientesCadastradosBase.
	 */
	public static String getUrlPesquisaCliente(Conexao conexao) {
		return getUrlBase(conexao) + "/clientescadastradosbase";
	}

	public static String getUrlBase(Conexao conexao) {
		return getUrlBase(conexao.getHost(), conexao.getPorta());
	}

	/**
	 * The scheme is always plain http, and the port is written as given, even if it is zero or
	 * negative.
	 */
	private static String getUrlBase(String host, int porta) {
		return "http://" + host + ":" + porta + "/viking";
	}

}
