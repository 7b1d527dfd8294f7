package br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque.resposta;

import java.io.Serializable;

/**
 * Resposta do estoque on-line para um item (produto ou kit) da solicitação: sucesso, a
 * quantidade disponível e, na recusa, a exceção a lançar.
 */
public class RespostaEstoque implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean sucesso;
	private int produtoCodigo;
	private int kitCodigo;
	private int numeroItem;
	private Double quantidadeDiponivel;
	private SolicitacaoEstoqueExcecao solicitacaoEstoqueExcecao;

	/**
	 * Preenchido pelo servidor.
	 */
	public RespostaEstoque(boolean sucesso, int produtoCodigo, int kitCodigo, int numeroItem, Double quantidadeDiponivel, SolicitacaoEstoqueExcecao solicitacaoEstoqueExcecao) {
		this.sucesso = sucesso;
		this.produtoCodigo = produtoCodigo;
		this.kitCodigo = kitCodigo;
		this.numeroItem = numeroItem;
		this.quantidadeDiponivel = quantidadeDiponivel;
		this.solicitacaoEstoqueExcecao = solicitacaoEstoqueExcecao;
	}

	public boolean isSucesso() {
		return sucesso;
	}

	public int getProdutoCodigo() {
		return produtoCodigo;
	}

	public int getKitCodigo() {
		return kitCodigo;
	}

	public int getNumeroItem() {
		return numeroItem;
	}

	public Double getQuantidadeDiponivel() {
		return quantidadeDiponivel;
	}

	public SolicitacaoEstoqueExcecao getSolicitacaoEstoqueExcecao() {
		return solicitacaoEstoqueExcecao;
	}

}
