package br.com.elrerel.api.negocio.modelo.dominio;

/**
 * Delivery shift: its deadline hour and the days of notice it needs.
 */
public interface ITurnoEntrega {

	int getCodigo();

	String getDescricao();

	String getHoraLimite();

	int getDiasAntecedencia();
}
