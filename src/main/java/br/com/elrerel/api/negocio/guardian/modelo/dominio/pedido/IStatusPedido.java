/*
 * Order status codes as int constants, which are implicitly public static final. The values run 1
 * to 9 plus 13 and are declared out of numeric order.
 */
package br.com.elrerel.api.negocio.guardian.modelo.dominio.pedido;

public interface IStatusPedido
{
	int STATUS_AGUARDANDO_PAGAMENTO_WEB = 9;
	
	int STATUS_BLOQUEADO = 5;
	
	int STATUS_CANCELADO = 13;
	
	int STATUS_CANCELADO_INCLUSAO = 7;
	
	int STATUS_EM_ALTERACAO = 4;
	
	int STATUS_EM_INCLUSAO = 1;
	
	int STATUS_ENVIADO_OUTRO_SETOR = 3;
	
	int STATUS_NAO_SEPARADO = 2;
	
	int STATUS_SEPARADO = 6;
	
	int STATUS_SEPARADO_PARCIAL = 8;
}
