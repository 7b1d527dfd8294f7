package br.com.elrerel.api.negocio.modelo.negocio;

import br.com.elrerel.api.negocio.modelo.dominio.IVendedorHierarquia;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaItemPromocional;
import br.com.elrerel.api.negocio.modelo.dominio.venda.IVendaPromocional;

import java.util.List;

/**
 * A sale in progress as the promotions see it: the sale and its lines, the customer, seller and
 * the scenario promotions are selected by.
 */
public interface IGerenteVenda {

	IVendaPromocional getVendaPromocional();

	<E extends IVendaItemPromocional> List<E> getItens();

	int getClienteCodigo();

	String getTipoPessoa();

	int getAtividadeCodigo();

	/**
	 * "I" internal or "E" external sale.
	 */
	String getTipoVenda();

	int getTabelaPrecoCodigo();

	int getPrecoBaseCodigo();

	IVendedorHierarquia getVendedorHierarquia();
}
