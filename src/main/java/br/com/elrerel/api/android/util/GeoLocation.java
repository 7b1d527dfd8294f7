/*
 * Picks GPS when it is enabled, otherwise the network provider, seeds the stored fix with that
 * provider's last known location, and registers itself for updates on the main looper. From then
 * on onLocationChanged replaces the fix until stopUsingGPS unregisters. With neither provider
 * enabled nothing is registered and the coordinates stay 0.
 */
package br.com.elrerel.api.android.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Localizacao do aparelho pelo GPS (ou, sem ele, pela rede). Guarda a ultima posicao conhecida e a
 * atualiza ate stopUsingGPS.
 */
public class GeoLocation implements LocationListener {

	/**
	 * Updates arrive at most about once a minute, or after moving 10 metres, as the minimum time
	 * and distance given to requestLocationUpdates.
	 */
	private static final long INTERVALO_MS = 60000;
	private static final float DISTANCIA_M = 10;

	private LocationManager locationManager;
	private Location location;
	private boolean gpsEnabled;

	public GeoLocation(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provedor = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
				: locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
		// True also when only the network provider is on.
		gpsEnabled = provedor != null;
		if (gpsEnabled) {
			location = locationManager.getLastKnownLocation(provedor);
			locationManager.requestLocationUpdates(provedor, INTERVALO_MS, DISTANCIA_M, this, Looper.getMainLooper());
		}
	}

	public boolean isGPSEnabled() {
		return gpsEnabled;
	}

	public double getLatitude() {
		// Without a fix both getters give 0, so a missing fix looks like the position 0,0.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}

	public void stopUsingGPS() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		this.location = location;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
