/*
 * Wraps the reply to a report request carrying one RelatorioRepresentanteAll, together with the
 * request's SolicitacaoIdentificacao and a return message. It can be created empty and filled with
 * setters, or built in one step with the three-argument constructor; nothing is validated.
 */
package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.SolicitacaoIdentificacao;

import java.io.Serializable;

public class RespostaRelatorioRepresentanteAll implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private SolicitacaoIdentificacao solicitacaoIdentificacao;
	private String mensagemRetorno;
	/**
	 * Both Java serialization and the getter/setter pair use the name relatorioRepresentanteAltt,
	 * spelled as the field, so any output keyed by property or field name carries that spelling.
	 */
	private RelatorioRepresentanteAll relatorioRepresentanteAltt;
	
	public RespostaRelatorioRepresentanteAll() {
		
	}

	public RespostaRelatorioRepresentanteAll(SolicitacaoIdentificacao solicitacaoIdentificacao, String mensagemRetorno, RelatorioRepresentanteAll relatorioRepresentanteAltt) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
		this.mensagemRetorno = mensagemRetorno;
		this.relatorioRepresentanteAltt = relatorioRepresentanteAltt;
	}

	public SolicitacaoIdentificacao getSolicitacaoIdentificacao() {
		return solicitacaoIdentificacao;
	}

	public void setSolicitacaoIdentificacao(SolicitacaoIdentificacao solicitacaoIdentificacao) {
		this.solicitacaoIdentificacao = solicitacaoIdentificacao;
	}

	public String getMensagemRetorno() {
		return mensagemRetorno;
	}

	public void setMensagemRetorno(String mensagemRetorno) {
		this.mensagemRetorno = mensagemRetorno;
	}

	public RelatorioRepresentanteAll getRelatorioRepresentanteAltt() {
		return relatorioRepresentanteAltt;
	}

	public void setRelatorioRepresentanteAltt(RelatorioRepresentanteAll relatorioRepresentanteAltt) {
		this.relatorioRepresentanteAltt = relatorioRepresentanteAltt;
	}

	
}
