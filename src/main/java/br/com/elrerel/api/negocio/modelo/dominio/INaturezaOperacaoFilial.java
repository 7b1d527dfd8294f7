package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Branch settings of an operation nature: its price table and whether the customer's table comes
 * first.
 */
public interface INaturezaOperacaoFilial {

	int getTabelaPrecoCodigo();

	boolean isTabelaClientePrioritaria();
}
