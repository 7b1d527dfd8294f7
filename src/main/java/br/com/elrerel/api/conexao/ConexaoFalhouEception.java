package br.com.elrerel.api.conexao;

import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;

/**
 * Falha de comunicação com o servidor (sem resposta, tempo esgotado ou resposta diferente de 200).
 */
public class ConexaoFalhouEception extends SpaceExcecao {

	private static final long serialVersionUID = 1L;

	public ConexaoFalhouEception(String mensagem) {
		super(mensagem);
	}

	public ConexaoFalhouEception(String mensagem, Exception causa) {
		super(mensagem, causa);
	}

}
