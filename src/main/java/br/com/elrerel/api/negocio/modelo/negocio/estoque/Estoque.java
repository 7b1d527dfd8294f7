package br.com.elrerel.api.negocio.modelo.negocio.estoque;

import br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido.INaturezaOperacao;

/**
 * Movimento de estoque de um produto: filial, local, lote, tipo de movimento e quantidade em
 * unidades de estoque. Cada sistema grava o movimento no seu estoque.
 */
public abstract class Estoque {

	protected int filialCodigo;
	protected int produtoCodigo;
	protected Integer localEstoqueCodigo;
	protected String lote;
	protected int tipoMovimentoEstoqueCodigo;
	protected double quantidade;

	/**
	 * Grava o movimento preenchido.
	 */
	public abstract void gravarEstoque() throws Exception;

	/**
	 * Local de estoque padrão da natureza de operação; controlaSaldoLocalLote diz se o saldo é
	 * controlado por local e lote.
	 */
	public abstract int recuperarLocalEstoquePadrao(INaturezaOperacao naturezaOperacao, int controlaSaldoLocalLote);

	/**
	 * Zera o movimento para o próximo produto.
	 */
	public void limpar() {
		filialCodigo = 0;
		produtoCodigo = 0;
		localEstoqueCodigo = null;
		lote = null;
		tipoMovimentoEstoqueCodigo = 0;
		quantidade = 0;
	}

	public void setFilialCodigo(int filialCodigo) {
		this.filialCodigo = filialCodigo;
	}

	public void setProdutoCodigo(int produtoCodigo) {
		this.produtoCodigo = produtoCodigo;
	}

	public void setLocalEstoqueCodigo(Integer localEstoqueCodigo) {
		this.localEstoqueCodigo = localEstoqueCodigo;
	}

	public void setLote(String lote) {
		this.lote = lote;
	}

	public void setTipoMovimentoEstoqueCodigo(int tipoMovimentoEstoqueCodigo) {
		this.tipoMovimentoEstoqueCodigo = tipoMovimentoEstoqueCodigo;
	}

	public void setQuantidade(double quantidade) {
		this.quantidade = quantidade;
	}
}
