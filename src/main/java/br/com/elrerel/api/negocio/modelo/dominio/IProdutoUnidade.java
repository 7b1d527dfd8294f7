package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Sale unit of a product: sale factor, fractioning, minimum and limit quantities, retail flag and
 * maximum term.
 */
public interface IProdutoUnidade extends IProdutoUnidadeBase {

	String getUnidadeDescricao();

	double getFatorVenda();

	int getFlagUnidadePadraoVenda();

	int getFlagUnidadePadraoEstoque();

	int getFlagUnidadePadraoArmazenamento();

	int getFlagUnidadePadraoCompra();

	int getFlagPermiteFracionamento();

	double getFracionamentoMinimo();

	double getQuantidadeMinimaVenda();

	double getLimiteQuantidadeVenda();

	String getTipoLimiteQuantidadeVenda();

	int getFlagVarejo();

	int getFlagControlaPrazoMaximo();

	int getPrazoMaximo();
}
