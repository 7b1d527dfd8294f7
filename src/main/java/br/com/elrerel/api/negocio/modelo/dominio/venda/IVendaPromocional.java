package br.com.elrerel.api.negocio.modelo.dominio.venda;

/**
 * A whole sale under promotion; promotions by value are measured on its gross value.
 */
public interface IVendaPromocional extends IPromocional {

	double getValorBruto();
}
