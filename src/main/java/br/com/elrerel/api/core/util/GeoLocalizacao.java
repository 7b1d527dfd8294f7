package br.com.elrerel.api.core.util;

/**
 * Cálculos com coordenadas geográficas.
 */
public class GeoLocalizacao {

	private static final double RAIO_TERRA_KM = 6371.0;

	/**
	 * Distância em quilômetros, pela fórmula de haversine, entre dois pontos em graus.
	 */
	public static double getDistancia(double latitude1, double longitude1, double latitude2, double longitude2) {
		double dLatitude = Math.toRadians(latitude2 - latitude1);
		double dLongitude = Math.toRadians(longitude2 - longitude1);
		double a = Math.pow(Math.sin(dLatitude / 2), 2) + Math.cos(Math.toRadians(latitude1))
				* Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(dLongitude / 2), 2);
		return RAIO_TERRA_KM * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

}
