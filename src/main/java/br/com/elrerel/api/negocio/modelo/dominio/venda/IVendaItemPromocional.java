package br.com.elrerel.api.negocio.modelo.dominio.venda;

import br.com.elrerel.api.negocio.modelo.dominio.IProdutoClassificacao;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoCodigo;
import br.com.elrerel.api.negocio.modelo.dominio.IProdutoUnidadeBase;

/**
 * A sale line promotions work on: the product it is selected by (code and classification), unit,
 * quantity and value, its own promotional discount and its share of the sale's.
 */
public interface IVendaItemPromocional extends IPromocional, IProdutoCodigo, IProdutoClassificacao {

	/**
	 * The line number within the sale.
	 */
	int getNumero();

	int getProdutoCodigo();

	int getGrupoVendaCodigo();

	IProdutoUnidadeBase getProdutoUnidade();

	double getQuantidade();

	double getValorVenda();

	boolean isKitItem();

	boolean isCancelado();

	boolean isEmOferta();

	double getDescontoPromocionalUnitario();

	void setDescontoPromocionalUnitario(double descontoPromocionalUnitario);

	double getDescontoPromocionalPedidoRateio();

	void setDescontoPromocionalPedidoRateio(double descontoPromocionalPedidoRateio);

	boolean isPromocaoConcedidaItem();

	boolean isPromocaoBonificacaoVirouDesconto();
}
