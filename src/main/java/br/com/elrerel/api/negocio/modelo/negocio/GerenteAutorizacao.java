package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.negocio.modelo.dominio.IAutorizacao;
import br.com.elrerel.api.negocio.modelo.dominio.IMensagem;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.AlertaAutorizadoExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IAlertaExcecao;
import br.com.elrerel.api.negocio.modelo.excecao.autorizacao.IExcecaoAutorizavel;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;

/**
 * Autorização das regras que o pedido quebrou. Uma regra já autorizada (há autorização gravada
 * para a chave, o programa e a permissão da mensagem da regra) passa como alerta; senão a exceção é
 * lançada e fica guardada para confirmarAutorizacao gravar a autorização dela.
 */
public abstract class GerenteAutorizacao {

	public static final String STATUS_AUTORIZADA = "A";
	public static final String TIPO_LIBERACAO_USUARIO = "U";

	private IGenericDAO<IPersistent> dao;
	private IExcecaoAutorizavel excecaoAutorizavel;
	private IMensagem mensagem;
	private IAutorizacao autorizacao;

	public GerenteAutorizacao(IGenericDAO<IPersistent> dao) {
		this.dao = dao;
	}

	protected abstract IAutorizacao recuperarAutorizacao(String chave, String nomePrograma, Integer permissaoCodigo,
			Integer sessaoCodigo);

	protected abstract IMensagem recuperarMensagem(String mensagemCodigo);

	protected abstract void inserirAutorizacao(IAutorizacao autorizacao);

	/**
	 * Monta em setAutorizacao a autorização da exceção guardada.
	 */
	protected abstract void inicializarNovaAutorizacao(String status, String tipoLiberacao);

	protected abstract void enviarSolicitacao();

	public <E extends Exception & IExcecaoAutorizavel> IAlertaExcecao verificarAutorizacao(E excecao, int sessaoCodigo)
			throws E {
		return verificarAutorizacao(excecao, sessaoCodigo, false);
	}

	/**
	 * Com forcaConfirmacao a autorização gravada não vale, e a regra pede nova confirmação.
	 */
	public <E extends Exception & IExcecaoAutorizavel> IAlertaExcecao verificarAutorizacao(E excecao, int sessaoCodigo,
			boolean forcaConfirmacao) throws E {
		excecaoAutorizavel = excecao;
		mensagem = recuperarMensagem(excecao.getCodigoMensagem());
		if (!forcaConfirmacao && recuperarAutorizacao(excecao.getChave(), excecao.getNomePrograma(),
				mensagem.getPermissaoCodigo(), sessaoCodigo) != null) {
			return new AlertaAutorizadoExcecao(excecao);
		}
		throw excecao;
	}

	/**
	 * Grava a autorização da última regra recusada, dada pelo usuário autorizador ao solicitante,
	 * e envia a solicitação. Sem regra recusada não faz nada.
	 */
	public void confirmarAutorizacao(String usuarioSolicitante, String usuarioAutorizador) {
		if (excecaoAutorizavel == null) {
			return;
		}
		inicializarNovaAutorizacao(STATUS_AUTORIZADA, TIPO_LIBERACAO_USUARIO);
		inserirAutorizacao(autorizacao);
		enviarSolicitacao();
	}

	public void limpar() {
		excecaoAutorizavel = null;
		mensagem = null;
		autorizacao = null;
	}

	public IGenericDAO<IPersistent> getDao() {
		return dao;
	}

	public IExcecaoAutorizavel getExcecaoAutorizavel() {
		return excecaoAutorizavel;
	}

	public IMensagem getMensagem() {
		return mensagem;
	}

	public void setAutorizacao(IAutorizacao autorizacao) {
		this.autorizacao = autorizacao;
	}
}
