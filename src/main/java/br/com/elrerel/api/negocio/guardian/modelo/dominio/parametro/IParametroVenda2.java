/*
 * Adds commission range and gross-price switches, plus ST and volume calculation for orders, to
 * the sales settings.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.parametro;

public interface IParametroVenda2 extends br.com.elrerel.api.negocio.modelo.dominio.parametro.IParametroVenda2
{
	boolean isBuscarFaixaComissaoPrecoBruto();

	boolean isCalculaStPedido();

	boolean isCalculaVolumePedido();

	boolean isComissaoPrecoBruto();
}
