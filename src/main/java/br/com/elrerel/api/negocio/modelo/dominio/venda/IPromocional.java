package br.com.elrerel.api.negocio.modelo.dominio.venda;

import br.com.elrerel.api.negocio.modelo.dominio.IPromocao;

/**
 * A sale or sale line a promotion can be applied to: the promotion and the discount it gave.
 */
public interface IPromocional {

	IPromocao getPromocao();

	void setPromocao(IPromocao promocao);

	double getDescontoPromocional();

	void aplicarDescontoPromocional(double descontoPromocional);
}
