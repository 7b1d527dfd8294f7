package br.com.elrerel.api.negocio.modelo.dominio.parametro;

/**
 * Sale parameters, second group: order discount, surcharge and special term permissions, line
 * ordering, kit price type and promotion days.
 */
public interface IParametroVenda2 {

	int getPermiteDescontoPedido();

	int getPermiteAcrescimoPedido();

	int getPermiteAlterarPrazoEspecial();

	int getFlagSelecionaCustoNaturezaOperacao();

	/**
	 * "C" orders lines by product code, "D" by description.
	 */
	String getOrdenacaoPedido();

	/**
	 * "V" means a variable kit price (the sum of its items).
	 */
	String getTipoPerecoKit();

	String getDiasPromocaoVenda();
}
