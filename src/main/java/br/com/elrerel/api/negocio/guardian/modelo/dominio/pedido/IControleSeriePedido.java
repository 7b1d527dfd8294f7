/*
 * Rules for advancing an order series: frequency, step size and an optional final number.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

public interface IControleSeriePedido
{
	String getFrequencia();

	int getIncremento();

	Integer getNumeracaoFinal();
}
