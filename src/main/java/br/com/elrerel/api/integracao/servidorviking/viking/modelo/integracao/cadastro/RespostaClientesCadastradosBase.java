package br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro;

import java.io.Serializable;
import java.util.List;

/**
 * Resposta da pesquisa de clientes da base da retaguarda.
 */
public class RespostaClientesCadastradosBase implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<ClientesCadastradosBase> clientesCadastradosBase;

	/**
	 * Preenchido pelo servidor; lista nula quando nenhum cliente atende à pesquisa.
	 */
	public RespostaClientesCadastradosBase(List<ClientesCadastradosBase> clientesCadastradosBase) {
		this.clientesCadastradosBase = clientesCadastradosBase;
	}

	public List<ClientesCadastradosBase> getClientesCadastradosBase() {
		return clientesCadastradosBase;
	}

}
