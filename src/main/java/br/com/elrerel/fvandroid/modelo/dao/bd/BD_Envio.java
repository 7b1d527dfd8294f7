package br.com.elrerel.fvandroid.modelo.dao.bd;

import android.content.Context;

/**
 * Banco de envio. O aplicativo só lhe passa o Context na partida; nenhuma tabela é lida dele.
 */
public class BD_Envio {

	private static Context context;

	public static void setContext(Context context) {
		BD_Envio.context = context;
	}
}
