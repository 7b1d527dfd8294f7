/*
 * Sales figures for one combination of activity and region, adding those two keys to the inherited
 * revenue and count.
 */
package br.com.elrerel.guardiananalytics.dominio.venda;

import br.com.elrerel.guardiananalytics.dominio.pessoa.Atividade;
import br.com.elrerel.guardiananalytics.dominio.pessoa.Regiao;

import java.io.Serializable;

public class VendaDadosClassificacao extends VendaDados implements Serializable{

	private static final long serialVersionUID = 1L;

	private Atividade atividade;
	private Regiao regiao;
	
	public VendaDadosClassificacao(){}
	
	/**
	 * Sets only the two keys. Revenue and count start at zero through the implicit VendaDados()
	 * call and must be filled with the inherited setters.
	 */
	public VendaDadosClassificacao(Atividade atividade, Regiao regiao){
		this.atividade = atividade;
		this.regiao = regiao;
	}

	public Atividade getAtividade() {
		return atividade;
	}

	public void setAtividade(Atividade atividade) {
		this.atividade = atividade;
	}

	public Regiao getRegiao() {
		return regiao;
	}

	public void setRegiao(Regiao regiao) {
		this.regiao = regiao;
	}
	
}
