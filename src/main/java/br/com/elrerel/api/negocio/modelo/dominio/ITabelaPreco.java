package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Price table: its base price list, additional and special-option indices, where it may be used
 * and what negotiation it allows.
 */
public interface ITabelaPreco {

	int getCodigo();

	int getPrecoBaseCodigo();

	double getIndiceAdicional();

	double getIndiceAdicionalOferta();

	int getFlagIndiceOpcaoEspecial();

	double getIndiceOpcaoEspecial();

	double getIndiceOpcaoEspecialOferta();

	int getFlagNaoAplicaIndiceUnidadeVarejo();

	int getFlagLimitaCondicaoPagamento();

	int getFlagInterno();

	int getFlagExterno();

	int getFlagNaoParticipaPromocaoVenda();

	boolean isPermiteDesconto();

	boolean isPermiteAcrescimo();

	boolean isParticipaAcrescimoDespesaEntrega();
}
