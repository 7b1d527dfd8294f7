/*
 * Static checks of device state: free space on external storage and whether a network connection
 * is active, plus a variant that throws when offline.
 */
package br.com.elrerel.api.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import br.com.elrerel.api.android.excecao.ConectividadeInternetExcecao;
import br.com.elrerel.apiAndroid.R;

/**
 * Estado do aparelho: conexao com a internet e espaco livre no armazenamento externo.
 */
public class AndroidStatus {

	/** Espaco livre do armazenamento externo, em MB. */
	public static double getEspacoLivreExternalStorageDirectory() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Available bytes divided by 1024 squared, so 1610612736 free bytes give 1536.0 MB.
		return statFs.getAvailableBytes() / (1024.0 * 1024.0);
	}

	public static boolean isConectadoAInternet(Context context) {
		ConnectivityManager gerente = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo rede = gerente.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which counts as
		// offline here.
		return rede != null && rede.isConnected();
	}

	public static void isConectadoAInternetOrThrow(Context context) throws ConectividadeInternetExcecao {
		if (!isConectadoAInternet(context)) {
			// The exception message is the localized alert text, ready to be shown to the user.
			throw new ConectividadeInternetExcecao(context.getString(R.string.alerta_conectividade_internet));
		}
	}
}
