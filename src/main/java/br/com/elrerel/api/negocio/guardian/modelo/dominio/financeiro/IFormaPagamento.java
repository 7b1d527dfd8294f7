package br.com.elrerel.api.negocio.guardian.modelo.dominio.financeiro;

/**
 * Payment form as the receivables see it: document type and numbering, bearer, account plan and
 * direct settlement.
 */
public interface IFormaPagamento extends br.com.elrerel.api.negocio.modelo.dominio.IFormaPagamento {

	boolean isCartao();

	/**
	 * Document type letter, for example "B", "D", "P", "O", "R" or "L".
	 */
	String getTipoDocumento();

	/**
	 * "S" takes the form's own sequence.
	 */
	String getTipoNumeracao();

	/**
	 * "P" numbers the titles by the order number.
	 */
	String getFlagNumeracaoPedidoNota();

	/**
	 * Width the document number is zero-padded to.
	 */
	Integer getTamanho1();

	int getFlagBaixaDireta();

	int getPortadorCodigo();

	int getPortadorCodigoPolaris();

	int getPlanoContasReceitaCodigo();
}
