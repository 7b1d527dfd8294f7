// Stand-in (no camera here) for zxing's Android CameraManager: keeps only the torch state asked for.
package com.google.zxing.client.android.camera;

/**
 * Camera da leitura de codigo de barras; sem camera, so guarda se a lanterna foi pedida.
 */
public final class CameraManager {

	private boolean lanterna;

	public synchronized void setTorch(boolean newSetting) {
		lanterna = newSetting;
	}
}
