/*
 * Supplies the local pieces that the inherited authorization manager calls: it loads an existing
 * authorization from BD_Loc's DAO, builds a message for a code, inserts an authorization and
 * records its number, and assembles a new authorization from the current authorizable exception
 * and message. inicializarNovaAutorizacao reads getMensagem() and getExcecaoAutorizavel(), so both
 * must already be set when it runs. The finished authorization is handed back through
 * setAutorizacao.
 */
package br.com.elrerel.fvandroid.controle.negocio;

import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.negocio.modelo.dominio.IAutorizacao;
import br.com.elrerel.api.negocio.modelo.dominio.IMensagem;
import br.com.elrerel.api.spa.model.dao.IGenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.Autorizacao;
import br.com.elrerel.fvandroid.modelo.dominio.MensagemAutorizacao;

import java.io.Serializable;
import java.util.Date;

public class GerenteAutorizacao extends br.com.elrerel.api.negocio.modelo.negocio.GerenteAutorizacao implements Serializable{

	private static final long serialVersionUID = 1L;

	public GerenteAutorizacao(IGenericDAO<IPersistent> dao) {
		super(dao);
	}

	@Override
	protected IAutorizacao recuperarAutorizacao(String chave,
			String nomePrograma, Integer permissaoCodigo, Integer sessaoCodigo) {
		// The lookup uses BD_Loc's DAO, not the DAO given to the constructor, which
		// inserirAutorizacao uses through getDao().
		return Autorizacao.recuperarAutorizacao(BD_Loc.getInstancia()
				.getDao(), chave, nomePrograma,
				permissaoCodigo, sessaoCodigo);
	}

	@Override
	protected IMensagem recuperarMensagem(String mensagemCodigo) {
		MensagemAutorizacao mensagemAutorizacao = new MensagemAutorizacao();
		// The match ignores case. Only the matched code also gets a permission code; for any other
		// code the permission code is not set here, and both branches use level 2.
		if("SI248".equalsIgnoreCase(mensagemCodigo)){
			mensagemAutorizacao.setDescricao("");
			mensagemAutorizacao.setNivel(2);
			mensagemAutorizacao.setPermissaoCodigo(157);
		}
		else {
			mensagemAutorizacao.setDescricao("");
			mensagemAutorizacao.setNivel(2);
		}
		return mensagemAutorizacao;
	}

	@Override
	protected void inserirAutorizacao(IAutorizacao autorizacao) {
		// The int returned by insert becomes the authorization's number. The cast assumes an
		// Autorizacao, as built by inicializarNovaAutorizacao.
		int numero = getDao().insert(autorizacao);
		((Autorizacao)autorizacao).setNumero(numero);
	}

	@Override
	protected void inicializarNovaAutorizacao(String status,
			String tipoLiberacao) {
		Autorizacao autorizacao = new Autorizacao();
		autorizacao.setChave(getExcecaoAutorizavel().getChave());
		autorizacao.setDataSolicitacao(new Date(System.currentTimeMillis()));
		autorizacao.setFilialCodigo(1);
		autorizacao.setHoraSolicitacao(Fabrica.getInstancia()
				.getStringHoraHHMMSS());
		String obs = getExcecaoAutorizavel().getObservacao();
		// The authorizable exception must also be an Exception, or this cast throws
		// ClassCastException.
		String regraMsg = ((Exception) getExcecaoAutorizavel()).getMessage();
		// Each placeholder is replaced wherever it occurs, and the user login becomes empty. A
		// null observation or a null exception message throws NullPointerException here.
		obs = obs.replace("{regraDescricao}", getMensagem().getDescricao())
				.replace("{regraMensagem}", regraMsg)
				.replace("{usuarioLogin}", "");
		autorizacao.setObservacao(obs);

		autorizacao.setPermissaoCodigo(getMensagem().getPermissaoCodigo());
		autorizacao.setProgramaCodigo(getExcecaoAutorizavel().getNomePrograma());
		autorizacao.setSessaoCodigoSolicitacao(0);
		autorizacao.setStatus(status);
		autorizacao.setTipoLiberacao(tipoLiberacao);
		autorizacao.setValor(getExcecaoAutorizavel().getValor());
		setAutorizacao(autorizacao);
	}

	@Override
	protected void enviarSolicitacao() {
	}

}
