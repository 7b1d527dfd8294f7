/*
 * Four constants, FATURAMENTO, MIX_CLIENTE, MIX_PRODUTO and TICKET_MEDIDO, with no fields or
 * behavior.
 */
package br.com.elrerel.guardiananalytics.dominio.pessoa;

public enum MetaTipo {

	FATURAMENTO,
	MIX_CLIENTE,
	MIX_PRODUTO,
	TICKET_MEDIDO

}
