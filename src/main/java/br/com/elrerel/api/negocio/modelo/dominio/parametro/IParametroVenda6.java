package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Sale parameters, sixth group: required delivery shift and promotions applied at the end of the
 * order.
 */
public interface IParametroVenda6 {

	int getObrigatoriedadeTurno();

	boolean isPromocaoFinalPedido();
}
