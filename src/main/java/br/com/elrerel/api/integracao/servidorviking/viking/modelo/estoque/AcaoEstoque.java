package br.com.elrerel.api.integracao.servidorviking.viking.modelo.estoque;

/**
 * Ação pedida ao estoque on-line. As forçadas reservam mesmo sem saldo suficiente.
 */
public enum AcaoEstoque {

	CONSULTA,
	RESERVA,
	RESERVA_FORCADA,
	ESTORNA,
	ESTORNA_RESERVA,
	ESTORNA_RESERVA_FORCADA,
	RETOMADA_PEDIDO

}
