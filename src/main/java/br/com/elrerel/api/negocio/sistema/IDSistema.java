package br.com.elrerel.api.negocio.sistema;

/**
 * The systems that share the order rules; each runs some rules its own way.
 */
public enum IDSistema {

	SpaceViking("SpaceViking", "SV"),
	Nfl("Nfl", "NFL"),
	Sirius("Sirius", "SIR"),
	ECommerceWebApi("ECommerceWebApi", "ECW");

	private final String nomeSistema;
	private final String siglaSistema;

	IDSistema(String nomeSistema, String siglaSistema) {
		this.nomeSistema = nomeSistema;
		this.siglaSistema = siglaSistema;
	}

	/**
	 * Name written in logs and generated histories.
	 */
	public String getNomeSistema() {
		return nomeSistema;
	}

	/**
	 * Short code stored on the records the system generates.
	 */
	public String getSiglaSistema() {
		return siglaSistema;
	}
}
