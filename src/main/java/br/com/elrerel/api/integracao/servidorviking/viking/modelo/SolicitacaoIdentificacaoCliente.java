package br.com.elrerel.api.integracao.servidorviking.viking.modelo;

import java.io.Serializable;

/**
 * Identificação da pesquisa de clientes da retaguarda: equipamento, login, tipo da pesquisa
 * (0 nome, 1 CPF/CNPJ, 2 rua, 3 nome fantasia) e o texto pesquisado.
 */
public class SolicitacaoIdentificacaoCliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idEquipamento;
	private String login;
	private int tipoPesquisa;
	private String codigoPesquisa;

	public SolicitacaoIdentificacaoCliente(String idEquipamento, String login, int tipoPesquisa, String codigoPesquisa) {
		this.idEquipamento = idEquipamento;
		this.login = login;
		this.tipoPesquisa = tipoPesquisa;
		this.codigoPesquisa = codigoPesquisa;
	}

	public int getTipoPesquisa() {
		return tipoPesquisa;
	}

	public String getCodigoPesquisa() {
		return codigoPesquisa;
	}

}
